package com.briviza.ops.ct.viewer.api.document.externalapplication;

import java.util.EventObject;

/**
 * The event sent to the host when an external application link of a layer is activated: the
 * application's name and parameter (the id is not stored).
 */
public class ExternalApplicationViewerEvent extends EventObject {

	private final String name;
	private final String parameter;

	public ExternalApplicationViewerEvent(Object source, String id, String name, String parameter) {
		super(source);
		this.name = name;
		this.parameter = parameter;
	}

	public String getName() {
		return name;
	}

	public String getParameter() {
		return parameter;
	}
}
