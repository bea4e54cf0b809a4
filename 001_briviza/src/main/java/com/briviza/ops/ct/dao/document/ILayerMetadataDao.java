package com.briviza.ops.ct.dao.document;

import java.util.List;

/**
 * DAO interface used to read layers (layer metadata).
 */
public interface ILayerMetadataDao
{

	/**
	 * The implementation reads metadataFile as the file path and basePath as a base path.
	 */
	public List getLayerMetadata(String metadataFile, String basePath);

}
