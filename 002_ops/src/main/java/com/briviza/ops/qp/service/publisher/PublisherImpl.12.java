package com.briviza.ops.qp.service.publisher;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.ProductElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PublisherImpl implements IPublisher {

	protected DocumentBuilder documentBuilder = null;
	protected File inputDirectory;

	/**
	 * True if any DUSolution value is restricted; a null map, an empty map, null values and other
	 * element types all leave it false.
	 */
	private boolean computeRestricted(Map<String, ProductElement> mapElements) {
		boolean restricted = false;
		if (mapElements != null) {
			Set<String> keyList = mapElements.keySet();
			if (keyList != null) {
				Iterator<String> it;
				for (it = keyList.iterator(); it.hasNext();) {
					String key = it.next();
					ProductElement elem = mapElements.get(key);
					if (elem != null) {
						if (elem instanceof DUSolution) {
							restricted = restricted || ((DUSolution) elem).isRestricted();
						}
					}
				}
			}
		}
		return restricted;
	}

	/**
	 * Appends the revmark of each node to the revmark of its nearest "new" ancestor
	 * (separated by "hl_sep"), removes the node's own revmark and saves the file if changed.
	 */
	private void addChildHighlightInNewRevisionHighLight(final ISolution solution) throws PublisherException {

		// The content path is resolved against the parent of inputDirectory, not inputDirectory
		// itself.
		File file = new File(inputDirectory.getParentFile(), solution.getContentPath());
		Document xmlDocument = null;
		try {
			xmlDocument = documentBuilder.parse(file);
		} catch (SAXException e) {
			throw new PublisherException(e);
		} catch (IOException e) {
			throw new PublisherException(e);
		}
		// XPath to find nodes with a non-empty revmark
		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xPath = xPathFactory.newXPath();
		// Nodes with no revmark or an empty one are not selected.
		String expressionRevmark = "//*[@revmark != '']";

		//Compile XPath expression and run the search
		XPathExpression xPathExpression = null;
		Object result = null;
		try {
			xPathExpression = xPath.compile(expressionRevmark);
			result = xPathExpression.evaluate(xmlDocument, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			throw new PublisherException(e);
		}

		boolean modelUpdated = false;
		NodeList nodes = (NodeList) result;
		// Attributes removed in this loop stay removed for later iterations, so a node that is
		// itself "new" and sits under another "new" node loses its revmark when handled, and
		// descendants handled after it skip past it to the outer ancestor.
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);

			Node nodeParentN = null;
			// search the ancestors for the nearest one whose revmark starts with "NoneNew_" or contains "_N_"
			Node nodeParent = node.getParentNode();
			// The loop stops at the first match, so only the nearest qualifying ancestor is taken;
			// it ends at the document node, whose parent is null.
			while (nodeParentN == null && nodeParent != null) {
				NamedNodeMap attributes = nodeParent.getAttributes();
				// The document node has no attributes and returns null here.
				if (attributes != null) {
					Node revmarkAttribute = attributes.getNamedItem("revmark");
					if (revmarkAttribute != null) {
						String ancestorPath = revmarkAttribute.getNodeValue();
						if (ancestorPath.startsWith("NoneNew_") || ancestorPath.contains("_N_")) {
							nodeParentN = nodeParent;
						}
					}
				}
				nodeParent = nodeParent.getParentNode();
			}

			/* if there is such an ancestor, otherwise do nothing */
			if (nodeParentN != null) {
				NamedNodeMap parentAttributes = nodeParentN.getAttributes();
				Node parentRevmark = parentAttributes.getNamedItem("revmark");
				String revmarkPathNodeNew = parentRevmark.getNodeValue();
				NamedNodeMap nodeAttributes = node.getAttributes();
				String revmarkPathCurrentNode = nodeAttributes.getNamedItem("revmark").getNodeValue();

				// update ancestor revmark by adding the current node revmark
				StringBuffer buffer = new StringBuffer(revmarkPathNodeNew);
				buffer.append("hl_sep");
				buffer.append(revmarkPathCurrentNode);
				revmarkPathNodeNew = buffer.toString();
				parentRevmark.setNodeValue(revmarkPathNodeNew);

				// remove the revmark of current node
				nodeAttributes.removeNamedItem("revmark");
				modelUpdated = true;

			}
		}

		// Save the new model in the file
		if (modelUpdated) {
			try {
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				// The declaration is kept, and the UTF-8 writer below matches the encoding it
				// declares by default.
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");

				// write the file with explicit UTF-8 encoding
				FileOutputStream fos = new FileOutputStream(file);
				OutputStreamWriter out = new OutputStreamWriter(fos, Charset.forName("UTF-8"));
				StreamResult streamResult = new StreamResult(out);
				DOMSource source = new DOMSource(xmlDocument);
				transformer.transform(source, streamResult);
				out.close();
				fos.close();
			} catch (IOException e) {
				throw new PublisherException(e);
			} catch (TransformerConfigurationException e) {
				throw new PublisherException(e);
			} catch (TransformerFactoryConfigurationError e) {
				throw new PublisherException(e);
			} catch (TransformerException e) {
				throw new PublisherException(e);
			}

		}
	}
}
