/*
 * Read-only view of a list target that holds a solution and an effectivity group id.
 */
package com.briviza.ops.qp.domain.automaticlist.target;

import com.briviza.ops.fosp.shared.domain.manual.ISolution;

public interface  ILOARTarget extends IListAutoTarget{
	int i=0;
	public ISolution getSolution();
	public String getEffectivityGroupId();
}
