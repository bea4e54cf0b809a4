package com.briviza.ops.hashpack.keystore.dao;

import com.briviza.ops.hashpack.keystore.IKeyStore;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

/**
 * Reads the signing key and certificate of a keystore file.
 */
public interface IKeyStoreReader {

	/**
	 * @param in the keystore file.
	 * @param keyStorePassword the keystore password.
	 * @param alias the key entry, or null for the first one.
	 * @param aliasPassword the key password, or null when it is the keystore password.
	 */
	IKeyStore readKeyStore(InputStream in, char[] keyStorePassword, String alias, char[] aliasPassword) throws IOException, GeneralSecurityException;
}
