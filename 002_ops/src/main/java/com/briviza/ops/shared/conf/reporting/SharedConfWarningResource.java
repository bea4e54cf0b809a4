package com.briviza.ops.shared.conf.reporting;

import com.briviza.ops.shared.reporting.AbstractResource;

public class SharedConfWarningResource extends AbstractResource {

	private static SharedConfWarningResource instance;


	@Override
	protected String getMessageResourceFileName() {

		return "shared-conf-warning-messages";
	}

	public static SharedConfWarningResource getInstance() {

		if (instance == null) {
			instance = new SharedConfWarningResource();
		}
		return instance;
	}

	@Override
	public String getMessage(String code) {

		// Returned string
		String message;
		message = getMessages().get(code);
		if (message == null) {
			// the message is not cached yet
			// search for its value in the property file
			message = getMessageResource().getString(code);
			// update the message list
			getMessages().put(code, message);
		}


		// Same format as the error resource: code, ": " and the text, which is cached after the
		// first lookup.
		return code + SEP_CODE + message;
	}
	/**
	 * This instance field is set during construction, so it is set before any getMessage call even
	 * though it is declared after the method.
	 */
	private final String SEP_CODE = ": ";

	private SharedConfWarningResource() {}

}
