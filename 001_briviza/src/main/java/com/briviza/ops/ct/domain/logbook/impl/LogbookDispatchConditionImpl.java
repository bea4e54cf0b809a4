package com.briviza.ops.ct.domain.logbook.impl;

import com.briviza.ops.ct.domain.logbook.ILogbookDispatch;
import com.briviza.ops.ct.domain.logbook.ILogbookDispatchCondition;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchConditionImpl;

import java.util.Map;
import java.util.SortedSet;

/**
 * Implementation of <code>ILogbookDispatchCondition</code>.
 * 
 * @see ILogbookDispatchCondition
 */
public class LogbookDispatchConditionImpl extends DispatchConditionImpl implements
		ILogbookDispatchCondition {

	protected String reportTitle;

	protected int rank;

	public LogbookDispatchConditionImpl() {
		super();
	}

	/**
	 * Constructor that take another dispatch condition.
	 * 
	 * @param otherDispatchCondition
	 *            otherDispatchCondition
	 */
	public LogbookDispatchConditionImpl(IDispatchCondition otherDispatchCondition) {
		// Copies the shared dispatch fields. Rank is reset to DEFAULT_RANK and the report title to
		// null, because a plain IDispatchCondition carries neither.
		super();
		setEffectivityGroupID(otherDispatchCondition.getEffectivityGroupID());
		setExceptionID(otherDispatchCondition.getExceptionID());
		setFaultCode(otherDispatchCondition.getFaultCode());
		setFunctCode(otherDispatchCondition.getFunctCode());
		setItemKey(otherDispatchCondition.getItemKey());
		setItemType(otherDispatchCondition.getItemType());
		setKey(otherDispatchCondition.getKey());
		setMaintenanceProcedure(otherDispatchCondition.getMaintenanceProcedure());
		setMaintenanceProcedureAvailable(otherDispatchCondition
				.isMaintenanceProcedureAvailable());
		setMelTitle(otherDispatchCondition.getMelTitle());
		setMissingNumber(otherDispatchCondition.getMissingNumber());
		setOperationalProcedureAvailable(otherDispatchCondition
				.isOperationalProcedureAvailable());
		setPilotItem(otherDispatchCondition.isPilotItem());
		setRank(ILogbookDispatch.DEFAULT_RANK);
		setRepairInterval(otherDispatchCondition.getRepairInterval());
		setReportTitle(null);
		setTaskrefs(otherDispatchCondition.getTaskrefs());
	}

	/**
	 * Constructor with all fields params.
	 * @param effectivityGroupID effectivity group ID
	 * @param exceptionID exception ID
	 * @param faultCode fault code
	 * @param functCode function code
	 * @param itemKey item key
	 * @param itemType item type
	 * @param key primary key
	 * @param maintenanceProcedure maintenance procedure
	 * @param maintenanceProcedureAvailable is maintenance procedure available
	 * @param melTitle mel title
	 * @param missingNumber missing number
	 * @param operationalProcedureAvailable is operational procedure available
	 * @param pilotItem is pilot item
	 * @param rank rank
	 * @param repairInterval repair interval
	 * @param reportTitle report title
	 * @param tasks tasks
	 * @param taskrefs task references
	 */
	public LogbookDispatchConditionImpl(String effectivityGroupID, String exceptionID, String faultCode,
			String functCode, String itemKey, int itemType, String key, String maintenanceProcedure,
			boolean maintenanceProcedureAvailable, String melTitle, int missingNumber,
			boolean operationalProcedureAvailable, boolean pilotItem, int rank, String repairInterval,
			String reportTitle, Map tasks, SortedSet taskrefs) {
		super();
		setEffectivityGroupID(effectivityGroupID);
		setExceptionID(exceptionID);
		setFaultCode(faultCode);
		setFunctCode(functCode);
		setItemKey(itemKey);
		setItemType(itemType);
		setKey(key);
		setMaintenanceProcedure(maintenanceProcedure);
		setMaintenanceProcedureAvailable(maintenanceProcedureAvailable);
		setMelTitle(melTitle);
		setMissingNumber(missingNumber);
		setOperationalProcedureAvailable(operationalProcedureAvailable);
		setPilotItem(pilotItem);
		setRank(rank);
		setRepairInterval(repairInterval);
		setReportTitle(reportTitle);
		setTaskrefs(taskrefs);
	}

	/**
	 * @param reportTitle
	 *            The reportTitle to set.
	 */
	public void setReportTitle(String reportTitle) {
		this.reportTitle = reportTitle;
	}

	/**
	 * @param rank
	 *            The rank to set.
	 */
	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * @return Returns the reportTitle.
	 */
	public String getReportTitle() {
		return this.reportTitle;
	}

	/**
	 * @return Returns the rank.
	 */
	public int getRank() {
		return this.rank;
	}

	/**
	 * Equals override.
	 * 
	 * {@inheritDoc}
	 */
	public boolean equals(Object obj) {

		// Equal only to an object of exactly this class that also passes the inherited equals. On
		// top of that, these must match: rank, report title, item type, fault code, item key,
		// exception ID, function code, mel title, missing number and both procedure-availability
		// flags. For strings a null matches only a null. Key, effectivity group, maintenance
		// procedure, repair interval, pilot flag and task references are compared here only
		// through the inherited equals.
		if (obj == null) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		if (!super.equals(obj)) {
			return false;
		}

		// The class check runs after super.equals, so a subclass instance is rejected even when
		// the inherited check accepts it.
		if (getClass() != obj.getClass()) {
			return false;
		}
		LogbookDispatchConditionImpl other = (LogbookDispatchConditionImpl) obj;
		// Rank is part of equality, so changing the rank of a condition held in a set changes how
		// it matches.
		if (this.rank != other.rank) {
			return false;
		}
		if (this.reportTitle == null) {
			if (other.reportTitle != null) {
				return false;
			}
		} else if (!this.reportTitle.equals(other.reportTitle)) {
			return false;
		}

		if (getItemType() != other.getItemType()) {
			return false;
		}

		// Check faultCode
		String faultCode = getFaultCode();
		String faultCode2 = other.getFaultCode();
		if (faultCode == null) {
			if (faultCode2 != null) {
				return false;
			}
		} else if (!faultCode.equals(faultCode2)) {
			return false;
		}

		// check itemKey
		String itemKey = getItemKey();
		String itemKey2 = other.getItemKey();
		if (itemKey == null) {
			if (itemKey2 != null) {
				return false;
			}
		} else if (!itemKey.equals(itemKey2)) {
			return false;
		}

		// Check exceptionID
		String exceptionID = getExceptionID();
		String exceptionID2 = other.getExceptionID();
		if (exceptionID == null) {
			if (exceptionID2 != null) {
				return false;
			}
		} else if (!exceptionID.equals(exceptionID2)) {
			return false;
		}

		// Check functCode
		String functCode = getFunctCode();
		String functCode2 = other.getFunctCode();
		if (functCode == null) {
			if (functCode2 != null) {
				return false;
			}
		} else if (!functCode.equals(functCode2)) {
			return false;
		}

		// Check melTitle
		String melTitle = getMelTitle();
		String melTitle2 = other.getMelTitle();
		if (melTitle == null) {
			if (melTitle2 != null) {
				return false;
			}
		} else if (!melTitle.equals(melTitle2)) {
			return false;
		}

		// Check missingNumber
		if (getMissingNumber() != other.getMissingNumber()) {
			return false;
		}

		// Check maintenance procedure availability
		if (isMaintenanceProcedureAvailable() != other.isMaintenanceProcedureAvailable()) {
			return false;
		}

		// Check operational procedure availability
		if (isOperationalProcedureAvailable() != other.isOperationalProcedureAvailable()) {
			return false;
		}

		return true;
	}

}
