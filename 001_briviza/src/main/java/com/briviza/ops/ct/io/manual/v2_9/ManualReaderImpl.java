/*
 * Parses a manual XML stream into a ManualImpl tree. read builds a DOM with the inherited document
 * builder and hands its root to readManual, which checks that the root is MANUAL_VIEW and reads
 * its attributes. readManual then turns each child element into a folder or item, recursing
 * through readManualElement, readFolder, readItem, readTopic and readReference. Every folder, item
 * and topic key is prefixed with a manual unique key built from the root's attributes, so all
 * nodes of one manual share that prefix. readManual, readFolder, readItem, readTopic and
 * readReference each catch IOException, log the failing element's path and rethrow a new
 * IOException wrapping it, so a deep error reaches the caller as a chain of causes. The afmMode
 * flag, set through setAfmMode before read, relaxes one root attribute check.
 */
package com.briviza.ops.ct.io.manual.v2_9;

import com.briviza.ops.common.io.XmlIoUtils;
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
import com.briviza.ops.ct.shared.io.manual.v2_9.AbstractManualParser;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Implementation of the reader for the manual file.
 */
public class ManualReaderImpl
		extends AbstractManualParser
		implements IManualReader {

	/**
	 * Separator placed between the manual unique key and an element's own key when folder, item
	 * and topic keys are built.
	 */
	private final String UNDERSCORE_SEPARATOR = "_";
	/**
	 * Defaults to false. When true, readManual does not require effectivityGroupsFileName. Only
	 * setAfmMode writes it, so it must be set before read to affect that call.
	 */
	private boolean afmMode;

	/**
	 * @see com.briviza.ops.ct.io.manual.IManualReader#read(java.io.InputStream)
	 */
	@Override
	public IManual read(final InputStream inputStream) throws IOException {
		// Any exception from parsing or from building the manual, checked or runtime, ends in the
		// catch below, so callers receive an IOException carrying the FZ2006 message with the
		// original as cause.
		try {
			final Document document = getDocumentBuilder().parse(inputStream);
			final Element documentElement = document.getDocumentElement();
			// Only the document element is read; everything else in the manual comes from its
			// attributes and descendants.
			return readManual(documentElement);
		} catch (final Exception e) {
			// An IOException raised inside readManual's try is wrapped once more here, so the
			// cause chain runs FZ2006, then FZ2009 with the root path, then the original problem.
			CtIoLoggerTracer.getInstance().bite("FZ2006", null, null, ILogger.INTERNAL_CONTEXT, e);
			final String message = CtIoResource.getInstance().getMessage("FZ2006");
			final IOException exception = new IOException(message);
			exception.initCause(e);
			throw exception;
		}
	}

	/**
	 * Construct a manual from the XML element
	 * 
	 * @param manualElem : the read Element.
	 * @return the manual
	 * @throws IOException : if the element or one of its children is invalid.
	 */
	@SuppressWarnings("unchecked")
	private IManual readManual(final Element manualElem) throws IOException {
		// The tag check sits before the try, so a wrong root name is not wrapped with an element
		// path by this method's catch; it still reaches read's FZ2006 wrapper.
		XmlIoUtils.checkTagName("MANUAL_VIEW", manualElem.getNodeName());
		try {
			// DOM getAttribute returns an empty string, not null, for an absent attribute. That is
			// why the optional values below test for length zero and map it to null.
			final String formatVersion = manualElem.getAttribute("version");
			// restricted is stored as read, so an absent attribute reaches the manual as an empty
			// string rather than null.
			final String restriction = manualElem.getAttribute("restricted");
			XmlIoUtils.checkAttribute("version", formatVersion);

			String atributeValue;
			Calendar revisionDate;

			// rev-date is required and must parse with the inherited date format. A ParseException
			// becomes an FZ2010 IOException naming the attribute, the expected pattern and the bad
			// value, and the outer catch then wraps that exception again.
			atributeValue = manualElem.getAttribute("rev-date");
			XmlIoUtils.checkAttribute("rev-date", atributeValue);
			try {
				final Date date = getDateFormat().parse(atributeValue);
				revisionDate = Calendar.getInstance();
				revisionDate.setTime(date);
			} catch (final ParseException e) {
				final Object[] arguments = {"rev-date", "yyyy-MM-dd", atributeValue};
				CtIoLoggerTracer.getInstance().bite("FZ2010", null, arguments, ILogger.INTERNAL_CONTEXT, e);
				final String message =
						MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2010"), arguments);
				final IOException exception = new IOException(message);
				exception.initCause(e);
				throw exception;
			}

			// Revision Date Time
			atributeValue = manualElem.getAttribute("rev-date-time");
			// Optional: an empty rev-date-time leaves the value null, while a present but
			// unparsable one fails the whole manual with FZ2010, the same way rev-date does.
			Calendar revisionDateTime = null;
			try {
				if (!"".equals(atributeValue)) {
					final Date date = getDateTimeFormat().parse(atributeValue);
					revisionDateTime = Calendar.getInstance();
					revisionDateTime.setTime(date);
				}
			} catch (final ParseException e) {
				final Object[] arguments = {"rev-date-time", "yyyy-MM-dd'T'HH:mm:ss", atributeValue};
				CtIoLoggerTracer.getInstance().bite("FZ2010", null, arguments, ILogger.INTERNAL_CONTEXT, e);
				final String message =
						MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2010"), arguments);
				final IOException exception = new IOException(message);
				exception.initCause(e);
				throw exception;
			}

			// Previous Revision Date
			atributeValue = manualElem.getAttribute("prev-revdate");
			// prev-revdate follows the same rule with the plain date format: empty means null,
			// malformed means failure.
			Calendar previousRevisionDate = null;
			try {
				if (!"".equals(atributeValue)) {
					final Date date = getDateFormat().parse(atributeValue);
					previousRevisionDate = Calendar.getInstance();
					previousRevisionDate.setTime(date);
				}
			} catch (final ParseException e) {
				final Object[] arguments = {"prev-revdate", "yyyy-MM-dd", atributeValue};
				CtIoLoggerTracer.getInstance().bite("FZ2010", null, arguments, ILogger.INTERNAL_CONTEXT, e);
				final String message =
						MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2010"), arguments);
				final IOException exception = new IOException(message);
				exception.initCause(e);
				throw exception;
			}

			// key, title and documentsDirectoryName are required and pass through
			// XmlIoUtils.checkAttribute; key also feeds the manual unique key built below.
			atributeValue = manualElem.getAttribute("key");
			XmlIoUtils.checkAttribute("key", atributeValue);
			final String key = atributeValue;

			atributeValue = manualElem.getAttribute("title");
			XmlIoUtils.checkAttribute("title", atributeValue);
			final String title = atributeValue;

			atributeValue = manualElem.getAttribute("documentsDirectoryName");
			XmlIoUtils.checkAttribute("documentsDirectoryName", atributeValue);
			final String documentsDirectoryName = atributeValue;

			atributeValue = manualElem.getAttribute("effectivityGroupsFileName");
			// Outside AFM mode an empty effectivityGroupsFileName is rejected. In AFM mode it is
			// kept as is, so the manual may then receive an empty string.
			if (!isAfmMode()) {
				XmlIoUtils.checkAttribute("effectivityGroupsFileName", atributeValue);
			}
			final String effectivityGroupsFileName = atributeValue;

			atributeValue = manualElem.getAttribute("indexDirectoryName");
			final String indexDirectoryName;
			// Unlike the other optional names, a present indexDirectoryName is altered: for
			// example "idx" is stored as "idx_dyn_all", while an empty value gives null.
			if (atributeValue.length() == 0) {
				indexDirectoryName = null;
			} else {
				indexDirectoryName = atributeValue + "_dyn_all";
			}

			// AC set
			atributeValue = manualElem.getAttribute("aircraft-set");
			// Like the other optional attributes from here on, an empty aircraft-set becomes null;
			// its value is the first part of the manual unique key.
			final String aircraftSet;
			if (atributeValue.length() == 0) {
				aircraftSet = null;
			} else {
				aircraftSet = atributeValue;
			}
			// -- AC set

			atributeValue = manualElem.getAttribute("dispatchItemsFileName");
			final String dispatchItemsFileName;
			if (atributeValue.length() == 0) {
				dispatchItemsFileName = null;
			} else {
				dispatchItemsFileName = atributeValue;
			}

			atributeValue = manualElem.getAttribute("dispatchLinksFileName");
			final String dispatchLinksFileName;
			if (atributeValue.length() == 0) {
				dispatchLinksFileName = null;
			} else {
				dispatchLinksFileName = atributeValue;
			}

			atributeValue = manualElem.getAttribute("ecamMessagesFileName");
			final String ecamMessagesFileName;
			if (atributeValue.length() == 0) {
				ecamMessagesFileName = null;
			} else {
				ecamMessagesFileName = atributeValue;
			}

			atributeValue = manualElem.getAttribute("gdusFileName");
			final String gdusFileName;
			if (atributeValue.length() == 0) {
				gdusFileName = null;
			} else {
				gdusFileName = atributeValue;
			}

			atributeValue = manualElem.getAttribute("dispatchAssessmentsFileName");
			final String dispatchAssessmentsFileName;
			if (atributeValue.length() == 0) {
				dispatchAssessmentsFileName = null;
			} else {
				dispatchAssessmentsFileName = atributeValue;
			}

			atributeValue = manualElem.getAttribute("highlights");
			final String highlightFilename;
			if (atributeValue.length() == 0) {
				highlightFilename = null;
			} else {
				highlightFilename = atributeValue;
			}

			// Set as soon as one element child is seen. Element children that are neither FOLDER
			// nor ITEM already fail in readManualElement, so this flag only catches a root with no
			// element children at all.
			boolean foundFolderElement = false;

			// Get all elements under manual element into a list to be extracted later
			final List<IManualElement> manualElementsList = new ArrayList<IManualElement>();
			// getChildNodes includes text and comment nodes as well as elements, which is why the
			// loop below filters on Element.
			final NodeList elementsList = manualElem.getChildNodes();
			Node elementsNode = null;

			// Doc_id, ac-set-type, ac-set-value, norm
			atributeValue = manualElem.getAttribute("doc-id");
			// doc-id, ac-set-type, ac-set-value and norm are read before the children because they
			// make up the manual unique key passed down to them.
			final String docId;
			if (atributeValue.length() == 0) {
				docId = null;
			} else {
				docId = atributeValue;
			}

			atributeValue = manualElem.getAttribute("ac-set-type");
			final String acSetType;
			if (atributeValue.length() == 0) {
				acSetType = null;
			} else {
				acSetType = atributeValue;
			}

			atributeValue = manualElem.getAttribute("ac-set-value");
			final String acSetValue;
			if (atributeValue.length() == 0) {
				acSetValue = null;
			} else {
				acSetValue = atributeValue;
			}

			atributeValue = manualElem.getAttribute("norm");
			final String norm;
			if (atributeValue.length() == 0) {
				norm = null;
			} else {
				norm = atributeValue;
			}

			// Create the manual unique key
			final String manualUniqueKey = aircraftSet + key + docId + acSetType + acSetValue + norm;

			// The unique key joins aircraftSet, key, docId, acSetType, acSetValue and norm by
			// plain string concatenation, so a null part becomes the text "null". With only key
			// "K1" present, the key is "nullK1nullnullnullnull". Each child element is then read
			// in document order.
			for (int current = 0; current < elementsList.getLength(); current++) {
				// only take into account element children of <MANUAL_VIEW>
				elementsNode = elementsList.item(current);
				if (elementsNode instanceof Element) {
					// Top-level elements get an empty pack importance, so items and topics
					// directly under the root are never marked red.
					manualElementsList.add(readManualElement((Element) elementsNode, manualUniqueKey,
							new String()));
					foundFolderElement = true;
				}
			}

			// Reached only when the root has no element child, so an empty MANUAL_VIEW fails with
			// FZ2009; this IOException is then caught below and wrapped once more with the root
			// path.
			if (!foundFolderElement) {
				// This manual does not contains folder nor item.
				// Raise an exception.
				final Object[] arguments = {"FOLDER/ITEM"};
				CtIoLoggerTracer.getInstance().bite("FZ2009", null, arguments, ILogger.INTERNAL_CONTEXT, null);
				final String message =
						MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2009"), arguments);

				throw new IOException(message);
			}

			// Graphic info is built from the root attributes after the children; its row4r and
			// row6r reuse rev-date, which was already validated above.
			final IManualGraphicInfo manualGraphicInfo = readManualGraphicInfo(manualElem);

			// The attributes read from here on are checked only after the whole element tree has
			// been parsed. An error in a child is therefore reported before a missing
			// cssDirectoryName or imgDirectoryName.
			atributeValue = manualElem.getAttribute("SBEffectivitiesFileName");
			final String sbEffectivitiesFileName;
			if (atributeValue.length() == 0) {
				sbEffectivitiesFileName = null;
			} else {
				sbEffectivitiesFileName = atributeValue;
			}

			atributeValue = manualElem.getAttribute("SBFormulasFileName");
			final String sbFormulasFileName;
			if (atributeValue.length() == 0) {
				sbFormulasFileName = null;
			} else {
				sbFormulasFileName = atributeValue;
			}

			atributeValue = manualElem.getAttribute("SBLFileName");
			final String sblFileName;
			if (atributeValue.length() == 0) {
				sblFileName = null;
			} else {
				sblFileName = atributeValue;
			}

			atributeValue = manualElem.getAttribute("fpVersion");
			final String fpVersion;
			if (atributeValue.length() == 0) {
				fpVersion = null;
			} else {
				fpVersion = atributeValue;
			}

			atributeValue = manualElem.getAttribute("ac-set-designation");
			final String acSetDesignation;
			if (atributeValue.length() == 0) {
				acSetDesignation = null;
			} else {
				acSetDesignation = atributeValue;
			}

			atributeValue = manualElem.getAttribute("code");
			final String code;
			if (atributeValue.length() == 0) {
				code = null;
			} else {
				code = atributeValue;
			}

			atributeValue = manualElem.getAttribute("cus-code");
			final String cusCode;
			if (atributeValue.length() == 0) {
				cusCode = null;
			} else {
				cusCode = atributeValue;
			}

			atributeValue = manualElem.getAttribute("cus-name");
			final String cusName;
			if (atributeValue.length() == 0) {
				cusName = null;
			} else {
				cusName = atributeValue;
			}

			atributeValue = manualElem.getAttribute("issue");
			final String issue;
			if (atributeValue.length() == 0) {
				issue = null;
			} else {
				issue = atributeValue;
			}

			atributeValue = manualElem.getAttribute("lang");
			final String lang;
			if (atributeValue.length() == 0) {
				lang = null;
			} else {
				lang = atributeValue;
			}

			atributeValue = manualElem.getAttribute("spl");
			final String spl;
			if (atributeValue.length() == 0) {
				spl = null;
			} else {
				spl = atributeValue;
			}

			atributeValue = manualElem.getAttribute("prod-type");
			final String prodType;
			if (atributeValue.length() == 0) {
				prodType = null;
			} else {
				prodType = atributeValue;
			}

			atributeValue = manualElem.getAttribute("doc-type");
			final String docType;
			if (atributeValue.length() == 0) {
				docType = null;
			} else {
				docType = atributeValue;
			}

			atributeValue = manualElem.getAttribute("incremental");
			// Only the exact text "1" means incremental; "true", "yes" or an absent attribute all
			// give false.
			final boolean incremental = "1".equals(atributeValue);

			atributeValue = manualElem.getAttribute("cssDirectoryName");
			// cssDirectoryName and imgDirectoryName are required like key and title, even though
			// they are read after the children.
			XmlIoUtils.checkAttribute("cssDirectoryName", atributeValue);
			final String cssDirectoryName = atributeValue;

			atributeValue = manualElem.getAttribute("imgDirectoryName");
			XmlIoUtils.checkAttribute("imgDirectoryName", atributeValue);
			final String imgDirectoryName = atributeValue;

			atributeValue = manualElem.getAttribute("op-std");
			final String opStd;
			if (atributeValue.length() == 0) {
				opStd = null;
			} else {
				opStd = atributeValue;
			}

			// OK : now, let's play with the Manual itself.
			final ManualImpl manual = new ManualImpl();
			// Every value gathered above is copied onto a new ManualImpl that exists only after
			// all parsing and checks have passed, so no partially filled manual is returned on
			// failure.
			manual.setKey(key);
			manual.setTitle(title);
			manual.setRevisionDate(revisionDate);
			manual.setRevisionDateTime(revisionDateTime);
			manual.setPreviousRevisionDate(previousRevisionDate);
			manual.setDispatchItemsFileName(dispatchItemsFileName);
			manual.setDispatchLinksFileName(dispatchLinksFileName);
			manual.setCssDirectoryName(cssDirectoryName);
			manual.setImgDirectoryName(imgDirectoryName);
			manual.setEcamFileName(ecamMessagesFileName);
			manual.setGdusFileName(gdusFileName);
			manual.setDocumentsDirectoryName(documentsDirectoryName);
			manual.setEffectivityGroupsFileName(effectivityGroupsFileName);
			manual.setIndexDirectoryName(indexDirectoryName);
			manual.setDispatchAssessmentsFileName(dispatchAssessmentsFileName);
			manual.setHighlightsFileName(highlightFilename);
			manual.setManualElements(manualElementsList);
			manual.setFormatVersion(formatVersion);
			manual.setAircraftSet(aircraftSet);
			manual.setGraphicInfo(manualGraphicInfo);
			manual.setSbEffectivitiesFileName(sbEffectivitiesFileName);
			manual.setSbFormulasFileName(sbFormulasFileName);
			manual.setSblFileName(sblFileName);
			manual.setFPVersion(fpVersion);
			manual.setAcSetDesignation(acSetDesignation);
			manual.setCode(code);
			manual.setCusCode(cusCode);
			manual.setCusName(cusName);
			manual.setDocId(docId);
			manual.setIssue(issue);
			manual.setLang(lang);
			manual.setNorm(norm);
			manual.setProdType(prodType);
			manual.setSpl(spl);
			manual.setDocType(docType);
			manual.setAcSetType(acSetType);
			manual.setAcSetValue(acSetValue);
			manual.setIncremental(incremental);
			manual.setRestricted(restriction);
			manual.setOpstd(opStd);

			return manual;

		} catch (final IOException e) {
			// Every IOException raised in the try is wrapped with the root's path, for example
			// /MANUAL_VIEW[@key=K1]. This includes the FZ2010 and FZ2009 ones thrown above and
			// those from child elements. This catch logs with error, while every other catch in
			// the class uses bite.
			final String elementPath = getElementPath(manualElem);
			final Object[] arguments = {elementPath};
			CtIoLoggerTracer.getInstance().error("FZ2009", null, arguments, ILogger.INTERNAL_CONTEXT, e);
			final String message =
					MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2009"), arguments);
			final IOException exception = new IOException(message);
			exception.initCause(e);
			throw exception;
		}
	}

	/**
	 * Create and initialize a <code>IManualGraphicInfo</code> object based on interpretation of the XML
	 * input.
	 * 
	 * @param manualElem source element
	 * @return <code>IManualGraphicInfo</code> object.
	 */
	private IManualGraphicInfo readManualGraphicInfo(final Element manualElem) {
		// Builds a map of display rows keyed row1 to row6 with l and r suffixes, plus clrd and
		// clrn. row1, row2, row3r, row4l, row4r, row6l, row6r and both colours are always put,
		// even as empty strings. row3l is put when the split yields a part; row5l and row5r are
		// put only when present.
		final IManualGraphicInfo manualGraphicInfo = new ManualGraphicInfoImpl();
		String attribut = null;

		// row1 repeats the manual title rather than reading a row1 attribute.
		attribut = manualElem.getAttribute("title");
		manualGraphicInfo.put("row1", attribut);

		attribut = manualElem.getAttribute("row2");
		manualGraphicInfo.put("row2", attribut);

		attribut = manualElem.getAttribute("row3Left");
		// Only the text before the first "-" is kept: "Name-X" gives "Name", and "Name - X" gives
		// "Name " with its trailing space. A value made only of dashes splits into an empty array,
		// so row3l is then not set.
		String[] sResult = this.getNameAndDateSplit(attribut);

		if (sResult != null && sResult.length > 0) {
			manualGraphicInfo.put("row3l", sResult[0]);
		}

		attribut = manualElem.getAttribute("row3Right");
		manualGraphicInfo.put("row3r", attribut);

		attribut = manualElem.getAttribute("row4Left");
		// When row4Left is given, the date moves to the right column with an "Issue:" prefix.
		// Otherwise the left column holds "Issue:" alone and the right column holds only the
		// formatted rev-date.
		if (!"".equals(attribut)) {
			manualGraphicInfo.put("row4l", attribut);
			manualGraphicInfo.put("row4r", "Issue:"
					+ formatManualDate(manualElem.getAttribute("rev-date")));
		} else {
			manualGraphicInfo.put("row4l", "Issue:");
			manualGraphicInfo.put("row4r",
					formatManualDate(manualElem.getAttribute("rev-date")));
		}
		attribut = manualElem.getAttribute("row5Left");
		if (!"".equals(attribut)) {
			manualGraphicInfo.put("row5l", attribut);
		}
		attribut = manualElem.getAttribute("row5Right");
		if (!"".equals(attribut)) {
			manualGraphicInfo.put("row5r", attribut);
		}
		// Row 6 always shows "Issue:" and the formatted rev-date, independent of row 4.
		manualGraphicInfo.put("row6l", "Issue:");

		manualGraphicInfo.put("row6r", formatManualDate(manualElem.getAttribute("rev-date")));

		// The day and night status colours are copied raw, so absent ones are stored as empty
		// strings.
		manualGraphicInfo.put("clrd", manualElem.getAttribute("status_color_day"));

		manualGraphicInfo.put("clrn", manualElem.getAttribute("status_color_night"));

		return manualGraphicInfo;
	}

	/**
	 * Creation of any XML element in the manual file that is either a Folder or an Item.
	 * 
	 * @param manualElemElem : the receiver manual element.
	 * @param manualUniqueKey : the unique key of the manual
	 * @param packImportance : pack importance if any
	 * @return the read manual element.
	 * @exception IOException : if the element is neither a folder nor an item, or is invalid.
	 */
	private IManualElement
			readManualElement(final Element manualElemElem,
							  final String manualUniqueKey,
							  final String packImportance)
				throws IOException {

		final String manualElementTagName = manualElemElem.getNodeName();

		final IManualElement manualElement;
		// Dispatches on the exact, case-sensitive tag name. Pack importance is passed only to
		// items, since folders read their own from their pack-importance attribute.
		if ("FOLDER".equals(manualElementTagName)) {
			manualElement = readFolder(manualElemElem, manualUniqueKey);
		} else if ("ITEM".equals(manualElementTagName)) {
			manualElement = readItem(manualElemElem, manualUniqueKey, packImportance);
		} else {
			// Any other element fails with FZ2002 naming the tag. This method has no catch, so the
			// caller's catch adds the parent element's path.
			final Object[] arguments = {manualElementTagName};
			CtIoLoggerTracer.getInstance().bite("FZ2002", null, arguments, ILogger.INTERNAL_CONTEXT, null);
			final String message =
					MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2002"), arguments);
			throw new IOException(message);
		}
		return manualElement;
	}

	/**
	 * Create an IFolder object.
	 * 
	 * @param folderAttrs the XML element to parse
	 * @return a new Folder instance
	 * @throws IOException in case an error occurred reading information
	 */
	@SuppressWarnings("unchecked")
	private IFolder readFolder(final Element folderAttrs, final String manualUniqueKey)
			throws IOException {
		try {
			String atributeValue = null;

			// key and title are required; abbr and pack-importance are optional and kept as read,
			// empty when absent.
			atributeValue = folderAttrs.getAttribute("key");
			XmlIoUtils.checkAttribute("key", atributeValue);
			final String key = atributeValue;

			atributeValue = folderAttrs.getAttribute("abbr");
			final String abbreviation = atributeValue;

			atributeValue = folderAttrs.getAttribute("title");
			XmlIoUtils.checkAttribute("title", atributeValue);
			final String title = atributeValue;

			// The folder's own pack-importance, not the one inherited from its parent, is handed
			// to its children. A nested folder without the attribute therefore passes an empty
			// value, and its items and topics are not marked red.
			atributeValue = folderAttrs.getAttribute("pack-importance");
			final String packImportance = atributeValue;

			// now we get the sub elements
			final List<IManualElement> elements = new ArrayList<IManualElement>();
			final NodeList nodeList = folderAttrs.getChildNodes();
			Node node;

			// Child FOLDER and ITEM elements are read recursively in document order; any other
			// child element makes readManualElement fail and so fails this folder.
			for (int i = 0; i < nodeList.getLength(); i++) {
				node = nodeList.item(i);
				if (node instanceof Element) {
					elements.add(readManualElement((Element) node, manualUniqueKey,
							packImportance));
				}
			}

			// and finally, create the folder
			final FolderImpl folderInstance = new FolderImpl();
			// For example, with unique key "U" and folder key "F1" the stored key is "U_F1"; the
			// manual unique key is also kept separately.
			folderInstance.setKey(manualUniqueKey + UNDERSCORE_SEPARATOR + key);
			folderInstance.setManualUniqueKey(manualUniqueKey);
			folderInstance.setAbbreviation(abbreviation);
			folderInstance.setTitle(title);
			folderInstance.setElements(elements);

			// pack importance: 1 = red, 2 = white, 0 = none
			if (packImportance != null) {
				if ("red".equals(packImportance)) {
					folderInstance.setPackImportance(1);
				} else if ("white".equals(packImportance)) {
					folderInstance.setPackImportance(2);
				} else {
					folderInstance.setPackImportance(0);
				}
			} else {
				folderInstance.setPackImportance(0);
			}

			return folderInstance;

		} catch (final IOException e) {
			// Wraps the error with this folder's path, so nested folders add one FZ2009 layer per
			// level.
			final String elementPath = getElementPath(folderAttrs);
			final Object[] arguments = {elementPath};
			CtIoLoggerTracer.getInstance().bite("FZ2009", null, arguments, ILogger.INTERNAL_CONTEXT, e);
			final String message =
					MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2009"), arguments);
			final IOException exception = new IOException(message);
			exception.initCause(e);
			throw exception;
		}
	}

	/**
	 * Create an IItem object.
	 *
	 * @param itemAttrs the XML element to parse
	 * @return a new Item instance.
	 * @throws IOException in case an error occurred reading information.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private IItem readItem(final Element itemAttrs,
						   final String manualUniqueKey,
						   final String packImportance)
				throws IOException {

		try {
			String attribute = null;

			// key and title are required; linear and linked-tdu-id are optional and arrive as
			// empty strings when absent.
			attribute = itemAttrs.getAttribute("key");
			XmlIoUtils.checkAttribute("key", attribute);
			final String key = attribute;

			attribute = itemAttrs.getAttribute("title");
			XmlIoUtils.checkAttribute("title", attribute);
			final String title = attribute;

			attribute = itemAttrs.getAttribute("linear");
			final String linear = attribute;

			attribute = itemAttrs.getAttribute("linked-tdu-id");
			final String linkedTduId = attribute;

			// now we get the sub elements
			final Collection topics = new ArrayList();
			// getElementsByTagName returns every TOPIC descendant in document order, not only
			// direct children, so TOPIC elements nested deeper inside the item are collected too.
			final NodeList nodeList = itemAttrs.getElementsByTagName("TOPIC");

			for (int i = 0; i < nodeList.getLength(); i++) {
				final TopicImpl topicDecorator =
						readTopic((Element) nodeList.item(i), manualUniqueKey, packImportance);
				// A topic without its own title inherits the item's title.
				if (topicDecorator.getTitle() == null) {
					topicDecorator.setTitle(title);
				}
				topics.add(topicDecorator);
			}

			// and finally, create the IItem
			final ItemImpl item = new ItemImpl();

			// Same prefix rule as folders: unique key, underscore, then the item's own key.
			item.setKey(manualUniqueKey + UNDERSCORE_SEPARATOR + key);
			item.setManualUniqueKey(manualUniqueKey);
			item.setTitle(title);
			item.setTopics(topics);

			// Only "red" is applied here; "white" and other values leave the pack importance at
			// whatever ItemImpl holds by default.
			if ("red".equals(packImportance)) {
				item.setPackImportance(1);
			}

			if (linkedTduId != null) {
				final String updatedLinkedTduId;

				// An empty linked TDU id is kept as is; otherwise it is prefixed with the manual key.
				if ("".equals(linkedTduId)) {
					// A non-empty id such as "T9" gets the same prefix as item and topic keys,
					// giving "U_T9" under unique key "U".
					updatedLinkedTduId = linkedTduId;
				} else {
					updatedLinkedTduId = manualUniqueKey + UNDERSCORE_SEPARATOR + linkedTduId;
				}

				item.setLinkedTduId(updatedLinkedTduId);
			}

			// Only "false" in any letter case makes the item non-linear; an empty or any other
			// value gives linear.
			if (linear.equalsIgnoreCase("false")) {
				item.setLinear(false);
			} else {
				item.setLinear(true); // The attribute can be absent or any string, even
										// this method will work
			}

			return item;

		} catch (final IOException e) {
			final String elementPath = getElementPath(itemAttrs);
			final Object[] arguments = {elementPath};
			CtIoLoggerTracer.getInstance().bite("FZ2009", null, arguments, ILogger.INTERNAL_CONTEXT, e);
			final String message =
					MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2009"), arguments);
			final IOException exception = new IOException(message);
			exception.initCause(e);
			throw exception;
		}
	}

	/**
	 * Create a topic object.
	 * 
	 * @param topicAttrs the XML element to parse
	 * @return a new <code>TopicImpl</code> instance.
	 * @exception IOException : in case an error occurred reading information.
	 */
	private TopicImpl readTopic(final Element topicAttrs,
								final String manualUniqueKey,
								final String packImportance)
				throws IOException {

		try {
			String atributeValue;

			// key and effectivity-group are required. An empty title is stored as null so readItem
			// can fill in the item's title.
			atributeValue = topicAttrs.getAttribute("key");
			XmlIoUtils.checkAttribute("key", atributeValue);
			final String key = atributeValue;

			atributeValue = topicAttrs.getAttribute("effectivity-group");
			XmlIoUtils.checkAttribute("effectivity-group", atributeValue);
			final String effectivityGroup = atributeValue;

			atributeValue = topicAttrs.getAttribute("title");
			final String title;
			if (atributeValue.length() == 0) {
				title = null;
			} else {
				title = atributeValue;
			}

			// Only the first reference element below the topic, in document order, is read.
			final Element referenceElement = (Element) topicAttrs.getElementsByTagName("reference").item(0);
			// A topic without any reference descendant fails with FZ2009 naming "reference", which
			// the catch below wraps again with the topic's path.
			if (referenceElement == null) {
				final Object[] arguments = {"reference"};
				CtIoLoggerTracer.getInstance().bite("FZ2009", null, arguments, ILogger.INTERNAL_CONTEXT, null);
				final String message =
						MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2009"), arguments);
				throw new IOException(message);
			}
			final IReference reference = readReference(referenceElement);

			final TopicImpl topicInstance = new TopicImpl();

			// The topic key gets the same prefix as folders and items, for example "U_T1".
			topicInstance.setKey(manualUniqueKey + UNDERSCORE_SEPARATOR + key);
			topicInstance.setManualUniqueKey(manualUniqueKey);
			topicInstance.setTitle(title);
			topicInstance.setEffectivityGroupId(effectivityGroup);
			topicInstance.setReference(reference);

			// As in readItem, only "red" sets a value, here 1.
			if ("red".equals(packImportance)) {
				topicInstance.setPackImportance(1);
			}

			return topicInstance;

		} catch (final IOException e) {
			final String elementPath = getElementPath(topicAttrs);
			final Object[] arguments = {elementPath};
			CtIoLoggerTracer.getInstance().bite("FZ2009", null, arguments, ILogger.INTERNAL_CONTEXT, e);
			final String message =
					MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2009"), arguments);
			final IOException exception = new IOException(message);
			exception.initCause(e);
			throw exception;
		}
	}

	/**
	 * Create an {@link IReference} object.
	 * 
	 * @param referenceAttrs the XML element to parse
	 * @return a new Reference instance.
	 * @exception IOException : in case an error occurred reading information.
	 */
	private IReference readReference(final Element referenceAttrs) throws IOException {
		try {
			String atributeValue;

			// parameter is required; the viewer type is derived from it before the path is
			// rewritten.
			atributeValue = referenceAttrs.getAttribute("parameter");
			XmlIoUtils.checkAttribute("parameter", atributeValue);
			final String parameter = atributeValue;

			final ReferenceImpl referenceInstance = new ReferenceImpl();
			referenceInstance.setViewerType(getViewerType(parameter));
			// String.replace rewrites every "DU/" occurrence, not only a leading one:
			// "DU/a/DU/b.mtd" becomes "DU_dyn/a/DU_dyn/b.mtd", with viewer type duRefViewer.
			referenceInstance.setParameter(parameter.replace("DU/", "DU_dyn/"));

			return referenceInstance;

		} catch (final IOException e) {
			// The reference has no key, so its path is its parent's path plus the tag name.
			final String referencePath = getReferencePath(referenceAttrs);
			final Object[] arguments = {referencePath};
			CtIoLoggerTracer.getInstance().bite("FZ2009", null, arguments, ILogger.INTERNAL_CONTEXT, e);
			final String message =
					MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2009"), arguments);
			final IOException exception = new IOException(message);
			exception.initCause(e);
			throw exception;
		}
	}

	/**
	 * Chooses a viewer from the text after the last dot, compared without regard to case:
	 * "doc.PDF" gives pdfRefViewer and "clip.mp3" gives videoAudioMediaRefViewer. With no dot,
	 * lastIndexOf gives -1 and the whole parameter is treated as the extension. That falls through
	 * to imageRefViewer, as does any unlisted extension such as "png".
	 */
	private String getViewerType(final String parameter) {

		String viewerType;

		final int index = parameter.lastIndexOf(".");
		final String extension = parameter.substring(index + 1, parameter.length());

		if (extension.equalsIgnoreCase("pdf")) {
			viewerType = "pdfRefViewer";
		} else if (extension.equalsIgnoreCase("rtf")) {
			viewerType = "rtfRefViewer";
		} else if (extension.equalsIgnoreCase("mtd")) {
			viewerType = "duRefViewer";
		} else if (extension.equalsIgnoreCase("avi")
				|| extension.equalsIgnoreCase("mpeg")
				|| extension.equalsIgnoreCase("mp3")) {
			viewerType = "videoAudioMediaRefViewer";
		} else {
			// default
			viewerType = "imageRefViewer";
		}

		return viewerType;
	}

	/**
	 * Return the path of an <code>Element</code> based on its name and its key attribute according to
	 * the following format (example for <code>ITEM</code>) : <code>
	 * /MANUAL_VIEW[@key=19073SBZ]/FOLDER[@key=08003DVI01]/FOLDER[@key=08003DVI03]/ITEM[@key=implementation]
	 * </code>
	 * 
	 * @param elementNode the element for which the path is to be constructed
	 * @return the path as a <code>String</code>
	 */
	private String getElementPath(final Element elementNode) {
		final String pattern;
		final String parentPath;
		// Recurses up the parent chain until the parent is the Document. The root element gets a
		// leading slash, and every other element is appended to its parent's path.
		final Node parent = elementNode.getParentNode();
		if (parent instanceof Document) {
			pattern = "/{0}[@{1}={2}]";
			parentPath = null;
		} else {
			pattern = "{3}/{0}[@{1}={2}]";
			parentPath = getElementPath((Element) parent);
		}
		final String elementName = elementNode.getNodeName();
		// Uses the raw key attribute, not the prefixed unique key; an element without a key shows
		// as [@key=]. For a FOLDER with key F1 under root key K1, the result is
		// /MANUAL_VIEW[@key=K1]/FOLDER[@key=F1].
		final String keyAttr = elementNode.getAttribute("key");
		final String elementPath =
				MessageFormat.format(pattern, elementName, "key", keyAttr,
						parentPath);

		return elementPath;
	}

	/**
	 * Return the path of a <code>reference</code> node based on its parent element according to the
	 * following format : <code>
	 * /MANUAL_VIEW[@key=19073SBZ]/FOLDER[@key=08003DVI01]/FOLDER[@key=08003DVI03]/ITEM[@key=applicabilite]/TOPIC[@key=TP=0]/reference
	 * </code>
	 * 
	 * @param referenceNode the reference node for which the path is to be constructed.
	 * @return the path
	 */

	private String getReferencePath(final Element referenceNode) {
		// Because the reference is found with getElementsByTagName, its parent may be an element
		// nested inside the topic rather than the topic itself; the path follows the actual
		// parent.
		final String parentPath = getElementPath((Element) referenceNode.getParentNode());
		final String elementName = referenceNode.getNodeName();

		final String referencePath = MessageFormat.format("{0}/{1}", parentPath, elementName);

		return referencePath;
	}

	private boolean isAfmMode() {
		return this.afmMode;
	}

	/*
	 * AFM attribute setter.
	 * 
	 * @see com.briviza.ops.ct.io.manual.IManualReader#setAfmMode(boolean)
	 */
	@Override
	public void setAfmMode(final boolean isAfmMode) {
		// Stored on the instance, so it applies to every later read on this reader until changed.
		this.afmMode = isAfmMode;
	}

	/**
	 * @param sRow - the row to parse ("Effectivity Name" - "Effectivity Date", or "Effectivity Name")
	 * 
	 * @return the parts of the row split on "-"; the first element is the effectivity name, or the
	 *         original row when it contains no separator
	 */
	String[] getNameAndDateSplit(final String sRow) {
		// Split the string using "-" as a separator
		final String[] sResult = sRow.split("-");

		// String.split treats "-" as a regular expression and drops trailing empty parts: "Name-"
		// gives ["Name"], "" gives [""], and "-" gives an empty array, which readManualGraphicInfo
		// guards against.
		return sResult;
	}

	/**
	 * Format the date into the output format for manual.
	 * 
	 * @param date the date to format.
	 * @return the date with the manual format.
	 */
	private String formatManualDate(final String date) {
		// Starts from the input so that an unparsable date is returned unchanged after the failure
		// is logged; no ParseException escapes.
		String modifiedDate = new String(date);
		try {
			final Date dateTmp = getDateFormat().parse(date);
			// Parses with the input date format and re-formats with the output format,
			// upper-cased. readManual has already parsed rev-date with the same input format, so
			// on that path the parse is expected to succeed.
			modifiedDate = getDateOutputFormat().format(dateTmp).toUpperCase();
		} catch (final ParseException e) {
			final Object[] arguments = {date};
			CtIoLoggerTracer.getInstance().bite("FZ2009", null, arguments, ILogger.INTERNAL_CONTEXT, e);
		}

		return modifiedDate;
	}

}
