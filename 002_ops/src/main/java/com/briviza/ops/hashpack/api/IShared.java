package com.briviza.ops.hashpack.api;

/**
 * Shared by every hashpack API.
 */
public interface IShared {

	/**
	 * @return the tool version, written into the hash codes files.
	 */
	float getVersion();
}
