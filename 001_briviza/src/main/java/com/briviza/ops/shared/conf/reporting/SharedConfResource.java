/*
 * Holds one lazily created message resource for the shared conf component, which names its message
 * file through the AbstractResource hook.
 */
package com.briviza.ops.shared.conf.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

/**
 * The resource for the messages provided by the shared conf component.
 * 
 */
public class SharedConfResource extends AbstractResource {


    private static SharedConfResource instance;

    @Override
    protected String getMessageResourceFileName() {
        return "shared-conf-messages";
    }

    public static SharedConfResource getInstance() {
        if (instance == null) {
            instance = new SharedConfResource();
        }

        return instance;
    }

    /**
     * Private so that instances come only through getInstance.
     */
    private SharedConfResource() {
    }
}
