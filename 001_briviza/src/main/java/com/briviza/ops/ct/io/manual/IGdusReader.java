package com.briviza.ops.ct.io.manual;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * Interface for a GDUS reader.
 * <p>
 * A GDUS reader is used to read a generic document definition GDUS file.
 */
public interface IGdusReader {
    /**
     * Reads a GDUS from an input stream.
     * 
     * @param inputStream The input stream to read the GDUS from.
     * @return The <code>IEffectivityGroup</code> elements. Type of elements in collection is
     *         <code>IEffectivityGroup</code>.
     * @throws IOException If a problem occurs while reading the input file.
     */
    public Collection read(InputStream inputStream) throws IOException;
}
