package com.briviza.ops.common.shared.service.log;

import com.briviza.ops.common.shared.domain.user.User;
import com.briviza.ops.common.shared.tools.Msg;

import java.util.regex.Pattern;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;

/**
 * Log Interceptor Aspect :
 * <ul>
 * <li>Logs the begin, the end, the duration and the failures of service calls
 * through the technical log.</li>
 * <li>Calls whose "service.method" name matches the exclusion pattern are not logged.</li>
 * </ul>
 * 
 * 
 */
public class LoggerInterceptor implements MethodInterceptor {

	/*
	 * Constants
	 */

	/**
	 * constant for key message
	 */
	private static final String LOG_EXCEPTION = "log.exception";

	/**
	 * constant for key message
	 */
	private static final String LOG_END_INFO = "log.end.info";

	/**
	 * constant for key message
	 */
	private static final String LOG_END_DEBUG = "log.end.debug";

	/**
	 * constant for key message
	 */
	private static final String LOG_END_TRACE = "log.end.trace";

	/**
	 * constant for key message
	 */
	private static final String LOG_BEGIN_TRACE = "log.begin.trace";

	/**
	 * constant for key message
	 */
	private static final String LOG_NO_ARG = "log.no.arg";

	/**
	 * constant for key message
	 */
	private static final String LOG_BEGIN_DEBUG = "log.begin.debug";

	/**
	 * constant for key message
	 */
	private static final String LOG_BEGIN_INFO = "log.begin.info";
	
	/*
	 * Attributes
	 */

	/**
	 * the log service
	 */
	private ILogService logService = null;
	
	/**
	 * the exclusion pattern
	 */
	private String exclude = null;
	
	/*
	 * Setter - Getter
	 */
	
	/**
	 * set the exclusion pattern
	 * 
	 * @param pattern
	 */
	public void setExclude(final String pattern){
		this.exclude = pattern;
	}
	
	/*
	 * Methods
	 */

	/**
	 * {@inheritDoc}
	 */
	public Object invoke(final MethodInvocation methodInvocation) throws Throwable {
		// Logs the start, end and duration of a call, and any failure. Every failure is logged and
		// then rethrown unchanged.
		Object returnValue = null;
		Log logger = logService.getTechnicalLog();
		Object[] objs = methodInvocation.getArguments();
		// Default values (need to be set !)
		String serviceName = "N/A";
		String methodName = "N/A";
		// The arguments are read as service name, method name, parameter types, parameter values
		// and user. With three or fewer, both names stay "N/A".
		if (objs != null && objs.length > 2) {
			serviceName = (String) objs[0];
			methodName = (String) objs[1];
		}
		// Apply exclusion
		boolean shouldLog = true;
		if (exclude != null) {
			// Pattern.matches must match the whole "service.method" string. For example
			// ".*\\.getAll.*" excludes "fleet.getAllAircraft", but "getAll" alone excludes
			// nothing.
			if (Pattern.matches(exclude, serviceName+"."+methodName)) {
				shouldLog = false;
			}
		}
		StringBuffer argNameValue = null;
		User user = null;
		// The argument text is built only when trace or debug is on. At info level it stays null.
		if ((logger.isTraceEnabled() || logger.isDebugEnabled()) && objs != null && objs.length > 4) {
			argNameValue = new StringBuffer();
			Class[] parametersTypes = (Class[]) objs[2];
			Object[] parameters = (Object[]) objs[3];
			user = (User) objs[4];
			if (parametersTypes == null || parametersTypes.length == 0) {
				argNameValue = new StringBuffer(Msg.message(LOG_NO_ARG));
			} else {
				for (int i = 0; i < parametersTypes.length; i++) {
					if (i > 0) {
						argNameValue.append(',');
					}
					argNameValue.append('[');
					argNameValue.append(parametersTypes[i] == null ? null : parametersTypes[i].getName());
					argNameValue.append('=');
					// A null value is written as "null". Two arguments come out as
					// "[java.lang.String=A320],[int=5]".
					argNameValue.append(parameters == null ? null : parameters[i]);
					argNameValue.append(']');
				}
			}
		}
		try {
			if (shouldLog) {
				// The checks go from most to least detailed, so only one begin message is written.
				// At trace level it still goes out through debug().
				if (logger.isTraceEnabled()) {
					Object[] values = new Object[] { serviceName, methodName, argNameValue, user };
					logger.debug(Msg.message(LOG_BEGIN_TRACE, values));
				} else if (logger.isDebugEnabled()) {
					Object[] values = new Object[] { serviceName, methodName, argNameValue, user };
					logger.debug(Msg.message(LOG_BEGIN_DEBUG, values));
				} else if (logger.isInfoEnabled()) {
					Object[] values = new Object[] { serviceName, methodName };
					logger.info(Msg.message(LOG_BEGIN_INFO, values));
				}
			}
			// The timer covers only the proceed call, not the logging done before it.
			long start = System.currentTimeMillis();
			returnValue = methodInvocation.proceed();
			if (shouldLog) {
				long end = System.currentTimeMillis();
				String during = getDuration(start, end);
				if (logger.isTraceEnabled()) {
					Object[] values = new Object[] { serviceName, methodName, argNameValue, returnValue, user, during };
					logger.debug(Msg.message(LOG_END_TRACE, values));
				} else if (logger.isDebugEnabled()) {
					Object[] values = new Object[] { serviceName, methodName, argNameValue, returnValue, user, during };
					logger.debug(Msg.message(LOG_END_DEBUG, values));
				} else if (logger.isInfoEnabled()) {
					Object[] values = new Object[] { serviceName, methodName, during };
					logger.info(Msg.message(LOG_END_INFO, values));
				}
			}
		} catch (Throwable t) {
			Object[] values = new Object[] { serviceName, methodName };
			logger.error(Msg.message(LOG_EXCEPTION, values), t);
			throw t;
		}
		return returnValue;
	}

	/**
	 * get Duration
	 * 
	 * @param start
	 * @param end
	 * @return the duration formatted as minutes, seconds and milliseconds
	 */
	private String getDuration(long start, long end) {
		// For example, 125042 ms gives "2 min 5 s 42 ms" and 900 ms gives "900 ms". The minute and
		// second parts are left out when they are zero.
		long tmp = end - start;
		long ms = tmp % 1000;
		long s = tmp / 1000;
		long m = s / 60;
		// seconds left over after the whole minutes
		s = s % 60;
		StringBuffer result = new StringBuffer();
		if (m > 0) {
			result.append(m);
			result.append(" min ");
		}
		if (s > 0) {
			result.append(s);
			result.append(" s ");
		}
		result.append(ms);
		result.append(" ms");
		return result.toString();
	}
	
	/*
	 * Getter - Setter
	 */
	
	/**
	 * @return the logService
	 */
	public ILogService getLogService() {
		return logService;
	}

	/**
	 * @param logService the logService to set
	 */
	public void setLogService(ILogService logService) {
		this.logService = logService;
	}
	
	
}
