package com.briviza.ops.common.shared.launcher;

import com.briviza.ops.common.shared.launcher.interceptor.AbstractStandaloneInterceptor;
import com.briviza.ops.common.shared.launcher.interceptor.LockFileStandaloneInterceptor;

import java.util.Locale;

import javax.swing.JFrame;

/**
 * Allows generic main classes to launch the application (and check the locking mecanism using a
 * StandaloneInterceptor)...
 * Uses the ILauncher interface to be able to call the proper launcher of the application.
 */
public class MainClass {

	private static final String DEFAULT_LOCALE = "EN";
	private static final boolean FORCE_UNLOCK = true;

	/**
	 * constructor for launching the application.
	 * 
	 * @param args
	 *            is passed to the launcher as is.
	 * @param launcher
	 *            must be implemented to provide a launcher to the method.
	 * @param parentFrame
	 *            not used for the launch; dialogs use {@link ILauncher#getParentFrame()}.
	 */
	protected MainClass(String[] args, ILauncher launcher, JFrame parentFrame) {
		initialize(args, launcher);
		if (parentFrame != null) {
			parentFrame.toString();
		}
	}

	/**
	 * constructor without ParentFrame
	 * 
	 * @param args
	 *            is passed to the launcher as is
	 * @param launcher
	 *            must be implemented to provide a launcher to the method.
	 */
	protected MainClass(String[] args, ILauncher launcher) {
		initialize(args, launcher);
	}

	/**
	 * the initialize method that launches the application.
	 * this method calls the {@link ILauncher#main(String[])} method and exits with the return code given by
	 * {@link ILauncher#getReturnCode()}
	 * 
	 * @param args
	 *            is passed to the launcher as is.
	 * @param launcher
	 *            is the launcher to launch for main(String[])
	 */
	private void initialize(String[] args, ILauncher launcher) {
		Locale locale = new Locale(DEFAULT_LOCALE);
		Locale.setDefault(locale);
		launcher.initialize();
		boolean canBeLaunched = FORCE_UNLOCK;
		AbstractStandaloneInterceptor standaloneInterceptor = launcher.getStandaloneInterceptor();
		if (standaloneInterceptor == null) {
			standaloneInterceptor = new LockFileStandaloneInterceptor();
			standaloneInterceptor.setClientMode(FORCE_UNLOCK);
			standaloneInterceptor.setForceUnlock(FORCE_UNLOCK);
		}
		// action "checkLaunch"
		canBeLaunched = standaloneInterceptor.checkLaunch(launcher.getParentFrame());
		if (canBeLaunched) {
			standaloneInterceptor.lock();
			launcher.main(args);
			// we exits with 1 if the application never bothered to activate the lock system.
			if (!standaloneInterceptor.isLaunched()) {
				System.exit(1);
			}
			System.exit(launcher.getReturnCode());
			// End of launch
		} else {
			System.exit(0);
		}
	}

}
