package com.briviza.ops.fosp.shared.tools.messages;

/**
 * This interface defines all constants to define errors.
 */
public interface IErrorsMessageConstFosp {

	/** if exception has not identifier **/
	public final static String MESS_UNDIFINED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "000";
	/** if initialization of client has failed **/
	public final static String CLIENT_INIT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "003";
	/** number format (string to int, double...) problem **/
	public final static String NUMBER_FORMAT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "007";
	/** missing put file **/
	public final static String MISSING_DATA_PUT_FILE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "016";

	// ----------- Editors Errors management -----------

	/** external editor opening error **/
	public final static String EXTERNAL_EDITOR_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "018";

	// User policies errors
	/** user not found exception **/
	public final static String USER_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "027";
	/** unable to delete a user **/
	public final static String USER_NOT_DELETABLE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "028";
	/** try to delete or modify user who hold one or more SOL checked out **/
	public final static String USER_HAS_CHECKED_OUT_SOL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
	+ "032";

	/** the msn entered is either null or an empty string **/
	public final static String MSN_NULL_OR_EMPTY_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "033";

	// Airline data
	/** FSN is null or empty **/
	public final static String FSN_NULL_OR_EMPTY_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "034";
	// AC Model
	/** AC model is null **/
	public final static String AC_MODEL_NULL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "036";

	// Action ID
	/** action is null **/
	public final static String ACTION_NULL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "037";
	// Assigned user
	/** ''assigned user'' must be non empty **/
	public final static String ASSIGNED_USER_NULL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "038";
	// PS Selection
	/** the selected PS node is forbidden **/
	public final static String PS_SELECTION_NODE_FORBIDDEN_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "039";

	// Folder path
	/** choosen folder not exist **/
	public final static String FOLDER_PATH_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "040";
	// File selection
	/** selected file is not a file or doesn't exist **/
	public final static String SELECT_EXISTING_FILE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "041";

	// missing manual type
	/** missing manual type **/
	public final static String MANUAL_TYPE_NULL_OR_EMPTY_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "042";
	// missing AC set type
	/** missing AC set type **/
	public final static String AC_SET_TYPE_NULL_OR_EMPTY_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "043";
	// missing AC set value
	/** missing AC set value **/
	public final static String AC_SET_VALUE_NULL_OR_EMPTY_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "044";
	// missing MAN data format
	/** missing data format **/
	public final static String DATA_FORMAT_NULL_OR_EMPTY_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "045";
	// missing airline customer code
	/** missing customer code of airline **/
	public final static String MAN_CUS_CODE_NULL_OR_EMPTY_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "046";
	// missing responsible of import manual task
	/** responsible of import manual void **/
	public final static String RESPONSIBLE_NULL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "047";

	// Not found instance
	/** manual not found **/
	public final static String MAN_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "048";
	/** airplane not found **/
	public final static String AC_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "049";
	/** product not found **/
	public final static String PRODUCT_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "050";
	/** try to export product which is not an exportable one **/
	public final static String PRODUCT_NOT_EXPORTABLE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "051";

	/** product type not found **/
	public final static String PRODUCT_TYPE_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "052";
	/** start file not found for import **/
	public final static String START_FILE_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "053";
	/** PS file not found for import **/
	public final static String PS_FILE_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "054";

	// Loading
	/** unsupported load format **/
	public final static String UNSUPPORTED_LOAD_FORMAT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "056";

