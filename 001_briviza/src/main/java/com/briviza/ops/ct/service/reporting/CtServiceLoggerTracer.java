/*
 * Gets the application-wide logger on first use and registers this service's message resource with
 * it under its library code; synchronized so concurrent first calls register only once.
 */
package com.briviza.ops.ct.service.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

/**
 * Logger of the service plug-in.
 */
public class CtServiceLoggerTracer {

    /**
     * Plug-in instance of the {@link ILogger}.
     */
    private static ILogger instance;

    public static synchronized ILogger getInstance() {
        if (instance == null) {
            instance = ApplicationLoggerTracer.getInstance();
            // The cast requires the shared logger to be an ApplicationLoggerTracer, else
            // ClassCastException.
            ApplicationLoggerTracer inst = (ApplicationLoggerTracer) instance;
            inst.addResource(CtServiceResource.getInstance(), LibraryCode.CT_SERVICE);
        }

        return instance;
    }
}
