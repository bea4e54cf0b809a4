/*
 * Describes an external application by ID, name and one parameter string.
 */
package com.briviza.ops.ct.domain.document;

public interface IExternalApp
{
	String getID();
	
	String getName();
	
	String getParameter();
}
