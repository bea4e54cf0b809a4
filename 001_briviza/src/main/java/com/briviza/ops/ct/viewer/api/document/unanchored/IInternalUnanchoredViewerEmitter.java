package com.briviza.ops.ct.viewer.api.document.unanchored;

/**
 * 
 * The Interface IInternalUnanchoredViewerEmitter. This interface defines when an event is fired. The method
 * <i>addUnanchoredViewerListener<i> adds listeners registering their interest in the events. The method <i>removeUnanchoredViewerListener</i>
 * removes a listener from the list of registered listeners
 * 
 */
public interface IInternalUnanchoredViewerEmitter {

	/**
	 * Adds a new Unanchored Viewer listener.
	 * 
	 * @param listener
	 *            the new Unanchored viewer listener
	 */
	public void addUnanchoredViewerListener(IInternalUnanchoredViewerListener listener);

	/**
	 * Removes a Unanchored Viewer listener.
	 * 
	 * @param listener
	 *            the Unanchored viewer listener to remove
	 */
	public void removeUnanchoredViewerListener(IInternalUnanchoredViewerListener listener);

}
