/*
 * Combines a BasicLogger and a BasicTracer behind the ILogger interface, both built from names
 * passed by the caller and sharing one IResource. Each reporting method looks up the key, formats
 * it with the parameters, and logs it at the matching level. It then may send a longer trace entry
 * to the tracer, made of the message, the formatted stack text and the throwable's full stack. The
 * message text is built at most once per call and handed to the trace step, which rebuilds it only
 * if logging was disabled.
 */
package com.briviza.ops.common.io.reporting;

import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.IResource;
import com.briviza.ops.shared.reporting.ITrace;

import java.text.MessageFormat;
import java.util.MissingResourceException;

import org.apache.commons.lang.exception.ExceptionUtils;

public class BasicLoggerTracer implements ILogger{


	public BasicLoggerTracer(String logger, String tracer, IResource resource){
		super();
		this.logger = new BasicLogger(logger, resource);
		this.tracer = new BasicTracer(tracer, resource);
		this.resource = resource;
	}


	@Override
	public void bite(String key, String stackTrace,  Object[] parameters, int contextType, Throwable throwable){
		String logMessage = null;

		if (logger.isLoggable(AbstractLogger.ERROR_LEVEL)){
			logMessage = getLogMessage(key, parameters);
			logger.log(logMessage, AbstractLogger.ERROR_LEVEL);
		}
		if (logger.isLoggable(AbstractLogger.BITE_LEVEL)){
			if (logMessage == null){
				logMessage = getLogMessage(key, parameters);
			}
			logger.log(logMessage, AbstractLogger.BITE_LEVEL);
		}

				switch (contextType){
			case INTERNAL_CONTEXT:
				if(tracer.isLoggable(ITrace.LEVEL3)){
					tracer.trace(getTraceMessage(logMessage, key, stackTrace,  parameters, throwable), ITrace.LEVEL3);
				}
				break;
			case EXTERNAL_CONTEXT:
				if(tracer.isLoggable(ITrace.LEVEL2)){
					tracer.trace(getTraceMessage(logMessage, key, stackTrace, parameters, throwable), ITrace.LEVEL2);
				}
				break;
			default:
				if (logger.isLoggable(AbstractLogger.WARNING_LEVEL)){
					logger.log("Unknown context contextType for trace message. Value: " + contextType, AbstractLogger.WARNING_LEVEL);
				}
				break;
		}
	}


	@Override
	public void fatal(String key, String stackTrace,  Object[] parameters, int contextType, Throwable throwable){
		// Delegates to error. A non-null stack text is marked by prefixing "FATAL: ", while a null
		// one leaves the entry unmarked.
		if (stackTrace == null){
			error(key, null, parameters, contextType, throwable);
		}else{
			error(key, "FATAL: " + stackTrace, parameters, contextType, throwable);
		}
	}


	@Override
	public void security(String key, String stackTrace,  Object[] parameters, int contextType, Throwable throwable){
		String logMessage = null;

		if (logger.isLoggable(AbstractLogger.SECURITY_LEVEL)){
			logMessage = getLogMessage(key, parameters);
			logger.log(logMessage, AbstractLogger.SECURITY_LEVEL);
		}

				// Same context-to-level mapping as bite: internal LEVEL3, external LEVEL2,
				// otherwise a warning.
				switch (contextType){
			case INTERNAL_CONTEXT:
				if(tracer.isLoggable(ITrace.LEVEL3)){
					tracer.trace(getTraceMessage(logMessage, key, stackTrace,  parameters, throwable), ITrace.LEVEL3);
				}
				break;
			case EXTERNAL_CONTEXT:
				if(tracer.isLoggable(ITrace.LEVEL2)){
					tracer.trace(getTraceMessage(logMessage, key, stackTrace, parameters, throwable), ITrace.LEVEL2);
				}
				break;
			default:
				if (logger.isLoggable(AbstractLogger.WARNING_LEVEL)){
					logger.log("Unknown context contextType for trace message. Value: " + contextType, AbstractLogger.WARNING_LEVEL);
				}
				break;
		}
	}


	@Override
	public void error(String key, String stackTrace,  Object[] parameters, int contextType, Throwable throwable){
		String logMessage = null;

		if (logger.isLoggable(AbstractLogger.ERROR_LEVEL)){
			logMessage = getLogMessage(key, parameters);
			logger.log(logMessage, AbstractLogger.ERROR_LEVEL);
		}

		switch (contextType){
			case INTERNAL_CONTEXT:
				if(tracer.isLoggable(ITrace.LEVEL3)){
					tracer.trace(getTraceMessage(logMessage, key, stackTrace,  parameters, throwable), ITrace.LEVEL3);
				}
				break;
			case EXTERNAL_CONTEXT:
				if(tracer.isLoggable(ITrace.LEVEL2)){
					tracer.trace(getTraceMessage(logMessage, key, stackTrace, parameters, throwable), ITrace.LEVEL2);
				}
				break;
			default:
				if (logger.isLoggable(AbstractLogger.WARNING_LEVEL)){
					logger.log("Unknown context contextType for trace message. Value: " + contextType, AbstractLogger.WARNING_LEVEL);
				}
				break;
		}
	}


