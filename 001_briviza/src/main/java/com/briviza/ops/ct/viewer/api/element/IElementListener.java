package com.briviza.ops.ct.viewer.api.element;

import com.briviza.ops.ct.viewer.api.ICTViewerListener;

/**
 * 
 *              The Interface IElementListener.
 */
public interface IElementListener extends ICTViewerListener {

	/**
	 * Indicates that an element has been selected.
	 * 
	 * @param event
	 *            the event
	 */
	public void elementSelected(ElementEvent event);

	/**
	 * Requests a repaint of the element.
	 */
	public void repaintElement();
}
