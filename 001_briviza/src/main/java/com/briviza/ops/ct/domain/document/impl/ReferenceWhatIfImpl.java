/*
 * What-if bean that inherits title handling from WhatIfImpl and adds an element reference, which
 * stays null until set.
 */
package com.briviza.ops.ct.domain.document.impl;

import com.briviza.ops.ct.domain.document.IElementReference;
import com.briviza.ops.ct.domain.document.IReferenceWhatIf;

public class ReferenceWhatIfImpl extends WhatIfImpl implements IReferenceWhatIf
{
	private IElementReference elementReference;
	
	public IElementReference getElementReference()
	{
		return elementReference;
	}

	public void setElementReference(IElementReference elementReference)
	{
		this.elementReference = elementReference;
	}

}
