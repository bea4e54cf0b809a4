/*
 * Works out which document unit solution of one inventory node is visible for an aircraft.
 * isImpacting first narrows the current applied bulletin ids to those keyed in mapSbMsn whose
 * aircraft list contains the aircraft. getVisibleSolutionCode then asks each solution effectivity,
 * in list order, whether it is visible for those bulletins, and returns the code of the first one
 * that is. mapSbMsn and listSbSolEffectivity have no defaults and must be set before any method
 * that reads them.
 */
package com.briviza.ops.ct.shared.domain.serviceBulletin.impl;

import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinInvEffectivity;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinSolEffectivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <B>ServiceBulletinInvEffectivityImpl - </B><BR>
 * This class implements the behavior of the service bulletin inventory.
 * 
 */
public class ServiceBulletinInvEffectivityImpl implements IServiceBulletinInvEffectivity {

    private String dUInvCode;
    private List<ServiceBulletinSolEffectivityImpl> listSbSolEffectivity;
    /**
     * Maps each bulletin id to the aircraft it affects on this inventory node. Its key set fixes
     * which bulletins can ever impact the node.
     */
    private Map<String, List<IServiceBulletinAircraft>> mapSbMsn;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDUInvCode() {
        return this.dUInvCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ServiceBulletinSolEffectivityImpl> getListSbSolEffectivity() {
        return this.listSbSolEffectivity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, List<IServiceBulletinAircraft>> getMapSbMsn() {
        return this.mapSbMsn;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getVisibleSolutionCode(List currentAppliedSbs, IServiceBulletinAircraft aircraft) {

        // Retrieve list of impacting SB
        List<String> impactingSbs = isImpacting(currentAppliedSbs, aircraft);

        // For each solution specific applicability defined
        for (int i = 0; i < this.listSbSolEffectivity.size(); i++) {
            // The order of listSbSolEffectivity matters: when several solutions are visible, the
            // earliest one wins.
            ServiceBulletinSolEffectivityImpl sbSolEffectivity = this.listSbSolEffectivity.get(i);

            // Test, if visible return it
            if (sbSolEffectivity.isVisible(impactingSbs, aircraft)) {
                return sbSolEffectivity.getDUSolCode();
            }
        }
        // Null means no solution is visible for this aircraft.
        return null;
    }

    /**
     * Same as {@link #getVisibleSolutionCode(List, IServiceBulletinAircraft)}, the current
     * bulletins being the applied, embodied and forced-applied ones of the management list.
     */
    public String getVisibleSolutionCode(IServiceBulletinManagementList sbManagement, IServiceBulletinAircraft aircraft) {

        // The applied ids come from the management list's getListCurrentAppliedSbs for the
        // aircraft. From here on, the steps match the list-based overload.
        List<String> impactingSbs = isImpacting(sbManagement.getListCurrentAppliedSbs(aircraft), aircraft);

        for (int i = 0; i < this.listSbSolEffectivity.size(); i++) {
            ServiceBulletinSolEffectivityImpl sbSolEffectivity = this.listSbSolEffectivity.get(i);

            if (sbSolEffectivity.isVisible(impactingSbs, aircraft)) {
                return sbSolEffectivity.getDUSolCode();
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> isImpacting(List currentAppliedSbs, IServiceBulletinAircraft aircraft) {

        // Get current SB on the map
        List<String> listSbIdCopy = new ArrayList<String>();
        // The keys are copied into a new list because calling retainAll on the key set view would
        // remove entries from mapSbMsn itself.
        Iterator it = this.mapSbMsn.keySet().iterator();
        while (it.hasNext()) {
            listSbIdCopy.add((String) it.next());
        }

        // Keep only applied SB
        listSbIdCopy.retainAll(currentAppliedSbs);

        // Keep the SB impacting the aircraft
        List<String> impactingSb = new ArrayList<String>();
        // Example: with keys SB1 and SB2 and applied ids SB2 and SB3, only SB2 is left after
        // retainAll. SB2 is kept if its aircraft list contains the aircraft, giving [SB2], and
        // otherwise the result is an empty list. The result follows the map's key order.
        for (int i = 0; i < listSbIdCopy.size(); i++) {
            String sbId = listSbIdCopy.get(i);

            List aircraftList = this.mapSbMsn.get(sbId);
            // contains calls the aircraft argument's equals. With a ServiceBulletinAircraftImpl
            // argument, the match is therefore on type and MSN, ignoring case.
            if (aircraftList.contains(aircraft)) {
                impactingSb.add(sbId);
            }
        }
        return impactingSb;
    }

    /**
     * @param invCode
     *            the dUInvCode to set
     */
    public void setDUInvCode(String invCode) {
        this.dUInvCode = invCode;
    }

    /**
     * @param listSbSolEffectivity
     *            the listSbSolEffectivity to set
     */
    public void setListSbSolEffectivity(List<ServiceBulletinSolEffectivityImpl> listSbSolEffectivity) {
        this.listSbSolEffectivity = listSbSolEffectivity;
    }

    /**
     * @param mapSbMsn
     *            the mapSbMsn to set
     */
    public void setMapSbMsn(Map<String, List<IServiceBulletinAircraft>> mapSbMsn) {
        this.mapSbMsn = mapSbMsn;
    }

    @Override
    public Set<IEffectivityGroup> getSbEffectivityGroup(String formulaId) {
        // Builds the union of the groups each solution returns for the formula id. The HashSet
        // drops groups that are equal under their own equals and hashCode, and an empty solution
        // list gives an empty set.
        Set<IEffectivityGroup> sbEffectivityGroup = new HashSet<IEffectivityGroup>();
        for (int i = 0; i < this.listSbSolEffectivity.size(); i++) {
            IServiceBulletinSolEffectivity sbSolEffectivity = this.listSbSolEffectivity.get(i);
            sbEffectivityGroup.addAll(sbSolEffectivity.getEffectivityGroup(formulaId));
        }

        return sbEffectivityGroup;
    }

}
