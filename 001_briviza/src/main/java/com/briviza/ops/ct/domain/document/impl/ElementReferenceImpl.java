package com.briviza.ops.ct.domain.document.impl;

import com.briviza.ops.ct.domain.document.IElementReference;
import com.briviza.ops.ct.shared.domain.manual.IElement;

/**
 * Target of a sub topic or what-if link, with the element it designates when known.
 */
public class ElementReferenceImpl implements IElementReference
{
	private String target;
	private IElement element;

	public String getTarget()
	{
		return target;
	}

	public void setTarget(String target)
	{
		this.target = target;
	}

	public IElement getElement()
	{
		return element;
	}

	public void setElement(IElement element)
	{
		this.element = element;
	}
}
