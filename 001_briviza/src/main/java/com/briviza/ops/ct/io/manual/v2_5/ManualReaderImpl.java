/*
 * Turns an XML manual-view stream into a tree of manual domain objects: a manual holding folders
 * and items, items holding topics, and each topic holding one reference. read parses the stream
 * with the inherited document builder and hands the root to readManual. readManual recurses
 * through readManualElement, readFolder and readItem, and readItem calls readTopic and
 * readReference for each topic. readFolder, readItem, readTopic, readReference and readManual each
 * catch IOException, log FZ2009 with a path from getElementPath or getReferencePath, and rethrow a
 * wrapped IOException. A failure deep in the tree therefore carries one cause per enclosing level.
 * Besides inherited helpers, the only outside state read is the AFM mode flag of the current
 * FoctSession.
 */
package com.briviza.ops.ct.io.manual.v2_5;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.io.manual.IManualReader;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.ct.shared.domain.manual.IManualGraphicInfo;
import com.briviza.ops.ct.shared.domain.manual.IReference;
import com.briviza.ops.ct.shared.domain.manual.impl.FolderImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ItemImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualGraphicInfoImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ReferenceImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;
import com.briviza.ops.ct.shared.io.manual.v2_5.AbstractManualParser;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

public class ManualReaderImpl extends AbstractManualParser implements IManualReader {
	/**
	 * Has an empty body; readManual gets AFM mode from FoctSession.getCurrentSession() instead.
	 */
	public void setAfmMode(boolean afmMode) {
		//not used with manual parser
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.briviza.ops.ct.io.manual.IManualReader#read(java.io.InputStream)
	 */
	public IManual read(InputStream entryIn) throws IOException {
		// Catching Exception covers XML parse failures, the IOExceptions already wrapped by
		// readManual, and runtime errors alike. Every one is logged as FZ2006 and rethrown as an
		// IOException whose cause keeps the detail.
		try {
			Element element = getDocumentBuilder().parse(entryIn).getDocumentElement();
			return readManual(element);
		} catch (Exception e) {
			CtIoLoggerTracer.getInstance().bite("FZ2006", null, null, ILogger.INTERNAL_CONTEXT, e);
			String alarmMessage = CtIoResource.getInstance().getMessage("FZ2006");
			IOException ioException = new IOException(alarmMessage);
			ioException.initCause(e);
			throw ioException;
		}
	}

	/**
	 * Read the current manual.
	 * 
	 * @param element
	 *            The current manual
	 * @return The {@link IManual}
	 * @throws IOException
	 *             If any I/O problem occurs
	 */
	private IManual readManual(Element element) throws IOException {
		// Runs before the try below, so an exception from this root-name check reaches read
		// without an FZ2009 path wrapper.
		XmlIoUtils.checkTagName("MANUAL_VIEW", element.getNodeName());
		try {
			// Not validated: a missing version attribute is stored as the empty string, since DOM
			// getAttribute returns "" for absent attributes.
			String formatVersion = element.getAttribute("version");
			// revision date
			String aux = element.getAttribute("rev-date");
			// rev-date is mandatory and must parse with the inherited date format. The parse error
			// below names the expected pattern and the offending value.
			XmlIoUtils.checkAttribute("rev-date", aux);
			Calendar revisionDate = null;
			try {
				Date date = getDateFormat().parse(aux);
				revisionDate = Calendar.getInstance();
				revisionDate.setTime(date);
			} catch (ParseException a) {
				CtIoLoggerTracer.getInstance().bite("FZ2010", null, new Object[] { "rev-date", "yyyy-MM-dd", aux }, ILogger.INTERNAL_CONTEXT, a);
				String alarmMessage = CtIoResource.getInstance().getMessage("FZ2010", new Object[] { "rev-date", "yyyy-MM-dd", aux });
				IOException ioException = new IOException(alarmMessage);
				ioException.initCause(a);
				throw ioException;
			}
			// revision date time
			aux = element.getAttribute("rev-date-time");
			Calendar revisionDateTime = null;
			try {
				// rev-date-time is optional: an empty or absent value leaves revisionDateTime null
				// instead of failing the parse.
				if (!"".equals(aux)) {
					Date datetime = getDateTimeFormat().parse(aux);
					revisionDateTime = Calendar.getInstance();
					revisionDateTime.setTime(datetime);
				}
			} catch (ParseException a) {
				Object[] parms = new Object[] { "rev-date-time", "yyyy-MM-dd'T'hh:mm:ss", aux };
				CtIoLoggerTracer.getInstance().bite("FZ2010", null, parms, ILogger.INTERNAL_CONTEXT, a);
				// The FZ2010 template is filled here with MessageFormat using the same three
				// parameters passed to the logger.
				String alarmMessage = MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2010"), parms);
				IOException ioException = new IOException(alarmMessage);
				ioException.initCause(a);
				throw ioException;
			}
			// key
			String key = element.getAttribute("key");
			XmlIoUtils.checkAttribute("key", key);
			// title
			String title = element.getAttribute("title");
			XmlIoUtils.checkAttribute("title", title);
			// documents directory name
			String documentsDirectoryName = element.getAttribute("documentsDirectoryName");
			XmlIoUtils.checkAttribute("documentsDirectoryName", documentsDirectoryName);
			// effectivity groups file name
			String effectivityGroupsFileName = element.getAttribute("effectivityGroupsFileName");
			// effectivityGroupsFileName is required only outside AFM mode. In AFM mode a missing
			// value is kept as "", not turned into null like the optional names below.
			if (!FoctSession.getCurrentSession().isAfmMode()) {
				XmlIoUtils.checkAttribute("effectivityGroupsFileName", effectivityGroupsFileName);
			}
			// index directory name
			String indexDirectoryName = element.getAttribute("indexDirectoryName");
			// Optional attributes are normalized from "" to null so the manual can tell absent
			// from present.
			if (indexDirectoryName.length() == 0) {
				indexDirectoryName = null;
			}
			// Get the aircraft set for this manual (if any)
			String aircraftSet = element.getAttribute("aircraft-set");
			if (aircraftSet.length() == 0) {
				aircraftSet = null;
			}
			// dispatch items file name
			String dispatchItemsFileName = element.getAttribute("dispatchItemsFileName");
			if (dispatchItemsFileName.length() == 0) {
				dispatchItemsFileName = null;
			}
			// dispatch links file name
			String dispatchLinksFileName = element.getAttribute("dispatchLinksFileName");
			if (dispatchLinksFileName.length() == 0) {
				dispatchLinksFileName = null;
			}
			// dispatch assessments file name
			String dispatchAssessmentsFileName = element.getAttribute("dispatchAssessmentsFileName");
			if (dispatchAssessmentsFileName.length() == 0) {
				dispatchAssessmentsFileName = null;
			}
			// children elements
			List<IManualElement> manualElements = new ArrayList<IManualElement>();
			NodeList children = element.getChildNodes();
			// Only element children are read: whitespace text, comments and processing
			// instructions are skipped. Document order is kept in the list.
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child instanceof Element) {
					IManualElement newManualElement = readManualElement((Element) child);
					manualElements.add(newManualElement);
				}
			}

			// Graphic info comes from the root element's own attributes, not from its children.
			IManualGraphicInfo manualGraphicInfo = readManualGraphicInfo(element);

			ManualImpl manual = new ManualImpl();
			manual.setKey(key);
			manual.setTitle(title);
			manual.setRevisionDate(revisionDate);
			manual.setDispatchItemsFileName(dispatchItemsFileName);
			manual.setDispatchLinksFileName(dispatchLinksFileName);
			manual.setDocumentsDirectoryName(documentsDirectoryName);
			manual.setEffectivityGroupsFileName(effectivityGroupsFileName);
			manual.setIndexDirectoryName(indexDirectoryName);
			manual.setDispatchAssessmentsFileName(dispatchAssessmentsFileName);
			manual.setManualElements(manualElements);
			manual.setFormatVersion(formatVersion);
			manual.setAircraftSet(aircraftSet);
			manual.setGraphicInfo(manualGraphicInfo);
			return manual;
		} catch (IOException e) {
			// Gives the log and message a locator such as "/MANUAL_VIEW[@key=M1]", so the failing
			// manual can be identified.
			String elementPath = getElementPath(element);
			CtIoLoggerTracer.getInstance().bite("FZ2009", null, new Object[] { elementPath }, ILogger.INTERNAL_CONTEXT, e);
			String alarmMessage = CtIoResource.getInstance().getMessage("FZ2009", new Object[] { elementPath });
			IOException ioException = new IOException(alarmMessage);
			ioException.initCause(e);
			throw ioException;
		}
	}	
	/**
	 * Copies eight root attributes into fixed short keys; row1 reuses the title attribute. Absent
	 * attributes are stored as "", because nothing here checks or normalizes them.
	 */
	private IManualGraphicInfo readManualGraphicInfo(Element element) {
		IManualGraphicInfo manualGraphicInfo = new ManualGraphicInfoImpl();
		manualGraphicInfo.put("row1", element.getAttribute("title"));
		manualGraphicInfo.put("row2", element.getAttribute("row2"));
		manualGraphicInfo.put("row3l", element.getAttribute("row3Left"));
		manualGraphicInfo.put("row3r", element.getAttribute("row3Right"));
		manualGraphicInfo.put("row4l", element.getAttribute("row4Left"));
		manualGraphicInfo.put("row4r", element.getAttribute("row4Right"));
		manualGraphicInfo.put("clrd", element.getAttribute("status_color_day"));
		manualGraphicInfo.put("clrn", element.getAttribute("status_color_night"));
		return manualGraphicInfo;
	}

	/**
	 * Read an XML element : Folder or Item.
	 * 
	 * @param element
	 *            The current Folder or Item
	 * @return The {@link IManualElement}
	 * @throws IOException
	 *             If any I/O problem occurs
	 */
	private IManualElement readManualElement(Element element) throws IOException {
		// Dispatches on the tag name. Together with readFolder this forms a mutual recursion, so
		// folders may nest to any depth.
		IManualElement manualElement = null;
		// get the node name
		String elementName = element.getNodeName();
		// Check if the element is a Folder or an Item
		if ("FOLDER".equals(elementName)) {
			manualElement = readFolder(element);
		} else if ("ITEM".equals(elementName)) {
			manualElement = readItem(element);
		} else {
			// Unknown tags are reported through error rather than bite and thrown without a cause.
			// The calling readFolder or readManual then adds its own path wrapper.
			CtIoLoggerTracer.getInstance().error("FZ2002", null, new Object[] { elementName }, ILogger.INTERNAL_CONTEXT, null);
			String alarmMessage = CtIoResource.getInstance().getMessage("FZ2002", new Object[] { elementName });
			throw new IOException(alarmMessage);
		}
		return manualElement;
	}

	/**
	 * Read the current Folder.
	 * 
	 * @param element
	 *            The current Folder
	 * @return The {@link IFolder}
	 * @throws IOException
	 *             If any I/O problem occurs
	 */
	private IFolder readFolder(Element element) throws IOException {
		try {
			// key
			String key = element.getAttribute("key");
			XmlIoUtils.checkAttribute("key", key);
			// title
			String title = element.getAttribute("title");
			// children elements
			List<IManualElement> elements = new ArrayList<IManualElement>();
			NodeList children = element.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				// process a folder or an item
				if (child instanceof Element) {
					// Recurses, so a failure in a nested element is wrapped again here with this
					// folder's path.
					IManualElement newManualElement = readManualElement((Element) child);
					elements.add(newManualElement);
				}
			}
			// create and fill the folder object
			FolderImpl folder = new FolderImpl();
			folder.setKey(key);
			folder.setTitle(title);
			folder.setElements(elements);
			return folder;
		} catch (IOException e) {
			String elementPath = getElementPath(element);
			CtIoLoggerTracer.getInstance().bite("FZ2009", null, new Object[] { elementPath }, ILogger.INTERNAL_CONTEXT, e);
			String alarmMessage = CtIoResource.getInstance().getMessage("FZ2009", new Object[] { elementPath });
			IOException ioException = new IOException(alarmMessage);
			ioException.initCause(e);
			throw ioException;
		}
	}

	/**
	 * Read the current Item.
	 * 
	 * @param element
	 *            The current Item
	 * @return The {@link IItem}
	 * @throws IOException
	 *             If any I/O problem occurs
	 */
	private IItem readItem(Element element) throws IOException {
		try {
			// key
			String key = element.getAttribute("key");
			XmlIoUtils.checkAttribute("key", key);
			// title
			String title = element.getAttribute("title");
			// linear
			String linear = element.getAttribute("linear");
			// topics
			Collection topics = new HashSet<>();
			// getElementsByTagName matches all descendants, not only direct children, so TOPIC
			// elements nested at any depth below the item are collected.
			NodeList topicElements = element.getElementsByTagName("TOPIC");
			for (int i = 0; i < topicElements.getLength(); i++) {
				TopicImpl newTopic = readTopic((Element) topicElements.item(i));
				// If the topic has no title then use the item title
				if (newTopic.getTitle() == null) {
					newTopic.setTitle(title);
				}
				topics.add(newTopic);
			}
			ItemImpl item = new ItemImpl();
			item.setKey(key);
			item.setTitle(title);
			item.setTopics(topics);
			// Linear is true unless the attribute is exactly "false", ignoring case. An absent
			// attribute ("") or a value such as "no" both give true.
			if (!linear.equalsIgnoreCase("false")) {
				item.setLinear(true);
			} else {
				item.setLinear(false);
			}
			return item;
		} catch (IOException e) {
			String elementPath = getElementPath(element);
			CtIoLoggerTracer.getInstance().bite("FZ2009", null, new Object[] { elementPath }, ILogger.INTERNAL_CONTEXT, e);
			String alarmMessage = CtIoResource.getInstance().getMessage("FZ2009", new Object[] { elementPath });
			IOException ioException = new IOException(alarmMessage);
			ioException.initCause(e);
			throw ioException;
		}
	}

	/**
	 * Read the current Topic.
	 * 
	 * @param element
	 *            The current Topic
	 * @return The {@link TopicImpl}
	 * @throws IOException
	 *             If any I/O problem occurs
	 */
	private TopicImpl readTopic(Element element) throws IOException {
		try {
			// key
			String key = element.getAttribute("key");
			XmlIoUtils.checkAttribute("key", key);
			// effectivity group
			String effectivityGroupId = element.getAttribute("effectivity-group");
			// Unlike the title, the effectivity group is mandatory for every topic.
			XmlIoUtils.checkAttribute("effectivity-group", effectivityGroupId);
			// title
			String title = element.getAttribute("title");
			if (title.length() == 0) {
				title = null;
			}
			// reference
			NodeList refs = element.getElementsByTagName("reference");
			if (refs.getLength() == 0) {
				throw new IOException("Missing reference element");
			}
			IReference ref = readReference((Element) refs.item(0));
			// create and fill the topic
			TopicImpl topic = new TopicImpl();
			topic.setKey(key);
			topic.setTitle(title);
			topic.setEffectivityGroupId(effectivityGroupId);
			topic.setReference(ref);
			return topic;
		} catch (IOException e) {
			String elementPath = getElementPath(element);
			CtIoLoggerTracer.getInstance().bite("FZ2009", null, new Object[] { elementPath }, ILogger.INTERNAL_CONTEXT, e);
			String alarmMessage = CtIoResource.getInstance().getMessage("FZ2009", new Object[] { elementPath });
			IOException ioException = new IOException(alarmMessage);
			ioException.initCause(e);
			throw ioException;
		}
	}

	/**
	 * Read the current reference.
	 * 
	 * @param element
	 *            The current Reference
	 * @return The {@link IReference}
	 * @throws IOException
	 *             If any I/O problem occurs
	 */
	private IReference readReference(Element element) throws IOException {
		try {
			// parameter
			String param = element.getAttribute("parameter");
			XmlIoUtils.checkAttribute("parameter", param);
			// create and fill the reference
			ReferenceImpl ref = new ReferenceImpl();
			// The viewer type is derived from the parameter's file extension before the parameter
			// itself is stored.
			ref.setViewerType(getViewerType(param));
			ref.setParameter(param);
			return ref;
		} catch (IOException e) {
			// Uses getReferencePath because a reference has no key attribute, so its locator ends
			// in the bare tag name instead of a key predicate.
			String referencePath = getReferencePath(element);
			CtIoLoggerTracer.getInstance().bite("FZ2009", null, new Object[] { referencePath }, ILogger.INTERNAL_CONTEXT, e);
			String alarmMessage = CtIoResource.getInstance().getMessage("FZ2009", new Object[] { referencePath });
			IOException ioException = new IOException(alarmMessage);
			ioException.initCause(e);
			throw ioException;
		}
	}

	/**
	 * Gets the type of viewer for this reference
	 * 
	 * @param param
	 *            The reference parameter like file name
	 * @return the type of viewer
	 */
	private String getViewerType(String param) {
		// Takes the text after the last dot. Without a dot, lastIndexOf gives -1, the start
		// becomes 0 and the whole parameter is used. For example, "docs/a.PDF" gives "PDF", which
		// selects pdfRefViewer, while "readme" gives "readme".
		String type = param.substring(param.lastIndexOf(".") + 1, param.length());
		String viewerType;
		if (type.equalsIgnoreCase("pdf")) {
			viewerType = "pdfRefViewer";
		} else if (type.equalsIgnoreCase("rtf")) {
			viewerType = "rtfRefViewer";
		} else if (type.equalsIgnoreCase("mtd")) {
			viewerType = "duRefViewer";
		} else if (type.equalsIgnoreCase("avi") || type.equalsIgnoreCase("mpeg") || type.equalsIgnoreCase("mp3")) {
			viewerType = "videoAudioMediaRefViewer";
		} else {
			// The fallback for any other extension, including a parameter with no dot, e.g.
			// "readme" or "a.tar.gz".
			viewerType = "imageRefViewer";
		}
		return viewerType;
	}

	/**
	 * Gets the path of the element.
	 * 
	 * @param element
	 *            The ManualElement to resolve its path
	 * 
	 * @return the path in the manual
	 */
	private String getElementPath(Element element) {
		String elementPath;
		String format;
		// Recurses up the parents to the Document node and builds the path from the root down. For
		// example, a root MANUAL_VIEW with key M, a FOLDER with key F1 and an ITEM with key I2
		// give "/MANUAL_VIEW[@key=M]/FOLDER[@key=F1]/ITEM[@key=I2]".
		Node parentNode = element.getParentNode();
		String parent;
		if (parentNode instanceof Document) {
			format = "/{0}[@{1}={2}]";
			// The root format has no {3} placeholder, so MessageFormat ignores the null parent
			// argument.
			parent = null;
		} else {
			format = "{3}/{0}[@{1}={2}]";
			parent = getElementPath((Element) parentNode);
		}
		String elementName = element.getNodeName();
		// A missing key yields "" and so a predicate like "[@key=]" in the path.
		String key = element.getAttribute("key");
		elementPath = MessageFormat.format(format, elementName, "key", key, parent);
		return elementPath;
	}

	/**
	 * Gets the path of the reference.
	 * 
	 * @param reference
	 *            The reference to resolve its path
	 * 
	 * @return the path in the manual
	 */
	private String getReferencePath(Element reference) {
		String referencePath;
		// Produces the parent topic's path plus the tag name, for example
		// ".../TOPIC[@key=T1]/reference".
		String parent = getElementPath((Element) reference.getParentNode());
		String name = reference.getNodeName();
		String format = "{0}/{1}";
		referencePath = MessageFormat.format(format, parent, name);
		return referencePath;
	}

}
