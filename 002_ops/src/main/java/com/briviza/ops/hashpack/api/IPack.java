package com.briviza.ops.hashpack.api;

import com.briviza.ops.hashpack.keystore.IKeyStore;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.cert.CertificateException;

/**
 * Packs files into "&lt;name&gt;.lst", "&lt;name&gt;.dat" and "&lt;name&gt;-unpacker.jar", or
 * into one "&lt;name&gt;-sfx.jar".
 */
public interface IPack extends IHashPack {

	void pack(File baseDirectory, File[] files, File outDirectory, String name, boolean sfx, boolean force) throws IOException;

	/**
	 * Same, with the check code signed by the key of the keystore.
	 */
	void pack(File baseDirectory, File[] files, File outDirectory, String name, boolean sfx, boolean force, IKeyStore keyStore) throws IOException, InvalidKeyException, CertificateException;
}
