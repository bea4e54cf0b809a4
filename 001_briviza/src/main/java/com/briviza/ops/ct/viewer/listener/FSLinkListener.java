/*
 * Handles clicks in the XHTML panel of an FSHTMLViewer. linkClicked hands ordinary URLs to the
 * library's LinkListener and sends javascript: pseudo-URLs to specialJSTreatment. That method
 * matches the URL against the prefix constants, cuts the quoted arguments out of the string and
 * calls the viewer or its viewer service. onMouseUp reacts to the clicked box by its element's
 * class or id: popup table cells, zoom and rotation icons, internal-reference links, abbreviations
 * and maintenance references. Only then, unless a branch returned early, does it call the library
 * handler. The isChild field is scratch state that the recursive isChild search sets and onMouseUp
 * clears.
 */
package com.briviza.ops.ct.viewer.listener;

import com.briviza.ops.ct.viewer.xhtmlrenderer.FSHTMLViewer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xhtmlrenderer.render.Box;
import org.xhtmlrenderer.swing.BasicPanel;
import org.xhtmlrenderer.swing.LinkListener;
import org.xhtmlrenderer.swing.SelectionHighlighter;

public class FSLinkListener extends LinkListener {
    /**
     * Prefixes that end in (' are cut off together with the opening quote, so the text after them
     * starts at the first argument.
     */
    private final String EXPAND_COLLAPSE = "javascript:expandOrCollapseParagraph";
    private final String ABB = "javascript:extendABB";
    private final String ANCHOR = "javascript:load('";
    private final String EMBEDDED_MEDIA = "javascript:loadEmbeddedMedia";
    private final String UNANCHORED = "javascript:loadUnanchored";
    private final String ZOOM = "javascript:zoom";
    private final String DISPATCH_CONDITIONS = "javascript:checkOrUncheckDispatchCondition";
    private final String LINKED_DU = "javascript:loadLinkedDu('";
    private final String REFINT_EMBED = "javascript:loadRefintEmbed('";
    private final String LOAD_GU = "javascript:loadGU('";
    private final String LOAD_DU = "javascript:loadDU('";
    private final String LAUNCH_SEARCH = "javascript:launchSearch('";
    private final String EXTERNAL_APP = "javascript:externalApp('";
    private final String LOAD_AMM_TASK = "javascript:loadAMMTask('";
    private final String PERFO_REF_HANDLER = "javascript:perfoRefHandler('";
    private final String ROTATE = "javascript:rotate";
    private boolean isChild = false;

    private FSHTMLViewer fsViewer;

    public FSLinkListener(FSHTMLViewer fsViewer) {
        super();
        this.fsViewer = fsViewer;
    }

    /**
     * @see org.xhtmlrenderer.swing.LinkListener#linkClicked(org.xhtmlrenderer.swing.BasicPanel,
     *      java.lang.String)
     */
    public void linkClicked(BasicPanel panel, String url) {
    	// Only URLs starting with "javascript" get the custom handling.
    	if (!url.startsWith("javascript")) {
    		super.linkClicked(panel, url);
    	} else {
    		
    		//If link contains javascript, evaluates this link
    		specialJSTreatment(panel,url);
    	}
        
    }

