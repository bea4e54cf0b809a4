package com.briviza.ops.ct.shared.domain.effectivity.impl;

import com.briviza.ops.ct.shared.domain.effectivity.ICrt;

import java.util.Collection;

/**
 * Standard and basic CRT select implementation.
 */
public class CrtImpl implements ICrt {

    /** Possible aircraft set. */
    private Collection aircrafts;

    /** Possible aircraft type. */
    private String aircraftType;

    /** Current aircraft set designation. */
    private String acSetDesignation;

    /** <code>true</code> if all selected. */
    private boolean allSelected;

    // CONSTRUCTOR

    /**
     * Constructs a new CRT select.
     */
    public CrtImpl() {
        // The all-selected flag is false until setAllSelected is called. No constructor sets it.
        super();
    }

    /**
     * Overloaded constructor.
     * 
     * @param someAircrafts wish aircrafts
     * @param oneAircraftType wish aircraft type
     * @param oneAcSetDesignation possible comment
     */
    public CrtImpl(final Collection someAircrafts, final String oneAircraftType, final String oneAcSetDesignation) {
        super();

        // The collection is kept by reference, so later changes by the caller show through
        // getAircrafts. Its elements are expected to be IAircraft but are not checked.
        setAircrafts(someAircrafts);
        setAircraftType(oneAircraftType);
        setAcSetDesignation(oneAcSetDesignation);
    }

    // BUSINESS METHOD

    /**
     * Getter indicate if all aircrafts are selected or not.
     * 
     * @return <code>true</code> if CR is not necessary.
     */
    @Override
    public boolean isAllSelected() {
        // Per the interface, true means a CR is not necessary. This flag is independent of the
        // aircraft collection and is not derived from it.
        return allSelected;
    }

    /**
     * Setter all selected indicator
     * 
     * @param pAll this boolean
     */
    public void setAllSelected(final boolean pAll) {
        allSelected = pAll;
    }

    /**
     * Getter aircraft set.
     * 
     * @return aircraft set.
     */
    @Override
    public Collection getAircrafts() {
        return aircrafts;
    }

    /**
     * Setter aircrafts; values are IAircraft.
     * 
     * @param aircraftsParam list of aircrafts
     */
    public void setAircrafts(final Collection aircraftsParam) {
        aircrafts = aircraftsParam;
    }

    /**
     * Getter aircraft type.
     * 
     * @return aircraft type.
     */
    @Override
    public String getAircraftType() {
        return aircraftType;
    }

    /**
     * Setter aircraft type.
     * 
     * @param aircraftTypeParam wish aircraft type
     */
    public void setAircraftType(final String aircraftTypeParam) {
        aircraftType = aircraftTypeParam;
    }

    /**
     * Getter AcSet designation.
     * 
     * @return AcSet designation.
     */
    @Override
    public String getAcSetDesignation() {
        return acSetDesignation;
    }

    /**
     * Setter AcSet designation.
     * 
     * @param acSetDesignationParam wish AcSet designation
     */
    public void setAcSetDesignation(final String acSetDesignationParam) {
        acSetDesignation = acSetDesignationParam;
    }

}
