package com.briviza.ops.common.io.reporting;

import com.briviza.ops.shared.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

/**
 * The Class CommonIoLoggerTracer.
 */
public class CommonIoLoggerTracer {

	/** The instance. */
	private static ILogger instance;

	/**
	 * Gets the singleton instance.
	 * 
	 * @return single instance of CommonIoLoggerTracer
	 */
	public static synchronized ILogger getInstance() {
		// The first call registers this library's message resource with the shared application
		// logger so CZ codes resolve; later calls reuse the same logger.
		if (instance == null) {
			instance = ApplicationLoggerTracer.getInstance();

			((ApplicationLoggerTracer) instance).addResource(CommonIoResource.getInstance(), LibraryCode.COMMON_IO);
		}

		return instance;
	}
}
