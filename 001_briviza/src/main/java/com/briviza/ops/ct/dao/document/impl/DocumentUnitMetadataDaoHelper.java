package com.briviza.ops.ct.dao.document.impl;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ParserFactoryImpl;
import com.briviza.ops.common.io.impl.XmlParserFactoryImpl;

/**
 * Utility methods to get the Document Unit metadata DAO.
 */
public class DocumentUnitMetadataDaoHelper
{
	/**
	 * @return the XML parser factory for the Document Unit metadata files.
	 */
	public static IXmlParserFactory getDocumentUnitMetadataXmlParserFactory()
	{
		// Versions "1.0" and "2.8" map to the same v2_0 reader class; any other version has no
		// parser registered here.
		ParserFactoryImpl newParserFactory = new ParserFactoryImpl();
		// XML parsers by namespace version
		newParserFactory.putParser("1.0", "com.briviza.ops.ct.io.document.dumetadata.v2_0.DUMetaDataReaderImpl");

		newParserFactory.putParser("2.8", "com.briviza.ops.ct.io.document.dumetadata.v2_0.DUMetaDataReaderImpl");

		// A new factory is built on every call.
		return new XmlParserFactoryImpl(newParserFactory);
	}

	// ---------------------------- Private constructor and methods ----------------------------

	/**
	 * Default constructor.
	 */
	private DocumentUnitMetadataDaoHelper()
	{
		super();
	}
}
