/*
 * Mutable folder bean whose key, title and element list are set through setters after the
 * no-argument constructor, so each is null until then. toString returns the title alone, which may
 * be null.
 */
package com.briviza.ops.ct.domain.note.impl;

import com.briviza.ops.ct.domain.note.INotesFolder;

import java.util.List;

public class NotesFolderImpl implements INotesFolder {

	private String key;
	private String title;
	private List elements;
	
	public NotesFolderImpl() {
		
	}
	
	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.domain.note.INotesFolder#getKey()
	 */
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.domain.note.INotesFolder#getTitle()
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.domain.note.INotesFolder#getManualElements()
	 */
	public List getManualElements() {
		return elements;
	}
	
	/**
	 * Stores the caller's list reference as given, so later changes to that list show through
	 * getManualElements.
	 */
	public void setElements(List elements) {
		this.elements = elements;
	}

	/* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
	
	public boolean equals(final Object obj) {
		// Object.equals is true only for the same instance, so the list comparison below runs only
		// when obj is this very folder.
		boolean result = super.equals(obj);
		
		if(result) {
		    result = (obj instanceof INotesFolder);
		    if(result) {
		    	final INotesFolder folder = (INotesFolder) obj;
		    	
		    	List thList = this.getManualElements();
		    	List objList = folder.getManualElements();
		    	result = (thList == objList) || ((thList != null) && thList.equals(objList)); 		    	
		    }
		}
		
		return result;
    }
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */	
	public String toString() {
		return this.getTitle();
	}	

}
