package com.briviza.ops.ct.shared.domain.serviceBulletin.impl;

import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinSolEffectivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <B>ServiceBulletinSolEffectivityImpl - </B><BR>
 * The Service Bulletin applicabilities (formula / effectivity group) of one Document unit solution.
 * 
 */
public class ServiceBulletinSolEffectivityImpl implements IServiceBulletinSolEffectivity {

    private String dUSolCode;
    private List<ServiceBulletinApplicabilityImpl> listSbApplicability;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDUSolCode() {
        return this.dUSolCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ServiceBulletinApplicabilityImpl> getSbApplicabilityList() {
        return this.listSbApplicability;
    }

    /**
     * {@inheritDoc} The solution is visible when one of its applicabilities is VALID for the
     * impacting bulletins, or, when no bulletin impacts the aircraft, NO_SB_APPLIED (a formula
     * without bulletins for an aircraft of its effectivity group).
     */
    @Override
    public boolean isVisible(List impactingSbs, IServiceBulletinAircraft aircraft) {
        for (ServiceBulletinApplicabilityImpl sbApplicability : this.listSbApplicability) {
            int applicable = sbApplicability.isApplicable(impactingSbs, aircraft);
            if (applicable == ServiceBulletinFormulaImpl.VALID
                    || (applicable == ServiceBulletinFormulaImpl.NO_SB_APPLIED && impactingSbs.isEmpty())) {
                return true;
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<IEffectivityGroup> getEffectivityGroup(String formulaId) {
        Set<IEffectivityGroup> effectivityGroups = new HashSet<IEffectivityGroup>();
        for (ServiceBulletinApplicabilityImpl sbApplicability : this.listSbApplicability) {
            if (formulaId.equals(sbApplicability.getIServiceBulletinFormula().getId())) {
                effectivityGroups.add(sbApplicability.getIEffectivityGroup());
            }
        }
        return effectivityGroups;
    }

    /**
     * @param solCode
     *            the dUSolCode to set
     */
    public void setDUSolCode(String solCode) {
        this.dUSolCode = solCode;
    }

    /**
     * @param listSbApplicability
     *            the listSbApplicability to set
     */
    public void setListSbApplicability(List<ServiceBulletinApplicabilityImpl> listSbApplicability) {
        this.listSbApplicability = listSbApplicability;
    }
}
