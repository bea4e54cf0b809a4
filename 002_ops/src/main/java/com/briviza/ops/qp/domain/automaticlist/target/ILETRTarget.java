/*
 * Read-only view of a list target that carries an effectivity group id, an invId, a nodeInvId and
 * a solution.
 */
package com.briviza.ops.qp.domain.automaticlist.target;

import com.briviza.ops.fosp.shared.domain.manual.ISolution;

public interface ILETRTarget extends IListAutoTarget{
	public String getEffectivityGroupId();
	public String getInvId();
	public String getNodeInvId();
	public ISolution getSolution();
}
