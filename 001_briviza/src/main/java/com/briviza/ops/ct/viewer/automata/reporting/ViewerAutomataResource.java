/*
 * Lazily created single message resource for the viewer automata library, whose messages come from
 * the resource file named below.
 */
package com.briviza.ops.ct.viewer.automata.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

public class ViewerAutomataResource extends AbstractResource {

	private static ViewerAutomataResource instance;

	@Override
	protected String getMessageResourceFileName() {
		return "ct-viewer-automata-messages";
	}

	public static ViewerAutomataResource getInstance() {
		if (instance == null) {
			instance = new ViewerAutomataResource();
		}
		return instance;
	}

	/**
	 * Private so getInstance is the only way to obtain it.
	 */
	private ViewerAutomataResource() {
	}
}
