/*
 * Builds copies of revision highlights, making a new object at each level. createHighlightCopy
 * copies the date, id and unreferenced flag. It then hands the authoring part to a copier that
 * rebuilds each revision description by its concrete class, and the automatic part to a copier
 * that picks which subclass to instantiate. Revision descriptions other than ParaHl and UnList
 * raise InvalidDataException, while an automatic of any unlisted class yields null. The class
 * holds no state and cannot be instantiated.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.util;

import com.briviza.ops.fosp.shared.domain.revision.Authoring;
import com.briviza.ops.fosp.shared.domain.revision.Automatic;
import com.briviza.ops.fosp.shared.domain.revision.Highlight;
import com.briviza.ops.fosp.shared.domain.revision.HlDel;
import com.briviza.ops.fosp.shared.domain.revision.HlEffect;
import com.briviza.ops.fosp.shared.domain.revision.HlMinor;
import com.briviza.ops.fosp.shared.domain.revision.HlMove;
import com.briviza.ops.fosp.shared.domain.revision.HlRename;
import com.briviza.ops.fosp.shared.domain.revision.Item;
import com.briviza.ops.fosp.shared.domain.revision.ParaHl;
import com.briviza.ops.fosp.shared.domain.revision.RevDesc;
import com.briviza.ops.fosp.shared.domain.revision.UnList;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.InvalidDataException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class contains some utility methods used by the exchange functionalities
 *
 */
public final class BMRBeanUtils {

	/**
	 * No access to constructors for creating an instance
	 */
	private BMRBeanUtils() {
		// No instances of this class are allowed
	}

	/**
	 * Creates a copy of the input parameter {@link Highlight}.
	 * 
	 * @param hl
	 *            the {@link Highlight} to copy
	 * @return the copy of {@link Highlight}
	 */
	public static Highlight createHighlightCopy(final Highlight hl) throws InvalidDataException {
		// hl must not be null, since its getters are called at once.
		Highlight newHl = new Highlight();

		newHl.setDate(hl.getDate());
		newHl.setHlid(hl.getHlid());
		newHl.setUnreferenced(hl.isUnreferenced());

		// When both parts are present, the automatic type is set last and so ends up as the
		// highlight type.
		if (hl.getAuthoring() != null) {
			newHl.setAuthoring(createAuthoringCopy(hl.getAuthoring()));
			// authoring highlight type
			newHl.setHighlightType(Highlight.HL_TYPE_AUTORING);
		}
		if (hl.getAutomatic() != null) {
			newHl.setAutomatic(createAutomaticCopy(hl.getAutomatic()));
			// automatic highlight type
			newHl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
		}

		return newHl;
	}

