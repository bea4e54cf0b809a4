/*
 * Unchecked exception for failures in reading service bulletin lists.
 */
package com.briviza.ops.ct.dao.serviceBulletin;

/**
 * An exception thrown by dao for service bulletin list.
 */
public class ServiceBulletinListException extends RuntimeException {

    private static final long serialVersionUID = -1496735047845137289L;

    public ServiceBulletinListException() {
        super();
    }

    public ServiceBulletinListException(String message) {
        super(message);
    }

    public ServiceBulletinListException(String message, Throwable e) {
        super(message);
        // The cause is attached after super(message), so getCause returns e.
        initCause(e);
    }

}
