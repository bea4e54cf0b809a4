/*
 * Reads installed service bulletin list XML: a root installedSBLs element with required sbmlId and
 * version attributes, and one or more sbl descendants, each with a required id. read returns the
 * version and the sbl ids in document order. readSBMLId parses a stream only to return the sbmlId.
 * Both entry points log any failure under one message key and wrap it in an IOException that keeps
 * the original as its cause.
 */
package com.briviza.ops.ct.io.serviceBulletin.v1_0;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.domain.serviceBulletin.IInstalledServiceBulletinList;
import com.briviza.ops.ct.domain.serviceBulletin.impl.InstalledServiceBulletinListImpl;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.io.serviceBulletin.IInstalledServiceBulletinListReader;
import com.briviza.ops.shared.reporting.ILogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InstalledServiceBulletinListReaderImpl extends AbstractInstalledServiceBulletinListParser implements IInstalledServiceBulletinListReader {

    @Override
    public IInstalledServiceBulletinList read(InputStream in) throws IOException {
        try {
            // Each entry point parses its own stream, so getting both the list and its sbmlId
            // means parsing the document twice.
            Document xmlDoc = getDocumentBuilder().parse(in);
            return (readInstalledServiceBulletinList(xmlDoc.getDocumentElement()));
        } catch (Exception exc) {
            final ILogger logger = CtIoLoggerTracer.getInstance();
            final String msgErrK = "FZ2036";
            logger.bite(msgErrK, null, null, ILogger.INTERNAL_CONTEXT, exc);
            final String msgErr = CtIoResource.getInstance().getMessage(msgErrK);
            final IOException res = new IOException(msgErr);
            res.initCause(exc);
            throw res;
        }
    }

    @Override
    public String readSBMLId(InputStream in) throws IOException {
        try {
            Document xmlDoc = getDocumentBuilder().parse(in);
            return (readId(xmlDoc.getDocumentElement()));
        } catch (Exception exc) {
            final ILogger logger = CtIoLoggerTracer.getInstance();
            final String msgErrK = "FZ2036";
            logger.bite(msgErrK, null, null, ILogger.INTERNAL_CONTEXT, exc);
            final String msgErr = CtIoResource.getInstance().getMessage(msgErrK);
            final IOException res = new IOException(msgErr);
            res.initCause(exc);
            throw res;
        }
    }

    /**
     * Logs the given key with the exception and then throws it; read then logs it again and wraps
     * it.
     */
    private void checkNodeListNotEmpty(NodeList sbList, final String errMsgKey) throws IOException {
        if (sbList.getLength() == 0) {
            final String msgErr = CtIoResource.getInstance().getMessage(errMsgKey);
            final IOException res = new IOException(msgErr);
            final ILogger logger = CtIoLoggerTracer.getInstance();
            logger.bite(errMsgKey, null, null, ILogger.INTERNAL_CONTEXT, res);
            throw res;
        }
    }

    private String readId(Element sbMgmtListElement) throws IOException {
        XmlIoUtils.checkTagName(INSTALLED_MANUALS_TAG_NAME, sbMgmtListElement.getNodeName());
        // Version is required here as well, although only sbmlId is returned.
        XmlIoUtils.checkAttribute(SBML_ID_ATTRIBUTE_NAME, sbMgmtListElement.getAttribute(SBML_ID_ATTRIBUTE_NAME));
        XmlIoUtils.checkAttribute(VERSION_ATTRIBUTE_NAME, sbMgmtListElement.getAttribute(VERSION_ATTRIBUTE_NAME));
        return sbMgmtListElement.getAttribute(SBML_ID_ATTRIBUTE_NAME);
    }

    private IInstalledServiceBulletinList readInstalledServiceBulletinList(Element sbMgmtListElement) throws IOException {
        InstalledServiceBulletinListImpl res = new InstalledServiceBulletinListImpl();
        XmlIoUtils.checkTagName(INSTALLED_MANUALS_TAG_NAME, sbMgmtListElement.getNodeName());
        // sbmlId is checked but not stored in the result; only the version and the sbl ids are
        // copied.
        XmlIoUtils.checkAttribute(SBML_ID_ATTRIBUTE_NAME, sbMgmtListElement.getAttribute(SBML_ID_ATTRIBUTE_NAME));
        XmlIoUtils.checkAttribute(VERSION_ATTRIBUTE_NAME, sbMgmtListElement.getAttribute(VERSION_ATTRIBUTE_NAME));
        res.setVersion(sbMgmtListElement.getAttribute(VERSION_ATTRIBUTE_NAME));
        res.setListInstalledServiceBulletinList(readListInstalledSBL(sbMgmtListElement));
        return res;
    }

    private List readListInstalledSBL(Element sbMgmtListElement) throws IOException {
        List res = new ArrayList();
        // Matches sbl elements at any depth below the root, and at least one is required. For
        // example, a root with sbmlId m, version x and sbl children with ids a and b yields
        // version x and ids [a, b].
        NodeList sblNodes = sbMgmtListElement.getElementsByTagName(SBL_TAG_NAME);
        checkNodeListNotEmpty(sblNodes, "FZ2037");
        for (int i = 0; i < sblNodes.getLength(); i++) {
            res.add(readSBL((Element) sblNodes.item(i)));
        }
        return res;
    }

    private String readSBL(Element sblElement) throws IOException {

        // An sbl element without an id fails the whole read.
        XmlIoUtils.checkAttribute(SBL_ID_ATTRIBUTE_NAME, sblElement.getAttribute(SBL_ID_ATTRIBUTE_NAME));
        return sblElement.getAttribute(SBL_ID_ATTRIBUTE_NAME);
    }

}
