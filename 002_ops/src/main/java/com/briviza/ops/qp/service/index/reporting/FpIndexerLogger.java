package com.briviza.ops.qp.service.index.reporting;

import com.briviza.ops.shared.reporting.BasicLogger;

/**
 * 
 * An logger class used for logging error message
 * 
 */

public class FpIndexerLogger {

	/**
	 * Logger name (used to load configuration)
	 */
	private static final String LOGGER_NAME = "LoggerName.FpIndexer";

	/**
	 * Class used to log messages
	 */
	private static final BasicLogger BASIC_LOGGER = new BasicLogger(LOGGER_NAME, FpIndexerResource.getInstance());

	/**
	 * Write the message in the log file with specified level of trace
	 * 
	 * @param message
	 *            Trace message
	 * @param level
	 *            Level of trace
	 */
	public static final void log(String message, int level) {
		// Every method forwards to one BasicLogger built at class load with this logger name and
		// the shared FP indexer resources, so all calls share one configuration.
		BASIC_LOGGER.log(message, level);
	}

	/**
	 * Write the message in the log file with specified level of trace
	 * 
	 * @param level
	 *            Level of trace
	 * @param code
	 *            of message
	 * @return message logged
	 */
	public static final String log(int level, String code) {
		// Here code is a message key resolved through the FP indexer resources, and the resolved
		// text is returned to the caller.
		return BASIC_LOGGER.log(level, code);
	}

	/**
	 * Write the message in the log file with specified level of trace
	 * 
	 * @param level
	 *            Level of trace
	 * @param code
	 *            of message
	 * @param arguments
	 *            of message
	 * @return message logged
	 */
	public static final String log(int level, String code, Object[] arguments) {
		// Same as the keyed form, with arguments filled into the message found for the code.
		return BASIC_LOGGER.log(level, code, arguments);
	}

	/**
	 * Check if tracer is activated with this level
	 * 
	 * @param level
	 *            Level of trace
	 * @return true if message is loggable
	 */
	public static boolean isLoggable(int level) {

		return BASIC_LOGGER.isLoggable(level);
	}

	/**
	 * Write the message from the resources in the log file with specified level
	 * of trace
	 * 
	 * @param level
	 *            Level of trace
	 * @param key
	 *            message key in the resources file
	 */
	public static final void logm(int level, String key) {
		BASIC_LOGGER.logm(level, key);
	}

	/**
	 * Constructor
	 */
	private FpIndexerLogger() {

	}

}
