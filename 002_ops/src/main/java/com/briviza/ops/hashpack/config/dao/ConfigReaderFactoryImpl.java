package com.briviza.ops.hashpack.config.dao;

import com.briviza.ops.hashpack.shared.dao.AbstractDaoFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * IConfigReader factory class.
 */
public class ConfigReaderFactoryImpl
        extends AbstractDaoFactory
        implements IConfigReaderFactory {
    /*------------------------------------------------------------------------*/
    /* C O N S T R U C T O R                                                  */
    /*------------------------------------------------------------------------*/

    /**
     * Constructor. Initialize the private DAO mapping.
     */
    public ConfigReaderFactoryImpl() {
        // Registers the reader class name for version 1.0 under a Float key in the map from
        // getDaoClassNames. Each supported file version needs its own entry here.
        Map daos = getDaoClassNames();
        daos.put(new Float(1.0F),
                "com.briviza.ops.hashpack.config.dao.v1_0.ConfigReaderImpl");
    }

    /*------------------------------------------------------------------------*/
    /* I M P L E M E N T A T I O N                                            */
    /*------------------------------------------------------------------------*/

    /**
     * Creates an instance of the ConfigReaderImpl class corresponding to the
     * version specified.
     *
     * @param version The requested version.
     * @return The corresponding instance of IConfigReader.
     * @throws InstantiationException If a problem occurs creating the instance.
     */
    @Override
    public IConfigReader getConfigReader(float version)
            throws InstantiationException {
        // The cast requires the registered class to implement IConfigReader, or a
        // ClassCastException is thrown.
        return (IConfigReader) getDaoInstance(version);
    }

    /**
     * Creates an instance of the ConfigReader class corresponding to the
     * version specified in the XML stream.
     *
     * @param in The stream wrapping the IConfig file.
     * @return The corresponding instance of IConfigReader, or null if no
     *         version entry has been found.
     * @throws IOException            If any problem with the file occurs.
     * @throws InstantiationException If a problem occurs creating the instance.
     */
    @Override
    public IConfigReader getConfigReader(InputStream in)
            throws IOException,
            InstantiationException {
        IConfigReader result;

        // The version comes from the stream's XML content; null means no version entry was found.
        Float version = getVersionFromXML(in);

        // A missing version is returned as null rather than thrown, so callers must check for it.
        if (version == null) {
            result = null;
        } else {
            result = getConfigReader(version.floatValue());
        }

        return result;
    }
}
