/*
 * Gathers the tag names, attribute names and fixed attribute values used by the dispatch-items
 * parsers of this package, along with the version string 2.8. Subclasses inherit them together
 * with AbstractParser, and nothing here reads input or keeps state.
 */
package com.briviza.ops.ct.shared.io.dispatch.v2_8;

import com.briviza.ops.ct.shared.io.AbstractParser;

public abstract class AbstractDispatchItemsParser extends AbstractParser {

    protected static final String DISPATCH_ITEMS_TAG_NAME = "dispatch-items";
    protected static final String VERSION_ATTRIBUTE_NAME = "version";
    protected static final String DISPATCH_ITEM_TAG_NAME = "dispatch-item";
    protected static final String DU_SOL_CODE_ATTRIBUTE = "du-sol-code";
    protected static final String DU_INV_CODE_ATTRIBUTE = "du-inv-code";
    protected static final String DISPATCH_CONDITION_TAG_NAME = "dispatch-condition";
    protected static final String DISPCOND_ID_ATTRIBUTE = "dispcond-id";
    protected static final String DISPCOND_REP_INTERVAL_ATTRIBUTE = "repair-interval";
    protected static final String DISPCOND_OPS_PROC_AVAILABLE_ATTRIBUTE = "ops-proc-available";
    /**
     * Attribute whose two known values are given by the cdl and mel constants that follow; a value
     * outside those two has no constant here.
     */
    protected static final String TYPE_ATTRIBUTE = "type";
    protected static final String CDL_TYPE_ATTRIBUTE_VALUE = "cdl";
    protected static final String MEL_TYPE_ATTRIBUTE_VALUE = "mel";
    protected static final String TITLE_TAG_NAME = "title";
    protected static final String TASKREF_TAG_NAME = "taskref";
    protected static final String EFFECTIVITY_GROUP_ID_ATTRIBUTE_NAME = "effectivity-group";
    protected static final String TASKREF_ID_ATTRIBUTE_NAME = "ident";
    protected static final String FUNCTIONAL_CODE = "functional-code";
    protected static final String MEL_TITLE = "mel-title";
    protected static final String EXCEPTION_ID = "exception";
    /**
     * Version string of the format these names belong to, kept with the names it describes.
     */
    protected static final String versionDI = "2.8";

    protected AbstractDispatchItemsParser() {
    }
}


// vim: ft=java expandtab
