/*
 * Serialises bookmark items to the version 1.0 XML format read by BookmarkItemsReaderImpl. write
 * creates an empty DOM document, the root carries the version and one item element per entry, and
 * each item holds an element child for the consulted element followed by a context child for the
 * access mode and its parameters. Only the search access context gets a parameter child, so
 * library parameters are not written and are read back as an empty map. Failures are logged and
 * rethrown as an IOException with the FZ3006 message and the original cause.
 */
package com.briviza.ops.ct.io.bookmark.v1_0;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.domain.bookmark.IBookmarkItem;
import com.briviza.ops.ct.io.bookmark.IBookmarkItemsWriter;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IManual;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * FOCT bookmark Writer.
 */
public class BookmarkItemsWriterImpl extends AbstractBookmarkItemsParser implements IBookmarkItemsWriter {

    /**
     * Creates a new instance of BookmarkItemsWriterImpl.
     */
    public BookmarkItemsWriterImpl() {

    }

    /** {@inheritDoc} */
    @Override
    public void write(OutputStream outputStream, Collection bookmarkItems)
        throws IOException {
        try {
            Document doc = getDocumentBuilder().newDocument();
            doc.appendChild(this.createBookmarkItemsXMLElement(doc, bookmarkItems));
            // The document is written to the stream with UTF-8 encoding through XMLUtils.
            XMLUtils.writeXml(doc, outputStream, "UTF-8");
        } catch (Exception e) {
            CtIoLoggerTracer.getInstance().error("FZ3006", null, null, ILogger.INTERNAL_CONTEXT, e);
            String errorMessage = CtIoResource.getInstance().getMessage("FZ3006");
            IOException exception = new IOException(errorMessage);
            exception.initCause(e);
            throw exception;
        }
    }

    private Element createBookmarkItemsXMLElement(Document doc, Collection bookmarkItems) {
        Element destinationsXMLElement = doc.createElement(BOOKMARK_TAG_NAME);
        destinationsXMLElement.setAttribute(VERSION_ATTRIBUTE_NAME, VERSION);
        // A null collection yields a root with only its version; every entry must be an
        // IBookmarkItem, otherwise the cast fails and write reports it as FZ3006.
        if (bookmarkItems != null) {
            Iterator it = bookmarkItems.iterator();
            while (it.hasNext()) {
                IBookmarkItem item = (IBookmarkItem) it.next();
                destinationsXMLElement.appendChild(this.createBookmarkItemXMLelement(doc, item));
            }
        }
        return destinationsXMLElement;
    }

    private Element createBookmarkItemXMLelement(Document doc, IBookmarkItem item) {
        Element element = doc.createElement(ITEM_TAG_NAME);
        element.setAttribute(ID_ATTRIBUT_NAME, item.getId());
        element.setAttribute(AIRCRAFT_ATTRIBUT_NAME, item.getAircraftType());
        String path = item.getPath();
        // A null or empty path is omitted; the reader then leaves the item's path unset.
        if (path != null && path.length() > 0) {
            element.setAttribute(PATH_ATTRIBUT_NAME, path);
        }

        element.appendChild(this.createElementXMLElement(doc, item.getConsultedElement()));
        // The context child follows the element child; the reader accepts them in either order but
        // fills the item only when both are present.
        element.appendChild(this.createAccessContextXMLElement(doc, item.getAccessContext(), item.getAccessParameters()));

        return element;
    }

    private Element createElementXMLElement(Document doc, IElement consultedElement) {
        Element element = doc.createElement(ELEMENT_TAG_NAME);
        // An IManual contributes its unique key instead of its plain key.
        element.setAttribute(KEY_ATTRIBUTE_NAME, consultedElement instanceof IManual ? ((IManual) consultedElement).getUniqueKey() : consultedElement.getKey());
        element.setAttribute(TITLE_ATTRIBUTE_NAME, consultedElement.getTitle());
        return element;
    }

    private Element createAccessContextXMLElement(Document doc, String accessContext, Map accessParameters) {
        Element element = doc.createElement(CONTEXT_TAG_NAME);
        element.setAttribute(MODE_ATTRIBUTE_NAME, accessContext);
        Element parameter = this.createAccessParameterXMLElement(doc, accessContext, accessParameters);
        if (parameter != null) {
            element.appendChild(parameter);
        }
        return element;
    }

    private Element createAccessParameterXMLElement(Document doc, String accessContext, Map accessParameters) {
        Element element = null;
        // The match ignores case, so 'SearchAccessContext' also qualifies; any other mode returns
        // null and the context is written without a parameter child.
        if (accessContext.equalsIgnoreCase("searchAccessContext")) {
            element = this.createSearchAccessParameterXMLElement(doc, accessParameters);
        }
        return element;
    }

    private Element createSearchAccessParameterXMLElement(Document doc, Map accessParameters) {
        Element element = doc.createElement(SEARCH_PARAMETER_TAG_NAME);
        // The query stored under 'querySearchParameter' is wrapped in a CDATA section, which the
        // reader takes back as the first character-data child.
        element.appendChild(doc.createCDATASection((String) accessParameters.get("querySearchParameter")));
        return element;
    }

}
