package com.briviza.ops.ct.dao.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

public class CtDaoResource extends AbstractResource {

	/** The instance. */
	private static CtDaoResource instance;

	/**
	 * Name of the message resource that this library's message keys are looked up in.
	 */
	@Override
	protected String getMessageResourceFileName() {
		return "ct-dao-messages";
	}

	/**
	 * Return the unique instance.
	 * @return the {@link CtDaoResource} instance.
	 */
	public static CtDaoResource getInstance() {
		// Created on first call and reused afterwards.
		if (instance == null) {
			instance = new CtDaoResource();
		}
		return instance;
	}

	/**
	 * Default private constructor.
	 */
	private CtDaoResource() {
		// nothing to do.
	}
}
