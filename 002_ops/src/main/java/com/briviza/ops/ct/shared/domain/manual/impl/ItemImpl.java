package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IItem;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * A simple implementation of an IItem.
 */
public class ItemImpl extends AbstractElement implements IItem {
	/**
	 * Both publish flags start true, so an item is published in both views unless it is switched
	 * off. This flag is the new view and the next is the old view.
	 */
	boolean toPublish = true;	// new view    
	boolean toPublishOldView = true;	// old view  
	
    // ---------------------------------------------------------------------------------------- ATTRIBUTES
    /** topics */
    private java.util.Collection<TopicImpl> topics;
	/** TDU Id */
	private String linkedTduId;

	public ItemImpl() {
		super();
		// A LinkedHashSet keeps topics in insertion order and drops a topic equal to one already
		// held.
		this.topics = new LinkedHashSet<TopicImpl>();
		this.linkedTduId = null;
	}

    // =========================================================================================== SETTERS / GETTERS
    @Override
    public Collection<TopicImpl> getTopics() {
        return topics;
    }
    
    /**
     * Replaces the set with the caller's collection as given, so order and duplicate rules then
     * depend on that collection.
     */
    public void setTopics(Collection<TopicImpl> topics) {
        this.topics = topics;
    }
    
    /**
     * Only an IItem can be equal. super.equals has already required the keys and titles to match.
     */
    @Override
    public boolean equals(final Object o) {
        boolean ret = super.equals(o);

        if ( ret ) {
            if ( o instanceof IItem ) {
                IItem i = (IItem) o;
                ret = this.getKey().equalsIgnoreCase(i.getKey());
            }
            else {
                ret = false;
            }
        }

        return ret;
    }

    @Override
    public String toString() {
        return this.getKey();
    }
    
	
	
	/**
	 * Both linear flags start true; one is for the new view and the other for the old view.
	 */
	private boolean linearNewView = true;	//New view 
	@Override
	public boolean isLinearNewView() {
			return linearNewView;
	}
	public void setLinearNewView(boolean linearParam) {
			this.linearNewView = linearParam;
	}
	
	
	private boolean linear = true;
	@Override
	public boolean isLinear() {
			return linear;
	}
	
	public void setLinear(boolean linearParam) {
			this.linear = linearParam;
	}
	
	
	
	@Override
	public String getLinkedTduId() {
		return linkedTduId;
	}
	
	public void setLinkedTduId(String linkedTduIdParam) {
		this.linkedTduId = linkedTduIdParam;
	}
	
    /**
     * @return true if the TDU is to publish in the new view
     */
    public boolean 	isToPublish() {
    	return this.toPublish ;
    }
    
    
	public void setToPublish(boolean toPublish) {
		this.toPublish = toPublish;
	}

    
    /**
     * @return true if the TDU is to publish in the old view
     */
    public boolean 	isToPublishOldView() {
    	return this.toPublishOldView ;
    }
    
    
	public void setToPublishOldView(boolean toPublishOldView) {
		this.toPublishOldView = toPublishOldView;
	}


    /**
     * Changes of the new view
     * line text : red liminary text
     */
	boolean isDynLiminaryP = false;
	/**
	 * 
	 * @return <tt>true</tt> if the TDU has his own red liminary text.
	 */
	@Override
	public boolean isDynLiminaryP() {
		return isDynLiminaryP;
	}

	public void setDynLiminaryP(boolean isDynLiminaryP) {
		this.isDynLiminaryP = isDynLiminaryP;
	}

    
    /**
     * Changes of the new view
     * line text : red line text
     */
    private String hl ;
    public String getHl() {
		return hl;
	}
	public void setHl(String hl) {
		this.hl = hl;
	}
    private String hlTitle;
	public String getHlTitle() {
		return hlTitle;
	}

	public void setHlTitle(String hlTitle) {
		this.hlTitle = hlTitle;
	}

	private int packImportance = 0;

	public int getPackImportance() {
		return packImportance;
	}

	public void setPackImportance(int value) {
		packImportance = value;
	}
    
}
