package com.briviza.ops.hashpack.archive.dao;

import java.io.IOException;
import java.io.InputStream;

/**
 * Writes entries into an archive.
 */
public interface IArchiveWriter {

	void writeEntry(String entryName, InputStream in) throws IOException;

	/**
	 * Ends the archive without closing the underlying stream.
	 */
	void finish() throws IOException;

	void close() throws IOException;
}
