/*
 * Holds the version string 2.1 and the tag and attribute names for crt content used by parsers in
 * this package. The class is concrete and has only the implicit public constructor.
 */
package com.briviza.ops.ct.shared.io.effectivity.v2_1;

import com.briviza.ops.ct.shared.io.AbstractParser;

public class AbstractCrtParser extends AbstractParser {

    protected static final String VERSION_ATTRIBUTE_NAME = "version";
    public static final String VERSION = "2.1";
    protected static final String CRT_TAG_NAME = "crt";
    protected static final String ALL_TAG_NAME = "all";
    protected static final String AIRCRAFT_TYPE_ATTRIBUTE_NAME = "aircraft-type";
    protected static final String AC_SET_DESIGNATION_ATTRIBUTE_NAME = "ac-set-designation";
    protected static final String AIRCRAFT_ITEM_TAG_NAME = "aircraft-item";
    protected static final String MSN_ATTRIBUTE_NAME = "msn";
    protected static final String ACN_ATTRIBUTE_NAME = "acn";

}
