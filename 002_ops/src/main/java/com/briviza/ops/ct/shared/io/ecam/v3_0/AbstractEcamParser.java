/*
 * Defines the tag and attribute names, the version string 3.0 and a date pattern that this
 * package's ECAM message parsers share through AbstractParser; no parsing happens here.
 */
package com.briviza.ops.ct.shared.io.ecam.v3_0;

import com.briviza.ops.ct.shared.io.AbstractParser;

public abstract class AbstractEcamParser extends AbstractParser {

    protected static final String ECAM_MESSAGES_TAG_NAME = "ECAM_MESSAGES";
    protected static final String ECAM_MESSAGE_TAG_NAME = "ECAM_MESSAGE";
    protected static final String COLOR_TAG_NAME = "COLOR";

    protected static final String ATTR_MESSAGE = "message";
    protected static final String ATTR_CODE = "code";
    protected static final String ATTR_DATE = "date";
    protected static final String ATTR_SYSTEM = "system";
    protected static final String ATTR_SUBSYSTEM = "subsystem";
    protected static final String ATTR_COLOR_RED = "red";
    protected static final String ATTR_COLOR_GREEN = "green";
    protected static final String ATTR_COLOR_BLUE = "blue";
    protected static final String versionID = "3.0";
    protected static final String VERSION_ATTRIBUTE_NAME = "version";
    /**
     * Public, unlike the other names, so code outside the parser hierarchy can use it; the pattern
     * has no year field, and MMM is a text month whose spelling depends on the formatter's locale.
     */
    public static final String DATE_FORMAT_PATTERN = "dd-MMM HH:mm";

    protected AbstractEcamParser() {
    }
}


// vim: ft=java expandtab
