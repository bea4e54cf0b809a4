package com.briviza.ops.hashpack.api;

import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.keystore.IKeyStore;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.cert.CertificateException;

/**
 * Hashes files into a hash codes file (".lst").
 */
public interface IHash extends IHashPack {

	/**
	 * @param baseDirectory the directory the file names are relative to.
	 * @param files files under the base directory.
	 * @return their hash codes with an unsigned check code.
	 */
	IHashCodes computeHashCodes(File baseDirectory, File[] files) throws IOException;

	/**
	 * Same, with the check code signed by the key of the keystore, whose certificate is kept.
	 */
	IHashCodes computeHashCodes(File baseDirectory, File[] files, IKeyStore keyStore) throws IOException, InvalidKeyException, CertificateException;

	/**
	 * Writes "&lt;directory&gt;/&lt;name&gt;.lst".
	 */
	void saveHashCodes(IHashCodes hashCodes, File directory, String name) throws IOException;
}
