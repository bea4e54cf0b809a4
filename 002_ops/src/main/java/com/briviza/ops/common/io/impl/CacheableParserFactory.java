/*
 * Caches parsers by version on top of the delegating proxy. getParser looks in a lazily created
 * map, asks the wrapped factory only on a miss, and stores only non-null results. Setting a new
 * factory or calling clear empties the map and passes clear on to the delegate.
 */
package com.briviza.ops.common.io.impl;

import com.briviza.ops.common.io.IParserFactory;

import java.util.HashMap;
import java.util.Map;

public class CacheableParserFactory extends ParserFactoryProxy {

	/** The parser instances. */
	private Map<String, Object> parsers;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.impl.ParserFactoryProxy#setParserFactory(com.briviza.ops.common.io.IParserFactory)
	 */
	@Override
	public void setParserFactory(final IParserFactory parserFactory) {
		// Empties the cache first so that parsers built by the previous factory are not returned
		// for the new one.
		clear();
		super.setParserFactory(parserFactory);
	}

	/**
	 * Gets the parsers.
	 * 
	 * @return the parsers
	 */
	private Map<String, Object> getParsers() {
		if (parsers == null) {
			parsers = new HashMap<String, Object>();
		}

		return parsers;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.IParserFactory#getParser(java.lang.String)
	 */
	@Override
	public Object getParser(final String version) {
		Object parser = getParsers().get(version);
		if (parser == null) {
			parser = super.getParser(version);
			if (parser != null) {
				getParsers().put(version, parser);
			}
		}
		return parser;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.ICacheable#clear()
	 */
	@Override
	public void clear() {
		getParsers().clear();

		super.clear();
	}
}
