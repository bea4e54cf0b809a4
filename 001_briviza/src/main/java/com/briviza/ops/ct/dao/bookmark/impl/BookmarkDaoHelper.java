/*
 * Builds a fresh XML parser factory that maps format version strings to reader class names.
 */
package com.briviza.ops.ct.dao.bookmark.impl;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ParserFactoryImpl;
import com.briviza.ops.common.io.impl.XmlParserFactoryImpl;

public class BookmarkDaoHelper {

    public static IXmlParserFactory getBookmarkXmlParserFactory() {
        ParserFactoryImpl parserFactory = new ParserFactoryImpl();
        // Versions "1.0" and "2.8" both map to the same v1_0 reader. The names are plain strings,
        // so the compiler does not catch a renamed class.
        parserFactory.putParser("1.0", "com.briviza.ops.ct.io.bookmark.v1_0.BookmarkItemsReaderImpl");
        parserFactory.putParser("2.8", "com.briviza.ops.ct.io.bookmark.v1_0.BookmarkItemsReaderImpl");
        return new XmlParserFactoryImpl(parserFactory);
    }

    private BookmarkDaoHelper() {
    }
}
