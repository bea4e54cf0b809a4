/*
 * Holds one lazily created message resource whose file name is "navtree-messages". The private
 * constructor makes getInstance the only way to obtain it.
 */
package com.briviza.ops.shared.navtree.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

public class NavTreeResource extends AbstractResource {

    private static NavTreeResource instance;


    @Override
    protected String getMessageResourceFileName() {
        // Name handed to AbstractResource as the message resource file for navtree codes.
        return "navtree-messages";
    }

    /**
     * Created on first call; the shown caller reaches it from within NavTreeLoggerTracer's
     * synchronized getInstance.
     */
    public static NavTreeResource getInstance() {
        if (instance == null) {
            instance = new NavTreeResource();
        }
        return instance;
    }

    /**
     * Hidden constructor
     *
     */
    private NavTreeResource() {
    }

}
