package com.briviza.ops.qp.io.du.foct.v2_2;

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

public class HTML32ContentReader {

    /**
     * Extracts the raw text from a FoCT HTML input stream and returns it as
     * an array of bytes in the platform default charset.
     * 
     * @param in the HTML input stream
     * 
     * @return the extracted text as bytes
     */
    public byte[] getContent(final InputStream in) throws IOException {
        try {
            final HTMLEditorKit editorKit = new HTMLEditorKit();
            final Document doc = editorKit.createDefaultDocument();
            editorKit.read(in, doc, 0);

            return doc.getText(0, doc.getLength()).getBytes();
        }
        catch (final Exception e) {
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3005");
            message = message + e.getMessage();
            FpIoTracer.trace(message, ITrace.LEVEL3, this.getClass().getName(), "getContent",
                    "in");
            final IOException ioe = new IOException(message);
            ioe.initCause(e);
            throw ioe;
        }
    }

}
