/*
 * Reads dispatch items. It checks the stream source, picks a version-specific reader from the XML
 * factory, and sets the reader's AFM mode from the current session and the manual key. Then it
 * reads the opened stream. Failures are logged as FD2006 and rethrown unchecked.
 */
package com.briviza.ops.ct.dao.dispatch.impl;

import com.briviza.ops.common.dao.AbstractXmlBasedDao;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.dao.dispatch.IDispatchItemsDao;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.dao.reporting.CtDaoResource;
import com.briviza.ops.ct.io.dispatch.IDispatchItemsReader;

import java.io.InputStream;
import java.util.Collection;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

public class DispatchItemsDaoImpl extends AbstractXmlBasedDao implements IDispatchItemsDao {

    /**
     * Stays null until setManualUniqueKey is called; a null key is passed to the reader as is.
     */
    private String manualUniqueKey;

    public Collection getDispatchItems() {
        IStreamSource streamSource = checkStreamSource();
        InputStream inputStream = null;
        try {
            IDispatchItemsReader reader = (IDispatchItemsReader) checkXmlParserFactory().getParser(getStreamSource());
            // The session is consulted on every call, so the mode reflects the session at read
            // time, not at construction.
            reader.setAfmMode(FoctSession.getCurrentSession().isAfmMode());
            reader.setManualUniqueKey(manualUniqueKey);
            inputStream = streamSource.getInputStream();
            return reader.read(inputStream);
        } catch (Exception e) {
            // Covers reader lookup, cast, configuration and read failures alike. The stream is
            // closed quietly in the finally block.
            CtDaoLoggerTracer.getInstance().bite("FD2006", null, new Object[] { streamSource.getName() }, ILogger.INTERNAL_CONTEXT, e);
            String errorMessage = CtDaoResource.getInstance().getMessage("FD2006",
                    new Object[] { streamSource.getName() });
            throw new RuntimeException(errorMessage, e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    public void setManualUniqueKey(String manualUniqueKey) {
        this.manualUniqueKey = manualUniqueKey;
    }
}
