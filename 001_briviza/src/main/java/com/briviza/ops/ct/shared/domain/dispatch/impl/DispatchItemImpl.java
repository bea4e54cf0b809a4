/*
 * Mutable dispatch item holding a solution key, an invariant key and untyped lists of dispatch
 * conditions and assessments. Equality compares both keys with null-safe checks, while the hash
 * code uses only the invariant key, so items equal by both keys always hash alike.
 */
package com.briviza.ops.ct.shared.domain.dispatch.impl;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class DispatchItemImpl implements com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem
{
	private String solutionKey;
	private String invariantKey;
	
	public String getSolutionKey()
	{
		return solutionKey;
	}

	public void setSolutionKey(String solKey)
	{
		this.solutionKey = solKey;
	}

	public String getInvariantKey()
	{
		return invariantKey;
	}

	public void setInvariantKey(String key)
	{
		this.invariantKey = key;
	}
	
	private List dispatchConditions;

	public List getDispatchConditions()
	{
		return dispatchConditions;
	}

	public void setDispatchConditions(List dispatchConditions)
	{
		this.dispatchConditions = dispatchConditions;
	}
	
	/**
	 * Starts as an empty list, so getDispatchAssessments returns null only if a caller sets null;
	 * dispatchConditions has no default and stays null until set.
	 */
	private List dispatchAssessments = new ArrayList();

	public List getDispatchAssessments()
	{
		return dispatchAssessments;
	}

	public void setDispatchAssessments(List dispatchAssessments)
	{
		this.dispatchAssessments = dispatchAssessments;
	}
	
	


	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		if (o == this)
		{
			return true;
		}
		if (!(o instanceof IDispatchItem))
		{
			return false;
		}
		IDispatchItem dispItem = (IDispatchItem) o;
		String thisSolKey, otherSolKey, thisKey, otherKey;
		boolean ret;
		thisSolKey = this.getSolutionKey();
		otherSolKey = dispItem.getSolutionKey();
		thisKey = this.getInvariantKey();
		otherKey = dispItem.getInvariantKey();
		// Two keys match when both are null or both are equal strings; for example null and null
		// match, but null and "A" do not, since the null-check fails.
		ret = 	(	(thisSolKey==otherSolKey) || (thisSolKey!=null && thisSolKey.equals(otherSolKey))
		    	);
		if(ret)	ret = 	(	(thisKey==otherKey) || (thisKey!=null && thisKey.equals(otherKey))
		    				);
		return ret;	
	}
	
	
	/**  
	 * Hash code is based on the invariant key only.
	 */
	public int hashCode()
	{
		// Hashing a subset of the fields that equals compares keeps the equals and hashCode
		// contract.
		return new HashCodeBuilder().append(this.getInvariantKey()).toHashCode();
	}
	

	public String toString() 
	{ 
	    return this.getSolutionKey(); 
	}


}
