package com.briviza.ops.common.shared.service;

import com.briviza.ops.common.shared.service.log.ILogService;
import com.briviza.ops.common.shared.service.log.LogService;

/**
 * Base class for object management, to be extended for custom classes
 */
public class BaseManager {

	private ILogService logService;

	/**
	 * get log service
	 * 
	 * @return the log service used by this object {@link LogService}
	 */
	public ILogService getLogService() {
		if (this.logService == null) {
			setLogService(new LogService());
		}
		return this.logService;
	}

	/**
	 * Set the log service
	 * 
	 * @param logService
	 *            {@link LogService}
	 */
	public void setLogService(ILogService logService) {
		this.logService = logService;
	}
}
