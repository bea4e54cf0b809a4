package com.briviza.ops.common.shared.springframework.remoting.rmi;

import java.net.URI;
import java.net.URISyntaxException;

import org.springframework.remoting.rmi.RmiProxyFactoryBean;

/**
 * A customized RmiProxyFactoryBean that can activate a callback mechanism from the server to the client though a export from this proxy.
 */
public class RmiCallbackProxyFactoryBean extends RmiProxyFactoryBean {
	/**
	 * The {@link RmiCallbackService} used at the client side to enable a callback using RMI:<br>
	 * If set, a {@link RmiClientServiceExporter} exports its service, then a {@link RmiClientProxyFactoryBean} using this exporter is created and set
	 * on the invoker object of the callback service via its setter method.
	 */
	private RmiCallbackService callbackService;

	/**
	 * The exporter attached to this proxy to enable callback from the server.
	 */
	private RmiClientServiceExporter callbackServiceExporter;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void afterPropertiesSet() {
		super.afterPropertiesSet(); // get the RMI stub = rmi proxy

		if (getCallbackService() != null) {

			if (callbackServiceExporter == null) {
				callbackServiceExporter = new RmiClientServiceExporter();
			}

			// set needed values on client side
			callbackServiceExporter.setService(getCallbackService().getService());
			callbackServiceExporter.setServicePort(getCallbackService().getServicePort());

			// set the interface, falling back to the one of this proxy
			Class serviceInterface = getCallbackService().getServiceInterface();
			if (serviceInterface == null) {
				serviceInterface = getServiceInterface();
			}
			callbackServiceExporter.setServiceInterface(serviceInterface);

			// we set the name to the same as the invoker name with a "Callback" suffix
			try {
				URI serviceUri = new URI(getServiceUrl());
				String serviceName = serviceUri.getPath();
				if (serviceName.startsWith("/")) {
					serviceName = serviceName.substring(1);
				}
				serviceName += "Callback";
				callbackServiceExporter.setServiceName(serviceName);

				// init the exporter
				callbackServiceExporter.afterPropertiesSet();

				// init the proxy
				RmiClientProxyFactoryBean callbackServiceProxyFactoryBean = new RmiClientProxyFactoryBean();
				callbackServiceProxyFactoryBean.setClientServiceExporter(callbackServiceExporter);
				callbackServiceProxyFactoryBean.setServiceInterface(serviceInterface);
				callbackServiceProxyFactoryBean.setServiceUrl(getServiceUrl() + "Callback");

				// init the Proxy
				callbackServiceProxyFactoryBean.afterPropertiesSet();

				getCallbackService().setServiceInvokerPropertyValue(serviceInterface, callbackServiceProxyFactoryBean.getObject());

			} catch (URISyntaxException e) {
				logger.error("RmiCallbackProxyFactoryBean : URISyntaxException error", e);
			}
		}
	}

	/**
	 * Getter for the callbackService
	 * 
	 * @return callbackService
	 */
	public RmiCallbackService getCallbackService() {
		return callbackService;
	}

	/**
	 * the service parameter for the client proxy exporter if needed.
	 * 
	 * @param callbackServiceParam
	 */
	public void setCallbackService(RmiCallbackService callbackServiceParam) {
		callbackService = callbackServiceParam;
	}

	public RmiClientServiceExporter getCallbackServiceExporter() {
		return callbackServiceExporter;
	}

	public void setCallbackServiceExporter(RmiClientServiceExporter remoteCallbackServiceExporterParam) {
		this.callbackServiceExporter = remoteCallbackServiceExporterParam;
	}
}
