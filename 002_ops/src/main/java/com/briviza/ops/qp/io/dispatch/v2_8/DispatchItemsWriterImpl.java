package com.briviza.ops.qp.io.dispatch.v2_8;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchConditionImpl;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchItemImpl;
import com.briviza.ops.ct.shared.io.dispatch.v2_8.AbstractDispatchItemsParser;
import com.briviza.ops.fosp.shared.domain.manual.TaskRef;
import com.briviza.ops.qp.io.dispatch.IDispatchItemsWriter;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.io.reporting.FpIoTracer;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * Writer class responsible of the writing of a collection of IDispatchItem element to an OutputStream
 * 
 */
public class DispatchItemsWriterImpl extends AbstractDispatchItemsParser
		implements IDispatchItemsWriter {

	/**
	 * Replaces all occurrences of "&amp;amp;" in the given string by "&amp;".
	 * 
	 * @param string
	 *            the string to change, may be null
	 * @return the corresponding string after replacement, or an empty string
	 *         if the given string is null
	 */
	public static String replaceReservedCharactersRevMark(String string)
	{
		// A null input yields an empty string rather than null.
		String oName = "";
		// if we have a valid string, replace
		if(string!=null)
		{
			// replace all occurrences of the escaped ampersand, using the "replaceAll" method
			oName = string.replaceAll("&amp;", "&");
		}
		return oName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.qp.io.dispatch.IDispatchItemsWriter#write(java.io.OutputStream, java.util.Collection)
	 */
	@Override
	public void write(OutputStream out, Collection<DispatchItemImpl> dispatchItems) throws IOException {
		// Create DOM document
		Document document = getDocumentBuilder().newDocument();

		// Create the dispatch items XML element
		Element dispatchItemsXMLElement = createDispatchItemsXMLElement(document, dispatchItems);
		// Appending the root element before serializing gives the document its single root.
		document.appendChild(dispatchItemsXMLElement);

		try {
			// Write the DOM object to the output stream
			XMLUtils.writeXml(document, out, "UTF-8");
		} catch (IOException e) {
			// The failure is reported to the error handler and traced. It is then rethrown with
			// the logged message followed by the cause's message, and the original exception is
			// kept as the cause.
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3008");
			message += e.getMessage();
			FpIoTracer.trace(message, ITrace.LEVEL3, this
					.getClass().getName(), "write", "out, dispatchItems");
			IOException ioe = new IOException(message);
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * Children are appended in a fixed order: title, functional-code, mel-title, exception, then
	 * an optional taskref.
	 */
	private Element createDispatchConditionXMLElement(Document document, IDispatchCondition dispatchCondition) {
		Element dispatchConditionXMLElement = document.createElement("dispatch-condition");

		dispatchConditionXMLElement.setAttribute("dispcond-id", dispatchCondition.getKey());
		String repairInterval = dispatchCondition.getRepairInterval();
		// The repair-interval attribute is left out when there is no interval, rather than written
		// empty.
		if (repairInterval != null) {
			dispatchConditionXMLElement.setAttribute("repair-interval", repairInterval);
		}
		dispatchConditionXMLElement.setAttribute("ops-proc-available", Boolean
				.toString(dispatchCondition.isOperationalProcedureAvailable()));

		// the "type" attribute of the "dispatch-condition" markup contains
		// dynamic character data, depending on whether the underlying
		// condition is an MEL (1) or a CDL (2).
		String title = "";
		int itemType = dispatchCondition.getItemType();
		// Only item types 2 (cdl) and 1 (mel) set a type attribute. Any other value writes no type
		// and an empty title. For mel the exception ID is joined to the functional code with no
		// space: "21", "A" and "Fan" give "21A Fan". A null MEL title is concatenated as the text
		// "null".
		if (2 == itemType) {
			title = dispatchCondition.getFunctCode() + " "
					+ dispatchCondition.getMelTitle();
			dispatchConditionXMLElement.setAttribute(
					"type",
					"cdl");
		} else if (1 == itemType) {
			title = dispatchCondition.getFunctCode()
					+ dispatchCondition.getExceptionID() + " "
					+ dispatchCondition.getMelTitle();
			dispatchConditionXMLElement.setAttribute(
					"type",
					"mel");
		}
		Element titleXMLElement = createTitleXMLElement(document,
				dispatchCondition.getEffectivityGroupID(), title);
		dispatchConditionXMLElement.appendChild(titleXMLElement);

		// the "functional-code" and "mel-title" elements have a
		// dynamic content corresponding to the condition's
		// functional code and MEL title
		Element funcCodeXMLElement = createTextXMLElement(document,
				"functional-code", dispatchCondition.getFunctCode());
		dispatchConditionXMLElement.appendChild(funcCodeXMLElement);

		// escaped ampersands in the MEL title are written as plain ampersands
		String melTitle = dispatchCondition.getMelTitle();

		// Unlike the title, a null MEL title here becomes an empty element, because the replace
		// helper maps null to "".
		Element melTitleXMLElement = createTextXMLElement(document,
				"mel-title", replaceReservedCharactersRevMark(melTitle));
		dispatchConditionXMLElement.appendChild(melTitleXMLElement);

		Element exceptionXMLElement = createTextXMLElement(document,
				"exception", dispatchCondition.getExceptionID());
		dispatchConditionXMLElement.appendChild(exceptionXMLElement);

		// This is null when the condition has no non-null task references, so no empty taskref
		// element is written.
		Element taskRefXMLElement = createTaskRefXMLElement(document,
				dispatchCondition.getTaskrefs());
		// a taskref element is only added to the dispatch-condition node
		// if there any
		if (taskRefXMLElement != null) {
			dispatchConditionXMLElement.appendChild(taskRefXMLElement);
		}
		return dispatchConditionXMLElement;
	}

	private Element createDispatchItemsXMLElement(Document document,
			Collection<DispatchItemImpl> dispatchItems) {
		Element dispatchItemsXMLElement = document.createElement("dispatch-items");
		// The version attribute marks this as the 2.8 format.
		dispatchItemsXMLElement.setAttribute("version", "2.8");

		// if dispatchItems is null, an empty "dispatch-items" element is produced (only version attribute)
		if (dispatchItems != null) {
			// Within each item, dispatch conditions must be non-null; only this top-level
			// collection may be null.
			for (Iterator<DispatchItemImpl> i = dispatchItems.iterator(); i
					.hasNext();) {
				IDispatchItem dispatchItem = i.next();
				Element dispatchItemXMLElement = createDispatchItemXMLElement(
						document, dispatchItem);
				dispatchItemsXMLElement.appendChild(dispatchItemXMLElement);
			}
		}
		return dispatchItemsXMLElement;
	}

	private Element createDispatchItemXMLElement(Document document,
			IDispatchItem dispatchItem) {
		Element dispatchItemXMLElement = document.createElement("dispatch-item");
		dispatchItemXMLElement.setAttribute("du-sol-code", dispatchItem.getSolutionKey());
		dispatchItemXMLElement.setAttribute("du-inv-code", dispatchItem.getInvariantKey());

		for (Iterator<DispatchConditionImpl> i = dispatchItem.getDispatchConditions().iterator(); i.hasNext();) {
			IDispatchCondition dispatchCondition = i.next();
			Element dispatchConditionXMLElement = createDispatchConditionXMLElement(document, dispatchCondition);
			dispatchItemXMLElement.appendChild(dispatchConditionXMLElement);
		}
		return dispatchItemXMLElement;
	}

	/**
	 * This joins each non-null reference as chap-sect-subj-func-seq, separated by commas in the
	 * set's sort order, e.g. "1-2-3-4-5,1-2-3-4-6". It returns null when nothing was joined. The
	 * element created up front is then discarded.
	 */
	private Element createTaskRefXMLElement(Document document, SortedSet taskrefs) {

		StringBuffer ident = new StringBuffer();

		Element taskrefXMLElement = document.createElement("taskref");
		TaskRef taskref;
		String formatedTaskref;
		for (Iterator iter = taskrefs.iterator(); iter.hasNext();) {
			taskref = (TaskRef) iter.next();
			if (taskref != null) {
				formatedTaskref = taskref.getChapNbr() + "-"
						+ taskref.getSectNbr() + "-" + taskref.getSubjNbr()
						+ "-" + taskref.getFunc() + "-" + taskref.getSeq();
				// A comma goes only between entries, never in front of the first.
				if (ident.length() == 0)
					ident.append(formatedTaskref);
				else
					ident.append(",").append(formatedTaskref);
			}

		}

		if (ident.length() == 0) {
			return null;
		}

		taskrefXMLElement.setAttribute("ident", ident.toString());
		return taskrefXMLElement;
	}

	private Element createTextXMLElement(Document document, String nodeType, String value) {
		Element xmlElement = document.createElement(nodeType);
		Text valueXMLContent = document.createTextNode(value);
		xmlElement.appendChild(valueXMLContent);
		return xmlElement;
	}

	private Element createTitleXMLElement(Document document,
			String effectivityGroupId, String title) {
		Element titleXMLElement = document.createElement("title");
		// The effectivity-group attribute is always set, unlike repair-interval.
		titleXMLElement.setAttribute("effectivity-group", effectivityGroupId);

		// escaped ampersands in the title are written as plain ampersands
		Text titleXMLContent = document.createTextNode(replaceReservedCharactersRevMark(title));

		titleXMLElement.appendChild(titleXMLContent);
		return titleXMLElement;
	}

}
