package com.briviza.ops.common.shared.service.user;

import com.briviza.ops.common.shared.domain.user.AuthentifiedUser;
import com.briviza.ops.common.shared.domain.user.User;
import com.briviza.ops.common.shared.service.IGlobalService;
import com.briviza.ops.common.shared.service.exception.ServiceException;

/**
 * Methods for login to access services.
 */
public interface IAuthenticationManager extends IGlobalService {

	/**
	 * Login method that should be called to authorize users to access services methods.
	 * 
	 * @param login
	 *            user login
	 * @param pswd
	 *            plain password
	 * @return The authentified user
	 * 
	 * @throws ServiceException
	 *             if an error occurs
	 * 
	 */
	public AuthentifiedUser login(final String login, final String pswd) throws ServiceException;

	/**
	 * Login method that should be called to authorize users to access services methods.
	 * 
	 * @param login
	 *            user login
	 * @param pswd
	 *            plain password
	 * @param clientApplicationName
	 * 
	 * @return The authentified user
	 * 
	 * @throws ServiceException
	 *             if an error occurs
	 * 
	 */
	public AuthentifiedUser login(final String login, final String pswd, final String clientApplicationName) throws ServiceException;

	/**
	 * Logout the user. Once this method called the user must log again with a call to the {@link IAuthenticationManager#login(String, String)} or
	 * {@link IAuthenticationManager#login(String, String, String)} method first in order to be able to call any service method.
	 * 
	 * @param authentifiedUser
	 * 
	 * @throws ServiceException
	 */
	public void logout(final AuthentifiedUser authentifiedUser) throws ServiceException;

	/**
	 * Logout the user. Once this method called the user must log again with a call to the {@link IAuthenticationManager#login(String, String)} or
	 * {@link IAuthenticationManager#login(String, String, String)} method first in order to be able to call any service method.
	 * 
	 * @param authentifiedUser
	 * @param clientApplicationName
	 * 
	 * @throws ServiceException
	 */
	public void logout(final AuthentifiedUser authentifiedUser, final String clientApplicationName) throws ServiceException;

	/**
	 * Unlock a user
	 * 
	 * @param user
	 * 
	 * @throws ServiceException
	 */
	public void unlock(final User user) throws ServiceException;

	/**
	 * Unlock a user
	 * 
	 * @param user
	 * @param clientApplicationName
	 * 
	 * @throws ServiceException
	 */
	public void unlock(final User user, final String clientApplicationName) throws ServiceException;

	/**
	 * Exit from the application.
	 * 
	 * @param clientApplicationName
	 * 
	 * @throws ServiceException
	 */
	public void exit(final String clientApplicationName) throws ServiceException;

	/**
	 * Logout and exit from the application.
	 * 
	 * @param authentifiedUser
	 * @param clientApplicationName
	 * 
	 * @throws ServiceException
	 */
	public void logoutAndExit(final AuthentifiedUser authentifiedUser, final String clientApplicationName) throws ServiceException;

	/**
	 * Return true if user already connected to service
	 * 
	 * @param user
	 * 
	 * @return boolean
	 * @throws ServiceException
	 */
	public boolean isConnected(final User user) throws ServiceException;

	/**
	 * Return true if login already connected to service
	 * 
	 * @param login
	 * 
	 * @return boolean
	 * @throws ServiceException
	 */
	public boolean isConnected(final String login) throws ServiceException;

	/**
	 * Change a user's password
	 * 
	 * @param login
	 *            the user's login for which we change the password
	 * @param oldPswd
	 *            current clear password
	 * @param newPswd
	 *            new clear password
	 * @return the {@link AuthentifiedUser} with the refreshed password of the given user
	 * @throws ServiceException
	 *             if an error occurs
	 * 
	 */
	public AuthentifiedUser changePswd(final String login, final String oldPswd, final String newPswd) throws ServiceException;

	/**
	 * Get the workspace configuration XML String
	 * 
	 * @return the String representation of the configuration XML of the workspace
	 * @throws ServiceException
	 */
	public String getWorkspaceConfFromServer() throws ServiceException;
}
