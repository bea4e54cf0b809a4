package com.briviza.ops.ct.domain.document.impl;

import com.briviza.ops.ct.domain.document.IWhatIf;

/**
 * Title of a what-if; the what-if combo box shows it.
 */
public class WhatIfImpl implements IWhatIf
{
	private String title;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	@Override
	public String toString()
	{
		return title;
	}
}
