package com.briviza.ops.hashpack.keystore;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * The signing key and its certificate, taken from a keystore.
 */
public interface IKeyStore {

	PrivateKey getPrivateKey();

	Certificate getCertificate();
}
