/*
 * Holds the element and attribute names, plus one value, that a solution parser matches while
 * reading solution XML. As interface fields, the constants are implicitly public, static and
 * final. A class implementing this interface can use them unqualified, as StartParser does with
 * its own constants interface. Several constants share the same text, such as "code", "type",
 * "revdate", "func-code" or "pack-id". Attribute names are scoped to the element that carries
 * them, so each name stays tied to its own element even when the text matches.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser;

/**
 * Extends ParserConsts, so implementers also get every name declared there; a name declared again
 * here would hide the inherited one for code that refers to it through this interface.
 */
public interface SolutionParserConsts extends ParserConsts {
	/**
	 * Element "dumdata" tag.
	 */
	public static final String DUMDATA_TAG = "dumdata";
	/**
	 * Attribute "code" of "dumdata" tag.
	 */
	public static final String DUMDATA_CODE_ATT = "code";
	/**
	 * Attribute "revdate" of "dumdata" tag.
	 */
	public static final String DUMDATA_REVDATE_ATT = "revdate";
	/**
	 * Attribute "prev-revdate" of "dumdata" tag.
	 */
	public static final String DUMDATA_PREV_REVDATE_ATT = "prev-revdate";
	/**
	 * Attribute "du-revdate" of "dumdata" tag.
	 */
	public static final String DUMDATA_DU_REVDATE_ATT = "du-revdate";
	/**
	 * Attribute "origin" of "dumdata" tag.
	 */
	public static final String DUMDATA_DU_ORIGIN_ATT = "origin";
	/**
	 * Attribute "du-prev-revdate" of "dumdata" tag.
	 */
	public static final String DUMDATA_DU_PREV_REVDATE_ATT = "du-prev-revdate";
	/**
	 * Attribute "revdate" of "ducontent" tag.
	 */
	public static final String DUCONTENT_REVDATE_ATT = "revdate";
	/**
	 * Attribute "prev-revdate" of "ducontent" tag.
	 */
	public static final String DUCONTENT_PREV_REVDATE_ATT = "prev-revdate";
	/**
	 * Attribute "must-be-approved" of "dumdata" tag.
	 */
	public static final String DUMDATA_MUST_BE_APPROVED_ATT = "must-be-approved";
	/**
	 * Attribute "major-event" of "dumdata" tag.
	 */
	public static final String DUMDATA_MAJOR_EVENT_ATT = "major-event";
	/**
	 * Attribute "lang" of "dumdata" tag.
	 */
	public static final String DUMDATA_LANG_ATT = "lang";
	/**
	 * Attribute "restricted" of "dumdata" tag.
	 */
	public static final String DUMDATA_RESTIRTED_ATT = "restricted";
	/**
	 * Attribute "status" of "dumdata" tag.
	 */
	public static final String DUMDATA_STATUS_ATT = "status";
	/**
	 * Attribute "status-date" of "dumdata" tag.
	 */
	public static final String DUMDATA_STATUS_DATE_ATT = "status-date";
	/**
	 * Attribute "tdu" of "dumdata" tag.
	 */
	public static final String DUMDATA_T_DU_ATT = "tdu";

	/**
	 * Attribute "linked-du-ident" of "dumdata" tag.
	 */
	public static final String DUMDATA_LINKED_DU_IDENT_ATT = "linked-du-ident";

	/**
	 * Attribute "linear" of "dumdata" tag.
	 */
	public static final String DUMDATA_LINEAR_ATT = "linear";

	/**
	 * Semantic-property names: the container element, its du-type, semantic-property and
	 * semprop-value children, and the type attribute carried by a semantic property.
	 */
	public static final String SEM_PROPS_TAG = "semantic-properties";

	public static final String SEM_PROPS_DU_TYPE_TAG = "du-type";

	public static final String SEM_PROPS_SEM_PROP_VALUE_TAG = "semprop-value";

	public static final String SEM_PROPS_SEM_PROP_TAG = "semantic-property";

	/**
	 * Same "type" text as EFFECT_TYPE_ATT and StartParserConsts.TYPE_ATT; a reader tells them
	 * apart only by the element whose Attributes it queries, so use the constant named for that
	 * element.
	 */
	public static final String SEM_PROP_TYPE_ATT = "type";

	/**
	 * Effectivity names follow: the effect element with its type and len attributes, aircraft
	 * ranges, and the effact, effsch and open-effact elements.
	 */
	public static final String EFFECT_TAG = "effect";

	public static final String EFFECT_TYPE_ATT = "type";

	public static final String EFFECT_LEN_ATT = "len";

	public static final String AC_RANGE_TAG = "aircraft-range";

	public static final String EFFACT_TAG = "effact";

	public static final String EFFSCH_TAG = "effsch";

