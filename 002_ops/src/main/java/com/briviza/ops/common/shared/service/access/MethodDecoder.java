package com.briviza.ops.common.shared.service.access;

import com.briviza.ops.common.shared.domain.user.AuthentifiedUser;
import com.briviza.ops.common.shared.exception.ExceptionFactoryUtils;
import com.briviza.ops.common.shared.exception.OpsException;
import com.briviza.ops.common.shared.service.IGlobalService;
import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.common.shared.service.log.LogService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.springframework.core.NestedRuntimeException;

public class MethodDecoder implements IMethodDecoder {
    private static final long serialVersionUID = 1719121324331319625L;

    private HashMap             serviceMap  = null;

    /**
     * Decoding service
     * 
     * @param serviceName
     *            name of the service to invoke
     * @param methodName
     *            name of the method to invoke
     * @param parametersTypes
     *            parameter types of the method to invoke
     * @param parameters
     *            arguments of the method to invoke
     * @param user
     *            current authentified user
     * @return result of the invoked method, or null if the service is unknown
     */
    public Object decode(String serviceName, String methodName, Class[] parametersTypes, Object[] parameters,
            AuthentifiedUser user) throws ServiceException {
        return decode(serviceName, methodName, parametersTypes, parameters, user, null);
    }

    /**
     * Decoding service
     * 
     * @param serviceName
     *            name of the service to invoke
     * @param methodName
     *            name of the method to invoke
     * @param parametersTypes
     *            parameter types of the method to invoke
     * @param parameters
     *            arguments of the method to invoke
     * @param user
     *            current authentified user
     * @param uid
     *            identifier of remote
     * @return result of the invoked method, or null if the service is unknown
     */
    public Object decode(String serviceName, String methodName, Class[] parametersTypes, Object[] parameters,
            AuthentifiedUser user, Object uid) throws ServiceException {
        Object service = null;
        Method methodToInvoke = null;
        Object rval = null;

        if ((serviceName != null) && (methodName != null)) {
            service = getServiceMap().get(serviceName);
            if (service != null) {
                try {
                    AuthentifiedUser.setCurrentUser(user);
                    methodToInvoke = service.getClass().getMethod(methodName, parametersTypes);
                    rval = methodToInvoke.invoke(service, parameters);
                } catch (SecurityException e) {
                    LogService.getInstance().getTechnicalLog().fatal("Error during service execution", e);
                    throw new ServiceException(e);
                } catch (NoSuchMethodException e) {
                    LogService.getInstance().getTechnicalLog().fatal("Error during service execution", e);
                    throw new ServiceException(e);
                } catch (IllegalArgumentException e) {
                    LogService.getInstance().getTechnicalLog().fatal("Error during service execution", e);
                    throw new ServiceException(e);
                } catch (IllegalAccessException e) {
                    LogService.getInstance().getTechnicalLog().fatal("Error during service execution", e);
                    throw new ServiceException(e);
                } catch (InvocationTargetException e) {
                    LogService.getInstance().getTechnicalLog().debug("Error during service execution", e);
                    if (e.getCause() instanceof ServiceException) {
                        throw (ServiceException) e.getCause();
                    } else if (e.getCause() instanceof NestedRuntimeException) {
                        OpsException e2 =
                            ExceptionFactoryUtils.convertSpringException((NestedRuntimeException) e.getCause());
                        if (e2 instanceof ServiceException) {
                            throw (ServiceException) e2;
                        } else {
                            throw new ServiceException(e2);
                        }
                    } else {
                        throw new ServiceException(e);
                    }
                } catch (Throwable t) {
                    LogService.getInstance().getTechnicalLog().fatal("Error during service execution", t);
                    throw new ServiceException(t);
                } finally {
                    AuthentifiedUser.setCurrentUser(null);
                }
            }
        }
        return rval;
    }

    /**
     * @return Returns the serviceMap.
     */
    public final HashMap getServiceMap() {
        if (this.serviceMap == null) {
            this.serviceMap = new HashMap();
        }
        return this.serviceMap;
    }

    /**
     * Init services
     * 
     * @param services
     *            real services to put in service map
     */
    public final void setRealServices(List services) {
        Iterator iter = null;
        IGlobalService service = null;
        String serviceInterfaceName = null;

        if (services != null) {
            iter = services.iterator();
            while (iter.hasNext()) {
                service = (IGlobalService) iter.next();
                if (service instanceof IGlobalService) {
                    serviceInterfaceName = service.getServiceInterfaceName();
                    getServiceMap().put(serviceInterfaceName, service);
                }
            }
        }
    }

}
