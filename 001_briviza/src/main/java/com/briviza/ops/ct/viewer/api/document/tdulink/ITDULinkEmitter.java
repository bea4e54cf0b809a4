package com.briviza.ops.ct.viewer.api.document.tdulink;

/**
 * Emitter for TDULink event
 * 
 * 
 */
public interface ITDULinkEmitter {

	/**
	 * Takes the same two values that a TDULinkEvent carries as DU id and target.
	 */
	public void view(String idDU, String target);
	
	/**
	 * Adds the tdu link listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addTDULinkListener(ITDULinkListener listener);

	/**
	 * Removes the tdu link listener.
	 * 
	 * @param listener
	 */
	public void removeTDULinkListener(ITDULinkListener listener);

}
