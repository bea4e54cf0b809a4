/*
 * Combines a service bulletin formula with an effectivity group. An aircraft gets the formula's
 * verdict only when its MSN appears among the group's aircraft, and INVALID otherwise. Both
 * references come only from the setters. isApplicable dereferences both of them, so both must be
 * set before it is called.
 */
package com.briviza.ops.ct.shared.domain.serviceBulletin.impl;

import com.briviza.ops.ct.shared.domain.effectivity.IAircraft;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinApplicability;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinFormula;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <B>ServiceBulletinApplicabilityImpl - </B><BR>
 * Service Bulletin Applicability method..
 * 
 */
public class ServiceBulletinApplicabilityImpl implements IServiceBulletinApplicability {

    private IEffectivityGroup effectivityGroup;
    private IServiceBulletinFormula formula;

    /**
     * {@inheritDoc}
     */
    @Override
    public IEffectivityGroup getIEffectivityGroup() {
        return this.effectivityGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IServiceBulletinFormula getIServiceBulletinFormula() {
        return this.formula;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int isApplicable(List sbList, IServiceBulletinAircraft aircraft) {
        // The formula is evaluated before the group check, so its result is computed even when the
        // group check later discards it.
        int formulaResult = this.getIServiceBulletinFormula().isApplicable(sbList, aircraft);

        // Check whether the aircraft is in the effectivity group
        Collection aircrafts = this.getIEffectivityGroup().getAircrafts();
        Iterator aircraftsIt = aircrafts.iterator();
        boolean ineffectivityGroup = false;
        while (aircraftsIt.hasNext()) {
            IAircraft sbAircraft = (IAircraft) aircraftsIt.next();
            // Membership compares the MSN strings only, and the comparison is case-sensitive.
            // Aircraft type is ignored here, unlike the case-insensitive type-and-MSN equality of
            // ServiceBulletinAircraftImpl.
            if (sbAircraft.getMsn().equals(aircraft.getMsn())) {
                ineffectivityGroup = true;
                break;
            }
        }
        // Example: the formula gives VALID (2) but the aircraft's MSN is not in the group, so the
        // result is INVALID (1). When the MSN is present, the formula's 0, 1 or 2 is returned
        // unchanged.
        if (!ineffectivityGroup) {
            return ServiceBulletinFormulaImpl.INVALID;
        }
        return formulaResult;
    }

    /**
     * @param effectivityGroup
     *            the effectivityGroup to set
     */
    public void setEffectivityGroup(IEffectivityGroup effectivityGroup) {
        this.effectivityGroup = effectivityGroup;
    }

    /**
     * @param formula
     *            the formula to set
     */
    public void setFormula(IServiceBulletinFormula formula) {
        this.formula = formula;
    }
}
