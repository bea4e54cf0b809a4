/*
 * Lets INoteListener objects be added to and removed from a note-event source.
 */
package com.briviza.ops.ct.viewer.api.note;

public interface INoteEmitter {
	/**
	 * @param listener
	 */
	public void addNoteListener(INoteListener listener);
	/**
	 * @param listener
	 */
	public void removeNoteListener(INoteListener listener);
}
