package com.briviza.bs.lnt.log;

/**
 * Small replacement of the LnT log service of a source (served by no registry): hands out the
 * source's LnTLog, which writes through log4j.
 */
public class Log {

    private final LnTLog logger;

    public Log(String source) {
        logger = LnTLog.getLogger(source);
    }

    public LnTLog getLogger() {
        return logger;
    }
}
