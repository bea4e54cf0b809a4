/*
 * Parses an HTML stream into a Swing text document through FapHtmlEditorKit, whose parser is a
 * FapParser.
 */
package com.briviza.ops.qp.io.du.fap.v1_1;

import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.io.reporting.FpIoTracer;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;
import com.briviza.ops.shared.reporting.ITrace;

public class FapHtmlContentReader {

    public Document read(final InputStream in) throws IOException {
        try {
            HTMLEditorKit editorKit = new FapHtmlEditorKit();
            Document doc = editorKit.createDefaultDocument();
            // Position 0 inserts the parsed content at the start of the new, empty document.
            editorKit.read(in, doc, 0);
            return doc;
        } catch (Exception e) {
            String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3003");
            message += e.getMessage();
            FpIoTracer.trace(message, ITrace.LEVEL3, this.getClass().getName(), "read", "in");
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new IOException(message);
        }
    }

}
