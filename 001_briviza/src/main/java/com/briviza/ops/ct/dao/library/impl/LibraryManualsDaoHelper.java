package com.briviza.ops.ct.dao.library.impl;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ParserFactoryImpl;
import com.briviza.ops.common.io.impl.XmlParserFactoryImpl;

/**
 * Helper class providing utility methods used by library manual DAO implementations.
 */
public class LibraryManualsDaoHelper {

    /**
     * Returns the XML parser factory of library manuals readers.
     * @return a non null value.
     */
    public static IXmlParserFactory getLibraryManualsXmlParserFactory() {
        ParserFactoryImpl parserFactory = new ParserFactoryImpl();
        // Only versions 2.5 and 2.8 are registered, and both use the same v2_3 reader class.
        parserFactory.putParser("2.5", "com.briviza.ops.ct.io.library.v2_3.LibraryManualsReaderImpl");
        parserFactory.putParser("2.8", "com.briviza.ops.ct.io.library.v2_3.LibraryManualsReaderImpl");
        return new XmlParserFactoryImpl(parserFactory);
    }

    /**
     * Constructor.
     */
    private LibraryManualsDaoHelper() {
    }
}
