package com.briviza.ops.common.io;

/**
 * Interface for parsers and loaders.
 * 
 */
public interface IParserFactory {
    /**
     * Returns a parser.
     * 
     * @param version
     *            The version of the representation to be parsed
     * 
     * @return The parser
     */
    public abstract Object getParser(String version);
}
