/*
 * Shared XML tag names, attribute names and formatting strings used by the parsers, gathered as
 * interface constants so that a parser can implement the interface and use them unqualified. It
 * covers titles, revision and highlight markup, revision marks and ECAM data, plus characters for
 * assembling tags by hand.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser;

/**
 *  This interface defines some XML constants used by the parsers. <p>
 */
public interface ParserConsts {

	// Title
	String TITLE_TAG	= "title";
	String OPERATOR		= "operator";
	
	/**
	 * just the xml tag stuff
	 */
	String XML_TAG_LT 		= "<";
	String XML_TAG_GT 		= ">";
	String XML_TAG_SP 		= " ";
	String XML_TAG_QUOTE 	= "\"";
	String XML_TAG_EQ 		= "=";
	/**
	 * Also used to join tag names into tracker paths, for example "dulinktable" + "/" + "source".
	 */
	String XML_TAG_SLASH 	= "/";


	/**
	 * A SimpleDateFormat-style pattern in which the quoted T and Z are literal characters, so the
	 * Z is matched as text rather than parsed as a time zone.
	 */
	String XML_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.S'Z'";

	String ALL_TAG = "all";
	/**
	 * A range value is split on a single space.
	 */
	String XML_RANGE_SEP = " ";
	
	/**
	 * <content-revisions>
	 */
	String REVISIONS_TAG = "revisions";
	String MDATA_REVISIONS_TAG = "mdata-revisions";
	String CONTENT_REVISIONS_TAG = "content-revisions";
	String EFFECT_REVISIONS_TAG = "effect-revisions";


	/**
	 * <highlights>
	 */
	String HIGHLIGHTS_TAG = "highlights";
	String HIGHLIGHT_TAG = "highlight";
	String HIGHLIGHT_DATE_ATT = "date";
	String HIGHLIGHT_ORIGIN_ATT = "origin";
	String HIGHLIGHT_TYPE_ATT = "type";
	String HIGHLIGHT_ID_ATT = "hl-id";
	String HIGHLIGHT_UNREFERENCED_ATT = "unreferenced";


	String AUTHORING_TAG = "authoring";
	String HL_PARAHL_TAG = "parahl";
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
	 * Has the same value as TITLE_TAG; the separate name ties it to highlight content.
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


	/**
	 * <rev-marks>
	 */
	String REV_MARKS_TAG = "rev-marks";
	String REV_TAG = "rev";
	String REV_CHG_ATT = "chg";
	String REV_ANCHOR_ATT = "anchor";
	String REV_PATH_ATT = "path";
	String REV_HL_REF_TAG = "hl-ref";
	String REV_HL_REF_REF_ATT = "ref";
	String ECAM_DATA_TAG = "ecam-data";
	String ECAM_DATA_IMPORTANCE_ATT = "ecamimportance";
	/**
	 * Has the same value as HIGHLIGHT_TYPE_ATT; the element being read decides which meaning
	 * applies.
	 */
	String ECAM_DATA_TYPE_ATT = "type";
	/**
	 * Has the same value as HIGHLIGHT_ORIGIN_ATT, but this one is read on rev elements.
	 */
	String REV_ORIGIN_ATT = "origin";

	String HL_CODE_ELEMID_ATT = "code";
	String HL_OLDTITLE_ELEMID_ATT = "oldtitle";
	String HL_OLDCODE_ELEMID_ATT = "oldcode";
	

}
