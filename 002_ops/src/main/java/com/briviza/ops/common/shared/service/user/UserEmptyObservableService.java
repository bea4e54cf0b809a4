/*
 * Implements the user management contract with bodies that do no work: lookups and mutations
 * return null and hasProfileForFTP returns false. setObservable scans the runtime class's public
 * methods and registers createUser, deleteUser and updateUser on the supplied observable as add,
 * remove and update events; every other method publishes nothing.
 */
package com.briviza.ops.common.shared.service.user;

import com.briviza.ops.common.shared.domain.user.User;
import com.briviza.ops.common.shared.service.AbstractObservableBaseManager;
import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.common.shared.service.observable.SpecificObservable;

import java.lang.reflect.Method;
import java.util.Collection;

/**
 * Empty observable implementation of {@link IUserManager} that only registers its methods for publishing events.
 */
public class UserEmptyObservableService extends AbstractObservableBaseManager implements IUserManager {

	private static final long serialVersionUID = -1465137663146663393L;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getServiceInterfaceName() {
		// A subclass that keeps this method reports the interface name, not its own class name.
		return IUserManager.class.getName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setObservable(SpecificObservable observable) {
		// Lets the base class take the observable before the methods are registered on it.
		super.setObservable(observable);
		// Register methods for publishing events (add, update, remove)
		Method[] methods = getClass().getMethods();
		// Because the runtime class is scanned, a subclass's public overrides are the methods that
		// get registered, and a name with several overloads registers each of them.
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			if ("createUser".equals(method.getName())) {
				observable.addMethodForAddEvent(method);
			} else if ("deleteUser".equals(method.getName())) {
				// desactivateUser and reactivateUser match no branch, so changing a user's active
				// state publishes no event here.
				observable.addMethodForRemoveEvent(method);
			} else if ("updateUser".equals(method.getName())) {
				observable.addMethodForUpdateEvent(method);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection getAllUser() throws ServiceException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection getAllProfile() throws ServiceException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public User getUserById(String identifier) throws ServiceException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public User getUserByLogin(String login) throws ServiceException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public User createUser(User user) throws ServiceException {
		// Returns null, though this method is registered as an add event.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public User deleteUser(User user) throws ServiceException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public User desactivateUser(User user) throws ServiceException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public User reactivateUser(User user) throws ServiceException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection getAllProfileForUser(User user) throws ServiceException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasProfileForFTP(User user) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public User updateUser(User user, User modifier, boolean updatePassword) throws ServiceException {
		// Returns null whatever the value of updatePassword.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection getAllAvailableProfile() throws ServiceException {
		return null;
	}
}
