/*
 * Creates parsers by name from a name-to-class-name table filled through putParser. getParser
 * looks up the class name and loads the class with the loader from ClassLoaderSingleton. It then
 * builds a new instance through the class's no-argument constructor, so each call returns a fresh
 * object. A null name returns null. An unregistered name, a class that fails to load, or a failed
 * instantiation is logged and rethrown as a RuntimeException whose message is followed by the
 * cause's message.
 */
package com.briviza.ops.common.io.impl;

import com.briviza.ops.common.io.ClassLoaderSingleton;
import com.briviza.ops.common.io.IParserFactory;
import com.briviza.ops.common.io.Utils;
import com.briviza.ops.common.io.reporting.CommonIoLoggerTracer;
import com.briviza.ops.common.io.reporting.CommonIoResource;

import java.util.HashMap;
import java.util.Map;

public class ParserFactoryImpl implements IParserFactory
{
	// -----------------------------------------------------------------------
	public ParserFactoryImpl()
	{
	}

	// -----------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.IParserFactory#getParser(java.lang.String)
	 */
	public Object getParser( final String name )
	{
		Object result = null;

		// A null name skips the lookup entirely and yields null, not an exception.
		if( name != null )
		{
			final Class type = this.getParserClass( name );
			try
			{
				// Needs an accessible no-argument constructor; an abstract class, an interface or
				// a private constructor ends in the CZ2021 error below.
				result = type.newInstance();
			}
			catch( final Exception exception )
			{
				final Object[] arguments = new Object[] { type.getName() };
				CommonIoLoggerTracer.getInstance().bite( "CZ2021", null, arguments, 1, exception );
				throw new RuntimeException( CommonIoResource.getInstance().getMessage( "CZ2021", arguments ) + exception.getMessage(), exception );
			}
		}

		return result;
	}

	// -----------------------------------------------------------------------
	private final Map parserClassNames = new HashMap();

	public Map getParserClassNames()
	{
		// Returns the live map, so entries added through it take effect just like those added
		// through putParser.
		return this.parserClassNames;
	}

	public void putParser( final String parserName, final String className )
	{
		// Registering the same parser name twice keeps only the later class name.
		this.parserClassNames.put( parserName, className );
	}

	// -----------------------------------------------------------------------
	private Class getParserClass( final String name )
	{
		assert name != null;
		Class result = null;

		final String className = this.getParserClassName( name );
		final ClassLoader loader = ClassLoaderSingleton.getInstance().getClassLoader();
		if( className != null )
		{
			try
			{
				CommonIoLoggerTracer.getInstance().trace( "Use parser class: {0}", new Object[] { className } );
				// Passing true runs the class's static initializers at load time, so failures
				// there surface as the CZ2019 error.
				result = Class.forName( className, true, loader );
			}
			catch( final Exception exception )
			{
				final Object[] arguments = new Object[] { className };
				CommonIoLoggerTracer.getInstance().bite( "CZ2019", null, arguments, 1, exception );
				throw new RuntimeException( CommonIoResource.getInstance().getMessage( "CZ2019", arguments ) + exception.getMessage(), exception );
			}
		}
		else
		{
			// Reached when no class name is registered for the name; for example, getParser("xml")
			// with only "json" registered fails here.
			final Object[] arguments = new Object[] { name };
			CommonIoLoggerTracer.getInstance().bite( "CZ2020", null, arguments, 1, null );
			throw new RuntimeException( CommonIoResource.getInstance().getMessage( "CZ2020", arguments ) );
		}

		return result;
	}

	// -----------------------------------------------------------------------
	private String getParserClassName( final String name )
	{
		assert name != null;

		return (String) this.checkParserClassNames().get( name );
	}

	protected Map checkParserClassNames()
	{
		return (Map) Utils.checkInitializedMember( "Parser class names", this.getParserClassNames() );
	}

}
