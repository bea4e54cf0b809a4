package com.briviza.ops.common.dao;

import com.briviza.ops.common.dao.reporting.CommonDaoLoggerTracer;
import com.briviza.ops.common.dao.reporting.CommonDaoResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import com.briviza.ops.shared.reporting.ILogger;

/** 
 * Base class for DAO factories.
 * <br>Provides the main services aimed to build <code>#{@link IDao}</code>s for data storage accesses.
 * <br>Associates #{@link IDao}s and their actual versions.
 * 
 * @see IDao
 */
public class AbstractDaoFactory {

    // ---------------------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------------------
    /**
     * Constructor.
     */
    protected AbstractDaoFactory() { }
    
    // ---------------------------------------------------------------------------------
    // Access to the Dao versions and class names map.
    // ---------------------------------------------------------------------------------
    /**
     * Contains the associations between known versions and corresponding Dao classes.
     *<br>Keys: versions (instances of <code>Float</code>).
     *<br>Values: <code>IDao</code> implementation class names for the corresponding versions (type String).
     */
    private final Map daoClassNames = new HashMap();

    /**
     * Returns the #{@link IDao} class names.
     * @return the #{@link IDao} class names.
     */
    protected Map getDaoClassNames() {
        // Returns the live map, not a copy. Subclasses register versions by putting Float keys and
        // class name values into it directly.
        return daoClassNames;
    }

    // ---------------------------------------------------------------------------------
    // Access to the #{@link IDao} instances.
    // ---------------------------------------------------------------------------------

    /**
     * Keys: implementation class names (type String).
     * Values: <code>IDao</code> implementation instances of the corresponding classes.
     */
    private final Map daoInstances = new HashMap();

    /**
     * Returns the #{@link IDao} instances.
     * @return the #{@link IDao} instances.
     */
    private Map getDaoInstances() {
        return daoInstances;
    }

    /**
     * Returns the corresponding #{@link IDao} instance of the specified version. Use the map daoClassNames.<br>
     * @param version the specified version of the #{@link IDao}.
     * @return the corresponding #{@link IDao} instance of the specified version.
     * @throws InstantiationException if the <code>#{@link IDao}</code> implementation class cannot be loaded
     * or if it cannot be instantiated.
     */
    protected IDao getDaoInstance(final float version) throws InstantiationException {

        IDao dao = null;
        // Keys must be Float, because the lookup boxes the float again. A Double key or a slightly
        // different value (1.0f vs 1.01f) finds nothing, and an unknown version returns null
        // rather than throwing.
        String className = (String) getDaoClassNames().get(new Float(version));
        if (className != null) {
            Map daoInstances = getDaoInstances();
            // Instances are cached by class name, so versions mapped to the same class share one
            // instance. The class needs a public no-argument constructor.
            dao = (IDao) daoInstances.get(className);
            if (dao == null) {
                try {
                    // Only a successful instance is cached, so after a failure the next call tries
                    // to load the class again.
                    dao = (IDao) Class.forName(className).newInstance();
                    daoInstances.put(className, dao);
                } catch (Exception e) {
                    // Logged as CD2001, then rethrown as InstantiationException carrying the
                    // original cause.
                    CommonDaoLoggerTracer.getInstance().bite("CD2001", null, null, ILogger.INTERNAL_CONTEXT, e);
                    String message = CommonDaoResource.getInstance().getMessage("CD2001");
                    InstantiationException instantiation = new InstantiationException(message);
                    instantiation.initCause(e);
                    throw instantiation;
                }
            }
        }
        return dao;
    }

    // ---------------------------------------------------------------------------------
    // Access to the #{@link DocumentBuilder} instance.
    // ---------------------------------------------------------------------------------

    /**
     * Instance of #{@link DocumentBuilder} used to parse XML streams in order to find their version.
     */
    private DocumentBuilder documentBuilder;

    /**
     * Returns an instance of #{@link DocumentBuilder} used to parse XML streams in order to find their version.
     * @return An instance of #{@link DocumentBuilder} used to parse XML streams in order to find their version.
     */
    private DocumentBuilder getDocumentBuilder() {
        // Built lazily on first use and then reused for every later parse.
        if (documentBuilder == null) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // external entities and external DTDs are not resolved
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                // Entity references are kept as nodes instead of being replaced by their text.
                factory.setExpandEntityReferences(false);
                documentBuilder = factory.newDocumentBuilder();
            } catch (ParserConfigurationException parserConfig) {
                // On configuration failure the field stays null. The next call tries again, and
                // getVersionFromXML then fails with an IOException.
                CommonDaoLoggerTracer.getInstance().bite("CD2002", null, null, ILogger.INTERNAL_CONTEXT, parserConfig);
            }
        }
        return documentBuilder;
    }

    /**
     * Returns the version of declared in the <code>inputStream</code>.
     * @param inputStream the stream to parse and to find version in.
     * @return the version.
     * @throws IOException if the version cannot be read from the stream.
     */
    protected Float getVersionFromXML(final InputStream inputStream) throws IOException {
        Document document = null;
        try {
            // If the builder could not be created, this throws NullPointerException, which the
            // catch below also turns into an IOException.
            document = getDocumentBuilder().parse(inputStream);
            // The version comes from the "version" attribute of the root element. A missing or
            // non-numeric value fails the Float conversion below.
            final String version = document.getDocumentElement().getAttribute("version");
            return new Float(version);
        } catch (Exception e) { // SAX and other I/O exceptions.
            // Every failure, including parse and number format errors, is logged as CD2003 and
            // rethrown as IOException with the original cause.
            CommonDaoLoggerTracer.getInstance().bite("CD2003", null, null, ILogger.INTERNAL_CONTEXT, e);
            String message = CommonDaoResource.getInstance().getMessage("CD2003");
            IOException ioException = new IOException(message);
            ioException.initCause(e);
            throw ioException;
        }
    }

}
