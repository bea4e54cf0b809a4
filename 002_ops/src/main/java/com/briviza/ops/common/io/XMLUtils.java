package com.briviza.ops.common.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Utilities for XML DOM representations.
 * 
 */
public final class XMLUtils {

    /** UTF-8 (preffered) file encoding. */
    public static final String UTF_8_FILE_ENCODING = "UTF-8";

    /** The descBody element. */
    public static final String DESCBODY_ELEMENT = "descbody";

    /** Xml header template. */
    public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"{0}\"?>";

    /**
     * Private default constructor.
     */
    private XMLUtils() {
    }

    /**
     * Normalizes a DOM document. The document is "cleaned" from all it's text nodes that contain only whitespace
     * characters.
     * 
     * @param document
     *            the document to normalize
     */
    public static void normalize(Document document) {
        // A null document is ignored. Only whitespace text under the root element is removed;
        // nodes outside the root are untouched.
        if (document != null) {
            // Normalize the root elemement.
            normalize(document.getDocumentElement());
        }
    }

    /**
     * Normalizes a DOM tree.
     * 
     * @param element
     *            the root element of the tree.
     * 
     * @see #normalize(org.w3c.dom.Document)
     */
    private static void normalize(Element element) {
        if ((element != null) && (element.hasChildNodes())) {
            NodeList childNodes = element.getChildNodes();
            // Iterates backwards because the child list is live: removing a child shifts the ones
            // after it, so a forward loop would skip the next sibling.
            for (int i = childNodes.getLength() - 1; i >= 0; i--) {
                Node child = childNodes.item(i);
                if (child instanceof Element) {
                    normalize((Element) child);
                } else if (child instanceof Text) {
                    Text textNode = (Text) child;
                    String nodeValue = textNode.getData();
                    // Only text that is empty after trim() is dropped, so "  a " stays as is.
                    // CDATA sections are not Text handled here and are kept.
                    if (nodeValue == null || nodeValue.trim().length() == 0) {
                        element.removeChild(textNode);
                    }
                }
            }
        }
    }

    /**
     * Converts a DOM node to a string representation. Text node's value will undergo HTML characters replacement in
     * order to encode correctly the node.
     * 
     * @param node
     *            the node to convert
     * @return the XML representation.
     */
    public static String nodeToString(Node node) {
        return nodeToStringBuffer(node, true).toString();
    }

    /**
     * Converts a DOM node to a string representation. If <tt>areHtmlCharactersReplaced</tt> is true, text node's value
     * will undergo HTML characters replacement in order to encode correctly the node. Otherwise, the text node's value
     * will be let as is in the representation.
     * 
     * @param node
     *            the node to convert
     * @param areHtmlCharactersReplaced
     *            if true, HTML characters will be replaced in the representation.
     * @return the XML representation.
     */
    public static String nodeToString(Node node, boolean areHtmlCharactersReplaced) {
        return nodeToStringBuffer(node, areHtmlCharactersReplaced).toString();
    }

    /**
     * Checks whether a node is one of the ancestors of another node.
     * 
     * @param toTest
     *            the node whose ancestors are searched
     * @param ancestor
     *            the candidate ancestor
     * @return true if <tt>ancestor</tt> is found among the parents of <tt>toTest</tt>.
     */
    public static boolean isAncestor(Node toTest, Node ancestor) {
        boolean isAnc = false;
        // Starts from the parent, so a node is never its own ancestor. toTest must not be null.
        Node parent = toTest.getParentNode();
        while ((parent != null) && !isAnc) {
            isAnc = (ancestor == parent);
            parent = parent.getParentNode();
        }
        return isAnc;
    }

