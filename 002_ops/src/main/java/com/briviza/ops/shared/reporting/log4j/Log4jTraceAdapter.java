/*
 * Sends ITrace's five numbered trace methods to a log4j logger looked up by name. The levels step
 * down from FATAL for level1 to DEBUG for level5, and getLevel maps the LEVEL constants the same
 * way, so isLoggable matches what each method writes.
 */
package com.briviza.ops.shared.reporting.log4j;

import com.briviza.ops.shared.reporting.ITrace;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Adapter from ITrace to Log4j
 */
public class Log4jTraceAdapter extends AbstractLog4jReportingAdapter implements ITrace {



    /**
     * It creates a log4j logger with the logger name specified.
     *
     * @param loggerName Name of the logger
     */
    public Log4jTraceAdapter(String loggerName) {

    	// Adapters built with the same name share one log4j logger, along with its level and
    	// appenders.
    	setLogger(Logger.getLogger(loggerName));
    }

    @Override
    public void level1(String message){
		getLogger().log(Level.FATAL,message);
	}

    @Override
	public void level2(String message){
		getLogger().log(Level.ERROR,message);
	}

    @Override
	public void level3(String message){
		getLogger().log(Level.WARN,message);
	}

    @Override
	public void level4(String message){
		getLogger().log(Level.INFO,message);
	}

    @Override
	public void level5(String message){
		getLogger().log(Level.DEBUG,message);
	}

    @Override
	protected Level getLevel(int level){
		Level l;
        switch (level)
        {
            case LEVEL1:
            	l=Level.FATAL;
                break;
            case LEVEL2:
            	l=Level.ERROR;
                break;
            case LEVEL3:
            	l=Level.WARN;
                break;
            case LEVEL4:
            	l=Level.INFO;
                break;
            // Anything other than LEVEL1 to LEVEL4 maps to DEBUG, the level that level5 writes at.
            // For such a value, isLoggable is true only when the logger is enabled for DEBUG.
            default:
            	l=Level.DEBUG;

        }
		return l;
	}
}
