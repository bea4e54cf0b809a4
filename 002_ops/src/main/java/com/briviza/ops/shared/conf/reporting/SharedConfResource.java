/*
 * Keeps one lazily created message resource and names "shared-conf-messages" as the file that the
 * inherited AbstractResource code reads its messages from.
 */
package com.briviza.ops.shared.conf.reporting;

import com.briviza.ops.shared.reporting.AbstractResource;

public class SharedConfResource extends AbstractResource {

	private static SharedConfResource instance;

	@Override
	protected String getMessageResourceFileName() {

		return "shared-conf-messages";
	}

	public static SharedConfResource getInstance() {

		if (instance == null) {
			instance = new SharedConfResource();
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private SharedConfResource() {

	}

}
