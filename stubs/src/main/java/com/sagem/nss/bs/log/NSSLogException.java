package com.sagem.nss.bs.log;

/**
 * Small replacement of the Sagem NSS log exception (served by no registry).
 */
public class NSSLogException extends Exception {

    public NSSLogException(String message) {
        super(message);
    }
}
