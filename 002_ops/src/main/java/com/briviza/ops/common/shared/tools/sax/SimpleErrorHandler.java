/*
 * Turns every SAX warning, recoverable error and fatal error into a thrown SAXException, so
 * parsing stops at the first problem of any severity. Each method builds a multi-line message with
 * a severity label, line number, system id and parser message.
 */
package com.briviza.ops.common.shared.tools.sax;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SimpleErrorHandler implements ErrorHandler {

    /**
     * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException)
     */
    public void warning(SAXParseException e) throws SAXException {
        StringBuffer buf = new StringBuffer();
        buf.append("Parsing Warning\n\tLine:");
        // getLineNumber gives -1 when the parser cannot tell the line, and that value is appended
        // as is.
        buf.append(e.getLineNumber());
        buf.append("\n\tURI:"); //$NON-NLS-1$
        buf.append(e.getSystemId());
        buf.append("\n\tMessage:"); //$NON-NLS-1$
        buf.append(e.getMessage());
        // Throwing here, even for a warning, ends the parse instead of letting the parser go on,
        // and only the text of the SAXParseException is kept, not the exception as cause.
        throw new SAXException(buf.toString());
    }

    /**
     * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException)
     */
    public void error(SAXParseException e) throws SAXException {
        StringBuffer buf = new StringBuffer();
        buf.append("Parsing Error\n\tLine:");
        buf.append(e.getLineNumber());
        buf.append("\n\tURI:"); //$NON-NLS-1$
        buf.append(e.getSystemId());
        buf.append("\n\tMessage:"); //$NON-NLS-1$
        buf.append(e.getMessage());
        throw new SAXException(buf.toString());
    }

    /**
     * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
     */
    public void fatalError(SAXParseException e) throws SAXException {
        StringBuffer buf = new StringBuffer();
        buf.append("Parsing Fatal Error\n\tLine:");
        buf.append(e.getLineNumber());
        buf.append("\n\tURI:"); //$NON-NLS-1$
        buf.append(e.getSystemId());
        buf.append("\n\tMessage:"); //$NON-NLS-1$
        buf.append(e.getMessage());
        throw new SAXException(buf.toString());
    }
}
