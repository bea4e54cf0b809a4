/*
 * Turns a password into a stored form chosen by the algorithm name, which defaults to SHA-256 and
 * can be changed later through setAlgorithm. Three reserved names return the text unchanged,
 * Base64-encoded or Base64-decoded. Any other name is looked up as a MessageDigest algorithm, and
 * the result is returned as lowercase hex.
 */
package com.briviza.ops.common.shared.tools.encryption;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

public class EncryptionService implements IEncrytionService, Serializable {

	private String algorithm;

	public EncryptionService() {
		this("SHA-256");
	}

	public EncryptionService(final String algo) {
		algorithm = algo;
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.ops.common.shared.tools.encryption.IEncrytionService#setAlgorithm(java.lang.String)
	 */
	public void setAlgorithm(String algo) {
		this.algorithm = algo;
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.ops.common.shared.tools.encryption.IEncrytionService#encryptPassword(java.lang.String)
	 */
	public String encryptPassword(String password) {

		// algorithm check
		if ("NO_ENCRYPTION".equals(algorithm))
			return password;
		if ("BASE64_ENC".equals(algorithm)) {
			try {
				// Both Base64 branches read the input as UTF-8 bytes but build the result with the
				// platform default charset.
				return new String(Base64.encodeBase64(password.getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
			}
			return null;
		}
		if ("BASE64_DEC".equals(algorithm)) {
			try {
				return new String(Base64.decodeBase64(password.getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
			}
			return null;
		}

		// MessageDigest service
		MessageDigest md = null;
		try {
			// An unknown algorithm name ends in IllegalStateException rather than a null result.
			md = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("Unsupported digest algorithm: " + algorithm, e);
		}
		try {
			md.update(password.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}

		// digest it
		byte[] raw = md.digest();
		// digest() resets md, so digest(raw) hashes the first digest a second time. With SHA-256
		// the hex text is therefore 64 characters encoding a double hash.
		String hash = new String(Hex.encodeHex(md.digest(raw)));

		return hash;
	}
}
