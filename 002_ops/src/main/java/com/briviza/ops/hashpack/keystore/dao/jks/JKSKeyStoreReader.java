package com.briviza.ops.hashpack.keystore.dao.jks;

import com.briviza.ops.hashpack.keystore.dao.AbstractKeyStoreReader;

/**
 * Reads a Java keystore (JKS) file.
 */
public class JKSKeyStoreReader extends AbstractKeyStoreReader {

	public JKSKeyStoreReader() {
		super("JKS");
	}
}
