/*
 * Adds a function code, a fault code and a list of dispatch conditions to a DUSolution. The list
 * getter never returns null, and equality first requires the other object to be a CdlItem before
 * deferring to the inherited comparison.
 */
package com.briviza.ops.fosp.shared.domain.manual;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Data Unit describing a CDL item, with its function code,
 * fault code and dispatch conditions.
 *
 */
public class CdlItem extends DUSolution implements ICdlItem {

    private static final long serialVersionUID = 8036905155350987692L;
    
    private List<DispatchCondition> dispatchConditions = new ArrayList<DispatchCondition>();
    
    private String funcCode;
    private String faultCode;
    

    @Override
    public List<DispatchCondition> getDispatchConditions()
    {
        // A null list, for example after setDispatchConditions(null), is replaced with an empty
        // one, so callers can always add conditions to the list returned. That list is the item's
        // own, so additions change the item.
        if (dispatchConditions == null) {
            dispatchConditions = new ArrayList<DispatchCondition>();
        }
        return dispatchConditions;
    }

    /**
     * Sets dispatch conditions
     * @param dispatchConditions to set
     */
    public void setDispatchConditions(List<DispatchCondition> dispatchConditions)
    {
        // Null is accepted here; the getter later turns it into an empty list.
        this.dispatchConditions = dispatchConditions;
    }

    @Override
    public String getFuncCode() {
        return funcCode;
    }

    public void setFuncCode(String funcCode) {
        this.funcCode = funcCode;
    }

    @Override
    public String getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    
	@Override
	public boolean equals(Object other)
	{
		// Objects that are not CdlItems, including null, are rejected before DUSolution.equals is
		// consulted.
		if (!(other instanceof CdlItem))
			return false;
		return super.equals(other);
	}

}
