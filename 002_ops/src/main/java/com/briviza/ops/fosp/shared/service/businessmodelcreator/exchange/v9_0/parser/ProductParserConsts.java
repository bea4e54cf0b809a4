/*
 * Defines the XML element and attribute names, and a few expected attribute values, that product,
 * PSL, group, INV, SOL, LOM, aircraft and publication parsers match while reading exchange files.
 * Any parser implementing this interface inherits these constants, along with those of
 * ParserConsts, and can use them unqualified. Several strings recur under different constants,
 * such as "title", "code", "id" and "revdate", so the enclosing element, not the string alone,
 * tells which constant applies.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser;

/**
 * This interface gives access to Tag and Atributes needed by Product parsers.
 */
public interface ProductParserConsts extends ParserConsts {

	// PRODUCT People.xml - Document Information
	final String PRODUCT_TAG               = "product";
	/**
	 * Interface fields are implicitly public, static and final, so each of these is a compile-time
	 * constant shared by every implementing parser.
	 */
	final String PRODUCT_MANUAL_ATT        = "manual";
	final String PRODUCT_CODE_ATT          = "code";
	final String PRODUCT_REV_DATE_ATT      = "revdate";
	final String PRODUCT_DOC_ID_ATT        = "doc-id";
	final String PRODUCT_DOC_TYPE_ATT      = "doc-type";
	final String PRODUCT_ISSUE_ATT         = "issue";
	final String PRODUCT_AC_SET_TYPE_ATT   = "ac-set-type";
	final String PRODUCT_AC_SET_VALUE_ATT  = "ac-set-value";
	final String PRODUCT_AC_SET_DESIGNATION_ATT  = "ac-set-designation";
	final String PRODUCT_AC_PROGRAM_ATT  = "ac-program";
	final String PRODUCT_NORM_ATT          = "norm";
	/**
	 * The constant's name and its string differ; only the string "spl" matters when an attribute
	 * is looked up.
	 */
	final String PRODUCT_SUPPLIER_CODE_ATT = "spl";
	final String PRODUCT_TYPE_ATT     = "prod-type";
	final String PRODUCT_CUS_CODE_ATT = "cus-code";
	final String PRODUCT_CUS_NAME_ATT = "cus-name";
	final String PRODUCT_LANG_ATT     = "lang";

	// Application Specific
	final String PRODUCT_TITLE_TAG = "title";
	final String PRODUCT_MDATA_REF_TAG   = "product-mdata-ref";

	// PSL.xml - PSL Information
	final String PSL_TAG                   = "psl";
	final String PSL_IDENTIFIER_ATT        = "id";
	final String PSL_CODE_ATT              = "pslcode";
	/**
	 * ISA and ALA are values that the pslcode attribute may carry, not attribute names.
	 */
	final String PSL_CODE_ISA              = "ISA";
	final String PSL_CODE_ALA              = "ALA";

	final String PSL_CODE_TYPE_ATT         = "pslcodetype";
	/**
	 * These two are values of the pslcodetype attribute, not names.
	 */
	final String PSL_CODE_TYPE_STRUCTURAL  = "structural";
	final String PSL_CODE_TYPE_FUNCTIONAL  = "functional";

	
	/**
	 * "title" is also used by the product, group, INV, SOL and LOM item title constants, so it
	 * only means a PSL title when read inside a psl element.
	 */
	final String PSL_TITLE_TAG             = "title";
	final String PSL_REVDATE_CLOSED_ATT    = "revdate-closed";
	final String PSL_REVDATE_OPEN_ATT      = "revdate-open";

	// GROUPS.xml - GROUPs Information
	final String GDU_TAG             = "group";
	final String GDU_IDENTIFIER_ATT  = "id";
	final String GDU_CODE_ATT        = "groupcode";
	final String GDU_TITLE_TAG       = "title";

	// INVS.xml - Description File
	final String INV_TAG                 = "du-inv";
	/**
	 * Same string as PRODUCT_CODE_ATT and SOL_IDENTIFIER_ATT; which identifier it reads depends on
	 * the element being parsed.
	 */
	final String INV_IDENTIFIER_ATT      = "code";
	final String INV_FUNC_CODE_ATT       = "func-code";
	final String INV_PROC_NBR_ATT        = "proc-nbr";
	final String INV_TITLE_TAG           = "title";

