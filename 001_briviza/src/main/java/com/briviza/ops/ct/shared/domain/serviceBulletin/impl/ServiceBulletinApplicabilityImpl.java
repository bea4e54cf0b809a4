package com.briviza.ops.ct.shared.domain.serviceBulletin.impl;

import com.briviza.ops.ct.shared.domain.effectivity.IAircraft;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinApplicability;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinFormula;

import java.util.Iterator;
import java.util.List;

public class ServiceBulletinApplicabilityImpl implements
		IServiceBulletinApplicability {
	private IEffectivityGroup effectivityGroup;
	private IServiceBulletinFormula formula;

	public ServiceBulletinApplicabilityImpl() {
	}

	public IEffectivityGroup getEffectivityGroup() {
		return this.effectivityGroup;
	}

	public IServiceBulletinFormula getServiceBulletinFormula() {
		return this.formula;
	}

	/**
	 * Check if this formula is up to date according to the Service Bulletins
	 * applied to the aircraft (does not check formula evolution) return 0 if
	 * aircraft does not apply any sb return 1 if aircraft's Service Bulletins
	 * do not correspond to formula or if the aircraft is not in the
	 * effectivity group return 2 if aircraft's Service Bulletins corresponds
	 * to formula
	 */
	public int isApplicable(List listIESB,
			IServiceBulletinAircraft serviceBulletinAircraft) {
		// The formula result is taken first and then overridden with INVALID when the aircraft is
		// not in the effectivity group, even if it was NO_SB_APPLIED.
		int isApplicable = getServiceBulletinFormula().isApplicable(listIESB,
				serviceBulletinAircraft);

		boolean found = false;

		Iterator itIes = getEffectivityGroup().getAircrafts().iterator();

		// Stops at the first matching aircraft.
		while (itIes.hasNext() && !found) {
			IAircraft ies = (IAircraft) itIes.next();
			// Membership is decided by MSN alone, compared case-sensitively, unlike
			// ServiceBulletinAircraftImpl.equals, which also checks the type and ignores case.
			if (ies.getMsn().equals(serviceBulletinAircraft.getMsn())) {
				found = true;
			}
		}

		if (!found) {
			isApplicable = ServiceBulletinFormulaImpl.INVALID;
		}

		return isApplicable;
	}

	public void setEffectivityGroup(IEffectivityGroup effectivityGroup) {
		this.effectivityGroup = effectivityGroup;
	}

	public void setFormula(IServiceBulletinFormula formula) {
		this.formula = formula;
	}

}
