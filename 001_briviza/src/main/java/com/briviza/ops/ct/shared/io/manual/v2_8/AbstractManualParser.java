package com.briviza.ops.ct.shared.io.manual.v2_8;

import com.briviza.ops.ct.shared.io.AbstractParser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * <b>Description :</b>
 * <p/>
 * We expect a format (XML) like :
 * <xsd:element name="MANUAL_VIEW">
 * <xsd:sequence minOccurs="1" maxOccurs="1000">
 * <xsd:element ref="FOLDER" />
 * </xsd:sequence>
 * <xsd:attribute name="key" use="required" />
 * <xsd:attribute name="abbr" use="required" />
 * <xsd:attribute name="title" use="required" />
 * <xsd:attribute name="rev-date" />
 * <xsd:attribute name="rev-date-time" />
 * <xsd:attribute name="aircraft-set" use="required" />
 * <xsd:attribute name="row2" />
 * <xsd:attribute name="row3Left" />
 * <xsd:attribute name="row3Right" />
 * <xsd:attribute name="row4Left" />
 * <xsd:attribute name="row4Right" />
 * <xsd:attribute name="row5Left" />
 * <xsd:attribute name="row5Right" />
 * <xsd:attribute name="row6" />
 * <xsd:attribute name="status_color_night" />
 * <xsd:attribute name="status_color_day" />
 * </xsd:element>
 * </p>
 * <p/>
 * This class contains all the attribute names used for the MANUAL view.
 *
 */
