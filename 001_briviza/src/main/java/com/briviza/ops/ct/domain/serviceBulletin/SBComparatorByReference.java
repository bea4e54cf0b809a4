/*
 * Orders service bulletins by the natural ordering of their ids. Arguments that are not both
 * bulletins compare as 0.
 */
package com.briviza.ops.ct.domain.serviceBulletin;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletin;

import java.util.Comparator;

/**
 * Comparator which compare two service bulletins by reference
 *
 */
public class SBComparatorByReference implements Comparator {

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    
    public int compare(Object o1, Object o2) {
        int compare = 0;
        
        if(o1 instanceof IServiceBulletin && o2 instanceof IServiceBulletin) {
            final IServiceBulletin sb1 = (IServiceBulletin) o1;
            final IServiceBulletin sb2 = (IServiceBulletin) o2;
            
            // The sign of the result comes from getId's compareTo, so a smaller id sorts first.
            compare = sb1.getId().compareTo(sb2.getId());
        }
        return compare;
    }

}
