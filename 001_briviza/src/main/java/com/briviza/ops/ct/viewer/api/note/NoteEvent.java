package com.briviza.ops.ct.viewer.api.note;

import com.briviza.ops.ct.domain.note.INoteOriginal;

import java.util.EventObject;

/**
 * Note event. The note is set once at construction and may be null, as its getter states.
 */
public class NoteEvent extends EventObject {

	public NoteEvent(Object source, INoteOriginal note) {
		super(source);
		setNote(note);
	}

	// note
	
	/**
	 * note related to the event
	 */
	private INoteOriginal note;

	/**
	 * @return return note or null
	 */
	public INoteOriginal getNote() {
		return note;
	}

	/**
	 * @param note
	 */
	private void setNote(INoteOriginal note) {
		this.note = note;
	}
}
