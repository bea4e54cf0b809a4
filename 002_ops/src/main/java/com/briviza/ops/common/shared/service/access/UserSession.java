package com.briviza.ops.common.shared.service.access;

import com.briviza.ops.common.shared.domain.user.AuthentifiedUser;

/**
 * Static holder of the current authentified user and of the application name.
 */
public final class UserSession {

	private static AuthentifiedUser staticUser;

	private static String staticApplicationName;

	/**
	 * Private constructor (statics)
	 */
	private UserSession() {
	}

	/**
	 * @return Returns the applicationName.
	 */
	public static String getApplicationName() {
		return staticApplicationName;
	}

	/**
	 * @return Returns the user.
	 */
	public static AuthentifiedUser getUser() {
		return staticUser;
	}

	/**
	 * @param applicationName
	 *            The applicationName to set.
	 */
	public static void setApplicationName(String applicationName) {
		staticApplicationName = applicationName;
	}

	/**
	 * @param user
	 *            The user to set.
	 */
	public static void setUser(AuthentifiedUser user) {
		staticUser = user;
	}
}