	/** try to load manual from scratch **/
	public final static String LOAD_MANUAL_FROM_SCRATCH_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "058";
	/**
	 * Like every code here, this is the application id followed by a fixed three-digit suffix, so
	 * with an id of P it reads P059. Because the value comes from a method call it is not a
	 * compile-time constant. It is computed once, when this interface is first initialized, and is
	 * not inlined into callers. It also cannot be used as a switch case label or an annotation
	 * value.
	 */
	public final static String PUBLISH_PDF_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "059";
	/**
	 * The application id is read only once per class loader. If getApplicationIdFosp() later
	 * returns something else, these codes keep the prefix read at initialization. If the call
	 * throws during initialization, first access fails with ExceptionInInitializerError and later
	 * access with NoClassDefFoundError. A null result would be concatenated as the text "null",
	 * giving null060.
	 */
	public final static String POST_PUBLISH_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "060";
	/**
	 * The public, final and static modifiers are implicit for interface fields. A constant added
	 * here without them is still public static final.
	 */
	public final static String ARCHIVE_AIRBUS_R_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "061";
	/**
	 * A class implementing this interface inherits these constants and can use them unqualified.
	 * They all share the one prefix computed at interface initialization.
	 */
	public final static String ARCHIVE_PENDING_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "062";
	public final static String DB_CORRUPTED_WORKING_MISSING_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "063";

	/**
	 * ARCHIVE_AIRLINE_R_1_ERROR (064) and ARCHIVE_AIRLINE_R_ERROR (065) are separate codes despite
	 * the shared stem.
	 */
	public final static String ARCHIVE_AIRLINE_R_1_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "064";
	public final static String ARCHIVE_AIRLINE_R_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "065";
	public final static String ARCHIVE_MANUAL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "066";
	public final static String RESTORE_MANUAL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "067";
	/**
	 * MAN_NOT_OPENED_ERROR (068) and MAN_OPENED_ERROR (069) are adjacent codes for opposite
	 * states, so swapping them changes which code is reported without any other sign.
	 */
	public final static String MAN_NOT_OPENED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "068";
	public final static String MAN_OPENED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "069";
	/** major operations running on the manual **/
	public final static String MAJOR_OP_RUNNING_ON_MANUAL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "070";
	/** user use the application but no user session on this one **/
	public final static String NO_USER_SESSION_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "071";
	/**
	 * These two codes are a single suffix apart: MAN_CURRENTLY_LOAD_ERROR is 072 and
	 * A_MAN_CURRENTLY_LOAD_ERROR is 073.
	 */
	public final static String MAN_CURRENTLY_LOAD_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "072";
	public final static String A_MAN_CURRENTLY_LOAD_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "073";
	public final static String INVALID_MAN_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "074";
	public final static String MAN_HAS_CHECKED_OUT_SOL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "075";
	public final static String MAN_HAS_OPENED_TASK_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "076";
	/** try to load a manual which has already been loaded **/
	public final static String MAN_ALREADY_LOADED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "077";
	/**
	 * MAN_ALREADY_OPENED_ERROR (078) directly follows MAN_ALREADY_LOADED_ERROR (077) and is a
	 * different code.
	 */
	public final static String MAN_ALREADY_OPENED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "078";
	public final static String MAN_NEWER_VERSION_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "079";
	public final static String MAN_VERSION_MISSING_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "080";
	public final static String MAN_PREV_REV_DATE_MISSING_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "081";
	public final static String MAN_LOADING_VERSION_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "082";
	/** loading file or folder not found **/
	public final static String LOADING_FILE_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "083";
	/**
	 * The suffixes are not contiguous, since 084 is skipped here, so a code cannot be derived from
	 * its position in this file. A new code must take a suffix no other constant uses, because the
	 * suffix alone tells codes with the same prefix apart.
	 */
	public final static String LOADING_EFFECTIVITY_CORRUPTED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "085";
	public final static String LOADING_DATA_CORRUPTED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "086";
	/**
	 * LOADING_ERROR (087) is separate from LOADING_DATA_CORRUPTED_ERROR (086) and
	 * LOADING_EFFECTIVITY_CORRUPTED_ERROR (085).
	 */
	public final static String LOADING_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "087";
	public final static String LOADING_PREVIEW_DU_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "088";

	// Revision
	public final static String REVISE_INCORRECT_REVMARK_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "089";

