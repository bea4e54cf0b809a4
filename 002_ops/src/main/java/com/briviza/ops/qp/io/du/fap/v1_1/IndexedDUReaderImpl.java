/*
 * Reads an indexed DU from an HTML stream: the parsed document's text becomes the content bytes,
 * and the content of a meta tag named "context" is split on whitespace into context ids. Parsing
 * goes through FapHtmlContentReader; the head is found among the root's children and then searched
 * depth first. A missing head is reported but does not stop the read.
 */
package com.briviza.ops.qp.io.du.fap.v1_1;

import com.briviza.ops.qp.domain.du.IIndexedDU;
import com.briviza.ops.qp.domain.du.impl.IndexedDUImpl;
import com.briviza.ops.qp.io.du.IIndexedDUReader;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.io.reporting.FpIoTracer;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Stack;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

import org.apache.commons.lang3.StringUtils;
import com.briviza.ops.shared.reporting.ITrace;

public class IndexedDUReaderImpl implements IIndexedDUReader {

    private final FapHtmlContentReader contentReader = new FapHtmlContentReader();
    private static final String HTML_HEAD_TAG_NAME = HTML.Tag.HEAD.toString();
    private static final String HTML_META_TAG_NAME = HTML.Tag.META.toString();
    private static final String CONTENT_META_ATTRIBUTE_NAME = "content";
    private static final String NAME_META_ATTRIBUTE_NAME = "name";
    private static final String CONTEXT_NAME_ATTRIBUTE_VALUE = "context";

    @Override
    public IIndexedDU read(final InputStream in) throws IOException {
        IndexedDUImpl du = new IndexedDUImpl();
        Document document = contentReader.read(in);
        try {
            // Only the document's text is kept; tags and attributes do not appear in the content.
            // getBytes uses the platform default charset.
            String content = document.getText(0, document.getLength());
            du.setContent(content.getBytes());
        } catch (BadLocationException e) {
            String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3003");
            message += e.getMessage();
            FpIoTracer.trace(message, ITrace.LEVEL3, this.getClass().getName(), "read", "in");
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new IOException(message);
        }

        String context = null;
        Element root = document.getDefaultRootElement();
        Element head = null;
        // Scans the root's direct children from last to first and stops at the first head, so a
        // head nested deeper is not found.
        for (int i = root.getElementCount() - 1; i >= 0 && head == null; i--) {
            Element element = root.getElement(i);
            if (HTML_HEAD_TAG_NAME.equals(element.getName())) {
                head = element;
            }
        }
        // Logged under QE3004 and reported without throwing; the DU is still returned, with its
        // content and an empty id list.
        if (head == null) {
            String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3004");
            FpIoTracer.trace(message, ITrace.LEVEL3, this.getClass().getName(), "read", "in");
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
        } else {
            // Children are pushed in reverse so they pop in document order; the walk ends once a
            // context value is kept or the head is exhausted.
            Stack<Element> stack = new Stack<Element>();
            stack.push(head);
            while (!stack.isEmpty() && context == null) {
                Element current = stack.pop();
                if (HTML_META_TAG_NAME.equals(current.getName())) {
                    boolean metaHasContextName = false;
                    AttributeSet attributeSet = current.getAttributes();
                    Enumeration e = attributeSet.getAttributeNames();
                    while (e.hasMoreElements()) {
                        Object attribute = e.nextElement();
                        Object value = attributeSet.getAttribute(attribute);
                        if (CONTENT_META_ATTRIBUTE_NAME.equals(attribute.toString())) {
                            // Taken from any meta; the check below discards it unless the same
                            // meta also has name="context", so attribute order does not matter.
                            context = value.toString();
                        } else if (NAME_META_ATTRIBUTE_NAME.equals(attribute.toString()) && CONTEXT_NAME_ATTRIBUTE_VALUE.equals(value.toString())) {
                            metaHasContextName = true;
                        }
                    }
                    // content of a meta tag not named "context" is ignored
                    if ((!metaHasContextName) && (context != null)) {
                        context = null;
                    }
                } else {
                    for (int i = current.getElementCount() - 1; i >= 0; i--) {
                        stack.push(current.getElement(i));
                    }
                }
            }
        }
        List<String> duContextIds = new ArrayList<String>();
        // Null or empty context gives an empty list. For example, " a  b c" yields "a", "b" and
        // "c", because StringUtils.split drops empty tokens.
        if (context != null && 0 != context.length()) {
            String[] contextSplited = StringUtils.split(context);
            for (int i = 0; i < contextSplited.length; i++) {
                duContextIds.add(contextSplited[i].trim());
            }
        }
        // An empty list, not null, is set when no context was found.
        du.setContextIds(duContextIds);
        return du;
    }

}
