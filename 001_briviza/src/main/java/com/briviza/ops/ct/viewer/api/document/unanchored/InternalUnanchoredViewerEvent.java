package com.briviza.ops.ct.viewer.api.document.unanchored;

import java.util.EventObject;

/**
 * 
 * The Class InternalUnanchoredViewerEvent. This class represents the event when the Unanchored default's tool name button is clicked
 * 
 */
public class InternalUnanchoredViewerEvent extends EventObject {

	/**
	 * Only the constructor assigns this, so the ID is fixed for the event's lifetime. A null id is
	 * stored unchecked.
	 */
	private String id;

	/**
	 * Instantiates a new ID Unanchored default event.
	 * 
	 * @param source
	 *            The current component
	 * @param id
	 *            The current ID Unanchored
	 */
	public InternalUnanchoredViewerEvent(Object source, String id) {
		// A null source makes EventObject throw.
		super(source);
		this.setID(id);
	}

	/**
	 * Gets the ID Unanchored id.
	 * 
	 * @return The current ID Unanchored
	 */
	public String getID() {
		return id;
	}

	/**
	 * Sets the ID for the current Unanchored.
	 * 
	 * @param id
	 *            The current ID Unanchored
	 */
	private void setID(String id) {
		this.id = id;
	}

}
