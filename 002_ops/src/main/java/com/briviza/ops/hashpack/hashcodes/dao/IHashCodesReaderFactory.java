package com.briviza.ops.hashpack.hashcodes.dao;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gives the hash codes reader of a file version.
 */
public interface IHashCodesReaderFactory {

	IHashCodesReader getHashCodesReader(float version) throws InstantiationException;

	/**
	 * @param in a hash codes file, whose root "version" attribute selects the reader.
	 */
	IHashCodesReader getHashCodesReader(InputStream in) throws IOException, InstantiationException;
}