    /**
     * Converts a node to a string buffer.
     * 
     * @param node
     *            the node to convert
     * @param areHtmlCharactersReplaced
     *            if true, HTML characters will be replaced in the representation.
     * @return the string buffer containing the representation of the node.
     */
    private static StringBuffer nodeToStringBuffer(Node node, boolean areHtmlCharactersReplaced) {
        StringBuffer ret = new StringBuffer();
        if (node != null) {
            // Node types not listed below, such as processing instructions and entity references,
            // add nothing to the output.
            switch (node.getNodeType()) {
            case Node.ELEMENT_NODE:
                String name = node.getNodeName();
                ret.append('<').append(name);

                // Deals with attributes.
                NamedNodeMap attributes = node.getAttributes();
                // Each attribute is rendered by the ATTRIBUTE_NODE case, which supplies its own
                // leading space, e.g. ' id="3"'.
                for (int i = 0; i < attributes.getLength(); i++) {
                    ret.append(nodeToStringBuffer(attributes.item(i), areHtmlCharactersReplaced));
                }

                // Deals with child nodes.
                if (node.hasChildNodes()) {
                    ret.append('>');
                    NodeList childNodes = node.getChildNodes();
                    for (int i = 0; i < childNodes.getLength(); i++) {
                        ret.append(nodeToStringBuffer(childNodes.item(i), areHtmlCharactersReplaced));
                    }
                    ret.append("</").append(name).append('>');
                } else {
                    // No children: ends now the node.
                    ret.append("/>");
                }
                break;

            case Node.TEXT_NODE:

                if (areHtmlCharactersReplaced) {
                    ret.append(replaceHtmlChars(node.getNodeValue()));
                } else {
                    ret.append(node.getNodeValue());
                }
                break;

            case Node.CDATA_SECTION_NODE:
                ret.append("<![CDATA[");
                // CDATA content is written verbatim, without any character replacement.
                ret.append(node.getNodeValue());
                ret.append("]]>");
                break;

            case Node.COMMENT_NODE:
                // Spaces are added inside the delimiters, so a comment gains one space on each
                // side each time it is written and reparsed.
                ret.append("<!-- ");
                ret.append(node.getNodeValue());
                ret.append(" -->");
                break;

            case Node.ATTRIBUTE_NODE:
                ret.append(' ').append(node.getNodeName()).append('=');
                if (areHtmlCharactersReplaced) {
                    ret.append('"').append(replaceHtmlChars(node.getNodeValue())).append('"');
                } else {
                    ret.append('"').append(node.getNodeValue()).append('"');
                }
                break;

            case Node.DOCUMENT_NODE: {
                // The leading newline puts the doctype or root on the line after the XML header
                // that writeXml writes first.
                ret.append("\n");
                Document document = (Document) node;

                DocumentType doctype = document.getDoctype();

                if (doctype != null) {
                    ret.append(nodeToStringBuffer(doctype, areHtmlCharactersReplaced));
                }

                // Parses the root element.
                Element root = document.getDocumentElement();
                ret.append(nodeToStringBuffer(root, areHtmlCharactersReplaced));

                break;
            }

            case Node.DOCUMENT_TYPE_NODE: {
                DocumentType doctype = (DocumentType) node;
                // Written in PUBLIC form when a public identifier exists, otherwise in SYSTEM form.
                ret.append("<!DOCTYPE ");
                ret.append(doctype.getName());
                if (doctype.getPublicId() != null) {
                    ret.append(" PUBLIC \"");
                    ret.append(doctype.getPublicId());
                    ret.append("\" \"");
                } else {
                    ret.append(" SYSTEM \"");
                }
                ret.append(doctype.getSystemId());
                ret.append("\">\n");
            }
                break;

            default:
                break;
            }
        }
        return ret;
    }

    /**
     * Writes a document as XML with the specified encoding. HTML characters are replaced in the XML representation.
     * 
     * @param document
     *            the document to write
     * @param out
     *            the stream to write into
     * @param encoding
     *            the encoding to use
     * @throws IOException
     *             if anything goes wrong
     */
    public static void writeXml(Document document, OutputStream out, String encoding) throws IOException {
        StringBuffer buffer = new StringBuffer();

        // Adds XML header.
        buffer.append(MessageFormat.format(XML_HEADER, new Object[] { encoding }));
        // The header and body are encoded together with the encoding named in the header, so the
        // declaration matches the bytes and a byte order mark is written only once.

        // Writes complete document and flush.

        buffer.append(nodeToString(document).replaceAll("&amp;#", "&#"));
        out.write(buffer.toString().getBytes(encoding));
        // The stream is flushed but not closed. The caller owns it.
        out.flush();
    }

