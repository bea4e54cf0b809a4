package com.briviza.ops.qp.domain.extension.bmr;

import com.briviza.ops.qp.domain.ILink;

/**
 * Add CFGRUN-bmr/ecs Informations to a Solution
 */
public class SolutionExtension {

	/**
	 * Link related to a {@link GDUSolution}, a {@link TDUSolution} or a TDU {@link Operation}
	 * 
	 * @see ISolution
	 * @see TDUSolution
	 * @see GDUSolution
	 */
	private ILink tduLink = null;

	/**
	 * Both fields are null until set, so both getters may return null.
	 */
	private String identifierBeforeSubstitution = null;

	/**
	 * Getter
	 * 
	 * @return the tduLink
	 */
	public ILink getTduLink() {
		return tduLink;
	}

	/**
	 * @param link
	 *            the tduLink to set
	 */
	public void setTduLink(final ILink link) {
		this.tduLink = link;
	}

	/**
	 * The value is stored as given, and null is accepted.
	 */
	public void setIdentifierBeforeSubstitution(final String ident) {
		this.identifierBeforeSubstitution = ident;
	}

	public String getIdentifierBeforeSubstitution() {
		return identifierBeforeSubstitution;
	}

}
