package com.briviza.ops.common.shared.service.log;

import com.briviza.ops.common.shared.service.IGlobalService;

import org.apache.commons.logging.Log;

/**
 * Methods exposed by the Log Service
 */

public interface ILogService extends IGlobalService {

    /**
     * @return The functional logger
     */
    public Log getFunctionalLog();

    /**
     * @return The technical logger
     */
    public Log getTechnicalLog();

}
