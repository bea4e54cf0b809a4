package com.briviza.ops.ct.dao.serviceBulletin.impl;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ParserFactoryImpl;
import com.briviza.ops.common.io.impl.XmlParserFactoryImpl;

/**
 * Helper to manage InstalledServiceBulletinList abstract factory.
 * 
 * 
 */
public class InstalledServiceBulletinListDaoHelper {

	/**
	 * Creates an installed service bulletin list parsers factory.
	 * 
	 * @return the xml parser factory.
	 */
	public static IXmlParserFactory getParserFactory() {
	
		ParserFactoryImpl parserFactory = new ParserFactoryImpl();
		
		// Only the "1.0" reader is registered; the class is named as a string, so renaming it is
		// not caught at compile time.
		parserFactory.putParser("1.0", "com.briviza.ops.ct.io.serviceBulletin.v1_0.InstalledServiceBulletinListReaderImpl");
		
		return new XmlParserFactoryImpl(parserFactory);
	}
	
	/**
	 * hide constructor
	 */
	private InstalledServiceBulletinListDaoHelper() {
		// nothing to do 
	}
}
