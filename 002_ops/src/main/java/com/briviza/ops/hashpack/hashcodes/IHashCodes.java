package com.briviza.ops.hashpack.hashcodes;

import java.security.cert.Certificate;
import java.util.Map;

/**
 * The content of a hash codes file (".lst").
 */
public interface IHashCodes {

	/**
	 * @return the hash code of each file, keyed by its name relative to the base directory.
	 */
	Map<String, byte[]> getHashCodes();

	/**
	 * @return the digest, or the signature, of all the hash codes.
	 */
	byte[] getCheckCode();

	/**
	 * @return the certificate verifying a signed check code, or null when unsigned.
	 */
	Certificate getCertificate();

	/**
	 * @return the version of the tool that wrote the hash codes.
	 */
	float getToolVersion();
}
