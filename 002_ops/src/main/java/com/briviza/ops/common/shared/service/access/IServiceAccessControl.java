package com.briviza.ops.common.shared.service.access;

import com.briviza.ops.common.shared.domain.user.User;
import com.briviza.ops.common.shared.service.IGlobalService;

/**
 * Interface to use access control in services If an authorized access is detected: business code must be processed If
 * an non-authorized access is detected: and AccessForbidenException must be catched, in all callers of the service in
 * order to avoid it to be propagated to the caller
 */
public interface IServiceAccessControl extends IGlobalService {

    /**
     * Check for access. If the access is allowed, nothing happens. If not allowed, an AccessForbidenException is thrown
     * 
     * @param serviceName
     * @param methodName
     * @param user
     * @throws AccessForbidenException
     * 
     */
    public void checkAccess(User user, String serviceName, String methodName) throws AccessForbidenException;

    /**
     * Check for access.
     * 
     * @param serviceName
     * @param methodName
     * @param login
     * @return true if the access is allowed
     * 
     */
    public boolean checkAccess(String serviceName, String methodName, String login);
}
