/*
 * Wraps a logging implementation chosen at run time. The constructor reads logger.config from the
 * context class loader and instantiates the class named by loggerClassName through its one-String
 * constructor, passing it the value stored under the caller's key. The log methods resolve codes
 * through the given IResource, prefix the shared project code and dispatch on the AbstractLogger
 * levels. When construction failed they write to stderr instead of throwing.
 */
package com.briviza.ops.shared.reporting;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;

public class BasicLogger extends AbstractLogger {

    private final IResource resource;

    /**
     * the location of file that contains all parameters to load for logger and tracer access
     */
    private static final String LOGGER_PROPERTIES_FILENAME = "logger.config";

    /**
     * the keyword to find the name of LoggerImpl class
     */
    private static final String LOGGER_CLASS_NAME = "loggerClassName";

    /**
     * Loaded once and shared by all instances, so later constructions reuse it without rereading
     * the file.
     */
    private static Properties properties;

    /**
     * the logger implementation
     */
    protected ILog logger;

    /**
     * Each instance holds the implementation built by its own constructor. A failed construction
     * leaves it null.
     */
    public BasicLogger(String name, IResource messageResource) {
        resource = messageResource;

        try {
            getOrLoadProperties();

            String loggerClassName = properties.getProperty(LOGGER_CLASS_NAME);
            // name is a property key, not the logger name itself; the value stored under it is
            // what the implementation receives.
            String loggerName = properties.getProperty(name);

            Class loggerClass = Class.forName(loggerClassName);
            Class[] constructorSignature = new Class[] { String.class };
            Constructor loggerConstructor = loggerClass.getConstructor(constructorSignature);
            Object[] arguments = new Object[] { loggerName };
            logger = (ILog) loggerConstructor.newInstance(arguments);

        } catch (Exception e) {
            // Any failure, from a missing file to a class without a String constructor, leaves
            // logger null; isLoggable then returns false and log writes to stderr.
            e.printStackTrace();
            // need service to log messages
            String pattern = "[{0}] The log service is not available. Cause: {1}";
            Object[] arguments = { name, e.getMessage() };
            String message = MessageFormat.format(pattern, arguments);
            System.err.println(message);
        }
    }

    
    private static Properties getOrLoadProperties() throws IOException {
        if (properties == null) {
            Properties temporaryProperties = new Properties();
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

            InputStream in = classLoader.getResourceAsStream(LOGGER_PROPERTIES_FILENAME);

            try {
                temporaryProperties.load(in);
            } finally {
                // close stream
                in.close();
            }

            // Assigned only after a successful load, so a failed read leaves the cache empty and
            // the next construction tries again.
            properties = temporaryProperties;
        }
        return properties;
    }

    /**                                                             
     * log the message in the logger.
     * 
     * @param message
     * @param level
     */
    public final void log(String message, int level) {

        // projectCode is static and starts empty, so until setProjectCode is called messages pass
        // through unchanged.
        String logMessage = projectCode + message;

        if (logger == null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("Log message not logged: [");
            buffer.append("level " + level);
            buffer.append("] ");
            buffer.append(logMessage);
            System.err.println(buffer.toString());
        } else {
            switch (level) {
            case BITE_LEVEL:
                logger.bite(logMessage);
                break;
            case SECURITY_LEVEL:
                logger.security(logMessage);
                break;
            case ERROR_LEVEL:
                logger.error(logMessage);
                break;
            case WARNING_LEVEL:
                logger.warn(logMessage);
                break;
            // NOTICE and INFO share the implementation's info output, and so does any unknown
            // level.
            case NOTICE_LEVEL:
            case INFO_LEVEL:
                logger.info(logMessage);
                break;
            default:
                logger.info(logMessage);
            }
        }
    }

    public boolean isLoggable(int level) {
        return (logger != null) && logger.isLoggable(level);
    }

    /**
     * add an appender and force level to INFO in order to match the import file logger.config
     * 
     * @param system.out.print appender
     */
    public void addAppender(Appender appender) {
        if (logger != null) {
            logger.setLevel(Level.INFO);
            logger.addAppender(appender);
        }
    }

    /**
     * The message is resolved and returned even when the level is disabled, so the caller always
     * gets the text back whether or not it was written.
     */
    public final String log(int level, String code) {
        String message = resource.getMessage(code);
        if (isLoggable(level)) {
            log(message, level);
        }
        return message;
    }

    public final void logm(int level, String message) {
        if (isLoggable(level)) {
            log(message, level);
        }
    }

    public final String log(int level, String code, Object[] arguments) {
        // Formatted before the level check, so the returned text always has its placeholders
        // filled; "Started {0}" with ["db"] gives "Started db".
        String message = MessageFormat.format(resource.getMessage(code), arguments);
        if (isLoggable(level)) {
            log(message, level);
        }
        return message;
    }

    private static String projectCode = "";
    
    /**
     * Affects every BasicLogger at once, since projectCode is static.
     */
    public static void setProjectCode(String code) {
        projectCode = code;
    }

}
