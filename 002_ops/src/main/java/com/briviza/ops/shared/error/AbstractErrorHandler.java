/*
 * Funnels every shorter processError overload into the four-argument processError(level, message,
 * exception, parameters) declared by IErrorHandler, passing null for each piece the caller left
 * out. Subclasses implement only that one method, and it must accept a null message, exception or
 * parameters map.
 */
package com.briviza.ops.shared.error;

import java.util.Map;

public abstract class AbstractErrorHandler implements IErrorHandler {

    protected AbstractErrorHandler() {
        // ignore
    }

    public void processError(int level, Exception exception, Map parameters) {
        processError(level, null, exception, parameters);
    }

    public void processError(int level, Exception exception) {
        processError(level, null, exception, null);
    }

    public void processError(int level, String message, Map parameters) {
        processError(level, message, null, parameters);
    }


    public void processError(int level, String message) {
        processError(level, message, null, null);
    }

    public void processError(int level) {
        processError(level, null, null, null);
    }
}
