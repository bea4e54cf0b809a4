/*
 * Declares a service that takes database connection settings (driver, URL, user, password) through
 * setters and manages FTP user accounts; each account operation may throw ServiceException.
 */
package com.briviza.ops.common.shared.service.ftp;

import com.briviza.ops.common.shared.service.exception.ServiceException;

public interface IFTPService {

    public void setDriver(String driver);

    public void setUrlDataBase(String url);

    public void setUserDataBase(String user);

    public void setPasswordDataBase(String password);

    /**
     * Both boolean flags are passed through as given; the interface sets no rule between them.
     */
    public void addUser(String userName, String password, boolean isAdmin, boolean add) throws ServiceException;

    public void removeUser(String userName) throws ServiceException;

    public void reactivateUser(String user) throws ServiceException;

}
