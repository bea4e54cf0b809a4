/*
 * Holds the XML tag names, attribute names and item-type values for version 3.0 logbook files.
 * LogbookDispatchReaderImpl matches these against the root element and against its deferredItem
 * and openItem children.
 */
package com.briviza.ops.ct.io.logbook.v3_0;

import com.briviza.ops.ct.shared.io.AbstractParser;

/**
 * Abstract parser to define XML names.
 */
public abstract class AbstractLogbookParser extends AbstractParser {
    /* Version 3.0 */

    protected static final String LOGBOOK_ITEMS_TAG_NAME = "fodExch";

    protected static final String VERSION_ATTRIBUTE_NAME = "version";

    protected static final String DEFERRED_ITEM_TAG_NAME = "deferredItem";

    protected static final String TITLE_ATTRIBUTE = "title";

    protected static final String ITEMTYPE_ATTRIBUTE = "itemType";

    protected static final String FAULTCODE_ATTRIBUTE = "faultCode";

    protected static final String ITEM_ATTRIBUTE = "item";

    protected static final String DISPCOND_ATTRIBUTE = "dispCond";

    /**
     * The reader splits this value on EXCEPTION_SEPARATOR: "21-31_02" gives function code "21-31"
     * and exception ID "02".
     */
    protected static final String FUNCCODE_ATTRIBUTE = "ataRefDispCond";

    protected static final String EXCEPTION_SEPARATOR = "_";

    protected static final String MISSING_NUMBER_ATTRIBUTE = "missingNumber";

    protected static final String DISPCONDTITLE_ATTRIBUTE = "dispCond_title";
    
	/**
	 * Read with Boolean.valueOf, so a missing value or anything other than "true" in any case
	 * gives false.
	 */
	protected static final String OPSPROC_ATTRIBUTE = "ops_proc_available";

	protected static final String MAINPROC_ATTRIBUTE = "maint_proc_available";

	/**
	 * This attribute must be present and is parsed with Integer.parseInt, so a non-numeric rank
	 * makes read fail.
	 */
	protected static final String RANK_ATTRIBUTE = "rank";	    

    protected static final String OPEN_ITEM_TAG_NAME = "openItem";
    
    protected static final String OPEN_TITLE_ATTRIBUTE = "title";
    
    protected static final String OPEN_RANK_ATTRIBUTE = "rank";

    protected static final String OPEN_FAULTCODE_ATTRIBUTE = "faultCode";
    
    /**
     * MEL maps to item type 1 and CDL to 2; every other value maps to 3.
     */
    protected static final String MEL_ITEM_TYPE_ATTRIBUTE_VALUE = "MEL";
    
    protected static final String CDL_ITEM_TYPE_ATTRIBUTE_VALUE = "CDL";
    
    protected static final String OTHER_ITEM_TYPE_ATTRIBUTE_VALUE = "Other";

    /**
     * Constructor.
     */
    protected AbstractLogbookParser() {
    }

}
