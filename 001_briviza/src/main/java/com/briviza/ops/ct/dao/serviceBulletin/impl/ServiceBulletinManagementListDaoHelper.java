package com.briviza.ops.ct.dao.serviceBulletin.impl;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ParserFactoryImpl;
import com.briviza.ops.common.io.impl.XmlParserFactoryImpl;

/**
 * ServiceBulletinManagementListDao helper : returns the {@link IXmlParserFactory} based on the input XML file.
 * 
 */
public class ServiceBulletinManagementListDaoHelper {
	
	/**
	 * Returns the {@link IXmlParserFactory} for ServiceBulletinManagementList from input
	 * @return {@link IXmlParserFactory} with the version 1.0 reader registered
	 */
	public static IXmlParserFactory getParserFactory() {
		ParserFactoryImpl parserFactory= new ParserFactoryImpl();
		// Only version 1.0 gets a reader. The reader class is given as a string, so renaming or
		// moving it is not caught at compile time.
		parserFactory.putParser("1.0", "com.briviza.ops.ct.io.serviceBulletin.v1_0.ServiceBulletinManagementListReaderImpl");
		return new XmlParserFactoryImpl(parserFactory);
	}
	

	/**
	 * Private constructor to hide implicit public one
	 */
	private ServiceBulletinManagementListDaoHelper() {
	}

}
