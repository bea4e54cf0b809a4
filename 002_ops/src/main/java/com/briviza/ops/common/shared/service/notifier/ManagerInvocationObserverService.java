package com.briviza.ops.common.shared.service.notifier;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.common.shared.service.observable.SpecificObservable;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Forwards manager method invocations to the observable registered for the invoked class.<br/>
 */
public class ManagerInvocationObserverService extends ManagerInvocationObserverEmptyService
{
     /** Serial version */
     private static final long serialVersionUID = 3170115587191951755L;

     /** Logger */
     private static final Logger LOGGER = Logger.getLogger(ManagerInvocationObserverService.class.getName());

     /** Observables keyed by the observed class */
     private Map observables;

     @Override
     public void notify(Class clazz, String methodName, Class[] argsTypes, Object[] args, Object returnValue) throws ServiceException {
          // The lookup uses the exact class as key, so an invocation reported with a subclass of
          // an observed class finds no observable and is dropped.
          SpecificObservable observable = getObservable(clazz);
          if (observable != null) {
               Method method = null;
               try {
                  // getMethod finds only public methods whose parameter types match argsTypes
                  // exactly. Anything else leaves method null.
                  method = clazz.getMethod(methodName, argsTypes);
               } catch (SecurityException e) {
                   LOGGER.log(Level.WARNING, "Method lookup failed for " + clazz.getName() + "." + methodName, e);
               } catch(NoSuchMethodException e) {
                   LOGGER.log(Level.WARNING, "Method lookup failed for " + clazz.getName() + "." + methodName, e);
               }
               // Lookup failures are not rethrown; in that case the invocation is simply not
               // forwarded.
               if (method != null) {
               observable.sendMethodOK(method, args, returnValue, false);
               }
          }
     }

     /**
      * Returns the observable registered for the given class, or null if none.
      * @param clazz the observed class
      * @return SpecificObservable - the observable, or null
      */
     public SpecificObservable getObservable(Class clazz){
          // With no map set, every notify call does nothing.
          if(getObservables()!=null){
               return (SpecificObservable)getObservables().get(clazz);
          }
          return null;
     }

     /**
      * Returns the observables.
      * @return Map - the observables
      */
     public Map getObservables() {
          return observables;
     }
     /**
      * Sets the observables.
      * @param observables the observables to set
      */
     public void setObservables(Map observables) {
          this.observables = observables;
     }
}