	@Override
	public void warning(String key, String stackTrace,  Object[] parameters, int contextType, Throwable throwable){
		String logMessage = null;
		if (logger.isLoggable(AbstractLogger.WARNING_LEVEL)){
			logMessage = getLogMessage(key, parameters);
			logger.log(logMessage, AbstractLogger.WARNING_LEVEL);
		}

		// Unlike error, the trace here ignores the context type and always goes to LEVEL4.
		if(tracer.isLoggable(ITrace.LEVEL4)){
			tracer.trace(getTraceMessage(logMessage, key, stackTrace, parameters, throwable), ITrace.LEVEL4);
		}

	}


	@Override
	public void info(String key, Object[] parameters){
		String logMessage = null;

		if (logger.isLoggable(AbstractLogger.INFO_LEVEL)){
			logMessage = getLogMessage(key, parameters);
			logger.log(logMessage, AbstractLogger.INFO_LEVEL);
		}

		if(tracer.isLoggable(ITrace.LEVEL1)){
			// Info traces carry no stack text or throwable, so the entry is just the message at
			// LEVEL1.
			tracer.trace(getTraceMessage(logMessage, key, null, parameters, null), ITrace.LEVEL1);
		}

	}


	@Override
	public void debug(String traceMessage, Object[] parameters){
		if (tracer.isLoggable(ITrace.LEVEL4)){
			if (parameters == null){
				tracer.trace(traceMessage, ITrace.LEVEL4);
			}else{
				tracer.trace(MessageFormat.format(traceMessage, parameters), ITrace.LEVEL4);
			}
		}
	}


	@Override
	public void trace(String traceMessage, Object[] parameters){
		if (tracer.isLoggable(ITrace.LEVEL5)){
			if (parameters == null){
				tracer.trace(traceMessage, ITrace.LEVEL5);
			}else{
				tracer.trace(MessageFormat.format(traceMessage, parameters), ITrace.LEVEL5);
			}
		}
	}


	/**
	 * A missing key does not throw: the MissingResourceException is turned into a descriptive
	 * message that is still logged.
	 */
	private String getLogMessage(String key, Object[] parameters){
		String	unlocalizedLogMessage = null;

		try{
			unlocalizedLogMessage = resource.getMessage(key);
		}catch (MissingResourceException e){
			unlocalizedLogMessage = "MissingResourceException, key: " + key + " exception:" + e.getMessage();
		}

		String	logMessage;

		if (unlocalizedLogMessage == null){
			logMessage = "Log message is not found for key: " + key;
		}else{
			logMessage = MessageFormat.format(unlocalizedLogMessage, parameters);
		}

		return logMessage;
	}


	/**
	 * Reuses the already built log message when available. The stack text is itself formatted with
	 * the same parameters, so a pattern like "at {0}" with ["x"] becomes "at x". Any throwable's
	 * full stack goes on a new line.
	 */
	private String getTraceMessage(String logMessage, String key, String stackTrace, Object[] parameters, Throwable throwable){
		StringBuffer	message	= new StringBuffer();

		if (logMessage == null){
			message.append(getLogMessage(key, parameters));
		}else{
			message.append(logMessage);
		}

		if (stackTrace != null){
			message.append(' ');

			if (parameters == null){
				message.append(stackTrace);
			}else{
				message.append(MessageFormat.format(stackTrace, parameters));
			}
		}

		if (throwable != null){
			message.append('\n');
			message.append(ExceptionUtils.getFullStackTrace(throwable));
		}

		return message.toString();
	}


	@Override
	public boolean isBiteEnabled(){
		return logger.isLoggable(AbstractLogger.BITE_LEVEL);
	}

	/**
	 * Fatal has no level of its own and follows ERROR, matching fatal's delegation to error.
	 */
	@Override
	public boolean isFatalEnabled(){
		return logger.isLoggable(AbstractLogger.ERROR_LEVEL);
	}

	@Override
	public boolean isErrorEnabled(){
		return logger.isLoggable(AbstractLogger.ERROR_LEVEL);
	}

	@Override
	public boolean isWarningEnabled(){
		return logger.isLoggable(AbstractLogger.WARNING_LEVEL);
	}


	@Override
	public boolean isInfoEnabled(){
		return logger.isLoggable(AbstractLogger.INFO_LEVEL);
	}


	@Override
	public boolean isDebugEnabled(){
		return tracer.isLoggable(ITrace.LEVEL4);
	}


	@Override
	public boolean isTraceEnabled(){
		return tracer.isLoggable(ITrace.LEVEL5);
	}

	private final BasicLogger logger;
	private final BasicTracer tracer;
	private final IResource resource;


}
