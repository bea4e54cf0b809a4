/*
 * A URL-located resource that adds a string id, an integer orientation and a graphic id.
 */
package com.briviza.ops.ct.domain.document;

public interface IEmbeddedDoc extends IBaseDocument
{
	String getId();

	int getOrientation();
	
	String getGraphicId();
}
