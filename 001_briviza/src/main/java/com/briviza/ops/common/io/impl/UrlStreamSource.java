/*
 * Serves a URL as a stream source. getInputStream checks that a URL is set and opens it, and
 * getName reports its external form, or null when no URL is set. Both go through getUrl rather
 * than the field, so a subclass that resolves its URL lazily is used by these methods too.
 */
package com.briviza.ops.common.io.impl;

import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.common.io.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class UrlStreamSource implements IStreamSource
{
	// -----------------------------------------------------------------------
	public UrlStreamSource()
	{
	}

	// -----------------------------------------------------------------------
	public UrlStreamSource( final URL value )
	{
		this.setUrl( value );
	}

	// -----------------------------------------------------------------------
	private URL sourceUrl;

	public URL getUrl()
	{
		return this.sourceUrl;
	}

	public void setUrl( final URL value )
	{
		this.sourceUrl = value;
	}

	protected URL checkUrl()
	{
		return (URL) Utils.checkInitializedMember( "Url", this.getUrl() );
	}

	// -----------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.IStreamSource#getInputStream()
	 */
	public InputStream getInputStream() throws IOException
	{
		// Opens a new stream on every call; closing it is up to the caller.
		return this.checkUrl().openStream();
	}

	// -----------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.IStreamSource#getName()
	 */
	public String getName()
	{
		String result = null;

		// Calls the overridable getUrl, so in a subclass this may resolve the URL or throw rather
		// than just read the field.
		final URL url = this.getUrl();
		if( url == null )
			result = null;
		else
			result = url.toExternalForm();

		return result;
	}
}
