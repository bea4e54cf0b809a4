package com.briviza.ops.hashpack.hashcodes.dao;

import com.briviza.ops.hashpack.shared.dao.AbstractDaoFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * IHashCodesReader factory class.
 */
public class HashCodesReaderFactoryImpl
        extends AbstractDaoFactory
        implements IHashCodesReaderFactory {
    /*------------------------------------------------------------------------*/
    /* C O N S T R U C T O R                                                  */
    /*------------------------------------------------------------------------*/

    /**
     * Constructor. Initialize the private DAO mapping.
     */
    public HashCodesReaderFactoryImpl() {
        // Registers the reader class name for version 1.0 under a Float key in the map from
        // getDaoClassNames. A new hash file version needs its own entry here.
        Map daos = getDaoClassNames();
        daos.put(new Float(1.0F), "com.briviza.ops.hashpack.hashcodes.dao.v1_0.HashCodesReaderImpl");
    }

    /*------------------------------------------------------------------------*/
    /* I M P L E M E N T A T I O N                                            */
    /*------------------------------------------------------------------------*/

    /**
     * Creates an instance of the HashCodesReaderImpl class corresponding to the
     * version specified.
     *
     * @param version The requested version.
     * @return The corresponding instance of IHashCodesReader.
     * @throws InstantiationException If a problem occurs creating the instance.
     */
    @Override
    public IHashCodesReader getHashCodesReader(float version) throws InstantiationException
    {
        // The cast requires the registered class to implement IHashCodesReader, or a
        // ClassCastException is thrown.
        return (IHashCodesReader) getDaoInstance(version);
    }

    /**
     * Creates an instance of the HashCodeReader class corresponding to the
     * version specified in the XML stream.
     *
     * @param in The stream wrapping the hash codes file.
     * @return The corresponding instance of IHashCodesReader (see note).
     * @throws IOException If any problem with the file occurs.
     *                     Note: If no version entry has been found, a null is returned.
     * @throws InstantiationException If a problem occurs creating the instance.
     */
    @Override
    public IHashCodesReader getHashCodesReader(InputStream in)
            throws IOException,
            InstantiationException
    {
        IHashCodesReader result;

        // The version comes from the stream's XML content; null means no version entry was found.
        Float version = getVersionFromXML(in);

        // A missing version gives a null reader, not an exception, so callers must check the
        // result.
        if (version == null)
            result = null;
        else
            result = getHashCodesReader(version.floatValue());

        return result;
    }
}
