package com.briviza.ops.ct.dao.manual;

/**
 * Root exception for all manual related errors
 * 
 */
public class ManualException extends RuntimeException {

	/**
	 * Constructor
	 * 
	 */
	public ManualException() {
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 */
	public ManualException(String message) {
		super(message);
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 * @param cause
	 */
	public ManualException(String message, Throwable cause) {
		// The cause is attached through initCause, so a later initCause call on this exception
		// throws IllegalStateException.
		super(message);
		initCause(cause);
	}

	private static final long serialVersionUID = -7662999839514838939L;
}
