/*
 * Writes already-resolved messages to a pluggable ILog implementation. The class is named by
 * loggerClassName in logger.config, read once from the class path and shared by all instances, and
 * is built with the logger name stored in the config under the application key. When construction
 * fails the logger stays null and messages go to standard error instead; a static project code is
 * prefixed to every message.
 */
package com.briviza.ops.common.io.reporting;

import com.briviza.ops.common.io.ClassLoaderSingleton;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ILog;
import com.briviza.ops.shared.reporting.IResource;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;

public class BasicLogger extends AbstractLogger{

	private static final String LOGGER_PROPERTIES_FILENAME="logger.config";  
	private static final String LOGGER_CLASS_NAME ="loggerClassName";

	/**
	 * Any failure here, such as an absent config entry or a class without a String constructor, is
	 * caught and reported, and leaves logger null.
	 */
	public BasicLogger(String application, IResource resource){
		super();
		this.resource = resource;
		try{
			getOrLoadProperties();
			String logFQClassName = properties.getProperty(LOGGER_CLASS_NAME);

			String loggerName = properties.getProperty(application);

			logger = (ILog) Class.forName(logFQClassName).getConstructor(new Class[]{String.class}).newInstance(new Object[]{loggerName});
		}catch (Exception e){
			e.printStackTrace();

			String message = MessageFormat.format("[{0}] The log service is not available. Cause: {1}", new String[]{application, e.getMessage()});
			System.err.println(message);
		}
	}

	private static Properties getOrLoadProperties() throws IOException{
		// The loaded Properties is cached in the static field, so every later BasicLogger reuses
		// the first load.
		if (properties == null){
			Properties localProperties = new Properties();

			//Load the logger configuration from the class path
			InputStream   inputStream   = ClassLoaderSingleton.getInstance().getClassLoader().getResourceAsStream(LOGGER_PROPERTIES_FILENAME);
			try{
				localProperties.load(inputStream);
			}finally{
				inputStream.close();
			}
			properties = localProperties;
		}
		return properties;
	}


	/**
	 * Prepends the static project code, for example code "P1-" and message "x" give "P1-x", then
	 * maps the level to an ILog method; NOTICE and unknown levels fall back to info. Exceptions
	 * from the logger are caught and printed rather than propagated.
	 */
	public final void log(String message, int level){
		try{
			String msg = projectCode + message;
			if (logger == null){
				StringBuffer buf = new StringBuffer();
				buf.append("Log message not logged: [");
				buf.append("level " + level);
				buf.append("] ");
				buf.append(msg);
				System.err.println(buf.toString());
			}else{
				switch (level){
					case BITE_LEVEL:  logger.bite(msg);
					break;
					case SECURITY_LEVEL:  logger.security(msg);
					break;
					case ERROR_LEVEL: logger.error(msg);
					break;
					case WARNING_LEVEL: logger.warn(msg);
					break;
					case NOTICE_LEVEL:
					case INFO_LEVEL: logger.info(msg);
					break;
					default: logger.info(msg);
					break;
				}
			}

		}catch (Exception e){
			System.err.println("Caught propagating exception of type : " + e.getMessage());
		}
	}


	public boolean isLoggable(int level){
		return logger != null && logger.isLoggable(level);
	}


	public void addAppender(Appender appender){
		if (logger != null){

			// The level is forced to INFO before the appender is attached; with a null logger
			// nothing is added.
			logger.setLevel(Level.INFO);

			logger.addAppender(appender);
		}
	}


	/**
	 * The resolved text is returned even when the level is not loggable, so callers can reuse it.
	 */
	public final String log(int level, String key){
		String	messageString	= resource.getMessage(key);

		if (isLoggable(level)){
			log(messageString, level);
		}

		return messageString;
	}


	public final void logm(int level, String messageString){
		if (isLoggable(level)){
			log(messageString, level);
		}
	}




	public final String log(int level, String key, Object[] parameters){
		String	messageString	= MessageFormat.format(resource.getMessage(key), parameters);

		if (isLoggable(level)){
			log(messageString, level);
		}

		return messageString;
	}

	/**
	 * Each BasicLogger instance holds the logger built by its own constructor.
	 */
	protected ILog	logger;

	private final IResource				resource;


	private static String projectCode="";
	private static Properties properties;

	public static void setProjectCode(String projectCode){
		BasicLogger.projectCode = projectCode;
	}
}
