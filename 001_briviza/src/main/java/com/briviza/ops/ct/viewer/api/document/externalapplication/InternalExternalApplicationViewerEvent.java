/*
 * Event carrying one id string for a launchApplication listener, fixed at construction by a
 * private setter and read with getID.
 */
package com.briviza.ops.ct.viewer.api.document.externalapplication;

import java.util.EventObject;

public class InternalExternalApplicationViewerEvent extends EventObject {
	private String id;

	public InternalExternalApplicationViewerEvent(Object source, String id) {
		super(source);

		setID(id);
	}

	public String getID() {
		return id;
	}

	private void setID(String id) {
		this.id = id;
	}
}
