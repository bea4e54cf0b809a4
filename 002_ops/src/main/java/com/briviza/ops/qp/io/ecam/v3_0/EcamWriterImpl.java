package com.briviza.ops.qp.io.ecam.v3_0;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.shared.domain.ecam.IEcamAlert;
import com.briviza.ops.ct.shared.io.ecam.v3_0.AbstractEcamParser;
import com.briviza.ops.qp.io.ecam.IEcamWriter;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.io.reporting.FpIoTracer;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * Concrete implementation of an Ecam Writer. This implementation will produce
 * files that are valid to the specification for Ecam, version 3.0.
 */
public class EcamWriterImpl extends AbstractEcamParser implements IEcamWriter
{

	/**
	 * Builds the whole DOM first and only then serialises it, so a failure while building leaves
	 * the stream untouched.
	 */
	@Override
	public void write(OutputStream out, Collection<IEcamAlert> ecamUsed)
			throws IOException {
		Document document = getDocumentBuilder().newDocument();

		Element ecamsXMLElement = createEcamsXMLElement(document, ecamUsed);

		document.appendChild(ecamsXMLElement);

		try {
			XMLUtils.writeXml(document, out, "UTF-8"); // internal method 
			                                    // transforms the XML object into 
												// a bytestream.
		} catch (IOException e) {
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL,
			        "QE3008");
			message += e.getMessage();
			FpIoTracer.trace(message, ITrace.LEVEL3, this
			        .getClass().getName(), "write",
			        "out, internalConditions");
			// The rethrown exception carries the logged QE3008 text followed by the original
			// message, and keeps the original as its cause.
			java.io.IOException ioe = new java.io.IOException(message);
			ioe.initCause(e);
			throw ioe;
		}

	}

	/***************************************************************************
	 * Creates an <em>ECAM_MESSAGES</em> XML element from a collection of
	 * <em>IEcamAlert</em>
	 * 
	 * @param document
	 *            the root node
	 * @param ecamUsed
	 *            Collection of <em>IEcamAlert</em>
	 * @return the DOM element <em>ECAM_MESSAGES</em>
	 */
	private Element createEcamsXMLElement(Document document,
			Collection<IEcamAlert> ecamUsed) {
		Element ecamsXMLElement = document.createElement("ECAM_MESSAGES");
		ecamsXMLElement.setAttribute("version", "3.0");

		// A null collection still yields a valid root holding only the version attribute and no
		// messages.
		if (ecamUsed != null) {
			Iterator<IEcamAlert> i = ecamUsed.iterator();
			// "iterated" for each item of the collection
			while (i.hasNext()) {
				// "ecamXMLElement" current <ECAM_MESSAGE> node
				Element ecamXMLElement = createEcamMessageXMLElement(document,
						i.next());
				ecamsXMLElement.appendChild(ecamXMLElement);
			}
		}
		return ecamsXMLElement;
	}

	/**
	 * Create the ECAM MESSAGE tag with its sub-tags
	 * 
	 * @param document
	 * @param alert
	 * @return the content of the tag
	 */
	private Element createEcamMessageXMLElement(Document document,
			IEcamAlert alert) {
		Element ecamXMLElement = document.createElement("ECAM_MESSAGE");

		ecamXMLElement.setAttribute("message", alert.getMessage());
		ecamXMLElement.setAttribute("code", alert.getCode());

		Color color = alert.getImportance();

		// The COLOR child is written only when an importance is set. Each component is a decimal
		// from 0 to 255, for example red="255" green="0" blue="0".
		if (color != null) {
			Element colorXMLElement = document.createElement("COLOR");
			colorXMLElement.setAttribute("red", String.valueOf(color.getRed()));
			colorXMLElement.setAttribute("green", String.valueOf(color
					.getGreen()));
			colorXMLElement
					.setAttribute("blue", String.valueOf(color.getBlue()));

			ecamXMLElement.appendChild(colorXMLElement);
		}

		return ecamXMLElement;
	}

}
