package com.briviza.ops.ct.domain.document.impl;

import com.briviza.ops.ct.domain.document.IElementReference;
import com.briviza.ops.ct.domain.document.ISubTopic;

/**
 * Sub topic of a layer: its title, shown in the sub topic combo box, and the element it leads to.
 */
public class SubTopicImpl implements ISubTopic
{
	private String title;
	private IElementReference elementReference;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public IElementReference getElementReference()
	{
		return elementReference;
	}

	public void setElementReference(IElementReference elementReference)
	{
		this.elementReference = elementReference;
	}

	@Override
	public String toString()
	{
		return title;
	}
}
