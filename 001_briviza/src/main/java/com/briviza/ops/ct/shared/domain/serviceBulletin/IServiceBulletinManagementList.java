/*
 * Extends the bulletin list with per-aircraft lookups (current, applied and embodied bulletins,
 * and one bulletin's status), with membership tests and adding, and with two merges: a whole
 * update list or a single bulletin.
 */
package com.briviza.ops.ct.shared.domain.serviceBulletin;

import java.util.List;

public interface IServiceBulletinManagementList extends IServiceBulletinList {
	public List getListCurrentSbs(IServiceBulletinAircraft serviceBulletinAircraft);
	public void add(IServiceBulletin serviceBulletin);
	public boolean contains(IServiceBulletin serviceBulletin);
	public List getListCurrentAppliedSbs(IServiceBulletinAircraft serviceBulletinAircraft);
	List getListCurrentEmbodiedSbs(IServiceBulletinAircraft aircraft);
	public void mergeUpdate(IServiceBulletinManagementList managementLst);
	public void mergeCreate(IServiceBulletin serviceBulletin);
	String getStatus(IServiceBulletinAircraft aircraft, IServiceBulletin sb);
}