	public static final String OPEN_EFFACT_TAG = "open-effact";

	public static final String AC_RANGES_TAG = "aircraft-ranges";

	/**
	 * From here to OPECOND_TAG the names cover condition markup: text and structured formulas,
	 * groups, criteria with their id, type, rev, origin, emb and sch parts, and single or dual
	 * applicability.
	 */
	public static final String TECH_COND_TAG = "techcond";

	public static final String FORMULA_TAG = "formula";

	public static final String TEXT_FORMULA_TAG = "text-formula";

	public static final String PARA_TAG = "para";

	public static final String STRUCT_FORMULA_TAG = "struct-formula";

	/**
	 * Has no _TAG or _ATT suffix, so the name does not show whether it is matched as an element or
	 * an attribute; the same holds for ECAM_IMPACT, PACK_DATA_PACK_IMPORTANCE, APPROVAL_REFERENCE,
	 * DM_IDENT and REV_CHG_PATH.
	 */
	public static final String DISPATCH_REDIRECTION = "dispatch-redirection";

	public static final String OPERATOR_ATT = "operator";

	public static final String GRP_TAG = "grp";

	public static final String CRIT_TAG = "crit";

	public static final String COND_TAG = "cond";

	public static final String CRIT_LIST_TAG = "crit-list";

	public static final String DUAL_APPLI_TAG = "dual-appli";

	public static final String PRE_CRIT_TAG = "pre-crit";

	public static final String POST_CRIT_ES_TAG = "post-crit-es";

	public static final String CRIT_ID_TAG = "crit-id";

	public static final String CRIT_TYPE_TAG = "crit-type";

	public static final String CRIT_REV_TAG = "crit-rev";

	public static final String CRIT_ORIGIN_TAG = "crit-origin";

	public static final String CRIT_EMB_TAG = "crit-emb";

	public static final String CRIT_SCH_TAG = "crit-sch";

	public static final String SINGLE_APPLI_TAG = "single-appli";

	public static final String POST_CRIT_TAG = "post-crit";

	public static final String OPECOND_TAG = "opecond";

	/**
	 * Revision names, split by what is revised: metadata, effect and content, plus rev-marks and
	 * rev with its chg attribute.
	 */
	public static final String REVISIONS_TAG = "revisions";

	public static final String MDATA_REVISIONS_TAG = "mdata-revisions";

	public static final String EFFECT_REVISIONS_TAG = "effect-revisions";

	public static final String CONTENT_REVISIONS_TAG = "content-revisions";

	public static final String REV_MARKS_TAG = "rev-marks";

	public static final String REV_TAG = "rev";

	public static final String REV_CHG_ATT = "chg";

	public static final String REV_CHG_PATH = "path";

	public static final String PACK_DATA_TAG = "pack-data";

	/**
	 * pack-type, pack-id and pack-issue appear twice with identical text, once for pack-data and
	 * once for associated-pack; editing one constant does not change its twin.
	 */
	public static final String PACK_DATA_PACK_TYPE_ATT = "pack-type";

	public static final String PACK_DATA_PACK_ID_ATT = "pack-id";

	public static final String PACK_DATA_PACK_ISSUE_ATT = "pack-issue";

	public static final String PACK_DATA_PACK_IMPORTANCE = "pack-importance";

	public static final String ECAM_IMPACT = "ecam-impact";

	public static final String ASSOCIATED_PACK_TAG = "associated-pack";

	public static final String ASSOCIATED_PACK_PRODUCT_ATT = "product";

	public static final String ASSOCIATED_PACK_PACK_TYPE_ATT = "pack-type";

	public static final String ASSOCIATED_PACK_PACK_ID_ATT = "pack-id";

	public static final String ASSOCIATED_PACK_PACK_ISSUE_ATT = "pack-issue";

	/**
	 * Same "code" text as DUMDATA_CODE_ATT, but not tied to any element by its name.
	 */
	public static final String CODE_ATT = "code";

	public static final String LID_ATT = "lid";

	public static final String ITEM_LIST_NBR_ATT = "item-list-nbr";

	public static final String ILLUSTRATION_TAG = "illustration";

	public static final String HEADING_IMAGE_TAG = "heading-image";

	public static final String SHEET_TAG = "sheet";

	public static final String EXTOBJECT_TAG = "extobject";

	public static final String FILEREF_TAG = "fileref";

	public static final String GCOMPNIONREF_TAG = "gcompanionref";

	public static final String MAL_FUNCTION_ASSESSMENT_TAG = "malfunctionassessment";

	public static final String FAILURE_ASSESSMENT_TAG = "failureassessment";

