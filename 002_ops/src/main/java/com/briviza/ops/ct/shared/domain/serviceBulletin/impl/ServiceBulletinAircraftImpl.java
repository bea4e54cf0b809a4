package com.briviza.ops.ct.shared.domain.serviceBulletin.impl;

import com.briviza.ops.common.io.Utils;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;

/**
 * <B>ServiceBulletinAircraftImpl -</B><BR>
 * Implementation of Service Bulletin - Aircraft identification.
 * 
 */
public class ServiceBulletinAircraftImpl implements IServiceBulletinAircraft {

    private String aircraftType;
    private String msn;

    /**
     * Two Aircraft are equals if same MSN and aircraft type . {@inheritDoc}
     * 
     * @param obj
     *            : obj
     * @return true or false
     */
    @Override
    public boolean equals(Object obj) {
        // Accepts any IServiceBulletinAircraft, not only this class, and compares type and MSN
        // ignoring case.
        if ((obj != null) && (obj instanceof IServiceBulletinAircraft)) {
            IServiceBulletinAircraft aircraft = (IServiceBulletinAircraft) obj;
            // An aircraft with a null type or MSN is never equal to anything, not even to itself.
            if ((aircraft.getAircraftType() != null) && (aircraft.getMsn() != null) && aircraft.getAircraftType()
                    .equalsIgnoreCase(this.aircraftType) && aircraft.getMsn().equalsIgnoreCase(this.msn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return aircraftType.
     */
    public String getAircraftType() {
        return this.aircraftType;
    }

    /**
     * @return msn.
     */
    public String getMsn() {
        return this.msn;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        if ((this.aircraftType != null) && (this.msn != null)) {
            // Case-insensitive type hash shifted left 16 bits, OR'd with the case-insensitive MSN
            // hash; e.g. type hash 0x1 and MSN hash 0x2 give 0x10002.
            return (Utils.caseInsensitiveHash(this.aircraftType) << 16) | Utils.caseInsensitiveHash(this.msn);
        } else {
            // Every aircraft missing a type or an MSN hashes to 0.
            return 0;
        }
    }

    /**
     * @param aircraftType
     *            : aircraftType.
     */
    public void setAircraftType(String aircraftType) {
        this.aircraftType = aircraftType;
    }

    /**
     * @param msn
     *            : msn to set.
     */
    public void setMsn(String msn) {
        this.msn = msn;
    }

}
