package com.briviza.ops.ct.viewer.xhtmlrenderer.emitters;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * abstract listener relationship
 * 
 */
public abstract class FSAbstractEmitter {
	/**
	 * getter of listeners
	 * 
	 * @return a List
	 */
	protected List getListeners() {
		// Returns the live list itself, so subclasses add, remove and iterate over the same
		// instance.
		return listeners;
	}

	/**
	 * list containing listeners
	 */
	private final List listeners = new ArrayList();

	/**
	 * start the treatment
	 * 
	 * @param paramEventObject
	 */
	protected abstract void construct(EventObject paramEventObject);

	/**
	 * launch the event
	 * 
	 * @param paramEventObject
	 */
	public void fireEvent(final EventObject paramEventObject) {
		// Runs the listeners synchronously on the caller's thread; subclasses may defer this.
		construct(paramEventObject);
	}
}
