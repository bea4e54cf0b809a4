package com.briviza.ops.ct.io.manual.v2_1;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.io.manual.IManualReader;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.ct.shared.domain.manual.IReference;
import com.briviza.ops.ct.shared.domain.manual.impl.FolderImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ItemImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ReferenceImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;
import com.briviza.ops.ct.shared.io.manual.v2_1.AbstractManualParser;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Reader for manual files.
 * <p>
 * A manual reader is used to read a manual file.
 */
public class ManualReaderImpl extends AbstractManualParser implements IManualReader {
    /**
     * Constructor.
     */
    public ManualReaderImpl() {
        super();
    }

    /** 
     * {@inheritDoc}
     */
    public void setAfmMode(boolean afmMode) {
        // do nothing
    }

    /**
     * Every exception is rethrown as FZ2006. Errors from deeper levels arrive already wrapped, so
     * the cause chain reads FZ2006, then FZ2009 for each enclosing element, then the original
     * error.
     */
    public IManual read(InputStream inputStream) throws IOException {
        try {
            DocumentBuilder builder = getDocumentBuilder();

            Document document = builder.parse(inputStream);
            Element rootElement = document.getDocumentElement();

            return readManual(rootElement);
        }
        catch (Exception e) {
            // add a trace
            CtIoLoggerTracer.getInstance().bite("FZ2006", null, null, ILogger.INTERNAL_CONTEXT, e);

            // Build the error message from the resource file
            String message = CtIoResource.getInstance().getMessage("FZ2006");

            // and throw an IOException
            IOException ioException = new IOException(message);
            ioException.initCause(e);

            throw ioException;
        }
    }

