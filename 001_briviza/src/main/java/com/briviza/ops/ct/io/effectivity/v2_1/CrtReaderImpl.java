/*
 * Turns a CRT XML document rooted at a crt element into a CrtImpl holding an aircraft type, a set
 * designation and, for read, the aircraft entries. read and readForCrtWithoutMsn both parse with
 * the inherited document builder, close the stream in finally and delegate to readCrt or
 * readCrtWithoutMsnAcn. Those fill the two lookup maps through initMaps and resolve whichever of
 * type and designation the file lacks. Inner failures are wrapped as FZ2009 IOExceptions naming an
 * element path built by getCrtPath or getAircraftItemPath, and the public methods wrap every
 * failure again under FZ2003.
 */
package com.briviza.ops.ct.io.effectivity.v2_1;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.io.effectivity.ICrtReader;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.shared.domain.effectivity.IAircraft;
import com.briviza.ops.ct.shared.domain.effectivity.ICrt;
import com.briviza.ops.ct.shared.domain.effectivity.impl.AircraftImpl;
import com.briviza.ops.ct.shared.domain.effectivity.impl.CrtImpl;
import com.briviza.ops.ct.shared.io.effectivity.v2_1.AbstractCrtParser;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Implementation of the effectivity group readers for CRT file.
 * 
 */
public class CrtReaderImpl extends AbstractCrtParser implements ICrtReader {

	/**
	 * Lookup tables from a one-letter type code to a set designation and back; they stay empty
	 * until initMaps runs, which readCrt and readCrtWithoutMsnAcn each do before any lookup.
	 */
	public final Map MapAircraftDesignation = new HashMap();
	public final Map MapDesignationAircraft = new HashMap();

	// ================================================================================
	// Implémentation
	// ================================================================================

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ICrt read(InputStream inputStream) throws IOException {

		try {

			DocumentBuilder parser = getDocumentBuilder();

			Document document = parser.parse(inputStream);
			Element root = document.getDocumentElement();

			// A wrong root tag or an FZ2009 failure from readCrt reaches the catch below, so
			// callers get the FZ2003 message with the inner exception as cause.
			return readCrt(root);

		}
		catch (Exception e) {
			CtIoLoggerTracer.getInstance().bite("FZ2003", null, null, ILogger.INTERNAL_CONTEXT, e);
			String message = CtIoResource.getInstance().getMessage("FZ2003");
			IOException bite = new IOException(message);
			bite.initCause(e);
			throw bite;
		}
		finally {
			// The stream is closed whether parsing succeeded or failed, so the caller cannot read
			// from it afterwards.
			IOUtils.closeQuietly(inputStream);
		}
	}

	// ================================================================================
	// Méthodes d'analyse
	// ================================================================================