	/**
	 * Each prefix is tested with its own if rather than else-if. Branches that reassign url change
	 * the string the later tests see.
	 */
	private void specialJSTreatment(BasicPanel panel, String url) {
		
		if(url.trim().startsWith(EXPAND_COLLAPSE)){
			//Expand or collapse paragraph
			String tmp = url.substring(EXPAND_COLLAPSE.length());
			// For "javascript:expandOrCollapseParagraph('p12')" the rest is "('p12')"; skipping
			// "('" and stopping at ')' gives "p12'", and the quote replacement plus trim gives
			// "p12".
			String paramName = tmp.substring(tmp.indexOf('(')+2, tmp.lastIndexOf(')')).replace('\'',' ').trim();
			getFSViewer().getViewerService().expandOrCollapseParagraph(paramName);
			getFSViewer().validateDoc();
			if(getFSViewer().getViewerService().isRevisionMarksActivated()){
				getFSViewer().getViewerService().revmark_setup();
			}
			
			// The selection highlighter and copy action are installed again on the panel only when
			// panning is off.
			final boolean panningActivated =getFSViewer().getFsXHTMLPanel().isPanningActivated();

	    	if (!panningActivated) {
	    		getFSViewer().getFsXHTMLPanel().setSelectionHighlighter(new SelectionHighlighter());
				getFSViewer().getFsXHTMLPanel().setCopyAction(new SelectionHighlighter.CopyAction());
				getFSViewer().getFsXHTMLPanel().getSelectionHighlighter().install(getFSViewer().getFsXHTMLPanel());
				getFSViewer().getFsXHTMLPanel().getCopyAction().install(getFSViewer().getFsXHTMLPanel().getSelectionHighlighter());
	    	}
	    }
		
		/*
		 * Load anchor
		 */
		if(url.trim().startsWith(ANCHOR)){
			// For "javascript:load('DU1', 'A2')" the -1 stops before the quote ahead of the comma,
			// giving "DU1". The anchor starts two characters after the comma and ends before "')",
			// giving "'A2", which becomes "A2" after the quote is replaced and trimmed. Without
			// the space the same arithmetic also yields "A2".
			String tducode = url.substring(ANCHOR.length(), url.lastIndexOf(",")-1).replace('\'',' ').trim();
			String anchor = url.substring(url.lastIndexOf(",")+2, url.lastIndexOf("')")).replace('\'',' ').trim();
			fsViewer.load(tducode, anchor);
		}
		
		// Unlike the load case, the code here is cut at the comma itself, and the trailing quote
		// is removed by the replace and trim.
		if(url.trim().startsWith(LINKED_DU)){
			//Load Linked DU
			String tducode = url.substring(LINKED_DU.length(), url.lastIndexOf(",")).replace('\'',' ').trim();
			String anchor = url.substring(url.lastIndexOf(",")+2, url.lastIndexOf("')")).replace('\'',' ').trim();
			getFSViewer().loadLinkedDu(tducode, anchor);
		}
		
		/*
		 * Launch Embedded Media
		 */
		if(url.trim().startsWith(EMBEDDED_MEDIA)){
			String tmp = url.substring(EMBEDDED_MEDIA.length());
			url = tmp.substring(tmp.indexOf('(')+1, tmp.lastIndexOf(')')).replace('\'',' ').trim();
			// The media is loaded with its rotation angle reset to 0.0.
			fsViewer.getViewerService().setCurrentAngle(0.0);
			fsViewer.loadEmbeddedMedia(url);
		}
		
		/*
		 * Load unanchored element
		 */
		if(url.trim().startsWith(UNANCHORED)){
			String tmp = url.substring(UNANCHORED.length());
			url = tmp.substring(tmp.indexOf('(')+1, tmp.lastIndexOf(')')).replace('\'',' ').trim();
			fsViewer.loadUnanchored(url);
		}
		
		/*
		 * Load GU
		 */
		if(url.trim().startsWith(LOAD_GU)){
			// No quote replacement here: "javascript:loadGU('G1')" becomes "G1" because the prefix
			// already includes the opening quote.
			String guCode = url.substring(LOAD_GU.length(), url.lastIndexOf("')")).trim();			
			getFSViewer().loadGU(guCode);
		}
		
		/*
		 * Load Du
		 */
		if(url.trim().startsWith(LOAD_DU)){
			String tducode = url.substring(LOAD_DU.length(), url.lastIndexOf(",")).replace('\'',' ').trim();
			String anchor = url.substring(url.lastIndexOf(",")+2, url.lastIndexOf("')")).replace('\'',' ').trim();
			getFSViewer().loadDU(tducode, anchor);
		}
		
		/*
		 * Launch Search
		 */
		if(url.trim().startsWith(LAUNCH_SEARCH)){
			// The keyword and search type are parsed with the same comma and "')" positions as the
			// document code and anchor.
			String keyword= url.substring(LAUNCH_SEARCH.length(), url.lastIndexOf(",")).replace('\'',' ').trim();
			String searchType = url.substring(url.lastIndexOf(",")+2, url.lastIndexOf("')")).replace('\'',' ').trim();
			getFSViewer().launchSearch(keyword,searchType);
		}
		
		/*
		 * Check or uncheck dispatch condition
		 */
		if(url.trim().startsWith(DISPATCH_CONDITIONS)){
			String tmp = url.substring(DISPATCH_CONDITIONS.length());
			// The argument between the outer parentheses is passed as one string, so its commas
			// are not split.
			url = tmp.substring(tmp.indexOf('(')+1, tmp.lastIndexOf(')')).replace('\'',' ').trim();
			String param= url.toString();
			fsViewer.getViewerService().checkOrUncheckDispatchCondition(param);
		}
		
		/*
		 * Launch external application
		 */
		if(url.trim().startsWith(EXTERNAL_APP)){
			String tmp = url.substring(EXTERNAL_APP.length());
			url = tmp.substring(tmp.indexOf('(')+1, tmp.lastIndexOf(')')).replace('\'',' ').trim();
			String arguments= url.toString();
			fsViewer.externalApp(arguments);
		}

		/*
		 * Load AMM Task
		 */
		if(url.trim().startsWith(LOAD_AMM_TASK)){
			// For "javascript:loadAMMTask('A','T')" the text "A','T'" splits into "A'" and "'T'",
			// giving ammCode "A" and taskCode "T". Page block, revision date and chapter code are
			// null when their position is missing.
			url = url.substring(LOAD_AMM_TASK.length(), url.lastIndexOf(')'));
			String[] tmp = url.split(",");
			String ammCode = tmp[0].replace('\'',' ').trim();
			String taskCode = tmp.length>1?tmp[1].replace('\'',' ').trim():null;
			String pageBlock = tmp.length>2?tmp[2].replace('\'',' ').trim():null;
			String revDate= tmp.length>3?tmp[3].replace('\'',' ').trim():null;
			String chapterCode= tmp.length>4?tmp[4].replace('\'',' ').trim():null;
			// This is the title stored by onMouseUp when a maintenance_ref element is clicked.
			String titleAirnav=getFSViewer().getViewerService().getTitleAirnav();
			getFSViewer().loadAMMTask(ammCode, taskCode, pageBlock, revDate,chapterCode,titleAirnav);
		}
		
		if(url.trim().startsWith(PERFO_REF_HANDLER)){
			String tmp = url.substring(PERFO_REF_HANDLER.length());
			url = tmp.substring(tmp.indexOf('(')+1, tmp.lastIndexOf(')')).replace('\'',' ').trim();
			String perfoRef = url.toString();
			fsViewer.perfoRefHandler(perfoRef);
		}
	}

