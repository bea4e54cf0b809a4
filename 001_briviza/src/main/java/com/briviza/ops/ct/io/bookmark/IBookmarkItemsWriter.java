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
     * @param saving Saving to save
     * @param bookmarkItems items to write
     * @throws IOException if an I/O error occurs
     */
    void write(OutputStream saving, Collection bookmarkItems)
        throws IOException;
}
