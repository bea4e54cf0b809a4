package com.briviza.ops.ct.viewer.common;

/**
 * The Class ViewerException.
 */
public class ViewerException extends Exception {

	/**
	 * Constructor.
	 */
	public ViewerException() {
		super();
	}

	/**
	 * Exception with given message.
	 *
	 * @param message
	 *            the message
	 */
	public ViewerException(String message) {
		super(message);
	}

	/**
	 * Creates an exception with the cause
	 *
	 * @param cause
	 *            the cause
	 */
	public ViewerException(Throwable cause) {
		// As with Exception, the message becomes the cause's toString when only a cause is given.
		super(cause);
	}

	/**
	 * Creates an exception with the message and the cause
	 *
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public ViewerException(String message, Throwable cause) {
		super(message, cause);
	}

}
