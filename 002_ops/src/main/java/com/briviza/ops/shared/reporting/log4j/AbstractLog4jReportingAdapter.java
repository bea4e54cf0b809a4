package com.briviza.ops.shared.reporting.log4j;

import com.briviza.ops.shared.reporting.IReporting;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class AbstractLog4jReportingAdapter implements IReporting{


	/**
	 * The log4j logger
	 */
	private Logger logger;
	/**
	 * <p>
	 * Adds an Appender to this Logger. Therefore, all messages sent to this logger will be written to this appender.
	 * </p>
	 *
	 * @param newAppender The Appender to append to this Logger
	 */
	public void addAppender(Appender newAppender){
		getLogger().addAppender(newAppender);
	}
	/**
	 * Returns the appender with the given name from the parent of this Logger
	 * @param name : name of the appender to get
	 * @return the appender if exists, null otherwise
	 */
	public Appender getAppender(String name){
		// Looks up the appender on the parent of this logger, not on this logger itself.
		return getLogger().getParent().getAppender(name);


	}

	/**
	 * Returns false when no logger has been set yet. Otherwise the reporting level is first mapped
	 * through the subclass's getLevel, so the result depends on that mapping.
	 */
	public boolean isLoggable(int level){
		Logger logger = getLogger();
		if (logger == null) {
			return false;
		}
		return logger.isEnabledFor(getLevel(level));
	}

	/**
	 * Set the log4j level for this Logger. Just pass the corresponding log4j level as a parameter
	 */
	public void setLevel(Level level){
		getLogger().setLevel(level);
	}

	/**
	 * Converts the reporting level to its one matching in log4j level
	 * @param level the reporting integer value of the level (see constants the reporting classes)
	 * @return the log4j value of the level
	 */
	abstract protected Level getLevel(int level);

	protected Logger getLogger(){
		return logger;
	}

	/**
	 * Sets the log4j logger associated to this logger
	 * @param logger the logger instance to set (generally retrieved using the log4j method {@link Logger#getLogger(String)}
	 */
	protected void setLogger(Logger logger){
		this.logger = logger;
	}

}
