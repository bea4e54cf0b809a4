/*
 * Parses a dispatch-links XML stream into a collection of dispatch items, each holding the
 * assessments listed under its single dispatch-assessments child. read parses the stream and hands
 * the root to readDispatchItems, which calls readDispatchItem for each element child, which in
 * turn calls readDispatchAssessment for each assessment element. Every key read from the document
 * is prefixed with the manualUniqueKey field plus an underscore, and afmMode relaxes the
 * effectivity-group check, so both setters must be called before read. A failure at any level is
 * logged, rewrapped as an IOException carrying the path of the failing element, and rewrapped
 * again by each enclosing level.
 */
package com.briviza.ops.ct.io.dispatch.v3_0;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.io.dispatch.IDispatchLinksReader;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchAssessmentImpl;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchItemImpl;
import com.briviza.ops.ct.shared.io.dispatch.v3_0.AbstractDispatchLinksParser;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

public class DispatchLinksReaderImpl extends AbstractDispatchLinksParser
implements IDispatchLinksReader {

	/**
	 * Defaults to false, in which case every dispatch-assessment must carry an effectivity-group
	 * attribute.
	 */
	private boolean afmMode;

	/**
	 * Prefix for every key built by the reader; for example "M" with a du-inv-code of "7" gives
	 * the invariant key "M_7".
	 */
	private String manualUniqueKey;

	@Override
	public Collection read(InputStream input) throws IOException {
		try {
			Document xmlDocument = getDocumentBuilder().parse(input);
			Element rootElement = xmlDocument.getDocumentElement();

			// Read "dispatch-items" element
			return readDispatchItems(rootElement);
		} catch (Exception exception) {

			// Catches every exception, including the IOExceptions already wrapped by the lower
			// levels, so the caller sees a single FZ2012 IOException whose cause chain holds the
			// detailed FZ2009 messages.
			CtIoLoggerTracer.getInstance().bite("FZ2012",
					null, null,
					ILogger.INTERNAL_CONTEXT, exception);

			IOException newException = new IOException(
					CtIoResource.getInstance()
					.getMessage("FZ2012"));
			newException.initCause(exception);
			throw newException;
		}
	}

	@Override
	public void setAfmMode(boolean afmMode) {
		this.afmMode=afmMode;

	}

	/**
	 * Provide self path for an Element
	 *
	 * @param element
	 * @return the path
	 */
	private String getDispatchElementPath(Element element) {
		String ret="";

		// Walks up recursively until the dispatch-items parent, whose name starts the path; the
		// cast requires every ancestor up to dispatch-items to be an element.
		Element parent = (Element) element.getParentNode();
		String parentPath;
		if("dispatch-items".equals(parent.getNodeName())) {
			parentPath = getDispatchItemsPath(parent);
		} else {
			parentPath = getDispatchElementPath(parent);
		}

		String tagName=element.getNodeName();
		String pathFormat;
		Object[] pathParameters;

		// Only dispatch-assessment is qualified by its key, so for key A1 the result is
		// "dispatch-items/dispatch-item/dispatch-assessments/dispatch-assessment[@key= A1]", with
		// the space after = coming from the pattern; sibling dispatch-item elements share one
		// unqualified path.
		if("dispatch-assessment".equals(tagName)) {
			// Use a key attribute (mandatory)
			pathFormat="{0}/{1}[@{2}= {3}]";
			String key=element.getAttribute("key");
			pathParameters=new Object[]{parentPath,tagName,"key",key};
		} else {
			pathFormat="{0}/{1}";
			pathParameters=new Object[]{parentPath,tagName};
		}

		ret=MessageFormat.format(pathFormat, pathParameters);

		return ret;
	}

	/**
	 * Provide a self path for an element (its node name)
	 *
	 * @param element
	 * @return the path
	 */
	private String getDispatchItemsPath(Element element) {
		String ret;

		String elementName = element.getNodeName();
		Object[] pathParameters = {elementName};
		String path = "{0}";

		// The "{0}" pattern passes the node name through unchanged, giving for example
		// "dispatch-items".
		ret = MessageFormat.format(path, pathParameters);

		return ret;
	}

	private boolean isAfmMode() {
		return afmMode;
	}


	/**
	 * Read a dispatch-assessment element
	 *
	 * @param dispatchAssessmentElement : dispatch-assessment element
	 * @param uniqueKey is a global key (built with file registration)
	 * @return a non-null IDispatchAssessment object
	 * @throws IOException:
	 * 		If a IO problem occurs
	 *     If the document is not valid:
	 *      - missing attribute
	 */
	private IDispatchAssessment readDispatchAssessment(
			Element dispatchAssessmentElement,
			String uniqueKey )
			throws IOException {


		String dispatchAssessmentTagName = dispatchAssessmentElement.getNodeName();

		// Runs outside the try, so a failure it reports does not pass through the path-building
		// catch below.
		XmlIoUtils.checkTagName("dispatch-assessment", dispatchAssessmentTagName);

		try {

			// Check "title" attribute
			String key = dispatchAssessmentElement.getAttribute("title");
			// The title attribute, held in the variable named key, becomes the assessment title,
			// while the key attribute builds the assessment key.
			XmlIoUtils.checkAttribute("title", key);

			// Check "key" attribute
			String localAssessmentUniqueKey = dispatchAssessmentElement.getAttribute("key");
			XmlIoUtils.checkAttribute("key", localAssessmentUniqueKey);

			// With uniqueKey "M" and key "A1" the assessment key is "M_A1".
			String dispatchAssessmentKey = uniqueKey + "_" + localAssessmentUniqueKey;


			String effectivityGroup=null;
			// Outside AFM mode effectivity-group is always checked; in AFM mode it is checked only
			// when present, and when absent the value stays null so no effectivity group is set.
			if (!isAfmMode() || dispatchAssessmentElement.hasAttribute("effectivity-group")
					) {
				effectivityGroup=dispatchAssessmentElement.getAttribute("effectivity-group");
				XmlIoUtils.checkAttribute("effectivity-group", effectivityGroup);
			}

			// DOM returns an empty string for a missing attribute, so this value is only used once
			// hasAttribute below confirms sol-key exists.
			String localSolutionKey = dispatchAssessmentElement.getAttribute("sol-key");


			DispatchAssessmentImpl dispatchAssessment = new DispatchAssessmentImpl();
			dispatchAssessment.setKey(dispatchAssessmentKey);
			dispatchAssessment.setTitle(key);

			if(effectivityGroup!=null) {
				dispatchAssessment.setEffectivityGroup(effectivityGroup);
			}

			// The solution key gets the same prefix, so sol-key "S2" with uniqueKey "M" gives
			// "M_S2".
			if(dispatchAssessmentElement.hasAttribute("sol-key")){
				String solutionKey = uniqueKey + "_" + localSolutionKey;
				dispatchAssessment.setSolKey(solutionKey);
			}

			NodeList childNodeList = dispatchAssessmentElement.getChildNodes();
			int iChild = 0;
			int childCount = childNodeList.getLength();

			// Deal with each node
			for (iChild = 0; iChild <= childCount - 1; iChild++) {
				// Element children have a null node value and fall through silently; only
				// non-blank text or similar content is passed to traceUnexpectedNode, and reading
				// continues.
				switch(childNodeList.item(iChild).getNodeType()) {
					case Node.COMMENT_NODE:
						// We ignore COMMENTS node
						break;
					default:
						String nodeValue = childNodeList.item(iChild).getNodeValue();
						if ((nodeValue!=null) && (nodeValue.trim().length() > 0)) {
							XmlIoUtils.traceUnexpectedNode(nodeValue);
						}
						// Nothing to do with other nodes
				}
			}

			return dispatchAssessment;

		} catch (IOException exception) {
			// Get element path
			String elementPath = getDispatchElementPath(dispatchAssessmentElement);

			// Log and throw exception
			Object[] parameters = {elementPath};
			// The path of this assessment is logged and formatted into the FZ2009 message, and the
			// original exception is kept as the cause.
			CtIoLoggerTracer.getInstance().error("FZ2009", null, parameters, ILogger.INTERNAL_CONTEXT, exception);
			MessageFormat formatter = new MessageFormat(CtIoResource.getInstance().getMessage("FZ2009"));
			String errorMessage = formatter.format(parameters);
			IOException newExecption = new IOException(errorMessage);
			newExecption.initCause(exception);
			throw newExecption;
		}

	}



	/**
	 * Builds one dispatch item from a dispatch-item element: du-inv-code and du-sol-code are both
	 * checked and prefixed with manualUniqueKey, and its assessments come from the one
	 * dispatch-assessments child.
	 */
	private IDispatchItem readDispatchItem(Element dispatchItemElement)
			throws IOException {
		String dispatchItemTagName = dispatchItemElement.getNodeName();
		XmlIoUtils.checkTagName("dispatch-item", dispatchItemTagName);

		// Tracks the element named in an error path: the item itself until the first assessment is
		// reached, then the latest assessment read.
		Element dispatchAssessmentsAssessmentElement=dispatchItemElement;

		try {

			// Check "du-inv-code" attribute
			String localInvariantUniqueKey = dispatchItemElement.getAttribute("du-inv-code");
			XmlIoUtils.checkAttribute("du-inv-code", localInvariantUniqueKey);

			String invariantKey = manualUniqueKey + "_" + localInvariantUniqueKey;

			String localSolutionKey = dispatchItemElement.getAttribute("du-sol-code");
			XmlIoUtils.checkAttribute("du-sol-code", localSolutionKey);

			String solutionKey = manualUniqueKey + "_" + localSolutionKey;

			DispatchItemImpl dispatchItem = new DispatchItemImpl();
			dispatchItem.setSolutionKey(solutionKey);
			dispatchItem.setInvariantKey(invariantKey);

			NodeList childNodeList = dispatchItemElement.getChildNodes();
			int iChild = 0;
			int childCount = childNodeList.getLength();

			// Deal with each node
			for (iChild = 0; iChild <= childCount - 1; iChild++) {
				switch(childNodeList.item(iChild).getNodeType()) {
					case Node.COMMENT_NODE:
						// We ignore COMMENTS node
						break;
					case Node.ELEMENT_NODE:
						String localName = childNodeList.item(iChild).getNodeName();
						// Every element child must be named dispatch-assessments; this loop only
						// validates names, and the content is read further down.
						XmlIoUtils.checkTagName("dispatch-assessments", localName);
						break;

					default:
						String nodeValue = childNodeList.item(iChild).getNodeValue();
						if ((nodeValue!=null) && (nodeValue.trim().length() > 0)) {
							XmlIoUtils.traceUnexpectedNode(nodeValue);
						}
						// Nothing to do with other nodes
				}
			}
			// getElementsByTagName searches all descendants, so nested dispatch-assessments
			// elements count too; zero or more than one of them fails with FZ2013.
			NodeList dispatchAssessmentsElementList=dispatchItemElement.getElementsByTagName("dispatch-assessments");
			int nbDispatchAssessmentElement=dispatchAssessmentsElementList.getLength();
			if(nbDispatchAssessmentElement!=1){
				CtIoLoggerTracer.getInstance().bite("FZ2013", "{0} is missing", new Object[] {"dispatch-assessments"} , ILogger.INTERNAL_CONTEXT, null);
				String errorMessage = CtIoResource.getInstance().getMessage("FZ2013");
				throw new IOException(errorMessage);
			}
			List dispatchAssessmentCollection=new ArrayList<IDispatchAssessment>();
			NodeList assessmentDetails=dispatchAssessmentsElementList.item(0).getChildNodes();
			for(int i=0; i<assessmentDetails.getLength();i++){
				switch(assessmentDetails.item(i).getNodeType()) {
					case Node.COMMENT_NODE:
						// We ignore COMMENTS node
						break;
					case Node.ELEMENT_NODE:
						// Updated before the read so that, if readDispatchAssessment fails, the
						// catch below reports this assessment's path.
						dispatchAssessmentsAssessmentElement=(Element)assessmentDetails.item(i);
						// Assessments get the same manualUniqueKey prefix as the item keys.
						IDispatchAssessment dispatchAssessment=readDispatchAssessment(dispatchAssessmentsAssessmentElement, manualUniqueKey);
						dispatchAssessmentCollection.add(dispatchAssessment);
						break;

					default:
						String nodeValue = assessmentDetails.item(i).getNodeValue();
						if ((nodeValue!=null) && (nodeValue.trim().length() > 0)) {
							XmlIoUtils.traceUnexpectedNode(nodeValue);
						}
						// Nothing to do with other nodes
				}
			}


			dispatchItem.setDispatchAssessments(dispatchAssessmentCollection);

			return dispatchItem;



		} catch (IOException exception) {

			// Get element path
			String elementPath = getDispatchElementPath(dispatchAssessmentsAssessmentElement);

			// Log and throw exception
			Object[] parameters = {elementPath};
			// The path leads to the item or to the last assessment reached.
			CtIoLoggerTracer.getInstance().error("FZ2009", null, parameters, ILogger.INTERNAL_CONTEXT, exception);
			MessageFormat formatter = new MessageFormat(CtIoResource.getInstance().getMessage("FZ2009"));
			String errorMessage = formatter.format(parameters);
			IOException newExecption = new IOException(errorMessage);
			newExecption.initCause(exception);
			throw newExecption;


		}


	}

	/**
	 * Reads each element child of the dispatch-items root as a dispatch item; comments are skipped
	 * and non-blank text is only traced.
	 */
	private Collection readDispatchItems(Element dispatchItemsElement)
			throws IOException {


		// Check element name
		String elementName = dispatchItemsElement.getNodeName();
		XmlIoUtils.checkTagName("dispatch-items", elementName);


		// A HashSet does not keep document order, so callers get the items in no set order.
		Collection dispatchItems = new HashSet();

		try {

			NodeList childNodeList = dispatchItemsElement.getChildNodes();

			// Deal with each node
			for (int i = 0; i < childNodeList.getLength(); i++) {
				switch(childNodeList.item(i).getNodeType()) {
					case Node.ELEMENT_NODE:
						// Read "dispatch-item" element
						Element groupElement = (Element) childNodeList.item(i);
						IDispatchItem dispatchItem=readDispatchItem(groupElement);
						dispatchItems.add(dispatchItem);
						break;

					case Node.COMMENT_NODE:
						// Nothing to do with COMMENT node
						break;

					default:
						String nodeValue = childNodeList.item(i).getNodeValue();
						if ((nodeValue!=null) && (nodeValue.trim().length() > 0)) {
							XmlIoUtils.traceUnexpectedNode(nodeValue);
						}
				}
			}

			return dispatchItems;

		} catch (Exception exception) {

			// Get element path
			String elementPath = getDispatchItemsPath(dispatchItemsElement);

			// Log and throw exception
			Object[] parameters = {elementPath};
			// This catch takes any exception and reports only the root path "dispatch-items"; the
			// deeper path is already in the cause's message.
			CtIoLoggerTracer.getInstance().error("FZ2009", null, parameters, ILogger.INTERNAL_CONTEXT, exception);
			MessageFormat formatter = new MessageFormat(CtIoResource.getInstance().getMessage("FZ2009"));
			String errorMessage = formatter.format(parameters);
			IOException newExecption = new IOException(errorMessage);
			newExecption.initCause(exception);
			throw newExecption;

		}
	}

	public String getManualUniqueKey() {
		return manualUniqueKey;
	}

	@Override
	public void setManualUniqueKey(String manualUniqueKey) {
		this.manualUniqueKey = manualUniqueKey;
	}

}
