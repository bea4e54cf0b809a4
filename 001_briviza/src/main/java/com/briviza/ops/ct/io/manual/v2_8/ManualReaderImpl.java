/*
 * Reads a manual description from an XML stream and builds a domain tree. The root MANUAL_VIEW
 * element becomes a manual, nested FOLDER and ITEM elements become folders and items, each item's
 * TOPIC descendants become topics, and each topic holds one reference. A unique key built from
 * several root attributes is prefixed to every folder, item and topic key. Each reading method
 * wraps its IOException with the DOM path of the element it was reading, so a deep failure reaches
 * the caller as a chain of causes from leaf to root. The AFM flag must be set before read, because
 * it decides whether one root attribute is required.
 */
package com.briviza.ops.ct.io.manual.v2_8;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.io.manual.IManualReader;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.ct.shared.domain.manual.IManualGraphicInfo;
import com.briviza.ops.ct.shared.domain.manual.IReference;
import com.briviza.ops.ct.shared.domain.manual.impl.FolderImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ItemImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualGraphicInfoImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ReferenceImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;
import com.briviza.ops.ct.shared.io.manual.v2_8.AbstractManualParser;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Reading is a top-down recursive descent over DOM elements: readManual calls readManualElement
 * for each child, and that method sends the element to readFolder or readItem. readFolder calls
 * readManualElement again, so folders can nest to any depth. The afmMode field is the only state
 * kept between calls. It persists across read calls until it is changed.
 */
public class ManualReaderImpl extends AbstractManualParser implements IManualReader {

    /**
     * Joins the manual unique key to each element's local key. For example, manual key MK and item
     * key I1 give MK_I1.
     */
    private final String UNDERSCORE_SEPARATOR = "_";
	/** Flag indicating whether it is a AFM manual */
	private boolean afmMode;

    // ==================================================================================================================
    // Implementation of IManualReader
    // ==================================================================================================================

    /** {@inheritDoc} */
    @Override
    public IManual read(InputStream inputStream) throws IOException {
        // Every failure, including DOM parse errors and the nested IOExceptions from the read
        // methods, ends here. It is logged under FZ2006 and rethrown as one IOException whose
        // cause keeps the original chain.
        try {
            // The document builder and the date formats come from the parent parser class. Only
            // the document element is used, and anything outside it is ignored.
            Element mainElement = getDocumentBuilder().parse(inputStream).getDocumentElement();
            return readManual(mainElement);
        } catch (Exception e) {
            CtIoLoggerTracer.getInstance().bite("FZ2006", null, null, ILogger.INTERNAL_CONTEXT, e);
            String errorMessage = CtIoResource.getInstance().getMessage("FZ2006");
            IOException ioException = new IOException(errorMessage);
            ioException.initCause(e);
            throw ioException;
        }
    }

    // --------------------------------------------------------------------------------------------------
    // Private methods that follow the DTD structure
    // --------------------------------------------------------------------------------------------------

