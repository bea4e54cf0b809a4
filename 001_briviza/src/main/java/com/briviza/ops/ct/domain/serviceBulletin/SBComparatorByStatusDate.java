/*
 * Orders service bulletins by the date of their last status change for one aircraft, which is
 * fixed at construction, with the earliest first. Null arguments, or arguments that are not
 * bulletins, compare as 0.
 */
package com.briviza.ops.ct.domain.serviceBulletin;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletin;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;

import java.util.Comparator;
import java.util.Date;

/**
 * Comparator which compare two Service Bulletins by last state modification date.
 *
 */
public class SBComparatorByStatusDate implements Comparator {

    private final IServiceBulletinAircraft aircraft;

    public SBComparatorByStatusDate (IServiceBulletinAircraft aircraft) {
        this.aircraft = aircraft;
    }

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    
    public int compare(Object o1, Object o2) {
        int compare = 0;
        
        if(o1 != null && o2 != null && o1 instanceof IServiceBulletin && o2 instanceof IServiceBulletin) {
            final IServiceBulletin sb1 = (IServiceBulletin) o1;
            final IServiceBulletin sb2 = (IServiceBulletin) o2;
            
            final Date date1 = sb1.getLastStatusChange(aircraft);
            final Date date2 = sb2.getLastStatusChange(aircraft);
            
            // A bulletin with a date sorts before one without. When both dates are missing the
            // result stays 0, so the sort decides their relative order.
            if ((date1 != null) && (date2 != null)) {
                // An earlier date gives a negative value here, so the bulletin changed earlier
                // comes first.
                compare = date1.compareTo(date2);
            } else if (date1 != null) {
                compare = -1;
            } else if (date2 != null) {
                compare = 1;
            }
        }
        return compare;
    }
}
