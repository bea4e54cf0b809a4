/*
 * Mutable embedded-document bean that takes URL and MIME type from AbstractBaseDocument and adds
 * id, orientation and graphic id.
 */
package com.briviza.ops.ct.domain.document.impl;

import com.briviza.ops.ct.domain.document.IEmbeddedDoc;

public class EmbeddedDocImpl extends AbstractBaseDocument implements IEmbeddedDoc
{
	private String id;
	/**
	 * Defaults to 0 until set, and no range is checked on the stored value.
	 */
	private int orientation;
	private String graphicId;
	
	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public int getOrientation()
	{
		return orientation;
	}

	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}

	public String getGraphicId()
	{
		return graphicId;
	}

	public void setGraphicId(String graphicId)
	{
		this.graphicId = graphicId;
	}
}
