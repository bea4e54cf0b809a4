package com.briviza.ops.common.shared.launcher.interceptor;

import com.briviza.ops.common.shared.service.messages.MessageSourceService;

import java.net.ServerSocket;
import java.net.Socket;

import org.springframework.util.ClassUtils;

/**
 * Server that manage the port status. <br>
 * The status <i>port was used</i> will be stored in DEFAULT_PORT number. <br> 
 * Static method will be the best solution in order to check the port.
 * <p>DANGER: two users of the same system can not run the application</p>
 */
final class StandalonePort extends Thread {

	/**
	 * Default port
	 */
	public static final int DEFAULT_PORT = 1090;

	/**
	 * Instance of the current class
	 */
	private static StandalonePort staticInstance = null;
	
	/**
	 * Set to true to stop the server loop
	 */
	private volatile boolean stopServer = false;

	/**
	 * Port used
	 */
	private int port = DEFAULT_PORT;

	/**
	 * Static method in order to manage the creation of
	 * static instance
	 * 
	 * @param port 
	 * @return StandalonePort object 
	 */
	public static final StandalonePort getInstance(int port){

		//	Create instance of StandalonePort Class
		if (staticInstance == null)
			staticInstance = new StandalonePort(port);
		// Only the first call creates the instance. Later calls with another port reuse the first
		// instance and its port.
		return staticInstance;
	}

	/**
	 * Private constructor
	 */
	private StandalonePort() {

		this(DEFAULT_PORT);
		this.setName(
				MessageSourceService.getApplicationId()
				+ ClassUtils.getShortName(getClass()));
	}

	/**
	 * Private constructor
	 * 
	 * @param pPort
	 */
	private StandalonePort(final int pPort) {

		super();
		this.port = pPort;
		//start
		this.start();
		// The thread name is the application id followed by the short class name.
		this.setName(MessageSourceService.getApplicationId()
				+ ClassUtils.getShortName(this.getClass()));
	}
	
	/**
	 * Ask the server to stop
	 */
	public final void stopServer() {

		this.stopServer = true;
	}

	/**
	 * Running thread in order to catch port
	 * 
	 */
	public final void run() {
		
		final int delay = 1000 ;
		ServerSocket ssocket;
		try {
			ssocket = new ServerSocket(this.port);
			// The stop flag is polled every 1000 ms, so stopServer takes effect within about one
			// second.
			while (!this.stopServer)
				this.sleep(delay);
			ssocket.close();

		} catch (Exception e) {
			e.toString();
		}
	}



	/**
	 * Return true if you could connect to the port. <br>
	 * If not, the Server is launched
	 * 
	 * @return true is the port was already opened or not
	 */
	public final static boolean checkPortAndConnect() {

		return checkPortAndConnect(DEFAULT_PORT);
	}


	/**
	 * Return true if you could connect to the port. <br>
	 * If not, the Server is launched
	 * 
	 * @return true is the port was already opened or not
	 */
	public final static boolean checkPortAndConnect(int pPort) {

		boolean blReturn = false;

		// -1 is the unset value from PortStandaloneInterceptor and maps to DEFAULT_PORT, 1090.
		if(pPort == -1)
			pPort = DEFAULT_PORT;

		try {
			Socket socket = new Socket("localhost", pPort);
			// A successful connect means something already listens on the port, so it counts as
			// locked.
			blReturn = true;
			try { socket.close(); } catch (Exception ignored) { }

		} catch (Exception e) {
			blReturn = false;
		}

		// Case where the port is free: start the server holding it
		if (!blReturn) {
			// The port is free, so the singleton thread is started to bind it and hold the lock
			// for this process.
			StandalonePort sPort = StandalonePort.getInstance(pPort);
		}
		return blReturn;
	}
}
