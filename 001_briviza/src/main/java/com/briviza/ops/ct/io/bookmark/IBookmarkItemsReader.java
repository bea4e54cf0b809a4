package com.briviza.ops.ct.io.bookmark;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * Bookmark file reader for FOCT.
 */
public interface IBookmarkItemsReader {

    /**
     * Returns items read from the specified input stream.
     * @param inputStream
     *            input stream to parse
     * @return a non-<code>null</code> collection of items
     * @throws IOException
     *             if an I/O error occurs
     */
    Collection read(InputStream inputStream) throws IOException;
}
