/*
 * Reads the library manuals list by asking the inherited XML parser factory for a reader suited to
 * the inherited stream source, then opening that source and parsing it. A failure is logged under
 * FD2001 with the source name, shown to the user as an error, and rethrown as
 * LibraryManualException. I/O errors and other errors differ only in the user message key they
 * display.
 */
package com.briviza.ops.ct.dao.library.impl;

import com.briviza.ops.common.dao.AbstractXmlBasedDao;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.ct.dao.library.ILibraryManualsDao;
import com.briviza.ops.ct.dao.library.LibraryManualException;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.dao.reporting.CtDaoResource;
import com.briviza.ops.ct.io.library.ILibraryManualsReader;
import com.briviza.ops.shared.conf.gui.UserMessageManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Implementation of a library manuals DAO.
 */
public class LibraryManualsDaoImpl extends AbstractXmlBasedDao implements ILibraryManualsDao {

    /**
     * {@inheritDoc}
     */
    public List getLibraryManuals() throws LibraryManualException {

        // Delegate to stream source and parser
        final IStreamSource streamSource = getStreamSource();
        // Declared outside the try so the finally block can close it; it is still null if the
        // parser lookup fails, which closeQuietly accepts.
        InputStream inputStream = null;
        try {
            // The reader is picked from the stream source before the stream is opened, so a
            // failure in either step reaches the catch blocks below.
            ILibraryManualsReader reader = (ILibraryManualsReader) checkXmlParserFactory().getParser(streamSource);
            inputStream = streamSource.getInputStream();
            return reader.read(inputStream);
        } catch (IOException e) {
            // The source name fills the FD2001 message for both the log entry and the exception
            // text.
            Object[] arguments = new Object[] { streamSource.getName() };
            CtDaoLoggerTracer.getInstance().bite("FD2001", null, arguments, ILogger.INTERNAL_CONTEXT, e);
            String errorMessage = MessageFormat.format(CtDaoResource.getInstance().getMessage("FD2001"), arguments);
            // I/O failures show the FD02 user message, while other failures show FD01.
            String guimsg_001 = CtDaoResource.getInstance().getMessage("FD02");
            UserMessageManager.getInstance().displayMessage(guimsg_001, UserMessageManager.ERROR_MESSAGE);

            // The caught exception is kept as the cause.
            throw new LibraryManualException(errorMessage, e);
        } catch (Exception e) {
            Object[] arguments = new Object[] { streamSource.getName() };
            CtDaoLoggerTracer.getInstance().bite("FD2001", null, arguments, ILogger.INTERNAL_CONTEXT, e);
            String errorMessage = MessageFormat.format(CtDaoResource.getInstance().getMessage("FD2001"), arguments);
            String guimsg_001 = CtDaoResource.getInstance().getMessage("FD01");
            UserMessageManager.getInstance().displayMessage(guimsg_001, UserMessageManager.ERROR_MESSAGE);
            throw new LibraryManualException(errorMessage, e);
        } finally {
            // Runs on both success and failure.
            IOUtils.closeQuietly(inputStream);
        }

    }

}
