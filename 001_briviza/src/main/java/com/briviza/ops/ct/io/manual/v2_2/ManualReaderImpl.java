/*
 * Turns a manual-view XML stream into a tree of manual, folder, item, topic and reference objects.
 * read parses the stream with the inherited document builder and passes the root to readManual,
 * which reads the root's attributes and walks its child elements. readManualElement sends FOLDER
 * elements to readFolder, which recurses, and ITEM elements to readItem, which gathers TOPIC
 * elements through readTopic and readReference. readManual, readFolder, readItem, readTopic and
 * readReference each catch an IOException from below, log FZ2009 with a key-based path of their
 * own element, and rethrow a new IOException that wraps it. A failure deep in the tree therefore
 * arrives as a chain of nested exceptions, one per enclosing level, and read wraps that chain once
 * more under FZ2006.
 */
package com.briviza.ops.ct.io.manual.v2_2;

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
import com.briviza.ops.ct.shared.io.manual.v2_2.AbstractManualParser;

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
 * Reads a manual view from its XML representation.
 */
public class ManualReaderImpl extends AbstractManualParser implements IManualReader {

    /** {@inheritDoc} */
    @Override
    public IManual read(InputStream xmlStream) throws IOException {
        // The catch takes any Exception, so parser SAXExceptions and the already wrapped
        // IOExceptions from readManual all reach the caller as one FZ2006 IOException, with the
        // detail kept in the cause chain.
        try {
            DocumentBuilder docBuilder = this.getDocumentBuilder();
            Document doc = docBuilder.parse(xmlStream);
            Element root = doc.getDocumentElement();
            return this.readManual(root);
        } catch (Exception e) {
            // The failure is logged with its original exception before wrapping, and initCause
            // below keeps it reachable from the new IOException.
            CtIoLoggerTracer.getInstance().bite("FZ2006", null, null, ILogger.INTERNAL_CONTEXT, e);
            String errorMessage = CtIoResource.getInstance().getMessage("FZ2006");
            IOException ioe = new IOException(errorMessage);
            ioe.initCause(e);
            throw ioe;
        }
    }

    /**
     * Reads a manual element. Throws an IOException if the node is not a manual.
     *
     * @param manualNode
     *            The DOM node to read.
     * @return The manual.
     * @throws IOException
     *             If the node cannot be parsed or does not represent a manual.
     */
    private IManual readManual(Element manualNode) throws IOException {
        // The root tag check sits outside the try, so anything it throws is not wrapped with an
        // FZ2009 path and goes straight to the handler in read.
        XmlIoUtils.checkTagName("MANUAL_VIEW", manualNode.getNodeName());
        try {
            // version
            String version = manualNode.getAttribute("version");
            XmlIoUtils.checkAttribute("version", version);

            // revision date
            String revDateStr = manualNode.getAttribute("rev-date");
            XmlIoUtils.checkAttribute("rev-date", revDateStr);
            Calendar revisionDate;
            try {
                // A ParseException is turned into an FZ2010 IOException here. The outer catch then
                // wraps it again under FZ2009 with the manual path, so a bad rev-date yields
                // FZ2006 wrapping FZ2009 wrapping FZ2010.
                Date revDate = this.getDateFormat().parse(revDateStr);
                revisionDate = Calendar.getInstance();
                revisionDate.setTime(revDate);
            } catch (ParseException e) {
                CtIoLoggerTracer.getInstance().bite("FZ2010", null,
                        new Object[] { "rev-date", "yyyy-MM-dd", revDateStr}, ILogger.INTERNAL_CONTEXT, e);
                String errorMessage = CtIoResource
                        .getInstance()
                        .getMessage("FZ2010",
                            new Object[] { "rev-date", "yyyy-MM-dd", revDateStr});
                IOException ioe = new IOException(errorMessage);
                ioe.initCause(e);
                throw ioe;
            }

            // key
            String key = manualNode.getAttribute("key");
            XmlIoUtils.checkAttribute("key", key);

            // title
            String title = manualNode.getAttribute("title");
            XmlIoUtils.checkAttribute("title", title);

            // documentsDirectoryName
            String documentsDirectoryName = manualNode.getAttribute("documentsDirectoryName");
            XmlIoUtils.checkAttribute("documentsDirectoryName", documentsDirectoryName);

            // effectivityGroupsFileName
            String effectivityGroupsFileName = manualNode.getAttribute("effectivityGroupsFileName");
            XmlIoUtils.checkAttribute("effectivityGroupsFileName", effectivityGroupsFileName);

            // indexDirectoryName
            String indexDirectoryName = manualNode.getAttribute("indexDirectoryName");
            // DOM getAttribute returns an empty string for an absent attribute, so optional
            // attributes are mapped to null here. A manual without indexDirectoryName ends up with
            // a null index directory rather than an empty one.
            if (indexDirectoryName.length() == 0) {
                indexDirectoryName = null;
            }

            // aircraft-set
            String aircraftSet = manualNode.getAttribute("aircraft-set");
            if (aircraftSet.length() == 0) {
                aircraftSet = null;
            }

            // dispatchItemsFileName
            String dispatchItemsFileName = manualNode.getAttribute("dispatchItemsFileName");
            if (dispatchItemsFileName.length() == 0) {
                dispatchItemsFileName = null;
            }

            // dispatchAssessmentsFileName
            String dispatchAssessmentsFileName = manualNode.getAttribute("dispatchAssessmentsFileName");
            if (dispatchAssessmentsFileName.length() == 0) {
                dispatchAssessmentsFileName = null;
            }

            // children elements
            List<IManualElement> elements = new ArrayList<>();
            // getChildNodes also returns text and comment nodes, and only Element children are
            // read. The elements are kept in document order, and any child element that is neither
            // FOLDER nor ITEM fails the whole manual.
            NodeList nodes = manualNode.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node instanceof Element) {
                    // Element of list
                    IManualElement element = this.readManualElement((Element) node);
                    elements.add(element);
                }
            }

