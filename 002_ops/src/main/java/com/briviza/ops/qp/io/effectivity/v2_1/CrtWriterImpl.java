package com.briviza.ops.qp.io.effectivity.v2_1;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.shared.domain.effectivity.IAircraft;
import com.briviza.ops.ct.shared.domain.effectivity.ICrt;
import com.briviza.ops.ct.shared.io.effectivity.v2_1.AbstractCrtParser;
import com.briviza.ops.qp.io.effectivity.ICrtWriter;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.io.reporting.FpIoTracer;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * Concrete Schema Version dependent implementation of an Crt writer. This
 * implementation will produce files that are valid to the specification for crt
 * files, version 2.1.
 */
public class CrtWriterImpl extends AbstractCrtParser implements ICrtWriter {

	public CrtWriterImpl() {
		super();
	}

/**************************************************************************
 * Writes out an Crt object to an output stream.
 * 
 * @param out
 *            this stream
 * @param crt
 *            object
 * @throws IOException
 *             
 */
	public void write(OutputStream out, ICrt crt) throws IOException {
		Document document = getDocumentBuilder().newDocument();
		Element crtXMLElement = createCrtXMLElement(document, crt);
		document.appendChild(crtXMLElement);
		try {
			XMLUtils.writeXml(document, out, "UTF-8"); // internal method transforms 
		    // the XML object into a bytestream.
		} catch (IOException e) {
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL,
			        "QE3002");
			message += e.getMessage();
			FpIoTracer.trace(message, ITrace.LEVEL3, this
			        .getClass().getName(), "write", "out, crt");
			// The logged QE3002 text plus the original message becomes the new message, and the
			// original exception stays as its cause.
			java.io.IOException ioe = new java.io.IOException(message);
			ioe.initCause(e);
			throw ioe;
		}
	}

	/***************************************************************************
	 * Creates a <em>crt</em> XML element from an ICrt.
	 * 
	 * @param document
	 *            root node
	 * @param crt
	 *            to translate
	 * @return Element in the DOM
	 */
	private Element createCrtXMLElement(Document document, ICrt crt) {
		Element crtXMLElement =
			document.createElement("crt");
		crtXMLElement.setAttribute("version", "2.1");
		crtXMLElement.setAttribute("aircraft-type",
				crt.getAircraftType());
		// The designation must not be null. An empty designation omits the attribute instead of
		// writing an empty one.
		String acSetDesignation = crt.getAcSetDesignation();
		if (acSetDesignation.length() > 0) {
			crtXMLElement.setAttribute(
					"ac-set-designation", crt
							.getAcSetDesignation());
		}

		// getAircrafts() is dereferenced here, so it must not be null when this method is reached.
		Iterator i = crt.getAircrafts().iterator();
		// "iterated" for each aircraft value in the list.
		while (i.hasNext()) {
			// "aircraft" from each item in the Collection.
			IAircraft aircraft = (IAircraft) i.next();
			// "aircraftItemXMLElement"
			Element aircraftItemXMLElement = createAircraftItemXMLElement(
					document, aircraft);
			crtXMLElement.appendChild(aircraftItemXMLElement);
		}

		// "all" is written only when the all flag is set and no aircraft-item was emitted. An
		// explicit aircraft list therefore takes precedence over the flag.
		if (crt.isAllSelected()
				&& (crt.getAircrafts() == null || crt.getAircrafts().size() == 0)) {
			Element allElement = document.createElement("all");
			crtXMLElement.appendChild(allElement);
		}
		return crtXMLElement;
	}

	/**************************************************************************
	 * Create the current aircraft.
	 * 
	 * @param document
	 *            document
	 * @param aircraft
	 *            aircraft
	 * @return Element in the DOM
	 */
	private Element createAircraftItemXMLElement(Document document,
			IAircraft aircraft) {
		// One aircraft-item per aircraft, in iteration order, carrying its msn and acn attributes.
		Element aircraftItemXMLElement =
			document.createElement("aircraft-item");

		aircraftItemXMLElement.setAttribute(
				"msn", aircraft.getMsn());
		aircraftItemXMLElement.setAttribute(
				"acn", aircraft.getAcn());

		return aircraftItemXMLElement;
	}

}
