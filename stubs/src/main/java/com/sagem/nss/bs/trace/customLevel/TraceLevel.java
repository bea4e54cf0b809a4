package com.sagem.nss.bs.trace.customLevel;

import org.apache.log4j.Level;

/**
 * Small replacement of the Sagem NSS trace levels (served by no registry): the log4j level of each
 * trace level number, 1 to 4 as FATAL, ERROR, WARN, INFO, anything else DEBUG.
 */
public final class TraceLevel {

    private TraceLevel() {
    }

    public static Level toLevel(int level) {
        switch (level) {
        case 1:
            return Level.FATAL;
        case 2:
            return Level.ERROR;
        case 3:
            return Level.WARN;
        case 4:
            return Level.INFO;
        default:
            return Level.DEBUG;
        }
    }
}