	// Import
	public final static String MAN_ALREADY_EXIST_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "090";
	public final static String LOAD_UNSUPPORTED_PACK_TYPE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "091";
	/**
	 * This is a separate code from SELECT_EXISTING_FILE_ERROR (041), START_FILE_NOT_FOUND_ERROR
	 * (053) and LOADING_FILE_NOT_FOUND_ERROR (083). The strings differ only in the suffix, so
	 * callers comparing codes must name the exact constant.
	 */
	public final static String FILE_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "092";
	public final static String DIR_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "093";
	public final static String PRODUCT_CHECK_EFFECTIVITY_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "094";
	public final static String PUBLISH_MAN_UNKNOW_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "095";
	public final static String PRODUCT_CHECK_TRIGGERED_INV_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "096";
	public final static String UNABLE_GET_MAN_INFO_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "097";
	public final static String UNABLE_GET_MAN_INFO_FOR_FORMAT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "098";
	public final static String PREPARE_MAN_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "099";
	/**
	 * All suffixes in this interface are three characters, from 000 to 293, so every code is the
	 * prefix length plus three. A new code must keep the three-digit form, writing 7 as 007, or it
	 * would no longer line up with the others.
	 */
	public final static String ARG_NULL_OR_EMPTY_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "100";
	public final static String TARGET_CHECK_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "101";
	/**
	 * MAN_NULL_ERROR (102) is separate from MAN_NOT_FOUND_ERROR (048), and PRODUCT_NULL_ERROR
	 * below is 286.
	 */
	public final static String MAN_NULL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "102";
	public final static String LOAD_PACKAGING_ARG_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "103";
	public final static String LOAD_PACKAGING_NO_INSTALL_SCRIPT_ERROR = MessageSourceServiceFosp
			.getApplicationIdFosp() + "104";
	/**
	 * LOAD_PACKAGING_ERROR (105) is one of several packaging codes spread across 103 to 118.
	 */
	public final static String LOAD_PACKAGING_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "105";
	/**
	 * Suffix 106 is skipped, so this code is 107 rather than following 105 directly.
	 */
	public final static String LOAD_PACKAGING_GENERIC_TEMPLATE_RETRIEVAL_ERROR = MessageSourceServiceFosp
			.getApplicationIdFosp() + "107";
	public final static String LOAD_PACKAGING_NO_INSTALL_SCRIPT_RETRIEVAL_ERROR = MessageSourceServiceFosp
			.getApplicationIdFosp() + "108";
	public final static String WORKING_DIR_CLEAN_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "109";

	public final static String LOAD_SIGN_LSBM_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "110";
	/**
	 * CERTIFICATE_PWD_EMPTY_ERROR is 111, while CERTIF_PSW_UPD_ERROR and CERTIF_PSW_RET_ERROR
	 * below are 270 and 272.
	 */
	public final static String CERTIFICATE_PWD_EMPTY_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "111";
	public final static String CERTIFICATE_FILE_NOT_EXIST_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "112";
	public final static String LOAD_BUILD_LSBM_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "113";
	/**
	 * Suffix 114 is skipped between LOAD_BUILD_LSBM_ERROR (113) and this code (115).
	 */
	public final static String CLEAN_LOAD_R_TEMP_DIR_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "115";
	public final static String LOAD_PACKAGING_TEMPLATE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "116";
	public final static String LOAD_PACKAGING_MAN_EMPTY_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "117";
	public final static String LOAD_PACKAGING_FOCT_DISPATCH_DIR_EMPTY_ERROR = MessageSourceServiceFosp
			.getApplicationIdFosp() + "118";
	public final static String DTD_CONVERT_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "119";
	public final static String EXPORT_CP_FILE_NOT_EXIST_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "120";
	public final static String EXPORT_CP_DU_SOL_MUST_BE_APPROUVED_FALSE_ERROR = MessageSourceServiceFosp
			.getApplicationIdFosp() + "121";
	public final static String EXPORT_CP_DU_SOL_CHECK_OUT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "122";

