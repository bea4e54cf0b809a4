/*
 * Gives out a logger whose first request attaches the shared conf message resource under
 * LibraryCode.SHARED_CONF.
 */
package com.briviza.ops.shared.conf.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

/**
 * The class to add a resource in the logger instance.
 * 
 */

public class SharedConfLoggerTracer {


    private static ILogger instance;

    /**
     * Being synchronized, only the first call fetches the ApplicationLoggerTracer and adds the
     * resource; later calls return the cached logger unchanged.
     */
    public static synchronized ILogger getInstance() {
        if (instance == null) {
            instance = ApplicationLoggerTracer.getInstance();

            ((ApplicationLoggerTracer)instance).addResource(SharedConfResource.getInstance(), LibraryCode.SHARED_CONF);
        }
        return instance;
    }
}
