/*
 * Supplies the shared application logger and, on first request only, registers the CT viewer
 * message resource with it under LibraryCode.CT_VIEWER, so later calls reuse the cached logger.
 */
package com.briviza.ops.ct.viewer.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

public class CtViewerLoggerTracer {

	private static ILogger instance;

	public static synchronized ILogger getInstance() {
		if (instance == null) {
			instance = ApplicationLoggerTracer.getInstance();
			((ApplicationLoggerTracer) instance).addResource(CtViewerResource.getInstance(), LibraryCode.CT_VIEWER);
		}
		return instance;
	}

}
