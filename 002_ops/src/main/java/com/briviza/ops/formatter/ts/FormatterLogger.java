package com.briviza.ops.formatter.ts;

import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ILog;
import com.briviza.ops.shared.reporting.ITrace;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;

/**
 * Logger class, serve for all the exchange.
 * <P>
 * The method log(String s, int level) must be used instead
 * of using System.out.println. See the constants in ITrace interface.
 */
public class FormatterLogger extends AbstractLogger {

    // logger properties file
    private static final String LOGGER_PROPERTIES = "logger.config";

    // class name of the logger property
    private static final String LOGGER_CLASS_NAME = "loggerClassName";

    // logger name
    private static final String LOGGER_NAME = "LoggerName.Formatter";

    // logger used
    protected static ILog logger = null;

    /**
     * Logger properties initialization.
     */
    static {
        // The class name and logger name are read from logger.config, and that class needs a
        // public constructor taking one String. A missing file, key or class is caught below and
        // leaves logger null, so log() falls back to stderr.
        try {
            Properties properties = new Properties();
            InputStream in = FormatterLogger.class.getClassLoader().getResourceAsStream(LOGGER_PROPERTIES);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            String loggerClassName = properties.getProperty(LOGGER_CLASS_NAME);
            String loggerName = properties.getProperty(LOGGER_NAME);

            Class loggerClass = Class.forName(loggerClassName);
            Class[] constructorSignature = { String.class };
            Constructor loggerConstructor = loggerClass.getConstructor(constructorSignature);
            Object[] arguments = { loggerName };
            logger = (ILog) loggerConstructor.newInstance(arguments);
        } catch (Exception e) {
            String pattern = "[{0}] The log service is not available. Cause: {1}";
            Object[] arguments = { FormatterLogger.class.getName(), e.getMessage() };
            String message = MessageFormat.format(pattern, arguments);
            System.err.println(message);
        }
    }

    /**
     * Logs a message.
     *
     * @param message The message to log.
     * @param level   The level of the message to log. If it is not a known
     *                level, the INFO level is applied.
     */
    public static final void log(final String message, int level) {
        if (logger != null) {

            // log according to the level
            switch (level) {
                case ITrace.BITE:
                    logger.bite(message);
                    break;

                case ITrace.SECURITY:
                    logger.security(message);
                    break;

                case ITrace.ERROR:
                    logger.error(message);
                    break;

                case ITrace.WARNING:
                    logger.warn(message);
                    break;

                case ITrace.INFO:
                // DEBUG is written at info level, the same as unknown levels.
                case ITrace.DEBUG:
                    logger.info(message);
                    break;

                default:
                    logger.info(message);
            }
        } else {
            // Without a logger every message goes to stderr, tagged with the name of the level it
            // would be logged at.
            StringBuffer buffer = new StringBuffer();
            buffer.append("Log message not logged: [");
            buffer.append(levelName(level));
            buffer.append("] ");
            buffer.append(message);
            System.err.println(buffer.toString());
        }
    }

    /**
     * Returns true iif the specified level is loggable.
     *
     * @param level to test
     */
    public static boolean isLoggable(final int level) {
        boolean loggable = false;
        if (logger == null) {
            // log only severe and warning message when the logger is not available
            loggable = level <= ITrace.WARNING;
        } else {
            loggable = logger.isLoggable(level);
        }
        return loggable;
    }

    /**
     * Adds an appender to the logger.
     *
     * @param appender The appender to add to the logger.
     */
    public static void addAppender(Appender appender) {
        if (logger != null) {
            // Adding an appender also resets the level to INFO. It does nothing when no logger was
            // created.
            logger.setLevel(Level.INFO);
            logger.addAppender(appender);
        }
    }

    /**
     * Protected constructor.
     */
    protected FormatterLogger() {
        // All members are static, so there is never a need to create an instance.
        super();
    }

}
