/*
 * Turns an anchor string into embedded media by parsing it as XML with the inherited document
 * builder and taking the src attribute of the first img element. It returns null when the anchor
 * is null, cannot be parsed, has no img element, or has a first img without src. Parse failures
 * and a missing img are logged rather than thrown.
 */
package com.briviza.ops.ct.io.media.v1_0;

import com.briviza.ops.ct.io.media.IEmbeddedMediaReader;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.shared.domain.embeddedmedia.IEmbeddedMedia;
import com.briviza.ops.ct.shared.domain.embeddedmedia.impl.EmbeddedMediaImpl;
import com.briviza.ops.ct.shared.io.media.v1_0.AbstractEmbeddedMediaParser;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import com.briviza.ops.shared.reporting.ILogger;

public class EmbeddedMediaReader extends AbstractEmbeddedMediaParser implements IEmbeddedMediaReader {

    @Override
    public IEmbeddedMedia read(String anchor) {
        EmbeddedMediaImpl emb = null;
        if (anchor != null) {
            emb = new EmbeddedMediaImpl();

            Document xmlDoc = null;
            Element embElm = null;
            try {
                // Parse errors are logged with the anchor and swallowed, leaving embElm null, so
                // the method falls through to return null.
                xmlDoc = getDocumentBuilder().parse(anchor);
                embElm = xmlDoc.getDocumentElement();

            } catch (SAXException e) {
                CtIoLoggerTracer.getInstance().bite("FZ3003", null, new Object[]{anchor}, ILogger.INTERNAL_CONTEXT, e);
            } catch (IOException e) {
                CtIoLoggerTracer.getInstance().bite("FZ3003", null, new Object[]{anchor}, ILogger.INTERNAL_CONTEXT, e);
            }

            if (embElm != null) {
                Node imgAttr;
                // getElementsByTagName searches all descendants in document order, so the first
                // img anywhere under the root is used.
                NodeList imgList = embElm.getElementsByTagName("img");
                if (imgList.getLength() > 0) {
                    imgAttr = imgList.item(0).getAttributes().getNamedItem("src");

                    if (imgAttr != null) {
                        emb.setImagePath(imgAttr.getNodeValue());
                        return emb;
                    }

                } else {
                    CtIoLoggerTracer.getInstance().warning("FZ2019", null, new Object[]{anchor}, ILogger.INTERNAL_CONTEXT, null);
                }
            }

            return null;
        }
        return emb;
    }
}
