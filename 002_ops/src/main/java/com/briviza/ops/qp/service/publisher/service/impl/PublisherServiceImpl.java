/*
 * Runs the per-product publication steps over the GDUs and TDUs held by productHelper and
 * delegates each to the inherited computations. Whenever effectivityService reports a manual
 * without effectivity, it uses the variants that take no effectivity. initDUTreatement pairs each
 * TDU with the invariant named by its first solution's linked DU ident. It stores a TDU link on
 * each linked solution of the TDU and flags the invariant's extension as referenced by that TDU.
 * It then gives every solution of the invariant its own copy of the TDU link. The service bulletin
 * accessors return new empty collections, and publishTDUTreatment has an empty body.
 */
package com.briviza.ops.qp.service.publisher.service.impl;

import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinFormulaImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinInvEffectivityImpl;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.qp.domain.ILink;
import com.briviza.ops.qp.domain.LinkImpl;
import com.briviza.ops.qp.domain.extension.ExtensionLoader;
import com.briviza.ops.qp.domain.extension.bmr.InvariantExtension;
import com.briviza.ops.qp.domain.extension.bmr.SolutionExtension;
import com.briviza.ops.qp.service.publisher.service.IConverterService;
import com.briviza.ops.qp.service.publisher.service.IEffectivityService;
import com.briviza.ops.qp.service.publisher.service.IProductHelper;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import com.briviza.ops.shared.reporting.AbstractLogger;

public class PublisherServiceImpl extends AbstractPublisherService {

    public PublisherServiceImpl(IProductHelper productHelperParam, IEffectivityService effectivityServiceParam,
            IConverterService converterService) {
        super(productHelperParam, effectivityServiceParam, converterService);
    }

    @SuppressWarnings("unchecked")
    public void computeGdu() {

        // effectivity groups used to compute each GDU

        Set<IEffectivityGroup> newEffectivityGroups = effectivityService.getEffectivityGroups();

        Iterator i = productHelper.getProductGdu().iterator();
        while (i.hasNext()) {
            GDU gdu = (GDU) i.next();

            // The manual mode is checked for each GDU, but it decides the same branch for all of
            // them.
            if (effectivityService.isWOEffectivityManual()) {
                super.computeGduWOEffectivity(gdu);
            } else {
                super.computeGdu(gdu, newEffectivityGroups);
            }
        }
    }

    /**
     * A new empty set on every call, so anything a caller adds is not seen by later calls.
     */
    public Set<com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinFormulaImpl> getSbFormulas() {
        return new HashSet<ServiceBulletinFormulaImpl>();
    }

    /**
     * Likewise a new empty list on every call.
     */
    public List<com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinInvEffectivityImpl> getSbInvEffectivityList() {
        return new ArrayList<ServiceBulletinInvEffectivityImpl>();
    }

    @SuppressWarnings("unchecked")
    public void initDUTreatement() {
        // init all links to/from TDU

        ExtensionLoader loader = ExtensionLoader.getInstance();

        Iterator iter = productHelper.getProductTdu().iterator();
        while (iter.hasNext()) {

            Invariant tdu = (Invariant) iter.next();

            // The referenced invariant id comes from the first child only, which requires each TDU
            // to have at least one child solution.
            String referencedInvId = ((ISolution) tdu.getChildren().get(0)).getLinkedDuIdent();
            // Null when the id is null or not a key of the invariants map, which leads to the
            // warning branch.
            Invariant referencedInv = (Invariant) productHelper.getInvariants().get(referencedInvId);
            if (referencedInv != null) {

                // split TDU with different effectivity from the referenced DU

                if (!productHelper.getEffectivities().isEmpty()) {
                    super.splitTdu(tdu, referencedInv);
                }

                // add basic link to DU in each solution

                Iterator iter2 = tdu.getChildren().iterator();
                while (iter2.hasNext()) {
                    ISolution tduSol = (ISolution) iter2.next();
                    // Only solutions that carry a linked DU ident receive a link.
                    if (tduSol.getLinkedDuIdent() != null) {

                        // without effectivity, the link is computed from the referenced invariant

                        LinkImpl tduLink;

                        if (effectivityService.isWOEffectivityManual()) {
                            tduLink = (LinkImpl) super.computeTduLinkWOEffectivity(referencedInv);
                        } else {
                            // With effectivity, the link targets the referenced invariant id with
                            // no anchor.
                            tduLink = new LinkImpl(referencedInvId, null);
                        }
                        loader.getSolutionExtension(tduSol).setTduLink(tduLink);

                    }
                }
                // Marks the referenced invariant so later steps can find the TDU that points at
                // it.
                InvariantExtension referencedExt = loader.getInvariantExtension(referencedInv);

                referencedExt.setReferencedbyTDU(true);
                referencedExt.setTduReferencingId(tdu.getIdentifier());

                ILink link;

                if (effectivityService.isWOEffectivityManual()) {
                    link = super.computeTduLinkWOEffectivity(tdu);
                } else {
                    // Computed once per TDU and reused for every solution of the referenced
                    // invariant.
                    link = super.computeTduLink(tdu, referencedInv);
                }

                // add TDU links to referenced DU in each solution
                Iterator solutions = referencedInv.getChildren().iterator();
                while (solutions.hasNext()) {
                    ISolution solution = (ISolution) solutions.next();

                    // A new LinkImpl per solution, so each solution extension holds its own link
                    // object rather than a shared one.
                    LinkImpl finalLink = new LinkImpl(link.getTarget(), link.getAnchor());

                    SolutionExtension extensionSol = loader.getSolutionExtension(solution);

                    extensionSol.setTduLink(finalLink);
                }
            } else {
                // The warning is logged only when an id was given but did not resolve; a null or
                // empty id is skipped silently.
                if ((referencedInvId != null) && (!referencedInvId.isEmpty())) {
                    Object[] arguments = { tdu.getIdentifier() };
                    String pattern = "##   TDU without valid linked-du-ident = {0}";
                    PublisherLogger.log(MessageFormat.format(pattern, arguments), AbstractLogger.WARNING_LEVEL);
                }
            }

        }
    }

    public void publishTDUTreatment(String invariantId, String topicKey, String itemKey, String solutionId) {

    }
}
