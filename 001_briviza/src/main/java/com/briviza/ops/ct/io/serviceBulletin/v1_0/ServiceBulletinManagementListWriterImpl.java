/*
 * Serializes an IServiceBulletinManagementList to UTF-8 XML. write builds a DOM whose sbml root
 * has version "1.0" and the list id. Each bulletin becomes a serviceBulletin element with one
 * aircraftStatus child per aircraft entry in the bulletin's status map. Only the final
 * serialization step is wrapped in an IOException with reason FZ2004.
 */
package com.briviza.ops.ct.io.serviceBulletin.v1_0;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.io.serviceBulletin.IServiceBulletinManagementListWriter;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletin;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;
import com.briviza.ops.ct.shared.io.serviceBulletin.v1_0.AbstractServiceBulletinParser;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.briviza.ops.shared.reporting.ILogger;

public class ServiceBulletinManagementListWriterImpl extends AbstractServiceBulletinParser implements IServiceBulletinManagementListWriter {

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(final OutputStream outputStream, final IServiceBulletinManagementList sbmList) throws IOException {
        // The DOM is built before the try, so an exception thrown while reading the list, such as
        // a null bulletin list, propagates unwrapped rather than as FZ2004.
        final Document xslDocument = getDocumentBuilder().newDocument();
        final Element rootElement = createSbmlXMLElement(xslDocument, sbmList);

        xslDocument.appendChild(rootElement);

        // XMLUtils.writeXml writes the finished document to the caller's stream; the stream is not
        // closed here.
        try {
            XMLUtils.writeXml(xslDocument, outputStream, "UTF-8");
        } catch (final Exception e) {
            final String reason = "FZ2004";
            // Unlike the readers, this logs through error instead of bite, then wraps the failure
            // with reason FZ2004 and the original as its cause.
            CtIoLoggerTracer.getInstance().error(reason, null, null, ILogger.INTERNAL_CONTEXT, e);
            final String errorMsg = CtIoResource.getInstance().getMessage(reason);
            final IOException ioException = new IOException(errorMsg);
            ioException.initCause(e);
            throw ioException;
        }
    }

    /**
     * Builds one aircraftStatus element with msn, status and aircraft-type attributes taken from
     * the aircraft and the status string.
     */
    private Element createAircraftStatusElement(final Document xslDocument, final IServiceBulletinAircraft aircraft, final String status, final Date inDate) {

        final Element aircraftStatusElement = xslDocument.createElement("aircraftStatus");
        aircraftStatusElement.setAttribute("msn", aircraft.getMsn());
        aircraftStatusElement.setAttribute("status", status);
        aircraftStatusElement.setAttribute("aircraft-type", aircraft.getAircraftType());
        // last-status-change is written only when the bulletin has a change date for this
        // aircraft; otherwise the attribute is left out.
        if (inDate != null) {
            aircraftStatusElement.setAttribute("last-status-change", toString(inDate));
        }
        return aircraftStatusElement;
    }

    private Element createSbmlXMLElement(final Document xslDocument, final IServiceBulletinManagementList sbmList) {

        final Element sbmlXMLElement = xslDocument.createElement("sbml");
        // The version is always written as the constant "1.0", whatever version the list was read
        // with.
        sbmlXMLElement.setAttribute("version", "1.0");
        sbmlXMLElement.setAttribute("id", sbmList.getId());

        final List sblServiceBulletins = sbmList.getServiceBulletins();
        // serviceBulletin elements appear in the order of the list returned by
        // getServiceBulletins.
        for (final Iterator it = sblServiceBulletins.iterator(); it.hasNext();) {
            final IServiceBulletin serviceBulletin = (IServiceBulletin) it.next();
            sbmlXMLElement.appendChild(createSbXMLElement(xslDocument, serviceBulletin));
        }

        return sbmlXMLElement;
    }

    private Element createSbXMLElement(final Document xslDocument, final IServiceBulletin serviceBulletin) {
        final Element serviceBulletinElement = xslDocument.createElement("serviceBulletin");
        serviceBulletinElement.setAttribute("sbId", serviceBulletin.getId());
        // The status map is keyed by aircraft with status strings as values, and the child
        // elements follow the map's own iteration order.
        final Map aircraftsStatus = serviceBulletin.getAircraftStatus();
        final Set entrySet = aircraftsStatus.entrySet();
        for (final Iterator it = entrySet.iterator(); it.hasNext();) {
            final Map.Entry anEntry = (Map.Entry) it.next();
            final IServiceBulletinAircraft aircraft = (IServiceBulletinAircraft) anEntry.getKey();
            final String status = (String) anEntry.getValue();
            // The date is looked up per aircraft on the bulletin and may be null.
            final Date inDate = serviceBulletin.getLastStatusChange(aircraft);
            serviceBulletinElement.appendChild(createAircraftStatusElement(xslDocument, aircraft, status, inDate));
        }
        return serviceBulletinElement;
    }

    private String toString(final Date date) {
        // Formats as four-digit year, month and day, a literal T, then 24-hour hours, minutes and
        // seconds, in the JVM default time zone with no zone suffix. A new formatter per call
        // means no SimpleDateFormat instance is shared between threads.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss");
        return sdf.format(date);
    }
}
