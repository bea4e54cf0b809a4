package com.briviza.ops.hashpack.hashcodes.dao;

import com.briviza.ops.hashpack.shared.dao.AbstractDaoFactory;

import java.util.Map;

/**
 * Factory for creating the IHashCodesWriter object.
 */
public class HashCodesWriterFactoryImpl
    extends AbstractDaoFactory
    implements IHashCodesWriterFactory
{
    /*------------------------------------------------------------------------*/
    /* C O N S T R U C T O R                                                  */
    /*------------------------------------------------------------------------*/

    /**
     * Constructor. Initialize the private DAO mapping.
     */
    public HashCodesWriterFactoryImpl() {
        Map daos = getDaoClassNames();
        // Registers the writer class name for version 1.0 under a Float key in the map from
        // getDaoClassNames. The writer is chosen by version, not by stream content.
        daos.put(new Float(1.0F),
                 "com.briviza.ops.hashpack.hashcodes.dao.v1_0.HashCodesWriterImpl");
    }

    /*------------------------------------------------------------------------*/
    /* I M P L E M E N T A T I O N                                            */
    /*------------------------------------------------------------------------*/

    /**
     * Creates an instance of the HashCodesWriterImpl class corresponding to the
     * version specified.
     *
     * @param version The requested version.
     * @return The corresponding instance of IHashCodesWriter.
     * @throws InstantiationException If a problem occurs creating the instance.
     */
    public IHashCodesWriter getHashCodesWriter(float version)
        throws InstantiationException
    {
        // The cast requires the registered class to implement IHashCodesWriter.
        return (IHashCodesWriter) getDaoInstance(version);
    }

}