    public void onMouseUp(BasicPanel panel, Box box) {
        String abbproperty = "";
        
        Element boxDomElement = box.getElement();
        final org.w3c.dom.Document fsDoc = fsViewer.getFsXHTMLPanel().getDocument();

		// The popup is looked up before the branches, so the check near the end can remove it.
		Element popupFrame = getFSViewer().getViewerService().getElement("refint-popup", fsDoc.getDocumentElement());
    if ("td".equalsIgnoreCase(boxDomElement.getNodeName())) {
      // The cell's grandparent, or that node's parent, is tested so that a highlight_popup class
      // is found both with and without a row group between table and row.
      Element tableTag = (Element)boxDomElement.getParentNode().getParentNode();
      Boolean matching = Boolean.valueOf(false);
      if ( ("highlight_popup".equalsIgnoreCase(tableTag.getAttribute("class"))) || ("highlight_popup".equalsIgnoreCase(((Element)tableTag.getParentNode()).getAttribute("class")))) {
        matching = Boolean.valueOf(true);
      }
      if (matching.booleanValue()) {
        // Clicking a popup cell hides the revision-mark popup and sets the document again so the
        // panel shows the change. The method returns without calling the library handler.
        getFSViewer().getViewerService().hideRevmarkPopup();
        getFSViewer().getFsXHTMLPanel().setDocument(fsDoc);
      }
      return;
    }


    if (box.getElement().getAttribute("class").startsWith("zoom_")) {
    	// The zoom call is read from the parent's onclick. Only the text before the first ';' is
    	// kept, and its first two comma-separated arguments become the image and the orientation.
    	String fctScript = ((Element)boxDomElement.getParentNode()).getAttribute("onclick").substring(ZOOM.length()).split(";")[0];
		
		// Get parameters in the script
    	String params = fctScript.substring(fctScript.indexOf('(')+1, fctScript.lastIndexOf(')'));
		String[] arguments = params.split(",");
		String image = arguments[0].replace('\'', ' ').trim();
    	String orientation = arguments[1].replace('\'', ' ').trim();
    	
    	getFSViewer().getViewerService().zoom(image,orientation);	
    	return;
    }
    
    if(box.getElement().getAttribute("class").startsWith("rotation")){
    	String fctScript = ((Element)boxDomElement.getParentNode()).getAttribute("onclick").substring(ROTATE.length()).split(";")[0];
    	// The single argument between the parentheses is passed as the rotation angle.
    	String angle = fctScript.substring(fctScript.indexOf('(')+1, fctScript.lastIndexOf(')')).replace('\'', ' ').trim();
    	getFSViewer().getViewerService().rotate(angle);
		return;
    }
    	
    // A REFINT_ id on the element or on its parent marks an internal reference.
    if ((boxDomElement.getAttribute("id").startsWith("REFINT_")) || ((boxDomElement.getParentNode().getAttributes() != null) && (boxDomElement.getParentNode().getAttributes().getNamedItem("id") != null) && (boxDomElement.getParentNode().getAttributes().getNamedItem("id").getNodeValue().startsWith("REFINT_")))) {
      String uri = null;
      // The walk goes up through element ancestors and stops at the first one the namespace
      // handler reports a link URI for.
      for (Node elementCurrent = box.getElement(); elementCurrent.getNodeType() == Node.ELEMENT_NODE; elementCurrent = elementCurrent.getParentNode()) {
        uri = panel.getSharedContext().getNamespaceHandler().getLinkUri((Element)elementCurrent);
        if (uri != null) {
          break;
        }
      }
      if (uri != null) {
        // The URI is parsed like the load case, using the REFINT_EMBED prefix length. The embedded
        // reference is opened at the box's absolute position, and processing continues afterwards.
        String tducode = uri.substring(REFINT_EMBED.length(), uri.lastIndexOf(",")-1).replace('\'',
			' ').trim();
        String anchor = uri.substring(uri.lastIndexOf(",") + 2, uri.lastIndexOf("')")).replace('\'',
			' ').trim();
        getFSViewer().getViewerService().loadRefintEmbed(tducode, anchor,
			box.getAbsX(), box.getAbsY());
      }
    }
    if (popupFrame != null) {
      // A click inside the refint popup removes the popup and redraws. The flag is reset so the
      // next search starts false.
      isChild(boxDomElement, popupFrame);
      if (this.isChild) {
        popupFrame.getParentNode().removeChild(popupFrame);
        this.fsViewer.getFsXHTMLPanel().setDocument(fsDoc);
        this.isChild = false;
        return;
      }
    }
    // A click on an em inside an abb or abb_underlined element, or on a child of such an em, is
    // moved up to that abbreviation element.
    if ((boxDomElement.getNodeName().equalsIgnoreCase("em")) && ((((Element)boxDomElement.getParentNode()).getAttribute("class").equalsIgnoreCase("abb")) || (((Element)boxDomElement.getParentNode()).getAttribute("class").equalsIgnoreCase("abb_underlined")))) {
      boxDomElement = (Element)boxDomElement.getParentNode();
    } else if ((boxDomElement.getParentNode() instanceof Element)) {
      Element boxParentElement = (Element)boxDomElement.getParentNode();
      if ((boxParentElement.getNodeName().equalsIgnoreCase("em")) && ((((Element)boxParentElement.getParentNode()).getAttribute("class").equalsIgnoreCase("abb")) || (((Element)boxParentElement.getParentNode()).getAttribute("class").equalsIgnoreCase("abb_underlined")))) {
        boxDomElement = (Element)boxDomElement.getParentNode().getParentNode();
      }
    }


    if ((boxDomElement.getAttribute("class").equalsIgnoreCase("abb")) || (boxDomElement.getAttribute("class").equalsIgnoreCase("abb_underlined"))) {
      abbproperty = boxDomElement.getAttribute("href");
      if (abbproperty.indexOf(ABB) != -1) {
        // For href "javascript:extendABB('X','a, b')" the inner text "X','a, b" splits into "X'",
        // "'a" and " b". The first token is dropped and the rest are rejoined with commas to
        // restore "'a, b". substring(1) then drops the quote, and escaped \' sequences become
        // plain quotes.
        String[] tokens = abbproperty.substring(abbproperty.indexOf("('") + 2, abbproperty.lastIndexOf("')")).split(",");
        abbproperty = tokens[1];
        for (int i = 2; i < tokens.length; i++) {
          abbproperty += "," + tokens[i];
        }
        abbproperty = abbproperty.substring(1).replaceAll("\\\\'", "'");
      }
      // The expanded abbreviation text is shown at the clicked box's absolute position.
      fsViewer.getFsXHTMLPanel().extendABB(abbproperty, box.getAbsX(), box.getAbsY());
    }
    
    if(box.getElement().getAttribute("class").startsWith("maintenance_ref")){
		String titleServiceBulletin = "";
		if(box.getElement().getAttributes().getLength()>0) {
			Node titleNode = box.getElement().getAttributes().getNamedItem("title");
			if(titleNode != null) {
				titleServiceBulletin = titleNode.getTextContent();
			}
		}
		// The title attribute is stored before super.onMouseUp, whose link handling can reach
		// loadAMMTask, which reads it back.
		getFSViewer().getViewerService().setTitleAirnav(titleServiceBulletin);
	}
    
    super.onMouseUp(panel, box);
  }

  /**
   * Depth-first search of container's descendants for node; a match sets the isChild field. Once
   * the flag is set, the remaining siblings are not searched, and the caller must clear it.
   */
  private void isChild(Node node, Node container)
  {
    if (node == container) {
      this.isChild = true;
      return;
    }
    NodeList childsList = container.getChildNodes();
    for (int i = 0; i < childsList.getLength(); i++) {
      Node aChild = childsList.item(i);
      if (node == aChild) {
        this.isChild = true;
        break;
      }
      if (!this.isChild) {
        isChild(node, aChild);
      }
    }
  }

    public FSHTMLViewer getFSViewer() {
        return fsViewer;
    }

    public void setFSViewer(FSHTMLViewer value) {
        this.fsViewer = value;
    }
}