	/** Airplane already in list **/
	public final static String AC_ALREADY_IN_LIST_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "130";
	/**
	 * This is distinct from MSN_NULL_OR_EMPTY_ERROR (033). The two are different strings, so a
	 * check against one does not match the other.
	 */
	public final static String MSN_REQUIRED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "131";
	/**
	 * MODEL_REQUIRED_ERROR (132) is likewise separate from AC_MODEL_NULL_ERROR (036).
	 */
	public final static String MODEL_REQUIRED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "132";
	/**
	 * FSN_REQUIRED_ERROR (133) is likewise separate from FSN_NULL_OR_EMPTY_ERROR (034).
	 */
	public final static String FSN_REQUIRED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "133";
	public final static String REGISTRATION_REQUIRED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "134";
	public final static String IMPORT_MAN_DESC_INVALID_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "135";
	public final static String IMPORT_MAN_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "136";
	/**
	 * CERTIF_FILE_NOT_FOUND_ERROR (137) is separate from CERTIFICATE_FILE_NOT_EXIST_ERROR (112).
	 */
	public final static String CERTIF_FILE_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "137";
	public final static String INVALID_MAN_FORMAT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "138";
	public final static String MAN_REF_APPROVED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "139";
	public final static String CANCEL_CP_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "140";
	public final static String MULTIMEDIA_DOC_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "141";
	public final static String MULTIMEDIA_FILE_PATH_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "142";
	public final static String MULTIMEDIA_TITLE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "143";
	public final static String MULTIMEDIA_VERSION_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "144";
	public final static String MULTIMEDIA_FILE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "145";
	public final static String MULTIMEDIA_ADD_FILE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "146";
	public final static String MULTIMEDIA_FILE_ALREADY_EXIST_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "147";

	// ---------------------------------------------
	// ------------------elment product-------------
	// ---------------------------------------------
	/** new title for element only null or empty string **/
	public final static String PRODUCT_ELT_TITLE_NULL_OR_EMPTY_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "148";
	// PS or chapter or section not found
	public final static String PRODUCT_ELT_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "149";
	// one PS or chapter or section already exist
	public final static String PRODUCT_ELT_ALREADY_EXIST_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "150";
	// contains pre or post sb
	public final static String PRODUCT_ELT_CONTAINS_PRE_POST_SB_ERROR = MessageSourceServiceFosp
			.getApplicationIdFosp() + "151";
	// new name is reserved
	public final static String PRODUCT_ELT_RESERVED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "152";

	/** psl not found **/
	public final static String PSL_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "153";
	/** gdu not found **/
	public final static String GDU_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "154";
	/** inv not found **/
	public final static String INV_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "155";
	/** sol not found **/
	public final static String SOL_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "156";
	/** do not found **/
	public final static String DO_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "157";
	/** sol already checked out **/
	public final static String SOL_ALREADY_CHECK_OUT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "158";
	/** sol already reserved **/
	public final static String SOL_ALREADY_RESERVED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "159";
	/** sol already in validation **/
	public final static String SOL_ALREADY_IN_VALIDATION_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "160";
	/** sol not checked out **/
	public final static String SOL_NOT_CHECK_OUT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "161";

	/** error occurs trying to cancel sol **/
	public final static String CANCEL_SOL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "163";
	/** error occurs trying to check in sol **/
	public final static String CHECK_IN_SOL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "164";
	/** try to check in sol whereas its content is out of date **/
	public final static String CHECK_IN_SOL_OUT_OF_DATE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "165";
	/** error occurs trying to edit DU **/
	public final static String EDIT_DU_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "166";
	/** error occurs trying to visualize DU **/
	public final static String VISUALIZE_DU_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "167";
	/** file for schema format is missing **/
	public final static String SCHEMA_FORMAT_FILE_MISSING_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "168";
	/** any content file for sol can't be found **/
	public final static String CONTENT_FILE_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "169";
	/** any meta data file for sol can't be found **/
	public final static String META_DATA_FILE_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "170";
	/** the content file expected for the sol is not found in exchange directory **/
	public final static String CONTENT_FILE_NOT_FOUND_EX_DIR_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "171";
	/** the meta data file expected for the sol is not found in exchange directory **/
	public final static String META_DATA_FILE_NOT_FOUND_EX_DIR_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "172";
	/** title value is null or empty **/
	public final static String EMPTY_TITLE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "173";
	/** author is unknown **/
	public final static String UNKNOW_AUTHOR_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "174";

