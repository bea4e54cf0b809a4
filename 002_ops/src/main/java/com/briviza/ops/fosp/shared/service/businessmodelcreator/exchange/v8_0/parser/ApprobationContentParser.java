/*
 * Maps an approbation XML fragment onto a single Approbation object through SAX tag trackers.
 * createTagTrackerNetwork builds a root tracker with one child tracker per element path. Each
 * child peeks the Approbation held on a one-entry stack and copies an attribute or the element
 * text into it. The root's onDeactivate resets that stack with a fresh Approbation, which
 * getMappedObject returns as the stack's first element.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser;

import com.briviza.ops.common.shared.tools.DateUtils;
import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.manual.Approbation;

import java.io.CharArrayWriter;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ApprobationContentParser extends SaxMapper implements SolutionParserConsts {

	public final static String ENV_DATA_TAG = "env-data";
	public final static String REV_NUM_TAG = "rev-num";

	/**
	 * Holds only the Approbation being filled. It is empty until the root's onDeactivate runs, and
	 * firstElement on an empty Stack throws NoSuchElementException, so getMappedObject depends on
	 * that call having happened first.
	 */
	private Stack<Approbation> stack = null;

	public ApprobationContentParser() throws SAXException {
		super();

		stack = new Stack<>();
	}

	@Override
	public Object getMappedObject() {
		return stack.firstElement();
	}

	@Override
	public TagTracker createTagTrackerNetwork() {
		TagTracker root = new TagTracker() {

			@Override
			public void onDeactivate() {
				// Clearing before pushing leaves exactly one Approbation on the stack, so values
				// set during an earlier run never carry into the new object.
				stack.removeAllElements();
				Approbation approb = new Approbation();
				stack.push(approb);
			}
		};

		TagTracker envDataTag = new TagTracker() {
			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				Approbation approb = stack.peek();
				approb.setEnvData(true);
				// The rev-num name is read as an attribute of env-data, not as a child element;
				// getValue returns null when it is absent, and that null is stored.
				approb.setRevNum(attr.getValue(REV_NUM_TAG));
			}
		};
		root.track("approbation/" + ENV_DATA_TAG, envDataTag);

		TagTracker approbAuthorityTag = new TagTracker() {
			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
				Approbation approb = stack.peek();
				approb.setApprobAuthority(contents.toString());
			}
		};
		root.track("approbation/approbation-area/approbation-authority", approbAuthorityTag);
		
		TagTracker cancelledByTag = new TagTracker() {
			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
				Approbation approb = stack.peek();
				approb.setCancelledBy(contents.toString());
			}
		};
		root.track("approbation/tr-data/cancelled-by", cancelledByTag);

		TagTracker approvalDateTag = new TagTracker() {
			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
				Approbation approb = stack.peek();
				try {
					// Null or blank text leaves the approval date unset. Otherwise the raw text is
					// converted, and any failure in the conversion is rethrown as a SAXException,
					// which stops the parse instead of storing no date.
					if (contents != null && !contents.toString().trim().equals("")) {
						approb.setApprovalDate(DateUtils.FospXmlToDate(contents.toString()));
					}
				} catch (Exception e) {
					throw new SAXException(e);
				}
			}
		};
		root.track("approbation/approbation-area/approval-date", approvalDateTag);

		TagTracker approvalReferenceTag = new TagTracker() {
			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
				Approbation approb = stack.peek();
				try {
					// Blank text is skipped, so a reference set earlier is kept; non-blank text is
					// stored untrimmed.
					if (contents != null && !contents.toString().trim().equals("")) {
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
