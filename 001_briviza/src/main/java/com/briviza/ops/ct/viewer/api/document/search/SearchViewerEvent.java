package com.briviza.ops.ct.viewer.api.document.search;

import java.util.EventObject;

/**
 * 
 *         The Class SearchViewerEvent.
 */
public class SearchViewerEvent extends EventObject {

	/**
	 * Query and type are set once by the constructor and cannot change afterwards. Either may be
	 * null.
	 */
	private String query;
	private String type;

	/**
	 * Instantiates a new search viewer event.
	 * 
	 * @param source
	 *            the source
	 * @param query
	 *            the query
	 * @param type
	 *            the type
	 */
	public SearchViewerEvent(Object source, String query, String type) {
		// EventObject throws IllegalArgumentException on a null source, before query or type are
		// stored.
		super(source);
		this.setQuery(query);
		this.setType(type);
	}

	/**
	 * Gets the query.
	 * 
	 * @return the query
	 */
	public String getQuery() {
		return query;
	}

	/**
	 * Sets the query.
	 * 
	 * @param query
	 *            the new query
	 */
	private void setQuery(String query) {
		this.query = query;
	}

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the type.
	 * 
	 * @param type
	 *            the new type
	 */
	private void setType(String type) {
		this.type = type;
	}

}
