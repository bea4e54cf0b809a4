package com.briviza.ops.hashpack.shared.dao;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Base for versioned DAOs. The version is fixed at construction because its setter is private.
 */
public abstract class AbstractDao implements IDao {

	/**
	 * The version of this DAO.
	 */
	private float version;

	private DocumentBuilder documentBuilder;

	/**
	 * Constructor with version argument.
	 * @param version
	 */
	protected AbstractDao(float version) {
		setVersion(version);
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.hashpack.shared.dao.IDao#getVersion()
	 */
	public float getVersion() {
		return version;
	}

	/**
	 * Sets the version of this DAO.
	 * @param version version of this <code>IDao</code>.
	 */
	private void setVersion(float version) {
		this.version = version;
	}

	/**
	 * Built once; external entities and DTDs are not loaded.
	 */
	protected DocumentBuilder getDocumentBuilder() {
		if (documentBuilder == null) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				documentBuilder = factory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				throw new RuntimeException(e);
			}
		}
		return documentBuilder;
	}
}
