package com.briviza.ops.qp.io.reporting;

import com.briviza.ops.shared.reporting.AbstractResource;

public class FpIoResource extends AbstractResource {
    /**
     * The only instance of the class
     */
    private static FpIoResource instance;

    /**
     * Implements the abstract method
     * 
     * @see com.briviza.ops.shared.reporting.AbstractResource#getMessageResourceFileName()
     */
    protected String getMessageResourceFileName() {
        // Name handed to the base class for this module's messages.
        return "fp-io-messages";
    }

    /**
     * Returns the singleton instance, creating it on first use
     */
    public static synchronized FpIoResource getInstance() {
        // Created on first call. FpIoLogger and FpIoTracer both reach this from their static
        // initializers.
        if (instance == null) {
            instance = new FpIoResource();
        }
        return instance;
    }

    /**
     * Private constructor for singleton
     */
    private FpIoResource() {
        super();
    }
}
