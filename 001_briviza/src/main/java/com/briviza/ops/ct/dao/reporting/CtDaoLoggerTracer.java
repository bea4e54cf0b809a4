package com.briviza.ops.ct.dao.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

/**
 * Gives access to the shared application logger, with this library's messages registered on it.
 */
public class CtDaoLoggerTracer {
	/** The unique instance. */
	private static ILogger instance;

	/**
	 * Return the unique instance.
	 * @return the {@link ILogger} instance.
	 */
	public static synchronized ILogger getInstance() {
		// On first use, registers the CT_DAO message resource on the shared logger, so keys like
		// FD2013 resolve.
		if (instance == null) {
			instance = ApplicationLoggerTracer.getInstance();
			((ApplicationLoggerTracer) instance).addResource(CtDaoResource.getInstance(), LibraryCode.CT_DAO);
		}
		return instance;
	}
}
