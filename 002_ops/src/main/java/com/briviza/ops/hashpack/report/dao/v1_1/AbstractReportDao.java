package com.briviza.ops.hashpack.report.dao.v1_1;

import com.briviza.ops.hashpack.shared.dao.AbstractDao;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Base of the report v1.1 reader and writer.
 */
public abstract class AbstractReportDao extends AbstractDao {

	private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";

	private DocumentBuilder documentBuilder;

	protected AbstractReportDao() {
		super(1.1f);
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

	/**
	 * @return the format of the report "date" attribute, e.g. 2024-05-01T14:03:22+0200.
	 */
	protected DateFormat getDateFormat() {
		return new SimpleDateFormat(DATE_PATTERN);
	}
}
