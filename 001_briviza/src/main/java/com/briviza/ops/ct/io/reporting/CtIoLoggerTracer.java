/*
 * Lazily provides the application logger and registers this library's message resource with it
 * under LibraryCode.CT_IO, on the first call only.
 */
package com.briviza.ops.ct.io.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

public class CtIoLoggerTracer {

    private static ILogger instance = null;

    /**
     * Gets the single instance of CtIoLoggerTracer.
     *
     * @return single instance of CtIoLoggerTracer
     */
    public static synchronized ILogger getInstance() {
        // Because the method is synchronized, concurrent first calls register the resource only
        // once.
        if (instance == null) {
            instance = ApplicationLoggerTracer.getInstance();
            ((ApplicationLoggerTracer) instance).addResource(CtIoResource.getInstance(), LibraryCode.CT_IO);
        }
        return (instance);
    }
}
