/*
 * Unchecked exception for failed manual integrity checks, optionally carrying an MSN, two solution
 * names and an SB id for the caller to report; these stay null unless the five-argument
 * constructor is used.
 */
package com.briviza.ops.qp.service.publisher.service.impl;

public class CheckManualIntegrityException extends RuntimeException {

	private static final long serialVersionUID = -1496735047845137289L;

	private String msn;
	private String solution1;
	private String solution2;
	private String sbId;
	
	public CheckManualIntegrityException() {
		super();
	}

	public CheckManualIntegrityException(String message) {
		super(message);
	}
	
	public CheckManualIntegrityException(String message, String msn, String solution1, String solution2, String sbId) {
		super(message);
		this.msn = msn;
		this.solution2 = solution2;
		this.solution1 = solution1;
		this.sbId = sbId;
	}
	
	public CheckManualIntegrityException(String message, Throwable cause) {
		// The cause is attached through initCause after super(message), so getCause returns it.
		super(message);
		this.initCause(cause);
	}

	public String getMsn() {
		return msn;
	}

	public String getSolution1() {
		return solution1;
	}

	public String getSolution2() {
		return solution2;
	}

	public String getSbId() {
		return sbId;
	}
}
