package com.briviza.ops.fosp.shared.domain.manual;

import java.util.HashSet;
import java.util.Set;

/**
 * DispatchAssessment
 */
public class DispatchAssessment extends DUSolution implements IDispatchAssessment {

    private static final long serialVersionUID = -4548607095490296314L;

    /**
     * Fault code
     */
    private String faultCode;

    /**
     * Dispatch items are held as identifier strings in a HashSet, so duplicates collapse and
     * insertion order is not kept.
     */
    private Set<String> dispatchItems = new HashSet<String>();

    /**
     * @return faultCode
     */
    public String getFaultCode() {
        return faultCode;
    }

    /**
     * @param faultCode
     */
    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    /**
     * @return dispatchItems
     */
    @Override
    public Set<String> getDispatchItems() {
        // If a null set was passed to setDispatchItems, a fresh empty set replaces it here, so
        // this getter never returns null.
        if (dispatchItems == null) {
            dispatchItems = new HashSet<String>();
        }
        return dispatchItems;
    }

    /**
     * @param dispatchITems
     */
    public void setDispatchItems(Set<String> dispatchITems) {
        // The given set is stored, not copied, so later changes through either reference are
        // shared.
        this.dispatchItems = dispatchITems;
    }

    /**
     * Permet l'execution du code suivant : DispatchAssessment s1;
     * DispatchAssessment s2; if (s1.equals(s2)) {
     * .....}
     * 
     * @param other Element qui va etre testé avec l'obj du Meme type
     */
    @Override
    public boolean equals(Object other) {
        // Objects that are not DispatchAssessment are rejected before the rest of the comparison
        // is handed to DUSolution.
        if (!(other instanceof DispatchAssessment))
            return false;
        return super.equals(other);
    }
}
