package com.briviza.ops.ct.io.logbook;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Interface which has to be implemented by a logbook dispatch reader.
 */
public interface ILogbookDispatchReader {
    /**
     * Read the logbook items for a given stream corresponding to a logbook dispatch item file.
     * 
     * @param inputStream the stream to read logbook items from
     * @throws IOException if input/output is not possible.
     */
    @SuppressWarnings("unchecked")
    public void read(InputStream inputStream) throws IOException;

    /**
     * Returns the list of the dispatch conditions contained in the file is it has been correctly read.
     * 
     * @return the list of the dispatch conditions
     */
    @SuppressWarnings("unchecked")
    public List getLogbookDeferredItems();

    /**
     * Returns the list of the open dispatch assessments (report) contained in the file.
     * 
     * @return the list of the open dispatch conditions
     */
    @SuppressWarnings("unchecked")
    public List getLogbookOpenItems();
}
