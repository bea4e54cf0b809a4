package com.briviza.ops.ct.viewer.common.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

public class CommonViewerLoggerTracer {

	private static ILogger instance;

	/**
	 * Takes the shared application logger on first use and registers this library's messages with
	 * it. The cast requires an ApplicationLoggerTracer.
	 */
	public static synchronized ILogger getInstance() {
		if (instance == null) {

			instance = ApplicationLoggerTracer.getInstance();

			((ApplicationLoggerTracer) instance).addResource(CommonViewerResource.getInstance(), LibraryCode.COMMON_VIEWER);

		}

		return instance;
	}
}
