package com.briviza.ops.ct.io.library.v2_3;

import com.briviza.ops.ct.shared.io.AbstractParser;

/**
 * A generic parser of Library Manual.
 */
abstract class AbstractLibraryManualsParser extends AbstractParser {
    /** Version Number of this parser. */
    public static final String VERSION = "2.5";

    /** Name of the Attribute Version. */
    protected static final String VERSION_ATTRIBUTE_NAME = "version";
    /** Name of the Tag AIB_VIEW. */
    protected static final String AIB_VIEW_TAG_NAME = "AIB_VIEW";
    /** Name of the Tag MANUAL. */
    protected static final String MANUAL_TAG_NAME = "MANUAL";
    /** Name of the Attribute view. */
    protected static final String VIEW_ATTRIBUTE_NAME = "view";
    /** Name of the Attribute path. */
    protected static final String PATH_ATTRIBUTE_NAME = "path";

    /**
     * Concrete readers extend this to share the AIB_VIEW/MANUAL tag and attribute names; the
     * reader turns VERSION into a float in getVersion.
     */
    public AbstractLibraryManualsParser() {}

}
