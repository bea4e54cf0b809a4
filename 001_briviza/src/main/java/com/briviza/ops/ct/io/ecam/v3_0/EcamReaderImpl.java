/*
 * Parses an XML document of alert messages into a list of EcamAlertImpl objects, one for each
 * element child of the root. read builds a DOM parser with entity loading disabled, normalizes the
 * document, then hands the root to readEcamMessages, which calls readEcamMessage for each element
 * child. The color read from a message's first child is kept in a static map keyed by code and
 * shared by every instance, so a code seen earlier reuses its stored color instead of reading the
 * XML again. Any failure is logged and rethrown as an IOException under resource key FZ2011.
 */
package com.briviza.ops.ct.io.ecam.v3_0;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.io.ecam.IEcamReader;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.shared.domain.ecam.impl.EcamAlertImpl;
import com.briviza.ops.ct.shared.io.ecam.v3_0.AbstractEcamParser;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Implémentation du lecteur de messages Ecam
 * 
 * 
 */
public class EcamReaderImpl extends AbstractEcamParser implements IEcamReader {

	/**
	 * Maps each alert code already read to its color, which may be null; being static, it lives
	 * across reads and across reader instances, so the first message read for a code fixes its
	 * color from then on.
	 */
	private static HashMap<String, Color> listeCodesMessages = new HashMap<String, Color>();

	/**
	 * Color attribute strings and the parsed color of the last message whose code was new;
	 * readEcamMessage overwrites them for each such message.
	 */
	private String attr_color_red = null;
	private String attr_color_green = null;
	private String attr_color_blue = null;
	private Color color = null;

	// ================================================================================
	// Implémentation
	// ================================================================================

	@Override
	public List read(InputStream inputStream) throws IOException {

		Element root = null;
		List<EcamAlertImpl> listeEcamMessages = new ArrayList<EcamAlertImpl>();

		try {

			// External general and parameter entities are switched off and entity references left
			// unexpanded before the builder is created, so the builder made from this factory
			// carries these settings.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// pas de résolution d'entités externes
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder analyseurDocument = factory.newDocumentBuilder();

			Document docXML = analyseurDocument.parse(inputStream);
			XMLUtils.normalize(docXML);

			root = docXML.getDocumentElement();

			listeEcamMessages = (List<EcamAlertImpl>) readEcamMessages(root);
		}
		catch (Exception e) {
			// Every exception, including a ParseException from a bad date or a
			// NumberFormatException or IllegalArgumentException from color values, is logged and
			// turned into one IOException carrying the FZ2011 message, with the original attached
			// as cause.
			CtIoLoggerTracer.getInstance().bite("FZ2011", null, null, ILogger.INTERNAL_CONTEXT, e);
			IOException bite = new IOException(CtIoResource.getInstance().getMessage("FZ2011"));
			bite.initCause(e);
			throw bite;
		}
		return listeEcamMessages;
	}

	/**
	 * lit tous les messages Ecam
	 * 
	 * @param node
	 * @return
	 * @throws IOException
	 * @throws ParseException
	 */
	private List readEcamMessages(Element node) throws IOException, ParseException {

		List<EcamAlertImpl> ecamMessages = new ArrayList<EcamAlertImpl>();

		NodeList nodes = node.getChildNodes();
		// Only element children become messages; text and comment nodes between them are skipped,
		// so a root without element children yields an empty list.
		for (int i = 0; i < nodes.getLength(); i++) {
			Node subNode = nodes.item(i);
			if (subNode instanceof Element) {
				// lecture d'un message
				ecamMessages.add(readEcamMessage((Element) subNode));
			}
		}
		return ecamMessages;
	}

	/**
	 * lit les données d'un message Ecam
	 * 
	 * @param element
	 * @return
	 * @throws IOException
	 * @throws ParseException
	 */
	private EcamAlertImpl readEcamMessage(Element element) throws IOException, ParseException {

		boolean contains = false;
		Element elmtSubMessage;

		EcamAlertImpl ecamMessageAlert = null;

		// il s'agit d'un message d'alerte Tech ID, codeId
		// le message est le message Ecam, le code est le code FWS

		final String message = element.getAttribute("message");
		XmlIoUtils.checkAttribute("message", message);
		final String code = element.getAttribute("code");
		XmlIoUtils.checkAttribute("code", code);

		// Le code à priori est unique pour chaque méssage , mais au cas où,
		// on vérifie que le message n'a pas déjà été lu
		if (listeCodesMessages.size() != 0) {
			// A code already in the static map marks this message as a repeat, so its color comes
			// from the map and its child element is not read.
			if (listeCodesMessages.containsKey(code)) {
				contains = true;
			}
		}

		final String strDate = element.getAttribute("date");
		final String strSystem = element.getAttribute("system");
		final String strSubSystem = element.getAttribute("subsystem");

		// on va lire les couleurs car à priori c'est le premier passage
		if (contains == false) {
			// Reset so that a new code without usable color attributes does not inherit the color
			// of the previous message.
			color = null;
			// The color comes from the first child node, cast to Element; a missing attribute
			// reads as an empty string, so the color stays null unless all three are non-empty.
			// Example: red 255, green 128, blue 0 gives an orange Color, while a value above 255
			// makes the Color constructor throw, which read reports as FZ2011.
			if (element.hasChildNodes()) {
				NodeList childList = element.getChildNodes();
				elmtSubMessage = (Element) childList.item(0);
				attr_color_red = elmtSubMessage.getAttribute("red");
				attr_color_green = elmtSubMessage.getAttribute("green");
				attr_color_blue = elmtSubMessage.getAttribute("blue");
				if (attr_color_red != null && attr_color_green != null && attr_color_blue != null) {
					if ((attr_color_red.length() != 0) && (attr_color_green.length() != 0)
							&& (attr_color_blue.length() != 0)) {
						final int iColorRed = Integer.parseInt(attr_color_red);
						final int iColorGreen = Integer.parseInt(attr_color_green);
						final int iColorBlue = Integer.parseInt(attr_color_blue);
						color = new Color(iColorRed, iColorGreen, iColorBlue);
					}
				}
			}
		}

		ecamMessageAlert = new EcamAlertImpl();
		ecamMessageAlert.setMessage(message);
		ecamMessageAlert.setCode(code);
		if (contains == false) {
			ecamMessageAlert.setImportance(color);
			// The color is stored under the code even when null, so later messages with the same
			// code take the repeat branch below.
			listeCodesMessages.put(code, color);
		}
		else {
			ecamMessageAlert.setImportance(listeCodesMessages.get(code));
		}

		// System and subsystem are set only when the attribute is present and non-empty.
		if (strSystem != null && strSystem.length() > 0) {
			ecamMessageAlert.setSystem(strSystem);
		}
		if (strSubSystem != null && strSubSystem.length() > 0) {
			ecamMessageAlert.setSubSystem(strSubSystem);
		}
		// The pattern holds day, English short month, hour and minute but no year field, so
		// SimpleDateFormat fills the year with its default; a new format is built on each call, so
		// no instance is shared between threads.
		if (strDate != null && strDate.length() > 0) {
			SimpleDateFormat format = new SimpleDateFormat("dd-MMM HH:mm", new Locale("EN"));
			ecamMessageAlert.setDate(format.parse(strDate));
		}

		return ecamMessageAlert;
	}
}
