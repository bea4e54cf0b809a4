/*
 * Loads bookmark items from a classpath resource. It picks a reader from the XML parser factory by
 * stream source, opens the stream, and returns what the reader reads.
 */
package com.briviza.ops.ct.dao.bookmark.impl;

import com.briviza.ops.common.dao.AbstractXmlBasedDao;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.common.io.impl.ClasspathStreamSource;
import com.briviza.ops.ct.dao.bookmark.IBookmarkItemsDao;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.dao.reporting.CtDaoResource;
import com.briviza.ops.ct.io.bookmark.IBookmarkItemsReader;

import java.io.InputStream;
import java.util.Collection;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

public class BookmarkItemsDaoImpl extends AbstractXmlBasedDao implements IBookmarkItemsDao {

    public Collection getBookmarkItems(String path) {
        IStreamSource streamSource = new ClasspathStreamSource(path);
        InputStream inputStream = null;
        try {
            // The reader is chosen from the stream source before the stream is opened here, so a
            // failure at this step leaves inputStream null.
            IBookmarkItemsReader reader = (IBookmarkItemsReader) checkXmlParserFactory().getParser(streamSource);
            inputStream = streamSource.getInputStream();
            return reader.read(inputStream);
        } catch (Exception e) {
            // Any failure is logged as FD3001 with the source name, then rethrown unchecked with
            // the same localized message. This covers a bad cast or a read error.
            CtDaoLoggerTracer.getInstance().error("FD3001", null, new Object[] { streamSource.getName() }, ILogger.INTERNAL_CONTEXT, e);
            String errorMessage = CtDaoResource.getInstance().getMessage("FD3001",
                    new Object[] { streamSource.getName() });
            throw new RuntimeException(errorMessage, e);
        } finally {
            // closeQuietly accepts null and swallows close errors, so cleanup never hides the
            // original exception.
            IOUtils.closeQuietly(inputStream);
        }
    }

}
