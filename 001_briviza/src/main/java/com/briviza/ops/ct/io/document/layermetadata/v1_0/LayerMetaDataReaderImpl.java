package com.briviza.ops.ct.io.document.layermetadata.v1_0;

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

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

public class LayerMetaDataReaderImpl extends AbstractLayerMetadataParser implements ILayerMetaDataReader {

    /**
     * The base path of the data. It is used to construct the URL of the external documents referenced by the manual.
     */
    private String baseManualPath;

    /**
     * Read the layer metadata
     *
     * @param in the XML stream to parse
     * @param basicPath the base path of the manual.
     * @return List of layerMetadata
     */
    @Override
    public List read(InputStream in, String basicPath) {
        List layerMetadatas = null;
        // Stored in a field before parsing because every reader below prefixes its relative
        // references with it. One instance should therefore not read two streams at the same time.
        this.baseManualPath = basicPath;
        try {
            // Every parse or read failure below is caught here, logged under FZ2001 and not
            // rethrown, so callers get no exception from this method.
            Document document = getDocumentBuilder().parse(in);
            Element root = document.getDocumentElement();
            layerMetadatas = new ArrayList();
            layerMetadatas.add(readLayerMetadata(root));
        } catch (Exception e) {
            CtIoLoggerTracer.getInstance().bite("FZ2001", null, null, ILogger.INTERNAL_CONTEXT, e);
        }
        return layerMetadatas;
    }

    /**
     * Read a layerMetadata
     *
     * @param elt
     * @return layerMetadata
     * @throws Exception
     */
    private ILayerMetadata readLayerMetadata(Element elt) throws Exception {
        LayerMetadataImpl resultat = null;
        try {

        	// create a LayerMetadata
        	resultat = new LayerMetadataImpl();

        	// Reference of the LayerMetadata.
        	String internalPathFileName = elt.getAttribute("reference");
        	XmlIoUtils.checkAttribute("reference", internalPathFileName);
        	// Plain concatenation with no separator, so the base path must end with one. For
        	// example, "manual/" + "doc/a.pdf" gives "manual/doc/a.pdf", but "manual" would give
        	// "manualdoc/a.pdf".
        	String reference = baseManualPath + internalPathFileName;   
            resultat.setURL(FileUtils.getURL(reference));

            // Add the mime type
            resultat.setMimeType(MimeType.getMimeType(reference));
            
            // Fill the LayerMetadata
            NodeList elts = elt.getChildNodes();
            // Only direct children are examined. Text, comment and other non-element nodes are
            // skipped by the instanceof test.
            for (int i = 0; i < elts.getLength(); i++) {
            	
                Node noeud = elts.item(i);
                if (noeud instanceof Element) {
                	
                    Element enfant = (Element) noeud;                	
                    String tag = enfant.getNodeName();

                    // Each recognised section calls its setter with a freshly built list. If the
                    // same section tag appears twice, the setter is simply called again.
                    if("subtopics".equals(tag)) {
                    	resultat.setSubTopics(readSubTopics(enfant));
                    } else if("paragraphs".equals(tag)) {
                    	resultat.setParagraphs(readParagraphs(enfant));
                    } else if("embeddedMedias".equals(tag)) {
                    	resultat.setEmbeddedMedias(readEmbeddedMedias(enfant));
                    } else if("whatifs".equals(tag)) {
                    	resultat.setWhatifs(readWhatifs(enfant));
                    } else if("unanchoredDocuments".equals(tag)) {
                    	resultat.setUnanchoredDocuments(readUnanchoredDocuments(enfant));
                    } else if("perfos".equals(tag)) {
                    	resultat.setPerfos(readPerfos(enfant));
                    } else if("externalApps".equals(tag)) {
                    	resultat.setExternalApps(readExternalApps(enfant));
                    } else {
                        // Any unknown child tag aborts the whole layer. It is logged as FZ2002 and
                        // then logged again as FZ2001 by the catch below, which wraps it.
                        Object[] args = { tag };
                        CtIoLoggerTracer.getInstance().bite("FZ2002", null, args, ILogger.INTERNAL_CONTEXT, null);
                        String message = MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2002"), args);
                        throw new IOException(message);
                    }
                }
            }
        } catch (Exception e) {
            // This catches every Exception, including NumberFormatException from an orientation
            // value and runtime errors from the section readers. All of them leave as an
            // IOException with the original kept as its cause.
            CtIoLoggerTracer.getInstance().bite("FZ2001", null, null, ILogger.INTERNAL_CONTEXT, e);
            String mess = CtIoResource.getInstance().getMessage("FZ2001");
            IOException ioException = new IOException(mess);
            ioException.initCause(e);
            throw ioException;
        }
        return resultat;
    }
    
