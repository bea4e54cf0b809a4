package com.briviza.ops.common.shared.service.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * LogService is an implementation of ILogService. It provides the
 * functional ("LOG") and technical ("TRACE") loggers.
 * 
 * 
 */
public final class LogService implements ILogService {

	/*
	 * Constants 
	 */

	/** serialVersionUID */
	private static final long serialVersionUID = -7037244140703377160L;

	/**
	 * Static constant for LOG name
	 */
	private static final String LOG_NAME = "LOG";

	/**
	 * Static constant for TRACE name
	 */
	private static final String TRACE_NAME = "TRACE";

	/*
	 * Attributes
	 */

	/**
	 * TRACE_LOGGER
	 */
	private final static Log TRACE_LOGGER = LogFactory.getLog(TRACE_NAME);

	/**
	 * LOG_LOGGER
	 */
	private final static Log LOG_LOGGER = LogFactory.getLog(LOG_NAME);

	/**
	 * <code>staticInstance</code> is like a singleton (not strictly)
	 * 
	 */
	private static LogService staticInstance = null;

	/*************************************************************************
	 * CONSTRUCTORS	
	 *************************************************************************/


	/**
	 * Public constructor, registers itself as the static instance
	 */
	public LogService() {
		// Every new instance replaces the shared one, so getInstance returns whichever LogService
		// was built last. The loggers themselves are static and shared by all instances.
		staticInstance = this;
	}
	
	/**
	 * getInstance
	 * @return LogService
	 */
	public static final LogService getInstance() {
		// Only the first call creates an instance, and only if no constructor has run before it.
		if (staticInstance == null) {
			staticInstance = new LogService();
		}
		return staticInstance;
	}
	
	/*************************************************************************
	 * GETTERS
	 *************************************************************************/

	/**
	 * getFunctionalLog
	 */
	public Log getFunctionalLog(){
		return LOG_LOGGER;
	}

	/**
	 * getTechnicalLog
	 */
	public Log getTechnicalLog(){
		return TRACE_LOGGER;
	}
	
	/**
	 * @return the logService interface name associated
	 */
	public String getServiceInterfaceName() {
		return ILogService.class.getName();
	}

}
