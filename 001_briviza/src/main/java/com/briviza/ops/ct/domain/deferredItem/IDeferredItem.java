/*
 * Read-only view of a dispatch condition that exposes seven string values, two boolean flags and
 * one Integer count that may be null; it declares no setters.
 */
package com.briviza.ops.ct.domain.deferredItem;

/**
 * Dispatch Condition information.
 * 
 */
public interface IDeferredItem {

	public String getManualType();

	public String getDispCondId();

	public String getFunctionalCode();

	public String getRepairInterval();

	public boolean isOpsProcAvailable();

	public boolean isChecked();

	public String getException();

	public String getItemTitle();

	public String getAmmTaskNbr();

	public Integer getCdlMissingNbr();

}
