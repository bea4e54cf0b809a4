package com.briviza.ops.ct.shared.domain.manual;

import java.util.Collection;

/**
 * An IItem is an IElement with:
 * - reference to a TDU in order to lazy loading
 */
public interface IItem extends IManualElement {
    /**
     * @return the TopicImpl collection, raw so that callers may view the topics as ITopic or
     *         IElement
     */
    public Collection getTopics();
    
    /** 
     * @return linkedTduId 
     */
    public String getLinkedTduId();
    
    /** 
     * @return true if it is a linear item
     */
	public boolean isLinear();
	
    /** 
     * @return true if it is a linear item in the new view
     */
	public boolean isLinearNewView();

	
	/**
	 * In ItemImpl this flag and isToPublishOldView both start true. This one covers the new view
	 * and the other covers the old view.
	 */
	public boolean isToPublish();
	
	public boolean isToPublishOldView();
	
	
    /**
     * @return the key in the new view
     */
    public String getKeyNewView();
    
	 /**
	  * True when the TDU has its own red liminary text. ItemImpl defaults it to false.
	  */
	 public boolean isDynLiminaryP();
	 
    public String getHl();
    public String getHlTitle();
  
}
