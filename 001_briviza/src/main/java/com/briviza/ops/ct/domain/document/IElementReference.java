/*
 * Pairs a target string with the manual element it points at.
 */
package com.briviza.ops.ct.domain.document;

import com.briviza.ops.ct.shared.domain.manual.IElement;

public interface IElementReference
{
	String getTarget();
	
	IElement getElement();
}
