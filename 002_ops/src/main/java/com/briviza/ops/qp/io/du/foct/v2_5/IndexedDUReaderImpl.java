/*
 * Reads an indexed DU from an XHTML page in two passes over one DOM tree. An XPath query collects
 * the body's text as the DU content, then meta elements named context and func-code supply
 * semicolon-separated id lists. Context tokens prefixed 'ecam_' become ecam ids and the rest
 * context ids, while func-code tokens are kept as given. Any exception is logged, traced and
 * reported to the error handler and surfaces as an IOException with the QE3003 message.
 */
package com.briviza.ops.qp.io.du.foct.v2_5;

import com.briviza.ops.qp.domain.du.IIndexedDU;
import com.briviza.ops.qp.domain.du.impl.IndexedDUImpl;
import com.briviza.ops.qp.io.du.IIndexedDUReader;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.io.reporting.FpIoTracer;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;

import org.apache.commons.lang3.StringUtils;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ITrace;

public class IndexedDUReaderImpl implements IIndexedDUReader {

    /**
     * name of the meta tag for content attribute.
     */
    private static final String CONTENT_META_ATTRIBUTE_NAME = "content";

    /**
     * meta value for context.
     */
    private static final String CONTEXT_NAME_ATTRIBUTE_VALUE = "context";

    /**
     * meta value for func-code.
     */
    private static final String FUNCCODE_NAME_ATTRIBUTE_VALUE = "func-code";

    /**
     * name of the HTML meta tag.
     */
    private static final String HTML_META_TAG_NAME = "meta";

    /**
     * name of the meta tag for name attribute.
     */
    private static final String NAME_META_ATTRIBUTE_NAME = "name";

    @Override
    public IIndexedDU read(final InputStream in) throws IOException {
        final List<String> duContextIds = new ArrayList<String>();
        final Set<Comparable> duEcamIds = new HashSet<Comparable>();
        final List<String> funcCodeIds = new ArrayList<String>();
        final IndexedDUImpl du = new IndexedDUImpl();
        
        //DOM Parser        
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The factory and builder are created per call, so no parser state is kept between reads.
        try {
            // the published pages carry no DOCTYPE: refuse one, so no entity or DTD is read
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();           
            Document document = builder.parse(in);
            
            String context = null;
            String funcCode = null;
            
            //xPath transformation : get body text
            try {
            	StringBuffer content = new StringBuffer();
            	
				// Selects every text node under body at any depth, in document order.
				NodeList bodyText = XPathAPI.selectNodeList(document.getDocumentElement(), "/html/body//text()");
				
				// Nodes equal to a single line feed are dropped and the rest joined by one space,
				// e.g. 'Hello', '\n', 'world' gives 'Hello world'; a node such as '\n  ' is kept.
				for (int i = 0; i < bodyText.getLength(); i++)
				{
				    Node textNode = bodyText.item(i);
					String text = textNode.getNodeValue();
					
					//skip text nodes that are only a line feed
					if(!text.equalsIgnoreCase("\n")){
						if (content.length() == 0)
							content.append(text);
						else
							content.append(" ").append(text);
					}
				}
				// The content bytes use the platform default charset.
				du.setContent(content.toString().getBytes());
			} catch (TransformerException e) {
				String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3015");
				FpIoTracer.trace(message + e.getMessage(), ITrace.LEVEL3,
	                    this.getClass().getName(), "read", "in");
	            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
	            // This IOException is itself caught by the outer handler below, so the caller
	            // receives the QE3003 message and QE3015 appears only in the trace.
	            throw new IOException(message);
			}
			
            //parse Document to find context/func code
            
            NodeList metas = document.getElementsByTagName(HTML_META_TAG_NAME);
            // When several metas carry the same name the last one wins; a matching meta without a
            // content attribute throws NullPointerException, which the outer handler turns into
            // QE3003.
            for(int i=0; i<metas.getLength(); i++){
            	Node metaNode = metas.item(i);
            	NamedNodeMap AttrMap = metaNode.getAttributes();
            	//get name Attribute value
            	Node name = AttrMap.getNamedItem(NAME_META_ATTRIBUTE_NAME);
            	if(name != null){	//avoid null in attribute
	            	// Names match case-insensitively, so 'Context' also counts.
	            	if(name.getNodeValue().equalsIgnoreCase(CONTEXT_NAME_ATTRIBUTE_VALUE)){
	            		//get the value from content attribute  
	            		context = AttrMap.getNamedItem(CONTENT_META_ATTRIBUTE_NAME).getNodeValue();
	            	}
	            	else if(name.getNodeValue().equalsIgnoreCase(FUNCCODE_NAME_ATTRIBUTE_VALUE)){            		
	            		//get the value from content attribute
	            		funcCode = AttrMap.getNamedItem(CONTENT_META_ATTRIBUTE_NAME).getNodeValue();            		
	            	}
            	}
            }
            
            //process transformation for context
            
            if (context != null && context.length() != 0) {
                // Expect context separator is ';'
                final String[] contextSplited = StringUtils.split(context, ";");
                // StringUtils.split drops empty tokens but does not trim, e.g. 'main;;ecam_7; aux'
                // gives context ids 'main' and ' aux' and ecam id '7'.
                for (int i = 0; i < contextSplited.length; i++) {
                    final String token = contextSplited[i];
                    // Test if item is a ECAMID starting 'ecam_'
                    final boolean isEcam = token.startsWith("ecam_");
                    // Ecam ids are kept as strings after the five-character prefix is removed.
                    if (isEcam)
                    	duEcamIds.add(token.substring(5));
                    else
                    	duContextIds.add(token);
                }
            }
            
            //process transformation for funcCode
            
            if(funcCode != null && funcCode.length() != 0){
            	// Expect funcCode separator is ';'
            	final String[] funcCodeSplited = StringUtils.split(funcCode, ";");
            	for (int i = 0; i < funcCodeSplited.length; i++) {
                    final String token = funcCodeSplited[i];
                    funcCodeIds.add(token);
            	}
            }

            
            // All three collections are always set, possibly empty.
            du.setContextIds(duContextIds);
            du.setEcamIds(duEcamIds);
            du.setFuncCodeIds(funcCodeIds);                    
            return du;
            
		} catch (Exception e) {
			// Catches parse errors, including a refused DOCTYPE, and the rethrown QE3015
			// exception; only the cause's message is traced, and the cause is not attached.
			String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3003");
			 FpIoTracer.trace(message + e.getMessage(), ITrace.LEVEL3,
		                this.getClass().getName(), "read", "in");
			 ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			 throw new IOException(message);
		}
    }
}
