/*
 * Orders service bulletins by the status each holds for one aircraft, which is given at
 * construction. When both statuses are present, equal ones fall back to SBComparatorByReference
 * and unequal ones are settled by a fixed precedence. A bulletin with a status sorts before one
 * without. Two without a status, or any argument that is not a bulletin, compare as 0.
 */
package com.briviza.ops.ct.domain.serviceBulletin;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletin;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;

import java.util.Comparator;

/**
 * Comparator which compares two service bulletins by their status for an aircraft:
 *  to be applied first, then applied, forced applied before scheduled.
 * Equal statuses are compared by reference.
 *
 */
public class SBComparatorByApplied implements Comparator {
    private final IServiceBulletinAircraft aircraft;
    private final Comparator comparatorByReference = new SBComparatorByReference();

    public SBComparatorByApplied (IServiceBulletinAircraft aircraft) {
        this.aircraft = aircraft;
    }

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    
    public int compare(Object o1, Object o2) {
        int compare = 0;
        
        if(o1 instanceof IServiceBulletin && o2 instanceof IServiceBulletin) {
            final IServiceBulletin sb1 = (IServiceBulletin) o1;
            final IServiceBulletin sb2 = (IServiceBulletin) o2;
            
            // Statuses are looked up for this comparator's aircraft, so the same pair can order
            // differently for another aircraft.
            final String status1 = sb1.getAircraftStatus().get(aircraft);
            final String status2 = sb2.getAircraftStatus().get(aircraft);

			if ((status1 != null) && (status2 != null)) {
				// Case is ignored, so "Applied" and "APPLIED" count as the same status and are
				// then ordered by id.
				if (status1.equalsIgnoreCase(status2)) {
	                compare = this.comparatorByReference.compare(sb1, sb2);
	            }
	            else{
					if ("to_be_applied"
							.equalsIgnoreCase(status1)) {
						compare = -1;
					} else if ("applied"
							.equalsIgnoreCase(status1)
							&& !"to_be_applied"
									.equalsIgnoreCase(status2)) {
						compare = -1;
					} else if ("forced_applied"
							.equalsIgnoreCase(status1)
							&& "scheduled".equalsIgnoreCase(status2)) {
	                    compare = -1;
	                }
	                
	                // Any unequal pair not matched above puts o1 after o2. For example,
	                // "scheduled" against "applied" gives 1, and "applied" against "to_be_applied"
	                // gives 1.
	                if(compare == 0) {
	                    compare = 1;
	                }
	            }
          } 
			else if (status1 != null) {
				compare = -1;
            } 
			else if (status2 != null) {
                compare = 1;
            }
        }
        return compare;
    }

}
