package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IGdu;

import java.util.List;

/**
 * A simple implementation of an IGdu
 */
public class GduImpl extends AbstractElement implements IGdu {
    
    /** invariant ids */
    private java.util.List invariantsId;
    
	/**
	 * id of the gdu
	 */
	private String id;

    /**
     * Constructor
     */
    public GduImpl() {
    	super();
    	// Starts as an empty list, so getInvariantIds returns a non-null list unless
    	// setInvariantsId is given null.
    	this.invariantsId = new java.util.ArrayList();
    	this.id = null;
    }
    
	/**
	 * @return the id of the media
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param idParam (id of the media) to set
	 */
	public void setId(String idParam) {
		this.id = idParam;
	}

    /**
     * Needs the same key and title from super.equals, plus an IGdu with the same id compared
     * ignoring case.
     */
    @Override
    public boolean equals(final Object o) {
        boolean ret = super.equals(o);

        if ( ret ) {
            if ( o instanceof IGdu ) {
            	IGdu i = (IGdu) o;
                ret = this.getId() == null ? i.getId() == null : this.getId().equalsIgnoreCase(i.getId());
            }
            else {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        // Returns the id, not the key, so it is null until setId is called.
        return this.getId();
    }

	public void setInvariantsId(List invariantsId) {
		this.invariantsId = invariantsId;
	}

	@Override
	public List getInvariantIds() {
		return this.invariantsId;
	}

}
