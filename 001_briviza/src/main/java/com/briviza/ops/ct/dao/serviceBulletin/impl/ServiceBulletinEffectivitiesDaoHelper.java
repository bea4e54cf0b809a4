package com.briviza.ops.ct.dao.serviceBulletin.impl;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ParserFactoryImpl;
import com.briviza.ops.common.io.impl.XmlParserFactoryImpl;

/**
 * Helper to manage ServiceBulletinEffectivitiesList abstract factory.
 * 
 * 
 */
public class ServiceBulletinEffectivitiesDaoHelper {

	/**
	 * Creates a service bulletin effectivities parsers factory.
	 * 
	 * @return the xml parser factory.
	 */
	public static IXmlParserFactory getParserFactory() {
	
		ParserFactoryImpl parserFactory = new ParserFactoryImpl();
		
		// Only the "1.0" reader is registered; its class is named as a string, so a rename is not
		// caught at compile time.
		parserFactory.putParser("1.0", "com.briviza.ops.ct.io.serviceBulletin.v1_0.ServiceBulletinEffectivitiesReaderImpl");
		
		return new XmlParserFactoryImpl(parserFactory);
	}
	
	/**
	 * hide constructor
	 */
	private ServiceBulletinEffectivitiesDaoHelper() {
		// nothing to do 
	}
}
