/*
 * Reads a DU link table and attaches its references to DU solutions that the caller supplies
 * through the two map setters, which must both be called before parsing. A tree of tag trackers
 * handles source elements under dulinktable, the duref elements under each source, and three
 * reference-kind elements inside each duref. A shared stack carries context down the tree: a
 * source pushes its DUSolution, a duref pushes its DuRef, and the reference-kind trackers read the
 * DuRef on top. Results are stored on the supplied solutions rather than returned.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser;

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

/**
 * Parse a dulinktable regarding the V10.0 schema.
 */
public class DuLinkTableParser extends SaxMapper implements DuLinkTableParserConsts 
{
	/* ==========  ATTRIBUTE  ========== */
	private Stack<Serializable> stack = null;
	/**
	 * Keyed by solution code; every source element must name a key present here.
	 */
	private Map<String, DUSolution> solutionsMap = null;
	/**
	 * Keyed by invariant id; decides whether a duref points inside this data or to another manual.
	 */
	private Map<String, Invariant> invariantsMap = null ;
	/* ==========  CONSTRUCTOR  ========== */
	
	public DuLinkTableParser() throws SAXException {
		stack = new Stack<Serializable>();
	}
	
	@Override
	public Object getMappedObject() {
		// Returns null because results live on the DUSolution objects taken from solutionsMap.
		return null;
	}

