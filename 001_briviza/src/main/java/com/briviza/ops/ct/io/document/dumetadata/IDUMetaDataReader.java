package com.briviza.ops.ct.io.document.dumetadata;

import com.briviza.ops.ct.domain.document.IDocumentUnitMetadata;

import java.io.InputStream;

/**
 * Reads a document unit's layer metadata from a stream; baseManualPath gives the manual's folder.
 */
public interface IDUMetaDataReader {
	/**
	 * Read meta data information from a InputStream
	 * 
	 * @param input is the input stream
	 * @param baseManualPath is the folder path of the manual
	 * @return a valid IDocumentUnitMetadata object
	 * @throws Exception if the stream can't be read
	 */
	public IDocumentUnitMetadata read(InputStream input, String baseManualPath) throws Exception;
}
