package com.briviza.ops.common.shared.service.access;

import com.briviza.ops.common.shared.domain.user.AuthentifiedUser;
import com.briviza.ops.common.shared.service.exception.ServiceException;

import java.io.Serializable;
import java.util.List;

/**
 * Interface to make a new java proxy to handle method access validation.
 */
public interface IMethodDecoder extends Serializable {

    /**
     * validate access for a service & a method.
     * 
     * @param serviceName
     * @param methodName
     * @param parametersTypes
     * @param parameters
     * @param user
     * @return the object returned by the service method, if it is authorized
     * @throws ServiceException
     */
    public Object decode(String serviceName, String methodName, Class[] parametersTypes, Object[] parameters,
            AuthentifiedUser user) throws ServiceException;

    /**
     * decode and validate access for a service, a method.
     * 
     * @param serviceName
     * @param methodName
     * @param parametersTypes
     * @param parameters
     * @param user
     * @param uid
     * @return the object returned by the service method, if it is authorized
     * @throws ServiceException
     */
    public Object decode(String serviceName, String methodName, Class[] parametersTypes, Object[] parameters,
            AuthentifiedUser user, Object uid) throws ServiceException;

    /**
     * Set the list of services that can be invoked
     * 
     * @param services
     */
    void setRealServices(List services);
}
