/*
 * Holds the tag and attribute names for format version 2.9, along with the previous version string
 * "2.8". It also supplies three date formatters, each built only when first requested: date only,
 * date with time, and an English display form. Most names are fixed literals. The highlights file
 * name is the exception: it is read from the publisher configuration once, when the class is
 * initialized. Each getter creates its SimpleDateFormat on the first call and returns that object
 * afterwards, so every parser object owns its own formatters and shares only the static constants.
 */
package com.briviza.ops.ct.shared.io.manual.v2_9;

import com.briviza.ops.ct.shared.io.AbstractParser;
import com.briviza.ops.qp.service.publisher.PublisherConfigurationLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class AbstractManualParser extends AbstractParser
{
	/**
	 * Public, so code outside the parser hierarchy can read the version string "2.9" these names
	 * belong to.
	 */
	public static final String VERSION = "2.9";
	
	/**
	 * Public, so outside code can compare a version value with "2.8" as well as with VERSION.
	 */
	public static final String OLD_VERSION = "2.8";
	
	protected static final String MANUAL_VIEW_TAG_NAME = "MANUAL_VIEW";
	
	protected static final String KEY_ATTRIBUTE_NAME = "key";
	/**
	 * Public, unlike most attribute names here, so code outside the parser hierarchy can read the
	 * name of the version attribute.
	 */
	public static final String VERSION_ATTRIBUTE_NAME = "version";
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
	 * Attribute names are exact strings, so case and hyphens matter: "row5Left" and "row5left" are
	 * different names.
	 */
	protected static final String RESTRICTED_ATTRIBUTE_NAME = "restricted";
	protected static final String ROW2_ATTRIBUTE_NAME = "row2";
	protected static final String ROW4LEFT_ATTRIBUTE_NAME = "row4Left";
	protected static final String ROW5LEFT_ATTRIBUTE_NAME = "row5Left";
	protected static final String ROW3RIGHT_ATTRIBUTE_NAME = "row3Right";
	protected static final String ROW4RIGHT_ATTRIBUTE_NAME = "row4Right";
	protected static final String ROW5RIGHT_ATTRIBUTE_NAME = "row5Right";
	protected static final String ROW3LEFT_ATTRIBUTE_NAME = "row3Left";
	protected static final String STATUS_COLOR_NIGHT_ATTRIBUTE_NAME = "status_color_night";
	protected static final String STATUS_COLOR_DAY_ATTRIBUTE_NAME = "status_color_day";
	protected static final String AIRCRAFT_SET_ATTRIBUTE_NAME = "aircraft-set";
	
	protected static final String FOLDER_TAG_NAME = "FOLDER";
	protected static final String ITEM_TAG_NAME = "ITEM";
	protected static final String TOPIC_TAG_NAME = "TOPIC";
	
	protected static final String REFERENCE_TAG_NAME = "reference";
	protected static final String PARAMETER_ATTRIBUTE_NAME = "parameter";
	protected static final String VIEWER_TYPE_ATTRIBUTE_NAME = "viewerType";
	
	protected static final String REV_DATE_ATTRIBUTE_NAME = "rev-date";
	protected static final String REV_DATE_TIME_ATTRIBUTE_NAME = "rev-date-time";
	/**
	 * Spelled "prev-revdate" with one hyphen, unlike "rev-date"; the two are distinct strings, so
	 * each must be used exactly as written.
	 */
	protected static final String PREV_REV_DATE_ATTRIBUTE_NAME = "prev-revdate";
	protected static final String INCREMENTAL_ATTRIBUTE_NAME = "incremental";
	protected static final String OLP_VERSION_ATTRIBUTE_NAME = "olpVersion";
	
	protected static final String DISPATCH_LINKS_FILE_NAME_ATTRIBUTE_NAME = "dispatchLinksFileName";
	protected static final String DISPATCH_ITEMS_FILE_NAME_ATTRIBUTE_NAME = "dispatchItemsFileName";
	protected static final String DISPATCH_ASSESSMENTS_FILE_NAME_ATTRIBUTE_NAME = "dispatchAssessmentsFileName";
	protected static final String EFFECTIVITY_GROUPS_FILE_NAME_ATTRIBUTE_NAME = "effectivityGroupsFileName";
	protected static final String ECAM_MESSAGES_FILE_NAME_ATTRIBUTE_NAME = "ecamMessagesFileName";
	protected static final String GDUS_FILE_NAME_ATTRIBUTE_NAME = "gdusFileName";
	
	/**
	 * Names of attributes whose values are directory names, next to the index and documents
	 * entries.
	 */
	protected static final String CSS_DIRECTORY_NAME_ATTRIBUTE_NAME = "cssDirectoryName";
	protected static final String IMG_DIRECTORY_NAME_ATTRIBUTE_NAME = "imgDirectoryName";
	protected static final String INDEX_DIRECTORY_NAME_ATTRIBUTE_NAME = "indexDirectoryName";
	protected static final String DOCUMENTS_DIRECTORY_NAME_ATTRIBUTE_NAME = "documentsDirectoryName";
	
	protected static final String ABBREVIATION_ATTRIBUTE_NAME = "abbr";
	
	protected static final String PACK_IMPORTANCE_ATTRIBUTE_NAME = "pack-importance";
	/**
	 * Public, unlike the attribute name itself, so code outside the hierarchy can compare a
	 * pack-importance value with these exact strings.
	 */
	public static final String PACK_IMPORTANCE_ATTRIBUTE_WHITE_VALUE = "white";
	public static final String PACK_IMPORTANCE_ATTRIBUTE_RED_VALUE = "red";
	/**
	 * A fixed literal, unlike HL_FILE_NAME below, which is computed once during class
	 * initialization. A later configuration change does not alter HL_FILE_NAME, and an exception
	 * thrown by the loader there would surface as ExceptionInInitializerError when the class is
	 * first used.
	 */
	public static final String HL_FILE_NAME_TAG = "highlights";
	// Highlights file name, configurable through the publisher configuration
	public static final String HL_FILE_NAME = PublisherConfigurationLoader.getInstance().getString("HIGHLIGHTS_FILE_NAME","highlights.xml");
	
	/**
	 * MM is the month and mm would be minutes, so "2010-03-05" reads as 5 March 2010.
	 */
	protected static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd";
	
	protected static final String OP_STD = "op-std";
	
	/**
	 * Stays null until getDateFormat() first runs.
	 */
	private DateFormat dateFormat;
	
	/**
	 * The quoted 'T' is a literal letter, as in "2010-03-05T14:30:00". HH runs from 0 to 23, and
	 * with no zone field the default time zone applies.
	 */
	protected static final String DATE_TIME_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
	
	/**
	 * Stays null until getDateTimeFormat() first runs; it is a separate field because one
	 * SimpleDateFormat holds a single pattern.
	 */
	private DateFormat dateTimeFormat;
	
	/**
	 * Protected and empty, so instances come only through subclasses; none of the formatters is
	 * built here.
	 */
	protected AbstractManualParser()
	{
	}
	
	/**
	 * Creates the formatter on the first call and reuses it afterwards. It is lenient by default,
	 * so "2010-13-05" parses as 5 January 2011. SimpleDateFormat keeps mutable state, so calls
	 * through one parser object should come from one thread at a time.
	 */
	protected DateFormat getDateFormat()
	{
		if (dateFormat == null)
		{
			dateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);
		}
		return dateFormat;
	}
	
	/**
	 * Same lazy creation as getDateFormat(). parse(String) must match the whole pattern but may
	 * leave trailing text unread, so "2010-03-05T14:30" throws ParseException while
	 * "2010-03-05T14:30:00Z" parses with the Z ignored.
	 */
	protected DateFormat getDateTimeFormat()
	{
		if (dateTimeFormat == null)
		{
			dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT_PATTERN);
		}
		return dateTimeFormat;
	}

	/**
	 * Display form of a date, e.g. "05 Mar 2010", in English whatever the default locale.
	 */
	protected static final String DATE_OUTPUT_FORMAT_PATTERN = "dd MMM yyyy";

	/**
	 * Stays null until getDateOutputFormat() first runs.
	 */
	private DateFormat dateOutputFormat;

	/**
	 * Built lazily like the other two, but it is the only formatter given an explicit locale; its
	 * time zone is still the default one. When parsing, it expects an English month abbreviation,
	 * so "05 Mär 2010" does not parse.
	 */
	protected DateFormat getDateOutputFormat()
	{
		if (dateOutputFormat == null)
		{
			dateOutputFormat = new SimpleDateFormat(DATE_OUTPUT_FORMAT_PATTERN, Locale.ENGLISH);
		}
		return dateOutputFormat;
	}
	
	/**
	 * Declared after the methods, but these are compile-time constants, so their position has no
	 * effect on when they get their values.
	 */
	protected static final String SB_EFFECTIVITIES_ATTRIBUTE_NAME = "SBEffectivitiesFileName";
	protected static final String SB_FORMULAS_ATTRIBUTE_NAME = "SBFormulasFileName";
	protected static final String SBL_ATTRIBUTE_NAME = "SBLFileName";
}
