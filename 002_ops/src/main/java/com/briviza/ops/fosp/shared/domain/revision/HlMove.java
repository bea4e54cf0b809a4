/*
 * Automatic record of a moved element, given the AUTOMATIC_TYPE_MOVE code (3) by its constructor.
 * It keeps an element id with its type and code id, plus a from id and a to id, each paired with a
 * type string. All fields start null and are plain properties whose setters store values
 * unchecked, so any may be left unset.
 */
package com.briviza.ops.fosp.shared.domain.revision;

public class HlMove extends Automatic {

	private static final long serialVersionUID = -731707183017968991L;
	
	private String elemId = null;
	private String typeElemId = null;
	/**
	 * idFrom and typeIdFrom, like idTo and typeIdTo, form a pair, but the setters do not require
	 * both members of a pair to be set.
	 */
	private String idFrom = null;
	private String typeIdFrom = null;
	private String idTo = null;
	private String typeIdTo = null;
	private String codeElemId = null;
	
	public HlMove() {
		super();
		this.setAutomaticType(Automatic.AUTOMATIC_TYPE_MOVE);
	}

	public String getElemId() {
		return elemId;
	}
	
	public void setElemId(String elemId) {
		this.elemId = elemId;
	}
	
	public String getIdFrom() {
		return idFrom;
	}
	
	public void setIdFrom(String idFrom) {
		this.idFrom = idFrom;
	}
	
	public String getIdTo() {
		return idTo;
	}
	
	public void setIdTo(String idTo) {
		this.idTo = idTo;
	}
	
	public String getTypeElemId() {
		return typeElemId;
	}
	
	public void setTypeElemId(String typeElemId) {
		this.typeElemId = typeElemId;
	}

	public String getTypeIdFrom() {
		return typeIdFrom;
	}

	public void setTypeIdFrom(String typeIdFrom) {
		this.typeIdFrom = typeIdFrom;
	}

	public String getTypeIdTo() {
		return typeIdTo;
	}

	public void setTypeIdTo(String typeIdTo) {
		this.typeIdTo = typeIdTo;
	}

	/**
	 * @return the codeElemId
	 */
	public String getCodeElemId() {
		return codeElemId;
	}

	/**
	 * @param codeElemId the codeElemId to set
	 */
	public void setCodeElemId(String codeElemId) {
		this.codeElemId = codeElemId;
	}
}
