package com.briviza.ops.ct.io.logbook.v3_0;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.domain.logbook.ILogbookDispatchCondition;
import com.briviza.ops.ct.domain.logbook.impl.LogbookDispatchAssessmentImpl;
import com.briviza.ops.ct.domain.logbook.impl.LogbookDispatchConditionImpl;
import com.briviza.ops.ct.io.logbook.ILogbookDispatchReader;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Reader for a logbook item file.
 */
public class LogbookDispatchReaderImpl extends AbstractLogbookParser implements ILogbookDispatchReader {
    
    /**
     * These lists are never cleared. Each call to read appends to the items left by earlier calls,
     * and the getters return these same live lists.
     */
    private final List logbookDeferredElements = new ArrayList();
    
    private final List logbookOpenElements = new ArrayList();

    public void read(InputStream inputStream) throws IOException {
        
        try {
            DocumentBuilder builder = getDocumentBuilder();

            Document document = builder.parse(inputStream);
            Element rootElement = document.getDocumentElement();
            // The root element must be fodExch. Any failure from here on, including a
            // NumberFormatException from a rank, is rethrown as an FZ2014 IOException with the
            // original exception as its cause.
            XmlIoUtils.checkTagName(LOGBOOK_ITEMS_TAG_NAME, rootElement.getNodeName());

            readLogbookItems(rootElement);
        }
        catch (Exception e) {
            // add a trace
            CtIoLoggerTracer.getInstance().bite("FZ2014", null, null, ILogger.INTERNAL_CONTEXT, e); 

            // Build the error message from the resource file
            String message = CtIoResource.getInstance().getMessage("FZ2014");

            // and throw an IOException
            IOException ioException = new IOException(message);
            ioException.initCause(e);

            throw ioException;
        }
    }

