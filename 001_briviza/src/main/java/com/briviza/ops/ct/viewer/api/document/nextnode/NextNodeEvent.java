package com.briviza.ops.ct.viewer.api.document.nextnode;

import java.util.EventObject;

/**
 * 
 * The Class NextNodeEvent. This class represents the event when a new node is clicked
 * 
 */
public class NextNodeEvent extends EventObject {

	/**
	 * Instantiates a new Next Node event.
	 * 
	 * @param source
	 *            The Next Node component
	 */
	public NextNodeEvent(Object source) {
		// EventObject throws IllegalArgumentException for a null source, so the emitting component
		// is required.
		super(source);
	}

}
