/*
 * Serializes dispatch items as a version 2.4 XML document built in DOM and written in UTF-8. A
 * dispatch-items root holds one dispatch-item per item with its solution and invariant keys, and
 * each item nests one dispatch-condition per condition with title, functional code, MEL title,
 * exception, optional repair interval and optional task references. The document builder comes
 * from the inherited parser class. A write failure is reported to the shared error handler,
 * logged, traced and rethrown.
 */
package com.briviza.ops.qp.io.dispatch.v2_1;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchConditionImpl;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchItemImpl;
import com.briviza.ops.ct.shared.io.dispatch.v2_1.AbstractDispatchItemsParser;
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import com.briviza.ops.shared.reporting.ITrace;

public class DispatchItemsWriterImpl
	extends AbstractDispatchItemsParser
	implements IDispatchItemsWriter {
	
	public DispatchItemsWriterImpl() {

		super();
	}
	

	/**
	 * The whole tree is built in memory before anything reaches the stream, so only the final
	 * serialization step is wrapped in error handling.
	 */
	public void write( OutputStream out, Collection<DispatchItemImpl> dispatchItems)throws IOException  {
		
		/* Class method execution tracing */
		
		final String methodName = "write";
		final String params = "out, dispatchItems";
		
        // create DOM document
		final Document document = getDocumentBuilder().newDocument();
		
		// create the items element and add to the document
		final Element dispatchItemsXMLElement = createDispatchItemsXMLElement(document, dispatchItems);
		// This makes the items element the document root, which is what XMLUtils.writeXml then
		// serializes.
		document.appendChild(dispatchItemsXMLElement);
		
		// write document to output stream
		
		try {
			
			XMLUtils.writeXml( document, out, "UTF-8" );
		} catch (IOException e) {
            // The shared handler is told an error occurred, the logger returns the text for code
            // QE3008, the exception message is appended, and the result is traced at level 3 with
            // this class and method.
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3008"); 
            message = message + e.getMessage();
            FpIoTracer.trace(message,ITrace.LEVEL3,getClass().getName(),methodName,params );
			// The new exception carries the combined message, while initCause keeps the original
			// IOException reachable for callers.
			IOException ioe = new IOException( message );
			ioe.initCause(e);
			throw ioe;				
		}
		
	}
	
	

	/**
	 * A null collection is accepted and yields a dispatch-items element with only its version
	 * attribute; items follow the collection's iteration order.
	 */
	private Element createDispatchItemsXMLElement( Document document, Collection<DispatchItemImpl> dispatchItems) {
		
		Element dispatchItemsXMLElement = document.createElement("dispatch-items");
		dispatchItemsXMLElement.setAttribute("version", "2.4");
		
		if( dispatchItems != null ) {

			Iterator<DispatchItemImpl> i = dispatchItems.iterator();
			
			// create xml elements for each item and add to the items element
			
			while(i.hasNext()) {
		
				IDispatchItem dispatchItem = i.next();
				Element dispatchItemXMLElement = createDispatchItemXMLElement( document, dispatchItem);
				dispatchItemsXMLElement.appendChild(dispatchItemXMLElement);
			}
		}
		
		return dispatchItemsXMLElement;
	}
	

	/**
	 * Both key attributes are set first, then each condition is appended as a child in iteration
	 * order.
	 */
	private Element createDispatchItemXMLElement( Document document, IDispatchItem dispatchItem) {
		
		Element dispatchItemXMLElement = document.createElement("dispatch-item");
		
		dispatchItemXMLElement.setAttribute( "du-sol-code", dispatchItem.getSolutionKey() );
		dispatchItemXMLElement.setAttribute( "du-inv-code", dispatchItem.getInvariantKey() );
		
		Iterator<DispatchConditionImpl> i = dispatchItem.getDispatchConditions().iterator();
		
		while(i.hasNext()) {
		
			IDispatchCondition dispatchCondition = i.next();
			Element dispatchConditionXMLElement = createDispatchConditionXMLElement( document, dispatchCondition);
			dispatchItemXMLElement.appendChild(dispatchConditionXMLElement);
		}
		
		return dispatchItemXMLElement;
	}

	
	private Element createDispatchConditionXMLElement( Document document, IDispatchCondition dispatchCondition) {
		
		Element dispatchConditionXMLElement = document.createElement("dispatch-condition");
		
		dispatchConditionXMLElement.setAttribute( "dispcond-id", dispatchCondition.getKey() );
		String repairInterval = dispatchCondition.getRepairInterval();
		// A null repair interval leaves the attribute off rather than writing an empty value.
		if(repairInterval != null)
			dispatchConditionXMLElement.setAttribute( "repair-interval", repairInterval );
		
		// The title joins functional code, MEL title and exception id with single spaces, so 21,
		// Pack and A give "21 Pack A"; concatenation turns a null part into the text null.
		Element titleXMLElement = createTitleXMLElement(
			document, 
			dispatchCondition.getEffectivityGroupID(),
			dispatchCondition.getFunctCode()
			+ " " 
			+ dispatchCondition.getMelTitle()
			+ " " 
			+ dispatchCondition.getExceptionID());
		
		dispatchConditionXMLElement.appendChild(titleXMLElement);
		
		Element funcCodeXMLElement = 
			createTextXMLElement( document, "functional-code", dispatchCondition.getFunctCode());
		dispatchConditionXMLElement.appendChild(funcCodeXMLElement);
		
		Element melTitleXMLElement = 
			createTextXMLElement( document, "mel-title", dispatchCondition.getMelTitle());
		dispatchConditionXMLElement.appendChild(melTitleXMLElement);
		
		Element exceptionXMLElement = 
			createTextXMLElement( document, "exception", dispatchCondition.getExceptionID());
		dispatchConditionXMLElement.appendChild(exceptionXMLElement);
		
		Element taskRefXMLElement = createTakRefXMLElement(document, dispatchCondition.getTaskrefs());

		// The helper returns null when no reference passes its length filter, and the taskref
		// element is then omitted.
		if(taskRefXMLElement != null)
			dispatchConditionXMLElement.appendChild(taskRefXMLElement);
		
		return dispatchConditionXMLElement;
	}

	private Element createTitleXMLElement(Document document, String effectivityGroupId, String title) {
		
		Element titleXMLElement = document.createElement("title");
		titleXMLElement.setAttribute("effectivity-group", effectivityGroupId); 
		Text titleXMLContent = document.createTextNode(title);
		titleXMLElement.appendChild(titleXMLContent);
		return titleXMLElement;
	}

	/**
	 * Only references of exactly 12 characters are kept, split 2-2-2-3-3, so 212100001A01 becomes
	 * 21-21-00-001-A01; kept ones are comma-joined into one ident attribute and other lengths are
	 * dropped silently.
	 */
	private Element createTakRefXMLElement(Document document, Collection taskrefs) {
		
		final StringBuffer ident = new StringBuffer();
		final Element taskrefXMLElement = document.createElement("taskref");
		
		// only 12-character task references are kept, formatted as XX-XX-XX-XXX-XXX
		for(final Iterator iter = taskrefs.iterator(); iter.hasNext(); ) {
			final String taskref = (String) iter.next();
			if(taskref.length() == 12) {
				final String formatedTaskref = 
					taskref.substring(0, 2) + "-" + taskref.substring(2, 4) + "-" +
					taskref.substring(4, 6) + "-" + taskref.substring(6, 9) + "-" + taskref.substring(9);
		
				if(ident.length() == 0)
					ident.append(formatedTaskref);
				else	
					ident.append(",").append(formatedTaskref);
			}
		}
		
		if(ident.length() != 0) {
			taskrefXMLElement.setAttribute("ident", ident.toString());
			return taskrefXMLElement;
		} else
			return null;

	}
	
	
	/**
	 * Create a text XML element with the given nodeType and value.
	 * 
	 * @param document
	 * @param nodeType
	 * @param value
	 * 
	 * @return the xmlElement created
	 */
	private Element createTextXMLElement(Document document, String nodeType, String value) {
		
		Element xmlElement = document.createElement(nodeType);
		
		// The value becomes the element's single text child; this serves the functional-code,
		// mel-title and exception elements.
		Text valueXMLContent = document.createTextNode(value);
		xmlElement.appendChild(valueXMLContent);
		return xmlElement;
	}
}
