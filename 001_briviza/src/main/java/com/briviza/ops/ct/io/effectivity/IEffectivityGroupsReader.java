package com.briviza.ops.ct.io.effectivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * Interface for external effectivity readers.
 * 
 */
public interface IEffectivityGroupsReader {

	/**
	 * Reads effectivity group from the given input stream.
	 * 
	 * @param inputStream
	 *            the input stream
	 * 
	 * @return the collection of loaded effectivity groups
	 * 
	 * @throws IOException
	 *             in case of any IO failure
	 */
	public abstract Collection read(InputStream inputStream) throws IOException;
	
	/**
	 * Must be called before read, because the session's effectivity flag is stored under this key.
	 */
	public  void setUniquekey(String key);
	
}
