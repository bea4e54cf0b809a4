/*
 * Resolves the effectivity group of a manual solution, first from service bulletin data and
 * otherwise from the solution's own aircraft. The service bulletin data is the inventory list
 * given to setSbInvEffectivityList. An entry matches when its inventory code equals prefixCode
 * plus the parent's identifier and its solution code equals prefixCode plus the solution's
 * identifier. Only applicabilities whose formula has an empty aircraft map contribute, and their
 * aircraft are merged into one group. Both setters should run before getEffectivityGroup, since
 * the matching reads both fields.
 */
package com.briviza.ops.qp.service.publisher.service.impl;

import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinApplicability;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinFormula;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinInvEffectivity;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinSolEffectivity;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinApplicabilityImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinInvEffectivityImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinSolEffectivityImpl;
import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroupSet;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.StructuralElement;
import com.briviza.ops.qp.io.context.PublishContext;
import com.briviza.ops.qp.service.publisher.PublisherException;
import com.briviza.ops.qp.service.publisher.service.IConverterService;
import com.briviza.ops.qp.service.publisher.service.IEffectivityService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class EffectivityServiceWithSBTreatment extends AbstractEffectivityService implements IEffectivityService {

    /**
     * Prepended to parent and solution identifiers before comparing them with inventory and
     * solution codes; for example, prefix "P" and identifier "123" are compared as "P123".
     */
    private String prefixCode;
    /**
     * Starts empty, so until the setter runs every lookup goes straight to the solution's own
     * effectivity.
     */
    private List<ServiceBulletinInvEffectivityImpl> sbInvEffectivityList = new ArrayList<ServiceBulletinInvEffectivityImpl>();

    public EffectivityServiceWithSBTreatment(EffectivityGroupSet effectivityGroupSet,
            IConverterService converterService, boolean isWOEffectivity, PublishContext context) throws PublisherException {
        super(effectivityGroupSet, converterService, isWOEffectivity);
        setContext(context);
    }

    /**
     * Always returns null; no group is resolved in this mode.
     */
    public IEffectivityGroup getEffectivityGroupNoFilteringMode(ISolution solution) {
        return null;
    }

    public IEffectivityGroup getEffectivityGroup(ISolution solution) {
        StructuralElement parent = solution.getParent();

        IEffectivityGroup effectivityGroup = null;

        // use the service bulletin applicabilities without aircraft formula of the matching solution,
        // otherwise fall back to the solution's own effectivity
        for (int i = 0; i < sbInvEffectivityList.size(); i++) {
            IServiceBulletinInvEffectivity sbInvEffectivity = sbInvEffectivityList.get(i);

            // Only the first inventory entry whose code matches is examined, because the break
            // below ends the scan after it.
            if (sbInvEffectivity.getDUInvCode().equals(prefixCode + parent.getIdentifier())) {
                List<ServiceBulletinSolEffectivityImpl> sbSolEffectivityList = sbInvEffectivity.getListSbSolEffectivity();
                for (int j = 0; j < sbSolEffectivityList.size(); j++) {
                    IServiceBulletinSolEffectivity sbSolEffectivity = sbSolEffectivityList.get(j);
                    if (sbSolEffectivity.getDUSolCode().equals(prefixCode + solution.getIdentifier())) {
                        List<ServiceBulletinApplicabilityImpl> sbSolApplicabilityList = sbSolEffectivity.getSbApplicabilityList();
                        for (int k = 0; k < sbSolApplicabilityList.size(); k++) {
                            IServiceBulletinApplicability sbApplicability = sbSolApplicabilityList.get(k);
                            IServiceBulletinFormula sbFormula = sbApplicability.getIServiceBulletinFormula();
                            // The formula counts only when its aircraft map equals an empty map,
                            // meaning the applicability is not restricted to listed aircraft.
                            if (sbFormula.getMapSbAircraft().equals(new HashMap<String, Integer>())) {
                                if (effectivityGroup == null) {
                                    effectivityGroup = sbApplicability.getIEffectivityGroup();
                                } else {
                                    // Later groups are merged into the first group's own aircraft
                                    // collection, so that group object is changed in place; for
                                    // example, {A1} followed by {A2} leaves the first group
                                    // holding {A1, A2}.
                                    effectivityGroup.getAircrafts().addAll(sbApplicability.getIEffectivityGroup().getAircrafts());
                                }
                            }
                        }
                        // When no applicability of this solution entry qualified, the remaining
                        // solution entries of the same inventory are still checked.
                        if (effectivityGroup == null) {
                            continue;
                        } else {
                            return effectivityGroup;
                        }
                    }
                }
                // Reached when the inventory matched but gave no group; other inventory entries
                // are not tried and the fallback below is used.
                break;
            }
        }

        // Fallback: the solution's aircraft are converted and resolved against the inherited
        // effectivityGroups.
        if (solution.getEffectivityGroup() != null) {
            return getEffectivityGroup(converter.convertAircrafts((solution.getEffectivityGroup().getAircrafts())),
                    effectivityGroups);
        } else {
            // With no effectivity on the solution, an empty aircraft set is converted and resolved
            // instead.
            return getEffectivityGroup(converter.convertAircrafts(new HashSet<>()), effectivityGroups);
        }
    }

    /**
     * @param prefixCode
     *            The prefixCode to set.
     */
    public void setPrefixCode(String prefixCode) {
        this.prefixCode = prefixCode;
    }

    /**
     * @param sbInvEffectivityList
     *            The sbInvEffectivityList to set.
     */
    public void setSbInvEffectivityList(List<ServiceBulletinInvEffectivityImpl> sbInvEffectivityList) {
        this.sbInvEffectivityList = sbInvEffectivityList;
    }
}
