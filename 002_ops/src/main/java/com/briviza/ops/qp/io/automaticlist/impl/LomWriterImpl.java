/*
 * Renders a list-of-modifications model as an XHTML page and writes it as UTF-8 to a caller's
 * stream. write creates a fresh DOM document and hands it to createLomXHTMLElement, which puts a
 * head and a body under an html root. The head holds optional day and night stylesheet links, a
 * highlight style and a fixed title. The body holds a title box, the modifications table and
 * closing blocks. The product must be set through setProduct before write, because the body reads
 * its manual code to choose a six-column layout (with a "Linked Mod" column) or a five-column one.
 * Any exception while building or writing is reported to the error manager, logged and rethrown as
 * an IOException that carries the original cause.
 */
package com.briviza.ops.qp.io.automaticlist.impl;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.formatter.FormatterUtils;
import com.briviza.ops.formatter.ManualLanguage;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.qp.domain.automaticlist.ILom;
import com.briviza.ops.qp.domain.automaticlist.element.ILomElement;
import com.briviza.ops.qp.domain.highlight.IHighlightUtils;
import com.briviza.ops.qp.io.automaticlist.ILomWriter;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Writer side of the list-of-modifications format; the document builder comes from
 * AbstractLomParser, and the only state kept between calls is the product.
 */
public class LomWriterImpl extends AbstractLomParser implements ILomWriter {

    /**
     * Null until setProduct is called. createBodyXHTMLElement dereferences product.getManual()
     * directly, so a write before setProduct fails and surfaces as an IOException from write.
     */
    private IProduct product;

