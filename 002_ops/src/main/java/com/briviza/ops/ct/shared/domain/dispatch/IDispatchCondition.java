/*
 * Declares read-only access to a dispatch condition's identifiers, MEL title, repair interval,
 * task references and procedure flags.
 */
package com.briviza.ops.ct.shared.domain.dispatch;

import java.util.SortedSet;

/**
 * A dispatch condition (MEL item condition) of a dispatch item. Raw set of task references.
 */
public interface IDispatchCondition
{

	public abstract String getEffectivityGroupID();

	public abstract String getExceptionID();

	public abstract String getFaultCode();

	public abstract String getFunctCode();

	public abstract String getItemKey();

	public abstract int getItemType();

	public abstract String getKey();

	public abstract String getMaintenanceProcedure();

	public abstract String getMelTitle();

	public abstract int getMissingNumber();

	public abstract String getRepairInterval();

	/**
	 * Returned as a raw SortedSet, so callers must cast each element and get them back in the
	 * set's sort order.
	 */
	public abstract SortedSet getTaskrefs();

	public abstract boolean isMaintenanceProcedureAvailable();

	public abstract boolean isOperationalProcedureAvailable();

	public abstract boolean isPilotItem();

}
