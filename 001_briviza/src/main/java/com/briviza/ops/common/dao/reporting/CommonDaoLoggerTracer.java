package com.briviza.ops.common.dao.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

/**
 * This class provides the unique instance of the CommonDAO logger thru its {@link #getInstance()} method.
 * 
 */
public class CommonDaoLoggerTracer {

	/**
	 * singleton instance
	 */
	private static ILogger instance;

	/*-----------------------------------------------------------------------------------------------------------------------------------*/
	/*																		PUBLIC																		 */
	/*-----------------------------------------------------------------------------------------------------------------------------------*/

	/**
	 * Getter for the unique instance of the CommonDAO logger
	 * 
	 * @return logger instance
	 */
	public static synchronized ILogger getInstance() {
		// Avoir seulement une instance
		if (instance == null) {
			// The shared application logger is reused. This library's message resource is
			// registered on it under LibraryCode.COMMON_DAO only on the first call.
			instance = ApplicationLoggerTracer.getInstance();
			((ApplicationLoggerTracer) instance).addResource(CommonDaoResource.getInstance(), LibraryCode.COMMON_DAO);
		}
		return instance;

	}
}
