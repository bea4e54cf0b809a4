package com.briviza.ops.ct.shared.domain.effectivity.impl;

import com.briviza.ops.ct.shared.domain.effectivity.ICrt;

import java.util.Collection;

/**
 * This class contains effectivity informations.
 * 
 *  
 */
public class CrtImpl implements ICrt {

    /**
     * aircrafts.
     */
    private Collection aircrafts;

    /**
     * aircraftType.
     */
    private String aircraftType;

    /**
     * acSetDesignation.
     */
    private String acSetDesignation;

    /**
     * Aircrafts, type and designation stay null until set.
     */
    public CrtImpl() {
	super();
    }

    /**
     * Constructor of the class.
     *
     * @param inAircrafts the aircrafts
     * @param inAircraftType the aircraft type
     * @param inAcSetDesignation the ac set designation
     */
    public CrtImpl(final Collection inAircrafts, final String inAircraftType, final String inAcSetDesignation) {
        super();
        // The collection is kept by reference, not copied. Later changes made by the caller show
        // through getAircrafts.
        setAircrafts(inAircrafts);
        setAircraftType(inAircraftType);
        setAcSetDesignation(inAcSetDesignation);
    }

    /**
     * @see com.briviza.ops.ct.shared.domain.effectivity.ICrt#getAircrafts()
     */
    public Collection getAircrafts() {
        // Returns the stored collection itself, or null if none was set. Callers that modify it
        // change this effectivity.
        return aircrafts;
    }

    /**
     * Sets the aircrafts field.
     *
     * @param inAircrafts the value to assign to aircrafts
     */
    public void setAircrafts(final Collection inAircrafts) {
        // The element type is not checked, because any Collection is accepted.
        aircrafts = inAircrafts;
    }

    /**
     * @see com.briviza.ops.ct.shared.domain.effectivity.ICrt#getAircraftType()
     */
    public String getAircraftType() {
        return aircraftType;
    }

    /**
     * Sets the aircraftType field.
     *
     * @param inAircraftType the value to assign to aircraftType
     */
    public void setAircraftType(final String inAircraftType) {
        aircraftType = inAircraftType;
    }

    /**
     * @see com.briviza.ops.ct.shared.domain.effectivity.ICrt#getAcSetDesignation()
     */
    public String getAcSetDesignation() {
        return acSetDesignation;
    }

    /**
     * Sets the acSetDesignation field.
     *
     * @param inAcSetDesignation the value to assign to acSetDesignation
     */
    public void setAcSetDesignation(final String inAcSetDesignation) {
        acSetDesignation = inAcSetDesignation;
    }

}
