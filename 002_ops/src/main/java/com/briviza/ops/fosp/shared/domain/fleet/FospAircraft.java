/*
 * Extends Aircraft with an acn alias for the tail number, a set of the effectivity groups holding
 * the aircraft and an active flag that starts true. Identity, hashing and ordering rest on the msn
 * alone, which lets EffectivityGroup.intersects and the HashSets of aircrafts in groups match two
 * separate instances carrying the same msn.
 */
package com.briviza.ops.fosp.shared.domain.fleet;

import com.briviza.ops.common.shared.domain.fleet.Aircraft;

import java.util.HashSet;
import java.util.Set;

/**
 * FOSP oriented Aircraft description.
 * Extends basic Aircraft 
 * Add :
 * - acn accessors on the tail number
 * - effectivity group set
 * - active mark
 * 
 */
public class FospAircraft extends Aircraft {

	private static final long serialVersionUID = -1558392985614670575L;
	
	/**
	 * Set of effectivity groups that contains this aircraft
	 */
	private Set effectivityGroups = null;
	
	/**
	 * This attribute defines if aircraft is effective or not
	 */
	private boolean active = true;
	
	public FospAircraft() {
		super();
		this.effectivityGroups = new HashSet();
		this.active = true;
	}

	/**
	 * The acn is not a separate field: reading or writing it reads or writes the tail number.
	 */
	public String getAcn() {
        return this.getTailNumber();
    }

    public void setAcn(String acn) {
        setTailNumber(acn);
    }

    public Set getEffectivityGroups() {
		return effectivityGroups;
	}

	public void setEffectivityGroups(Set effectivityGroups) {
		this.effectivityGroups = effectivityGroups;
	}

	public boolean isActive() {
		return active;
	}
    public boolean getActive() {
        return this.active;
    }
    
	public void setActive(boolean active) {
		this.active = active;
	}
    
    @Override
    public boolean equals(Object other) {
        if ( this == other ) {
        	return true;
        }
        if ( other == null ) {
        	return false;
        }
        if ( !(other instanceof FospAircraft) ) {
        	return false;
        }        
        FospAircraft aircraft = (FospAircraft) other;
         // Two aircraft are equal when their msn values are the same reference, which includes
         // both being null, or when both are non-null and equal; no other field takes part.
         return ( (this.getMsn()==aircraft.getMsn()) 
         	|| ( this.getMsn()!=null && aircraft.getMsn()!=null && this.getMsn().equals(aircraft.getMsn())
        ));
    }
    
    @Override
    public int hashCode() {
         // Hashes the msn alone to stay consistent with equals; a null msn gives 37 * 17 + 0 =
         // 629.
         int result = 17;
         result = 37 * result + (getMsn() == null ? 0 : this.getMsn().hashCode());
         return result;
    }

    
    @Override
    public int compareTo(Object aircraft) {
        // Orders by msn, so the argument must be a FospAircraft and both aircraft need a non-null
        // msn.
        FospAircraft ac = (FospAircraft) aircraft;
        return this.getMsn().compareTo(ac.getMsn());
    }


}
