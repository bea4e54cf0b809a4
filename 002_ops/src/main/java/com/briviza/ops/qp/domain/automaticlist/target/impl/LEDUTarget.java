/*
 * Holds an ILEDUTarget's three values. The constructor fills them through private setters and only
 * getters are public, so the fields cannot be reassigned after construction. Null arguments are
 * stored as given without any check.
 */
package com.briviza.ops.qp.domain.automaticlist.target.impl;

import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.qp.domain.automaticlist.target.ILEDUTarget;

public class  LEDUTarget implements ILEDUTarget{

	private String effectivityGroupId;
	private String invId;
	private ISolution solution;

	/**
	 * Argument order is invId, then effectivity group id, then solution. Both strings are String,
	 * so swapping the first two still compiles and silently mixes up the values.
	 */
	public LEDUTarget( String invIdParam, String effectivityGroupIdParam, ISolution ISolutionParam ) {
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
	 * @param effectivityGroupId the effectivityGroupId to set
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
	 * @param invId the invId to set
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
