/*
 * Gives static, non-instantiable access to settings read through an AbstractConfig built on the
 * name fosppublisher, with one shortcut for the aircraft set values key.
 */
package com.briviza.ops.fosp.shared.tools;

/**
 * Publisher configuration management.
 *
 */
public final class PublisherConfig {

    private static final String BUNDLE_NAME = "fosppublisher";

    private PublisherConfig() {
    }

    
    /**
     * It is created once at class load and shared by every call.
     */
    private static AbstractConfig instance = new AbstractConfig(BUNDLE_NAME);
    
    /**
     * get a publisher property 
     * @param prop
     * @return
     */
    public static String getProperty(String prop) {
    
    return instance.getProperty(prop);
    }
    
    public static String getACSetValue() {
    	
    	
        return getProperty(IConfig.AC_SET_VALUES);
    }
}
