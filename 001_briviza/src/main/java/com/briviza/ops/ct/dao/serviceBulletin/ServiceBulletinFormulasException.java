/*
 * Unchecked exception for failures in the service bulletin formulas DAO.
 */
package com.briviza.ops.ct.dao.serviceBulletin;

/**
 * An exception thrown by dao for service bulletin formulas.
 */
public class ServiceBulletinFormulasException extends RuntimeException {

	private static final long serialVersionUID = -613623284348191760L;

	public ServiceBulletinFormulasException() {
		super();
	}

	public ServiceBulletinFormulasException(String message) {
		super(message);
	}

	public ServiceBulletinFormulasException(String message, Throwable e) {
		super(message);
		// The cause is set through initCause, so getCause returns e.
		initCause(e);
	}

}
