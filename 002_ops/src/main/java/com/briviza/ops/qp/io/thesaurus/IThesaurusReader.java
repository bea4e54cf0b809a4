package com.briviza.ops.qp.io.thesaurus;

import com.briviza.ops.qp.domain.thesaurus.IThesaurus;

import java.io.IOException;
import java.io.InputStream;

/**
 * <P>
 * Title :IThesaurusReader.java
 * </p>
 * 
 */
public interface IThesaurusReader{
	/**
     * Method that reads the Thesurus and loads it into a IThesaurus.
     * 
     * @param in a stream of the Thesaurus.
     * @param path path of the directory where the thesaurus is stored.
     * @return a IThesaurus which contains all the reded entries of the Thesaurus.
	 * @throws IOException if the Thesurus cannot be loaded.
     */
    IThesaurus read(InputStream in, String path) throws IOException;

}
