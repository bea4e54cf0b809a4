package com.briviza.ops.ct.shared.domain.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

public class CtSharedDomainResource extends AbstractResource {

	private static CtSharedDomainResource instance = null;

	/**
	 * Base name of the message file holding this library's texts.
	 */
	protected String getMessageResourceFileName() {

		return "ct-shared-domain-messages";
	}

	/**
	 * Obtain the unique instance of this singleton class.
	 * 
	 * @return the unique instance
	 */
	public static CtSharedDomainResource getInstance() {

		// Created on first use; the private constructor leaves this as the only way to obtain it.
		if (instance == null) {
			instance = new CtSharedDomainResource();
		}
		return instance;
	}

	private CtSharedDomainResource() {

		super();
	}

}
