package com.briviza.ops.fosp.shared.domain.manual;

import java.util.ArrayList;
import java.util.List;

/**
 * DispatchItem
 */
public class DispatchItem extends DUSolution implements IDispatchItem {

    private static final long serialVersionUID = 8036905155350987692L;

    /**
     * Liste de Dispatch Conditions
     */
    private List<DispatchCondition> dispatchConditions = new ArrayList<DispatchCondition>();

    /**
     * Func code
     */
    private String funcCode;

    /**
     * @return dispatchconditionlist
     */
    public List<DispatchCondition> getDispatchConditions() {
        // If a null list was passed to setDispatchConditions, an empty list replaces it here, so
        // this getter never returns null.
        if (dispatchConditions == null) {
            dispatchConditions = new ArrayList<DispatchCondition>();
        }
        return dispatchConditions;
    }

    /**
     * @param dispatchConditions
     */
    public void setDispatchConditions(List<DispatchCondition> dispatchConditions) {
        // The given list is stored, not copied. Conditions keep the caller's order and may repeat.
        this.dispatchConditions = dispatchConditions;
    }

    /**
     * @return funcCode
     */
    public String getFuncCode() {
        return funcCode;
    }

    /**
     * @param funcCode
     */
    public void setFuncCode(String funcCode) {
        this.funcCode = funcCode;
    }

    /**
     * Permet l'execution du code suivant : DispatchItem s1; DispatchItem s2;
     * .....if (s1.equals(s2)) { .....
     * }
     * 
     * @param other Sert a vérifier si cet objet rentrer fait parti ou non
     *            dispatchtItem
     */
    @Override
    public boolean equals(Object other) {
        // Objects that are not DispatchItem are rejected before DUSolution compares the rest.
        if (!(other instanceof DispatchItem))
            return false;
        return super.equals(other);
    }
}
