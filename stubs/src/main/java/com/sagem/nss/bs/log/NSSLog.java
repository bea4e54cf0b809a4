package com.sagem.nss.bs.log;

import org.apache.log4j.Logger;

import com.sagem.nss.bs.log.customLogLevel.LogLevel;

/**
 * Small replacement of the Sagem NSS logger (served by no registry): a log4j Logger that also
 * writes BITE (built-in test) and security messages.
 */
public class NSSLog extends Logger {

    protected NSSLog(String name) {
        super(name);
    }

    public void bite(String message) {
        log(LogLevel.toLevel(LogLevel.BITE), message);
    }

    public void security(String message) {
        log(LogLevel.toLevel(LogLevel.SECURITY), message);
    }
}
