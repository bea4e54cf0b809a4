package com.briviza.ops.ct.dao.document;

import com.briviza.ops.ct.domain.document.IDocumentUnitMetadata;

/**
 * DAO interface used to read document unit metadata.
 */
public interface IDocumentUnitMetadataDao
{

	/**
	 * The implementation combines both arguments into a single classpath resource path.
	 */
	public IDocumentUnitMetadata getDocumentUnitMetadata(String metadataFile, String basePath);

}
