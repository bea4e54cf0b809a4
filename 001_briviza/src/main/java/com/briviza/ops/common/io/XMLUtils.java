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
 * Static helpers to read, compare, merge and write DOM trees. Output is built by hand, so only the
 * node types handled in nodeToStringBuffer reach it.
 */
final public class XMLUtils {
	public final static String UTF_8_FILE_ENCODING = "UTF-8";
	public final static String XML_HEADER = "<?xml version=\"1.0\" encoding=\"{0}\"?>";

	private XMLUtils() {
	}

	/**
	 * Permet de supprimer les noeuds de type Text et contenant que des
	 * caracteres de formatage.
	 * 
	 * @param document
	 */
	public static void normalize(final Document document) {
		if (document != null) {
			normalize(document.getDocumentElement());
		}
	}

	/**
	 * Walks children from last to first because the NodeList is live: removing item i shifts later
	 * items down, so a forward loop would skip the node after each removal. Only text that trims
	 * to empty is removed. Elements are recursed into and other node types are kept.
	 */
	private static void normalize(final Element element) {
		if ((element != null) && element.hasChildNodes()) {
			final NodeList children = element.getChildNodes();
			for (int i = children.getLength() - 1; i >= 0; i--) {
				final Node child = children.item(i);
				if (child instanceof Element) {
					normalize((Element) child);
				} else if (child instanceof Text) {
					final Text textNode = (Text) child;
					final String textData = textNode.getData();
					if ((textData == null) || (textData.trim().length() == 0)) {
						element.removeChild(textNode);
					}
				}
			}
		}
	}

	/**
	 * Retourne une chaine a partir d'un noeud DOM en remplacant les caracteres
	 * speciaux par des entites HTML.
	 * 
	 * @param node
	 * @return String
	 */
	public static String nodeToString(final Node node) {
		return nodeToStringBuffer(node, true).toString();
	}

	/**
	 * Retourne une chaine a partir d'un noeud DOM en remplacant les caracteres
	 * speciaux par des entites HTML si demande.
	 * 
	 * @param node
	 * @param replaceHtmlChars
	 *            Indique si les balises HTML sont remplacees par des entites ou
	 *            pas
	 * @return String
	 */
	public static String nodeToString(final Node node, final boolean replaceHtmlChars) {
		return nodeToStringBuffer(node, replaceHtmlChars).toString();
	}

	/**
	 * Retourne true si <CODE>potentialAsc</CODE> est un ascendant du noeud.
	 * 
	 * @param node
	 * @param potentialAsc
	 * @return boolean
	 */
	public static boolean isAncestor(final Node node, final Node potentialAsc) {
		boolean flag = false;
		// Starts at the parent, so a node is never its own ancestor. Matching is by reference, and
		// node must not be null.
		Node noeudTmp = node.getParentNode();
		while (noeudTmp != null && !flag) {
			flag = potentialAsc == noeudTmp;
			noeudTmp = noeudTmp.getParentNode();
		}
		return flag;
	}

