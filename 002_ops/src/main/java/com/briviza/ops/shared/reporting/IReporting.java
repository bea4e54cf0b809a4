package com.briviza.ops.shared.reporting;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;

/**
 * This interface describe reporting function implemented through the trace and
 * log service.
 */
public interface IReporting {

    /**
     * Name appenders uniquely, because getAppender looks them up by name and returns null when
     * none matches.
     */
    public void addAppender(Appender appender);

    /** Return the appender by name, or null if no appender found */
    public Appender getAppender(String name);

    /**
     * Returns true if this component would output any logging requests of the
     * provided level given the current configuration.
     */
    public boolean isLoggable(int level);

    /**
     * Takes a log4j Level, whereas isLoggable is asked with an int level.
     */
    public void setLevel(Level levelForFilter);
}
