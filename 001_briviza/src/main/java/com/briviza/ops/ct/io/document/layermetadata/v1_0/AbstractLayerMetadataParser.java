/*
 * Holds the tag and attribute names for version 1.0 layer metadata, shared by parsers that extend
 * it. Most tags come in container and item pairs, such as externalApps with externalApp, perfos
 * with perfo, whatifs with whatif, paragraphs with paragraph, subtopics with subtopic,
 * embeddedMedias with embeddedMedia and unanchoredDocuments with unanchoredDocument. Reference
 * tags for internal, external and search links sit beside them. The remaining attribute names,
 * such as title, name, type, query and target, describe those items. The class defines constants
 * only, so any checking of the structure belongs to its subclasses.
 */
package com.briviza.ops.ct.io.document.layermetadata.v1_0;

import com.briviza.ops.ct.shared.io.AbstractParser;

/**
 * Contient les noms des balises et des attributs des metadonnees de layer
 * 
 */
public abstract class AbstractLayerMetadataParser
        extends AbstractParser
{
    /**
     * This constant is separate from AbstractDUMetadataParser.VERSION even though both hold "1.0".
     * Changing one leaves the version check of the other format unchanged.
     */
    public static final String   VERSION                             = "1.0";
    
    // Balise LayerMetadata
    protected static final String LAYER_METADATA_TAG_NAME            = "layerMetadata";
    /**
     * These three names are grouped under the layerMetadata tag. That tag name is the same string
     * as the child tag in document-unit metadata, so the element is recognised by the same name in
     * both formats.
     */
    protected static final String VERSION_ATTRIBUTE_NAME             = "version";
    /**
     * This constant holds the same string as REFERENCE_ATTRIBUTE_NAME in AbstractDUMetadataParser
     * but is declared independently. Renaming the attribute in one format does not affect the
     * other.
     */
    protected static final String REFERENCE_ATTRIBUTE_NAME           = "reference";
    /**
     * The same independence applies to the id attribute: its value matches the DU metadata
     * constant but is defined separately here.
     */
    protected static final String ID_ATTRIBUTE_NAME                  = "id";
    
    // Balise externalApps
    protected static final String EXTERNAL_APPS_TAG_NAME             = "externalApps";
    
    // Balise externalApp
    protected static final String EXTERNAL_APP_TAG_NAME              = "externalApp";
    
    // Balise perfos
    protected static final String PERFOS_TAG_NAME                    = "perfos";
    
    // balise perfo
    protected static final String PERFO_TAG_NAME                     = "perfo";
    
    // Balise unanchoredDocuments
    protected static final String UNANCHORED_DOCUMENTS_TAG_NAME      = "unanchoredDocuments";
    
    // Balise unanchoredDocument
    protected static final String UNANCHORED_DOCUMENT_TAG_NAME       = "unanchoredDocument";
    
    // Balise whatifs
    protected static final String WHATIFS_TAG_NAME                   = "whatifs";
    
    // Balise whatif
    protected static final String WHATIF_TAG_NAME                    = "whatif";
    
    // Balise paragraphs
    protected static final String PARAGRAPHS_TAG_NAME                = "paragraphs";
    
    // Balise paragraph
    protected static final String PARAGRAPH_TAG_NAME                 = "paragraph";
    
    // Balise subtopics
    protected static final String SUBTOPICS_TAG_NAME                 = "subtopics";
    
    // Balise subtopic
    protected static final String SUBTOPIC_TAG_NAME                  = "subtopic";
    
    // Attribut title
    protected static final String TITLE_ATTRIBUTE_NAME               = "title";
    
    // Balise EmbeddedMedias
    protected static final String EMBEDDED_MEDIAS_TAG_NAME           = "embeddedMedias";
    
    // Balise EmbeddedMedia
    protected static final String EMBEDDED_MEDIA_TAG_NAME            = "embeddedMedia";
    
    // Attribut name
    protected static final String NAME_ATTRIBUTE_NAME                = "name";
    
    // Attribut type
    protected static final String TYPE_ATTRIBUTE_NAME                = "type";
    
    // Attribut query
    protected static final String QUERY_ATTRIBUTE_NAME               = "query";
    
    // Attribut parameter
    protected static final String PARAMETER_ATTRIBUTE_NAME           = "parameter";
    
    // Attribut orientation
    protected static final String ORIENTATION_ATTRIBUTE_NAME         = "orientation";
    
    // Attribut graphicId
    protected static final String GRAPHIC_ID_ATTRIBUTE_NAME          = "graphicId";
    
    // Attribut context
    protected static final String CONTEXT_ATTRIBUTE_NAME             = "context";
    
    // Attribut target
    protected static final String TARGET_ATTRIBUTE_NAME              = "target";
    
    // Attribut invariant
    protected static final String INVARIANT_ATTRIBUTE_NAME           = "invariant";
    
    // Balise internalReference
    protected static final String INTERNAL_REFERENCE_TAG_NAME        = "internalReference";
    
    // Balise externalReference
    protected static final String EXTERNAL_REFERENCE_TAG_NAME        = "externalReference";
    
    // Balise searchReference
    protected static final String SEARCH_REFERENCE_TAG_NAME          = "searchReference";
}
