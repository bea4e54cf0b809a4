package com.briviza.ops.qp.domain.extension.bmr;

import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.IServiceBulletinLink;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Add BMR Informations to an Invariant
 */
public class InvariantExtension {

	/**
	 * boolean value to see if Invariant is contained in TDU
	 */
	private boolean isReferencedbyTDU = false;

	/**
	 * List of ServiceBulletinLink executed after this Invariant
	 */
	private Collection<IServiceBulletinLink> postSB = new ArrayList<IServiceBulletinLink>();

	/**
	 * list of ServiceBulletinLink executed before this Invariant
	 */
	private Collection<IServiceBulletinLink> preSB = new ArrayList<IServiceBulletinLink>();

	/**
	 * Identifier of the TDU that contains this Invariant
	 */
	private String tduReferencingId;

	/**
	 * Returns the live collection, so edits by the caller change this extension. It is empty until
	 * filled or replaced.
	 */
	public Collection<IServiceBulletinLink> getPostSB() {
		return postSB;
	}

	public Collection<IServiceBulletinLink> getPreSB() {
		return preSB;
	}

	public String getTduReferencingId() {
		return tduReferencingId;
	}

	public boolean isReferencedbyTDU() {
		return isReferencedbyTDU;
	}

	/**
	 * @param postSBList
	 *            the postSB to set
	 */
	public void setPostSB(final Collection<IServiceBulletinLink> postSBList) {
		this.postSB = postSBList;
	}

	/**
	 * @param preSBList
	 *            the preSB to set
	 */
	public void setPreSB(final Collection<IServiceBulletinLink> preSBList) {
		this.preSB = preSBList;
	}

	/**
	 * @param isReferencedbyTDU
	 *            the isReferencedbyTDU to set
	 */
	public void setReferencedbyTDU(final boolean isReferencedbyTDU) {
		// This flag is set independently of tduReferencingId, and nothing here keeps the two
		// consistent.
		this.isReferencedbyTDU = isReferencedbyTDU;
	}

	/**
	 * @param tduReferencingId
	 *            the tduReferencingId to set
	 */
	public void setTduReferencingId(final String tduReferencingId) {
		// The id stays null until set, even when isReferencedbyTDU is true.
		this.tduReferencingId = tduReferencingId;
	}
}
