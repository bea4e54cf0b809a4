/*
 * Caches parser instances by name in front of a delegating factory. getParser hands back a stored
 * instance when there is one; otherwise it asks the wrapped factory and stores any non-null
 * answer. Replacing the delegate or calling clear empties the cache, so parsers built by an
 * earlier factory are never handed out.
 */
package com.briviza.ops.common.io.impl;

import com.briviza.ops.common.io.IParserFactory;

import java.util.HashMap;
import java.util.Map;

public class CacheableParserFactory extends ParserFactoryProxy
{
	// -----------------------------------------------------------------------
	public void setParserFactory( final IParserFactory value )
	{
		// Clearing before the delegate is swapped means super.clear still reaches the old delegate
		// and empties its cache too.
		this.clear();
		super.setParserFactory( value );
	}

	// -----------------------------------------------------------------------
	private Map parsers;

	private Map getParsers()
	{
		if( this.parsers == null )
			this.parsers = new HashMap();

		return this.parsers;
	}

	// -----------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.IParserFactory#getParser(java.lang.String)
	 */
	public Object getParser( final String name )
	{
		Object result = this.getParsers().get( name );

		if( result == null )
		{
			result = super.getParser( name );
			if( result != null )
				this.getParsers().put( name, result );
		}

		return result;
	}

	// -----------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.ICacheable#clear()
	 */
	public void clear()
	{
		this.getParsers().clear();
		super.clear();
	}
}
