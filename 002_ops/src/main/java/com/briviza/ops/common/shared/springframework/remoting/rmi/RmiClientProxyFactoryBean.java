package com.briviza.ops.common.shared.springframework.remoting.rmi;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.Remote;

import org.springframework.remoting.rmi.RmiProxyFactoryBean;

/**
 * A RmiProxyFactoryBean that does not look up the serviceUrl but uses the object already exported by a RmiClientServiceExporter.
 */
public class RmiClientProxyFactoryBean extends RmiProxyFactoryBean implements Serializable {

	private static final long serialVersionUID = 8263453498976326639L;

	/** the {@link RmiClientServiceExporter} that the callback proxy will export to the server. */
	private RmiClientServiceExporter clientServiceExporter;

	/** the object exported by the {@link RmiClientServiceExporter}. */
	private Remote exportedObject;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void afterPropertiesSet() {
		super.afterPropertiesSet();
		if (getClientServiceExporter() != null) {
			setExportedObject(getClientServiceExporter().getExportedObject());
		} else {
			setExportedObject(null);
		}
	}

	public RmiClientServiceExporter getClientServiceExporter() {
		return clientServiceExporter;
	}

	public void setClientServiceExporter(RmiClientServiceExporter clientServiceExporterParam) {
		this.clientServiceExporter = clientServiceExporterParam;
	}

	public Remote getExportedObject() {
		return exportedObject;
	}

	public void setExportedObject(Remote exportedObjectParam) {
		this.exportedObject = exportedObjectParam;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return the exported object instead of a stub looked up in the RMI registry.
	 */
	@Override
	protected Remote lookupStub() {
		return getExportedObject();
	}

	/**
	 * Custom serialisation: writes the service interface, the service url and the exported object.
	 * 
	 * @param out
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(getServiceInterface());
		out.writeObject(getServiceUrl());
		out.writeObject(getExportedObject());
	}

	/**
	 * Custom deserialization. Set up the state of the object exclusively using the supplied data
	 * 
	 * @param in
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		setServiceInterface((Class) in.readObject());
		setServiceUrl((String) in.readObject());
		setExportedObject((Remote) in.readObject());
		try {
			super.afterPropertiesSet();
		} catch (Exception e) {
			e.toString();
		}
	}

}
