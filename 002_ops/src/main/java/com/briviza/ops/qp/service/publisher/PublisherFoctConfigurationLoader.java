/*
 * Supplies one shared loader for publisherFoct.config: getInstance builds it on the first call and
 * returns that same object afterwards, and getConfigurationFileName tells the inherited loader
 * which file to read.
 */
package com.briviza.ops.qp.service.publisher;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

public class PublisherFoctConfigurationLoader extends AbstractConfigurationLoader
{
	private final String CONFIGURATION_FILE_NAME = "publisherFoct.config";
	private static PublisherFoctConfigurationLoader instance;
	
	private PublisherFoctConfigurationLoader()
	{
		super();
	}
	
	@Override
	protected String getConfigurationFileName()
	{
		return CONFIGURATION_FILE_NAME;
	}
	
	public static PublisherFoctConfigurationLoader getInstance()
	{

       if (instance == null)
       {
           instance = new PublisherFoctConfigurationLoader();
       }
       return instance;
    }
}
