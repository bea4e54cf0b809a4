/*
 * Holds the tag and attribute names for format version 2.5 as string constants, together with one
 * date formatter for the "yyyy-MM-dd" pattern that is built only when first requested. The
 * constants have no behaviour of their own. They are protected, so subclasses and same-package
 * code can read them. Each parser object keeps its own formatter.
 */
package com.briviza.ops.ct.shared.io.manual.v2_5;

import com.briviza.ops.ct.shared.io.AbstractParser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public abstract class AbstractManualParser extends AbstractParser
{
	/**
	 * Public, so code outside the parser hierarchy can read which format version these names
	 * belong to; the value is the string "2.5", not a number.
	 */
	public static final String VERSION = "2.5";
	
	protected static final String MANUAL_VIEW_TAG_NAME = "MANUAL_VIEW";
	
	/**
	 * Attribute names are exact strings, so case and hyphens matter: "linked-tdu-id" and
	 * "linkedTduId" are different names.
	 */
	protected static final String KEY_ATTRIBUTE_NAME = "key";
	protected static final String VERSION_ATTRIBUTE_NAME = "version";
	protected static final String TITLE_ATTRIBUTE_NAME = "title";
	protected static final String LINKED_TDU_ID_ATTRIBUTE_NAME = "linked-tdu-id";
	protected static final String LINEAR_ATTRIBUTE_NAME = "linear";
	protected static final String EFFECTIVITY_GROUP_ATTRIBUTE_NAME = "effectivity-group";
	protected static final String ROW2_ATTRIBUTE_NAME = "row2";
	protected static final String ROW4LEFT_ATTRIBUTE_NAME = "row4Left";
	protected static final String ROW3RIGHT_ATTRIBUTE_NAME = "row3Right";
	protected static final String ROW4RIGHT_ATTRIBUTE_NAME = "row4Right";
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
	
	protected static final String DISPATCH_LINKS_FILE_NAME_ATTRIBUTE_NAME = "dispatchLinksFileName";
	protected static final String DISPATCH_ITEMS_FILE_NAME_ATTRIBUTE_NAME = "dispatchItemsFileName";
	protected static final String DISPATCH_ASSESSMENTS_FILE_NAME_ATTRIBUTE_NAME = "dispatchAssessmentsFileName";
	protected static final String EFFECTIVITY_GROUPS_FILE_NAME_ATTRIBUTE_NAME = "effectivityGroupsFileName";
	
	protected static final String INDEX_DIRECTORY_NAME_ATTRIBUTE_NAME = "indexDirectoryName";
	protected static final String DOCUMENTS_DIRECTORY_NAME_ATTRIBUTE_NAME = "documentsDirectoryName";
	
	/**
	 * MM is the month, while lowercase mm would mean minutes, so "2010-03-05" reads as 5 March
	 * 2010.
	 */
	protected static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd";
	
	protected static final String OP_STD = "op-std";
	
	/**
	 * Stays null until getDateFormat() first runs.
	 */
	private DateFormat dateFormat;
	
	/**
	 * Protected and empty, so instances come only through subclasses; the formatter is not built
	 * here but on first request.
	 */
	protected AbstractManualParser()
	{
	}
	
	/**
	 * Creates the formatter on the first call and returns that same object afterwards. It uses the
	 * default locale and time zone, and SimpleDateFormat is lenient by default, so "2010-13-05"
	 * parses as 5 January 2011 instead of failing. SimpleDateFormat keeps mutable state, so calls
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
}
