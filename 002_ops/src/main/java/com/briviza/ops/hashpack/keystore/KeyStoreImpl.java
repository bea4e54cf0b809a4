/*
 * Plain holder that pairs a signing private key with its certificate; both getters return null
 * until the matching setters have run.
 */
package com.briviza.ops.hashpack.keystore;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * <code>IKeyStore</code> implementation.
 */
public class KeyStoreImpl implements IKeyStore {

	private PrivateKey privateKey;

	private Certificate certificate;

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	public Certificate getCertificate() {
		return certificate;
	}

	public void setCertificate(Certificate certificate) {
		this.certificate = certificate;
	}
}
