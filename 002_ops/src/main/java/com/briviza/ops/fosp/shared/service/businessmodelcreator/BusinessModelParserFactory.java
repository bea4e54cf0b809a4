package com.briviza.ops.fosp.shared.service.businessmodelcreator;

import com.briviza.ops.common.shared.tools.sax.SaxMapper;

/**
 * This class acts as an uniform factory for all SaxMapper used to parse the Business Model information<br>
 * 
 */
public class BusinessModelParserFactory {

    /**
     * Each prefix begins a key in the parser-factory bundle, completed as prefix_format_version.
     */
    private static final String PRODUCT_PARSER_PREFIX = "PRODUCT_PARSER"; //$NON-NLS-1$
    private static final String PRODUCTMDATA_PARSER_PREFIX = "PRODUCTMDATA_PARSER"; //$NON-NLS-1$
    private static final String SOLUTIONMDATA_PARSER_PREFIX = "SOLUTIONMDATA_PARSER"; //$NON-NLS-1$
    private static final String SOLUTIONATTRIBUTE_PARSER_PREFIX = "SOLUTIONATTRIBUTE_PARSER"; //$NON-NLS-1$
  
    /**
     * Creates a SaxMapper to read Product.
     *
     * @param format format to read.
     * @param version version to read.
     * @return a new instance of SaxMapper
     * @throws BusinessModelParserException customised exception.
     */
    public SaxMapper newProductParser(String format, String version)
    throws BusinessModelParserException {
        // The cast runs here, outside the try in newParser, so a configured class of the wrong
        // type surfaces as ClassCastException, not BusinessModelParserException.
        return (SaxMapper) newParser(PRODUCT_PARSER_PREFIX, format, version);
    }
    
    /**
     * Creates a SaxMapper to read ProductMData.
     *
     * @param format format to read.
     * @param version version to read.
     * @return a new instance of SaxMapper
     * @throws BusinessModelParserException customised exception.
     */
    public SaxMapper newProductMDataParser(String format, String version)
    throws BusinessModelParserException {
        return (SaxMapper) newParser(PRODUCTMDATA_PARSER_PREFIX, format, version);
    }
    
    /**
     * Creates a SaxMapper to read SolutionMData.
     *
     * @param format format to read.
     * @param version version to read.
     * @return a new instance of SaxMapper
     * @throws BusinessModelParserException customised exception.
     */
    public SaxMapper newSolutionMDataParser(String format, String version)
    throws BusinessModelParserException {
        return (SaxMapper) newParser(SOLUTIONMDATA_PARSER_PREFIX, format, version);
    }
    
    /**
     * Creates an ISolutionAttributeParser to read solution attributes.
     *
     * @param format format to read.
     * @param version version to read.
     * @return a new instance of ISolutionAttributeParser
     * @throws BusinessModelParserException customised exception.
     */
    public ISolutionAttributeParser newSolutionAttributeParser(String format, String version)
    throws BusinessModelParserException {
        return (ISolutionAttributeParser) newParser(SOLUTIONATTRIBUTE_PARSER_PREFIX, format, version);
    }
    
    /**
     * Creates a new instance.
     *
     * @param type the parser key prefix.
     * @param format format to read.
     * @param version version to read.
     * @return a new instance
     * @throws BusinessModelParserException customised exception.
     */
    private Object newParser(String type, String format, String version)
    throws BusinessModelParserException {

        Object parser = null;

        // for example PRODUCT_PARSER_EXCHANGE_8.0.1
        try {
            // Create the parser from its fully qualified classname.
            String parserClassName = ParserResource.message(type + "_" + format + "_" + version); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            if (parserClassName == null) {
                throw new BusinessModelParserException("Unable to find BusinessModelParser class for format '" + format + "'"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // A key absent from the bundle comes back as the key between "???" markers; loading
            // that name fails and is reported through the catch below.
            Class clazz = Class.forName(parserClassName);
            // The class needs a public no-argument constructor. Nothing is cached, so every call
            // returns a new instance.
            parser = clazz.newInstance();

        } catch (Exception exception) {
            // Also catches the exception thrown above, so callers always see this message with the
            // original error as cause.
            throw new BusinessModelParserException("Unable to find BusinessModelParser class", exception); //$NON-NLS-1$
        }

        return parser;
    }

}
