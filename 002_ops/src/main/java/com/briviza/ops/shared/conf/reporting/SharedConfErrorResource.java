package com.briviza.ops.shared.conf.reporting;

import com.briviza.ops.shared.reporting.AbstractResource;

public class SharedConfErrorResource extends AbstractResource {

	private static SharedConfErrorResource instance;


	@Override
	protected String getMessageResourceFileName() {

		return "shared-conf-error-messages";
	}

	public static SharedConfErrorResource getInstance() {

		// Created on first call, without synchronisation.
		if (instance == null) {
			instance = new SharedConfErrorResource();
		}
		return instance;
	}

	@Override
	public String getMessage(String code) {

		// Returned string
		String message;
		// Each code is read from the resource file once and then served from getMessages(). The
		// result is the code, ": " and the text.
		message = getMessages().get(code);
		if (message == null) {
			// the message is not cached yet
			// search for its value in the property file
			message = getMessageResource().getString(code);
			// update the message list
			getMessages().put(code, message);
		}


		return code + SEP_CODE + message;
	}

	private final String SEP_CODE = ": ";

	private SharedConfErrorResource() {}

}
