/*
 * Note contract for a copy that links back to its original.
 */
package com.briviza.ops.ct.domain.note;

import com.briviza.ops.ct.shared.domain.manual.INote;

public interface INoteCopy extends INote {		
	public INoteOriginal getNoteOriginal();
	}
