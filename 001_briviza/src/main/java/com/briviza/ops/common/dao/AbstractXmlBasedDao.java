package com.briviza.ops.common.dao;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.Utils;

/** 
 * Provides mainly for IDao implementations, a XML based parser management, 
 * You have access to a XmlParserFactory.
 */
public abstract class AbstractXmlBasedDao extends AbstractStreamSourceDao{

    // ---------------------------------------------------------------------------------
    // Properties
    // ---------------------------------------------------------------------------------
    /**
     * Object used as XML parser builder.
     */
    private IXmlParserFactory xmlParserFactory;

    /**
     * Returns the object used as XML parser builder.
     * @return the object used as XML parser builder.
     * @see #checkXmlParserFactory()
     * @see #setXmlParserFactory(IXmlParserFactory)
     */
    public IXmlParserFactory getXmlParserFactory() {
        // May return null; use checkXmlParserFactory where a configured factory is required.
        return xmlParserFactory;
    }

    /**
     * Sets the object used as XML parser builder.
     * @param newXmlParserFactory the new object used as XML parser builder.
     * @see #checkXmlParserFactory()
     * @see #getXmlParserFactory()
     */
    public void setXmlParserFactory(final IXmlParserFactory newXmlParserFactory) {
        // Null is accepted here; it is only rejected when checkXmlParserFactory is called.
        xmlParserFactory = newXmlParserFactory;
    }
    
    // ---------------------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------------------
    /**
     * Constructor.
     */
    protected AbstractXmlBasedDao() { }

    // ---------------------------------------------------------------------------------
    // Utils.
    // ---------------------------------------------------------------------------------
    /**
     * Checks if the member variable xmlParserFactory is correctly initialized. 
     * @return the actual member variable xmlParserFactory, if it is correctly initialized.
     * @see #getXmlParserFactory()
     */
    protected IXmlParserFactory checkXmlParserFactory() {
        // Returns the factory itself, so callers can check and use it in one expression. A null
        // factory is logged and raised as RuntimeException with message CZ2023.
        return (IXmlParserFactory) Utils.checkInitializedMember("XML parser factory", getXmlParserFactory());
    }

}
