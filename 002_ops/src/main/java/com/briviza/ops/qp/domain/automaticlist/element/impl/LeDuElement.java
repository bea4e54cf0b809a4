/*
 * Holds one row of a LeDu automatic list as plain strings and booleans, filled once by one of two
 * constructors that pass each argument through a setter. Only the approval reference and approval
 * authority can change afterwards, since their setters are public and all the others are private.
 * Values are kept exactly as given, with no check for null or empty input, so each interface
 * getter returns whatever the caller passed in.
 */
package com.briviza.ops.qp.domain.automaticlist.element.impl;

import com.briviza.ops.qp.domain.automaticlist.element.ILeDuElement;

/**
 * Class to hold automatic list of LeDu
 *
 */
public class LeDuElement implements ILeDuElement {
		
	private boolean isReferenced;
	private String solId;
	private String pslsParent;
	/**
	 * Set from the constructor argument isStandardDollarExpression and read back through isTDU().
	 */
	private boolean isTDU;
	private String revDate;
	private String revisionCode;
	private String invId;
	private String title;
	private String effectivity;
	private String effectivityRevisionCode;
	
	/**
	 * Both stay null when the ten-argument constructor is used; only the twelve-argument
	 * constructor or the public setters below fill them.
	 */
	private String approReference;
	private String approAuthority;
	
	/**
	 * Constructor initializing a leDuElement without approval reference and authority.
	 */
	public LeDuElement(	String revisionCodeParam,
						String titleParam,
						String solId,
						String invId,
						String revDate,
						String effectivity,
						String effectivityRevisionCode,
						boolean isStandardDollarExpression,
						boolean isReferenced,
						String pslsParent){
		// All arguments are matched by position and most are Strings, so swapping two of them,
		// such as solId and invId, still compiles but stores each value in the other field.
		setRevisionCode(revisionCodeParam);
		setTitle(titleParam);
		setSolId(solId);
		setInvId(invId);
		setRevDate(revDate);
		setEffectivity(effectivity);
		setEffectivityRevisionCode(effectivityRevisionCode);
		setIsTDU(isStandardDollarExpression);
		setIsReferenced(isReferenced);
		setPslsParent(pslsParent);
	}
	
	/**
	 * Constructor initializing a leDuElement with all the params.
	 */
	public LeDuElement(	String revisionCodeParam,
						String titleParam,
						String solId,
						String invId,
						String revDate,
						String effectivity,
						String effectivityRevisionCode,
						boolean isStandardDollarExpression,
						boolean isReferenced,
						String pslsParent,
						String approReference,
						String approAuthority){
		setRevisionCode(revisionCodeParam);
		setTitle(titleParam);
		setSolId(solId);
		setInvId(invId);
		setRevDate(revDate);
		setEffectivity(effectivity);
		setEffectivityRevisionCode(effectivityRevisionCode);
		setIsTDU(isStandardDollarExpression);
		setIsReferenced(isReferenced);
		setPslsParent(pslsParent);
		// Each setter writes its own field, so calling authority before reference has no effect on
		// the result.
		setApproAuthority(approAuthority);
		setApproReference(approReference);
	}
	
	@Override
	public boolean isReferenced(){
		return isReferenced;
	}
	
	/**
	 * Private like the other identity setters, so the referenced flag is decided once by the
	 * constructor argument.
	 */
	private void setIsReferenced(boolean isReferenced){
		this.isReferenced = isReferenced;
	}
	
	private void setSolId(String solId){
		this.solId = solId;
	}
	
	@Override
	public String getSolId(){
		return solId;
	}
	
	private void setPslsParent(String pslsParent){
		this.pslsParent = pslsParent;
	}
	
	@Override
	public String getPslsParent(){
		return pslsParent;
	}
	
	@Override
	public boolean isTDU(){
		return this.isTDU;
	}
	
	/**
	 * Private, so the flag returned by isTDU() is fixed for the life of the object.
	 */
	private void setIsTDU(boolean tdu){
		this.isTDU= tdu;
	}
	
	/**
	 * method to set revision date.
	 * @param revDateParam
	 */
	private void setRevDate(String revDateParam){
		this.revDate= revDateParam;
	}
	
	/**
	 * method to get revision date
	 */
	@Override
	public String getRevDate(){
		return revDate;
	}
	
	/**
	 * method to set revision code.
	 * @param revCodeParam
	 */
	private void setRevisionCode(String revCodeParam){
		revisionCode=revCodeParam;
	}
	/**
	 * method to get revision code.
	 */
	@Override
	public String getRevisionCode(){
		return revisionCode;
	}
	
	/**
	 * method to get invId
	 */
	@Override
	public String getInvId(){
		return invId;
	}
	
	/**
	 * method to set invId field
	 * @param invIdParam
	 */
	private void setInvId(String invIdParam){
		invId = invIdParam;
	}
	
	
	/**
	 * method to set title.
	 * @param titleParam
	 */
	private void setTitle(String titleParam){
		title= titleParam;
	}
	/**
	 * method to get title.
	 */
	@Override
	public String getTitle(){
		return title;
	}
	
	/**
	 * method to set effectivity.
	 * @param effectivityParam
	 */
	private void setEffectivity(String effectivityParam){
		effectivity = effectivityParam;
	}
	/**
	 * method to get effectivity.
	 */
	@Override
	public String getEffectivity(){
		return effectivity;
	}
	
	private void setEffectivityRevisionCode(String effectivityRevisionCode){
		this.effectivityRevisionCode = effectivityRevisionCode;
	}
	
	@Override
	public String getEffectivityRevisionCode(){
		return effectivityRevisionCode;
	}

	@Override
	public String getApproReference() {
		return this.approReference;
	}

	/**
	 * Public, unlike most setters here, so a caller can replace or clear the approval reference
	 * after construction without touching any other field.
	 */
	public void setApproReference(String approReference) {
		this.approReference = approReference;
	}

	@Override
	public String getApproAuthority() {
		return this.approAuthority;
	}

	public void setApproAuthority(String approAuthority) {
		this.approAuthority = approAuthority;
	}

}
