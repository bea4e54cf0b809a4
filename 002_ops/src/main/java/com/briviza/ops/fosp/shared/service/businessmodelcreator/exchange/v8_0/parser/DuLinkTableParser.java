/*
 * Attaches cross-references read from a DU link table XML to DUSolution objects that were built
 * elsewhere, using SAX tag trackers. Call setSolutionsMap and setInvariantsMap before parsing. A
 * shared stack passes context down the tree: each source element pushes its solution, and each
 * nested duref pushes a new DuRef. The child ref tags then set the type of the DuRef on top of the
 * stack. The parse produces no object of its own; its results are the mutated solutions.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser;

import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.DuRef;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.HtmlSpecialEntity;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.InvalidDULinkTableException;

import java.io.CharArrayWriter;
import java.io.Serializable;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DuLinkTableParser extends SaxMapper implements DuLinkTableParserConsts {

	/**
	 * Holds the current source solution with the DuRef being read above it; the root tracker
	 * empties it when it deactivates.
	 */
	private Stack<Serializable>			stack			= null;
	/**
	 * Keyed by the source solution-code attribute. It must be set before parsing, or the first
	 * source element fails on a null map.
	 */
	private Map<String, DUSolution>		solutionsMap	= null;
	private Map<String, Invariant>		invariantsMap	= null;

	public DuLinkTableParser() throws SAXException {
		super();
		stack = new Stack<Serializable>();
	}

	@Override
	public Object getMappedObject() {
		return null;
	}

	@Override
	public TagTracker createTagTrackerNetwork() {
		// ROOT
		TagTracker root = new TagTracker() {
			@Override
			public void onDeactivate() {
				stack.removeAllElements();
			}
		};

		TagTracker sourceTag = new TagTracker() {

			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
				// Look up the source solution and push it for the nested duref tags
				String solutionCode = attr.getValue(SOURCE_SOLUTION_CODE_ATT);
				// A missing attribute gives a null code, which is looked up like any other code.
				DUSolution solution = solutionsMap.get(solutionCode);
				if (solution == null) {
					// An unknown code aborts the whole parse, with the domain exception wrapped so
					// it can travel through SAX.
					throw new SAXException(new InvalidDULinkTableException(solutionCode));
				}
				String funcCode = attr.getValue(SOURCE_FUNC_CODE_ATT);
				// A missing or empty func-code leaves the solution's existing value untouched.
				if (funcCode != null && !"".equals(funcCode)) {
					solution.setFuncCodeFromDuLinkTable(funcCode);
				}
				// This stays on the stack for the nested duref tags and is removed again in onEnd.
				stack.push(solution);
			}

			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
				stack.pop();
			}
		};
		// Tracked by path relative to the root, i.e. "dulinktable/source".
		root.track(DULINKTABLE_TAG + XML_TAG_SLASH + SOURCE_TAG, sourceTag);

		TagTracker duRefTag = new TagTracker() {

			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				// Create a DuRef for the solution on top of the stack
				DUSolution sol = (DUSolution) stack.peek();
				String targetInvId = attr.getValue(DUREF_TARGETINV_ATT);
				DuRef duRef = new DuRef();
				// A target id found in the map becomes an internal reference to that Invariant and
				// goes to addDuRef. Any other id is kept only as codes and goes to addOtherDuRef.
				// For example, targetinvid "X" not in the map gives an external ref with invariant
				// code "X" and manual code taken from the product attribute.
				if (invariantsMap.containsKey(targetInvId)) {
					Invariant inv = invariantsMap.get(targetInvId);
					duRef.setExternalInv(false);
					duRef.setTargetInvariant(inv);
					sol.addDuRef(duRef);
				} else {
					String product = attr.getValue(DUREF_PRODUCT_ATT);
					duRef.setManualCode(product);
					duRef.setInvariantCode(targetInvId);
					duRef.setExternalInv(true);
					sol.addOtherDuRef(duRef);
				}

				String invtitle = attr.getValue(DUREF_INVTITLE_ATT);
				// XML special characters are escaped first, then HtmlSpecialEntity rewrites
				// entities; an empty result leaves the title unset.
				invtitle = HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(invtitle));
				if (invtitle != null && !"".equals(invtitle)) {
					duRef.setInvTitle(invtitle);
				}

				// Boolean.valueOf gives true only for "true", ignoring case; a missing or
				// different value gives false.
				Boolean found = Boolean.valueOf(attr.getValue(DUREF_FOUND_ATT));
				duRef.setFound(found);

				String pspath = attr.getValue(DUREF_PSPATH_ATT);
				if (pspath != null && !"".equals(pspath)) {
					duRef.setPsPath(pspath);
				}
				// Pushed so that the child ref tags can reach this DuRef through peek.
				stack.push(duRef);
			}

			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
				// The pop happens only when a DuRef is on top, so the enclosing source's solution
				// is never removed here.
				if (stack.peek() instanceof DuRef) {
					stack.pop();
				}
			}
		};
		sourceTag.track(DUREF_TAG, duRefTag);

		TagTracker opsprocRefTag = new TagTracker() {

			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				if (stack.peek() instanceof DuRef) {
					DuRef duRef = (DuRef) stack.peek();
					// Each child tag overwrites the type, so if a duref holds several kinds of
					// child, the last one read wins.
					duRef.setDuRefType(DuRef.DU_REF_TYPE_OPSPROC);
					String dispcondid = attr.getValue(OPSPROC_REF_DISPCOND_ID_ATT);
					if (dispcondid != null && !"".equals(dispcondid)) {
						duRef.setDispCondId(dispcondid);
					}
					String dispcondlabel = attr.getValue(OPSPROC_REF_DISPCOND_LABEL_ATT);
					if (dispcondlabel != null && !"".equals(dispcondlabel)) {
						duRef.setDispCondLabel(dispcondlabel);
					}
					String milopscondlabel = attr.getValue(OPSPROC_REF_MILOPSCOND_LABEL_ATT);
					if (milopscondlabel != null && !"".equals(milopscondlabel)) {
						duRef.setMilopsCondLabel(milopscondlabel);
					}
					String impactedmilopslabel = attr.getValue(OPSPROC_REF_IMPACTEDMILOPS_LABEL_ATT);
					if (impactedmilopslabel != null && !"".equals(impactedmilopslabel)) {
						duRef.setImpactedMilopsLabel(impactedmilopslabel);
					}
				}
			}
		};
		duRefTag.track(OPSPROREF_TAG, opsprocRefTag);

		TagTracker dispatchitemRefTag = new TagTracker() {

			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				if (stack.peek() instanceof DuRef) {
					DuRef duRef = (DuRef) stack.peek();
					duRef.setDuRefType(DuRef.DU_REF_TYPE_DISPATCH);
					String funccode = attr.getValue(DISITEM_REF_FUNC_CODE_ATT);
					if (funccode != null && !"".equals(funccode)) {
						duRef.setFuncCode(funccode);
					}
				}
			}
		};
		duRefTag.track(DISPATCHITEMREF_TAG, dispatchitemRefTag);

		TagTracker milopsitemRefTag = new TagTracker() {

			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				if (stack.peek() instanceof DuRef) {
					DuRef duRef = (DuRef) stack.peek();
					duRef.setDuRefType(DuRef.DU_REF_TYPE_MILOPS);
				}
			}
		};
		duRefTag.track(MILOPSITEMREF_TAG, milopsitemRefTag);

		return root;
	}

	/**
	 * Must be called before parsing; the map's values are mutated by the parse.
	 */
	public void setSolutionsMap(Map solutionsMap) {
		this.solutionsMap = solutionsMap;
	}

	public void setInvariantsMap(Map invariantsMap) {
		this.invariantsMap = invariantsMap;
	}

}
