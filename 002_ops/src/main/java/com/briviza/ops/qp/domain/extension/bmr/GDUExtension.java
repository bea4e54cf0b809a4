/*
 * Holds data attached to a GDU: non-externalized contained solutions, externalised invariants, GDU
 * solutions, and service bulletin links before and after it. Each collection starts empty and the
 * getters hand out the live objects, so callers can change them in place.
 */
package com.briviza.ops.qp.domain.extension.bmr;

import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.IServiceBulletinLink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GDUExtension {

	/**
	 * Being final, this list is never replaced; repeated addContainedNoExternalizedTdu calls
	 * append to the same list and keep duplicates.
	 */
	private final List containedNoExternalizedTdu = new ArrayList();

	private Collection<Invariant> externalisedInvariant = new ArrayList<Invariant>();

	private Collection<GDUSolution> gduSolutions = new ArrayList<GDUSolution>();

	private Collection<IServiceBulletinLink> postSB = new ArrayList<IServiceBulletinLink>();

	private Collection<IServiceBulletinLink> preSB = new ArrayList<IServiceBulletinLink>();

	@SuppressWarnings("unchecked")
	public void addContainedNoExternalizedTdu(final Collection containedTduSolutions) {
		// A null argument makes addAll throw NullPointerException.
		containedNoExternalizedTdu.addAll(containedTduSolutions);
	}

	public List getContainedNoExternalizedTdu() {
		return containedNoExternalizedTdu;
	}

	public Collection<Invariant> getExternalisedInvariant() {
		return externalisedInvariant;
	}

	public Collection<GDUSolution> getGduSolutions() {
		return gduSolutions;
	}

	public Collection<IServiceBulletinLink> getPostSB() {
		return postSB;
	}

	public Collection<IServiceBulletinLink> getPreSB() {
		return preSB;
	}

	public void setExternalisedInvariant(final Collection<Invariant> externalisedInvariantParam) {
		externalisedInvariant = externalisedInvariantParam;
	}

	/**
	 * Replaces the stored collection rather than copying into it, so the caller's collection
	 * becomes the stored one.
	 */
	public void setGduSolutions(final Collection<GDUSolution> gduSolutionsParam) {
		this.gduSolutions = gduSolutionsParam;
	}

	public void setPostSB(final Collection<IServiceBulletinLink> postSBList) {
		postSB = postSBList;
	}

	public void setPreSB(final Collection<IServiceBulletinLink> preSBList) {
		preSB = preSBList;
	}

}
