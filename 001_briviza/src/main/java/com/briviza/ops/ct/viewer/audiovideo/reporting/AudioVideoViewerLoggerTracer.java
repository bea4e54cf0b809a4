/*
 * Supplies the audio/video viewer logger: the shared application logger, with this library's
 * message resource added on first use.
 */
package com.briviza.ops.ct.viewer.audiovideo.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

public class AudioVideoViewerLoggerTracer
{
	private static ILogger instance;

	public static synchronized ILogger getInstance()
	{
		if (null == instance)
		{
			// Runs once per class load, so the resource is added a single time however often
			// getInstance is called.
			instance = ApplicationLoggerTracer.getInstance();
			((ApplicationLoggerTracer) instance).addResource(AudioVideoViewerResource.getInstance(), LibraryCode.CT_VIEWER_AUDIO_VIDEO);
		}

		return instance;
	}
}
