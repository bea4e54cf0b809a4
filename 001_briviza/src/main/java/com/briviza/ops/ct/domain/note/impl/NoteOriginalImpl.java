/*
 * Serializable original note that can be built in two ways. Built from a manual element, it links
 * the element back to this note and takes its key. Built from a bare key string, it leaves the
 * element null. Both constructors store the raw key as the element key and a prefixed form as the
 * note key. The copy link is a plain settable field, and equality and hashing follow the note key,
 * element and text.
 */
package com.briviza.ops.ct.domain.note.impl;

import com.briviza.ops.ct.domain.note.INoteCopy;
import com.briviza.ops.ct.domain.note.INoteOriginal;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IManual;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class NoteOriginalImpl implements INoteOriginal, Serializable {
	private final String NOTE_KEY_PREFIX = "_NoteImplKeyPrefix_";
	private String key;
	private String text;
	private IElement noteElement;
	private INoteCopy noteCopy;
	private String elementKey;

	private static final long serialVersionUID = -2716875855801922191L;

	public NoteOriginalImpl(IElement element) {
		setNoteElement(element);
		String key;
		// Example: a manual whose unique key is "M1" yields note key "_NoteImplKeyPrefix_M1" and
		// element key "M1". Any other element uses getKey instead.
		if (element instanceof IManual) {
			IManual manual = (IManual) element;
			key = manual.getUniqueKey();
		} else {
			key = element.getKey();
		}
		setKey(key);
		setElementKey(key);
	}

	/**
	 * No element is linked here, so getNoteElement returns null and no back reference is set on
	 * any element.
	 */
	public NoteOriginalImpl(String keyElement) {
		setKey(keyElement);
		setElementKey(keyElement);
	}

	private void setKey(String keyValue) {
		StringBuilder sb = new StringBuilder();
		key = sb.append(NOTE_KEY_PREFIX).append(keyValue).toString();
	}

	/* (non-Javadoc)
     * @see com.briviza.ops.ct.shared.domain.manual.INote#getKey()
     */
		
	public String getKey() {
		return key;
	}

	/* (non-Javadoc)
     * @see com.briviza.ops.ct.shared.domain.manual.INote#getText()
     */
	
	public String getText() {
		return text;
	}

	/* (non-Javadoc)
     * @see com.briviza.ops.ct.shared.domain.manual.INote#setText(java.lang.String)
     */
	
	public void setText(String text) {
		this.text = text;
	}

	/* (non-Javadoc)
     * @see com.briviza.ops.ct.shared.domain.manual.INote#getNoteElement()
     */
	
	public IElement getNoteElement() {
		return noteElement;
	}

	private void setNoteElement(IElement noteElement) {
		noteElement.setNote(this);
		this.noteElement = noteElement;
	}

	/* (non-Javadoc)
     * @see com.briviza.ops.ct.domain.note.INoteOriginal#getNoteCopy()
     */
	
	public INoteCopy getNoteCopy() {
		return noteCopy;
	}

	public void setNoteCopy(INoteCopy copy) {
		this.noteCopy = copy;
	}

	public String getElementKey() {
		return elementKey;
	}

	public void setElementKey(String key) {
		this.elementKey = key;
	}

	/* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
	
	public boolean equals(final Object obj) {
		// Object.equals is true only for the same instance. The field checks run only when obj is
		// a different INoteOriginal, and a null obj fails instanceof and yields false.
		boolean result = super.equals(obj);
		
		if(! result && (obj instanceof INoteOriginal)) {
			final INoteOriginal note = (INoteOriginal) obj;
			
			String thKey = this.getKey();
	    	String objKey = note.getKey();
	    	result = (thKey == objKey) || thKey.equals(objKey); 
	    	if(result) {
		    	IElement thElem = this.getNoteElement();
		    	IElement objElem = note.getNoteElement();
		    	// Two key-only notes, both with null elements, still pass this step because the
		    	// references are equal.
		    	result = (thElem == objElem) || ((thElem != null) && thElem.equals(objElem)); 
		    	if(result) {
			    	String thText = this.getText();
			    	String objText = note.getText();
			    	result = (thText == objText) || ((thText != null) && thText.equals(objText)); 
		    	}
	    	}
		}
		
		return result;
    }
	
	/* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    
    public int hashCode() {
    	return new HashCodeBuilder()
            .append(this.getKey())
            .toHashCode();
    }
    
	/* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
	
	public String toString() {
		// Uses the stored element key rather than the element, so key-only notes print without
		// touching a null element.
		return  new ToStringBuilder(this)
			.appendSuper(super.toString())
			.append("key", this.getKey())
			.append("elementkey", this.getElementKey())
			.append("text", this.getText())
			.toString();
	}

}
