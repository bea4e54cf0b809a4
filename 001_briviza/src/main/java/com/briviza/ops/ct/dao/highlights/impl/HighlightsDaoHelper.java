package com.briviza.ops.ct.dao.highlights.impl;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ParserFactoryImpl;
import com.briviza.ops.common.io.impl.XmlParserFactoryImpl;

/**
 * Helper for highlights DAOs.
 */
public class HighlightsDaoHelper {

	/**
	 * Creates the highlights parser factory.
	 * <p>
	 * It registers the version 1.0 of the Highlights.
	 * 
	 * @return The Highlights parser factory.
	 */
	public static IXmlParserFactory getHighlightsXmlParserFactory() {
		// prepares the parserFactory for the Highlights versions
		ParserFactoryImpl parserFactory = new ParserFactoryImpl();
		// Only the "1.0" key is registered, mapped to a reader in the v3_0 package by its fully
		// qualified class name, so moving that class means updating this string.
		parserFactory.putParser("1.0","com.briviza.ops.ct.io.highlights.v3_0.HighlightsReaderImpl");

		XmlParserFactoryImpl xmlParserFactory = new XmlParserFactoryImpl(
				parserFactory);
		return xmlParserFactory;
	}
}
