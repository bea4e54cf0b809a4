/*
 * Holds an ILOARTarget's solution and effectivity group id. The constructor sets both once through
 * private setters, and nothing can replace them afterwards.
 */
package com.briviza.ops.qp.domain.automaticlist.target.impl;

import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.qp.domain.automaticlist.target.ILOARTarget;

public class LOARTarget implements ILOARTarget{
	private String effectivityGroupId;
	private ISolution solution;


	/**
	 * The solution comes first and the group id second. Nulls are stored as passed; nothing is
	 * validated here.
	 */
	public LOARTarget(ISolution solutionParam,String effectivityGroupIdParam ) {
		setEffectivityGroupId( effectivityGroupIdParam );
		setSolution( solutionParam );
	}

	public ISolution getSolution() {
		return solution;
	}

	
	private void setSolution(ISolution solution) {
		this.solution = solution;
	}

	
	/**
	 * @return the effectivityGroupId
	 */
	public String getEffectivityGroupId() {
		return effectivityGroupId;
	}
	/**
	 * @param effectivityGroupId the effectivityGroupId to set
	 */
	private void setEffectivityGroupId(String effectivityGroupId) {
		this.effectivityGroupId = effectivityGroupId;
	}

	
}
