/*
 * Builds copies of revision highlight beans, walking each highlight's authoring and automatic
 * parts down to their revision descriptions, list items and highlighted paragraphs.
 * createHighlightCopy is the only public entry point and calls the private per-type copy methods,
 * each of which creates a new bean and sets it from the source's getters. The automatic part is
 * copied by testing its runtime subclass, and an authoring part containing a revision description
 * that is neither a ParaHl nor an UnList stops the whole copy with an InvalidDataException.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.util;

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
 * This class provides static methods that are useful for creating a copy of
 * beans.
 */
public final class BMRBeanUtils
{
	/** Private constructor */
	private BMRBeanUtils()
	{
	}

	/**
	 * Creates a copy of an Highlight.
	 * 
	 * @param hl
	 *            The source
	 * @return The copy
	 */
	public static Highlight createHighlightCopy(Highlight hl)
			throws InvalidDataException
	{
		// hl must be non-null, since its getters are called at once.
		Highlight newHl = new Highlight();

		newHl.setDate(hl.getDate());
		newHl.setHlid(hl.getHlid());
		newHl.setUnreferenced(hl.isUnreferenced());
		// The authoring part is rebuilt description by description, so an InvalidDataException
		// from an unsupported description leaves no partial copy returned.
		if (hl.getAuthoring() != null)
		{
			newHl.setAuthoring(createAuthoringCopy(hl.getAuthoring()));
			// authoring highlight
			newHl.setHighlightType(Highlight.HL_TYPE_AUTORING);
		}
		// If a highlight has both parts, both are copied but this second assignment wins, so the
		// type ends up automatic; with neither part, the type is left as the new Highlight sets
		// it.
		if (hl.getAutomatic() != null)
		{
			newHl.setAutomatic(createAutomaticCopy(hl.getAutomatic()));
			// automatic highlight
			newHl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
		}

		return newHl;
	}

	/**
	 * Creates a copy of an HLAutomatic.
	 * 
	 * @param automatic
	 *            The source
	 * @return The copy
	 */
	private static Automatic createAutomaticCopy(Automatic automatic)
	{
		// Stays null when the source is null or of a subclass not tested below, because instanceof
		// is false for null.
		Automatic newAuto = null;
		if (automatic instanceof HlDel)
		{
			newAuto = new HlDel();
			((HlDel) newAuto).setElemId(((HlDel) automatic).getElemId());
			((HlDel) newAuto).setTypeElemId(((HlDel) automatic)
					.getTypeElemId());
			((HlDel) newAuto).setRevDate(((HlDel) automatic)
					.getRevDate());
			((HlDel) newAuto).setTitle(((HlDel) automatic).getTitle());
			((HlDel) newAuto).setContentElem(((HlDel) automatic)
					.isContentElem());
			// A new set is filled from the source's attributes, so adding to or removing from one
			// set after the copy doesn't change the other.
			HashSet<String> newAttributes = new HashSet<String>();
			Set<String> attributes = ((HlDel) automatic).getAttributes();
			for (Iterator<String> it = attributes.iterator(); it.hasNext();)
			{
				String att = it.next();
				newAttributes.add(att);
			}
			((HlDel) newAuto).setAttributes(newAttributes);
		}
		else if (automatic instanceof HlEffect)
		{
			newAuto = new HlEffect();
			((HlEffect) newAuto).setMsnAdd(((HlEffect) automatic).getMsnAdd());
			((HlEffect) newAuto).setMsnDel(((HlEffect) automatic).getMsnDel());
			((HlEffect) newAuto).setMsnAddAll(((HlEffect) automatic)
					.isMsnAddAll());
			((HlEffect) newAuto).setMsnDelAll(((HlEffect) automatic)
					.isMsnDelAll());
		}
		else if (automatic instanceof HlMove)
		{
			newAuto = new HlMove();
			((HlMove) newAuto).setElemId(((HlMove) automatic).getElemId());
			((HlMove) newAuto).setTypeElemId(((HlMove) automatic)
					.getTypeElemId());
			((HlMove) newAuto).setCodeElemId(((HlMove) automatic)
					.getCodeElemId());
			((HlMove) newAuto).setIdFrom(((HlMove) automatic).getIdFrom());
			((HlMove) newAuto).setTypeIdFrom(((HlMove) automatic)
					.getTypeIdFrom());
			((HlMove) newAuto).setIdTo(((HlMove) automatic).getIdTo());
			((HlMove) newAuto).setTypeIdTo(((HlMove) automatic).getTypeIdTo());
		}
		else if (automatic instanceof HlMinor)
		{
			// The HlMinor branch copies no properties, only the runtime type.
			newAuto = new HlMinor();
		}
		else if (automatic instanceof HlRename)
		{
			newAuto = new HlRename();
			((HlRename) newAuto).setElemId(((HlRename) automatic).getElemId());
			((HlRename) newAuto).setTypeElemId(((HlRename) automatic)
					.getTypeElemId());
			((HlRename) newAuto).setCodeElemId(((HlRename) automatic)
					.getCodeElemId());
			((HlRename) newAuto).setOldCode(((HlRename) automatic).getOldCode());
			((HlRename) newAuto).setOldTitle(((HlRename) automatic)
					.getOldTitle());
		}

		// The result has the same runtime subclass as the source for the five types handled.
		return newAuto;
	}

