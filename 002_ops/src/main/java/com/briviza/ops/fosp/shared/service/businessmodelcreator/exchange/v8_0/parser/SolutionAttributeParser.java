/*
 * Scans a solution content file and records, for each DU code, the highest trailing sequence
 * number found in code and lid attributes, stored in a map under "code" or "lid" followed by that
 * DU code. createAttributeMap runs fromXML, which drives the tracker below and ends with
 * getMappedObject returning the map. The map is never cleared, so results from several files
 * parsed with one instance add up.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser;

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
 * Parser to extract the latest "last sequence number"s (embedded into
 * <code>@code</code> and <code>@lid</code>).
 * 
 */
public class SolutionAttributeParser extends SaxMapper implements ISolutionAttributeParser, SolutionParserConsts {

	private static Log log = LogFactory.getLog(SolutionAttributeParser.class);

	/**
	 * Stack.
	 */
	private Stack<String> stack;

	/**
	 * Keeps the highest sequence number seen per key; values only ever grow.
	 */
	private Map<String, Long> attributesMap = new HashMap<String, Long>();

	public SolutionAttributeParser() throws SAXException {
		stack = new Stack<String>();
	}

	@Override
	public Map createAttributeMap(String contentFileName) throws BusinessModelParserException {

		try {

			return (Map) fromXML(contentFileName);

		} catch (Exception e) {
			log.error("Parsing document error", e);
			throw new BusinessModelParserException(e);
		}
	}

	@Override
	public Object getMappedObject() {
		stack.clear();
		return attributesMap;
	}

	@Override
	public TagTracker createTagTrackerNetwork() {
		// Handles every element itself by pushing itself onto tagStack, so each nested element
		// comes back to this tracker.
		TagTracker doTracker = new TagTracker() {
			@Override
			public void startElement(String namespaceURI, String localName, String qName, Attributes attr, Stack tagStack) throws SAXException {
				onDeactivate();
				onStart(namespaceURI, localName, qName, attr);
				tagStack.push(this);
			}

			@Override
			public void endElement(String namespaceURI, String localName, String qName, CharArrayWriter contents, Stack tagStack) throws SAXException {
				onEnd(namespaceURI, localName, qName, contents);
				tagStack.pop();
				TagTracker activeTracker = (TagTracker) tagStack.peek();
				if (activeTracker != null) {
					activeTracker.onReactivate();
				}
			}

			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {

				// The names serve only as a depth count: size above one means a nested element, so
				// a code on the top element is ignored.
				stack.push(localName);
				String doCode, duCode;

				if ((stack.size() > 1)) {

					doCode = attr.getValue("code");
					if (!"".equals(doCode) && doCode != null) {

						try {
							// Example: code "AB.12.7" gives DU code "AB.12" and sequence 7 under
							// key "codeAB.12", stored when no value or a smaller one exists. A
							// code with no dot is skipped, and a non-numeric tail such as "AB.x"
							// is dropped by the catch.
							int indexOfLastPoint = doCode.lastIndexOf(".");
							if (indexOfLastPoint != -1) {
								duCode = doCode.substring(0, indexOfLastPoint);
								String sequenceNumber = doCode.substring(indexOfLastPoint + 1);
								Long doCodeLong = Long.parseLong(sequenceNumber);
								Long latestLid = attributesMap.get("code" + duCode);
								if (latestLid == null || latestLid.compareTo(doCodeLong) < 0) {
									attributesMap.put("code" + duCode, doCodeLong);
								}
							}
						} catch (NumberFormatException nfe) {
							// ignore number formatting exception
						}

					} // else ignore that code does not exist
				}

				String doLid = attr.getValue("lid");
				if (!"".equals(doLid) && doLid != null) {

					try {
						// The DU code lies between the first and last dots: lid "P.AB.12.7" gives
						// "AB.12" and 7 under "lidAB.12". A lid with one dot, like "P.7", has
						// equal first and last indexes and is skipped. Unlike code, lid is read on
						// the top element too.
						int indexOfLastPoint = doLid.lastIndexOf(".");
						if (indexOfLastPoint != -1) {
							int startOfDuCodeIndex = doLid.indexOf(".");
							if (startOfDuCodeIndex != -1 && startOfDuCodeIndex < indexOfLastPoint) {
								duCode = doLid.substring(startOfDuCodeIndex + 1, indexOfLastPoint);
								String sequenceNumber = doLid.substring(indexOfLastPoint + 1);
								Long doLidLong = Long.parseLong(sequenceNumber);
								Long latestLid = attributesMap.get("lid" + duCode);
								if (latestLid == null || latestLid.compareTo(doLidLong) < 0) {
									attributesMap.put("lid" + duCode, doLidLong);
								}
							}
						}
					} catch (NumberFormatException nfe) {
						// ignore number formatting exception
					}
				}

			}

			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
				// Keeps the depth stack in step with the push in onStart.
				stack.pop();
			}
		};

		return doTracker;
	}
}
