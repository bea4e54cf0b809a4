package com.briviza.ops.ct.shared.lucene;

/**
 * Several constants share a field name: index and interface searches both use "context", and DU
 * code and document name both use "title".
 */
public interface ILuceneSearchFieldConstants {
	/**
	 * Content value for word search
	 */
	final static String WORD_SEARCH_FIELD = "contents";
	
	/**
	 * Content value for Index search
	 */
	final static String INDEX_SEARCH_FIELD = "context";
	
	/**
	 * Value for Interface search
	 */
	final static String INTERFACE_SEARCH_FIELD = "context";
	
	/**
	 * Ecam value searched
	 */
	final static String ECAM_SEARCH_FIELD = "ecam";
	
	/**
	 * DU Type
	 */
	final static String DU_TYPE_SEARCH_FIELD = "du_type";
	
	/**
	 * Functional code
	 */
	public final static String FUNCTIONAL_CODE_SEARCH_FIELD = "func_code";
	
	/**
	 * DU Code
	 */
	final static String DU_CODE_SEARCH_FIELD = "title";
	
	/**
	 * Document name
	 */
	final static String DOCUMENT_FIELD_NAME = "title";
}
