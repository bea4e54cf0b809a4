package com.briviza.ops.fosp.shared.domain.manual;

import com.briviza.ops.fosp.shared.domain.manual.extdoc.ExtDoc;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Calculate product diff based on rev marks
 * @see com.briviza.ops.fosp.shared.domain.manual.ProductDiff
 */
public class ProductDiffUtils implements ProductDiff {
    /**
     * Accepts a DU solution as soon as one of its revision marks has type "content-rev"; an empty
     * revision list gives false. The revision list must be non-null.
     */
    private DUSolutionFilter contentRevFilter = new DUSolutionFilter() {
        @Override
        public boolean accept(DUSolution duSol) {
            List<RevMark> duRevMarks = duSol.getRevisions();
            for (RevMark revMark : duRevMarks) {
                if ("content-rev".equals(revMark.getRevType()))
                    return true;
            }
            return false;
        }
    };

    /**
     * Same "content-rev" test as contentRevFilter, but typed on ProductElement so it can be
     * applied to GDU and Invariant elements.
     */
    private ProductElementFilter contentRevGduInvFilter = new ProductElementFilter() {
        @Override
        public boolean accept(ProductElement elem) {
            List<RevMark> duRevMarks = elem.getRevisions();
            for (RevMark revMark : duRevMarks) {
                if ("content-rev".equals(revMark.getRevType()))
                    return true;
            }
            return false;

        }
    };

    /**
     * Accepts "mdata-rev" or "effect-rev" marks only; a solution carrying nothing but
     * "content-rev" is rejected here.
     */
    private DUSolutionFilter mdataFilter = new DUSolutionFilter() {
        @Override
        public boolean accept(DUSolution duSol) {
            List<RevMark> duRevMarks = duSol.getRevisions();
            for (RevMark revMark : duRevMarks) {
                if ("mdata-rev".equals(revMark.getRevType())
                        || "effect-rev".equals(revMark.getRevType()))
                    return true;
            }
            return false;
        }
    };

    /**
     * Checks only the solution's own flag; getMajorEventDUSolutions applies it only when the
     * product itself is a major event.
     */
    private DUSolutionFilter majorEventFilter = new DUSolutionFilter() {
        @Override
        public boolean accept(DUSolution duSol) {
            return duSol.isMajorEvent();
        }
    };

    @Override
    public Set<ExtDoc> getCreatedExtDocs(IProduct product) {
        // Keyed by identifier, so a solution matched by several filters contributes its ext docs
        // once. No post-processing here, so linked DUs and GDU/Invariant elements are not
        // included.
        Map<String, DUSolution> duSols = getContentRevisedDUSolutions(product);
        duSols.putAll(getMdataRevisedDUSolutions(product));
        duSols.putAll(getMajorEventDUSolutions(product));

        Set<ExtDoc> extDocs = new HashSet<ExtDoc>();
        for (DUSolution duSol : duSols.values()) {
            extDocs.addAll(duSol.getExtDocs());
        }
        return extDocs;
    }

    /**
     * get the du sol with content-rev
     */
    private Map<String, DUSolution> getContentRevisedDUSolutions(IProduct product) {
        return getDUSolutions(product, contentRevFilter);
    }

    /**
     * to build product elements + gdu and inv having a rev-mark content-rev
     */
    private Map<String, ProductElement> getContentRevisedGduInv(IProduct product) {
        return getGduInv(product, contentRevGduInvFilter);
    }

    /**
     * get the du sol with mdata-rev/effect-rev
     */
    private Map<String, DUSolution> getMdataRevisedDUSolutions(IProduct product) {
        return getDUSolutions(product, mdataFilter);
    }

    /**
     * get the du sol with majorEvent
     */
    private Map<String, DUSolution> getMajorEventDUSolutions(IProduct product) {
        Map<String, DUSolution> duSols = new HashMap<String, DUSolution>();

        // Solution-level major-event flags are ignored unless the product is flagged; otherwise
        // the empty map is returned.
        if (product.isMajorEvent()) {
            duSols = getDUSolutions(product, majorEventFilter);
        }
        return duSols;
    }