    /**
     * Parse it and return an immutable tree of items and folders.
     * 
     * @param element the untyped XML element.
     * @return the immutable tree of items and folders.
     * @throws IOException if input/output is not possible.
     */
    private IManual readManual(Element element) throws IOException {
        // The root tag is checked outside the inner try. A wrong root gets no FZ2009 path and is
        // reported only as FZ2006.
        XmlIoUtils.checkTagName("MANUAL_VIEW", element.getNodeName());

        try {
            // Get manual attributes
            String formatVersion = element.getAttribute("version");
            String revDate = element.getAttribute("rev-date");
            XmlIoUtils.checkAttribute("rev-date", revDate);

            Calendar manualDate;

            try {
                // rev-date is required. A parse failure throws FZ2010, which the catch at the end
                // of this method wraps again as FZ2009 with the path of the root element.
                Date date = getDateFormat().parse(revDate);
                manualDate = Calendar.getInstance();
                manualDate.setTime(date);
            }
            catch (ParseException e) {
                // add a trace
                Object[] messageArguments = new Object[] {"rev-date", "yyyy-MM-dd", revDate};
                CtIoLoggerTracer.getInstance().bite("FZ2010", null, messageArguments, ILogger.INTERNAL_CONTEXT, e);

                // Build the error message from the resource file
                String message = CtIoResource.getInstance().getMessage("FZ2010", messageArguments);

                // and throw an IOException
                IOException ioException = new IOException(message);
                ioException.initCause(e);
                throw ioException;
            }

            String revDateTime = element.getAttribute("rev-date-time");
            Calendar manualDateTime = null;

            try {
                // rev-date-time is optional. When it is absent, the manual stores a null date-time
                // instead of failing.
                if (!"".equals(revDateTime)) {
                    Date date = getDateTimeFormat().parse(revDateTime);
                    manualDateTime = Calendar.getInstance();
                    manualDateTime.setTime(date);
                }
            }
            catch (ParseException e) {
                // add a trace
                Object[] messageArguments = new Object[] {"rev-date-time", "yyyy-MM-dd'T'hh:mm:ss", revDateTime};
                CtIoLoggerTracer.getInstance().bite("FZ2010", null, messageArguments, ILogger.INTERNAL_CONTEXT, e);

                // Build the error message from the resource file
                String message = MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2010"), messageArguments);

                // and throw an IOException
                IOException ioException = new IOException(message);
                ioException.initCause(e);
                throw ioException;
            }

            String key = element.getAttribute("key");
            XmlIoUtils.checkAttribute("key", key);

            String title = element.getAttribute("title");
            XmlIoUtils.checkAttribute("title", title);

            String documentsDirectoryName = element.getAttribute("documentsDirectoryName");
            XmlIoUtils.checkAttribute("documentsDirectoryName", documentsDirectoryName);

            String effectivityGroupsFileName = element.getAttribute("effectivityGroupsFileName");
            XmlIoUtils.checkAttribute("effectivityGroupsFileName", effectivityGroupsFileName);

            String indexDirectoryName = element.getAttribute("indexDirectoryName");
            // Optional attributes are normalised from "" to null, so the manual never holds an
            // empty name for them.
            if (indexDirectoryName.length() == 0) {
                indexDirectoryName = null;
            }

            String aircraftSet = element.getAttribute("aircraft-set");
            if (aircraftSet.length() == 0) {
                aircraftSet = null;
            }

            String dispatchItemsFileName = element.getAttribute("dispatchItemsFileName");
            if (dispatchItemsFileName.length() == 0) {
                dispatchItemsFileName = null;
            }

            String dispatchAssessmentsFileName = element.getAttribute("dispatchAssessmentsFileName");
            if (dispatchAssessmentsFileName.length() == 0) {
                dispatchAssessmentsFileName = null;
            }

            // restricted is passed through unchanged and is "" when absent.
            String restricted = element.getAttribute("restricted");

            List elements = new ArrayList();
            NodeList children = element.getChildNodes();

            // Every element child must be FOLDER or ITEM; any other name fails with FZ2002.
            // Document order is kept in the list.
            for (int i = 0; i < children.getLength(); i = i + 1) {
                Node node = children.item(i);
                if (node instanceof Element) {
                    elements.add(readManualElement((Element) node));
                }
            }

            // Instantiate the manual
            ManualImpl manual = new ManualImpl();
            // Store attributes in manual
            manual.setKey(key);
            manual.setTitle(title);
            manual.setRevisionDate(manualDate);
            manual.setRevisionDateTime(manualDateTime);
            manual.setDispatchItemsFileName(dispatchItemsFileName);
            manual.setDocumentsDirectoryName(documentsDirectoryName);
            manual.setEffectivityGroupsFileName(effectivityGroupsFileName);
            manual.setIndexDirectoryName(indexDirectoryName);
            manual.setDispatchAssessmentsFileName(dispatchAssessmentsFileName);
            // Store manual elements
            manual.setManualElements(elements);
            manual.setFormatVersion(formatVersion);
            manual.setAircraftSet(aircraftSet);
            manual.setRestricted(restricted);

            // Return the manual
            return manual;
        }
        catch (IOException e) {
            // add a trace
            String path = getElementPath(element);

            CtIoLoggerTracer.getInstance().bite("FZ2009", null, new Object[] {path}, ILogger.INTERNAL_CONTEXT, e);

            // Build the error message from the resource file
            String message = CtIoResource.getInstance().getMessage("FZ2009", new Object[] {path});

            // and throw an IOException
            IOException ioException = new IOException(message);
            ioException.initCause(e);
            throw ioException;
        }
    }

    /**
     * Parse a manual element and return it.
     * 
     * @param element the manual element to crawl
     * @return the manual element item of concern.
     * @throws IOException if input/output is not possible.
     */
    private IManualElement readManualElement(Element element) throws IOException {
        String name = element.getNodeName();
        IManualElement manualElement;

        // This method and readFolder call each other, so the recursion depth equals the folder
        // nesting depth of the file.
        if ("FOLDER".equals(name)) {
            manualElement = readFolder(element);
        }
        else if ("ITEM".equals(name)) {
            manualElement = readItem(element);
        }
        else {
            // This throw is not wrapped here. The caller's catch adds the FZ2009 path of the
            // enclosing folder or manual.
            CtIoLoggerTracer.getInstance().error("FZ2002", null, new Object[] {name}, ILogger.INTERNAL_CONTEXT, null); //$NON-NLS-1$

            // Build the error message from the resource file
            String message = CtIoResource.getInstance().getMessage("FZ2002", new Object[] {name});

            throw new IOException(message);
        }

        return manualElement;
    }

