/*
 * Holds the version string and the tag, attribute and layer-id names of the 1.0 duMetadata format,
 * so readers of that format extending this class share one set of constants.
 */
package com.briviza.ops.ct.io.document.dumetadata.v1_0;

import com.briviza.ops.ct.shared.io.AbstractParser;

public abstract class AbstractDUMetadataParser extends AbstractParser{
	
	// Version 1_0 definition
	public static final String VERSION = "1.0";
	
	// Format constants
	protected static final String DU_METADATA_TAG_NAME = "duMetadata";
	protected static final String VERSION_ATTRIBUTE_NAME = "version";
	protected static final String DATATYPE_ATTRIBUTE_NAME = "datatype";
	protected static final String LAYER_METADATA_TAG_NAME = "layerMetadata";
	protected static final String REFERENCE_ATTRIBUTE_NAME = "reference";
	protected static final String AVAILABLE_ATTRIBUTE_NAME = "available";
	protected static final String ID_ATTRIBUTE_NAME = "id";
	/**
	 * A layerMetadata id must equal one of these three values, compared ignoring case, or the
	 * reader rejects it.
	 */
	protected static final String LAYER1_ID = "1";
	protected static final String LAYER2_ID = "2";
	protected static final String LAYER3_ID = "3";
	

}
