package com.briviza.ops.shared.swing.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

/**
 * Define the shared swing resource to build traces and exception messages.
 */
public class SharedSwingResource extends AbstractResource {

	private static SharedSwingResource instance = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getMessageResourceFileName() {
		// Resource name that messages such as SS3001 are looked up from through getMessage.
		return "shared-swing-messages";
	}

	/**
	 * Gets the single instance of SharedSwingResource.
	 * 
	 * @return the instance
	 */
	public static SharedSwingResource getInstance() {
		// Created on first use. The constructor is private, so this method is the only way to get
		// an instance.
		if (instance == null) {
			instance = new SharedSwingResource();
		}
		return instance;
	}

	/**
	 * Instantiates a new shared swing resource.
	 */
	private SharedSwingResource() {
		super();
	}

}
