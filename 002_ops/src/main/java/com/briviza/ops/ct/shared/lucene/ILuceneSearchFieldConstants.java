package com.briviza.ops.ct.shared.lucene;

/**
 * This class contains constants for Lucene indexes.
 * 
 *
 */
public interface ILuceneSearchFieldConstants {

	/** This constant holds the name of the Lucene search field for the AB, IB, MB words.  */
	public static final String WORD_SEARCH_FIELD = "contents";

	/** This constant holds the name of the Lucene search field for the DU type. */
	public static final String DU_TYPE_SEARCH_FIELD = "du_type";

	/** This constant holds the name of the Lucene search field for the index type. */
	public static final String INDEX_SEARCH_FIELD = "context";

	/** This constant holds the name of the Lucene search field for the interface type. */
	public static final String INTERFACE_SEARCH_FIELD = "context";

	/** This constant holds the name of the Lucene search field for the Ecam code. */
	public static final String ECAM_SEARCH_FIELD = "ecam";

	/** This constant holds the name of the Lucene search field for the functional code. */
	public static final String FUNCTIONAL_CODE_SEARCH_FIELD = "func_code";

	/** This constant holds the name of the Lucene field for the document name. */
	public static final String DOCUMENT_FIELD_NAME = "title";
}
