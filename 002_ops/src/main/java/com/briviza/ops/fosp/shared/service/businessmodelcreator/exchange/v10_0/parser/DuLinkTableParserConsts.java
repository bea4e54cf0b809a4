/*
 * Names the elements and attributes of the V10.0 DU link table read by DuLinkTableParser, which
 * joins them with the inherited XML_TAG_SLASH into tracker paths.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser;

/**
 * Constants used for parsing a file regarding the 
 * V10.0 ECXHANGE SCHEMA.
 */
public interface DuLinkTableParserConsts extends ParserConsts 
{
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
	
	String OPSPROC_REF_DISPCOND_ID_ATT = "dispcond-id";
	String OPSPROC_REF_DISPCOND_LABEL_ATT = "dispcond-label";
	String OPSPROC_REF_MILOPSCOND_LABEL_ATT = "milopscond-label";
	String OPSPROC_REF_IMPACTEDMILOPS_LABEL_ATT = "impactedmilops-label";
	
	/**
	 * Same value as SOURCE_FUNC_CODE_ATT, but read on dispatchitemref rather than on source.
	 */
	String DISITEM_REF_FUNC_CODE_ATT = "func-code"; 
}
