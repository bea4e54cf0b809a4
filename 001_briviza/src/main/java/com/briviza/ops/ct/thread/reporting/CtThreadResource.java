package com.briviza.ops.ct.thread.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

public class CtThreadResource extends AbstractResource {

    /**
     * instance of this class
     */
    private static CtThreadResource instance = null;

    /**
     * Retrieve the unique instance of the class
     * <p>
     * If the unique instance does not exist it will be created.
     * 
     * @return The unique instance of the class, never <code>null</code>
     */
    public static CtThreadResource getInstance() {
        // Lazy singleton; CtThreadLogger and CtThreadTracer both take it in their static
        // initializers, so they share one instance.
        if (CtThreadResource.instance == null) {
            CtThreadResource.instance = new CtThreadResource();
        }

        return CtThreadResource.instance;
    }

    /**
     * Constructor
     */
    private CtThreadResource() {
        super();
    }

    /**
     * Retrieve message resource file name
     * <p>
     * This method returns the message resource file name, without path and file extension.
     * 
     * @return the file name without extension and without folder path
     */
    @Override
    protected String getMessageResourceFileName() {
        // Base name only, without folder or extension; the keys logged and traced in this package,
        // such as FA3002, are looked up in it.
        return "ct-application-session-messages";
    }
}
