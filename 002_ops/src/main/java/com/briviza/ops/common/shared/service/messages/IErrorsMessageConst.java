/*
 * Defines the error message codes that MessageParser resolves, each built by appending a
 * three-digit suffix to the application id returned by MessageSourceService. Because
 * getApplicationId() is not a compile-time constant, the first read of any field runs that call.
 * The call lazily builds the Spring context from message-beans.xml and asks the messageSource bean
 * for its code id, and the values then stay fixed for the life of the class. A code is rendered
 * with its own text only if it begins with that id and appears as a key in the loaded errors or
 * infos file.
 */
package com.briviza.ops.common.shared.service.messages;

/**
 * Public constant errors.<br/>
 */
public interface IErrorsMessageConst {

	//general error
	public static final String MESS_UNDIFINED_ERROR           = MessageSourceService.getApplicationId() + "000";
	/**
	 * With an application id of ABC this is ABC001, and MessageParser would render it as ABC001_
	 * followed by the description stored under that key.
	 */
	public static final String NULL_ARGUMENT_ERROR            = MessageSourceService.getApplicationId() + "001";

	public static final String PERSITENCE_ERROR               = MessageSourceService.getApplicationId() + "002";

	public static final String SESSION_EXPIRATION_ERROR       = MessageSourceService.getApplicationId() + "004";

	public static final String COULD_NOT_CONNECT_SERVER_ERROR = MessageSourceService.getApplicationId() + "006";

	public static final String ACCESSS_CONTROL_ERROR          = MessageSourceService.getApplicationId() + "008";
	public static final String COMMIT_ERROR                   = MessageSourceService.getApplicationId() + "009";
	public static final String ROLLBACK_ERROR                 = MessageSourceService.getApplicationId() + "010";
	public static final String INVALID_ASYNC_OPERATION_ERROR  = MessageSourceService.getApplicationId() + "011";
	public static final String ASYNC_CANCEL_ERROR             = MessageSourceService.getApplicationId() + "012";
	public static final String CONNECT_ERROR                  = MessageSourceService.getApplicationId() + "013";
	public static final String DISCONNECT_ERROR               = MessageSourceService.getApplicationId() + "014";
	public static final String PUT_FILE_ERROR                 = MessageSourceService.getApplicationId() + "015";
	public static final String GET_FILE_ERROR                 = MessageSourceService.getApplicationId() + "017";

	public static final String USER_LOGIN_ALREADY_EXIST_ERROR = MessageSourceService.getApplicationId() + "019";   //exist this login
	public static final String INVALID_PWD_ERROR              = MessageSourceService.getApplicationId() + "020";
	public static final String PWD_NOT_CHANGED_ERROR          = MessageSourceService.getApplicationId() + "021";
	public static final String INVALID_USER_ERROR             = MessageSourceService.getApplicationId() + "022";
	public static final String NULL_NEW_PWD_ERROR             = MessageSourceService.getApplicationId() + "023";
	public static final String NULL_PWD_ERROR                 = MessageSourceService.getApplicationId() + "024";

	public static final String NO_RIGHTS_ERROR                = MessageSourceService.getApplicationId() + "025";
	public static final String USER_ALREADY_CONNECTED_ERROR   = MessageSourceService.getApplicationId() + "026";
	public static final String USER_NOT_FOUND_ERROR           = MessageSourceService.getApplicationId() + "027";

	public static final String COMMENT_NOTE_ERROR             = MessageSourceService.getApplicationId() + "233";
	public static final String FILE_PATH_NOTE_ERROR               = MessageSourceService.getApplicationId() + "234";

	/**
	 * These suffixes stay distinct from the info codes, which run from 805 to 908; MessageParser
	 * searches the errors map before the infos map, so a code present in both would always show
	 * the error text.
	 */
	public static final String INVALID_SESSION_ERROR             = MessageSourceService.getApplicationId() + "257";
	public static final String INVALID_TRANSACTION_ERROR         = MessageSourceService.getApplicationId() + "258";
	public static final String TAIL_NUMBER_EXIST_ERROR		  = MessageSourceService.getApplicationId() + "261";
	public static final String MSN_NUMBER_EXIST_ERROR		  = MessageSourceService.getApplicationId() + "262";
	public static final String FSN_NUMBER_EXIST_ERROR		  = MessageSourceService.getApplicationId() + "263";

	/**
	 * A code missing from both files, like any of these, is rendered with the MESS_UNDIFINED_ERROR
	 * text instead, or with that bare code if the errors file lacks it too.
	 */
	public static final String MAKE_DIR_ERROR            = MessageSourceService.getApplicationId() + "264";
	public static final String LIST_DIR_ERROR            = MessageSourceService.getApplicationId() + "265";
	public static final String GET_FILE_SIZE_ERROR            = MessageSourceService.getApplicationId() + "266";
	public static final String CHANGE_DIR_ERROR            = MessageSourceService.getApplicationId() + "267";

}
