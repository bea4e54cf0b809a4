/*
 * Parses an HTML stream into a Swing text Document using XhtmlEditorKit and returns that document.
 * Any failure is reported to the error handler, logged as QE3003 and rethrown as an IOException
 * that keeps the original exception as its cause.
 */
package com.briviza.ops.qp.io.du.foct.v2_5;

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

///Xhtml v2.5
public class XhtmlContentReader {

	public Document read(final InputStream in) throws IOException {
	    HTMLEditorKit editorKit;
	    Document doc = null;
	    try {
	    	editorKit = new XhtmlEditorKit();
	    	doc = editorKit.createDefaultDocument();
	    	   
	        // Reads into the freshly created empty document starting at offset 0.
	        editorKit.read(in, doc, 0);
	            
	        return doc;
	         
	    }
	    catch (final Exception e) {
	    	ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
	    	String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3003");
	    	message = message + e.getMessage();
	        FpIoTracer.trace(message, ITrace.LEVEL3, this.getClass().getName(), "read",
	                "in");
	        final IOException ioe = new IOException(message);
	        ioe.initCause(e);
	        throw ioe;
	    }
	}
}