    /**
     * Reads a manual, attributes and elements.
     * 
     * @param element the MANUAL_VIEW DOM element
     * @return the manual object fully read
     * @throws IOException
     */
    private IManual readManual(Element element) throws IOException {

        // This check runs outside the try block below, so a wrong root tag does not get the FZ2009
        // path wrapper. Only read's FZ2006 wrapping applies to it.
        XmlIoUtils.checkTagName("MANUAL_VIEW", element.getNodeName());

        try {

            // attributes
            String formatVersion = element.getAttribute("version");
            // The value is stored as read with no check. Per the DOM rules, an absent attribute
            // gives an empty string, not null.
            String restricted = element.getAttribute("restricted");
            XmlIoUtils.checkAttribute("version", formatVersion);
            // The revision date is mandatory and must parse. The error text cites the yyyy-MM-dd
            // pattern. Calendar.getInstance uses the default time zone and locale.
            String revisionDateAttribute = element.getAttribute("rev-date");
            XmlIoUtils.checkAttribute("rev-date", revisionDateAttribute);
            Calendar revisionDate;
            try {
                // A parse failure is reported as FZ2010 with the attribute name, the pattern and
                // the raw value. That IOException is still inside the outer try, so it gets
                // wrapped a second time with the FZ2009 path of the root.
                Date date = getDateFormat().parse(revisionDateAttribute);
                revisionDate = Calendar.getInstance();
                revisionDate.setTime(date);
            } catch (ParseException e) {
                Object[] errorArguments = { "rev-date", "yyyy-MM-dd", revisionDateAttribute };
                CtIoLoggerTracer.getInstance().bite("FZ2010", null, errorArguments, ILogger.INTERNAL_CONTEXT, e);
                String errorMessage = MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2010"),
                        errorArguments);
                IOException ioException = new IOException(errorMessage);
                ioException.initCause(e);
                throw ioException;
            }
            
            // This attribute is optional. An absent or empty value leaves revisionDateTime null,
            // and only a non-empty value that fails to parse raises an error.
            String revisionDateTimeAttribute = element.getAttribute("rev-date-time");
            Calendar revisionDateTime = null;
            try {
            	// getAttribute returns an empty string for a missing attribute, so this test is
            	// the only way to tell that the attribute is absent.
            	if(!"".equals(revisionDateTimeAttribute)){
                Date date = getDateTimeFormat().parse(revisionDateTimeAttribute);
                revisionDateTime = Calendar.getInstance();
                revisionDateTime.setTime(date);
            	}
            } catch (ParseException e) {
                // Same reporting as for rev-date, but it cites the date-time pattern the text
                // should follow.
                Object[] errorArguments = { "rev-date-time", "yyyy-MM-dd'T'HH:mm:ss", revisionDateTimeAttribute };
                CtIoLoggerTracer.getInstance().bite("FZ2010", null, errorArguments, ILogger.INTERNAL_CONTEXT, e);
                String errorMessage = MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2010"), errorArguments);
                IOException ioException = new IOException(errorMessage);
                ioException.initCause(e);
                throw ioException;
            }
            
            // The previous revision date is optional in the same way as rev-date-time, and a
            // non-empty value is parsed with the plain date format.
            String prevRevisionDateAttribute = element.getAttribute("prev-revdate");
            Calendar previousRevisionDate = null;
            try {
            	if(!"".equals(prevRevisionDateAttribute)){
                Date date = getDateFormat().parse(prevRevisionDateAttribute);
                previousRevisionDate = Calendar.getInstance();
                previousRevisionDate.setTime(date);
            }
            } catch (ParseException e) {
                Object[] errorArguments = { "prev-revdate", "yyyy-MM-dd", prevRevisionDateAttribute };
                CtIoLoggerTracer.getInstance().bite("FZ2010", null, errorArguments, ILogger.INTERNAL_CONTEXT, e);
                String errorMessage = MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2010"), errorArguments);
                IOException ioException = new IOException(errorMessage);
                ioException.initCause(e);
                throw ioException;
            }

            // key, title and documentsDirectoryName are mandatory. A failed check raises an
            // IOException, which the outer catch wraps with the root's path.
            String key = element.getAttribute("key");
            XmlIoUtils.checkAttribute("key", key);
            String title = element.getAttribute("title");
            XmlIoUtils.checkAttribute("title", title);
            String documentsDirectoryName = element.getAttribute("documentsDirectoryName");
            XmlIoUtils.checkAttribute("documentsDirectoryName", documentsDirectoryName);
            String effectivityGroupsFileName = element.getAttribute("effectivityGroupsFileName");
            // In AFM mode the effectivity-groups file name may be empty. It is still stored as an
            // empty string, not as null.
            if (!isAfmMode()) {
				XmlIoUtils.checkAttribute("effectivityGroupsFileName", effectivityGroupsFileName);
			}
            String indexDirectoryName = element.getAttribute("indexDirectoryName");
            // The pattern repeated below turns an absent or empty attribute into null, so the
            // manual never holds an empty string for these optional fields.
            if (indexDirectoryName.length() == 0) {
                indexDirectoryName = null;
            } else {
                // A non-empty index directory name gets a _dyn suffix. For example, idx becomes
                // idx_dyn. This matches the DU_dyn/ rewrite that readReference applies to
                // reference parameters.
                indexDirectoryName += "_" + "dyn";
            }
            String aircraftSet = element.getAttribute("aircraft-set");
            if (aircraftSet.length() == 0) {
                aircraftSet = null;
            }
            String dispatchItemsFileName = element.getAttribute("dispatchItemsFileName");
            if (dispatchItemsFileName.length() == 0) {
                dispatchItemsFileName = null;
            }
            String dispatchLinksFileName = element.getAttribute("dispatchLinksFileName");
            if (dispatchLinksFileName.length() == 0) {
                dispatchLinksFileName = null;
            }
            String ecamMessagesFileName = element.getAttribute("ecamMessagesFileName");
            if (ecamMessagesFileName.length() == 0) {
                ecamMessagesFileName = null;
            }
            String gdusFileName = element.getAttribute("gdusFileName");
            if (gdusFileName.length() == 0) {
                gdusFileName = null;
            }
            String dispatchAssessmentsFileName = element.getAttribute("dispatchAssessmentsFileName");
            if (dispatchAssessmentsFileName.length() == 0) {
                dispatchAssessmentsFileName = null;
            }

            // child elements
            boolean added = false;
            // Set to true once at least one element child has been read. A root with only text or
            // comment children is rejected below.
            List<IManualElement> elements = new ArrayList<IManualElement>();
            NodeList childNodes = element.getChildNodes();
            String docId = element.getAttribute("doc-id");
            if (docId.length() == 0) {
                docId = null;
            }
            String acSetType = element.getAttribute("ac-set-type");
            if (acSetType.length() == 0) {
                acSetType = null;
            }
            String acSetValue = element.getAttribute("ac-set-value");
            if (acSetValue.length() == 0) {
                acSetValue = null;
            }
            String norm = element.getAttribute("norm");
            if (norm.length() == 0) {
                norm = null;
            }

            // This must run after the null conversions above. String concatenation renders each
            // null as the text null, so aircraft-set A and key K with the other four attributes
            // absent give AKnullnullnullnull. Any change to the order or to the null handling
            // changes every folder, item and topic key derived from this value.
            String manualUniqueKey = aircraftSet + key + docId + acSetType + acSetValue + norm;
            // Only Element children are read, so whitespace text and comments are skipped. Any
            // element child other than FOLDER or ITEM makes readManualElement throw FZ2002.
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node child = childNodes.item(i);
                if (child instanceof Element) {
                    elements.add(readManualElement((Element) child, manualUniqueKey));
                    added = true;
                }
            }
            // An empty manual is an error, reported as FZ2009 with the argument FOLDER/ITEM.
            if (!added) {
                Object[] errorArguments = { "FOLDER/ITEM" };
                CtIoLoggerTracer.getInstance().bite("FZ2009", null, errorArguments, ILogger.INTERNAL_CONTEXT, null);
                String errorMessage = MessageFormat
                        .format(CtIoResource.getInstance().getMessage("FZ2009"), errorArguments);
                throw new IOException(errorMessage);
            }

