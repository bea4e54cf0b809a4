/*
 * Turns a layer metadata XML stream into a list of layer objects, one for each element child of
 * the root. read first stores the base manual path, which every helper prepends to relative
 * references, and then hands each layer element to readLayerMetadata. That method dispatches each
 * child container by tag name to a helper. The helper gathers the entries with
 * getElementsByTagName and returns an ArrayList that is set on the layer. Helpers log an
 * IOException and rewrap it as FZ2001. readLayerMetadata wraps any exception the same way, and
 * read logs the failure and returns whatever it has built so far.
 */
package com.briviza.ops.ct.io.document.layermetadata.v2_0;

import com.briviza.ops.common.io.FileUtils;
import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.domain.document.ILayerMetadata;
import com.briviza.ops.ct.domain.document.impl.ElementReferenceImpl;
import com.briviza.ops.ct.domain.document.impl.EmbeddedDocImpl;
import com.briviza.ops.ct.domain.document.impl.ExpendableParagraphImpl;
import com.briviza.ops.ct.domain.document.impl.ExternalAppImpl;
import com.briviza.ops.ct.domain.document.impl.LayerMetadataImpl;
import com.briviza.ops.ct.domain.document.impl.PerfoImpl;
import com.briviza.ops.ct.domain.document.impl.ReferenceWhatIfImpl;
import com.briviza.ops.ct.domain.document.impl.SearchReferenceImpl;
import com.briviza.ops.ct.domain.document.impl.SearchWhatIfImpl;
import com.briviza.ops.ct.domain.document.impl.SubTopicImpl;
import com.briviza.ops.ct.domain.document.impl.UnanchoredDocumentImpl;
import com.briviza.ops.ct.io.MimeType;
import com.briviza.ops.ct.io.document.layermetadata.ILayerMetaDataReader;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.shared.domain.manual.impl.ElementImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

public class LayerMetaDataReaderImpl extends AbstractLayerMetadataParser implements ILayerMetaDataReader {

	/**
	 * Set at the start of each read and joined to a reference with plain string concatenation,
	 * with no separator added. For example, base "manual/" and reference "img/a.png" give
	 * "manual/img/a.png".
	 */
	private String baseManualPath;
	
	/**
	 * Only element children of the root become layers; text, comments and whitespace are skipped.
	 * Any failure is logged as FZ2001 and not thrown. The caller then gets the list built up to
	 * that point: if the third layer is bad, the result holds the first two.
	 */
	public List read(InputStream stream,String baseManualPath) {
		this.baseManualPath = baseManualPath;
		List list = new ArrayList();
		try {
			DocumentBuilder builder = getDocumentBuilder();
			Document document = builder.parse(stream);
			Element element = document.getDocumentElement();
			NodeList childs = element.getChildNodes();
			for(int i = 0; i < childs.getLength(); i++) {
				Node child = childs.item(i);
				if(child.getNodeType() == Node.ELEMENT_NODE) {
					list.add(readLayerMetadata((Element)child));
				}
			}
		} catch(Exception e) {
			CtIoLoggerTracer.getInstance().bite("FZ2001",null,null,ILogger.INTERNAL_CONTEXT,e);
		}
		return list;
	}

