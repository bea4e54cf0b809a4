/*
 * Automatic record of a deleted element, given the AUTOMATIC_TYPE_DEL code (0) by its constructor.
 * It holds the element id, its type and code id, a revision date, a title, a content-element flag
 * defaulting to false, and a set of deleted attribute names.
 */
package com.briviza.ops.fosp.shared.domain.revision;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class HlDel extends Automatic {
	
	private static final long serialVersionUID = -731707183017968991L;
	
	private String elemId = null;
	private String typeElemId = null;
	private String codeElemId = null;
	private Date revDate = null;
	private String title = null;	
	private boolean contentElem;	
	private Set<String> attributes = null; //List of deleted attributes
	
	

	public HlDel() {
		super();
		attributes = new HashSet<String>();
		contentElem = false;
		this.setAutomaticType(Automatic.AUTOMATIC_TYPE_DEL);
	}

	public String getElemId() {
		return elemId;
	}
	
	public void setElemId(String elemId) {
		this.elemId = elemId;
	}
	
	public String getTypeElemId() {
		return typeElemId;
	}
	
	public void setTypeElemId(String typeElemId) {
		this.typeElemId = typeElemId;
	}
	
	public Date getRevDate() {
		return revDate;
	}
	
	public void setRevDate(Date revDate) {
		this.revDate = revDate;
	}
	
	public boolean isContentElem() {
		return contentElem;
	}
	
	public void setContentElem(boolean contentElem) {
		this.contentElem = contentElem;
	}
	
	public Set<String> getAttributes() {
		// Recreates an empty set if setAttributes(null) was called, so this never returns null;
		// the live set is returned, so callers' changes affect this object.
		if( attributes == null ) {
			attributes = new HashSet<String>();
		}
		return attributes;
	}
	
	public void setAttributes(Set<String> attributes) {
		this.attributes = attributes;
	}
	
	public void addAttribute(String attribute) {
		// Goes through getAttributes so it still works after setAttributes(null); a name already
		// in the set is silently ignored.
		getAttributes().add(attribute);
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getCodeElemId() {
		return codeElemId;
	}

	public void setCodeElemId(String codeElemId) {
		this.codeElemId = codeElemId;
	}


}