	private static Automatic createAutomaticCopy(Automatic automatic) {
		Automatic newAuto = null;
		// The concrete subclass decides both which object is created and which fields are copied;
		// the branches are tested in order, so an object matching several is handled by the first.
		if (automatic instanceof HlDel) {
			newAuto = new HlDel();
			((HlDel) newAuto).setElemId(((HlDel) automatic).getElemId());
			((HlDel) newAuto).setTypeElemId(((HlDel) automatic).getTypeElemId());
			((HlDel) newAuto).setRevDate(((HlDel) automatic).getRevDate());
			((HlDel) newAuto).setTitle(((HlDel) automatic).getTitle());
			((HlDel) newAuto).setContentElem(((HlDel) automatic).isContentElem());
			// A new HashSet filled from the source's attributes is passed, so the copy does not
			// hold the same set instance that getAttributes returned.
			HashSet<String> newAttributes = new HashSet<String>();
			Set<String> attributes = ((HlDel) automatic).getAttributes();
			for (Iterator<String> it = attributes.iterator(); it.hasNext();) {
				String att = it.next();
				newAttributes.add(att);
			}
			((HlDel) newAuto).setAttributes(newAttributes);
		} else if (automatic instanceof HlEffect) {
			newAuto = new HlEffect();
			((HlEffect) newAuto).setMsnAdd(((HlEffect) automatic).getMsnAdd());
			((HlEffect) newAuto).setMsnDel(((HlEffect) automatic).getMsnDel());
			((HlEffect) newAuto).setMsnAddAll(((HlEffect) automatic).isMsnAddAll());
			((HlEffect) newAuto).setMsnDelAll(((HlEffect) automatic).isMsnDelAll());
		} else if (automatic instanceof HlMove) {
			newAuto = new HlMove();
			((HlMove) newAuto).setElemId(((HlMove) automatic).getElemId());
			((HlMove) newAuto).setTypeElemId(((HlMove) automatic).getTypeElemId());
			((HlMove) newAuto).setCodeElemId(((HlMove) automatic).getCodeElemId());
			((HlMove) newAuto).setIdFrom(((HlMove) automatic).getIdFrom());
			((HlMove) newAuto).setTypeIdFrom(((HlMove) automatic).getTypeIdFrom());
			((HlMove) newAuto).setIdTo(((HlMove) automatic).getIdTo());
			((HlMove) newAuto).setTypeIdTo(((HlMove) automatic).getTypeIdTo());
		} else if (automatic instanceof HlMinor) {
			// No fields are copied for HlMinor; only a new instance is made.
			newAuto = new HlMinor();
		} else if (automatic instanceof HlRename) {
			newAuto = new HlRename();
			((HlRename) newAuto).setElemId(((HlRename) automatic).getElemId());
			((HlRename) newAuto).setTypeElemId(((HlRename) automatic).getTypeElemId());
			((HlRename) newAuto).setCodeElemId(((HlRename) automatic).getCodeElemId());
			((HlRename) newAuto).setOldCode(((HlRename) automatic).getOldCode());
			((HlRename) newAuto).setOldTitle(((HlRename) automatic).getOldTitle());
		}
		// Null when automatic matches none of the listed subclasses; createHighlightCopy then
		// stores that null as the automatic part.
		return newAuto;
	}

	private static Authoring createAuthoringCopy(Authoring authoring) throws InvalidDataException {
		Authoring newAuth = new Authoring();
		// Only the type and the revision descriptions are carried over, each description copied in
		// collection order.
		newAuth.setType(authoring.getType());
		Collection<RevDesc> revDescs = authoring.getRevDescriptions();
		for (Iterator<RevDesc> it = revDescs.iterator(); it.hasNext();) {
			RevDesc revDesc = it.next();
			newAuth.addRevDescription(createRevDescCopy(revDesc));
		}
		return newAuth;
	}

	/**
	 * ParaHl is tested first and an UnList is rebuilt item by item; any other subclass aborts the
	 * whole highlight copy with InvalidDataException.
	 */
	private static RevDesc createRevDescCopy(RevDesc revDesc) throws InvalidDataException {
		if (revDesc instanceof ParaHl) {
			return createParaHlCopy((ParaHl) revDesc);
		} else if (revDesc instanceof UnList) {
			UnList list = (UnList) revDesc;
			UnList newList = new UnList();
			for (Iterator<Item> it = list.getItemList().iterator(); it.hasNext();) {
				Item item = it.next();
				newList.addItem(createItemCopy(item));
			}
			return newList;
		} else
			throw new InvalidDataException();
	}

	/**
	 * Each item's paragraphs are copied in list order, keeping the item structure of the list.
	 */
	private static Item createItemCopy(Item item) {
		Item newItem = new Item();
		for (Iterator<ParaHl> it = item.getParaHlList().iterator(); it.hasNext();) {
			ParaHl para = it.next();
			newItem.addParaHl(createParaHlCopy(para));
		}
		return newItem;
	}

	private static ParaHl createParaHlCopy(ParaHl para) {
		// Only the highlight text is transferred to the new paragraph.
		ParaHl newPara = new ParaHl();
		newPara.setHighlightText(para.getHighlightText());
		return newPara;
	}
}
