/*
 * Fills one DispatchAssessment from either a malfunction assessment fragment or a failure
 * assessment fragment. Both top-level trackers copy a non-blank fault-code attribute onto the
 * assessment held on the stack. Both also share a single duref tracker that collects dispatch item
 * refs under the direct path and the dablock path. The root's onDeactivate resets the stack to a
 * fresh assessment, which getMappedObject returns.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser;

import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.manual.DispatchAssessment;

import java.util.Set;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DispatchAssessmentContentParser extends SaxMapper implements SolutionParserConsts {

	private Stack<DispatchAssessment> stack = null;

	public DispatchAssessmentContentParser() throws SAXException {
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
				// Nothing else pushes onto this stack, so peek and firstElement both return this
				// one assessment.
				stack.removeAllElements();
				DispatchAssessment mfa = new DispatchAssessment();
				stack.push(mfa);
			}
		};

		TagTracker mfaTag = new TagTracker() {

			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				String faultCode = attr.getValue("fault-code");
				// A missing or blank fault-code leaves the earlier value in place, so the last
				// non-blank fault code read is the one kept.
				if (faultCode != null && !faultCode.trim().equals("")) {
					DispatchAssessment mfa = stack.peek();
					mfa.setFaultCode(faultCode);
				}
			}
		};
		root.track("malfunctionassessment", mfaTag);
		
		TagTracker failureTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				String faultCode =attr.getValue("fault-code");
				if (faultCode != null && !faultCode.trim().equals("")) {
					DispatchAssessment mfa = stack.peek();
					mfa.setFaultCode(faultCode);
				}
			}
		};
		root.track("failureassessment", failureTag);

		/*
		 * each duref tag under a dispatch item ref adds its ref to the dispatch items of the assessment
		 */
		TagTracker duRefTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				DispatchAssessment mfa = stack.peek();

				Set<String> dispatchItems = mfa.getDispatchItems();
				String ref = attr.getValue("ref");
				// The contains check keeps each ref once. A duref without a ref attribute passes
				// null to contains and to add.
				if (!dispatchItems.contains(ref)) {
					dispatchItems.add(ref);
				}
			}
		};
		mfaTag.track("assessment/dispatch-assessment/dispatchitemref/duref", duRefTag);
		mfaTag.track("assessment/dispatch-assessment/dablock/dispatchitemref/duref", duRefTag);
		
		failureTag.track("assessment/dispatch-assessment/dispatchitemref/duref", duRefTag);
		failureTag.track("assessment/dispatch-assessment/dablock/dispatchitemref/duref", duRefTag);

		return root;
	}

}
