package com.briviza.ops.fosp.shared.domain.fleet;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * An EffectivityGroup represents an aircraft set for DU Effectivity criterions.
 * Two groups are equal when they reference the same aircrafts.
 */
public class EffectivityGroup implements Serializable {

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
    private Set aircrafts = null;
    
    /**
     * This attribute defines the various solutions that are effected by aircrafts of this group, independently of any date database based affectation.
     */
    private Set solutions = null;
    
    /**
     * This attribute defines the various solutions affected on dates for this group
     */
    private Set scheduledSolutions = null;

    /**
     * Default constructor.
     */
	public EffectivityGroup() {
        super();
        this.aircrafts = new HashSet();
        this.solutions = new HashSet();
        this.scheduledSolutions = new HashSet();
    }
    
	public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
    	// An empty identifier is stored as null, so callers test only for null when no display
    	// name is set.
    	if (identifier != null && identifier.length() == 0) {
    		identifier = null;
    	}
        this.identifier = identifier;
    }

    /**
     * Returns the hash computed from the current aircraft set, not a stored value.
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

    public Set getAircrafts() {
        return this.aircrafts;
    }
    
    public void setAircrafts(Set aircrafts) {
        this.aircrafts = aircrafts;
    }
    
    public void addAircraft(FospAircraft aircraft) {
    	this.aircrafts.add(aircraft);
    }
	
    public Set getScheduledSolutions() {
        return scheduledSolutions;
    }

    public void setScheduledSolutions(Set scheduledSolutions) {
        this.scheduledSolutions = scheduledSolutions;
    }

    public Set getSolutions() {
        return solutions;
    }

    public void setSolutions(Set solutions) {
        this.solutions = solutions;
    }

    /**
     * @return true if at least one aircraft of the given group belongs to this group
     */
    public boolean intersects(EffectivityGroup effect) {
    	// A null group shares no aircraft. Lookups use FospAircraft equality, which compares msn
    	// only.
    	if (effect == null) {
    		return false;
    	}
    	// Every element of the other group's set must be a FospAircraft, or the cast throws.
    	Iterator iterator = effect.getAircrafts().iterator();
    	while (iterator.hasNext()) {
    		FospAircraft ac = (FospAircraft)iterator.next();
    		if (this.aircrafts.contains(ac)) {
    			return true;
    		}
    	}
    	return false;
    }

	/**
	 * Hash and equality depend only on the aircraft set; identifier, all flag and solutions are
	 * ignored. A group held in a hash-based set must not have its aircrafts changed, or it can no
	 * longer be found there.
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
		// Exact class match, so a subclass instance never equals a plain group.
		if (getClass() != obj.getClass())
			return false;
		EffectivityGroup other = (EffectivityGroup) obj;
		if (aircrafts == null) {
			if (other.aircrafts != null)
				return false;
		} else if (!aircrafts.equals(other.aircrafts))
			return false;
		return true;
	}
       
}
