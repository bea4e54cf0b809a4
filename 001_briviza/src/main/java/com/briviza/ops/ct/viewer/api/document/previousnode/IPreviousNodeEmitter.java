package com.briviza.ops.ct.viewer.api.document.previousnode;

/**
 * 
 * The Interface IPreviousNodeEmitter. This interface defines when an event is fired. The method <i>addPreviousNodeListener<i> adds listeners registering their interest in the
 * events. The method <i>removePreviousNodeListener</i> removes a listener from the list of registered listeners
 * 
 */
public interface IPreviousNodeEmitter {

	/**
	 * Adds a new Previous Node listener.
	 * 
	 * @param listener
	 *            the new Previous Node listener
	 */
	public void addPreviousNodeListener(IPreviousNodeListener listener);

	/**
	 * Removes a Previous Node listener.
	 * 
	 * @param listener
	 *            the Previous Node listener to remove
	 */
	public void removePreviousNodeListener(IPreviousNodeListener listener);

}
