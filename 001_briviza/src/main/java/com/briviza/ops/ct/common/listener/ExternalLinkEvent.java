package com.briviza.ops.ct.common.listener;

/**
 * Event handed to the viewer event handler that launches an external link; the object is the
 * link.
 */
public class ExternalLinkEvent extends CTEvent {

    public ExternalLinkEvent(final Object source, final Object link) {
        super(source, link);
    }
}
