package com.briviza.ops.common.io;

/**
 * Interface for parser handling Xml inputs.
 * 
 */
public interface IXmlParserFactory extends IParserFactory {

    /**
     * Returns a parser for the specified document.
     * 
     * @param aName
     *            the document to parse
     * 
     * @return The parser
     */
    public abstract Object getParser(IStreamSource aName);

}
