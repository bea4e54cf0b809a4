package com.briviza.ops.common.shared.service.access;

import java.io.Serializable;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Executes a method request by passing it to a {@link MethodInvoker}.
 * 
 * <p>
 * Used mainly by spring as a {@link MethodInterceptor}
 * </p>
 * 
 * 
 */
public class ServiceToInvoker implements MethodInterceptor, Serializable {

    /**
     * serializable class
     */
    private static final long serialVersionUID = -4249691778136202190L;

    private static final String INTERFACE_NAME_METHOD_NAME = "getServiceInterfaceName";

    /**
     * Controller for the server
     */
    private MethodInvoker methodInvoker = null;

    /**
     * default constructor
     */
    public ServiceToInvoker() {
        // do nothing
    }

    /**
     * Processes the JoinPoint, basically calls {@link MethodInvoker} request.
     * 
     * {@inheritDoc}
     */
    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        // Without an invoker, the call goes straight to the target and is not routed remotely.
        if (methodInvoker != null) {
            // A null parameter array looks up the no-argument method. The target's class must
            // declare a public getServiceInterfaceName, or getMethod throws NoSuchMethodException.
            Method methodToGetInterfaceName = invocation.getThis().getClass()
                    .getMethod(INTERFACE_NAME_METHOD_NAME, (Class[]) null);
            Object object = methodToGetInterfaceName.invoke(invocation.getThis(), (Object[]) null);

            // The returned name is passed to the invoker as the service identity for the decoder.
            return methodInvoker.request(invocation, object.toString());

        } else {
            return invocation.proceed();
        }
    }

    /**
     * @param methodInvoker
     *            the methodInvoker to set
     */
    public final void setMethodInvoker(MethodInvoker methodInvoker) {
        this.methodInvoker = methodInvoker;
    }

}
