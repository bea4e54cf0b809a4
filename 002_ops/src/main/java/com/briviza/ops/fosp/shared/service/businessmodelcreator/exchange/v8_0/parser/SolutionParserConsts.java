package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser;

/**
 * Interface fields are implicitly public static final compile-time constants. Callers inline their
 * values, so changing one means recompiling every class that implements or references this
 * interface. A name that ParserConsts also declares hides the inherited one here. A class that
 * implements this and another constants interface declaring the same name must qualify it.
 */
public interface SolutionParserConsts extends ParserConsts {

	  // TAG ET ATTRIBUT
	/** mot-cle ALL de l'effectivite */
	String ALL_EFFECTIVITY = "ALL";
	/** balise du dumdata */
	String DUMDATA_TAG = "dumdata";
	/** attribut code du du */
	String DUMDATA_CODE_ATT = "code";
	/** attribut rev date de la du */
	String DUMDATA_REVDATE_ATT = "revdate";
	/** attribut rev date precedente de la du */
	String DUMDATA_PREV_REVDATE_ATT = "prev-revdate";
	/** attribut rev date du du-ref */
	String DUMDATA_DU_REVDATE_ATT = "du-revdate";
	/** attribut origine origine du du-ref */
	String DUMDATA_DU_ORIGIN_ATT = "origin";
	/** attribut rev date -1 du du-ref */
	String DUMDATA_DU_PREV_REVDATE_ATT = "du-prev-revdate";
	/** attribut rev date de la du */
	String DUCONTENT_REVDATE_ATT = "revdate";
	/** attribut rev date precedente de la du */
	String DUCONTENT_PREV_REVDATE_ATT = "prev-revdate";
	/** attribut must-be-approved de la du */
	String DUMDATA_MUST_BE_APPROVED_ATT = "must-be-approved";
	/** attribut major-event de la du */
	String DUMDATA_MAJOR_EVENT_ATT = "major-event";
	/** attribut lang du du */
	String DUMDATA_LANG_ATT = "lang";
	/** attribut restricted du du */
	String DUMDATA_RESTIRTED_ATT = "restricted";
	/** attribut status */
	String DUMDATA_STATUS_ATT = "status";
	/** attribut status-date */
	String DUMDATA_STATUS_DATE_ATT = "status-date";
	/** attribut t-du du */
	String DUMDATA_T_DU_ATT = "tdu";
	/** attribut linked-du-ident */
	String DUMDATA_LINKED_DU_IDENT_ATT = "linked-du-ident";

	/** attribut linear du du */
	String DUMDATA_LINEAR_ATT = "linear";

  /** balise du semantic-properties */
  String SEM_PROPS_TAG = "semantic-properties";
  /** balise du du-type */
  String SEM_PROPS_DU_TYPE_TAG = "du-type";
  /** balise du semprop-value */
  String SEM_PROPS_SEM_PROP_VALUE_TAG = "semprop-value";
  /** balise du semantic-property */
  String SEM_PROPS_SEM_PROP_TAG = "semantic-property";
  /** attribut type du semantic-property */
  String SEM_PROP_TYPE_ATT = "type";

  /** balise du effect */
  String EFFECT_TAG = "effect";
  /** attribut type */
  String EFFECT_TYPE_ATT = "type";
  /** attribut len */
  String EFFECT_LEN_ATT = "len";
  /** balise du aircraft-range */
  String AC_RANGE_TAG = "aircraft-range";

  /** balise du effact */
  String EFFACT_TAG = "effact";
  /** balise du effsch */
  String EFFSCH_TAG = "effsch";
  /** balise du open-effact */
  String OPEN_EFFACT_TAG = "open-effact";

  /** balise du aircraft-ranges */
  String AC_RANGES_TAG = "aircraft-ranges";
  /** balise du techcond */
  String TECH_COND_TAG = "techcond";
  /** balise du para/formula */
  String FORMULA_TAG = "formula";
  /** balise du text-formula */
  String TEXT_FORMULA_TAG = "text-formula";
  /** balise  du para*/
  String PARA_TAG = "para";
  /** balise du struct-formula*/
  String STRUCT_FORMULA_TAG = "struct-formula";
  /** balise du dispatch-redirection*/
  String DISPATCH_REDIRECTION= "dispatch-redirection";  
  
  
  
  /** attribut du operator*/
  String OPERATOR_ATT = "operator";

