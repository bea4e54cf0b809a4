package com.briviza.ops.ct.viewer.api.document.nextnode;

/**
 * 
 * The Interface INextNodeEmitter. This interface defines when an event is fired. The method <i>addNextNodeListener<i> adds listeners registering their interest in the events. The
 * method <i>removeNextNodeListener</i> removes a listener from the list of registered listeners
 * 
 */
public interface INextNodeEmitter {

	/**
	 * Adds a new Next Node listener.
	 * 
	 * @param listener
	 *            the new Next Node listener
	 */
	public void addNextNodeListener(INextNodeListener listener);

	/**
	 * Removes a Next Node listener.
	 * 
	 * @param listener
	 *            the Next Node listener to remove
	 */
	public void removeNextNodeListener(INextNodeListener listener);

}