	/**
	 * Builds one layer. Its URL and MIME type come from the required reference attribute, resolved
	 * against the base path, and its identifier comes from the required attribute named by ID.
	 * Each container child is then routed to its reader. If a container tag appears twice, its
	 * setter is called again with a new list.
	 */
	private ILayerMetadata readLayerMetadata(Element layerMetadataElm) throws Exception {
		LayerMetadataImpl layerMetadata = null;
		try {
			layerMetadata = new LayerMetadataImpl();
			// URL and mime type
			String reference = layerMetadataElm.getAttribute(REFERENCE_ATTRIBUTE_NAME);
			// checkAttribute can throw IOException. The handler below turns that into FZ2001, so a
			// layer without a reference attribute fails as a whole.
			XmlIoUtils.checkAttribute(REFERENCE_ATTRIBUTE_NAME, reference);
			String path = baseManualPath + reference;
			layerMetadata.setURL(FileUtils.getURL(path));
			layerMetadata.setMimeType(MimeType.getMimeType(path));
			// id
			String id = layerMetadataElm.getAttribute(ID);
			XmlIoUtils.checkAttribute(ID, id);
			layerMetadata.setID(id);
			// children
			NodeList children = layerMetadataElm.getChildNodes();
			for(int i = 0; i < children.getLength(); i++) {
				Node node = children.item(i);
				if(node instanceof Element) {
					String familyTagName = node.getNodeName();
					if(SUBTOPICS_TAG_NAME.equals(familyTagName)) {
						layerMetadata.setSubTopics(readSubTopics((Element)node));
					} else if(PARAGRAPHS_TAG_NAME.equals(familyTagName)) {
						layerMetadata.setParagraphs(readParagraphs((Element)node));
					} else if(EMBEDDED_MEDIAS_TAG_NAME.equals(familyTagName)) {
						layerMetadata.setEmbeddedMedias(readEmbeddedMedias((Element)node));
					} else if(WHATIFS_TAG_NAME.equals(familyTagName)) {
						layerMetadata.setWhatifs(readWhatifs((Element)node));
					} else if(UNANCHORED_DOCUMENTS_TAG_NAME.equals(familyTagName)) {
						layerMetadata.setUnanchoredDocuments(readUnanchoredDocuments((Element)node));
					} else if(PERFOS_TAG_NAME.equals(familyTagName)) {
						layerMetadata.setPerfos(readPerfos((Element)node));
					} else if(EXTERNAL_APPS_TAG_NAME.equals(familyTagName)) {
						layerMetadata.setExternalApps(readExternalApps((Element)node));
					} else {
						Object[] args = new Object[] { familyTagName };
						CtIoLoggerTracer.getInstance().bite("FZ2002",null,args,ILogger.INTERNAL_CONTEXT,null);
						String msg = MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2002"),args);
						throw new IOException(msg);
					}
				}
			}
		} catch(Exception e) {
			CtIoLoggerTracer.getInstance().bite("FZ2001",null,null,ILogger.INTERNAL_CONTEXT,e);
			IOException ioe = new IOException(CtIoResource.getInstance().getMessage("FZ2001"));
			ioe.initCause(e);
			throw ioe;
		}
		return layerMetadata;
	}

	/**
	 * getElementsByTagName matches subtopic elements at any depth under the container, not just
	 * its direct children. The title is optional and may be an empty string.
	 */
	private ArrayList readSubTopics(Element element) throws IOException {
		ArrayList subTopics = null;
		try {
			subTopics = new ArrayList();
			NodeList subTopicElements = element.getElementsByTagName(SUBTOPIC_TAG_NAME);
			for(int i = 0; i < subTopicElements.getLength(); i++) {
				Element child = (Element)subTopicElements.item(i);
				// Title
				String title = child.getAttribute(TITLE_ATTRIBUTE_NAME);
				SubTopicImpl subTopic = new SubTopicImpl();
				subTopic.setTitle(title);
				
				NodeList internalReferences = child.getElementsByTagName(INTERNAL_REFERENCE_TAG_NAME);
				// item(0) is null when the subtopic has no internalReference descendant. That
				// subtopic is still added, but without an element reference. Only the first match
				// is used.
				Element internalReferenceElement = (Element)internalReferences.item(0);
				if(internalReferenceElement != null)
				{	
					ElementReferenceImpl elementReference = new ElementReferenceImpl();
					String target = internalReferenceElement.getAttribute(TARGET_ATTRIBUTE_NAME);
					XmlIoUtils.checkAttribute(TARGET_ATTRIBUTE_NAME,target);
					elementReference.setTarget(target);
					subTopic.setElementReference(elementReference);
				}
				
				subTopics.add(subTopic);
			}
		} catch(IOException e) {
			CtIoLoggerTracer.getInstance().bite("FZ2001",null,null,ILogger.INTERNAL_CONTEXT,e);
			IOException ioe = new IOException(CtIoResource.getInstance().getMessage("FZ2001"));
			ioe.initCause(e);
			throw ioe;
		}
		return subTopics;
	}

