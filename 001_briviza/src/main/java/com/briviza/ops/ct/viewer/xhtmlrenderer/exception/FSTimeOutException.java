package com.briviza.ops.ct.viewer.xhtmlrenderer.exception;

/**
 * Thrown when the Flying Saucer panel does not get ready in the time allowed; the message names
 * what was waited for (a document path, an initialisation step).
 */
public class FSTimeOutException extends Exception {

	public FSTimeOutException(String message) {
		super(message);
	}
}
