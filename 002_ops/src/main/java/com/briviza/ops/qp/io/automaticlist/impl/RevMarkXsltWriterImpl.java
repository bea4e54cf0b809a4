package com.briviza.ops.qp.io.automaticlist.impl;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.qp.domain.automaticlist.IRevMarkPaths;
import com.briviza.ops.qp.domain.highlight.IHighlightUtils;
import com.briviza.ops.qp.io.automaticlist.IRevMarkXsltWriter;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM XSLT Revmark implementation.
 */

public class RevMarkXsltWriterImpl extends AbstractRevMarkXsltParser implements IRevMarkXsltWriter {
	
	// Document builder
	protected DocumentBuilder documentBuilder;
	
	/**
	 * Tried in this order and the first match wins, so the longer patterns must stay ahead of the
	 * bare refint and cr-action ones. For example "/doc/sec/para/refint" gives "/doc/sec" through
	 * the second pattern, whereas "^(.*)/refint.*$" alone would give "/doc/sec/para".
	 */
	private final String[] SPECIFIC_CASES_PATTERNS = {
			"^(.*)/response.*/refint.*$",
			"^(.*)/para.*/refint.*$",
			"^(.*)/refint.*$",
			"^(.*)/cr-action.*/challenge.*$",
			"^(.*)/cr-action.*/response.*$",
			"^(.*)/cr-action.*$"};

/**
 * 
 * Create a RevMarkXsltWriterImpl 
 * 
 * @throws IOException
 *             in case of error
 */
public RevMarkXsltWriterImpl() throws IOException {
    super();

    // Init document builder
    try {
        documentBuilder = createDocumentBuilder();

    } catch (ParserConfigurationException e) {
        ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
        
        String message = "Unable to create a document builder instance :" + e.getMessage();
        if (FpIoLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
            FpIoLogger.log(message, AbstractLogger.ERROR_LEVEL);
        }
        IOException ioe = new IOException(message);
        ioe.initCause(e);
        throw ioe;

    }

}

/*
 * (non-Javadoc)
 * 
 * @see com.briviza.ops.qp.io.automaticlist.IRevMarkXsltWriter#write(java.io.OutputStream, com.briviza.ops.qp.domain.automaticlist.IRevMarkPaths)
 */
@Override
public void write(OutputStream out , IRevMarkPaths revMarkPaths) throws IOException {
    // Any exception while building or writing, unchecked ones included, is rethrown as an
    // IOException with the original as cause.
    try {
        Document document = getDocumentBuilder().newDocument();

        // Create xsl style sheet element
        Element RevmarkXHTMLElement = createRevmarkXSLTElement(document, revMarkPaths);
        document.appendChild(RevmarkXHTMLElement);

        // Write XML file
        XMLUtils.writeXml(document, out, "UTF-8");

    } catch (Exception e) {
        ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
        
        String message = MessageFormat.format("Error writting highlights list. {0}", e.getMessage());
        FpIoLogger.log(message, AbstractLogger.ERROR_LEVEL);
        IOException ioe = new IOException(message);
        ioe.initCause(e);
        throw ioe;
    }

}

// Return true if elt is an pcdata to highlight and false else
private boolean containsPcdata(String elt, String pcdataList){
	// Items of pcdataList are matched as prefixes of elt, so "emphasis" also matches
	// "emphasis[2]". A null list matches nothing, and StringTokenizer skips empty items between
	// commas.
	boolean returned = false;
	if (pcdataList != null){
		StringTokenizer listTokens = new StringTokenizer(pcdataList,",");
		while (listTokens.hasMoreTokens() && !returned)
			 if (elt.startsWith(listTokens.nextToken()))
				 returned = true;
		}
	return returned;
}

/**
* Create a document builder
* 
* @return document builder
* @throws ParserConfigurationException
*             in case of error
*/
private DocumentBuilder createDocumentBuilder() throws ParserConfigurationException {
  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
  factory.setValidating(false);
  return factory.newDocumentBuilder();
}

/**
* Create the root stylesheet XSLT Element of the document from the revmark paths.
* Produces :
* <xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
*
*                  <xsl:template match="/aircraft/subsystem/para">
*                       <xsl:copy>
*                           <xsl:copy-of select="@*"/>
*                           <xsl:attribute name="revmark"><xsl:text>HLID_rev0</xsl:text></xsl:attribute>
*                           <xsl:apply-templates select="node()"/>
*                       </xsl:copy>
*                  </xsl:template>
*                  
* 				    <xsl:template match="*">
* 					     <xsl:copy>
* 						    <xsl:copy-of select="@*"/>
* 					        <xsl:apply-templates select="node()"/>
* 					     </xsl:copy>
* 				    </xsl:template>
*
* 				    <xsl:template match="/">
* 					     <xsl:apply-templates select="node()"/>
* 				    </xsl:template>
* 
* </xsl:stylesheet> 
* @param document 
* 				the document
* @param revMarkPaths the revmark paths
* @return the element
*/
private Element createRevmarkXSLTElement(Document document, IRevMarkPaths revMarkPaths) {
  Element copyOfElement = null; 
  
  Element stylesheetElement = document.createElement("xsl:stylesheet");
  stylesheetElement.setAttribute("version", "1.0");
  // Elements are created without a namespace: "xsl:" is part of each name and the declaration is
  // an ordinary attribute, so the namespace exists only in the written text.
  stylesheetElement.setAttribute("xmlns:xsl", "http://www.w3.org/1999/XSL/Transform");


  // Get the paths map
  Map<String, List<IHighlightUtils>> revMarkPathsMap = revMarkPaths.getRevMarkPathsMap();
  SortedMap<String, List<IHighlightUtils>> revMarkPathsAddedMap = new TreeMap<String, List<IHighlightUtils>>();
  Set<String> pathToRemove = new HashSet<String>();
  Set pathsId = revMarkPathsMap.keySet();

  int nbElt = revMarkPathsMap.size();
  String previousPath = "";
  String previousRevMark = "";
  // Shared across all paths, so every "_revN" suffix in the stylesheet is distinct: the first
  // retained highlight gets _rev0 and the next _rev1, whatever path each is on.
  int j = 0;
  
  // With an empty map only the generic "*" and "/" templates are written, giving a plain copy of
  // the input.
  if (nbElt != 0) { 
	  // Iterate over the paths
	  Iterator iter = pathsId.iterator();
      while (iter.hasNext()) {
          String currentPath = (String) iter.next();
          List<IHighlightUtils> hlList =  revMarkPathsMap.get(currentPath);

		  // A path matching one of the specific cases is moved to the path captured by the pattern
		  boolean matches = false; 
          // A matching path is folded into the ancestor captured by group(1), and its highlights
          // join that ancestor's list without duplicates.
          for (int k = 0 ; k<SPECIFIC_CASES_PATTERNS.length && !matches; k++) {
              Pattern p = Pattern.compile( SPECIFIC_CASES_PATTERNS[k]); // parse the given pattern
              Matcher m = p.matcher(currentPath);  // parse the current path

              if (m.matches()) {
            	  matches = true;
                  String key = m.group(1); // the parsed key to update in revMarkPathsAddedMap
                  
                  if (key != null) {
                	  if (revMarkPathsAddedMap.containsKey(key)) {
                          List<IHighlightUtils> previousList = revMarkPathsAddedMap.get(key);
                          if (previousList != null) {
							  for (IHighlightUtils hlUtils : hlList) {
								if (!previousList.contains(hlUtils))
									  previousList.add(hlUtils);
							}
                              revMarkPathsAddedMap.put(key, previousList);
						}
                          else
                              revMarkPathsAddedMap.put(key, hlList);
                	  }
                      else 
                    	  revMarkPathsAddedMap.put(key, hlList);
                	  
                	  // Removal waits until the key set has been walked, because removing during
                	  // the iteration would throw ConcurrentModificationException.
                	  pathToRemove.add(currentPath);
                  }
              }
          }
      } 
      
      // Get rid of the path which have been dispatched in revMarkPathsAddedMap
      for (String toRemove : pathToRemove) {
    	  if (toRemove != null)
    		  revMarkPathsMap.remove(toRemove);
      }
      
      // Get the merged list
      mergeHlLists(revMarkPathsMap, revMarkPathsAddedMap);
          
      // To manage the case when content+attribute or content+child_element are linked, the attribute or child element required a revmark too.      
      // If revmark attributes are created for content plus attribute ot content plus child_element, duplicate revmark attributes can be created
      // when for a xsl:template we have an apply-template (on another xsl:template) 
      // for this particular case we create an hashmap (revmarkAttributeByPath) which holds the XSL revmark attribute which has already created for an XSL template path
      Map<String ,String > revmarkAttributeByPath = new HashMap<String,String>();      
      
      // Create the XSLT element for each path
      pathsId = revMarkPathsMap.keySet();
      iter = pathsId.iterator();

      while (iter.hasNext()) {
          String currentPath = (String) iter.next();
          List<IHighlightUtils> hlList =  revMarkPathsMap.get(currentPath);

          // For content and content+child or content+attribute, select the content to highlight instead one of its child or attribute
    	  int index = currentPath.lastIndexOf('/');
        // get the last item
        String lastPathItem = currentPath.substring(index+1);
        // Comma separated list of pcdata
        String pcdataList = revMarkPaths.getPcdataList();
        // Attribute ("@" or "attribute::") and pcdata nodes are replaced by their first ancestor which is not a pcdata node
        boolean containsPcdata = containsPcdata(lastPathItem, pcdataList);
        // attribute
        boolean containsPcdataOrAttribute = (!lastPathItem.equals("") && (lastPathItem.charAt(0) == '@' || lastPathItem.startsWith("attribute::"))) || containsPcdata;
        
        // A trailing attribute or pcdata step is dropped, then the loop below keeps climbing while
        // the last step is pcdata. With pcdataList "emphasis", "/doc/para/emphasis/@id" becomes
        // "/doc/para". A path with no slash before its last step is left as it is.
        if(containsPcdataOrAttribute) {
             // the node is an attribute or a pcdata node --> take the previous node
       	if (index > 0){
            currentPath = currentPath.substring(0, index);
            containsPcdata = true; // will get the "real" last item	
        }} 
        while (containsPcdata){
        		// take the last item
               index = currentPath.lastIndexOf('/');
               lastPathItem = currentPath.substring(index+1);
               containsPcdata = containsPcdata(lastPathItem, pcdataList);
               // it may be pcdata
               if(containsPcdata) {
            	   // the node is a pcdata node to avoid --> take the previous node
                   if (index > 0)
                       currentPath = currentPath.substring(0, index);
                   else 
                	   containsPcdata=false;
               }
        }

          // Only an exact "entry" step is restricted; "[position()=1]" makes the template match
          // only the first entry among its siblings.
          if ("entry".equals(lastPathItem) && index > 0) {
              // Modification of the path to produce correct revmark
              // in case of revmark on table cell, we take the first revmark for entry of the row
              currentPath += "[position()=1]";
          }

          // Several source paths can reduce to the same match pattern. Earlier revmarks for it are
          // carried over, so the last template written for that pattern holds all of them.
          if (revmarkAttributeByPath.containsKey(currentPath))
        	  previousRevMark = revmarkAttributeByPath.get(currentPath);
          else
        	  previousRevMark = "";
          
          for(int i=0; i < hlList.size(); i++) {
              IHighlightUtils currentRev = hlList.get(i);

              String currentChg = currentRev.getChgCode();
              String currentHlId = currentRev.getHlId();

              // Only these change codes add to the revmark; if none applies to a new pattern, the
              // template still adds an empty revmark attribute.
              if ("N".equals(currentChg)||"M".equals(currentChg)||"MR".equals(currentChg)||"ER".equals(currentChg)||"H".equals(currentChg)||"R".equals(currentChg)) {
                  // Merge revmark
                  if (previousRevMark.length() > 0) {
                      // Example: ids HL1 then HL2 with j starting at 0 give
                      // "HL1_rev0hl_sepHL2_rev1".
                      previousRevMark = MessageFormat.format("{0}{1}{2}_rev{3}", previousRevMark, "hl_sep", currentHlId ,String.valueOf(j));
                  } else {
                      // New HL id
                      previousRevMark = MessageFormat.format("{0}_rev{1}", currentHlId ,String.valueOf(j));
                  }
                  j++;
              }
          }
          
          revmarkAttributeByPath.put(currentPath, previousRevMark);

          // Create template element copying the matched node with its revmark attribute
          Element templateElement = document.createElement("xsl:template");
          templateElement.setAttribute("match", currentPath);
          stylesheetElement.appendChild(templateElement);

          Element textElement = document.createElement("xsl:text");
          Node textNode = document.createTextNode(previousRevMark);
          textElement.appendChild(textNode);

          Element attributeElement = document.createElement("xsl:attribute");
          attributeElement.setAttribute("name", "revmark");
          attributeElement.appendChild(textElement);

          Element copyElement = document.createElement("xsl:copy");
          copyOfElement = document.createElement("xsl:copy-of");
          copyOfElement.setAttribute("select", "@*");
          copyElement.appendChild(copyOfElement);

          Element applyTemplatesElement = document.createElement("xsl:apply-templates");
          applyTemplatesElement.setAttribute("select", "node()");
          // xsl:attribute must come before apply-templates, since XSLT can add an attribute only
          // before child nodes are output. Placed after copy-of @*, it replaces any existing
          // revmark attribute.
          copyElement.appendChild(attributeElement);
          copyElement.appendChild(applyTemplatesElement);

          templateElement.appendChild(copyElement);
          templateElement.appendChild(copyElement);

          stylesheetElement.appendChild(templateElement);
          
          previousPath = currentPath;
      }

    }          

    // Create template matching all node for to apply templates as soon as no xsl matches are found
    Element templateElement = document.createElement("xsl:template");
    // Identity copy for elements with no specific template. The pattern "*" has a lower default
    // priority than the path patterns above, so those win where both match.
    templateElement.setAttribute("match", "*");
    
    Element copyElement = document.createElement("xsl:copy");
    copyOfElement = document.createElement("xsl:copy-of");
    copyOfElement.setAttribute("select", "@*");
    copyElement.appendChild(copyOfElement);
    
    templateElement.appendChild(copyElement);
    
    Element applyTemplatesElement = document.createElement("xsl:apply-templates");
    applyTemplatesElement.setAttribute("select", "node()");
    copyElement.appendChild(applyTemplatesElement);
    
    templateElement.appendChild(copyElement);
    
    stylesheetElement.appendChild(templateElement);

    
    // Create template matching the root node and apply templates to trigger the apply template previously defined
    templateElement = document.createElement("xsl:template");
    templateElement.setAttribute("match", "/");
    
    applyTemplatesElement = document.createElement("xsl:apply-templates");
    applyTemplatesElement.setAttribute("select", "node()");
    templateElement.appendChild(applyTemplatesElement);
    
    stylesheetElement.appendChild(templateElement);

    return stylesheetElement;
}

/**
 * Folds source into dest. An existing key gets the source items it lacks appended to its list in
 * place, and a new key takes the source list itself.
 */
private void mergeHlLists(Map<String, List<IHighlightUtils>> dest, SortedMap<String, List<IHighlightUtils>> source) {
	for (String id : source.keySet()) {
		if (dest.containsKey(id)) {
			if (source.containsKey(id)) {
				List<IHighlightUtils> list1 =  dest.get(id);
				List<IHighlightUtils> list2 =  source.get(id);
				for (IHighlightUtils hlUtils : list2) {
					if (!list1.contains(hlUtils))
						list1.add(hlUtils);
				}
				dest.put(id, list1);
			}
		}
		else {
			dest.put(id, source.get(id));
		}
	}
}

}
