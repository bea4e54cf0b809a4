package com.briviza.ops.common.shared.service.user;

import com.briviza.ops.common.shared.domain.user.User;
import com.briviza.ops.common.shared.service.IGlobalService;
import com.briviza.ops.common.shared.service.exception.ServiceException;

import java.util.Collection;

/**
 * Methods to manage users.
 */
public interface IUserManager extends IGlobalService {

	/**
	 * Retrieves all {@link User} in the system.
	 * 
	 * @return a collection of {@link User}
	 * 
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public Collection getAllUser() throws ServiceException;

	/**
	 * Retrieves all existing profiles.
	 * 
	 * @return a collection of profiles
	 * 
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public Collection getAllProfile() throws ServiceException;

	/**
	 * Retrieves all available profiles for the connected user.
	 * 
	 * @return a collection of profiles
	 * 
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public Collection getAllAvailableProfile() throws ServiceException;

	/**
	 * Retrieve user from the id
	 * 
	 * @param id
	 *            id of user to retrieve
	 * @return user found
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public User getUserById(String id) throws ServiceException;

	/**
	 * Retrieve user from the login
	 * 
	 * @param login
	 *            login of user to retrieve
	 * @return user found
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public User getUserByLogin(String login) throws ServiceException;

	/**
	 * Build and returns a User
	 * 
	 * @param user
	 *            User to create
	 * @return created {@link User}
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public User createUser(final User user) throws ServiceException;

	/**
	 * Update a User
	 * 
	 * @param user
	 *            User to update
	 * @param modifier
	 *            The User who modified this object
	 * @param updatePassword
	 * 
	 * @return updated {@link User}
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public User updateUser(final User user, final User modifier, boolean updatePassword) throws ServiceException;

	/**
	 * Delete a user
	 * 
	 * @param user
	 *            User to delete
	 * @return The deleted user
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public User deleteUser(final User user) throws ServiceException;

	/**
	 * Deactivate a user
	 * 
	 * @param user
	 *            User to deactivate
	 * @return The desactivated user
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public User desactivateUser(final User user) throws ServiceException;

	/**
	 * Reactivate a user
	 * 
	 * @param user
	 *            User to reactivate
	 * @return The reactivated user
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public User reactivateUser(final User user) throws ServiceException;

	/**
	 * Retrieves all profiles of the given user.
	 * 
	 * @param user
	 *            the user whose profiles are retrieved
	 * @return a collection of profiles
	 * 
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public Collection getAllProfileForUser(final User user) throws ServiceException;

	/**
	 * Defines if the user profiles allow the user to connect with FTP protocol
	 * 
	 * @param user
	 *            the user to be tested
	 * @return true if the profiles test pass, false if not
	 */
	public boolean hasProfileForFTP(final User user);

}
