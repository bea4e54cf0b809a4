/*
 * Builds a single service bulletin list from post and pre service bulletin links. Each
 * serviceBulletinTreatment call appends one bulletin per post link, holding its embodied and
 * scheduled aircraft. It also appends one bulletin per pre link, holding its aircraft as
 * scheduled. Every aircraft entry is tagged with acProgram and the aircraft's MSN.
 * getServiceBulletinList merges bulletins that share an id before returning the same list object.
 * Any exception from setting an aircraft status is printed and that aircraft is skipped, while
 * processing continues.
 */
package com.briviza.ops.qp.service.publisher.service.impl;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletin;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinList;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinAircraftImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinListImpl;
import com.briviza.ops.fosp.shared.domain.fleet.FospAircraft;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.IServiceBulletinLink;
import com.briviza.ops.qp.service.publisher.service.IServiceBulletinService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServiceBulletinServiceImpl implements IServiceBulletinService {
    /**
     * The one list this service owns; every treatment call appends to it.
     */
    private final ServiceBulletinListImpl sbl = new ServiceBulletinListImpl();

    public ServiceBulletinServiceImpl() {
        // generate a time based id for the service bulletin list
        Long id = new Long(System.currentTimeMillis());
        sbl.setId(id.toString());
        sbl.setVersion("1.0");
        sbl.setServiceBulletins(new ArrayList<IServiceBulletin>());
    }

    public IServiceBulletinList getServiceBulletinList() {
        // reduce replaces the list's bulletins in place; once ids are unique a second call finds
        // no duplicates and leaves the list unchanged.
        reduce(sbl);
        return sbl;
    }

    @Override
    public void serviceBulletinTreatment(Set<IServiceBulletinLink> postSbLinks, Set<IServiceBulletinLink> preSbLinks,
            String acProgram) {
        Iterator<IServiceBulletinLink> postIt = postSbLinks.iterator();
        Iterator<IServiceBulletinLink> preIt = preSbLinks.iterator();

        // create post embodied and scheduled service bulletins
        while (postIt.hasNext()) {
            IServiceBulletinLink postLink = postIt.next();
            ServiceBulletinImpl sb = new ServiceBulletinImpl();
            // Bulletins with the same crit id stay separate entries here and are merged only by
            // reduce.
            sb.setId(postLink.getServiceBulletin().getCritId());
            Set effectivityEmbodied = postLink.getPostEmbodiedEffectivityGroup();

            if (effectivityEmbodied.size() != 0) {
                // create embodied fosp aircraft
                Iterator it = effectivityEmbodied.iterator();

                while (it.hasNext()) {
                    ServiceBulletinAircraftImpl sbAircraft = new ServiceBulletinAircraftImpl();
                    sbAircraft.setAircraftType(acProgram);
                    FospAircraft aircraft = (FospAircraft) it.next();
                    sbAircraft.setMsn(aircraft.getMsn());
                    try {
                        // Each MSN of the embodied set is recorded with status "embodied".
                        sb.setAircraftStatus(sbAircraft, "embodied");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Scheduled aircraft are added to the same bulletin after the embodied ones.
            Set effectivityScheduled = postLink.getPostScheduledEffectivityGroup();
            if (effectivityScheduled.size() != 0) {
                Iterator it = effectivityScheduled.iterator();

                while (it.hasNext()) {
                    ServiceBulletinAircraftImpl sbAircraft = new ServiceBulletinAircraftImpl();
                    sbAircraft.setAircraftType(acProgram);
                    FospAircraft aircraft = (FospAircraft) it.next();
                    sbAircraft.setMsn(aircraft.getMsn());
                    try {
                        sb.setAircraftStatus(sbAircraft, "scheduled");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            sbl.getServiceBulletins().add(sb);
        }

        // create pre embodied service bulletins
        for (int i = 0; i < preSbLinks.size(); i++) {
            IServiceBulletinLink preLink = preIt.next();

            ServiceBulletinImpl sb = new ServiceBulletinImpl();
            sb.setId(preLink.getServiceBulletin().getCritId());
            Set effectivityPre = preLink.getPreEffectivityGroup();
            Iterator it = effectivityPre.iterator();

            while (it.hasNext()) {
                ServiceBulletinAircraftImpl sbAircraft = new ServiceBulletinAircraftImpl();
                sbAircraft.setAircraftType(acProgram);
                FospAircraft aircraft = (FospAircraft) it.next();
                sbAircraft.setMsn(aircraft.getMsn());
                try {
                    // Pre links record all their aircraft as "scheduled".
                    sb.setAircraftStatus(sbAircraft, "scheduled");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            sbl.getServiceBulletins().add(sb);
        }
    }

    /**
     * reduces a sb list by "merging" multiple sb with the same id into one sb that contains all aircrafts for the one
     * sb
     * example: there is a sb with id 23456 and with msn 100 status embodied. there is also a sb with id 23456 and with
     * msn 200 status scheduled.
     * reduce builds a sb with only one id and with both msns and their "lowest" status
     * 
     * @param sbl
     */

    private void reduce(ServiceBulletinListImpl sbl) {
        List<IServiceBulletin> serviceBulletins = sbl.getServiceBulletins();
        List<IServiceBulletin> newServiceBulletins = new ArrayList<IServiceBulletin>();
        // Single pass: each bulletin is compared with those already collected, and an earlier one
        // with the same id absorbs it.
        for (int i = 0; i < serviceBulletins.size(); i++) {
            ServiceBulletinImpl sb = (ServiceBulletinImpl) serviceBulletins.get(i);
            // check if there is already a sb in the new sb list with the current sb id
            for (int j = 0; j < newServiceBulletins.size(); j++) {
                ServiceBulletinImpl newSb = (ServiceBulletinImpl) newServiceBulletins.get(j);
                if (sb.getId().equals(newSb.getId())) {
                    // The merged bulletin is removed and re-added at the end, so order changes;
                    // for example, [A, B, A'] with A and A' sharing an id becomes [B, A], where A
                    // holds A''s aircraft too.
                    newServiceBulletins.remove(newSb);

                    // add current sb's aircrafts
                    Map<IServiceBulletinAircraft, String> aircraftStatus = sb.getAircraftStatus();
                    Map<IServiceBulletinAircraft, String> newAircraftStatus = newSb.getAircraftStatus();
                    Set<IServiceBulletinAircraft> aircraftSet = aircraftStatus.keySet();
                    Iterator<IServiceBulletinAircraft> it = aircraftSet.iterator();
                    while (it.hasNext()) {
                        ServiceBulletinAircraftImpl aircraft = (ServiceBulletinAircraftImpl) it.next();
                        // The lookup relies on the aircraft class's equals and hashCode; an
                        // aircraft missing from the kept bulletin is copied with its status.
                        if (newAircraftStatus.get(aircraft) == null) {
                            try {
                                newSb.setAircraftStatus(aircraft, aircraftStatus.get(aircraft));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An aircraft already present takes the incoming status only when the
                            // kept bulletin reports it neither applied nor embodied, so an
                            // embodied entry is never overwritten by a later one.
                            if (!newSb.isApplied(aircraft) && !newSb.isEmbodied(aircraft)) {
                                try {
                                    newSb.setAircraftStatus(aircraft, aircraftStatus.get(aircraft));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The kept bulletin is the one added below, in place of the duplicate.
                    sb = newSb;
                }
            }
            newServiceBulletins.add(sb);
        }
        // Replaces the list object held by sbl with the merged list.
        sbl.setServiceBulletins(newServiceBulletins);
    }
}
