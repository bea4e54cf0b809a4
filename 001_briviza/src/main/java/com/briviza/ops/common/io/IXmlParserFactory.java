package com.briviza.ops.common.io;

/**
 * Interface used to create objects able to parse a specific dao XML file.<br>
 */
public interface IXmlParserFactory extends IParserFactory {

    /**
     * Returns the parser matching a specified stream content.
     * @param streamSource the object delivering an <code>InputStream</code> on data.
     * @return <code>Document</code> for a DOM parser, <code>SAXHandler</code> for a SAX parser or null.
     */
    Object getParser(IStreamSource streamSource);

    /**
     * Returns a parser for an URL file.
     * @param url the url.
     * @return <code>Document</code> for a DOM parser, <code>SAXHandler</code> for a SAX parser or null.
     */
    Object getZipParser(final String url);


}
