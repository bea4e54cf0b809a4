/*
 * Identifies an expendable paragraph by a single string ID.
 */
package com.briviza.ops.ct.domain.document;

public interface IExpendableParagraph
{
	String getID();
}
