package com.briviza.ops.ct.viewer.api.document.externalapplication;

import java.util.EventObject;

public class InternalExternalApplicationViewerEvent extends EventObject {
	private String id;

	public InternalExternalApplicationViewerEvent(Object source, String id) {
		super(source);

		// setName stores the id that getID returns; the event has no other field.
		setName(id);
	}

	public String getID() {
		return id;
	}

	private void setName(String id) {
		this.id = id;
	}
}
