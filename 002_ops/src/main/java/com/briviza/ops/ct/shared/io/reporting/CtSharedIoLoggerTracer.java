package com.briviza.ops.ct.shared.io.reporting;

import com.briviza.ops.shared.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

/**
 * Singleton used to retrieve the application logger with the CT shared IO message resource registered.
 * 
 *
 */
public class CtSharedIoLoggerTracer {

	private static ILogger instance;

	/**
	 * The logger is created and the CT shared IO resource registered only on the call that finds
	 * instance null. The cast requires the shared logger to be an ApplicationLoggerTracer.
	 */
	public static synchronized ILogger getInstance() {
		if (instance == null) {
			instance = ApplicationLoggerTracer.getInstance();
			((ApplicationLoggerTracer) instance).addResource(CtSharedIoResource.getInstance(), LibraryCode.CT_SHARED_IO);
		}
		return instance;
	}
}
