/*
 * Management list of service bulletins that answers per-aircraft status queries and merges new
 * data in two ways. mergeUpdate takes an update list and, for each bulletin both lists share,
 * rebuilds its per-aircraft statuses, dropping embodied aircraft and any bulletin left with no
 * aircraft. mergeCreate folds one bulletin's statuses into the stored bulletin with the same id,
 * marks conflicts FORCED_APPLIED and moves that bulletin to the end. Bulletins are matched by id,
 * and stored entries are cast to ServiceBulletinImpl.
 */
package com.briviza.ops.ct.shared.domain.serviceBulletin.impl;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletin;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceBulletinManagementListImpl extends
		AbstractServiceBulletinList implements IServiceBulletinManagementList {
	public ServiceBulletinManagementListImpl() {
	}

	public void add(IServiceBulletin serviceBulletin) {
		this.getServiceBulletins().add(serviceBulletin);
	}

	public boolean contains(IServiceBulletin serviceBulletin) {
		// Matches by id rather than by object, so a different instance with the same id counts as
		// contained.
		return this.getSbIdList().contains(serviceBulletin.getId());
	}

	public List getListCurrentAppliedSbs(IServiceBulletinAircraft serviceBulletinAircraft) {
		List out = new ArrayList();
		List sbLst = this.getServiceBulletins();

		for (int i = 0; i < sbLst.size(); i++) {
			ServiceBulletinImpl serviceBulletin = (ServiceBulletinImpl) sbLst
					.get(i);

			// Example: one aircraft with statuses applied, embodied, forced_applied and scheduled
			// on four bulletins returns the first three ids.
			if (serviceBulletin.isApplied(serviceBulletinAircraft) || 
					serviceBulletin.isEmbodied(serviceBulletinAircraft) ||
					serviceBulletin.isForcedApplied(serviceBulletinAircraft)) {
				out.add(serviceBulletin.getId());
			}
		}

		return out;
	}

	public List getListCurrentEmbodiedSbs(IServiceBulletinAircraft serviceBulletinAircraft) {
		List out = new ArrayList();
		List sbLst = this.getServiceBulletins();

		for (int i = 0; i < sbLst.size(); i++) {
			ServiceBulletinImpl serviceBulletin = (ServiceBulletinImpl) sbLst
					.get(i);

			if (serviceBulletin.isEmbodied(serviceBulletinAircraft)) {
				out.add(serviceBulletin.getId());
			}
		}

		return out;
	}

	public List getListCurrentSbs(IServiceBulletinAircraft serviceBulletinAircraft) {
		List out = new ArrayList();
		List sbLst = this.getServiceBulletins();

		for (int i = 0; i < sbLst.size(); i++) {
			ServiceBulletinImpl serviceBulletin = (ServiceBulletinImpl) sbLst
					.get(i);
			// SB is not current if status is embodied
			if (serviceBulletin.getAircraftStatus().get(serviceBulletinAircraft) != null && 
				!serviceBulletin.isEmbodied(serviceBulletinAircraft)) {
				out.add(serviceBulletin);
			}

		}

		return out;
	}

	public void mergeUpdate(IServiceBulletinManagementList updateManagementLst) {
		// mergerUpdate initiated on report reception
		Date now = Calendar.getInstance().getTime();
		List sbLst = this.getServiceBulletins();
		List sbLstMerged = new ArrayList();

		for (int i = 0; i < sbLst.size(); i++) {
			ServiceBulletinImpl sb = (ServiceBulletinImpl) sbLst.get(i);

			// Bulletins absent from the update list are kept unchanged.
			if (updateManagementLst.contains(sb)) {
				Map statusMap = sb.getAircraftStatus();
				Map newStatusMap = new HashMap();
				// Make a list of aircraft to remove
				List acLst = new ArrayList();
				String status="";
				String msg="";
				for (Iterator itAcMap = statusMap.keySet().iterator(); itAcMap
						.hasNext();) {
					IServiceBulletinAircraft aircraft = (IServiceBulletinAircraft) itAcMap
							.next();
					String oldStatus = (String) statusMap.get(aircraft);
					// The update's status for this aircraft, or an empty string if the update
					// lacks the bulletin or the aircraft; it matters only when the old status is
					// SCHEDULED.
					String newStatus = updateManagementLst.getStatus(aircraft,sb);
					
					
					// Forced-applied statuses carry over whatever the update says. Scheduled
					// advances to applied only when the update reports APPLIED. Any other old
					// status, APPLIED included, gets no entry and drops out of the rebuilt map.
					if (oldStatus.equalsIgnoreCase(IServiceBulletin.FORCED_APPLIED)){						
						newStatusMap.put(aircraft, IServiceBulletin.FORCED_APPLIED);
						sb.getLastStatusUpdate().put(aircraft, now);
					}
							
					
					
					if (oldStatus.equalsIgnoreCase(IServiceBulletin.EMBODIED)) {
						newStatusMap.put(aircraft, IServiceBulletin.EMBODIED);
						sb.getLastStatusUpdate().put(aircraft, now);
						// Embodied aircraft get a timestamp but are listed for removal after the
						// loop, so they leave the status map.
						acLst.add(aircraft);
					}
					
					if (oldStatus.equalsIgnoreCase(IServiceBulletin.SCHEDULED)) {
						if (newStatus.equals(IServiceBulletin.APPLIED)) {
							newStatusMap.put(aircraft, IServiceBulletin.APPLIED);
							sb.getLastStatusUpdate().put(aircraft, now);
						}
						else {
							newStatusMap.put(aircraft, IServiceBulletin.SCHEDULED);
						}
					}				
				}

				// if SB intends to keep aircraft as embodied, ac are not
				// displayed in the SB list out then
				for (int j = 0; j < acLst.size(); j++) {
					newStatusMap.remove((IServiceBulletinAircraft) acLst.get(j));
				}
				sb.setAircraftStatus(newStatusMap);
			
				// A bulletin whose rebuilt map is empty is dropped. Example: aircraft x embodied
				// and y applied give an empty map, so the bulletin goes.
				if(!sb.getAircraftStatus().equals(new HashMap())){
					sbLstMerged.add(sb);
				}
			
				

			} else {
				sbLstMerged.add(sb);
			}
		}

		this.setServiceBulletins(sbLstMerged);
	}

	/**
	 * Ids are in list order, so an index here addresses the same bulletin in getServiceBulletins.
	 */
	private List getSbIdList() {
		List sbLst = this.getServiceBulletins();
		List out = new ArrayList();

		for (int i = 0; i < sbLst.size(); i++) {
			out.add(((IServiceBulletin) sbLst.get(i)).getId());
		}

		return out;
	}

	public void mergeCreate(IServiceBulletin serviceBulletin) {
		// mergeCreate reflects a discrepancy
		// ESB list and curent list are merged in an union.
		// according to the possible cases, aircraft statuses are updated

		int index = this.getSbIdList().indexOf(serviceBulletin.getId());
		// Precondition: a bulletin with this id must already be stored; otherwise indexOf gives -1
		// and get throws. With duplicate ids, the first one is used.
		ServiceBulletinImpl serviceBulletinTmp = (ServiceBulletinImpl) this
				.getServiceBulletins().get(index);
		Map statusMapTmp = serviceBulletin.getAircraftStatus();
		Map statusMap = serviceBulletinTmp.getAircraftStatus();
		Iterator itAcTmpMap = statusMapTmp.keySet().iterator();
		Date now = Calendar.getInstance().getTime();

		while (itAcTmpMap.hasNext()) {
			IServiceBulletinAircraft acImpl = (IServiceBulletinAircraft) itAcTmpMap
					.next();

			String acStatusTmp = (String) statusMapTmp.get(acImpl);

			// Example: stored {x:applied} and incoming {x:scheduled, y:applied} give
			// {x:forced_applied, y:applied}, and only x is timestamped.
			if (!statusMap.containsKey(acImpl)) {
				// aircraft is only in discrepant list
				statusMap.put(acImpl, acStatusTmp);
			} else {
				// aircraft exists in both list
				String acStatus = (String) statusMap.get(acImpl);

				// case status are different between sb list and sb tmp list
				if (!acStatusTmp.equalsIgnoreCase(acStatus)) {
					// if different, selected SB becomes forced applied
					statusMap.put(acImpl, IServiceBulletin.FORCED_APPLIED);
					// Only conflicting aircraft get a new timestamp; aircraft added from the
					// incoming bulletin do not.
					serviceBulletinTmp.getLastStatusUpdate().put(acImpl, now);
				}
			}
		}

		// set merged status map as selected sb status map
		serviceBulletinTmp.setAircraftStatus(statusMap);

		// move the merged sb to the end of the list
		this.getServiceBulletins().remove(index);
		// Removing by index and then appending moves the merged bulletin last, which shifts every
		// later index down by one.
		this.getServiceBulletins().add(serviceBulletinTmp);
	}
	
	public String getStatus(IServiceBulletinAircraft aircraft,IServiceBulletin sb) {
		int index = this.getSbIdList().indexOf(sb.getId());
		String status="";
		
		// Returns the empty string, never null, when either the bulletin id or the aircraft has no
		// entry.
		if(index != -1){
			ServiceBulletinImpl sbImpl = (ServiceBulletinImpl) this.getServiceBulletins().get(index);
			status=sbImpl.getAircraftStatus().get(aircraft);
			if(status!=null){
				return status;
			}
		}
		return "";
	}

}