	// SOL Information
	final String SOL_TAG          = "du-sol";
	final String SOL_IDENTIFIER_ATT = "code";
	final String SOL_TITLE_TAG    = "title";
	final String SOL_CONTENT_REF_TAG = "sol-content-ref";
	final String SOL_MDATA_REF_TAG   = "sol-mdata-ref";

	// product_mdata
	final String PROD_MDATA_TAG = "productmdata";
	final String PROD_MDATA_MUST_BE_APPROVED_ATT = "must-be-approved";
	final String PROD_MDATA_PREV_REV_DATE_ATT = "prev-revdate";

	final String TRL_COMMENT_TAG = "trl-comment";
	
	// Incremental File information
	final String INCREMENTAL_TAG = "incremental";
	final String INCREMENTAL_DELETED_FILES_TAG = "deleted-files";
	final String INCREMENTAL_FILE_TAG = "file";
	
	// LOM information
	final String LOM_TAG = "lom";
	final String LOM_ITEM_TAG = "lom-item";

	final String LOM_ITEM_INCORP_DATE_ATT = "incorporation-date";
	final String LOM_ITEM_CRIT_ID_ATT = "crit-id";
	final String LOM_ITEM_CRIT_REV_ATT = "crit-rev";
	final String LOM_ITEM_TITLE_TAG = "title";
	
	// Aircraft Information
	final String AC_RANGES_TAG = "aircraft-ranges";
	final String EFFACT_TAG = "effact";
	final String AC_RANGE_TAG = "aircraft-range";
	final String EFFSCH_TAG = "effsch";
	
	/**
	 * The open variants are separate element names from effact and aircraft-range, so parsers must
	 * track both pairs.
	 */
	final String OPEN_EFFACT_TAG = "open-effact";
	final String AC_OPEN_RANGE_TAG = "aircraft-open-range";
	
	final String MOD_TAG = "mod";
	final String MP_TAG = "mp";
	final String LINKED_SB_TAG = "linked-sb";
	final String SB_TAG = "sb";
	final String MPM_TAG = "mpm";
	final String AAT_TAG = "aat";
	
	// PRODUCT ALL.xml - Information

	final String MSN_ATT       = "msn";
	final String ACN_ATT       = "acn";
	final String AC_MODEL_ATT  = "aircraft-model";
	final String AC_ITEM_TAG   = "aircraft-item";

	// PRODUCT ALL.xml - FSN
	final String FSN_TAG         = "fsn";
	/**
	 * Element name and attribute name share the string "fsn"; one is passed to tag tracking and
	 * the other to attribute lookup.
	 */
	final String FSN_FSN_ATT     = "fsn";
	/**
	 * Same string as PRODUCT_CUS_CODE_ATT.
	 */
	final String FSN_CUS_CODE_ATT  = "cus-code";

	// PRODUCT ALL.xml - TRIGGERED DU INVs
	final String TRIG_DU_INVS_TAG = "triggered-du-invs";

	// E&T Documents 
	final String TRIG_DU_INV_TAG  = "triggered-du-inv";
	/**
	 * Same string as PRODUCT_TAG, but used here as an attribute name.
	 */
	final String DU_INV_PRODUCT_ATT = "product";
	final String DU_INV_CODE_ATT = "du-inv-code";
	
	final String DU_INV_TRIGGER_TAG = "du-inv-trigger";
	final String ANCHOR_TAG = "anchor";
	final String PROD_MDATA_MAJOR_EVENT_ATT = "major-event";

	final String PUBLICATION_DATA_TAG = "publication-data";
	final String PUBLICATION_INFO_TAG = "publication-info";
	final String SECTNAME_ATT = "sectname";
	final String PATH_ATT = "path";
	/**
	 * Same string as PRODUCT_REV_DATE_ATT.
	 */
	final String REVDATE_ATT = "revdate";
	
	final String LINKED_MOD_TAG = "linked-mod";	
}
