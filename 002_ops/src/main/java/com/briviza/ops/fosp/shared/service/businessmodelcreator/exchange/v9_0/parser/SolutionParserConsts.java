/*
 * Holds string constants, mostly short lowercase hyphenated names, that parser code can compare
 * against element and attribute names; nothing here runs. As interface fields they are implicitly
 * public, static and final, and each is a compile-time constant, so its value is copied into every
 * class that uses it and changing one means recompiling those classes. Because the interface
 * extends ParserConsts, a class implementing it sees the constants of both without qualification.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser;

public interface SolutionParserConsts extends ParserConsts {

    /**
     * Several strings in the DUMDATA_ group are reused by other constants: "code" is also
     * CODE_ATT, and "revdate" is also DUCONTENT_REVDATE_ATT. Code that matches on the string alone
     * therefore cannot tell which constant was meant.
     */
    String DUMDATA_TAG = "dumdata";
    String DUMDATA_CODE_ATT = "code";
    String DUMDATA_REVDATE_ATT = "revdate";
    String DUMDATA_PREV_REVDATE_ATT = "prev-revdate";
    String DUMDATA_DU_REVDATE_ATT = "du-revdate";
    String DUMDATA_DU_ORIGIN_ATT = "origin";
    String DUMDATA_DU_PREV_REVDATE_ATT = "du-prev-revdate";
    /**
     * These two values equal DUMDATA_REVDATE_ATT and DUMDATA_PREV_REVDATE_ATT, so changing the
     * strings of one pair leaves the other pair as it was.
     */
    String DUCONTENT_REVDATE_ATT = "revdate";
    String DUCONTENT_PREV_REVDATE_ATT = "prev-revdate";
    String DUMDATA_MUST_BE_APPROVED_ATT = "must-be-approved";
    String DUMDATA_MAJOR_EVENT_ATT = "major-event";
    String DUMDATA_LANG_ATT = "lang";
    String DUMDATA_RESTIRTED_ATT = "restricted";
    String DUMDATA_STATUS_ATT = "status";
    String DUMDATA_STATUS_DATE_ATT = "status-date";
    String DUMDATA_T_DU_ATT = "tdu";
    String DUMDATA_LINKED_DU_IDENT_ATT = "linked-du-ident";
    String DUMDATA_LINEAR_ATT = "linear";

    String SEM_PROPS_TAG = "semantic-properties";
    String SEM_PROPS_DU_TYPE_TAG = "du-type";
    String SEM_PROPS_SEM_PROP_VALUE_TAG = "semprop-value";
    String SEM_PROPS_SEM_PROP_TAG = "semantic-property";
    /**
     * The string "type" is also EFFECT_TYPE_ATT in this interface and TYPE_ATT in
     * StartParserConsts.
     */
    String SEM_PROP_TYPE_ATT = "type";

    String EFFECT_TAG = "effect";
    String EFFECT_TYPE_ATT = "type";
    String EFFECT_LEN_ATT = "len";
    String AC_RANGE_TAG = "aircraft-range";

    String EFFACT_TAG = "effact";

    String EFFSCH_TAG = "effsch";

    String OPEN_EFFACT_TAG = "open-effact";
    String AC_RANGES_TAG = "aircraft-ranges";
    // Effectivity type value
    String ALL_EFFECTIVITY = "ALL";

    String TECH_COND_TAG = "techcond";
    String FORMULA_TAG = "formula";
    String TEXT_FORMULA_TAG = "text-formula";
    String PARA_TAG = "para";

    String STRUCT_FORMULA_TAG = "struct-formula";
    /**
     * Unlike its neighbours, DISPATCH_REDIRECTION has no _TAG or _ATT suffix, so its name alone
     * does not say whether it names an element or an attribute.
     */
    String DISPATCH_REDIRECTION = "dispatch-redirection";
    String OPERATOR_ATT = "operator";
    String GRP_TAG = "grp";
    String CRIT_TAG = "crit";
    String COND_TAG = "cond";
    String CRIT_LIST_TAG = "crit-list";

    String DUAL_APPLI_TAG = "dual-appli";
    String PRE_CRIT_TAG = "pre-crit";
    String POST_CRIT_ES_TAG = "post-crit-es";
    String CRIT_ID_TAG = "crit-id";
    String CRIT_TYPE_TAG = "crit-type";
    String CRIT_REV_TAG = "crit-rev";
    String CRIT_ORIGIN_TAG = "crit-origin";
    String CRIT_EMB_TAG = "crit-emb";
    String CRIT_SCH_TAG = "crit-sch";

    String SINGLE_APPLI_TAG = "single-appli";
    String POST_CRIT_TAG = "post-crit";
    String OPECOND_TAG = "opecond";

    String REVISIONS_TAG = "revisions";
    String MDATA_REVISIONS_TAG = "mdata-revisions";
    String EFFECT_REVISIONS_TAG = "effect-revisions";
    String CONTENT_REVISIONS_TAG = "content-revisions";

    String REV_MARKS_TAG = "rev-marks";
    String REV_TAG = "rev";

    String REV_CHG_ATT = "chg";
    String REV_CHG_PATH = "path";

    String PACK_DATA_TAG = "pack-data";
    /**
     * The pack-type, pack-id and pack-issue strings here are the same values as the matching
     * ASSOCIATED_PACK_ constants below.
     */
    String PACK_DATA_PACK_TYPE_ATT = "pack-type";
    String PACK_DATA_PACK_ID_ATT = "pack-id";
    String PACK_DATA_PACK_ISSUE_ATT = "pack-issue";
    String PACK_DATA_PACK_IMPORTANCE = "pack-importance";
    String ECAM_IMPACT = "ecam-impact";

    String ASSOCIATED_PACK_TAG = "associated-pack";
    String ASSOCIATED_PACK_PRODUCT_ATT = "product";
    String ASSOCIATED_PACK_PACK_TYPE_ATT = "pack-type";
    String ASSOCIATED_PACK_PACK_ID_ATT = "pack-id";
    String ASSOCIATED_PACK_PACK_ISSUE_ATT = "pack-issue";

    String CODE_ATT = "code";
    String LID_ATT = "lid";
    String ITEM_LIST_NBR_ATT = "item-list-nbr";
    String ILLUSTRATION_TAG = "illustration";

    String HEADING_IMAGE_TAG = "heading-image";
    String SHEET_TAG = "sheet";

    String EXTOBJECT_TAG = "extobject";
    String FILEREF_TAG = "fileref";
    String GCOMPNIONREF_TAG = "gcompanionref";


    String MAL_FUNCTION_ASSESSMENT_TAG = "malfunctionassessment";
    String FAILURE_ASSESSMENT_TAG = "failureassessment";
    /**
     * "fault-code" is also the value of CDL_FAULT_CODE_ATT.
     */
    String MFA_FAULT_CODE_ATT = "fault-code";
    String ASSESSMENT_TAG = "assessment";


    String DISPATCH_ASSESSMENT_TAG = "dispatch-assessment";
    String DISPATCH_ITEM_REF_TAG = "dispatchitemref";

    String DUREF_TAG = "duref";
    String DUREF_REF_ATT = "ref";

    String DISPATCH_ITEM_TAG = "dispatchitem";
    String DISPATCH_ITEM_BODY_TAG = "ditembody";
    String DISPATCH_COND_TAG = "dispcond";
    String NO_GO_TAG = "no-go";
    /**
     * "func-code" is shared with CDL_FUNC_CODE_ATT.
     */
    String DISPATCH_FUNC_CODE_ATT = "func-code";
    String DISPATCH_COND_LABEL_ATT = "dispcond-label";
    String DISPATCH_COND_ID_ATT = "dispcond-id";
    /**
     * "rectification-interval" is shared with RECTIFICATION_INTERVAL_ATT.
     */
    String DISPATCH_RECTIF_INT_ATT = "rectification-interval";

    String CDL_ITEM_TAG = "cdlitem";
    String CDL_FUNC_CODE_ATT = "func-code";
    String CDL_FAULT_CODE_ATT = "fault-code";
    String CDL_ITEM_BODY_TAG = "cdlitembody";

    String NORMAL_DISPATCH_COND_TAG = "normal-dispcond";
    String AS_REQUIRED_BY_REGULATION_TAG = "as-required-by-regulation";
    String OPSPROC_REF_TAG = "opsproc-ref";
    String REMARK_TAG = "remark";


    String REQUIREMENT_BLOCK_TAG = "requirementblock";
    String ADD_REQU_ATT = "addrequ";
    String REQUIREMENT_TAG = "requirement";
    String MAINT_REF_TAG = "maintenance-ref";
    String TASK_REF_TAG = "taskref";
    String IDENT_ATT = "ident";
    String RECTIFICATION_INTERVAL_ATT = "rectification-interval";
    String NB_REQUIRED_ATT = "nb-required";

    String CHAP_NBR_ATT = "chap-nbr";
    String SECT_NBR_ATT = "sect-nbr";
    String SUBJ_NBR_ATT = "subj-nbr";
    String FUNC_ATT = "func";
    String SEQ_ATT = "seq";
    /**
     * Like DISPATCH_REDIRECTION, DM_IDENT carries no suffix telling element from attribute.
     */
    String DM_IDENT = "dm-ident";
    String DESCRIPTION_TAG = "description";
    String DESCBODY_TAG = "descbody";
    String TABLE_TAG = "table";
    String TGROUP_TAG = "tgroup";
    String TBODY_TAG = "tbody";
    String ROW_TAG = "row";
    String ENTRY_TAG = "entry";
    String COLS_ATT = "cols";

    String DABLOCK_TAG = "dablock";
    String DESCITEM_TAG = "descitem";
    String APPROBATION_TAG = "approbation";
    String TR_DATA_TAG = "tr-data";
    String CANCELLED_BY__TAG = "cancelled-by";
    String APPROBATION_AREA_TAG = "approbation-area";
    String APPROBATION_AUTHORITY_TAG = "approbation-authority";
    String APPROVAL_REFERENCE = "approval-reference";
    String APPROVAL_DATE_TAG = "approval-date";
    String VALUE_ATT = "value";
    String DUMDATA_APPROBATION_TYPE_ATT = "approbation-type";
    String QUALIFIERS_TAG = "qualifiers";
    String QUALIFIER_TAG = "qualifier";

    String EMPH_TAG = "emph";
    String ABB_TAG = "abb";
    String SYNTHESISITEM_TAG = "synthesisitem";

    /**
     * Declaration order has no effect on these values, so new constants can be added anywhere in
     * the interface.
     */
    String TECH_LABEL_TAG = "tech-label";
}