    /**
     * Writes a document as XML with the specified encoding. If <tt>areHtmlCharactersReplaced</tt> is true, HTML
     * characters will be replaced in the XML representation. Otherwise, the text node's value will be let as is in the
     * representation.
     * 
     * @param document
     *            the document to write
     * @param out
     *            the stream to write into
     * @param encoding
     *            the encoding to use
     * @param areHtmlCharactersReplaced
     *            true to replace html characters
     * @throws IOException
     *             if anything goes wrong
     */
    public static void writeXml(Document document, OutputStream out, String encoding, boolean areHtmlCharactersReplaced)
            throws IOException {
        StringBuffer buffer = new StringBuffer();

        // Adds XML header.
        buffer.append(MessageFormat.format(XML_HEADER, new Object[] { encoding }));
        // No "&amp;#" restoration here, so with replacement on, character references in text stay
        // escaped.

        // Writes complete document, encoded together with the header, and flush.
        buffer.append(nodeToString(document, areHtmlCharactersReplaced));
        out.write(buffer.toString().getBytes(encoding));
        out.flush();
    }

    /**
     * Writes a document as XML with the specified encoding. HTML characters are replaced in the XML representation.
     * 
     * @param document
     *            the document to write
     * @param filename
     *            the name of the file to write the document into
     * @param encoding
     *            the encoding to use
     * @throws IOException
     *             if anything goes wrong
     */
    public static void writeXmlFile(Document document, String filename, String encoding) throws IOException {
        FileOutputStream out = null;
        try {
            // An existing file is overwritten. closeQuietly ignores errors on close; errors while
            // writing still propagate.
            out = new FileOutputStream(filename);
            writeXml(document, out, encoding);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Writes a document as XML with the specified encoding. If <tt>areHtmlCharactersReplaced</tt> is true, HTML
     * characters will be replaced in the XML representation. Otherwise, the text node's value will be let as is in the
     * representation.
     * 
     * @param document
     *            the document to write
     * @param filename
     *            the name of the file to write the document into
     * @param encoding
     *            the encoding to use
     * @param areHtmlCharactersReplaced
     *            true to replace html characters
     * @throws IOException
     *             if anything goes wrong
     */
    public static void writeXmlFile(Document document, String filename, String encoding, boolean areHtmlCharactersReplaced)
            throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filename);
            writeXml(document, out, encoding, areHtmlCharactersReplaced);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Writes a document as XML with the specified encoding. HTML characters are replaced in the XML representation.
     * 
     * @param document
     *            the document to write
     * @param file
     *            the file to write the document into
     * @param encoding
     *            the encoding to use
     * @throws IOException
     *             if anything goes wrong
     */
    public static void writeXmlFile(Document document, File file, String encoding) throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            writeXml(document, out, encoding);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Writes a document as XML with the specified encoding. If <tt>areHtmlCharactersReplaced</tt> is true, HTML
     * characters will be replaced in the XML representation. Otherwise, the text node's value will be let as is in the
     * representation.
     * 
     * @param document
     *            the document to write
     * @param file
     *            the file to write the document into
     * @param encoding
     *            the encoding to use
     * @param areHtmlCharactersReplaced
     *            true to replace html characters
     * @throws IOException
     *             if anything goes wrong
     */
    public static void writeXmlFile(Document document, File file, String encoding, boolean areHtmlCharactersReplaced)
            throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            writeXml(document, out, encoding, areHtmlCharactersReplaced);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Sets an attribute value as a boolean.
     * 
     * @param node
     *            the node which's attribute will be set.
     * @param attributeName
     *            the name of the attribute
     * @param value
     *            the value of the attribute
     */
    public static void setBooleanAttribute(Element node, String attributeName, boolean value) {
        // Stored as "true" or "false", which getBooleanAttribute reads back.
        node.setAttribute(attributeName, String.valueOf(value));
    }

    /**
     * Gets the value of an attribute that is suposed to be a boolean one.
     * 
     * @param node
     *            the node which's attribute will be analysed
     * @param attributeName
     *            the name of the attribute
     * @return The value of the attribute as a boolean.
     */
    public static boolean getBooleanAttribute(Element node, String attributeName) {
        // A missing attribute reads as "", giving false. Any value other than "true"
        // (case-insensitive) also gives false.
        return Boolean.valueOf(node.getAttribute(attributeName)).booleanValue();
    }

    /**
     * Gets the value of an attribute that is a numeric one.
     * 
     * @param node
     *            the node which's attribute will be analysed
     * @param attributeName
     *            the name of the attribute
     * @return The value of the attribute as an integer.
     */
    public static int getIntAttribute(Element node, String attributeName) {
        // A missing attribute reads as "", so this throws NumberFormatException, as does any
        // non-integer value.
        return Integer.parseInt(node.getAttribute(attributeName));
    }

    /**
     * Replaces restricted HTML chars in the string by their corresponding HTML codes.
     * 
     * @param string
     *            the string to correct.
     * @return the corrected string !
     */
    public static String replaceHtmlChars(String string) {
        // Null input gives an empty string, never null. The patterns contain no regex
        // metacharacters, so replaceAll matches them literally.
        String ret = "";
        if (string != null) {

            // Replaces chars in order or first to be handled...
            ret = string.replaceAll("&", "&amp;");
            ret = ret.replaceAll("<", "&lt;");
            ret = ret.replaceAll(">", "&gt;");
            ret = ret.replaceAll("'", "&apos;");
            ret = ret.replaceAll("\"", "&quot;");
        }
        return ret;
    }

    /**
     * Checks if two nodes are equals. Beware this is a deep comparison that deals with indexes, type, names, values,
     * attributes, children, perhaps some more but not something else !
     * 
     * @param node1
     *            the first node to be compared
     * @param node2
     *            the second node to be compared
     * @return a boolean to know if the nodes are identical.
     */
    public static boolean equals(Node node1, Node node2) {
        boolean equals = false;
        if (node1 == node2) {
            // Same references...
            equals = true;
        } else if ((node1 == null) || (node2 == null)) {
            // But not the two nodes non null...
            return false;
        } else {
            short nodeType = node1.getNodeType();

            // Types and names must match before anything else is compared.
            if ((nodeType == node2.getNodeType()) && node1.getNodeName().equals(node2.getNodeName())) {
                // Same types and names...

                // Then do the same things for the attributes...
                NamedNodeMap attributes1 = node1.getAttributes();
                NamedNodeMap attributes2 = node2.getAttributes();

                if ((attributes1 == null) ^ (attributes2 == null)) {
                    // One has an empty attributes list => not the same...
                } else {
                    equals = true;
                    if (attributes1 != null) {
                        int length = attributes1.getLength();
                        if (length == attributes2.getLength()) {
                            // Attributes are looked up by name, so their order does not matter.
                            // Their values must match exactly.
                            for (int i = length - 1; i >= 0 && equals; i--) {
                                Node attribute1 = attributes1.item(i);
                                Node attribute2 = attributes2.getNamedItem(attribute1.getNodeName());
                                if (attribute2 == null) {
                                    // This one is missing...
                                    equals = false;
                                } else {
                                    equals = attribute1.getNodeValue().equals(attribute2.getNodeValue());
                                }
                            }
                        } else {
                            // Not the same number of attributes
                            equals = false;
                        }
                    }

                    // So now, we have the same attributes...

                    if (equals) {
                        // Only text and CDATA values are compared directly; element content is
                        // compared through the children below.
                        if ((nodeType == Node.CDATA_SECTION_NODE) || (nodeType == Node.TEXT_NODE)) {
                            // Compares the value...
                            String value1 = node1.getNodeValue();
                            String value2 = node2.getNodeValue();

                            if (value1 == value2) {
                                equals = true;
                            } else if (value1 == null) {
                                equals = false;
                            } else {
                                equals = value1.equals(value2);
                            }
                        }

                        // So now we have the same nodes values...

                        if (equals) {
                            NodeList childNodes1 = node1.getChildNodes();
                            NodeList childNodes2 = node2.getChildNodes();
                            int length = childNodes1.getLength();
                            if (length == childNodes2.getLength()) {
                                // And finally, the same number of children...
                                // We can compare all of them...
                                for (int i = length - 1; i >= 0 && equals; i--) {
                                    equals = equals(childNodes1.item(i), childNodes2.item(i));
                                }
                            } else {
                                // Not the same number of children.
                                equals = false;
                            }
                        }
                    }
                }
            }
        }

        return equals;
    }

    /**
     * Removes a node from it's parent.
     * 
     * @param node
     *            the node to removed.
     */
    public static void removeFromParent(Node node) {
        // A node without a parent is left as is. node must not be null.
        Node parent = node.getParentNode();
        if (parent != null) {
            parent.removeChild(node);
        }
    }

    /**
     * Inserts a node as a sibling of another. If the first node has no parent, then obviously, the insertion is not
     * done !
     * 
     * @param node1
     *            the first node
     * @param node2
     *            the other node
     * @return a boolean value to say if the node has been inserted.
     */
    public static boolean appendAsSibling(Node node1, Node node2) {
        boolean added;

        Node parent = node1.getParentNode();
        if (parent == null) {
            // No parent for this one. It is a floating node.
            // Cannot add !
            added = false;
        } else {
            // The node is appended at the end of the parent's children, not right after node1. If
            // node2 is already in a tree, it is moved.
            parent.appendChild(node2);
            added = true;
        }

        return added;
    }

    /**
     * Appends a node list to a node.
     * 
     * @param node
     *            the node
     * @param nodes
     *            the node to be appended
     */
    public static void append(Node node, NodeList nodes) {
        // The loop uses this strange condition because the node list is
        // dynamic: i.e. once the first child node is inserted
        // it is removed from the node list !
        while (nodes.getLength() > 0) {
            node.appendChild(nodes.item(0));
        }
    }

    /**
     * Merges two nodes for a document. For instance, the following nodes:
     * 
     * <pre>
     *   &lt;node&gt;&lt;children1/&gt;&lt;/node&gt;
     * and
     *   &lt;node&gt;&lt;children2/&gt;&lt;/node&gt;
     * </pre>
     * 
     * Would be merged into a document fragment:
     * 
     * <pre>
     *  &lt;children1/&gt;&lt;children2/&gt;
     * </pre>
     * 
     * But the following nodes:
     * 
     * <pre>
     *   &lt;node&gt;&lt;child&gt;one&lt;/child&gt;&lt;/node&gt;
     * and
     *   &lt;node&gt;&lt;child&gt;one&lt;/child&gt;&lt;/node&gt;
     * </pre>
     * 
     * Would be merged into the following fragment:
     * 
     * <pre>
     *   &lt;child&gt;one&lt;/child&gt;
     * </pre>
     * 
     * <p/>
     * Note that the original node are lost during the process: intermediary nodes are simply merged into a different
     * one.
     * <p/>
     * Note that <tt>node1</tt> and <tt>node2</tt> may be the same. This is useful to remove the node itself.
     * 
     * @param document
     *            the document containing the merged node
     * @param node1
     *            the first node to be merged
     * @param node2
     *            the second node to be merged
     * @return the merged fragment.
     */
    public static DocumentFragment mergeNodeContent(Document document, Node node1, Node node2) {

        // node1 must not be null, and both nodes must belong to document, since DOM does not allow
        // appending nodes owned by another document.
        DocumentFragment contentFragment = document.createDocumentFragment();

        // Merges the first node's children in the fragment.
        append(contentFragment, node1.getChildNodes());

        // Removes the node that may be child of something else.
        removeFromParent(node1);

        // When node2 is node1 or null, the fragment holds node1's children only. Otherwise node2's
        // children are merged into it, not just appended.
        if ((node2 != node1) && (node2 != null)) {
            mergeNodeList(contentFragment, node2.getChildNodes());

            // Removes the node that may be child of something else.
            removeFromParent(node2);
        }
        return contentFragment;
    }

    /**
     * Adds nodes in a node list to a root node. If one of the nodes has the same name and attributes as one of the
     * root's children, then both are merged. Otherwise, the added node is just added as is to the root.
     * 
     * @param root
     *            the root to which nodes are added.
     * @param nodeList
     *            the nodes to add.
     */
    private static void mergeNodeList(Node root, NodeList nodeList) {
        NodeList existingChildren = root.getChildNodes();
        // The length is taken before the loop, so children appended during this call are never
        // merge targets. Two matching nodes that both come from nodeList are therefore kept side
        // by side.
        int existingChildrenLength = existingChildren.getLength();
        // Each pass removes item 0 from the live nodeList, either by removeFromParent or by
        // appendChild moving it, so the loop ends.
        while (nodeList.getLength() > 0) {
            Node newChild = nodeList.item(0);
            boolean merged = false;

            // Looks for an existing child that has the same name and attributes: to be merged
            for (int j = 0; j < existingChildrenLength && !merged; j++) {
                Node existingChild = existingChildren.item(j);

                // Text nodes share the name "#text" and have no attributes, so a new text node
                // always matches an existing one and its own text is dropped. For example,
                // <child>one</child> merged with <child>two</child> keeps "one".
                if (hasSameAttributes(existingChild, newChild)) {
                    // Performs the merge !
                    mergeNodeList(existingChild, newChild.getChildNodes());

                    // Removes the node from it's parent
                    removeFromParent(newChild);

                    merged = true;
                }
            }

            if (!merged) {
                // Just add it as a child because we didn't manage to find one
                // with the same name and attributes...
                root.appendChild(newChild);
            }
        }
    }

    /**
     * Checks if two nodes have the same name and same attributes.
     * 
     * @param node1
     *            the first node to test
     * @param node2
     *            the second node to test
     * @return <code>true</code> if the two nodes have same name and attributes.
     */
    public static boolean hasSameAttributes(Node node1, Node node2) {
        boolean hasSame;

        // Only the name and attributes are compared; values and children are ignored. node1 and
        // node2 must be non-null unless they are the same reference.
        if (node1 == node2) {
            hasSame = true;
        } else if (!node1.getNodeName().equals(node2.getNodeName())) {
            hasSame = false;
        } else {
            NamedNodeMap attributes1 = node1.getAttributes();
            NamedNodeMap attributes2 = node2.getAttributes();

            if (attributes1 == attributes2) {
                // Same objects...
                hasSame = true;
            } else if (attributes1 == null || attributes2 == null) {
                // One is null but after the former test
                // the two cannot be both null...
                hasSame = false;
            } else {
                // Looks for the same number of attributes.
                int length = attributes1.getLength();
                if (length != attributes2.getLength()) {
                    // No, they are not the same, neither are the nodes...
                    hasSame = false;
                } else {
                    // Every attribute of the first node must exist
                    // with the same value in the second one.
                    hasSame = true;
                    // With equal counts, finding every attribute of node1 in node2 with the same
                    // value is enough to prove both sets are equal.
                    for (int j = 0; j < length && hasSame; j++) {
                        Attr attribute1 = (Attr) attributes1.item(j);
                        Attr attribute2 = (Attr) attributes2.getNamedItem(attribute1.getName());
                        if (attribute2 == null || !attribute1.getValue().equals(attribute2.getValue())) {
                            hasSame = false;
                        }
                    }
                }
            }
        }
        return hasSame;
    }

}
