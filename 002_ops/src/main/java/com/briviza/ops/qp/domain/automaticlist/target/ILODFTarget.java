/*
 * Read-only view of a list target with an effectivity group id, an invId and a solution, the same
 * shape as ILEDUTarget.
 */
package com.briviza.ops.qp.domain.automaticlist.target;

import com.briviza.ops.fosp.shared.domain.manual.ISolution;

public interface ILODFTarget extends IListAutoTarget{
	public String getEffectivityGroupId();
	public String getInvId();
	public ISolution getSolution();
}
