package com.briviza.ops.ct.io.bookmark.v1_0;

import com.briviza.ops.ct.shared.io.AbstractParser;

/**
 * abstract FOCT bookmark parser.
 */
public abstract class AbstractBookmarkItemsParser extends AbstractParser {

    /** File format version. */
    public static final String VERSION                          = "1.0";

    /** XML tag of bookmark root. */
    protected static final String BOOKMARK_TAG_NAME             = "bookmark";

    /** Version attribute name. */
    protected static final String VERSION_ATTRIBUTE_NAME        = "version";

    /** XML tag for bookmark item. */
    protected static final String ITEM_TAG_NAME                 = "item";

    /** XML tag for element. */
    protected static final String ELEMENT_TAG_NAME              = "element";

    /** Item id attribute name. */
    protected static final String ID_ATTRIBUT_NAME              = "id";

    /** Item path attribute name. */
    protected static final String PATH_ATTRIBUT_NAME             = "path";

    /** Key attribute name. */
    protected static final String KEY_ATTRIBUTE_NAME             = "key";

    /** Title attribute name. */
    protected static final String TITLE_ATTRIBUTE_NAME           = "title";

    /** XML tag for access context. */
    protected static final String CONTEXT_TAG_NAME              = "context";

    /** Access mode attribute name. */
    protected static final String MODE_ATTRIBUTE_NAME            = "mode";

    /** XML tag for library access parameter. */
    protected static final String LIBRARY_PARAMETER_TAG_NAME    = "library-parameter";

    /** XML tag for search access parameter. */
    protected static final String SEARCH_PARAMETER_TAG_NAME     = "search-parameter";


    /** Aircraft Type attribute name. */
    protected static final String AIRCRAFT_ATTRIBUT_NAME         = "aircraftType";

    /**
     * Creates a new instance of AbstractBookmarkItemsParser.
     */
    protected AbstractBookmarkItemsParser() {
        // Readers check tag names but never the version attribute. The root and item tags must
        // match exactly, while element, context, library-parameter and search-parameter are
        // matched ignoring case. The writer emits a parameter child only for the
        // "searchAccessContext" mode, and always as search-parameter. Contexts in any other mode
        // are written with no parameter child.
        super();
    }

}
