/*
 * Reads a dulinktable document and attaches the links it describes to DUSolution objects that
 * already exist in a map supplied by the caller. Both setSolutionsMap and setInvariantsMap must be
 * called before parsing, because the trackers dereference both maps. Each source element looks up
 * its solution and pushes it on the stack, and each duref inside it creates a DuRef, adds it to
 * that solution and pushes it. Nested opsprocref, dispatchitemref and milopsitemref elements then
 * set the type and labels of the DuRef on top. getMappedObject returns null, so the results exist
 * only as changes to the solutions in the map.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser;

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
 * Retrieves the <dulinktable> XML tags information
 *
 * <p>This class attaches the DuRef objects read from each <source> to the matching DUSolution.
 *
 * @see com.briviza.ops.fosp.shared.domain.manual.DUSolution
 */

public class DuLinkTableParser extends SaxMapper implements DuLinkTableParserConsts {

	/**
	 * solutionsMap is supposed to be already populated with the solutions before parsing
	 * */
	private Map<String, DUSolution>  solutionsMap = null;
	/**
	 * Keyed by invariant id; a duref whose targetinvid is a key here becomes an internal
	 * reference.
	 */
	private Map<String, Invariant>  invariantsMap = null;
	/**
	 * Holds the current DUSolution and, while inside a duref, that DuRef above it.
	 */
	private Stack<Serializable> stack = null;


	public DuLinkTableParser()  throws SAXException {
		super();
		stack = new Stack<Serializable>();
	}


	public Object getMappedObject() {
		return null;
	}

