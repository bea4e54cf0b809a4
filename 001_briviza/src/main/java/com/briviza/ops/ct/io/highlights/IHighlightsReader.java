package com.briviza.ops.ct.io.highlights;

import com.briviza.ops.ct.shared.domain.highlights.Highlight;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Reader of highlights.
 */
public interface IHighlightsReader{

    /**
     * Reads from a stream and builds the {@link Highlight}s it contains. The stream is passed to a parser
     * that knows the according version, and delegated the stream parsing.
     *                         
     * @param pInputStream the stream
     * 
     * @return the {@link Highlight}s, by key
     * 
     * @throws IOException
     */
    Map<String, Highlight> read(InputStream pInputStream) throws IOException;

}
