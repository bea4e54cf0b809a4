/*
 * Solution effectivity with a code and applicability list, testing visibility for an aircraft
 * against bulletin ids.
 */
package com.briviza.ops.ct.shared.domain.serviceBulletin;

import java.util.List;
import java.util.Set;

public interface IServiceBulletinSolEffectivity {
	public String getDUSolCode();

	public List getSbApplicabilityList();

	public boolean isVisible(List listIesbID,
			IServiceBulletinAircraft serivceBulletinAircraft);

	public Set getEffectivityGroup(String sbId);
}