	/** child list of product is null **/
	public final static String CHILD_LIST_PRODUCT_NULL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "175";

	/** error occurs during creation **/
	public final static String CREATION_OF_INTO_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "176";
	/** can't delete sol associated file (meta data, CGM...) **/
	public final static String DELETE_FILES_ASS_TO_SOL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "178";
	/** content sol path is null **/
	public final static String SOL_CONTENT_PATH_NULL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "179";

	// ----------parent not found in product---
	public final static String PRODUCT_ELT_NOT_IN_PRODUCT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "181";
	public final static String UNSUPPORTED_PRODUCT_ELT_TYPE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "182";

	public final static String ACTION_FORBIDDEN_WITH_PRODUCT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "183";
	/** Product element contains a CO sol **/
	public final static String PRODUCT_ELT_CONTAINS_CO_SOL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "184";

	// --------------------move sol from content to product------
	public final static String MOVE_SOL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "185";
	/**
	 * VALIDATION_ERROR (186) and XML_VALIDATION_ERROR (281) are different codes.
	 */
	public final static String VALIDATION_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "186";

	public final static String ELT_NO_MORE_EXIST_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "187";
	public final static String EFFECTIVITY_OUT_OF_DATE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "188";

	public final static String UNSUPPORTED_EFFECT_TYPE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "189";
	public final static String UNSUPPORTED_EXTERNAL_DOC_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "190";

	/** unsupported revision type **/
	public final static String UNSUPPORTED_REVISION_TYPE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "191";

	/**
	 * This is one of several title codes with different suffixes: EMPTY_TITLE_ERROR is 173, this
	 * is 192, SOL_TITLE_REQUIRED_ERROR 197, SEARCH_TITLE_REQUIRED_ERROR 213 and
	 * RENAME_TITLE_REQUIRED_ERROR 217.
	 */
	public final static String TITLE_REQUIRED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "192";
	public final static String VERSION_NUM_REQUIRED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "193";
	public final static String VALIDATE_MESS_REQUIRED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "194";
	public final static String REJECT_MESS_REQUIRED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "195";
	public final static String VERSION_NUMBER_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "196";
	public final static String SOL_TITLE_REQUIRED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "197";
	public final static String SOL_TEMPLATE_REQUIRED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "198";

	/**
	 * This differs from CHECK_IN_SOL_ERROR (164) only by suffix, since both carry the same
	 * application id prefix.
	 */
	public final static String CHECK_IN_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "199";
	public final static String CANCEL_CHECK_OUT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "200";
	/**
	 * CHECK_OUT_ERROR (201), CANCEL_CHECK_OUT_ERROR (200) and EDIT_CHECK_OUT_ERROR (202) are three
	 * adjacent codes, so a wrong constant here still yields a valid-looking code.
	 */
	public final static String CHECK_OUT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "201";
	public final static String EDIT_CHECK_OUT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "202";
	/**
	 * The two must-cancel-check-out codes are 203 and 204 and differ only by the last word of
	 * their names.
	 */
	public final static String MUST_CANCEL_CHECK_OUT_DU_UPTODATE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "203";
	public final static String MUST_CANCEL_CHECK_OUT_DU_INVALID_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "204";
	public final static String PREVIEW_DU_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "205";
	public final static String FORMATTER_DU_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "206";
	public final static String REFRESH_INV_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "207";
	public final static String REFRESH_DU_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "208";
	public final static String REFRESH_PSL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "209";
	public final static String RECOVER_GDU_CHILD_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "210";
	public final static String RECOVER_PSL_CHILD_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "211";
	public final static String RECOVER_PRODUCT_CHILD_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "212";


