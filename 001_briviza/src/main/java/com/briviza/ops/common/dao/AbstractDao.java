package com.briviza.ops.common.dao;

/** 
 * Provides mainly for IDao implementation, property version and its logging.
 */
public abstract class AbstractDao implements IDao {

    // ---------------------------------------------------------------------------------
    // Properties
    // ---------------------------------------------------------------------------------
    /**
     * Underlying data format version.
     */
    private float version;

    /**
     * {@inheritDoc}
     */
    @Override
    public float getVersion() {
        // Set only by the constructor; the setter is private, so the version is fixed for the
        // object's lifetime.
        return version;
    }

    /**
     * Sets the version.
     * @param newVersion underlying data format version.
     */
    private void setVersion(final float newVersion) {
        version = newVersion;
    }
    
    // ---------------------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------------------
    /**
     * Constructor.
     * @param newVersion underlying data format version.
     */
    protected AbstractDao(final float newVersion) {
        // Subclasses must pass their data format version here; it is what getVersion reports
        // afterwards.
        setVersion(newVersion);
    }

}
