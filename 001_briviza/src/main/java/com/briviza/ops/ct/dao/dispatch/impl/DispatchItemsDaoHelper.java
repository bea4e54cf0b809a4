/*
 * Builds a fresh XML parser factory that maps dispatch item format versions to version-specific
 * reader class names.
 */
package com.briviza.ops.ct.dao.dispatch.impl;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ParserFactoryImpl;
import com.briviza.ops.common.io.impl.XmlParserFactoryImpl;

public class DispatchItemsDaoHelper {

    public static IXmlParserFactory getDispatchItemsXmlParserFactory() {
        ParserFactoryImpl parserFactory = new ParserFactoryImpl();
        // Versions "2.1", "2.4" and "2.8" each get their own reader. The names are strings, so
        // renaming a reader class does not break compilation.
        parserFactory.putParser("2.1", "com.briviza.ops.ct.io.dispatch.v2_1.DispatchItemsReaderImpl");
        parserFactory.putParser("2.4", "com.briviza.ops.ct.io.dispatch.v2_4.DispatchItemsReaderImpl");
        parserFactory.putParser("2.8", "com.briviza.ops.ct.io.dispatch.v2_8.DispatchItemsReaderImpl");
        return new XmlParserFactoryImpl(parserFactory);
    }

    private DispatchItemsDaoHelper() {}
}
