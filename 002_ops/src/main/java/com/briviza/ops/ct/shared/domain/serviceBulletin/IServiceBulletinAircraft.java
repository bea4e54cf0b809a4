package com.briviza.ops.ct.shared.domain.serviceBulletin;

/**
 * Identifies an aircraft by its aircraft type and MSN.
 */
public interface IServiceBulletinAircraft {

        /**
         * @return aircraft type
         */
        String getAircraftType();

        /**
         * @return current MSN of a service bulletin
         */
        String getMsn();

}
