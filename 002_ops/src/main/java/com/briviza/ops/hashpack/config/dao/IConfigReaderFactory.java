package com.briviza.ops.hashpack.config.dao;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gives the configuration reader of a file version.
 */
public interface IConfigReaderFactory {

	IConfigReader getConfigReader(float version) throws InstantiationException;

	/**
	 * @param in a configuration file, whose root "version" attribute selects the reader.
	 */
	IConfigReader getConfigReader(InputStream in) throws IOException, InstantiationException;
}
