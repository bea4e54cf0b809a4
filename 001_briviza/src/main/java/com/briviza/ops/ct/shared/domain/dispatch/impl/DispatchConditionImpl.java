package com.briviza.ops.ct.shared.domain.dispatch.impl;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;

import java.util.SortedSet;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Mutable bean. Equality uses key, effectivity group and item key, while the hash uses the key
 * only, so equal conditions always share a hash.
 */
public class DispatchConditionImpl implements IDispatchCondition
{
	private String	effectivityGroupID;
	private String	exceptionID;
	private String	faultCode			= null;
	private String	funcCode;
	private String	itemKey				= null;
	private int itemType;
	private String	key;
	private String	maintenanceProcedure;
	private boolean	maintenanceProcedureAvailable;
	private String	melTitle;
	/**
	 * Stays -1 with the no-arg constructor; the full constructor always overwrites it.
	 */
	private int missingNumber = -1;
	private boolean	operationalProcedureAvailable;
	/**
	 * Defaults to true with the no-arg constructor only.
	 */
	private boolean	pilotItem			= true;
	private String	repairInterval;
	private SortedSet	  taskrefs;

	public DispatchConditionImpl()
	{	
	}
	
	/**
	 * @param effectivityGroupID
	 * @param exceptionID
	 * @param faultCode
	 * @param functCode
	 * @param itemKey
	 * @param itemType
	 * @param key
	 * @param maintenanceProcedure
	 * @param maintenanceProcedureAvail
	 * @param melTitle
	 * @param missingNumber
	 * @param operationalProcedureAvail
	 * @param pilotItem
	 * @param repairInterval
	 * @param schedTaskrefs
	 */
	public DispatchConditionImpl(	String effectivityGroupID,
									String exceptionID, 
									String faultCode, 
									String functCode, 
									String itemKey,
									int itemType,
									String key, 
									String maintenanceProcedure,
									boolean maintenanceProcedureAvail, 
									String melTitle,
									int missingNumber, 
									boolean operationalProcedureAvail, 
									boolean pilotItem,
									String repairInterval, 
									SortedSet schedTaskrefs)
	{
		// Fields are set through the public setters, so a subclass overriding a setter sees these
		// calls. functCode ends up in the funcCode field. The sorted set is stored as given, not
		// copied.
		super();
		this.setEffectivityGroupID(effectivityGroupID);
		this.setExceptionID(exceptionID);
		this.setFaultCode(faultCode);
		this.setFunctCode(functCode);
		this.setItemKey(itemKey);
		this.setItemType(itemType);
		this.setKey(key);
		this.setMaintenanceProcedure(maintenanceProcedure);
		this.setMaintenanceProcedureAvailable(maintenanceProcedureAvail);
		this.setMelTitle(melTitle);
		this.setMissingNumber(missingNumber);
		this.setOperationalProcedureAvailable(operationalProcedureAvail);
		this.setPilotItem(pilotItem);
		this.setRepairInterval(repairInterval);
		this.setTaskrefs(schedTaskrefs);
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
		// Any IDispatchCondition can be equal, so the other object's getters supply its values.
		if (!(o instanceof IDispatchCondition))
		{
			return false;
		}
		IDispatchCondition dispatchCond = (IDispatchCondition) o;
		String thisEffGr, otherEffGr, thisKey, otherKey, thisItemKey, otherItemKey;
		boolean ret;
		thisEffGr = this.getEffectivityGroupID();
		otherEffGr = dispatchCond.getEffectivityGroupID();
		thisKey = this.getKey();
		otherKey = dispatchCond.getKey();
		thisItemKey = this.getItemKey();
		otherItemKey = dispatchCond.getItemKey();
		// Null-safe comparison: two null keys count as equal. Each later check runs only while the
		// earlier ones matched.
		ret = 	(	(thisKey==otherKey) || 
					(thisKey!=null && thisKey.equals(otherKey))
		    	);
		if(ret) ret = 	(	(thisEffGr==otherEffGr) || 
						(thisEffGr!=null && thisEffGr.equals(otherEffGr))
						);
		// Fault code, item type, titles and the other fields play no part in equality.
		if(ret)	ret = 	(	(thisItemKey==otherItemKey) || 
		    				(thisItemKey!=null && thisItemKey.equals(otherItemKey))
		    			);
		return ret;	
	}
	
	/**
	 * @return Returns the effectivityGroupID.
	 */
	public String getEffectivityGroupID()
	{
		return effectivityGroupID;
	}

	/**
	 * @return Returns the exceptionID.
	 */
	public String getExceptionID()
	{
		return exceptionID;
	}

