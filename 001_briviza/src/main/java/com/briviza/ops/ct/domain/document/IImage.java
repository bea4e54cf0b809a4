/*
 * A URL-located resource that also reports an integer width and height.
 */
package com.briviza.ops.ct.domain.document;

public interface IImage extends IBaseDocument
{
	int getWidth();
	
	int getHeight();
}
