/*
 * Returns the shared application logger/tracer, registering the common-io message resource under
 * its library code on the first call only.
 */
package com.briviza.ops.common.io.reporting;

import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

public class CommonIoLoggerTracer {
	private static ILogger instance;
	
	/**
	 * Synchronized so the resource is added once even if several threads ask at the same time.
	 */
	public static synchronized ILogger getInstance() {
		if (instance == null){
			instance = ApplicationLoggerTracer.getInstance();
			((ApplicationLoggerTracer) instance).addResource(CommonIoResource.getInstance(), LibraryCode.COMMON_IO);		
		}

		return instance;
	}
}
