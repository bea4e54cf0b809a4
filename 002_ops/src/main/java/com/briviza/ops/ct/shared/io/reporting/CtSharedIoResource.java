package com.briviza.ops.ct.shared.io.reporting;

import com.briviza.ops.shared.reporting.AbstractResource;

public class CtSharedIoResource extends AbstractResource {

	private static CtSharedIoResource instance;
	
	/**
	 * Must return the name of the message file without the properties extension.
	 */
	@Override
	protected String getMessageResourceFileName() {
		// Base name only. A "ct-shared-io-messages.properties" file must be reachable for messages
		// to resolve.
		return "ct-shared-io-messages";
	}
	
	/**
	 * Created on first use. Later calls return the same object.
	 */
	public static CtSharedIoResource getInstance() {
		if (instance == null) {
			instance = new CtSharedIoResource();
		}
		return instance;
	}
	
	private CtSharedIoResource() {}
}
