package com.briviza.ops.ct.dao.manual.impl;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ParserFactoryImpl;
import com.briviza.ops.common.io.impl.XmlParserFactoryImpl;

/**
 * Helper class for GdusDao implementations
 * 
 */
public class GdusDaoHelper {

	/**
	 * Retrieves an {@link IXmlParserFactory} for GDUs XML files
	 * 
	 * @return a parser factory for GDUs XML files
	 */
	public static IXmlParserFactory getGdusXmlParserFactory() {
		ParserFactoryImpl factory = new ParserFactoryImpl();

		// Declare each supported version
		final String v3_1 = "com.briviza.ops.ct.io.manual.v3_1.GdusReaderImpl";

		// Only version "3.1" is registered. A GDUs file declaring any other version has no reader
		// in this factory.
		factory.putParser("3.1", v3_1);

		// Return XML parser factory
		return new XmlParserFactoryImpl(factory);
	}

	/**
	 * Constructor
	 * 
	 */
	private GdusDaoHelper() {
	}
}