	/**
	 * Creates a copy of the HlAuthoring.
	 * 
	 * @param authoring
	 *            The source
	 * @return The copy
	 */
	private static Authoring createAuthoringCopy(Authoring authoring)
			throws InvalidDataException
	{
		Authoring newAuth = new Authoring();
		newAuth.setType(authoring.getType());
		Collection<RevDesc> revDescs = authoring.getRevDescriptions();
		// Descriptions are added to the copy in the source collection's iteration order.
		for (Iterator<RevDesc> it = revDescs.iterator(); it.hasNext();)
		{
			RevDesc revDesc = it.next();
			newAuth.addRevDescription(createRevDescCopy(revDesc));
		}

		return newAuth;
	}

	/**
	 * Creates a copy of the RevDesc.
	 * 
	 * @param revDesc
	 *            The source
	 * @return The copy
	 */
	private static RevDesc createRevDescCopy(RevDesc revDesc)
			throws InvalidDataException
	{
		// ParaHl is tested first, and both branches return a newly built bean of the same
		// subclass.
		if (revDesc instanceof ParaHl)
		{
			return createParaHlCopy((ParaHl) revDesc);
		}
		else if (revDesc instanceof UnList)
		{
			UnList list = (UnList) revDesc;
			UnList newList = new UnList();
			for (Iterator<Item> it = list.getItemList().iterator(); it
					.hasNext();)
			{
				Item item = it.next();
				newList.addItem(createItemCopy(item));
			}
			return newList;
		}
		else
		{
			// Any other description type, null included, is rejected; the exception propagates
			// through createAuthoringCopy up to createHighlightCopy.
			throw new InvalidDataException();
		}
	}

	/**
	 * Creates a copy of an Item.
	 * 
	 * @param item
	 *            The source
	 * @return The copy
	 */
	private static Item createItemCopy(Item item)
	{
		Item newItem = new Item();
		// Only the item's highlighted paragraphs are carried over, each copied through
		// createParaHlCopy.
		for (Iterator<ParaHl> it = item.getParaHlList().iterator(); it
				.hasNext();)
		{
			ParaHl para = it.next();
			newItem.addParaHl(createParaHlCopy(para));
		}
		return newItem;
	}

	/**
	 * Creates a copy of a ParaHl.
	 * 
	 * @param para
	 *            The source
	 * @return The copy
	 */
	private static ParaHl createParaHlCopy(ParaHl para)
	{
		ParaHl newPara = new ParaHl();
		// The highlight text is the only property carried over to the new paragraph.
		newPara.setHighlightText(para.getHighlightText());
		return newPara;
	}

}