    /**
     * Read the list of subtopics
     * 
     * @param elt
     * @return an arrayList.
     * @throws IOException
     */
    private ArrayList readSubTopics(Element elt) throws IOException {
    	ArrayList subTopics = null;
        try {
        	subTopics = new ArrayList();
        	// getElementsByTagName matches all descendants in document order, not only direct
        	// children.
        	NodeList subtopicNodes = elt.getElementsByTagName("subtopic");
        	for (int i = 0; i < subtopicNodes.getLength(); i++) {
	        	Element subTopic = (Element)subtopicNodes.item(i);	        	
	        	// get the title of the subTopic
	        	String title = subTopic.getAttribute("title");	        	
	        	// create the subtopic
        		SubTopicImpl iSubTopic = new SubTopicImpl();
        		iSubTopic.setTitle(title);
        		// get potential internal reference
            	Element internalReferenceTMP = (Element) subTopic.getElementsByTagName("internalReference").item(0);
            	if(internalReferenceTMP != null) {
	        		ElementReferenceImpl iElementReference = new ElementReferenceImpl();
            		String target = internalReferenceTMP.getAttribute("target");
            		XmlIoUtils.checkAttribute("target", target);
            		iElementReference.setTarget(target);
	        		iSubTopic.setElementReference(iElementReference);				
            	}	        	
            	subTopics.add(iSubTopic);       	
        }
        } catch (IOException e) {
        	CtIoLoggerTracer.getInstance().bite("FZ2001", null, null, ILogger.INTERNAL_CONTEXT, e);
            String mess = CtIoResource.getInstance().getMessage("FZ2001");
            IOException ioException = new IOException(mess);
            ioException.initCause(e);
            throw ioException;
        }
        return subTopics;
    }
    
    /**
     * Read the list of expendable paragraphs
     * 
     * @param elt
     * @return an arrayList.
     * @throws IOException
     */
    private ArrayList readParagraphs(Element elt) throws IOException{
    	ArrayList paragraphs = null;
    	try {
    		paragraphs = new ArrayList();
    		// Each paragraph carries only its id, and the id must pass checkAttribute.
    		NodeList paragraphNodes = elt.getElementsByTagName("paragraph");
    		for (int i = 0; i < paragraphNodes.getLength(); i++) {
    			Element subParagraph = (Element)paragraphNodes.item(i);	        	
    			// get the id of the expandable paragraph
                String id = subParagraph.getAttribute("id");
                XmlIoUtils.checkAttribute("id", id);
    			// create the ExpandableParagraph
    			ExpendableParagraphImpl expandableParagraph = new ExpendableParagraphImpl();
    			expandableParagraph.setID(id);
    			//Add the ExpandableParagraph to the list
    			paragraphs.add(expandableParagraph);       	
    		}
    	} catch (IOException e) {
    		CtIoLoggerTracer.getInstance().bite("FZ2001", null, null, ILogger.INTERNAL_CONTEXT, e);
    		String mess = CtIoResource.getInstance().getMessage("FZ2001");
    		IOException ioException = new IOException(mess);
    		ioException.initCause(e);
    		throw ioException;
    	}
		return paragraphs;   	
    }
    
    /**
     * Read the list of embedded objects
     * 
     * @param elt
     * @return an arrayList
     * @throws IOException
     */
    private ArrayList readEmbeddedMedias(Element elt) throws IOException {
    	ArrayList embeddedMedias = null;
    	try {	            	
    		embeddedMedias = new ArrayList();
	        NodeList embeddedMediaNodes = elt.getElementsByTagName("embeddedMedia");
	        for (int i = 0; i < embeddedMediaNodes.getLength(); i++) {
	        	Element embeddedMediaElt = (Element)embeddedMediaNodes.item(i);
                
	        	// get the id of the EmbeddedDoc
	            String embeddedDocId = embeddedMediaElt.getAttribute("id");
	        	XmlIoUtils.checkAttribute("id", embeddedDocId);
	            
	            //get the orientation of the EmbeddedDoc
	        	String docOrientation = embeddedMediaElt.getAttribute("orientation");
	        	XmlIoUtils.checkAttribute("orientation", docOrientation);
	        	
	            //get the relative path of this file
	            String relativePath = embeddedMediaElt.getAttribute("reference");
	            XmlIoUtils.checkAttribute("reference", relativePath);
	            
	            // get the GraphicID
	            String graphicId = embeddedMediaElt.getAttribute("graphicId"); // can be empty ("")
	            
	            // create the EmbeddedDoc
	            EmbeddedDocImpl embeddedDoc = new EmbeddedDocImpl();
	            embeddedDoc.setId(embeddedDocId);
	            // parseInt throws NumberFormatException, not IOException, so a non-numeric
	            // orientation is not caught here. It passes through to readLayerMetadata, which
	            // wraps it.
	            embeddedDoc.setOrientation(Integer.parseInt(docOrientation));
	            embeddedDoc.setURL(FileUtils.getURL(baseManualPath+relativePath));
	        	// An empty or missing graphicId leaves setGraphicId uncalled, so the object keeps
	        	// whatever default it has.
	        	if(graphicId.length() != 0)
	        		embeddedDoc.setGraphicId(graphicId);
	            // Add the embeddedDoc to the list
	            embeddedMedias.add(embeddedDoc);

	        }
    	} catch (IOException e) {
    		CtIoLoggerTracer.getInstance().bite("FZ2001", null, null, ILogger.INTERNAL_CONTEXT, e);
    		String mess = CtIoResource.getInstance().getMessage("FZ2001");
    		IOException ioException = new IOException(mess);
    		ioException.initCause(e);
    		throw ioException;
    	}
		return embeddedMedias;
    }
    
