/*
 * Builds an XHTML page, as a DOM tree, that lists the delivered files of a LoDf, and serializes it
 * to a stream as UTF-8. The head may link a night stylesheet and an alternate day stylesheet, and
 * always adds a highlight style and a title. The body holds an optional status banner, a title
 * frame and one six-column table. The table has three header rows and then a block of rows for
 * each DU, either nested in effectivity groups (dynamic mode) or listed flat (static mode). The
 * product must be set through setProduct before write, because several builders dereference it
 * without a null check; each DU is matched against the product's element map by its solution id.
 */
package com.briviza.ops.qp.io.automaticlist.impl;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.formatter.ManualLanguage;
import com.briviza.ops.formatter.XSLTUtils;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.ProductElement;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.ExtDoc;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.ExtObject;
import com.briviza.ops.qp.domain.automaticlist.ILoDf;
import com.briviza.ops.qp.domain.automaticlist.element.ILoDfElement;
import com.briviza.ops.qp.io.automaticlist.ILoDfWriter;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.service.publisher.PublisherConfigurationLoader;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.Format;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class LoDfWriterImpl extends AbstractLoDfParser implements ILoDfWriter {

  /**
   * Source of the revision date, issue, manual and doc type, and of the element map keyed by DU
   * solution id that supplies external objects and criteria; it is read on every write.
   */
  private IProduct product;

  public IProduct getProduct() {
    return product;
  }

  @Override
  public void setProduct(IProduct product) {
    this.product = product;
  }

  /**
   * A fresh document is built from the inherited document builder and serialized in one pass. Any
   * exception along the way is reported to the global error handler, logged at error level, and
   * rethrown as an IOException that keeps the original exception as its cause.
   */
  @Override
  public void write(OutputStream out, ILoDf loDf, boolean isDynamic) throws IOException {
    try {
      // A new document for each call, so nodes from an earlier write never reach this output.
      Document document = getDocumentBuilder().newDocument();
      Element LoDfXHTMLElement = createLoDfXHTMLElement(document, loDf, isDynamic);
      document.appendChild(LoDfXHTMLElement);
      XMLUtils.writeXml(document, out, "UTF-8");
    } catch (Exception e) {
      // The error handler is told first, then the message is logged, and only then does the
      // IOException leave this method.
      ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
      String message = MessageFormat.format("Error writting lodf. {0}", e.getMessage());
      FpIoLogger.log(message, AbstractLogger.ERROR_LEVEL);
      IOException ioe = new IOException(message);
      ioe.initCause(e);
      throw ioe;
    }
  }

  /**
   * The namespace is set as a plain attribute on an element made with createElement, so the DOM
   * itself holds no namespace. The head is appended before the body, which gives their order in
   * the output.
   */
  private Element createLoDfXHTMLElement(Document document, ILoDf LoDf, boolean isDynamic) {

    Element LoDfXHTMLElement = document.createElement("html");
    LoDfXHTMLElement.setAttribute("xmlns", "http://www.w3.org/1999/xhtml");

    // ajouter une balise head
    Element LoDfElementXHTMLElement = createHeadXHTMLElement(document, LoDf);
    LoDfXHTMLElement.appendChild(LoDfElementXHTMLElement);

    // ajouter une balise body
    LoDfElementXHTMLElement = createBodyXHTMLElement(document, LoDf, isDynamic);
    LoDfXHTMLElement.appendChild(LoDfElementXHTMLElement);

    return LoDfXHTMLElement;
  }

  private Element createHeadXHTMLElement(Document document, ILoDf loDf) {

    Element headElement = document.createElement("head");

    // The stylesheet links are added only when the indicator is exactly the string "true"; a null
    // indicator gives false without an exception because the literal is the receiver.
    if("true".equals(loDf.getIndicCssLink()))
    	generateStyleSheetNight(document, headElement);
    // Added on every page, with or without the stylesheet links.
    addHighlightingSearch(document, headElement);

    Element currentElement = document.createElement("title");
    Text titleElement = document.createTextNode("title XHTML");
    currentElement.appendChild(titleElement);

    headElement.appendChild(currentElement);
    return headElement;
  }

  /**
   * ajouter une balise style pour implementer le Highlighting dans la page
   * 
   * @param document document
   * @param headElement head
   */
  private void addHighlightingSearch(Document document, Element headElement) {
    Element styleElement = document.createElement("style");
    styleElement.setAttribute("xmlns:xhtml", "http://www.w3.org/1999/xhtml");
    styleElement.setAttribute("type", "text/css");
    styleElement.setAttribute("xml:space", "preserve");

    // Defines the highlight class as blue text on a yellow background; the element's xml:space
    // attribute asks for this text's whitespace to be kept as written.
    Text textElement = document.createTextNode(".highlight{color:blue ; background-color:#FFFF00;}");

    styleElement.appendChild(textElement);
    headElement.appendChild(styleElement);
  }

  /**
   * Adds two links: night with rel "stylesheet", which is the active one, and day with rel
   * "alternate stylesheet". Their title attributes name the two styles so one can be swapped for
   * the other. The night link is appended first.
   */
  private void generateStyleSheetNight(Document document, Element headElement) {

	Element linkElement = document.createElement("link");
    linkElement.setAttribute("xmlns:xhtml", "http://www.w3.org/1999/xhtml");
    linkElement.setAttribute("href", "loadCss.do?elementKey=foct_night.css");
    linkElement.setAttribute("title","night");
    linkElement.setAttribute("type","text/css");
    linkElement.setAttribute("rel","stylesheet");

    headElement.appendChild(linkElement);

 // seconde css
    
    linkElement = document.createElement("link");
    linkElement.setAttribute("xmlns:xhtml", "http://www.w3.org/1999/xhtml");
    linkElement.setAttribute("href", "loadCss.do?elementKey=foct_day.css");
    linkElement.setAttribute("title","day");
    linkElement.setAttribute("type","text/css");
    linkElement.setAttribute("rel","alternate stylesheet");
    headElement.appendChild(linkElement);

    
  }

  /**
   * Builds the body in the order the page shows it: the status banner, the title frame, the table
   * (header rows, then DU rows), two break divs and the END paragraph. Rows are appended to tbody
   * as each one is finished, so the order of the calls below fixes the order of rows in the
   * output.
   */
  private Element createBodyXHTMLElement(Document document, ILoDf loDf, boolean isDynamic) {
    Element effectGroups = null;
    String title = null;
    Element bodyElement = document.createElement("body");

    Element divBodyContent = initialisationBodyLodfXhtml(document, isDynamic, bodyElement);

    // The banner appears only when a product exists and either its manual's aircraft set type
    // label is MODEL or MSN, or its doc type is ENVMOD or ENVMODNORM. When the manual is non-null,
    // its aircraft set type must be non-null too, because getLabel is called on it directly.
    if (product != null) {
    	if((product.getManual()!=null && ("MODEL".equals(product.getManual().getAcSetType().getLabel()) || "MSN".equals(product.getManual().getAcSetType().getLabel()))) ||
				"ENVMOD".equals(product.getDocType()) ||
				"ENVMODNORM".equals(product.getDocType()))
		{
	    	// Null comes back when the LoDf status is empty, and then nothing is appended.
	    	Element tableElement = createStatusXHTMLElement(document, loDf);
	        if (tableElement != null) {
		        divBodyContent.appendChild(tableElement);
		   }
		}

    }
    // a chaque fois y'a une div class one_bereakline
    Element divElement = titleGeneration(document, divBodyContent);
    // TAB
    Element tableElement = createTab(document);
    // creation d'une balise tbody
    Element tbodyElement = document.createElement("tbody");

    // un table row
    Element trElement = document.createElement("tr");

    // DEBUT ROW N°1
    trElement.setAttribute("class", "dark-grey-background");

    // colonne Evolution row N°1
    createAnnotationEvolution(document, trElement);
    // colonne localization row "Localization" N°1
    localizationDU(document, trElement);
    // colonne du "dateApproval" N°1------
    dateApproval(document, trElement);
    // colonne du "titleDu" N°1---------
    titleDu(document, trElement);
    // colonne du "nametDu" N°1---------
    identificationDU(document, trElement);
    // colonne dateDisplyer row ="DU date" N°1-----
    dateDisplayer(document, tbodyElement, trElement);
    // FIN ROW N°1
    trElement = document.createElement("tr");
    // colonne  revision mark N° 2 "M"
    Element tdElement = columnRevisionMark(document, trElement);
    // columnRevisionMark has already appended the first cell of row 2, R or empty, and returns the
    // second, unattached cell, which receives "LODF" here. Row 2 then reads: mark, LODF, empty,
    // List of Delivered Files, empty, revision date, which matches the six header cells of row 1.
    Text textElement = document.createTextNode("LODF");
    tdElement.appendChild(textElement);
    trElement.appendChild(tdElement);
    // colonne Evolution N° 2 "neant"
    tdElement = newColumn(document);
    // The three-argument emptyCell fills the cell with empty text and appends it to the row.
    emptyCell(document, trElement, tdElement);
    // colonne localization N° 2 ->"List of Delivered Files"
    tdElement = newColumn(document);
    textElement = document.createTextNode("List of Delivered Files");
    tdElement.appendChild(textElement);
    trElement.appendChild(tdElement);
    // colonne dateApproval N° 2 "neant"
    tdElement = newColumn(document);
    emptyCell(document, trElement, tdElement);
    // The sixth cell of row 2 is filled by columnRevDate, which also appends the finished row to
    // tbody.
    tdElement = document.createElement("td");
    tdElement.setAttribute("class", "entry_center_rowsep_no_colsep_no");
    // column date revision N° 2---------------
    columnRevDate(document, tbodyElement, trElement, tdElement);
    // Approval Reference row N°3

    trElement = document.createElement("tr");
    tdElement = document.createElement("td");
    // Row 3 starts with a blank cell; its other cells span 3 and 2 columns, so the row covers all
    // six table columns.
    tdElement.setAttribute("class", "entry_left_top_grey_bottom_default_no_right");
    tdElement.setAttribute("height", "25px");
    textElement = document.createTextNode(" ");
    tdElement.appendChild(textElement);
    trElement.appendChild(tdElement);
    // Approval reference
    String approvalReference = getApproval();
    // Approved by
    String approvedBy = getApproved();
    // colonneApprovalReference
    tdElement = document.createElement("td");
    tdElement.setAttribute("class", "entry_left_top_grey_bottom_default_no_right");
    // editalic
    Element emElement1 = document.createElement("em");
    // The approval text sits in an em element inside a cell spanning three columns; the next cell,
    // spanning two columns, holds the approved-by text in the same way.
    tdElement.setAttribute("colspan", "3");
    textElement = document.createTextNode(approvalReference);
    emElement1.appendChild(textElement);
    tdElement.appendChild(emElement1);
    trElement.appendChild(tdElement);
    tdElement = document.createElement("td");
    tdElement.setAttribute("class", "entry_left_top_grey_bottom_default_no_right");
    emElement1 = document.createElement("em");
    tdElement.setAttribute("colspan", "2");
    textElement = document.createTextNode(approvedBy);
    emElement1.appendChild(textElement);
    tdElement.appendChild(emElement1);
    trElement.appendChild(tdElement);
    // Fin row N°3

	List<ILoDfElement> currentDUs =null;
    Collection<String> extObjects=null;
    // recuperation Local Dynamic.DU.size
    if (isDynamic) {

      // In dynamic mode row 3 is appended here. The static path appends it inside staticLoDf
      // instead, so both modes place it right after rows 1 and 2.
      tbodyElement.appendChild(trElement);
      // The first pass counts the DUs of all groups together, so createRowSepElem can spot the
      // last DU of the whole list. For groups of 2 and 3 DUs the total is 5, and since j runs from
      // 0 to 4 across both groups, only the DU at j = 4 counts as last.
      int DynamicEffectiveDUListSize = 0;
      int j = 0;
      for (String effectGroup : loDf.getDynamicEffectiveDUList().keySet()) {
	 currentDUs = loDf.getDynamicEffectiveDUList().get(effectGroup);
	int nbElt = currentDUs.size();
	DynamicEffectiveDUListSize += nbElt;
      }
      for (String effectGroup : loDf.getDynamicEffectiveDUList().keySet()) {

	     currentDUs = loDf.getDynamicEffectiveDUList().get(effectGroup);

	// un groupe par effectivité
	effectGroups = document.createElement("effectivityGroups");
	// Each effectivity key becomes an effectivityGroups element, a name outside XHTML, with the
	// key in its value attribute. All rows of that group go inside it, and the group is appended
	// to tbody once its rows are done.
	effectGroups.setAttribute("value", effectGroup);
	int nbElt = 0;
	// A null list for a key gives zero rows, but the group element is still appended.
	if (currentDUs != null) {
	  nbElt = currentDUs.size();
	}

	for (int i = 0; i < nbElt; i++) {

	  ILoDfElement currentDU = currentDUs.get(i);

	  // Names of the external objects linked to this DU; null when no product element has the DU's
	  // solution id as its key.
	  extObjects = duExtObj(product, currentDU);

	  // TDU takes precedence over referenced in every styled cell below: TDU text goes into an em
	  // with class colory, otherwise referenced text goes into an italic em, otherwise the text is
	  // added plain.
	  boolean isTdu;
	  if (currentDU.isTDU()) {
	    isTdu = true;
	  } else {
	    isTdu = false;
	  }

	  // non référencé

	  boolean isReferenced;
	  if (currentDU.isReferenced()) {
	    isReferenced = true;
	  } else {
	    isReferenced = false;
	  }

	  // DEBUT ROW
	  // colonne revision code
	  trElement = document.createElement("tr");
	  tdElement = document.createElement("td");
	  tdElement.setAttribute("class", "entry_center_top_grey_no_bottom_default_right_default");
	  // The first cell holds the DU revision code.
	  textElement = document.createTextNode(currentDU.getRevisionCode());
	  if (isTdu) {
	    createTdu(document, tdElement, textElement);
	  } else if (isReferenced) {
	    referenced(document, tdElement, textElement);
	  } else {
	    tdElement.appendChild(textElement);
	  }
	  trElement.appendChild(tdElement);

	  // colonne LOPSLS
	  tdElement = newColumn(document);
	  // The second cell holds the PSLS parent.
	  textElement = document.createTextNode(currentDU.getPslsParent());
	  if (isTdu) {
	    createTdu(document, tdElement, textElement);
	  } else if (isReferenced) {
	    referenced(document, tdElement, textElement);
	  } else {
	    tdElement.appendChild(textElement);
	  }
	  trElement.appendChild(tdElement);

	  tdElement = newColumn(document);
	  // The third cell marks temporary DUs with "x", under the "T" header of row 1; other DUs get
	  // empty text.
	  String value = "";
	  if (isTdu) {
	    value = "x";
	  }
	  textElement = document.createTextNode(value);
	  if (isTdu) {
	    createTdu(document, tdElement, textElement);
	  } else if (isReferenced) {
	    referenced(document, tdElement, textElement);
	  } else {
	    tdElement.appendChild(textElement);
	  }
	  trElement.appendChild(tdElement);

	  // column DU title
	  tdElement = newColumn(document);
	  // ajouter une balise <a>
	  Element aElement = document.createElement("a");

	  // The title link calls the page's load function with the manual name, aircraft program and
	  // inventory id joined by underscores, and the literal string 'null' as the second argument.
	  // For example, manual M1, program P2 and inventory id 42 give load('M1_P2_42','null'). The
	  // title cell is never styled by the TDU or referenced flags.
	  aElement.setAttribute("href", "javascript:load('" + loDf.getManualName() + '_'
	      + loDf.getAircraftProgram() + '_' + currentDU.getInvId() + "','null')");

	  // corriger les caractéres reservées
	  title = reservedCaracters(currentDU);
	  textElement = document.createTextNode(title);
	  aElement.appendChild(textElement);
	  tdElement.appendChild(aElement);
	  trElement.appendChild(tdElement);

	  tdElement = document.createElement("td");
	  tdElement.setAttribute("class", "entry_center_rowsep_no_colsep_yes");
	  // identificationDU
	  textElement = document.createTextNode(currentDU.getSolId());
	  if (isTdu) {
	    createTdu(document, tdElement, textElement);
	  } else if (isReferenced) {
	    referenced(document, tdElement, textElement);
	  } else {
	    tdElement.appendChild(textElement);
	  }
	  trElement.appendChild(tdElement);

	  // la colonne du DU date
	  tdElement = document.createElement("td");
	  tdElement.setAttribute("class", "entry_center_rowsep_no_colsep_no");
	  // The sixth cell holds the DU's own revision date string, as supplied by the DU element.
	  textElement = document.createTextNode(currentDU.getRevDate());
	  if (isTdu) {
	    createTdu(document, tdElement, textElement);
	  } else if (isReferenced) {
	    referenced(document, tdElement, textElement);
	  } else {
	    tdElement.appendChild(textElement);
	  }
	  trElement.appendChild(tdElement);

	  // Each DU adds, in this order: its main row, its criteria row, its effectivity row, one row
	  // for each external object, a thin separator row, and an approval row when approval data
	  // exists.
	  effectGroups.appendChild(trElement);

	  // ROW n°5
	  effectGroups.appendChild(rowAircraftApplicability(document, currentDU));
	  // ROW N°6
	  trElement = createRowSepElem(document, j, DynamicEffectiveDUListSize, currentDU);
	  effectGroups.appendChild(trElement);

	  // ajouter le Row pour externalObject
	  rowsExternalObjectCurrentDU(document, effectGroups, extObjects);

	  // ajouter les approbation authority et reference
	  extraRowApprovalAuthorityRef(document, effectGroups, currentDU);

	  // j keeps counting across groups, matching the combined total computed above.
	  j++;
	}
	tbodyElement.appendChild(effectGroups);
      }

    } else {

	 // Static mode writes the DU rows straight into tbody, with no group elements.
	 staticLoDf(document, loDf, tbodyElement, trElement);
      
    }
    // The five-argument emptyCell puts tbody in the table and the table in the pending break div,
    // appends that div to body_content, and returns a new break div holding an empty comment,
    // which is appended next.
    divElement = emptyCell(document, divElement, divBodyContent, tableElement, tbodyElement);
    divBodyContent.appendChild(divElement);

    // div One Breakline before
    divElement = document.createElement("div");
    divElement.setAttribute("class", "one_breakline_before");
    // The empty comment gives the div a child node, so it is never empty.
    Comment comment = document.createComment("");
    divElement.appendChild(comment);

    divBodyContent.appendChild(divElement);

    // div BLQ70
    divElement = document.createElement("div");
    divElement.setAttribute("class", "blq70mm");

    // Pargraphe
    Element pElement = document.createElement("p");
    // The END paragraph sits inside a div with class blq70mm and closes the page content.
    textElement = document.createTextNode("// END");
    pElement.appendChild(textElement);
    divElement.appendChild(pElement);

    divBodyContent.appendChild(divElement);

    bodyElement.appendChild(divBodyContent);

    // ajout final div element

    divBodyContent.appendChild(divElement);

    bodyElement.appendChild(divBodyContent);

    return bodyElement;
  }

  /**
   * The Evolution header shows "M" as a link whose href passes the id ABB_M and an explanation of
   * the codes N, R and E to the page's extendABB function. The commas in that explanation are
   * written as the reference &#044; rather than as raw commas.
   */
  private void createAnnotationEvolution(Document document, Element trElement) {
    Element tdElement1 = document.createElement("td");
    tdElement1.setAttribute("class", "entry_center_rowsep_yes_colsep_yes");

    // ajout bold
    Element emElement11 = document.createElement("em");
    emElement11.setAttribute("class", "bold");

    // Evolution row N°1 : ajout balise <a>
    Element emElement21 = document.createElement("a");
    emElement21.setAttribute("class", "abb");
    emElement21.setAttribute("id", "ABB_M");

    // ajout ohref ici
    emElement21.setAttribute("href",
        "javascript:extendABB(" + "'ABB_M'" + "," + "'Evolution code: N=New&#044; R=Revised&#044; E=Effectivity'" + ")");

    Text textElement1 = document.createTextNode("M");
    emElement21.appendChild(textElement1);

    emElement11.appendChild(emElement21);
    tdElement1.appendChild(emElement11);
    trElement.appendChild(tdElement1);
  }

  /**
   * Defines six columns, one for each cell of the full-width rows.
   */
  private Element createTab(Document document) {

    Element tableElement = document.createElement("table");
    tableElement.setAttribute("class", "frame_all");
    tableElement.setAttribute("width", "100%");
    tableElement.setAttribute("cellspacing", "0");

    // colonne du tableau col
    Element colElement = document.createElement("col");
    colElement.setAttribute("width", "4.3%");
    tableElement.appendChild(colElement);

    colElement = document.createElement("col");
    colElement.setAttribute("width", "20%");
    tableElement.appendChild(colElement);

    colElement = document.createElement("col");
    colElement.setAttribute("width", "3.7%");
    tableElement.appendChild(colElement);

    colElement = document.createElement("col");
    colElement.setAttribute("width", "37%");
    tableElement.appendChild(colElement);

    colElement = document.createElement("col");
    colElement.setAttribute("width", "21%");
    tableElement.appendChild(colElement);

    colElement = document.createElement("col");
    colElement.setAttribute("width", "25%");
    tableElement.appendChild(colElement);
    return tableElement;
  }

  /**
   * The approval row is added only when the authority or the reference is non-null. The missing
   * one becomes a single space, so the label is followed by a blank and never by "null". Its cells
   * span 1 + 3 + 2 = 6 columns.
   */
  private void extraRowApprovalAuthorityRef(Document document, Element effectGroups, ILoDfElement currentDU) {
    String approAuth;
    String approRef;
    // une deuxiemme singularité du row ajoûter les conditions identifier
    // currentDU=Approval authority+Approval Reference

 int iTempRowCnt = -1;

    approAuth = currentDU.getApproAuthority();
    approRef = currentDU.getApproReference();
    if (approAuth != null || approRef != null) {
      if (approAuth == null) {
	approAuth = " ";
      }
      if (approRef == null) {
	approRef = " ";
      }

      Element trElement = document.createElement("tr");
      Element tdElement = document.createElement("td");
      tdElement.setAttribute("class", "entry_left_top_grey_no_bottom_default_right_default");
      tdElement.setAttribute("colspan", "1");
      Text textElement = document.createTextNode(" ");
      tdElement.appendChild(textElement);
      trElement.appendChild(tdElement);

      approveRef(document, trElement, approRef);
      approve(document, trElement, approAuth);
      effectGroups.appendChild(trElement);
    }
  }

  /**
   * For each external object name this adds a row of two empty cells and the name in a cell
   * spanning five columns. It then always adds a separator row one pixel high spanning six
   * columns, even when the list is null or empty.
   */
  private void rowsExternalObjectCurrentDU(Document document, Element effectGroups, Collection<String> extObjects) {
    Element trElement;
    Element tdElement;
    Text textElement;
    // pourchaque current DU ouvre attribue 3 colonnes

    // Ajout ExternalObject Row N°5
    if (extObjects != null) {
    for (String extObject : extObjects) {
      // demarrage ROW externalObjects currentDU

      trElement = document.createElement("tr");
      tdElement = document.createElement("td");
      tdElement.setAttribute("class", "entry_center_rowsep_no_colsep_yes");

      emptyCell(document, trElement, tdElement);

      // This cell has already been appended inside emptyCell; appending it again only moves it, so
      // it appears once.
      trElement.appendChild(tdElement);

      // column 2
      tdElement = document.createElement("td");
      tdElement.setAttribute("class", "rowsep_no_colsep_no");
      emptyCell(document, trElement, tdElement);
      tdElement.setAttribute("colspan", "1");
      trElement.appendChild(tdElement);

      // column 3
      tdElement = document.createElement("td");
      tdElement.setAttribute("class", "rowsep_no_colsep_no");
      tdElement.setAttribute("align", "left");
      textElement = document.createTextNode(extObject);
      tdElement.appendChild(textElement);

      tdElement.setAttribute("colspan", "5");
      trElement.appendChild(tdElement);

      effectGroups.appendChild(trElement);
    }
    }
    // Row chaque effectitivité
    trElement = document.createElement("tr");

    tdElement = document.createElement("td");
    tdElement.setAttribute("class", "rowsep_yes_colsep_no");
    tdElement.setAttribute("height", "1px");
    tdElement.setAttribute("colspan", "6");
    trElement.appendChild(tdElement);
    effectGroups.appendChild(trElement);
  }

  private Element rowAircraftApplicability(Document document, ILoDfElement currentDU) {
    // Criteria are looked up through the product's element map by the DU solution id; an unknown
    // id gives an empty string.
    String criteria = getCriteria(product, currentDU);
    // ajout Aircraft Applicability row N°4
    Element trElement = document.createElement("tr");
    Element tdElement = document.createElement("td");
    tdElement.setAttribute("class", "entry_center_rowsep_no_colsep_yes");
    // The second setAttribute replaces the class set just above, so the cell ends up with this
    // class.
    tdElement.setAttribute("class", "entry_left_top_grey_no_bottom_default_right_default");
    emptyCell(document, trElement, tdElement);
    // ajout collumn 2
    tdElement = document.createElement("td");
    tdElement.setAttribute("class", "entry_left_top_grey_no_bottom_default_no_right");
    tdElement.setAttribute("align", "left");
    // The criteria text follows "Criteria:" with no space between them, in a cell spanning five
    // columns after the blank first cell.
    Text textElement = document.createTextNode("Criteria:" + criteria);
    tdElement.appendChild(textElement);
    tdElement.setAttribute("colspan", "5");
    trElement.appendChild(tdElement);
    return trElement;
  }

  private void columnRevDate(Document document, Element tbodyElement, Element trElement, Element tdElement) {
    // Reads the product without a null check, so the product must be set. A null revision date
    // leaves the cell empty; otherwise the date is written as a two-digit day, the abbreviated
    // English month and a two-digit year.
    Date dRevdate = product.getRevDate();
    String sRevdate = "";

    Format formatter = new SimpleDateFormat("dd MMM yy", new Locale("EN"));
    if (dRevdate != null)
      sRevdate = formatter.format(dRevdate);
    Text textElement = document.createTextNode(sRevdate);
    tdElement.appendChild(textElement);

    trElement.appendChild(tdElement);

    // Appending here completes header row 2.
    tbodyElement.appendChild(trElement);
  }

  /**
   * Appends the first cell of row 2, then returns a new unattached cell for the caller to fill.
   * The mark is R only when the issue parses as a number above zero. For example, "1" gives R, "0"
   * gives empty, and "A" throws a NumberFormatException that is caught and leaves the cell empty;
   * a null or empty issue is not parsed at all.
   */
  private Element columnRevisionMark(Document document, Element trElement) {
    Element tdElement;
    // colonne revision mark N° 2
    tdElement = document.createElement("td");
    tdElement.setAttribute("class", "entry_center_rowsep_no_colsep_yes");

    String textValue = "";

    if (product.getIssue() != null && !"".equals(product.getIssue())) {

      try {
	if (Double.parseDouble(product.getIssue()) > 0) {

	  textValue = "R";
	}
      } catch (NumberFormatException e) {
      }
    }

    Text textElement = document.createTextNode(textValue);
    tdElement.appendChild(textElement);
    trElement.appendChild(tdElement);
    // colonne Evolution N° 2 "neant"
    tdElement = newColumn(document);

    return tdElement;
  }

  private Element initialisationBodyLodfXhtml(Document document, boolean isDynamic, Element bodyElement) {

    // The onload and onkeypress handlers call functions on window.parent, so they rely on a parent
    // window that defines them.
    bodyElement.setAttribute("onload", "window.parent.DUgetBodyUrl();");
    bodyElement.setAttribute("onkeypress", "window.parent.showKey(event);");
    if(isDynamic){
    	// Only dynamic pages get a body class, taken from the CSS class of the current manual
    	// language.
    	bodyElement.setAttribute("class",ManualLanguage.getCurrentManualLanguage().getCssClass() );
    }
    // The body_content div is appended to the body at once and returned, so all later content goes
    // inside it.
    Element divBodyContent = document.createElement("div");
    divBodyContent.setAttribute("id", "body_content");
    bodyElement.appendChild(divBodyContent);
    return divBodyContent;
  }

  /**
   * Closes the table section: the table goes into the given div, the div into body_content, and a
   * new break div holding an empty comment comes back for the caller to append.
   */
  private Element emptyCell(Document document, Element divElement, Element divBodyContent, Element tableElement,
      Element tbodyElement) {
    tableElement.appendChild(tbodyElement);
    divElement.appendChild(tableElement);
    // ajout au finale

    divBodyContent.appendChild(divElement);
    divElement = document.createElement("div");
    divElement.setAttribute("class", "one_breakline_before");
    // comment
    Comment comment = document.createComment("");
    divElement.appendChild(comment);
    return divElement;
  }

  /**
   * Each call appends the pending row and returns a new empty row, and the last one is appended
   * here. With two DUs, the first call appends row 3, the second call appends the empty row from
   * the first, and this line appends the empty row from the second. With no DUs, this line appends
   * row 3 itself.
   */
  private void staticLoDf(Document document, ILoDf loDf, Element tbodyElement, Element trElement) {
    Collection<String> extObjects;
    int nbElt = 0;
    if (loDf.getEffectiveDUList() != null) {
      nbElt = loDf.getEffectiveDUList().size();
    }
    for (int i = 0; i < nbElt; i++) {

      trElement = addRowTemporaryRevision(document, loDf, tbodyElement, trElement, nbElt, i);

    }
    tbodyElement.appendChild(trElement);
  }

  /**
   * The incoming row is appended first, then the rows of DU i. The index and the count are passed
   * to createRowSepElem so the last DU of the list can be recognised.
   */
  private Element addRowTemporaryRevision(Document document, ILoDf loDf, Element tbodyElement, Element trElement, int nbElt, int i) {
    tbodyElement.appendChild(trElement);
    ILoDfElement currentDU = loDf.getEffectiveDUList().get(i);
	// Null when no product element matches the solution id; the external object rows are then
	// skipped, but the separator row is still added.
	Collection<String> extObjects = duExtObj(product, currentDU);
    boolean isTdu;
    if (currentDU.isTDU()) {
      isTdu = true;
    } else {
      isTdu = false;
    }

    // non référencé

    boolean isReferenced;
    if (currentDU.isReferenced()) {
      isReferenced = true;
    } else {
      isReferenced = false;
    }

    // DEBUT ROW
    // colonne revision code
    trElement = document.createElement("tr");
    Element tdElement = document.createElement("td");
    tdElement.setAttribute("class", "entry_center_rowsep_no_colsep_yes");
    Text textElement = document.createTextNode(currentDU.getRevisionCode());
    if (isTdu) {
      createTdu(document, tdElement, textElement);
    } else if (isReferenced) {
      referenced(document, tdElement, textElement);
    } else {
      tdElement.appendChild(textElement);
    }
    trElement.appendChild(tdElement);

    // colonne LOPSLS
    tdElement = newColumn(document);
    textElement = document.createTextNode(currentDU.getPslsParent());
    if (isTdu) {
      createTdu(document, tdElement, textElement);
    } else if (isReferenced) {
      referenced(document, tdElement, textElement);
    } else {
      tdElement.appendChild(textElement);
    }
    trElement.appendChild(tdElement);

    tdElement = newColumn(document);
    String value = "";
    if (isTdu) {
      value = "x";
    }
    textElement = document.createTextNode(value);
    if (isTdu) {
      createTdu(document, tdElement, textElement);
    } else if (isReferenced) {
      referenced(document, tdElement, textElement);
    } else {
      tdElement.appendChild(textElement);
    }
    trElement.appendChild(tdElement);

    // column DU title
    tdElement = newColumn(document);
    // ajouter une balise <a>
    Element aElement = document.createElement("a");

    aElement.setAttribute("href", "javascript:load('" + loDf.getManualName() + '_'
	+ loDf.getAircraftProgram() + '_' + currentDU.getInvId() + "','null')");

    // corriger les caractéres reservées
    String title = reservedCaracters(currentDU);
    textElement = document.createTextNode(title);
    aElement.appendChild(textElement);
    tdElement.appendChild(aElement);
    trElement.appendChild(tdElement);

    tdElement = document.createElement("td");
    tdElement.setAttribute("class", "entry_center_rowsep_no_colsep_yes");
    // identificationDU
    textElement = document.createTextNode(currentDU.getSolId());
    if (isTdu) {
      createTdu(document, tdElement, textElement);
    } else if (isReferenced) {
      referenced(document, tdElement, textElement);
    } else {
      tdElement.appendChild(textElement);
    }
    trElement.appendChild(tdElement);

    // la colonne du DU date
    tdElement = document.createElement("td");
    tdElement.setAttribute("class", "entry_center_rowsep_no_colsep_yes");
    textElement = document.createTextNode(currentDU.getRevDate());
    if (isTdu) {
      createTdu(document, tdElement, textElement);
    } else if (isReferenced) {
      referenced(document, tdElement, textElement);
    } else {
      tdElement.appendChild(textElement);
    }
    trElement.appendChild(tdElement);

    tbodyElement.appendChild(trElement);
    tbodyElement.appendChild(rowAircraftApplicability(document, currentDU));
    // i and nbElt mark the position of this DU within the flat list, the counterpart of j and the
    // grouped total in dynamic mode.
    trElement = createRowSepElem(document, i, nbElt, currentDU);
    tbodyElement.appendChild(trElement);
    // ajouter le Row pour externalObject
    rowsExternalObjectCurrentDU(document, tbodyElement, extObjects);
    // The new empty row returned here is appended by the next call, or by staticLoDf after the
    // loop.
    trElement = document.createElement("tr");
    return trElement;
 }

  private String getApproval() {
    String approvalReference = StringUtils.EMPTY;

    if (null != approvalReference && !approvalReference.trim().isEmpty()) {
      approvalReference = "Approval Reference: " + approvalReference;

    }
    return approvalReference;
  }

  /**
   * La methode sert a renseigner le champ Approved by sur le html du LoDf
   */
  private String getApproved() {
	  String approvedBy = StringUtils.EMPTY;

    if (null != approvedBy && !approvedBy.trim().isEmpty()) {
      approvedBy = "Approved by " + approvedBy;}
    return approvedBy;
  }

  private void localizationDU(Document document, Element trElement) {
    // colonne localization Evolution N°1
    Element tdElement = document.createElement("td");
    tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_yes");
    Element emElement1 = document.createElement("em");
    emElement1.setAttribute("class", "bold");
    Text textElement = document.createTextNode("Localization");
    emElement1.appendChild(textElement);
    tdElement.appendChild(emElement1);
    trElement.appendChild(tdElement);

  }

  /**
   * Adds the "DU date" header cell and then appends the whole of row 1 to tbody, so it must be the
   * last of the row-1 cell builders to run.
   */
  private void dateDisplayer(Document document, Element tbodyElement, Element trElement) {
    Element tdElement;
    Text textElement;
    // colonne dateDisplyer row N°1
    tdElement = document.createElement("td");
    tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_no");
    Element emElement1 = document.createElement("em");
    emElement1.setAttribute("class", "bold");

    textElement = document.createTextNode("DU date");

    emElement1.appendChild(textElement);

    tdElement.appendChild(emElement1);
    trElement.appendChild(tdElement);

    tbodyElement.appendChild(trElement);
  }

  /**
   * Header cell "DU identification", bold, above the solution id column.
   */
  private void identificationDU(Document document, Element trElement) {
    // colones "DU identification" modife gras reservé au DU row N°1*
    Element tdElement = document.createElement("td");
    tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_yes");
    Element emElement1 = document.createElement("em");
    emElement1.setAttribute("class", "bold");

    Text textElement = document.createTextNode("DU identification");

    emElement1.appendChild(textElement);

    tdElement.appendChild(emElement1);

    trElement.appendChild(tdElement);
  }

  /**
   * Header cell "DU Title", bold, above the link column.
   */
  private void titleDu(Document document, Element trElement) {
    Element tdElement;
    Element emElement1;
    Text textElement;
    // DU title
    tdElement = document.createElement("td");
    tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_yes");
    emElement1 = document.createElement("em");
    emElement1.setAttribute("class", "bold");

    textElement = document.createTextNode("DU Title");

    emElement1.appendChild(textElement);

    tdElement.appendChild(emElement1);
    trElement.appendChild(tdElement);
  }

  /**
   * Builds the "T" header, a link whose href passes the id ABB_T and the text "Temporary
   * information" to the page's extendABB function; it sits above the column marked "x" for TDUs.
   */
  private void dateApproval(Document document, Element trElement) {
    Element tdElement;
    Element emElement1;
    Element emElement2;
    Text textElement;

    tdElement = document.createElement("td");
    tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_yes");
    emElement1 = document.createElement("em");
    emElement1.setAttribute("class", "bold");
    // ajout du balise <a
    emElement2 = document.createElement("a");
    emElement2.setAttribute("class", "abb");
    emElement2.setAttribute("id", "ABB_T");
    emElement2.setAttribute("href",
	"javascript:extendABB('ABB_T','Temporary information')");

    textElement = document.createTextNode("T");

    emElement2.appendChild(textElement);
    emElement1.appendChild(emElement2);

    tdElement.appendChild(emElement1);
    trElement.appendChild(tdElement);
  }

  /**
   * Appends the bordered title frame to body_content and returns a new break div that is not yet
   * attached; the table is put into it later.
   */
  private Element titleGeneration(Document document, Element divBodyContent) {
    Element divElement;
    // div list of delivered file
    divElement = document.createElement("div");
    divElement.setAttribute("class", "cadretitle");
    Element pElement = document.createElement("p");
    pElement.setAttribute("class", "cadretitle");
    Text textElement = document.createTextNode("LIST OF DELIVERED FILES");

    pElement.appendChild(textElement);
    // paragrpahe

    divElement.appendChild(pElement);
    // ajout au finale

    divBodyContent.appendChild(divElement);
    divElement = document.createElement("div");
    divElement.setAttribute("class", "one_breakline_before");
    return divElement;
  }

  /**
   * The approval authority goes after "Approved by " in a cell spanning two columns.
   */
  private void approve(Document document, Element trElement, String approAuth) {
    Element tdElement = document.createElement("td");
    tdElement.setAttribute("class", "entry_left_top_grey_no_bottom_no_right");
    tdElement.setAttribute("colspan", "2");
    Text textElement = document.createTextNode("Approved by " + approAuth);
    tdElement.appendChild(textElement);
    trElement.appendChild(tdElement);
  }

  /**
   * The approval reference goes after "Approval Reference: " in a cell spanning three columns.
   */
  private void approveRef(Document document, Element trElement, String approRef) {
    Element tdElement = document.createElement("td");
    tdElement.setAttribute("class", "entry_left_top_grey_no_bottom_default_right_default");
    tdElement.setAttribute("colspan", "3");
    Text textElement = document.createTextNode("Approval Reference: " + approRef);
    tdElement.appendChild(textElement);
    trElement.appendChild(tdElement);
  }

  /**
   * The em with class colory is how TDU cells are told apart in the page.
   */
  private void createTdu(Document document, Element tdElement, Text textElement) {
    Element emElement1 = document.createElement("em");
    emElement1.setAttribute("class", "colory");
    emElement1.appendChild(textElement);
    tdElement.appendChild(emElement1);
  }

  private void referenced(Document document, Element tdElement, Text textElement) {
    // element italic
    Element emElement1 = document.createElement("em");
    // ajout Class italic
    emElement1.setAttribute("class", "italic");

    emElement1.appendChild(textElement);
    tdElement.appendChild(emElement1);
  }

  /**
   * Every occurrence of each entity is replaced, in the order shown.
   */
  private String reservedCaracters(ILoDfElement currentDU) {
	String title = currentDU.getTitle();
    // Entities already present in the title are turned back into characters, because the DOM
    // escapes text on output. Without this, "&amp;" would be written as "&amp;amp;" and displayed
    // literally. "&amp;" is decoded last, so "&amp;lt;" ends as "&lt;". The title must not be null.
    title = title.replaceAll("&apos;", "'");
    title = title.replaceAll("&quot;", "\"");
    title = title.replaceAll("&lt;", "<");
    title = title.replaceAll("&gt;", ">");
    title = title.replaceAll("&amp;", "&");
    return title;
  }

  /**
   * Fills the cell with empty text and appends it to the row.
   */
  private void emptyCell(Document document, Element trElement, Element tdElement) {
    Text textElement;
    textElement = document.createTextNode("");
    tdElement.appendChild(textElement);
    trElement.appendChild(tdElement);
  }

  /**
   * Returns an unattached cell with left-aligned text; the caller must fill it and append it.
   */
  private Element newColumn(Document document) {
    Element tdElement = document.createElement("td");
    tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_yes");
    return tdElement;
  }

  /**
   * Builds the effectivity row: the effectivity revision code in the first cell, and the
   * effectivity in bold in a cell spanning five columns. The second cell gets rowsep_yes_colsep_no
   * only for the last row when both effectivity and its revision code are null or blank; every
   * other case gets rowsep_no_colsep_no. For example, with totalRows 5, only currentRowCnt 4
   * counts as last.
   */
  private Element createRowSepElem(Document document, int currentRowCnt, int totalRows, ILoDfElement currentDU) {
    Element trElement = document.createElement("tr");
    Element tdElement = document.createElement("td");
    if (currentRowCnt != (totalRows - 1)) {
      if ((null != currentDU.getEffectivity() && currentDU.getEffectivity().trim().length() != 0)
	  || (null != currentDU.getEffectivityRevisionCode() && currentDU.getEffectivityRevisionCode().trim().length() != 0)) {
	tdElement.setAttribute("class", "rowsep_no_colsep_yes");
      } else {
	tdElement.setAttribute("class", "rowsep_no_colsep_yes");
      }

    } else {
      tdElement.setAttribute("class", "rowsep_no_colsep_yes");
    }
    // The first cell's class is rowsep_no_colsep_yes in every branch above.
    Text textElement = document.createTextNode(currentDU.getEffectivityRevisionCode());
    tdElement.appendChild(textElement);
    trElement.appendChild(tdElement);

    // column 2
    tdElement = document.createElement("td");

    if (currentRowCnt == (totalRows - 1)) {
      if ((null != currentDU.getEffectivity() && currentDU.getEffectivity().trim().length() != 0)
	  || (null != currentDU.getEffectivityRevisionCode() && currentDU.getEffectivityRevisionCode().trim().length() != 0)) {
	tdElement.setAttribute("class", "rowsep_no_colsep_no");
      } else {
	tdElement.setAttribute("class", "rowsep_yes_colsep_no");
      }
    } else {
      if ((null != currentDU.getEffectivity() && currentDU.getEffectivity().trim().length() != 0)
	  || (null != currentDU.getEffectivityRevisionCode() && currentDU.getEffectivityRevisionCode().trim().length() != 0)) {
	tdElement.setAttribute("class", "rowsep_no_colsep_no");
      } else {
	tdElement.setAttribute("class", "rowsep_no_colsep_no");
      }
    }

    tdElement.setAttribute("align", "left");
    Element emElement1 = document.createElement("em");
    emElement1.setAttribute("class", "bold");
    // One cell plus this five-column cell make six, the full table width.
    tdElement.setAttribute("colspan", "5");
    textElement = document.createTextNode(currentDU.getEffectivity());
    emElement1.appendChild(textElement);

    tdElement.appendChild(emElement1);

    trElement.appendChild(tdElement);
    return trElement;
  }

  /**
   * <p>
   * Creates the specific XHTML table element to display the specific information on the status of the Lodf
   * </p>
   * 
   * @return the table element created
   */
  private Element createStatusXHTMLElement(Document document, ILoDf loDf) {
    // The status must not be null, since its length is read directly. An empty status returns null
    // and no banner is shown.
    String lodfStatus = loDf.getLodfStatus();
    Element tableElement = null;
    if (lodfStatus.length() != 0) {
      tableElement = document.createElement("table");
      tableElement.setAttribute("width", "100%");

      // For "Data Modified Without Approval" the status cell goes on the left with a spacer on its
      // right; for every other status the spacer comes first. The status cell sits in the 1%
      // column, and its no-wrap class lets it widen to fit its text.
      if ("Data Modified Without Approval".equals(lodfStatus)) {
	Element colElement = document.createElement("col");
	colElement.setAttribute("width", "1%");
	tableElement.appendChild(colElement);
	colElement = document.createElement("col");
	colElement.setAttribute("width", "*");
	tableElement.appendChild(colElement);
      } else {
	Element colElement = document.createElement("col");
	colElement.setAttribute("width", "*");
	tableElement.appendChild(colElement);
	colElement = document.createElement("col");
	colElement.setAttribute("width", "1%");
	tableElement.appendChild(colElement);
      }
      Element tbodyElement = document.createElement("tbody");
      tableElement.appendChild(tbodyElement);
      Element trElement = document.createElement("tr");
      tbodyElement.appendChild(trElement);
      Element tdElement = document.createElement("td");
      tdElement.setAttribute("class", "no-wrap");
      Element tdEmptyElement = document.createElement("td");

      if ("Data Modified Without Approval".equals(lodfStatus)) {
	trElement.appendChild(tdElement);
	trElement.appendChild(tdEmptyElement);
      } else {
	trElement.appendChild(tdEmptyElement);
	trElement.appendChild(tdElement);
      }
      String divClass = StringUtils.EMPTY;
      // "Issued by Operator" gives violet on the right, "Data Modified Without Approval" amber on
      // the left, "In Approbation" (in any case) or the configured draft status amber on the
      // right, and anything else blue on the right. All but "In Approbation" are compared
      // case-sensitively.
      if ("Issued by Operator".equals(lodfStatus)) {
	divClass = "approval_back_violet_right";
      } else if ("Data Modified Without Approval".equals(lodfStatus)) {
	divClass = "approval_back_amber_left";
      } else if ("In Approbation".equalsIgnoreCase(lodfStatus) ||
PublisherConfigurationLoader.getInstance().getDraftStatus().equals(lodfStatus)) {
	divClass = "approval_back_amber_right";
      } else {
	divClass = "approval_back_blue_right";
      }
      Element divElement = document.createElement("div");
      divElement.setAttribute("class", divClass);
      tdElement.appendChild(divElement);
      // The status text itself is shown inside the colored div.
      Text textElement = document.createTextNode(lodfStatus);
      divElement.appendChild(textElement);
    }
    return tableElement;
  }
  
	/**
	 * Keeps only ExtObject entries and reduces each path to its last name part, so "a/b/c.pdf"
	 * gives "c.pdf". An empty set gives an empty list, and the order follows the set's iterator.
	 */
	public Collection<String> createExtObjectsList(Set<ExtDoc> extDocs) {
		Collection<String> extObjects = new ArrayList<String>();
		Iterator<ExtDoc> iter = extDocs.iterator();
		while (iter.hasNext()) {
			ExtDoc item = iter.next();
			if (item instanceof ExtObject) {
				File filePath= new File(item.getFilePath());
				extObjects.add(filePath.getName());
			}
		}
		return extObjects;
	}
  
  /**
   * Casts every product element to DUSolution, so an element of any other type throws a
   * ClassCastException. The list follows the map's iteration order.
   */
  public List<DUSolution> getDUSolutions(IProduct product, ILoDfElement currentDU) {
	  
		DUSolution duSol = null;
		List<DUSolution> duSols = new ArrayList<DUSolution>();
		for (Map.Entry<String, ProductElement> entry : product.getElements().entrySet()) {
			duSol = (DUSolution) entry.getValue();
			duSols.add(duSol);
		}
		return duSols;
  }
   
	/**
	 * Scans every product element for the key equal to the DU solution id, compared with the
	 * null-safe StringUtils.equals, and returns that solution's link text. It returns null when no
	 * key matches.
	 */
	public Collection<String> duExtObj(IProduct product, ILoDfElement currentDU) {

		Collection<String> extObject = null;
		DUSolution duSol = null;

		for (Map.Entry<String, ProductElement> entry : product.getElements().entrySet()) {
			if (StringUtils.equals(currentDU.getSolId(), entry.getKey())) {
				duSol = (DUSolution) entry.getValue();
				extObject = duSol.getLinkText();
			}
		}
		return extObject;
	}

	public String getCriteria(IProduct product, ILoDfElement currentDU) {
		Map<String, ProductElement> mapProductElement = product.getElements();

		String idDUSolution = currentDU.getSolId();
		// A direct lookup by the DU solution id comes first.
		DUSolution duSolution = (DUSolution) mapProductElement.get(idDUSolution);

		String criteria = "";

		//Added to handle alternate sols
		if (duSolution == null && idDUSolution.endsWith(".ALT")) {	
			// Only if that lookup fails and the id ends with ".ALT" is the last ".ALT" cut off and
			// the lookup tried again, so "DU1.ALT" becomes "DU1".
			int lastIndexAlternateId = idDUSolution.lastIndexOf(".ALT");
			idDUSolution = idDUSolution.substring(0, lastIndexAlternateId);
			duSolution = (DUSolution) mapProductElement.get(idDUSolution);
		}
		// A solution that still can't be found is logged at error level and yields an empty
		// criteria string.
		if (duSolution == null) {
			FpIoLogger.log(MessageFormat.format(
					"The DU-SOL id : {0} could not be found to get the criteria on the techcond", idDUSolution),
					AbstractLogger.ERROR_LEVEL);
			return criteria;
		}
		// CCM formulas give the criteria id list with MSN prefixes, ECM formulas give the formula
		// text, and any other type leaves the criteria empty.
		String formula = XSLTUtils.getTechCondFormulaType(duSolution);
		if (StringUtils.equals(formula, "CCM")) {
			criteria = addMsnBeforeCriteria(duSolution);
		} else if (StringUtils.equals(formula, "ECM")) {
			criteria = XSLTUtils.getTechCondTextFormulaValue(duSolution);
		}
		return criteria;
	}
	
	/**
	 * The comma-separated types and the ", "-separated criteria ids are matched by position, and
	 * each id whose type is MSN gets the prefix "MSN-". For example, types "MSN,STD" and criteria
	 * "100, A1" give "MSN-100, A1". The list is split and joined again for each MSN entry, so
	 * earlier prefixes are kept.
	 */
	private String addMsnBeforeCriteria(DUSolution duSolution){
		String criteria = XSLTUtils.getCritIdList(duSolution);
		String type = XSLTUtils.getCritType(duSolution);
		String[] types = type.split(",");
		for(int i = 0; i< types.length;i++){
			if (StringUtils.equals(types[i],"MSN")){
				String [] criterias = criteria.split(", ");
				criterias[i]="MSN-"+criterias[i];
				criteria = StringUtils.join(criterias, ", ");
			}
		}	
		// An empty id list falls back to the text value of the formula.
		if(StringUtils.equals(criteria,"")){
			criteria=XSLTUtils.getTechCondTextFormulaValue(duSolution);
		}
		return criteria;
	}
}
