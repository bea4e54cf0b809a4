package com.briviza.ops.common.io.impl;

import com.briviza.ops.common.io.ICacheable;
import com.briviza.ops.common.io.IParserFactory;
import com.briviza.ops.common.io.Utils;

/**
 * The Class ParserFactoryProxy.
 */
public class ParserFactoryProxy implements IParserFactory, ICacheable {

	/** The parser factory. */
	private IParserFactory parserFactory;

	/**
	 * Instantiates a new parser factory proxy.
	 */
	public ParserFactoryProxy() {
		super();
	}

	/**
	 * Gets the parser factory.
	 * 
	 * @return the parser factory
	 */
	public IParserFactory getParserFactory() {
		return parserFactory;
	}

	/**
	 * Sets the parser factory.
	 * 
	 * @param factory
	 *            the new parser factory
	 */
	public void setParserFactory(final IParserFactory factory) {
		this.parserFactory = factory;
	}

	/**
	 * Check parser factory.
	 * 
	 * @return the parser factory
	 */
	protected IParserFactory checkParserFactory() {
		return (IParserFactory) Utils.checkInitializedMember("Parser factory", getParserFactory());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.IParserFactory#getParser(java.lang.String)
	 */
	@Override
	public Object getParser(final String version) {
		// The wrapped factory is checked through Utils.checkInitializedMember before every
		// delegation.
		return checkParserFactory().getParser(version);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.ICacheable#clear()
	 */
	@Override
	public void clear() {
		final IParserFactory factory = getParserFactory();

		// Only a wrapped factory that is itself a cache is cleared; a null factory is skipped
		// because instanceof is false for null.
		if (factory instanceof ICacheable) {
			((ICacheable) factory).clear();
		}
	}
}
