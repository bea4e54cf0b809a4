package com.briviza.ops.ct.service.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

/**
 * Resources folder for this plug-in.
 */
public class CtServiceResource extends AbstractResource {

    /**
     * Plug-in instance of the {@link CtServiceResource}.
     */
    private static CtServiceResource instance;

    /** {@inheritDoc}. */
    @Override
    protected String getMessageResourceFileName() {
        // Name under which this plug-in's message codes are looked up.
        return "ct-service-messages";
    }

    /**
     * @return the plug-in instance of the {@link CtServiceResource}
     */
    public static CtServiceResource getInstance() {
        // Created on first use. The private constructor leaves this as the only way to get an
        // instance.
        if (instance == null) {
            instance = new CtServiceResource();
        }

        return instance;
    }

    /**
     * Private constructor.
     */
    private CtServiceResource() {
        super();

    }

}
