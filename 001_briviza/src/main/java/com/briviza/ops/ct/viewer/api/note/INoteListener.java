/*
 * Callbacks for note changes, one each for a note added, removed or updated and one for notes
 * unselected, each receiving a NoteEvent.
 */
package com.briviza.ops.ct.viewer.api.note;

import com.briviza.ops.ct.viewer.api.ICTViewerListener;

public interface INoteListener extends ICTViewerListener {
	
	/**
	 * @param noteEvent
	 */
	public void noteAdded(NoteEvent noteEvent);

	/**
	 * @param noteEvent
	 */
	public void noteRemoved(NoteEvent noteEvent);
	
	/**
	 * @param noteEvent
	 */
	public void noteUpdated(NoteEvent noteEvent);
	
	/**
	 * @param noteEvent
	 */
	public void notesUnselected(NoteEvent noteEvent);
}
