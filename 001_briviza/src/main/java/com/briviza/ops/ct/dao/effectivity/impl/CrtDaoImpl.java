/*
 * Loads effectivity (CRT) data from the configured stream source, either complete or without the
 * MSN/ACN data. Both methods take the same steps: check the source, ask the inherited XML parser
 * factory for a reader suited to that source, open the stream, read it, and close the stream in
 * every case. Any failure during lookup, opening or reading is logged and rethrown as CrtException
 * under the shared code FD2005.
 */
package com.briviza.ops.ct.dao.effectivity.impl;

import com.briviza.ops.common.dao.AbstractXmlBasedDao;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.ct.dao.effectivity.CrtException;
import com.briviza.ops.ct.dao.effectivity.ICrtDao;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.dao.reporting.CtDaoResource;
import com.briviza.ops.ct.io.effectivity.ICrtReader;
import com.briviza.ops.ct.shared.domain.effectivity.ICrt;

import java.io.InputStream;
import java.text.MessageFormat;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Effectivity data access.
 */
public class CrtDaoImpl extends AbstractXmlBasedDao implements ICrtDao {

    /**
     * Creates an effectivity data access object.
     */
    public CrtDaoImpl() {
        super();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.ops.ct.dao.effectivity.ICrtDao#getCrt()
     */
    @Override
    public ICrt getCrt() {
        ICrt result = null;
        // This check runs before the try, so a missing stream source is thrown as it is rather
        // than as CrtException.
        IStreamSource streamSource = checkStreamSource();

        /*
         * Composes the effectivity data.
         */
        InputStream stream = null;
        try {
            // The factory chooses the reader from the source. If it returns another reader type,
            // the cast fails, and that failure is wrapped like a read error.
            ICrtReader crtReader = (ICrtReader) checkXmlParserFactory().getParser(getStreamSource());
            stream = streamSource.getInputStream();
            result = crtReader.read(stream);
        } catch (Exception e) {
            Object[] args = new Object[] { streamSource.getName() };
            CtDaoLoggerTracer.getInstance().bite("FD2005", null, args, ILogger.INTERNAL_CONTEXT, e);

            String message = MessageFormat.format(CtDaoResource.getInstance().getMessage("FD2005"), args);
            // Keeps the original exception as the cause. CrtException is unchecked, so callers
            // need not declare it.
            throw new CrtException(message, e);
        } finally {
            IOUtils.closeQuietly(stream);
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.ops.ct.dao.effectivity.ICrtDao#getCrtWithoutMsnAcn()
     */
    @Override
    public ICrt getCrtWithoutMsnAcn() {
        ICrt result = null;
        IStreamSource streamSource = checkStreamSource();

        /*
         * Composes the effectivity data.
         */
        InputStream stream = null;
        try {
            ICrtReader crtReader = (ICrtReader) checkXmlParserFactory().getParser(getStreamSource());
            stream = streamSource.getInputStream();
            // This call is the only difference from getCrt; it builds the CRT without the MSN/ACN
            // data.
            result = crtReader.readForCrtWithoutMsn(stream);
        } catch (Exception e) {
            Object[] args = new Object[] { streamSource.getName() };
            CtDaoLoggerTracer.getInstance().bite("FD2005", null, args, ILogger.INTERNAL_CONTEXT, e);
            String message = MessageFormat.format(CtDaoResource.getInstance().getMessage("FD2005"), args);
            // Uses the same message code as getCrt, so the text alone does not show which read
            // failed.
            throw new CrtException(message, e);
        } finally {
            IOUtils.closeQuietly(stream);
        }

        return result;
    }
}
