/*
 * Holds the tag and attribute name strings and the version string 2.4 that parsers of
 * dispatch-items content in this package share by extending this class. It adds these constants to
 * AbstractParser and holds no parsing logic or state of its own.
 */
package com.briviza.ops.ct.shared.io.dispatch.v2_4;

import com.briviza.ops.ct.shared.io.AbstractParser;

public abstract class AbstractDispatchItemsParser extends AbstractParser {

    protected static final String DISPATCH_ITEMS_TAG_NAME = "dispatch-items";
    protected static final String VERSION_ATTRIBUTE_NAME = "version";
    protected static final String DISPATCH_ITEM_TAG_NAME = "dispatch-item";
    protected static final String DU_SOL_CODE_ATTRIBUTE = "du-sol-code";
    protected static final String DU_INV_CODE_ATTRIBUTE = "du-inv-code";
    protected static final String KEY_ATTRIBUTE_NAME = "key";
    protected static final String DISPATCH_CONDITION_TAG_NAME = "dispatch-condition";
    protected static final String DISPCOND_ID_ATTRIBUTE = "dispcond-id";
    protected static final String TITLE_TAG_NAME = "title";
    protected static final String EFFECTIVITY_GROUP_ID_ATTRIBUTE_NAME = "effectivity-group";
    protected static final String FUNCTIONAL_CODE = "functional-code";
    protected static final String MEL_TITLE = "mel-title";
    protected static final String EXCEPTION_ID = "exception";
    /**
     * Version string of the format these names belong to; protected, so it is visible only to
     * subclasses and classes in this package.
     */
    protected static final String versionDI = "2.4";

    protected AbstractDispatchItemsParser() {
    }
}


// vim: ft=java expandtab
