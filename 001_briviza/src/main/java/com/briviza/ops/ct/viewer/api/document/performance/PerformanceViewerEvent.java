package com.briviza.ops.ct.viewer.api.document.performance;

import java.util.EventObject;

/**
 * 
 * The Class PerformanceViewerEvent. This class represents the event when the Docinfo or default's tool name button is clicked
 * 
 */
public class PerformanceViewerEvent extends EventObject {

	/**
	 * All fields are set only by the constructor, so the event is read-only after creation.
	 */
	private String id;
	private String type;
	private String parameter;

	/**
	 * Instantiates a new default event.
	 * 
	 * @param source
	 *            The current component
	 * @param id
	 *            The ID
	 * @param type
	 *            The type
	 * @param parameter
	 *            The parameter
	 */
	public PerformanceViewerEvent(Object source, String id, String type, String parameter) {
		// EventObject throws IllegalArgumentException on a null source. A null type or parameter
		// is kept unchecked.
		super(source);
		this.id = id;
		this.setType(type);
		this.setParameter(parameter);
	}

	public String getID() {
		return id;
	}

	public String getType() {
		return type;
	}

	private void setType(String type) {
		this.type = type;
	}
	
	public String getParameter() {
		return parameter;
	}

	private void setParameter(String parameter) {
		this.parameter = parameter;
	}

}
