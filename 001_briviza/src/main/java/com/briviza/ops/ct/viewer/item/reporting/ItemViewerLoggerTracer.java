/*
 * Lazily builds one shared logger from the application logger and registers the item viewer's
 * message resource on it under CT_VIEWER_ITEM; synchronized, so concurrent first calls register it
 * only once.
 */
package com.briviza.ops.ct.viewer.item.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

/**
 * @see com.briviza.ops.common.io.reporting.ApplicationLoggerTracer
 */
public class ItemViewerLoggerTracer {

	private static ILogger instance;

	public static synchronized ILogger getInstance() {
		if (instance == null) {
			instance = ApplicationLoggerTracer.getInstance();
			((ApplicationLoggerTracer) instance)
					.addResource(ItemViewerResource.getInstance(),
							LibraryCode.CT_VIEWER_ITEM);
		}
		return instance;
	}
}
