package com.briviza.ops.hashpack.hashcodes.dao.v1_0;

import com.briviza.ops.hashpack.shared.dao.AbstractDao;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Base of the hash codes file v1.0 reader and writer.
 */
public abstract class AbstractHashCodesDao extends AbstractDao {

	private DocumentBuilder documentBuilder;

	protected AbstractHashCodesDao() {
		super(1.0f);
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
