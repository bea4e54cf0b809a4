/*
 * Holds an effectivity group and an invIds list; the list starts empty and the group stays null
 * until it is set.
 */
package com.briviza.ops.qp.domain.extension.bmr;

import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Add BMR Informations to a Solution
 */
public class GDUSolutionExtension {

	private IEffectivityGroup effectivityGroup;

	private List invIds = new ArrayList();

	public IEffectivityGroup getEffectivityGroup() {
		return effectivityGroup;
	}

	public void setEffectivityGroup(final IEffectivityGroup effectivityGroup) {
		this.effectivityGroup = effectivityGroup;
	}

	public List getInvIds() {
		return invIds;
	}

	/**
	 * Replaces the list by reference, so passing null makes getInvIds return null.
	 */
	public void setInvIds(final List invIds) {
		this.invIds = invIds;
	}
}
