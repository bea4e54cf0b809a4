package com.briviza.ops.ct.viewer.api.document.tdulink;

import java.util.EventObject;

/**
 * {@link EventObject} for TduLink
 * 
 * 
 */
public class TDULinkEvent extends EventObject {

	/**
	 * Both are assigned only in the constructor and never changed, since there are no setters.
	 * Nulls are kept.
	 */
	private String duId;
	private String target;

	/**
	 * Instantiates a new tdu link event
	 * 
	 * @param source
	 *            the source
	 * @param duId
	 *            the DU id
	 * @param target
	 *            the target
	 */
	public TDULinkEvent(Object source, String duId, String target) {
		// A null source throws IllegalArgumentException from EventObject.
		super(source);
		this.duId = duId;
		this.target = target;
	}

	/**
	 * Gets the DU Id.
	 * 
	 * @return the dU Id
	 */
	public String getDUId() {
		return duId;
	}
	
	  /**
	   * Gets the relative target.
	   *
	   * @return the relative path of the event
	   */
	  public String getTarget() {
	    return this.target;
	  }

}
