/*
 * Reads ECAM data as a list from the configured stream source, using a reader that the inherited
 * XML parser factory picks for that source. Any failure while picking the reader, opening the
 * stream or reading is logged under code FD2009 and rethrown unchecked, with the source name in
 * the message.
 */
package com.briviza.ops.ct.dao.ecam.impl;

import com.briviza.ops.common.dao.AbstractXmlBasedDao;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.ct.dao.ecam.IEcamDao;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.dao.reporting.CtDaoResource;
import com.briviza.ops.ct.io.ecam.IEcamReader;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * ECAM data access.
 */
public class EcamDaoImpl extends AbstractXmlBasedDao implements IEcamDao {

    /**
     * Creates an ECAM data access object.
     */
    public EcamDaoImpl() {
        super();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.ops.ct.dao.ecam.IEcamDao#getECAM()
     */
    @Override
    public List getECAM() {
        List result = null;
        // This check runs before the try, so a missing stream source fails here and is neither
        // logged nor wrapped.
        IStreamSource streamSource = checkStreamSource();

        /*
         * Reads the ECAM data.
         */
        InputStream stream = null;
        try {
            IEcamReader ecamReader = (IEcamReader) checkXmlParserFactory().getParser(getStreamSource());
            stream = streamSource.getInputStream();
            result = ecamReader.read(stream);
        } catch (Exception e) {
            Object[] args = new Object[] { streamSource.getName() };
            CtDaoLoggerTracer.getInstance().bite("FD2009", null, args, ILogger.INTERNAL_CONTEXT, e);

            // MessageFormat fills any {0} in the FD2009 text with the source name, the same
            // argument array passed to the logger.
            String message = MessageFormat.format(CtDaoResource.getInstance().getMessage("FD2009"), args);
            throw new RuntimeException(message, e);
        } finally {
            // closeQuietly ignores a null stream, which is left when the reader lookup fails
            // before the stream is opened.
            IOUtils.closeQuietly(stream);
        }
        return result;
    }
}
