/*
 * Shared base for the deferred-item XML code. It holds the element names for a serialized dispatch
 * condition and its fields, so subclasses spell the tags the same way; it adds no behaviour over
 * AbstractParser.
 */
package com.briviza.ops.ct.io.deferreditem.impl;

import com.briviza.ops.ct.shared.io.AbstractParser;

/**
 * <p>
 * ADCT-CT Next
 * </p>
 * <p>
 * Abstract deferred item parser
 * </p>
 */

public abstract class AbstractDeferredItemsParser extends AbstractParser {

	/**
	 * Root element of one serialized deferred item; the other constants name its children, and the
	 * writer, not this list, sets the order they are written in.
	 */
	protected static final String DISPATCH_CONDITION_TAG_NAME = "Dispatch_Condition";
	protected static final String MANUAL_TYPE_TAG_NAME = "Manual_Type";
	protected static final String DISPCOND_ID_TAG_NAME = "Disp_Cond_Id";
	protected static final String FUNCTIONAL_CODE_TAG_NAME = "Functional_Code";
	protected static final String REPAIR_INTERVAL_TAG_NAME = "Repair_Interval";
	protected static final String OPS_PROC_AVAILABLE_TAG_NAME = "Ops_Proc_Available";
	protected static final String CHECKED_TAG_NAME = "Checked";
	protected static final String AMM_TASK_NBR_TAG_NAME = "Amm_Task_Nbr";
	protected static final String CDL_MISSING_NBR_TAG_NAME = "Cdl_Missing_Nbr";
	protected static final String ITEM_TITLE_TAG_NAME = "Item_Title";
	protected static final String EXCEPTION_TAG_NAME = "Exception";
	
	
	protected AbstractDeferredItemsParser() {
		super();
	}
}
