/*
 * Lazily created singleton resource that gives AbstractResource the base name of this module's
 * message file.
 */
package com.briviza.ops.ct.browser.automata.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

public class BrowserAutomataResource extends AbstractResource {

    @Override
    protected String getMessageResourceFileName() {
        return "ct-browser-automata-messages";
    }

    /**
     * Creates the instance on first call; the private constructor means this is the only way to
     * obtain one.
     */
    public static BrowserAutomataResource getInstance() {
        if (instance == null) {
            instance = new BrowserAutomataResource();
        }
        return instance;
    }

    private static BrowserAutomataResource instance;

    private BrowserAutomataResource() {
    }

}
