package com.briviza.ops.ct.dao.document;

import java.util.List;

/**
 * DAO interface used to read layers (layer metadata).
 */
public interface ILayerMetadataDao
{

	/**
	 * The implementation reads directoryInJar as the file path and metadataFile as a base path.
	 */
	public List getLayerMetadata(String directoryInJar, String metadataFile);

}
