package com.briviza.ops.ct.viewer.afmitem.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

/**
 * Bundle for AFM item viewer messages.<br>
 */
public class AfmItemViewerResource extends AbstractResource
{
    /** The singleton instance. */
    private static AfmItemViewerResource instance;

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getMessageResourceFileName()
    {
        // Base name of the message bundle used to resolve codes such as VA2001 into text.
        return "ct-viewer-afmitem-messages";
    }

    /**
     * return the singleton instance.
     * @return the singleton instance
     */
    public static AfmItemViewerResource getInstance()
    {
        // Created lazily on first call. Every later call returns that same instance.
        if (instance == null)
        {
            instance = new AfmItemViewerResource();
        }
        return instance;
    }

    /**
     * Private constructor to prevent instantiation.
     */
    private AfmItemViewerResource()
    {

    }
}