            // The graphic info comes from the raw root attributes, not from the null-converted
            // values above, so missing attributes become empty strings in it.
            IManualGraphicInfo manualGraphicInfo = readManualGraphicInfo(element);
            String sbEffectivitiesFileName = element.getAttribute("SBEffectivitiesFileName");
            if (sbEffectivitiesFileName.length() == 0) {
                sbEffectivitiesFileName = null;
            }
            String sbFormulasFileName = element.getAttribute("SBFormulasFileName");
            if (sbFormulasFileName.length() == 0) {
                sbFormulasFileName = null;
            }
            String sblFileName = element.getAttribute("SBLFileName");
            if (sblFileName.length() == 0) {
                sblFileName = null;
            }
            String fpVersion = element.getAttribute("fpVersion");
            if (fpVersion.length() == 0) {
                fpVersion = null;
            }

            String acSetDesignation = element.getAttribute("ac-set-designation");
            if (acSetDesignation.length() == 0) {
                acSetDesignation = null;
            }
            String code = element.getAttribute("code");
            if (code.length() == 0) {
                code = null;
            }
            String cusCode = element.getAttribute("cus-code");
            if (cusCode.length() == 0) {
                cusCode = null;
            }
            String cusName = element.getAttribute("cus-name");
            if (cusName.length() == 0) {
                cusName = null;
            }
            String issue = element.getAttribute("issue");
            if (issue.length() == 0) {
                issue = null;
            }
            String lang = element.getAttribute("lang");
            if (lang.length() == 0) {
                lang = null;
            }
            String spl = element.getAttribute("spl");
            if (spl.length() == 0) {
                spl = null;
            }
            String prodType = element.getAttribute("prod-type");
            if (prodType.length() == 0) {
                prodType = null;
            }
            String docType = element.getAttribute("doc-type");
            if (docType.length() == 0) {
                docType = null;
            }
            // The manual is incremental only when the attribute is exactly 1. Any other value, or
            // no attribute, gives false.
            boolean incremental = "1".equals(element.getAttribute("incremental"));

