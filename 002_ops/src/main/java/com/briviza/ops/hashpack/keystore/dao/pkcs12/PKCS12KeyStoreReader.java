/*
 * Selects the "PKCS12" keystore type for the base reader and adds no behaviour of its own.
 */
package com.briviza.ops.hashpack.keystore.dao.pkcs12;

import com.briviza.ops.hashpack.keystore.dao.AbstractKeyStoreReader;

/**
 * Reads a PKCS#12 keystore file.
 */
public class PKCS12KeyStoreReader extends AbstractKeyStoreReader {

	public PKCS12KeyStoreReader() {
		super("PKCS12");
	}
}
