package com.briviza.ops.qp.service.index.reporting;

import com.briviza.ops.shared.reporting.AbstractTracer;
import com.briviza.ops.shared.reporting.BasicTracer;

import org.apache.log4j.Appender;

/**
 * 
 * An trace class used for logging trace message
 * 
 */

public class FpIndexerTracer extends AbstractTracer {

	/**
	 * Tracer name (used to load configuration)
	 */
	private static final String TRACER_NAME = "TracerName.FpIndexer";

	/**
	 * Class used to log messages
	 */
	private static final BasicTracer BASIC_TRACER = new BasicTracer(TRACER_NAME, FpIndexerResource.getInstance());

	/**
	 * Check if tracer is activated with this level
	 * 
	 * @param level
	 *            Level of trace
	 * @return true if message is loggable
	 */
	public static boolean isLoggable(int level) {

		// Answers through the BasicTracer built at class load with the tracer name and the shared
		// FP indexer resources, so callers can check before building costly trace text.
		return BASIC_TRACER.isLoggable(level);
	}

	/**
	 * Activates tracer using this appender
	 * 
	 * @param appender
	 *            appender used to output tracer
	 */
	public static void addAppender(Appender appender) {
		// Adds the appender to the one static BasicTracer, so it affects every trace call of this
		// class from then on.
		BASIC_TRACER.addAppender(appender);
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
		// Literal text, with no lookup of a message code.
		BASIC_TRACER.trace(message, level);
	}

	/**
	 * Write the message in the trace file with specified level of trace You can
	 * find attached this writer messages from a specific method with
	 * corresponding input parameters
	 * 
	 * @param level
	 *            of message
	 * @param code
	 *            Trace message code
	 * @param className
	 *            Name of the call class
	 * @param methodName
	 *            Method name of the call method
	 * @param methodArguments
	 *            List of methods arguments
	 */
	public static final void trace(int level, String code, String className, String methodName,
			String methodArguments) {
		// Overloads are told apart only by parameter types and order. Those starting with level
		// take a message code; those starting with message take literal text. Moving the int to
		// another position picks a different overload.
		BASIC_TRACER.trace(level, code, className, methodName, methodArguments);
	}

	/**
	 * Write the message in the trace file with specified level of trace You can
	 * find attached this writer messages from a specific method with
	 * corresponding input parameters
	 * 
	 * @param level
	 *            of message
	 * @param code
	 *            Trace message code
	 * @param className
	 *            Name of the call class
	 * @param methodName
	 *            Method name of the call method
	 */
	public static final void trace(int level, String code, String className, String methodName) {
		// Same as the form above, without the method argument string.
		BASIC_TRACER.trace(level, code, className, methodName);
	}

	/**
	 * Write the message in the trace file with specified level of trace
	 * 
	 * @param level
	 *            Level of trace
	 * @param code
	 *            of message
	 * @param arguments
	 *            Trace message arguments
	 * @param className
	 *            Name of the call class
	 * @param methodName
	 *            Method name of the call method
	 * @param methodArguments
	 *            List of methods arguments
	 */
	public static final void trace(int level, String code, Object[] arguments, String className, String methodName,
			String methodArguments) {
		// arguments fill the message found for code, while methodArguments is a separate string
		// describing the call's inputs.
		BASIC_TRACER.trace(level, code, arguments, className, methodName, methodArguments);
	}

	/**
	 * Write the message in the trace file with specified level of trace
	 * 
	 * @param level
	 *            Level of trace
	 * @param code
	 *            of message
	 * @param arguments
	 *            Trace message arguments
	 * @param className
	 *            Name of the call class
	 * @param methodName
	 *            Method name of the call method
	 */
	public static final void trace(int level, String code, Object[] arguments, String className, String methodName) {
		// Same as the form above, without methodArguments.
		BASIC_TRACER.trace(level, code, arguments, className, methodName);
	}

	/**
	 * Write the message in the trace file with specified level of trace You can
	 * find attached this writer messages from a specific method with
	 * corresponding input parameters
	 * 
	 * @param message
	 *            Trace message
	 * @param level
	 *            Level of trace
	 * @param className
	 *            Name of the call class
	 * @param methodName
	 *            Method name of the call method
	 * @param methodArguments
	 *            List of methods arguments
	 */
	public static final void trace(String message, int level, String className, String methodName,
			String methodArguments) {
		// Literal message with the level second. Forms with the level last take the same inputs,
		// and the position only selects the matching BasicTracer overload.
		BASIC_TRACER.trace(message, level, className, methodName, methodArguments);
	}

	/**
	 * Write the message in the trace file with specified level of trace You can
	 * find attached this writer messages from a specific method with
	 * corresponding input parameters
	 * 
	 * @param message
	 *            Trace message
	 * @param level
	 *            Level of trace
	 * @param className
	 *            Name of the call class
	 * @param methodName
	 *            Method name of the call method
	 */
	public static final void trace(String message, int level, String className, String methodName) {
		// Same as the form above, without methodArguments.
		BASIC_TRACER.trace(message, level, className, methodName);
	}

	/**
	 * Write the message in the trace file with specified level of trace You can
	 * find attached this writer messages from a specific method with
	 * corresponding input parameters
	 * 
	 * @param message
	 *            Trace message
	 * @param messageArguments
	 *            Trace message arguments
	 * @param level
	 *            Level of trace
	 * @param className
	 *            Name of the call class
	 * @param methodName
	 *            Method name of the call method
	 * @param methodArguments
	 *            List of methods arguments
	 */
	public static final void trace(String message, Object[] messageArguments, int level, String className,
			String methodName, String methodArguments) {
		// messageArguments fill the literal message text and are kept apart from methodArguments.
		BASIC_TRACER.trace(message, messageArguments, level, className, methodName, methodArguments);
	}

	/**
	 * Write the message in the trace file with specified level of trace
	 * 
	 * @param message
	 *            Trace message
	 * @param messageArguments
	 *            Trace message arguments
	 * @param level
	 *            Level of trace
	 * @param className
	 *            Name of the call class
	 * @param methodName
	 *            Method name of the call method
	 */
	public static final void trace(String message, Object[] messageArguments, int level, String className,
			String methodName) {
		// Same as the form above, without methodArguments.
		BASIC_TRACER.trace(message, messageArguments, level, className, methodName);
	}

	/**
	 * Write the message in the trace file with specified level of trace You can
	 * find attached this writer messages from a specific method with
	 * corresponding input parameters
	 * 
	 * @param message
	 *            Trace message
	 * @param className
	 *            Name of the call class
	 * @param methodName
	 *            Method name of the call method
	 * @param methodArguments
	 *            List of methods arguments
	 * @param level
	 *            Level of trace
	 */
	public static final void trace(String message, String className, String methodName, String methodArguments,
			int level) {
		// The level comes last here. Passing it second instead would select the message-first
		// overload with the same strings.
		BASIC_TRACER.trace(message, className, methodName, methodArguments, level);
	}

	/**
	 * Write the message in the trace file with specified level of trace You can
	 * find attached this writer messages from a specific method with
	 * corresponding input parameters
	 * 
	 * @param message
	 *            Trace message
	 * @param className
	 *            Name of the call class
	 * @param methodName
	 *            Method name of the call method
	 * @param level
	 *            Level of trace
	 */
	public static final void trace(String message, String className, String methodName, int level) {
		// Same as the form above, without methodArguments.
		BASIC_TRACER.trace(message, className, methodName, level);
	}

}
