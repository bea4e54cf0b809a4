package com.briviza.ops.common.shared.service.system;

import com.briviza.ops.common.shared.service.IGlobalService;
import com.briviza.ops.common.shared.service.exception.ServiceException;

/**
 * Global service contract for stopping the server and the database. isShutDownAllowed reports
 * whether a shutdown is allowed, and it can be checked before calling either shutdown method.
 */
public interface IShutdownService extends IGlobalService {
    String SHUTDOWN = "shutdown";

    /**
     * Checks if is shut down allowed.
     *
     * @return true, if is shut down allowed
     * @throws ServiceException the service exception
     */
    boolean isShutDownAllowed() throws ServiceException;

    /**
     * Shutdown server.
     *
     * @throws ServiceException the service exception
     */
    void shutdownServer() throws ServiceException;

    /**
     * Shutdown database.
     *
     * @throws ServiceException the service exception
     */
    void shutdownDatabase() throws ServiceException;
}