	/** search preference : criteria title empty **/
	public final static String SEARCH_TITLE_REQUIRED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "213";


	public final static String DELETE_ELT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "214";


	public final static String MOVE_ELT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "215";
	public final static String CREATE_ELT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "216";
	/** rename : empty title **/
	public final static String RENAME_TITLE_REQUIRED_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "217";
	/** all tree elements are out of date **/
	public final static String EXPLORER_TREE_OUT_UPDATE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "218";
	/** can't select a tree elements **/
	public final static String EXPLORER_SELECT_TREE_ELT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "219";
	/** tree doesn't find path to associate root **/
	public final static String EXPLORER_ELT_FIND_PATH_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "220";
	/** error occurs during refresh of check out tab **/
	public final static String EXPLORER_REFRESH_CHECK_OUT_TAB_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "221";
	/** error occurs trying to print DU **/
	public final static String EXPLORER_PRINT_DU_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "222";

	/** pollo select invalid inv **/
	public final static String POLLO_SELECT_INV_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "223";
	/** pollo select external doc item which is not valid **/
	public final static String POLLO_SELECT_VALID_EXTERNAL_DOC_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "224";
	/** pollo set null or empty title for symbol **/
	public final static String POLLO_SET_SYMBOL_TITLE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "225";
	/** error occurs trying to create polo DU **/
	public final static String POLLO_DU_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "226";
	/** pollo select invalid internal ref **/
	public final static String POLLO_SELECT_VALID_INTERNAL_REF_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "227";

	/** polo init dialog error **/
	public final static String POLLO_INIT_DIALOG_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "228";

	// ---------------NOTE--------------------
	public final static String NOTE_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "229";
	public final static String DELETE_NOTE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "230";
	/**
	 * COMMENT_NOTE_NULL_OR_EMPTY_ERROR (231) and COMMENT_NOTE_ERROR (233) are separate codes, as
	 * are the two file path note codes (232 and 234).
	 */
	public final static String COMMENT_NOTE_NULL_OR_EMPTY_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "231";
	public final static String FILE_PATH_NOTE_NULL_OR_EMPTY_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "232";
	public final static String COMMENT_NOTE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "233";
	public final static String FILE_PATH_NOTE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "234";

	public final static String UNSUPPORTED_NOTE_TYPE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "235";

	/**
	 * FILE_NOTE_NOT_FOUND_ERROR (236) is separate from NOTE_NOT_FOUND_ERROR (229) and
	 * NOTE_FILE_ALREADY_EXIST_ERROR (238).
	 */
	public final static String FILE_NOTE_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "236";

	public final static String NOT_NO_EXIST_IN_ELT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "237";
	public final static String NOTE_FILE_ALREADY_EXIST_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "238";

	// --------------DU PACK-----------------------------
	public final static String DU_PACK_PRODUCT_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "239";
	/**
	 * DU_PACK_NOT_FOUND_ERROR (240) follows DU_PACK_PRODUCT_NOT_FOUND_ERROR (239) and is a
	 * different code.
	 */
	public final static String DU_PACK_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "240";

	/**
	 * Suffixes jump from 240 to 244, and 247 is also skipped before JAVA_VERSION_ERROR.
	 */
	public final static String AFM_LOAD_HASH_INVALID_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "244";
	/**
	 * HASHCODE_FILE_NOT_FOUND_ERROR (245) is separate from HASH_ERROR (255) and
	 * AFM_LOAD_HASH_INVALID_ERROR (244).
	 */
	public final static String HASHCODE_FILE_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "245";
	public final static String AFM_RESOLVE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "246";

	public final static String JAVA_VERSION_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "248";

