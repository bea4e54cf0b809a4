package com.briviza.ops.ct.shared.domain.reporting;

import com.briviza.ops.shared.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

/**
 * <BR>
 * CtSharedDomainLoggerTracer is the logger tracer class of the project.
 * 
 */
public class CtSharedDomainLoggerTracer {

	/** Unique instance of class */
	private static ILogger instance;

	/**
	 * @return Instance
	 */
	public static synchronized ILogger getInstance() {
		// The first call also registers this project's message resource under CT_SHARED_DOMAIN;
		// later calls return the same logger.
		if (instance == null) {
			instance = ApplicationLoggerTracer.getInstance();
			((ApplicationLoggerTracer) instance).addResource(CtSharedDomainResource.getInstance(),
					LibraryCode.CT_SHARED_DOMAIN);
		}
		return instance;
	}

}
