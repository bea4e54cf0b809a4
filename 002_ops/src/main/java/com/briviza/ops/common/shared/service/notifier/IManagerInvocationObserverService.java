package com.briviza.ops.common.shared.service.notifier;

import com.briviza.ops.common.shared.service.IGlobalService;
import com.briviza.ops.common.shared.service.exception.ServiceException;

/**
 * Interface of service used to notify the invocation of a local or distant manager method
 */
public interface IManagerInvocationObserverService extends IGlobalService {
    /**
     * Reports one completed call: class, method name and argument types identify the method, and
     * result is its return value.
     */
    public void notify(Class clazz, String methodName, Class[] argsTypes, Object[] args, Object result) throws ServiceException;
}
