package com.briviza.ops.ct.viewer.service.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

/**
 * Lazily created singleton that names the message bundle this service's logger uses.
 */
public class CtViewerServiceResource extends AbstractResource {

    @Override
    protected String getMessageResourceFileName() {
        // Base name of the message file that AbstractResource reads.
        return "ct-viewer-service-messages";
    }

    private static CtViewerServiceResource instance = null;

    public static CtViewerServiceResource getInstance() {
        if (instance == null) {
            instance = new CtViewerServiceResource();
        }
        return instance;
    }

    /**
     * Private, so the only instance comes from getInstance().
     */
    private CtViewerServiceResource() {
    }

}
