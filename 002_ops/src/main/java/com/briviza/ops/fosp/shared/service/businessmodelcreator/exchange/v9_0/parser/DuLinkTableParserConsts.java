package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser;

/**
 * Tag and attribute names read from a dulinktable document, extending the shared parser constants
 * so that XML_TAG_SLASH can be used to build tracker paths.
 */
public interface DuLinkTableParserConsts extends ParserConsts {

	String DULINKTABLE_TAG = "dulinktable";
	String SOURCE_TAG = "source";
	String SOURCE_SOLUTION_CODE_ATT = "solution-code";
	String SOURCE_FUNC_CODE_ATT = "func-code";
	String DUREF_TAG = "duref";
	String DUREF_PRODUCT_ATT = "product";
	String DUREF_TARGETINV_ATT = "targetinvid";
	String DUREF_INVTITLE_ATT = "invtitle";
	String DUREF_FOUND_ATT = "found";
	String DUREF_PSPATH_ATT = "ps-path";
	String OPSPROREF_TAG = "opsprocref";
	String DISPATCHITEMREF_TAG = "dispatchitemref";
	String MILOPSITEMREF_TAG = "milopsitemref";

	/**
	 * These are read from an opsprocref element.
	 */
	String OPSPROC_REF_DISPCOND_ID_ATT = "dispcond-id";
	String OPSPROC_REF_DISPCOND_LABEL_ATT = "dispcond-label";
	String OPSPROC_REF_MILOPSCOND_LABEL_ATT = "milopscond-label";
	String OPSPROC_REF_IMPACTEDMILOPS_LABEL_ATT = "impactedmilops-label";

	/**
	 * Has the same value as SOURCE_FUNC_CODE_ATT but is read on dispatchitemref elements.
	 */
	String DISITEM_REF_FUNC_CODE_ATT = "func-code";

}
