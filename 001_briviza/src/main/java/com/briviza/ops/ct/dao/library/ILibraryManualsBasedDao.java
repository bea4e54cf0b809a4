package com.briviza.ops.ct.dao.library;

import com.briviza.ops.ct.dao.IStreamSourceLocationStrategy;
import com.briviza.ops.ct.domain.library.ILibraryManual;

/**
 * DAO for library manual access based on a stream source.
 */
public interface ILibraryManualsBasedDao {

	/**
	 * Returns the manual according to the message reference.
	 * 
	 * @param messageReference
	 *            The message reference.
	 */
	ILibraryManual getLibraryManual(String messageReference);

	/**
	 * Returns the stream source location strategy considered by the DAO to
	 * access a library data source.
	 * 
	 * @return The stream source location strategy .
	 */
	IStreamSourceLocationStrategy getStreamSourceLocationStrategy();

}
