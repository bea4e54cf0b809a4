package com.briviza.ops.common.io;

/**
 * Interface for parser handling Xml inputs.
 * 
 */
public interface IXmlParserFactory extends IParserFactory {

    /**
     * Returns a parser for the specified document.
     * 
     * @param streamSource
     *            the document to parse
     * 
     * @return The parser
     */
    public abstract Object getParser(IStreamSource streamSource);

    /**
     * Returns a parser for the last entry of a zip file.
     * @param filePath the path of the zip file.
     * @return <code>Document</code> for a DOM parser, <code>SAXHandler</code> for a SAX parser or null.
     */
    Object getZipParser(final String filePath);

}
