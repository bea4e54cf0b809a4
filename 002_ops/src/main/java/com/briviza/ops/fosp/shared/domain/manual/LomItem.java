/*
 * Holds one entry identified by type, criterion id and, for type "sb", criterion revision,
 * together with its actual and scheduled effectivity groups, linked service bulletins and
 * modification criteria. The four effectivity getters turn a group into text by copying its
 * aircraft into a TreeSet and passing them to getEffectivityOutput, which merges consecutive MSNs
 * into ranges; the exported variants leave the dash out. equals and hashCode read the same fields,
 * so the criterion revision matters only for "sb" entries.
 */
package com.briviza.ops.fosp.shared.domain.manual;

import com.briviza.ops.fosp.shared.domain.fleet.lom.AircraftLom;
import com.briviza.ops.fosp.shared.domain.fleet.lom.EffectivityGroupLom;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.ServiceBulletin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class LomItem extends ProductElement implements Serializable {

	private static final long serialVersionUID = -4901016863833303127L;

	/**
	 * Values compared against type; only TYPE_SB changes equality and hashing, and EFFECT_ALL is
	 * the text returned when an actual effectivity covers all aircraft.
	 */
	public static final String TYPE_MOD = "mod";
	public static final String TYPE_MP = "mp";
    public static final String TYPE_MPM = "mpm";
    public static final String TYPE_SB = "sb";
    public static final String TYPE_LINKED_SB = "linked-sb";
    public static final String EFFECT_ALL = "all";
    public static final String TYPE_LINKED_MOD = "linked-mod";

	/** uid */
    private String uid = null;
    
    /** type */
	private String type = null;
    /** CritId */
	private String critId = null;
	/** CritRev */
	private String critRev = null;
	/** Incorporation Date */
	private Date incorporationDate = null;
	/** title */
	private String title = null;
	/** actual effectivity */
	private EffectivityGroupLom effectActual = null;
	/** scheduled effectivity */
	private EffectivityGroupLom effectScheduled = null;

	/**
	 * Raw set; the constructor and getLinkedSb create it as a HashSet of ServiceBulletin, but
	 * setLinkedSb accepts any Set, and a null stored there is replaced by an empty set on the next
	 * get.
	 */
	private Set linkedSb = null;
    
    /**
     * Created lazily by its getter, so a null passed to the setter reads back as a new empty list;
     * the same holds for modificationCriterions.
     */
    private List<ServiceBulletin> serviceBulletins = null;
    
    private List<ModificationCriterion> modificationCriterions = null;
    
	public LomItem() {
		super();
		linkedSb = new HashSet<ServiceBulletin>();
	}

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        // An empty uid is stored as null, so "no uid" has a single representation.
        if (uid != null && uid.length() == 0) {
            uid = null;
        }
        this.uid = uid;
    }

    public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCritId() {
		return critId;
	}

	public void setCritId(String critId) {
		this.critId = critId;
	}

	public String getCritRev() {
		return critRev;
	}

	public void setCritRev(String critRev) {
		this.critRev = critRev;
	}

	public Date getIncorporationDate() {
		return incorporationDate;
	}

	public void setIncorporationDate(Date date) {
		this.incorporationDate = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns a single space when there is no actual effectivity, "all" when the group covers
	 * every aircraft, and otherwise the MSN ranges; the aircraft are copied into a TreeSet so they
	 * reach getEffectivityOutput in sorted order.
	 */
	public String getEffectAct() {
		if (effectActual == null) {
			return (" ");
		}
		if (effectActual.isAll()) {
			return (EFFECT_ALL);
		}
		return getEffectivityOutput(new TreeSet<AircraftLom>(effectActual.getAircrafts()), false);
	}

	/*
	 * Return Effectivity without dash (-) in MSN series
	 */
	public String getExportedEffectAct() {
		if (effectActual == null) {
			return (" ");
		}
		if (effectActual.isAll()) {
			return (EFFECT_ALL);
		}
		return getEffectivityOutput(new TreeSet<AircraftLom>(effectActual.getAircrafts()), true);
	}

	/**
	 * Unlike getEffectAct, there is no "all" shortcut here: a scheduled group is always rendered
	 * from its aircraft list.
	 */
	public String getEffectSch() {
		if (effectScheduled == null) {
			return (" ");
		}
		return getEffectivityOutput(new TreeSet<AircraftLom>(effectScheduled.getAircrafts()), false);
	}

	/*
	 * Return Effectivity without dash (-) in MSN series
	 */
	public String getExportedEffectSch() {
		if (effectScheduled == null) {
			return (" ");
		}
		return getEffectivityOutput(new TreeSet<AircraftLom>(effectScheduled.getAircrafts()), true);
	}

	public EffectivityGroupLom getEffectActual() {
		return effectActual;
	}

	public void setEffectActual(EffectivityGroupLom effectActual) {
		this.effectActual = effectActual;
	}

	public EffectivityGroupLom getEffectScheduled() {
		return effectScheduled;
	}

	public void setEffectScheduled(EffectivityGroupLom effectScheduled) {
		this.effectScheduled = effectScheduled;
	}

	public Set getLinkedSb() {
		if (linkedSb == null) {
			linkedSb = new HashSet<ServiceBulletin>();
		}
		return linkedSb;
	}

	public void setLinkedSb(Set linkedSb) {
		this.linkedSb = linkedSb;
	}

	/**
	 * Type and critId are always compared, null-safely; critRev is compared only when this entry's
	 * type is "sb", and because the types must then match, the other entry is "sb" too, so the
	 * relation stays symmetric. Example: two "mod" entries with critId "A" and different revisions
	 * are equal, two "sb" entries like that are not.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (!(other instanceof LomItem)) {
			return false;
		}
		LomItem lomItem = (LomItem) other;
		if (TYPE_SB.equals(getType())) {
			return ((this.getType() == lomItem.getType()) || (this.getType() != null && lomItem.getType() != null && this.getType().equals(lomItem.getType())))
					&& ((this.getCritId() == lomItem.getCritId()) || (this.getCritId() != null && lomItem.getCritId() != null && this.getCritId().equals(lomItem.getCritId())))
					&& ((this.getCritRev() == lomItem.getCritRev()) || (this.getCritRev() != null && lomItem.getCritRev() != null && this.getCritRev().equals(lomItem.getCritRev())));
		} else {
			return ((this.getType() == lomItem.getType()) || (this.getType() != null && lomItem.getType() != null && this.getType().equals(lomItem.getType())))
					&& ((this.getCritId() == lomItem.getCritId()) || (this.getCritId() != null && lomItem.getCritId() != null && this.getCritId().equals(lomItem.getCritId())));
		}
	}

	/**
	 * Mixes the same fields as equals, adding critRev only for "sb", so entries that are equal
	 * always produce the same hash.
	 */
	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + (this.getType() == null ? 0 : this.getType().hashCode());
		result = 37 * result + (this.getCritId() == null ? 0 : this.getCritId().hashCode());
		if (TYPE_SB.equals(getType())) {
			result = 37 * result + (this.getCritRev() == null ? 0 : this.getCritRev().hashCode());
		}
		return result;
	}

	/**
	 * Walks the sorted aircraft once: writes the first MSN, then either extends a run of
	 * consecutive numbers or, at a gap, closes the open run with its last MSN and starts a new one
	 * after a space. Example: 101, 102, 103, 105 gives "101-103 105"; with isExportedEffectivity
	 * the dash is omitted, giving "101103 105". An empty or null set gives a single space, and an
	 * MSN that is not an integer makes the Integer parsing throw NumberFormatException.
	 */
	private String getEffectivityOutput(SortedSet<AircraftLom> aircraftSortedList, boolean isExportedEffectivity) {
		if (aircraftSortedList == null || aircraftSortedList.isEmpty()) {
			return (" ");
		} else {
			StringBuffer effectivity = new StringBuffer();

			int[] lastRange = new int[2];
			String lastMsn = null;
			int lastMsnInt = -1;
			boolean isLastRangeOpen = false;

			int i = -1;
			Iterator<AircraftLom> iterator = aircraftSortedList.iterator();
			while (iterator.hasNext()) {
				AircraftLom acLom = iterator.next();
				String msn = acLom.getMsn();
				i++;
				if (i == 0) {
					effectivity.append(msn);
					lastMsnInt = new Integer(msn).intValue();
					lastMsn = msn;
					lastRange[0] = lastMsnInt;
				} else // for msn greater than 0
				{
					int msnInt = new Integer(msn).intValue();
					// if msn is consecutive with previous one >> extends range
					if (msnInt - 1 == lastMsnInt) {
						// A run is otherwise closed only when a gap appears, so the final element
						// has to close an open run here; without this a trailing run such as 102,
						// 103 would lose its end.
						isLastRangeOpen = true;
						if (i == aircraftSortedList.size() - 1) {
							// If last element to be processed, it is added
							// automatically
							if (!isExportedEffectivity) {
								effectivity.append("-");
							}
							effectivity.append(msn);
						}
					} else { // gap encountered, so fill the current range
						// isLastRangeOpen is true only if at least one consecutive MSN followed
						// the run's start, so a lone MSN is not written a second time.
						if (isLastRangeOpen) {
							if (!isExportedEffectivity) {
								effectivity.append("-");
							}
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

    public List<ServiceBulletin> getServiceBulletins() {
        if (serviceBulletins == null) {
            serviceBulletins = new ArrayList<ServiceBulletin>();
        }
        return serviceBulletins;
    }

    public void setServiceBulletins(List<ServiceBulletin> serviceBulletins) {
        this.serviceBulletins = serviceBulletins;
    }

    public List<ModificationCriterion> getModificationCriterions() {
        if (modificationCriterions == null) {
            modificationCriterions = new ArrayList<ModificationCriterion>();
        }
        return modificationCriterions;
    }

    public void setModificationCriterions(List<ModificationCriterion> modificationCriterions) {
        this.modificationCriterions = modificationCriterions;
    }

    /**
     * These entries have no default revision-mark XPath, so callers get null.
     */
    @Override
    public String getDefaultRevMarkXPath() {
        return null;
    }

}
