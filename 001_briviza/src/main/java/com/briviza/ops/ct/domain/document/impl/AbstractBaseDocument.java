package com.briviza.ops.ct.domain.document.impl;

import com.briviza.ops.ct.domain.document.IBaseDocument;

import java.net.URL;

/**
 * URL and MIME type shared by the documents a layer refers to.
 */
public abstract class AbstractBaseDocument implements IBaseDocument
{
	private URL url;
	private String mimeType;

	public URL getURL()
	{
		return url;
	}

	public void setURL(URL url)
	{
		this.url = url;
	}

	public String getMimeType()
	{
		return mimeType;
	}

	public void setMimeType(String mimeType)
	{
		this.mimeType = mimeType;
	}
}
