package com.briviza.ops.qp.io.du.impl;

import com.briviza.ops.qp.domain.du.IDu;
import com.briviza.ops.qp.domain.du.impl.DuImpl;
import com.briviza.ops.qp.io.FpIoUtils;
import com.briviza.ops.qp.io.du.IDuReader;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AbstractDuReader implements IDuReader {

    /**
     * Map of the elements from which we search for the associated files. The pattern of a map
     * element is: <key,value>. The key is the name of the element and the value is the
     * attribute name in the element.
     */
    protected Map associatedFilesElements = new HashMap();

    @Override
    public IDu read(final File duFile) throws IOException {
        final DuImpl du = new DuImpl();
        // Map containing the associated files. The key of the map is the associated filename
        // as found in the DU.
        // The value of the Map is the associated filename normalized.
        final Map<String, String> associatedFiles = new HashMap<String, String>();

        // Get the document.
        Document document = null;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(duFile);
        }
        catch (final Exception e) {
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            final String message = "Unable to read the DU.";
            final IOException ioe = new IOException("Unable to read the DU.");
            ioe.initCause(e);
            throw ioe;
        }

        // Get the associated file list that is added in the DU.
        final Set tagNames = associatedFilesElements.keySet();
        for (final Iterator iter = tagNames.iterator();
                iter.hasNext();) {
            final String tagName = (String) iter.next();
            final String attributeName = (String) associatedFilesElements.get(tagName);

            final NodeList elements = document.getElementsByTagName(tagName);
            for (int i = elements.getLength() - 1; i >= 0; i--) {
                final Element element = (Element) elements.item(i);
                final String reference = element.getAttribute(attributeName);

                final String normalizedReference = FpIoUtils.normalizeReference(reference);
                associatedFiles.put(reference, normalizedReference);

                element.setAttribute(attributeName, normalizedReference);
            }
        }
        du.setAssociatedFiles(associatedFiles);

        // Set DTD filename.
        final DocumentType docType = document.getDoctype();
        final String dtdMainFilename = docType.getSystemId();
        du.setDtd(dtdMainFilename);

        // Set normalized document.
        du.setNormalizedDocument(FpIoUtils.normalizeDocumentDocType(document));

        return du;
    }

}
