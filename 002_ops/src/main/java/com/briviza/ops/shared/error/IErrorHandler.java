package com.briviza.ops.shared.error;

import java.util.Map;

/**
 * Levels rise with severity, from WARNING 1 through FATAL 3, with BITE as 4. The level is a plain
 * int, so nothing here rejects other values.
 */
public interface IErrorHandler {

    // Warning : issued when a condition may affect the normal processing of
    // the software
    public static final int WARNING = 1;

    // Error : issued when a condition affects the normal processing of the
    // software
    public static final int ERROR = 2;

    // Fatal : issued when a condition forbids the software to continue to be
    // executed
    public static final int FATAL = 3;

    // Bite
    public static final int BITE = 4;

    /**
     * @param msg
     *            a message explaining the error if any, may be null
     * @param exception
     *            the exception causing this error, may be null
     */
    public void processError(int level, String msg, Exception exception, Map parameters);

    /**
     * @param exception
     *            the exception causing this error, must be not null
     */
    public void processError(int level, Exception exception, Map parameters);

    /**
     * @param exception
     *            the exception causing this error, must be not null
     */
    public void processError(int level, Exception exception);

    /**
     * @param msg
     *            a message explaining the error, must be not null
     */
    public void processError(int level, String msg, Map paramaters);

    /**
     * @param msg
     *            a message explaining the error, must be not null
     */
    public void processError(int level, String msg);

    /**
     * Only the level is reported. Through AbstractErrorHandler the message, exception and
     * parameters all arrive as null.
     */
    public void processError(int level);
}
