/*
 * Represents a service bulletin identified by critId, critRev and a case-insensitive critType,
 * holding the set of ServiceBulletinLink objects that tie it to solutions. Each effectivity getter
 * walks the links and returns a fresh union of the matching link group. An aircraft therefore
 * counts for the bulletin if any of its links lists it. getEffectivityOutput and
 * getEffectivityXmlOutput turn a set of FospAircraft into text of their msn values, folding
 * consecutive numbers into ranges. Equality ignores uid, critOrigin and the links, and link
 * equality in turn relies on this class's equals and hashCode.
 */
package com.briviza.ops.fosp.shared.domain.manual.servicebulletin;

import com.briviza.ops.common.io.Utils;
import com.briviza.ops.fosp.shared.domain.fleet.FospAircraft;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class ServiceBulletin implements IServiceBulletin {

	private static final long serialVersionUID = -1083655172517572334L;
	private String uid = null;
	private String critId;
	private String critType;
	private String critRev;
	private String critOrigin;
	/**
	 * Created lazily by getServiceBulletinLinks; the setter may store a caller's set or null, and
	 * the getter then returns that set or builds a new empty one.
	 */
	private Set<ServiceBulletinLink> serviceBulletinLinks;

	/*
	 * (non-Javadoc)
	 * @see
	 * com.briviza.ops.fosp.shared.domain.manual.servicebulletin.IServiceBulletin
	 * #getCritId()
	 */
	@Override
	public String getCritId() {
		return this.critId;
	}

	public void setCritId(final String critId) {
		this.critId = critId;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.briviza.ops.fosp.shared.domain.manual.servicebulletin.IServiceBulletin
	 * #getCritType()
	 */
	@Override
	public String getCritType() {
		return this.critType;
	}

	public void setCritType(final String critType) {
		this.critType = critType;
	}

	public void setCritRev(final String critRev) {
		this.critRev = critRev;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.briviza.ops.fosp.shared.domain.manual.servicebulletin.IServiceBulletin
	 * #getCritRev()
	 */
	@Override
	public String getCritRev() {
		return this.critRev;
	}

	public void setUid(final String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return this.uid;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.briviza.ops.fosp.shared.domain.manual.servicebulletin.IServiceBulletin
	 * #getServiceBulletinLinks()
	 */
	@Override
	public Set<ServiceBulletinLink> getServiceBulletinLinks() {
		// Lazy creation lets callers add links straight into the returned set and keeps the
		// effectivity loops from meeting null; the stored set itself is returned, so changes to it
		// affect this bulletin.
		if (this.serviceBulletinLinks == null) {
			this.serviceBulletinLinks = new HashSet<ServiceBulletinLink>();
		}
		return this.serviceBulletinLinks;
	}

	public void setServiceBulletinLinks(final Set<ServiceBulletinLink> serviceBulletinLinks) {
		this.serviceBulletinLinks = serviceBulletinLinks;
	}

	public void setCritOrigin(final String critOrigin) {
		this.critOrigin = critOrigin;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.briviza.ops.fosp.shared.domain.manual.servicebulletin.IServiceBulletin
	 * #getCritOrigin()
	 */
	@Override
	public String getCritOrigin() {
		return this.critOrigin;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same three fields as equals; critType goes through Utils.caseInsensitiveHash
		// because equals compares it ignoring case, and bulletins that are equal must produce
		// equal hashes.
		result = (prime * result) + ((this.critId == null) ? 0 : this.critId.hashCode());
		result = (prime * result) + ((this.critRev == null) ? 0 : this.critRev.hashCode());
		result = (prime * result) + ((this.critType == null) ? 0 : Utils.caseInsensitiveHash(this.critType));
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof ServiceBulletin)) {
			return false;
		}
		final ServiceBulletin other = (ServiceBulletin) obj;
		// critId and critRev must match exactly, with null matching only null; critType is
		// compared with equalsIgnoreCase, so types differing only in case still give equal
		// bulletins.
		if (this.critId == null) {
			if (other.critId != null) {
				return false;
			}
		} else if (!this.critId.equals(other.critId)) {
			return false;
		}
		if (this.critRev == null) {
			if (other.critRev != null) {
				return false;
			}
		} else if (!this.critRev.equals(other.critRev)) {
			return false;
		}
		if (this.critType == null) {
			if (other.critType != null) {
				return false;
			}
		} else if (!this.critType.equalsIgnoreCase(other.critType)) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if the current ServiceBulletin has the same critId and critType as
	 * the parameter ServiceBulletin.
	 * @param obj
	 *            A ServiceBulletin object.
	 * @return true if it has same criteria as other Service Bulletin.
	 */
	public boolean hasSameCritIdAndCritType(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof ServiceBulletin)) {
			return false;
		}
		final ServiceBulletin other = (ServiceBulletin) obj;
		// Same checks as equals without critRev, so two revisions of one bulletin match here while
		// equals tells them apart.
		if (this.critId == null) {
			if (other.critId != null) {
				return false;
			}
		} else if (!this.critId.equals(other.critId)) {
			return false;
		}
		if (this.critType == null) {
			if (other.critType != null) {
				return false;
			}
		} else if (!this.critType.equalsIgnoreCase(other.critType)) {
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.briviza.ops.fosp.shared.domain.manual.servicebulletin.IServiceBulletin
	 * #getPostEmbodiedEffectivityGroup()
	 */
	@Override
	public Set getPostEmbodiedEffectivityGroup() {
		// Builds a new set on each call holding the union of every link's post-embodied group;
		// with no links it is empty, and adding to it changes no link.
		final Set aircrafts = new HashSet();
		// The effectivity is logical OR between serviceBulletinLinks
		final Iterator<ServiceBulletinLink> iterator = this.getServiceBulletinLinks().iterator();
		while (iterator.hasNext()) {
			final ServiceBulletinLink sbLink = iterator.next();
			aircrafts.addAll(sbLink.getPostEmbodiedEffectivityGroup());
		}
		return aircrafts;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.briviza.ops.fosp.shared.domain.manual.servicebulletin.IServiceBulletin
	 * #getPostScheduledEffectivityGroup()
	 */
	@Override
	public Set getPostScheduledEffectivityGroup() {
		// Same union as the post-embodied getter, taken over each link's post-scheduled group.
		final Set aircrafts = new HashSet();
		// The effectivity is logical OR between serviceBulletinLinks
		final Iterator<ServiceBulletinLink> iterator = this.getServiceBulletinLinks().iterator();
		while (iterator.hasNext()) {
			final ServiceBulletinLink sbLink = iterator.next();
			aircrafts.addAll(sbLink.getPostScheduledEffectivityGroup());
		}
		return aircrafts;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.briviza.ops.fosp.shared.domain.manual.servicebulletin.IServiceBulletin
	 * #getPreEffectivityGroup()
	 */
	@Override
	public Set getPreEffectivityGroup() {
		// Same union, taken over each link's pre group.
		final Set aircrafts = new HashSet();
		// The effectivity is logical OR between serviceBulletinLinks
		final Iterator<ServiceBulletinLink> iterator = this.getServiceBulletinLinks().iterator();
		while (iterator.hasNext()) {
			final ServiceBulletinLink sbLink = iterator.next();
			aircrafts.addAll(sbLink.getPreEffectivityGroup());
		}
		return aircrafts;
	}

	/**
	 * Returns a single space for a null or empty set. Otherwise the aircraft are copied into a
	 * TreeSet, which orders them by FospAircraft's natural ordering and drops any that compare
	 * equal. Each msn is then parsed as an int, and a non-numeric msn throws
	 * NumberFormatException. Consecutive values fold into "first-last" ranges, and groups are
	 * joined by ", ".
	 */
	public String getEffectivityOutput(final Set aircraftList) {

		if ((aircraftList == null) || aircraftList.isEmpty()) {
			return " ";
		} else {
			final TreeSet aircraftSortedList = new TreeSet(aircraftList);
			final StringBuffer effectivity = new StringBuffer();
			final int[] lastRange = new int[2];
			String lastMsn = null;
			int lastMsnInt = -1;
			boolean isLastRangeOpen = false; // boolean that indicates whether
			// the range is open
			String msn = null;
			int msnInt;
			int i = -1;
			final Iterator iter = aircraftSortedList.iterator();
			while (iter.hasNext()) {
				msn = ((FospAircraft) iter.next()).getMsn();
				i++;

				if (i == 0) {
					effectivity.append(msn);
					lastMsnInt = new Integer(msn).intValue();
					lastMsn = msn;

					lastRange[0] = lastMsnInt;
				} else {
					msnInt = new Integer(msn).intValue();
					// A value one above the previous one extends the current run, whose end is
					// written only when a gap appears or the list ends. Example with msn 1, 2, 3,
					// 5: "1" is written, 2 and 3 open a run, then 5 breaks it, so "-3" and ", 5"
					// are appended, giving "1-3, 5".
					if ((msnInt - 1) == lastMsnInt) {
						isLastRangeOpen = true;
						// A run that reaches the last element must be closed here because no later
						// gap will close it: msn 1, 2 gives "1-2".
						if (i == (aircraftSortedList.size() - 1)) {// Last
							// element
							// closes
							// the
							// open
							// range
							effectivity.append("-");
							effectivity.append(msn);
						}
					} else {
						// The run is closed with lastMsn, the previous value, before the current
						// value starts a new group.
						if (isLastRangeOpen) {// The range is opened, we have to
							// close it and to create the new range
							effectivity.append("-");
							effectivity.append(lastMsn);
						}
						effectivity.append(", ");
						effectivity.append(msn);
						isLastRangeOpen = false;
					}

					lastMsnInt = msnInt;
					lastMsn = msn;
				}
			}
			return effectivity.toString();
		}
	}

	/**
	 * Same walk as getEffectivityOutput, but static and with a different layout: groups are
	 * separated by a single space and a run's end value is appended with an empty separator
	 * instead of a dash. A null or empty set also returns a single space.
	 */
	public static String getEffectivityXmlOutput(final Set aircraftList) {

		if ((aircraftList == null) || aircraftList.isEmpty()) {
			return " ";
		} else {
			final TreeSet aircraftSortedList = new TreeSet(aircraftList);
			final StringBuffer effectivity = new StringBuffer();
			final int[] lastRange = new int[2];
			String lastMsn = null;
			int lastMsnInt = -1;
			boolean isLastRangeOpen = false; // boolean that indicates whether
			// the range is open
			String msn = null;
			int msnInt;
			int i = -1;
			final Iterator iter = aircraftSortedList.iterator();
			while (iter.hasNext()) {
				msn = ((FospAircraft) iter.next()).getMsn();
				i++;

				if (i == 0) {
					effectivity.append(msn);
					lastMsnInt = new Integer(msn).intValue();
					lastMsn = msn;

					lastRange[0] = lastMsnInt;
				} else {
					msnInt = new Integer(msn).intValue();
					if ((msnInt - 1) == lastMsnInt) {
						isLastRangeOpen = true;
						if (i == (aircraftSortedList.size() - 1)) {// Last
							// element
							// closes
							// the
							// open
							// range
							effectivity.append("");
							effectivity.append(msn);
						}
					} else {
						if (isLastRangeOpen) {// The range is opened, we have to
							// close it and to create the new range
							effectivity.append("");
							effectivity.append(lastMsn);
						}
						effectivity.append(" ");
						effectivity.append(msn);
						isLastRangeOpen = false;
					}

					lastMsnInt = msnInt;
					lastMsn = msn;
				}
			}
			return effectivity.toString();
		}
	}

	@Override
	public String toString() {
		// Shows only critId and critRev, so two bulletins differing only in critType print alike.
		return "[" + this.critId + ", " + this.critRev + "]";
	}
}
