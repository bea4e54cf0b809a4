package com.briviza.ops.shared.reporting.airbus;

import com.briviza.bs.lnt.log.LnTLog;
import com.briviza.ops.shared.reporting.ILog;

import java.text.MessageFormat;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;

/**
 * Airbus log adapter
 * 
 * Use LnTLog library as log generator
 */
public class AirbusLogAdapter implements ILog {

	/**
	 * Airbus log generator
	 */
	private LnTLog logger;
	
	/**
	 * Constructor
	 * 
	 * @param source The log source
	 */
	public AirbusLogAdapter(String source) {
		// Any exception from the library is caught, so construction never fails. The logger then
		// stays null and isLoggable returns false.
		try {
			setLogger(LnTLog.getLogger(source));
		}
		catch (Exception e) {
			String f = "[{0}] The log service {1} is not available. Cause: {2}";
			// The source and cause are passed as arguments, so braces or quotes in them are not
			// read as pattern syntax.
			String str = MessageFormat.format(f, LnTLog.class.getName(), source, e.getMessage());
			System.err.println(str);
		}
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.IReporting#addAppender(org.apache.log4j.Appender)
	 */
	public void addAppender(Appender appender) {
		// not implemented 
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ILog#bite(java.lang.String)
	 */
	public void bite(String message) {
		// Requires the logger to have been obtained. Check isLoggable first when construction may
		// have failed.
		getLogger().bite(message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ILog#error(java.lang.String)
	 */
	public void error(String message) {
		getLogger().error(message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.IReporting#getAppender(java.lang.String)
	 */
	public Appender getAppender(String name) {
		// Always null, because this adapter exposes no log4j appenders.
		return null;
	}
	
	/**
	 * @return The airbus log generator
	 */
	public LnTLog getLogger() {
		return logger;
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ILog#info(java.lang.String)
	 */
	public void info(String message) {
		getLogger().info(message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.IReporting#isLoggable(int)
	 */
	public boolean isLoggable(int level) {
		// The level is ignored: this is true for every level once a logger was obtained.
		return getLogger() != null;
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ILog#security(java.lang.String)
	 */
	public void security(String message) {
		getLogger().security(message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.IReporting#setLevel(org.apache.log4j.Level)
	 */
	public void setLevel(Level level) {
		// not implemented 
	}
	
	/**
	 * Set the airbus log generator
	 * 
	 * @param logger The airbus log generator to set
	 */
	public void setLogger(LnTLog logger) {
		this.logger = logger;
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ILog#warn(java.lang.String)
	 */
	public void warn(String message) {
		getLogger().warn(message);
	}

}
