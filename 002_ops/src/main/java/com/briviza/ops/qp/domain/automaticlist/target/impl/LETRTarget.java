package com.briviza.ops.qp.domain.automaticlist.target.impl;

import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.qp.domain.automaticlist.target.ILETRTarget;

/**
 * Unlike the other targets here, the setters are public, so any field can change after
 * construction.
 */
public class LETRTarget  implements ILETRTarget{
	private String effectivityGroupId;
	private ISolution solution;
	private String nodeInvId;
	private String invId;
	
	/**
	 * Order is effectivity group, nodeInvId, invId, solution. Swapping the two id strings still
	 * compiles, so check call sites.
	 */
	public LETRTarget(String effectivityGroupParam,String nodeInvIdParam,String invIdParam, ISolution solutionParam) {
		setEffectivityGroupId(effectivityGroupParam);
		setInvId(invIdParam);
		setNodeInvId(nodeInvIdParam);
		setSolution(solutionParam);
		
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
	public void setEffectivityGroupId(String effectivityGroupId) {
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
	public void setInvId(String invId) {
		this.invId = invId;
	}
	/**
	 * @return the nodeInvId
	 */
	public String getNodeInvId() {
		return nodeInvId;
	}
	/**
	 * @param nodeInvId the nodeInvId to set
	 */
	public void setNodeInvId(String nodeInvId) {
		this.nodeInvId = nodeInvId;
	}

	/**
	 * @return the solution
	 */
	public ISolution getSolution() {
		return solution;
	}

	/**
	 * @param solution the solution to set
	 */
	public void setSolution(ISolution solution) {
		this.solution = solution;
	}

	
}
