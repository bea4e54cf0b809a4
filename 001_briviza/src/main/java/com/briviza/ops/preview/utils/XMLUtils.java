package com.briviza.ops.preview.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * JDOM helpers of the preview: read, validate and write the manual files.
 */
public final class XMLUtils {

	private XMLUtils() {
	}

	/**
	 * @param path the XML file
	 * @return its document, or null when it cannot be read or parsed
	 */
	public static Document parserXML(final String path) {
		try {
			return new SAXBuilder().build(new File(path));
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes the document to the file (UTF-8, its text as it is).
	 */
	public static void saveDocument(final Document document, final String path) {
		try {
			final OutputStream out = new FileOutputStream(path);
			try {
				new XMLOutputter().output(document, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write " + path, e);
		}
	}

	/**
	 * Checks the document against the DTD the doc type names (a relative DTD path is taken from the
	 * working directory). The document itself is left as it is, without that doc type.
	 *
	 * @return true when the document is valid
	 */
	public static boolean validateDocument(final Document document, final DocType docType) {
		final Document copy = (Document) document.clone();
		copy.setDocType((DocType) docType.clone());
		try {
			new SAXBuilder(true).build(new StringReader(new XMLOutputter().outputString(copy)));
			return true;
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
