/*
 * Supplies the shared configuration loader with the file name elementviewer.config and hands out
 * one lazily created instance.
 */
package com.briviza.ops.ct.viewer.element;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

public class CTViewerElementConfigurationLoader extends AbstractConfigurationLoader
{
    private static CTViewerElementConfigurationLoader instance = null;

    private static final String CTVIEWER_ELEMENT_CONFIG = "elementviewer.config";

    public static CTViewerElementConfigurationLoader getInstance()
    {
        // Built on the first call; every later call returns that same object.
        if (instance == null)
        {
            instance = new CTViewerElementConfigurationLoader();
        }

        return instance;
    }

    @Override
    protected String getConfigurationFileName()
    {
        return CTVIEWER_ELEMENT_CONFIG;
    }

}
