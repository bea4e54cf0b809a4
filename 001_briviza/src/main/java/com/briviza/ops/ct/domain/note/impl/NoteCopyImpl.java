/*
 * Serializable note copy bound to one manual element. The constructor makes the element point back
 * at this note, then builds the note key by prefixing the element key. Text and the link to the
 * original note are set afterwards and may stay null. Equality checks key, element and text in
 * turn, while the hash uses only the key, so equal copies always hash alike.
 */
package com.briviza.ops.ct.domain.note.impl;

import com.briviza.ops.ct.domain.note.INoteCopy;
import com.briviza.ops.ct.domain.note.INoteOriginal;
import com.briviza.ops.ct.shared.domain.manual.IElement;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class NoteCopyImpl implements INoteCopy, Serializable {
	private final String NOTE_KEY_PREFIX = "_NoteCopyImplKeyPrefix_";
	private String key;
	private String text;
	private IElement noteElement;
	private INoteOriginal noteOriginal;

    private static final long serialVersionUID = 3940188101034625827L;

	/**
	 * Order matters: setNoteElement runs first and dereferences the element, so a null element
	 * throws before any key is built.
	 */
	public NoteCopyImpl(IElement element) {
		setNoteElement(element);
		setKey(element.getKey());
	}

	private void setKey(String elementKey) {
		StringBuilder sb = new StringBuilder();
		// Example: element key "A12" gives "_NoteCopyImplKeyPrefix_A12". A null element key is
		// appended as the text "null", so the note key itself is never null.
		key = sb.append(NOTE_KEY_PREFIX).append(elementKey).toString();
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
		// The element keeps a back reference to this note
		noteElement.setNote(this);
		this.noteElement = noteElement;
	}
	
	/* (non-Javadoc)
     * @see com.briviza.ops.ct.domain.note.INoteCopy#getNoteOriginal()
     */
	
	public INoteOriginal getNoteOriginal() {
		return noteOriginal;
	}

	/**
	 * Only this side of the link is set; the original's setNoteCopy is not called here, so callers
	 * link both sides themselves.
	 */
	public void setNoteOriginal(INoteOriginal original) {
		this.noteOriginal = original;
	}

	/* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
	
	public boolean equals(final Object obj) {
		// Any non-null object reaches the field checks.
		boolean result = (obj != null);
		
		if(result) {
		    // Any INoteCopy implementation qualifies, not just this class, so the comparison goes
		    // through the interface getters.
		    result = (obj instanceof INoteCopy);
		    if(result) {
		    	final INoteCopy note = (INoteCopy) obj;
		    	
		    	String thKey = this.getKey();
		    	String objKey = note.getKey();
		    	// This key always comes from setKey and is never null, so thKey.equals is reached
		    	// without a null check.
		    	result = (thKey == objKey) || thKey.equals(objKey); 
		    	if(result) {
			    	IElement thElem = this.getNoteElement();
			    	IElement objElem = note.getNoteElement();
			    	// Elements match when both are null or the same reference, or when this
			    	// element is non-null and equals the other.
			    	result = (thElem == objElem) || ((thElem != null) && thElem.equals(objElem)); 
			    	if(result) {
				    	String thText = this.getText();
				    	String objText = note.getText();
				    	result = (thText == objText) || ((thText != null) && thText.equals(objText)); 
			    	}
		    	}
		    }
		}
		
		return result;
    }
	
	/* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    
    public int hashCode() {
    	// Only the key feeds the hash, so notes that differ in element or text can share a bucket,
    	// and equals then tells them apart.
    	return new HashCodeBuilder()
            .append(this.getKey())
            .toHashCode();
    }
    
	/* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
	
	public String toString() {
		// The element key is read through the element, which the constructor always sets.
		return  new ToStringBuilder(this)
			.appendSuper(super.toString())
			.append("key", this.getKey())
			.append("elementkey", this.getNoteElement().getKey())
			.append("text", this.getText())
			.toString();
	}	
}