	public TagTracker createTagTrackerNetwork() {

		final TagTracker duLinkTable = new TagTracker() {
			public void onDeactivate() {
				stack.removeAllElements();
			}
		};


		TagTracker source = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {

				/**
				 * The DUSolution (the source of the relationship) is looked up and pushed on the stack
				 * so that the nested references can be linked to it
				 */
				String solutionCode = attr.getValue(SOURCE_SOLUTION_CODE_ATT);

				 // An unknown solution code aborts the parse with a SAXException wrapping
				 // InvalidDULinkTableException, so every source must name a solution present in
				 // the map.
				 DUSolution sol = solutionsMap.get(solutionCode);

				 if (sol==null){
					 throw new SAXException (new InvalidDULinkTableException( solutionCode));
				 }

				String funcCode = attr.getValue(SOURCE_FUNC_CODE_ATT);
				
				// A missing or empty func-code leaves the solution's existing value untouched.
				if (funcCode!=null && !"".equals(funcCode)){
					sol.setFuncCodeFromDuLinkTable(funcCode);
				}

				stack.push(sol);

			}

			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
				stack.pop();
			}

		};

		duLinkTable.track(DULINKTABLE_TAG + XML_TAG_SLASH + SOURCE_TAG, source);




		/**
		 *
		 * fill the DuRefs of this source
		 */


		TagTracker duRef = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {

				// peek at the stack
				DUSolution sol = ((DUSolution)(stack.peek()));
				String targetInvId = attr.getValue(DUREF_TARGETINV_ATT);
				// creates the DuRef object
				DuRef duRef = new DuRef();
				
				// For example, a targetinvid found in invariantsMap yields a DuRef linked to that
				// Invariant via addDuRef; any other id is kept as a manual code plus invariant
				// code and is added through addOtherDuRef.
				if (invariantsMap.containsKey (targetInvId)){
					Invariant inv = invariantsMap.get(targetInvId);
					duRef.setExternalInv(false);
					duRef.setTargetInvariant(inv);
					sol.addDuRef(duRef);
				}
				else{
					String product = attr.getValue(DUREF_PRODUCT_ATT);
					duRef.setManualCode(product);
	
					duRef.setInvariantCode(targetInvId);
					duRef.setExternalInv(true);
					sol.addOtherDuRef(duRef);
					
				}
				
				String invtitle = attr.getValue(DUREF_INVTITLE_ATT);
				
				/**
				 * Escapes the XML characters, then replaces the HTML special entities
				 */
				invtitle = StringEscapeUtils.escapeXml(invtitle);
				invtitle = HtmlSpecialEntity.replaceEntities(invtitle);

				// The title is set only if it is non-empty after processing; for example, "A & B"
				// is first escaped to "A &amp; B" before the entity replacement.
				if (invtitle!=null && !"".equals(invtitle)){
					duRef.setInvTitle(invtitle);
				}

				// Boolean.valueOf is true only for "true", ignoring case, so a missing attribute
				// gives false.
				Boolean found = Boolean.valueOf(attr.getValue(DUREF_FOUND_ATT));
				duRef.setFound(found);

				String pspath = attr.getValue(DUREF_PSPATH_ATT);
				if (pspath!=null && !"".equals(pspath)){
					duRef.setPsPath(pspath);
				}

				// Pushed so that the nested ref trackers can reach it.
				stack.push(duRef);

			}

			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
				// The solution pushed by source is never popped here; only a DuRef on top is
				// removed.
				Object object = stack.peek();
				if (object instanceof DuRef){
					stack.pop();
				}
			}

		};
		source.track(DUREF_TAG, duRef);



		TagTracker opsprocRef = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {

				// peek at the stack
				Object object = stack.peek();
				// If the top is not a DuRef, nothing is changed.
				if (object instanceof DuRef){
					DuRef duRef = (DuRef)object;
					
					duRef.setDuRefType(DuRef.DU_REF_TYPE_OPSPROC);
					
					String dispcondid = attr.getValue(OPSPROC_REF_DISPCOND_ID_ATT);
					// Each of the four labels is copied only when present and non-empty.
					if (dispcondid!=null && !"".equals(dispcondid)){duRef.setDispCondId(dispcondid);}
					String dispcondlabel = attr.getValue(OPSPROC_REF_DISPCOND_LABEL_ATT);
					if (dispcondlabel!=null && !"".equals(dispcondlabel)){duRef.setDispCondLabel(dispcondlabel);}
					String milopscondlabel = attr.getValue(OPSPROC_REF_MILOPSCOND_LABEL_ATT);
					if (milopscondlabel!=null && !"".equals(milopscondlabel)){duRef.setMilopsCondLabel(milopscondlabel);}
					String impactedmilopslabel = attr.getValue(OPSPROC_REF_IMPACTEDMILOPS_LABEL_ATT);
					if (impactedmilopslabel!=null && !"".equals(impactedmilopslabel)){duRef.setImpactedMilopsLabel(impactedmilopslabel);}

				}

			}

		};
		duRef.track(OPSPROREF_TAG,opsprocRef);


		TagTracker dispatchitemRef = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {

				// peek at the stack
				Object object = stack.peek();
				if (object instanceof DuRef){
					DuRef duRef = (DuRef)object;
					
					// The type is set even when func-code is absent, so the element alone marks
					// the reference as a dispatch reference.
					duRef.setDuRefType(DuRef.DU_REF_TYPE_DISPATCH);
										
					String funccode = attr.getValue(DISITEM_REF_FUNC_CODE_ATT);
					if (funccode!=null && !"".equals(funccode)){
						duRef.setFuncCode(funccode);
					}					
				}

			}
		};
		duRef.track(DISPATCHITEMREF_TAG,dispatchitemRef);


		TagTracker milopsitemRef = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {

				// peek at the stack
				Object object = stack.peek();
				if (object instanceof DuRef){
					DuRef duRef = (DuRef)object;
					
					// Only the type is recorded; no attributes of milopsitemref are read.
					duRef.setDuRefType(DuRef.DU_REF_TYPE_MILOPS);

				}

			}
		};
		duRef.track(MILOPSITEMREF_TAG,milopsitemRef);

		return duLinkTable;
	}

	/**
	 * Takes a raw Map whose values the source tracker casts to DUSolution; it must be set before
	 * parsing starts.
	 */
	public void setSolutionsMap(Map solutionsMap) {
		this.solutionsMap = solutionsMap;
	}


	/**
	 * Keys are compared with the targetinvid attribute, and values are used as Invariant.
	 */
	public void setInvariantsMap(Map invariantsMap) {
		this.invariantsMap = invariantsMap;
	}


}
