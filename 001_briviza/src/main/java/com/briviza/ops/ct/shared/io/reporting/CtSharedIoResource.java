/*
 * Message resource singleton for this library. It is created on first request and tells
 * AbstractResource which base file name to load through the getMessageResourceFileName override.
 */
package com.briviza.ops.ct.shared.io.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

public class CtSharedIoResource extends AbstractResource {
    private static CtSharedIoResource instance = null;

    public static CtSharedIoResource getInstance() {
        if (instance == null) {
            instance = new CtSharedIoResource();
        }
        return instance;
    }

    private CtSharedIoResource() {
        super();
    }

    @Override
    protected String getMessageResourceFileName() {
        return "ct-shared-io-messages";
    }

}
