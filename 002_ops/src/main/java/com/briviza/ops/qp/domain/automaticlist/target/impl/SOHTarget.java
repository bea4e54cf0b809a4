/*
 * Wraps a revision mark and its highlight as a list target. At construction it classifies them
 * into one ListAutoService by reading the mark's revision and change types and the highlight's
 * authoring or automatic part. That result is cached in targetedSOH: later setHlType or setRevType
 * calls change the reported types but never recompute it. getProductElementType and getRevPath
 * work out their values on each call from the held element and mark.
 */
package com.briviza.ops.qp.domain.automaticlist.target.impl;

import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.IProductElement;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.PSL;
import com.briviza.ops.fosp.shared.domain.revision.Automatic;
import com.briviza.ops.fosp.shared.domain.revision.Highlight;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.qp.domain.automaticlist.target.ISOHTarget;
import com.briviza.ops.qp.service.publisher.automaticlist.ListAutoService;

public class SOHTarget implements ISOHTarget{
	private String effectivityGroupId;

	private String revType;

	private String hlType;

	private RevMark revmark;

	private ListAutoService targetedSOH;

	private Highlight hl;
	private String belongIndicator;
	private String dtdVersion;

	private IProductElement targetedProductElement;
		
	/**
	 * Starts as true, but every constructor call overwrites it with olbDuplicated; after that only
	 * the setter changes it.
	 */
	private boolean duplicatedForOLB7dot1 = true; 

	public SOHTarget(RevMark revmark, Highlight hl,
			IProductElement productElement, String belongIndicator,
			String effectivityGroupId, String highlightType, String dtdVersion,
			boolean olbDuplicated) {
		this.revmark = revmark;
		this.hl = hl;
		this.targetedProductElement = productElement;
		this.effectivityGroupId = effectivityGroupId;
		// revmark must be non-null, since getRevType is called on it here.
		this.revType = revmark.getRevType();
		this.hlType = highlightType;
		this.belongIndicator = belongIndicator;
		this.dtdVersion = dtdVersion;
		this.duplicatedForOLB7dot1 = olbDuplicated;
		// Runs after revmark and hl are assigned, because computeTargetedSOH reads both fields.
		this.targetedSOH = computeTargetedSOH();

	}

	/**
	 * @return the effectivityGroupId
	 */
	public String getEffectivityGroupId() {
		return effectivityGroupId;
	}

	/**
	 * @param effectivityGroupId
	 *            the effectivityGroupId to set
	 */
	public void setEffectivityGroupId(String effectivityGroupId) {
		this.effectivityGroupId = effectivityGroupId;
	}

	/**
	 * @return the hlType
	 */
	public String getHlType() {
		return hlType;
	}

	public void setHlType(String hlTypeParam) {
		this.hlType = hlTypeParam;
	}

	/**
	 * @return the revType
	 */
	public String getRevType() {
		return revType;
	}

	/**
	 * @param revTypeParam
	 *            the revType to set
	 */
	public void setRevType(String revTypeParam) {
		this.revType = revTypeParam;
	}

	// kind of the targeted product element: none, solution, gdu, psl or invariant
	public String getProductElementType() {
		if (targetedProductElement != null) {
			// The tests run in order and the first match wins, so GDU and GDUSolution are checked
			// before DUSolution. Any type not listed yields none, just like a null element.
			if (targetedProductElement instanceof GDU
					|| targetedProductElement instanceof GDUSolution) {
				return "gdu";
			} else if (targetedProductElement instanceof PSL) {
				return "psl";
			} else if (targetedProductElement instanceof Invariant) {
				return "invariant";
			} else if (targetedProductElement instanceof DUSolution) {
				return "solution";
			} else {
				return "none";
			}
		}
		return "none";
	}

	public IProductElement getTargetedProductElement() {
		return this.targetedProductElement;
	}

	public Highlight getHl() {
		return hl;
	}

	public String getBelongIndicator() {
		return belongIndicator;
	}

