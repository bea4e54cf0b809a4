package com.briviza.ops.ct.shared.domain.serviceBulletin;

import java.util.List;
import java.util.Map;

/**
 * <B>IServiceBulletinFormula -</B><BR>
 * Service Bulletin formula business interface : SB_FORMULA.
 * 
 */
public interface IServiceBulletinFormula {
        /** ID of the service bulletin formula */
        String getId();

        /** Map of a service bulletin ID to the list of its service bulletin aircraft. */
        Map getMapSbAircraft();

        /**
         * This method indicates if a service bulletin is applicable for an aircraft.
         * 
         * @param aircraftSbIds
         *            aircraft ' s service bulletin IDs.
         * @param aircraft
         *            : aircraft
         * @return the applicability of the formula for an aircraft (no sb applied, invalid, valid).
         */
        int isApplicable(List aircraftSbIds, IServiceBulletinAircraft aircraft);
}
