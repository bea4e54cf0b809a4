package com.briviza.ops.qp.service.index.reporting;

import com.briviza.ops.shared.reporting.AbstractResource;

/**
 * An reporting resource class of the FP indexer
 * 
 */

public class FpIndexerResource extends AbstractResource {

	/**
	 * Constructor
	 */
	private FpIndexerResource() {
	}

	/**
	 * Message resource file name (used to load messages)
	 * 
	 * @return message resources file name
	 */
	@Override
	protected String getMessageResourceFileName() {
		// Base name of the message resource file from which the reporting base loads messages.
		return "fp-indexer-messages";
	}

	/**
	 * Singleton instance
	 */
	private static FpIndexerResource instance;

	/**
	 * Get the unique instance of FpIndexerResource
	 * 
	 * @return Unique instance of FpIndexerResource
	 */
	public static FpIndexerResource getInstance() {
		// Created on first call and reused afterwards; the logger and the tracer both hold this
		// same instance.
		if (instance == null) {
			instance = new FpIndexerResource();
		}

		return instance;
	}
}
