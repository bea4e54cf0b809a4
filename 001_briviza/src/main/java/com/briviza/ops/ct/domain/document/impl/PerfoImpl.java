/*
 * Plain holder for a layer's performance computation link: three strings, each null until its
 * setter runs, stored and returned unchanged with no check of type or parameter.
 */
package com.briviza.ops.ct.domain.document.impl;

import com.briviza.ops.ct.domain.document.IPerfo;

/**
 * Performance computation a layer links to: its id, type and parameter.
 */
public class PerfoImpl implements IPerfo
{
	private String ID;
	private String type;
	private String parameter;

	public String getID()
	{
		return ID;
	}

	public void setID(String iD)
	{
		ID = iD;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getParameter()
	{
		return parameter;
	}

	public void setParameter(String parameter)
	{
		this.parameter = parameter;
	}
}
