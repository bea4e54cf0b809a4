/*
 * Routes the five kinds of log call to a log4j logger named after the source, each at a fixed
 * log4j level. It also gives the base class's isLoggable a map from the numbers 1 to 5 onto those
 * same levels.
 */
package com.briviza.ops.shared.reporting.log4j;

import com.briviza.ops.shared.reporting.ILog;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Log4j log adapter
 */
public class Log4jLogAdapter extends AbstractLog4jReportingAdapter implements ILog {

	/**
	 * Constructor
	 * 
	 * @param source The log source
	 */
	public Log4jLogAdapter(String source) {
		setLogger(Logger.getLogger(source));
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ILog#bite(java.lang.String)
	 */
	public void bite(String message) {
		// Logs at FATAL, the same level security uses, so log4j filtering cannot tell bite and
		// security apart.
		getLogger().log(Level.FATAL, message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ILog#error(java.lang.String)
	 */
	public void error(String message) {
		getLogger().log(Level.ERROR, message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ILog#info(java.lang.String)
	 */
	public void info(String message) {
		getLogger().log(Level.INFO, message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ILog#security(java.lang.String)
	 */
	public void security(String message) {
		getLogger().log(Level.FATAL, message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ILog#warn(java.lang.String)
	 */
	public void warn(String message) {
		getLogger().log(Level.WARN, message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.log4j.AbstractLog4jReportingAdapter#getLevel(int)
	 */
	@Override
	protected Level getLevel(int level) {
		Level logLevel;
		
		// The base class's isLoggable calls this, so isLoggable(2) tests FATAL, isLoggable(3)
		// tests ERROR and isLoggable(4) tests WARN.
		switch (level) {
			case 1:
			case 2:
				logLevel = Level.FATAL;
				break;
				
			case 3:
				logLevel = Level.ERROR;
				break;
				
			case 4:
				logLevel = Level.WARN;
				break;
				
			case 5:
			// Any number other than 1 to 4, such as 0, -3 or 9, lands here and is treated as INFO.
			default:
				logLevel = Level.INFO;
		}
		
		return logLevel;
	}
	
}