	@Override
	public TagTracker createTagTrackerNetwork() {
		TagTracker root = new TagTracker() {
			public void onDeactivate() {
				// Empties the shared stack when the root tracker deactivates, so no solution or
				// DuRef from an earlier document stays on it.
				stack.removeAllElements();
			}
		};
		
		TagTracker sourceTag = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException 
			{
				/* récupère le solution */
				String solutionCode = attr.getValue(SOURCE_SOLUTION_CODE_ATT);
				DUSolution solution = solutionsMap.get(solutionCode);
				// An unknown solution code stops the parse with a SAXException wrapping
				// InvalidDULinkTableException, which carries that code.
				if (solution==null)
					throw new SAXException(new InvalidDULinkTableException (solutionCode));
				/* Null case if the source element doesn't have the attribute */
				String funcCode = attr.getValue(SOURCE_FUNC_CODE_ATT);
				// An absent or empty func-code leaves the solution's existing value as it is.
				if (funcCode!=null && !"".equals(funcCode))
				{
					//set the solution funcCode
					solution.setFuncCodeFromDuLinkTable(funcCode);
				}
				// Pushed so the nested duref tracker can peek it; onEnd pops it unconditionally.
				stack.push(solution);
			}
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
				stack.pop();
			}
		};
		// Path resolves to dulinktable/source, so only source elements directly under dulinktable
		// are handled.
		root.track(DULINKTABLE_TAG + XML_TAG_SLASH + SOURCE_TAG, sourceTag);
		
		TagTracker duRefTag = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) 
			{
				// The cast holds because this tracker is registered under sourceTag, so the
				// enclosing source's DUSolution is on top.
				DUSolution sol = (DUSolution) stack.peek();
				String targetInvId = attr.getValue(DUREF_TARGETINV_ATT);
				DuRef duRef = new DuRef();
				//Linked du invariant is in this technical data
				if (invariantsMap.containsKey(targetInvId))
				{
					// Internal link: the DuRef holds the Invariant object itself and goes into the
					// solution's DuRef list.
					Invariant inv = invariantsMap.get(targetInvId);
					duRef.setExternalInv(false);
					duRef.setTargetInvariant(inv);
					sol.addDuRef(duRef);
				}
				else //Linked du (external) invariant is not in this technical data
				{
					// External link: only the product attribute, as manual code, and the raw id
					// are kept, and the DuRef goes into the separate other-DuRef list.
					String product = attr.getValue(DUREF_PRODUCT_ATT);
					duRef.setManualCode(product);
					duRef.setInvariantCode(targetInvId);
					duRef.setExternalInv(true);
					sol.addOtherDuRef(duRef);
				}
				String invtitle = attr.getValue(DUREF_INVTITLE_ATT);
				// The title is XML-escaped and then passed through
				// HtmlSpecialEntity.replaceEntities; the result is set only when it is non-empty.
				invtitle = HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(invtitle));
				
				if (invtitle!=null && !"".equals(invtitle))
					duRef.setInvTitle(invtitle);
				
				// Boolean.valueOf gives true only for "true", in any letter case; a missing or
				// other value, such as "yes", gives false.
				Boolean found = Boolean.valueOf(attr.getValue(DUREF_FOUND_ATT));
				duRef.setFound(found);
				
				String pspath = attr.getValue(DUREF_PSPATH_ATT);
				if (pspath!=null && !"".equals(pspath))
					duRef.setPsPath(pspath);
				
				stack.push(duRef);
			}
			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException 
			{
				// Pops only a DuRef, so the source's DUSolution stays on the stack for its next
				// duref.
				if (stack.peek() instanceof DuRef)
					stack.pop();
			}
		};
		sourceTag.track(DUREF_TAG, duRefTag);
		
		TagTracker opsprocRefTag = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) 
			{
				if (stack.peek() instanceof DuRef)
				{
					DuRef duRef = (DuRef) stack.peek();
					// Each reference-kind tracker sets the type; if one duref holds several such
					// elements, the last one read decides.
					duRef.setDuRefType(DuRef.DU_REF_TYPE_OPSPROC);
					String dispcondid = attr.getValue(OPSPROC_REF_DISPCOND_ID_ATT);
					// Each of the four condition attributes is copied only when present and
					// non-empty.
					if (dispcondid!=null && !"".equals(dispcondid))
						duRef.setDispCondId(dispcondid);
					String dispcondlabel = attr.getValue(OPSPROC_REF_DISPCOND_LABEL_ATT);
					if (dispcondlabel!=null && !"".equals(dispcondlabel))
						duRef.setDispCondLabel(dispcondlabel);
					String milopscondlabel = attr.getValue(OPSPROC_REF_MILOPSCOND_LABEL_ATT);
					if (milopscondlabel!=null && !"".equals(milopscondlabel))
						duRef.setMilopsCondLabel(milopscondlabel);
					String impactedmilopslabel = attr.getValue(OPSPROC_REF_IMPACTEDMILOPS_LABEL_ATT);
					if (impactedmilopslabel!=null && !"".equals(impactedmilopslabel))
						duRef.setImpactedMilopsLabel(impactedmilopslabel);
				}
			}
		};
		duRefTag.track(OPSPROREF_TAG, opsprocRefTag);
		
		TagTracker dispatchitemRefTag = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) 
			{
				if (stack.peek() instanceof DuRef)
				{
					DuRef duRef = (DuRef) stack.peek();
					duRef.setDuRefType(DuRef.DU_REF_TYPE_DISPATCH);
					// Reads func-code, the same attribute name the source element uses for the
					// solution.
					String funccode = attr.getValue(DISITEM_REF_FUNC_CODE_ATT);
					if (funccode!=null && !"".equals(funccode))
						duRef.setFuncCode(funccode);
				}
			}
		};
		duRefTag.track(DISPATCHITEMREF_TAG, dispatchitemRefTag);
		
		TagTracker milopsitemRefTag = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) 
			{
				if (stack.peek() instanceof DuRef)
				{
					DuRef duRef = (DuRef) stack.peek();
					// Only the type is recorded for this reference kind; no attributes are read.
					duRef.setDuRefType(DuRef.DU_REF_TYPE_MILOPS);
				}
			}
		};
		duRefTag.track(MILOPSITEMREF_TAG, milopsitemRefTag);
		
		return root;
	}
	
	/* ==========  GETTERS AND SETTERS  ========== */

	public void setSolutionsMap(Map solutionsMap) {
		// Must be set before parsing; otherwise the first source element throws
		// NullPointerException.
		this.solutionsMap = solutionsMap;
	}
	public void setInvariantsMap(Map invariantsMap) {
		this.invariantsMap = invariantsMap;
	}
}
