package com.briviza.ops.shared.reporting.log4j;

import com.briviza.ops.shared.reporting.IReporting;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Log4j adapter
 */
public abstract class AbstractLog4jReportingAdapter implements IReporting {

	/**
	 * Log4j logger
	 */
	private Logger logger;
	
	/**
	 * @see com.briviza.ops.shared.reporting.IReporting#addAppender(org.apache.log4j.Appender)
	 */
	public void addAppender(Appender appender) {
		getLogger().addAppender(appender);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.IReporting#getAppender(java.lang.String)
	 */
	public Appender getAppender(String name) {
		// Appenders are looked up on the parent of this logger.
		return getLogger().getParent().getAppender(name);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.IReporting#isLoggable(int)
	 */
	public boolean isLoggable(int level) {
		// A null logger reads as not loggable instead of failing.
		Logger tmpLogger = getLogger();
		if (tmpLogger == null) {
			return false;
		}
		else {
			// The custom number is first turned into a log4j level by the subclass's getLevel.
			return tmpLogger.isEnabledFor(getLevel(level));
		}
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.IReporting#setLevel(org.apache.log4j.Level)
	 */
	public void setLevel(Level level) {
		// The level is set on this logger only.
		getLogger().setLevel(level);
	}
	
	/**
	 * Return the log4j level corresponding to custom level.
	 * 
	 * @param level The custom level
	 * @return The log4j level corresponding to custom level
	 */
	protected abstract Level getLevel(int level);

	/**
	 * @return The log4j logger
	 */
	protected Logger getLogger() {
		return logger;
	}
	
	/**
	 * Set the log4j logger
	 * 
	 * @param logger The log4j logger to set
	 */
	protected void setLogger(Logger logger) {
		this.logger = logger;
	}

}