            // create manual
            ManualImpl manual = new ManualImpl();
            manual.setKey(key);
            manual.setTitle(title);
            manual.setRevisionDate(revisionDate);
            manual.setDispatchItemsFileName(dispatchItemsFileName);
            manual.setDocumentsDirectoryName(documentsDirectoryName);
            manual.setEffectivityGroupsFileName(effectivityGroupsFileName);
            manual.setIndexDirectoryName(indexDirectoryName);
            manual.setDispatchAssessmentsFileName(dispatchAssessmentsFileName);
            manual.setManualElements(elements);
            manual.setFormatVersion(version);
            manual.setAircraftSet(aircraftSet);
            return manual;
        } catch (IOException ioe) {
            String path = this.getElementPath(manualNode);
            CtIoLoggerTracer.getInstance().bite("FZ2009", null, new Object[] { path }, ILogger.INTERNAL_CONTEXT, ioe);
            String errorMessage = CtIoResource.getInstance().getMessage("FZ2009", new Object[] { path });
            IOException newIoe = new IOException(errorMessage);
            newIoe.initCause(ioe);
            throw newIoe;
        }
    }

    /**
     * Reads a manual element, distinguishing between a folder and an item.
     *
     * @param manualElementNode
     *            The DOM element, either a FOLDER or an ITEM node.
     * @return The manual element.
     * @throws IOException
     *             If the node cannot be parsed or is neither a folder nor an item.
     */
    private IManualElement readManualElement(Element manualElementNode) throws IOException {
        IManualElement element;

        // Tag names are matched case-sensitively, so "folder" or "Item" are rejected like any
        // other unknown tag.
        String nodeType = manualElementNode.getNodeName();
        if ("FOLDER".equals(nodeType)) {
            // Folder
            element = this.readFolder(manualElementNode);
        } else if ("ITEM".equals(nodeType)) {
            // Item
            element = this.readItem(manualElementNode);
        } else {
            // This error logs no path. The path is added by the catching readManual or readFolder,
            // and it names the parent element, not the unknown one.
            CtIoLoggerTracer.getInstance().error("FZ2002", null, new Object[0], ILogger.INTERNAL_CONTEXT, null);
            String errorMessage = CtIoResource.getInstance().getMessage("FZ2002", new Object[0]);
            throw new IOException(errorMessage);
        }

        return element;
    }

    /**
     * Reads a folder, recursively reading its content.
     *
     * @param folderNode
     *            The folder DOM node
     * @return The new folder.
     * @throws IOException
     *             If the node cannot be parsed or does not represent a folder.
     */
    private IFolder readFolder(Element folderNode) throws IOException {
        // Required key and title are checked before the children, so a folder with a bad attribute
        // reports its own path without reading any contents.
        try {
            // key
            String key = folderNode.getAttribute("key");
            XmlIoUtils.checkAttribute("key", key);

            // title
            String title = folderNode.getAttribute("title");
            XmlIoUtils.checkAttribute("title", title);

            // elements
            List<IManualElement> elements = new ArrayList<>();
            NodeList nodes = folderNode.getChildNodes();
            // Each child element is handled by readManualElement, which calls back into readFolder
            // for nested folders. The depth of this recursion follows the nesting in the document.
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node instanceof Element) {
                    // Element of list
                    IManualElement element = this.readManualElement((Element) node);
                    elements.add(element);
                }
            }

            // create folder
            FolderImpl folder = new FolderImpl();
            folder.setKey(key);
            folder.setTitle(title);
            folder.setElements(elements);
            return folder;
        } catch (IOException ioe) {
            // When a nested folder fails, each enclosing folder adds its own FZ2009 layer. A
            // failure two folders deep therefore carries two folder paths plus the manual path.
            String path = this.getElementPath(folderNode);
            CtIoLoggerTracer.getInstance().bite("FZ2009", null, new Object[] { path }, ILogger.INTERNAL_CONTEXT, ioe);
            String errorMessage = CtIoResource.getInstance().getMessage("FZ2009", new Object[] { path });
            IOException newIoe = new IOException(errorMessage);
            newIoe.initCause(ioe);
            throw newIoe;
        }
    }

    /**
     * Reads an item.
     *
     * @param itemNode
     *            The DOM node (an ITEM TAG) to parse.
     * @return The item.
     * @throws IOException
     *             If the node cannot be parsed or does not represent an item.
     */
    private IItem readItem(Element itemNode) throws IOException {
        try {

            // key
            String key = itemNode.getAttribute("key");
            XmlIoUtils.checkAttribute("key", key);

            // title
            String itemTitle = itemNode.getAttribute("title");
            XmlIoUtils.checkAttribute("title", itemTitle);

            // linear is optional and reads as an empty string when absent. How that value is
            // handled is decided after the topics are read.
            String linear = itemNode.getAttribute("linear");

            // topic collection (unordered)
            Collection topics = new HashSet<>();

            // topic nodes
            NodeList topicNodes = itemNode.getElementsByTagName("TOPIC");

            // For each topic node
            for (int i = 0; i < topicNodes.getLength(); i++) {
                Element topicNode = (Element) topicNodes.item(i);
                TopicImpl topic = this.readTopic(topicNode);
                // Set automatically the item title
                if (topic.getTitle() == null) {
                    topic.setTitle(itemTitle);
                }
                topics.add(topic);
            }

            // create item
            ItemImpl item = new ItemImpl();
            item.setKey(key);
            item.setTitle(itemTitle);
            item.setTopics(topics);

            // Only a case-insensitive "false" gives a non-linear item. For example "FALSE" gives
            // false, while "no" or a missing attribute (an empty string) give true.
            if (!linear.equalsIgnoreCase("false")) {
                item.setLinear(true);
            } else {
                item.setLinear(false);
            }

            return item;
        } catch (IOException ioe) {
            String path = this.getElementPath(itemNode);
            CtIoLoggerTracer.getInstance().bite("FZ2009", null, new Object[] { path }, ILogger.INTERNAL_CONTEXT, ioe);
            String errorMessage = CtIoResource.getInstance().getMessage("FZ2009", new Object[] { path });
            IOException newIoe = new IOException(errorMessage);
            newIoe.initCause(ioe);
            throw newIoe;
        }
    }

    /**
     * Reads a topic.
     *
     * @param topicNode
     *            The DOM node
     * @return The topic.
     * @throws IOException
     *             If the node cannot be parsed.
     */
    private TopicImpl readTopic(Element topicNode) throws IOException {
        try {
            // key
            String key = topicNode.getAttribute("key");
            XmlIoUtils.checkAttribute("key", key);

            // effectivity group
            String effectivityGroup = topicNode.getAttribute("effectivity-group");
            // effectivity-group is required and is stored as the topic's effectivity group id.
            XmlIoUtils.checkAttribute("effectivity-group", effectivityGroup);

            // title
            String title = topicNode.getAttribute("title");
            if (title.length() == 0) {
                title = null;
            }

            // reference
            NodeList referenceNodes = topicNode.getElementsByTagName("reference");
            if (referenceNodes.getLength() == 0) {
                // This IOException is caught by the handler below and wrapped under FZ2009 with
                // the topic's path, like the attribute check failures.
                throw new IOException("Missing reference element");
            }
            IReference reference = this.readReference((Element) referenceNodes.item(0));

            // Create topic
            TopicImpl topic = new TopicImpl();
            topic.setKey(key);
            topic.setTitle(title);
            topic.setEffectivityGroupId(effectivityGroup);
            topic.setReference(reference);
            return topic;
        } catch (IOException ioe) {
            String path = this.getElementPath(topicNode);
            CtIoLoggerTracer.getInstance().bite("FZ2009", null, new Object[] { path }, ILogger.INTERNAL_CONTEXT, ioe);
            String errorMessage = CtIoResource.getInstance().getMessage("FZ2009", new Object[] { path });
            IOException newIoe = new IOException(errorMessage);
            newIoe.initCause(ioe);
            throw newIoe;
        }
    }

    /**
     * Reads a reference.
     *
     * @param referenceNode
     *            The DOM node.
     * @return The reference.
     * @throws IOException
     *             If the node cannot be parsed.
     */
    private IReference readReference(Element referenceNode) throws IOException {
        try {
            // viewerType
            String viewerType = referenceNode.getAttribute("viewerType");
            XmlIoUtils.checkAttribute("viewerType", viewerType);

            // parameter
            String parameter = referenceNode.getAttribute("parameter");
            XmlIoUtils.checkAttribute("parameter", parameter);

            // build reference
            ReferenceImpl reference = new ReferenceImpl();
            reference.setViewerType(viewerType);
            reference.setParameter(parameter);

            return reference;
        } catch (IOException ioe) {
            // The reference path comes from getReferencePath, which names the element by its tag
            // after its parent's key-based path instead of by a key attribute.
            String path = this.getReferencePath(referenceNode);
            CtIoLoggerTracer.getInstance().bite("FZ2009", null, new Object[] { path }, ILogger.INTERNAL_CONTEXT, ioe);
            String errorMessage = CtIoResource.getInstance().getMessage("FZ2009", new Object[] { path });
            IOException newIoe = new IOException(errorMessage);
            newIoe.initCause(ioe);
            throw newIoe;
        }
    }

    /**
     * Computes the path of an XML DOM element, using the hierarchy, and identifying each element by its key :
     * "/MANUAL_VIEW[@key=...]/ITEM[@key=...]/TOPIC[@key=...]"
     *
     * @param element
     *            The DOM element.
     * @return the element path
     */
    private String getElementPath(Element element) {
        // Holds a MessageFormat pattern where {0} is the tag, {1} the literal "key", {2} the key
        // value and {3} the parent's path.
        String path, parentPath;
        Node parentNode = element.getParentNode();
        // Recursion stops at the root element, whose parent is the Document. With root MANUAL_VIEW
        // key="M1" and a child ITEM key="I2", the item's path is
        // "/MANUAL_VIEW[@key=M1]/ITEM[@key=I2]".
        if (parentNode instanceof Document) {
            path = "/{0}[@{1}={2}]";
            parentPath = null;
        } else {
            path = "{3}/{0}[@{1}={2}]";
            // The cast assumes every ancestor up to the root is an Element, which holds for
            // element nodes inside a parsed document.
            parentPath = this.getElementPath((Element) parentNode);
        }

        String elementName = element.getNodeName();
        // An element without a key attribute yields an empty value, producing a segment such as
        // "FOLDER[@key=]".
        String key = element.getAttribute("key");
        // For the root, parentPath is null, but the root pattern has no {3}, so the null is never
        // formatted.
        String elementPath = MessageFormat.format(path, elementName, "key", key, parentPath);

        return elementPath;
    }

    /**
     * Computes the path of a reference XML DOM element: the path of its parent element followed by "/reference".
     *
     * @param referenceNode
     *            The reference DOM element.
     * @return the element path
     */
    private String getReferencePath(Element referenceNode) {
        // The reference was found by a descendant search under a TOPIC, so its parent may be the
        // topic or any element nested inside it. The path then names that parent.
        Element parent = (Element) referenceNode.getParentNode();
        String parentPath = this.getElementPath(parent);
        return MessageFormat.format("{0}/{1}", parentPath, referenceNode.getNodeName());
    }

    @Override
    public void setAfmMode(boolean b) {

    }

}
