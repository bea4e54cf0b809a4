package com.briviza.ops.common.dao;

import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.common.io.Utils;

/** 
 * Provides mainly for IDao implementations, a streamSource management.
 */
public abstract class AbstractStreamSourceDao {

    // ---------------------------------------------------------------------------------
    // Properties
    // ---------------------------------------------------------------------------------
    /**
     * Object delivering an <code>InputStream</code> on specific data.
     */
    private IStreamSource streamSource;

    /**
     * Returns the object delivering an <code>InputStream</code> on specific data.
     * @return the object delivering an <code>InputStream</code> on specific data.
     * @see #checkStreamSource()
     * @see #setStreamSource(IStreamSource)
     */
    public IStreamSource getStreamSource() {
        // May return null; use checkStreamSource where a configured source is required.
        return streamSource;
    }

    /**
     * Sets the object delivering an <code>InputStream</code> on specific data.
     * @param newStreamSource the new object delivering an <code>InputStream</code> on specific data.
     * @see #checkStreamSource()
     * @see #getStreamSource()
     */
    public void setStreamSource(final IStreamSource newStreamSource) {
        // Null is accepted here; it is only rejected when checkStreamSource is called.
        streamSource = newStreamSource;
    }
    
    // ---------------------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------------------
    /**
     * Constructor.
     */
    protected AbstractStreamSourceDao() { }

    // ---------------------------------------------------------------------------------
    // Utils.
    // ---------------------------------------------------------------------------------
    /**
     * Checks if the member variable streamSource is correctly initialized. 
     * @return the actual member variable streamSource, if it is correctly initialized.
     * @see #getStreamSource()
     */
    protected IStreamSource checkStreamSource() {
        // Returns the source itself, so callers can check and use it in one expression. A null
        // source is logged and raised as RuntimeException with message CZ2023.
        return (IStreamSource) Utils.checkInitializedMember("Stream source", getStreamSource());
    }

}
