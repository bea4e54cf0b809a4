package com.briviza.ops.fosp.shared.service.businessmodelcreator;

/**
 * This class acts as an uniform factory for all readers used to create the Business Model information<br>
 * It is used in order to be 100% generic, all readers (with its fully qualified classnames) are configured into:<br>
 * businessmodelreader.properties<br>
 * 
 */
public class BusinessModelReaderFactory {

    /**
     * Each prefix begins a key in the businessmodelreader bundle, completed as
     * prefix_format_version, for example START_READER_EXCHANGE_9.0.
     */
    private static final String START_READER_PREFIX = "START_READER"; //$NON-NLS-1$
    private static final String PRODUCT_READER_PREFIX = "PRODUCT_READER"; //$NON-NLS-1$
 
    private static final String PRODUCTMDATA_READER_PREFIX = "PRODUCTMDATA_READER"; //$NON-NLS-1$
    private static final String SOLUTION_READER_PREFIX = "SOLUTION_READER"; //$NON-NLS-1$
    private static final String SOLUTION_CONTENT_READER_PREFIX = "SOLUTION_CONTENT_READER"; //$NON-NLS-1$
    private static final String SOLUTIONMDATA_READER_PREFIX = "SOLUTIONMDATA_READER"; //$NON-NLS-1$
    
    
    /**
     * Creates a IStartReader.
     *
     * @param format format to read.
     * @param version version to read.
     * @return a new instance of IStartReader
     * @throws BusinessModelReaderException customised exception.
     */
    public IStartReader newStartReader(String format, String version)
    throws BusinessModelReaderException {
        return (IStartReader) newReader(START_READER_PREFIX, format, version);
    }
    
    /**
     * Creates a IProductReader.
     *
     * @param format format to read.
     * @param version version to read.
     * @return a new instance of IProductReader
     * @throws BusinessModelReaderException customised exception.
     */
    public IProductReader newProductReader(String format, String version)
    throws BusinessModelReaderException {
        // The casts run in these methods, outside the try in newReader, so a configured class
        // lacking the interface surfaces as ClassCastException rather than
        // BusinessModelReaderException.
        return (IProductReader) newReader(PRODUCT_READER_PREFIX, format, version);
    }
    
    /**
     * Creates a IProductMDataReader.
     *
     * @param format format to read.
     * @param version version to read.
     * @return a new instance of IProductMDataReader
     * @throws BusinessModelReaderException customised exception.
     */
    public IProductMDataReader newProductMDataReader(String format, String version)
    throws BusinessModelReaderException {
        return (IProductMDataReader) newReader(PRODUCTMDATA_READER_PREFIX, format, version);
    }
    
    /**
     * Creates a ISolutionMDataReader.
     *
     * @param format format to read.
     * @param version version to read.
     * @return a new instance of ISolutionMDataReader
     * @throws BusinessModelReaderException customised exception.
     */
    public ISolutionMDataReader newSolutionMDataReader(String format, String version)
    throws BusinessModelReaderException {
        return (ISolutionMDataReader) newReader(SOLUTIONMDATA_READER_PREFIX, format, version);
    }

    /**
     * Creates a ISolutionReader.
     *
     * @param format format to read.
     * @param version version to read.
     * @return a new instance of ISolutionReader
     * @throws BusinessModelReaderException customised exception.
     */
    public ISolutionReader newSolutionReader(String format, String version)
    throws BusinessModelReaderException {
        return (ISolutionReader) newReader(SOLUTION_READER_PREFIX, format, version);
    }
    
    /**
     * Creates a ISolutionContentReader.
     *
     * @param format format to read.
     * @param version version to read.
     * @return a new instance of ISolutionContentReader
     * @throws BusinessModelReaderException customised exception.
     */
    public ISolutionContentReader newSolutionContentReader(String format, String version)
    throws BusinessModelReaderException {
        return (ISolutionContentReader) newReader(SOLUTION_CONTENT_READER_PREFIX, format, version);
    }
    
    /**
     * Creates a new instance.
     *
     * @param type the reader key prefix.
     * @param format format to read.
     * @param version version to read.
     * @return a new instance
     * @throws BusinessModelReaderException customised exception.
     */
    private Object newReader(String type, String format, String version)
    throws BusinessModelReaderException {

        Object reader = null;

        // for example PRODUCT_READER_EXCHANGE_8.0.1
        try {
            // Create the reader from its fully qualified classname.
            String readerClassName = ReaderResource.message(type + "_" + format + "_" + version); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            if (readerClassName == null) {
                throw new BusinessModelReaderException("Unable to find BusinessModelReader class for format '" + format + "'"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // A key absent from the bundle comes back as the key between "???" markers, so loading
            // fails here and is reported by the catch.
            Class clazz = Class.forName(readerClassName);
            // Requires a public no-argument constructor. Nothing is cached, so every call yields a
            // fresh reader.
            reader = clazz.newInstance();

        } catch (Exception exception) {
            // Also catches the exception thrown above, so callers always see this message with the
            // original as cause.
            throw new BusinessModelReaderException("Unable to find BusinessModelReader class", exception); //$NON-NLS-1$
        }

        return reader;
    }

}