	/**
	 * @return Returns the faultCode.
	 */
	public String getFaultCode()
	{
		return faultCode;
	}

	/**
	 * @return Returns the functCode.
	 */
	public String getFunctCode()
	{
		// The field is named funcCode while the accessors use functCode.
		return this.funcCode;
	}

	/**
	 * @return Returns the itemKey.
	 */
	public String getItemKey()
	{
		return itemKey;
	}
	
	/**
	 * @return Returns the itemType.
	 */
	public int getItemType()
	{
		return itemType;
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
	 * @return Returns the maintenanceProcedure.
	 */
public String getMaintenanceProcedure()
	{
		return maintenanceProcedure;
	}

	/**
	 * @return Returns the melTitle.
	 */
	public String getMelTitle()
	{
		return melTitle;
	}

	/**
	 * @return Returns the missingNumber.
	 */
	public int getMissingNumber()
	{
		return missingNumber;
	}

	/**
	 * @return Returns the repairInterval.
	 */
	public String getRepairInterval()
	{
		return repairInterval;
	}

	/**
	 * @return Returns the taskrefs.
	 */
	public SortedSet getTaskrefs()
	{
		// Returns the set itself, so changes made by callers show in this object.
		return taskrefs;
	}

	/**
	 * Hash code is based on the key only.
	 */
	public int hashCode()
	{
		// Key only, which stays consistent with equals because equal conditions have equal keys; a
		// null key still hashes without error.
		return new HashCodeBuilder().append(this.getKey()).toHashCode();
	}

	/**
	 * @return Returns the maintenanceProcedureAvailable.
	 */
	public boolean isMaintenanceProcedureAvailable()
	{
		return maintenanceProcedureAvailable;
	}

	/**
	 * @return Returns the operationalProcedureAvailable.
	 */
	public boolean isOperationalProcedureAvailable()
	{
		return operationalProcedureAvailable;
	}

	/**
	 * @return Returns the pilotItem.
	 */
	public boolean isPilotItem()
	{
		return pilotItem;
	}

	/**
	 * @param string
	 */
	public void setEffectivityGroupID(String string)
	{
		effectivityGroupID = string;
	}

	/**
	 * @param string
	 */
	public void setExceptionID(String string)
	{
		exceptionID = string;
	}

	/**
	 * @param string
	 */
	public void setFaultCode(String string)
	{
		faultCode = string;
	}

	/**
	 * @param string
	 * 
	 * Set the value of functCode
	 */
	public void setFunctCode(String string)
	{
		funcCode = string;
	}

	/**
	 * @param string
	 */
	public void setItemKey(String string)
	{
		itemKey = string;
	}

	/**
	 * @param i
	 */
	public void setItemType(int i)
	{
		itemType = i;
	}

	/**
	 * Set the dispatch items key
	 */
	public void setKey(String string)
	{
			key = string;
	}
	
	/**
	 * @param string
	 */
	public void setMaintenanceProcedure(String string)
	{
		maintenanceProcedure = string;
	}

	/**
	 * @param maintenanceProcedureAvailable
	 *            The maintenanceProcedureAvailable to set.
	 */
	public void setMaintenanceProcedureAvailable(boolean maintenanceProcedureAvailable)
	{
		this.maintenanceProcedureAvailable = maintenanceProcedureAvailable;
	}

	/**
	 * @param string
	 */
	public void setMelTitle(String string)
	{
		melTitle = string;
	}

	/**
	 * @param missingNumber
	 *            The missingNumber to set.
	 */
	public void setMissingNumber(int missingNumber)
	{
		this.missingNumber = missingNumber;
	}

	/**
	 * @param operationalProcedureAvailable
	 *            The operationalProcedureAvailable to set.
	 */
	public void setOperationalProcedureAvailable(boolean operationalProcedureAvailable)
	{
		this.operationalProcedureAvailable = operationalProcedureAvailable;
	}

	/**
	 * @param pilotItem
	 *            The pilotItem to set.
	 */
	public void setPilotItem(boolean pilotItem)
	{
		this.pilotItem = pilotItem;
	}

	/**
	 * @param string
	 */
	public void setRepairInterval(String string)
	{
		repairInterval = string;
	}

	/**
	 * @param taskrefs
	 *            The taskrefs to set.
	 */
	public void setTaskrefs(SortedSet taskrefs)
	{
		this.taskrefs = taskrefs;
	}

	public String toString() 
	{ 
	    // Returns null when no key is set.
	    return this.getKey(); 
	}
}
