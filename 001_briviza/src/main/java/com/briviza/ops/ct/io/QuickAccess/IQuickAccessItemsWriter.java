package com.briviza.ops.ct.io.QuickAccess;

import com.briviza.ops.ct.domain.quickAccess.IQuickAccessItem;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

/**
 * Quick Access file Writer for FOCT.
 */
public interface IQuickAccessItemsWriter {

    /**
     * Writes the specified Collection to the specified output stream.
     * @param outputStream stream to write to
     * @param quickAccessItems items to write
     * @throws IOException if an I/O error occurs
     */
    void write(OutputStream outputStream, Collection<IQuickAccessItem> quickAccessItems)
        throws IOException;
}
