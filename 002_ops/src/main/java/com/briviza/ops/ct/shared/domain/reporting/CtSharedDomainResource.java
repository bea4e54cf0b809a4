package com.briviza.ops.ct.shared.domain.reporting;

import com.briviza.ops.shared.reporting.AbstractResource;

/**
 * <BR>
 * CtSharedDomainResource gives the message resource file of the project.
 * 
 */
public class CtSharedDomainResource extends AbstractResource {

	/** Unique instance of class */
	private static CtSharedDomainResource instance;

	@Override
	protected String getMessageResourceFileName() {
		// Name of the message resource file this resource reads its messages from.
		return "ct-shared-domain-messages";
	}

	/**
	 * @return Instance
	 */
	public static CtSharedDomainResource getInstance() {
		if (instance == null) {
			instance = new CtSharedDomainResource();
		}
		return instance;
	}

	/**
	 * Private so the only instance comes from getInstance().
	 */
	private CtSharedDomainResource() {
		// Nothing to do
	}
}
