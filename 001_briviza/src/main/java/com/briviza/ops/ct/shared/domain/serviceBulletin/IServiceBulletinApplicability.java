/*
 * Pairs an effectivity group with a bulletin formula and rates an aircraft against bulletin ids as
 * an int code.
 */
package com.briviza.ops.ct.shared.domain.serviceBulletin;

import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;

import java.util.List;

public interface IServiceBulletinApplicability {
	public IEffectivityGroup getEffectivityGroup();

	public IServiceBulletinFormula getServiceBulletinFormula();

	int isApplicable(List listIESB, IServiceBulletinAircraft serviceBulletinAircraftImpl);
}
