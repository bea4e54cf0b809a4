package com.briviza.ops.ct.viewer.api.element;

import java.util.EventObject;

/**
 * 
 *         The Class ElementEvent.
 */
public class ElementEvent extends EventObject {

	/**
	 * Typed as Object, so listeners must cast it to whatever the emitter passed. Null is allowed.
	 */
	private Object element;

	/**
	 * Instantiates a new element event.
	 * 
	 * @param source
	 *            the source
	 * @param element
	 *            the element
	 */
	public ElementEvent(Object source, Object element) {
		// A null source throws.
		super(source);
		this.setElement(element);
	}

	/**
	 * Gets the element.
	 * 
	 * @return the element
	 */
	public Object getElement() {
		return element;
	}

	/**
	 * Sets the element.
	 * 
	 * @param element
	 *            the new element
	 */
	private void setElement(Object element) {
		this.element = element;
	}

}