    /**
     * Parse the logbook items element and store the deferred and open items it contains.
     * 
     * @param logbookRootElement the logbook items element
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private void readLogbookItems(Element logbookRootElement) throws Exception {

        // Check version
        String formatVersion = logbookRootElement.getAttribute(VERSION_ATTRIBUTE_NAME);
        // The version must be present, but its value is never compared. Every version is parsed
        // with this 3.0 layout.
        XmlIoUtils.checkAttribute(VERSION_ATTRIBUTE_NAME, formatVersion);

        NodeList children = logbookRootElement.getChildNodes();
        // Only element children are read, and other nodes are skipped. Element names other than
        // deferredItem and openItem are ignored without an error.
        for (int i = 0; i < children.getLength(); i = i + 1) {
            Node node = children.item(i);
            if (node instanceof Element) {
                String elementName = node.getNodeName();

                if (DEFERRED_ITEM_TAG_NAME.equals(elementName)) {
                    ILogbookDispatchCondition logbookItem = this.readDeferredItem((Element) node);
                    // The item is added through the getter, so it lands in the same list that
                    // callers receive.
                    getLogbookDeferredItems().add(logbookItem);
                }
                else if (OPEN_ITEM_TAG_NAME.equals(elementName)) {
                    this.readLogbookOpenItem((Element) node);
                }
            }
        }
    }

    /**
     * Parse an logbook item element and return it.
     * 
     * @param element the logbook item element
     * @return the logbook item
     * @throws IOException if input/output is not possible.
     */
    private ILogbookDispatchCondition readDeferredItem(Element element) throws IOException {
        LogbookDispatchConditionImpl logbookDeferredItem = new LogbookDispatchConditionImpl();
        // Deferred items read from this file are always flagged as non-pilot items.
        logbookDeferredItem.setPilotItem(false);

        // Get logbook item attributes
        String title = element.getAttribute(TITLE_ATTRIBUTE);
        XmlIoUtils.checkAttribute(TITLE_ATTRIBUTE, title);
        String itemType = element.getAttribute(ITEMTYPE_ATTRIBUTE);
        XmlIoUtils.checkAttribute(ITEMTYPE_ATTRIBUTE, itemType);
        String item = element.getAttribute(ITEM_ATTRIBUTE);
        String dispCond = element.getAttribute(DISPCOND_ATTRIBUTE);
        String functCode = element.getAttribute(FUNCCODE_ATTRIBUTE);
        String missingNr = element.getAttribute(MISSING_NUMBER_ATTRIBUTE);
        String dispCondTitle = element.getAttribute(DISPCONDTITLE_ATTRIBUTE);
        String faultCode = element.getAttribute(FAULTCODE_ATTRIBUTE);
        // Boolean.valueOf gives true only for "true" in any letter case. Values such as "yes" or
        // "1" give false.
        Boolean opsProc = Boolean.valueOf(element.getAttribute(OPSPROC_ATTRIBUTE));
        Boolean mainProc = Boolean.valueOf(element.getAttribute(MAINPROC_ATTRIBUTE));
        String rank = element.getAttribute(RANK_ATTRIBUTE);
        XmlIoUtils.checkAttribute(RANK_ATTRIBUTE, rank);
        
        // Store attributes in logbook item

        logbookDeferredItem.setReportTitle(title);
        // Log book item type: 1 = MEL, 2 = CDL, 3 = other
        
        if(MEL_ITEM_TYPE_ATTRIBUTE_VALUE.equals(itemType)){
        	logbookDeferredItem.setItemType(1);
        }
        else{
        	if(CDL_ITEM_TYPE_ATTRIBUTE_VALUE.equals(itemType)){
        		logbookDeferredItem.setItemType(2);
        	}
        	else{
        		logbookDeferredItem.setItemType(3);
        	}
        }
        // DOM getAttribute returns "" for an absent attribute. These length checks then leave the
        // setter uncalled, so the item keeps its default.
        if(faultCode.length()>0){
        	logbookDeferredItem.setFaultCode(faultCode);
        }
        if(item.length()>0){
        	logbookDeferredItem.setItemKey(item);        
        }
        if(dispCond.length()>0){
        	logbookDeferredItem.setKey(dispCond);
        }
        if(functCode.length()>0){
            // The value is trimmed and split on "_", and only the first two tokens are used:
            // "A_B_C" gives function code "A" and exception ID "B". If the value holds only spaces
            // or underscores, nextToken throws NoSuchElementException, which read wraps.
            StringTokenizer st = new StringTokenizer(functCode.trim(), EXCEPTION_SEPARATOR);
        	logbookDeferredItem.setFunctCode(st.nextToken());
        	if(st.hasMoreTokens()){
        		logbookDeferredItem.setExceptionID(st.nextToken());
        	}
        }        
        if(missingNr.length()>0){
        	// A non-numeric missingNumber throws NumberFormatException here. This aborts the whole
        	// file, not just this item.
        	logbookDeferredItem.setMissingNumber(Integer.parseInt(missingNr));
        }
        if(dispCondTitle.length()>0){
        	logbookDeferredItem.setMelTitle(dispCondTitle);
        }
        // procedures are declared as boolean: a missing attribute means false
        	logbookDeferredItem.setOperationalProcedureAvailable(opsProc);
        	logbookDeferredItem.setMaintenanceProcedureAvailable(mainProc);
        // The rank is required and must be an integer. A failure here discards every item in the
        // file because read wraps the exception.
        logbookDeferredItem.setRank(Integer.parseInt(rank));
        return logbookDeferredItem;
    }

    /**
     * Parse an open item element and add it to the open items.
     * 
     * @param element the open item element
     * @throws IOException if input/output is not possible.
     */
    private void readLogbookOpenItem(Element element) throws IOException {
    	LogbookDispatchAssessmentImpl logbookOpenItem = new LogbookDispatchAssessmentImpl();

        // Get logbook item attributes
        String title = element.getAttribute(OPEN_TITLE_ATTRIBUTE);
        XmlIoUtils.checkAttribute(OPEN_TITLE_ATTRIBUTE, title);
        String faultCode = element.getAttribute(OPEN_FAULTCODE_ATTRIBUTE);
        String rank = element.getAttribute(OPEN_RANK_ATTRIBUTE);
        XmlIoUtils.checkAttribute(OPEN_RANK_ATTRIBUTE, rank);
        
        // Store attributes in logbook item
        logbookOpenItem.setReportTitle(title);
        if(faultCode.length()>0){
        	logbookOpenItem.setFaultCode(faultCode);
        }
        logbookOpenItem.setRank(Integer.parseInt(rank));
        // Open items are added here, whereas deferred items are returned to readLogbookItems and
        // added there.
        getLogbookOpenItems().add(logbookOpenItem);
    }

    /**
     * Return the list of logbook dispatch items
     * 
     * @return List
     */
    public List getLogbookDeferredItems() {
        return logbookDeferredElements;
    }
    
    /**
     * Return the list of logbook open items (these from the report)
     * 
     * @return List
     */
    public List getLogbookOpenItems() {
        return logbookOpenElements;
    }
}
