/*
 * Read-only view of a list target: an effectivity group id, an invId and a solution.
 */
package com.briviza.ops.qp.domain.automaticlist.target;

import com.briviza.ops.fosp.shared.domain.manual.ISolution;

public interface ILEDUTarget extends IListAutoTarget {
	public String getEffectivityGroupId();
	public String getInvId();
	public ISolution getSolution();
}
