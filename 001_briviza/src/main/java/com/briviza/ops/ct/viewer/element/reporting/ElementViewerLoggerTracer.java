package com.briviza.ops.ct.viewer.element.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

/**
 * 
 * Logger tracer for element viewer library.
 * 
 */
public class ElementViewerLoggerTracer {
	private static ILogger instance = null;
	
	/**
	 * get the instance.
	 * 
	 * @return ILogger			the element viewer logger
	 */
	public static synchronized ILogger getInstance() {
		// The shared application logger is fetched on the first call, and the element viewer
		// messages are registered with it only then; later calls return the cached reference.
		if (instance == null) {
			instance = ApplicationLoggerTracer.getInstance();
			((ApplicationLoggerTracer)instance).addResource(ElementViewerResource.getInstance(), LibraryCode.CT_VIEWER_ELEMENT);
		}
		return instance;
	}
}
