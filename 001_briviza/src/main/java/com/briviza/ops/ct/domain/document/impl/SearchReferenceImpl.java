/*
 * Plain holder for a what-if search; query and type start null and are stored and returned
 * unchanged.
 */
package com.briviza.ops.ct.domain.document.impl;

import com.briviza.ops.ct.domain.document.ISearchReference;

/**
 * Search a what-if launches: its query and search type.
 */
public class SearchReferenceImpl implements ISearchReference
{
	private String query;
	private String type;

	public String getQuery()
	{
		return query;
	}

	public void setQuery(String query)
	{
		this.query = query;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}
}
