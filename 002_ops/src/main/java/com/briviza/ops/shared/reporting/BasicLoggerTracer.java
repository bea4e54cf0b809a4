/*
 * Pairs a BasicLogger and a BasicTracer that share one message resource, so each call both logs a
 * resolved, formatted message and traces a fuller version of it. The severity methods look the key
 * up once and log it when that logger level is enabled. They then trace the same text, plus the
 * additional message and any stack trace, at a tracer level chosen by the method and, for bite,
 * security and error, by the context type. debug and trace bypass the logger and send literal text
 * to the tracer only. The is*Enabled methods mirror the levels these methods use.
 */
package com.briviza.ops.shared.reporting;

import java.text.MessageFormat;
import java.util.MissingResourceException;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BasicLoggerTracer implements ILogger {

    /**
     * the logger
     */
    private final BasicLogger logger;

    /**
     * the tracer
     */
    private final BasicTracer tracer;

    /**
     * the message resource if specified
     */
    private final IResource resource;

    /**
     * Both halves receive the same resource, so a code resolves to the same text for logging and
     * for tracing.
     */
    public BasicLoggerTracer(String loggerName, String tracerName, IResource messageResource) {
        logger = new BasicLogger(loggerName, messageResource);
        tracer = new BasicTracer(tracerName, messageResource);
        resource = messageResource;
    }

    /**
     * @param logMessageKey
     *            the error key
     */
    public void bite(String logMessageKey, String additionnalTraceMessage, Object[] parameters, int contextType, Throwable throwable) {
        
        // Stays null while the logger level is off; getTraceMessage then resolves the key itself.
        String logMessage=null;
        
        // logger.error
        if (logger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
            // Formatted once and reused for the BITE entry and for the trace, so a bite yields an
            // ERROR entry followed by a BITE entry with the same text.
            logMessage = getLogMessage(logMessageKey, parameters);
            logger.log(logMessage, AbstractLogger.ERROR_LEVEL);
        }
        
        // logger.bite
        if (logger.isLoggable(AbstractLogger.BITE_LEVEL)) {
            if(logMessage==null){
                logMessage = getLogMessage(logMessageKey, parameters);
            }
            logger.log(logMessage, AbstractLogger.BITE_LEVEL);
        }
      
        // The context type picks the tracer level: INTERNAL_CONTEXT traces at LEVEL3 and
        // EXTERNAL_CONTEXT at LEVEL2. Any other value traces nothing and instead logs a warning
        // that names the value.
        switch (contextType) {
        case INTERNAL_CONTEXT:
            if (tracer.isLoggable(ITrace.LEVEL3)) {
                tracer.trace(
                    getTraceMessage(logMessage, logMessageKey, additionnalTraceMessage, parameters, throwable),
                    ITrace.LEVEL3);
            }
            break;
        case EXTERNAL_CONTEXT:   
            if (tracer.isLoggable(ITrace.LEVEL2)) {
                tracer.trace(
                    getTraceMessage(logMessage, logMessageKey, additionnalTraceMessage, parameters, throwable),
                    ITrace.LEVEL2);
            }
            break;
        default:
            if (logger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
                logger.log("Unknown context contextType for trace message. Value: " + contextType, AbstractLogger.WARNING_LEVEL);    
            }
        }
    }

    public void fatal(String logMessageKey, String additionnalTraceMessage, Object[] parameters, int contextType, Throwable throwable) {
        // Fatal has no level of its own: it is logged and traced as an error. "FATAL: " is
        // prepended to the additional message, and no marker is added when that message is null.
        if (additionnalTraceMessage == null) {
            error(logMessageKey, null, parameters, contextType, throwable);
        } else {    
            error(logMessageKey, "FATAL: " + additionnalTraceMessage, parameters, contextType, throwable);
        }
    }

    /**
     * @param logMessageKey
     *            the error key
     */
    public void security(String logMessageKey, String additionnalTraceMessage, Object[] parameters, int contextType,Throwable throwable) {
        
        String logMessage=null;
        
        // logger.security
        if (logger.isLoggable(AbstractLogger.SECURITY_LEVEL)) {
            // Only a SECURITY entry is logged here; tracing follows the same context routing as
            // error.
            logMessage = getLogMessage(logMessageKey, parameters);
            logger.log(logMessage, AbstractLogger.SECURITY_LEVEL);
        }

        switch (contextType) {
        case INTERNAL_CONTEXT:
            if (tracer.isLoggable(ITrace.LEVEL3)) {
                tracer.trace(
                    getTraceMessage(logMessage, logMessageKey, additionnalTraceMessage, parameters, throwable),
                    ITrace.LEVEL3);
            }
            break;
        case EXTERNAL_CONTEXT:   
            if (tracer.isLoggable(ITrace.LEVEL2)) {
                tracer.trace(
                    getTraceMessage(logMessage, logMessageKey, additionnalTraceMessage, parameters, throwable),
                    ITrace.LEVEL2);
            }
            break;
        default:
            if (logger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
                logger.log("Unknown context contextType for trace message. Value: " + contextType, AbstractLogger.WARNING_LEVEL);    
            }
        }
    }


    /**
     * @param logMessageKey
     *            the error key
     */
    public void error(String logMessageKey, String additionnalTraceMessage, Object[] parameters, int contextType,Throwable throwable) {
        
        String logMessage=null;
        
        // logger.error
        if (logger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
            logMessage = getLogMessage(logMessageKey, parameters);
            logger.log(logMessage, AbstractLogger.ERROR_LEVEL);
        }

        switch (contextType) {
        case INTERNAL_CONTEXT:
            if (tracer.isLoggable(ITrace.LEVEL3)) {
                tracer.trace(
                    getTraceMessage(logMessage, logMessageKey, additionnalTraceMessage, parameters, throwable),
                    ITrace.LEVEL3);
            }
            break;
        case EXTERNAL_CONTEXT:   
            if (tracer.isLoggable(ITrace.LEVEL2)) {
                tracer.trace(
                    getTraceMessage(logMessage, logMessageKey, additionnalTraceMessage, parameters, throwable),
                    ITrace.LEVEL2);
            }
            break;
        default:
            if (logger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
                logger.log("Unknown context contextType for trace message. Value: " + contextType, AbstractLogger.WARNING_LEVEL);    
            }
        }
    }

    /**
     * @param logMessageKey
     *               the error key
     */
    public void warning(String logMessageKey, String additionnalTraceMessage, Object[] parameters, int contextType, Throwable throwable) {
        
        String logMessage=null;
        
        // logger.warn
        if (logger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
            logMessage = getLogMessage(logMessageKey, parameters);
            logger.log(logMessage, AbstractLogger.WARNING_LEVEL);
        }
      
        // Warnings ignore the context type and always trace at LEVEL4, the level debug also uses.
        if (tracer.isLoggable(ITrace.LEVEL4)) {
                tracer.trace(getTraceMessage(logMessage, logMessageKey, additionnalTraceMessage, parameters,
                    throwable), ITrace.LEVEL4);
        }
    }

    /**
     * @param logMessageKey
     *            the error key
     */
    public void info(String logMessageKey, Object[] parameters) {
        
        String logMessage=null;
        // logger.info
        if (logger.isLoggable(AbstractLogger.INFO_LEVEL)) {
            logMessage = getLogMessage(logMessageKey, parameters);
            logger.log(logMessage, AbstractLogger.INFO_LEVEL);
        }

        // Info traces at LEVEL1 with no additional message and no throwable.
        if (tracer.isLoggable(ITrace.LEVEL1)) {
            tracer.trace(getTraceMessage(logMessage, logMessageKey, null, parameters, null), ITrace.LEVEL1);
        }
    }

    /**
     * @param message
     *            the message to trace
     */
    public void debug(String message, Object[] parameters) {
        if (tracer.isLoggable(ITrace.LEVEL4)) {
            // The message goes through MessageFormat only when parameters are given, so braces in
            // an unparameterised message reach the trace as written.
            if (parameters == null) {
                tracer.trace(message, ITrace.LEVEL4);
            } else {
                tracer.trace(MessageFormat.format(message, parameters), ITrace.LEVEL4);
            }
        }
    }

    public void trace(String message, Object[] parameters) {
        if (tracer.isLoggable(ITrace.LEVEL5)) {

            if (parameters == null) {
                tracer.trace(message, ITrace.LEVEL5);

            } else {
                tracer.trace(MessageFormat.format(message, parameters), ITrace.LEVEL5);
            }
        }
    }

    /**
     * Find the message key to the log bundle.
     * 
     * @param logMessageKey
     *            the log message key
     * @param parameters
     *            the parameters to add to the log message, may be null
     * @return the log message
     */
    private String getLogMessage(String logMessageKey, Object[] parameters) {
        String message = null;

        try {
            // A code unknown to the bundle makes the resource throw MissingResourceException; its
            // text becomes the message, so the exception does not escape the log call.
            message = resource.getMessage(logMessageKey);

        } catch (MissingResourceException mre) {
            message = "MissingResourceException, key: " + logMessageKey + " exception:" + mre.getMessage();
        }

        // A null here can only come from a resource that returned null; the key is then reported
        // in place of a message.
        if (message == null) {
            message = "Log message is not found for key: " + logMessageKey;
        } else {
            // Any non-null text passes through MessageFormat, including the fallback from the
            // catch above. With null parameters the {n} placeholders stay as written; "Disk {0}
            // full" with ["/data"] gives "Disk /data full".
            message = MessageFormat.format(message, parameters);
        }

        return message;
    }

    private String getTraceMessage(String logMessage, String logMessageKey, String additionnalTraceMessage,
            Object[] parameters, Throwable throwable) {
        StringBuffer buffer = new StringBuffer();

        // Resolved here when the log step was skipped because its level was off, so the trace
        // still carries the message.
        if (logMessage == null) {
            buffer.append(getLogMessage(logMessageKey, parameters));
        } else {
            buffer.append(logMessage);
        }

        // add additional message
        if (additionnalTraceMessage != null) {
            buffer.append(' ');
            // The additional text is formatted with the same parameters as the log message: with
            // ["/data"], "retry on {0}" becomes " retry on /data" after the separating space.
            if (parameters == null) {
                buffer.append(additionnalTraceMessage);
            } else {
                buffer.append(MessageFormat.format(additionnalTraceMessage, parameters));
            }
        }

        // add throwable if not null
        if (null != throwable) {
            // The full stack trace follows on a new line, so one trace entry can span many lines.
            buffer.append('\n');
            buffer.append(ExceptionUtils.getStackTrace(throwable));
        }

        return buffer.toString();
    }

    /**
     * @see com.briviza.ops.shared.reporting.ILogger#isBiteEnabled()
     */
    public boolean isBiteEnabled() {
        return logger.isLoggable(AbstractLogger.BITE_LEVEL);
    }

    /**
     * @see com.briviza.ops.shared.reporting.ILogger#isFatalEnabled()
     */
    public boolean isFatalEnabled() {
        // Fatal is reported through error, so it is enabled exactly when ERROR is.
        return logger.isLoggable(AbstractLogger.ERROR_LEVEL);
    }

    /**
     * @see com.briviza.ops.shared.reporting.ILogger#isErrorEnabled()
     */
    public boolean isErrorEnabled() {
        return logger.isLoggable(AbstractLogger.ERROR_LEVEL);
    }

    /**
     * @see com.briviza.ops.shared.reporting.ILogger#isWarningEnabled()
     */
    public boolean isWarningEnabled() {
        return logger.isLoggable(AbstractLogger.WARNING_LEVEL);
    }

    /**
     * @see com.briviza.ops.shared.reporting.ILogger#isInfoEnabled()
     */
    public boolean isInfoEnabled() {
        return logger.isLoggable(AbstractLogger.INFO_LEVEL);
    }

    /**
     * @see com.briviza.ops.shared.reporting.ILogger#isDebugEnabled()
     */
    public boolean isDebugEnabled() {
        // Debug shares LEVEL4 with warning traces, so this also tells whether warning traces are
        // written.
        return tracer.isLoggable(ITrace.LEVEL4);
    }

    /**
     * @see com.briviza.ops.shared.reporting.ILogger#isTraceEnabled()
     */
    public boolean isTraceEnabled() {
        return tracer.isLoggable(ITrace.LEVEL5);
    }
}
