/*
 * Parses a gdus XML stream into a set of IGdu objects, each holding an id and an ordered list of
 * invariants that carry an id and an anchor. read builds the DOM with the inherited document
 * builder and passes the root to readGdus. readGdus calls readGdu for each element child, and
 * readGdu calls readInv for each of its own element children. On any failure, each level logs it
 * under a message key with the element name and rethrows it as an IOException that keeps the
 * cause, so one bad invariant aborts the whole read.
 */
package com.briviza.ops.ct.io.manual.v3_1;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.io.manual.IGdusReader;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.shared.domain.manual.IGdu;
import com.briviza.ops.ct.shared.domain.manual.IGduInvariant;
import com.briviza.ops.ct.shared.domain.manual.impl.GduImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.GduInvariantImpl;
import com.briviza.ops.ct.shared.io.manual.v3_1.AbstractGdusParser;
import com.briviza.ops.shared.reporting.ILogger;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GdusReaderImpl extends AbstractGdusParser implements IGdusReader {

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection read(InputStream gdusStream) throws IOException {
        try {
            Document xmlDoc = getDocumentBuilder().parse(gdusStream);
            // Example: a gdus root holding one gdu with id g1, which holds one invariant with id
            // i1 and anchor a, yields a set with one gdu g1 holding that one invariant.
            return (readGdus(xmlDoc.getDocumentElement()));
        } catch (Exception exc) {
            final ILogger logger = CtIoLoggerTracer.getInstance();
            final String msgErrK = "FZ2018";

            logger.bite(msgErrK, null, null, ILogger.INTERNAL_CONTEXT, exc);

            final String msgErr = CtIoResource.getInstance().getMessage(msgErrK);
            final IOException res = new IOException(msgErr);
            res.initCause(exc);
            throw res;
        }
    }

    private Collection readGdus(Element gdusElement) throws IOException {
        // The element name is taken before the tag check so the catch below can put it in its
        // message.
        final String gdusPath = this.getGdusPath(gdusElement);
        // The tag check sits outside the try, so a wrong root tag is not logged here; it goes
        // straight to the catch in read.
        XmlIoUtils.checkTagName("gdus", gdusElement.getNodeName());
        // A HashSet keeps no document order of the gdu elements.
        Collection results = new HashSet();

        try {
            final NodeList children = gdusElement.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                // Every element child is treated as a gdu, and readGdu rejects any other tag name.
                // Comment nodes are skipped; other nodes, such as whitespace text, are traced only
                // when their value is not blank.
                if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    results.add(readGdu((Element) children.item(i)));
                } else if (children.item(i).getNodeType() != Node.COMMENT_NODE) {
                    final String nodeValue = children.item(i).getNodeValue();
                    if (nodeValue != null && nodeValue.trim().length() > 0) {
                        XmlIoUtils.traceUnexpectedNode(nodeValue);
                    }
                }
            }
        } catch (Exception exc) {
            final ILogger logger = CtIoLoggerTracer.getInstance();
            final String msgErrK = "FZ2009";
            // The message argument is the name of the root element this method was given.
            final Object[] objects = {gdusPath};

            logger.error(msgErrK, null, objects, ILogger.INTERNAL_CONTEXT, exc);

            final String msgErr = MessageFormat.format(CtIoResource.getInstance().getMessage(msgErrK), objects);
            final IOException res = new IOException(msgErr);
            res.initCause(exc);
            throw res;
        }
        return (results);
    }

    private IGdu readGdu(Element gduElement) throws IOException {
        final String gdusPath = getGdusPath(gduElement);
        String id;
        // Invariants keep the document order of the child elements.
        List<IGduInvariant> invariants = new ArrayList();
        XmlIoUtils.checkTagName("gdu", gduElement.getNodeName());
        try {
            // DOM getAttribute returns an empty string, not null, for a missing attribute, so
            // checkAttribute receives the empty value.
            id = gduElement.getAttribute("id");
            XmlIoUtils.checkAttribute("id", id);
            final NodeList children = gduElement.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    invariants.add(readInv((Element) children.item(i)));
                } else if (children.item(i).getNodeType() != Node.COMMENT_NODE) {
                    final String nodeValue = children.item(i).getNodeValue();
                    if (nodeValue != null && nodeValue.trim().length() > 0) {
                        XmlIoUtils.traceUnexpectedNode(nodeValue);
                    }
                }
            }

            // The gdu is built only after every invariant has been read, so a failure leaves no
            // partial object.
            final GduImpl res = new GduImpl();
            res.setId(id);
            res.setInvariantsId(invariants);
            return (res);
        } catch (Exception exc) {
            final ILogger logger = CtIoLoggerTracer.getInstance();
            final String msgErrK = "FZ2009";
            final Object[] objects = {gdusPath};

            logger.error(msgErrK, null, objects, ILogger.INTERNAL_CONTEXT, exc);

            final String msgErr = MessageFormat.format(CtIoResource.getInstance().getMessage(msgErrK), objects);
            final IOException res = new IOException(msgErr);
            res.initCause(exc);
            throw res;
        }
    }

    private IGduInvariant readInv(Element inv) throws IOException {
        final String gdusPath = this.getGdusPath(inv);
        XmlIoUtils.checkTagName("invariant", inv.getNodeName());
        try {
            // Both id and anchor are required; the anchor string is stored as read, without
            // further parsing.
            String invariantId = inv.getAttribute("id");
            XmlIoUtils.checkAttribute("id", invariantId);
            String anchor = inv.getAttribute("anchor");
            XmlIoUtils.checkAttribute("anchor", anchor);

            final GduInvariantImpl res = new GduInvariantImpl();
            res.setInvariantId(invariantId);
            res.setAnchor(anchor);
            return (res);
        } catch (Exception exc) {
            final ILogger logger = CtIoLoggerTracer.getInstance();
            final String msgErrK = "FZ2009";
            final Object[] objects = {gdusPath};

            logger.error(msgErrK, null, objects, ILogger.INTERNAL_CONTEXT, exc);

            final String msgErr = MessageFormat.format(CtIoResource.getInstance().getMessage(msgErrK), objects);
            final IOException res = new IOException(msgErr);
            res.initCause(exc);
            throw res;
        }
    }

    /**
     * Formatting the single-argument pattern "{0}" with the node name yields just that name, for
     * example gdu for a gdu element; the name is used only in error messages.
     */
    private String getGdusPath(Element ctElement) {
        final String fmt = "{0}";
        final String elt = ctElement.getNodeName();
        final Object[] objs = {elt};
        return MessageFormat.format(fmt, objs);
    }
}
