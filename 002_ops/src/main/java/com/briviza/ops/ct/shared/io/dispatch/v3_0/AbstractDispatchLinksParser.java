/*
 * Supplies the tag and attribute name strings shared by this package's parsers of dispatch-items
 * and dispatch-assessments content, as protected constants on top of AbstractParser. It names a
 * version attribute but defines no version value itself.
 */
package com.briviza.ops.ct.shared.io.dispatch.v3_0;

import com.briviza.ops.ct.shared.io.AbstractParser;

public abstract class AbstractDispatchLinksParser extends AbstractParser {

    protected static final String DISPATCH_ASSESSMENT_TAG_NAME = "dispatch-assessment";
    protected static final String DISPATCH_ASSESSMENTS_TAG_NAME = "dispatch-assessments";
    protected static final String DISPATCH_ITEM_TAG_NAME = "dispatch-item";
    protected static final String DISPATCH_ITEMS_TAG_NAME = "dispatch-items";
    protected static final String DU_INV_CODE_ATTRIBUTE = "du-inv-code";
    protected static final String DU_SOL_CODE_ATTRIBUTE = "du-sol-code";
    protected static final String EFFECTIVITY_GROUP_ID_ATTRIBUTE_NAME = "effectivity-group";
    protected static final String KEY_ATTRIBUTE_NAME = "key";
    /**
     * The Java name and the string differ here: SOLUTION_ID_ATTRIBUTE_NAME holds sol-key.
     */
    protected static final String SOLUTION_ID_ATTRIBUTE_NAME = "sol-key";
    protected static final String TITLE_ATTRIBUTE_NAME = "title";
    protected static final String VERSION_ATTRIBUTE_NAME = "version";

    protected AbstractDispatchLinksParser() {
    }
}


// vim: ft=java expandtab
