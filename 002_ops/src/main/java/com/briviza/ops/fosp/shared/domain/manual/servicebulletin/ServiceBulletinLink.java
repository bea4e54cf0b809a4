/*
 * Links a ServiceBulletin to a DUSolution and carries three sets of aircraft, for pre,
 * post-scheduled and post-embodied effectivity, which ServiceBulletin unions across its links. The
 * type string starts null and is set through changeType or setType. changeType switches it to
 * PrePostSB when called while a type is already stored. Equality rests on bulletin and solution
 * only, so a hash set of links keeps at most one link per bulletin and solution pair.
 */
package com.briviza.ops.fosp.shared.domain.manual.servicebulletin;

import com.briviza.ops.fosp.shared.domain.fleet.FospAircraft;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;

import java.util.HashSet;
import java.util.Set;

public class ServiceBulletinLink implements IServiceBulletinLink {

	private static final long serialVersionUID = 5245548292983140172L;
	/**
	 * Compared with case-sensitive equals by isPreSbLink, isPostSbLink and isPrePostSbLink.
	 */
	public static final String PRE_SB = "PreSB";
	public static final String POST_SB = "PostSB";
	public static final String PRE_POST_SB = "PrePostSB";
	/**
	 * Each group is created lazily by its getter; a setter may store null, after which the next
	 * get returns a new empty set.
	 */
	private Set postScheduledEffectivityGroup;
	private Set postEmbodiedEffectivityGroup;
	private Set preEffectivityGroup;
	private ServiceBulletin serviceBulletin;
	private String type;
	private boolean all = false;
	private String id;
	private DUSolution solution;

	/*
	 * (non-Javadoc)
	 * @see
	 * com.briviza.ops.fosp.shared.domain.manual.servicebulletin.
	 * IServiceBulletinLink#getPostScheduledEffectivityGroup()
	 */
	@Override
	public Set getPostScheduledEffectivityGroup() {
		// Lazy creation lets callers add aircraft straight into the returned set and lets
		// ServiceBulletin call addAll on it without a null check.
		if (this.postScheduledEffectivityGroup == null) {
			this.postScheduledEffectivityGroup = new HashSet<FospAircraft>();
		}
		return this.postScheduledEffectivityGroup;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.briviza.ops.fosp.shared.domain.manual.servicebulletin.
	 * IServiceBulletinLink#getPostEmbodiedEffectivityGroup()
	 */
	@Override
	public Set getPostEmbodiedEffectivityGroup() {
		if (this.postEmbodiedEffectivityGroup == null) {
			this.postEmbodiedEffectivityGroup = new HashSet<FospAircraft>();
		}
		return this.postEmbodiedEffectivityGroup;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.briviza.ops.fosp.shared.domain.manual.servicebulletin.
	 * IServiceBulletinLink#getPreEffectivityGroup()
	 */
	@Override
	public Set getPreEffectivityGroup() {
		if (this.preEffectivityGroup == null) {
			this.preEffectivityGroup = new HashSet<FospAircraft>();
		}
		return this.preEffectivityGroup;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.briviza.ops.fosp.shared.domain.manual.servicebulletin.
	 * IServiceBulletinLink#getServiceBulletin()
	 */
	@Override
	public ServiceBulletin getServiceBulletin() {
		return this.serviceBulletin;
	}

	public void setServiceBulletin(final ServiceBulletin serviceBulletin) {
		this.serviceBulletin = serviceBulletin;
	}

	public void setPostScheduledEffectivityGroup(final Set postScheduledEffectivityGroup) {
		this.postScheduledEffectivityGroup = postScheduledEffectivityGroup;
	}

	public void setPostEmbodiedEffectivityGroup(final Set postEmbodiedEffectivityGroup) {
		this.postEmbodiedEffectivityGroup = postEmbodiedEffectivityGroup;
	}

	public void setPreEffectivityGroup(final Set preEffectivityGroup) {
		this.preEffectivityGroup = preEffectivityGroup;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.briviza.ops.fosp.shared.domain.manual.servicebulletin.
	 * IServiceBulletinLink#getType()
	 */
	@Override
	public String getType() {
		return this.type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.briviza.ops.fosp.shared.domain.manual.servicebulletin.
	 * IServiceBulletinLink#isAll()
	 */
	@Override
	public boolean isAll() {
		return this.all;
	}

	/**
	 * Returns the same flag as isAll, under a get-prefixed name.
	 */
	public boolean getAll() {
		return this.all;
	}

	public void setAll(final boolean all) {
		this.all = all;
	}

	public String getId() {
		return this.id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.briviza.ops.fosp.shared.domain.manual.servicebulletin.
	 * IServiceBulletinLink#getSolution()
	 */
	@Override
	public DUSolution getSolution() {
		return this.solution;
	}

	public void setSolution(final DUSolution solution) {
		this.solution = solution;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.briviza.ops.fosp.shared.domain.manual.servicebulletin.
	 * IServiceBulletinLink#changeType(java.lang.String)
	 */
	@Override
	public void changeType(final String typeToSet) {
		// The first call stores typeToSet; any later call, even with the same value, stores
		// PRE_POST_SB. Example: changeType(PRE_SB) then changeType(POST_SB) gives PrePostSB, and
		// so does calling changeType(PRE_SB) twice. A first call with null leaves type null, so
		// the next call is again treated as the first.
		if (this.type == null) {
			this.type = typeToSet;
		} else {
			this.type = PRE_POST_SB;
		}
	}

	public boolean isPreSbLink() {
		return (this.type != null) && this.type.equals(PRE_SB);
	}

	public boolean isPostSbLink() {
		return (this.type != null) && this.type.equals(POST_SB);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.briviza.ops.fosp.shared.domain.manual.servicebulletin.
	 * IServiceBulletinLink#isPrePostSbLink()
	 */
	@Override
	public boolean isPrePostSbLink() {
		return (this.type != null) && this.type.equals(PRE_POST_SB);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Matches equals: only serviceBulletin and solution count, so changing either while the
		// link is in a hash set leaves it filed under its old hash.
		result = (prime * result) + ((this.serviceBulletin == null) ? 0 : this.serviceBulletin.hashCode());
		result = (prime * result) + ((this.solution == null) ? 0 : this.solution.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof ServiceBulletinLink)) {
			return false;
		}
		final ServiceBulletinLink other = (ServiceBulletinLink) obj;
		// Type, id, the all flag and the effectivity groups are ignored; bulletins are compared
		// through ServiceBulletin.equals, so a critType differing only in case still matches.
		if (this.serviceBulletin == null) {
			if (other.serviceBulletin != null) {
				return false;
			}
		} else if (!this.serviceBulletin.equals(other.serviceBulletin)) {
			return false;
		}
		if (this.solution == null) {
			if (other.solution != null) {
				return false;
			}
		} else if (!this.solution.equals(other.solution)) {
			return false;
		}
		return true;
	}
}
