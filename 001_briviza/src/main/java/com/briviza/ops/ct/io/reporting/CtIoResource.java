package com.briviza.ops.ct.io.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

/**
 * Lazily created single holder of the messages behind the FZ keys used in this package.
 */
public class CtIoResource extends AbstractResource {

    private static CtIoResource instance = null;

    /**
     * Gets the single instance of CtIoResource.
     *
     * @return single instance of CtIoResource
     */
    public static CtIoResource getInstance() {
        if (instance == null) {
            instance = new CtIoResource();
        }
        return (instance);
    }

    /**
     * Instantiates a new ct io resource.
     */
    private CtIoResource() {
        super();
    }

    @Override
    protected String getMessageResourceFileName() {
        // Names the message resource behind the FZ keys; changing it changes where every
        // CtIoResource message is looked up.
        return "ct-io-messages";
    }
}
