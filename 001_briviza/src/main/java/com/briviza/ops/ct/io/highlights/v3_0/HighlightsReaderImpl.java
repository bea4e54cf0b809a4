/*
 * Parses a highlights XML stream into a map of Highlight objects keyed by each entry's key
 * attribute. read builds a DOM with the inherited document builder and passes the root element to
 * readHighlights, which checks the root tag and calls readHighlight on every element child. Each
 * level turns any Exception into an IOException whose message code and tag name locate the
 * failure. read then wraps that again under its own code, so parse failures reach callers as
 * IOException with the chain of causes kept.
 */
package com.briviza.ops.ct.io.highlights.v3_0;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.io.highlights.IHighlightsReader;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.shared.domain.highlights.Highlight;
import com.briviza.ops.ct.shared.io.highlights.v3_0.AbstractHighlightsParser;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Reads highlights from a stream and builds a map of {@link Highlight} by key.
 */
public class HighlightsReaderImpl extends AbstractHighlightsParser implements IHighlightsReader {
	

	
	// ------------------------- //
	// --- IHighlightsReader --- //
	// ------------------------- //
  @Override
  public Map<String, Highlight> read(final InputStream pInputStream) throws IOException {
      // Any Exception from parsing or from the nested readers is caught below and rewrapped under
      // code FZ2039, with the original kept as cause. This includes the FZ2009 IOExceptions raised
      // by those readers.
      try{
    	  Map<String, Highlight> result;
          DocumentBuilder documentBuilder = getDocumentBuilder();
          Document doc = documentBuilder.parse(pInputStream);
          Element racine = doc.getDocumentElement();
          result = readHighlights(racine);          
          return result;
          
      } catch (Exception e){
  		CtIoLoggerTracer.getInstance().bite("FZ2039", null, null, ILogger.INTERNAL_CONTEXT,e);
  		String errorMessage = CtIoResource.getInstance().getMessage("FZ2039");
          IOException ioException = new IOException(errorMessage);
          ioException.initCause(e);
          throw ioException;
      } // Catch        

  } // read( ... )
  

  
  
  
  
  private Map<String, Highlight> readHighlights(Element tagHighlights ) throws IOException{
  	// This check runs outside the try below, so anything it throws is not wrapped under FZ2009 at
  	// this level; read still wraps it.
  	XmlIoUtils.checkTagName("highlights", tagHighlights.getNodeName());
  	Map<String, Highlight> highlights  = new  HashMap<String, Highlight>();
  	Highlight highlight;
  	NodeList hlList = null;
    try{
	    hlList = tagHighlights.getChildNodes();
	    for ( int i = 0; i < hlList.getLength(); i++ ){
	    	if ( hlList.item(i).getNodeType() == Node.ELEMENT_NODE){
	    		highlight = readHighlight((Element)hlList.item(i) );
	    		// A HashMap holds the result, so a later highlight with the same key replaces an
	    		// earlier one.
	    		highlights.put(highlight.getKey(), highlight);
	    	}
	    	else if(hlList.item(i).getNodeType() != Node.COMMENT_NODE){
	    		String chData = hlList.item(i).getNodeValue();
	    		if(null != chData && chData.trim().length()>0){
	        		XmlIoUtils.traceUnexpectedNode(chData);
	        	}
	    	} //unknown type of node
	    	
	    }

		} catch(Exception ex){
			// The location reported with FZ2009 is just the tag name, for example highlights.
			String xpath = getTagPath(tagHighlights);
			Object[] args = { xpath };
			
			CtIoLoggerTracer.getInstance().error("FZ2009",null,args,ILogger.INTERNAL_CONTEXT,ex);
			String message = MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2009"), args);
	        IOException ioException = new IOException(message);
	        ioException.initCause(ex);
	
	        throw ioException;
		}

  	return highlights;
  }
  
  private Highlight readHighlight(Element tagHighlight ) throws IOException {
  	XmlIoUtils.checkTagName("highlight", tagHighlight.getNodeName());
  	Highlight res = new Highlight();
      // Key Access  
  	try{
		// DOM getAttribute returns an empty string, not null, when the attribute is absent.
		// checkAttribute then validates whatever was returned.
		String key = tagHighlight.getAttribute("key");	    
		XmlIoUtils.checkAttribute("key", key);
		res.setKey(key);
	
		NodeList nl = tagHighlight.getChildNodes();
	    for(int i=0; i<nl.getLength(); i++){
	    	if(nl.item(i).getNodeType()==Node.ELEMENT_NODE){
	    		// Each of title, main and alt sets its flag whenever the tag is present, even when
	    		// it is empty. Content is stored as the tag's child NodeList only when it has a
	    		// first child. Elements with any other name are skipped without a trace.
	    		if("title".equals(nl.item(i).getNodeName())){
	    			res.setHasTitle(true);
	    			if(nl.item(i).getFirstChild()!=null)
	    				res.setTitle(nl.item(i).getChildNodes());
	    		}
	    		if("main".equals(nl.item(i).getNodeName())){
	    			res.setHasMain(true);
	    			if(nl.item(i).getFirstChild()!=null)
	    				res.setMain(nl.item(i).getChildNodes());
	    		}
	    		if("alt".equals(nl.item(i).getNodeName())){
	    			res.setHasAlt(true);
	    			if(nl.item(i).getFirstChild()!=null)
	    				res.setAlt(nl.item(i).getChildNodes());
	    		}
	    	}
	    	else if(nl.item(i).getNodeType()!=Node.COMMENT_NODE){
	    		String chData = nl.item(i).getNodeValue();
	    		if(null != chData && chData.trim().length()>0){
	        		XmlIoUtils.traceUnexpectedNode(chData);
	        	}
	    	} //unknown type of node
	    } // foreach
	    
      } // Try
	catch(Exception ex){
		String xpath = getTagPath(tagHighlight);
		Object[] args = { xpath };
		
		CtIoLoggerTracer.getInstance().error("FZ2009",null,args,ILogger.INTERNAL_CONTEXT,ex);
		String message = MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2009"), args);
        IOException ioException = new IOException(message);
        ioException.initCause(ex);

        throw ioException;
	}

      return res;  
  } // readHighlight( ... )

  
  
  
  
    
  
  
  // -------------------- //
  // --- Tools        --- //
  // -------------------- //   
  
  private String getTagPath(Element tagElement) {
      // Builds the location used in FZ2009 messages. For a highlight element it yields the text
      // highlight, with no parent path.
      String tagName = tagElement.getNodeName();
      return MessageFormat.format("{0}", tagName);
  } // getTagPath( ... )


} // class
