/*
 * Builds one Approbation object from an approbation XML fragment by registering tag trackers whose
 * callbacks fill it in as SAX events arrive. createTagTrackerNetwork returns a root tracker whose
 * onDeactivate empties the shared stack and pushes a fresh Approbation. Every child tracker peeks
 * that top element and sets one field from an attribute or from element text. getMappedObject then
 * returns the bottom of the stack, so the root must have been deactivated first; on an empty stack
 * firstElement throws NoSuchElementException.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser;

import com.briviza.ops.common.shared.tools.DateUtils;
import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.manual.Approbation;

import java.io.CharArrayWriter;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * Parser for the content of an approbation. This parser uses the SAX parser.
 * It tracks the XML tags and creates a hierarchy of TagTracker objects to parse
 * the XML that composes the content of the approbation.
 * 
 * 
 */
public class ApprobationContentParser extends SaxMapper implements SolutionParserConsts {
	
	public static final String ENV_DATA_TAG  = "env-data";
	/**
	 * Despite its name, this is read as an attribute of the env-data element, not matched as a tag
	 * path.
	 */
	public static final String REV_NUM_TAG = "rev-num";
	
	/**
	 * content of the approbation
	 */
	private Stack<Approbation> stack = null;

	
	/**
	 * Constructor
	 * 
	 * @throws SAXException
	 */
	public ApprobationContentParser() throws SAXException {
		this.stack = new Stack<Approbation>();
	}


	@Override
	public Object getMappedObject() {
		// Only one Approbation is ever pushed here, so the bottom element is the object the
		// trackers filled.
		return this.stack.firstElement();
	}


	@Override
	public TagTracker createTagTrackerNetwork() {
		
		// root tag. Reset the stack and add a new Approbation element.
		TagTracker root = new TagTracker() {
			@Override
			public void onDeactivate() {
				// Clearing before the push keeps exactly one Approbation on the stack, so a reused
				// parser does not return data from an earlier run.
				ApprobationContentParser.this.stack.removeAllElements();
				Approbation approb = new Approbation();
				ApprobationContentParser.this.stack.push(approb);
			}
		};

		TagTracker envDataTag = new TagTracker() {
			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				Approbation approb = ApprobationContentParser.this.stack.peek();
				approb.setEnvData(true);
				// The presence of env-data alone sets the flag; rev-num stays null when the
				// attribute is absent, as Attributes.getValue returns null for a missing name.
				approb.setRevNum(attr.getValue(REV_NUM_TAG));
				
			}
		};
		// Paths are relative to the root tracker, so env-data is matched only directly under an
		// approbation element.
		root.track("approbation/" + ENV_DATA_TAG, envDataTag);
		

		// track down the approb-authority
		TagTracker approbAuthorityTag = new TagTracker() {
			@Override
			public void onEnd(String namespaceURI, String localName, String qName,
					CharArrayWriter contents) throws SAXException {
				Approbation approb = ApprobationContentParser.this.stack.peek();
				// The element text gathered in contents is stored untrimmed.
				approb.setApprobAuthority(contents.toString());
			}
		};
		root.track("approbation/approbation-area/approbation-authority", approbAuthorityTag);		
		
		TagTracker cancelledByTag = new TagTracker() {
			@Override
			public void onEnd(String namespaceURI, String localName, String qName,
					CharArrayWriter contents) throws SAXException {
				Approbation approb = ApprobationContentParser.this.stack.peek();
				approb.setCancelledBy(contents.toString());
			}
		};
		root.track("approbation/tr-data/cancelled-by", cancelledByTag);		
		
		TagTracker approvalDateTag = new TagTracker() {
			@Override
			public void onEnd(String namespaceURI, String localName, String qName,
					CharArrayWriter contents) throws SAXException {
				
				Approbation approb = ApprobationContentParser.this.stack.peek();
				
				try {
					// Blank text is skipped, so the approval date stays unset; for example "  "
					// trims to "" and no parse is attempted.
					if (contents != null && ! contents.toString().trim().equals("")) {
						approb.setApprovalDate(DateUtils.FospXmlToDate(contents.toString()));
					}
				} catch (Exception e) {
					// Any parse failure is wrapped in a SAXException, which ends the SAX run with
					// the original cause attached.
					throw new SAXException(e);
				}
				
			}
		};
		root.track("approbation/approbation-area/approval-date", approvalDateTag);				
		
		TagTracker approvalReferenceTag = new TagTracker() {
			@Override
			public void onEnd(String namespaceURI, String localName, String qName,
					CharArrayWriter contents) throws SAXException {
				
				Approbation approb = ApprobationContentParser.this.stack.peek();
				
				try {
					// Same blank check as the date; a non-blank reference is stored with its
					// spaces kept, so " R1 " stays " R1 ".
					if (contents != null && ! contents.toString().trim().equals("")) {
						approb.setApprobReference(contents.toString());
					}
				} catch (Exception e) {
					throw new SAXException(e);
				}
				
			}
		};
		root.track("approbation/approbation-area/approval-reference", approvalReferenceTag);				
		
		return root;
	}


}