	/**
	 * A paragraph carries only its identifier, and that identifier is required; one paragraph
	 * without an id aborts the whole layer.
	 */
	private ArrayList readParagraphs(Element element) throws IOException {
		ArrayList paragraphs = null;
		try {
			paragraphs = new ArrayList();
			NodeList paragraphElements = element.getElementsByTagName(PARAGRAPH_TAG_NAME);
			for(int i = 0; i < paragraphElements.getLength(); i++) {
				Element child = (Element)paragraphElements.item(i);
				// ID
				String ID = child.getAttribute(ID_ATTRIBUTE_NAME);
				XmlIoUtils.checkAttribute(ID_ATTRIBUTE_NAME, ID);
				ExpendableParagraphImpl paragraph = new ExpendableParagraphImpl();
				paragraph.setID(ID);
				paragraphs.add(paragraph);
			}
		} catch(IOException e) {
			CtIoLoggerTracer.getInstance().bite("FZ2001",null,null,ILogger.INTERNAL_CONTEXT,e);
			IOException ioe = new IOException(CtIoResource.getInstance().getMessage("FZ2001"));
			ioe.initCause(e);
			throw ioe;
		}
		return paragraphs;
	}

	/**
	 * The id, orientation and reference attributes are required; graphicId is optional. Unlike in
	 * the other catches here, a MIME type is not set on these entries.
	 */
	private ArrayList readEmbeddedMedias(Element element) throws IOException {
		ArrayList embeddedMedias = null;
		try {
			embeddedMedias = new ArrayList();
			NodeList embeddedMediaElements = element.getElementsByTagName(EMBEDDED_MEDIA_TAG_NAME);
			for(int i = 0; i < embeddedMediaElements.getLength(); i++) {
				Element child = (Element)embeddedMediaElements.item(i);
				// ID
				String ID = child.getAttribute(ID_ATTRIBUTE_NAME);
				XmlIoUtils.checkAttribute(ID_ATTRIBUTE_NAME, ID);
				// orientation 
				String orientation = child.getAttribute(ORIENTATION_ATTRIBUTE_NAME);
				XmlIoUtils.checkAttribute(ORIENTATION_ATTRIBUTE_NAME, orientation);
				// reference
				String reference = child.getAttribute(REFERENCE_ATTRIBUTE_NAME);
				XmlIoUtils.checkAttribute(REFERENCE_ATTRIBUTE_NAME, reference);
				// graphic ID
				String graphicID = child.getAttribute(GRAPHIC_ID_ATTRIBUTE_NAME);
				EmbeddedDocImpl embeddedDoc = new EmbeddedDocImpl();
				embeddedDoc.setId(ID);
				// parseInt throws NumberFormatException, not IOException, so this handler does not
				// catch it. For example, "90" gives 90, but "abc" propagates to
				// readLayerMetadata's catch-all.
				embeddedDoc.setOrientation(Integer.parseInt(orientation));
				// A medium an INCR leaves out keeps its path there: the viewer looks it up in the FULL.
				URL url = FileUtils.getURL(baseManualPath + reference);
				// When getURL gives null, a file URL is built from the same concatenated path, so
				// each embedded medium always gets a URL.
				embeddedDoc.setURL(url != null ? url : new File(baseManualPath + reference).toURL());
				// An empty or missing graphicId attribute leaves the graphic id unset rather than
				// setting it to an empty string.
				if(graphicID.length() != 0) {
					embeddedDoc.setGraphicId(graphicID);
				}
				embeddedMedias.add(embeddedDoc);
			}
		} catch(IOException e) {
			CtIoLoggerTracer.getInstance().bite("FZ2001",null,null,ILogger.INTERNAL_CONTEXT,e);
			IOException ioe = new IOException(CtIoResource.getInstance().getMessage("FZ2001"));
			ioe.initCause(e);
			throw ioe;
		}
		return embeddedMedias;
	}

