package com.briviza.ops.formatter;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import javax.xml.transform.Source;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

/**
 * Document URI Resolver class.
 * This class allow XSL to load XSL file from a relative path.
 * 
 *
 */
public final class DocumentURIResolver implements URIResolver {

	// the XSL path loaded from the configuration.
	private String xslPath;

	private IConfigurationLoader configurationLoader;
	private final ClassLoader classLoader = getClass().getClassLoader();
	
	@Override
	@SuppressWarnings("resource")
	public Source resolve(String href, String base) {

		// "xslPath" for obtaining precisely the PATH location
		if((href != null) && (href.endsWith(".xsl")))
		{
			// The path is read once and cached. Later configuration changes are not seen. The
			// configuration loader must be set before the first ".xsl" href or this throws
			// NullPointerException.
			if(xslPath == null)
			{
				xslPath = getConfigurationLoader().getString(DocumentFormatter.class.getName() + ".XslPath");
			}
			
			// Plain concatenation, so the configured path needs its own trailing separator: "xsl/"
			// + "common.xsl" gives "xsl/common.xsl".
			href = xslPath + href;
		}
		// Hrefs not ending in ".xsl" are loaded from the class path unchanged, and base is never
		// used. A missing resource gives a source with a null stream.
		return new StreamSource(this.classLoader.getResourceAsStream(href), href);
	}
	
	private IConfigurationLoader getConfigurationLoader() {
		return this.configurationLoader;
	}

	/**
	 * Setter for the configuration loader used to read the XSL path.
	 * @param configLoader the configuration loader
	 */
	public void setConfigurationLoader(IConfigurationLoader configLoader) {
		configurationLoader = configLoader;
	}
	
}
