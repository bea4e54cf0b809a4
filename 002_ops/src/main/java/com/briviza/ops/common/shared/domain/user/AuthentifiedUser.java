package com.briviza.ops.common.shared.domain.user;

import java.util.Collection;

import org.apache.commons.beanutils.BeanUtils;

public class AuthentifiedUser extends User {

	private static final long serialVersionUID = 8227048082925690616L;
	private Collection availableManagers = null;

	public AuthentifiedUser() {
		super();
	}

	public AuthentifiedUser(User pUser) {
		super();
		if (pUser != null) {
			try {
				// Copies the readable properties of pUser onto this instance; a null pUser leaves
				// every field at its default.
				BeanUtils.copyProperties(this, pUser);
			} catch (Exception e) {
				e.toString();
			}
		}
	}

	/**
	 * @return the availableManagers
	 */
	public final Collection getAvailableManagers() {
		return this.availableManagers;
	}

	/**
	 * @param availableManagers
	 *            the availableManagers to set
	 */
	public final void setAvailableManagers(Collection availableManagers) {
		this.availableManagers = availableManagers;
	}
	
	/**
	 * The Thread current user
	 */
	private static ThreadLocal currentUser = new ThreadLocal();

	/**
	 * Return the logged user in the current Thread
	 * 
	 * @return
	 */
	public static AuthentifiedUser getCurrentUser() {
		return (AuthentifiedUser) currentUser.get();
	}

	/**
	 * Store in the current thread the user logged
	 * 
	 * @param user
	 */
	public static void setCurrentUser(AuthentifiedUser user) {
		currentUser.set(user);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.ops.common.shared.domain.user.User#hashCode()
	 */
	public int hashCode() {
		return super.hashCode();
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.ops.common.shared.domain.user.User#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	
	
	

}