	/**
	 * read whatifs
	 * <whatifs>
	 * 		<whatif title="title">
	 * 			...
	 * </whatifs>
	 */
	private ArrayList readWhatifs(Element element) throws IOException {
		// Each whatif becomes an entry of one of three kinds, chosen by the tag of its first
		// element child. A whatif with no element child, or whose first element child has another
		// tag, adds nothing and raises no error.
		ArrayList whatifs = null;
		try {
			whatifs = new ArrayList();
			NodeList whatifElements = element.getElementsByTagName(WHATIF_TAG_NAME);
			
			for(int i = 0; i < whatifElements.getLength(); i++) {
			
			Element child = (Element)whatifElements.item(i);
				// Title
				String title = child.getAttribute(TITLE_ATTRIBUTE_NAME);
				
				if (child.hasChildNodes()) {
					//Find the first element child
					NodeList childs = child.getChildNodes();
					Element refElem = null;
					// The loop walks backwards and overwrites refElem at each element, so the last
					// assignment is the first element child. For children [text,
					// internalReference, text, searchReference], k=3 picks searchReference and k=1
					// then picks internalReference.
					for(int k = childs.getLength() - 1; 0 <= k ; k--) {
						Node node = childs.item(k);
						if ( Node.ELEMENT_NODE == node.getNodeType()) {
							refElem = (Element) node;
						}
					}
					
					if (refElem != null) {
						String nameRef = refElem.getNodeName();
						
						//internal reference 
						if (nameRef.equalsIgnoreCase(INTERNAL_REFERENCE_TAG_NAME)) {
							NodeList internalReferences = child.getElementsByTagName(INTERNAL_REFERENCE_TAG_NAME);
							Element internalReferenceElement = (Element)internalReferences.item(0);
							// If no descendant has exactly this tag name, item(0) is null and no
							// whatif is added.
							if(internalReferenceElement != null)
							{
								ReferenceWhatIfImpl whatif = new ReferenceWhatIfImpl();
								ElementReferenceImpl elementReference = new ElementReferenceImpl();
								String target = internalReferenceElement.getAttribute(TARGET_ATTRIBUTE_NAME);
								XmlIoUtils.checkAttribute(TARGET_ATTRIBUTE_NAME,target);
								elementReference.setTarget(target);
								// Only the target string is recorded for an internal reference;
								// the element is left null here.
								elementReference.setElement(null);
								whatif.setTitle(title);
								whatif.setElementReference(elementReference);
								whatifs.add(whatif);
							}
						//	externalReference
						} else if (nameRef.equalsIgnoreCase(EXTERNAL_REFERENCE_TAG_NAME)) {
							NodeList internalReferences = child.getElementsByTagName(EXTERNAL_REFERENCE_TAG_NAME);
							Element internalReferenceElement = (Element)internalReferences.item(0);
							ReferenceWhatIfImpl whatif = new ReferenceWhatIfImpl();
							ElementReferenceImpl elementReference = new ElementReferenceImpl();
							ElementImpl element2 = new ElementImpl();
							// For an external reference the target is optional and only checked
							// when present. The invariant is required and is used as both the
							// title and the key of the placeholder element.
							if(internalReferenceElement.hasAttribute(TARGET_ATTRIBUTE_NAME)) {
								String target = internalReferenceElement.getAttribute(TARGET_ATTRIBUTE_NAME);
								XmlIoUtils.checkAttribute(TARGET_ATTRIBUTE_NAME,target);
								elementReference.setTarget(target);
							}
							String invariant = internalReferenceElement.getAttribute(INVARIANT_ATTRIBUTE_NAME);
							XmlIoUtils.checkAttribute(INVARIANT_ATTRIBUTE_NAME,invariant);
							element2.setTitle(invariant);
							element2.setKey(invariant);
							elementReference.setElement(element2);
							whatif.setTitle(title);
							whatif.setElementReference(elementReference);
							whatifs.add(whatif);
						//	searchReference
						} else if (nameRef.equalsIgnoreCase(SEARCH_REFERENCE_TAG_NAME)) {
							NodeList internalReferences = child.getElementsByTagName(SEARCH_REFERENCE_TAG_NAME);
							Element internalReferenceElement = (Element)internalReferences.item(0);
							SearchWhatIfImpl whatif = new SearchWhatIfImpl();
							SearchReferenceImpl searchRef = new SearchReferenceImpl();
							String query = internalReferenceElement.getAttribute(QUERY_ATTRIBUTE_NAME);
							// The query and name attributes are both required, and the name
							// attribute's value is stored as the search type.
							XmlIoUtils.checkAttribute(QUERY_ATTRIBUTE_NAME,query);
							String type = internalReferenceElement.getAttribute(NAME_ATTRIBUTE_NAME);
							XmlIoUtils.checkAttribute(NAME_ATTRIBUTE_NAME,type);
							searchRef.setQuery(query);
							searchRef.setType(type);
							whatif.setSearchReference(searchRef);
							whatif.setTitle(title);
							whatifs.add(whatif);
						}
					}
				} 
			}
		} catch(IOException e) {
			CtIoLoggerTracer.getInstance().bite("FZ2001",null,null,ILogger.INTERNAL_CONTEXT,e);
			IOException ioe = new IOException(CtIoResource.getInstance().getMessage("FZ2001"));
			ioe.initCause(e);
			throw ioe;
		}
		return whatifs;
	}

