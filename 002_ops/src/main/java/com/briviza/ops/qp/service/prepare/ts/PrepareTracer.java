package com.briviza.ops.qp.service.prepare.ts;

import com.briviza.ops.shared.reporting.AbstractTracer;
import com.briviza.ops.shared.reporting.ITrace;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;

/**
 * Prepare Trace service.
 * 
 */
public class PrepareTracer extends AbstractTracer {

	/**
	 * tracer.config file
	 */
	private static final String TRACER_PROPERTIES = "tracer.config";

	/**
	 * Property name where is store the class path of Tracer
	 */
	private static final String TRACER_CLASS_NAME = "tracerClassName";

	/**
	 * Property name where is store tracer name to reference it
	 */
	private static final String TRACER_NAME = "TracerName.Prepare";

	/**
	 * Tracer to manage message
	 */
	protected static ITrace tracer;
	
	/**
	 * Initialise from properties the tracer used
	 */
	static {
		// Runs once at class load. When isActivated is false or creation fails, tracer stays null
		// and isLoggable returns false.
		try {
			if (isActivated) {
				Properties properties = new Properties();
				// The stream is closed in the finally block even when loading the properties
				// fails.
				InputStream in = PrepareTracer.class.getClassLoader().getResourceAsStream(TRACER_PROPERTIES);
				try {
					properties.load(in);
				} finally {
					in.close();
				}

				String tracerClassName = properties.getProperty(TRACER_CLASS_NAME);
				String tracerName = properties.getProperty(TRACER_NAME);

				// Create tracer
				Class loggerClass = Class.forName(tracerClassName);
				Class[] constructorSignature = { String.class };
				// The configured class needs a public constructor taking the tracer name as its
				// only argument.
				Constructor tracerConstructor = loggerClass.getConstructor(constructorSignature);
				Object[] arguments = { tracerName };
				tracer = (ITrace) tracerConstructor.newInstance(arguments);

			}

			
		} catch (Exception e) {
			String message = MessageFormat.format("[{0}] The trace service is not available. Cause: {1}",
					new Object[] { PrepareTracer.class.getName(), e.getMessage() });
			System.err.println(message);
		}
	}

	/**
	 * Check if tracer is activated with this level
	 * 
	 * @param level
	 *            Level of trace
	 * @return true if message is loggable
	 */
	public static boolean isLoggable(int level) {
		boolean isLoggable = false;

		if (tracer != null) {
			// Without a tracer nothing is loggable, unlike PrepareLogger, which then reports
			// levels up to 4 as loggable.
			isLoggable = tracer.isLoggable(level);
		}

		return isLoggable;
	}
	
	/**
	 * Write the message in the trace file with specified level of trace
	 * 
	 * @param message
	 *            Trace message
	 * @param level
	 *            Level of trace
	 */
	public static final void trace(String message, int level) {
		// isActivated is checked again on every call. When it is false nothing is written, not
		// even to standard error.
		if (isActivated) {
			if (tracer != null) {
				// Levels 1 to 5 each have their own method. Any other value, including 0 or
				// negatives, traces at level 5.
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
					break;
				}
			} else {
				// When activated but without a tracer, the message is printed to standard error
				// with its raw level number.
				StringBuffer buffer = new StringBuffer();
				buffer.append("Trace message not logged: [");
				buffer.append("level = " + level);
				buffer.append("] ");
				buffer.append(message);
				System.err.println(buffer.toString());
			}
		}
	}
	
	/**
	 * Activates tracer using this appender
	 * 
	 * @param appender
	 *            appender used to output tracer
	 */
	public static void addAppender(Appender appender) {
		if (tracer != null) {
			// The level is set to INFO each time an appender is added. Nothing happens when no
			// tracer was built.
			tracer.setLevel(Level.INFO);
			tracer.addAppender(appender);

		}
	}

	/**
	 * Constructor disable for this class
	 */
	protected PrepareTracer() {
	}
}
