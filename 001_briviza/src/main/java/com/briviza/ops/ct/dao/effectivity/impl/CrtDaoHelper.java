package com.briviza.ops.ct.dao.effectivity.impl;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ParserFactoryImpl;
import com.briviza.ops.common.io.impl.XmlParserFactoryImpl;

/**
 * Supplies help for other classes in the package.
 */
public class CrtDaoHelper {

    /**
     * Private constructor to avoid instantiation.
     */
    private CrtDaoHelper() {
        super();
    }

    /**
     * Creates the CRT parser factory.
     * <p>
     * It registers the versions 2.1, 2.2 and 2.8 of the CRT.
     * 
     * @return The CRT parser factory.
     */
    public static IXmlParserFactory getCrtXmlParserFactory() {
        // prepares the parserFactory for the CRT versions
        ParserFactoryImpl parserFactory = new ParserFactoryImpl();
        // Versions 2.1, 2.2 and 2.8 all map to the same v2_1 reader class, so that reader has to
        // handle each of them, and a further version needs its own key here.
        parserFactory.putParser("2.1", "com.briviza.ops.ct.io.effectivity.v2_1.CrtReaderImpl");
        parserFactory.putParser("2.2", "com.briviza.ops.ct.io.effectivity.v2_1.CrtReaderImpl");
        parserFactory.putParser("2.8", "com.briviza.ops.ct.io.effectivity.v2_1.CrtReaderImpl");

        XmlParserFactoryImpl xmlParserFactory = new XmlParserFactoryImpl(parserFactory);

        return xmlParserFactory;
    }

}
