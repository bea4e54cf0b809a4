/*
 * Records, for one service bulletin id, a status for each aircraft and a last-status-change date
 * for each aircraft, in two separate hash maps keyed by aircraft. Lookups depend on the key type's
 * equals and hashCode. Two ServiceBulletinAircraftImpl instances with the same type and MSN,
 * ignoring case, therefore reach the same entry. The status predicates read only the status map.
 * The date map is filled only through setLastStatusUpdate or through the map that
 * getLastStatusUpdate returns.
 */
package com.briviza.ops.ct.shared.domain.serviceBulletin.impl;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletin;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <B>ServiceBulletinImpl - </B><BR>
 * Service Bulletin.
 * 
 */
public class ServiceBulletinImpl implements IServiceBulletin {

        /**
         * Holds one status per aircraft. Values written through setAircraftStatus(aircraft,
         * status) are always embodied, applied or scheduled. setAircraftStatus(Map) installs a map
         * as given, without checking its values.
         */
        private Map<IServiceBulletinAircraft, String> aircraftStatus = new HashMap<IServiceBulletinAircraft, String>();

        private String id;

        /**
         * Kept separate from aircraftStatus, so changing a status does not record a date here.
         */
        private Map<IServiceBulletinAircraft, Date> lastStatusChanged = new HashMap<IServiceBulletinAircraft, Date>();

        /**
         * {@inheritDoc}
         */
        @Override
        public Map<IServiceBulletinAircraft, String> getAircraftStatus() {
                // Returns the live map, so entries a caller puts into it bypass checkStatus.
                return this.aircraftStatus;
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
        public Date getLastStatusChange(IServiceBulletinAircraft aircraft) {
                // Returns null when no date has been recorded for that aircraft.
                return this.lastStatusChanged.get(aircraft);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Map<IServiceBulletinAircraft, Date> getLastStatusUpdate() {
                return this.lastStatusChanged;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isApplied(IServiceBulletinAircraft aircraft) {
                // The comparison starts from the constant, so an aircraft with no status gives
                // false instead of throwing. It is case-sensitive, so "Applied" does not match.
                return IServiceBulletin.APPLIED.equals(this.aircraftStatus.get(aircraft));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isEmbodied(IServiceBulletinAircraft aircraft) {
                return IServiceBulletin.EMBODIED.equals(this.aircraftStatus.get(aircraft));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isForcedApplied(IServiceBulletinAircraft aircraft) {
                // checkStatus rejects forced_applied, so this can be true only when the status map
                // was supplied through the map setter or edited directly.
                return IServiceBulletin.FORCED_APPLIED.equals(this.aircraftStatus.get(aircraft));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isToBeApplied(IServiceBulletinAircraft aircraft) {
                return IServiceBulletin.TO_BE_APPLIED.equals(this.aircraftStatus.get(aircraft));
        }

        /**
         * {@inheritDoc}
         * 
         * @throws Exception
         */
        @Override
        public void setAircraftStatus(IServiceBulletinAircraft aircraft, String status) throws Exception {
                // checkStatus runs before put. A rejected status therefore throws and leaves any
                // earlier status for that aircraft in place.
                this.aircraftStatus.put(aircraft, checkStatus(status));
        }

        /**
         * @param aircraftStatus
         *            the aircraftStatus to set
         */
        public void setAircraftStatus(Map<IServiceBulletinAircraft, String> aircraftStatus) {
                this.aircraftStatus = aircraftStatus;
        }

        /**
         * @param id
         *            the id to set
         */
        public void setId(String id) {
                this.id = id;
        }

        /**
         * @param lastStatusUpdate
         *            the lastStatusChanged to set
         */
        public void setLastStatusUpdate(Map<IServiceBulletinAircraft, Date> lastStatusUpdate) {
                this.lastStatusChanged = lastStatusUpdate;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
                // Returns null when no id has been set.
                return getId();
        }

        /**
         * Check the status.
         * 
         * @param status
         *            : status.
         * @return : status
         * @throws Exception
         *             : Throw exception.
         */
        private String checkStatus(String status) throws Exception {
                // status must be non-null, because status.equals is called on it; a null status
                // raises NullPointerException. Matching is exact and case-sensitive, so
                // "scheduled" passes while "to_be_applied" or "forced_applied" throws.
                if (status.equals(EMBODIED) || status.equals(APPLIED) || status.equals(SCHEDULED)) {
                        return status;
                } else {
                        throw new Exception("The Aircraft's Service Bulletin application status is other than SCHEDULED, APPLIED or EMBODIED.");
                }
        }
}
