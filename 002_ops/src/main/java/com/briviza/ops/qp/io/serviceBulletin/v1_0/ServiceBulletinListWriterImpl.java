/*
 * Serializes a service bulletin list to XML: write builds a fresh DOM document,
 * createServiceBulletinListXMLElement makes the sbl root from the list's version and id,
 * createSbXMLElement adds one serviceBulletin child per bulletin, and createAircraftStatusElement
 * adds one aircraftStatus child per entry of each bulletin's status map. The whole tree is built
 * in memory before anything is sent to the stream. Only the serialization step is guarded; on its
 * failure the error is logged, traced and reported to the ErrorManager's handler before an
 * IOException is thrown.
 */
package com.briviza.ops.qp.io.serviceBulletin.v1_0;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletin;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinList;
import com.briviza.ops.ct.shared.io.serviceBulletin.v1_0.AbstractServiceBulletinParser;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.io.reporting.FpIoTracer;
import com.briviza.ops.qp.io.serviceBulletin.IServiceBulletinListWriter;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import com.briviza.ops.shared.reporting.ITrace;

public class ServiceBulletinListWriterImpl extends AbstractServiceBulletinParser implements IServiceBulletinListWriter {

	/******************************
	 * 			PUBLIC			  *
	 ******************************/

	/**
	 * Writes the serviceBulletinList object as an xml document to the stream
	 */
	public void write(OutputStream out,IServiceBulletinList serviceBulletinList) throws IOException {

		// getDocumentBuilder comes from AbstractServiceBulletinParser; a new document per call
		// keeps separate writes from sharing nodes.
		Document document = getDocumentBuilder().newDocument();


		Element serviceBulletinListTag = createServiceBulletinListXMLElement(document,serviceBulletinList);


		// A DOM document accepts only one element child, so the root is appended once, after it is
		// complete.
		document.appendChild(serviceBulletinListTag);

		// Write the xml document
		try {
			// Exceptions raised while building the tree above happen outside this try and reach
			// the caller unwrapped.
			XMLUtils.writeXml(document, out, "UTF-8", false);
		} catch (Exception e) {
			String msg = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3001");
			// If the cause has no message, string concatenation appends the text null.
			msg += e.getMessage();
			FpIoTracer.trace(msg, ITrace.LEVEL3, this.getClass().getName(), "write", "out, manual");
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			IOException ioe =new IOException(msg);
			// Keeps the original exception reachable through getCause, since the message alone
			// loses its type and stack.
			ioe.initCause(e);
			throw ioe;
		}

	}

	/******************************
	 * 			PRIVATE			  *
	 ******************************/

	/**
	 * Write element containing information about the aircraft status at sb level
	 * such as <aircraftStatus msn="00313" status="EMBODIED" aircraft-type="A319"></aircraftStatus>
	 */
	private Node createAircraftStatusElement(Document document, IServiceBulletinAircraft aircraft, String status, Date lastStatusChange){

		Element aircraftStatusTag = document.createElement("aircraftStatus");

		aircraftStatusTag.setAttribute("msn",aircraft.getMsn());
		aircraftStatusTag.setAttribute("status",status);
		aircraftStatusTag.setAttribute("aircraft-type", aircraft.getAircraftType());


		return aircraftStatusTag;

	}

	/**
	 * Create element of the service bulletin xml
	 * such as: <serviceBulletin sbId="ABC">
	 * 				<aircraftStatus msn="00313" status="EMBODIED" aircraft-type="A319"></aircraftStatus>			
	 * 			 </serviceBulletin>
	 */
	private Node createSbXMLElement(Document document, IServiceBulletin sb){

		Element sbTag = document.createElement("serviceBulletin");
		sbTag.setAttribute("sbId", sb.getId());

		// Child order follows the map's own iteration order; an empty map leaves the
		// serviceBulletin element with no children.
		Iterator aircraftStatusIterator = sb.getAircraftStatus().entrySet().iterator();

		while(aircraftStatusIterator.hasNext()){
			Map.Entry aircraftStatus = (Map.Entry)aircraftStatusIterator.next();

			IServiceBulletinAircraft aircraft = (IServiceBulletinAircraft)aircraftStatus.getKey();
			// Keys must be IServiceBulletinAircraft and values String, or these casts throw
			// ClassCastException.
			String status = (String)aircraftStatus.getValue();

			sbTag.appendChild(createAircraftStatusElement(document, aircraft, status, sb.getLastStatusChange(aircraft)));

		}

		return sbTag;

	}

	/**
	 * Create element of the service bulletin status xml
	 * such as: <sbl version="1.0" id="ABC/DEF/123">
	 * 				<serviceBulletin sbId="ABC">
	 * 					<aircraftStatus msn="00313" status="EMBODIED" aircraft-type="A319"></aircraftStatus>			
	 * 				</serviceBulletin>
	 * 			</sbl>
	 */
	private Element createServiceBulletinListXMLElement(Document document, IServiceBulletinList serviceBulletinList){

		Element serviceBulletinListTag = document.createElement("sbl");
		serviceBulletinListTag.setAttribute("version", serviceBulletinList.getVersion());
		serviceBulletinListTag.setAttribute("id", serviceBulletinList.getId());

		// An empty bulletin collection still yields an sbl root carrying the version and id.
		Iterator sbIterator = serviceBulletinList.getServiceBulletins().iterator();

		while(sbIterator.hasNext()){

			IServiceBulletin sb = (IServiceBulletin)sbIterator.next();
			serviceBulletinListTag.appendChild(createSbXMLElement(document, sb));

		}

		return serviceBulletinListTag;

	}

}
