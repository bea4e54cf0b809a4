package com.briviza.bs.lnt.log;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Small replacement of the LnT log generator (log library of another program, served by no
 * registry): the members called here, each writing to the log4j logger of the source.
 */
public class LnTLog {

    private final Logger logger;

    protected LnTLog(Logger logger) {
        this.logger = logger;
    }

    public static LnTLog getLogger(String source) {
        return new LnTLog(Logger.getLogger(source));
    }

    public void bite(String message) {
        logger.log(Level.FATAL, message);
    }

    public void security(String message) {
        logger.log(Level.FATAL, message);
    }

    public void error(String message) {
        logger.log(Level.ERROR, message);
    }

    public void warn(String message) {
        logger.log(Level.WARN, message);
    }

    public void info(String message) {
        logger.log(Level.INFO, message);
    }
}
