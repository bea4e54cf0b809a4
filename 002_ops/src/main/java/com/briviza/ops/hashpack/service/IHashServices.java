package com.briviza.ops.hashpack.service;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.util.Map;

/**
 * Services computing hash codes and check codes.
 */
public interface IHashServices extends IServices {

	/**
	 * @param files files to hash.
	 * @return a map (File, hash code).
	 */
	Map computeHashCodes(File[] files) throws IOException;

	/**
	 * @param hashCodes a map of hash codes keyed by File or by relative name.
	 * @return the digest of the hash codes taken in name order.
	 */
	byte[] computeCheckCode(Map hashCodes) throws IOException;

	/**
	 * @param hashCodes a map of hash codes keyed by File or by relative name.
	 * @param privateKey the signing key.
	 * @return the signature of the hash codes taken in name order.
	 */
	byte[] computeCheckCode(Map hashCodes, PrivateKey privateKey) throws IOException, InvalidKeyException;
}