	/**
	 * Each call builds a new buffer that the caller appends, so output is assembled bottom-up. A
	 * null node gives an empty buffer.
	 */
	private static StringBuffer nodeToStringBuffer(final Node node, final boolean replaceHtmlChars) {
		final StringBuffer sb = new StringBuffer();
		if (node != null) {
			String nodeName;
			final short type = node.getNodeType();
			switch (type) {
			case Node.ATTRIBUTE_NODE: {
				sb.append(' ').append(node.getNodeName()).append('=');
				if (replaceHtmlChars) {
					// replaceHtmlChars escapes & first so the entities it adds are not escaped
					// again: "a<b&c" becomes "a&lt;b&amp;c". A null value throws
					// NullPointerException.
					sb.append('"').append(replaceHtmlChars(node.getNodeValue())).append('"');
				} else {
					sb.append('"').append(node.getNodeValue()).append('"');
				}
				break;
			}// end Attribute
			case Node.CDATA_SECTION_NODE: {
				// CDATA content is written unescaped whatever replaceHtmlChars says.
				sb.append("<![CDATA[");
				sb.append(node.getNodeValue());
				sb.append("]]>");
				break;
			}// end CData
			case Node.DOCUMENT_NODE: {
				// The newline separates the declaration written by writeXml from the body.
				sb.append("\n");
				final Document doc = (Document) node;
				// Le DocType est place juste apres la declaration liee de
				// l'encoding
				final DocumentType docType = doc.getDoctype();
				if (docType != null) {
					sb.append(nodeToStringBuffer(docType, replaceHtmlChars));
				}// end if
				sb.append(nodeToStringBuffer(doc.getDocumentElement(), replaceHtmlChars));
				break;
			}// end Document
			case Node.ELEMENT_NODE: {
				nodeName = node.getNodeName();
				sb.append('<').append(nodeName);
				// attributs
				final NamedNodeMap attrs = node.getAttributes();
				// Attributes come out in NamedNodeMap order, each with its own leading space.
				for (int i = 0; i < attrs.getLength(); i++) {
					final Node attr = attrs.item(i);
					sb.append(nodeToStringBuffer(attr, replaceHtmlChars));
				}// end for
				// childNodes
				if (node.hasChildNodes()) {
					sb.append('>');
					final NodeList children = node.getChildNodes();
					for (int i = 0; i < children.getLength(); i++) {
						final Node child = children.item(i);
						sb.append(nodeToStringBuffer(child, replaceHtmlChars));
					}// end for
					sb.append("</").append(nodeName).append('>');
				} else {
					sb.append("/>");
				}// end if
				break;
			}// end Element
			case Node.TEXT_NODE: {
				if (replaceHtmlChars) {
					sb.append(replaceHtmlChars(node.getNodeValue()));
				} else {
					sb.append(node.getNodeValue());
				}// end if
				break;
			}// end Text
			case Node.DOCUMENT_TYPE_NODE: {
				final DocumentType docType = (DocumentType) node;
				// Le DocType doit etre place juste apres la declaration liee de
				// l'encoding
				sb.append("<!DOCTYPE ");
				sb.append(docType.getName());
				// The DOCTYPE is written in PUBLIC form when a public identifier exists, otherwise in SYSTEM form.
				if (docType.getPublicId() != null) {
					sb.append(" PUBLIC \"");
					sb.append(docType.getPublicId());
					sb.append("\" \"");
				} else {
					sb.append(" SYSTEM \"");
				}
				sb.append(docType.getSystemId());
				sb.append("\">");
				sb.append("\n");
				break;
			}// end Document
			// Comments, processing instructions, entity references and other types are left out of
			// the output.
			default:
				break;
			}// end case
		}// end if
		return sb;
	}// end method

	/**
	 * Permet d'ecrire un document DOM dans un stream. Remplace les caracteres
	 * speciaux par des entites HTML.
	 * 
	 * @param document
	 * @param out
	 * @param outputEncoding
	 * @throws IOException
	 */
	public static void writeXml(final Document document, final OutputStream out, final String outputEncoding) throws IOException {
		final StringBuffer tmp = new StringBuffer();
		// For "UTF-8" the header reads <?xml version="1.0" encoding="UTF-8"?>, so the declared
		// encoding matches the bytes written.
		tmp.append(MessageFormat.format(XMLUtils.XML_HEADER, new Object[] { outputEncoding }));
		// remplacement de l'entite "&" dans le &#\d+ par "&"
		tmp.append(nodeToString(document).replaceAll("&amp;#", "&#"));
		// header and body encoded together, so a byte order mark is written only once
		out.write(tmp.toString().getBytes(outputEncoding));
		out.flush();
	}// end method

	/**
	 * Permet d'ecrire un document DOM dans un stream. Remplace les caracteres
	 * speciaux par des entites HTML si demande.
	 * 
	 * @param document
	 * @param out
	 * @param outputEncoding
	 * @param replaceHtmlChars
	 * @throws IOException
	 */
	public static void writeXml(final Document document, final OutputStream out, final String outputEncoding, final boolean replaceHtmlChars)
			throws IOException {
		final StringBuffer tmp = new StringBuffer();
		tmp.append(MessageFormat.format(XMLUtils.XML_HEADER, new Object[] { outputEncoding }));
		// Unlike the three-argument overload, "&amp;#" is not turned back into "&#" here.
		tmp.append(nodeToString(document, replaceHtmlChars));
		out.write(tmp.toString().getBytes(outputEncoding));
		out.flush();
	}// end method

