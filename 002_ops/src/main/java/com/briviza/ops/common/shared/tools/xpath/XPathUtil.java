package com.briviza.ops.common.shared.tools.xpath;

import java.util.List;

import org.jaxen.SimpleNamespaceContext;
import org.jaxen.XPath;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.Document;

public class XPathUtil {

    /**
     * Holds static helpers only.
     */
    private XPathUtil() {}

    /**
     * Use this method for for evaluating a "single" node on XPath .
     * 
     * @param doc
     *            Document to be provided as context node.
     * @param xPath
     *            Xpath expression.
     * @return Returns Object representing the single node.
     * @throws Exception  
     */
    public static Object selectSingleNode(Document doc, String xPath) throws Exception {

        // The expression is compiled on every call, and a syntax error surfaces as the thrown
        // exception.
        XPath xpath = new DOMXPath(xPath);
        SimpleNamespaceContext namespaceContext = new SimpleNamespaceContext();
        // Only prefixes declared on the root element get bound. Prefixes declared deeper cannot be
        // used in the expression.
        namespaceContext.addElementNamespaces(xpath.getNavigator(), doc.getDocumentElement());
        xpath.setNamespaceContext(namespaceContext);

        // Returns the first matching node, or null when nothing matches.
        return (xpath.selectSingleNode(doc));
    }

    /**
     * Use this method for for evaluating a list of nodes on XPath .
     * 
     * @param doc
     *            Document to be provided as context node.
     * @param xPath
     *            Xpath expression.
     * @return Returns List representing the multiple nodes.
     * @throws Exception 
     */
    public static List selectNodes(Document doc, String xPath) throws Exception {

        XPath xpath = new DOMXPath(xPath);
        SimpleNamespaceContext namespaceContext = new SimpleNamespaceContext();
        namespaceContext.addElementNamespaces(xpath.getNavigator(), doc.getDocumentElement());
        xpath.setNamespaceContext(namespaceContext);
        return xpath.selectNodes(doc);
    }

}
