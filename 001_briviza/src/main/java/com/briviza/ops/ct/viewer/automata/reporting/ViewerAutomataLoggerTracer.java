/*
 * Provides one logger for the viewer automata code, built on the application-wide logger with this
 * library's messages registered on first use.
 */
package com.briviza.ops.ct.viewer.automata.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

public class ViewerAutomataLoggerTracer {

	private static ILogger instance;

	public static synchronized ILogger getInstance() {

		if (instance == null) {
			instance = ApplicationLoggerTracer.getInstance();
			ApplicationLoggerTracer appInstance = (ApplicationLoggerTracer) instance;
			// Runs once under the class lock, so the resource is registered a single time.
			appInstance.addResource(ViewerAutomataResource.getInstance(), LibraryCode.CT_VIEWER_AUTOMATA);
		}
		return instance;
	}
}