	/**
	 * Reads a crt from the given element.
	 * 
	 * @param crtElement
	 *            the crt root element
	 * 
	 * @return the imported crt, as an {@link ICrt} object
	 * 
	 * @throws IOException
	 *             if the root element is not valid, or aircraft elements are not valid
	 * 
	 */
	private ICrt readCrt(Element crtElement) throws IOException {

		String nodeName = crtElement.getNodeName();
		// The tag check sits before the try, so a root other than crt escapes this method's FZ2009
		// wrapping and is reported only by the caller as FZ2003.
		XmlIoUtils.checkTagName("crt", nodeName);

		try {
			// lit les attributs facultatifs
			String aircraftType = crtElement.getAttribute("aircraft-type");
			// getAttribute returns an empty string for a missing attribute, so both values are
			// empty rather than null when absent.
			String acSetDesignation = crtElement.getAttribute("ac-set-designation");

			Collection aircraftItems = new ArrayList();

			NodeList lignes = crtElement.getChildNodes();
			for (int i = 0; i < lignes.getLength(); i++) {

				Node subNode = lignes.item(i);

				// Only element children are read. With aircraft-type "all" (in any case) each
				// child must be an all element and yields an aircraft without msn or acn;
				// otherwise each child must be an aircraft-item.
				if (subNode instanceof Element) {

					IAircraft aircraftItem;

					if (aircraftType != null && aircraftType.equalsIgnoreCase("all")) {
						aircraftItem = readAircraftItemAll((Element) subNode);
					}
					else {
						aircraftItem = readAircraftItem((Element) subNode);
					}

					aircraftItems.add(aircraftItem);

				}
			}
			// construction de la CRT
			this.initMaps();
			CrtImpl crt = new CrtImpl();

			// Example: aircraft-type N takes its designation from the map whatever the file says;
			// aircraft-type all is not in the map, so the file's ac-set-designation is kept; an
			// empty type is looked up from the designation instead, giving null for an unknown
			// designation.
			if (aircraftType != null && !aircraftType.equals("")) {
				crt.setAircraftType(aircraftType);

				if (MapAircraftDesignation.get(aircraftType) != null) {
					crt.setAcSetDesignation((String)MapAircraftDesignation.get(aircraftType));
				}
				else {
					crt.setAcSetDesignation(acSetDesignation);
				}
			}
			else {
				crt.setAircraftType((String)MapDesignationAircraft.get(acSetDesignation));
				crt.setAcSetDesignation(acSetDesignation);
			}

			crt.setAircrafts(aircraftItems);
			return crt;
		}
		catch (Exception e) {
			String path = getCrtPath(crtElement);
			Object[] args = new Object[] { path };
			CtIoLoggerTracer.getInstance().bite("FZ2009", null, args, ILogger.INTERNAL_CONTEXT, e);
			String messagePattern = CtIoResource.getInstance().getMessage("FZ2009");
			String message = MessageFormat.format(messagePattern, args);
			IOException bite = new IOException(message);
			bite.initCause(e);
			throw bite;
		}
	}

	/**
	 * Reads one aircraft-item element into an aircraft with its msn and acn, where missing
	 * attributes become empty strings; the tag check is outside the try, so a mismatch passes
	 * straight up to readCrt's catch.
	 */
	private IAircraft readAircraftItem(Element aircraftElement) throws IOException {
		String nodeName = aircraftElement.getNodeName();
		XmlIoUtils.checkTagName("aircraft-item", nodeName);

		try {

			// lit les attributs
			String msn = aircraftElement.getAttribute("msn");
			String acn = aircraftElement.getAttribute("acn");

			AircraftImpl aircraft = new AircraftImpl();

			aircraft.setAcn(acn);
			aircraft.setMsn(msn);

			return aircraft;
		}
		catch (Exception e) {
			String path = getAircraftItemPath(aircraftElement);
			Object[] args = new Object[] { path };
			CtIoLoggerTracer.getInstance().bite("FZ2009", null, args, ILogger.INTERNAL_CONTEXT, e);
			String messagePattern = CtIoResource.getInstance().getMessage("FZ2009");
			String message = MessageFormat.format(messagePattern, args);
			IOException bite = new IOException(message);
			bite.initCause(e);
			throw bite;
		}
	}

	private String getCrtPath(Element crtElement) {
		String result;
		String attributeName = "aircraft-type";
		String nodeName = crtElement.getNodeName();
		String value = crtElement.getAttribute(attributeName);
		result = MessageFormat.format("{0}/[@{1}= {2}]", nodeName, attributeName, value);
		return result;
	}

	private String getAircraftItemPath(Element aircraftElement) {
		String result;
		Element crtElement = (Element)aircraftElement.getParentNode();
		String crtPath = getCrtPath(crtElement);
		String attributeName = "msn";
		String nodeName = aircraftElement.getNodeName();
		String value = aircraftElement.getAttribute(attributeName);
		result = MessageFormat.format("{0}/{1}[@{2}= {3}]", crtPath, nodeName, attributeName, value);
		return result;
	}

