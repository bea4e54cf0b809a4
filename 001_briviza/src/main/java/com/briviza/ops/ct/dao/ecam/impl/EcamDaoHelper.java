package com.briviza.ops.ct.dao.ecam.impl;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ParserFactoryImpl;
import com.briviza.ops.common.io.impl.XmlParserFactoryImpl;

/**
 * Holds the facilities to help develop the ECAM DAO implementation.
 */
public class EcamDaoHelper {

    /**
     * Private constructor to avoid instantiation.
     */
    private EcamDaoHelper() {
        super();
    }

    /**
     * Returns the ECAM parser factory.
     * 
     * @return The ECAM parser factory.
     */
    public static IXmlParserFactory getEcamXmlParserFactory() {
        ParserFactoryImpl parserFactory = new ParserFactoryImpl();
        // Only the "3.0" key is registered, and the reader is named by its fully qualified class
        // name, so moving or renaming that class means changing this string too.
        parserFactory.putParser("3.0", "com.briviza.ops.ct.io.ecam.v3_0.EcamReaderImpl");
        return new XmlParserFactoryImpl(parserFactory);
    }
}
