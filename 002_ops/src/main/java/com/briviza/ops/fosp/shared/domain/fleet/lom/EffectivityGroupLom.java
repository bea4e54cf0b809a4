package com.briviza.ops.fosp.shared.domain.fleet.lom;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class EffectivityGroupLom implements Serializable {

    private static final long serialVersionUID = -385138659376656275L;

    /**
     * The identifier is used when an aircraft group is displayed. It is optional, should be used in easy to read values
     */
    private String identifier = null;
    
    private int hash;
 
    /**
     * The all flag is a reminder of the fact that all aircrafts are referenced by the effectivity.
     */
    private boolean all = false;
    
    /**
     * This attribute defines the set of all aircrafts that will be effected with solutions references by the group.
     */
	private Set<AircraftLom> aircrafts = null;
    
    /**
     * Default constructor.
     */
	public EffectivityGroupLom() {
        super();
        this.aircrafts = new HashSet<AircraftLom>();
    }
    
	public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
    	// An empty identifier is stored as null, so absence has a single representation.
    	if (identifier != null && identifier.length() == 0) {
    		identifier = null;
    	}
        this.identifier = identifier;
    }

    /**
     * Returns the hash computed from the aircraft set, not a stored value.
     */
    public int getHash() {
       return this.hashCode();
    }

    public void setHash(int hash) {
        this.hash = hash;
    }

    public boolean isAll() {
        return this.all;
    }
    
    public boolean getAll() {
        return this.all;
    }
    
    public void setAll(boolean all) {
        this.all = all;
    }

    public Set<AircraftLom> getAircrafts() {
        return this.aircrafts;
    }
    
    public void setAircrafts(Set<AircraftLom> aircrafts) {
        this.aircrafts = aircrafts;
    }
    
    public void addAircraft(AircraftLom aircraft) {
    	this.aircrafts.add(aircraft);
    }
	
    /**
     * @return true if at least one aircraft of the given group belongs to this group
     */
    public boolean intersects(EffectivityGroupLom effect) {
    	// A null group shares nothing. Membership uses AircraftLom equality, which compares msn
    	// only.
    	if (effect == null) {
    		return false;
    	}
        Iterator<AircraftLom> iterator = effect.getAircrafts().iterator();
    	while (iterator.hasNext()) {
        	AircraftLom ac = iterator.next();
    		if (this.aircrafts.contains(ac)) {
    			return true;
    		}
    	}
    	return false;
    }

	/**
	 * Hash and equality depend only on the aircraft set, so a group in a hash-based set must not
	 * have aircrafts added or replaced while held there.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((aircrafts == null) ? 0 : aircrafts.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so this never equals an EffectivityGroup with the same aircrafts.
		if (getClass() != obj.getClass())
			return false;
		EffectivityGroupLom other = (EffectivityGroupLom) obj;
		if (aircrafts == null) {
			if (other.aircrafts != null)
				return false;
		} else if (!aircrafts.equals(other.aircrafts))
			return false;
		return true;
	}
       
}