            // All values are set on a fresh ManualImpl only after every child and attribute has
            // been read without error, so a failure never returns a partly filled manual.
            ManualImpl manual = new ManualImpl();
            manual.setKey(key);
            manual.setTitle(title);
            manual.setRevisionDate(revisionDate);
            manual.setRevisionDateTime(revisionDateTime);
            manual.setPreviousRevisionDate(previousRevisionDate);
            manual.setDispatchItemsFileName(dispatchItemsFileName);
            manual.setDispatchLinksFileName(dispatchLinksFileName);
            manual.setEcamFileName(ecamMessagesFileName);
            manual.setGdusFileName(gdusFileName);
            manual.setDocumentsDirectoryName(documentsDirectoryName);
            manual.setEffectivityGroupsFileName(effectivityGroupsFileName);
            manual.setIndexDirectoryName(indexDirectoryName);
            manual.setDispatchAssessmentsFileName(dispatchAssessmentsFileName);
            manual.setManualElements(elements);
            manual.setFormatVersion(formatVersion);
            manual.setAircraftSet(aircraftSet);
            manual.setGraphicInfo(manualGraphicInfo);
            manual.setSbEffectivitiesFileName(sbEffectivitiesFileName);
            manual.setSbFormulasFileName(sbFormulasFileName);
            manual.setSblFileName(sblFileName);
            manual.setFPVersion(fpVersion);
            manual.setAcSetDesignation(acSetDesignation);
            manual.setCode(code);
            manual.setCusCode(cusCode);
            manual.setCusName(cusName);
            manual.setDocId(docId);
            manual.setIssue(issue);
            manual.setLang(lang);
            manual.setNorm(norm);
            manual.setProdType(prodType);
            manual.setSpl(spl);
            manual.setDocType(docType);
            manual.setAcSetType(acSetType);
            manual.setAcSetValue(acSetValue);
            manual.setIncremental(incremental);
            manual.setRestricted(restricted);
            return manual;
        } catch (IOException e) {
            String path = getElementPath(element);
            Object[] errorArguments = { path };
            CtIoLoggerTracer.getInstance().error("FZ2009", null, errorArguments, ILogger.INTERNAL_CONTEXT, e);
            String errorMessage = MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2009"), errorArguments);
            IOException ioException = new IOException(errorMessage);
            ioException.initCause(e);
            throw ioException;
        }
    }

    /**
     * Builds a map of display rows from the root attributes. Rows 1, 3, 4 and 6 and the two colors
     * are always set, and row 5 entries only when present.
     */
    private IManualGraphicInfo readManualGraphicInfo(Element element) {

        IManualGraphicInfo graphicInfo = new ManualGraphicInfoImpl();

        // Row 1 shows the manual title, so the title attribute serves both the manual and its
        // header.
        graphicInfo.put("row1", element.getAttribute("title"));
        graphicInfo.put("row2", element.getAttribute("row2"));
        String row3l = element.getAttribute("row3Left");
        // Only the text before the first hyphen is kept. For example, NAME-REST gives NAME. An
        // empty attribute gives one empty piece, so row3l is then an empty string.
        String[] splitRow3l = getNameAndDateSplit(row3l);
        if ((splitRow3l != null) && (splitRow3l.length > 0)) {
        	graphicInfo.put("row3l", splitRow3l[0]);
		}
        graphicInfo.put("row3r", element.getAttribute("row3Right"));

        // With row4Left present, row 4 shows that text on the left and Issue Date : plus the raw
        // rev-date on the right. Without it, row 4 becomes a plain label and value pair built from
        // rev-date.
        String row4l = element.getAttribute("row4Left");
        String row3r = null;
        if (!"".equals(row4l)) {
            row3r = element.getAttribute("rev-date");
            graphicInfo.put("row4l", row4l);
            graphicInfo.put("row4r", "Issue Date : " + (row3r));
        } else {
            graphicInfo.put("row4l", "Issue Date");
            graphicInfo.put("row4r", element.getAttribute("rev-date"));
        }

        // Row 5 keys are only added when their attribute is non-empty, so readers of the map must
        // allow them to be absent.
        String row5l = element.getAttribute("row5Left");
        if (!"".equals(row5l)) {
            graphicInfo.put("row5l", row5l);
        }
        String row5r = element.getAttribute("row5Right");
        if (!"".equals(row5r)) {
            graphicInfo.put("row5r", row5r);
        }

        // Row 6 is always the issue date label and the raw rev-date text, whatever row 4 holds.
        graphicInfo.put("row6l", "Issue Date");
        graphicInfo.put("row6r", element.getAttribute("rev-date"));

        // The status colors are copied as raw strings. A missing attribute gives an empty value.
        graphicInfo.put("clrd", element.getAttribute("status_color_day"));
        graphicInfo.put("clrn", element.getAttribute("status_color_night"));
        return graphicInfo;
    }

    /**
     * Reads a Manual Element (FOLDER or ITEM), attributes and elements.
     * 
     * @param element the Manual Element DOM element
     * @param manualUniqueKey the Manual key prefix to be generated.
     * 
     * @return the Manual Element object fully read
     * @throws IOException
     */
    private IManualElement readManualElement(Element element, String manualUniqueKey) throws IOException {

        // The element name must match FOLDER or ITEM exactly, with case sensitive. Any other tag
        // fails with FZ2002 and the tag name, and the caller then wraps that error with its own
        // path.
        final IManualElement manualElement;
        //
        final String nodeName = element.getNodeName();
        if ("FOLDER".equals(nodeName)) {
            manualElement = readFolder(element, manualUniqueKey);
        } else if ("ITEM".equals(nodeName)) {
            manualElement = readItem(element, manualUniqueKey);
        } else {
            // unexpected element
            Object[] errorArguments = { nodeName };
            CtIoLoggerTracer.getInstance().bite("FZ2002", null, errorArguments, ILogger.INTERNAL_CONTEXT, null);
            String errorMessage = MessageFormat
                    .format(CtIoResource.getInstance().getMessage("FZ2002"), errorArguments);
            throw new IOException(errorMessage);
        }
        return manualElement;
    }

    /**
     * Reads a FOLDER element, attributes and elements.
     * 
     * @param element the FOLDER DOM element
     * @param manualUniqueKey the Manual key prefix to be generated.
     * 
     * @return the FOLDER object fully read
     * @throws IOException
     */
    private IFolder readFolder(Element element, String manualUniqueKey) throws IOException {
        // This catch also wraps errors from nested folders and items, so each folder level adds
        // its own path to the cause chain.
        try {
            // attributes
            String folderKey = element.getAttribute("key");
            XmlIoUtils.checkAttribute("key", folderKey);
            String abbreviation = element.getAttribute("abbr");
            String title = element.getAttribute("title");
            XmlIoUtils.checkAttribute("title", title);
            // Read as raw text and mapped to a number below. It is not a required attribute.
            String packImportance = element.getAttribute("pack-importance");

            // child elements
            List<IManualElement> elements = new ArrayList<IManualElement>();
            NodeList childNodes = element.getChildNodes();
            // Recursion happens here. Children are read in document order, and the first child
            // that fails stops the whole folder.
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node child = childNodes.item(i);
                if (child instanceof Element) {
                    elements.add(readManualElement((Element) child, manualUniqueKey));
                }
            }

            FolderImpl folder = new FolderImpl();
            // The folder key is the manual unique key, an underscore and the local key. For
            // example, MK and F1 give MK_F1. The unprefixed unique key is stored separately on the
            // folder.
            folder.setKey(manualUniqueKey + UNDERSCORE_SEPARATOR + folderKey);
            folder.setManualUniqueKey(manualUniqueKey);
            folder.setAbbreviation(abbreviation);
            folder.setTitle(title);
            folder.setElements(elements);

            // pack importance: 1 = red, 2 = white, 0 = indifferent
            if (packImportance != null) {
                // The value is case sensitive. red maps to 1, white to 2, and any other value,
                // including an empty or missing attribute, maps to 0.
                if ("red".equals(packImportance)) {
                    folder.setPackImportance(1);
                } else if ("white".equals(packImportance)) {
                    folder.setPackImportance(2);
                } else {
					folder.setPackImportance(0);
				}
            } else {
				folder.setPackImportance(0);
			}

            return folder;
        } catch (IOException e) {
            String path = getElementPath(element);
            Object[] errorArguments = { path };
            CtIoLoggerTracer.getInstance().bite("FZ2009", null, errorArguments, ILogger.INTERNAL_CONTEXT, e);
            String errorMessage = MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2009"), errorArguments);
            IOException ioException = new IOException(errorMessage);
            ioException.initCause(e);
            throw ioException;
        }
    }

    /**
     * Reads a ITEM element, attributes and elements.
     * 
     * @param element the ITEM DOM element
     * @param manualUniqueKey the Manual key prefix to be generated.
     * @return the ITEM object fully read
     * @throws IOException
     */
    private IItem readItem(Element element, String manualUniqueKey) throws IOException {
        // A topic failure reaches this catch already wrapped by readTopic, so the item's path is
        // added on top of the topic's path.
        try {
            // attributes
            String itemKey = element.getAttribute("key");
            XmlIoUtils.checkAttribute("key", itemKey);
            String title = element.getAttribute("title");
            XmlIoUtils.checkAttribute("title", title);
            String linear = element.getAttribute("linear");
            // An absent attribute gives an empty string, which is stored unchanged below. Any
            // other value gets the manual prefix.
            String linkedTduId = element.getAttribute("linked-tdu-id");

            // child elements
            Collection<TopicImpl> topics = new ArrayList<TopicImpl>();
            // getElementsByTagName searches all descendants, not only direct children, so TOPIC
            // elements nested at any depth under the item are collected in document order.
            NodeList topicElements = element.getElementsByTagName("TOPIC");
            for (int i = 0; i < topicElements.getLength(); i++) {
                TopicImpl topic = readTopic((Element) topicElements.item(i), manualUniqueKey);
                // readTopic turns an empty topic title into null. Such a topic takes the item's
                // title here.
                if (topic.getTitle() == null) {
                    topic.setTitle(title);
                }
                topics.add(topic);
            }
            
            ItemImpl item = new ItemImpl();
            item.setKey(manualUniqueKey + UNDERSCORE_SEPARATOR + itemKey);
            item.setManualUniqueKey(manualUniqueKey);
            item.setTitle(title);
            item.setTopics(topics);
            if (linkedTduId != null) {
            	String key;
            	// An empty id stays empty instead of being prefixed. For example, an empty id
            	// gives an empty key, and T9 under MK gives MK_T9.
            	if ("".equals(linkedTduId)) {
            		key = linkedTduId;
            	}else {
            		key = manualUniqueKey + UNDERSCORE_SEPARATOR + linkedTduId;
            	}
            	item.setLinkedTduId(key);
			}
            // Only the text false, in any letter case, makes an item non-linear. A missing, empty
            // or other value gives a linear item.
            if (linear.equalsIgnoreCase("false")) {
                item.setLinear(false);
            } else {
                item.setLinear(true);
            }

            return item;
        } catch (IOException e) {
            String path = getElementPath(element);
            Object[] errorArguments = { path };
            CtIoLoggerTracer.getInstance().bite("FZ2009", null, errorArguments, ILogger.INTERNAL_CONTEXT, e);
            String errorMessage = MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2009"), errorArguments);
            IOException ioException = new IOException(errorMessage);
            ioException.initCause(e);
            throw ioException;
        }
    }

    /**
     * Reads a TOPIC element, attributes and elements.
     * 
     * @param element the TOPIC DOM element
     * @param manualUniqueKey the Manual key prefix to be generated.
     * @return the TOPIC object fully read
     * @throws IOException
     */
    private TopicImpl readTopic(Element element, String manualUniqueKey) throws IOException {
        // Each topic must have a key, an effectivity-group and a reference child. The title is
        // optional.
        try {
            // attributes
            String topicKey = element.getAttribute("key");
            XmlIoUtils.checkAttribute("key", topicKey);
            // The effectivity group id is stored as written, without the manual prefix, unlike the
            // topic key.
            String effectivityGroupId = element.getAttribute("effectivity-group");
            XmlIoUtils.checkAttribute("effectivity-group", effectivityGroupId);
            String title = element.getAttribute("title");
            // The empty title is turned into null here, so readItem can tell an untitled topic
            // from a titled one and give it the item's title.
            if (title.length() == 0) {
                title = null;
            }

            // child elements
            Element referenceElement = (Element) element.getElementsByTagName("reference").item(0);
            // Only the first lowercase reference descendant is used, and any others are ignored.
            // Without one, the topic fails with FZ2009 and the argument reference.
            if (referenceElement == null) {
                Object[] errorArguments = { "reference" };
                CtIoLoggerTracer.getInstance().bite("FZ2009", null, errorArguments, ILogger.INTERNAL_CONTEXT, null);
                String errorMessage = MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2009"), errorArguments);
                throw new IOException(errorMessage);
            }
            // A failure inside readReference is wrapped first with the reference's path, then
            // again with this topic's path in the catch below.
            IReference reference = readReference(referenceElement);

            TopicImpl topic = new TopicImpl();
            topic.setKey(manualUniqueKey + UNDERSCORE_SEPARATOR + topicKey);
            topic.setManualUniqueKey(manualUniqueKey);
            topic.setTitle(title);
            topic.setEffectivityGroupId(effectivityGroupId);
            topic.setReference(reference);

            return topic;
        } catch (IOException e) {
            String path = getElementPath(element);
            Object[] errorArguments = { path };
            CtIoLoggerTracer.getInstance().bite("FZ2009", null, errorArguments, ILogger.INTERNAL_CONTEXT, e);
            String errorMessage = MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2009"), errorArguments);
            IOException ioException = new IOException(errorMessage);
            ioException.initCause(e);
            throw ioException;
        }
    }

    /**
     * Reads a REFERENCE element and its attributes.
     * 
     * @param element the REFERENCE DOM element
     * @return the REFERENCE object fully read
     * @throws IOException
     */
    private IReference readReference(Element element) throws IOException {
        // The parameter is the only attribute read, and both the viewer type and the stored
        // parameter come from it.
        try {
            // attributes
            String parameter = element.getAttribute("parameter");
            XmlIoUtils.checkAttribute("parameter", parameter);

            ReferenceImpl reference = new ReferenceImpl();
            // The viewer type is worked out from the unmodified parameter. The rewrite below only
            // changes the directory part, so the extension stays the same.
            reference.setViewerType(getViewerType(parameter));
            // String.replace rewrites every occurrence, so DU/doc/DU/a.mtd becomes
            // DU_dyn/doc/DU_dyn/a.mtd. The viewer for that parameter is duRefViewer.
            reference.setParameter(parameter.replace("DU/", "DU_dyn/"));

            return reference;
        } catch (IOException e) {
            String path = getReferencePath(element);
            Object[] errorArguments = { path };
            CtIoLoggerTracer.getInstance().bite("FZ2009", null, errorArguments, ILogger.INTERNAL_CONTEXT, e);
            String errorMessage = MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2009"), errorArguments);
            IOException ioException = new IOException(errorMessage);
            ioException.initCause(e);
            throw ioException;
        }
    }

    /**
     * Picks a viewer name from the file extension of a reference parameter, ignoring letter case.
     * Any extension that is not listed falls back to the image viewer.
     */
    private String getViewerType(String parameter) {
        // The suffix is whatever follows the last dot. When there is no dot, lastIndexOf returns
        // -1, so the whole string is taken. For example, picture gives picture, which maps to
        // imageRefViewer.
        String suffix = parameter.substring(parameter.lastIndexOf(".") + 1, parameter.length());
        String viewerType;
        // The comparison ignores case, so a.PDF and a.pdf both map to pdfRefViewer.
        if (suffix.equalsIgnoreCase("pdf")) {
            viewerType = "pdfRefViewer";
        } else if (suffix.equalsIgnoreCase("rtf")) {
            viewerType = "rtfRefViewer";
        } else if (suffix.equalsIgnoreCase("mtd")) {
            viewerType = "duRefViewer";
        } else if (suffix.equalsIgnoreCase("avi") || suffix.equalsIgnoreCase("mpeg") || suffix.equalsIgnoreCase("mp3")) {
            // avi, mpeg and mp3 share one media viewer. Other media extensions, such as mp4, fall
            // through to the image viewer.
            viewerType = "videoAudioMediaRefViewer";
        } else {
            // special value: image
            viewerType = "imageRefViewer";
        }
        return viewerType;
    }

    // --------------------------------------------------------------------------------------------------
    // Private methods used to construct error paths
    // --------------------------------------------------------------------------------------------------

    private String getElementPath(Element element) {
        // Builds an XPath-like path from the root down to this element by recursing up through the
        // parents. For example, an ITEM keyed I1 under FOLDER F1 under the root keyed K gives
        // /MANUAL_VIEW[@key=K]/FOLDER[@key=F1]/ITEM[@key=I1].
        final Node parentNode = element.getParentNode();
        final String format;
        final String parentPath;
        // Recursion stops at the element whose parent is the Document. That root format has no {3}
        // placeholder, so the null parentPath is never printed.
        if (parentNode instanceof Document) {
            format = "/{0}" + "[@{1}={2}]";
            parentPath = null;
        } else {
            format = "{3}" + "/{0}" + "[@{1}={2}]";
            // Each parent is cast to Element, so the recursion assumes every ancestor below the
            // Document is an element.
            parentPath = getElementPath((Element) parentNode);
        }
        String elementName = element.getNodeName();
        String keyAttribute = element.getAttribute("key");
        // The raw local key is shown, not the prefixed one. An element without a key shows an
        // empty value, as in [@key=].
        return MessageFormat.format(format, elementName, "key", keyAttribute, parentPath);
    }

    /**
     * A reference element has no key, so its path is the parent topic's keyed path plus
     * /reference.
     */
    private String getReferencePath(Element element) {
        String elementPath = getElementPath((Element) element.getParentNode());
        String childName = element.getNodeName();
        // Only the parent's path goes through MessageFormat's argument substitution here. The tag
        // name is appended as a plain segment.
        return MessageFormat.format("{0}/{1}", elementPath, childName);
    }
    // ==================================================================================================================
    // Getters / Setters
    // ==================================================================================================================

    /**
     * Get the flag indicating whether it is an AFM manual
     * 
     * @return the flag indicating whether it is an AFM manual
     */
    private boolean isAfmMode() {
        // Read only while checking effectivityGroupsFileName in readManual.
        return afmMode;
    }

    /**
     * Set the flag indicating whether it is an AFM manual
     * 
     * @param afmMode the flag indicating whether it is an AFM manual.
     */
    @Override
    public void setAfmMode(boolean afmMode) {
        // This must be called before read to take effect. The value then applies to every later
        // read on this instance until it is changed.
        this.afmMode = afmMode;
    }

	/**
	 * Splits the row3Left value into its parts (document name first).
	 * 
	 * @param row3l the row3Left attribute value
	 * @return the parts separated by "-"
	 */
	String[] getNameAndDateSplit(String row3l) {
		// split takes a regular expression, but a single hyphen has no special meaning in one.
		// Trailing empty pieces are dropped, so A- gives a single piece A, and a value with no
		// hyphen comes back whole as one piece.
		return row3l.split("-");
	}

}
