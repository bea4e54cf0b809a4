package com.briviza.ops.ct.viewer.api.document.refint;

import java.util.EventObject;

/**
 * 
 *         The Class RefIntViewerEvent.
 */
public class RefIntViewerEvent extends EventObject {

	/**
	 * This is fixed at construction, because the only writer is the private setter the constructor
	 * calls.
	 */
	private String refInt;

	/**
	 * Instantiates a new RefInt viewer event.
	 * 
	 * @param source
	 *            the source
	 * @param refInt
	 *            the refint
	 */
	public RefIntViewerEvent(Object source, String refInt) {
		// A null source throws, while a null refint is kept as is.
		super(source);
		this.setRefInt(refInt);
	}

	/**
	 * Gets the refint.
	 * 
	 * @return the refint
	 */
	public String getRefInt() {
		return refInt;
	}

	/**
	 * Sets the refint.
	 * 
	 * @param path
	 *            the new refint
	 */
	private void setRefInt(String path) {
		this.refInt = path;
	}

}
