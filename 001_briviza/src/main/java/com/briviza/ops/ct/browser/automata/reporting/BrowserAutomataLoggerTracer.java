/*
 * Provides the logger for this module by taking the shared ApplicationLoggerTracer and registering
 * BrowserAutomataResource with it under CT_BROWSER_AUTOMATA.
 */
package com.briviza.ops.ct.browser.automata.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

public class BrowserAutomataLoggerTracer {

    private static ILogger instance;

    public static synchronized ILogger getInstance() {
        // Synchronized, so the resource is registered once, on the first call; later calls return
        // the cached logger.
        if (instance == null) {
            instance = ApplicationLoggerTracer.getInstance();
            ((ApplicationLoggerTracer) instance).addResource(BrowserAutomataResource.getInstance(),
                    LibraryCode.CT_BROWSER_AUTOMATA);
        }
        return instance;
    }
}
