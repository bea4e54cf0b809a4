/*
 * Mutable in-memory hash codes: the code that builds them adds per-file codes and sets the check
 * code, certificate and tool version, and callers read them back through IHashCodes.
 */
package com.briviza.ops.hashpack.hashcodes;

import java.security.cert.Certificate;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash codes held in memory, kept in name order.
 */
public class HashCodesImpl implements IHashCodes {

	/**
	 * The TreeMap keeps names in sorted order, and adding a name a second time replaces its
	 * earlier code.
	 */
	private Map<String, byte[]> hashCodes = new TreeMap<String, byte[]>();

	private byte[] checkCode;

	/**
	 * Null until set.
	 */
	private Certificate certificate;

	/**
	 * Stays 0 until set.
	 */
	private float toolVersion;

	public Map<String, byte[]> getHashCodes() {
		return hashCodes;
	}

	public void addHashCode(String name, byte[] hashCode) {
		hashCodes.put(name, hashCode);
	}

	public byte[] getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(byte[] checkCode) {
		this.checkCode = checkCode;
	}

	public Certificate getCertificate() {
		return certificate;
	}

	public void setCertificate(Certificate certificate) {
		this.certificate = certificate;
	}

	public float getToolVersion() {
		return toolVersion;
	}

	public void setToolVersion(float toolVersion) {
		this.toolVersion = toolVersion;
	}
}
