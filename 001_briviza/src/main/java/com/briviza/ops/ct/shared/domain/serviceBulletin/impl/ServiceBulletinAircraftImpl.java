/*
 * Aircraft key made of a type and an msn, used to look up per-aircraft statuses in maps and lists.
 * Equality compares both fields ignoring case.
 */
package com.briviza.ops.ct.shared.domain.serviceBulletin.impl;

import com.briviza.ops.common.io.Utils;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;

public class ServiceBulletinAircraftImpl implements IServiceBulletinAircraft {
	private String aircraftType;
	private String msn;

	public ServiceBulletinAircraftImpl() {
	}

	/**
	 * Two ServiceBulletinAircraft are considered equal if they have the same
	 * type and Aircraft Msn
	 */
	public boolean equals(Object sbImpl) {
		boolean response = false;

		if ((sbImpl != null) && (sbImpl instanceof IServiceBulletinAircraft)) {
			IServiceBulletinAircraft impl = (IServiceBulletinAircraft) sbImpl;
			// If either object has a null type or msn, the result is false, so such an aircraft is
			// not equal even to itself.
			if ((impl.getAircraftType() != null) && (impl.getMsn() != null)) {
				response = impl.getAircraftType().equalsIgnoreCase(
						this.aircraftType)
						&& impl.getMsn().equalsIgnoreCase(this.msn);
			}
		}

		return response;
	}

	public String getAircraftType() {
		return this.aircraftType;
	}

	public String getMsn() {
		return this.msn;
	}

	public int hashCode() {
		int result = 0;

		if ((aircraftType != null) && (msn != null)) {
			// Shifts the type hash left 16 bits and ORs in the msn hash, so overlapping bits
			// merge; a null field leaves the hash at 0.
			result = (Utils.caseInsensitiveHash(aircraftType) << 16) | Utils.caseInsensitiveHash(msn);
		}

		return result;
	}

	public void setAircraftType(String string) {
		this.aircraftType = string;
	}

	public void setMsn(String string) {
		this.msn = string;
	}

}
