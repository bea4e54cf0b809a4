package com.briviza.ops.ct.shared.io.highlights.v3_0;

import com.briviza.ops.ct.shared.io.AbstractParser;

/**
 * Base of the version 3.0 highlights readers.
 */
public abstract class AbstractHighlightsParser extends AbstractParser {

    protected AbstractHighlightsParser() {
    }
}
