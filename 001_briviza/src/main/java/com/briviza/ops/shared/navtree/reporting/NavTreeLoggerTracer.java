/*
 * Lazily fetches the application-wide logger and, on the first call, registers the navtree message
 * resource with it under LibraryCode.NAVTREE. Later calls return the same logger.
 */
package com.briviza.ops.shared.navtree.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

public class NavTreeLoggerTracer {

    /** singleton instance */
    private static ILogger instance = null;

    /**
     * Synchronized so concurrent first calls register the resource only once; the cast assumes the
     * application logger is an ApplicationLoggerTracer.
     */
    public static synchronized ILogger getInstance() {
        if (instance == null) {
            instance = ApplicationLoggerTracer.getInstance();
            ((ApplicationLoggerTracer) instance).addResource(NavTreeResource.getInstance(), LibraryCode.NAVTREE);
        }
        return instance;
    }
}
