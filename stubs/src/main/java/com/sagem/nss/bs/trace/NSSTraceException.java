package com.sagem.nss.bs.trace;

/**
 * Small replacement of the Sagem NSS trace exception (served by no registry).
 */
public class NSSTraceException extends Exception {

    public NSSTraceException(String message) {
        super(message);
    }
}
