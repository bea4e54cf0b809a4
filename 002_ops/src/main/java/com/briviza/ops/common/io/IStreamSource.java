package com.briviza.ops.common.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * A class that allows to provide the stream source of input reader.
 * 
 */
public interface IStreamSource {

    /**
     * Returns the name of the source.
     * 
     * @return the name of the source
     */
    String getName();

    /**
     * Returns an input stream.
     * 
     * @return the input stream
     * @throws IOException
     *             if the input stream can not be opened.
     */
    InputStream getInputStream() throws IOException;
}
