/*
 * A search given as a query string and a type string.
 */
package com.briviza.ops.ct.domain.document;

public interface ISearchReference
{
	String getQuery();
	
	String getType();
}
