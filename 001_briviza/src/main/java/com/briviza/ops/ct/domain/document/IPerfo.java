/*
 * Describes a perfo entry by ID, type and parameter string.
 */
package com.briviza.ops.ct.domain.document;

public interface IPerfo
{
	String getID();
	
	String getType();
	
	String getParameter();
}
