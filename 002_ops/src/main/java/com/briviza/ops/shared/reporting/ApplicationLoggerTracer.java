/*
 * Process-wide logger-tracer whose single instance reads its messages from one shared
 * CompositeResource. Libraries register their own resources into it through addResource, and later
 * lookups are routed to them by code prefix.
 */
package com.briviza.ops.shared.reporting;

/**
 * use project name
 */
public class ApplicationLoggerTracer extends BasicLoggerTracer {

    private static final String LOGGER_NAME = "LoggerName.SteriaSWApplication";
    private static final String TRACER_NAME = "TracerName.SteriaSWApplication";

    // declare before instance
    private static CompositeResource compositeResource = new CompositeResource();

    private ApplicationLoggerTracer() {
        super(LOGGER_NAME, TRACER_NAME, compositeResource);
    }

    /**
     * Static fields initialise in textual order, so compositeResource already exists when this
     * constructor runs and passes it on.
     */
    public static ApplicationLoggerTracer instance = new ApplicationLoggerTracer();

    public static ApplicationLoggerTracer getInstance() {
        return instance;
    }

    public void addResource(IResource libraryResource, String libraryCode) {
        compositeResource.addResource(libraryResource, libraryCode);
    }

}
