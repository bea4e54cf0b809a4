package com.briviza.ops.ct.dao.serviceBulletin;

/**
 * An exception thrown by dao for installed service bulletin list.
 */
public class InstalledServiceBulletinListException extends RuntimeException {

	private static final long serialVersionUID = -613623284348191760L;

	public InstalledServiceBulletinListException() {
		super();
	}

	public InstalledServiceBulletinListException(String message) {
		super(message);
	}

	/**
	 * The cause is attached by initCause after super(message); a second initCause call throws
	 * IllegalStateException.
	 */
	public InstalledServiceBulletinListException(String message, Throwable e) {
		super(message);
		initCause(e);
	}

}
