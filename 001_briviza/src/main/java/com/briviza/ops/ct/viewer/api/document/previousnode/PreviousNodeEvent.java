package com.briviza.ops.ct.viewer.api.document.previousnode;

import java.util.EventObject;

/**
 * 
 * The Class PreviousNodeEvent. This class represents the event when a new node is clicked
 * 
 */
public class PreviousNodeEvent extends EventObject {

	/**
	 * Instantiates a new Previous Node event.
	 * 
	 * @param source
	 *            The Previous Node component
	 */
	public PreviousNodeEvent(Object source) {
		// EventObject throws IllegalArgumentException for a null source, so the emitting component
		// must be passed.
		super(source);
	}

}
