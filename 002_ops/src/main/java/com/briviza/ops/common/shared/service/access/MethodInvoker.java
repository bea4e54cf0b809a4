package com.briviza.ops.common.shared.service.access;

import com.briviza.ops.common.shared.domain.user.AuthentifiedUser;
import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.common.shared.service.log.LogService;
import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;

import java.io.Serializable;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.remoting.RemoteConnectFailureException;

/**
 * <p>
 * This class forwards a method invocation to a method decoder.
 * </p>
 * <p>
 * Public class as it may be used by Spring
 * </p>
 * 
 */

public class MethodInvoker implements Serializable {

    /** serializable class */
    private static final long serialVersionUID = 1838088064456533372L;

    /** The method decoder is a strategy allowing different kind of invocation */
    private IMethodDecoder methodDecoder = null;

    /** Error message */
    private static final String COULD_NOT_CONNECT_SERVER_KEY = IErrorsMessageConst.COULD_NOT_CONNECT_SERVER_ERROR;

    /**
     * constructor
     */
    public MethodInvoker() {
        // do nothing
    }

    /**
     * <p>
     * Passes the invoked method, its arguments and the current user to the
     * method decoder and returns its result.
     * </p>
     * <p>
     * Returns <code>null</code> when no method decoder is set.
     * </p>
     * 
     * @param invocation
     *            The method invocation.
     * @param className
     *            the service interface name.
     * @return The result of the invoked method.
     * @throws ServiceException
     *             the exception
     */

    public Object request(MethodInvocation invocation, String className) throws ServiceException {// NOSONAR
        String methodName = null;
        try {
            // With no decoder set, the call returns null before the user session is read or the
            // method is inspected.
            if (getMethodDecoder() == null) {
                return null;
            }

            AuthentifiedUser user = UserSession.getUser();

            // Get the method parameters types and the parameters
            Method method = invocation.getMethod();
            methodName = method.getName();
            Class[] parametersTypes = method.getParameterTypes();

            // The decoder receives the interface name, the method name, the parameter types and
            // the raw arguments, with the session user and this VM's id.
            return getMethodDecoder().decode(className, methodName, parametersTypes, invocation.getArguments(), user,
                    VMIDFactory.getVMId());

        } catch (ServiceException serviceException) {
            throw serviceException;
        } catch (RemoteConnectFailureException e) {
            LogService.getInstance().getTechnicalLog()
                    .debug("No connection could be established with a remote service.", e);

            ServiceException srvcException = new ServiceException(COULD_NOT_CONNECT_SERVER_KEY);
            srvcException.setLevel(ServiceException.HIGH_LEVEL);
            throw srvcException;
        } catch (Throwable e) {
            LogService.getInstance().getTechnicalLog().debug(e);
            ServiceException srvcException = new ServiceException(e);
            srvcException.setLevel(ServiceException.HIGH_LEVEL);
            throw srvcException;
        }
    }

    /**
     * @return the methodDecoder
     */
    private IMethodDecoder getMethodDecoder() {
        return methodDecoder;
    }

    /**
     * @param methodDecoder
     *            the methodDecoder to set
     */
    public final void setMethodDecoder(IMethodDecoder methodDecoder) {
        this.methodDecoder = methodDecoder;
    }

}
