/*
 * Message resource for the application session, kept as a lazily created singleton whose bundle
 * base name is given to AbstractResource.
 */
package com.briviza.ops.ct.exceptionoutput.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

/**
 * Message resource of the CT application session.
 */
public class ExceptionOutputResource extends AbstractResource {

	private static ExceptionOutputResource instance = null;

	public static ExceptionOutputResource getInstance() {
		if (instance == null) {
			instance = new ExceptionOutputResource();
		}
		return instance;
	}

	@Override
	protected String getMessageResourceFileName() {
		return "ct-application-session-messages";
	}

	/**
	 * Private so instances come only from getInstance.
	 */
	private ExceptionOutputResource() {
		super();
	}

}
