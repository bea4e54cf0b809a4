/*
 * Builds an XHTML summary-of-highlights page as a DOM tree and writes it as UTF-8 to the caller's
 * stream. write creates the html root from a head (stylesheets, highlight style, title) and a body
 * with one table row per revision highlight. Each row has a localization cell, holding a
 * javascript:load link to the revised topic, and a reason cell, holding the highlight's paragraphs
 * and bullet lists. Consecutive highlights with the same path, title, key id and, in dynamic mode,
 * the same effectivity groups share one localization cell through rowspan counts taken from the
 * summary. In dynamic mode each highlight is written twice inside effectivityGroups wrappers, one
 * copy visible and one hidden, and duplicate rows link to the GDU solution that matches the
 * highlight's effectivity.
 */
package com.briviza.ops.qp.io.automaticlist.impl;

import com.briviza.ops.common.io.RevmarkUtils;
import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.common.shared.domain.fleet.Aircraft;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.effectivity.impl.EffectivityGroupImpl;
import com.briviza.ops.formatter.ManualLanguage;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.IProductElement;
import com.briviza.ops.fosp.shared.domain.manual.LomItem;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.fosp.shared.domain.manual.StructuralElement;
import com.briviza.ops.fosp.shared.domain.revision.Item;
import com.briviza.ops.fosp.shared.domain.revision.ParaHl;
import com.briviza.ops.fosp.shared.domain.revision.RevDesc;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.fosp.shared.domain.revision.UnList;
import com.briviza.ops.qp.domain.automaticlist.ISummaryOfHighlights;
import com.briviza.ops.qp.domain.automaticlist.element.IRevHighlight;
import com.briviza.ops.qp.domain.extension.ExtensionLoader;
import com.briviza.ops.qp.domain.extension.bmr.GDUExtension;
import com.briviza.ops.qp.domain.extension.bmr.GDUSolutionExtension;
import com.briviza.ops.qp.domain.highlight.HighlightContent;
import com.briviza.ops.qp.io.automaticlist.ISummaryOfHighlightsWriter;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.service.publisher.automaticlist.ListAutoService;
import com.briviza.ops.qp.service.publisher.automaticlist.ListAutoServicesImpl;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Holds state across calls: the product, DTD version, list type and effectivity-group map set on
 * an instance are read while each row is written, so they must be in place before write is called.
 */
public class SummaryOfHighlightsWriterImpl extends AbstractSummaryOfHighlightsParser implements ISummaryOfHighlightsWriter {

    /**
     * Plain text for the localization cell of a highlight whose title and path are both empty and
     * whose revision path RevmarkUtils reports as an AAT path.
     */
    private static final String LIST_OF_AIRCRAFT = "List of Aircraft";
    private static final String LIST_OF_MODIFICATIONS = "List of Modifications";

    /**
     * Resolves a highlight's inv GDU to its GDU through the product's element map. It is null
     * until setProduct is called, and while it is null no GDU lookup is done, so GDU titles and
     * topic keys stay null.
     */
    private IProduct product = null;

    /**
     * Passed to RevmarkUtils to decide whether a revision path is an AAT path and whether a
     * revmark lies on an effectivity.
     */
    private String dtdVersion;
    /**
     * Selects the page title and the emphasis class of reason text: bold for SOH_AUTH_MAJOR,
     * colordg for SOH_AUTOMATIC, and no class for any other type.
     */
    private ListAutoService type;
    /**
     * Effectivity groups by identifier. getGDUTopicKey looks up each comma-separated group id of a
     * highlight here to collect its aircraft, and ids missing from the map contribute nothing.
     */
    private Map<String, EffectivityGroupImpl> effectivityGroupIds;

    /**
     * Instantiates a new summary of highlights writer.
     *
     * @param dtdVersion
     *            the dtd version
     */
    public SummaryOfHighlightsWriterImpl(String dtdVersion, ListAutoService type, Map<String, EffectivityGroupImpl> effectivityGroupIds) {
        // The map is kept by reference, so entries the caller adds later are seen by later writes.
        this.dtdVersion = dtdVersion;
        this.type = type;
        this.effectivityGroupIds = effectivityGroupIds;
    }

