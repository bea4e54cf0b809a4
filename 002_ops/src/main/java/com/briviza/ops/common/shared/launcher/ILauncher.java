package com.briviza.ops.common.shared.launcher;

import com.briviza.ops.common.shared.launcher.interceptor.AbstractStandaloneInterceptor;

import javax.swing.JFrame;

/**
 * interface implemented by launcher classes launched by the {@link MainClass}.
 */
public interface ILauncher {

	/**
	 * method called by the MainClass to initialize much more than a context.
	 * You may input log parameters or whatever you like.
	 */
	public void initialize();

	/**
	 * this method is the one required by the MainClass initialization for providing the
	 * parent frame for user dialogs.
	 * Use this method on the launcher the same way you do it for the standalone interceptor (especially for the locking
	 * parts).
	 * 
	 * @return the frame parent that will be used for any user dialog displayed by the standalone interceptor.
	 */
	public JFrame getParentFrame();
	
	
	/**
	 * Method called by the MainClass initialization to launch the application.
	 * It is in principle the main method of the application for java.
	 * @param args the arguments given to the MainClass
	 */
	public void main(String[] args);

	/**
	 * @return the value that will be used by the <code>System.exit(int)</code> call made by the MainClass
	 *         at the end.
	 */
	public int getReturnCode();
	
	/**
	 * this method must return the standalone interceptor that will manage the locking mecanism.
	 * if you return null, the standalone interceptor is set to a LockFileStandaloneInterceptor in ClientMode and
	 * ForceUnlock.
	 * @return the interceptor that will manage the locking mecanism.
	 */
	public AbstractStandaloneInterceptor getStandaloneInterceptor();
}
