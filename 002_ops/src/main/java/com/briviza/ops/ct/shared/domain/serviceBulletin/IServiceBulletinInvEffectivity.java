package com.briviza.ops.ct.shared.domain.serviceBulletin;

import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinSolEffectivityImpl;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <B>IServiceBulletinInvEffectivity -</B><BR>
 * This interface defines the overall Document unit effectivity for an inventory node.
 * 
 */
public interface IServiceBulletinInvEffectivity {

        /**
         * @return the code of the document unit.
         */
        String getDUInvCode();

        /**
         * @return the list of Service Bulletin effectivity.
         */
        List<ServiceBulletinSolEffectivityImpl> getListSbSolEffectivity();

        /**
         * @return the map of Service Bulletin (key) / aircraft list (value).<br>
         *         In this Map, there is all the MSN on which the Service Bulletin has an effect.<br>
         *         All this Service Bulletins, will have an effect on this inventory.
         */
        Map getMapSbMsn();

        /**
         * This method calculates the visible document unit solution for an aircraft.
         * 
         * @param applicableSbList
         *            is the list of applicable Service Bulletins.
         * @param aircraft
         *            : aircraft
         * @return the visible document unit solution.
         */
        String getVisibleSolutionCode(List applicableSbList, IServiceBulletinAircraft aircraft);

        /**
         * This method indicates if an aircraft is impacted by ' applicable Service Bulletins'.
         * 
         * @param aircraftSbs
         *            is the list of applicable Service Bulletins for this aircraft.
         * @param aircraft
         *            : aircraft
         * @return the list of Service Bulletin that impact the inventory node.<br>
         *         The returned list contains Service Bulletins IDs.
         */
        List isImpacting(List aircraftSbs, IServiceBulletinAircraft aircraft);

        /**
         * @param formulaId
         *            is the ID of the formula
         * @return the entire set of Aircraft Effectivity
         */
        Set<IEffectivityGroup> getSbEffectivityGroup(String formulaId);

}
