package com.briviza.ops.common.io.reporting;

import com.briviza.ops.shared.reporting.AbstractResource;

/**
 * The Class CommonIoResource.
 */
public class CommonIoResource extends AbstractResource {

	/** The instance. */
	private static CommonIoResource instance;

	/* (non-Javadoc)
	 * @see com.briviza.ops.shared.reporting.AbstractResource#getMessageResourceFileName()
	 */
	@Override
	protected String getMessageResourceFileName() {
		// Base name of the message file that holds the texts for the CZ codes used in this
		// package.
		return "common-io-messages";
	}

	/**
	 * Gets the singleton instance.
	 * 
	 * @return single instance of CommonIoResource
	 */
	public static CommonIoResource getInstance() {
		if (instance == null) {
			instance = new CommonIoResource();
		}

		return instance;
	}

	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private CommonIoResource() {
	}
}
