/*
 * Holds the tag and attribute names and the expected version string for document-unit metadata. A
 * reader built on it requires a duMetadata root with version "1.0" and layerMetadata children
 * whose ids are 1, 2 or 3.
 */
package com.briviza.ops.ct.io.document.dumetadata.v2_0;

import com.briviza.ops.ct.shared.io.AbstractParser;

public abstract class AbstractDUMetadataParser
        extends AbstractParser
{
    public static final String   VERSION                    = "1.0";

    protected static final String DU_METADATA_TAG_NAME      = "duMetadata";
    protected static final String VERSION_ATTRIBUTE_NAME    = "version";
    
    protected static final String DATATYPE_ATTRIBUTE_NAME   = "datatype";
    
    protected static final String LAYER_METADATA_TAG_NAME   = "layerMetadata";
    protected static final String REFERENCE_ATTRIBUTE_NAME  = "reference";
    protected static final String AVAILABLE_ATTRIBUTE_NAME  = "available";
    protected static final String ID_ATTRIBUTE_NAME         = "id";
    /**
     * The reader compares these ids case-insensitively against each layer's id attribute.
     */
    protected static final String LAYER1_ID                 = "1";
    protected static final String LAYER2_ID                 = "2";
    protected static final String LAYER3_ID                 = "3";
    
    /**
     * The reader uses this as an attribute name and requires it on every layerMetadata element.
     */
    protected static final String OS                        = "NOSROSMOS";
 }
