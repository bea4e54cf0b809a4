package com.briviza.ops.common.shared.launcher.interceptor;

import com.briviza.ops.common.shared.service.log.LogService;
import com.briviza.ops.common.shared.tools.Msg;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Interceptor in order to prevent having two time the same program launched.
 * <br> It's possible to set the value forceUnlock in order to remove the lock. <br> 
 * The second way of <i>thinking</i> is to launch your program and to quit as soon as possible. Nevertheless
 * the result will be less user friendly.
 * 
 */
public abstract class AbstractStandaloneInterceptor implements MethodInterceptor  {

	/**
	 * Title of the info box 
	 */
	private static final String TITLE_LOCKED = "warn.titleLocked";
	
	/**
	 * Message in order to inform the user that the program is already running
	 */
	private static final String MSG_ALREADY_LOCKED = "warn.alreadyLocked";
	
	/**
	 * Message to ask to the user if he wants to remove the lock
	 */
	private static final String MSG_FORCE_UNLOCK = "warn.forceUnlock";

	/**
	 * indicate that a program is locked
	 */
	private static boolean staticLaunched = false;

	/**
	 * Force unlock by default at false
	 */
	private boolean forceUnlock = false;

	/**
	 * if client mode (dialogs shown to the user) is used or not
	 */
	private boolean clientMode = false;

	/**
	 * Logger
	 */
	private LogService logService;

	/** Empty constructor
	 * 
	 */
	public AbstractStandaloneInterceptor() {
		super();
	}


	/**
	 * Indicate to the interceptor that the forced unlock is used or not
	 * 
	 * @param pForceUnlock
	 *            the forceUnlock to set
	 */
	public final void setForceUnlock(boolean pForceUnlock) {

		this.forceUnlock = pForceUnlock;
	}

	/**
	 * Set the mode 
	 * 
	 * @param pClientMode
	 *            the clientMode to set
	 */
	public final void setClientMode(boolean pClientMode) {

		this.clientMode = pClientMode;
	}

	/**
	 * Indicate if the program is launched
	 * 
	 */
	public final boolean isLaunched() {

		return staticLaunched;
	}

	/**
	 * Lock the current mecanism. This method has to catch the error.
	 * 
	 * @return true if lock is OK or not
	 */
	public abstract boolean lock();

	/**
	 * Method in charge to remove the lock. 
	 * 
	 * @return true the lock has been released
	 */
	protected abstract boolean forceUnlock();

	/**
	 * Return true if the program is already locked
	 * 
	 * @return
	 */
	protected abstract boolean checkLock();

	/**
	 * 
	 * @param aInvocation
	 * @return
	 * @throws Throwable
	 */
	public Object invoke(MethodInvocation aInvocation)
			throws Throwable {

		// No frame is passed, so any dialog has no parent. A refused launch returns null instead
		// of the intercepted result.
		if (checkLaunch(null)) {
			return launchIt(aInvocation);
		} else {
			return stopIt();
		}
	}

	/**
	 * Check if the program is already launched and return if you could launched the program or not 
	 * @return true if you can launch it
	 */
	public final boolean checkLaunch(JFrame pFrame) {

		// With no lock, the launch goes ahead. With a lock, non-client mode logs and refuses, and
		// client mode either asks about a forced unlock or informs the user and refuses.
		if (!checkLock()) {
			return true;
		} else {
			if (clientMode) {
				if (forceUnlock) {

					int response = JOptionPane.showConfirmDialog(pFrame,
							Msg.message(MSG_FORCE_UNLOCK),
							Msg.message(TITLE_LOCKED),
							JOptionPane.YES_NO_OPTION);

					if (response == JOptionPane.YES_OPTION) {
						// if the user want to force unlock
						forceUnlock();
						// The launch goes ahead after YES whatever forceUnlock returned.
						return true;
					} else { // if not, stop
						// Logging happens only when a LogService has been set.
						if(getLogService() != null)
							getLogService().getFunctionalLog().fatal(Msg.message(MSG_ALREADY_LOCKED));
						return false;
					}

				} else {
					JOptionPane.showMessageDialog(pFrame, Msg
							.message(MSG_ALREADY_LOCKED), Msg
							.message(TITLE_LOCKED), JOptionPane.INFORMATION_MESSAGE);
					if(getLogService() != null)
						getLogService().getFunctionalLog().fatal(Msg.message(MSG_ALREADY_LOCKED));
					return false;
				}

			} else {
				if(getLogService() != null)
					getLogService().getFunctionalLog().fatal(Msg.message(MSG_ALREADY_LOCKED));
				return false;
			}

		}

	}

	/**
	 * Launch the application
	 * 
	 * @param pInvocation
	 * @return
	 * @throws Throwable
	 */
	private Object launchIt(MethodInvocation pInvocation)
			throws Throwable {

		// staticLaunched is static, so it is shared by every interceptor in the JVM and reads true
		// once a launch went through an interceptor, also after the intercepted call returned.
		staticLaunched = true;
		
		// lock
		lock();

		Object rval = pInvocation.proceed();

		// The flag stays set after proceed, for MainClass to read. The lock itself stays until the
		// subclass's mechanism removes it.
		return rval;
	}

	/**
	 * Stop the launch
	 * 
	 * @return null
	 * @throws Throwable
	 */
	private Object stopIt() throws Throwable {

		staticLaunched = false;
		return null;
	}

	/**
	 * @return the logService
	 */
	public LogService getLogService() {
		return logService;
	}

	/**
	 * @param logService the logService to set
	 */
	public void setLogService(LogService logService) {
		this.logService = logService;
	}

}
