/*
 * Builds the XML parser factory for notes files by registering a reader class name for each format
 * version and wrapping that table in an XML parser factory.
 */
package com.briviza.ops.ct.viewer.note.dao;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ParserFactoryImpl;
import com.briviza.ops.common.io.impl.XmlParserFactoryImpl;

public class NoteDaoHelper {

    /**
     * Get the notes xml parser
     * @return
     *      IXmlParserFactory
     */
    public static IXmlParserFactory getNotesXmlParserFactory()
    {
        ParserFactoryImpl parserFactoryImpl = new ParserFactoryImpl();
        // Both 2.1 and 2.8 map to the same reader class, so files of either version are read the
        // same way.
        parserFactoryImpl.putParser("2.1", "com.briviza.ops.ct.viewer.note.io.v2_1.NotesReaderImpl");
        parserFactoryImpl.putParser("2.8", "com.briviza.ops.ct.viewer.note.io.v2_1.NotesReaderImpl");
        IXmlParserFactory xmlParserFactory = new XmlParserFactoryImpl(parserFactoryImpl);
        
        return xmlParserFactory;
    }
}
