/*
 * Contract for a service bulletin that tracks one status string per aircraft, drawn from the
 * constants declared here, plus a last-change date per aircraft. The is-methods test a single
 * aircraft's status, and setAircraftStatus may reject a status by throwing.
 */
package com.briviza.ops.ct.shared.domain.serviceBulletin;

import java.util.Date;
import java.util.Map;

public interface IServiceBulletin {
	public String SCHEDULED = "scheduled";
	public String APPLIED = "applied";
	public String EMBODIED = "embodied";
	public String TO_BE_REMOVED = "to_be_removed";
	public String TO_BE_APPLIED = "to_be_applied";
	public String FORCED_APPLIED = "forced_applied";
	
	public Map getAircraftStatus();

	public String getId();

	Date getLastStatusChange(IServiceBulletinAircraft aircraft);

	public Map getLastStatusUpdate();

	boolean isApplied(IServiceBulletinAircraft aircraft);

	boolean isToBeRemoved(IServiceBulletinAircraft aircraft);

	boolean isEmbodied(IServiceBulletinAircraft aircraft);
	
	boolean isForcedApplied(IServiceBulletinAircraft aircraft);
	
	boolean isToBeApplied(IServiceBulletinAircraft aircraft);

	public void setAircraftStatus(IServiceBulletinAircraft aircraft,
			String status) throws Exception;
}
