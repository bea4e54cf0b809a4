package com.briviza.ops.qp.domain.automaticlist.element.impl;

import com.briviza.ops.qp.domain.automaticlist.element.IEffectiveTemporaryRevision;
import com.briviza.ops.qp.service.publisher.PublisherImpl;

/**
 * Effective temporary Revision bean.
 * Regroup all the data contained in this list for a revision which is currently effective.
 */
public class EffectiveTemporaryRevision implements IEffectiveTemporaryRevision {

	private String revisionCode;
	private String packId;
	private String packIssue;
	private String approvalDate;
	private String duTitle;
	private String duRef;
	private String nodeRef;
	private String cancelledBy;
	// effectivity content
	private String effectivityGroups;
	private String effectivity;
	private String effectivityRevisionCode;
	
	/**
	 * Left null by the eleven-argument constructor until the setters are called.
	 */
	private String approReference;
	private String approAuthority;
	
	
	/**
	 * Constructor to create an effective temporary revision bean without approval reference and authority.
	 * @param packId
	 * @param packIssue
	 * @param revisionCode
	 * @param approvalDate
	 * @param duTitle
	 * @param duRef
	 * @param nodeRef
	 * @param cancelledBy
	 * @param revisionCodeEffectivity
	 * @param effectivity
	 * @param effectivityGroup
	 */
	public EffectiveTemporaryRevision(String packId,
									  String packIssue,
									  String revisionCode,
									  String approvalDate,
									  String duTitle,
									  String duRef,
									  String nodeRef,
									  String cancelledBy,
									  String revisionCodeEffectivity,
									  String effectivity,
									  String effectivityGroup){
		// All parameters are Strings, so swapped arguments still compile. Callers must keep the
		// order packId, packIssue, revisionCode, approvalDate and so on, which differs from the
		// setter order here.
		setRevisionCode(revisionCode);
		setPackId(packId);
		setPackIssue(packIssue);
		setapprovalDate(approvalDate);
		setDuTitle(duTitle);
		setDuRef(duRef);
		setNodeRef(nodeRef);
		setCancelledBy(cancelledBy);
		
		// The revisionCodeEffectivity argument is stored separately from revisionCode and is read
		// back through getEffectivityRevisionCode.
		setEffectivityRevisionCode(revisionCodeEffectivity);
		setEffectivity(effectivity);
		// The singular effectivityGroup argument ends up in effectivityGroups.
		setEffectivityGroups(effectivityGroup);
	}
	
	/**
	 * Constructor to create an effective temporary revision bean with all the params.
	 * @param packId
	 * @param packIssue
	 * @param revisionCode
	 * @param approvalDate
	 * @param duTitle
	 * @param duRef
	 * @param nodeRef
	 * @param cancelledBy
	 * @param revisionCodeEffectivity
	 * @param effectivity
	 * @param effectivityGroup
	 * @param approReference
	 * @param approAuthority
	 */
	public EffectiveTemporaryRevision(String packId,
			  String packIssue,
			  String revisionCode,
			  String approvalDate,
			  String duTitle,
			  String duRef,
			  String nodeRef,
			  String cancelledBy,
			  String revisionCodeEffectivity,
			  String effectivity,
			  String effectivityGroup,
			  String approReference,
			  String approAuthority){
		// Same as the shorter constructor, plus the approval reference and authority.
		setRevisionCode(revisionCode);
		setPackId(packId);
		setPackIssue(packIssue);
		setapprovalDate(approvalDate);
		setDuTitle(duTitle);
		setDuRef(duRef);
		setNodeRef(nodeRef);
		setCancelledBy(cancelledBy);
		
		setEffectivityRevisionCode(revisionCodeEffectivity);
		setEffectivity(effectivity);
		setEffectivityGroups(effectivityGroup);
		setApproReference(approReference);
		setApproAuthority(approAuthority);
	}
	
	/**
	 * setter on revision code.
	 * @param revisionCode
	 */
	public void setRevisionCode(String revisionCode) {
		this.revisionCode = revisionCode;
	}	
	
	/**
	 * getter on revision code
	 */
	@Override
	public String getRevisionCode() {
		return revisionCode;
	}
	
	/**
	 * setter on pack id.
	 * @param packId
	 */
	public void setPackId(String packId) {
		this.packId = packId;
	}	
	
	/**
	 * getter on pack id.
	 */
	@Override
	public String getpackId() {
		// The lower-case p matches the interface method it overrides, so renaming it means
		// changing the interface too.
		return packId;
	}	
	
	/**
	 * setter on pack issue.
	 * @param packIssue
	 */
	public void setPackIssue(String packIssue) {
		// Stored through PublisherImpl.truncatePackIssue, so getPackIssue may not return the value
		// that was passed in.
		this.packIssue = PublisherImpl.truncatePackIssue(packIssue);
	}	
	
	/**
	 * getter on pack issue.
	 */
	@Override
	public String getPackIssue() {
		return packIssue;
	}

	/**
	 * setter on approval date.
	 * @param approvalDate
	 */
	public void setapprovalDate(String approvalDate) {
		this.approvalDate = approvalDate;
	}	
	
	/**
	 * getter on approval date.
	 */
	@Override
	public String getApprovalDate() {
		return approvalDate;
	}	
	
	/**
	 * setter on duTitle
	 * @param duTitle
	 */
	public void setDuTitle(String duTitle) {
		this.duTitle = duTitle;
	}	
	
	/**
	 * getter on duTitle
	 */
	@Override
	public String getDuTitle() {
		return duTitle;
	}	
	
	/**
	 * setter on duRef
	 * @param duRef
	 */
	public void setDuRef(String duRef) {
		this.duRef = duRef;
	}	
	
	/**
	 * getter on duRef
	 */
	@Override
	public String getDuRef() {
		return duRef;
	}	
	
	/**
	 * setter on node ref
	 * @param nodeRef
	 */
	public void setNodeRef(String nodeRef) {
		this.nodeRef = nodeRef;
	}	
	
	/**
	 * getter on node ref
	 */
	@Override
	public String getNodeRef() {
		return nodeRef;
	}	
	
	/**
	 * setter on cancel by.
	 * @param cancelledBy
	 */
	public void setCancelledBy(String cancelledBy) {
		this.cancelledBy = cancelledBy;
	}	
	
	/**
	 * getter on cancelled by.
	 * @return the cancelled by
	 */
	@Override
	public String getCancelledBy() {
		return this.cancelledBy;
	}
	
	/**
	 * setter on effectivityGroup
	 * @param effectivityGroups
	 */
	public void setEffectivityGroups(String effectivityGroups) {
		this.effectivityGroups = effectivityGroups;
	}	
	
	/**
	 * getter on effectivity groups
	 * @return the effectivity groups
	 */
	@Override
	public String getEffectivityGroups() {
		return effectivityGroups;
	}	
	
	public void setEffectivity(String effectivity) {
		this.effectivity = effectivity;
	}
	
	/**
	 * getter on Effectivity
	 */
	@Override
	public String getEffectivity() {
		return effectivity;
	}
	
	
	/**
	 * setter on effectivity revision code
	 * @param effectivityRevisionCode
	 */
	public void setEffectivityRevisionCode(String effectivityRevisionCode) {
		this.effectivityRevisionCode = effectivityRevisionCode;
	}
	
	/**
	 * getter on effectivity revision code
	 * @return the effectivity revision code
	 */
	@Override
	public String getEffectivityRevisionCode() {
		return this.effectivityRevisionCode;
	}

	@Override
	public String getApproReference() {
		return this.approReference;
	}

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
