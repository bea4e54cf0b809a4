/*
 * Scans a solution content XML document with SAX and records, per DU code, the highest trailing
 * sequence number found in "code" attributes below the root element and in "lid" attributes.
 * createAttributeMap starts the parse through fromXML. The single tracker from
 * createTagTrackerNetwork handles every element and keeps a stack of open element names, so the
 * current depth is known. getMappedObject returns the collected map, keyed by "code" or "lid"
 * followed by the DU code.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser;

import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.BusinessModelParserException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.ISolutionAttributeParser;

import java.io.CharArrayWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Collects, per DU code, the highest sequence numbers found in the "code" and "lid" attributes.
 */
public class SolutionAttributeParser extends SaxMapper implements ISolutionAttributeParser, SolutionParserConsts {

	private static Log log = LogFactory.getLog(SolutionAttributeParser.class);


	/**
	 * Names of the currently open elements.
	 */
	private Stack<String> stack;
	/**
	 * Values only ever grow and the map is never cleared, so reusing one instance merges the
	 * results of several documents.
	 */
	private Map<String, Long> attributesMap = new HashMap<String, Long>();


	/**
	 * Constructor.
	 * @throws SAXException
	 */
	public SolutionAttributeParser() throws SAXException {
		stack = new Stack<String>();
	}

	@Override
	public Map createAttributeMap(String contentFileName) throws BusinessModelParserException {
		try {
			// Any failure, including a SAXException from a bad date-free document structure or
			// I/O, is logged and rethrown wrapped in BusinessModelParserException.
			return (Map)fromXML(contentFileName);
		} catch (Exception e) {
			log.error("Parsing document error", e);
			throw new BusinessModelParserException( e);
		}
	}

	@Override
	public Object getMappedObject() {
		stack.clear();
		return attributesMap;
	}

	@Override
	public TagTracker createTagTrackerNetwork() {

		TagTracker doTracker = new TagTracker() {

			@Override
			public void startElement(String namespaceURI, String localName, String qName, Attributes attr, Stack tagStack) throws SAXException {
				// Pushing this same tracker for every element makes it handle elements at all
				// depths.
				onDeactivate();
				onStart(namespaceURI, localName, qName, attr);
				tagStack.push(this);
			}

			@Override
			public void endElement(String namespaceURI, String localName, String qName, CharArrayWriter contents, Stack tagStack) throws SAXException {
				onEnd(namespaceURI, localName, qName, contents);
				tagStack.pop();
				TagTracker activeTracker = (TagTracker)tagStack.peek();
				if (activeTracker != null) {
					activeTracker.onReactivate();
				}
			}

			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
				// push
				stack.push(localName);
				// Size 1 means the root element is open, so the root's own code is ignored.
				if (stack.size() > 1) {
					String doCode = attr.getValue("code");
					if (!"".equals(doCode) && doCode != null ) {
						try {		
							// For code "A.B.12", duCode is "A.B" and sequence 12, stored under
							// "codeA.B" if larger than the current value.
							int indexOfLastPoint = doCode.lastIndexOf(".");
							if (indexOfLastPoint != -1) {
								String duCode = doCode.substring(0, indexOfLastPoint);
								String sequenceNumber = doCode.substring(indexOfLastPoint + 1);
								Long doCodeLong = Long.parseLong(sequenceNumber);
								Long latestLid = attributesMap.get("code" + duCode);
								if (latestLid == null || latestLid.compareTo(doCodeLong) < 0){
									attributesMap.put("code" + duCode, doCodeLong);
								}
							}	    						
						} catch (NumberFormatException e) {
							//Code in a bad format and not taken into account
						}						
					}
				}
				String doLid = attr.getValue("lid");					
				if (!"".equals(doLid) && doLid != null ) {
					try {		
						int indexOfLastPoint = doLid.lastIndexOf(".");
						if (indexOfLastPoint != -1) {
							int startOfDuCodeIndex = doLid.indexOf(".");
							// For lid "X.DU1.7", duCode is the text between the first and last
							// dot, "DU1", and 7 goes under "lidDU1". A lid with a single dot, such
							// as "X.7", is skipped.
							if (startOfDuCodeIndex != -1 && startOfDuCodeIndex < indexOfLastPoint) {
								String duCode = doLid.substring(startOfDuCodeIndex + 1,indexOfLastPoint);
								String sequenceNumber = doLid.substring(indexOfLastPoint + 1);	
								// A non-numeric or too-large suffix throws NumberFormatException,
								// which is caught and the attribute ignored.
								Long doLidLong = Long.parseLong(sequenceNumber);	    		
								Long latestLid = attributesMap.get("lid" + duCode);
								if (latestLid == null || latestLid.compareTo(doLidLong) < 0) {
									attributesMap.put("lid" + duCode, doLidLong);
								}
							}
						}
					} catch (NumberFormatException e) {
						//LID attribute in a bad format and not taken into account
					}
				}
			}

			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
				// pop
				stack.pop();
			}
		};

		return doTracker;
	}
}
