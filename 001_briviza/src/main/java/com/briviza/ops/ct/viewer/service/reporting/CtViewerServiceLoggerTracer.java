/*
 * Lazily builds one shared logger for this service and registers its message resource once.
 */
package com.briviza.ops.ct.viewer.service.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

public class CtViewerServiceLoggerTracer {

    private static ILogger instance;

    /**
     * Synchronized, so only the first caller registers CtViewerServiceResource under
     * CT_VIEWER_SERVICE. Later calls return the cached instance.
     */
    public static synchronized ILogger getInstance() {
        if (instance == null) {
            instance = ApplicationLoggerTracer.getInstance();
            ((ApplicationLoggerTracer) instance).addResource(CtViewerServiceResource.getInstance(), LibraryCode.CT_VIEWER_SERVICE);
        }
        return instance;
    }

}
