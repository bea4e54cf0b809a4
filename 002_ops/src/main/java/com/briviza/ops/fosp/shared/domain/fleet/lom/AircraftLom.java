/*
 * Aircraft variant for the lom groups, adding an acn alias for the tail number and equality,
 * hashing and ordering based on the msn alone.
 */
package com.briviza.ops.fosp.shared.domain.fleet.lom;

import com.briviza.ops.common.shared.domain.fleet.Aircraft;

public class AircraftLom extends Aircraft {

	private static final long serialVersionUID = -1558392985614670575L;
	
	public AircraftLom() {
		super();
	}

	public String getAcn() {
        return this.getTailNumber();
    }

    public void setAcn(String acn) {
        setTailNumber(acn);
    }
 
    @Override
    public boolean equals(Object other) {
        if ( this == other ) {
        	return true;
        }
        if ( other == null ) {
        	return false;
        }
        if ( !(other instanceof AircraftLom) ) {
        	return false;
        }        
        AircraftLom aircraft = (AircraftLom) other;
         // Equal when the msn values are the same reference or both are non-null and equal. Since
         // the check is instanceof AircraftLom, an AircraftLom never equals a FospAircraft.
         return ( (this.getMsn()==aircraft.getMsn()) 
         	|| ( this.getMsn()!=null && aircraft.getMsn()!=null && this.getMsn().equals(aircraft.getMsn())
        ));
    }
    
    @Override
    public int hashCode() {
         int result = 17;
         result = 37 * result + (getMsn() == null ? 0 : this.getMsn().hashCode());
         return result;
    }

    
    /**
     * Orders by msn; the argument must be an AircraftLom and both msn values must be non-null.
     */
    @Override
    public int compareTo(Object aircraft) {
        AircraftLom ac = (AircraftLom) aircraft;
        return this.getMsn().compareTo(ac.getMsn());
    }


}
