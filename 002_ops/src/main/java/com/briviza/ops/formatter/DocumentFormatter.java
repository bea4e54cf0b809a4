package com.briviza.ops.formatter;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * DocumentFormatter class.
 * Launch a XSL transformation from :
 *     - an xml file
 *     - a xsl file
 * to
 *     - a result (e.g. a html file)
 * 
 *
 */
public final class DocumentFormatter {


	/**
	 * One Transformer is reused for every transform call. Parameters set on it persist between
	 * calls, and it must not be used by several threads at once.
	 */
	private final Transformer transformer;
	
	/**
	 * @param xslSourceFile : the name of the XSL file (located in the resources) 
	 * used for the transformation
	 * @param uriResolver : a resolver for relative path in the XSL
	 * @throws TransformerConfigurationException
	 */
	public DocumentFormatter(String xslSourceFile, URIResolver uriResolver) throws TransformerConfigurationException {
		// The XSL is loaded from the class path, and its name becomes the system id so relative
		// references can be resolved. A missing resource yields a null stream, and creating the
		// transformer then fails.
		this(new StreamSource(DocumentFormatter.class.getClassLoader().getResourceAsStream(xslSourceFile), xslSourceFile), uriResolver);
	}
	
	/**
	 * 
	 * @param xslSource : the XSL source used for the transformation
	 * @param uriResolver : a resolver for relative path in the XSL
	 * @throws TransformerConfigurationException
	 */
	public DocumentFormatter(Source xslSource, URIResolver uriResolver) throws TransformerConfigurationException  {
		// Call TrAX to get a transformer factory
		final TransformerFactory tf = TransformerFactory.newInstance();
		// Set dynamic Resolver
		tf.setURIResolver(uriResolver);
		// Create a Transformer that does a general-purpose
		// interpretation of a stylesheet
		transformer = tf.newTransformer(xslSource);
	}
	
	/**
	 * Function to build output file with a XSL transformation on input file
	 * @param xmlSourceFile : source xml file (including path)
	 * @param resultFile : result output file (including path)
	 * @param parametersMap : parameters for XSL transformation
	 * @throws TransformerException
	 */
	@SuppressWarnings("unchecked")
	public void transform(String xmlSourceFile, String resultFile, Map parametersMap) throws TransformerException {
		// Both strings are treated as system ids (URIs or paths) by StreamSource and StreamResult.
		transform(new StreamSource(xmlSourceFile), new StreamResult(resultFile), parametersMap);
	}
	
	/**
	 * Function to build output with a XSL transformation on input source
	 * @param xmlSource : source xml
	 * @param result : result output
	 * @param parametersMap : parameters for XSL transformation
	 * @throws TransformerException
	 */
	@SuppressWarnings("unchecked")
	public void transform(Source xmlSource, Result result, Map parametersMap) throws TransformerException {
		// parametersMap must not be null, and every key must be a String or the cast fails.
		// Parameters left over from earlier calls stay set unless overwritten here.
		final Set parameters = parametersMap.entrySet();
		final Iterator iter = parameters.iterator();
		while (iter.hasNext()) {
			Map.Entry entry =  (Map.Entry)iter.next();
			transformer.setParameter((String)entry.getKey(), entry.getValue());
		}
	
        transformer.transform(xmlSource, result);
	}

}
