/*
 * Static facade that forwards every logging call, unchanged, to one shared BasicLogger built from
 * the name key below and the application session message resource. Callers such as the exception
 * logger output check isLoggable before calling logm.
 */
package com.briviza.ops.ct.exceptionoutput.reporting;

import com.briviza.ops.common.io.reporting.BasicLogger;

public class ExceptionOutputLogger {

    private static final String LOGGER_NAME = "LoggerName.CtApplicationSession";
    /**
     * Built during class initialisation, so the first use of this class also triggers
     * ExceptionOutputResource.getInstance().
     */
    private static final BasicLogger BASIC_LOGGER =
        new BasicLogger(
            LOGGER_NAME,
            ExceptionOutputResource.getInstance());

    public static final void log(String msg, int level) {
        BASIC_LOGGER.log(msg, level);
    }

    public static final String log(
        int level,
        String resourceProperty) {
        return BASIC_LOGGER.log(level, resourceProperty);
    }

    public static final String log(
        int level,
        String resourceProperty,
        Object[] arguments) {
        return BASIC_LOGGER.log(level, resourceProperty, arguments);
    }

    public static boolean isLoggable(int l) {
        return BASIC_LOGGER.isLoggable(l);
    }

    public static final void logm(int level, String msg) {
        BASIC_LOGGER.logm(level, msg);
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private ExceptionOutputLogger() {
    }

}
