/*
 * A titled subtopic that points at an element through a reference.
 */
package com.briviza.ops.ct.domain.document;

public interface ISubTopic
{
	String getTitle();
	
	IElementReference getElementReference();
}
