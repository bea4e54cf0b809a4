/*
 * Sends five trace depths to a log4j logger named after the source: level1 to level5 go to FATAL,
 * ERROR, WARN, INFO and DEBUG. It gives the base class's isLoggable the same number-to-level map,
 * so a check for depth n matches the level that leveln writes at.
 */
package com.briviza.ops.shared.reporting.log4j;

import com.briviza.ops.shared.reporting.ITrace;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Log4j trace adapter
 */
public class Log4jTraceAdapter extends AbstractLog4jReportingAdapter implements ITrace {

	/**
	 * Constructor
	 * 
	 * @param source The trace source
	 */
	public Log4jTraceAdapter(String source) {
		setLogger(Logger.getLogger(source));
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ITrace#level1(java.lang.String)
	 */
	public void level1(String message) {
		getLogger().log(Level.FATAL, message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ITrace#level2(java.lang.String)
	 */
	public void level2(String message) {
		getLogger().log(Level.ERROR, message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ITrace#level3(java.lang.String)
	 */
	public void level3(String message) {
		getLogger().log(Level.WARN, message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ITrace#level4(java.lang.String)
	 */
	public void level4(String message) {
		getLogger().log(Level.INFO, message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ITrace#level5(java.lang.String)
	 */
	public void level5(String message) {
		getLogger().log(Level.DEBUG, message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.log4j.AbstractLog4jReportingAdapter#getLevel(int)
	 */
	@Override
	protected Level getLevel(int level) {
		Level traceLevel;
		
		// Keep this map in step with the level1 to level5 methods; for example isLoggable(4) tests
		// INFO, the level that level4 logs at.
		switch (level) {
			case 1:
				traceLevel = Level.FATAL;
				break;
				
			case 2:
				traceLevel = Level.ERROR;
				break;
				
			case 3:
				traceLevel = Level.WARN;
				break;
				
			case 4:
				traceLevel = Level.INFO;
				break;
				
			case 5:
			// Numbers outside 1 to 4, such as 0, -1 or 6, are all treated as the deepest level,
			// DEBUG.
			default:
				traceLevel = Level.DEBUG;
		}
		
		return traceLevel;
	}
	
}
