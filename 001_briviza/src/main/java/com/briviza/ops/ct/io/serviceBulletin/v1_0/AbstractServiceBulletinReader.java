/*
 * Reads service bulletins for subclasses, which call readServiceBulletins with the list root. Each
 * serviceBulletin element yields a bulletin with its sbId, a map from aircraft to status string,
 * and a map from aircraft to last status change date. Both maps are built from the same
 * aircraftStatus descendants, which must exist, and each aircraft needs msn and aircraft-type. An
 * unknown status or an empty node list is logged and thrown as IOException.
 */
package com.briviza.ops.ct.io.serviceBulletin.v1_0;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletin;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinAircraftImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinImpl;
import com.briviza.ops.ct.shared.io.serviceBulletin.v1_0.AbstractServiceBulletinParser;
import com.briviza.ops.shared.reporting.ILogger;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class AbstractServiceBulletinReader extends AbstractServiceBulletinParser {

	private IServiceBulletinAircraft readAircraft(Element aircraftElement) throws IOException {
		ServiceBulletinAircraftImpl res = new ServiceBulletinAircraftImpl();
		// Both attributes are checked before either is stored, so an aircraft that lacks one of
		// them is never built.
		XmlIoUtils.checkAttribute("msn", aircraftElement.getAttribute("msn"));
		XmlIoUtils.checkAttribute("aircraft-type", aircraftElement.getAttribute("aircraft-type"));
		res.setAircraftType(aircraftElement.getAttribute("aircraft-type"));
		res.setMsn(aircraftElement.getAttribute("msn"));
		return res;
	}

	private Map readAirCraftStatus(Element sbElement) throws IOException {
		Map aircrafts = new HashMap();
		// getElementsByTagName matches all descendants, not only direct children.
		NodeList sbNodes = sbElement.getElementsByTagName("aircraftStatus");
		checkNodeListNotEmpty(sbNodes, "FZ2022");
		for (int i = 0; i < sbNodes.getLength(); i++) {
			Element item = (Element) sbNodes.item(i);
			XmlIoUtils.checkAttribute("status", item.getAttribute("status"));
			// The status is validated before the aircraft is read, so a bad status is reported
			// even when msn or aircraft-type is also missing.
			checkValueIsEnum(item.getAttribute("status"));
			aircrafts.put(readAircraft(item), item.getAttribute("status"));
		}
		return aircrafts;
	}

	private Map readLastStatusUpdate(Element sbElement) throws IOException {
		Map aircrafts = new HashMap();
		Date lastUpdate;
		NodeList sbNodes = sbElement.getElementsByTagName("aircraftStatus");
		checkNodeListNotEmpty(sbNodes, "FZ2022");
		for (int i = 0; i < sbNodes.getLength(); i++) {
			Element item = (Element) sbNodes.item(i);
			// The last-status-change attribute is optional.
			if (item.getAttribute("last-status-change").length() != 0) {
				lastUpdate = toDate(item.getAttribute("last-status-change"));
				aircrafts.put(readAircraft(item), lastUpdate);
			}
		}
		return aircrafts;
	}

	private IServiceBulletin readServiceBulletin(Element serviceBulletinElement) throws IOException {
		ServiceBulletinImpl res = new ServiceBulletinImpl();
		XmlIoUtils.checkAttribute("sbId", serviceBulletinElement.getAttribute("sbId"));
		res.setId(serviceBulletinElement.getAttribute("sbId"));
		res.setAircraftStatus(readAirCraftStatus(serviceBulletinElement));
		res.setLastStatusUpdate(readLastStatusUpdate(serviceBulletinElement));
		return res;
	}

	private Date toDate(String dateStr) throws IOException {

		// The pattern expects year-month-day, then a literal T, then hour:minute:second. Parsing
		// uses the JVM default time zone, and a new formatter is made on each call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss", new Locale("EN"));
		try {
			return sdf.parse(dateStr);
		} catch (ParseException e) {
			// Only the parse message is kept; the ParseException is not attached as the cause.
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * @param sbList
	 * @param errMsgKey
	 * @throws IOException
	 */
	protected void checkNodeListNotEmpty(NodeList sbList, final String errMsgKey) throws IOException {
		// Logs the error under the given key together with the exception itself, then throws it,
		// for node lists that must hold at least one element.
		if (sbList.getLength() == 0) {
			final String msgErr = CtIoResource.getInstance().getMessage(errMsgKey);
			final IOException res = new IOException(msgErr);
			final ILogger logger = CtIoLoggerTracer.getInstance();
			logger.bite(errMsgKey, null, null, ILogger.INTERNAL_CONTEXT, res);
			throw res;
		}
	}

	/**
	 * check if attribute value is one of enum
	 * 
	 * @param valeur
	 * @throws IOException
	 */
	protected void checkValueIsEnum(String valeur) throws IOException {
		// The comparison is exact and case sensitive, so an empty status from a missing attribute
		// fails here too.
		if (!valeur.equals("applied") && !valeur.equals("embodied") && !valeur.equals("scheduled") && !valeur.equals("forced_applied")) {
			final String msgErrK = "FZ2023";

			final String msgErr = CtIoResource.getInstance().getMessage(msgErrK);
			final IOException res = new IOException(msgErr);
			final ILogger logger = CtIoLoggerTracer.getInstance();
			logger.bite(msgErrK, null, null, ILogger.INTERNAL_CONTEXT, res);
			throw res;
		}
	}

	protected List readServiceBulletins(Element sbMgmtListElement) throws IOException {
		List res = new ArrayList();
		// Bulletins come back in document order; with no serviceBulletin elements the result is an
		// empty list, not an error.
		NodeList sbNodes = sbMgmtListElement.getElementsByTagName("serviceBulletin");
		for (int i = 0; i < sbNodes.getLength(); i++) {
			res.add(readServiceBulletin((Element) sbNodes.item(i)));
		}
		return res;
	}

}
