package com.briviza.ops.ct.thread.reporting;

import com.briviza.ops.common.io.reporting.BasicLogger;

/**
 * Static facade over one BasicLogger named "LoggerName.CtAppliSession", whose messages come from
 * the CtThreadResource singleton shared with CtThreadTracer.
 */
public class CtThreadLogger {
    /**
     * logger name
     */
    private static final String LOGGER_NAME = "LoggerName.CtAppliSession";

    /**
     * Basic logger
     * <p>
     * We use a logger name and a resource to initialize the basic logger
     */
    private static final BasicLogger BASIC_LOGGER = new BasicLogger(CtThreadLogger.LOGGER_NAME, CtThreadResource
            .getInstance());

    /**
     * Constructor
     * <p>
     * No instances, only static methods.
     */
    private CtThreadLogger() {
    }

    /**
     * Log the message with the choosen level
     * 
     * @param key
     *            the identifier of the message to be logged, the message will be retrieved from the resource.
     * @param aLoglevel
     *            log level
     */
    public static final void log(
            final String key,
            final int aLoglevel) {
        // Same arguments as log(int, String) in the other order; this form discards the message
        // text.
        BASIC_LOGGER.log(key, aLoglevel);
    }

    /**
     * Log the message with the choosen level
     * 
     * @param aLoglevel
     *            log level
     * @param key
     *            the identifier of the message to be logged, the message will be retrieved from the resource.
     * @return the message text
     */
    public static final String log(
            final int aLoglevel,
            final String key) {
        // Returns the resolved text, which callers such as CtAbstractLongTreatmentAction pass on
        // to the tracer.
        return BASIC_LOGGER.log(aLoglevel, key);
    }

    /**
     * Log the message with the choosen level
     * <p>
     * You should give a list of parameters to this method in order to complete the text message given by the resource.
     * 
     * @param aLoglevel
     *            log level
     * @param key
     *            the identifier of the message to be logged. Will be retrieved from the resource
     * @param parameters
     *            the optional message parameters
     * @return the message text
     */
    public static final String log(
            final int aLoglevel,
            final String key,
            final Object[] parameters) {
        // The parameters complete the text found in the resource for this key.
        return BASIC_LOGGER.log(aLoglevel, key, parameters);
    }

    /**
     * Test if the Logger is loggable for the wanted level
     * 
     * @param level
     *            the level (debug, info, trace ...)
     * @return <code>true</code> if the logger is loggable for the wanted level, <code>false</code> otherwise.
     */
    public static boolean isLoggable(int level) {
        return BASIC_LOGGER.isLoggable(level);
    }

    /**
     * Log a message without passing by a ressource.
     * 
     * @param aLogLevel
     *            log level
     * @param message
     *            message to log
     */
    public static final void logm(
            final int aLogLevel,
            final String message) {
        // Text is logged as given; no resource lookup takes place.
        BASIC_LOGGER.logm(aLogLevel, message);
    }
}