	/**
	 * Permet d'ecrire un document DOM dans un fichier nomme par son chemin.
	 * Remplace les caracteres speciaux par des entites HTML.
	 * 
	 * @param document
	 * @param fileName
	 * @param outputEncoding
	 * @throws IOException
	 */
	public static void writeXmlFile(final Document document, final String fileName, final String outputEncoding) throws IOException {
		// The file is created or truncated. The stream is closed even when writing throws, and
		// closeQuietly hides any error from close itself.
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			writeXml(document, out, outputEncoding);
		} finally {
			IOUtils.closeQuietly(out);
		}// end finally
	}// end method

	/**
	 * Permet d'ecrire un document DOM dans un fichier nomme par son chemin.
	 * Remplace les caracteres speciaux par des entites HTML si demande.
	 * 
	 * @param document
	 * @param fileName
	 * @param outputEncoding
	 * @param replaceHtmlChars
	 * @throws IOException
	 */
	public static void writeXmlFile(final Document document, final String fileName, final String outputEncoding, final boolean replaceHtmlChars)
			throws IOException {
		// Same closing rule as the path overload above.
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			writeXml(document, out, outputEncoding, replaceHtmlChars);
		} finally {
			IOUtils.closeQuietly(out);
		}// end finally
	}// end method

	/**
	 * Permet d'ecrire un document DOM dans un fichier decrit par l'objet de
	 * type {@link File}. Remplace les caracteres speciaux par des entites HTML.
	 * 
	 * @param document
	 * @param file
	 * @param outputEncoding
	 * @throws IOException
	 */
	public static void writeXmlFile(final Document document, final File file, final String outputEncoding) throws IOException {
		// Same closing rule: closed in finally, close errors ignored.
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			writeXml(document, out, outputEncoding);
		} finally {
			IOUtils.closeQuietly(out);
		}// end finally
	}// end method

	/**
	 * Permet d'ecrire un document DOM dans un fichier decrit par l'objet de
	 * type {@link File}. Remplace les caracteres speciaux par des entites HTML
	 * si demande.
	 * 
	 * @param document
	 * @param file
	 * @param outputEncoding
	 * @param replaceHtmlChars
	 * @throws IOException
	 */
	public static void writeXmlFile(final Document document, final File file, final String outputEncoding, final boolean replaceHtmlChars)
			throws IOException {
		// Same closing rule: closed in finally, close errors ignored.
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			writeXml(document, out, outputEncoding, replaceHtmlChars);
		} finally {
			IOUtils.closeQuietly(out);
		}// end finally
	}// end method

	/**
	 * Permet de traduire un boolean en sa forme texte, c'est-à-dire ("true" ou
	 * "false") et de positionner cette valeur a l'attribut d'un element DOM.
	 * 
	 * @param element
	 *            Element DOM sur lequel l'attribut doit etre positionne.
	 * @param attrName
	 *            Nom de l'attribut.
	 * @param aBoolean
	 *            Valeur booleene a positionner dans l'attribut.
	 */
	public static void setBooleanAttribute(final Element element, final String attrName, final boolean aBoolean) {
		element.setAttribute(attrName, String.valueOf(aBoolean));
	}// end method

	/**
	 * Permet de recuperer un boolean parmis le texte d'un attribut d'un element
	 * DOM, c'est-à-dire un texte ("true" ou "false")
	 * 
	 * @param element
	 *            Element DOM sur lequel l'attribut est a aller chercher.
	 * @param attrName
	 *            Nom de l'attribut.
	 * @return Valeur booleene trouvee.
	 */
	public static boolean getBooleanAttribute(final Element element, final String attrName) {
		// A missing attribute reads as "" and so gives false. Any text other than "true", in any
		// letter case, is false.
		return Boolean.valueOf(element.getAttribute(attrName)).booleanValue();
	}// end method

	/**
	 * Permet de recuperer un entier (int) parmis le texte d'un attribut d'un
	 * element DOM.
	 * 
	 * @param element
	 *            Element DOM sur lequel l'attribut est a aller chercher.
	 * @param attrName
	 *            Nom de l'attribut.
	 * @return Valeur bentier (int) trouvee.
	 */
	public static int getIntAttribute(final Element element, final String attrName) {
		// A missing attribute reads as "" and makes parseInt throw NumberFormatException, as do
		// surrounding spaces.
		return Integer.parseInt(element.getAttribute(attrName));
	}// end method

	/**
	 * Retourne la chaine passee en parametre en remplacant les caracteres
	 * speciaux par des entites HTML.
	 * 
	 * @param string
	 * @return String
	 */
	public static String replaceHtmlChars(final String string) {
		// Optimisable en ne declenchant les remplacements
		// qu'apres un premier checkage par une expression regulière
		return string.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("'", "&apos;").replaceAll("\"", "&quot;");

	}// end method

	/**
	 * Retourne l'indication de fusion logique (au sens API) entre 2 noeuds DOM
	 * (pas forcement issus de documents differents)
	 * 
	 * @param node
	 * @param anotherNode
	 * @return
	 */
	public static boolean equals(final Node node, final Node anotherNode) {
		// Structural equality requires the same type, name and attributes by name and value, the
		// same text or CDATA value, and children equal pairwise. Whitespace text counts, so call
		// normalize first if formatting must not matter.
		boolean validFusionSansConflit = false;
		if (node == anotherNode) {
			validFusionSansConflit = true;
		} else if ((node != null) && (anotherNode != null)) {
			final short type = node.getNodeType();
			if ((type == anotherNode.getNodeType()) && node.getNodeName().equals(anotherNode.getNodeName())) {
				final NamedNodeMap attrNodes = node.getAttributes();
				final NamedNodeMap anotherAttrNodes = anotherNode.getAttributes();
				// Exactly one null map fails the match. When both are null, as for text nodes, the
				// attribute check is skipped.
				if ((attrNodes == null) ^ (anotherAttrNodes == null)) {
					validFusionSansConflit = false;
				} else {
					validFusionSansConflit = true;
					if (attrNodes != null) {
						final int size = attrNodes.getLength();
						if (size != anotherAttrNodes.getLength()) {
							validFusionSansConflit = false;
						} else {
							// Lookup is by name, so attribute order does not matter. The loop
							// stops at the first mismatch.
							for (int i = size - 1; (i >= 0) && validFusionSansConflit; i--) {
								final Node attr = attrNodes.item(i);
								final Node anotherAttr = anotherAttrNodes.getNamedItem(attr.getNodeName());
								if (anotherAttr == null) {
									validFusionSansConflit = false;
								} else {
									validFusionSansConflit = attr.getNodeValue().equals(anotherAttr.getNodeValue());
								}
							}
						}
					}
					if (validFusionSansConflit && ((type == Node.CDATA_SECTION_NODE) || (type == Node.TEXT_NODE))) {
						final String value = node.getNodeValue();
						final String anotherValue = anotherNode.getNodeValue();
						// Sans compter les null
						if (value == anotherValue) {
							validFusionSansConflit = true;
						} else {
							if (value == null) {
								validFusionSansConflit = false;
							} else {
								validFusionSansConflit = value.equals(anotherValue);
							}
						}
					}
					if (validFusionSansConflit) {
						final NodeList children = node.getChildNodes();
						final NodeList anotherChildren = anotherNode.getChildNodes();
						final int childSize = children.getLength();
						if (childSize != anotherChildren.getLength()) {
							validFusionSansConflit = false;
						} else {
							// Children must match position by position: <a><b/><c/></a> does not
							// equal <a><c/><b/></a>.
							for (int i = childSize - 1; (i >= 0) && validFusionSansConflit; i--) {
								final Node child = children.item(i);
								final Node anotherChild = anotherChildren.item(i);
								validFusionSansConflit = equals(child, anotherChild);
							}
						}
					}
				}
			}
		}
		return validFusionSansConflit;
	}// end method

	/**
	 * Retire le noeud de son parent
	 * 
	 * @param node
	 */
	public static void removeFromParent(final Node node) {
		// node must not be null. A detached node is left as is.
		final Node parent = node.getParentNode();
		if (parent != null) {
			parent.removeChild(node);
		}
	}// end method

	/**
	 * Rajoute un noeud <CODE>aSiblingNode</CODE> en tant que frere du noeud
	 * passe en parametre
	 * 
	 * @param node
	 * @param aSiblingNode
	 * @return boolean Vaut true si l'operation s'est correctement deroulee
	 */
	public static boolean appendAsSibling(final Node node, final Node aSiblingNode) {
		final Node parentNode = node.getParentNode();
		boolean finalStatus;
		if (parentNode == null) {
			finalStatus = false;
		} else {
			// The sibling goes to the end of the parent's children, not right after node. Returns
			// false and adds nothing when node has no parent.
			parentNode.appendChild(aSiblingNode);
			finalStatus = true;
		}
		return finalStatus;
	}// end method

	/**
	 * Rajoute l'ensemble de la nodeList<CODE>nodeList</CODE> en tant que fils
	 * du noeud passe en parametre
	 * 
	 * @param node
	 * @param nodeList
	 */
	public static void append(final Node node, final NodeList nodeList) {
		// Relies on the list being live and shrinking as each item moves to node, e.g. the
		// children of another node. item(0) is always the next one left.
		while (nodeList.getLength() > 0) {
			node.appendChild(nodeList.item(0));
		}
	}// end method

	/**
	 * Permet de fusionner sur le contenu de deux nodes. On procede par
	 * asuccession: fusion de nodeListA puis fusion de nodeListB. Ainsi le
	 * premie element fusionne contient le resultat. Le resultat de la fusion
	 * est accessible dans un conteneur {@link DocumentFragment}<BR/>
	 * NB: Les deux noeuds sont retires de leur parent.
	 * 
	 * @param document
	 *            Document n'appartenant pas aux noeuds fusionnes, mais
	 *            permettant de creer un document fragment
	 * @param nodeListA
	 *            Premiere liste de noeuds a fusionner
	 * @param nodeListB
	 *            Deuxieme liste de noeuds a fusionner
	 * @return {@link DocumentFragment}
	 */
	public static DocumentFragment mergeNodeContent(final Document document, final Node nodeListA, final Node nodeListB) {
		// nodeListA's children move into the fragment and nodeListA is detached. A non-null
		// nodeListB that is not nodeListA is then merged on top by name and attributes and
		// detached too. nodeListA must not be null.
		final DocumentFragment fusion = document.createDocumentFragment();
		append(fusion, nodeListA.getChildNodes());
		removeFromParent(nodeListA);
		if (!(nodeListB == nodeListA) && (nodeListB != null)) {
			mergeNodeList(fusion, nodeListB.getChildNodes());
			removeFromParent(nodeListB);
		}// end if
		return fusion;
	}// end method

	/**
	 * Fusionne un ensemble de noeud representes par cete nodeList
	 * <CODE>newNodeList</CODE> dans un parent.
	 * 
	 * @param parent
	 * @param newNodeList
	 */
	private static void mergeNodeList(final Node parent, final NodeList newNodeList) {
		final NodeList oldNodeList = parent.getChildNodes();
		// Length is read once, so nodes appended during this call are never matched against later
		// new nodes. Two identical siblings from the same list both end up in parent.
		final int oldNodeListLength = oldNodeList.getLength();
		while (newNodeList.getLength() > 0) {
			// Each pass takes item(0) out of newNodeList, either by merging and detaching it or by
			// moving it into parent, so the loop ends.
			final Node currentNewNode = newNodeList.item(0);
			boolean merged = false;
			for (int j = 0; (j < oldNodeListLength) && !merged; j++) {
				final Node currentOldNode = oldNodeList.item(j);
				// The first old node with the same name and attributes absorbs the new node's
				// children. Two text nodes are both named "#text" with null attribute maps, so
				// they match and the new text is dropped in favour of the old.
				if (hasSameAttributes(currentOldNode, currentNewNode)) {
					final NodeList mergedChildren = currentNewNode.getChildNodes();
					// fusionne recursivement les fils
					mergeNodeList(currentOldNode, mergedChildren);
					removeFromParent(currentNewNode);
					merged = true;
				}// end if
			}// end for
			if (!merged) {
				parent.appendChild(currentNewNode);
			}// end if
		}// end while
	}// end method

	/**
	 * Indique si deux noeuds sont equivalents, cad possedent les nombres
	 * d'attributs, le nom de l'attribut, la valeur de l'attribut, le nom du
	 * noeud et equivalents.
	 * 
	 * @param node1
	 * @param node2
	 * @return boolean
	 */
	public static boolean hasSameAttributes(final Node node1, final Node node2) {
		// Only name and attributes are compared, never children or text. Neither node may be null
		// unless both are the same reference.
		boolean finalStatus;
		if (node1 == node2) {
			finalStatus = true;
		} else if (!node1.getNodeName().equals(node2.getNodeName())) {
			finalStatus = false;
		} else {
			final NamedNodeMap maps1 = node1.getAttributes();
			final NamedNodeMap maps2 = node2.getAttributes();
			// Both null, as for two text nodes, counts as a match.
			if (maps1 == maps2) {
				finalStatus = true;
			} else if ((maps1 == null) || (maps2 == null)) {
				finalStatus = false;
			} else {
				final int numMaps = maps1.getLength();
				if (numMaps != maps2.getLength()) {
					finalStatus = false;
				} else {
					finalStatus = true;
					for (int k = 0; (k < numMaps) && finalStatus; k++) {
						final Attr attr1 = (Attr) maps1.item(k);
						final Attr attr2 = (Attr) maps2.getNamedItem(attr1.getName());
						if (attr2 == null) {
							finalStatus = false;
						} else if (!attr1.getValue().equals(attr2.getValue())) {
							finalStatus = false;
						}
					}
				}
			}
		}
		return finalStatus;
	}// end method

}// end class
