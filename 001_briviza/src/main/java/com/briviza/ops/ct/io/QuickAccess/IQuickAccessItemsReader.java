package com.briviza.ops.ct.io.QuickAccess;

import com.briviza.ops.ct.domain.quickAccess.IQuickAccessItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * Quick Access file reader for FOCT.
 */
public interface IQuickAccessItemsReader {

    /**
     * Returns items read from the specified input stream.
     * @param inputStream
     *            input stream to parse
     * @param keepOriginalIconPaths
     *            if <code>false</code>, icon paths will be converted as local paths
     * @return a non-<code>null</code> collection of items
     * @throws IOException
     *             if an I/O error occurs
     */
    Collection<IQuickAccessItem> read(InputStream inputStream, boolean keepOriginalIconPaths) throws IOException;
}
