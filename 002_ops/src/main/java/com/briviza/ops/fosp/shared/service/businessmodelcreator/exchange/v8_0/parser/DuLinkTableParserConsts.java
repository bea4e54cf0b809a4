/*
 * Tag and attribute names for the DU link table: a dulinktable root holding source elements, each
 * holding duref elements. The opsprocref, dispatchitemref or milopsitemref child of a duref
 * decides its reference type.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser;

public interface DuLinkTableParserConsts extends ParserConsts {
	String DULINKTABLE_TAG				= "dulinktable";

	// Source tag
	String SOURCE_TAG					= "source";
	String SOURCE_SOLUTION_CODE_ATT		= "solution-code";
	/**
	 * The same "func-code" name is also used on dispatchitemref; which one is read depends on the
	 * tracker handling the tag.
	 */
	String SOURCE_FUNC_CODE_ATT			= "func-code";

	// DuRef tag
	String DUREF_TAG					= "duref";
	String DUREF_PRODUCT_ATT			= "product";
	String DUREF_TARGETINV_ATT			= "targetinvid";
	String DUREF_INVTITLE_ATT			= "invtitle";
	String DUREF_FOUND_ATT				= "found";
	String DUREF_PSPATH_ATT				= "ps-path";

	String OPSPROREF_TAG				= "opsprocref";
	String DISPATCHITEMREF_TAG			= "dispatchitemref";
	String MILOPSITEMREF_TAG			= "milopsitemref";

	// Opsprocref attributes
	String OPSPROC_REF_DISPCOND_ID_ATT			= "dispcond-id"		;
	String OPSPROC_REF_DISPCOND_LABEL_ATT		= "dispcond-label"	;
	String OPSPROC_REF_MILOPSCOND_LABEL_ATT		= "milopscond-label";
	String OPSPROC_REF_IMPACTEDMILOPS_LABEL_ATT	= "impactedmilops-label";

	// Dispatchitemref attributes
	String DISITEM_REF_FUNC_CODE_ATT = "func-code";
	

}
