package com.briviza.ops.common.shared.launcher.interceptor;

public class PortStandaloneInterceptor extends
		AbstractStandaloneInterceptor {

	/**
	 * Default port used
	 */
	private static final int DEFAULT_PORT = -1;
	
	/**
	 * Default port used to create the server
	 */
	private int port = DEFAULT_PORT;
	
	
	/**
	 * Set the default port
	 * 
	 * @param pPort
	 *            the port to set
	 */
	public final void setPort(int pPort) {
		
		// Only ports above -1 are accepted. The default -1 makes StandalonePort use its own port,
		// 1090.
		if (pPort > DEFAULT_PORT)
			this.port = pPort;
	}
	
	/**
	 * The port is held by the server started in checkLock
	 */
	public boolean lock() {

		return true;
	}
	/**
	 * 
	 * @return true if the port is already in use
	 */
	protected boolean checkLock() {

		return StandalonePort.checkPortAndConnect(port);
	}

	protected boolean forceUnlock() {

		// Sets the server thread's stop flag and always reports success.
		StandalonePort.getInstance(port).stopServer();
		return true;
	}

}
