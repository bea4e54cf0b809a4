package com.briviza.ops.qp.service.prepare.ts;

import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ILog;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;

/**
 * Prepare Log service.
 * 
 */


public class PrepareLogger extends AbstractLogger {


	/**
	 * logger.config file
	 */
	private static final String LOGGER_PROPERTIES = "logger.config";

	/**
	 * Property name where is store the class path of Logger
	 */
	private static final String LOGGER_CLASS_NAME = "loggerClassName";

	/**
	 * Property name where is store logger name to reference it
	 */
	private static final String LOGGER_NAME = "LoggerName.Prepare";

	/**
	 * Logger to manage message
	 */
	protected static ILog logger = null;

	/**
	 * Initialise from properties the logger used
	 */
	static {
		// Runs once at class load. Any failure leaves logger null and only prints to standard
		// error, so the class still loads and the methods fall back below.
		try {
			Properties properties = new Properties();
			InputStream in = PrepareLogger.class.getClassLoader().getResourceAsStream(LOGGER_PROPERTIES);
			try {
				properties.load(in);
			} finally {
				in.close();
			}

			// Both values come from logger.config. The named class needs a public constructor
			// taking the logger name.
			String loggerClassName = properties.getProperty(LOGGER_CLASS_NAME);
			String loggerName = properties.getProperty(LOGGER_NAME);

			// Create logger
			Class loggerClass = Class.forName(loggerClassName);
			Class[] constructorSignature = {String.class};
			Constructor loggerConstructor = loggerClass.getConstructor(constructorSignature);
			Object[] arguments= {loggerName};
			logger = (ILog) loggerConstructor.newInstance(arguments);

		} catch (Exception e) {
			String message = MessageFormat.format("[{0}] The log service is not available. Cause: {1}",
					new Object[]{PrepareLogger.class.getName(), e.getMessage()});
			System.err.println(message);
		}
	}

	/**
	 * Write the message in the log file with specified level of trace
	 * 
	 * @param message
	 *            Trace message
	 * @param level
	 *            Level of trace
	 */
	public static final void log(String message, int level) {

		// Levels 1 to 4 map to bite, security, error and warn. Levels 5, 6 and any other value log
		// as info.
		if (logger != null) {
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
				break;
			}
		} else {
			StringBuffer buffer = new StringBuffer();
			buffer.append("Log message not logged: [");
			// Without a logger the message goes to standard error, tagged with the name of the
			// level it would be logged at.
			buffer.append(levelName(level));
			buffer.append("] ");
			buffer.append(message);
			System.err.println(buffer.toString());
		}
	}

	/**
	 * Check if log is activated with this level
	 * 
	 * @param level
	 *            Level of trace
	 * @return true if message is loggable
	 */
	public static boolean isLoggable(int level) {
		boolean isLoggable = false;

		if (logger == null) {
			// Without a logger, every level up to 4 counts as loggable, including zero and
			// negative values.
			if (level <= WARNING_LEVEL) {
				isLoggable = true;
			}
		} else {
			isLoggable = logger.isLoggable(level);
		}

		return isLoggable;
	}

	/**
	 * Activates logs using this appender
	 * 
	 * @param appender
	 *            appender used to output logs
	 */
	public static void addAppender(Appender appender) {
		if (logger != null) {
			// The level is set to INFO each time an appender is added. Nothing happens when no
			// logger was built.
			logger.setLevel(Level.INFO);
			logger.addAppender(appender);
		}
	}

	/**
	 * Constructor disable for this class
	 */
	protected PrepareLogger() {
	}

}
