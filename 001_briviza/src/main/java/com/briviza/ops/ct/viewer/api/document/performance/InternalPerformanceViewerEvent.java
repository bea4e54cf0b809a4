package com.briviza.ops.ct.viewer.api.document.performance;

import java.util.EventObject;

/**
 * 
 * The Class InternalPerformanceViewerEvent. This class represents the event when the Docinfo or default's tool name button is clicked
 * 
 */
public class InternalPerformanceViewerEvent extends EventObject {

	/**
	 * Only the constructor assigns this, so the ID is fixed for the event's lifetime. A null id is
	 * stored unchecked.
	 */
	private String id;

	/**
	 * Instantiates a new ID Performance default event.
	 * 
	 * @param source
	 *            The current component
	 * @param id
	 *            The current ID Perfo
	 */
	public InternalPerformanceViewerEvent(Object source, String id) {
		// A null source makes EventObject throw.
		super(source);
		this.setID(id);
	}

	/**
	 * Gets the ID Performance id.
	 * 
	 * @return The current ID Perfo
	 */
	public String getID() {
		return id;
	}

	/**
	 * Sets the ID for the current Perfo.
	 * 
	 * @param id
	 *            The current ID Perfo
	 */
	private void setID(String id) {
		this.id = id;
	}

}
