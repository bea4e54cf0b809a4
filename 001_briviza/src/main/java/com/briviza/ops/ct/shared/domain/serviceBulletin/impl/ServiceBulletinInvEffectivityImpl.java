/*
 * Inventory effectivity maps each bulletin id to the aircraft it covers and holds an ordered list
 * of solution effectivities. isImpacting narrows a caller's bulletin ids to those this inventory
 * knows whose aircraft list includes the aircraft. Both getVisibleSolutionCode overloads pass that
 * result to each solution in order and return the first visible solution's code, or null if none
 * is visible. getSbEffectivityGroup unions every solution's group for one bulletin.
 */
package com.briviza.ops.ct.shared.domain.serviceBulletin.impl;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinInvEffectivity;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinSolEffectivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServiceBulletinInvEffectivityImpl implements
		IServiceBulletinInvEffectivity {
	private String dUInvCode;
	private List listSbSolEffectivity;
	private Map mapSbMsn;

	public ServiceBulletinInvEffectivityImpl() {
	}

	public String getDUInvCode() {
		return this.dUInvCode;
	}

	public List getListSbSolEffectivity() {
		return this.listSbSolEffectivity;
	}

	public Map getMapSbMsn() {
		return this.mapSbMsn;
	}

	public String getVisibleSolutionCode(List listEsbId,
			IServiceBulletinAircraft serviceBulletinAircraft) {
		String solutionCode = null;

		List listSbImpacting = this.isImpacting(listEsbId,
				serviceBulletinAircraft);

		// Test visibility for each solution of the inventory
		for (int i = 0; i < this.listSbSolEffectivity.size(); i++) {
			// Casts to the concrete solution class, so every entry must be a
			// ServiceBulletinSolEffectivityImpl; list order decides which visible solution wins.
			ServiceBulletinSolEffectivityImpl sbSolEff = (ServiceBulletinSolEffectivityImpl) this.listSbSolEffectivity
					.get(i);

			if (sbSolEff.isVisible(listSbImpacting, serviceBulletinAircraft)) {
				solutionCode = sbSolEff.getDUSolCode();
				break;
			}
		}

		return solutionCode;
	}

	public String getVisibleSolutionCode(
			IServiceBulletinManagementList sbManagement,
			IServiceBulletinAircraft serviceBulletinAircraft) {
		String solutionCode = null;

		// This overload takes its ids from the management list's applied, embodied and
		// forced-applied bulletins for the aircraft, and passes the management list on to the
		// solution's matching overload.
		List listSbImpacting = isImpacting(sbManagement
				.getListCurrentAppliedSbs(serviceBulletinAircraft),
				serviceBulletinAircraft);

		// Test visibility for each solution of the inventory
		for (int i = 0; i < this.listSbSolEffectivity.size(); i++) {
			ServiceBulletinSolEffectivityImpl sbSolEff = (ServiceBulletinSolEffectivityImpl) this.listSbSolEffectivity
					.get(i);

			if (sbSolEff.isVisible(sbManagement, listSbImpacting,
					serviceBulletinAircraft)) {
				solutionCode = sbSolEff.getDUSolCode();
				break;
			}
		}

		return solutionCode;
	}

	public List isImpacting(List listEsbId,
			IServiceBulletinAircraft serviceBulletinAircraft) {
		// Compute list of impacting SB for this [non-impacting] inventory and
		// this aircraft

		List listSbImpacting = new ArrayList();
		// Copies the keys into a new list so the intersection below leaves mapSbMsn untouched.
		Iterator it = mapSbMsn.keySet().iterator();
		while (it.hasNext()) { // duplicate a list
			listSbImpacting.add(it.next());
		}
		// Keeps only keys also present in the caller's ids, in the map's key order. Example: keys
		// {A,B,C} and ids [B,C,D] leave B and C.
		listSbImpacting.retainAll(listEsbId); // intersection

		List listSbImpactingSelected = new ArrayList();
		// for each sb impacting, select only the aircraft list of this
		// inventory
		for (int i = 0; i < listSbImpacting.size(); i++) {
			String sbId = (String) listSbImpacting.get(i);

			List listMsn = (List) mapSbMsn.get(sbId);

			// Relies on the aircraft's equals; continuing the example, with B covering the
			// aircraft and C not, the result is [B].
			if (listMsn.contains(serviceBulletinAircraft)) {
				listSbImpactingSelected.add(sbId);
			}
		}

		return listSbImpactingSelected;
	}

	@Override
	public Set getSbEffectivityGroup(String sbId) {
		Set sbEffectivityGroup = new HashSet();
		// Each solution's set is merged in, and duplicates collapse under the set's equality.
		for (int i = 0; i < this.listSbSolEffectivity.size(); i++) {
			IServiceBulletinSolEffectivity sbSolEff = (IServiceBulletinSolEffectivity) this.listSbSolEffectivity
					.get(i);

			sbEffectivityGroup.addAll(sbSolEff.getEffectivityGroup(sbId));
		}

		return sbEffectivityGroup;
	}

	public void setDUInvCode(String string) {
		this.dUInvCode = string;
	}

	public void setListSbSolEffectivity(List listSbSolEffectivity) {
		this.listSbSolEffectivity = listSbSolEffectivity;
	}

	public void setMapSbMsn(Map map) {
		this.mapSbMsn = map;
	}

}
