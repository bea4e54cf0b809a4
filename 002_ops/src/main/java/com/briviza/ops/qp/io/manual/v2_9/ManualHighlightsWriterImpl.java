package com.briviza.ops.qp.io.manual.v2_9;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;
import com.briviza.ops.ct.shared.io.AbstractParser;
import com.briviza.ops.formatter.ExchangeToHtmlElement;
import com.briviza.ops.formatter.ManualLanguage;
import com.briviza.ops.qp.io.manual.IManualWriter;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.io.reporting.FpIoTracer;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * Writes a flat list of highlight elements for folders, items and topics in depth-first order.
 * Each one is keyed by its new-view key, and nodes without highlight text are left out.
 */
public class ManualHighlightsWriterImpl extends AbstractParser implements IManualWriter {

	/*
	 * Field version
	 */
	public static final String VERSION_VALUE = "1.0";
	/**
	 * XmlElement Highlights root.
	 */
	public static final String HIGHLIGHT_ROOT = "highlights";
	/**
	 * XmlElement Highlight.
	 */
	public final static String HIGHLIGHT = "highlight";

	/**
	 * XML Highlight main attribute
	 */
	public static final String HL_ATTRIBUTE = "main";

	/**
	 * XmlElement highlight title attribute
	 */
	public final static String HL_TITLE_ATTRIBUTE = "title";
	/**
	 * XmlElement highlight alt attribute
	 */
	public final static String HL_ALT_ATTRIBUTE = "alt";

	/***
	 * Attribut key (internal id ) to map it to items
	 */
	protected static final String KEY_ATTRIBUTE_NAME = "key";