    /**
     * Read the list of what ifs
     * 
     * @param elt
     * @return an arrayList.
     * @throws IOException
     */
    private ArrayList readWhatifs(Element elt) throws IOException {
    	ArrayList whatifs = null;
    	try {
    		whatifs = new ArrayList();
        	NodeList whatifNodes = elt.getElementsByTagName("whatif");
        	for (int i = 0; i < whatifNodes.getLength(); i++) {
	        	Element whatifsElt = (Element)whatifNodes.item(i);
                // The title is not checked and becomes "" when absent.
                String title = whatifsElt.getAttribute("title");
          
                // Knowing which kind of WhatIf it is
                if((whatifsElt.hasChildNodes())) {
                	
                	NodeList subSample = whatifsElt.getChildNodes();                	
                	Element firstElt = null;  
                	int len = subSample.getLength();
                	Node st;		
                	// walks backwards without stopping, so the first element child is kept
                	for (int index=len-1; index >=0; index--) {   
                		st = subSample.item(index);
                    	// Type 1 is Node.ELEMENT_NODE.
                    	if(1 == st.getNodeType()) {    
                    		firstElt = (Element)st;
                    	}               	   
                	}		
                	// The branch is chosen by the first element child's name, ignoring case. The
                	// reference itself is then looked up case-sensitively by getElementsByTagName
                	// below.
                	if(firstElt != null){
                		
                		// Get the name
                		String baliseName = firstElt.getNodeName();
                		
                		// Case of An Internal References
		        		if(baliseName.equalsIgnoreCase("internalReference")){
		        			//get the internal reference of this file inside the manual package
		        			Element internalReferenceTMP = (Element) whatifsElt.getElementsByTagName("internalReference").item(0);
		            		// If the first element child matched only by ignoring case, this
		            		// lookup finds nothing and the whatif is dropped.
		            		if(internalReferenceTMP != null) {
		    	        		// Create the referenceWhatIf
		            			ReferenceWhatIfImpl iWhatIf = new ReferenceWhatIfImpl();
		    	        		ElementReferenceImpl iElementReference = new ElementReferenceImpl();
		                		// Add the target
		            			String target = internalReferenceTMP.getAttribute("target");
		            			XmlIoUtils.checkAttribute("target", target);
		                		iElementReference.setTarget(target);			            
		                		//set the Element null for InternalReference
		            			iElementReference.setElement(null);
		    	        		// Add the title
		    	        		iWhatIf.setTitle(title);	    	        		
		    	        		iWhatIf.setElementReference(iElementReference);	
		    	        		// Add the iWhatIf to the whatif list
		    	        		whatifs.add(iWhatIf);
		            		} 
		        			
		        		// Case of An External References	
		        		} else if(baliseName.equalsIgnoreCase("externalReference")) {	        			
		        			//Get the external reference of this file outside the manual package
		        			Element externalReferenceTMP = (Element) whatifsElt.getElementsByTagName("externalReference").item(0);
		        			// The case-sensitive lookup above returns null when only a
		        			// differently-cased tag exists, and the hasAttribute call below then
		        			// throws NullPointerException.
		        			ReferenceWhatIfImpl iWhatIf = new ReferenceWhatIfImpl();
		    	        	ElementReferenceImpl iElementReference = new ElementReferenceImpl();
		    	        	ElementImpl iElement = new ElementImpl();	        			
		        			// Add the target
		        			if(externalReferenceTMP.hasAttribute("target")) {
		        				String target = externalReferenceTMP.getAttribute("target");
		        				XmlIoUtils.checkAttribute("target", target);
		        				iElementReference.setTarget(target);
		        			}		        			
		        			// The invariant is required and serves as both the title and the key
		        			// of the referenced element.
		        			String invariant = externalReferenceTMP.getAttribute("invariant");
		        			XmlIoUtils.checkAttribute("invariant", invariant);
		        			iElement.setTitle(invariant);
		        			iElement.setKey(invariant);	
		        			iElementReference.setElement(iElement);	
		        			// Add the title
	    	        		iWhatIf.setTitle(title);	    	        		
	    	        		iWhatIf.setElementReference(iElementReference);	
	    	        		// Add the iWhatIf to the whatif list
	    	        		whatifs.add(iWhatIf); 	       			
		        			
		        		// Case of A Query References	
		        		} else if(baliseName.equalsIgnoreCase("searchReference")) {	     
		        			
		        			//Get the query reference of this file
		        			Element searchReferenceTMP = (Element) whatifsElt.getElementsByTagName("searchReference").item(0);
		        			SearchWhatIfImpl iSearchWhatIf = new SearchWhatIfImpl();
		        			SearchReferenceImpl iSearchReference = new SearchReferenceImpl();
		        			
	        				// A case-sensitive lookup, so it can return null in the same way as
	        				// for externalReference.
	        				String query = searchReferenceTMP.getAttribute("query");
	        				XmlIoUtils.checkAttribute("query", query);
		    	        	String name = searchReferenceTMP.getAttribute("name");
		    	        	XmlIoUtils.checkAttribute("name", name);
		    	        	iSearchReference.setQuery(query);
		    	        	// The name attribute is stored as the search type.
		    	        	iSearchReference.setType(name);		    	        	

		    	        	iSearchWhatIf.setSearchReference(iSearchReference);	
		    	        	// Add the title
		    	        	iSearchWhatIf.setTitle(title);
		    	        	// Add the iSearchWhatIf to the whatif list
		    	        	whatifs.add(iSearchWhatIf);         					    	        	
		        		}
                	}                
                }
        	}
    	} catch (IOException e) {
    		CtIoLoggerTracer.getInstance().bite("FZ2001", null, null, ILogger.INTERNAL_CONTEXT, e);
    		String mess = CtIoResource.getInstance().getMessage("FZ2001");
    		IOException ioException = new IOException(mess);
    		ioException.initCause(e);
    		throw ioException;
    	}
		return whatifs;
    }
    
