package com.briviza.ops.ct.io.serviceBulletin.v1_0;

import com.briviza.ops.ct.shared.io.AbstractParser;

/**
 * Tag and attribute names for version 1.0 of the installedSBLs XML, shared by the reader and
 * writer so both sides use identical names.
 */
public class AbstractInstalledServiceBulletinListParser extends AbstractParser {

    /**
     * The Constant VERSION.
     */
    public static final String VERSION = "1.0";

    /**
     * The Constant INSTALLED_MANUALS_TAG_NAME.
     */
    protected static final String INSTALLED_MANUALS_TAG_NAME = "installedSBLs";

    /**
     * The Constant VERSION_ATTRIBUTE_NAME.
     */
    protected static final String VERSION_ATTRIBUTE_NAME = "version";

    /**
     * The Constant SBML_ID_ATTRIBUTE_NAME.
     */
    protected static final String SBML_ID_ATTRIBUTE_NAME = "sbmlId";

    /**
     * The Constant SBL_TAG_NAME.
     */
    protected static final String SBL_TAG_NAME = "sbl";

    /**
     * The Constant SBL_ID_ATTRIBUTE_NAME.
     */
    protected static final String SBL_ID_ATTRIBUTE_NAME = "id";
}