    /**
     * Parse a folder element and return it.
     * 
     * @param element the folder element to extract.
     * @return the folder without its descriptions.
     * @throws IOException if input/output is not possible.
     */
    private IFolder readFolder(Element element) throws IOException {
        try {
            // Get folder attributes
            String key = element.getAttribute("key");
            XmlIoUtils.checkAttribute("key", key);

            String title = element.getAttribute("title");
            XmlIoUtils.checkAttribute("title", title);

            // Get folder elements recursively
            List elements = new ArrayList();
            NodeList children = element.getChildNodes();

            for (int i = 0; i < children.getLength(); i = i + 1) {
                Node node = children.item(i);
                if (node instanceof Element) {
                    elements.add(readManualElement((Element) node));
                }
            }

            // Instantiate the folder
            FolderImpl folder = new FolderImpl();
            // Store attributes in folder
            folder.setKey(key);
            folder.setTitle(title);
            // Store folder elements
            folder.setElements(elements);

            // Return the folder
            return folder;
        }
        catch (IOException e) {
            // add a trace
            String path = getElementPath(element);

            // Each folder level catches and re-wraps the error. A failure deep in the tree
            // therefore yields one FZ2009 per ancestor, each with its own path.
            CtIoLoggerTracer.getInstance().bite("FZ2009", null, new Object[] {path}, ILogger.INTERNAL_CONTEXT, e);

            // Build the error message from the resource file
            String message = CtIoResource.getInstance().getMessage("FZ2009", new Object[] {path});

            // and throw an IOException
            IOException ioException = new IOException(message);
            ioException.initCause(e);
            throw ioException;
        }
    }

    /**
     * Parse an item element and return it.
     * 
     * @param element the item element to extract.
     * @return the item with its topics.
     * @throws IOException if input/output is not possible.
     */
    private IItem readItem(Element element) throws IOException {
        try {
            // Get item attributes
            String key = element.getAttribute("key");
            XmlIoUtils.checkAttribute("key", key);
            String title = element.getAttribute("title");
            XmlIoUtils.checkAttribute("title", title);
            String linear = element.getAttribute("linear");

            // Get item topics
            Collection itemTopics = new HashSet();
            // getElementsByTagName searches all descendants, not only direct children. TOPIC
            // elements nested anywhere under this ITEM are collected.
            NodeList children = element.getElementsByTagName("TOPIC");

            for (int i = 0; i < children.getLength(); i++) {
                TopicImpl topic = readTopic((Element) children.item(i));

                // A topic without its own title takes the item title. readTopic turns an empty
                // title into null so that this test applies.
                if (topic.getTitle() == null) {
                    topic.setTitle(title);
                }

                itemTopics.add(topic);
            }

            // Instantiate the item
            ItemImpl item = new ItemImpl();
            // Store attributes in item
            item.setKey(key);
            item.setTitle(title);
            // Store item topics
            item.setTopics(itemTopics);

            // the item is linear unless the linear value is explicitly set to false
            if (linear.equalsIgnoreCase("false")) {
                item.setLinear(false);
            }
            else {
                item.setLinear(true);
            }

            // Return the item
            return item;
        }
        catch (IOException e) {
            // add a trace
            String path = getElementPath(element);

            CtIoLoggerTracer.getInstance().bite("FZ2009", null, new Object[] {path}, ILogger.INTERNAL_CONTEXT, e);

            // Build the error message from the resource file
            String message = CtIoResource.getInstance().getMessage("FZ2009", new Object[] {path});

            // and throw an IOException
            IOException ioException = new IOException(message);
            ioException.initCause(e);
            throw ioException;
        }
    }

