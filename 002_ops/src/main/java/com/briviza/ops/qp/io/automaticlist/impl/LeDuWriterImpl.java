/*
 * Renders an ILeDu list of DU entries as an XHTML page and writes it, UTF-8 encoded, to an output
 * stream. write builds a DOM document through the inherited document builder. The html root is
 * assembled from a head, with stylesheets, a highlight style and a title, and a body built in
 * createBodyXHTMLElement. The body holds an optional status badge table, a title banner and one
 * six-column table. Its rows come from either the dynamic effectivity-group map or the flat
 * effective DU list. The product set beforehand through setProduct is shared state read while the
 * body is built: for the status check, the LEDU self row and each DU's criteria lookup.
 */
package com.briviza.ops.qp.io.automaticlist.impl;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.formatter.ManualLanguage;
import com.briviza.ops.formatter.XSLTUtils;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.ProductElement;
import com.briviza.ops.qp.domain.automaticlist.ILeDu;
import com.briviza.ops.qp.domain.automaticlist.element.ILeDuElement;
import com.briviza.ops.qp.io.automaticlist.ILeDuWriter;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.service.publisher.PublisherConfigurationLoader;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.text.Format;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * The product field is plain mutable state with no synchronization, so a write reads whichever
 * product was set most recently on this instance.
 */
public class LeDuWriterImpl extends AbstractLeDuParser implements ILeDuWriter {
	
