package com.briviza.ops.ct.dao.document.impl;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ParserFactoryImpl;
import com.briviza.ops.common.io.impl.XmlParserFactoryImpl;

/**
 * Utility methods to get the layer metadata DAO.
 */
public class LayerMetadataDaoHelper
{
	/**
	 * @return the XML parser factory for the Layer metadata files.
	 */
	public static IXmlParserFactory getLayerMetadataXmlParserFactory()
	{

		// Versions "1.0" and "2.8" both map to the same v2_0 reader class; any other version has
		// no parser registered here.
		ParserFactoryImpl newParserFactory = new ParserFactoryImpl();

		newParserFactory.putParser("1.0", "com.briviza.ops.ct.io.document.layermetadata.v2_0.LayerMetaDataReaderImpl");

		newParserFactory.putParser("2.8", "com.briviza.ops.ct.io.document.layermetadata.v2_0.LayerMetaDataReaderImpl");

		// A new factory is built on every call.
		return new XmlParserFactoryImpl(newParserFactory);
	}

	// ---------------------------- Private constructor and methods ----------------------------

	/**
	 * Default constructor.
	 */
	private LayerMetadataDaoHelper()
	{
		super();
	}
}
