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
public final class DocumentURIResolverDyn implements URIResolver {

	// the XSL path loaded from the configuration.
	private String xslPath;

	private IConfigurationLoader configurationLoader;
	private final ClassLoader classLoader = getClass().getClassLoader();
	private boolean isDynamic;
	
	@Override
	public Source resolve(String href, String base) {

		// "xslPath" for obtaining precisely the PATH location
		if((href != null) && (href.endsWith(".xsl")))
		{
			// Unlike DocumentURIResolver, the path is reread on every ".xsl" resolve. The
			// "...XslPathDyn_V6" key is used when isDynamic is true, and "...XslPathDyn"
			// otherwise.
			if (isDynamic) {
				xslPath = getConfigurationLoader().getString(DocumentFormatter.class.getName() + ".XslPathDyn_V6");
			} else {
				xslPath = getConfigurationLoader().getString(DocumentFormatter.class.getName() + ".XslPathDyn");
			}
			
			href = xslPath + href;
		}
		return new StreamSource(this.classLoader.getResourceAsStream(href), href);
	}
	
	private IConfigurationLoader getConfigurationLoader() {
		return this.configurationLoader;
	}

	/**
	 * Setter for the configuration loader used to read the XSL path.
	 * @param configLoader the configuration loader
	 * @param isDynamic whether the dynamic XSL path is used
	 */
	public void setConfigurationLoader(IConfigurationLoader configLoader, boolean isDynamic) {
		// Loader and mode are set together. Call this before any ".xsl" href is resolved, or
		// resolve throws NullPointerException.
		this.configurationLoader = configLoader;
		this.isDynamic = isDynamic;
	}
	
}
