/*
 * Loads formatter stylesheet settings for version 10.0 from "formatter_XSL_v10_0.config" through
 * the AbstractConfigurationLoader base. getInstance hands out one shared loader, so all callers
 * read the same settings.
 */
package com.briviza.ops.formatter.exchange.v10_0;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

public class FormatterXslConfigurationLoader extends AbstractConfigurationLoader
{
    // Configuration file name
    private static final String CONFIGURATION_FILE = "formatter_XSL_v10_0.config";

    // Singleton instance
    private static FormatterXslConfigurationLoader instance;

    /**
     * @return the single instance
     */
    public static FormatterXslConfigurationLoader getInstance()
    {
        // The loader is created on the first call, and every later call returns that same object.
        if (instance == null) { instance = new FormatterXslConfigurationLoader(); }
        return instance;
    }

    @Override
    protected String getConfigurationFileName()
    {
        return CONFIGURATION_FILE;
    }

}
