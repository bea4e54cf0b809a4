package com.briviza.ops.hashpack.service;

/**
 * Services (logic) behind the hashpack API.
 */
public interface IServices {

	/**
	 * @return the version of the services, which selects the digest and signature algorithms.
	 */
	float getVersion();
}
