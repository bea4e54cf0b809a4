/*
 * Plain holder for a layer's external application link; each setter stores its argument unchanged,
 * each getter returns it, and every field is null until set.
 */
package com.briviza.ops.ct.domain.document.impl;

import com.briviza.ops.ct.domain.document.IExternalApp;

/**
 * External application a layer links to: its id, name and parameter.
 */
public class ExternalAppImpl implements IExternalApp
{
	private String ID;
	private String name;
	private String parameter;

	public String getID()
	{
		return ID;
	}

	public void setID(String iD)
	{
		ID = iD;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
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