	private ArrayList readUnanchoredDocuments(Element element) throws IOException {
		ArrayList unanchoredDocuments = null;
		try {
			unanchoredDocuments = new ArrayList();
			// Each entry is read like an embedded medium, then wrapped in an unanchored document.
			// These entries also get a MIME type derived from the path, and their URL comes from
			// getURL with no file-URL fallback.
			NodeList unanchoredDocumenElements = element.getElementsByTagName(UNANCHORED_DOCUMENT_TAG_NAME);
			for(int i = 0; i < unanchoredDocumenElements.getLength(); i++) {
				Element child = (Element)unanchoredDocumenElements.item(i);
				// ID
				String ID = child.getAttribute(ID_ATTRIBUTE_NAME);
				XmlIoUtils.checkAttribute(ID_ATTRIBUTE_NAME, ID);
				// orientation 
				String orientation = child.getAttribute(ORIENTATION_ATTRIBUTE_NAME);
				XmlIoUtils.checkAttribute(ORIENTATION_ATTRIBUTE_NAME, orientation);
				// graphic ID
				String graphicID = child.getAttribute(GRAPHIC_ID_ATTRIBUTE_NAME);
				// reference
				String reference = child.getAttribute(REFERENCE_ATTRIBUTE_NAME);
				XmlIoUtils.checkAttribute(REFERENCE_ATTRIBUTE_NAME, reference);
				EmbeddedDocImpl embeddedDoc = new EmbeddedDocImpl();
				embeddedDoc.setId(ID);
				embeddedDoc.setOrientation(Integer.parseInt(orientation));
				if(graphicID.length() != 0) {
					embeddedDoc.setGraphicId(graphicID);
				}
				String path = baseManualPath + reference;
				embeddedDoc.setURL(FileUtils.getURL(path));
				embeddedDoc.setMimeType(MimeType.getMimeType(path));
				UnanchoredDocumentImpl unanchoredDocument = new UnanchoredDocumentImpl();
				unanchoredDocument.setEmbeddedDoc(embeddedDoc);
				unanchoredDocuments.add(unanchoredDocument);
			}
		} catch(IOException e) {
			CtIoLoggerTracer.getInstance().bite("FZ2001",null,null,ILogger.INTERNAL_CONTEXT,e);
			IOException ioe = new IOException(CtIoResource.getInstance().getMessage("FZ2001"));
			ioe.initCause(e);
			throw ioe;
		}
		return unanchoredDocuments;
	}

