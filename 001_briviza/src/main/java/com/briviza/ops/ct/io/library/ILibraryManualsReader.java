package com.briviza.ops.ct.io.library;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * A Reader of Library Manual.
 */

public interface ILibraryManualsReader {
    /**                                    
     * @param pInputStream
     * @return {@link List} containing all {@link ILibraryManual}
     * @throws IOException
     */
    List read(InputStream pInputStream) throws IOException;
}
