/*
 * Mutable paragraph bean that stores only the ID returned through IExpendableParagraph.
 */
package com.briviza.ops.ct.domain.document.impl;

import com.briviza.ops.ct.domain.document.IExpendableParagraph;

public class ExpendableParagraphImpl implements IExpendableParagraph
{
	private String ID;

	public String getID()
	{
		return ID;
	}

	public void setID(String iD)
	{
		ID = iD;
	}
}
