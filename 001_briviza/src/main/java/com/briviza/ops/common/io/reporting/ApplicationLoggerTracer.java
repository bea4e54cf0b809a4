/*
 * Holds the single application-wide logger/tracer, whose message lookups go through one static
 * CompositeResource that libraries extend via addResource under their library code.
 */
package com.briviza.ops.common.io.reporting;

import com.briviza.ops.shared.reporting.CompositeResource;
import com.briviza.ops.shared.reporting.IResource;

public class ApplicationLoggerTracer extends BasicLoggerTracer {

	private static final String LOGGER_NAME = "LoggerName.SteriaSWApplication";

	private static final String TRACER_NAME = "TracerName.SteriaSWApplication";

	/**
	 * Must be declared before instance, because the private constructor passes it to super during
	 * static initialisation.
	 */
	private static CompositeResource compositeResource = new CompositeResource();

	private ApplicationLoggerTracer(){
		super(LOGGER_NAME, TRACER_NAME, compositeResource);
	}

	public static ApplicationLoggerTracer getInstance(){
		return instance;
	}
	
	public void addResource(IResource resource, String libraryCode) {
		compositeResource.addResource(resource, libraryCode);
	}
	

	public static ApplicationLoggerTracer instance = new ApplicationLoggerTracer();

}