    @Override
    public Map<String, ProductElement> getAllDiffs(IProduct product) {
        // Structural elements go in first and DU solutions are merged last, so a DU solution
        // replaces a GDU/Invariant that has the same identifier.
        Map<String, ProductElement> mapElem = getContentRevisedGduInv(product);
        Map<String, DUSolution> m = getContentRevisedDUSolutions(product);
        m.putAll(getMdataRevisedDUSolutions(product));
        m.putAll(getMajorEventDUSolutions(product));

        // Runs before the merge so only DU solutions are expanded; postProcess reads the product
        // from them.
        postProcess(m);

        mapElem.putAll(m);
        return mapElem;
    }

    /**
     * Post-processing is used to add DUSolutions that are determined by the already existing ones already
     * computed.
     * This includes:
     * temporary DUs (3)
     * DU editmod B or C (2)
     * DU referencing an invariant containing a DUSolution in the pre-modification list (1)
     *  
     * TODO: quickly using recursive calls may be more elegant
     * @param m to be post-processed, extended in place
     */
    private void postProcess(Map<String, DUSolution> m) {
        Collection<DUSolution> duSols = m.values();
        if (duSols.isEmpty()) {
            return;
        }
        // The link table is built from this one product, so all solutions in m are taken to belong
        // to it.
        IProduct product = duSols.iterator().next().getProduct(); // at least one product element exists here

        /* Build table of DU references.
         * Lighter data structures could be used:
         * - a cache in the Invariant class to remember linked Invariants.
         * Table is preferred though, because this may be used by other use cases such as an impact analysis.
         */
        Map<DUSolution, List<Invariant>> duLinkTable = getDuLinkTable(product);

        // (3)
        // Add DUSolutions from the modification list linked to temporary DUs.
        // Implementation: Add DUSolutions of the Invariant the temporary DU is linked to
        Map<String, DUSolution> m1 = new HashMap<String, DUSolution>();   // to prevent concurrent exceptions
        // (2) DU editmod B or C Invariants containing at least 1 DU
        Map<String, DUSolution> m2 = new HashMap<String, DUSolution>();     // to prevent concurrent exceptions
        // (1) Invariants containing at least 1 DUSolution referenced from a DUSolution in the modification list.
        Map<String, DUSolution> m3 = new HashMap<String, DUSolution>();     // to prevent concurrent exceptions
        // Single pass: solutions added through m1, m2 and m3 are not expanded again in turn.
        for (DUSolution duSol : duSols) {
            // (3)
            if (duSol.isTempDu()) {
                // DU linked to an Invariant
                String targetInvId = duSol.getLinkedDuIdent();
                // The linked element is cast to IStructuralElement; an unknown identifier gives
                // null and is skipped. Every child is read as a DUSolution.
                IStructuralElement inv = (IStructuralElement) product.getElement(targetInvId);
                if (inv != null) {
                    List<DUSolution> sols = inv.getChildren();
                    for (DUSolution duSolution : sols) {
                        m1.put(duSolution.getIdentifier(), duSolution);
                    }
                }
            } 
            // (2)(1)
            List<DUSolution> refed = getReferencedDuSols(duSol, duLinkTable);
            // Adds every DU in the invariants this solution links to.
            for (DUSolution duSolution : refed) {
                m2.put(duSolution.getIdentifier(), duSolution);
            }
            // Scans the whole link table for each solution in m.
            List<DUSolution> refing = getReferencingDuSols(duSol, duLinkTable);
            for (DUSolution duSolution : refing) {
                m3.put(duSolution.getIdentifier(), duSolution);
            }
        }
        // Later puts win for the same identifier, and entries already in m are overwritten too.
        m.putAll(m1);
        m.putAll(m2);
        m.putAll(m3);
    }

    /**
     * @param product is not null
     * @return the table containing only necessary data
     */
    private Map<DUSolution, List<Invariant>> getDuLinkTable(IProduct product) {
        // For now, do not manipulate directly product.getElements()
        Map<String, ProductElement> elements = product.getElements();
        Set<Map.Entry<String, ProductElement>> entries = elements.entrySet();
        // Only DU solutions with at least one DuRef get an entry. Keys hash by identifier and
        // product.
        Map<DUSolution, List<Invariant>> linkTable = new HashMap<DUSolution, List<Invariant>>();
        for (Map.Entry<String,ProductElement> entry : entries) {
            ProductElement elt = entry.getValue();
            if (elt instanceof DUSolution) {
                // Not a list: only useful links are stored
                DUSolution duSol = (DUSolution) elt;
                List<Invariant> invs = getDuLinkTable(duSol);
                if (!invs.isEmpty()) {
                    linkTable.put(duSol, invs);
                }
            }
        }
        return linkTable;
    }
    
