package com.briviza.ops.ct.viewer.afmitem.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

/**
 * Logger Tracer for the AFM item viewer.<br>
 */
public class AfmItemViewerLoggerTracer
{
    /** The AFM item viewer logger. */
    private static ILogger instance;

    /**
     * return the AFM item viewer logger, registering its message resource on first use.
     * @return the AFM item viewer logger
     */
    public static synchronized ILogger getInstance()
    {
        // On first call this fetches the shared application logger and registers the AFM item
        // message resource under its library code. Later calls return the cached logger without
        // registering again.
        if (instance == null)
        {
            instance = ApplicationLoggerTracer.getInstance();
            ((ApplicationLoggerTracer) instance).addResource(AfmItemViewerResource.getInstance(), LibraryCode.CT_VIEWER_AFMITEM);
        }
        return instance;
    }
}
