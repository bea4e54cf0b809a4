/*
 * Names the publisher-messages resource file for the shared resource base class, through one
 * lazily created instance.
 */
package com.briviza.ops.qp.service.publisher.ts;

import com.briviza.ops.shared.reporting.AbstractResource;

public class PublisherResource extends AbstractResource {

    private static PublisherResource instance;

    @Override
    protected String getMessageResourceFileName() {
        return "publisher-messages";
    }

    /**
     * Created on the first call, then reused by every later call.
     */
    public static PublisherResource getInstance() {
        if (instance == null) {
            instance = new PublisherResource();
        }
        return instance;
    }

    private PublisherResource() {

    }

}
