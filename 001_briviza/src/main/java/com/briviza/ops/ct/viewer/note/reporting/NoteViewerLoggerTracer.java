package com.briviza.ops.ct.viewer.note.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

/**
 * Helper class for {@link ILogger} and {@link ITracer}.
 */
public class NoteViewerLoggerTracer {
	/**
	 * The logger and tracer instance.
	 */
	private static ILogger instance;

	/**
	 * @return The logger and tracer instance.
	 */
	public static synchronized ILogger getInstance() {
		// On first use, this module's messages are registered with the shared application logger
		// under CT_VIEWER_NOTE, so VN codes resolve. The cast requires that logger to be an
		// ApplicationLoggerTracer.
		if (instance == null) {
			instance = ApplicationLoggerTracer.getInstance();
			((ApplicationLoggerTracer) instance).addResource(NoteViewerResource.getInstance(),
					LibraryCode.CT_VIEWER_NOTE);
		}
		return instance;
	}
}
