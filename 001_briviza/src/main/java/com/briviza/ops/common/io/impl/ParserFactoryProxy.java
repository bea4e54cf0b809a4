/*
 * Forwards parser requests to a replaceable delegate factory. getParser passes the name through
 * unchanged after checking the delegate. clear is passed on only when the delegate also implements
 * ICacheable. Subclasses build caching or selection on top of these two calls.
 */
package com.briviza.ops.common.io.impl;

import com.briviza.ops.common.io.ICacheable;
import com.briviza.ops.common.io.IParserFactory;
import com.briviza.ops.common.io.Utils;

public class ParserFactoryProxy implements IParserFactory, ICacheable
{
	// -----------------------------------------------------------------------
	private IParserFactory parserFactory;

	public IParserFactory getParserFactory()
	{
		return this.parserFactory;
	}

	public void setParserFactory( final IParserFactory value )
	{
		this.parserFactory = value;
	}

	protected IParserFactory checkParserFactory()
	{
		return (IParserFactory) Utils.checkInitializedMember( "Parser factory", this.getParserFactory() );
	}

	// -----------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.IParserFactory#getParser(java.lang.String)
	 */
	public Object getParser( final String name )
	{
		// Goes through checkParserFactory rather than the field, so the delegate is validated on
		// each call.
		return this.checkParserFactory().getParser( name );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.ICacheable#clear()
	 */
	public void clear()
	{
		final IParserFactory factory = this.getParserFactory();
		// With no delegate set, or one that is not ICacheable, clear does nothing, because
		// instanceof is false for null.
		if( factory instanceof ICacheable )
			( (ICacheable) factory ).clear();
	}
}
