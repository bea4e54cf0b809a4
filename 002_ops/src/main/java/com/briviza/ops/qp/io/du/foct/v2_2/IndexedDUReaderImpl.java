/*
 * Reads an indexed DU from an XML stream by parsing it with a DOM builder cached on this instance.
 * The context and ecam ids come from the first du element's context attribute. The layer with the
 * highest numeric id is chosen, and the HTML in that layer's first CDATA section is turned into
 * plain text by HTML32ContentReader. A parse failure or a missing layer is logged, traced and
 * reported to the error handler, then raised as an IOException.
 */
package com.briviza.ops.qp.io.du.foct.v2_2;

import com.briviza.ops.qp.domain.du.IIndexedDU;
import com.briviza.ops.qp.domain.du.impl.IndexedDUImpl;
import com.briviza.ops.qp.io.du.IIndexedDUReader;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.io.reporting.FpIoTracer;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ITrace;

public class IndexedDUReaderImpl implements IIndexedDUReader {

    private static final String DU_TAG = "du";
    private static final String CONTEXT_ATTRIBUT = "context";
    private static final String LAYER_TAG = "layer";
    private static final String ID_ATTRIBUT = "id";

    // Reader used to read content.
    private HTML32ContentReader contentReader = null;

    // Document builder.
    private DocumentBuilder documentBuilder = null;

    /**
     * Create the reader.
     */
    public IndexedDUReaderImpl() {
        contentReader = new HTML32ContentReader();
    }

    /**
     * Get the document builder, creating it on first use.
     * 
     * @return DocumentBuilder
     */
    private DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
        // The builder is created once per reader instance, and every later read on the same
        // instance reuses it.
        if (documentBuilder == null) {
            final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        }

        return documentBuilder;
    }

    @Override
    public IIndexedDU read(final InputStream in) throws IOException {
        final IndexedDUImpl du = new IndexedDUImpl();
        List<String> duContextIds = new ArrayList<String>();
        Set<Comparable> duEcamIds = new HashSet<Comparable>();
        Document doc = null;

        try {
            doc = getDocumentBuilder().parse(in);
        }
        catch (final Exception e) {
            // Any parse or configuration failure becomes an IOException carrying the QE3006 logged
            // text plus the cause's message; the original exception is not attached as cause.
            String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3006");
            message = message + e.getMessage();
            FpIoTracer.trace(message, ITrace.LEVEL3, this.getClass().getName(), "read",
                    "in");
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new IOException(message);
        }

        NodeList nodeList = doc.getElementsByTagName(DU_TAG);
        // Only the first du element is read, and its context attribute is split on whitespace.
        Element elem = (Element) nodeList.item(0);
        String context = elem.getAttribute(CONTEXT_ATTRIBUT);
        if (context.length() != 0) {
            final String[] contextSplited = StringUtils.split(context);
            for (int i = 0; i < contextSplited.length; i++) {
                final String token = contextSplited[i];
                // Tokens prefixed 'ecam_' lose those five characters and are stored as Integers,
                // e.g. 'ecam_42 main' gives ecam id 42 and context id 'main'; a non-numeric suffix
                // throws NumberFormatException out of read.
                final boolean isEcam = token.startsWith("ecam_");
                if (isEcam)
                    duEcamIds.add(new Integer(token.substring(5)));
                else
                    duContextIds.add(token);
            }
        }
        du.setContextIds(duContextIds);
        du.setEcamIds(duEcamIds);

        nodeList = doc.getElementsByTagName(LAYER_TAG);

        Element lastLayer = null;
        // Scans layers backwards for the largest id; starting at 0 with a strict comparison means
        // ids of 0 or below are never picked, and on a tie the later layer wins, e.g. ids 1,3,3
        // select the third.
        int idLayer = 0;
        for (int i = nodeList.getLength() - 1; i >= 0; i--) {
            elem = (Element) nodeList.item(i);
            final int currentIdLayer = Integer.parseInt(elem.getAttribute(ID_ATTRIBUT));
            if (idLayer < currentIdLayer) {
                idLayer = currentIdLayer;
                lastLayer = elem;
            }
        }

        // No layer, or only layers with id 0 or less, ends the read with QE3007.
        if (lastLayer == null) {
            String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3007");
            FpIoTracer.trace(message, ITrace.LEVEL3, this.getClass().getName(), "read",
                    "in");
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new IOException(message);
        }

        CDATASection dataSection = null;
        // Takes the first CDATA child of the chosen layer and skips any other children.
        for (Node child = lastLayer.getFirstChild(); child != null && dataSection == null; child = child.getNextSibling()) {
            if (child instanceof CDATASection) {
                dataSection = (CDATASection) child;
            }
        }

        final String duContentHTML = dataSection.getData();
        InputStream inputStream = null;
        try {
            // The CDATA text is encoded in the platform default charset and its plain text becomes
            // the DU content; the stream is closed even if conversion throws.
            inputStream = new ByteArrayInputStream(duContentHTML.getBytes());
            du.setContent(contentReader.getContent(inputStream));
        }
        finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

        return du;
    }
}