  /** balise du grp*/
  String GRP_TAG = "grp";
  /** attribut du crit*/
  String CRIT_TAG = "crit";
  /** attribut du cond*/
  String COND_TAG = "cond";
  /** attribut du crit-list*/
  String CRIT_LIST_TAG = "crit-list";
  /** attribut du dual-appli*/
  String DUAL_APPLI_TAG = "dual-appli";
  /** attribut du pre-crit*/
  String PRE_CRIT_TAG = "pre-crit";
  /** attribut du post-crit-es*/
  String POST_CRIT_ES_TAG = "post-crit-es";
  /** balise du crit-id*/
  String CRIT_ID_TAG = "crit-id";
  /** balise du crit-type*/
  String CRIT_TYPE_TAG = "crit-type";
  /** balise du crit-rev*/
  String CRIT_REV_TAG = "crit-rev";
  /** balise du crit-origin*/
  String CRIT_ORIGIN_TAG = "crit-origin";
  /** balise du crit-emb*/
  String CRIT_EMB_TAG = "crit-emb";
  /** balise du crit-sch*/
  String CRIT_SCH_TAG = "crit-sch";
  /** attribut du single-appli*/
  String SINGLE_APPLI_TAG = "single-appli";
  /** attribut du post-crit*/
  String POST_CRIT_TAG = "post-crit";
  /** attribut du opecond*/
  String OPECOND_TAG = "opecond";

  /** balise du revisions */
  String REVISIONS_TAG = "revisions";

  /** balise du mdata-revisions */
  String MDATA_REVISIONS_TAG = "mdata-revisions";

  /** balise du effect-revisions */
  String EFFECT_REVISIONS_TAG = "effect-revisions";

  /** balise du content-revisions */
  String CONTENT_REVISIONS_TAG = "content-revisions";

  /** balise du rev-marks */
  String REV_MARKS_TAG = "rev-marks";
  /** balise du rev */
  String REV_TAG = "rev";

  /** attribut du chg */
  String REV_CHG_ATT = "chg";
  /** attribut du path */
  String REV_CHG_PATH = "path";

  /** balise du pack-data */
  String PACK_DATA_TAG = "pack-data";
  /** attribut du pack-type */
  String PACK_DATA_PACK_TYPE_ATT = "pack-type";
  /** attribut du pack-id */
  String PACK_DATA_PACK_ID_ATT = "pack-id";
	/** attribut du pack-issue */
  String PACK_DATA_PACK_ISSUE_ATT = "pack-issue";
	/** attribut du pack-importance */
  String PACK_DATA_PACK_IMPORTANCE = "pack-importance";
  /**
   * This name has no TAG or ATT suffix, so it alone does not say whether "ecam-impact" is read as
   * an element or as an attribute.
   */
  String ECAM_IMPACT = "ecam-impact";
  /** attribut du associated-pack */
  String ASSOCIATED_PACK_TAG = "associated-pack";
  /** attribut du product */
  String ASSOCIATED_PACK_PRODUCT_ATT = "product";
  /** attribut du pack-type */
  String ASSOCIATED_PACK_PACK_TYPE_ATT = "pack-type";
  /** attribut du pack-id */
  String ASSOCIATED_PACK_PACK_ID_ATT = "pack-id";
  /** attribut du pack-issue */
  String ASSOCIATED_PACK_PACK_ISSUE_ATT = "pack-issue";

  /** attribut du code */
  String CODE_ATT = "code";

  /** attribut du lid */
  String LID_ATT = "lid";

  /** attribut du item-list-nbr*/
  String ITEM_LIST_NBR_ATT = "item-list-nbr";
  
  /**
   * Same value as COMPONENT_TYPE_ILLUSTRATION in StartParserConsts, but the two constants are
   * independent, so editing one leaves the other unchanged.
   */
  String ILLUSTRATION_TAG = "illustration";
  
  String HEADING_IMAGE_TAG = "heading-image";
  /**
   * balise sheet
   */
  String SHEET_TAG = "sheet";
  /**
   * balise fileref
   */
  String FILEREF_TAG = "fileref";

  /**
   * balise extobject
   */
  String EXTOBJECT_TAG = "extobject";
  /**
   * balise gcompanionref
   */
  String GCOMPNIONREF_TAG = "gcompanionref";
  
  String MAL_FUNCTION_ASSESSMENT_TAG="malfunctionassessment";	
	String  FAILURE_ASSESSMENT_TAG="failureassessment";
	/**
	 * Same "fault-code" string as CDL_FAULT_CODE_ATT. They are separate constants, so a rename
	 * must be applied to both.
	 */
	String MFA_FAULT_CODE_ATT ="fault-code";
	
