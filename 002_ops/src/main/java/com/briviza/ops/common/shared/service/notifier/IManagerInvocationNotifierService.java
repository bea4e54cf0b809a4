/*
 * Declares how an observer service is attached to a class and service object so manager
 * invocations can be reported, and how it is detached per class or per service object; every
 * operation may throw ServiceException.
 */
package com.briviza.ops.common.shared.service.notifier;

import com.briviza.ops.common.shared.service.IGlobalService;
import com.briviza.ops.common.shared.service.exception.ServiceException;

/**
 * Interface of the Manager invocations notifier service
 */
public interface IManagerInvocationNotifierService extends IGlobalService {
    public void register(final Class clazz, final Object service, final IManagerInvocationObserverService observerService) throws ServiceException;

    public void unregister(final Class clazz, final Object service) throws ServiceException;

    public void unregister(final Object service) throws ServiceException;
}
