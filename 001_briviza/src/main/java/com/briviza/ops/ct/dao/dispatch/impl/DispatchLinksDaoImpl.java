/*
 * Reads dispatch links from the DAO's XML stream source with a reader taken from the parser
 * factory. Each call configures the reader with the session's AFM mode and the manual unique key
 * before reading. Any failure while reading is logged and rethrown as an unchecked exception.
 */
package com.briviza.ops.ct.dao.dispatch.impl;

import com.briviza.ops.common.dao.AbstractXmlBasedDao;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.dao.dispatch.IDispatchItemsDao;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.dao.reporting.CtDaoResource;
import com.briviza.ops.ct.io.dispatch.IDispatchLinksReader;

import java.io.InputStream;
import java.util.Collection;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Provide access to the persistence layer (XML) via getters/setters.
 */
public class DispatchLinksDaoImpl extends AbstractXmlBasedDao implements IDispatchItemsDao
{
    // ---------------------------- Class attributes --------------------------

    private String manualUniqueKey;

    // ---------------------------- Public constructor and methods ----------------------------

    /**
     * Default constructor.
     */
    public DispatchLinksDaoImpl()
    {
        super();
    }

    /**
     * @see com.briviza.ops.ct.dao.dispatch.IDispatchItemsDao#getDispatchItems()
     */
    @Override
    public Collection getDispatchItems()
    {
        // This call is outside the try block, so a failure here is not logged or wrapped as
        // FD2006.
        IStreamSource streamSource = checkStreamSource();

        Collection collectionDispatchItems = null;
        InputStream inputStream = null;

        try
        {

            IDispatchLinksReader reader = (IDispatchLinksReader) checkXmlParserFactory().getParser(getStreamSource());

            // The mode is read from the current session on every call, so a mode change applies to
            // the next read.
            reader.setAfmMode(FoctSession.getCurrentSession().isAfmMode());

            // The key is null if setManualUniqueKey was never called, and it is passed on
            // unchanged.
            reader.setManualUniqueKey(manualUniqueKey);
            inputStream = streamSource.getInputStream();
            collectionDispatchItems = reader.read(inputStream);
        }
        catch (Exception e)
        {
            CtDaoLoggerTracer.getInstance().bite("FD2006", null,
                    new Object[] { streamSource.getName() }, ILogger.INTERNAL_CONTEXT, e);

            String message = CtDaoResource.getInstance().getMessage("FD2006",
                    new Object[] { streamSource.getName() });
            // The message and logged code match, and the original exception is kept as the cause.
            throw new RuntimeException(message, e);
        }
        finally
        {
            // Runs on success and failure alike; inputStream is still null if the failure came
            // before the stream was opened.
            IOUtils.closeQuietly(inputStream);
        }

        // This is whatever the reader returned; the DAO does not replace a null result.
        return collectionDispatchItems;
    }

    /**
     * @param myManualUniqueKey
     *            the manualUniqueKey to set
     */
    public void setManualUniqueKey(String myManualUniqueKey)
    {
        manualUniqueKey = myManualUniqueKey;
    }
}