    public IProduct getProduct() {
        return product;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setProduct(IProduct product) {
        this.product = product;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(OutputStream out, ILom lom, boolean isDynamic) throws IOException {
        // One try block covers both building the DOM and serializing it, so a failure in either
        // step goes through the same reporting path.
        try {

            // A new empty document on every call, so no DOM nodes are shared between successive
            // writes.
            Document document = getDocumentBuilder().newDocument();
            Element LomXHTMLElement = createLomXHTMLElement(document, lom, isDynamic);

            document.appendChild(LomXHTMLElement);
            // Passes false as the fourth argument of XMLUtils.writeXml, whereas the purpose writer
            // uses the three-argument overload.
            XMLUtils.writeXml(document, out, "UTF-8", false);

        } catch (Exception e) {
            // The global error handler is notified at ERROR level before the message is logged, so
            // callers see both the flagged error and the rethrown exception.
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            // MessageFormat writes a null argument as the text "null", so an exception with no
            // message still yields a complete log line.
            String message = MessageFormat.format("Error writting Lom. {0}", e.getMessage());
            FpIoLogger.log(message, AbstractLogger.ERROR_LEVEL);

            IOException ioe = new IOException(message);
            // initCause chains the original exception so that its type and stack trace stay
            // reachable from the IOException that callers receive.
            ioe.initCause(e);
            throw ioe;
        }

    }

    /**
     * Create the XML following this pattern :
     *
     * <code>
     * [...]
     * <html xmlns="http://www.w3.org/1999/xhtml">
     * <head>
     * ...
     * </head
     * <body>
     * ...
     * </body>
     * </html>
     * </code>
     *
     * @param document the document the elements are created in
     * @param Lom the list of modifications to write
     * @param isDynamic whether the body gets the current manual language CSS class
     */
    private Element createLomXHTMLElement(Document document, ILom Lom, boolean isDynamic) {

        Element LomElementXHTMLElement;
        // createElement is not namespace-aware, so the XHTML namespace reaches the output only
        // through the plain xmlns attribute set here.
        Element LomXHTMLElement = document.createElement("html");
        LomXHTMLElement.setAttribute("xmlns", "http://www.w3.org/1999/xhtml");

        // The head is appended before the body, and that order of appendChild calls is the order
        // in which the serializer writes them.
        LomElementXHTMLElement = createHeadXHTMLElement(document, Lom);
        LomXHTMLElement.appendChild(LomElementXHTMLElement);

        LomElementXHTMLElement = createBodyXHTMLElement(document, Lom, isDynamic);
        LomXHTMLElement.appendChild(LomElementXHTMLElement);

        return LomXHTMLElement;
    }

    /**
     * * Create the XML following this pattern :
     *
     * <code>
     * [...]<head >
     * <link
     * href="loadCss.do?elementKey=foct_night.css"
     * title="night" type="text/css" rel="stylesheet"></link>
     * <link
     * href="loadCss.do?elementKey=foct_day.css"
     * title="day" type="text/css" rel="alternate stylesheet"></link>
     * <style type="text/css" xml:space="preserve">
     * .highlight{color:blue ; background-color:#FFFF00;}
     * </style>
     * <title>title XHTML</title>
     * </head>
     * </code>
     *
     * The two links are only written when the CSS link indicator is "true".
     *
     * @param document the document the elements are created in
     * @param lom the list of modifications to write
     * @return the head element
     */
    private Element createHeadXHTMLElement(Document document, ILom lom) {
        Element headElement = document.createElement("head");

        // The comparison is null-safe. Only the exact string "true" adds the links; null, "TRUE"
        // or any other value leaves the head with just the style and the title.
        if ("true".equals(lom.getIndicCssLink())) {
            //Insertion des CSS day et night
            Element linkElement = document.createElement("link");
            // Each link carries its own xmlns:xhtml declaration as a plain attribute; the same is
            // done for the style element below.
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
            // Night is the default stylesheet and day is offered as an alternate, so browsers that
            // switch by title can toggle between the two.
            linkElement.setAttribute("rel", "alternate stylesheet");
            headElement.appendChild(linkElement);
        }

        //Insertion des highlight
        Element styleElement = document.createElement("style");
        styleElement.setAttribute("xmlns:xhtml", "http://www.w3.org/1999/xhtml");
        styleElement.setAttribute("type", "text/css");
        // xml:space="preserve" asks XML tools to keep the whitespace of the CSS text node as
        // written.
        styleElement.setAttribute("xml:space", "preserve");
        Text textElement = document.createTextNode(".highlight{color:blue ; background-color:#FFFF00;}");
        styleElement.appendChild(textElement);
        headElement.appendChild(styleElement);

        //Insertion du tag title
        Element currentElement = document.createElement("title");
        // The title is a fixed literal and does not depend on the model.
        Text titleElement = document.createTextNode("title XHTML");
        currentElement.appendChild(titleElement);
        headElement.appendChild(currentElement);

        return headElement;
    }

    private Element createBodyXHTMLElement(Document document, ILom lom, boolean isDynamic) {
        Element bodyElement = document.createElement("body");
        // Both handlers call functions on window.parent, so the page expects to be shown inside a
        // frame whose parent defines DUgetBodyUrl and showKey.
        bodyElement.setAttribute("onload", "window.parent.DUgetBodyUrl();");
        bodyElement.setAttribute("onkeypress", "window.parent.showKey(event);");

        // The CSS class comes from the current manual language, a static value read at write time,
        // so the output depends on that global state when write runs.
        if (isDynamic) {
            bodyElement.setAttribute("class", ManualLanguage.getCurrentManualLanguage().getCssClass());
        }
     
        // Every visible block is a child of this body_content div, in the order of the appendChild
        // calls below.
        Element divBodyContent = document.createElement("div");
        divBodyContent.setAttribute("id", "body_content");

        bodyElement.appendChild(divBodyContent);

        Element divElement;
        Element pElement;
        Text textElement;
        
        // Title box: a div and a paragraph both with class cadretitle, holding the fixed heading
        // text.
        divElement = document.createElement("div");
            divElement.setAttribute("class", "cadretitle");
            pElement = document.createElement("p");
            pElement.setAttribute("class", "cadretitle");
            textElement = document.createTextNode("LIST OF MODIFICATIONS");
            pElement.appendChild(textElement);
            divElement.appendChild(pElement);
        divBodyContent.appendChild(divElement);

        Element tableElement;
        Element tbodyElement;
        // Table wrapper. Its col elements, header cells and per-row data cells must stay in the
        // same order and number for each manual type.
        divElement = document.createElement("div");
            divElement.setAttribute("class", "one_breakline_before");
            tableElement = document.createElement("table");
            tableElement.setAttribute("class", "frame_all");
            tableElement.setAttribute("width", "100%");
            tableElement.setAttribute("cellspacing", "0");
            
            // StringUtils.equals is null-safe, so a null manual code simply takes the five-column
            // branch. For "OSD-CC" six col elements are added and the last one, "*", takes the
            // remaining width; otherwise five fixed percentages are used.
            if (StringUtils.equals(product.getManual().getManual(), "OSD-CC")) {
            	addColumnToTable(document, tableElement, "4.2%");
                addColumnToTable(document, tableElement, "13.2%");
                addColumnToTable(document, tableElement, "15.2%");
                addColumnToTable(document, tableElement, "15%");
                addColumnToTable(document, tableElement, "14%");
                addColumnToTable(document, tableElement, "*");
                tbodyElement = document.createElement("tbody");
            } else {
                addColumnToTable(document, tableElement, "4.2%");
                addColumnToTable(document, tableElement, "15.2%");
                addColumnToTable(document, tableElement, "15%");
                addColumnToTable(document, tableElement, "14%");
                addColumnToTable(document, tableElement, "60%");
                tbodyElement = document.createElement("tbody");
            }

            Element trElement;
            // Header row: a dark-grey row with one centered cell per column, each label wrapped in
            // em colordefault and em bold.
            trElement = document.createElement("tr");
            trElement.setAttribute("class", "dark-grey-background");
            
            Element tdElement;
            Element emElement1;
            Element emElement2;
            Element emElement3;
            tdElement = document.createElement("td");
                tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_yes");
                emElement1 = document.createElement("em");
                emElement1.setAttribute("class", "colordefault");
                emElement2 = document.createElement("em");
                emElement2.setAttribute("class", "bold");
                // The "M" header is a link whose href runs extendABB with the id ABB_M and the
                // text of the evolution codes, so the abbreviation can be expanded in the page.
                emElement3 = document.createElement("a");
                emElement3.setAttribute("class", "abb");
                emElement3.setAttribute("id", "ABB_M");
                emElement3.setAttribute("href", "javascript:extendABB('ABB_M','Evolution code: N=New&#044; R=Revised&#044; E=Effectivity')");
                textElement = document.createTextNode("M");
                emElement3.appendChild(textElement);
                emElement2.appendChild(emElement3);
                emElement1.appendChild(emElement2);
                tdElement.appendChild(emElement1);
            trElement.appendChild(tdElement);

            tdElement = document.createElement("td");
                tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_yes");
                emElement1 = document.createElement("em");
                emElement1.setAttribute("class", "colordefault");
                emElement2 = document.createElement("em");
                emElement2.setAttribute("class", "bold");
                textElement = document.createTextNode("Criterion");
                emElement2.appendChild(textElement);
                emElement1.appendChild(emElement2);
                tdElement.appendChild(emElement1);
            trElement.appendChild(tdElement);
            
            // The "Linked Mod" header exists only for "OSD-CC", the same test that added the sixth
            // col element, which keeps the header aligned with the columns.
            if (StringUtils.equals(product.getManual().getManual(), "OSD-CC")) {
            	tdElement = document.createElement("td");
                tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_yes");
                emElement1 = document.createElement("em");
                emElement1.setAttribute("class", "colordefault");
                emElement2 = document.createElement("em");
                emElement2.setAttribute("class", "bold");
                textElement = document.createTextNode("Linked Mod");
                emElement2.appendChild(textElement);
                emElement1.appendChild(emElement2);
                tdElement.appendChild(emElement1);
            trElement.appendChild(tdElement);
            }
 
            tdElement = document.createElement("td");
                tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_yes");
                emElement1 = document.createElement("em");
                emElement1.setAttribute("class", "colordefault");
                emElement2 = document.createElement("em");
                emElement2.setAttribute("class", "bold");
                textElement = document.createTextNode("Linked SB");
                emElement2.appendChild(textElement);
                emElement1.appendChild(emElement2);
                tdElement.appendChild(emElement1);
            trElement.appendChild(tdElement);
            
            tdElement = document.createElement("td");
                tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_yes");
                emElement1 = document.createElement("em");
                emElement1.setAttribute("class", "colordefault");
                emElement2 = document.createElement("em");
                emElement2.setAttribute("class", "bold");
                textElement = document.createTextNode("Incorp. date");
                emElement2.appendChild(textElement);
                emElement1.appendChild(emElement2);
                tdElement.appendChild(emElement1);
            trElement.appendChild(tdElement);
            
            tdElement = document.createElement("td");
                // The last header cell uses the colsep_no class, so no column separator is drawn
                // at the right edge of the table.
                tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_no");
                emElement1 = document.createElement("em");
                emElement1.setAttribute("class", "colordefault");
                emElement2 = document.createElement("em");
                emElement2.setAttribute("class", "bold");
                textElement = document.createTextNode("Title");
                emElement2.appendChild(textElement);
                emElement1.appendChild(emElement2);
                tdElement.appendChild(emElement1);
            trElement.appendChild(tdElement);
            
            tbodyElement.appendChild(trElement);
            // A null modifications list is treated like an empty one, which leaves a table with
            // only the header row.
            int nbElt = 0;
            if (lom.getModificationsList()  != null) {
            	nbElt = lom.getModificationsList().size();
            }
            
            String text;
            ILomElement currentLom;
            for (int i = 0; i < nbElt; i++) {
            
                currentLom = lom.getModificationsList().get(i);
        
                // Builds the entry key from the criterion id plus "-" and the revision when the
                // revision is not empty. Example: critId "C12" and critRev "3" give "C12-3"; an
                // empty critRev gives "C12". getCritRev must not return null, because its length
                // is read directly.
                text = currentLom.getCritId();
                if (currentLom.getCritRev().length() != 0) {
                	text = text  + '-' + currentLom.getCritRev();
                }    
            
                // A named anchor is placed in the tbody just before each entry's rows, so the page
                // can jump to an entry by its key.
                Element aElement = document.createElement("a");
                aElement.setAttribute("name", text);
                tbodyElement.appendChild(aElement);

                trElement = document.createElement("tr");

                tdElement = document.createElement("td");
                tdElement.setAttribute("class", "entry_center_rowsep_no_colsep_yes");
                textElement = document.createTextNode(currentLom.getRevisionCode());
                emElement1 = document.createElement("em");
                emElement1.setAttribute("class", "colordefault");
                emElement1.appendChild(textElement);
                // getHighlights must not be null. With one or more highlights, the revision code
                // is wrapped in a revision-bar div whose id is built from the entry key; with
                // none, the em goes straight into the cell.
                if (currentLom.getHighlights().size() > 0) {
                    Element divRevBarElement = createRevisionBarXTHMLElement(document, currentLom.getHighlights(), text);
                    divRevBarElement.appendChild(emElement1);
                    tdElement.appendChild(divRevBarElement);
                } else {
                    tdElement.appendChild(emElement1);
                }
            
                trElement.appendChild(tdElement);
            
                tdElement = document.createElement("td");
                tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_yes");
                emElement1 = document.createElement("em");
                emElement1.setAttribute("class", "colordefault");
                // The criterion cell shows the same key that was used for the anchor name.
                textElement = document.createTextNode(text);
                emElement1.appendChild(textElement);
                tdElement.appendChild(emElement1);
                trElement.appendChild(tdElement);
            
                // The "Linked Mod" cell is added only for "OSD-CC", matching the header. Entries
                // are separated by br elements and none follows the last one: ["A","B","C"] gives
                // A, br, B, br, C. A null or empty list gives an empty cell, which keeps the
                // column count.
                if (StringUtils.equals(product.getManual().getManual(), "OSD-CC")) {
                	tdElement = document.createElement("td");
                    tdElement.setAttribute("class", "entry_center_rowsep_no_colsep_yes");
                    int nbLinkedMod = 0;
                    if (currentLom.getLinkedModList() != null) {
                    	nbLinkedMod = currentLom.getLinkedModList().size();
                    }
                
                    for (int j = 0; j < nbLinkedMod; j++) { 
                        // The list element is cast to String, so every entry must be a String or a
                        // ClassCastException is raised and rethrown by write as an IOException.
                        textElement = document.createTextNode((String) currentLom.getLinkedModList().get(j));
                        emElement1 = document.createElement("em");
                        emElement1.setAttribute("class", "colordefault");
                        emElement1.appendChild(textElement);
                        tdElement.appendChild(emElement1);
                        if (j != (nbLinkedMod - 1)) {
                            Element brElement = document.createElement("br");
                            tdElement.appendChild(brElement);
                        }
                    }
                    trElement.appendChild(tdElement);
                } 
            
                tdElement = document.createElement("td");
                tdElement.setAttribute("class", "entry_center_rowsep_no_colsep_yes");
                // The linked SB cell follows the same pattern as the linked mod cell: a null list
                // counts as empty, and br elements go only between entries.
                int nbLinkedSb = 0;
                if (currentLom.getLinkedSbList() != null) {
                	nbLinkedSb = currentLom.getLinkedSbList().size();
                }
            
                for (int j = 0; j < nbLinkedSb; j++) { 
                    textElement = document.createTextNode((String) currentLom.getLinkedSbList().get(j));
                    emElement1 = document.createElement("em");
                    emElement1.setAttribute("class", "colordefault");
                    emElement1.appendChild(textElement);
                    tdElement.appendChild(emElement1);
                    if (j != (nbLinkedSb - 1)) {
                        Element brElement = document.createElement("br");
                        tdElement.appendChild(brElement);
                    }
                }
                trElement.appendChild(tdElement);
            
                tdElement = document.createElement("td");
                tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_yes");
                textElement = document.createTextNode(currentLom.getIncorpDate());
                emElement1 = document.createElement("em");
                emElement1.setAttribute("class", "colordefault");
                emElement1.appendChild(textElement);
            
                tdElement.appendChild(emElement1);
                trElement.appendChild(tdElement);
            
                tdElement = document.createElement("td");
                tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_no");
                textElement = document.createTextNode(currentLom.getTitle());
                emElement1 = document.createElement("em");
                emElement1.setAttribute("class", "colordefault");
                emElement1.appendChild(textElement);
                tdElement.appendChild(emElement1);
                trElement.appendChild(tdElement);
            
                tbodyElement.appendChild(trElement);
                tbodyElement.appendChild(trElement);
            
                // A second row per entry holds the effectivity: an empty first cell under the code
                // column, then one cell with colspan 5 for the text.
                trElement = document.createElement("tr");
            
                tdElement = document.createElement("td");
                tdElement.setAttribute("class", "entry_left_top_grey_bottom_default_right_default");
                trElement.appendChild(tdElement);
            
                tdElement = document.createElement("td");
                tdElement.setAttribute("class", "entry_left_top_grey_bottom_default_no_right");
                tdElement.setAttribute("colspan", "5");
                emElement1 = document.createElement("em");
                emElement1.setAttribute("class", "bold");
            
                // An empty effectivity is written as a non-breaking space so the row still has
                // visible height; any other value is written as given.
                if ("".equals(currentLom.getEffectivity())) {
                    textElement = document.createTextNode("\u00A0");
                } else {
                    textElement = document.createTextNode(currentLom.getEffectivity());
                }
                emElement1.appendChild(textElement);
                tdElement.appendChild(emElement1);
                trElement.appendChild(tdElement);
            
                tbodyElement.appendChild(trElement);
            
            }
            // The tbody is attached only after every row has been built, then the table goes into
            // its wrapper div.
            tableElement.appendChild(tbodyElement);
        divElement.appendChild(tableElement);
        divBodyContent.appendChild(divElement);

        Comment comment;
        // The two spacer divs each get an empty comment, which gives each div a child node.
        divElement = document.createElement("div");
            divElement.setAttribute("class", "one_breakline_before");
            comment = document.createComment("");
            divElement.appendChild(comment);
        divBodyContent.appendChild(divElement);

        divElement = document.createElement("div");
            divElement.setAttribute("class", "one_breakline_before");
            comment = document.createComment("");
            divElement.appendChild(comment);
        divBodyContent.appendChild(divElement);

        // The closing block is a div with class blq70mm that holds the fixed "// END" paragraph.
        divElement = document.createElement("div");
            divElement.setAttribute("class", "blq70mm");
            pElement = document.createElement("p");
            textElement = document.createTextNode("// END");
            pElement.appendChild(textElement);
            divElement.appendChild(pElement);
        divBodyContent.appendChild(divElement);

        bodyElement.appendChild(divBodyContent);

        divBodyContent.appendChild(divElement);
        bodyElement.appendChild(divBodyContent);

        return bodyElement;
    }

    /**
     * Appends a col element with the given width; the order of calls sets the column order, which
     * must match the order of the cells in each row.
     */
    private void addColumnToTable(Document document,
            Element tableElement,
            String width) {
        Element colElement = document.createElement("col");
        colElement.setAttribute("width", width);
        tableElement.appendChild(colElement);
    }

    /**
     * Builds the revision-bar wrapper for one entry. The id starts as "highlight_" plus the entry
     * key and gains "_" plus a revision id for each highlight, so with key "C12-3" and revision
     * ids r1 and r2 it becomes "highlight_C12-3_r1_r2".
     */
    private Element createRevisionBarXTHMLElement(Document document, List<IHighlightUtils> highlights, String lomId) {
        String id = "highlight_" + lomId;
        Element divRevElement = document.createElement("div");
        divRevElement.setAttribute("class", "revmark");
        divRevElement.setAttribute("style", "padding-bottom:1px");  				
        	Element divHlElement = document.createElement("div");
            divHlElement.setAttribute("class", "highlight");
        	divRevElement.appendChild(divHlElement);
        
            int currentPos = 0;
            int nbHls = highlights.size();
            Element tableElement = document.createElement("table");
            tableElement.setAttribute("class", "highlight");
	       	// Nesting is revmark div, highlight div, table, tbody, then a revmarkItalic div that
	       	// receives one row per highlight.
	       	divHlElement.  appendChild(tableElement);
	       	Element tbodyElement = document.createElement("tbody");
	       	tableElement.appendChild(tbodyElement);   
	           Element divElement = document.createElement("div");
	           divElement.setAttribute("class", "revmarkItalic");
	       	tbodyElement.appendChild(divElement);
        for (IHighlightUtils hl : highlights) {
            // The anchor indicator and the attribute-case flag are turned into strings by
            // concatenating them with "" before they are passed to FormatterUtils.getRevId.
            id += "_" + FormatterUtils.getRevId(hl.getHlId(), hl.getChgCode(), hl.getAnchorIndic()+"", hl.getIsAttributeCase()+"");
	           Element trElement = document.createElement("tr");
	       	divElement.appendChild (trElement);   
	            Element tdElement = document.createElement("td");
	            Element divBreakLine = null;
	            // Only when there are several highlights does the first row's cell get the rowsep
	            // class and a half-breakline div after its content. With a single highlight, every
	            // cell keeps no class and no break is added.
	            if (nbHls > 1 && currentPos == 0) {
	                tdElement.setAttribute("class", "entry_left_rowsep_yes_colsep_no");
	                divBreakLine = document.createElement("div");
	                divBreakLine.setAttribute("class", "half_breakline_before");
	            }
	        trElement.appendChild(tdElement); 
	                Element divElement2 = document.createElement("div");
	                divElement2.setAttribute("class", "default");
	            tdElement.appendChild(divElement2);
	            if (divBreakLine != null) {
	                tdElement.appendChild(divBreakLine);
	            }
	                    Element pElement = document.createElement("p");
	                    pElement.setAttribute("class", "half-breakline");
	                divElement2.appendChild(pElement);
	                // Each highlight's content becomes the text of a half-breakline paragraph
	                // inside a div with class default.
	                Text textElement = document.createTextNode(hl.getHlContent());
	                pElement.appendChild(textElement);
            currentPos++;
        }
        // The id is applied only after the loop because it is complete only once every highlight
        // has added its part. It is used as the outer div's id and as the inner highlight div's
        // title.
        divRevElement.setAttribute("id", id);
        divHlElement.setAttribute("title", id);
        return divRevElement;
    }


}
