package com.briviza.ops.fosp.shared.domain.manual;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * An invariant structural element that can trigger other invariants: managed ones held in this
 * structure, and external ones recorded only as TriggeredInvariant lines.
 */
public class Invariant extends StructuralElement implements IInvariant {

	private static final long serialVersionUID = -3846387716060853980L;

	private String funcCode = null;

	private Set<Invariant> triggeredInv = null;
	private Set<TriggeredInvariant> otherTriggeredInv = null;

	private String procNbr;

	/**
	 * Whether this invariant is to be included in an approbation sheet
	 */
	private boolean approbationSheet = false;

	public Invariant() {
		super();

		this.triggeredInv = new HashSet<Invariant>();
		this.otherTriggeredInv = new HashSet<TriggeredInvariant>();
	}

	public String getFuncCode() {
		return funcCode;
	}

	public void setFuncCode(String funcCode) {
		this.funcCode = funcCode;
	}

	public Set<Invariant> getTriggeredInv() {
		if (triggeredInv == null) {
			triggeredInv = new HashSet<Invariant>();
		}
		return triggeredInv;
	}

	public void setTriggeredInv(Set<Invariant> triggeredInv) {
		this.triggeredInv = triggeredInv;
	}

	public void addTriggeredInv(Invariant triggeredInv) {
		this.triggeredInv.add(triggeredInv);
	}

	/**
	 * Returns all relevant triggered invariants. Two tables manage these
	 * triggered invariants : 'triggeredInv' for managed invariants and
	 * 'otherTriggeredInv' for invariants which are not in this invariant
	 * structure. This method builds a set which gathers these two tables.<br>
	 * 
	 * Two kinds of lines are present in the resulting set: - a line built
	 * from table 'triggeredInv': in this case, the invariant code is the
	 * identifier of the triggered invariant and the manual code is its
	 * product code - a line from the table 'otherTriggeredInv'.
	 * 
	 * @return a Set of the invariant lines relevant to the triggered
	 * invariants.
	 */

	public Set<TriggeredInvariant> getAllTriggeredInv() {
		// A fresh set is built on each call, so changing the result never alters either backing
		// set. External lines go in first and derived lines then merge by TriggeredInvariant
		// equality.
		Set<TriggeredInvariant> res = new HashSet<TriggeredInvariant>();
		res.addAll(otherTriggeredInv);

		// Reads both fields directly rather than through the lazy getter, so neither set may be
		// null here.
		Iterator<Invariant> iterator = triggeredInv.iterator();
		while (iterator.hasNext()) {
			Invariant inv = iterator.next();
			TriggeredInvariant triggerInv = new TriggeredInvariant();
			triggerInv.setInvariantCode(inv.getIdentifier());
			// Every managed triggered invariant must have a product, since its product code
			// becomes the manual code of the line.
			triggerInv.setManualCode(inv.getProduct().getCode());
			res.add(triggerInv);
		}
		return res;
	}

	/**
	 * 
	 * @return the list of otherTriggeredInv. This table manages aggregation of
	 *         current invariant with triggered-invariants which cannot be
	 *         directly managed with fosp.
	 */
	public Set<TriggeredInvariant> getOtherTriggeredInv() {
		return otherTriggeredInv;
	}

	public void setOtherTriggeredInv(Set<TriggeredInvariant> otherTriggeredInv) {
		this.otherTriggeredInv = otherTriggeredInv;
	}

	/**
	 * 
	 * @param triggeredInv
	 *            another triggered invariant which isn't directly managed with
	 *            fosp.
	 */
	public void addTriggeredInv(TriggeredInvariant triggeredInv) {
		this.otherTriggeredInv.add(triggeredInv);
	}

	public String getProcNbr() {
		return procNbr;
	}

	public void setProcNbr(String procNbr) {
		this.procNbr = procNbr;
	}

	@Override
	public String getType() {
		return "INVARIANT";
	}

	public boolean isApprobationSheet() {
		return approbationSheet;
	}

	public void setApprobationSheet(boolean approbationSheet) {
		this.approbationSheet = approbationSheet;
	}

	public boolean hasReleasedStatus() {

		// Every child is expected to be a DUSolution; any other child type makes the cast fail.
		List listInvChild = this.getChildren();

		DUSolution duSol;

		// An invariant with no children counts as released.
		boolean isReleased = true;
		// The loop stops at the first child found not released.
		for (int index = 0; isReleased && index < listInvChild.size(); index++) {
			duSol = (DUSolution) listInvChild.get(index);

			// Status types are compared ignoring case. The amending and replacing solutions are
			// checked only when the child itself is released.
			if (!"Released".equalsIgnoreCase(duSol.getDuStatus().getType())) {
				isReleased = false;
			}
			else if (duSol.isAmended() && !"Released".equalsIgnoreCase(duSol.getAmendingDU().getDuStatus().getType())) {
				isReleased = false;
			}
			else if (duSol.isReplaced() && !"Released".equalsIgnoreCase(duSol.getReplacingDU().getDuStatus().getType())) {
				isReleased = false;
			}
		}
		return isReleased;
	}

	@Override
	public boolean equals(Object other) {
		// A subclass instance passes this check, so equality then rests wholly on the superclass.
		if (!(other instanceof Invariant)) {
			return false;
		}
		return super.equals(other);
	}

	@Override
	public String getDefaultRevMarkXPath() {
		// The identifier is placed as-is between single quotes, e.g. identifier X1 gives
		// //du-inv[@code='X1'].
		return new StringBuffer("//du-inv[@code='").append(this.getIdentifier()).append("']").toString();
	}

}
