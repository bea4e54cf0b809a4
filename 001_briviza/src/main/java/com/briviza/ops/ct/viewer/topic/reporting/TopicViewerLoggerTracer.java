/*
 * Fetches the application-wide logger and, on the first request only, registers the topic viewer
 * message resource with it under the topic viewer library code.
 */
package com.briviza.ops.ct.viewer.topic.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

public class TopicViewerLoggerTracer {

	private static ILogger instance;

	public static synchronized ILogger getInstance() {
		// The method is synchronized, so the resource is registered once even when several threads
		// ask first.
		if (instance == null) {

			instance = ApplicationLoggerTracer.getInstance();
			((ApplicationLoggerTracer) instance)
					.addResource(TopicViewerResource.getInstance(),
							LibraryCode.CT_VIEWER_TOPIC);

		}
		return instance;
	}

}
