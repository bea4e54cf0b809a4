package com.briviza.ops.qp.service.quickpublisher.ts;

import com.briviza.ops.shared.reporting.AbstractTracer;
import com.briviza.ops.shared.reporting.ITrace;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;

/**
 * Static facade over an ITrace built by reflection from "tracer.config". The tracer is built only
 * if the inherited isActivated flag is true at class initialisation.
 */
public class QuickPublisherTracer extends AbstractTracer {

	// properties
	private static final String TRACER_PROPERTIES = "tracer.config";
	
	// class names 
	private static final String TRACER_CLASS_NAME = "tracerClassName";
	
	// tracer names
	private static final String TRACER_NAME = "TracerName.QuickPublisher";

	//  the tracer
	protected static ITrace tracer = null;

	// -------------------------------------------------------------
	// static initialisation
	static {

		try {
			// isActivated is read once here; if it is false, tracer stays null for the life of the
			// class.
			if (isActivated) {
				Properties properties = new Properties();
				InputStream in  = QuickPublisherTracer.class.getClassLoader().getResourceAsStream(TRACER_PROPERTIES);
				try{   
					properties.load(in);
				} finally {
				    in.close();
				}
				String tracerClassName = properties.getProperty(TRACER_CLASS_NAME);
				String tracerName = properties.getProperty(TRACER_NAME);
				
				// instanciate the tracer
				Class loggerClass = Class.forName(tracerClassName);
				// Same contract as the logger: a public constructor taking one String, the tracer
				// name.
				Class[] constructorSignature =  {String.class}; 
				Constructor tracerConstructor = loggerClass.getConstructor(constructorSignature);
				
				Object[] arguments = {tracerName};
				tracer = (ITrace)tracerConstructor.newInstance(arguments);
			}
		} catch (Exception e) {
			// do not use the tracers.
			String pattern = "[{0}] The trace service is not available. Cause: {1}";
			Object[] arguments = {QuickPublisherTracer.class.getName(), e.getMessage()};
			String message = MessageFormat.format(pattern, arguments);
			System.err.println(message);
		}
		
	}
	
	// ---------------------------------------------------------------------
	// tracer methods
	
	/**
	 * Add the appender.
	 * The log level is set to info.
	 * 
	 * @param appender
	 */
	public static void addAppender(Appender appender) {
		// set the level to INFO
		if (tracer != null) {
			tracer.setLevel(Level.INFO);
			tracer.addAppender(appender);
		}
	}

	
	/**
	 * Test if the trace for a given trace level is loggable
	 * 
	 * @param level
	 * @return
	 */
	public static boolean isLoggable(int level) {
		if (tracer == null) {
			// Unlike the logger, nothing counts as loggable when no tracer exists.
			return false;
		}
		return tracer.isLoggable(level); 
	}
		
	/** 
	 * trace a message with a given level.
	 * 
	 * @param message  the message to be traced
	 * @param level the level of the message 
	 */
	public static final void trace(String message, int level) {
		// With tracing deactivated, messages are dropped silently, not even printed to standard
		// error.
		if (isActivated) {
			if (tracer != null) {
				// Levels 1 to 5 map to level1 to level5; any other value, including 0 or
				// negatives, is traced at level5.
				switch (level) {
				case ITrace.LEVEL1:
					tracer.level1(message);
					break;
				case ITrace.LEVEL2:
					tracer.level2(message);
					break;
				case ITrace.LEVEL3:
					tracer.level3(message);
					break;
				case ITrace.LEVEL4:
					tracer.level4(message);
					break;
				case ITrace.LEVEL5:
					tracer.level5(message);
					break;
				default:
					tracer.level5(message);
				}
			} else {
				// Reached only when tracing is activated but the tracer failed to load.
				StringBuffer buffer = new StringBuffer();
				buffer.append("Trace message not logged: [");
				buffer.append("level = "+level);
				buffer.append("] ");
				buffer.append(message);
				System.err.println(buffer.toString());
			}
		}
	}

	/**
	 * Protected constructor.<br>
	 * All methods are static 
	 */
	protected QuickPublisherTracer() {
		// all methods are static
	};

}
