/*
 * Holds an ILODFTarget's effectivity group id, invId and solution. It is filled only by the
 * constructor through private setters, so the fields cannot be reassigned after it is built. Null
 * arguments are kept as they are.
 */
package com.briviza.ops.qp.domain.automaticlist.target.impl;

import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.qp.domain.automaticlist.target.ILODFTarget;

public class LODFTarget implements ILODFTarget {
	
	private String effectivityGroupId;
	private String invId;
	private ISolution solution;
	
	/**
	 * Argument order is invId, then effectivity group id, then solution. Both leading parameters
	 * are String, so a swapped call compiles but stores each value in the wrong field.
	 */
	public LODFTarget( String invIdParam, String effectivityGroupIdParam, ISolution ISolutionParam ) {
		setEffectivityGroupId( effectivityGroupIdParam );
		setInvId( invIdParam );
		setSolution( ISolutionParam );
	}

	/**
	 * @return the effectivityGroupId
	 */
	public String getEffectivityGroupId() {
		return effectivityGroupId;
	}

	/**
	 * @param effectivityGroupId
	 *            the effectivityGroupId to set
	 */
	private void setEffectivityGroupId(String effectivityGroupId) {
		this.effectivityGroupId = effectivityGroupId;
	}

	/**
	 * @return the invId
	 */
	public String getInvId() {
		return invId;
	}

	/**
	 * @param invId
	 *            the invId to set
	 */
	private void setInvId(String invId) {
		this.invId = invId;
	}

	public ISolution getSolution() {
		return solution;
	}

	private void setSolution(ISolution solution) {
		this.solution = solution;
	}

}
