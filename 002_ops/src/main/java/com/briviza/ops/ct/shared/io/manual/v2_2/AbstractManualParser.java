/*
 * Collects the tag and attribute names, the version string 2.2 and the yyyy-MM-dd date pattern for
 * manual-view parsers in this package. It also gives each parser instance a single date formatter,
 * built lazily by getDateFormat, so no initialisation call is needed first.
 */
package com.briviza.ops.ct.shared.io.manual.v2_2;

import com.briviza.ops.ct.shared.io.AbstractParser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public abstract class AbstractManualParser extends AbstractParser {

    public static final String VERSION = "2.2";

    protected static final String MANUAL_VIEW_TAG_NAME = "MANUAL_VIEW";
    protected static final String KEY_ATTRIBUTE_NAME = "key";
    protected static final String VERSION_ATTRIBUTE_NAME = "version";
    protected static final String TITLE_ATTRIBUTE_NAME = "title";
    protected static final String LINEAR_ATTRIBUTE_NAME = "linear";
    protected static final String EFFECTIVITY_GROUP_ATTRIBUTE_NAME = "effectivity-group";
    protected static final String AIRCRAFT_SET_ATTRIBUTE_NAME = "aircraft-set";

    protected static final String FOLDER_TAG_NAME = "FOLDER";
    protected static final String ITEM_TAG_NAME = "ITEM";
    protected static final String TOPIC_TAG_NAME = "TOPIC";
    protected static final String REFERENCE_TAG_NAME = "reference";
    protected static final String PARAMETER_ATTRIBUTE_NAME = "parameter";

    protected static final String VIEWER_TYPE_ATTRIBUTE_NAME = "viewerType";
    protected static final String REV_DATE_ATTRIBUTE_NAME = "rev-date";

    protected static final String DISPATCH_ITEMS_FILE_NAME_ATTRIBUTE_NAME = "dispatchItemsFileName";
    protected static final String DISPATCH_ASSESSMENTS_FILE_NAME_ATTRIBUTE_NAME = "dispatchAssessmentsFileName";
    protected static final String EFFECTIVITY_GROUPS_FILE_NAME_ATTRIBUTE_NAME = "effectivityGroupsFileName";
    protected static final String INDEX_DIRECTORY_NAME_ATTRIBUTE_NAME = "indexDirectoryName";
    protected static final String DOCUMENTS_DIRECTORY_NAME_ATTRIBUTE_NAME = "documentsDirectoryName";

    protected static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd";

    protected static final String OP_STD = "op-std";

    /**
     * Stays null until the first getDateFormat call; private, so subclasses reach it only through
     * that method.
     */
    private DateFormat dateFormat;

    protected AbstractManualParser() {
    }

    /**
     * The first call creates the formatter and later calls return that same object.
     * SimpleDateFormat is not synchronized, so one parser instance should not use it from several
     * threads at once. It is lenient by default, so an out-of-range day such as the 32nd rolls
     * forward into the next month.
     */
    protected DateFormat getDateFormat() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);
        }
        return dateFormat;
    }

}
