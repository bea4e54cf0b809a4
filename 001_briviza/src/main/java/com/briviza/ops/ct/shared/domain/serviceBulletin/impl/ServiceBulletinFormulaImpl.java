/*
 * A bulletin formula, identified by id, maps each bulletin id to the list of aircraft it covers.
 * It rates an aircraft against a list of bulletin ids as NO_SB_APPLIED, INVALID or VALID. Equality
 * and hashing use only the id.
 */
package com.briviza.ops.ct.shared.domain.serviceBulletin.impl;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinFormula;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceBulletinFormulaImpl implements IServiceBulletinFormula {
	public final static int NO_SB_APPLIED = 0;

	public final static int INVALID = 1;

	public final static int VALID = 2;

	private String id;
	/**
	 * Keys are bulletin ids and values are lists of aircraft, matched through the aircraft's
	 * equals.
	 */
	private Map mapSbAircraft = new HashMap();

	public ServiceBulletinFormulaImpl() {
	}

	/**
	 * Two ServiceBulletinFormula are the same if they have the same Sb formula
	 * id
	 */
	public boolean equals(Object obj) {
		boolean isSameObject = false;

		if (obj == null) {
			isSameObject = false;
		} else {
			if (obj == this) {
				isSameObject = true;
			} else if (obj instanceof IServiceBulletinFormula) {
				if (((IServiceBulletinFormula) obj).getId().equals(this.id)) {
					isSameObject = true;
				} else {
					isSameObject = false;
				}
			} else {
				isSameObject = false;
			}
		}

		return isSameObject;
	}

	public int hashCode() {
		// Hashes the id alone, which keeps it in step with equals.
		return (this.id == null) ? 0 : this.id.hashCode();
	}

	public String getId() {
		return this.id;
	}

	public Map getMapSbAircraft() {
		return this.mapSbAircraft;
	}

	public int isApplicable(List listIESB,
			IServiceBulletinAircraft serviceBulletinAircraft) {
		// Example: map {A:[x], B:[x]} with ids [A,B] and aircraft x gives VALID. Ids [A] give
		// INVALID on the size mismatch, ids [A,C] give INVALID because C is no key, and an empty
		// map gives NO_SB_APPLIED whatever the ids.
		int isApplicable = INVALID;
		Map mapSbAircraft = getMapSbAircraft();

		if (mapSbAircraft.size() == 0) {
			isApplicable = NO_SB_APPLIED;
		} else {
			if (mapSbAircraft.keySet().size() != listIESB.size()) {
				isApplicable = INVALID;
			} else {
				if (listIESB.size() != 0) {
					isApplicable = VALID;
					Iterator iterator = listIESB.iterator();

					while (iterator.hasNext()) {
						String sbId = (String) iterator.next();
						// An id missing from the map, or a listed bulletin whose aircraft list
						// lacks this aircraft, stops the loop with INVALID.
						if (mapSbAircraft.containsKey(sbId)) {
							List listAircraft = (List) mapSbAircraft.get(sbId);
							if (!listAircraft.contains(serviceBulletinAircraft)) {
								isApplicable = INVALID;

								break;
							}
						} else {
							isApplicable = INVALID;

							break;
						}
					}
				}
			}
		}

		return isApplicable;
	}

	public void setId(String string) {
		this.id = string;
	}

	public void setMapSbAircraft(Map mapSbAircraft) {
		this.mapSbAircraft = mapSbAircraft;
	}

}
