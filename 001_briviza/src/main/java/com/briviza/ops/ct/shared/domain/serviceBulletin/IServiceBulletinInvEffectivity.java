/*
 * Inventory effectivity holding solution effectivities and a bulletin map. From bulletin ids and
 * an aircraft it yields the impacting bulletins, a visible solution code, or a bulletin's
 * effectivity group.
 */
package com.briviza.ops.ct.shared.domain.serviceBulletin;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IServiceBulletinInvEffectivity {
	public String getDUInvCode();

	public List getListSbSolEffectivity();

	public Map getMapSbMsn();

	public String getVisibleSolutionCode(List listEsbId,
			IServiceBulletinAircraft serviceBulletinAircraft);

	public List isImpacting(List listEsbId,
			IServiceBulletinAircraft serviceBulletinAircraft);

	public Set getSbEffectivityGroup(String sbId);
}
