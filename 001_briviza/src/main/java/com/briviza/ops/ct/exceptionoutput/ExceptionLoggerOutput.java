package com.briviza.ops.ct.exceptionoutput;

import com.briviza.ops.ct.exceptionoutput.reporting.ExceptionOutputLogger;
import com.briviza.ops.shared.reporting.AbstractLogger;

/**
 * Implementation of IExceptionOutput wich write te exception in a log.
 */
public class ExceptionLoggerOutput implements IExceptionOutput {

	/**
     * Write in the log the exception.
     * @param exception The exception.
     */
    public void write(Throwable exception) {
        // Only the message is logged, at level 3. The stack trace goes to standard error.
        exception.printStackTrace(System.err);
        ExceptionOutputLogger.logm(AbstractLogger.ERROR_LEVEL, exception.getMessage());
    }

    /**
     * Determine if the logger is ready to write.
     * @return true if it is ready to write.
     */
    public boolean isReady() {
        // Ready only when level 3 is enabled, the level write uses.
        return ExceptionOutputLogger.isLoggable(AbstractLogger.ERROR_LEVEL);
    }
}
