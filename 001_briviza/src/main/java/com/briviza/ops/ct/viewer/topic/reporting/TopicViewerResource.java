/*
 * Holds the topic viewer message resource as a lazily created single instance, giving its base
 * class the message file name.
 */
package com.briviza.ops.ct.viewer.topic.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

public class TopicViewerResource extends AbstractResource {

	private static TopicViewerResource instance;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.briviza.ops.common.io.reporting.AbstractResource#getMessageResourceFileName
	 * ()
	 */
	@Override
	protected String getMessageResourceFileName() {
		return "ct-viewer-topic-messages";
	}

	public static TopicViewerResource getInstance() {
		if (instance == null) {
			instance = new TopicViewerResource();
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private TopicViewerResource() {
	}

}
