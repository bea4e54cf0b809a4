/*
 * Loads a private key and its certificate from a key store stream into a KeyStoreImpl. Subclasses
 * supply the store type through the constructor, which rejects null. readKeyStore opens a
 * java.security.KeyStore of that type and picks the alias and the key password. It requires the
 * entry to hold a private key with a certificate, and it reports each failure as a
 * KeyStoreException or CertificateException whose message comes from the error resources.
 */
package com.briviza.ops.hashpack.keystore.dao;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.keystore.IKeyStore;
import com.briviza.ops.hashpack.keystore.KeyStoreImpl;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.text.MessageFormat;
import java.util.Enumeration;

/**
 * <code>IKeyStoreReader</code> abstract implementation.
 *
 */
public abstract class AbstractKeyStoreReader implements IKeyStoreReader {
	
	private String keyStoreType;
	
	/**
	 * Abstract constructor.
	 * @param keyStoreType Type of the storage file.
	 */
	protected AbstractKeyStoreReader(String keyStoreType) {
		super();
		setKeyStoreType(keyStoreType);
	}
	
	/**
	 * Retrieves the type of the storage file.
	 * @return the type of the storage file.
	 */
	protected String getKeyStoreType() {
		return keyStoreType;
	}
	
	/**
	 * Sets the type of the storage file.
	 * @param keyStoreType The type of the storage file.
	 */
	private void setKeyStoreType(String keyStoreType) {
		if(keyStoreType == null) {
			throw new NullPointerException();
		}
		this.keyStoreType = keyStoreType;
	}

	/**
	 * {@inheritDoc}
	 */
	public IKeyStore readKeyStore(InputStream in, char[] keyStorePassword, String alias, char[] aliasPassword) throws IOException, GeneralSecurityException {
		IKeyStore keyStore = null;
		KeyStore ks = KeyStore.getInstance(getKeyStoreType());
		ks.load(in, keyStorePassword);
		String userAlias;
		if(alias == null) {
			// Without an alias, the first alias the store enumerates is taken, and which one that
			// is depends on the provider's ordering.
			Enumeration aliases = ks.aliases();
			if(!aliases.hasMoreElements()) {
				String message = Resources.getErrorResource().getString("hashpack-err-009");
				throw new KeyStoreException(message);
			}
			userAlias = (String) aliases.nextElement();
		} else {
			userAlias = alias;
		}
		char[] userPassword;
		// A null alias password falls back to the store password, which suits stores that use one
		// password for both.
		if(aliasPassword == null) {
			userPassword = keyStorePassword;
		} else {
			userPassword = aliasPassword;
		}
		// A wrong password makes getKey throw rather than return null. A null result or a
		// non-private key, such as a secret key or a certificate-only entry, leads to the
		// hashpack-err-010 exception naming the alias.
		Key key = ks.getKey(userAlias, userPassword);
		if(key != null && key instanceof PrivateKey) {
			Certificate certificate = ks.getCertificate(userAlias);
			if(certificate == null) {
				String message = Resources.getErrorResource().getString("hashpack-err-011");
				throw new CertificateException(message);
			}
			KeyStoreImpl keyStoreImpl = new KeyStoreImpl();
			keyStoreImpl.setPrivateKey((PrivateKey) key);
			keyStoreImpl.setCertificate(certificate);
			keyStore = keyStoreImpl;
		} else {
			String pattern = Resources.getErrorResource().getString("hashpack-err-010");
			String message = MessageFormat.format(pattern, userAlias);
			throw new KeyStoreException(message);
		}
		return keyStore;
	}

}