	/** user has opened tasks **/
	public final static String USER_HAS_OPENED_TASKS_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "249";
	/** user task error **/
	public final static String USER_TASK_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "250";
	/** Task is not open **/
	public final static String TASK_NO_OPEN_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "251";

	/** Task not found **/
	public final static String TASK_NOT_FOUND_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "252";
	/** TaskNOt close **/
	public final static String TASK_NOT_CLOSE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "253";

	/** import error **/
	public final static String TASK_LIST_IMPORT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "254";
	/** hash error **/
	public final static String HASH_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "255";

	/** quick publishing error **/
	public final static String QUICK_PUBLISH_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "256";

	/**
	 * Suffixes jump here from 256 to 268, and no constant in this interface holds the numbers
	 * between.
	 */
	public final static String LIFE_CYCLE_UPD_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "268";

	public final static String LIFE_CYCLE_RET_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "269";

	public final static String CERTIF_PSW_UPD_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "270";
	public final static String CERTIF_PATH_UPD_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "271";
	public final static String CERTIF_PSW_RET_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "272";
	public final static String CERTIF_PATH_RET_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "273";
	/**
	 * MANUAL_PUBLISH_GENERIC_ERROR (274) is separate from PUBLISH_MAN_UNKNOW_ERROR (095) and
	 * PUBLISH_PDF_ERROR (059).
	 */
	public final static String MANUAL_PUBLISH_GENERIC_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "274";

	public final static String GET_AIRBUS_SOL_DELETE_IN_R_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "275";

	// =========Exporter===============
	/** Error in export manual generic template **/
	public final static String DATA_EXPORTER_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "276";
	/** Error : Invalid data used to export manual **/
	public final static String DATA_EXPORTER_INVALID_DATA_1_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "277";
	/** Error : Invalid data used to export manual **/
	public final static String DATA_EXPORTER_INVALID_DATA_2_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "278";
	/** Error : Invalid data used to export manual **/
	public final static String DATA_EXPORTER_INVALID_DATA_3_ERROR = MessageSourceServiceFosp.getApplicationIdFosp()
			+ "279";

	/** manual doc id is null or empty **/
	public final static String MAN_DOC_ID_NULL_OR_EMPTY_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "280";

	public final static String XML_VALIDATION_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "281";
	public final static String GENERATED_CODE_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "282";

	public final static String UNABLE_FIND_UPGRADER_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "283";

	public final static String UNEXPECTED_RES_MAN_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "284";

	public final static String UNEXPECTED_RES_BOOL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "285";

	/**
	 * This is not the same code as PRODUCT_NOT_FOUND_ERROR (050) or CHILD_LIST_PRODUCT_NULL_ERROR
	 * (175).
	 */
	public final static String PRODUCT_NULL_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "286";

	/** Product element contains a CO sol.*/
	public final static String WORKING_PRODUCT_ELT_CONTAINS_CO_SOL_BY_USER_ERROR = MessageSourceServiceFosp
			.getApplicationIdFosp() + "287";
	/** Product element contains a CO sol.*/
	public final static String WORKING_PRODUCT_ELT_CONTAINS_CO_SOL_BY_ANOTHER_USER_ERROR = MessageSourceServiceFosp
			.getApplicationIdFosp() + "288";


	//  ------------------- ARCHIVE -----------------------
	/** Error to archive elt **/
	public final static String ARCHIVE_ELEMENT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "289";
	/** Error to restore elt **/
	public final static String RESTORE_ELEMENT_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "290";

	/** Export to database, unknown error. **/
	public final static String EXPORT_DB_UNKNOWN_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "291";

	/** Download, unknown error. **/
	public final static String DOWNLOAD_UNKNOWN_ERROR = MessageSourceServiceFosp.getApplicationIdFosp() + "292";

	/** Out Of Memory Error. **/
	public final static String OUT_OF_MEMORY_KEY = MessageSourceServiceFosp.getApplicationIdFosp() + "293";
}
