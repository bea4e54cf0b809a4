/*
 * Value object pairing a manual code with an invariant code, plus an optional uid. Equality and
 * hashing use only the two codes, so two instances with different uids but the same codes are
 * equal and hash alike, which suits them for sets and map keys. An empty uid is stored as null.
 */
package com.briviza.ops.fosp.shared.domain.manual;

import java.io.Serializable;

public class TriggeredInvariant implements Serializable {

	private static final long serialVersionUID = -258925707045271802L;
	
	public TriggeredInvariant() {
		super();		
	}
	
	public TriggeredInvariant( String manualCode, String invariantCode ){
		super();
		this.manualCode = manualCode;
		this.invariantCode = invariantCode;
		
	}

	private String uid = null;
	
	private String manualCode = null; 
	
	private String invariantCode = null;

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * @param uid the uid to set
	 */
	public void setUid(String uid) {
	    if (uid != null && uid.length() == 0) {
	        uid = null;
	    }
		this.uid = uid;
	}

	public String getManualCode() {
		return manualCode;
	}

	public void setManualCode(String manualCode) {
		this.manualCode = manualCode;
	}

	public String getInvariantCode() {
		return invariantCode;
	}

	public void setInvariantCode(String invariantCode) {
		this.invariantCode = invariantCode;
	}

	
    @Override
    public boolean equals(Object obj) {
        // Null fails this instanceof check, so equals(null) returns false without a separate null
        // test.
        if (obj instanceof TriggeredInvariant) {
            final TriggeredInvariant inv = (TriggeredInvariant) obj;
            // Equal when both invariant and manual codes match. A null code matches only
            // another null code.
            return (this.getInvariantCode() == null ? inv.getInvariantCode() == null : this.getInvariantCode().equals(inv.getInvariantCode())) && 
                   (this.getManualCode() == null ? inv.getManualCode() == null : this.getManualCode().equals(inv.getManualCode()));
        }
        else{
            return false;
        }
    }
	
	/**
	 * Example: invariantCode "A" (hash 65) and a null manualCode give 31 * 65 + 0 = 2015.
	 */
	@Override
    public int hashCode() {
        // Hash of the two codes, consistent with equals.
        return 31 * (invariantCode == null ? 0 : invariantCode.hashCode()) + (manualCode == null ? 0 : manualCode.hashCode());
    }
	
}
