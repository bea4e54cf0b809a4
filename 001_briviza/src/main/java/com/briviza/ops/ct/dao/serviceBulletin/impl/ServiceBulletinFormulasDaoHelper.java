package com.briviza.ops.ct.dao.serviceBulletin.impl;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ParserFactoryImpl;
import com.briviza.ops.common.io.impl.XmlParserFactoryImpl;

/**
 * Helper to manage ServiceBulletinFormulas abstract factory.
 * 
 * 
 */
public class ServiceBulletinFormulasDaoHelper {

	/**
	 * Creates a service bulletin formulas parsers factory.
	 * 
	 * @return the xml parser factory.
	 */
	public static IXmlParserFactory getServiceBulletinFormulasXmlParserFactory() {
	
		ParserFactoryImpl parserFactory = new ParserFactoryImpl();
		
		parserFactory.putParser("1.0", "com.briviza.ops.ct.io.serviceBulletin.v1_0.ServiceBulletinFormulasReaderImpl");
		
		return new XmlParserFactoryImpl(parserFactory);
	}
	
	/**
	 * hide constructor
	 */
	private ServiceBulletinFormulasDaoHelper() {
		// nothing to do 
	}
}