public abstract class AbstractManualParser
    extends AbstractParser
{
    /**
     * Xml version.
     */
    public static final String VERSION = "2.8";

    /**
     * Manual view main tag and its different attributes.
     */
    protected static final String MANUAL_VIEW_TAG_NAME = "MANUAL_VIEW";
    /**
     * These strings are matched against the XML exactly as written, case included. Changing one
     * means that attribute is no longer found in documents written with the old name.
     */
    protected static final String KEY_ATTRIBUTE_NAME = "key";
    protected static final String ABBREVIATION_ATTRIBUTE_NAME = "abbr";
    protected static final String VERSION_ATTRIBUTE_NAME = "version";
    protected static final String RESTRICTED_ATTRIBUTE_NAME = "restricted";
    protected static final String TITLE_ATTRIBUTE_NAME = "title";
    protected static final String CODE_ATTRIBUTE_NAME = "code";
    protected static final String DOC_ID_ATTRIBUTE_NAME = "doc-id";
    protected static final String DOC_TYPE_ATTRIBUTE_NAME = "doc-type";
    protected static final String ISSUE_ATTRIBUTE_NAME = "issue";
    protected static final String AC_SET_TYPE_ATTRIBUTE_NAME = "ac-set-type";
    protected static final String AC_SET_VALUE_ATTRIBUTE_NAME = "ac-set-value";
    protected static final String AC_SET_DESIGNATION_ATTRIBUTE_NAME = "ac-set-designation";
    protected static final String NORM_ATTRIBUTE_NAME = "norm";
    protected static final String SPL_ATTRIBUTE_NAME = "spl";
    protected static final String PROD_TYPE_ATTRIBUTE_NAME = "prod-type";
    protected static final String CUS_CODE_ATTRIBUTE_NAME = "cus-code";
    protected static final String CUS_NAME_ATTRIBUTE_NAME = "cus-name";
    protected static final String LANG_ATTRIBUTE_NAME = "lang";
    protected static final String LINKED_TDU_ID_ATTRIBUTE_NAME = "linked-tdu-id";
    protected static final String LINEAR_ATTRIBUTE_NAME = "linear";
    protected static final String EFFECTIVITY_GROUP_ATTRIBUTE_NAME = "effectivity-group";
    /**
     * The row constants are not declared in row order; only their string values matter.
     */
    protected static final String ROW2_ATTRIBUTE_NAME = "row2";
    protected static final String ROW4LEFT_ATTRIBUTE_NAME = "row4Left";
    protected static final String ROW3RIGHT_ATTRIBUTE_NAME = "row3Right";
    protected static final String ROW4RIGHT_ATTRIBUTE_NAME = "row4Right";
    protected static final String ROW3LEFT_ATTRIBUTE_NAME = "row3Left";
    protected static final String ROW5LEFT_ATTRIBUTE_NAME = "row5Left";
    protected static final String ROW5RIGHT_ATTRIBUTE_NAME = "row5Right";
    protected static final String ROW6_ATTRIBUTE_NAME = "row6";
    /**
     * These two use underscores, where most attribute names use hyphens or camel case.
     */
    protected static final String STATUS_COLOR_NIGHT_ATTRIBUTE_NAME = "status_color_night";
    protected static final String STATUS_COLOR_DAY_ATTRIBUTE_NAME = "status_color_day";
    protected static final String AIRCRAFT_SET_ATTRIBUTE_NAME = "aircraft-set";
    /**
     * Folder tags and its different attributes.
     */
    protected static final String FOLDER_TAG_NAME = "FOLDER";
    /**
     * Item tags and its different attributes.
     */
    protected static final String ITEM_TAG_NAME = "ITEM";
    /**
     * Topic tags and its different attributes.
     */
    protected static final String TOPIC_TAG_NAME = "TOPIC";
    /**
     * Reference tags and its different attributes.
     */
    protected static final String REFERENCE_TAG_NAME = "reference";
    /**
     * Reference tag attributes
     */
    protected static final String PARAMETER_ATTRIBUTE_NAME = "parameter";
    /**
     * Item and topic tag attributes.
     */
    protected static final String VIEWER_TYPE_ATTRIBUTE_NAME = "viewerType";
    /**
     * Manual view main tag attributes.
     */
    protected static final String REV_DATE_ATTRIBUTE_NAME = "rev-date";
    protected static final String REV_DATE_TIME_ATTRIBUTE_NAME = "rev-date-time";
    /**
     * This is spelled "prev-revdate", with no hyphen between rev and date, unlike "rev-date". A
     * lookup uses exactly this spelling.
     */
    protected static final String PREV_REV_DATE_ATTRIBUTE_NAME = "prev-revdate";
    protected static final String INCREMENTAL_ATTRIBUTE_NAME = "incremental";
    protected static final String FP_VERSION_ATTRIBUTE_NAME = "fpVersion";
    protected static final String DISPATCH_LINKS_FILE_NAME_ATTRIBUTE_NAME = "dispatchLinksFileName";
    protected static final String DISPATCH_ITEMS_FILE_NAME_ATTRIBUTE_NAME = "dispatchItemsFileName";
    protected static final String DISPATCH_ASSESSMENTS_FILE_NAME_ATTRIBUTE_NAME = "dispatchAssessmentsFileName";
    protected static final String EFFECTIVITY_GROUPS_FILE_NAME_ATTRIBUTE_NAME = "effectivityGroupsFileName";
    protected static final String ECAM_MESSAGES_FILE_NAME_ATTRIBUTE_NAME = "ecamMessagesFileName";
    protected static final String GDUS_FILE_NAME_ATTRIBUTE_NAME = "gdusFileName";
    protected static final String INDEX_DIRECTORY_NAME_ATTRIBUTE_NAME = "indexDirectoryName";
    protected static final String DOCUMENTS_DIRECTORY_NAME_ATTRIBUTE_NAME = "documentsDirectoryName";
    /**
     * Pack Importance attribute.
     */
    protected static final String PACK_IMPORTANCE_ATTRIBUTE_NAME = "pack-importance";
    /**
     * These are public, unlike the names above, so code outside this class hierarchy can compare a
     * pack-importance value against them.
     */
    public static final String PACK_IMPORTANCE_ATTRIBUTE_WHITE_VALUE = "white";
    public static final String PACK_IMPORTANCE_ATTRIBUTE_RED_VALUE = "red";

    /**
     * The date format pattern for all "xxx-date" attributes.
     */
    protected static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd";
    /**
     * The date format for all "xxx-date" attributes.
     */
    private DateFormat dateFormat;

    /**
     * The date time format pattern for all "xxx-date" attributes.
     */
    protected static final String DATE_TIME_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * The date time format for all "xxx-date" attributes.
     */
    private DateFormat dateTimeFormat;

    /**
     * Service bulletins sorted effectivities file name attribute.
     */
    protected static final String SB_EFFECTIVITIES_ATTRIBUTE_NAME = "SBEffectivitiesFileName";
    /**
     * Service bulletins formulas file name attribute.
     */
    protected static final String SB_FORMULAS_ATTRIBUTE_NAME = "SBFormulasFileName";
    /**
     * Service bulletins list file name attribute.
     */
    protected static final String SBL_ATTRIBUTE_NAME = "SBLFileName";

    /**
     * The formats are not created here but on the first getter call, so a parser that reads no
     * dates never builds them.
     */
    protected AbstractManualParser()
    {
        super();
    }

    /**
     * Gets the date format for all "xxx-date" attributes.
     * 
     * @return the date format
     */
    protected DateFormat getDateFormat()
    {
        // The format is built on the first call and then kept, so every later call returns the
        // same instance. Setting leniency or a time zone on it changes how all following dates of
        // this parser are read.
        if (dateFormat == null)
        {
            // With no locale or time zone given, the JVM defaults apply. SimpleDateFormat is
            // lenient by default, so "2015-13-01" is read as 1 January 2016 instead of failing.
            dateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);
        }
        return dateFormat;
    }

    /**
     * Gets the date time format for all "xxx-date-time" attributes.
     *  
     * @return the date time format
     */
    protected DateFormat getDateTimeFormat()
    {
        if (dateTimeFormat == null)
        {
            // The pattern carries no zone, so "2015-06-30T14:05:00" is taken as local time in the
            // JVM default time zone. The 'T' is matched as a literal letter.
            dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT_PATTERN);
        }
        return dateTimeFormat;
    }

}
