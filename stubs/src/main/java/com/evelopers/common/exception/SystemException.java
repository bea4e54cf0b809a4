/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.common.exception;

/** Failure while processing an event; carries the exception that caused it. */
public class SystemException extends CommonException {

    public SystemException(String message) {
        super(message);
    }

    public SystemException(Throwable cause) {
        super(cause);
    }

    /** Messages of this exception and of its causes, joined by " <- ". */
    public String getChainedMessage() {
        StringBuilder sb = new StringBuilder();
        for (Throwable t = this; t != null; t = t.getCause()) {
            if (sb.length() > 0) {
                sb.append(" <- ");
            }
            sb.append(t.getClass().getName()).append(": ").append(t.getMessage());
        }
        return sb.toString();
    }

    /** The innermost cause, or this exception when it has none. */
    public Throwable getRootException() {
        Throwable t = this;
        while (t.getCause() != null) {
            t = t.getCause();
        }
        return t;
    }
}