    /**
     * Read the list of UnanchoredDocuments
     * 
     * @param elt
     * @return an arrayList.
     * @throws IOException
     */
    private ArrayList readUnanchoredDocuments(Element elt) throws IOException {
    	ArrayList unanchoredDocuments = null;
    	try {   		
    		unanchoredDocuments = new ArrayList();
	        NodeList unanchoredDocumentNodes = elt.getElementsByTagName("unanchoredDocument");
	        for (int i = 0; i < unanchoredDocumentNodes.getLength(); i++) {
	        	Element unanchoredDocumentElt = (Element)unanchoredDocumentNodes.item(i);
                
	        	// get the id of the unanchoredDoc
               	String unanchoredDocId = unanchoredDocumentElt.getAttribute("id");
            	// Orientation, parsing and graphicId are handled as in readEmbeddedMedias. The
            	// MIME type is also derived here, from the full base-prefixed reference.
            	XmlIoUtils.checkAttribute("id", unanchoredDocId);
	            
	            //get the orientation of the unanchoredDoc
               	String docOrientation = unanchoredDocumentElt.getAttribute("orientation");
            	XmlIoUtils.checkAttribute("orientation", docOrientation);
	        	
	            // get the GraphicID
	            String graphicId = unanchoredDocumentElt.getAttribute("graphicId"); // can be empty
            	
	            //get the relative path of this file
               	String internalPathFileName = unanchoredDocumentElt.getAttribute("reference");
            	XmlIoUtils.checkAttribute("reference", internalPathFileName);

	            // create the EmbeddedDoc
	            EmbeddedDocImpl embeddedDoc = new EmbeddedDocImpl();
	            embeddedDoc.setId(unanchoredDocId);
	            embeddedDoc.setOrientation(Integer.parseInt(docOrientation));
	        	if(graphicId.length() != 0)
	        		embeddedDoc.setGraphicId(graphicId);
	        	String reference = baseManualPath + internalPathFileName;
	        	embeddedDoc.setURL(FileUtils.getURL(reference));

	            // Add the mime type
	        	embeddedDoc.setMimeType(MimeType.getMimeType(reference));
            	
 	            // Create the UnanchoredDocumentElt
    			UnanchoredDocumentImpl unanchoredDocument = new UnanchoredDocumentImpl();
    			// add the EmbeddedDoc
    			unanchoredDocument.setEmbeddedDoc(embeddedDoc);
    			// Add the UnanchoredDocumentElt to the list
				unanchoredDocuments.add(unanchoredDocument); 
				
    		}
    	} catch (IOException e) {
    		CtIoLoggerTracer.getInstance().bite("FZ2001", null, null, ILogger.INTERNAL_CONTEXT, e);
    		String mess = CtIoResource.getInstance().getMessage("FZ2001");
    		IOException ioException = new IOException(mess);
    		ioException.initCause(e);
    		throw ioException;
    	}
		return unanchoredDocuments;    
    }
    