    /**
     * @param duSol must not be null (otherwise, NPE)
     * @return the invariants containing DUs linked to by the given DU (can be an empty list) 
     */
    private List<Invariant> getDuLinkTable(DUSolution duSol) {
        List<DuRef> duRefs = duSol.getDuRefs();
        List<Invariant> invs = new ArrayList<Invariant>();
        for (DuRef duRef : duRefs) {
            // One entry per DuRef, so two refs to the same invariant give a duplicate.
            invs.add((Invariant) duRef.getTargetInvariant());
        }
        return invs;
    }

    /**
     * @param duSol is not null
     * @param duLinkTable
     * @return the DUs referencing the Invariant containing the given DU
     */
    private List<DUSolution> getReferencingDuSols(DUSolution duSol, Map<DUSolution, List<Invariant>> duLinkTable) {
        Set<Map.Entry<DUSolution, List<Invariant>>> entries = duLinkTable.entrySet();
        // The parent is cast to Invariant; a solution under another StructuralElement subtype
        // throws ClassCastException.
        Invariant inv = (Invariant) duSol.getParent();
        List<DUSolution> referencingDuSols = new ArrayList<DUSolution>();
        for (Map.Entry<DUSolution, List<Invariant>> entry : entries) {
            if (entry.getValue().contains(inv)) {
                referencingDuSols.add(entry.getKey());
            }
        }
        return referencingDuSols;
    }

    /**
     * @param duSol is not null. Otherwise, simply put null 
     * @param duLinkTable
     * @return the list of DUs in Invariants referenced by the given DU
     */
    private List<DUSolution> getReferencedDuSols(DUSolution duSol, Map<DUSolution, List<Invariant>> duLinkTable) {
        List<DUSolution> referencedDuSols = new ArrayList<DUSolution>();
        // Null means the solution has no DuRefs; an empty list is returned then. Duplicates are
        // removed later by the identifier-keyed maps.
        List<Invariant> invs = duLinkTable.get(duSol);
        if (invs != null) {
            for (Invariant inv : invs) {
                List<DUSolution> sols = inv.getChildren();
                for (DUSolution duSolution : sols) {
                    referencedDuSols.add(duSolution);
                }
            }
        }
        return referencedDuSols;
    }

    /**
     * get the du sol accepted by the given filter
     * 
     * @param product
     * @param filter
     */
    private Map<String, DUSolution> getDUSolutions(IProduct product, DUSolutionFilter filter) {
        Map<String, DUSolution> duSols = new HashMap<String, DUSolution>();
        // For now, do not manipulate directly product.getElements()
        Map<String, ProductElement> elements = product.getElements();
        Set<Map.Entry<String, ProductElement>> entries = elements.entrySet();
        for (Map.Entry<String,ProductElement> entry : entries) {
            ProductElement elt = entry.getValue();
            if (elt instanceof DUSolution) {
                DUSolution duSol = (DUSolution) elt;
                if (filter.accept(duSol)) {
                    // Two solutions with the same identifier keep only the last one visited.
                    duSols.put(duSol.getIdentifier(), duSol);
                }
            }
        }
        return duSols;
    }

    /**
     * to build product elements + gdu and inv having a rev-mark that the 
     * filter accept
     */
    private Map<String, ProductElement> getGduInv(IProduct product, ProductElementFilter filter) {
        Map<String, ProductElement> pdtElems = new HashMap<String, ProductElement>();
        Map<String, ProductElement> elements = product.getElements();
        Set<Map.Entry<String, ProductElement>> entries = elements.entrySet();
        for (Map.Entry<String,ProductElement> entry : entries) {
            ProductElement elt = entry.getValue();
            // DU solutions are excluded here; getDUSolutions collects them.
            if (((elt instanceof GDU) || (elt instanceof Invariant))
                    && filter.accept(elt)) {
                pdtElems.put(elt.getIdentifier(), elt);
            }
        }
        return pdtElems;
    }

    @Override
    public boolean isContentRevisedDUSolution(DUSolution duSol) {
        return contentRevFilter.accept(duSol);
    }

    @Override
    public boolean isMdataRevisedDUSolution(DUSolution duSol) {
        return mdataFilter.accept(duSol);
    }

}
