/*
 * Holds one row of a Loar automatic list, a package code and approval date plus the approval
 * reference and authority, all set by a single constructor. Package code and approval date are
 * then fixed, since their setters are private, while the two approval fields have public setters
 * and may change later.
 */
package com.briviza.ops.qp.domain.automaticlist.element.impl;

import com.briviza.ops.qp.domain.automaticlist.element.ILoarElement;

public class LoarElement implements ILoarElement {
	
	private String approvalDate;
	private String packageCode;
	
	private String approReference;
	private String approAuthority;
	
	/**
	 * constructor of object. 
	 */
	public LoarElement(	String packageCode,
						String approvalDate,
						String approReference,
						String approAuthority){
		
		setPackageCode(packageCode);
		setApprovalDate(approvalDate);
		// The setters write separate fields, so calling authority before reference changes
		// nothing.
		setApproAuthority(approAuthority);
		setApproReference(approReference);
	}
	
	private void setApprovalDate(String approvalDate){
		this.approvalDate= approvalDate;
	}
	
	@Override
	public String getApprovalDate(){
		return approvalDate;
	}
	
	private void setPackageCode(String PackageCode){
		this.packageCode = PackageCode;
	}
	
	@Override
	public String getPackageCode(){
		return packageCode;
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
