/*
 * Holds a dispatch item identified by a solution key and an invariant key, together with its
 * dispatch conditions and dispatch assessments. Equality needs both keys to match, with null
 * matching null, while the hash code uses only the invariant key, so items that are equal always
 * share a hash. The condition list stays null until setDispatchConditions is called, whereas the
 * assessment list starts empty, so assessments can be added to a fresh item straight away.
 */
package com.briviza.ops.ct.shared.domain.dispatch.impl;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * 
 * Implementation class of a {@link IDispatchItem}
 *
 */
public class DispatchItemImpl implements IDispatchItem {

	private String solutionKey;
	private String invariantKey;
	
	/**
	 * Null until set, so getDispatchConditions returns null for a fresh item.
	 */
	private List<DispatchConditionImpl> dispatchConditions ;
	
	private List<IDispatchAssessment> dispatchAssessments = new ArrayList<IDispatchAssessment>(); 
	
	/** {@inheritDoc} */
	@Override
	public String getSolutionKey() {
		return this.solutionKey;
	}
	
	/** {@inheritDoc} */
	@Override
	public void setSolutionKey(String newSolID) {
		this.solutionKey = newSolID;
		
	}
	
	/** {@inheritDoc} */
	@Override
	public String getInvariantKey() {
		return this.invariantKey;
	}
	
	/** {@inheritDoc} */
	@Override
	public void setInvariantKey(String newInvID) {
		this.invariantKey = newInvID;
	}
	
	
	/** {@inheritDoc} */
	@Override
	public List<DispatchConditionImpl> getDispatchConditions() {
		return this.dispatchConditions ;
	}
	
	/**
	 * @param newDispatchConditions the dispatch conditions to set (DispatchConditionImpl elements;
	 *            raw, as the viewer's readers build them as IDispatchCondition lists)
	 */
	public void setDispatchConditions(List newDispatchConditions) {
		// The raw list is stored as given without checking its elements, so callers must pass only
		// DispatchConditionImpl elements.
		this.dispatchConditions = newDispatchConditions;
	}
	
		/** {@inheritDoc} */
	@Override
	public List<IDispatchAssessment> getDispatchAssessments() {
		// Returns the stored list itself, so changes the caller makes to it change this item.
		return this.dispatchAssessments;
	}
	
	/**
	 * @param newDispatchAssessments the dispatch assessments to set
	 */
	public void setDispatchAssessments(List<IDispatchAssessment> newDispatchAssessments) {
		this.dispatchAssessments = newDispatchAssessments;
		
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean equals(Object o) {

		boolean equals = false;

		if (o == null) {

			return equals;

		} else if (o == this) {
			equals = true;
		} else if (o instanceof IDispatchItem) {
			IDispatchItem dI = (IDispatchItem) o;

			String solKey = this.getSolutionKey();
			String oSolKey = dI.getSolutionKey();
			String invKey = this.getInvariantKey();
			String oInvKey = dI.getInvariantKey();

			// Example: keys S1/I1 against S1/I2 are not equal, while two items with both keys null
			// are equal.
			equals = ((solKey == oSolKey || (solKey != null && solKey.equals(oSolKey))) && (invKey == oInvKey || (invKey != null && invKey.equals(oInvKey))));

		}

		return equals;

	}
	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.getInvariantKey()).toHashCode();
	}
	/** {@inheritDoc} */
	@Override
	public String toString() {
		return this.getSolutionKey();
	}
}
