/*
 * Defines the XML vocabulary shared by the layer metadata parsers: the tag and attribute names
 * that subclasses look up on DOM elements. Most entry kinds come as a pair of names, a plural
 * container tag and the singular tag of the entries inside it. Attribute names such as id,
 * reference, orientation and graphicId are reused by several entry kinds.
 */
package com.briviza.ops.ct.io.document.layermetadata.v2_0;

import com.briviza.ops.ct.shared.io.AbstractParser;

public abstract class AbstractLayerMetadataParser extends AbstractParser {

	/**
	 * Public, unlike the protected names below, so it can be read from outside the parser
	 * hierarchy.
	 */
	public final static String VERSION = "1.0";
	
	/* Tag names, attributes names and element ids */
	protected static final String LAYER_METADATA_TAG_NAME = "layerMetadata";
	protected static final String VERSION_ATTRIBUTE_NAME = "version";
	protected static final String REFERENCE_ATTRIBUTE_NAME = "reference";
	protected static final String ID_ATTRIBUTE_NAME = "id";
	
	protected static final String EXTERNAL_APPS_TAG_NAME = "externalApps";
	protected static final String EXTERNAL_APP_TAG_NAME = "externalApp";
	
	protected static final String PERFOS_TAG_NAME = "perfos";
	protected static final String PERFO_TAG_NAME = "perfo";
	
	protected static final String UNANCHORED_DOCUMENTS_TAG_NAME = "unanchoredDocuments";
	protected static final String UNANCHORED_DOCUMENT_TAG_NAME = "unanchoredDocument";
	
	protected static final String WHATIFS_TAG_NAME = "whatifs";
	protected static final String WHATIF_TAG_NAME = "whatif";
	
	protected static final String PARAGRAPHS_TAG_NAME = "paragraphs";
	protected static final String PARAGRAPH_TAG_NAME = "paragraph";
	
	protected static final String SUBTOPICS_TAG_NAME = "subtopics";
	protected static final String SUBTOPIC_TAG_NAME = "subtopic";
	protected static final String TITLE_ATTRIBUTE_NAME = "title";
	
	protected static final String EMBEDDED_MEDIAS_TAG_NAME = "embeddedMedias";
	protected static final String EMBEDDED_MEDIA_TAG_NAME = "embeddedMedia";
	/**
	 * Besides embedded media, the reader takes the type of search references and of perfos from
	 * this attribute.
	 */
	protected static final String NAME_ATTRIBUTE_NAME = "name";
	/**
	 * The reader uses this only as a fallback for an external app's name when the name attribute
	 * is empty.
	 */
	protected static final String TYPE_ATTRIBUTE_NAME = "type";
	
	protected static final String QUERY_ATTRIBUTE_NAME = "query";
	protected static final String PARAMETER_ATTRIBUTE_NAME = "parameter";
	protected static final String ORIENTATION_ATTRIBUTE_NAME = "orientation";
	protected static final String GRAPHIC_ID_ATTRIBUTE_NAME = "graphicId";
	
	protected static final String CONTEXT_ATTRIBUTE_NAME = "context";
	protected static final String TARGET_ATTRIBUTE_NAME = "target";
	protected static final String INVARIANT_ATTRIBUTE_NAME = "invariant";
	protected static final String INTERNAL_REFERENCE_TAG_NAME = "internalReference";
	
	protected static final String EXTERNAL_REFERENCE_TAG_NAME = "externalReference";	
	protected static final String SEARCH_REFERENCE_TAG_NAME = "searchReference";	

	/**
	 * The reader uses this as the name of the attribute that holds a layer metadata element's
	 * identifier. Nested entries read their identifiers from ID_ATTRIBUTE_NAME instead.
	 */
	protected static final String ID = "layer";
	
}
