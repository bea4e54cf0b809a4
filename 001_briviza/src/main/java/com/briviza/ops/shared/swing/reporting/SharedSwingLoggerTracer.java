package com.briviza.ops.shared.swing.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

/**
 * The Class SharedSwingLoggerTracer.
 */
public class SharedSwingLoggerTracer {

	private static ILogger instance;

	/**
	 * Gets the logger tracer instance embedding the shared swing resource.
	 * 
	 * @return the instance
	 */
	public static synchronized ILogger getInstance() {
		// The shared swing resource is registered under LibraryCode.SHARED_SWING only on the first
		// call; later calls return the stored logger.
		if (instance == null) {
			instance = ApplicationLoggerTracer.getInstance();
			((ApplicationLoggerTracer) instance).addResource(
					SharedSwingResource.getInstance(), LibraryCode.SHARED_SWING);
		}
		return instance;
	}
}
