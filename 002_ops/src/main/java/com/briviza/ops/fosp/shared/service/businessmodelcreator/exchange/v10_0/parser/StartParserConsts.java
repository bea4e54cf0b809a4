/*
 * Names the elements and attributes of the start document that StartParser reads, and the fixed
 * values its nature and type attributes can take.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser;

public interface StartParserConsts extends ParserConsts {
	public static final String START_TAG = "start";

	public static final String STARTER_TAG = "starter";

	public static final String COMPONENTS_PATH_TAG = "components-path";

	public static final String COMPONENT_PATH_TAG = "component-path";

	public static final String NATURE_ATT = "nature";

	/**
	 * Values of the nature attribute; StartParser copies that attribute as read without comparing
	 * it to these.
	 */
	public static final String COMPONENT_NATURE_FILE = "file";
	public static final String COMPONENT_NATURE_FOLDER = "folder";

	public static final String TYPE_ATT = "type";

	/**
	 * StartParser stores product, du-content, product-metadata, model and du-link in single slots;
	 * the other values here are added as component entries.
	 */
	public static final String COMPONENT_TYPE_PRODUCT = "product";
	public static final String COMPONENT_TYPE_DUCONTENT = "du-content";
	public static final String COMPONENT_TYPE_DUMDATA = "du-metadata";
	public static final String COMPONENT_TYPE_PRODUCTMDATA = "product-metadata";
	public static final String COMPONENT_TYPE_ILLUSTRATION = "illustration";
	public static final String COMPONENT_TYPE_EXTOBJECT = "extobject";
	public static final String COMPONENT_TYPE_MODEL = "model";
	public static final String COMPONENT_TYPE_SIGNATURE = "signature";
	public static final String COMPONENT_TYPE_CONF_DATA = "conf-data";
	public static final String COMPONENT_TYPE_ASSOC_FILES = "assoc-files";
	public static final String COMPONENT_TYPE_DU_LINK = "du-link";
}
