package com.briviza.ops.fosp.shared.domain.manual;

import java.util.ArrayList;
import java.util.List;

/**
 * GDUSolution
 */
public class GDUSolution extends ProductElement {

    private static final long serialVersionUID = -3776325180983071411L;

    /**
     * Liste de DU associees a chaque GDU
     */
    private List solList = null;

    /**
     * @return la liste des DUSolution
     */
    public List getSolList() {
        // This returns null until addSolution or setSolList has been called.
        return solList;
    }

    public void setSolList(List solList) {
        this.solList = solList;
    }

    /**
     * @param sol : la DU a ajouter
     * 
     */
    public void addSolution(DUSolution sol) {
        // The list is created on the first add, so a solution with nothing added keeps a null
        // list.
        if (solList == null) {
            solList = new ArrayList();
        }
        solList.add(sol);
    }

    public boolean equals(Object other) {
        if (!(other instanceof GDUSolution)) {
            return false;
        }
        return super.equals(other);
    }

    /**
     * renvoie toujours null
     */
    public String getDefaultRevMarkXPath() {
        // A solution group has no default XPath. Callers must handle null.
        return null;
    }

}