	/**
	 * Only the id attribute is required. The parameter and name attributes are stored as read, so
	 * an absent attribute gives whatever getAttribute returns for it.
	 */
	private ArrayList readPerfos(Element element) throws IOException {
		ArrayList perfos = null;
		try {
			perfos = new ArrayList();
			NodeList perfoElements = element.getElementsByTagName(PERFO_TAG_NAME);
			for(int i = 0; i < perfoElements.getLength(); i++) {
				Element child = (Element)perfoElements.item(i);
				// ID
				String ID = child.getAttribute(ID_ATTRIBUTE_NAME);
				XmlIoUtils.checkAttribute(ID_ATTRIBUTE_NAME, ID);
				// parameter 
				String parameter = child.getAttribute(PARAMETER_ATTRIBUTE_NAME);
				// type
				String type = child.getAttribute(NAME_ATTRIBUTE_NAME);
				PerfoImpl perfo = new PerfoImpl();
				perfo.setID(ID);
				perfo.setParameter(parameter);
				perfo.setType(type);
				perfos.add(perfo);
			}
		} catch(IOException e) {
			CtIoLoggerTracer.getInstance().bite("FZ2001",null,null,ILogger.INTERNAL_CONTEXT,e);
			IOException ioe = new IOException(CtIoResource.getInstance().getMessage("FZ2001"));
			ioe.initCause(e);
			throw ioe;
		}
		return perfos;
	}

	private ArrayList readExternalApps(Element element) throws IOException {
		ArrayList externalApps = null;
		try {
			externalApps = new ArrayList();
			NodeList externalAppElements = element.getElementsByTagName(EXTERNAL_APP_TAG_NAME);
			for(int i = 0; i < externalAppElements.getLength(); i++) {
				String parameter = null;
				Element child = (Element)externalAppElements.item(i);
				
				//ID
				String ID = child.getAttribute(ID_ATTRIBUTE_NAME);
				XmlIoUtils.checkAttribute(ID_ATTRIBUTE_NAME, ID);
				
				// Name
				String name = child.getAttribute(NAME_ATTRIBUTE_NAME);
				// If the name attribute is empty, the type attribute is used instead. For example,
				// type="viewer" with no name gives the name "viewer".
				if((name == null) || (name.length() == 0)) {
					name = child.getAttribute(TYPE_ATTRIBUTE_NAME);
				}

				// Parameter 
				parameter = child.getAttribute(PARAMETER_ATTRIBUTE_NAME);
				// A missing or empty parameter is only logged at debug level, so it does not abort
				// the layer. The app is still added with the value that was read.
				try {
					XmlIoUtils.checkAttribute(PARAMETER_ATTRIBUTE_NAME, parameter);
				} catch (IOException e) {
					CtIoLoggerTracer.getInstance().debug("Warning: the 'parameter' attribute of external application {0} is empty or does not exist",
							new Object[]{ID});
				}						

				ExternalAppImpl externalApp = new ExternalAppImpl();
				externalApp.setID(ID);
				externalApp.setName(name);
				externalApp.setParameter(parameter);
				externalApps.add(externalApp);
			}
		} catch(IOException e) {
			CtIoLoggerTracer.getInstance().bite("FZ2001",null,null,ILogger.INTERNAL_CONTEXT,e);
			IOException ioe = new IOException(CtIoResource.getInstance().getMessage("FZ2001"));
			ioe.initCause(e);
			throw ioe;
		}
		return externalApps;
	}
	
}
