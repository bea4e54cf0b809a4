/*
 * Lazily created single message resource that gives AbstractResource the base name
 * "ct-viewer-messages"; the viewer logger and RtfViewer look up message texts such as VW2008
 * through it.
 */
package com.briviza.ops.ct.viewer.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

public class CtViewerResource extends AbstractResource {

	private static CtViewerResource instance;

	@Override
	protected String getMessageResourceFileName() {
		return "ct-viewer-messages";
	}

	public static CtViewerResource getInstance() {
		if (instance == null) {
			instance = new CtViewerResource();
		}
		return instance;
	}

	private CtViewerResource() {
		// nothing to do
	}

}
