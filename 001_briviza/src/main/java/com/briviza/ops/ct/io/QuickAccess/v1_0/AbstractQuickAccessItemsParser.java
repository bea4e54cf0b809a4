package com.briviza.ops.ct.io.QuickAccess.v1_0;

import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.shared.io.AbstractParser;

import java.io.File;

/**
 * Abstract QuickAccess parser for FOCT.
 */
public abstract class AbstractQuickAccessItemsParser extends AbstractParser {

    /** File format version. */
    public static final String VERSION                          = "1.0";

    /** XML tag of quick access root. */
    protected static final String QUICK_ACCESS_TAG_NAME          = "quickAccess";

    /** Version attribute name. */
    protected static final String VERSION_ATTRIBUTE_NAME         = "version";

    /** XML tag for item. */
    protected static final String ITEM_TAG_NAME                  = "item";

    /** XML tag for element destination. */
    protected static final String ELEMENT_TAG_NAME               = "element";

    /** Item id attribut. */
    protected static final String ID_ATTRIBUT_NAME               = "id";

    /** Item column attribut. */
    protected static final String COLUMN_ATTRIBUT_NAME           = "column";

    /** Destination item key attribute name. */
    protected static final String KEY_ATTRIBUTE_NAME             = "key";

    /** Destination item title attribute name. */
    protected static final String TITLE_ATTRIBUTE_NAME           = "title";

    /** Icon path. */
    protected static final String ICON_PATH_ATTRIBUTE_NAME       = "iconPath";

    /** Item path attribute name. */
    protected static final String PATH_ATTRIBUT_NAME             = "path";

    /** Aircraft Type attribute name. */
    protected static final String AIRCRAFT_ATTRIBUT_NAME         = "aircraftType";

    /** Relative icon folder. */
    public static final String LOCAL_RELATIVE_ICON_FOLDER        = "." + File.separator + "icon" + File.separator;

    /** Local icon folder. */
    public static final File  LOCAL_ICON_FOLDER = new File(
          FoctSession.getCurrentSession().getUserPathFile()
          + File.separator + "FOCT" + File.separator
          + FoctSession.getCurrentSession().getUserId()
          + File.separator + "icon"
          );

    /**
     * Creates a new instance of AbstractQuickAccessItemsParser.
     */
    protected AbstractQuickAccessItemsParser() {
        // LOCAL_ICON_FOLDER is a static field, so it is fixed once, when this class is first
        // loaded, from the session current at that moment. A session must exist by then, and later
        // session changes do not move it. Example: user path /data and user id 42 give
        // /data/FOCT/42/icon. LOCAL_RELATIVE_ICON_FOLDER uses the platform separator, so it reads
        // "./icon/" only where that separator is "/".
        super();
    }

}
