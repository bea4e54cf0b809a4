/*
 * Holds a user's login and profile as a serializable bean; hashing and equality are derived from
 * the login alone, so the profile never affects them.
 */
package com.briviza.ops.common.shared.domain.user;

import java.io.Serializable;

/**
 * A user: its login and profile. Two users are equal when their logins are.
 */
public class User implements Serializable {

	private static final long serialVersionUID = -3577604146237212387L;

	private String login = null;

	private Profile profile = null;

	public String getLogin() {
		return this.login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public Profile getProfile() {
		return this.profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public int hashCode() {
		// A null login hashes to 0, which keeps the hash consistent with equals treating two null
		// logins as equal.
		return (this.login == null) ? 0 : this.login.hashCode();
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof User)) {
			return false;
		}
		String otherLogin = ((User) obj).getLogin();
		// Logins compare case-sensitively through String.equals, and a null login matches only
		// another null login.
		return (this.login == null) ? (otherLogin == null) : this.login.equals(otherLogin);
	}
}