	/**
	 * Xml line separator.
	 */
	protected static final String XML_LINE_SEP = "<hr/>";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void write(OutputStream out, IManual manual, boolean isNewViewFile) throws IOException {

		// creates an empty document
		Document document = getDocumentBuilder().newDocument();
		// The whole highlight list is built before writing, so serialization failures are the only
		// errors reported from here.
		Element highlightsXMLElement = createHighlightElementXML(document, manual);
		document.appendChild(highlightsXMLElement);

		try {
			XMLUtils.writeXml(document, out, "UTF-8", false);
		} catch (Exception e) {
			String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3001");
			message += e.getMessage();
			FpIoTracer.trace(message, ITrace.LEVEL3, this.getClass().getName(), "write",
					"out, manualHighlights");
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			IOException ioe = new IOException(message);
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * Creates the highlight element of a folder.
	 * 
	 * @param document
	 * @param folder
	 *            : folder of the data
	 * @return the highlight element, or null if the folder has no highlight
	 */
	private Element createFolderHlXMLElement(Document document, IFolder folder) throws IOException {
		Element highlightXMLElement = document.createElement(HIGHLIGHT);

		// Adding Hl element
		if (folder.getHl() != null && !folder.getHl().equals("")) {
			Element highlightHlElement = document.createElement(HL_ATTRIBUTE);
			highlightHlElement.setTextContent(formatHlContent(folder.getHl()));
			highlightXMLElement.appendChild(highlightHlElement);
		}

		// Adding HlTitle element
		if (folder.getHlTitle() != null && !folder.getHlTitle().equals("")) {
			// When there is no highlight title but there is a main highlight, the main text is
			// reused as the title. A folder with only a main highlight therefore gets two children
			// with the same text.
			Element highlightHlElement = document.createElement(HL_TITLE_ATTRIBUTE);
			highlightHlElement.setTextContent(formatHlContent(folder.getHlTitle()));
			highlightXMLElement.appendChild(highlightHlElement);
		} // Adding HL element as the HlTitle if Hl is not empty.
		else if(folder.getHl() != null && !folder.getHl().equals("")){
			Element highlightHlElement = document.createElement(HL_TITLE_ATTRIBUTE);
			highlightHlElement.setTextContent(formatHlContent(folder.getHl()));
			highlightXMLElement.appendChild(highlightHlElement);
		}

		// The key is only set on a highlight that has content. An empty highlight is dropped by
		// returning null.
		if (highlightXMLElement.getChildNodes() != null && highlightXMLElement.getChildNodes().getLength() > 0) {
			highlightXMLElement.setAttribute(KEY_ATTRIBUTE_NAME, folder.getKeyNewView());
			return highlightXMLElement;
		}
		// null if there are no highlight values to avoid to write unnecessary element
		return null;
	}
	
	/**
	 * This method is in charge of computing items children
	 * 
	 * @param item
	 *            : Item object
	 * @param document
	 * @return the highlight elements of the item's topics
	 */  
	private List<Element> computeItemChild(IItem item, Document document){

		List<Element> hlList = new ArrayList<Element>();

		if (item.getTopics() != null) {
			Iterator<TopicImpl> i = item.getTopics().iterator();

			while (i.hasNext()) {
				TopicImpl topic = i.next();
				Element topicHl = createTopicHlXMLElement(document, topic);
				if (topicHl != null) {
					hlList.add(topicHl);
				}
			}
		}

		return hlList;

	}

	/**
	 * This method is in charge of the first level of recursion. It allows to browse the tree.
	 * 
	 * @param folder
	 *            : folder of the data
	 * @param document
	 * @return the highlight elements of the folder's children
	 */
	private List<Element> computeFolderChild(IFolder folder, Document document) {

		List<Element> hlList = new ArrayList<Element>();

		if (folder.getManualElements() != null) {
			Iterator<IManualElement> i = folder.getManualElements().iterator();
			while (i.hasNext()) {

				IManualElement manualElement = i.next();
				// Recursion goes through computeHighlightElement, so each child catches its own
				// failures without losing its siblings.
				hlList.addAll(computeHighlightElement(manualElement, document));
			}
		}

		return hlList;
	}

	/**
	 * Compute highlights in a list.
	 * 
	 * @param manualElement
	 * @param document
	 * @return A list with highlights element
	 */ 
	private List<Element> computeHighlightElement(IManualElement manualElement, Document document) {

		List<Element> hlList = new ArrayList<Element>();

		// An exception here drops whatever this element had not yet added. Entries already in the
		// list are still returned, and the write carries on. Elements that are neither folders nor
		// items give an empty list.
		try{			

			if (manualElement instanceof IFolder) {				

				// we compute the highlight of the folder
				Element folderHl = createFolderHlXMLElement(document,(IFolder) manualElement);
				if(folderHl != null ){
					hlList.add(folderHl);
				}

				// of its childs (Folder or item)
				hlList.addAll(computeFolderChild((IFolder)manualElement, document));
			}
			else if (manualElement instanceof IItem) {

				// we compute the highlight of the item and its topic children.
				Element itemHl = createItemHlXMLElement(document, (IItem) manualElement);
				if(itemHl != null ){
					hlList.add(itemHl);
				}

				// An item's highlight precedes its topics' highlights, and topics without
				// highlight text add nothing.
				hlList.addAll(computeItemChild((IItem)manualElement, document));
			}

		}catch(Exception e){
			// skip the element
		}

		return hlList;

	}
	/**
	 * Transforms a IManual object into a XML element
	 * 
	 * @param document
	 *            The source document
	 * @param manual
	 *            The manual
	 * @return The corresponding XML element
	 * @throws IOException
	 *             thrown if the conversion failed
	 */
	private Element createHighlightElementXML(Document document, IManual manual) throws IOException {
		Element highlightRootXML = document.createElement(HIGHLIGHT_ROOT);
		highlightRootXML.setAttribute("version", VERSION_VALUE);

		// We browse the tree to collect data
		Iterator<IManualElement> i = manual.getManualElements().iterator();
		while (i.hasNext()) {

			IManualElement manualElement = i.next();
			// The root keeps the manual's element order, and each subtree is appended already
			// flattened.
			List<Element> childrenElem = this.computeHighlightElement(manualElement, document);
			if (childrenElem != null) {
				for (Element childElem : childrenElem) {
					highlightRootXML.appendChild(childElem);
				}
			}
		}

		return highlightRootXML;
	}   

	/**
	 * This method is in charge of formatting the string and putting the html table
	 * 
	 * @param hl
	 *            : string to format
	 * @return String formatted
	 */
	public static String formatHlContent(String hl) {
		String hlFormatted = hl;

		// a lone end tag means no content
		if ("#END#".equals(hlFormatted)) {
			hlFormatted = "";
		}
		// Runs of end markers collapse to one, e.g. "A#END##END##END#" becomes "A#END#". The
		// trailing one is then stripped, leaving "A".
		while (hlFormatted != null && !hlFormatted.isEmpty() && hlFormatted.contains("#END##END#")) {
			hlFormatted = hlFormatted.replace("#END##END#", "#END#");
		}

		// remove unnecessary end tag
		if (hlFormatted != null && hlFormatted.endsWith("#END#")) {
			hlFormatted = hlFormatted.substring(0, hlFormatted.lastIndexOf("#END#"));
		}
		if (hlFormatted != null) {

			// Replace PARAHL balise
			hlFormatted = ExchangeToHtmlElement.replaceAll(ExchangeToHtmlElement.PARAHL, hlFormatted);

			// Replace PARAHL balise without putting an end block tag
			hlFormatted = ExchangeToHtmlElement.replaceAll(ExchangeToHtmlElement.PARAHL_NO_LAST, hlFormatted, false);

			// Replace UNLIST balise
			hlFormatted = ExchangeToHtmlElement.replaceAll(ExchangeToHtmlElement.UNLIST, hlFormatted);

			// Replace ITEM balise
			hlFormatted = ExchangeToHtmlElement.replaceAll(ExchangeToHtmlElement.ITEM, hlFormatted);
		}
		// remaining end tags become line separators
		hlFormatted= hlFormatted.replace("#END#","<hr/>");

		// The CSS class comes from the current manual language, read at each call, so that
		// language must be set before writing.
		StringBuffer buffer = new StringBuffer("<div class=\"");
		buffer.append(ManualLanguage.getCurrentManualLanguage().getCssClass());
		buffer.append("\">");
		buffer.append(hlFormatted);
		buffer.append("</div>");
		return buffer.toString();
	}
	/**
	 * Creates the highlight element of an item, or null if it has no highlight.
	 */
	private Element createItemHlXMLElement(Document document, IItem item) {

		// Same rules as for folders: the title falls back to the main highlight, and null is
		// returned when neither exists.
		Element highlightXMLElement = document.createElement(HIGHLIGHT);
		//Add of HL element
		if(item.getHl()!=null && !item.getHl().equals("")){			
			Element  highlightHlElement= document.createElement(HL_ATTRIBUTE);
			highlightHlElement.setTextContent(formatHlContent(item.getHl()));	
			highlightXMLElement.appendChild(highlightHlElement);
		}
     //Add of HL Title element
		if (item.getHlTitle() != null && !item.getHlTitle().equals("")) {
			Element highlightHlElement = document.createElement(HL_TITLE_ATTRIBUTE);
			highlightHlElement.setTextContent(formatHlContent(item.getHlTitle()));
			highlightXMLElement.appendChild(highlightHlElement);
		} else if(item.getHl() != null && !item.getHl().equals("")){
			Element highlightHlElement = document.createElement(HL_TITLE_ATTRIBUTE);
			highlightHlElement.setTextContent(formatHlContent(item.getHl()));
			highlightXMLElement.appendChild(highlightHlElement);
		}

		if (highlightXMLElement.getChildNodes()!=null && highlightXMLElement.getChildNodes().getLength()>0) {
			highlightXMLElement.setAttribute(KEY_ATTRIBUTE_NAME, item.getKeyNewView());
		} else {
			highlightXMLElement = null;
		}

		return highlightXMLElement;
	}  

	/**
	 * Creates the highlight element of a topic, or null if it has no highlight.
	 */
	private Element createTopicHlXMLElement(Document document, ITopic topic) {	

		// Topics only carry a main highlight, with no title element and no fallback.
		Element highlightXMLElement = document.createElement(HIGHLIGHT);
		//Add of HL element
		if(topic.getHl()!=null && !topic.getHl().equals("") ){
			Element highlightHlElement = document.createElement(HL_ATTRIBUTE);
			highlightHlElement.setTextContent(formatHlContent(topic.getHl()));
			highlightXMLElement.appendChild(highlightHlElement);
		}

		if(highlightXMLElement.getChildNodes()!=null && highlightXMLElement.getChildNodes().getLength()>0){
			highlightXMLElement.setAttribute(KEY_ATTRIBUTE_NAME, topic.getKeyNewView());
		}else {
			highlightXMLElement = null;
		}
		return highlightXMLElement;
	}
}
