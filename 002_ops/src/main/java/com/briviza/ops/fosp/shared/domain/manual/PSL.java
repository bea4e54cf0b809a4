/*
 * Structural element with a code, a code type for which two constant values are defined, and open
 * and closed revision dates; it reports type "PSL" and locates its revision marks by identifier.
 */
package com.briviza.ops.fosp.shared.domain.manual;

import java.util.Date;

public class PSL extends StructuralElement {
	private static final long serialVersionUID = 4519080994878624929L;
	public static final String CODE_TYPE_STRUCTURAL = "structural";
	public static final String CODE_TYPE_FUNCTIONAL = "functional";

	private String code = null;
	private String codeType = null;

	private Date revDateClosed = null;
	private Date revDateOpen = null;

	public PSL() {
		super();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public Date getRevDateClosed() {
		return revDateClosed;
	}

	public void setRevDateClosed(Date revDateClosed) {
		this.revDateClosed = revDateClosed;
	}

	public Date getRevDateOpen() {
		return revDateOpen;
	}

	public void setRevDateOpen(Date revDateOpen) {
		this.revDateOpen = revDateOpen;
	}

	public String getType() {
		return "PSL";
	}

	/**
	 * Rejects anything that is not a PSL, then defers to StructuralElement.equals.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof PSL)) {
			return false;
		}
		return super.equals(other);
	}

	@Override
	public String getDefaultRevMarkXPath() {
		return new StringBuffer("//psl[@id='").append(this.getIdentifier()).append("']").toString();
	}
}
