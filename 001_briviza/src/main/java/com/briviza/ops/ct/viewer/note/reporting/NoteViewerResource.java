package com.briviza.ops.ct.viewer.note.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

/**
 * Message resource of the note viewer.
 */
public class NoteViewerResource extends AbstractResource {
	/**
	 * The resource instance.
	 */
	private static NoteViewerResource instance;

	/**
	 * Constructor is not public.
	 */
	private NoteViewerResource() {
	}

	/**
	 * @return The resource instance.
	 */
	public static NoteViewerResource getInstance() {
		// Created once on first use. The same instance serves lookups here and is the one
		// registered with the logger.
		if (instance == null) {
			instance = new NoteViewerResource();
		}
		return instance;
	}

	/**
	 * @return the messages file name (without the lang and properties file extensions).
	 */
	@Override
	protected String getMessageResourceFileName() {
		return "ct-viewer-note-messages";
	}
}
