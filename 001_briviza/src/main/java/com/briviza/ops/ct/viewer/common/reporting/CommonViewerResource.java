/*
 * Supplies the common viewer messages, read from the resource named common-viewer-messages,
 * through one instance created on first use; the logger tracer registers it, and StackViewer reads
 * exception texts from it.
 */
package com.briviza.ops.ct.viewer.common.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

public class CommonViewerResource extends AbstractResource {

	@Override
	protected String getMessageResourceFileName() {
		return "common-viewer-messages";
	}

	private static CommonViewerResource instance;

	public static CommonViewerResource getInstance() {
		if (instance == null) {
			instance = new CommonViewerResource();
		}
		return instance;
	}

	private CommonViewerResource() {
	}

}
