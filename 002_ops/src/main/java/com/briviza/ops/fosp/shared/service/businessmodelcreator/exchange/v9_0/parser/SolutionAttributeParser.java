/*
 * Scans a content XML file with SAX and keeps, for each prefix taken from "code" and "lid"
 * attributes, the largest numeric suffix seen. A single tracker handles every element.
 * startElement and endElement send each tag to onStart and onEnd. onStart pushes the tag name onto
 * a depth stack and updates attributesMap, and onEnd pops the name again. createAttributeMap
 * parses the whole file through fromXML and casts the result to a Map.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser;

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
 * Parser extracting metadata from solution (so called 'dunote')
 *
 */
public class SolutionAttributeParser extends SaxMapper implements ISolutionAttributeParser, SolutionParserConsts {

    private static Log log = LogFactory.getLog(SolutionAttributeParser.class);

    /*
     * stack used to count open tags
     */
    private Stack<String> stack;

    /**
     * Keys are "code" or "lid" followed by the extracted prefix, and each value is the largest
     * suffix seen for that key. getMappedObject does not clear this map, so a reused parser keeps
     * maxima from earlier files.
     */
    private Map<String, Long> attributesMap = new HashMap<String, Long>();

    public SolutionAttributeParser() throws SAXException {
        stack = new Stack<String>();
    }

    /**
     * Any exception from the parse is logged and rethrown wrapped in BusinessModelParserException.
     */
    @Override
    public Map createAttributeMap(String contentFileName) throws BusinessModelParserException {
        try {
            // PARSE COMPLETE FILE
            return (Map) fromXML(contentFileName);

        } catch (Exception e) {
            // SOL exception
            log.error("Parsing document error", e);
            throw new BusinessModelParserException(e);
        }
    }

    /**
     * Only the tag stack is reset, so the next parse starts at depth zero; attributesMap is
     * returned with its contents.
     */
    @Override
    public Object getMappedObject() {
        // reset stack
        stack.clear();
        return attributesMap;
    }

    @Override
    public TagTracker createTagTrackerNetwork() {

        // all actions for all tags are done in this tracker
        TagTracker doTracker = new TagTracker() {

            // The tracker deactivates itself before onStart and pushes itself, so endElement can
            // pop it and reactivate whichever tracker is below.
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

                // The name is pushed before the size check, so the root element sees size 1. Its
                // code attribute is therefore skipped, but its lid is still read.
                stack.push(localName);

                // check code attribute only for children of the root tag
                if (stack.size() > 1) {
                    String doCode = attr.getValue("code");
                    if (!"".equals(doCode) && doCode != null) {
                        try {
                            // Code "AB.12.7" splits at the last dot into prefix "AB.12" and suffix
                            // 7, stored under "codeAB.12" when larger than the current value. A
                            // code with no dot is ignored, and a non-numeric suffix is swallowed
                            // by the catch.
                            int indexOfLastPoint = doCode.lastIndexOf(".");
                            if (indexOfLastPoint != -1) {
                                String duCode = doCode.substring(0, indexOfLastPoint);
                                String sequenceNumber = doCode.substring(indexOfLastPoint + 1);
                                Long doCodeLong = Long.parseLong(sequenceNumber);
                                Long latestLid = attributesMap.get("code" + duCode);
                                // Only a strictly larger number replaces the entry, so an equal
                                // value leaves it unchanged.
                                if (latestLid == null || (latestLid.compareTo(doCodeLong) < 0)) {
                                    attributesMap.put("code" + duCode, doCodeLong);
                                }
                            }
                        } catch (NumberFormatException ignore) {
                        }
                    }
                }

                // keep the biggest lid number found for each duCode
                String doLid = attr.getValue("lid");
                if (!"".equals(doLid) && doLid != null) {
                    try {
                        int indexOfLastPoint = doLid.lastIndexOf(".");
                        if (indexOfLastPoint != -1) {
                            // The lid prefix is the text between the first and last dots, so
                            // "X.AB.3" gives "AB" and 3 under key "lidAB". With a single dot the
                            // first and last dots coincide and the lid is skipped.
                            int startOfDuCodeIndex = doLid.indexOf(".");
                            if (startOfDuCodeIndex != -1 && startOfDuCodeIndex < indexOfLastPoint) {
                                String duCode = doLid.substring(startOfDuCodeIndex + 1, indexOfLastPoint);
                                String sequenceNumber = doLid.substring(indexOfLastPoint + 1);
                                Long doLidLong = Long.parseLong(sequenceNumber);
                                Long latestLid = attributesMap.get("lid" + duCode);
                                if (latestLid == null || (latestLid.compareTo(doLidLong) < 0)) {
                                    attributesMap.put("lid" + duCode, doLidLong);
                                }
                            }
                        }
                    } catch (NumberFormatException ignore) {
                    }
                }

            }

            @Override
            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {

                // Pops the name pushed in onStart, keeping the stack size equal to the current
                // nesting depth.
                stack.pop();
            }
        };

        return doTracker;

    }
}
