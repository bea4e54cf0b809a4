package com.briviza.ops.ct.shared.domain.serviceBulletin;

import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;

import java.util.List;

/**
 * <B>IServiceBulletinApplicability -</B><BR>
 * Service Bulletin Applicability business interface.
 * 
 */
public interface IServiceBulletinApplicability {

        /**
         * @return an IEffectivityGroup
         */
        IEffectivityGroup getIEffectivityGroup();

        /**
         * @return an IServiceBulletinFormula
         */
        IServiceBulletinFormula getIServiceBulletinFormula();

        /**
         * This method indicates if a service bulletin is applicable for an aircraft.
         * 
         * @param aircraftSbIds
         *            aircraft ' s service bulletin IDs.
         * @param aircraft
         *            : aircraft
         * @return the applicability of a service bulletin for an aircraft (no sb applied, invalid, valid).
         */
        int isApplicable(List aircraftSbIds, IServiceBulletinAircraft aircraft);
}
