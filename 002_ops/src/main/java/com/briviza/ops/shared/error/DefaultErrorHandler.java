/*
 * Error handler that discards every report, since all inherited overloads end in this empty
 * method.
 */
package com.briviza.ops.shared.error;

import java.util.Map;

public class DefaultErrorHandler extends AbstractErrorHandler {

    /**
     * do nothing
     */
    public void processError(int level, String message, Exception exception, Map parameters) {
        // do nothing
    }
}
