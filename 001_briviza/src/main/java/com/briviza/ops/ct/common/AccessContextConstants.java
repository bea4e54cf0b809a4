package com.briviza.ops.ct.common;

/**
 * String keys and values for access contexts, their parameters and search types.
 */
public interface AccessContextConstants {

	/**
	 * The key to the Library Access Context
	 */
	public static final String LIBRARY_ACCESS_CONTEXT = "libraryAccessContext";

	/**
	 * The key to the Manuals Access Context
	 */
	public static final String MANUALS_ACCESS_CONTEXT = "manualsAccessContext";

	/**
	 * The key to the Search Access Context
	 */
	public static final String SEARCH_ACCESS_CONTEXT = "searchAccessContext";

	/**
	 * The key to the Bookmark Access Context
	 */
	public static final String BOOKMARK_ACCESS_CONTEXT = "bookmarkAccessContext";

	/**
	 * The key to the AircraftLink Access Context
	 */
	public static final String AIRCRAFTLINKS_ACCESS_PANEL = "aircraftlinksAccessContext";

	/**
	 * Like the other names ending in _PANEL, its value ends in "AccessContext".
	 */
	public static final String LOGBOOK_ACCESS_PANEL = "logbookAccessContext";

	public static final String ECAM_EVENTS_ACCESS_PANEL = "ecameventsAccessContext";

	public static final String AIRCRAFTALERTS_ACCESS_PANEL = "aircraftAlertsAccessContext";

	public static final String FOLDER_BOOKMARK_PARAMETER = "folderBookmarkParameter";

	/**
	 * The key to the bookmark parameter of the library access context
	 */
	public static final String CONTEXT_BOOKMARK_PARAMETER = "contextBookmarkParameter";

	/**
	 * The key to the quick access parameter of the library access context
	 */
	public static final String CONTEXT_QUICKACCESS_PARAMETER = "contextQuickAccessParameter";

	/**
	 * The key to the element library parameter
	 */
	public static final String ELEMENT_LIBRARY_PARAMETER = "elementLibraryParameter";

	public static final String RESULTS_SEARCH_PARAMETER = "resultsSearchParameter";

	public static final String QUERY_SEARCH_PARAMETER = "querySearchParameter";

	public static final String TYPE_SEARCH_PARAMETER = "typeSearchParameter";

	public static final String ALERTS_MANUALS_PARAMETER = "alertsManualsParameter";

	public static final String RESULT_NUMBER_PARAMETER = "resultNumberParameter";

	/**
	 * Search type values are compared as exact strings, so spelling and case must match wherever
	 * they are used.
	 */
	public static final String WORD_SEARCH_TYPE = "wordSearch";

	public static final String EXACT_PHRASE_SEARCH_TYPE = "exactPhraseSearch";

	public static final String INDEX_SEARCH_TYPE = "indexSearch";

	public static final String ECAM_SEARCH_TYPE = "ecamSearch";

	/**
	 * Unlike the other search types, this value and the next one contain spaces and capitals.
	 */
	public static final String FUNCTIONAL_CODE_SEARCH_TYPE = "Functional Code Search";

	public static final String DU_CODE_SEARCH_TYPE = "Du Code Search";

	public static final String DU_TYPE_SEARCH_TYPE = "duTypeSearch";

	public static final String INTERFACE_SEARCH_TYPE = "interfaceSearch";

	public static final String LOM_SEARCH_TYPE = "lomSearch";

	public static final String UNKNOWN_SEARCH_TYPE = "unknownSearch";

	public static final String FAULT_CODE_SEARCH_TYPE = "faultCodeSearch";

	public static final String DUREF_ANCHOR_PARAMETER = "duRefAnchorParameter";

	/**
	 * Key for an access context that goes from search to manuals.
	 */
	public static final String FROM_SEARCH_TO_MANUALS_ACCESS_CONTEXT = "fromSearchToManualsAccessContext";
}
