/*
 * Parses a version 1.0 bookmark XML document into bookmark items. read builds a DOM from the
 * stream, readBookmarkItems visits each element child of the root, and readBookmarkItem collects
 * the item's attributes, its consulted element and its access context. The mode attribute of the
 * context becomes the access context, and its first element child is turned into a parameter map
 * holding either a library parameter with an element or a search parameter with a query string.
 * Any failure, including an unknown parameter tag, is logged and rethrown as one IOException with
 * the FZ3004 message and the original cause.
 */
package com.briviza.ops.ct.io.bookmark.v1_0;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.domain.bookmark.IBookmarkItem;
import com.briviza.ops.ct.domain.bookmark.impl.BookmarkItemImpl;
import com.briviza.ops.ct.io.bookmark.IBookmarkItemsReader;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.impl.ElementImpl;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * FOCT bookmark Reader.
 */
public class BookmarkItemsReaderImpl extends AbstractBookmarkItemsParser implements IBookmarkItemsReader {

    /**
     * Creates a new instance of BookmarkItemsReaderImpl.
     */
    public BookmarkItemsReaderImpl() {
        super();
    }

    /** {@inheritDoc} */
    @Override
    public Collection read(InputStream inputStream) throws IOException {

        Set bookmarkItems = new HashSet();
        try {
            Element element = this.getDocumentBuilder().parse(inputStream).getDocumentElement();
            bookmarkItems = readBookmarkItems(element);
        } catch (Exception e) {
            CtIoLoggerTracer.getInstance().error("FZ3004", null, null, ILogger.INTERNAL_CONTEXT, e);
            String errorMessage = CtIoResource.getInstance().getMessage("FZ3004");
            IOException exception = new IOException(errorMessage);
            exception.initCause(e);
            throw exception;
        }
        return bookmarkItems;
    }

    private Set readBookmarkItems(Element bookmarkItemsElement) throws IOException {
        // A HashSet is used, so the returned items have no defined order and items that the set
        // finds equal are kept once.
        Set bookmarkItems = new HashSet();
        XmlIoUtils.checkTagName(BOOKMARK_TAG_NAME, bookmarkItemsElement.getNodeName());
        NodeList nodes = bookmarkItemsElement.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);

