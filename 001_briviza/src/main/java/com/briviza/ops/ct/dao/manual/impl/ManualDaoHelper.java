package com.briviza.ops.ct.dao.manual.impl;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ParserFactoryImpl;
import com.briviza.ops.common.io.impl.XmlParserFactoryImpl;

/**
 * Helper class for ManualDao implementations
 * 
 */
public class ManualDaoHelper {

	/**
	 * Retrieves an {@link IXmlParserFactory} for manual XML files
	 * 
	 * @return a parser factory for manual XML files
	 */
	public static IXmlParserFactory getManualXmlParserFactory() {
		ParserFactoryImpl factory = new ParserFactoryImpl();

		// Declare each supported version
		final String v2_1 = "com.briviza.ops.ct.io.manual.v2_1.ManualReaderImpl";
		final String v2_5 = "com.briviza.ops.ct.io.manual.v2_5.ManualReaderImpl";
		final String v2_8 = "com.briviza.ops.ct.io.manual.v2_8.ManualReaderImpl";
		final String v2_9 = "com.briviza.ops.ct.io.manual.v2_9.ManualReaderImpl";

		// Registers each version string against its reader class name. A manual declaring any
		// version other than these four has no reader in this factory.
		factory.putParser("2.1", v2_1);
		factory.putParser("2.5", v2_5);
		factory.putParser("2.8", v2_8);
		factory.putParser("2.9", v2_9);

		// Return XML parser factory
		return new XmlParserFactoryImpl(factory);
	}

	/**
	 * Constructor
	 * 
	 */
	private ManualDaoHelper() {
	}
}
