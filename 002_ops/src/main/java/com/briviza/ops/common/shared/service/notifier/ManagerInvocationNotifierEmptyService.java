/*
 * Provides a notifier that accepts registration and removal of invocation observers but keeps none
 * of them, so no observer registered through it is ever called.
 */
package com.briviza.ops.common.shared.service.notifier;

import com.briviza.ops.common.shared.service.AbstractObservableBaseManager;
import com.briviza.ops.common.shared.service.exception.ServiceException;

/**
 * Empty implementation of the manager invocation notifier service.<br/>
 */
public class ManagerInvocationNotifierEmptyService extends AbstractObservableBaseManager implements IManagerInvocationNotifierService
{
     /** Serial version */
     private static final long serialVersionUID = -8724301526360788500L;

     /**
      * {@inheritDoc}
      */
     @Override
     public String getServiceInterfaceName() {
          // Reports the notifier interface name, so this class can stand where that service is
          // expected.
          return IManagerInvocationNotifierService.class.getName();
     }

     /**
      * Discards the observer, and nothing is thrown despite the declared ServiceException.
      */
     @Override
     public void register(Class serviceClass, Object uid, IManagerInvocationObserverService observer) throws ServiceException {
     }

     @Override
     public void unregister(Class serviceClass, Object uid) throws ServiceException {
     }

     @Override
     public void unregister(Object uid) throws ServiceException {
     }
}