	/**
	 * Same "fault-code" text as CDL_FAULT_CODE_ATT further down.
	 */
	public static final String MFA_FAULT_CODE_ATT = "fault-code";

	public static final String ASSESSMENT_TAG = "assessment";

	public static final String DISPATCH_ASSESSMENT_TAG = "dispatch-assessment";

	public static final String DISPATCH_ITEM_REF_TAG = "dispatchitemref";

	public static final String DUREF_TAG = "duref";

	public static final String DUREF_REF_ATT = "ref";

	public static final String DISPATCH_ITEM_TAG = "dispatchitem";

	public static final String DISPATCH_ITEM_BODY_TAG = "ditembody";

	public static final String DISPATCH_COND_TAG = "dispcond";

	public static final String NO_GO_TAG = "no-go";

	/**
	 * "func-code" is repeated in CDL_FUNC_CODE_ATT, and "rectification-interval" in
	 * RECTIFICATION_INTERVAL_ATT; each pair holds equal strings under two names.
	 */
	public static final String DISPATCH_FUNC_CODE_ATT = "func-code";

	public static final String DISPATCH_COND_LABEL_ATT = "dispcond-label";

	public static final String DISPATCH_COND_ID_ATT = "dispcond-id";

	public static final String DISPATCH_RECTIF_INT_ATT = "rectification-interval";

	public static final String CDL_ITEM_TAG = "cdlitem";

	public static final String CDL_FUNC_CODE_ATT = "func-code";

	public static final String CDL_FAULT_CODE_ATT = "fault-code";

	public static final String CDL_ITEM_BODY_TAG = "cdlitembody";

	public static final String NORMAL_DISPATCH_COND_TAG = "normal-dispcond";

	public static final String AS_REQUIRED_BY_REGULATION_TAG = "as-required-by-regulation";

	public static final String OPSPROC_REF_TAG = "opsproc-ref";

	public static final String REMARK_TAG = "remark";

	public static final String REQUIREMENT_BLOCK_TAG = "requirementblock";

	public static final String ADD_REQU_ATT = "addrequ";

	public static final String REQUIREMENT_TAG = "requirement";

	public static final String MAINT_REF_TAG = "maintenance-ref";

	public static final String TASK_REF_TAG = "taskref";

	public static final String IDENT_ATT = "ident";

	public static final String RECTIFICATION_INTERVAL_ATT = "rectification-interval";

	public static final String NB_REQUIRED_ATT = "nb-required";

	public static final String CHAP_NBR_ATT = "chap-nbr";

	public static final String SECT_NBR_ATT = "sect-nbr";

	public static final String SUBJ_NBR_ATT = "subj-nbr";

	public static final String FUNC_ATT = "func";

	public static final String SEQ_ATT = "seq";

	public static final String DM_IDENT = "dm-ident";

	public static final String DESCRIPTION_TAG = "description";

	public static final String DESCBODY_TAG = "descbody";

	/**
	 * table, tgroup, tbody, row and entry are listed outermost first, as they nest in a CALS-style
	 * table.
	 */
	public static final String TABLE_TAG = "table";

	public static final String TGROUP_TAG = "tgroup";

	public static final String TBODY_TAG = "tbody";

	public static final String ROW_TAG = "row";

	public static final String ENTRY_TAG = "entry";

	public static final String COLS_ATT = "cols";

	public static final String DABLOCK_TAG = "dablock";

	public static final String DESCITEM_TAG = "descitem";

	/**
	 * Approbation names: approval area, authority, date and reference, transfer data and
	 * cancelled-by.
	 */
	public static final String APPROBATION_TAG = "approbation";

	public static final String TR_DATA_TAG = "tr-data";

	public static final String CANCELLED_BY__TAG = "cancelled-by";

	public static final String APPROBATION_AREA_TAG = "approbation-area";

	public static final String APPROBATION_AUTHORITY_TAG = "approbation-authority";

	public static final String APPROVAL_DATE_TAG = "approval-date";

	public static final String APPROVAL_REFERENCE = "approval-reference";

	public static final String VALUE_ATT = "value";

	public static final String DUMDATA_APPROBATION_TYPE_ATT = "approbation-type";

	public static final String QUALIFIERS_TAG = "qualifiers";

	public static final String QUALIFIER_TAG = "qualifier";

	public static final String SYNTHESISITEM_TAG = "synthesisitem";

	public static final String TITLE_TAG = "title";

	public static final String EMPH_TAG = "emph";

	public static final String ABB_TAG = "abb";

	public static final String TECH_LABEL_TAG = "tech-label";

	/**
	 * Upper case, unlike the lower-case markup names around it; a String.equals comparison against
	 * it is case-sensitive, so "all" would not match.
	 */
	public static final String ALL_EFFECTIVITY = "ALL";

}
