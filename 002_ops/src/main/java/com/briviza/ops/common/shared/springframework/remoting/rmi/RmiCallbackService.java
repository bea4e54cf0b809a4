package com.briviza.ops.common.shared.springframework.remoting.rmi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.springframework.remoting.support.RemoteAccessor;

/**
 * The {@link RmiCallbackService} used at the client side to enable a callback using RMI:<br>
 * It holds the service to export and an invoker object whose property has to be set with an RmiClientProxyFactoryBean that
 * uses a {@link RmiClientServiceExporter}.
 */
public class RmiCallbackService extends RemoteAccessor {

	private Object service;
	private int servicePort = 0; // if != 0 the service is exported on this port

	/** the bean (Spring) name of the proxy attached to this service exporter */
	private String rmiClientProxyFactoryBeanIdentifier;

	/** the object that contains the property to be set at client side. */
	private Object serviceInvoker;

	/**
	 * a String containing the name of the property which corresponds to the one to instanciate with a RmiClientProxyFactoryBean.
	 */
	private String serviceInvokerPropertyNameToSet;

	/**
	 * This Setter method is a helper setter that assumes a service invoker attribute exists.
	 * 
	 * @param valueTypeToEffectInvocation
	 *            the parameter type of the setter.
	 * @param valueToSet
	 *            the Value to Set.
	 */
	public void setServiceInvokerPropertyValue(Class valueTypeToEffectInvocation, Object valueToSet) {
		if (serviceInvoker != null) {
			// get method from the name and class using reflexion
			// build the setter method name
			char charAt0 = serviceInvokerPropertyNameToSet.charAt(0);
			charAt0 = Character.toUpperCase(charAt0);
			String setMethodName = "set" + charAt0 + serviceInvokerPropertyNameToSet.substring(1);
			Method setterMethod = null;

			try {
				setterMethod = serviceInvoker.getClass().getMethod(setMethodName, valueTypeToEffectInvocation);
			} catch (SecurityException e) {
				logger.error("Could not access setter " + setMethodName + " on " + serviceInvoker.getClass().getName(), e);
			} catch (NoSuchMethodException e) {
				logger.error("Could not find setter " + setMethodName + " on " + serviceInvoker.getClass().getName(), e);
			}

			if (setterMethod != null) {
				try {
					setterMethod.invoke(serviceInvoker, valueToSet);
				} catch (IllegalArgumentException e) {
					logger.error("Could not invoke setter " + setMethodName + " on " + serviceInvoker.getClass().getName(), e);
				} catch (IllegalAccessException e) {
					logger.error("Could not invoke setter " + setMethodName + " on " + serviceInvoker.getClass().getName(), e);
				} catch (InvocationTargetException e) {
					logger.error("Setter " + setMethodName + " on " + serviceInvoker.getClass().getName() + " threw an exception", e.getTargetException());
				}
			}
		}
	}

	public Object getService() {
		return service;
	}

	public void setService(Object service) {
		this.service = service;
	}

	public int getServicePort() {
		return servicePort;
	}

	public void setServicePort(int servicePort) {
		this.servicePort = servicePort;
	}

	public Object getServiceInvoker() {
		return serviceInvoker;
	}

	public void setServiceInvoker(Object serviceInvoker) {
		this.serviceInvoker = serviceInvoker;
	}

	public String getServiceInvokerPropertyNameToSet() {
		return serviceInvokerPropertyNameToSet;
	}

	public void setServiceInvokerPropertyNameToSet(String serviceInvokerPropertyToSetParam) {
		this.serviceInvokerPropertyNameToSet = serviceInvokerPropertyToSetParam;
	}

	public String getRmiClientProxyFactoryBeanIdentifier() {
		return rmiClientProxyFactoryBeanIdentifier;
	}

	public void setRmiClientProxyFactoryBeanIdentifier(String rmiClientProxyFactoryBeanIdentifierParam) {
		this.rmiClientProxyFactoryBeanIdentifier = rmiClientProxyFactoryBeanIdentifierParam;
	}

}
