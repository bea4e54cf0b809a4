/*
 * A service bulletin keeps two maps keyed by aircraft: one from aircraft to status string, and one
 * from aircraft to the time of its last status change. The is-methods read a single aircraft's
 * status. The per-aircraft setter validates the status, while the map setters replace either map
 * outright.
 */
package com.briviza.ops.ct.shared.domain.serviceBulletin.impl;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletin;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ServiceBulletinImpl implements IServiceBulletin {
	/**
	 * Keyed by aircraft objects, so lookups depend on the aircraft's equals and hashCode; the
	 * values are status strings.
	 */
	private Map aircraftStatus = new HashMap();
	private String id;
	/**
	 * Callers record dates in this map through getLastStatusUpdate, which returns the live map.
	 */
	private Map lastStatusChanged = new HashMap();

	public ServiceBulletinImpl() {
	}

	public Map getAircraftStatus() {
		return this.aircraftStatus;
	}

	public String getId() {
		return this.id;
	}

	public Date getLastStatusChange(IServiceBulletinAircraft aircraft) {
		return (Date) this.lastStatusChanged.get(aircraft);
	}

	public Map getLastStatusUpdate() {
		return this.lastStatusChanged;
	}

	public boolean isApplied(IServiceBulletinAircraft serviceBulletinAircraft) {
		// An aircraft with no entry yields null, so every is-method returns false for it.
		Object status=aircraftStatus.get(serviceBulletinAircraft);
		return APPLIED.equals(status);
	}

	public boolean isToBeRemoved(IServiceBulletinAircraft serviceBulletinAircraft) {
		Object status=aircraftStatus.get(serviceBulletinAircraft);
		return TO_BE_REMOVED.equals(status);
	}
	

	public boolean isEmbodied(IServiceBulletinAircraft serviceBulletinAircraft) {
		Object status=aircraftStatus.get(serviceBulletinAircraft);
		return EMBODIED.equals(status);
	}
	public boolean isForcedApplied(IServiceBulletinAircraft serviceBulletinAircraft) {
		Object status=aircraftStatus.get(serviceBulletinAircraft);
		return FORCED_APPLIED.equals(status);
	}

	public boolean isToBeApplied(IServiceBulletinAircraft serviceBulletinAircraft) {
		Object status=aircraftStatus.get(serviceBulletinAircraft);
		return TO_BE_APPLIED.equals(status);
	}

	/**
	 * Change the status of the ServiceBulletin for a specific aircraft or add
	 * the aircraft to the list if not present yet.
	 */
	public void setAircraftStatus(IServiceBulletinAircraft aircraftImpl,
			String status) throws Exception {
		// Validation runs before the put, so a rejected status leaves the map unchanged.
		this.aircraftStatus.put(aircraftImpl, checkStatus(status));
	}

	public void setAircraftStatus(Map map) {
		this.aircraftStatus = map;
	}

	public void setId(String string) {
		this.id = string;
	}

	public void setLastStatusUpdate(Map map) {
		this.lastStatusChanged = map;
	}

	public String toString() {
		return this.getId();
	}

	/**
	 * Only the SCHEDULED, APPLIED and EMBODIED statuses are accepted.
	 */
	private String checkStatus(String status) throws Exception {
		// FORCED_APPLIED, TO_BE_REMOVED and TO_BE_APPLIED are rejected here; the merges put
		// FORCED_APPLIED straight into the map instead. A null status fails on the first equals
		// call.
		if (!(status.equals(APPLIED) || status.equals(EMBODIED) || status
				.equals(SCHEDULED))) {
			throw new Exception(
					"The Aircraft's Service Bulletin application status is other than "
							+ "SCHEDULED, APPLIED or EMBODIED.");
		}

		return status;
	}

}
