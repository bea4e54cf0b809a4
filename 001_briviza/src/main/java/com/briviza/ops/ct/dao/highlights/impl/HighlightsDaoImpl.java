/*
 * Reads the highlights map, keyed by string, from the configured stream source through a reader
 * that the inherited XML parser factory selects for that source. Errors while selecting the
 * reader, opening or reading are logged under code FD2010 and rethrown as RuntimeException
 * carrying the source name.
 */
package com.briviza.ops.ct.dao.highlights.impl;

import com.briviza.ops.common.dao.AbstractXmlBasedDao;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.ct.dao.highlights.IHighlightsDao;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.dao.reporting.CtDaoResource;
import com.briviza.ops.ct.io.highlights.IHighlightsReader;
import com.briviza.ops.ct.shared.domain.highlights.Highlight;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * HIGHLIGHTS data access.
 */
public class HighlightsDaoImpl extends AbstractXmlBasedDao implements IHighlightsDao {
	 /**
     * Creates an Highlights data access object.
     */
    public HighlightsDaoImpl() {
        super();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.ops.ct.dao.highlights.IHighlightsDao#getHighlightsMap()
     */
    @Override
    @SuppressWarnings("unchecked")
	public Map<String , Highlight> getHighlightsMap() {
        Map<String , Highlight> result = null;
        // A missing stream source fails here, outside the try, so it is neither logged nor
        // wrapped.
        IStreamSource streamSource = checkStreamSource();

        /*
         * Reads the Highlights data.
         */
        InputStream stream = null;
        try {
        	IHighlightsReader highlightsReader = (IHighlightsReader) checkXmlParserFactory().getParser(getStreamSource());
            stream = streamSource.getInputStream();
            result = highlightsReader.read(stream);
        } catch (Exception e) {
            Object[] args = new Object[] { streamSource.getName() };
            CtDaoLoggerTracer.getInstance().bite("FD2010", null, args, ILogger.INTERNAL_CONTEXT, e);

            // MessageFormat fills placeholders such as {0} in the FD2010 text with the source name
            // from args, the same array passed to the logger.
            String message = MessageFormat.format(CtDaoResource.getInstance().getMessage("FD2010"), args);
            throw new RuntimeException(message, e);
        } finally {
            // Runs on success and on failure. A null stream, left when the reader lookup fails, is
            // ignored.
            IOUtils.closeQuietly(stream);
        }
        return result;
    }

}