	/**
	 * The product whose manual, doc type, issue, revision date and elements feed the page. The
	 * LEDU self row and the criteria rows dereference it without a null check, so it has to be set
	 * before any write that reaches them.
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
	 * Writes the list of documentary units as an XHTML document to the output stream.
	 * 
	 * @param out
	 * @param leDu
	 * @param isDynamic
	 * @throws IOException
	 */
	@Override
	public void write(OutputStream out, ILeDu leDu, boolean isDynamic) throws IOException {
		try {
			// The whole tree is built in memory first, so nothing reaches the stream unless
			// construction succeeded.
			Document document = getDocumentBuilder().newDocument();
			Element LeDuXHTMLElement = createLeDuXHTMLElement(document, leDu, isDynamic);
			document.appendChild(LeDuXHTMLElement);
			
			XMLUtils.writeXml(document, out, "UTF-8");
		} catch(Exception e) {
			// Failures from building or serializing, IOExceptions included, land here. The error
			// handler is told first, then the message is logged, and the original exception
			// becomes the cause of the rethrown IOException, so callers see a single exception
			// type.
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			final String message = MessageFormat.format("Error writting ledu. {0}", e.getMessage());	
			FpIoLogger.log(message, AbstractLogger.ERROR_LEVEL);	
			
			IOException ioe = new IOException(message);
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * Builds the html root with the XHTML namespace attribute and appends head, then body, so the
	 * serialized page has head before body.
	 */
	private Element createLeDuXHTMLElement(Document document, ILeDu LeDu, boolean isDynamic) {
		Element LeDuXHTMLElement = document.createElement("html");
		// The namespace is set as a plain attribute on an element created without a namespace, so
		// the DOM treats these as unqualified elements; only the serialized text carries the xmlns
		// declaration.
		LeDuXHTMLElement.setAttribute("xmlns","http://www.w3.org/1999/xhtml");

		Element LeDuElementXHTMLElement = createHeadXHTMLElement(document, LeDu);
		LeDuXHTMLElement.appendChild(LeDuElementXHTMLElement);
		LeDuElementXHTMLElement = createBodyXHTMLElement(document, LeDu, isDynamic);
		LeDuXHTMLElement.appendChild(LeDuElementXHTMLElement);

		return LeDuXHTMLElement;
	}

	/**
	 * Builds the head: two switchable stylesheets only when the list's CSS-link indicator is the
	 * string "true", then a style rule for the highlight class and a fixed title.
	 */
	private Element createHeadXHTMLElement(Document document, ILeDu leDu) {
	    

		Element headElement = document.createElement("head");
		
		// The comparison is on an exact string, so null, "TRUE" or any other value skips both
		// links.
		if ("true".equals(leDu.getIndicCssLink()))
        {  Element linkElement = document.createElement("link");
		  linkElement.setAttribute("xmlns:xhtml","http://www.w3.org/1999/xhtml");
		  linkElement.setAttribute("href", "loadCss.do?elementKey=foct_night.css");
		  linkElement.setAttribute("title","night");
		  linkElement.setAttribute("type","text/css");
		  linkElement.setAttribute("rel","stylesheet");
		  headElement.appendChild(linkElement);
		  
		  // The first link is the preferred stylesheet; this one is an alternate stylesheet with
		  // its own title, which lets a browser offer the two as named styles.
		  linkElement = document.createElement("link");
		  linkElement.setAttribute("xmlns:xhtml","http://www.w3.org/1999/xhtml");
		  linkElement.setAttribute("href", "loadCss.do?elementKey=foct_day.css");
		  linkElement.setAttribute("title","day");
		  linkElement.setAttribute("type","text/css");
		  linkElement.setAttribute("rel","alternate stylesheet");
		  headElement.appendChild(linkElement);
        }
		Element styleElement = document.createElement("style");
		styleElement.setAttribute("xmlns:xhtml","http://www.w3.org/1999/xhtml");
		styleElement.setAttribute("type","text/css");
		styleElement.setAttribute("xml:space","preserve");
		// The highlight class gives blue text on a yellow background to any element that carries
		// it.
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
	 * Builds the body: page-level event hooks, an optional status table, a title banner, the
	 * six-column DU table and a closing END marker, all inside one div with id body_content. In
	 * dynamic mode the rows are grouped by effectivity key; otherwise they follow the flat
	 * effective DU list.
	 */
	private Element createBodyXHTMLElement(Document document, ILeDu leDu, boolean isDynamic) {
		
        
		Element effectGroups = null;
		String title = null;
		Element bodyElement = document.createElement("body");
		// The handlers call functions on window.parent, so the page relies on being loaded inside
		// a parent frame that defines DUgetBodyUrl and showKey.
		bodyElement.setAttribute("onload", "window.parent.DUgetBodyUrl();");
		bodyElement.setAttribute("onkeypress", "window.parent.showKey(event);");
		// The body gets the current manual language's CSS class only in dynamic mode; static
		// output carries no language class.
		if(isDynamic) {
			bodyElement.setAttribute("class",ManualLanguage.getCurrentManualLanguage().getCssClass());
		}
	
		Element divBodyContent = document.createElement("div");
		divBodyContent.setAttribute("id","body_content");
		bodyElement.appendChild(divBodyContent);
		
		// The status badge appears only when a product is set and either its manual's set type
		// label is MODEL or MSN, or its doc type is FLEET, ENVMOD or ENVMODNORM. When the manual
		// is null, only the doc type test can pass.
		if(product!=null
			&& ((product.getManual()!=null
				&&("MODEL".equals(product.getManual().getAcSetType().getLabel())
						||"MSN".equals(product.getManual().getAcSetType().getLabel())))
				||"FLEET".equals(product.getDocType())
				||"ENVMOD".equals(product.getDocType())
				||"ENVMODNORM".equals(product.getDocType()))) {
		
			Element tableElement = createStatusXHTMLElement(document, leDu);
			// createStatusXHTMLElement returns null for an empty status, and then nothing is
			// added.
			if(tableElement!=null) {
				divBodyContent.appendChild(tableElement);
			}
		}
		Element divElement = document.createElement("div");
		divElement.setAttribute("class","cadretitle");
		Element pElement = document.createElement("p");
		pElement.setAttribute("class","cadretitle");
		Text textElement;
		// The checks run in order, so a list for which isLeodu is true gets the operator heading
		// even if isLadu is also true; any other list gets the generic heading.
		if(leDu.isLeodu()) {
			textElement = document.createTextNode("LIST OF EFFECTIVE OPERATOR DOCUMENTARY UNITS");
		} 
		else if (leDu.isLadu()){
			textElement = document.createTextNode("LIST OF APPROVED DOCUMENTARY UNITS");
		}
		else {
			textElement = document.createTextNode("LIST OF EFFECTIVE DOCUMENTARY UNITS");
		}
		pElement.appendChild(textElement);
		
		//fin du title
		divElement.appendChild(pElement);
		divBodyContent.appendChild(divElement);

		divElement = document.createElement("div");
		divElement.setAttribute("class","one_breakline_before");

		// The table has six columns, and every row built below fills them: either as six single
		// cells, or with colspans adding up to six (1+3+2, 1+5, or one cell spanning 6).
		Element tableElement = document.createElement("table");
		tableElement.setAttribute("class","frame_all");
		tableElement.setAttribute("width","100%");
		tableElement.setAttribute("cellspacing","0");
		
		// Column widths of 4.3, 20, 3.7, 37 and 21 percent add up to 86 percent; the last column
		// takes the remaining share through its "*" width.
		Element colElement = document.createElement("col");
		colElement.setAttribute("width","4.3%");
		tableElement.appendChild(colElement);
		
		colElement = document.createElement("col");
		colElement.setAttribute("width","20%");
		tableElement.appendChild(colElement);
		
		colElement = document.createElement("col");
		colElement.setAttribute("width","3.7%");
		tableElement.appendChild(colElement);
		
		colElement = document.createElement("col");
		colElement.setAttribute("width","37%");
		tableElement.appendChild(colElement);
		
		colElement = document.createElement("col");
		colElement.setAttribute("width","21%");
		tableElement.appendChild(colElement);
		
		colElement = document.createElement("col");
		colElement.setAttribute("width","*");
		tableElement.appendChild(colElement);
		
		Element tbodyElement = document.createElement("tbody");

		// Header row: M, Localization, T, DU Title, DU identification and DU date, matching the
		// six data cells of each DU row in the same order.
		Element trElement = document.createElement("tr");
		trElement.setAttribute("class", "dark-grey-background");

		Element tdElement = document.createElement("td");
		tdElement.setAttribute("class","entry_center_rowsep_yes_colsep_yes");
		Element emElement1 = document.createElement("em");
		emElement1.setAttribute("class","bold");
		// The M and T headings are links with fixed ids; each href passes that id and an
		// explanatory text to the page function extendABB.
		Element emElement2 = document.createElement("a");
		emElement2.setAttribute("class","abb");
		emElement2.setAttribute("id","ABB_M");
		emElement2.setAttribute("href","javascript:extendABB('ABB_M','Evolution code: N=New&#044; R=Revised&#044; E=Effectivity')");
		textElement = document.createTextNode("M");
		emElement2.appendChild(textElement);
		emElement1.appendChild(emElement2);
		tdElement.appendChild(emElement1);
		trElement.appendChild(tdElement);

		tdElement = document.createElement("td");
		tdElement.setAttribute("class","entry_center_rowsep_yes_colsep_yes");
		emElement1 = document.createElement("em");
		emElement1.setAttribute("class","bold");

		textElement = document.createTextNode("Localization");
		emElement1.appendChild(textElement);
		tdElement.appendChild(emElement1);
		trElement.appendChild(tdElement);

		tdElement = document.createElement("td");
		tdElement.setAttribute("class","entry_center_rowsep_yes_colsep_yes");
		emElement1 = document.createElement("em");
		emElement1.setAttribute("class","bold");
		emElement2 = document.createElement("a");
		emElement2.setAttribute("class","abb");
		emElement2.setAttribute("id","ABB_T");
		emElement2.setAttribute("href","javascript:extendABB('ABB_T','Temporary information')");
		textElement = document.createTextNode("T");
		emElement2.appendChild(textElement);
		emElement1.appendChild(emElement2);
		tdElement.appendChild(emElement1);
		trElement.appendChild(tdElement);

		tdElement = document.createElement("td");
		tdElement.setAttribute("class","entry_center_rowsep_yes_colsep_yes");
		emElement1 = document.createElement("em");
		emElement1.setAttribute("class","bold");
		textElement = document.createTextNode("DU Title");
		emElement1.appendChild(textElement);
		tdElement.appendChild(emElement1);
		trElement.appendChild(tdElement);
		
		tdElement = document.createElement("td");
		tdElement.setAttribute("class","entry_center_rowsep_yes_colsep_yes");
		emElement1 = document.createElement("em");
		emElement1.setAttribute("class","bold");
		textElement = document.createTextNode("DU identification");
		emElement1.appendChild(textElement);
		tdElement.appendChild(emElement1);
		trElement.appendChild(tdElement);

			tdElement = document.createElement("td");
 		// The last header cell uses the colsep_no variant, matching the last cell of each DU row
 		// at the right edge.
 		tdElement.setAttribute("class","entry_center_rowsep_yes_colsep_no");
 		emElement1 = document.createElement("em");
 		emElement1.setAttribute("class","bold");
 		textElement = document.createTextNode("DU date");
 		emElement1.appendChild(textElement);
 		tdElement.appendChild(emElement1);
 		trElement.appendChild(tdElement);

		tbodyElement.appendChild(trElement);

		// When the list is itself an LEDU, a row describing the LEDU is added right after the
		// header, and a second approval row is prepared for it.
		if(leDu.isLedu()) {
			trElement = document.createElement("tr");

			tdElement = document.createElement("td");
			tdElement.setAttribute("class","entry_center_rowsep_no_colsep_yes");
			String textValue = "";
			// The M cell shows R when the product issue parses as a number greater than zero: "2"
			// or "1.5" give R. "0", "-1", a non-numeric value such as "A", an empty string or null
			// give an empty cell, and the parse failure is caught and ignored.
			if(product.getIssue() != null && !"".equals(product.getIssue())){
				try{
					if(Double.parseDouble(product.getIssue())  > 0.0){
						textValue = "R";
					}
				}catch(NumberFormatException ex){

				}

			}
			textElement = document.createTextNode(textValue);
			tdElement.appendChild(textElement);
			trElement.appendChild(tdElement);

			tdElement = document.createElement("td");
			tdElement.setAttribute("class","entry_left_rowsep_no_colsep_yes");
			textElement = document.createTextNode("LEDU");
			tdElement.appendChild(textElement);
			trElement.appendChild(tdElement);

			tdElement = document.createElement("td");
			tdElement.setAttribute("class","entry_left_rowsep_no_colsep_yes");
			textElement = document.createTextNode("");
			tdElement.appendChild(textElement);
			trElement.appendChild(tdElement);

			tdElement = document.createElement("td");
			tdElement.setAttribute("class","entry_left_rowsep_no_colsep_yes");
			textElement = document.createTextNode("List of Effective Documentary Units");
			tdElement.appendChild(textElement);
			trElement.appendChild(tdElement);
			
			tdElement = document.createElement("td");
			tdElement.setAttribute("class","entry_left_rowsep_no_colsep_yes");
			textElement = document.createTextNode("");
			tdElement.appendChild(textElement);
			trElement.appendChild(tdElement);

			tdElement = document.createElement("td");
 		tdElement.setAttribute("class","entry_center_rowsep_no_colsep_no");
 		Date  dRevdate   = product.getRevDate(); 
 		String sRevdate = "";
 		// Dates are formatted as a two-digit day, an English three-letter month abbreviation and a
 		// two-digit year; a null revision date leaves the cell empty.
 		Format  formatter = new SimpleDateFormat("dd MMM yy",new Locale("EN"));
	
 		if(dRevdate != null){
 			sRevdate = formatter.format(dRevdate);
 		}
 		textElement = document.createTextNode(sRevdate);
 		tdElement.appendChild(textElement);
 		trElement.appendChild(tdElement);

			tbodyElement.appendChild(trElement);

			tbodyElement.appendChild(trElement);

			// This row is built here but appended to the table later, by the dynamic or static
			// branch below. It holds a 25px high blank cell, then the approval reference over
			// three columns and the approver over two.
			trElement = document.createElement("tr");

			tdElement = document.createElement("td");
 		tdElement.setAttribute("class","entry_center_top_grey_bottom_default_right_default");
 		tdElement.setAttribute("height","25px");
 		textElement = document.createTextNode(" ");
 		tdElement.appendChild(textElement);
 		trElement.appendChild(tdElement);

			String approvalReference="";
			String approvedBy="";
			// The manual name is read without a null check and upper-cased. Approval values are
			// looked up only for a manual named AFM, in any case, whose list reports isApproToBe;
			// every other case leaves both strings empty.
			String manualName=product.getManual().getManual().toUpperCase();
			if ("AFM".equalsIgnoreCase(manualName))
			{
				if(leDu.isApproToBe()){
						// The configuration pair is chosen by aircraft program and product type.
						// Any program other than "M" reads the first pair. Program "M" reads the
						// civil or the military pair according to the product type, compared
						// case-insensitively, and any other type leaves both values empty.
						if(!"M".equals(product.getManual().getAcProgram())){  //it's a non-A400M
						approvalReference=PublisherConfigurationLoader.getInstance().getApprovalReferenceNonA400M();
						approvedBy=PublisherConfigurationLoader.getInstance().getApprovedByNonA400M();	
						}
						else{
							if ("civil".equalsIgnoreCase(product.getProductType())){// it's a A400M - CIVIL
								approvalReference=PublisherConfigurationLoader.getInstance().getApprovalReferenceA400MCivil();
								approvedBy=PublisherConfigurationLoader.getInstance().getApprovedByA400MCivil();
							}
							else if ("military".equalsIgnoreCase(product.getProductType())){// it's a A400M - MILITARY
								approvalReference=PublisherConfigurationLoader.getInstance().getApprovalReferenceA400MMilitary();
								approvedBy=PublisherConfigurationLoader.getInstance().getApprovedByA400MMilitary();
							}
						}
				}
			}

			
			// A configured value that is null, empty or only whitespace becomes an empty string,
			// so the cell shows no label. Otherwise the label is prefixed, e.g. a reference "XYZ"
			// becomes "Approval Reference: XYZ".
			if(approvalReference!=null && approvalReference.trim().length()!=0){
				approvalReference="Approval Reference: " + approvalReference;
			}
			else{
				approvalReference="";
			}

			
			if(approvedBy!=null && approvedBy.trim().length()!=0){
				approvedBy="Approved by " + approvedBy;
			}
			else{
				approvedBy="";
			}

			tdElement = document.createElement("td");
 		tdElement.setAttribute("class","entry_left_top_grey_bottom_default_right_default");
 		emElement1 = document.createElement("em");
 		// The colspan is set on the td, not on the em, so this text cell covers columns two to
 		// four and the next one covers five and six.
 		tdElement.setAttribute("colspan", "3");
 		textElement = document.createTextNode(approvalReference);
 		emElement1.appendChild(textElement);
 		tdElement.appendChild(emElement1);

 		trElement.appendChild(tdElement);

 		tdElement = document.createElement("td");
 		tdElement.setAttribute("class","entry_left_top_grey_bottom_default_no_right");
 		emElement1 = document.createElement("em");
 		tdElement.setAttribute("colspan", "2");
 		textElement = document.createTextNode(approvedBy);
 		emElement1.appendChild(textElement);
 		tdElement.appendChild(emElement1);

 		trElement.appendChild(tdElement);
		}

		// Holds the DU list of the group being processed in the dynamic branch.
		List<ILeDuElement> currentDUs = null;
		if(isDynamic) {
			// This places the pending LEDU approval row directly under the header, before any
			// group. When the list is not an LEDU, trElement is still the header row, already
			// last, and re-appending it leaves the order unchanged.
			tbodyElement.appendChild(trElement);
			// The first pass only counts: it sums the sizes of all group lists, skipping null
			// ones, so the running index j and this total can mark the last DU of the whole table
			// rather than of one group. Example: groups of 2 and 3 DUs give a total of 5, j runs
			// from 0 to 4, and createRowSepElem treats j = 4 as the last row.
			int DynamicEffectiveDUListSize=0;
 		int j = 0;	
		// Groups appear in whatever order the returned map's key set iterates, and both passes
		// assume getDynamicEffectiveDUList returns the same content each time it is called.
		Iterator<String> iter = leDu.getDynamicEffectiveDUList().keySet().iterator();
		  
		  while (iter.hasNext()) {
			  //recuperation de la cle
		     String effectGroup = iter.next();
		     // recuperation des valeurs
		       currentDUs = leDu.getDynamicEffectiveDUList().get(effectGroup);
		       if(currentDUs!=null){
				int nbElt= currentDUs.size();
		       DynamicEffectiveDUListSize += nbElt;
		       }
		      
		    }
		  
		  Iterator<String> iter1 = leDu.getDynamicEffectiveDUList().keySet().iterator();
		  while (iter1.hasNext()) {
			  
		     String effectGroup = iter1.next();
		       currentDUs = leDu.getDynamicEffectiveDUList().get(effectGroup);
		       // Each group becomes an effectivityGroups element, which is not an XHTML element.
		       // It carries the group key in its value attribute and sits directly inside tbody; a
		       // group whose list is null still produces an empty wrapper.
		       effectGroups = document.createElement("effectivityGroups");
		       effectGroups.setAttribute("value", effectGroup);
		       int nbElt= 0;
			   if(currentDUs!=null){
					nbElt= currentDUs.size();
			   }         
	
			for(int i=0;i<nbElt;i++) {      
				ILeDuElement currentDU = currentDUs.get(i);
				boolean isTdu;
				// A TDU entry takes precedence over a referenced one: its cells are wrapped in em
				// with class colory. A referenced non-TDU entry uses em italic, and any other
				// entry shows plain text. The title cell is the exception and is never wrapped.
				if (currentDU.isTDU()){
					isTdu = true;
				} 
				else {
					isTdu = false;
				}
				boolean isReferenced;
				if (currentDU.isReferenced()){
					isReferenced = true;
				} 
				else {
					isReferenced = false;
				}

				trElement = document.createElement("tr");

				tdElement = document.createElement("td");
				tdElement.setAttribute("class","entry_center_rowsep_no_colsep_yes");
				textElement = document.createTextNode(currentDU.getRevisionCode());
				if (isTdu){
					emElement1 = document.createElement("em");
					emElement1.setAttribute("class","colory");
					emElement1.appendChild(textElement);
					tdElement.appendChild(emElement1);
				} 
				else if (isReferenced){
					emElement1 = document.createElement("em");
					emElement1.setAttribute("class","italic");
					emElement1.appendChild(textElement);
					tdElement.appendChild(emElement1);
				} 
				else {
					tdElement.appendChild(textElement);
				}              

				trElement.appendChild(tdElement);

				tdElement = document.createElement("td");
				tdElement.setAttribute("class","entry_left_rowsep_no_colsep_yes");
				textElement = document.createTextNode(currentDU.getPslsParent());
				if (isTdu){
					emElement1 = document.createElement("em");
					emElement1.setAttribute("class","colory");
					emElement1.appendChild(textElement);
					tdElement.appendChild(emElement1);
				} 
				else if (isReferenced){
					emElement1 = document.createElement("em");
					emElement1.setAttribute("class","italic");
					emElement1.appendChild(textElement);
					tdElement.appendChild(emElement1);
				} 
				else {
					tdElement.appendChild(textElement);
				}

				trElement.appendChild(tdElement);

				tdElement = document.createElement("td");
				tdElement.setAttribute("class","entry_left_rowsep_no_colsep_yes");
				String value = "";
				// The T column shows x only for a TDU entry; other entries get an empty text node,
				// still wrapped in the italic style when referenced.
				if(isTdu) {
					value = "x";
				}
				textElement = document.createTextNode(value);	
				if (isTdu){
					emElement1 = document.createElement("em");
					emElement1.setAttribute("class","colory");
					emElement1.appendChild(textElement);
					tdElement.appendChild(emElement1);
				}
				else if (isReferenced){
					emElement1 = document.createElement("em");
					emElement1.setAttribute("class","italic");
					emElement1.appendChild(textElement);
					tdElement.appendChild(emElement1);
				}
				else {
					tdElement.appendChild(textElement);
				}                         
				trElement.appendChild(tdElement);

				tdElement = document.createElement("td");
				tdElement.setAttribute("class","entry_left_rowsep_no_colsep_yes");
				
				Element aElement = document.createElement("a");
				// The title links to the page function load. Its first argument joins manual name,
				// aircraft program and inventory id with underscores, and its second is the
				// literal 'null'.
				aElement.setAttribute("href","javascript:load('"+ leDu.getManualName() + '_' + leDu.getAircraftProgram() + '_' + currentDU.getInvId() +"','null')");
				title = currentDU.getTitle();

				// Decode escaped special characters (&,',",>,<)
				title = title.replaceAll("&apos;","'");
				title = title.replaceAll("&quot;", "\"");
				title = title.replaceAll("&lt;", "<");
				title = title.replaceAll("&gt;", ">");
				title = title.replaceAll("&amp;", "&");

				textElement =  document.createTextNode(title);

				aElement.appendChild(textElement);
	 		tdElement.appendChild(aElement);
				trElement.appendChild(tdElement);

				tdElement = document.createElement("td");
				tdElement.setAttribute("class","entry_center_rowsep_no_colsep_yes");
				textElement = document.createTextNode(currentDU.getSolId());
				if (isTdu){
					emElement1 = document.createElement("em");
					emElement1.setAttribute("class","colory");
					emElement1.appendChild(textElement);
					tdElement.appendChild(emElement1);
				} 
				else if (isReferenced){
					emElement1 = document.createElement("em");
					emElement1.setAttribute("class","italic");
					emElement1.appendChild(textElement);
					tdElement.appendChild(emElement1);
				} 
				else {
					tdElement.appendChild(textElement);
				}                       

				trElement.appendChild(tdElement);

				tdElement = document.createElement("td");
				tdElement.setAttribute("class","entry_center_rowsep_no_colsep_no");
				textElement = document.createTextNode(currentDU.getRevDate());
				if (isTdu){
					emElement1 = document.createElement("em");
					emElement1.setAttribute("class","colory");
					emElement1.appendChild(textElement);
					tdElement.appendChild(emElement1);
				} 
				else if (isReferenced){
					emElement1 = document.createElement("em");
					emElement1.setAttribute("class","italic");
					emElement1.appendChild(textElement);
					tdElement.appendChild(emElement1);
				} 
				else {
					tdElement.appendChild(textElement);
				}                 
				trElement.appendChild(tdElement);

				effectGroups.appendChild(trElement);
	
				int iTempRowCnt=-1;
				String approAuth    = currentDU.getApproAuthority(); 
				String approRef     = currentDU.getApproReference();

 // An approval row is added only when the DU has an authority or a reference. A missing one of the
 // pair is shown as a single space, e.g. a reference "R1" without an authority gives "Approval
 // Reference: R1" and "Approved by " followed by a space.
 if(approAuth!=null || approRef!=null){
	if(approAuth==null){
		approAuth=" ";
	}
	
	if(approRef==null){
		approRef=" ";
	}
	
	 trElement = document.createElement("tr");
			//remplissage d'une case vide (colonne DU modification status)
 		tdElement = document.createElement("td");
 		tdElement.setAttribute("class","entry_left_top_grey_no_bottom_default_right_default");
 		tdElement.setAttribute("colspan", "1");
 		textElement = document.createTextNode(" ");
 		tdElement.appendChild(textElement);
 		trElement.appendChild(tdElement);

 		tdElement = document.createElement("td");
 		tdElement.setAttribute("class","entry_left_top_grey_no_bottom_default_right_default");
 		tdElement.setAttribute("colspan", "3");
 		textElement = document.createTextNode("Approval Reference: "+approRef);
 		tdElement.appendChild(textElement);
 		trElement.appendChild(tdElement);

 		tdElement = document.createElement("td");
 		tdElement.setAttribute("class","entry_left_top_grey_no_bottom_no_right");
 		tdElement.setAttribute("colspan", "2");
 		textElement = document.createTextNode("Approved by "+approAuth);
 		tdElement.appendChild(textElement);
 		trElement.appendChild(tdElement);
 		
 		effectGroups.appendChild(trElement);

		}

			// After the optional approval row, each DU always gets a criteria row, then its
			// effectivity row, then a full-width separator, so in dynamic mode a separator also
			// follows the last DU.
			effectGroups.appendChild(rowAircraftApplicability(document, currentDU));      
		
			// j counts across groups, while i restarts for each group; passing j with the overall
			// total is what lets only the final DU of the table be treated as the last row.
			trElement = createRowSepElem(document, j, DynamicEffectiveDUListSize, currentDU); 
			effectGroups.appendChild(trElement);
			effectGroups.appendChild(addRowSeparation(document));
		
			j++;
			
			}
			tbodyElement.appendChild(effectGroups);
		   }
		}
		else {
			// Static mode walks the flat effective DU list; a null list gives zero rows.
			int nbElt= 0;
			if(leDu.getEffectiveDUList()!=null){
				nbElt= leDu.getEffectiveDUList().size();
			}
 		for(int i=0;i<nbElt;i++) {
 			// On the first pass this appends the pending row built above, either the LEDU approval
 			// row or the header row. On later passes trElement is the previous DU's effectivity
 			// row, already last in tbody, so re-appending it leaves it where it is.
 			tbodyElement.appendChild(trElement);
 			// The separator goes before every DU except the first, so separators sit between DUs
 			// and none follows the last one.
 			if(i != 0){
 				tbodyElement.appendChild(addRowSeparation(document));
 			}
 			ILeDuElement currentDU = leDu.getEffectiveDUList().get(i);
 			boolean isTdu;
 			if (currentDU.isTDU()){
 				isTdu = true;
 			} 
 			else {
 				isTdu = false;
 			}
 			boolean isReferenced;
 			if (currentDU.isReferenced()){
 				isReferenced = true;
 			} 
 			else {
 				isReferenced = false;
 			}

 			trElement = document.createElement("tr");

 			tdElement = document.createElement("td");
 			tdElement.setAttribute("class","entry_center_rowsep_no_colsep_yes");
 			textElement = document.createTextNode(currentDU.getRevisionCode());
 			if (isTdu){
 				emElement1 = document.createElement("em");
 				emElement1.setAttribute("class","colory");
 				emElement1.appendChild(textElement);
 				tdElement.appendChild(emElement1);
 			} 
 			else if (isReferenced){
 				emElement1 = document.createElement("em");
 				emElement1.setAttribute("class","italic");
 				emElement1.appendChild(textElement);
 				tdElement.appendChild(emElement1);
 			} 
 			else {
 				tdElement.appendChild(textElement);
 			}              

 			trElement.appendChild(tdElement);

 			tdElement = document.createElement("td");
 			tdElement.setAttribute("class","entry_left_rowsep_no_colsep_yes");
 			textElement = document.createTextNode(currentDU.getPslsParent());
 			if (isTdu){
 				emElement1 = document.createElement("em");
 				emElement1.setAttribute("class","colory");
 				emElement1.appendChild(textElement);
 				tdElement.appendChild(emElement1);
 			} 
 			else if (isReferenced){
 				emElement1 = document.createElement("em");
 				emElement1.setAttribute("class","italic");
 				emElement1.appendChild(textElement);
 				tdElement.appendChild(emElement1);
 			} 
 			else {
 				tdElement.appendChild(textElement);
 			}

 			trElement.appendChild(tdElement);

 			tdElement = document.createElement("td");
 			tdElement.setAttribute("class","entry_left_rowsep_no_colsep_yes");
 			String value = "";
				if(isTdu) {
 				value = "x";
				}
				textElement = document.createTextNode(value);	
 			if (isTdu){
 				emElement1 = document.createElement("em");
 				emElement1.setAttribute("class","colory");
 				emElement1.appendChild(textElement);
 				tdElement.appendChild(emElement1);
 			}
 			else if (isReferenced){
 				emElement1 = document.createElement("em");
 				emElement1.setAttribute("class","italic");
 				emElement1.appendChild(textElement);
 				tdElement.appendChild(emElement1);
 			}
 			else {
 				tdElement.appendChild(textElement);
 			}                         
 			trElement.appendChild(tdElement);

 			tdElement = document.createElement("td");
 			tdElement.setAttribute("class","entry_left_rowsep_no_colsep_yes");

			Element aElement = document.createElement("a");
			aElement.setAttribute("href","javascript:load('"+ leDu.getManualName() + '_' + leDu.getAircraftProgram() + '_' + currentDU.getInvId() +"','null')");
			title = currentDU.getTitle();

			// Decode escaped special characters (&,',",>,<)
			title = title.replaceAll("&apos;","'");
			title = title.replaceAll("&quot;", "\"");
			title = title.replaceAll("&lt;", "<");
			title = title.replaceAll("&gt;", ">");
			title = title.replaceAll("&amp;", "&");

			textElement = document.createTextNode(title);
   aElement.appendChild(textElement);
   tdElement.appendChild(aElement);
 			trElement.appendChild(tdElement);

 			tdElement = document.createElement("td");
 			tdElement.setAttribute("class","entry_center_rowsep_no_colsep_yes");
 			textElement = document.createTextNode(currentDU.getSolId());
 			if (isTdu){
 				emElement1 = document.createElement("em");
 				emElement1.setAttribute("class","colory");
 				emElement1.appendChild(textElement);
 				tdElement.appendChild(emElement1);
 			} 
 			else if (isReferenced){
 				emElement1 = document.createElement("em");
 				emElement1.setAttribute("class","italic");
 				emElement1.appendChild(textElement);
 				tdElement.appendChild(emElement1);
 			} 
 			else {
 				tdElement.appendChild(textElement);
 			}                       

 			trElement.appendChild(tdElement);

 			tdElement = document.createElement("td");
 			tdElement.setAttribute("class","entry_center_rowsep_no_colsep_no");
 			textElement = document.createTextNode(currentDU.getRevDate());
 			if (isTdu){
 				emElement1 = document.createElement("em");
 				emElement1.setAttribute("class","colory");
 				emElement1.appendChild(textElement);
 				tdElement.appendChild(emElement1);
 			} 
 			else if (isReferenced){
 				emElement1 = document.createElement("em");
 				emElement1.setAttribute("class","italic");
 				emElement1.appendChild(textElement);
 				tdElement.appendChild(emElement1);
 			} 
 			else {
 				tdElement.appendChild(textElement);
 			}                 
 			trElement.appendChild(tdElement);

 			tbodyElement.appendChild(trElement);

 			int iTempRowCnt=-1;
 			String approAuth    = currentDU.getApproAuthority(); 
 			String approRef     = currentDU.getApproReference();

 if(approAuth!=null || approRef!=null){
 	if(approAuth==null){
 		approAuth=" ";
 	}

 	if(approRef==null){
 		approRef=" ";
 	}

 	trElement = document.createElement("tr");
			//remplissage d'une case vide (colonne DU modification status)
 		tdElement = document.createElement("td");
 		tdElement.setAttribute("class","entry_left_top_grey_no_bottom_default_right_default");
 		tdElement.setAttribute("colspan", "1");
 		textElement = document.createTextNode(" ");
 		tdElement.appendChild(textElement);
 		trElement.appendChild(tdElement);

 		tdElement = document.createElement("td");
 		tdElement.setAttribute("class","entry_left_top_grey_no_bottom_default_right_default");
 		tdElement.setAttribute("colspan", "3");
 		textElement = document.createTextNode("Approval Reference: "+approRef);
 		tdElement.appendChild(textElement);
 		trElement.appendChild(tdElement);

 		tdElement = document.createElement("td");
 		tdElement.setAttribute("class","entry_left_top_grey_no_bottom_no_right");
 		tdElement.setAttribute("colspan", "2");
 		textElement = document.createTextNode("Approved by "+approAuth);
 		tdElement.appendChild(textElement);
 		trElement.appendChild(tdElement);

 		tbodyElement.appendChild(trElement);
 	}

 	// Each DU is followed by its criteria row and its effectivity row. i and nbElt let
 	// createRowSepElem detect the last DU, e.g. with 3 DUs the one at i = 2.
 	tbodyElement.appendChild(rowAircraftApplicability(document, currentDU));      
 	trElement = createRowSepElem(document, i, nbElt, currentDU); 
 	tbodyElement.appendChild(trElement);
        }
		// With an empty list the loop never runs, and this append is what still places the pending
		// row. With entries, it re-appends the last effectivity row in place.
		tbodyElement.appendChild(trElement);
		}
		tableElement.appendChild(tbodyElement);

		divElement.appendChild(tableElement);

		divBodyContent.appendChild(divElement);

		// After the table come two one_breakline_before divs, each holding only an empty comment
		// node, and then a blq70mm div with the text "// END".
		divElement = document.createElement("div");
			divElement.setAttribute("class","one_breakline_before");

			Comment comment = document.createComment("");

			divElement.appendChild(comment);

			divBodyContent.appendChild(divElement);

			divElement = document.createElement("div");

			divElement.setAttribute("class","one_breakline_before");

			comment = document.createComment("");
			divElement.appendChild(comment);
			divBodyContent.appendChild(divElement);
			divElement = document.createElement("div");

			divElement.setAttribute("class","blq70mm");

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
     * Builds a one-pixel separator row whose single cell spans all six columns.
     */
    private Element addRowSeparation(Document document) {
    	
        Element trElement = document.createElement("tr");
        Element tdElement = document.createElement("td");
        tdElement.setAttribute("class", "rowsep_yes_colsep_no");
        tdElement.setAttribute("height", "1px");
        tdElement.setAttribute("colspan", "6");
        trElement.appendChild(tdElement);
        
        return trElement;
    }
   
    /**
     * Builds the effectivity row for one DU: the effectivity revision code in the first cell, then
     * the effectivity text in bold in a cell spanning 5. currentRowCnt is zero-based, so the last
     * row is totalRows - 1.
     */
    private Element createRowSepElem(Document document, int currentRowCnt, int  totalRows, ILeDuElement currentDU) {
    	
        Element trElement = document.createElement("tr");
			
		Element tdElement = document.createElement("td");
		
			if (currentRowCnt != (totalRows-1) && ((null != currentDU.getEffectivity() && currentDU.getEffectivity().trim().length() != 0) || 
				   (null != currentDU.getEffectivityRevisionCode() && currentDU.getEffectivityRevisionCode().trim().length() != 0 ))) {
				tdElement.setAttribute("class","rowsep_no_colsep_yes");
			} else {
				tdElement.setAttribute("class","rowsep_no_colsep_yes");
			}
			
			Text textElement = document.createTextNode(currentDU.getEffectivityRevisionCode());
			
			tdElement.appendChild(textElement);
			
			trElement.appendChild(tdElement);

			tdElement = document.createElement("td");
			
			// For the last row, where currentRowCnt equals totalRows - 1, a DU whose effectivity
			// text and effectivity revision code are both null or whitespace gets
			// rowsep_yes_colsep_no; every other case gets rowsep_no_colsep_no. Example: with
			// totalRows 5, such a DU at currentRowCnt 4 gets rowsep_yes_colsep_no, and at row 3 it
			// gets rowsep_no_colsep_no.
			if (currentRowCnt == (totalRows-1)) {
				if ((null != currentDU.getEffectivity() && currentDU.getEffectivity().trim().length() != 0) || 
					(null != currentDU.getEffectivityRevisionCode() && currentDU.getEffectivityRevisionCode().trim().length() != 0 )) {
					tdElement.setAttribute("class","rowsep_no_colsep_no");
				} else {
					tdElement.setAttribute("class","rowsep_yes_colsep_no");
				}
			} else if ((null != currentDU.getEffectivity() && currentDU.getEffectivity().trim().length() != 0) || 
				   (null != currentDU.getEffectivityRevisionCode() && currentDU.getEffectivityRevisionCode().trim().length() != 0 )) {
				tdElement.setAttribute("class","rowsep_no_colsep_no");
			} else {
				tdElement.setAttribute("class","rowsep_no_colsep_no");
			}
			
      tdElement.setAttribute("align","left");
				Element emElement1=document.createElement("em");
				emElement1.setAttribute("class", "bold");
				tdElement.setAttribute("colspan", "5");
				// The effectivity text is made bold through an em with class bold, while colspan
				// and align sit on the cell itself.
				textElement = document.createTextNode(currentDU.getEffectivity());
			emElement1.appendChild(textElement);
			tdElement.appendChild(emElement1);		
			trElement.appendChild(tdElement);
			
			return trElement;
    }
	/**
	 * Builds a one-row status badge table from the list's status text, or returns null when that
	 * text is empty. The status must not be null, since its length is read directly.
	 */
	private Element createStatusXHTMLElement(Document document, ILeDu leDu) {
		String leduStatus = leDu.getLeduStatus();
		
		Element tableElement = null;
		
		if(leduStatus.length() != 0) {
			tableElement = document.createElement("table");
			tableElement.setAttribute("width", "100%");
			// For "Data Modified Without Approval" the narrow 1% column comes first and holds the
			// text, putting the badge on the left. For every other status the wide column holds an
			// empty cell, and the text sits in the narrow right-hand column.
			if("Data Modified Without Approval".equals(leduStatus)){
				Element colElement = document.createElement("col");
				colElement.setAttribute("width", "1%");
				tableElement.appendChild(colElement);

				 colElement = document.createElement("col");
				colElement.setAttribute("width", "*");
				tableElement.appendChild(colElement);
			}else {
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
			// The text cell is no-wrap, so the badge keeps its text on one line even in its 1%
			// column.
			tdElement.setAttribute("class", "no-wrap");
			Element tdEmptyElement = document.createElement("td");
		
			if("Data Modified Without Approval".equals(leduStatus)) {
				trElement.appendChild(tdElement);
				trElement.appendChild(tdEmptyElement); 

				
			}
			else {
				trElement.appendChild(tdEmptyElement);
				trElement.appendChild(tdElement); 
			}

			String divClass = "";
			
			// Colour class by status: "Issued by Operator" is violet; "Data Modified Without
			// Approval" is amber on the left; "In Approbation" in any case, or an exact match of
			// the configured draft status, is amber; any other status is blue. The left or right
			// suffix matches the cell position chosen above.
			if ("Issued by Operator".equals(leduStatus)) {
				divClass = "approval_back_violet_right";
				
			} else if("Data Modified Without Approval".equals(leduStatus)) {
				divClass ="approval_back_amber_left";
				
			} else if ("In Approbation".equalsIgnoreCase(leduStatus) 
					|| PublisherConfigurationLoader.getInstance().getDraftStatus().equals(leduStatus)) {
				divClass = "approval_back_amber_right";
			} else {
				divClass = "approval_back_blue_right";
			}
	   
			
			Element divElement = document.createElement("div");
			divElement.setAttribute("class", divClass);
			tdElement.appendChild(divElement);
			Text textElement = document.createTextNode(leduStatus);
			divElement.appendChild(textElement);
		
		}
		
		return tableElement;		
	}
	
	/**
	 * Builds the criteria row for one DU: an empty first cell, then a cell spanning the other five
	 * columns with "Criteria:" followed by the text from getCriteria. A DU without criteria shows
	 * just "Criteria:", and the product must be set, since getCriteria reads its elements.
	 */
	private Element rowAircraftApplicability(Document document, ILeDuElement currentDU) {
		
		
		String criteria = getCriteria(product, currentDU);
		
     Element trElement = document.createElement("tr");
     Element tdElement = document.createElement("td");
     tdElement.setAttribute("class","entry_center_rowsep_no_colsep_yes");
     tdElement.setAttribute("class","entry_left_top_grey_no_bottom_default_right_default");
				
				emptyCell(document, trElement,tdElement);
				
				tdElement = document.createElement("td");
     tdElement.setAttribute("class","entry_left_top_grey_no_bottom_default_no_right");
     tdElement.setAttribute("align","left");
				Text textElement=document.createTextNode("Criteria:" + criteria);

				tdElement.appendChild(textElement);
				tdElement.setAttribute("colspan", "5");
				trElement.appendChild(tdElement);
				return trElement;

		  
	}

  
  /**
   * Puts an empty text node into the given cell and appends the cell to the row; the cell keeps
   * any attributes the caller set.
   */
  private void emptyCell(Document document, Element trElement, Element tdElement) {
    Text textElement = document.createTextNode("");
    tdElement.appendChild(textElement);
    trElement.appendChild(tdElement);
  }

	/**
	 * Builds the same approval row that the body builder writes inline: a blank first cell, the
	 * reference over three columns and the authority over two. A missing value of the pair is
	 * shown as a single space, and when both are null an empty tr with no cells is returned.
	 */
	private Element extraStatRowApprovalAuthorityRef(Document document, ILeDuElement currentDU) {

        Element trElement = document.createElement("tr");
        
        int iTempRowCnt = -1;
        String approAuth    = currentDU.getApproAuthority(); 
        String approRef     = currentDU.getApproReference();

        if(!(approAuth==null && approRef==null)){
            
        	if(approAuth==null){
            	approAuth=" ";
            }
            
            if(approRef==null){
            	approRef=" ";
            }
        	
        	trElement = document.createElement("tr");
            
              Element tdElement = document.createElement("td");
    			    tdElement.setAttribute("class","entry_left_top_grey_no_bottom_default_right_default");
    			    tdElement.setAttribute("colspan", "1");
    			    Text textElement = document.createTextNode(" ");
    			    tdElement.appendChild(textElement);
    			    trElement.appendChild(tdElement);

            approveRef(document, trElement, approRef);
            
            approve(document, trElement, approAuth);
        }
        
        return trElement;
	}
  
  /**
   * Appends the three-column cell labelled "Approval Reference: "; a null reference would print as
   * the text "null" through string concatenation.
   */
  private void approveRef(Document document, Element trElement, String approRef) {
    Element tdElement = document.createElement("td");
    tdElement.setAttribute("class","entry_left_top_grey_no_bottom_default_right_default");
    tdElement.setAttribute("colspan", "3");
    Text textElement = document.createTextNode("Approval Reference: " + approRef);
    tdElement.appendChild(textElement);
    trElement.appendChild(tdElement);
  }
  
  /**
   * Appends the two-column cell that closes the approval row, labelled "Approved by " followed by
   * the authority.
   */
  private void approve(Document document, Element trElement, String approAuth) {
    Element tdElement = document.createElement("td");
    tdElement.setAttribute("class","entry_left_top_grey_no_bottom_no_right");
    tdElement.setAttribute("colspan", "2");
    Text textElement = document.createTextNode("Approved by " + approAuth);
    tdElement.appendChild(textElement);
    trElement.appendChild(tdElement);
  }
  
  /**
   * Finds the DU's solution among the product elements by solution id and returns its criteria
   * text, or an empty string when nothing applies.
   */
  private String getCriteria(IProduct product, ILeDuElement currentDU) {
		
		Map<String, ProductElement> mapProductElement = product.getElements();
		
		String idDUSolution = currentDU.getSolId();
		// The element stored under the id must be a DUSolution, otherwise the cast throws
		// ClassCastException.
		DUSolution duSolution = (DUSolution) mapProductElement.get(idDUSolution);
		String criteria = "";
		// An id not found as given but ending in ".ALT" is retried once without its final ".ALT":
		// "SOL1.ALT" looks up "SOL1", while "SOL1.ALT.ALT" looks up "SOL1.ALT".
		if(duSolution==null && idDUSolution.endsWith(".ALT")) {
			int lastIndexAlternateId = idDUSolution.lastIndexOf(".ALT");
			idDUSolution = idDUSolution.substring(0, lastIndexAlternateId);
			duSolution = (DUSolution) mapProductElement.get(idDUSolution);
		}
		// A solution still missing is logged as an error with the id last tried, and the row shows
		// empty criteria instead of failing the write.
		if(duSolution==null) {
			FpIoLogger.log(MessageFormat.format("The DU-SOL id : {0} could not be found to get the criteria on the techcond", idDUSolution),AbstractLogger.ERROR_LEVEL);
			return criteria;
		}
		String formula = XSLTUtils.getTechCondFormulaType(duSolution);
		
		// The formula type decides the text: CCM builds a criteria id list with MSN prefixes, and
		// ECM takes the text formula value directly. Any other type, null included, gives an empty
		// string.
		if(StringUtils.equals(formula, "CCM")) {
			criteria = addMsnBeforeCriteria(duSolution);
		} else if(StringUtils.equals(formula, "ECM")) {
		    criteria = XSLTUtils.getTechCondTextFormulaValue(duSolution);
		} 
		
		return criteria;
	}

	/**
	 * Returns the criteria id list with "MSN-" prepended to each entry whose matching type is MSN,
	 * falling back to the text formula value when the list is empty.
	 */
	private String addMsnBeforeCriteria(DUSolution duSolution) {
		String criteria = XSLTUtils.getCritIdList(duSolution); 
		String type = XSLTUtils.getCritType(duSolution); 
		// The two lists are matched by position, with types split on "," and ids on ", ". Example:
		// ids "101, 202, 303" with types "MOD,MSN,MSN" give "101, MSN-202, MSN-303". A type
		// written with a leading space, as in "MOD, MSN", does not match. The id list needs at
		// least as many entries as the type list, or criterias[i] throws
		// ArrayIndexOutOfBoundsException.
		String[] types = type.split(",");
		for (int i = 0; i < types.length; i++) {
			if(StringUtils.equals(types[i], "MSN")) {
				// The list is re-split and re-joined on each match, so earlier prefixes carry over
				// to the next iteration.
				String[] criterias = criteria.split(", ");
				criterias[i] = "MSN-"+criterias[i];
				criteria = StringUtils.join(criterias, ", ");
			} 
		}
		
		// Only an exactly empty list falls back; a list of blanks is returned as it is.
		if( StringUtils.equals(criteria, "")) {
			criteria = XSLTUtils.getTechCondTextFormulaValue(duSolution);
		} 
		
		
		return criteria;
	}	  
  
 
}
