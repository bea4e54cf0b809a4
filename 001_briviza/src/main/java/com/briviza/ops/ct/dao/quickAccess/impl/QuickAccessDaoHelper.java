package com.briviza.ops.ct.dao.quickAccess.impl;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ParserFactoryImpl;
import com.briviza.ops.common.io.impl.XmlParserFactoryImpl;

/**
 * Helper to manage abstract factory
 *
 */
public class QuickAccessDaoHelper {
	/**
	 * Creates a quick access xml parsers factory.
	 * 
	 * @return the xml parser factory.
	 */
	public static IXmlParserFactory getQuickAccessXmlParserFactory() {
	
		// Only version "1.0" is registered, so the returned factory knows a single reader, named
		// by a class-name string.
		ParserFactoryImpl parserFactory = new ParserFactoryImpl();
		
		parserFactory.putParser("1.0", "com.briviza.ops.ct.io.QuickAccess.v1_0.QuickAccessItemsReaderImpl");
		
		return new XmlParserFactoryImpl(parserFactory);
	}
	
	
	/**
	 * hide constructor
	 */
	private QuickAccessDaoHelper() {
		// nothing to do 
	}
}
