package com.briviza.ops.formatter;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

/**
 * Configuration loader for formatter module. Extends a base loader class from shared module.
 * 
 *
 */
public class FormatterConfigurationLoader extends AbstractConfigurationLoader {

	// singleton instance.
	private static FormatterConfigurationLoader instance;
	
	// configurable parameters from external properties file.
	
	// configuration file name.
	private static final String CONFIGURATION_FILE = "formatter.config";
	
	// the XSL template used for special entities.
	private String specialEntityTemplate;

	// the behaviour of abbreviations.
	private String abbBehaviour;
	
	// the target directory for special entitities.
	private String specialEntityTargetDirectory;
	
	// xml specific symbol tag.
	private String xmlSymbolTag;

	// content graphrefType
	private String xmlGraphRefTypeTag;
	

	
	// the elements to compute in a file.
	private String elements;
	
	// indicator of scaled equations 
	private String indicEquationScaled;
	
	
	/** Hidden constructor. */
	private FormatterConfigurationLoader() {	}
	
	/**
	 * Getter of configuration loader instance.
	 * 
	 * @return the configuration loader instance.
	 */
	public static FormatterConfigurationLoader getInstance() {
		
		// Lazily created singleton. Every caller shares the cached values below.
		if (instance == null) {
			instance = new FormatterConfigurationLoader();
		}
		return instance;
	}

	/**
	 * @see com.briviza.ops.shared.conf.AbstractConfigurationLoader#getConfigurationFileName()
	 */
	@Override
	protected String getConfigurationFileName() {
		// Name of the configuration file read by the base loader.
		return CONFIGURATION_FILE;
	}

	/**
	 * Getter for special entity template internal variable.
	 * 
	 * @return a string.
	 */
	public String getSpecialEntityTemplate(String key)
	{
		// The first non-null value is cached, and later calls return it whatever key is passed. A
		// null result is looked up again on the next call. The property read is key plus
		// ".specialEntityTemplate": "fmt" reads "fmt.specialEntityTemplate".
		if(this.specialEntityTemplate == null)
		{
			this.specialEntityTemplate = getString(key + '.' + "specialEntityTemplate");
		}
		return this.specialEntityTemplate;
	}
	
	/**
	 * Getter for abb behaviour internal variable.
	 * 
	 * @return a string.
	 */
	public String getAbbBehaviour(String key)
	{
		// Cached like the other getters here. The key is only used until a non-null value is
		// found.
		if(this.abbBehaviour == null)
		{
			this.abbBehaviour = getString(key + '.' + "abbBehaviour");
		}
		return this.abbBehaviour;
	}
	
	/**
	 * Getter for the special entity target directory variable.
	 * 
	 * @return a string.
	 */
	public String getSpecialEntityTargetDirectory(String key)
	{
		// Reads key + ".specialEntityTargetDir", cached on the first non-null result.
		if(this.specialEntityTargetDirectory == null)
		{
			this.specialEntityTargetDirectory = getString(key + '.' + "specialEntityTargetDir");
		}
		return this.specialEntityTargetDirectory;
	}
	
	/**
	 * Getter for XML symbol tag.
	 * 
	 * @return the XML symbol tag.
	 */
	public String getXmlSymbolTag(String key)
	{
		// Reads key + ".symbol", cached on the first non-null result.
		if(this.xmlSymbolTag == null)
		{
			this.xmlSymbolTag = getString(key + '.' + "symbol");
		}
		return this.xmlSymbolTag;
	}
	/**
	 * Getter for XML potential illustration tag.
	 * 
	 * @return the XML potential illustration tag.
	 */
	public String getXmlGraphRefTypeTag(String key)
	{
		// Reads key + ".graphrefType", cached on the first non-null result.
		if(this.xmlGraphRefTypeTag == null)
		{
			this.xmlGraphRefTypeTag = getString(key + '.' + "graphrefType");
		}
		return this.xmlGraphRefTypeTag;
	}
	/**
	 * Method used to get the fields in a file we want to compute.
	 * 
	 * @return the configured elements.
	 */
	public String getFileElements(String key)
	{
		// Reads key + ".elements", cached on the first non-null result.
		if(this.elements == null)
		{
			this.elements = getString(key + '.' + "elements");
		}

		return this.elements;
	}
	
	/**
	 * Method used to know whether the potential illustration is displayed.
	 * 
	 * @return the configured jillus flag.
	 */
	public boolean isJIllus(String key)
	{
		// Not cached, so each call reads key + ".jillus" and honours the key passed.
		return getBoolean(key + '.' + "jillus");
	}
	/**
	 * Method used to indicate if the equation is scaled within the chapter.
	 * 
	 * @return the scaled equation indicator.
	 */
	public String getindicEquationScaled(String key)
	{
		// Reads key + ".equationScaled", cached on the first non-null result.
		if(this.indicEquationScaled == null)
		{
			this.indicEquationScaled = getString(key + '.' + "equationScaled");
		}
		return this.indicEquationScaled;
	}
	
}
