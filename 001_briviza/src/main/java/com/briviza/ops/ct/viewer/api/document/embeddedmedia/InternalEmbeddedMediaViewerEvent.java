/*
 * Event carrying a single id string, set once at construction through a private setter and read
 * with getID.
 */
package com.briviza.ops.ct.viewer.api.document.embeddedmedia;

import java.util.EventObject;

public class InternalEmbeddedMediaViewerEvent extends EventObject {
	private String id;

	public InternalEmbeddedMediaViewerEvent(Object source, String id) {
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
