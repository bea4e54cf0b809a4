/*
 * Gathers the string keys for user-facing texts: installation states, actions such as login,
 * logout, exit and password change, menu titles, and labels for fields that are empty, missing or
 * invalid. Values are grouped by dotted prefix (status.install, action, label, menu). Each
 * constant is a compile-time constant, so callers carry the literal and must be recompiled when a
 * value changes.
 */
package com.briviza.ops.fosp.shared.tools;

/**
 * Silences warnings about string literals that are not externalised, since these literals are the
 * keys themselves.
 */
@SuppressWarnings("nls")
public interface IMsg {

	public final static String INSTALL_STATUS_UP_TO_DATE = "status.install.uptodate";
	public final static String INSTALL_STATUS_UPDATE_AVAILABLE = "status.install.available";
	public final static String INSTALL_STATUS_UPDATE_REQUEST = "status.install.requested";
	/**
	 * The value ends in unknow; whatever resolves these keys has to use that exact spelling, not
	 * the constant's.
	 */
	public final static String INSTALL_STATUS_UNKNOWN = "status.install.unknow";

	/**
	 * Action keys share the action. prefix, as do ACTION_EXIT and the others further down.
	 */
	public final static String ACTION_LOGIN = "action.login";
	public final static String ACTION_LOGOUT = "action.logout";

	/**
	 * Constants spelled EMTPY map to values spelled empty, so searching the text resources by
	 * constant name will not find them.
	 */
	public final static String UPDATE_EMTPY_NAME = "label.update.empty.name";
	
	/**
	 * Name and value differ here: the dataset constant maps to label.data.fleet.
	 */
	public final static String INBOX_DATA_DATASET = "label.data.fleet";
	
	public final static String INBOX_DATA_AC_DATASET = "label.data.ac.data";
	
	public final static String UPDATE_EMTPY_PLATFORM_TYPE = "label.update.empty.platform.type";

	public final static String DATA_EMPTY_PROVIDER = "label.data.empty.provider";

	public final static String UPDATE_EMTPY_VERSION = "label.update.empty.version";

	public final static String APPLICATION_EMPTY_NAME = "label.application.empty.name";

	public final static String STANDARD_EMPTY = "label.standard.empty";

	public final static String UPDATE_EMTPY_DATE = "label.update.empty.date";

	public final static String DATA_EMPTY_LOAD = "label.data.empty.load";

	public final static String DATA_EMPTY_LOAD_PN = "label.data.empty.load.pn";

	public final static String UPDATE_EMTPY_STATUS = "label.update.empty.status";

	public final static String INBOX_EMTPY_STATUS = "label.inbox.empty.status";

	public final static String INBOX_INVALID_FIELD = "label.inbox.invalid.field";

	public final static String ACTION_EXIT = "action.exit";

	public final static String DATASET_EMPTY = "label.dataset.empty";

	public final static String DATA_EMPTY_PLATFORM_TYPE = "label.data.empty.platform.type";

	public final static String ACTION_CHANGE_PASSWORD = "action.changepwd";

	public final static String USER_EMPTY_LOGIN = "label.user.empty.login";

	/**
	 * DATA_EMPTY_NAME maps to a key ending in data, not name.
	 */
	public final static String DATA_EMPTY_NAME = "label.data.empty.data";

	public final static String UPDATE_EMTPY = "label.update.empty";

	public final static String DATA_EMPTY_VERSION = "label.data.empty.version";

	public final static String APPLICATION_EMPTY_VERSION = "label.application.empty.version";

	public final static String DATA_EMPTY_DATE = "label.data.empty.date";

	public final static String USER_EMPTY_FULL_NAME = "label.user.empty.fullName";

	/**
	 * The value is spelled emailAdress, and resources must match it exactly.
	 */
	public final static String USER_EMPTY_EMAIL_ADDRESS = "label.user.empty.emailAdress";

	/**
	 * This key is separate from EMPTY_VALUE_DISPLAY, so null and empty values can show different
	 * texts.
	 */
	public final static String NULL_VALUE_DISPLAY = "label.null";

	public final static String DATA_TYPE_PARAMETER = "label.data.type.parameter";

	public final static String DATASET_EMPTY_PANEL = "label.dataset.panel.dataset";

	public final static String STANDARD_EMPTY_PANEL = "label.standard.panel.standard";

	public final static String DATA_TYPE_DATA = "label.data.type.data";

	public final static String NO_FSN_VALUE_DISPLAY = "label.aircraft.no.fsn";

	public final static String NO_MSN_VALUE_DISPLAY = "label.aircraft.no.msn";

	public final static String EMPTY_VALUE_DISPLAY = "label.empty";

	public final static String NO_TAIL_NUMBER_VALUE_DISPLAY = "label.aircraft.no.tailNumber";

	public final static String NO_MODEL_VALUE_DISPLAY = "label.aircraft.no.model";

	public final static String NO_AC_STATUS_VALUE_DISPLAY = "label.aircraft.no.status";

	public final static String AIRCRAFT_PANEL_TITLE = "label.aircraft.panel.title";

	public final static String USER_DELETED = "label.user.deleted";

	public final static String USER_ACTIVATED = "label.user.activated";

	public final static String AIRCRAFT_PANEL_EMPTY = "label.aircraft.panel.empty";

	public final static String AIRCRAFT_MODEL_PANEL_EMPTY = "label.aircraft.model.panel.empty";

	public final static String PLATFORM_EMPTY_NAME = "label.platform.no.name";

	public final static String PLATFORM_EMPTY_TYPE = "label.platform.no.type";

	public final static String PLATFORM_EMPTY = "label.platform.empty";

	public final static String PLATFORM_PANEL_TITLE_AC = "label.platform.aircraft.panel.title";

	public final static String PLATFORM_PANEL_TITLE_REP = "label.platform.representative.panel.title";

	public final static String PLATFORM_TYPE_PANEL_EMPTY = "label.platform.type.panel.empty";

	public final static String PLATFORM_TYPE_EMPTY = "label.platform.type.empty";

	/**
	 * Menu keys share the menu. prefix, and MENU_ACTION_HELP also sits under menu, not action.
	 */
	public final static String MENU_WINDOW = "menu.window";
	public final static String MENU_HELP = "menu.help";
	
	public final static String MENU_ACTION_HELP = "menu.action.help";
	
	
	/**
	 * These menu values use an underscore inside the last segment rather than a dot.
	 */
	public final static String MENU_UPDATES_FUNCTIONS = "menu.updates_functions";
	public final static String MENU_ADMIN_FUNCTIONS = "menu.admin_functions";
	public final static String MENU_FILE = "menu.file";
	
	
	/**
	 * ACTION_PREFERENCES joins the action. group declared near the top.
	 */
	public final static String ACTION_PREFERENCES = "action.preferences";
	


}
