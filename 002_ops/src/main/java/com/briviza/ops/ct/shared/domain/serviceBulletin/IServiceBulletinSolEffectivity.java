package com.briviza.ops.ct.shared.domain.serviceBulletin;

import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinApplicabilityImpl;

import java.util.List;
import java.util.Set;

/**
 * <B>IServiceBulletinSolEffectivity -</B><BR>
 * Defines the effectivity of a Document unit solution effectivity.
 * 
 */
public interface IServiceBulletinSolEffectivity {

        /**
         * @return the code of Document unit solution.
         */
        String getDUSolCode();

        /**
         * @return the list of Service Bulletin applicability (ServiceBulletinFormula / EffectivityGroup) of a Document unit solution.
         */
        List<ServiceBulletinApplicabilityImpl> getSbApplicabilityList();

        /**
         * This method indicates if the Document unit solution is visible/applicable given ' list of impacting Service Bulletins'.
         * 
         * @param impactingSbs
         *            is the list of service bulletins that impact the inventory for an aircraft.
         * @param aircraft
         *            : aircraft
         * @return the visibility of the document unit solution.<br>
         *         <b>true</b> : if the document unit solution is visible (applicable).<br>
         *         <b>false </b> : if the document unit solution is NOT visible (NOT applicable).
         */
        boolean isVisible(List impactingSbs, IServiceBulletinAircraft aircraft);

        /**
         * @param formulaId
         *            is the ID of the formula
         * @return the complete set of Aircraft Effectivity
         */
        Set<IEffectivityGroup> getEffectivityGroup(String formulaId);

}
