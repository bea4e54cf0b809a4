package com.briviza.bs.lnt.trace;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Small replacement of the LnT trace generator (served by no registry): writes each trace level to
 * the log4j logger of the source, level1 to level5 as FATAL, ERROR, WARN, INFO, DEBUG.
 */
public class LnTTraceImpl implements LnTTrace {

    private final Logger logger;

    protected LnTTraceImpl(Logger logger) {
        this.logger = logger;
    }

    public static LnTTrace getLogger(String source) {
        return new LnTTraceImpl(Logger.getLogger(source));
    }

    public void level1(String message) {
        logger.log(Level.FATAL, message);
    }

    public void level2(String message) {
        logger.log(Level.ERROR, message);
    }

    public void level3(String message) {
        logger.log(Level.WARN, message);
    }

    public void level4(String message) {
        logger.log(Level.INFO, message);
    }

    public void level5(String message) {
        logger.log(Level.DEBUG, message);
    }
}
