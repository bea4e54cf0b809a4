/*
 * Gives the version 9.0 formatter its configuration by handing a fixed file name to the shared
 * loader base class, which then serves the keys that callers ask for. One instance is built on the
 * first call to getInstance and returned on every later call.
 */
package com.briviza.ops.formatter.exchange.v9_0;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

public class FormatterXslConfigurationLoader extends AbstractConfigurationLoader{
	private static FormatterXslConfigurationLoader instance = null;
    private static final String CONFIGURATION_FILE = "formatter_XSL_v9_0.config";
    
    /**
     * Returns the singleton instance, created on first use.
     */
    public static FormatterXslConfigurationLoader getInstance() {
        if (instance == null) {
            instance = new FormatterXslConfigurationLoader();
        }
        return instance;
    }

    /**
     * @see com.briviza.ops.shared.conf.AbstractConfigurationLoader#getConfigurationFileName()
     */
    protected String getConfigurationFileName() {
        return CONFIGURATION_FILE;
    }
}
