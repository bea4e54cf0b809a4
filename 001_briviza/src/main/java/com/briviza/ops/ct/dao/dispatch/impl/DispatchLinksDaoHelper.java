package com.briviza.ops.ct.dao.dispatch.impl;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ParserFactoryImpl;
import com.briviza.ops.common.io.impl.XmlParserFactoryImpl;

/**
 * Utility methods to get the DispatchLinks DAO.
 */
public class DispatchLinksDaoHelper
{
	/**
	 * @return the XML parser factory for the dispatch links files.
	 */
	public static IXmlParserFactory getDispatchLinksXmlParserFactory()
	{

		// Only namespace version "3.0" is mapped to a reader; dispatch links files declaring other
		// versions have no parser registered here.
		ParserFactoryImpl newParserFactory = new ParserFactoryImpl();
		// XML parsers by namespace version
		newParserFactory.putParser("3.0", "com.briviza.ops.ct.io.dispatch.v3_0.DispatchLinksReaderImpl");

		// A new factory is built on every call.
		return new XmlParserFactoryImpl(newParserFactory);
	}

	// ---------------------------- Private constructor and methods ----------------------------

	/**
	 * Default constructor.
	 */
	private DispatchLinksDaoHelper()
	{
		super();
	}
}