	public String getRevPath() {
		// A mark inside a row reports the row's path instead of its own.
		if (revmark.isInARow()) {
			return revmark.getRowPath();
		} else {
			return revmark.getPath();
		}
	}

	public RevMark getRevmark() {
		return revmark;
	}

	public ListAutoService getTargetedSOH() {
		return this.targetedSOH;
	}

	/**
	 * Picks a highlight category and authoring subtype from the change code, then maps them to a
	 * target. Later checks override earlier ones, so E or ER, or an mdata-rev mark with an
	 * effect-type automatic highlight, always ends as effectivity. hl is read only when the code
	 * is H, R, N, M or MR or the revision type is mdata-rev, so it may be null in other cases.
	 */
	private ListAutoService computeTargetedSOH() {
		ListAutoService target = null;
		final String revType = revmark.getRevType();
		final String chgType = revmark.getChg();
		String hlType = null;
		String hlAuthoringType = null;

		// Change code H always counts as authoring. Without an authoring part it defaults to
		// minor, which later maps to SOH_AUTH_OTHER.
		if ("H".equals(chgType) && hl.getAuthoring() != null) {
			hlType = "authoring";
			hlAuthoringType = hl.getAuthoring().getType();
		} else if ("H".equals(chgType) && hl.getAuthoring() == null) {
			hlType = "authoring";
			hlAuthoringType = "minor";
		}
		// For R, N, M or MR an automatic part wins over an authoring part. With neither, hlType
		// stays null and no target is chosen unless the revision type is effect-rev.
		if (chgTypeEqualsRNMMR(chgType) && hl.getAutomatic() != null) {
			hlType = "automatic";
			hlAuthoringType = "";
		} else if (chgTypeEqualsRNMMR(chgType) && hl.getAuthoring() != null) {
			// the chgType is a revision one but the highlight is an authoring one
			hlType = "authoring";
			hlAuthoringType = hl.getAuthoring().getType();
		}
		if (chgTypeEqualsEER(chgType)) {
			hlType = "effectivity";
			hlAuthoringType = "";
		}
		if("mdata-rev".equals(revType) 
				&& hl.getAutomatic() != null 
				&& Automatic.AUTOMATIC_TYPE_EFFECT == hl.getAutomatic().getAutomaticType()){
			hlType = "effectivity";
			hlAuthoringType = "";
		}
		
		// effect-rev takes precedence over every computed category. Example: with any other
		// revision type, change M with no automatic part and an authoring part of type major gives
		// SOH_AUTH_MAJOR. If no branch matches, null is returned.
		if ("effect-rev".equals(revType)) {
			target = ListAutoService.SOH_EFFECTIVITY;
		} else if ("authoring".equals(hlType)) {
			// Any authoring type other than major, including null, falls through to
			// SOH_AUTH_OTHER.
			if ("major".equals(hlAuthoringType)) {
				target = ListAutoService.SOH_AUTH_MAJOR;
			} else {
				target = ListAutoService.SOH_AUTH_OTHER;
			}
		} else if ("automatic".equals(hlType)) {
			target = ListAutoService.SOH_AUTOMATIC;
		} else if ("effectivity".equals(hlType)) {
			target = ListAutoService.SOH_EFFECTIVITY;
		}
		return target;
	}

	/**
	 * A null code returns false, because the literal is the receiver of equals.
	 */
	private boolean chgTypeEqualsEER(String chgType) {
		if ("E".equals(chgType) || "ER".equals(chgType)) {
			return true;
		} else {
			return false;
		}
	}

	private boolean chgTypeEqualsRNMMR(String chgType) {
		if ("R".equals(chgType) || "N".equals(chgType) || "M".equals(chgType)
				|| "MR".equals(chgType)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isDuplicatedForOLB7dot1() {
		return duplicatedForOLB7dot1;
	}

	/**
	 * Unlike the cached category, this flag can still change after construction.
	 */
	@Override
	public void setDuplicatedForOLB7dot1(boolean duplicatedForOLB7dot1) {
		this.duplicatedForOLB7dot1 = duplicatedForOLB7dot1;
	}

}
