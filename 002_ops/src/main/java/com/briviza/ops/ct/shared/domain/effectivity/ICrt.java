package com.briviza.ops.ct.shared.domain.effectivity;

import java.util.Collection;

/**
 * CRT select conveyed from CDV.
 */
public interface ICrt {

    /**
     * Getter aircraft set.
     * @return aircraft set.
     */
    Collection getAircrafts();

    /**
     * Getter aircraft type
     * @return a string for the airacft type
     */
    String getAircraftType();

    /**
     * Getter a string describing current aircraft set selection.
     * @return description
     */
    String getAcSetDesignation();

    /**
     * Getter indicate if all aircrafts are selected or not.
     * 
     * @return <code>true</code> if CR is not necessary.
     */
    boolean isAllSelected();

}
