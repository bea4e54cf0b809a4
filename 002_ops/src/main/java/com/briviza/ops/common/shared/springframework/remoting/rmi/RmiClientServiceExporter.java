package com.briviza.ops.common.shared.springframework.remoting.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.springframework.remoting.rmi.RmiServiceExporter;

/**
 * A RmiClientServiceExporter that exports the object when initialized and provide the exported object and a destroy mechanism to unexport it.
 */
public class RmiClientServiceExporter extends RmiServiceExporter {

	private int servicePort = 0; // if != 0 the object is exported on this port

	private Remote exportedObject;

	/**
	 * Constructor with default service name "clientService".
	 */
	public RmiClientServiceExporter() {
		super();
		setServiceName("clientService");
	}

	/**
	 * Exports the service object on the configured port (0 meaning it will be attributed by the system).
	 */
	public void afterPropertiesSet() {

		this.exportedObject = getObjectToExport();

		// create a stub for our exported object on this connection
		try {
			UnicastRemoteObject.exportObject(exportedObject, servicePort);

		} catch (RemoteException e) {
			logger.error("RmiClientServiceExporter : UnicastRemoteObject Error", e);
			throw new IllegalStateException("RmiClientServiceExporter : could not export service object", e);
		}
	}

	public void destroy() throws RemoteException {
		UnicastRemoteObject.unexportObject(exportedObject, true);
	}

	public Remote getExportedObject() {
		return exportedObject;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setServicePort(int servicePort) {
		this.servicePort = servicePort;
		super.setServicePort(servicePort);
	}
}
