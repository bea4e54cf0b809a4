package com.sagem.nss.bs.log.customLogLevel;

import org.apache.log4j.Level;

/**
 * Small replacement of the Sagem NSS log levels (served by no registry): the log4j level of each
 * NSS log level number, 1 (BITE) and 2 (security) the most important.
 */
public final class LogLevel {

    public static final int BITE = 1;
    public static final int SECURITY = 2;
    public static final int ERROR = 3;
    public static final int WARN = 4;

    private LogLevel() {
    }

    public static Level toLevel(int level) {
        switch (level) {
        case BITE:
        case SECURITY:
            return Level.FATAL;
        case ERROR:
            return Level.ERROR;
        case WARN:
            return Level.WARN;
        default:
            return Level.INFO;
        }
    }
}
