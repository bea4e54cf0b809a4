package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser;

import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.manual.DispatchAssessment;

import java.util.Set;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * Parser for the content of a malfunction or failure assessment. This parser uses the SAX parser.
 * It tracks the XML tags and creates a hierarchy of TagTracker objects to parse
 * the XML that composes the content of the assessment.
 * 
 * 
 */
public class DispatchAssessmentContentParser extends SaxMapper implements SolutionParserConsts {

	/**
	 * content of the Disp Assessment
	 */
	private Stack<DispatchAssessment> stack = null;

	
	/**
	 * Constructor
	 * 
	 * @throws SAXException
	 */
	public DispatchAssessmentContentParser() throws SAXException {
		this.stack = new Stack<DispatchAssessment>();
	}


	@Override
	public Object getMappedObject() {
		// The DispatchAssessment pushed by the root tracker is the only element ever on this
		// stack. firstElement throws if it was never pushed.
		return this.stack.firstElement();
	}


	@Override
	public TagTracker createTagTrackerNetwork() {
		
		// root tag. Reset the stack and add a new DispatchAssessment element.
		TagTracker root = new TagTracker() {
			@Override
			public void onDeactivate() {
				// The reset leaves a single fresh assessment, so a reused parser starts from a
				// clean object.
				DispatchAssessmentContentParser.this.stack.removeAllElements();
				DispatchAssessment mfa = new DispatchAssessment();
				DispatchAssessmentContentParser.this.stack.push(mfa);
			}
		};

		// malfunction
		TagTracker mfaTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				// A blank fault code is ignored, keeping any value already set.
				String faultCode = attr.getValue("fault-code");
				if (faultCode != null && ! faultCode.trim().equals("")) {
					DispatchAssessment mfa = DispatchAssessmentContentParser.this.stack.peek();
					mfa.setFaultCode(faultCode);
				}
			}
		}; 
		root.track("malfunctionassessment", mfaTag);

		// failure
		TagTracker failureTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				String faultCode = attr.getValue("fault-code");
				if (faultCode != null && ! faultCode.trim().equals("")) {
					DispatchAssessment mfa = DispatchAssessmentContentParser.this.stack.peek();
					mfa.setFaultCode(faultCode);
				}
			}
		}; 
		// Failure assessments fill the same DispatchAssessment as malfunction assessments and
		// track the same duref paths below.
		root.track("failureassessment", failureTag);
		
		// du ref
		TagTracker duRefTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				DispatchAssessment mfa = DispatchAssessmentContentParser.this.stack.peek();
				Set<String> dispatchItems = mfa.getDispatchItems();
				String ref = attr.getValue("ref");
				// A ref that appears several times is kept once. A missing ref attribute yields
				// null, which is added like any other value.
				if (!dispatchItems.contains(ref)){
					dispatchItems.add(ref);
				}
			}
		}; 
		// One shared tracker covers both assessment kinds, with or without a dablock wrapper.
		mfaTag.track("assessment/dispatch-assessment/dispatchitemref/duref", duRefTag);		
		mfaTag.track("assessment/dispatch-assessment/dablock/dispatchitemref/duref", duRefTag);
		failureTag.track("assessment/dispatch-assessment/dispatchitemref/duref", duRefTag);		
		failureTag.track("assessment/dispatch-assessment/dablock/dispatchitemref/duref", duRefTag);
				
		
		return root;
	}


}
