package com.briviza.bs.lnt.trace;

/**
 * Small replacement of the LnT trace service of a source (served by no registry): hands out the
 * source's LnTTrace, which writes through log4j.
 */
public class Trace {

    private final LnTTrace logger;

    public Trace(String source) {
        logger = LnTTraceImpl.getLogger(source);
    }

    public LnTTrace getLogger() {
        return logger;
    }
}
