package com.briviza.ops.hashpack.api.impl;

import com.briviza.ops.hashpack.api.IShared;
import com.briviza.ops.hashpack.service.IServices;

/**
 * Base of the API implementations: holds the services doing the work.
 */
abstract class AbstractShared implements IShared {

	private IServices services;

	protected AbstractShared(IServices services) {
		if (services == null) {
			throw new NullPointerException();
		}
		this.services = services;
	}

	protected IServices getServices() {
		return services;
	}

	/**
	 * The version of the services.
	 */
	public float getVersion() {
		return getServices().getVersion();
	}
}