	/**
	 * Fills both directions of the type/designation mapping with five pairs each, every pair in
	 * one map appearing reversed in the other; being public, it can also be called before any read
	 * to populate the public maps.
	 */
	public void initMaps() {

		MapAircraftDesignation.put("N", "A318/A319/A320/A321");
		MapAircraftDesignation.put("L", "A380");
		MapAircraftDesignation.put("F", "A330/A340");
		MapAircraftDesignation.put("P", "A350");
		MapAircraftDesignation.put("M", "A400M");

		MapDesignationAircraft.put("A318/A319/A320/A321", "N");
		MapDesignationAircraft.put("A380", "L");
		MapDesignationAircraft.put("A330/A340", "F");
		MapDesignationAircraft.put("A350", "P");
		MapDesignationAircraft.put("A400M", "M");

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ICrt readForCrtWithoutMsn(InputStream inputStream) throws IOException {

		try {

			DocumentBuilder parser = getDocumentBuilder();

			Document document = parser.parse(inputStream);
			Element root = document.getDocumentElement();

			// Same flow as read, but the aircraft children are never visited, so the returned CRT
			// has no aircraft collection set.
			return readCrtWithoutMsnAcn(root);

		}
		catch (Exception e) {
			CtIoLoggerTracer.getInstance().bite("FZ2003", null, null, ILogger.INTERNAL_CONTEXT, e);
			String message = CtIoResource.getInstance().getMessage("FZ2003");
			IOException bite = new IOException(message);
			bite.initCause(e);
			throw bite;
		}
		finally {
			IOUtils.closeQuietly(inputStream);
		}
	}

	/**
	 * Reads a crt from the given element without msn/acn.
	 * 
	 * @param crtElement
	 *            the crt root element
	 * 
	 * @return the imported crt, as an {@link ICrt} object
	 * 
	 * @throws IOException
	 *             if the root element is not valid
	 * 
	 */
	private ICrt readCrtWithoutMsnAcn(Element crtElement) throws IOException {

		String nodeName = crtElement.getNodeName();
		XmlIoUtils.checkTagName("crt", nodeName);

		try {
			// lit les attributs facultatifs
			String aircraftType = crtElement.getAttribute("aircraft-type");
			String acSetDesignation = crtElement.getAttribute("ac-set-designation");
			// construction de la CRT
			this.initMaps();
			CrtImpl crt = new CrtImpl();

			// Type and designation are resolved exactly as in readCrt.
			if (aircraftType != null && !aircraftType.equals("")) {
				crt.setAircraftType(aircraftType);

				if (MapAircraftDesignation.get(aircraftType) != null) {
					crt.setAcSetDesignation((String)MapAircraftDesignation.get(aircraftType));
				}
				else {
					crt.setAcSetDesignation(acSetDesignation);
				}
			}
			else {
				crt.setAircraftType((String)MapDesignationAircraft.get(acSetDesignation));
				crt.setAcSetDesignation(acSetDesignation);
			}

			return crt;
		}
		catch (Exception e) {
			String path = getCrtPath(crtElement);
			Object[] args = new Object[] { path };
			CtIoLoggerTracer.getInstance().bite("FZ2009", null, args, ILogger.INTERNAL_CONTEXT, e);
			String messagePattern = CtIoResource.getInstance().getMessage("FZ2009");
			String message = MessageFormat.format(messagePattern, args);
			IOException bite = new IOException(message);
			bite.initCause(e);
			throw bite;
		}
	}

	/**
	 * Used when the CRT type is all: the element must be named all, and it becomes an aircraft
	 * whose msn and acn are both null.
	 */
	private IAircraft readAircraftItemAll(Element element) throws IOException {

		String nodeName = element.getNodeName();
		XmlIoUtils.checkTagName("all", nodeName);

		try {

			AircraftImpl aircraft = new AircraftImpl();

			aircraft.setAcn(null);
			aircraft.setMsn(null);

			return aircraft;
		}
		catch (Exception e) {
			String path = getAircraftItemPath(element);
			Object[] args = new Object[] { path };
			CtIoLoggerTracer.getInstance().bite("FZ2009", null, args, ILogger.INTERNAL_CONTEXT, e);
			String messagePattern = CtIoResource.getInstance().getMessage("FZ2009");
			String message = MessageFormat.format(messagePattern, args);
			IOException bite = new IOException(message);
			bite.initCause(e);
			throw bite;
		}
	}

}
