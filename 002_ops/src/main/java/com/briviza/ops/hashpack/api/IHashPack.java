package com.briviza.ops.hashpack.api;

import com.briviza.ops.hashpack.keystore.IKeyStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Shared by the hash and pack APIs.
 */
public interface IHashPack extends IShared {

	/**
	 * @param directory the base directory.
	 * @param includeFilters patterns relative to the directory ("*" within one level, "**" anything,
	 *            "/**&#47;" any directories); no file is selected without one.
	 * @param excludeFilters patterns of files left out, or null.
	 * @return the selected files.
	 */
	File[] getFiles(File directory, String[] includeFilters, String[] excludeFilters) throws FileNotFoundException, SecurityException;

	/**
	 * @param keyStoreFile the keystore file.
	 * @param type "jks" or "pkcs#12".
	 * @param keyStorePassword the keystore password.
	 * @param alias the key entry, or null for the first one.
	 * @param aliasPassword the key password, or null when it is the keystore password.
	 * @return the signing key and its certificate.
	 */
	IKeyStore loadKeyStore(File keyStoreFile, String type, char[] keyStorePassword, String alias, char[] aliasPassword) throws IOException;
}
