package com.briviza.ops.ct.io.bookmark;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

/**
 * Bookmark file Writer for FOCT.
 */
public interface IBookmarkItemsWriter {

    /**
     * Writes the specified Collection to the specified output stream.
     * @param outputStream stream to write to
     * @param bookmarkItems items to write
     * @throws IOException if an I/O error occurs
     */
    void write(OutputStream outputStream, Collection bookmarkItems)
        throws IOException;
}
