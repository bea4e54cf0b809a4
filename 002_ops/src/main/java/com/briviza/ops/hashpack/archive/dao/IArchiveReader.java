/*
 * Declares listing entry names, reading one entry by name as a stream, and closing the archive.
 */
package com.briviza.ops.hashpack.archive.dao;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reads the entries of an archive.
 */
public interface IArchiveReader {

	List<String> getEntryNameList() throws IOException;

	InputStream readEntry(String entryName) throws IOException;

	void close() throws IOException;
}
