/*
 * Sends ILog messages to a log4j logger looked up by name in the constructor. Each message method
 * writes at a fixed log4j level, and getLevel maps the reporting level constants to the same log4j
 * levels for the inherited isLoggable check. Bite and security both become FATAL, so log4j cannot
 * tell them apart by level.
 */
package com.briviza.ops.shared.reporting.log4j;

import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ILog;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Adapter from ILog to Log4j
 */
public class Log4jLogAdapter extends AbstractLog4jReportingAdapter implements ILog {


	/**
	 * It creates a log4j logger with the logger name specified.
	 *
	 * @param loggerName Name of the logger
	 */
	public Log4jLogAdapter(String loggerName) {
		// Log4j returns the same logger for equal names, so adapters built with one name share its
		// level and appenders.
		setLogger(Logger.getLogger(loggerName));
    }

	@Override
	public void bite(String message){
		getLogger().log(Level.FATAL,message);
	}

	@Override
	public void error(String message){
		getLogger().log(Level.ERROR,message);	
	}
	@Override
	public void info(String message){
		getLogger().log(Level.INFO,message);
	}

	@Override
	public void security(String message){
		// Security messages use FATAL, the same as bite, which matches how getLevel groups the two
		// constants.
		getLogger().log(Level.FATAL,message);
	}

	@Override
	public void warn(String message){
		getLogger().log(Level.WARN,message);
	}

	@Override
	protected Level getLevel(int level){
		Level l;
        switch (level)
        {
            case AbstractLogger.BITE_LEVEL:
            case AbstractLogger.SECURITY_LEVEL:
            	l=Level.FATAL;
                break;
            case AbstractLogger.ERROR_LEVEL:
            	l=Level.ERROR;
                break;
            case AbstractLogger.WARNING_LEVEL:
            	l=Level.WARN;
                break;
            // Any value not matched above falls back to INFO, so isLoggable treats it like an info
            // message.
            default:
            	l=Level.INFO;

        }
		return l;
	}


}
