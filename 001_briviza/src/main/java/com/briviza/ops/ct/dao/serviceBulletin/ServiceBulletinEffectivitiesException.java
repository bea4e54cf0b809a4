/*
 * Unchecked exception for failures in the service bulletin effectivities DAO.
 */
package com.briviza.ops.ct.dao.serviceBulletin;

/**
 * An exception thrown by dao for service bulletin effectivities.
 */
public class ServiceBulletinEffectivitiesException extends RuntimeException {

	private static final long serialVersionUID = -613623284348191760L;

	public ServiceBulletinEffectivitiesException() {
		super();
	}

	public ServiceBulletinEffectivitiesException(String message) {
		super(message);
	}

	public ServiceBulletinEffectivitiesException(String message, Throwable e) {
		super(message);
		// The cause is attached after super(message), so getCause returns e.
		initCause(e);
	}

}
