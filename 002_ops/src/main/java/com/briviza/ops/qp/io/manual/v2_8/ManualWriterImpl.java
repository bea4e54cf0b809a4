/*
 * Converts an in-memory manual tree into a version 2.8 MANUAL_VIEW XML document and serializes it
 * to a stream. write builds the root element and then writes it out, and createManualXMLElement
 * fills the root's attributes from the manual. The manual's top-level elements then pass to
 * createManualElementXMLElement, which dispatches to the folder or item builders. Folders call
 * back into that dispatcher, so nesting of any depth is mirrored as nested FOLDER elements. Items
 * emit TOPIC children, and each topic carries one reference element.
 */
package com.briviza.ops.qp.io.manual.v2_8;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.ct.shared.domain.manual.IManualGraphicInfo;
import com.briviza.ops.ct.shared.domain.manual.IReference;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualGraphicField;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;
import com.briviza.ops.ct.shared.io.manual.v2_8.AbstractManualParser;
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
 * Implementation of the manual writer interface for version 2.8.
 * 
 */
public class ManualWriterImpl extends AbstractManualParser implements
		IManualWriter {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void write(OutputStream out, IManual manual,boolean isNewViewFile) throws IOException {
		// creates an empty document
		Document document = getDocumentBuilder().newDocument();
		// The whole element tree is built before serialization starts, so an unsupported element
		// type raises its IOException here, outside the try block, and reaches the caller
		// unwrapped.
		Element manualXMLElement = createManualXMLElement(document, manual);
		document.appendChild(manualXMLElement);
		try {
			XMLUtils.writeXml(document, out, "UTF-8", false);
		} catch (Exception e) {
			// The logged message for code QE3001 gets the underlying exception text appended. The
			// error handler is notified, and the failure is rethrown as an IOException that keeps
			// the original cause.
			String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL,"QE3001");
			message += e.getMessage();
			FpIoTracer.trace(message, ITrace.LEVEL3, this.getClass().getName(),"write","out, manual");
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			IOException ioe = new IOException(message);
			ioe.initCause(e);
			throw ioe;
		}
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
	private Element createManualXMLElement(Document document, IManual manual)
			throws IOException {
		Element manualXMLElement = document.createElement("MANUAL_VIEW");
		manualXMLElement.setAttribute("olpVersion", manual.getOpsLibraryPublisherVersion());
		manualXMLElement.setAttribute("key", manual.getKey());
		// The op-std attribute is written only for aircraft set "M", as "1" or "0". For any other
		// aircraft set the attribute is absent, not "0".
		if ("M".equals(manual.getAircraftSet())) {
			String opStd = "0";
			if (manual.isOpStd()) {
				opStd = "1";
			}
			manualXMLElement.setAttribute("op-std", opStd);
		}
		String title = manual.getTitle();
		// The stored title is not copied as is; it is rewritten word by word in capitalized form
		// by firstLetterUpperCase.
		manualXMLElement.setAttribute("title", this.firstLetterUpperCase(title));

		// One revision instant feeds two attributes: a date-only form and a date-and-time form,
		// both from formats provided by the parent parser.
		Date revisionDate = manual.getRevisionDate().getTime();
		manualXMLElement.setAttribute("rev-date", getDateFormat().format(
				revisionDate));
		manualXMLElement.setAttribute("rev-date-time", getDateTimeFormat()
				.format(revisionDate));

		// The version attribute is fixed to "2.8" whatever the manual holds, which ties the output
		// to this writer's format.
		manualXMLElement.setAttribute("version", "2.8");
		
		String code = manual.getCode();
		manualXMLElement.setAttribute("code", code);

		String docId = manual.getDocId();
		manualXMLElement.setAttribute("doc-id", docId);

		String docType = manual.getDocType();
		manualXMLElement.setAttribute("doc-type", docType);

		String issue = manual.getIssue();
		manualXMLElement.setAttribute("issue", issue);

		String acSetType = manual.getAcSetType();
		manualXMLElement.setAttribute("ac-set-type", acSetType);

		String acSetValue = manual.getAcSetValue();
		manualXMLElement.setAttribute("ac-set-value", acSetValue);

		String acSetDesignation = manual.getAcSetDesignation();
		manualXMLElement.setAttribute("ac-set-designation", acSetDesignation);

		String norm = manual.getNorm();
		manualXMLElement.setAttribute("norm", norm);

		String spl = manual.getSpl();
		manualXMLElement.setAttribute("spl", spl);

		String prodType = manual.getProdType();
		manualXMLElement.setAttribute("prod-type", prodType);

		String cusCode = manual.getCusCode();
		manualXMLElement.setAttribute("cus-code", cusCode);

		String cusName = manual.getCusName();
		manualXMLElement.setAttribute("cus-name", cusName);

		String lang = manual.getLang();
		manualXMLElement.setAttribute("lang", lang);
		
		IManualGraphicInfo manualInfo = manual.getGraphicInfo();
		// The row 4 values default to empty strings, so row4Left and row4Right are always present
		// even when the graphic info is not consulted.
		String row4R="";
		String row4L="";
		
		// The row 4 graphic fields are copied when the aircraft set type is MODEL or MSN, or the
		// document type is ENVMOD or ENVMODNORM. Because && binds tighter than ||, either document
		// type alone is enough.
		if (manual!=null && ("MODEL".equals(manual.getAcSetType()) || "MSN".equals(manual.getAcSetType())) || "ENVMOD".equals(docType) || "ENVMODNORM".equals(docType)){
			 row4L=manualInfo.get(ManualGraphicField.ROW4L);
			 row4R=manualInfo.get(ManualGraphicField.ROW4R);
		 }
		manualXMLElement.setAttribute("row4Left", row4L);
		manualXMLElement.setAttribute("row4Right", row4R);
		manualXMLElement.setAttribute("row3Right", manualInfo.get(ManualGraphicField.ROW3R));
		manualXMLElement.setAttribute("row3Left", manualInfo.get(ManualGraphicField.ROW3L));		
		 
		manualXMLElement.setAttribute("row2", manualInfo.get(ManualGraphicField.ROW2));
				
		manualXMLElement.setAttribute("status_color_night", manualInfo.get(ManualGraphicField.CLRN));
		manualXMLElement.setAttribute("status_color_day", manualInfo.get(ManualGraphicField.CLRD));
					
		if (manual.getIndexDirectoryRootName() != null) {
			String indexRootName = manual.getIndexDirectoryRootName();
			// A missing index directory name becomes an empty attribute rather than an omitted
			// one.
			String searchIndexName ="";
			if(manual.getIndexDirectoryName() != null){
				searchIndexName = manual.getIndexDirectoryName();
			}
			manualXMLElement.setAttribute("indexDirectoryName", searchIndexName);
			
			// The effectivity groups path is added whenever the index root exists. The dispatch,
			// ECAM and GDUS paths are each added only when their own file name is non-null.
			manualXMLElement.setAttribute("effectivityGroupsFileName", indexRootName + '/'+ manual.getEffectivityGroupsFileName());
			if (manual.getDispatchItemsFileName() != null) {
				manualXMLElement.setAttribute("dispatchItemsFileName",indexRootName + '/' + manual.getDispatchItemsFileName());
			}
			if (manual.getDispatchLinksFileName() != null) {
				manualXMLElement.setAttribute("dispatchLinksFileName",indexRootName + '/' + manual.getDispatchLinksFileName());
			}
			if (manual.getDispatchAssessmentsFileName() != null) {
				manualXMLElement.setAttribute("dispatchAssessmentsFileName",indexRootName + '/' + manual.getDispatchAssessmentsFileName());
			}
			if (manual.getEcamFileName() != null) {
				manualXMLElement.setAttribute("ecamMessagesFileName", indexRootName + '/'+ manual.getEcamFileName());
			}
			if (manual.getGdusFileName() != null) {
				manualXMLElement.setAttribute("gdusFileName", indexRootName + '/'
						+ manual.getGdusFileName());
			}

		}

		manualXMLElement.setAttribute("documentsDirectoryName", manual.getDocumentsDirectoryName());
		
		if (manual.getAircraftSet() != null) {
				manualXMLElement.setAttribute("aircraft-set", manual.getAircraftSet());
		}
		
		// The service bulletin file paths follow the same pattern as the index paths: each is
		// prefixed with the SB root and written only when non-null.
		if (manual.getSbDirectoryRootName() != null) {
			String sbRootName = manual.getSbDirectoryRootName();

				if (manual.getSblFileName() != null) {
					manualXMLElement.setAttribute("SBLFileName", sbRootName + '/'+ manual.getSblFileName());
				}
				if (manual.getSbEffectivitiesFileName() != null) {
					manualXMLElement.setAttribute("SBEffectivitiesFileName", sbRootName + '/'+ manual.getSbEffectivitiesFileName());
				}
				if (manual.getSbFormulasFileName() != null) {
					manualXMLElement.setAttribute("SBFormulasFileName", sbRootName + '/'+ manual.getSbFormulasFileName());
				}		
		}
		
		// Child elements are appended in the manual's iteration order, so the XML order matches
		// the model order.
		Iterator<IManualElement>  i = manual.getManualElements().iterator();
		while (i.hasNext()) {
			IManualElement manualElement = i.next();
			Element manualElementXMLElement = createManualElementXMLElement(document, manualElement);
			manualXMLElement.appendChild(manualElementXMLElement);
		}
		return manualXMLElement;
	}

	/**
	 * Splits on single spaces and skips the empty tokens produced by repeated or leading spaces.
	 * Each remaining word becomes its first letter in upper case followed by the rest in lower
	 * case. Example: "FLIGHT crew  manual" splits into "FLIGHT", "crew", "", "manual" and yields
	 * "Flight Crew Manual".
	 */
	private String firstLetterUpperCase(String title) {
		StringBuffer formatTitle = new StringBuffer("");
		String[] partTitle = title.split(" ");
		for (int i=0;i< partTitle.length;i++) {
			
			if (partTitle[i].length()!=0) {
				formatTitle.append(partTitle[i].substring(0, 1).toUpperCase());
				formatTitle.append(partTitle[i].substring(1, partTitle[i].length()).toLowerCase());
				
				// No space follows the final token. String.split drops trailing empty tokens, so
				// the last token is non-empty whenever any word exists, and no trailing space is
				// produced.
				if (i!= (partTitle.length -1)){
					formatTitle.append(" ");
				}
			}
		}
		
		return formatTitle.toString();
	}
	/**
	 * Transforms a IFolder object into a XML element
	 */
	private Element createFolderXMLElement(Document document, IFolder folder)
			throws IOException {
		Element folderXMLElement = document.createElement("FOLDER");
		folderXMLElement.setAttribute("key", folder.getKey());
		folderXMLElement.setAttribute("title", folder.getTitle());
		int packImportance = folder.getPackImportance();
		// Only the red and white importance constants produce a pack-importance attribute. Any
		// other value leaves the attribute out.
		if (packImportance == IFolder.RED_PACK_IMPORTANCE) {
			folderXMLElement.setAttribute("pack-importance", "red");
		} else if (packImportance == IFolder.WHITE_PACK_IMPORTANCE) {
			folderXMLElement.setAttribute("pack-importance", "white");
		}

		// Each child goes back through the type dispatcher, so folders may contain further folders
		// or items to any depth.
		Iterator iter = folder.getManualElements().iterator();
		while (iter.hasNext()) {
			IManualElement manualElement = (IManualElement) iter.next();
			Element manualElementXMLElement = createManualElementXMLElement(
					document, manualElement);
			folderXMLElement.appendChild(manualElementXMLElement);
		}
		return folderXMLElement;
	}

	/**
	 * Transforms a IManualElement object into a XML element
	 */
	private Element createManualElementXMLElement(Document document,
			IManualElement manualElement) throws IOException {
		Element manuelElementXMLElement = null;
		// Only folders and items are supported. Any other element type is logged under QE3009 with
		// the element itself, reported to the error handler and turned into an IOException, which
		// aborts the whole write.
		if (manualElement instanceof IFolder) {
			manuelElementXMLElement = createFolderXMLElement(document,
					(IFolder) manualElement);
		} else if (manualElement instanceof IItem) {
			manuelElementXMLElement = createItemXMLElement(document,
					(IItem) manualElement);
		} else {
			String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL,"QE3009", new Object[] { manualElement });
			FpIoTracer.trace(message, ITrace.LEVEL3, this.getClass().getName(),"createManualElementXMLElement","document, manualElement");
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new IOException(message);
		}
		return manuelElementXMLElement;
	}

	/**
	 * Transforms a IItem object into a XML element
	 */
	private Element createItemXMLElement(Document document, IItem item) {
		Element itemXMLElement = document.createElement("ITEM");
		itemXMLElement.setAttribute("key", item.getKey());
		itemXMLElement.setAttribute("title", item.getTitle());
		if(item.getLinkedTduId() != null){
			itemXMLElement.setAttribute("linked-tdu-id", item.getLinkedTduId());
		}
		// The linear attribute is emitted only when the item is non-linear, and then always as
		// "false". A missing attribute therefore means linear.
		if(item.isLinear() == false){
			itemXMLElement.setAttribute("linear", Boolean.valueOf(item.isLinear()).toString());
		}

		// Topics are written as TOPIC children in the order the item returns them.
		Iterator<TopicImpl> i = item.getTopics().iterator();
				
		while (i.hasNext()) {
			ITopic topic = i.next();
			Element topicXMLElement = createTopicXMLElement(document, topic);
			itemXMLElement.appendChild(topicXMLElement);
		}
		return itemXMLElement;
	}

	/**
	 * Transforms a ITopic object into a XML element
	 */
	private Element createTopicXMLElement(Document document, ITopic topic) {
		Element topicXMLElement = document.createElement("TOPIC");
		topicXMLElement.setAttribute("key", topic.getKey());
		topicXMLElement.setAttribute("effectivity-group", topic .getEffectivityGroupId());
		
		if (topic.getTitle() != null) {
			// The topic title is trimmed of surrounding whitespace before writing, and the
			// attribute is omitted when the title is null.
			topicXMLElement.setAttribute("title", topic.getTitle().trim());
		}
		// A topic comment is stored as an XML comment node, not an attribute.
		// StringUtils.isNotBlank skips null, empty and whitespace-only comments. When present, the
		// comment comes before the reference child.
		if (StringUtils.isNotBlank(topic.getComment())) {
			Comment comment = document.createComment(topic.getComment());
			topicXMLElement.appendChild(comment);
		}
		// Every topic gets exactly one reference child, built from the topic's reference object.
		Element referenceXMLElement = createReferenceXMLElement(document, topic.getReference());
		topicXMLElement.appendChild(referenceXMLElement);

		return topicXMLElement;
	}

	/**
	 * Transforms a IReference object into a XML element
	 */
	private Element createReferenceXMLElement(Document document,
			IReference reference) {
		// The element name is lower-case "reference", unlike the upper-case names of the other
		// elements; it holds only the parameter attribute.
		Element referenceXMLElement = document.createElement("reference");
		referenceXMLElement.setAttribute("parameter", reference.getParameter());
		return referenceXMLElement;
	}
}
