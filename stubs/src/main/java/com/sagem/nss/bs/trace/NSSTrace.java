package com.sagem.nss.bs.trace;

import org.apache.log4j.Logger;

import com.sagem.nss.bs.trace.customLevel.TraceLevel;

/**
 * Small replacement of the Sagem NSS tracer (served by no registry): a log4j Logger with five trace
 * levels, level1 the most important.
 */
public class NSSTrace extends Logger {

    protected NSSTrace(String name) {
        super(name);
    }

    public void level1(String message) {
        log(TraceLevel.toLevel(1), message);
    }

    public void level2(String message) {
        log(TraceLevel.toLevel(2), message);
    }

    public void level3(String message) {
        log(TraceLevel.toLevel(3), message);
    }

    public void level4(String message) {
        log(TraceLevel.toLevel(4), message);
    }

    public void level5(String message) {
        log(TraceLevel.toLevel(5), message);
    }
}
