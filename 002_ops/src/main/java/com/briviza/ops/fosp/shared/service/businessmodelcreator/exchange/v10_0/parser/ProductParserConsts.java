/*
 * Element and attribute names for the V10.0 product description. They cover the product and its
 * metadata, PSL, group, DU invariant and DU solution entries, incremental deletions, LOM items,
 * aircraft ranges, FSN, triggered invariants and publication data. Every title constant reuses
 * TITLE_TAG from ParserConsts, so a parser tells these titles apart only by the path it tracks.
 * Several attribute constants share one string value, for example "code" and "cus-code", so the
 * same name means different things on different elements.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser;

/**
 * Constants used for parsing a file regarding the 
 * V10.0 ECXHANGE SCHEMA.
 */
public interface ProductParserConsts extends ParserConsts
{		
	String PRODUCT_TAG = "product";
	String PRODUCT_MANUAL_ATT = "manual";
	/**
	 * The invariant and solution identifiers below use this same "code" value.
	 */
	String PRODUCT_CODE_ATT = "code";
	String PRODUCT_REV_DATE_ATT = "revdate";
	String PRODUCT_DOC_ID_ATT = "doc-id";
	String PRODUCT_DOC_TYPE_ATT = "doc-type";
	String PRODUCT_ISSUE_ATT = "issue";
	String PRODUCT_AC_SET_TYPE_ATT = "ac-set-type";
	String PRODUCT_AC_SET_VALUE_ATT = "ac-set-value";
	String PRODUCT_AC_SET_DESIGNATION_ATT = "ac-set-designation";
	String PRODUCT_AC_PROGRAM_ATT = "ac-program";
	String PRODUCT_NORM_ATT = "norm";
	String PRODUCT_SUPPLIER_CODE_ATT = "spl";
	String PRODUCT_TYPE_ATT = "prod-type";
	String PRODUCT_CUS_CODE_ATT = "cus-code";
	String PRODUCT_CUS_NAME_ATT = "cus-name";
	String PRODUCT_LANG_ATT = "lang";
	
	String PRODUCT_TITLE_TAG = TITLE_TAG;
	
	String PRODUCT_MDATA_REF_TAG = "product-mdata-ref";
	
	String PSL_TAG = "psl";
	String PSL_IDENTIFIER_ATT = "id";
	String PSL_CODE_ATT = "pslcode";
	/**
	 * ISA and ALA are values of the pslcode attribute, not attribute names.
	 */
	String PSL_CODE_ISA = "ISA";
	String PSL_CODE_ALA = "ALA";
	
	String PSL_CODE_TYPE_ATT = "pslcodetype";
	/**
	 * Values of the pslcodetype attribute.
	 */
	String PSL_CODE_TYPE_STRUCTURAL = "structural";
	String PSL_CODE_TYPE_FUNCTIONAL = "functional";
	
	String PSL_TITLE_TAG = TITLE_TAG;
	String PSL_REVDATE_CLOSED_ATT = "revdate-closed";
	String PSL_REVDATE_OPEN_ATT = "revdate-open";
	
	String GDU_TAG = "group";
	String GDU_IDENTIFIER_ATT = "id";
	String GDU_CODE_ATT = "groupcode";
	
	String GDU_TITLE_TAG = TITLE_TAG;
	
	String INV_TAG = "du-inv";
	String INV_IDENTIFIER_ATT = "code";
	/**
	 * Same func-code name that DuLinkTableParserConsts uses on source and dispatchitemref.
	 */
	String INV_FUNC_CODE_ATT = "func-code";
	String INV_PROC_NBR_ATT = "proc-nbr";
	
	String INV_TITLE_TAG = TITLE_TAG;
	
	String SOL_TAG = "du-sol";
	String SOL_IDENTIFIER_ATT = "code";
	
	String SOL_TITLE_TAG = TITLE_TAG;
	
	String SOL_CONTENT_REF_TAG = "sol-content-ref";
	String SOL_MDATA_REF_TAG = "sol-mdata-ref";
	
	String PROD_MDATA_TAG = "productmdata";
	String PROD_MDATA_MUST_BE_APPROVED_ATT = "must-be-approved";
	String PROD_MDATA_DOC_USAGE_ATT = "doc-usage";
	String PROD_MDATA_PREV_REV_DATE_ATT = "prev-revdate";
	String PROD_MDATA_MAJOR_EVENT_ATT = "major-event";
	
	String TRL_COMMENT_TAG = "trl-comment";
	String INCREMENTAL_TAG = "incremental";
	String INCREMENTAL_DELETED_FILES_TAG = "deleted-files"; 
	String INCREMENTAL_FILE_TAG = "file"; 

	String LOM_TAG = "lom";
	String LOM_ITEM_TAG = "lom-item";
	String LOM_ITEM_INCORP_DATE_ATT = "incorporation-date"; 
	String LOM_ITEM_CRIT_ID_ATT = "crit-id";
	String LOM_ITEM_CRIT_REV_ATT = "crit-rev";
	
	String LOM_ITEM_TITLE_TAG = TITLE_TAG;
	
	String AC_RANGES_TAG = "aircraft-ranges";
	
	String EFFACT_TAG = "effact";
	String AC_RANGE_TAG = "aircraft-range";
	String EFFSCH_TAG = "effsch";

	String OPEN_EFFACT_TAG = "open-effact";
	String AC_OPEN_RANGE_TAG = "aircraft-open-range";

	String MOD_TAG = "mod";
	
	String MP_TAG = "mp";
	
	String LINKED_SB_TAG = "linked-sb";
	String SB_TAG = "sb";

	String MPM_TAG = "mpm";
	String AAT_TAG = "aat";
	
	String MSN_ATT = "msn";
	String ACN_ATT = "acn";
	String AC_MODEL_ATT = "aircraft-model";
	String AC_ITEM_TAG = "aircraft-item";
	
	String FSN_TAG = "fsn";
	String FSN_FSN_ATT = "fsn";
	
	/**
	 * Same value as PRODUCT_CUS_CODE_ATT.
	 */
	String FSN_CUS_CODE_ATT = "cus-code";
	
	String TRIG_DU_INVS_TAG = "triggered-du-invs";
	String TRIG_DU_INV_TAG = "triggered-du-inv";
	/**
	 * Same value as DUREF_PRODUCT_ATT in DuLinkTableParserConsts.
	 */
	String DU_INV_PRODUCT_ATT = "product";
	String DU_INV_CODE_ATT = "du-inv-code";
	String DU_INV_TRIGGER_TAG = "du-inv-trigger";
	
	String ANCHOR_TAG = "anchor";
	
	String PUBLICATION_DATA_TAG = "publication-data";
	String PUBLICATION_INFO_TAG = "publication-info";
	
	String SECTNAME_ATT = "sectname";
	String PATH_ATT = "path";
	/**
	 * Same value as PRODUCT_REV_DATE_ATT.
	 */
	String REVDATE_ATT = "revdate";
	
	String LINKED_MOD_TAG = "linked-mod";
}
