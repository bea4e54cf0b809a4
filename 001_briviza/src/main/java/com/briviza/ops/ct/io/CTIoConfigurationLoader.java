package com.briviza.ops.ct.io;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

public class CTIoConfigurationLoader extends AbstractConfigurationLoader{

    /** package name */
    private static final String PACKAGE_NAME =
        CTIoConfigurationLoader.class.getPackage().getName();
    
    /** instance unique of the configuration loader */
    private static CTIoConfigurationLoader instance;
    

	/******** properties of ct-io.config file ***************/
	
	/** Identifier of config file for CTIoConfigurationLoader. */
    private static final String OISCONTROL_CONFIG = "ct-io.config";
    
    /**
     * get the unique instance of CTIoConfigurationLoader
     * @return unique instance of CTIoConfigurationLoader
     */
    public static CTIoConfigurationLoader getInstance(){
        // Created on first use and shared afterwards.
        if(instance==null)
            instance = new CTIoConfigurationLoader();
        return instance;
    }
	
	protected String getConfigurationFileName() {
		
		// Name of the configuration file this loader reads properties from.
		return OISCONTROL_CONFIG;
	}

	
	private String incrementMax = null;
	
    /**
     * Get the "incrementMax" property, read once and cached.
     * @return the "incrementMax" property
     */
    public String getIncrementMax(){
        // The key is the package name followed by ".incrementMax". A null result is not cached, so
        // a missing property is looked up again on every call.
        if(incrementMax==null){
        	StringBuilder sb = new StringBuilder(PACKAGE_NAME);
        	sb.append('.').append("incrementMax");
        	incrementMax = getString(sb.toString());
        }
        return incrementMax;
    }	  

}
