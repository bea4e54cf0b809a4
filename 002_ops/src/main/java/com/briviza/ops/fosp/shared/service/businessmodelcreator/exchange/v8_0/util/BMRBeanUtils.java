/*
 * Builds copies of revision highlights: a new Highlight receives the source's date, id and
 * unreferenced flag, then a copy of each authoring or automatic part that is present. The
 * automatic part is rebuilt by its runtime subtype. The authoring part is rebuilt by walking its
 * revision descriptions, list items and paragraph highlights down to their highlight text. Only
 * the authoring path can throw InvalidDataException, which it raises for a revision description
 * that is neither a paragraph nor a list.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.util;

import com.briviza.ops.fosp.shared.domain.revision.Authoring;
import com.briviza.ops.fosp.shared.domain.revision.Automatic;
import com.briviza.ops.fosp.shared.domain.revision.Highlight;
import com.briviza.ops.fosp.shared.domain.revision.HlDel;
import com.briviza.ops.fosp.shared.domain.revision.HlEffect;
import com.briviza.ops.fosp.shared.domain.revision.HlMinor;
import com.briviza.ops.fosp.shared.domain.revision.HlMove;
import com.briviza.ops.fosp.shared.domain.revision.Item;
import com.briviza.ops.fosp.shared.domain.revision.ParaHl;
import com.briviza.ops.fosp.shared.domain.revision.RevDesc;
import com.briviza.ops.fosp.shared.domain.revision.UnList;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.InvalidDataException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class BMRBeanUtils {

	private BMRBeanUtils() {}
	
	public static Highlight createHighlightCopy(Highlight hl) throws InvalidDataException {
		Highlight  newHl = new Highlight();
		newHl.setDate(hl.getDate());
		newHl.setHlid(hl.getHlid());
		newHl.setUnreferenced(hl.isUnreferenced());
		// When both parts are present the automatic branch runs last, so the type ends as
		// HL_TYPE_AUTOMATIC. With neither part, this method never sets the type.
		if(hl.getAuthoring()!=null) {
			newHl.setAuthoring(createAuthoringCopy(hl.getAuthoring()));
			newHl.setHighlightType(Highlight.HL_TYPE_AUTORING);
		}
		if(hl.getAutomatic()!=null) {
			newHl.setAutomatic(createAutomaticCopy(hl.getAutomatic()));
			newHl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
		}
		return newHl;
	}

	/**
	 * Returns a new instance of the input's subtype, tested in the order HlDel, HlEffect, HlMove,
	 * HlMinor. Any other subtype, or a null input, yields null. HlMinor is created with no values
	 * copied.
	 */
	private static Automatic createAutomaticCopy(Automatic automatic) {
		Automatic newAuto = null;
		if(automatic instanceof HlDel) {
			newAuto = new HlDel();
			((HlDel)newAuto).setElemId(((HlDel)automatic).getElemId());
			((HlDel)newAuto).setTypeElemId(((HlDel)automatic).getTypeElemId());
			((HlDel)newAuto).setRevDate(((HlDel)automatic).getRevDate());
			((HlDel)newAuto).setTitle(((HlDel)automatic).getTitle());
			((HlDel)newAuto).setContentElem(((HlDel)automatic).isContentElem());
			// Attribute strings go into a new HashSet. The source set must be non-null, or
			// iterator() throws NullPointerException.
			HashSet<String> newAttributes = new HashSet<String>();
			Set<String> attributes = ((HlDel)automatic).getAttributes();
			Iterator<String> it = attributes.iterator();
			while (it.hasNext()) {
				String	att = it.next();
				newAttributes.add(att);
			}
			((HlDel)newAuto).setAttributes(newAttributes);
		} else if(automatic instanceof HlEffect) {
			newAuto = new HlEffect();
			((HlEffect)newAuto).setMsnAdd(((HlEffect)automatic).getMsnAdd());
			((HlEffect)newAuto).setMsnDel(((HlEffect)automatic).getMsnDel());
			((HlEffect)newAuto).setMsnAddAll(((HlEffect)automatic).isMsnAddAll());
			((HlEffect)newAuto).setMsnDelAll(((HlEffect)automatic).isMsnDelAll());
		} else if(automatic instanceof HlMove) {
			newAuto = new HlMove();
			((HlMove)newAuto).setElemId(((HlMove)automatic).getElemId());
			((HlMove)newAuto).setTypeElemId(((HlMove)automatic).getTypeElemId());
			((HlMove)newAuto).setIdFrom(((HlMove)automatic).getIdFrom());
			((HlMove)newAuto).setTypeIdFrom(((HlMove)automatic).getTypeIdFrom());
			((HlMove)newAuto).setIdTo(((HlMove)automatic).getIdTo());
			((HlMove)newAuto).setTypeIdTo(((HlMove)automatic).getTypeIdTo());
		} else if(automatic instanceof HlMinor) {
			newAuto = new HlMinor();
		}
		return newAuto;
	}	
	
	/**
	 * Copies are appended in the order the iterator returns them, so the source order is kept. One
	 * unsupported description aborts the whole copy.
	 */
	private static Authoring createAuthoringCopy(Authoring authoring) throws InvalidDataException {
		Authoring newAuth = new Authoring();
		newAuth.setType(authoring.getType());
		Collection<RevDesc> revDescs = authoring.getRevDescriptions();
		Iterator<RevDesc> it = revDescs.iterator();
		while(it.hasNext()) {
			RevDesc revDesc = it.next();
			newAuth.addRevDescription(createRevDescCopy(revDesc));
		}
		return newAuth;
	}

	private static RevDesc createRevDescCopy(RevDesc revDesc) throws InvalidDataException {
		// Paragraphs copy directly, and lists copy item by item. For example, a list of two items
		// holding one and three paragraphs becomes a new list of two items holding one and three
		// new paragraphs with the same texts.
		if (revDesc instanceof ParaHl)
			return createParaHlCopy((ParaHl)revDesc);
		else if (revDesc instanceof UnList) {
			UnList list = (UnList)revDesc;
			UnList newList = new UnList();
			Iterator<Item> it = list.getItemList().iterator();
			while(it.hasNext()) {
				Item item = it.next();
				newList.addItem(createItemCopy(item));
			}
			return newList;
		}
		throw new InvalidDataException();
	}
	
	private static Item createItemCopy(Item item) {
		Item newItem = new Item();
		Iterator<ParaHl> it = item.getParaHlList().iterator();
		while(it.hasNext()) {
			ParaHl para = it.next();
			newItem.addParaHl(createParaHlCopy(para));
		}
		return newItem;
	}
	
	/**
	 * Only the highlight text is carried over to the new ParaHl.
	 */
	private static ParaHl createParaHlCopy(ParaHl para) {
		ParaHl newPara = new ParaHl();
		newPara.setHighlightText(para.getHighlightText());
		return newPara;
	}
	
}
