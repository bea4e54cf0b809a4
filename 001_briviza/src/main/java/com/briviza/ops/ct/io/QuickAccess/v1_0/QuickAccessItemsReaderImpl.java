/*
 * Parses a version 1.0 quick access XML document into quick access items, in document order. read
 * builds a DOM from the stream, readQuickAccessItems walks the element children of the root,
 * readQuickAccessItem maps each item's attributes and its nested element child, and readElement
 * builds the consulted element from its key and title. Icon paths written in the relative local
 * form are turned into absolute paths under the user's local icon folder unless the caller asks to
 * keep them. Any failure along the way is logged and rethrown as one IOException carrying the
 * FZ4004 message, with the original exception as its cause.
 */
package com.briviza.ops.ct.io.QuickAccess.v1_0;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.domain.quickAccess.IQuickAccessItem;
import com.briviza.ops.ct.domain.quickAccess.impl.QuickAccessItemImpl;
import com.briviza.ops.ct.io.QuickAccess.IQuickAccessItemsReader;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.impl.ElementImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * QuickAccess reader for FOCT.
 */
public class QuickAccessItemsReaderImpl extends AbstractQuickAccessItemsParser implements IQuickAccessItemsReader {

    /**
     * Creates a new instance of QuickAccessItemsReaderImpl.
     */
    public QuickAccessItemsReaderImpl() {
        super();
    }

    /** {@inheritDoc} */
    @Override
    public Collection<IQuickAccessItem> read(InputStream inputStream, boolean keepOriginalIconPaths) throws IOException {

        Set<IQuickAccessItem> quickAccessItems = new LinkedHashSet<IQuickAccessItem>();
        try {
            // Parsing uses the document builder from the parser base class; a malformed stream
            // throws here and is handled by the catch below.
            Element element = this.getDocumentBuilder().parse(inputStream).getDocumentElement();
            quickAccessItems = readQuickAccessItems(element, keepOriginalIconPaths);
        } catch (Exception e) {
            CtIoLoggerTracer.getInstance().error("FZ4004", null, null, ILogger.INTERNAL_CONTEXT, e);
            String errorMessage = CtIoResource.getInstance().getMessage("FZ4004");
            IOException exception = new IOException(errorMessage);
            exception.initCause(e);
            throw exception;
        }
        return quickAccessItems;
    }

    private Set<IQuickAccessItem> readQuickAccessItems(Element quickAccessItemsElement, boolean keepIconPaths) throws IOException {
        // A LinkedHashSet keeps the items in document order and keeps items that the set finds
        // equal only once.
        Set<IQuickAccessItem> quickAccessItems = new LinkedHashSet<IQuickAccessItem>();
        XmlIoUtils.checkTagName(QUICK_ACCESS_TAG_NAME, quickAccessItemsElement.getNodeName());
        NodeList nodes = quickAccessItemsElement.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);

            // Whitespace text and comments between items are skipped; every other element child is
            // read as an item, and its tag name is checked inside readQuickAccessItem.
            if (node instanceof Element) {
                quickAccessItems.add(this.readQuickAccessItem((Element) node, keepIconPaths));
            }
        }
        return quickAccessItems;
    }

    private IQuickAccessItem readQuickAccessItem(Element quickAccessItemElement, boolean keepIconPaths) throws IOException {
        QuickAccessItemImpl quickAccessItem;
        XmlIoUtils.checkTagName(ITEM_TAG_NAME, quickAccessItemElement.getNodeName());
        // DOM getAttribute returns an empty string for an absent attribute, so column, iconPath,
        // path and aircraftType are never null here and the later length checks are enough.
        String id = quickAccessItemElement.getAttribute(ID_ATTRIBUT_NAME);
        XmlIoUtils.checkAttribute(ID_ATTRIBUT_NAME, id);
        String column = quickAccessItemElement.getAttribute(COLUMN_ATTRIBUT_NAME);
        String iconPath = quickAccessItemElement.getAttribute(ICON_PATH_ATTRIBUTE_NAME);
        String path = quickAccessItemElement.getAttribute(PATH_ATTRIBUT_NAME);
        String aircraftType = quickAccessItemElement.getAttribute(AIRCRAFT_ATTRIBUT_NAME);
        quickAccessItem = new QuickAccessItemImpl();
        NodeList childNodes = quickAccessItemElement.getChildNodes();
        IElement consultedElement = null;
        // If the item has several element children, the last one read wins as the consulted
        // element; other tags and non-blank text are traced as unexpected, not rejected.
        for (int i = 0; i < childNodes.getLength(); i++) {
            if (childNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element item = (Element) childNodes.item(i);
                if (ELEMENT_TAG_NAME.equalsIgnoreCase(item.getNodeName())) {
                    consultedElement = this.readElement(item);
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
        // Without an element child the item is traced and returned with no fields set, and it is
        // still added to the result set.
        if (consultedElement != null) {
            quickAccessItem.setId(id);
            quickAccessItem.setConsultedElement(consultedElement);
            // An empty column or path attribute leaves the item's value unset rather than setting
            // an empty string.
            if (column.length() > 0) {
                quickAccessItem.setColumn(column);
            }
            // Conversion example with '/' as separator: './icon/a.png' loses its './icon/' prefix,
            // leaving 'a.png', and becomes the absolute icon folder path plus '/a.png'. The
            // NO_ICON marker and paths in any other form are kept unchanged.
            if (!keepIconPaths && iconPath != null
                    && !iconPath.isEmpty() && !"NO_ICON".equals(iconPath)
                    && iconPath.startsWith(LOCAL_RELATIVE_ICON_FOLDER)) {
                    String iconName = iconPath.substring(LOCAL_RELATIVE_ICON_FOLDER.length());
                    iconPath = LOCAL_ICON_FOLDER.getAbsolutePath() + File.separator + iconName;
            }
            quickAccessItem.setIconPath(iconPath);
            quickAccessItem.setAircraftType(aircraftType);
            if (path.length() > 0) {
                quickAccessItem.setPath(path);
            }
        } else {
            XmlIoUtils.traceUnexpectedNode("item(" + id + ")");
        }

        return quickAccessItem;
    }

    /**
     * Both key and title are checked by XmlIoUtils.checkAttribute before the element wrapper is
     * built from them.
     */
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
}