    /**
     * Parse a topic element and return it.
     * 
     * @param element the topic element to extract.
     * @return the topic with its reference.
     * @throws IOException if input/output is not possible.
     */
    private TopicImpl readTopic(Element element) throws IOException {
        try {
            // Get topic attributes
            String key = element.getAttribute("key");
            XmlIoUtils.checkAttribute("key", key);
            String effectivityGroup = element.getAttribute("effectivity-group");
            XmlIoUtils.checkAttribute("effectivity-group", effectivityGroup);
            String title = element.getAttribute("title");
            if (title.length() == 0) {
                title = null;
            }

            // Get topic reference
            NodeList children = element.getElementsByTagName("reference");
            Element child = (Element) children.item(0);
            if (child == null) {
                throw new IOException("Missing reference element");
            }
            IReference reference = readReference(child);

            // Instantiate the topic
            TopicImpl topic = new TopicImpl();
            // Store attributes in topic
            topic.setKey(key);
            topic.setTitle(title);
            topic.setEffectivityGroupId(effectivityGroup);
            // Store topic reference
            topic.setReference(reference);

            // Return the topic
            return topic;
        }
        catch (IOException e) {
            // add a trace
            String path = getElementPath(element);

            CtIoLoggerTracer.getInstance().bite("FZ2009", null, new Object[] {path}, ILogger.INTERNAL_CONTEXT, e);

            // Build the error message from the resource file
            String message = CtIoResource.getInstance().getMessage("FZ2009", new Object[] {path});

            // and throw an IOException
            IOException ioException = new IOException(message);
            ioException.initCause(e);
            throw ioException;
        }
    }

    /**
     * Parse a reference element and return it.
     * 
     * @param element the reference element to extract.
     * @return the reference.
     * @throws IOException if input/output is not possible.
     */
    private IReference readReference(Element element) throws IOException {
        try {
            // Get reference attributes
            String viewerType = element.getAttribute("viewerType");
            XmlIoUtils.checkAttribute("viewerType", viewerType);
            String parameter = element.getAttribute("parameter");
            XmlIoUtils.checkAttribute("parameter", parameter);

            // Instantiate the references
            ReferenceImpl reference = new ReferenceImpl();
            // Store the attributes in the reference
            reference.setViewerType(viewerType);
            reference.setParameter(parameter);

            // Return the reference
            return reference;
        }
        catch (IOException e) {
            // add a trace
            String path = getReferencePath(element);

            CtIoLoggerTracer.getInstance().bite("FZ2009", null, new Object[] {path}, ILogger.INTERNAL_CONTEXT, e);

            // Build the error message from the resource file
            String message = CtIoResource.getInstance().getMessage("FZ2009", new Object[] {path});

            // and throw an IOException
            IOException ioException = new IOException(message);
            ioException.initCause(e);
            throw ioException;
        }
    }

    /**
     * Return the current path in the document that leads to the element passed in parameter.
     * 
     * @param element the manual element to get the path from.
     * @return the path in the document that leads to the element passed in parameter.
     */
    private String getElementPath(Element element) {
        // The path is built recursively up to the document. For example:
        // /MANUAL_VIEW[@key=M1]/FOLDER[@key=F1]/ITEM[@key=I1]. An element without a key shows as
        // [@key=].
        Node parentNode = element.getParentNode();
        String format;
        String parentPath;

        // The root element has no parent path, so its format omits {3} and starts with "/".
        if (parentNode instanceof Document) {
            format = "/" + "{0}" + "[@{1}={2}]";
            parentPath = null;
        }
        else {
            format = "{3}/" + "{0}" + "[@{1}={2}]";
            parentPath = getElementPath((Element) parentNode);
        }

        String nodeName = element.getNodeName();
        String key = element.getAttribute("key");

        return MessageFormat.format(format, new Object[] {nodeName, "key", key, parentPath});
    }

    /**
     * Return the current path in the document that leads to the reference passed in parameter.
     * 
     * @param element the reference element to get the path from.
     * @return the path in the document that leads to the element passed in parameter.
     */
    private String getReferencePath(Element element) {
        // The reference path appends the bare node name, without a key, to the path of its parent.
        // For example: .../TOPIC[@key=T1]/reference.
        Element parentElement = (Element) element.getParentNode();
        String parentPath = getElementPath(parentElement);
        String nodeName = element.getNodeName();

        return MessageFormat.format("{0}/{1}", new Object[] {parentPath, nodeName});
    }
}