    /*
     * @see com.briviza.ops.qp.io.automaticlist.ISummaryOfHighlightsWriter#write(java.io.OutputStream ,
     * com.briviza.ops.qp.domain.automaticlist.ISummaryOfHighlights, boolean)
     */
    @Override
    public void write(OutputStream out, ISummaryOfHighlights summaryOfHighlights, boolean isDynamic) throws IOException {
            
        // Any failure while building or serializing, checked or unchecked, is reported to the
        // global error handler as ERROR, logged, and rethrown as an IOException with the original
        // as cause, so callers only need to handle IOException.
        try {
            // A new document is created on each call, so no DOM state carries over between writes.
            Document document = getDocumentBuilder().newDocument();
            Element SummaryOfHighlightsXHTMLElement = createSummaryOfHighlightsXHTMLElement(document, summaryOfHighlights, isDynamic);
            document.appendChild(SummaryOfHighlightsXHTMLElement);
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

    /**
     * Builds the LOCALIZATION information of the current highlight based on its Xpath information.
     *
     * @param document
     *            the document
     * @param tdElement
     *            the tdElement
     * @param currentHighlight
     *            the current highlight
     * @param summaryOfHighlights the summary of highlights
     * @param isDynamic            the summary of version
     */
    private void addLocalization(Document document, Element tdElement, IRevHighlight currentHighlight, ISummaryOfHighlights summaryOfHighlights, boolean isDynamic, boolean duplicate) {
        // Fills the localization cell with a plain path prefix followed by an anchor whose href
        // calls javascript:load with a manual_program_key topic key and a second argument that is
        // either a target id or the literal null. In MessageFormat patterns a doubled apostrophe
        // yields one literal quote, so manual M, program P and inv PSL X give
        // javascript:load('M_P_X','null'); a null argument is formatted as the text null.
        Text textElement = null;
        String itemKey = null;

        String titlePsl = currentHighlight.getTitlePSL();

        // This suffix is appended to the link text only in the empty-title branch and the PSL
        // branch; for example, a title PSL of Fuel gives " - Fuel".
        String concantTitlePSL = "";

        if (titlePsl != null && !titlePsl.isEmpty()) {
            concantTitlePSL = " - " + titlePsl;
        }
        RevMark revmark = currentHighlight.getRevmark();
        String currentPath = currentHighlight.getPath();
        String currentTitle = currentHighlight.getTitle();

        // The emptiness test below is applied to the title after replacement, not to the raw
        // title.
        currentTitle = HighlightContent.replaceReservedCharactersSOH(currentTitle);

        if (currentTitle.length() == 0) {

            // If the current RevMark and current highlight have the same path that
            // means it was not referenced to any GDU, PSL or DUINV. Display only the path.
            if (currentPath.length() != 0) {
            	Element aElement = document.createElement("a");
                String lastPsl;
            	// LOM Modifications
                if(revmark.getProductElement() instanceof LomItem){
                	// A list-of-modifications item uses its crit id as link text. Its link opens
                	// the LOM topic: the LOM topic key directly followed by the manual name, then
                	// an underscore and the program, with the highlight path as the second
                	// argument.
                	lastPsl = ((LomItem) revmark.getProductElement()).getCritId();
                	textElement = document.createTextNode("List of Modifications/");
                	aElement.setAttribute("href", MessageFormat.format("javascript:load(''{0}{1}_{2}'',''{3}'')",ListAutoService.LOM.getTopicKey(), summaryOfHighlights.getManualName(), summaryOfHighlights.getAircraftProgram(),currentPath));
                } else {
                    // Remove the last title psl of the psl path
                    lastPsl = currentPath.substring(currentPath.lastIndexOf("/") + 1);
                    textElement = document.createTextNode(currentPath.substring(0, currentPath.lastIndexOf("/") + 1));
                    // Without an inv PSL, the link loads an empty key.
                    if (currentHighlight.getInvPsl().isEmpty()) {
                    	aElement.setAttribute("href", "javascript:load('','null')");
                    } else {
                    	aElement.setAttribute("href", MessageFormat.format("javascript:load(''{0}_{1}_{2}'',''null'')", summaryOfHighlights.getManualName(), summaryOfHighlights.getAircraftProgram(), currentHighlight.getInvPsl()));
                    }
                }
            	tdElement.appendChild(textElement);
                textElement = document.createTextNode(lastPsl+concantTitlePSL);
                aElement.appendChild(textElement);
                tdElement.appendChild(aElement);            }     		
            else if (RevmarkUtils.isAatPath(currentHighlight.getRevPath(), dtdVersion)) {
                textElement = document.createTextNode(LIST_OF_AIRCRAFT);
                tdElement.appendChild(textElement);
            }
        } else {
        	// For a non-empty title, the inv GDU is first resolved to a GDU, its element title and
        	// a topic key, and the cell is then rendered according to the revision path prefix.
        	Element aElement = document.createElement("a");
            String titleElemId = null;
            String topicKey = null;
            Map productElements = null;
            StructuralElement se = null;
            GDU gdu = null;

            String invGdu = currentHighlight.getInvGdu();
            // If the current highlight is associated to any GDUSolution
            if (product != null && invGdu != null && !invGdu.isEmpty()) {
                productElements = ((Product) product).getElements();

                // The element map is raw. An unknown id leaves se, and therefore gdu, null, so
                // titleElemId and topicKey stay null.
                if (productElements != null && productElements.get(invGdu) != null) {
                    se = (StructuralElement) productElements.get(invGdu);
                    if (se != null) {
                        titleElemId = se.getTitle();
                    }
                }
                gdu = (GDU) se;
                if (gdu != null) {
                    // No topic key is set when the effect groups are exactly "0" and the revision
                    // path is an AAT path. Otherwise a duplicate row links to the GDU solution
                    // matching its effectivity (null if none matches), and a normal row links to
                    // the GDU itself.
                    if (!"0".equals(currentHighlight.getEffectGroups()) || !RevmarkUtils.isAatPath(currentHighlight.getRevPath(), dtdVersion)) {
                        if(duplicate){
                            topicKey = getGDUTopicKey(currentHighlight, gdu);
                        }
                        else {
                            topicKey = gdu.getIdentifier();
                        }
                    }
                }
            }

            // If the current RevMark is referenced to any GDU, PSL or DUINV.

            // GDU Highlights
            if (currentHighlight.getRevPath().startsWith("//group")) {
                textElement = document.createTextNode(currentPath + "/");
                tdElement.appendChild(textElement);
                
                aElement.setAttribute("href",MessageFormat.format("javascript:load(''{0}_{1}_{2}'',''null'')", 
                		summaryOfHighlights.getManualName(),summaryOfHighlights.getAircraftProgram(),topicKey));
                textElement= document.createTextNode(titleElemId);    
                aElement.appendChild(textElement);
                tdElement.appendChild(aElement);
            }

            // DUINV Highlights
            else if (currentHighlight.getRevPath().startsWith("//du-inv")) {

                // With an inv GDU, the GDU code is inserted into the shown path and the highlight
                // key id is passed as the target; for example, path A and code C show A/C/.
                // Without an inv GDU, the inv PSL is used as the topic key.
                if (!currentHighlight.getInvGdu().isEmpty()) {
                    textElement = document.createTextNode(MessageFormat.format("{0}/{1}/", currentPath, gdu.getCode()));
                    tdElement.appendChild(textElement);
                    aElement.setAttribute("href",MessageFormat.format("javascript:load(''{0}_{1}_{2}'',''{3}'')", 
                    		summaryOfHighlights.getManualName(),summaryOfHighlights.getAircraftProgram(),topicKey,currentHighlight.getKeyId()));
                    textElement= document.createTextNode(currentTitle);
                    aElement.appendChild(textElement);
                    tdElement.appendChild(aElement);
                } else {
                    // Final highlight display
                    textElement = document.createTextNode(currentPath + "/");
                    tdElement.appendChild(textElement);
                    aElement.setAttribute("href",MessageFormat.format("javascript:load(''{0}_{1}_{2}'',''null'')",
                    		summaryOfHighlights.getManualName(),summaryOfHighlights.getAircraftProgram(),currentHighlight.getInvPsl()));
                    textElement= document.createTextNode(currentTitle);
                    aElement.appendChild(textElement);
                    tdElement.appendChild(aElement);
                }
            }

            // PSL Highlights
            else if (currentHighlight.getRevPath().startsWith("//psl")) {
            	// PSL highlights have no path prefix: the whole cell is one link showing the title
            	// and the PSL suffix.
            	aElement.setAttribute("href",MessageFormat.format("javascript:load(''{0}_{1}_{2}'',''null'')", 
            			summaryOfHighlights.getManualName(),summaryOfHighlights.getAircraftProgram(), currentHighlight.getInvPsl()));
            	textElement = document.createTextNode(currentTitle + concantTitlePSL);
            	aElement.appendChild(textElement);
            	tdElement.appendChild(aElement);

            } else {
                // For all other topics

                // The current RevMark has no GDU. For instance and not restricted to,
                // for a FORWARD MATTER path we have to go to toc mode.
                if (currentHighlight.getInvGdu().isEmpty()) {
                    currentPath = currentPath + "/";
                    // The link targets the parent of the revmark's product element; in dynamic
                    // mode, the duplicate row targets the element itself instead.
                    String key = revmark.getProductElement().getParent().getIdentifier();
                    if (isDynamic && duplicate) {
                    	key = revmark.getProductElement().getIdentifier();
                    }
                    aElement.setAttribute("href", MessageFormat.format("javascript:load(''{0}_{1}_{2}'',''null'')", summaryOfHighlights.getManualName(),
                            summaryOfHighlights.getAircraftProgram(), key));
                    
                } else {
                    // The current RevMark is associated to a GDU
                    if (gdu != null) {
                        // The topic key is recomputed here with no effectivity condition, so it is
                        // set even when the effect-group-0 AAT case skipped it earlier.
                        if(duplicate){
                            topicKey = getGDUTopicKey(currentHighlight,gdu);
                        }
                        else {
                            topicKey = gdu.getIdentifier();                            
                        }
                    }
                    
                    
                    if (currentHighlight.getRevPath().startsWith("//group") || currentHighlight.getRevPath().startsWith("//psl")
                            || currentHighlight.getRevPath().startsWith("//du-inv")) {
                        currentTitle = titleElemId;
                        currentPath = currentPath + "/";
                    	aElement.setAttribute("href", MessageFormat.format("javascript:load(''{0}_{1}_{2}'',''null'')", summaryOfHighlights.getManualName(),
                                summaryOfHighlights.getAircraftProgram(), topicKey));
                        
                    } else {
                        // The GDU code is added to the shown path, and the inv DU is passed as the
                        // target within the topic.
                        currentPath = MessageFormat.format("{0}/{1}/", currentPath, gdu.getCode());
                    	aElement.setAttribute("href", MessageFormat.format("javascript:load(''{0}_{1}_{2}'',''{3}'')", 
                    			summaryOfHighlights.getManualName(), summaryOfHighlights.getAircraftProgram(), topicKey, currentHighlight.getInvDu()));
                        
                    }
                }
                	// For other topics, the path and the link are placed inside one p with class
                	// td-breakline instead of directly in the cell.
                	Element pElement = document.createElement("p");
                	pElement.setAttribute("class", "td-breakline"); 
                	textElement=document.createTextNode(currentPath);
                	pElement.appendChild(textElement);
                	textElement= document.createTextNode(currentTitle);
   	                aElement.appendChild(textElement);
                	pElement.appendChild(aElement);
                	tdElement.appendChild(pElement);
            }
        }

    }

    /**
     * Finds the identifier of the GDU solution matching the effectivity of the highlight.
     *
     * @param currentHighlight
     *            the current highlight
     * @param gdu
     *            the gdu
     * @return the topic key, or null if none matches
     */
    private String getGDUTopicKey(IRevHighlight currentHighlight, GDU gdu) {
        // Returns the identifier of the first GDU solution, in the extension's iteration order,
        // that matches the highlight. Returns null when the GDU has no extension or no solution
        // matches.
        String topicKey = null;
        GDUExtension gduExtension = ExtensionLoader.getInstance().getGDUExtension(gdu);
        if (gduExtension != null) {
            Collection<GDUSolution> gduSolutionList = gduExtension.getGduSolutions();
            boolean topicKeyFound = false;
            String id1 = currentHighlight.getEffectGroups();
            // The value all is treated as group 1 on both sides of the comparison, so a highlight
            // marked all matches a solution whose group is 1 or all.
            if ("all".equals(id1)) {
            	id1 = "1";
            }
            // Collects the union of aircraft over every listed group id; for example, groups 2,3
            // with group 2 = {A1, A2} and group 3 = {A3} give {A1, A2, A3}.
            Set<Aircraft> ac1 = new HashSet<Aircraft>();
            if(id1 != null && !id1.isEmpty()){
                String[] egs = id1.split(",");
                if(egs != null){
                    for(String eg : egs){
                        if(eg != null && !eg.isEmpty()){
                            IEffectivityGroup ieg = effectivityGroupIds.get(eg);
                            if(ieg != null){
                                ac1.addAll(ieg.getAircrafts());
                            }
                        }
                    }
                }
            }
            // Reused and cleared for each solution to hold that solution's aircraft.
            Set aircraftSet = new HashSet();
            // The topicKeyFound test stops the loop at the first match.
            for (Iterator iterator = gduSolutionList.iterator(); iterator.hasNext() && !topicKeyFound;) {
                GDUSolution gduSolution = (GDUSolution) iterator.next();
                GDUSolutionExtension gduSolExtension = ExtensionLoader.getInstance().getGDUSolutionExtension(gduSolution);
                // Solutions without an extension are skipped, and so is every solution when the
                // highlight's effect groups are null.
                if (currentHighlight.getEffectGroups() != null && gduSolExtension != null) {

                    // Case when it's on effectivity
                    if ("0".equals(currentHighlight.getEffectGroups()) && RevmarkUtils.isRevmarkOnEffact(currentHighlight.getRevmark(), dtdVersion)) {
                        IProductElement pe = currentHighlight.getProductElement();
                        if (pe instanceof DUSolution) {
                            DUSolution duSolution = (DUSolution) pe;
                            if (gduSolution.getSolList().contains(duSolution)) {
                                topicKey = gduSolution.getIdentifier();
                                topicKeyFound = true;
                            }
                        }
                    } else {
                        // Group ids are compared as text first, so the full string 2,3 only equals
                        // a solution id 2,3, not 2 or 3.
                        String id2 = gduSolExtension.getEffectivityGroup().getIdentifier();
                        if ("all".equals(id2)) {
                            id2 = "1";
                        }
                        if (id1.equals(id2)) {

                            topicKey = gduSolution.getIdentifier();
                            topicKeyFound = true;
                        } else {
                        	// As a fallback, a solution matches when its group's aircraft equal
                        	// the highlight's aircraft union as collections, whatever the ids.
                        	// Continuing the example, a solution group 5 covering exactly A1, A2
                        	// and A3 matches. Two empty sets also count as equal.
                        	aircraftSet.clear();
                        	aircraftSet.addAll((Set) gduSolExtension.getEffectivityGroup().getAircrafts());
                            if (CollectionUtils.isEqualCollection(ac1, aircraftSet)) {
                                topicKey = gduSolution.getIdentifier();
                                topicKeyFound = true;
                            }
                        }
                    }
                }
            }
        }
        return topicKey;
    }

    /**
     * Creates the body xhtml element.
     *
     * @param document
     *            the document
     * @param summaryOfHighlights
     *            the summary of highlights
     * @param isDynamic
     *            
     * @return the element
     */
    private Element createBodyXHTMLElement(Document document, ISummaryOfHighlights summaryOfHighlights, boolean isDynamic) {
    	
    	Text textElement;
    	
        // The body holds a single div body_content containing a title div with the list type's
        // title, the highlight table, two spacer divs and an END marker. Its onload and onkeypress
        // handlers call functions on window.parent.
        Element bodyElement = document.createElement("body");
        bodyElement.setAttribute("onload", "window.parent.DUgetBodyUrl();");
        bodyElement.setAttribute("onkeypress", "window.parent.showKey(event);");
        Element divBodyContent = document.createElement("div");
        divBodyContent.setAttribute("id", "body_content");
        
        // Only dynamic pages put the current manual language's CSS class on the body.
        if(isDynamic){
        	bodyElement.setAttribute("class",  ManualLanguage.getCurrentManualLanguage().getCssClass());
        }
        
        bodyElement.appendChild(divBodyContent);
        
        Element divElement = document.createElement("div");
        divElement.setAttribute("class", "cadretitle");
        
        
        //Second Div: Title
    	Element pElement = document.createElement("p");
    	pElement.setAttribute("class","cadretitle");
    	textElement = document.createTextNode(type.getTitle());
    	pElement.appendChild(textElement);
        divElement.appendChild(pElement);
    	divBodyContent.appendChild(divElement);
    	
        //Third Div: Table
    	divElement = document.createElement("div");
    	divElement.setAttribute("class", "one_breakline_before");
    	
    	 Element tableElement = document.createElement("table");
         tableElement.setAttribute("class", "frame_all");
         tableElement.setAttribute("width", "100%");
         tableElement.setAttribute("cellspacing", "0");
         
         // Two columns: 44% for localization and title, 56% for reason.
         Element colElement = document.createElement("col");
         colElement.setAttribute("width", "44%");
         tableElement.appendChild(colElement);
         
         colElement = document.createElement("col");
         colElement.setAttribute("width", "56%");
         tableElement.appendChild(colElement);
         
         Element tbodyElement = document.createElement("tbody");
         Element trElement = document.createElement("tr");
         trElement.setAttribute("class", "dark-grey-background");
      // Construction of the title
         Element tdElement = document.createElement("td");
         tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_yes");
         Element emElement = document.createElement("em");
         emElement.setAttribute("class", "bold");
         Element emElement2 = document.createElement("em");
         emElement2.setAttribute("class", "bold");
         Text textElement1 = document.createTextNode("Localization");
         Text textElement2 = document.createTextNode("Title");
         Element brElement = document.createElement("br");
         emElement.appendChild(textElement1);
         emElement2.appendChild(textElement2);
     	 tdElement.appendChild(emElement);
     	 tdElement.appendChild(brElement);
     	 tdElement.appendChild(emElement2);
     	 trElement.appendChild(tdElement);
         
         tdElement = document.createElement("td");
         tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_no");
         emElement = document.createElement("em");
         emElement.setAttribute("class", "bold");
         textElement = document.createTextNode("Reason");
         emElement.appendChild(textElement);
         tdElement.appendChild(emElement);
         trElement.appendChild(tdElement);
        
         int nbElt = 0;
         List<IRevHighlight> highlightsList = null;
         int rowspan = 1;
         
         // Row counts per localization key, supplied by the summary; addTr reads the rowspan of
         // each run's first row from here.
         Map<String, Integer> nbHighlightsByLocalizationMap = summaryOfHighlights.getNbHighlightsByLocalizationMap();
         
         tbodyElement.appendChild(trElement);

         highlightsList = summaryOfHighlights.getHighlightsList();
         nbElt = highlightsList.size();
         
         if(nbElt > 0){
         	for(int i=0;i < nbElt;i++){
         		
         		IRevHighlight currentHighlight = highlightsList.get(i);
         		String precedingTitle, precedingPath, precedingKeyId, precedingEffectGroups;
         		
         		// The first highlight is compared against placeholder values (none for title, path
         		// and key id, and an empty string for effect groups), so it normally opens a new
         		// localization cell.
         		if(i == 0){
         			IRevHighlight precedingHighlight = null;
         			precedingTitle = "none";
         			precedingPath = "none";
         			precedingKeyId = "none";
         			precedingEffectGroups = "";
         		}
         		else {
         			IRevHighlight precedingHighlight = highlightsList.get(i-1);
         			precedingTitle = precedingHighlight.getTitle();
         			precedingPath = precedingHighlight.getPath();
         			precedingKeyId = precedingHighlight.getKeyId();
         			precedingEffectGroups = precedingHighlight.getEffectGroups();
         		}

        	    // In static mode each highlight yields one visible row. In dynamic mode the two
        	    // calls pass opposite duplicate flags: a highlight flagged by
        	    // isDuplicatedForOLB7dot1 gets its hidden row first and its visible row second,
        	    // otherwise the visible row comes first. Both calls receive the same preceding
        	    // values, so they take the same branch in addTr.
        	    addTr(document, currentHighlight, isDynamic, nbHighlightsByLocalizationMap, summaryOfHighlights, precedingTitle, precedingPath, precedingKeyId, precedingEffectGroups, tbodyElement, rowspan, i, isDynamic && currentHighlight.isDuplicatedForOLB7dot1());
        	    
        	    if(isDynamic){
        	    	addTr(document, currentHighlight, isDynamic, nbHighlightsByLocalizationMap, summaryOfHighlights, precedingTitle, precedingPath, precedingKeyId, precedingEffectGroups, tbodyElement, rowspan, i, isDynamic && !currentHighlight.isDuplicatedForOLB7dot1());
        	    }
         	}
         }

       //Finalize html
       tableElement.appendChild(tbodyElement);
       divElement.appendChild(tableElement);
       divBodyContent.appendChild(divElement);

       
       //Last Contents:
       divElement = document.createElement("div");
    	divElement.setAttribute("class", "one_breakline_before");
    	 // An empty comment gives each spacer div a child node, so the div is serialized with
    	 // start and end tags instead of as an empty element.
    	 Comment comment = document.createComment("");
    	 divElement.appendChild(comment);
    	 divBodyContent.appendChild(divElement);
    	 
    	 divElement = document.createElement("div");
     	divElement.setAttribute("class", "one_breakline_before");
     	 comment = document.createComment("");
     	 divElement.appendChild(comment);
     	 divBodyContent.appendChild(divElement);
    	 
     	divElement = document.createElement("div");
     	divElement.setAttribute("class", "blq70mm");
     	pElement = document.createElement("p");
     	textElement = document.createTextNode("// END");
     	pElement.appendChild(textElement);
     	divElement.appendChild(pElement);
     	divBodyContent.appendChild(divElement);
       
       // divBodyContent is already attached above. DOM appendChild on an existing child moves it
       // to the end, so the body still holds one copy.
       bodyElement.appendChild(divBodyContent);
       return bodyElement;
    }

    /**
     * Appends the row for one highlight. If the highlight matches the preceding one on title,
     * path, key id and effect groups, the row holds only a reason cell, covered by the rowspan of
     * the run's first localization cell. Otherwise it opens a run with a localization cell
     * spanning the counted rows, followed by a reason cell. In dynamic mode the row is wrapped in
     * an effectivityGroups element whose value attribute carries the effect groups, and a
     * duplicate row also sits inside a display:none div.
     */
    private void addTr(Document document, IRevHighlight currentHighlight, boolean isDynamic, Map<String, Integer> nbHighlightsByLocalizationMap,
            ISummaryOfHighlights summaryOfHighlights, String precedingTitle, String precedingPath, String precedingKeyId, String precedingEffectGroups,
            Element tbodyElement, int rowspan, int i, boolean duplicate) {

        Element effectGroups = null;
        int rowspanValue = 0;

        Element divDisplayNone = document.createElement("div");
        divDisplayNone.setAttribute("style", "display:none");
        Element trElement = document.createElement("tr");

        // Effect groups are compared null-safely, so two null values count as equal and continue
        // the run.
        if (precedingTitle.equals(currentHighlight.getTitle()) && precedingPath.equals(currentHighlight.getPath())
                && precedingKeyId.equals(currentHighlight.getKeyId())
                && StringUtils.equals(precedingEffectGroups, currentHighlight.getEffectGroups())) {
            rowspan++;

            Element tdElement = document.createElement("td");
            tdElement.setAttribute("class", "entry_left_rowsep_yes_colsep_no");

            Collection<ListAutoServicesImpl.RevDescWrapper> revDescriptions = currentHighlight.getHighlightRevDescriptions();

            Element divHlContent = writeHighlightContent(document, revDescriptions, isDynamic);
            tdElement.appendChild(divHlContent);
            trElement.appendChild(tdElement);
        } else {

            if (i > 0 && isDynamic && tbodyElement != null) {
                // The last tbody child is the effectivityGroups wrapper written by the previous
                // call. Its first child is either the row itself or, for a duplicate, the hidden
                // div holding the row. That row's first cell, when it carries a rowspan attribute,
                // then gets it rewritten with the local rowspan value.
                Node firstChild = tbodyElement.getLastChild().getFirstChild();
                if ("div".equals(firstChild.getNodeName())) {
                    firstChild = firstChild.getFirstChild();
                }
                Node rowspanAttr = firstChild.getFirstChild().getAttributes().getNamedItem("rowspan");
                if (rowspanAttr != null) {
                    rowspanAttr.setNodeValue(rowspan + "");
                }
            }
            rowspan = 1;

            if (isDynamic) {
                effectGroups = document.createElement("effectivityGroups");
                effectGroups.setAttribute("value", currentHighlight.getEffectGroups());
            }

            String key = null;

            // Builds the rowspan key the same way the summary counted its rows: path_title_keyId,
            // plus _effectGroups in dynamic mode. For example, path A/B, title T, key id k1 and
            // groups 2 give A/B_T_k1_2 in dynamic mode and A/B_T_k1 in static mode.
            if (isDynamic) {
                key = MessageFormat.format("{0}_{1}_{2}_{3}", currentHighlight.getPath(), currentHighlight.getTitle(), currentHighlight.getKeyId(),
                        currentHighlight.getEffectGroups());
            } else {
                key = MessageFormat.format("{0}_{1}_{2}", currentHighlight.getPath(), currentHighlight.getTitle(), currentHighlight.getKeyId());
            }

            // The map must contain this key; a missing entry makes intValue throw a
            // NullPointerException.
            rowspanValue = nbHighlightsByLocalizationMap.get(key).intValue();

            Element tdElement = document.createElement("td");
            
            tdElement.setAttribute("class", "entry_left_rowsep_yes_colsep_yes");

            tdElement.setAttribute("rowspan", String.valueOf(rowspanValue));
            // The duplicate flag decides which topic key the localization link uses.
            addLocalization(document, tdElement, currentHighlight, summaryOfHighlights, isDynamic, duplicate);
            trElement.appendChild(tdElement);

            tdElement = document.createElement("td");
            tdElement.setAttribute("class", "entry_left_rowsep_yes_colsep_no");

            Collection<ListAutoServicesImpl.RevDescWrapper> revDescriptions = currentHighlight.getHighlightRevDescriptions();

            Element divHlContent = writeHighlightContent(document, revDescriptions, isDynamic);
            tdElement.appendChild(divHlContent);
            trElement.appendChild(tdElement);
        }

        if (isDynamic) {
            // A continuation row reaches here with no wrapper yet and gets one, so every dynamic
            // row sits in its own wrapper. The rowspan rewrite at the start of a new run relies on
            // the last tbody child being such a wrapper.
            if (effectGroups == null) {
                effectGroups = document.createElement("effectivityGroups");
                effectGroups.setAttribute("value", currentHighlight.getEffectGroups());
            }
            if (!duplicate) {
                effectGroups.appendChild(trElement);
            } else {
                divDisplayNone.appendChild(trElement);
                effectGroups.appendChild(divDisplayNone);
            }
            tbodyElement.appendChild(effectGroups);
        } else {
            tbodyElement.appendChild(trElement);
        }
    }

    /**
     * Creates the header xhtml element.
     *
     * @param document
     *            the document
     * @param summaryOfHighlights
     *            the summary of highlights
     * @return the element
     */
    private Element createHeadXHTMLElement(Document document, ISummaryOfHighlights summaryOfHighlights) {
        // Stylesheet links are added only when the summary's indicator equals the string "true":
        // night as the main stylesheet and day as an alternate one, both loaded through
        // loadCss.do.
        Element headElement = document.createElement("head");

        if ("true".equals(summaryOfHighlights.getIndicCssLink())) {
        Element linkElement = document.createElement("link");
        linkElement.setAttribute("xmlns:xhtml", "http://www.w3.org/1999/xhtml");
        linkElement.setAttribute("href", "loadCss.do?elementKey=foct_night.css");
        linkElement.setAttribute("title", "night");
        linkElement.setAttribute("type", "text/css");
        linkElement.setAttribute("rel", "stylesheet");
        headElement.appendChild(linkElement);

        linkElement = document.createElement("link");
        linkElement.setAttribute("xmlns:xhtml", "http://www.w3.org/1999/xhtml");
        linkElement.setAttribute("href", "loadCss.do?elementKey=foct_day.css");
        linkElement.setAttribute("title", "day");
        linkElement.setAttribute("type", "text/css");
        linkElement.setAttribute("rel", "alternate stylesheet");
        headElement.appendChild(linkElement);
        }

        // The inline style defining the highlight class is added whether or not the stylesheet
        // links are.
        Element styleElement = document.createElement("style");
        styleElement.setAttribute("xmlns:xhtml", "http://www.w3.org/1999/xhtml");
        styleElement.setAttribute("type", "text/css");
        styleElement.setAttribute("xml:space", "preserve");
        Text textElement = document.createTextNode(".highlight{color:blue ; background-color:#FFFF00;}");
        styleElement.appendChild(textElement);
        headElement.appendChild(styleElement);

        Element currentElement = document.createElement("title");
        Text titleElement = document.createTextNode("title XHTML");
        currentElement.appendChild(titleElement);
        headElement.appendChild(currentElement);

        return headElement;
    }

    /**
     * Creates the summary of highlights xhtml element.
     *
     * @param document
     *            the document
     * @param SummaryOfHighlights
     *            the summary of highlights
     * @param isDynamic
     *            the summary of version
     * @return the element
     */
    private Element createSummaryOfHighlightsXHTMLElement(Document document, ISummaryOfHighlights SummaryOfHighlights, boolean isDynamic) {
        // The root html element gets its XHTML namespace as a plain attribute, and the head is
        // appended before the body.
        Element summaryOfHighlightsXHTMLElement = document.createElement("html");
        summaryOfHighlightsXHTMLElement.setAttribute("xmlns", "http://www.w3.org/1999/xhtml");

        Element SummaryOfHighlightsElementXHTMLElement = createHeadXHTMLElement(document, SummaryOfHighlights);
        summaryOfHighlightsXHTMLElement.appendChild(SummaryOfHighlightsElementXHTMLElement);

        SummaryOfHighlightsElementXHTMLElement = createBodyXHTMLElement(document, SummaryOfHighlights, isDynamic);
        summaryOfHighlightsXHTMLElement.appendChild(SummaryOfHighlightsElementXHTMLElement);

        return summaryOfHighlightsXHTMLElement;
    }

    /**
     * Write the content of the highlight : para et unlist
     *
     * @param document
     *            the document
     * @param revDescriptions
     *            the rev descriptions
     * @return the element
     */
    private Element writeHighlightContent(Document document, Collection<ListAutoServicesImpl.RevDescWrapper> revDescriptions, boolean isDynamic) {
        // Builds the reason cell content: one em block per revision description, holding either a
        // paragraph or a bulleted list. Blocks that end up with no child nodes are dropped, and an
        // empty collection yields an empty div.
        Element divElement = document.createElement("div");

        if (revDescriptions.size() > 0) {
            ListAutoServicesImpl.RevDescWrapper[] array = revDescriptions
                    .toArray(new ListAutoServicesImpl.RevDescWrapper[revDescriptions.size()]);
            for (int i = 0; i < array.length; i++) {
                ListAutoServicesImpl.RevDescWrapper rdw = array[i];

                RevDesc revdesc = rdw.getRevDesc();
                Element divSeparatorElement = document.createElement("div");
                // Dynamic pages style separators with a CSS class; static pages use an inline top
                // border plus the class colorw.
                if (isDynamic) {
                    divSeparatorElement.setAttribute("class", "divSeparator");
                } else {
                    divSeparatorElement.setAttribute("style", "border-top: 1px solid");
                    divSeparatorElement.setAttribute("class", "colorw");
                }
                Element emElement = document.createElement("em");
                if (type == ListAutoService.SOH_AUTH_MAJOR) {
                    emElement.setAttribute("class", "bold");
                }
                else if (type == ListAutoService.SOH_AUTOMATIC) {
                    emElement.setAttribute("class", "colordg");
                }

                // Revision descriptions that are neither ParaHl nor UnList leave the em empty, so
                // they add nothing.
                if (revdesc instanceof ParaHl) {
                    ParaHl paraHl = (ParaHl) revdesc;
                    Element pElement = writeParaHlContent(document, paraHl, false);
                    if (pElement.getChildNodes().getLength() != 0) {
                        emElement.appendChild(pElement);
                    }
                } else if (revdesc instanceof UnList) {
                    Element ulElement = document.createElement("ul");
                    ulElement.setAttribute("class", "hl_bullet");
                    
                    UnList unlist = (UnList) revdesc;

                    Iterator<Item> iter1 = unlist.getItemList().iterator();
                    while (iter1.hasNext()) {
                        Item item = iter1.next();

                        Element liElement = writeItemContent(document, item);
                        if (liElement.getChildNodes().getLength() != 0) {
                            ulElement.appendChild(liElement);
                        }
                    }
                    if (ulElement.getChildNodes().getLength() != 0) {
                        emElement.appendChild(ulElement);
                    }
                }

                if (emElement.getChildNodes().getLength() != 0) {
                    divElement.appendChild(emElement);
                }

                // Separator if more than one RevDesc
                if ((i + 1) < array.length) {
                    if ((!"None".equals(rdw.getHlId()) && !rdw.getHlId().equals(array[i + 1].getHlId())) || "None".equals(rdw.getHlId())) {
                        divElement.appendChild(divSeparatorElement);
                    }
                }
            }
        }
        return divElement;
    }

    /**
     * Write the content of the item
     *
     * @param document
     *            the document
     * @param item
     *            the item
     * @return the element
     */
    private Element writeItemContent(Document document, Item item) {

        // Builds one list item. Every paragraph except the last gets class para_no_margin and the
        // last gets half-breakline, so three paragraphs give no-margin, no-margin, half-breakline.
        // Empty paragraphs are skipped, and an item with none returns an empty li that the caller
        // drops.
        Element liElement = document.createElement("li");

        // Iterate on all the <item> of the current highlight
        Iterator<ParaHl> iter = item.getParaHlList().iterator();
        while (iter.hasNext()) {
            ParaHl paraHl = iter.next();

            Element pElement;
            if (iter.hasNext()) {
                pElement = writeParaHlContent(document, paraHl, true);
            } else {
                pElement = writeParaHlContent(document, paraHl, false);
            }
            if (pElement.getChildNodes().getLength() != 0) {
                liElement.appendChild(pElement);
            }
        }
        return liElement;
    }

    /**
     * Write the content of the para : remove specific tags because we cannot display it
     *
     * @param document
     *            the document
     * @param paraHl
     *            the para hl
     * @param no_margin
     *            the no margin
     * @return the element
     */
    private Element writeParaHlContent(Document document, ParaHl paraHl, boolean no_margin) {
        // Returns an empty p with no class when the text is null or empty; callers check its child
        // count and drop it.
        Element pElement = null;
        String highlightText = paraHl.getHighlightText();
        pElement = document.createElement("p");
        if (highlightText != null && highlightText.length() > 0) {
            if (no_margin) {
                pElement.setAttribute("class", "para_no_margin");
            } else {
                pElement.setAttribute("class", "half-breakline");
            }

            // Delete reserved tags because we can not treat them and write the content (not to loose the needed information (idfrom,idto, title
            // etc.).

            // Replace the reserved characters in the xml to match with the reservered char in CCMS
            highlightText = HighlightContent.replaceReservedCharactersSOH(highlightText);

            // Wrapper tags are stripped: opening tags are removed and closing tags become a space,
            // so adjacent values stay apart; for example, <idfrom>A</idfrom><idto>B</idto> becomes
            // "A B ". Parahl tags are removed without a space. These patterns contain no regex
            // metacharacters, so replaceAll matches them literally.
            highlightText = highlightText.replaceAll("<elemid>", "");
            highlightText = highlightText.replaceAll("</elemid>", " ");
            highlightText = highlightText.replaceAll("<revdate>", "");
            highlightText = highlightText.replaceAll("</revdate>", " ");
            highlightText = highlightText.replaceAll("<title>", "");
            highlightText = highlightText.replaceAll("</title>", " ");
            highlightText = highlightText.replaceAll("<idfrom>", "");
            highlightText = highlightText.replaceAll("</idfrom>", " ");
            highlightText = highlightText.replaceAll("<idto>", "");
            highlightText = highlightText.replaceAll("</idto>", " ");
            highlightText = highlightText.replaceAll("<msndel>", "");
            highlightText = highlightText.replaceAll("</msndel>", " ");
            highlightText = highlightText.replaceAll("<msnadd>", "");
            highlightText = highlightText.replaceAll("</msnadd>", " ");
            highlightText = highlightText.replaceAll("<parahl>", "");
            highlightText = highlightText.replaceAll("</parahl>", "");

            // The result is added as a text node, so any remaining markup is written out as text,
            // not as elements.
            Text textElement = document.createTextNode(highlightText);
            pElement.appendChild(textElement);
        }

        return pElement;
    }

    /**
     * Must be set before write for GDU titles and topic keys to resolve in localization links.
     */
    @Override
    public void setProduct(IProduct product) {
        this.product = product;
    }

    @Override
    public IProduct getProduct() {
        return this.product;
    }

	/**
	 * Returns the DTD version given at construction, the same one used for path checks while
	 * writing.
	 */
	@Override
	public String getDtdVersion() {
		return this.dtdVersion;
	}

}
