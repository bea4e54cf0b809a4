package com.briviza.ops.qp.service.quickpublisher.ts;

import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.FpRollingFileAppender;
import com.briviza.ops.shared.reporting.ILog;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;

/**
 * Static facade over an ILog built by reflection from the "logger.config" class-path resource. If
 * that fails, logger stays null and messages go to standard error instead.
 */
public class QuickPublisherLogger extends AbstractLogger {

	// properties
	private static final String LOGGER_PROPERTIES = "logger.config";
	
	// class names 
	private static final String LOGGER_CLASS_NAME = "loggerClassName";
	
	// logger names
	private static final String LOGGER_NAME = "LoggerName.QuickPublisher";

	//  the logger
	protected static ILog logger = null;

	// -------------------------------------------------------------
	// static initialisation
	static {
		try {
			Properties properties = new Properties();
			// A missing resource, missing key or unknown class throws here or below, lands in the
			// catch and leaves logger null.
			InputStream in = QuickPublisherLogger.class.getClassLoader().getResourceAsStream(LOGGER_PROPERTIES);
			try {
				properties.load(in);
			} finally {
				in.close();
			}

			String loggerClassName = properties.getProperty(LOGGER_CLASS_NAME);
			String loggerName = properties.getProperty(LOGGER_NAME);
			
			// instanciate the logger
			Class loggerClass = Class.forName(loggerClassName);
			// The configured class must have a public constructor taking exactly one String, the
			// logger name.
			Class[] constructorSignature =  {String.class}; 
			Constructor loggerConstructor = loggerClass.getConstructor(constructorSignature);
			
			Object[] arguments = {loggerName};
			// A class that does not implement ILog fails this cast and is handled like any other
			// load failure.
			logger = (ILog)loggerConstructor.newInstance(arguments);
			
		} catch (Exception e) {
			// do not use the loggers.
			String pattern = "[{0}] The log service is not available. Cause: {1}";
			Object[] arguments = {QuickPublisherLogger.class.getName(), e.getMessage()};
			String message = MessageFormat.format(pattern, arguments);
			// The failure is only printed, not thrown, so class initialisation still completes.
			System.err.println(message);
		}
		
	}
	
	// ---------------------------------------------------------------------
	// logger methods
	
	/**
	 * Add the appender.
	 * The log level is set to info.
	 * 
	 * @param appender
	 */
	public static void addAppender(Appender appender) {
		// set the level to INFO
		if (logger != null) {
			logger.setLevel(Level.INFO);
			logger.addAppender(appender);
		}
	}

	/**
	 * Test if the log for a given log level is loggable
	 * 
	 * @param level
	 * @return
	 */
	public static boolean isLoggable(int level) {
		boolean loggable = false;
		if (logger == null) {
			// Without a logger, levels 1 to 4 still count as loggable, so those messages reach
			// standard error.
			loggable = (level <= WARNING_LEVEL );
		} else {
			loggable = logger.isLoggable(level); 
		}
		return loggable;
	}
		
	/** 
	 * Log a message with a given level.
	 * 
	 * @param message  the message to be logged
	 * @param level the level of the message 
	 */
	public static final void log(String message, int level) {
		if (logger != null) {
			// Levels map as 1 bite, 2 security, 3 error, 4 warn; 5, 6 and any other value,
			// including 0 or negatives, go to info.
			switch (level) {
			case BITE_LEVEL:
				logger.bite(message);
				break;
			case SECURITY_LEVEL:
				logger.security(message);
				break;
			case ERROR_LEVEL:
				logger.error(message);
				break;
			case WARNING_LEVEL:
				logger.warn(message);
				break;
			case NOTICE_LEVEL:
			case INFO_LEVEL:
				logger.info(message);
				break;
			default:
				logger.info(message);
			}
		} else {
			StringBuffer buffer = new StringBuffer();
			buffer.append("Log message not logged: [");
			buffer.append(levelName(level));
			buffer.append("] ");
			buffer.append(message);
			System.err.println(buffer.toString());
		}
	}

	/**
	 * Acts only when the logger exists and its appender named "rollingfile" is an
	 * FpRollingFileAppender; otherwise it does nothing.
	 */
	public static void setAppenderManualName(String manualName, String tempDirValue) {
		if (logger != null) { 
	        Appender appender = logger.getAppender("rollingfile");
	        if (appender != null && appender instanceof FpRollingFileAppender) {
		        ((FpRollingFileAppender)appender).setManualName(manualName,tempDirValue);
		    }
		}
 	}

	/**
	 * Protected constructor.<br>
	 * All methods are static 
	 */
	protected QuickPublisherLogger() {
		// all methods are static
	};

}
