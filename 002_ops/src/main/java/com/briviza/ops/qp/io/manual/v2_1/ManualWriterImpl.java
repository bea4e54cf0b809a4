package com.briviza.ops.qp.io.manual.v2_1;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.ct.shared.domain.manual.IReference;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;
import com.briviza.ops.ct.shared.io.manual.v2_1.AbstractManualParser;
import com.briviza.ops.qp.io.manual.IManualWriter;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.io.reporting.FpIoTracer;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * This concrete class implements the I/O writer for the manual view file.
 * 
 */
public class ManualWriterImpl extends AbstractManualParser implements IManualWriter {

	/**
	 * The whole DOM is built in memory first and then serialized as UTF-8. A serialization failure
	 * becomes an IOException with the original exception as its cause.
	 */
	@Override
	public void write(final OutputStream out, final IManual manual, final boolean isNewViewFile) throws IOException {
	    final Document document = getDocumentBuilder().newDocument();
		final Element manualXMLElement = createManualXMLElement(document, manual, isNewViewFile);
        document.appendChild(manualXMLElement);
        
        try {
            XMLUtils.writeXml(document, out, "UTF-8");
        } catch (Exception e) {
			// Unlike the other failure paths, error level 2 is reported here before the message is
			// logged.
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3001");
            message += e.getMessage();
            FpIoTracer.trace(message, ITrace.LEVEL3, getClass().getName(), "write", "out, manual");
			final IOException ioe = new IOException(message);
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * @param document
	 *            the document to whom the element belongs
	 * @param manual
	 *            the manual
	 * @param isNewViewFile
	 *            true if a new viewfile is written
	 * @return the element representing the manual
	 * @throws IOException
	 *             if an I/O exception occurs
	 */
	private Element createManualXMLElement(final Document document, final IManual manual, final boolean isNewViewFile) throws IOException {
		// The root MANUAL_VIEW element holds all manual attributes, with one child per top-level
		// manual element, in iteration order.
		final Element manualXMLElement = document.createElement("MANUAL_VIEW");
        manualXMLElement.setAttribute("key", manual.getKey());
        manualXMLElement.setAttribute("title", manual.getTitle());
        // The op-std attribute is only written for aircraft set M.
        if ("M".equals(manual.getAircraftSet())) {
            // op-std is written as "1" or "0", and only when the aircraft set is exactly "M". For
            // every other set it is left out.
            String opStd = "0";
            if (manual.isOpStd()) {
                opStd = "1";
            }
            manualXMLElement.setAttribute("op-std", opStd);
        }

		// The revision date is formatted with the date format supplied by the parser base class.
		final Date revisionDate = manual.getRevisionDate().getTime();
		manualXMLElement.setAttribute("rev-date", getDateFormat().format(revisionDate));

		// Set the manual revision formatVersion (the ViewFile version)
        manualXMLElement.setAttribute("version", manual.getFormatVersion());
        manualXMLElement.setAttribute("effectivityGroupsFileName", manual.getEffectivityGroupsFileName());
        manualXMLElement.setAttribute("documentsDirectoryName", manual.getDocumentsDirectoryName());
		// The optional attributes are written only when the manual has a non-null value for them.
		if (manual.getAircraftSet() != null) {
			manualXMLElement.setAttribute("aircraft-set", manual.getAircraftSet());
		}

        if (manual.getDispatchItemsFileName() != null) {
            manualXMLElement.setAttribute("dispatchItemsFileName", manual.getDispatchItemsFileName());
        }
        if (manual.getDispatchAssessmentsFileName() != null) {
            manualXMLElement.setAttribute("dispatchAssessmentsFileName", manual.getDispatchAssessmentsFileName());
        }

        if (manual.getIndexDirectoryName() != null) {
            manualXMLElement.setAttribute("indexDirectoryName", manual.getIndexDirectoryName());
        }

		final Iterator<IManualElement> i = manual.getManualElements().iterator();
		while (i.hasNext()) {
			final IManualElement manualElement = i.next();
			final Element manualElementXMLElement = createManualElementXMLElement(document, manualElement);
			manualXMLElement.appendChild(manualElementXMLElement);
		}

		return manualXMLElement;
	}

	/**
	 * @param document
	 *            the document to whom the element belongs
	 * @param folder
	 *            the folder to process
	 * @return the element representing the manual folder
	 * @throws IOException
	 *             if an I/O exception occurs
	 */
	private Element createFolderXMLElement(final Document document, final IFolder folder) throws IOException {
		// Folders recurse through createManualElementXMLElement, so the nesting depth in the XML
		// follows the folder nesting of the manual.
		final Element folderXMLElement = document.createElement("FOLDER");
        folderXMLElement.setAttribute("key", folder.getKey());
        folderXMLElement.setAttribute("title", folder.getTitle());

		final Iterator iter = folder.getManualElements().iterator();
		while (iter.hasNext()) {
			final IManualElement manualElement = (IManualElement) iter.next();
			final Element manualElementXMLElement = createManualElementXMLElement(document, manualElement);
			folderXMLElement.appendChild(manualElementXMLElement);
		}

		return folderXMLElement;
	}

	/**
	 * @param document
	 *            the document to whom the element belongs
	 * @param manualElement
	 *            the manual element to process
	 * @return the element representing the manual element
	 * @throws IOException
	 *             if the manual element is neither a folder nor an item
	 */
	private Element createManualElementXMLElement(final Document document, final IManualElement manualElement) throws IOException {
		final Element manuelElementXMLElement;
		// Only folders and items are accepted. Any other element type throws an IOException, and
		// the whole write stops.
		if (manualElement instanceof IFolder) {
			manuelElementXMLElement = createFolderXMLElement(document, (IFolder) manualElement);
		} else if (manualElement instanceof IItem) {
			manuelElementXMLElement = createItemXMLElement(document, (IItem) manualElement);
		} else {
			final String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3009", new Object[]{manualElement});
            FpIoTracer.trace(message, ITrace.LEVEL3, getClass().getName(), "createManualElementXMLElement", "document, manualElement");
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new IOException(message);
		}
		return manuelElementXMLElement;
	}

	/**
	 * @param document
	 *            the document to whom the element belongs
	 * @param item
	 *            the item to process
	 * @return the element representing the manual item
	 */
	private Element createItemXMLElement(final Document document, final IItem item) {
		// The ITEM element gets one TOPIC child per topic, in the order the item returns them.
		final Element itemXMLElement = document.createElement("ITEM");
        itemXMLElement.setAttribute("key", item.getKey());
        itemXMLElement.setAttribute("title", item.getTitle());
		final Iterator<TopicImpl> i = item.getTopics().iterator();
		while (i.hasNext()) {
			final ITopic topic = i.next();
			final Element topicXMLElement = createTopicXMLElement(document, topic);
			itemXMLElement.appendChild(topicXMLElement);
		}
		return itemXMLElement;
	}

	/**
	 * @param document
	 *            the document to whom the element belongs
	 * @param topic
	 *            the topic to process
	 * @return the element representing the manual topic
	 */
	private Element createTopicXMLElement(final Document document, final ITopic topic) {
		final Element topicXMLElement = document.createElement("TOPIC");
        topicXMLElement.setAttribute("key", topic.getKey());
        topicXMLElement.setAttribute("effectivity-group", topic.getEffectivityGroupId());

		// The title is trimmed and left out when null.
		if (topic.getTitle() != null) {
            topicXMLElement.setAttribute("title", topic.getTitle().trim());
		}
		
		// The topic comment is written as an XML comment node, and only when it holds
		// non-whitespace text.
		if (StringUtils.isNotBlank(topic.getComment())) {
			final Comment comment = document.createComment(topic.getComment());
			topicXMLElement.appendChild(comment);
		}

		// Each topic always receives exactly one reference child element.
		final Element referenceXMLElement = createReferenceXMLElement(document, topic.getReference());
		topicXMLElement.appendChild(referenceXMLElement);
		return topicXMLElement;
	}

	/**
	 * @param document
	 *            the document to whom the element belongs
	 * @param reference
	 *            the manual reference to process
	 * @return the element representing the manual reference
	 */
	private Element createReferenceXMLElement(final Document document, final IReference reference) {
		// The reference element name is lower case, unlike the other upper-case element names.
		final Element referenceXMLElement = document.createElement("reference");
        referenceXMLElement.setAttribute("parameter", reference.getParameter());
        referenceXMLElement.setAttribute("viewerType", reference.getViewerType());
		return referenceXMLElement;
	}
}
