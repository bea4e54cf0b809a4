package com.briviza.ops.common.io;

import com.briviza.ops.common.io.reporting.CommonIoLoggerTracer;
import com.briviza.ops.common.io.reporting.CommonIoResource;

import java.io.IOException;

/**
 * Classe utilitaires pour la lecture d'XML
 * 
 */
public class XmlIoUtils {
	private XmlIoUtils() {
	}

	/**
	 * Lance une exception IOException si l'attribut <CODE>attrValue</CODE> est
	 * vide (longueur = 0) et trace une erreur.
	 * 
	 * @param elementName
	 *            Nom de l'element pour le message
	 * @param attrValue
	 *            Valeur a verifier
	 * @throws IOException
	 */
	public static void checkAttribute(final String elementName, final String attrValue) throws IOException {
		// Only an empty string is rejected. Blank text passes, and null throws
		// NullPointerException. The error is traced before the throw, so it is logged even if the
		// caller catches the exception.
		if (attrValue.length() == 0) {
			final Object[] arguments = new Object[] { elementName };
			CommonIoLoggerTracer.getInstance().bite("CZ2000", null, arguments, 1, null);
			final String errorMessage = CommonIoResource.getInstance().getMessage("CZ2000", arguments);
			throw new IOException(errorMessage);
		}// end if
	}// end method

	/**
	 * Lance une exception IOException si le nom de la balise <CODE>tagName</CODE>
	 * n'est pas <CODE>expectedName</CODE> et trace une erreur indisant tout
	 * cela.
	 * 
	 * @param expectedTagName
	 *            Nom de la balise attendu
	 * @param tagName
	 *            Nom de la balise lue
	 * @throws IOException
	 */
	public static void checkTagName(final String expectedTagName, final String tagName) throws IOException {
		// expectedTagName must not be null. A null tagName counts as a mismatch.
		if (!expectedTagName.equals(tagName)) {
			final Object[] arguments = new Object[] { expectedTagName, tagName };
			CommonIoLoggerTracer.getInstance().bite("CZ2001", null, arguments, 1, null);
			final String errorMessage = CommonIoResource.getInstance().getMessage("CZ2001", arguments);
			throw new IOException(errorMessage);
		}// end if
	}// end method

	/**
	 * Trace un bite que la balise de nom <CODE>tagName</CODE> est inattendu
	 * (cf. CZ2002)
	 * 
	 * @param tagName
	 *            Nom de la balise
	 * @throws IOException
	 */
	public static void traceUnexpectedNode(final String tagName) throws IOException {
		// Always throws after tracing, so an unexpected tag ends the read.
		final Object[] arguments = new Object[] { tagName, "" };
		CommonIoLoggerTracer.getInstance()
				.bite("CZ2002", "{0} unexpected", arguments, 1, null);
		final String errorMessage = CommonIoResource.getInstance().getMessage("CZ2002", arguments);
		throw new IOException(errorMessage);
	}// end method

}// end class
