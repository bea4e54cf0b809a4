package com.briviza.ops.ct.shared.domain.serviceBulletin;

import java.util.Date;
import java.util.Map;

/**
 * <B>IServiceBulletin -</B><BR>
 * Business interface of service bulletin : SB_ENTITY.
 */
public interface IServiceBulletin {

        /* Service bulletin applicable aircraft status values */
        /** INSTALLED SB status value. */
        String EMBODIED = "embodied";
        /** APPLIED SB status value. */
        String APPLIED = "applied";
        /** FORCED SB status value. */
        String FORCED_APPLIED = "forced_applied";
        /** SCHEDULED SB status value. */
        String SCHEDULED = "scheduled";
        /** TO BE applied SB status value. */
        String TO_BE_APPLIED = "to_be_applied";

        /**
         * @return aircraftStatus of the service bulletin
         */
        Map<IServiceBulletinAircraft, String> getAircraftStatus();

        /**
         * @return Id of the service bulletin
         */
        String getId();

        /**
         * @param aircraft
         * @return last status date
         */
        Date getLastStatusChange(IServiceBulletinAircraft aircraft);

        /**
         * @return lastStatusChanged of a service bulletin
         */
        Map<IServiceBulletinAircraft, Date> getLastStatusUpdate();

        /**
         * @param aircraft
         *            : aircraft
         * @return <b>true</b>: if the aircraft has APPLIED the Service
         *         Bulletin.<br>
         *         <b>false</b>: if not.
         */
        boolean isApplied(IServiceBulletinAircraft aircraft);

        /**
         * @param aircraft
         *            : aircraft
         * @return <b>true</b>: if the aircraft has EMBODIED the Service
         *         Bulletin.<br>
         *         <b>false</b>: if not.
         */
        boolean isEmbodied(IServiceBulletinAircraft aircraft);

        /**
         * @param aircraft
         *            : aircraft
         * @return <b>true</b>: if the aircraft has FORCED the Service Bulletin.<br>
         *         <b>false</b>: if not.
         */
        boolean isForcedApplied(IServiceBulletinAircraft aircraft);

        /**
         * @param aircraft
         *            : aircraft
         * @return <b>true</b>: if the Service Bulletin is TO BE APPLIED on the
         *         aircraft.<br>
         *         <b>false</b>: if not.
         */
        boolean isToBeApplied(IServiceBulletinAircraft aircraft);

        /**
         * This method sets the state of the service bulletin in the list of service
         * bulletins
         * 
         * @param aircraft
         * @param status
         *            : String
         * @throws Exception
         */
        void setAircraftStatus(IServiceBulletinAircraft aircraft, String status) throws Exception;
}
