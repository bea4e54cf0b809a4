/*
 * Defines the informational message codes, built like the error codes by appending a suffix from
 * 805 to 908 to the application id from MessageSourceService, so reading any of them first loads
 * the message Spring context.
 */
package com.briviza.ops.common.shared.service.messages;

/**
 * Public constant infos.<br/>
 */
public interface IInfosMessageConst {

	/**
	 * MessageParser resolves these from the infos file, but only after it has searched the errors
	 * file for the same key.
	 */
	public static final String SERVER_SHUTDOWN_INFO     = MessageSourceService.getApplicationId() + "805";
	public static final String USER_CREATED_INFO        = MessageSourceService.getApplicationId() + "808";
	public static final String USER_UPDATED_INFO        = MessageSourceService.getApplicationId() + "809";
	public static final String USER_DELETION_INFO       = MessageSourceService.getApplicationId() + "810";
	public static final String USER_REACTIVATE_INFO     = MessageSourceService.getApplicationId() + "811";
	public static final String USER_LOGIN_INFO          = MessageSourceService.getApplicationId() + "812";
	public static final String USER_LOGOUT_INFO         = MessageSourceService.getApplicationId() + "813";
	public static final String USER_PWD_INFO            = MessageSourceService.getApplicationId() + "814";
	/**
	 * Declaration order does not matter here, since 807 and 806 follow 814 and lookup uses only
	 * the full code string.
	 */
	public static final String ACCESS_CHECK_INFO        = MessageSourceService.getApplicationId() + "807";
	public static final String ACCESS_AVAILABLE_MANAGERS_INFO    = MessageSourceService.getApplicationId() + "806";

	public static final String FTP_SERVER_STRATING_INFO    = MessageSourceService.getApplicationId() + "904";
	public static final String FTP_SERVER_STRAT_INFO  = MessageSourceService.getApplicationId() + "905";
	public static final String FTP_SERVER_STOPPING_INFO  = MessageSourceService.getApplicationId() + "906";
	public static final String FTP_SERVER_STOP_INFO  = MessageSourceService.getApplicationId() + "907";
	public static final String FTP_SERVER_NO_CONFIG_FILE_INFO  = MessageSourceService.getApplicationId() + "908";
}