	String ASSESSMENT_TAG="assessment";
	String DISPATCH_ASSESSMENT_TAG="dispatch-assessment";
	String DISPATCH_ITEM_REF_TAG="dispatchitemref";
	String	DUREF_TAG="duref";
	String DUREF_REF_ATT="ref";
	String DISPATCH_ITEM_TAG="dispatchitem";
	String DISPATCH_ITEM_BODY_TAG="ditembody";
	String DISPATCH_COND_TAG="dispcond";
	String NO_GO_TAG="no-go";
	/**
	 * Same "func-code" string as CDL_FUNC_CODE_ATT. Renaming the attribute means editing both
	 * constants.
	 */
	String DISPATCH_FUNC_CODE_ATT="func-code";
	String DISPATCH_COND_LABEL_ATT="dispcond-label";
	String  DISPATCH_COND_ID_ATT  ="dispcond-id";
	/**
	 * Same value as RECTIFICATION_INTERVAL_ATT below. The two must be kept in step if the
	 * attribute name changes.
	 */
	String DISPATCH_RECTIF_INT_ATT="rectification-interval";
	String CDL_ITEM_TAG="cdlitem";
	String CDL_FUNC_CODE_ATT="func-code";
	String CDL_FAULT_CODE_ATT="fault-code";
	String CDL_ITEM_BODY_TAG="cdlitembody";
	String NORMAL_DISPATCH_COND_TAG="normal-dispcond";
	String AS_REQUIRED_BY_REGULATION_TAG="as-required-by-regulation";
	String OPSPROC_REF_TAG="opsproc-ref";
	String REMARK_TAG="remark";
	
	 /**
   * balise requirementblock
   */
  String REQUIREMENT_BLOCK_TAG = "requirementblock";

  String ADD_REQU_ATT = "addrequ";
  /**
   * balise requirement
   */
  String REQUIREMENT_TAG = "requirement";

  /**
   * balise maintenance-ref
   */
  String MAINT_REF_TAG = "maintenance-ref";

  /**
   * balise taskref
   */
  String TASK_REF_TAG = "taskref";

  /**
   * attribut ident
   */
  String IDENT_ATT = "ident";

  /**
   * attribut rectification-interval
   */
  String RECTIFICATION_INTERVAL_ATT = "rectification-interval";

  /**
   * attribut nb-required
   */
  String NB_REQUIRED_ATT = "nb-required";
  
  /**
   * attribut chap-nbr
   */
  String CHAP_NBR_ATT = "chap-nbr";
  
  /**
   * attribut sect-nbr
   */
  String SECT_NBR_ATT = "sect-nbr";
  
  /**
   * attribut subj-nbr
   */
  String SUBJ_NBR_ATT = "subj-nbr";
  
  /**
   * attribut func
   */
  String FUNC_ATT = "func";
  
  /**
   * attribut seq
   */
  String  SEQ_ATT = "seq";
  
  /**
   * attribut dm-ident
   */
  String DM_IDENT = "dm-ident";
  
  /**
   * Description tags
   */
  
  String DESCRIPTION_TAG="description";
	/**
	 * Element names inside a description body. Values are compared as exact strings, so case and
	 * hyphens must match the document.
	 */
	String DESCBODY_TAG="descbody";
	String TABLE_TAG="table";
	String TGROUP_TAG="tgroup";
  String TBODY_TAG = "tbody";
  String ROW_TAG = "row";
   /**
   * entry tags
   */
  String ENTRY_TAG = "entry";
  /**
   * cols att
   */
  String COLS_ATT = "cols";
  
  String DABLOCK_TAG="dablock";
  String DESCITEM_TAG="descitem";
  
  String APPROBATION_TAG="approbation";
  
  /**
   * Element names of the approbation block. Unlike its neighbours, APPROVAL_REFERENCE has no TAG
   * suffix, but it holds the same kind of hyphenated element name.
   */
  String TR_DATA_TAG="tr-data";
  String CANCELLED_BY__TAG="cancelled-by";
  String APPROBATION_AREA_TAG="approbation-area";
  String APPROBATION_AUTHORITY_TAG="approbation-authority";
  String APPROVAL_DATE_TAG="approval-date";
  String APPROVAL_REFERENCE="approval-reference";

}