    /**
     * Read the list of perfos
     * 
     * @param elt
     * @return an arrayList.
     * @throws IOException
     */
    private ArrayList readPerfos(Element elt) throws IOException {
    	ArrayList perfos = null;
    	try {
    		perfos = new ArrayList();
    		NodeList perfoNodes = elt.getElementsByTagName("perfo");
    		for (int i = 0; i < perfoNodes.getLength(); i++) {
    			Element perfo = (Element)perfoNodes.item(i);
    			// get the id
    			String id = perfo.getAttribute("id");
    			XmlIoUtils.checkAttribute("id", id);
    			// get the parameter
    			String parameter = perfo.getAttribute("parameter");
    			// get the name
    			String name = perfo.getAttribute("name");
    			// create a perfo
    			PerfoImpl iPerfo = new PerfoImpl();
    			iPerfo.setID(id);
    			iPerfo.setParameter(parameter);
    			iPerfo.setType(name);
    			// Add the iPerfo to the PerfoS list
    			perfos.add(iPerfo);
    		}	
    	} catch (IOException e) {
    		CtIoLoggerTracer.getInstance().bite("FZ2001", null, null, ILogger.INTERNAL_CONTEXT, e);
    		String mess = CtIoResource.getInstance().getMessage("FZ2001");
    		IOException ioException = new IOException(mess);
    		ioException.initCause(e);
    		throw ioException;
    	}
    	return perfos;
    }
    
    /**
     * Read the list of external applications
     * 
     * @param elt
     * @return an arrayList.
     * @throws IOException
     */
    private ArrayList readExternalApps(Element elt) throws IOException{
    	ArrayList externalApps = null;
    	try {
    		externalApps = new ArrayList();
    		NodeList externalAppNodes = elt.getElementsByTagName("externalApp");
    		for (int i = 0; i < externalAppNodes.getLength(); i++) {
    			Element externalApp = (Element)externalAppNodes.item(i);
    			// get the id
    			String id = externalApp.getAttribute("id");
    			XmlIoUtils.checkAttribute("id", id);

    			// get the name of the externalApp
    			String name = null; // can be empty
    			name = externalApp.getAttribute("name");
    			// getAttribute returns "" rather than null for an absent attribute. In that case,
    			// reading it again yields "" once more.
    			if (name == null || name.length() == 0) {
        			name = externalApp.getAttribute("name");
    			}
    			// get the parameter
    			String parameter = externalApp.getAttribute("parameter");// can be empty
    			// checkAttribute is run only for its report. A failure is logged at debug level
    			// and the element is still added with the unchecked value.
    			try {
    				XmlIoUtils.checkAttribute("parameter", parameter);
    			} catch (IOException e) {
    				// a missing or empty parameter is only reported
    				CtIoLoggerTracer.getInstance().debug("Warning: the 'parameter' attribute of external application {0} is empty or does not exist", new Object[] {id});
    			}
    			
    			// create an externalApp
    			ExternalAppImpl iExternalApp = new ExternalAppImpl();
    			iExternalApp.setID(id);

    			// The name may be "".
    			iExternalApp.setName(name);
    			iExternalApp.setParameter(parameter);

    			// Add the iExternalApp to the ExternalApp list
    			externalApps.add(iExternalApp);
    		}
    	} catch (IOException e) {
    		CtIoLoggerTracer.getInstance().bite("FZ2001", null, null, ILogger.INTERNAL_CONTEXT, e);
    		String mess = CtIoResource.getInstance().getMessage("FZ2001");
    		IOException ioException = new IOException(mess);
    		ioException.initCause(e);
    		throw ioException;
    	}
		return externalApps;
    
    }
    
}
