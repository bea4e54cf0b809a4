package com.briviza.ops.ct.shared.io.dispatch.v2_1;

import com.briviza.ops.ct.shared.io.AbstractParser;

/**
 * Base of the version 2.1 dispatch item readers and writers. They write their tag and attribute
 * names in place.
 */
public abstract class AbstractDispatchItemsParser extends AbstractParser {

    protected AbstractDispatchItemsParser() {
    }
}
