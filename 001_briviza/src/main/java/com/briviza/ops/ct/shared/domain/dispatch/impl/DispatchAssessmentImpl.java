package com.briviza.ops.ct.shared.domain.dispatch.impl;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class DispatchAssessmentImpl implements IDispatchAssessment
{
	private String effectivityGroup;
	private String faultCode;
	private String key;
	private String solKey;
	private String title;
	
	/**
	 * Accepts any IDispatchAssessment, not only this class. Two assessments without fault codes
	 * are equal only when they are the same object.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof IDispatchAssessment))
		{
			return false;
		}
		// Equality rests on the fault code alone; key, title, solKey and effectivity group are
		// ignored.
		IDispatchAssessment dispatchCond = (IDispatchAssessment) o;
		String thisFaultCode = this.getFaultCode();
		String otherFaultCode = dispatchCond.getFaultCode();
		// normal case
		if (thisFaultCode != null || otherFaultCode != null)
		{
			// A null fault code against a non-null one is unequal, whichever side holds the null.
			return (thisFaultCode != null && thisFaultCode.equals(otherFaultCode));
		}
		// both FaultCodes are null, test here other values
		return this == o; // At this point, we test if we are referencing the
							// same Object
	}

	/**
	 * @return The effectivityGroup
	 */
	public String getEffectivityGroup()
	{
		return effectivityGroup;
	}

	/**
	 * @return Returns the faultCode.
	 */
	public String getFaultCode()
	{
		return faultCode;
	}

	/**
	 * 
	 * @return Returns the key
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * @return Returns the solKey.
	 */
	public String getSolKey()
	{
		return solKey;
	}

	/**
	 * @return Returns the title.
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * Hash code is based on the fault code only, matching equals.
	 */
	public int hashCode()
	{
		return new HashCodeBuilder().append(this.getFaultCode()).toHashCode();
	}
	
	/**
 	 * @param string eff group
	 */
	public void setEffectivityGroup(String string)
	{
		effectivityGroup = string;
	}

	/**
	 * @param string
	 */
	public void setFaultCode(String string)
	{
		faultCode = string;
	}

	/**
	 * @param key
	 */
	public void setKey(String key)
	{
		this.key = key;
	}

	/**
	 * @param solKey
	 *            The solKey to set.
	 */
	public void setSolKey(String solKey)
	{
		this.solKey = solKey;
	}

	/**
	 * @param title
	 *            The title to set.
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	public String toString()
	{
		// Returns null when no title has been set.
		return this.getTitle();
	}
}
