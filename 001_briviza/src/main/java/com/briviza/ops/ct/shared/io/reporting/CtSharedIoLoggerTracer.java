/*
 * Hands out one shared application logger and tracer. On the first call it fetches the
 * ApplicationLoggerTracer singleton and registers this library's message resource on it under
 * LibraryCode.CT_SHARED_IO.
 */
package com.briviza.ops.ct.shared.io.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

public class CtSharedIoLoggerTracer {
    // shared ApplicationLoggerTracer instance, with this library's resource registered
    private static ILogger instance = null;

    public static synchronized ILogger getInstance() {
        if (instance == null) {
            // The cast requires the returned ILogger to be an ApplicationLoggerTracer.
            // Registration happens only once, because instance is non-null afterwards.
            instance = ApplicationLoggerTracer.getInstance();
            ((ApplicationLoggerTracer) instance).addResource(CtSharedIoResource.getInstance(),
                    LibraryCode.CT_SHARED_IO);
        }
        return instance;
    }
}
