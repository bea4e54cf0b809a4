/*
 * Serialises quick access items to the version 1.0 XML format that QuickAccessItemsReaderImpl
 * reads back. write creates an empty DOM document, createQuickAccessItemsXMLElement adds the
 * versioned root and one item element per entry in iteration order, and each item gets a nested
 * element child built from its consulted element. Icon paths are reduced to the relative local
 * icon folder form, the inverse of the reader's conversion. Failures are logged and rethrown as an
 * IOException with the FZ4006 message and the original cause.
 */
package com.briviza.ops.ct.io.QuickAccess.v1_0;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.domain.quickAccess.IQuickAccessItem;
import com.briviza.ops.ct.io.QuickAccess.IQuickAccessItemsWriter;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IManual;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Quick Access Writer for FOCT.
 */
public class QuickAccessItemsWriterImpl extends AbstractQuickAccessItemsParser implements IQuickAccessItemsWriter {

    /**
     * Creates a new instance of QuickAccessItemsWriterImpl.
     */
    public QuickAccessItemsWriterImpl() {
    }

    /** {@inheritDoc} */
    @Override
    public void write(OutputStream outputStream, Collection<IQuickAccessItem> quickAccessItems) throws IOException {
        try {
            Document doc = getDocumentBuilder().newDocument();
            doc.appendChild(this.createQuickAccessItemsXMLElement(doc, quickAccessItems));
            // The finished document is written to the stream with UTF-8 encoding through XMLUtils.
            XMLUtils.writeXml(doc, outputStream, "UTF-8");
        } catch (Exception e) {
            CtIoLoggerTracer.getInstance().error("FZ4006", null, null, ILogger.INTERNAL_CONTEXT, e);
            String errorMessage = CtIoResource.getInstance().getMessage("FZ4006");
            IOException exception = new IOException(errorMessage);
            exception.initCause(e);
            throw exception;
        }
    }

    private Element createQuickAccessItemsXMLElement(Document doc, Collection<IQuickAccessItem> quickAccessItems) {
        Element destinationsXMLElement = doc.createElement(QUICK_ACCESS_TAG_NAME);
        destinationsXMLElement.setAttribute(VERSION_ATTRIBUTE_NAME, VERSION);
        // A null collection yields a root element carrying only the version attribute.
        if (quickAccessItems != null) {
            Iterator<IQuickAccessItem> it = quickAccessItems.iterator();
            while (it.hasNext()) {
                IQuickAccessItem item = it.next();
                destinationsXMLElement.appendChild(this.createQuickAccessItemXMLelement(doc, item));
            }
        }
        return destinationsXMLElement;
    }

    private Element createQuickAccessItemXMLelement(Document doc, IQuickAccessItem item) {
        Element element = doc.createElement(ITEM_TAG_NAME);
        element.setAttribute(ID_ATTRIBUT_NAME, item.getId());
        element.setAttribute(AIRCRAFT_ATTRIBUT_NAME, item.getAircraftType());
        String path = item.getPath();
        // Null or empty path and column values are omitted, which matches the reader leaving them
        // unset when the attribute is empty.
        if (path != null && path.length() > 0) {
            element.setAttribute(PATH_ATTRIBUT_NAME, path);
        }
        String column = item.getColumn();
        if (column != null && column.length() > 0) {
            element.setAttribute(COLUMN_ATTRIBUT_NAME, column);
        }
        String iconPath = item.getIconPath();
        if (iconPath != null && iconPath.length() > 0) {
            // icon paths are stored relative to the local icon folder
            String localIconPath = iconPath;
            // Only the file name is kept: '/home/u/icons/a.png' becomes './icon/a.png' with '/' as
            // separator. The NO_ICON marker is written as is.
            if (!"NO_ICON".equals(iconPath)) {
                File iconFile = new File(iconPath);
                localIconPath = LOCAL_RELATIVE_ICON_FOLDER + iconFile.getName();
            }
            element.setAttribute(ICON_PATH_ATTRIBUTE_NAME, localIconPath);
        }
        element.appendChild(this.createElementXMLElement(doc, item.getConsultedElement()));
        return element;
    }


    private Element createElementXMLElement(Document doc, IElement consultedElement) {
        Element element = doc.createElement(ELEMENT_TAG_NAME);
        // For an IManual the unique key is written instead of the plain key; the reader stores
        // whatever it finds in the key attribute.
        element.setAttribute(KEY_ATTRIBUTE_NAME, consultedElement instanceof IManual ? ((IManual) consultedElement).getUniqueKey() : consultedElement.getKey());
        element.setAttribute(TITLE_ATTRIBUTE_NAME, consultedElement.getTitle());
        return element;
    }
}