            if (node instanceof Element) {
                bookmarkItems.add(this.readBookmarkItem((Element) node));
            }
        }
        return bookmarkItems;
    }

    private IBookmarkItem readBookmarkItem(Element bookmarkItemElement) throws IOException {
        BookmarkItemImpl bookmarkItem;
        XmlIoUtils.checkTagName(ITEM_TAG_NAME, bookmarkItemElement.getNodeName());
        // Missing attributes come back from DOM getAttribute as empty strings, so path and
        // aircraftType are never null.
        String id = bookmarkItemElement.getAttribute(ID_ATTRIBUT_NAME);
        XmlIoUtils.checkAttribute(ID_ATTRIBUT_NAME, id);
        String path = bookmarkItemElement.getAttribute(PATH_ATTRIBUT_NAME);
        String aircraftType = bookmarkItemElement.getAttribute(AIRCRAFT_ATTRIBUT_NAME);
        bookmarkItem = new BookmarkItemImpl();
        NodeList childNodes = bookmarkItemElement.getChildNodes();
        IElement consultedElement = null;
        String accessContext = null;
        Map accessParameters = null;
        for (int i = 0; i < childNodes.getLength(); i++) {
            if (childNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element item = (Element) childNodes.item(i);
                if (ELEMENT_TAG_NAME.equalsIgnoreCase(item.getNodeName())) {
                    consultedElement = this.readElement(item);
                } else if (CONTEXT_TAG_NAME.equalsIgnoreCase(item.getNodeName())) {
                    accessContext = this.readAccessContext(item);
                    accessParameters = this.readAccessParameters(item);
                } else {
                    XmlIoUtils.traceUnexpectedNode(item.getNodeName());
                }
            }
            else if (childNodes.item(i).getNodeType() == Node.COMMENT_NODE) {
                /// comment nodes are ignored
            }
             else {
                String nodeValue = childNodes.item(i).getNodeValue();
                if (nodeValue != null && nodeValue.trim().length() > 0) {
                    XmlIoUtils.traceUnexpectedNode(nodeValue);
                }
            }
        }
        // An item is filled only when both an element child and a context child were seen;
        // readAccessParameters returns an empty map rather than null, so an empty context is
        // enough. Otherwise the item is traced and returned unfilled, and it still lands in the
        // set.
        if (consultedElement != null && accessParameters != null) {
            bookmarkItem.setId(id);
            bookmarkItem.setAircraftType(aircraftType);
            bookmarkItem.setAccessContext(accessContext);
            bookmarkItem.setAccessParameters(accessParameters);
            bookmarkItem.setConsultedElement(consultedElement);
            if (path.length() > 0) {
                bookmarkItem.setPath(path);
            }
        } else {
            XmlIoUtils.traceUnexpectedNode("item(" + id + ")");
        }

        return bookmarkItem;
    }

    private IElement readElement(Element elementElement) throws IOException {
        XmlIoUtils.checkTagName(ELEMENT_TAG_NAME, elementElement.getNodeName());
        String key = elementElement.getAttribute(KEY_ATTRIBUTE_NAME);
        XmlIoUtils.checkAttribute(KEY_ATTRIBUTE_NAME, key);
        String title = elementElement.getAttribute(TITLE_ATTRIBUTE_NAME);
        XmlIoUtils.checkAttribute(TITLE_ATTRIBUTE_NAME, title);
        ElementImpl destinationElementWrapper = new ElementImpl();
        destinationElementWrapper.setKey(key);
        destinationElementWrapper.setTitle(title);
        return destinationElementWrapper;
    }

    private String readAccessContext(Element element) throws IOException {
        // The mode attribute is checked by XmlIoUtils.checkAttribute before it is returned.
        String accessContext = element.getAttribute(MODE_ATTRIBUTE_NAME);
        XmlIoUtils.checkAttribute(MODE_ATTRIBUTE_NAME, accessContext);
        return accessContext;
    }

    /**
     * Only the first element child of the context is read; with none, the result is an empty map.
     */
    private Map readAccessParameters(Element contextElement) throws IOException {
        NodeList nodes = contextElement.getChildNodes();
        Map parameters = new HashMap();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                parameters = this.readAccessParameter((Element) node);
                break;
            }
        }
        return parameters;
    }

    private Map readAccessParameter(Element parameterElement) throws IOException {
        Map accessParameters = null;
        String parameterElementName = parameterElement.getNodeName();
        // Tag matching ignores case; any tag other than library-parameter or search-parameter
        // raises an IllegalArgumentException whose FZ3005 message is formatted with the tag name.
        if (LIBRARY_PARAMETER_TAG_NAME.equalsIgnoreCase(parameterElementName)) {
            accessParameters = this.readLibraryAccessParameter(parameterElement);
        } else if (SEARCH_PARAMETER_TAG_NAME.equalsIgnoreCase(parameterElementName)) {
            accessParameters = this.readSearchAccessParameter(parameterElement);
        } else {
            Object[] parameters = new Object[]{parameterElementName};
            String message = "FZ3005";
            CtIoLoggerTracer.getInstance().error(message, null, parameters, ILogger.INTERNAL_CONTEXT, null);
            String errorMessage = MessageFormat.format(CtIoResource.getInstance().getMessage(message), parameters);
            throw new IllegalArgumentException(errorMessage);
        }
        return accessParameters;
    }

    /**
     * The first element child is parsed with readElement, so it must be an element tag with a key
     * and a title; it is stored under 'elementLibraryParameter'. With no element child the map
     * stays empty.
     */
    private Map readLibraryAccessParameter(Element parameterElement) throws IOException {
        Map accessParameters = new HashMap();
        NodeList nodes = parameterElement.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                Object elementParameter = this.readElement((Element) node);
                accessParameters.put("elementLibraryParameter", elementParameter);
                break;
            }
        }
        return accessParameters;
    }

    /**
     * Text, CDATA and comment nodes all count as CharacterData, so the value comes from whichever
     * of them is first; the writer emits the query as the only, CDATA, child. With no such child
     * the map holds null under 'querySearchParameter'.
     */
    private Map readSearchAccessParameter(Element parameterElement) {
        NodeList nodes = parameterElement.getChildNodes();
        String value = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof CharacterData) {
                CharacterData cdata = (CharacterData) node;
                value = cdata.getData();
                break;
            }
        }
        Map accessParameter = new HashMap();
        accessParameter.put("querySearchParameter", value);
        return accessParameter;
    }

}
