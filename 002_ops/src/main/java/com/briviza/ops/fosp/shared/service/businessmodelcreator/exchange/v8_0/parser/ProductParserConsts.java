package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser;

/**
 * Tag and attribute names for the product description: product header, psl, group, du-inv, du-sol,
 * product metadata, list of modifications, aircraft effectivity and triggered invariants.
 */
public interface ProductParserConsts extends ParserConsts {
	String	PRODUCT_TAG				= "product";			// product tag
	String	PRODUCT_MANUAL_ATT		= "manual";				// product manual attribute
	String	PRODUCT_CODE_ATT		= "code";				// product code attribute
	String	PRODUCT_REV_DATE_ATT	= "revdate";			// product revdate attribute
	String	PRODUCT_DOC_ID_ATT		= "doc-id";				// product doc-id attribute
	String	PRODUCT_DOC_TYPE_ATT	= "doc-type";			// product doc-type attribute
	String	PRODUCT_ISSUE_ATT		= "issue";				// product issue attribute
	String	PRODUCT_AC_SET_TYPE_ATT	= "ac-set-type";		// product ac-set-type attribute
	String	PRODUCT_AC_SET_VALUE_ATT= "ac-set-value";		// product ac-set-value attribute
	String	PRODUCT_AC_SET_DESIGNATION_ATT= "ac-set-designation";// product ac-set-designation attribute
	String	PRODUCT_AC_PROGRAM_ATT= "ac-program";			// product ac-program attribute
	String	PRODUCT_NORM_ATT		= "norm";				// product norm attribute
	String	PRODUCT_SUPPLIER_CODE_ATT="spl";				// product spl attribute (supplier)
	String	PRODUCT_TYPE_ATT		= "prod-type";			// product type attribute
	String	PRODUCT_CUS_CODE_ATT		= "cus-code";		// customer code attribute
	String	PRODUCT_CUS_NAME_ATT	= "cus-name";			// customer name attribute
	String	PRODUCT_LANG_ATT		= "lang";				// product lang attribute
	String  PRODUCT_TITLE_TAG		= "title";				// product title tag
	String  PRODUCT_MDATA_REF_TAG	= "product-mdata-ref";	// product-mdata-ref tag

	String	PSL_TAG					= "psl";				// psl tag
	/**
	 * psl, group, du-inv and du-sol reuse short attribute names such as "id" and "code". The names
	 * are unique only within their parent tag, so a tracker must be registered on the right path
	 * before it reads them.
	 */
	String	PSL_IDENTIFIER_ATT		= "id";					// psl id attribute
	String	PSL_CODE_ATT			= "pslcode";			// code attribute of PSL entry
	String	PSL_CODE_ISA			= "ISA";
	String	PSL_CODE_ALA			= "ALA";
	String	PSL_CODE_TYPE_ATT		= "pslcodetype";
	String	PSL_CODE_TYPE_STRUCTURAL= "structural";
	String	PSL_CODE_TYPE_FUNCTIONAL= "functional";
	/**
	 * Every *_TITLE_TAG here has the value "title". They are told apart only by the parent tag
	 * they are tracked under.
	 */
	String  PSL_TITLE_TAG			= "title";				// title tag
	String	PSL_REVDATE_CLOSED_ATT	= "revdate-closed";		// revdate closed attribute
	String	PSL_REVDATE_OPEN_ATT	= "revdate-open";		// revdate open attribute

	String	GDU_TAG					= "group";  			// group tag in product
	String	GDU_IDENTIFIER_ATT		= "id";					// group id attribute
	String	GDU_CODE_ATT			= "groupcode";			// groupcode attribute of group tag
	String  GDU_TITLE_TAG			= "title";				// title tag

	String	INV_TAG					= "du-inv";	 		 	// du-inv tag
	String	INV_IDENTIFIER_ATT		= "code";				// code attribute
	/**
	 * This is the same attribute name that dulinktable uses on source and on dispatchitemref.
	 */
	String	INV_FUNC_CODE_ATT		= "func-code";			// func-code attribute
	String	INV_PROC_NBR_ATT		= "proc-nbr";			// proc-nbr attribute
	String  INV_TITLE_TAG			= "title";				// title tag

	String	SOL_TAG					= "du-sol";				// du-sol tag
	String	SOL_IDENTIFIER_ATT		= "code";				// solution code attribute
	String  SOL_TITLE_TAG			= "title";				// title tag
	String	SOL_CONTENT_REF_TAG		= "sol-content-ref";	// sol-content-ref tag
	String	SOL_MDATA_REF_TAG		= "sol-mdata-ref";		// sol-mdata-ref tag

	String	PROD_MDATA_TAG				= "productmdata";	// product mdata tag
	String	PROD_MDATA_MUST_BE_APPROVED_ATT	= "must-be-approved"; // must-be-approved attribute
	String	PROD_MDATA_PREV_REV_DATE_ATT= "prev-revdate";	// previous revdate attribute
	String	PROD_MDATA_MAJOR_EVENT_ATT="major-event";  		// major-event attribute
	String	TRL_COMMENT_TAG         = "trl-comment"; 		// translation comment tag

	String	INCREMENTAL_TAG						= "incremental";
	String	INCREMENTAL_DELETED_FILES_TAG		= "deleted-files";
	String	INCREMENTAL_FILE_TAG				= "file";

	String	LOM_TAG					= "lom";
	String	LOM_ITEM_TAG			= "lom-item";
	String	LOM_ITEM_INCORP_DATE_ATT= "incorporation-date";
	String	LOM_ITEM_CRIT_ID_ATT	= "crit-id";
	String	LOM_ITEM_CRIT_REV_ATT	= "crit-rev";
	String	LOM_ITEM_TITLE_TAG		= "title";

	String	AC_RANGES_TAG			= "aircraft-ranges";
	String	EFFACT_TAG				= "effact";
	String	AC_RANGE_TAG 			= "aircraft-range";
	String	EFFSCH_TAG				= "effsch";
	String	OPEN_EFFACT_TAG			= "open-effact";
	String	AC_OPEN_RANGE_TAG		= "aircraft-open-range";

	String	MOD_TAG					= "mod";
	String	MP_TAG					= "mp";

	String	LINKED_SB_TAG			= "linked-sb";
	String	SB_TAG					= "sb";
	String	MPM_TAG					= "mpm";
	String	AAT_TAG					= "aat";

	/**
	 * "msn" is used both as an attribute name here and as a tag name in ParserConsts.
	 */
	String	MSN_ATT					= "msn";
	String	ACN_ATT					= "acn";

	String	AC_MODEL_ATT			= "aircraft-model";
	String	AC_ITEM_TAG				= "aircraft-item";
	String	FSN_TAG					= "fsn";
	/**
	 * The fsn tag carries an attribute that is also called fsn.
	 */
	String	FSN_FSN_ATT				= "fsn";
	String	FSN_CUS_CODE_ATT		= "cus-code";

	String	TRIG_DU_INVS_TAG		= "triggered-du-invs";
	String	TRIG_DU_INV_TAG			= "triggered-du-inv";
	/**
	 * This has the same attribute name as DUREF_PRODUCT_ATT in dulinktable.
	 */
	String	DU_INV_PRODUCT_ATT		= "product";
	String	DU_INV_CODE_ATT			= "du-inv-code";
	String	DU_INV_TRIGGER_TAG		= "du-inv-trigger";

	String 	ANCHOR_TAG				= "anchor";
	
}
