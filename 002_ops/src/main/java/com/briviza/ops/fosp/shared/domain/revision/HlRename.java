/*
 * Automatic record of a renamed element, given the AUTOMATIC_TYPE_RENAME code (4) by its
 * constructor. It keeps the element id, its type and code id, and the code and title before the
 * rename; all start null and the setters store values unchecked.
 */
package com.briviza.ops.fosp.shared.domain.revision;

public class HlRename extends Automatic {
	
	private static final long serialVersionUID = 4405036748928423815L;
	
	private String elemId = null;
	private String typeElemId = null;
	private String codeElemId = null;
	/**
	 * Only the previous code and title are kept here; this class holds no field for the new ones.
	 */
	private String oldCode = null;
	private String oldTitle = null;
	

	public HlRename() {
		super();
		this.setAutomaticType(Automatic.AUTOMATIC_TYPE_RENAME);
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

	public String getOldTitle() {
		return oldTitle;
	}

	public void setOldTitle(String oldTitle) {
		this.oldTitle = oldTitle;
	}


	public String getCodeElemId() {
		return codeElemId;
	}


	public void setCodeElemId(String codeElemId) {
		this.codeElemId = codeElemId;
	}


	public String getOldCode() {
		return oldCode;
	}


	public void setOldCode(String oldCode) {
		this.oldCode = oldCode;
	}

		
}
