/*
 * Static logging facade for this I/O layer: each method forwards to one shared BasicLogger built
 * from the logger name and the FpIoResource singleton, so callers never hold a logger instance.
 */
package com.briviza.ops.qp.io.reporting;

import com.briviza.ops.shared.reporting.BasicLogger;

public class FpIoLogger {
    private static final String LOGGER_NAME = "LoggerName.FpIo";

    private static final BasicLogger BASIC_LOGGER = new BasicLogger(LOGGER_NAME,
            FpIoResource.getInstance());

    public static final void log(String aMessage, int aLevel) {
        BASIC_LOGGER.log(aMessage, aLevel);
    }

    /**
     * Returns a String, which the writers use as the start of their IOException message.
     */
    public static final String log(int aLevel, String aMessageId) {
        return BASIC_LOGGER.log(aLevel, aMessageId);
    }

    public static final String log(int aLevel, String aMessageId, Object[] aParams) {
        return BASIC_LOGGER.log(aLevel, aMessageId, aParams);
    }

    public static boolean isLoggable(int aLevel) {
        return BASIC_LOGGER.isLoggable(aLevel);
    }

    public static final void logm(int aLevel, String aMessageId) {
        BASIC_LOGGER.logm(aLevel, aMessageId);
    }

    private FpIoLogger() {
    }
}
