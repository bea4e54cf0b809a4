package com.briviza.ops.ct.service;

/**
 * Callers must test the runtime type of the selection and handle null.
 */
public interface IBrowserService {

    /**
     * Returns the <code>Object</code> that is currently selected (corresponds to an ITopic, an IPathRef or an IDu).
     * Returns <code>null</code> if no <code>Object</code> is currently selected.
     * 
     * @return the <code>Object</code> that is currently selected.
     */
    Object getCurrentSelectedElement();
}
