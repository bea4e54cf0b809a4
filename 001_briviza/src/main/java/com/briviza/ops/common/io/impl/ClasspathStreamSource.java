/*
 * Lazily turns a location string into a URL and caches it in the parent's URL field. The location
 * is tried first as an existing file path, then as an absolute URL that must open, and then
 * through ResourceLoader. If all three fail, a RuntimeException is thrown. setUrl is overridden to
 * do nothing, so the URL can only come from the location. setLocation empties the cached URL so
 * the next getUrl resolves again.
 */
package com.briviza.ops.common.io.impl;

import com.briviza.ops.common.io.FileUtils;
import com.briviza.ops.common.io.ResourceLoader;
import com.briviza.ops.common.io.Utils;
import com.briviza.ops.common.io.reporting.CommonIoLoggerTracer;
import com.briviza.ops.common.io.reporting.CommonIoResource;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class ClasspathStreamSource extends UrlStreamSource
{
	// -----------------------------------------------------------------------
	public ClasspathStreamSource()
	{
	}

	// -----------------------------------------------------------------------
	public ClasspathStreamSource( final String value )
	{
		this.setLocation( value );
	}

	// -----------------------------------------------------------------------
	private String location;

	public String getLocation()
	{
		return this.location;
	}

	public void setLocation( final String value )
	{
		// Uses super.setUrl because this class's own setUrl ignores its argument; without this,
		// the URL from the previous location would keep being returned.
		super.setUrl( null );
		this.location = value;
	}

	protected String checkLocation()
	{
		return (String) Utils.checkInitializedMember( "Location", this.getLocation() );
	}

	// -----------------------------------------------------------------------
	public URL getUrl()
	{
		return this.getUrl( true );
	}

	public URL getSilentlyUrl()
	{
		// Resolves exactly like getUrl and still throws on failure; it only skips the logger
		// calls.
		return this.getUrl( false );
	}

	private URL getUrl( final boolean logging )
	{
		URL result = super.getUrl();
		if( result == null )
		{
			final String localLocation = this.checkLocation();
			if( new File( localLocation ).exists() )
			{
				try
				{
					result = FileUtils.getURL( localLocation );
				}
				catch( final MalformedURLException exception )
				{
					final Object[] arguments = new Object[] { localLocation };
					if( logging )
						CommonIoLoggerTracer.getInstance().bite( "CZ2027", null, arguments, 1, exception );
					throw new RuntimeException( CommonIoResource.getInstance().getMessage( "CZ2027", arguments ) + exception.getMessage(), exception );
				}
			}
			else
			{
				// try to see if the URL is absolute
				try
				{
					// A string that does not parse as a URL, or that parses but cannot be opened,
					// lands in the catch below with a null result and falls through to the
					// classpath lookup.
					result = new URL( localLocation );

					InputStream input = null;
					try
					{
						// Opening and closing a stream only checks that the URL is reachable;
						// nothing is read from it.
						input = result.openStream();
					}
					finally
					{
						IOUtils.closeQuietly( input );
					}
				}
				catch( final Exception exception )
				{
					if( logging )
						CommonIoLoggerTracer.getInstance().trace( "URL {0} is not absolute.", new Object[] { localLocation } );
					result = null;
				}

				if( result == null )
					result = ResourceLoader.getResource( localLocation );
			}

			if( result == null )
			{
				final Object[] arguments = new Object[] { localLocation };
				if( logging )
					CommonIoLoggerTracer.getInstance().bite( "CZ2022", null, arguments, 1, null );
				throw new RuntimeException( CommonIoResource.getInstance().getMessage( "CZ2022", arguments ) );
			}

			// Caches the resolved URL, so later calls return it without checking the file system
			// or network again.
			super.setUrl( result );
		}

		return result;
	}

	// -----------------------------------------------------------------------
	public void setUrl( final URL value )
	{
	}

	// -----------------------------------------------------------------------
	public String getName()
	{
		String result = null;

		try
		{
			// super.getName calls the overridden getUrl, so a location that cannot be resolved
			// throws here and the raw location is returned instead; a location that does resolve
			// is cached as a side effect.
			result = super.getName();
		}
		catch( final Exception exception )
		{
			result = this.getLocation();
		}

		return result;
	}
}
