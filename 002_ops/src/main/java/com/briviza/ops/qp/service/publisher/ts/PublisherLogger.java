/*
 * Static facade that forwards every publisher log call to one shared BasicLogger tied to the
 * publisher message resources, whether the call carries message text or a message id with optional
 * parameters.
 */
package com.briviza.ops.qp.service.publisher.ts;

import com.briviza.ops.shared.reporting.BasicLogger;

public class PublisherLogger {

    private static final String LOGGER_NAME = "LoggerName.Publisher";
    /**
     * Built once when the class loads, so every call goes to the same logger and the same message
     * resource.
     */
    private static final BasicLogger BASIC_LOGGER = new BasicLogger(LOGGER_NAME, PublisherResource.getInstance());

    public static final void log(
        String message,
        int level) {
        BASIC_LOGGER.log(message, level);
    }

    public static final String log(
        int level,
        String messageId) {
        return BASIC_LOGGER.log(level, messageId);
    }

    public static final String log(
        int level,
        String messageId,
        Object[] messageParameters) {
        return BASIC_LOGGER.log(level, messageId, messageParameters);
    }

    public static boolean isLoggable(
        int level) {
        return BASIC_LOGGER.isLoggable(level);
    }

    public static final void logm(
        int level,
        String messageId) {
        BASIC_LOGGER.logm(level, messageId);
    }

    /**
     * The constructor is private, so the class is only used through its static methods.
     */
    private PublisherLogger() {

    }
}
