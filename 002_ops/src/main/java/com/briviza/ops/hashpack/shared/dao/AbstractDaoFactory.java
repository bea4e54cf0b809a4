package com.briviza.ops.hashpack.shared.dao;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <b>AbstractDaoFactory</b> is a helper class which allows you to find at runtime
 * the implementation for an interface, based on its XML-style version.
 * 
 * For the method getDaoInstance(), if the same implementation was used 
 * before, the factory returns the same instance. Internally, it 
 * holds a set of unique instances of the needed implementations and checks if
 * the needed implementation has already been instantiated. If the instance 
 * exists the same instance is returned; otherwise the instance is 
 * instantiated using reflection.
 * 
 */
public class AbstractDaoFactory {

	/**
	 * Constructor.
	 */
	protected AbstractDaoFactory() {
	}

	// Map of IDao implementation class names per version.
	private Map daoClassNames = new HashMap();

	/**
	 * Keys are Float versions and values are class names. getDaoInstance looks keys up with a
	 * Float, so keys of any other type never match.
	 */
	protected Map getDaoClassNames() {
		return daoClassNames;
	}	

	/**
	 * Instances are keyed by class name, not version. Two versions mapped to the same class share
	 * one instance.
	 */
	private Map daoInstances = new HashMap();

	/**
	 * Returns the Map of unique instances.
	 * @return the Map of unique instances.
	 */
	private Map getDaoInstances() {
		return daoInstances;
	}

	/**
	 * Returns an instance of an IDao implementation, based on the input
	 * version.
	 * @param version version for which we want the IDao implementation.
	 * @return an instance of an IDao implementation.
	 * @throws InstantiationException if the instantiation of the IDao failed. 
	 */
	protected IDao getDaoInstance(float version) throws InstantiationException {
		// Stays null when no class name is registered for the version, so callers get null rather
		// than an exception.
		IDao dao = null;
		String className = (String) getDaoClassNames().get(new Float(version));
		if (className != null) {
			Map instances = getDaoInstances();
			dao = (IDao) instances.get(className);
			if (dao == null) {
				try {
					// The class needs a public no-argument constructor. Any reflection failure, or
					// a ClassCastException when the class is not an IDao, is rethrown as
					// InstantiationException with the cause attached.
					dao = (IDao) Class.forName(className).newInstance();
					instances.put(className, dao);
				} catch (Exception e) {
					InstantiationException ie = new InstantiationException();
					ie.initCause(e);
					throw ie;
				}
			}
		}
		return dao;
	}

	// Cached DocumentBuilder.
	private DocumentBuilder documentBuilder;

	/**
	 * Returns the initialized DocumentBuilder.
	 * @return the initialized DocumentBuilder.
	 */
	private DocumentBuilder getDocumentBuilder() {
		// Built once and reused. If configuration fails, the error is only printed and null is
		// returned, so db.parse throws and getVersionFromXML wraps that as IOException.
		if (documentBuilder == null) {
			try {
				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
				// Do not resolve external entities or external DTDs.
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				// Entity references are kept as nodes instead of being replaced by their text.
				documentBuilderFactory.setExpandEntityReferences(false);
				documentBuilder = documentBuilderFactory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}
		return documentBuilder;
	}

	/**
	 * Parses an XML stream and returns the "version" attribute of the root
	 * element.
	 * @param in XML stream to parse.
	 * @return the "version" attribute of the root element.
	 * @throws IOException if the version could not be read from the stream.
	 */
	protected Float getVersionFromXML(InputStream in) throws IOException {
		Float version = null;
		try {
			// Parse the XML stream.
			DocumentBuilder db = getDocumentBuilder();
			Document doc = db.parse(in);

			// Get the root element.
			Element root = doc.getDocumentElement();

			// Get the value of the attribute "version".
			String versionAttribute = root.getAttribute("version");

			// Create the return value as a Float object.
			version = new Float(versionAttribute);
		} catch (Exception e) {
			// Every failure, including a missing or non-numeric version attribute, is printed and
			// rethrown as IOException with the original cause.
			e.printStackTrace();
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
		return version;
	}
}
