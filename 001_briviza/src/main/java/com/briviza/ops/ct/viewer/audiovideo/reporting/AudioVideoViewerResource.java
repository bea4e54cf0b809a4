/*
 * Singleton message resource naming the bundle that holds the audio/video viewer's messages.
 */
package com.briviza.ops.ct.viewer.audiovideo.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

public class AudioVideoViewerResource extends AbstractResource
{
	@Override
	protected String getMessageResourceFileName()
	{
		return "ct-viewer-audio-video-messages";
	}

	private static AudioVideoViewerResource instance;

	/**
	 * AudioVideoViewerLoggerTracer calls this from its synchronized getInstance the first time its
	 * logger is requested.
	 */
	public static AudioVideoViewerResource getInstance()
	{
		if (null == instance)
		{
			instance = new AudioVideoViewerResource();
		}
		return instance;
	}

	/**
	 * Private so that only getInstance() creates the single instance
	 */
	private AudioVideoViewerResource()
	{}

}
