package com.briviza.ops.ct.shared.domain.effectivity;

import java.util.Collection;

/**
 * <pre>
 * Definition
 * An effectivity group is a group of aircraft, for instance A320, A321 or A318 aircraft.
 * 
 * Usage
 * It can be used to determine the applicability of a data for a set of aircraft.
 * </pre>
 */
public interface IEffectivityGroup {

    /**
     * Getter aircrafts, i.e a collection of IAircraft.
     * 
     * @return group aircrafts.
     */
    public Collection getAircrafts();

    /**
     * Getter id effectivity group.
     * 
     * @return id effectivity group.
     */
    public String getIdentifier();
}
