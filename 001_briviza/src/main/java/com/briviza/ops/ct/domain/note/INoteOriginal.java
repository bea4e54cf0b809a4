package com.briviza.ops.ct.domain.note;

import com.briviza.ops.ct.shared.domain.manual.INote;

public interface INoteOriginal extends INote {
	public INoteCopy getNoteCopy();

	/**
	 * Set the associated note copy.
	 * @param copy
	 */
	public void setNoteCopy(INoteCopy copy);

	/**
	 * In NoteOriginalImpl this is the key without the note prefix.
	 */
	public String getElementKey();

	public void setElementKey(String key);
	}
