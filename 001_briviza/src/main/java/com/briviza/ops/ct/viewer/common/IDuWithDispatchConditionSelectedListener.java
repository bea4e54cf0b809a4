package com.briviza.ops.ct.viewer.common;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;

/**
 * Interface for all widgets which choose to be notified when a dispatch condition is selected or unselected.
 */
public interface IDuWithDispatchConditionSelectedListener {

	/**
	 * Generic method for select action.
	 *
	 * @param dispatchCondition
	 *            the activated dispatch condition
	 */
	public void updateDispatchCondition(IDispatchCondition dispatchCondition);
}
