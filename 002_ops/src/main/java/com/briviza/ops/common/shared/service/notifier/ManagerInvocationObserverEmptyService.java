/*
 * Provides an observer whose notify ignores every invocation report;
 * ManagerInvocationObserverService extends it to forward reports to per-class observables.
 */
package com.briviza.ops.common.shared.service.notifier;

import com.briviza.ops.common.shared.service.AbstractObservableBaseManager;
import com.briviza.ops.common.shared.service.exception.ServiceException;

/**
 * Empty implementation of the manager invocation observer service.<br/>
 */
public class ManagerInvocationObserverEmptyService extends AbstractObservableBaseManager implements IManagerInvocationObserverService
{
     /** Serial version */
     private static final long serialVersionUID = 549387121307510899L;



     /**
      * {@inheritDoc}
      */
     @Override
     public String getServiceInterfaceName() {
          return IManagerInvocationObserverService.class.getName();
     }

     /**
      * Does nothing here; the subclass looks up the public method named by methodName and
      * argsTypes and passes it to the observable for clazz.
      */
     @Override
     public void notify(Class clazz, String methodName, Class[] argsTypes, Object[] args, Object returnValue) throws ServiceException {
     }
}
