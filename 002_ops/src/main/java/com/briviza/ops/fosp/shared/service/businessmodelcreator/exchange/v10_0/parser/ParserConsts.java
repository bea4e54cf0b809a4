/*
 * Shared string constants for the V10.0 exchange parsers: XML punctuation, a date pattern, and tag
 * and attribute names for revisions, highlights, revision marks and ECAM data. Parsers join tag
 * names with XML_TAG_SLASH to build tracker paths such as description/descbody/table/tgroup.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser;

/**
 * Used by all parsers for communs characters.
 */
public interface ParserConsts
{
	String XML_TAG_LT = "<";
	String XML_TAG_GT = ">";
	String XML_TAG_SP = " ";
	String XML_TAG_QUOTE = "\"";
	String XML_TAG_EQ = "=";
	String XML_TAG_SLASH = "/";
	
	/**
	 * Read as a SimpleDateFormat pattern, the quoted T and Z are literal text rather than date
	 * fields.
	 */
	String XML_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.S'Z'";
	
	String ALL_TAG = "all";
	
	/* attributes range separator */
	String XML_RANGE_SEP = " ";
	
	/**
	 * Reused by ProductParserConsts for the product, PSL, group, invariant, solution and LOM item
	 * title elements.
	 */
	String TITLE_TAG = "title";
	
	String OPERATOR = "operator";
	
	String HREF_ATT = "href";
	
	//				REVISIONS
	String REVISIONS_TAG = "revisions";
	String MDATA_REVISIONS_TAG = "mdata-revisions";
	String CONTENT_REVISIONS_TAG = "content-revisions";
	String EFFECT_REVISIONS_TAG = "effect-revisions";
	
	String HIGHLIGHTS_TAG = "highlights";
	String HIGHLIGHT_TAG = "highlight";
	String HIGHLIGHT_DATE_ATT = "date";
	String HIGHLIGHT_ORIGIN_ATT = "origin";
	String HIGHLIGHT_TYPE_ATT = "type";
	String HIGHLIGHT_ID_ATT = "hl-id";
	String HIGHLIGHT_UNREFERENCED_ATT = "unreferenced";
	String AUTHORING_TAG = "authoring";
	String HL_PARAHL_TAG="parahl";
	String HL_ELEMID_TAG = "elemid";
	String AUTOMATIC_TAG = "automatic";
	
	String AUTOMATIC_HL_DEL_TAG = "hl-del";
	String AUTOMATIC_HL_EFFECT_TAG = "hl-effect";
	String AUTOMATIC_HL_MOVE_TAG = "hl-move";
	String AUTOMATIC_HL_MINOR_TAG = "hl-minor";
	String AUTOMATIC_HL_RENAME_TAG = "hl-rename";
	
	String HL_REVDATE_TAG = "revdate";
	String HL_ATTRIBUTE_TAG = "attribute";
	String HL_CONTENT_ELEM_TAG = "content-elem";
	/**
	 * Same value as TITLE_TAG.
	 */
	String HL_TITLE_TAG = "title";
	String HL_IDFROM_TAG = "idfrom";
	String HL_IDTO_TAG = "idto";
	String HL_MSNDEL_TAG = "msndel";
	String HL_MSNADD_TAG = "msnadd";
	String HL_ADDDEL_TAG = "add-del";
	
	String HL_MSN_TAG = "msn";
	String HL_ALLVALUE_TAG = "theallvalue";
	
	String HL_UNLIST_TAG = "unlist";
	String HL_ITEM_TAG = "item";
	
	String REV_MARKS_TAG = "rev-marks";
	String REV_TAG = "rev";
	String REV_CHG_ATT = "chg";
	String REV_ANCHOR_ATT = "anchor";
	String REV_PATH_ATT = "path";
	
	String REV_HL_REF_TAG = "hl-ref";
	String REV_HL_REF_REF_ATT = "ref";
	
	//ECAM
	String ECAM_DATA_TAG = "ecam-data";
	String ECAM_DATA_IMPORTANCE_ATT = "ecamimportance";
	/**
	 * Same name as HIGHLIGHT_TYPE_ATT; which one applies depends on the element a tracker is
	 * registered for.
	 */
	String ECAM_DATA_TYPE_ATT = "type";
	
	/**
	 * Same name as HIGHLIGHT_ORIGIN_ATT; the enclosing element tells them apart.
	 */
	String REV_ORIGIN_ATT = "origin";
	String HL_CODE_ELEMID_ATT = "code";
	String HL_OLDTITLE_ELEMID_ATT= "oldtitle";
	String HL_OLDCODE_ELEMID_ATT = "oldcode";
}
