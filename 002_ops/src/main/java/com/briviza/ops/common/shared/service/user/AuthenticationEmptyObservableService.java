/*
 * Implements the authentication service contract with bodies that do no work: the login and
 * changePswd methods return null, isConnected returns false, and the void methods return at once.
 * The real work is in setObservable, which scans the runtime class's public methods and tags each
 * one by name as an add, remove or update event on the supplied observable.
 */
package com.briviza.ops.common.shared.service.user;

import com.briviza.ops.common.shared.domain.user.AuthentifiedUser;
import com.briviza.ops.common.shared.domain.user.User;
import com.briviza.ops.common.shared.service.AbstractObservableBaseManager;
import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.common.shared.service.observable.SpecificObservable;

import java.lang.reflect.Method;

/**
 * Empty observable implementation of {@link IAuthenticationManager} that only registers its methods for publishing events.
 */
public class AuthenticationEmptyObservableService extends AbstractObservableBaseManager implements IAuthenticationManager {

	private static final long serialVersionUID = -3426714247366154914L;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getServiceInterfaceName() {
		// Reports the interface name rather than the name of the implementing class.
		return IAuthenticationManager.class.getName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setObservable(SpecificObservable observable) {
		// The base class receives the observable before any method is registered on it.
		super.setObservable(observable);
		// Register methods for publishing events (add, update, remove)
		Method[] methods = getClass().getMethods();
		// getMethods returns every public method, inherited ones included, so matching by name
		// alone catches each overload, such as both login variants.
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			if ("login".equals(method.getName())) {
				observable.addMethodForAddEvent(method);
			} else if ("logout".equals(method.getName()) || "unlock".equals(method.getName()) || "logoutAndExit".equals(method.getName())) {
				// Both logout overloads, both unlock overloads and logoutAndExit become remove
				// events; exit matches no branch, so it is never registered.
				observable.addMethodForRemoveEvent(method);
			} else if ("changePswd".equals(method.getName())) {
				observable.addMethodForUpdateEvent(method);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AuthentifiedUser login(String login, String pswd) throws ServiceException {
		// Returns null for this login overload, and the three-argument one does the same, though
		// both are registered as add events.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AuthentifiedUser login(String login, String pswd, String clientApplicationName) throws ServiceException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void logout(AuthentifiedUser authUser) throws ServiceException {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void logout(AuthentifiedUser authUser, String clientApplicationName) throws ServiceException {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void unlock(User user) throws ServiceException {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void unlock(User user, String clientApplicationName) throws ServiceException {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void exit(String clientApplicationName) throws ServiceException {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void logoutAndExit(AuthentifiedUser authUser, String clientApplicationName) throws ServiceException {
	}

	@Override
	public boolean isConnected(User user) throws ServiceException {
		return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws ServiceException
	 */
	@Override
	public boolean isConnected(String login) throws ServiceException {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getWorkspaceConfFromServer() throws ServiceException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AuthentifiedUser changePswd(String login, String oldPswd, String newPswd) throws ServiceException {
		return null;
	}
}
