package com.briviza.ops.ct.shared.domain.serviceBulletin.impl;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinFormula;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <B>ServiceBulletinFormulaImpl - </B><BR>
 * Class for describing a service bulletin formula.
 * 
 */
public class ServiceBulletinFormulaImpl implements IServiceBulletinFormula {

    /** invalid result */
    public static final int INVALID = 1;

    /** no sb applied result */
    public static final int NO_SB_APPLIED = 0;

    /** valid result */
    public static final int VALID = 2;
    private String id;

    /**
     * Raw map: keys are SB ids (String) and values are Lists of aircraft, as isApplicable casts
     * them.
     */
    private Map mapSbAircraft = new HashMap();

    /**
     * Checks if two formulas are the same based on their id . {@inheritDoc}
     * 
     * @param obj
     *            : ServiceBulletinFormulaImpl or IServiceBulletinFormula.
     * @return true or false
     */
    @Override
    public boolean equals(Object obj) {
        // Equality rests on the id alone; formulas with equal ids are equal whatever their maps
        // hold. A formula whose id is null throws NullPointerException here.
        boolean equal;
        if (obj == null) {
            equal = false;
        } else if (obj == this) {
            equal = true;
        } else if (obj instanceof IServiceBulletinFormula) {
            IServiceBulletinFormula sbFormula = (IServiceBulletinFormula) obj;
            if (sbFormula.getId().equals(this.id)) {
                equal = true;
            } else {
                equal = false;
            }
        } else {
            equal = false;
        }
        return equal;
    }

    /**
     * Hash code based on the id, consistent with equals. {@inheritDoc}
     * 
     * @return the hash code
     */
    @Override
    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getId() {
        return this.id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map getMapSbAircraft() {
        return this.mapSbAircraft;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int isApplicable(List sbList, IServiceBulletinAircraft aircraft) {

        // The formula is valid only if every listed SB is in the map and covers the aircraft
        Map mapSbAircraft = getMapSbAircraft();
        // A formula with no SBs requires nothing, so the aircraft's SB list is not examined.
        if (mapSbAircraft.size() == 0) {
            return ServiceBulletinFormulaImpl.NO_SB_APPLIED;
        }
        Set keySet = mapSbAircraft.keySet();
        // The aircraft must list exactly as many SBs as the formula; e.g. formula {A, B} against
        // [A, B, C] is INVALID even though A and B are present.
        if (keySet.size() != sbList.size()) {
            return ServiceBulletinFormulaImpl.INVALID;
        }
        if (sbList.size() != 0) {
            Iterator sbIt = sbList.iterator();
            while (sbIt.hasNext()) {
                String sbId = (String) sbIt.next();
                // Each listed SB must be a formula key, and that SB's aircraft list must contain
                // this aircraft according to the aircraft's equals.
                if (!mapSbAircraft.containsKey(sbId)) {
                    return ServiceBulletinFormulaImpl.INVALID;
                }
                List aircraftList = (List) mapSbAircraft.get(sbId);
                if (!aircraftList.contains(aircraft)) {
                    return ServiceBulletinFormulaImpl.INVALID;
                }
            }
            return ServiceBulletinFormulaImpl.VALID;
        }
        return ServiceBulletinFormulaImpl.INVALID;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param mapSbAircraft
     *            the mapSbAircraft to set
     */
    public void setMapSbAircraft(Map mapSbAircraft) {
        this.mapSbAircraft = mapSbAircraft;
    }
}
