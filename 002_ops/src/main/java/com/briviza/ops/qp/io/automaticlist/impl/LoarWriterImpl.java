/*
 * Turns an ILoar into an XHTML page and writes it to an output stream as UTF-8. The write method
 * builds a new DOM document with the builder inherited from the parent class and attaches an html
 * root holding a head and a body. It then passes the whole tree to XMLUtils for output. The head
 * can link night and day stylesheets and always carries a highlight style and a title. The body
 * holds a title banner, a three-column table with a data row and a separator row for each list
 * element, and closing blocks. Any failure is reported to the shared error handler and the logger,
 * then rethrown as an IOException.
 */
package com.briviza.ops.qp.io.automaticlist.impl;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.formatter.ManualLanguage;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.qp.domain.automaticlist.ILoar;
import com.briviza.ops.qp.domain.automaticlist.element.ILoarElement;
import com.briviza.ops.qp.io.automaticlist.ILoarWriter;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Iterator;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class LoarWriterImpl extends AbstractLoarParser implements
		ILoarWriter {

	/**
	 * Set and read only through the accessor pair below; building the page uses only the ILoar
	 * passed to write.
	 */
	private IProduct product;
	
	
	public IProduct getProduct() {
		return product;
	}

	@Override
	public void setProduct(IProduct product) {
		this.product = product;
	}



	@Override
	public void write(OutputStream out, ILoar loar, boolean isDynamic)
			throws IOException {
		try {
       	 // A new document is made on each call, so no DOM state is kept between writes.
       	 Document document = getDocumentBuilder().newDocument();
       	 Element LoarXHTMLElement = createLoarXHTMLElement(document, loar, isDynamic);
       	 document.appendChild(LoarXHTMLElement);
       	 
    	 XMLUtils.writeXml(document, out , "UTF-8");

        }
        catch (Exception e) {
        	// Every exception from building or serializing ends here: it is flagged to the global
        	// error handler, logged at error level, and wrapped so callers deal only with
        	// IOException.
        	ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			String message = MessageFormat.format("Error writting ledu. {0}", e.getMessage());
			FpIoLogger.log(message, AbstractLogger.ERROR_LEVEL);
			IOException ioe = new IOException(message);
			// initCause attaches the original exception, so the root failure stays in the stack
			// trace of the IOException that is thrown.
			ioe.initCause(e);
			throw ioe;
        }
		
	}
	//create XHTML element
	private Element createLoarXHTMLElement(Document document, ILoar Loar,boolean isDynamic) {
		Element LoarXHTMLElement = document.createElement("html");
		// The element is created without a namespace, so xmlns is set as a plain attribute; the
		// serialized root still declares the XHTML namespace.
		LoarXHTMLElement.setAttribute("xmlns", "http://www.w3.org/1999/xhtml");
		//head tag creation
		Element LoarElementXHTMLElement = createHeadXHTMLElement(document, Loar);
		LoarXHTMLElement.appendChild(LoarElementXHTMLElement);
		//Body tag creation
		LoarElementXHTMLElement = createBodyXHTMLElement(document, Loar,isDynamic);
		LoarXHTMLElement.appendChild(LoarElementXHTMLElement);
		return LoarXHTMLElement;
	}
	//head tag creation
	private Element createHeadXHTMLElement(Document document, ILoar loar) {
		//HEAD 
		Element headElement = document
				.createElement("head");
		//check if css is applied
		if ("true".equals(loar.getIndicCssLink()))
		{
			// The indicator must equal the string "true"; null or any other value leaves out both
			// links. Night is the main stylesheet; day is titled and marked "alternate
			// stylesheet", so a browser can switch between the two by title.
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

		Element styleElement = document.createElement("style");
		styleElement.setAttribute("xmlns:xhtml", "http://www.w3.org/1999/xhtml");
		styleElement.setAttribute("type", "text/css");
		styleElement.setAttribute("xml:space", "preserve");
		// Defines the highlight class that the page content can use to mark text in blue on
		// yellow.
		Text textElement = document.createTextNode(".highlight{color:blue ; background-color:#FFFF00;}");
		styleElement.appendChild(textElement);
		headElement.appendChild(styleElement);

		Element currentElement = document.createElement("title");
		Text titleElement = document.createTextNode("title XHTML");
		currentElement.appendChild(titleElement);
		headElement.appendChild(currentElement);

		return headElement;
	}
	//Body tag creation
	private Element  createBodyXHTMLElement(Document document, ILoar loar,boolean isDynamic) {
		
		Element divElement = null;
		Element pElement = null;
		Element emElement = null;
		Element trElement = null; //tr
		Element tdElement = null;
		Text textElement = null;
		Comment comment = null;
		Element colElement = null;


		/*Global Body Tag*/

		Element bodyElement = document.createElement("body");
		// Both handlers call functions on window.parent, so the page expects to be shown in a
		// frame whose parent defines DUgetBodyUrl and showKey.
		bodyElement.setAttribute("onload", "window.parent.DUgetBodyUrl();");
		bodyElement.setAttribute("onkeypress", "window.parent.showKey(event);");
		/*<div id="body_content"> - STARTS */
		if (isDynamic){
		// Only dynamic output gets the current manual language's CSS class on body; the rows built
		// below are the same in both modes.
		bodyElement.setAttribute("class", ManualLanguage.getCurrentManualLanguage().getCssClass());}
		
		// Every later section is appended to this body_content container, in the order it is
		// built.
		Element divBodyContent = document.createElement("div");
		divBodyContent.setAttribute("id", "body_content");
		bodyElement.appendChild(divBodyContent);

		/*&lt;!--START main title--&gt;*/
		divElement = document.createElement("div");
		divElement.setAttribute("class", "cadretitle");
		pElement = document.createElement("p");
		pElement.setAttribute("class", "cadretitle");
		textElement = document.createTextNode("LIST OF APPROVAL REFERENCES");
		pElement.appendChild(textElement);
		divElement.appendChild(pElement);
		divBodyContent.appendChild(divElement);


		/*Table Creation*/


		divElement =  document.createElement("div");
		divElement.setAttribute("class", "one_breakline_before");
		// The three col widths (40%, 40%, 20%) match the three header cells and the three columns
		// spanned by each separator row.
		Element tableElement = document.createElement("table");
		tableElement.setAttribute("class", "frame_all");
		tableElement.setAttribute("width", "100%");
		tableElement.setAttribute("cellspacing", "0");
		//Table col
		colElement = document.createElement("col");
		colElement.setAttribute("width", "40%");
		tableElement.appendChild(colElement);
		colElement = document.createElement("col");
		colElement.setAttribute("width", "40%");
		tableElement.appendChild(colElement);
		colElement = document.createElement("col");
		colElement.setAttribute("width", "20%");
		tableElement.appendChild(colElement);


		Element tbodyElement = document.createElement("tbody");
		/*Tbody header Row start*/

		trElement = document.createElement("tr");
		trElement.setAttribute("class", "dark-grey-background");

		tdElement = document.createElement("td");
		tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_yes");

		emElement =  document.createElement("em");
		emElement.setAttribute("class", "bold");
		textElement = document.createTextNode("Approval Reference");
		emElement.appendChild(textElement);
		tdElement.appendChild(emElement);
		trElement.appendChild(tdElement);


		tdElement = document.createElement("td");
		tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_yes");

		emElement =  document.createElement("em");
		emElement.setAttribute("class", "bold");
		textElement = document.createTextNode("Approved By");
		emElement.appendChild(textElement);
		tdElement.appendChild(emElement);
		trElement.appendChild(tdElement);

		tdElement = document.createElement("td");
		// The last column uses a colsep_no class so no separator is drawn on its right edge.
		tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_no");

		emElement =  document.createElement("em");
		emElement.setAttribute("class", "bold");
		textElement = document.createTextNode("Approval Date");
		emElement.appendChild(textElement);
		tdElement.appendChild(emElement);
		trElement.appendChild(tdElement);
		tbodyElement.appendChild(trElement);
		

		if (isDynamic)
		{
		// totalRows lets createRowSepElem spot the last element. The counter is post-incremented,
		// so the first element passes 0. With 3 elements the counts are 0, 1 and 2, and only the
		// separator after index 2 gets the no-bottom style. An empty list leaves the table with
		// only its header row.
		int totalRows  = loar.getLoarList().size();
		int currentRowCnt=0;
		for (Iterator<ILoarElement> iter = loar.getLoarList().iterator(); iter.hasNext(); ) { 
			ILoarElement loarElement =  iter.next();
			
			trElement = document.createElement("tr");

			tdElement = document.createElement("td");
			tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_yes");
			textElement = document.createTextNode(loarElement.getApproReference());
			tdElement.appendChild(textElement);
			trElement.appendChild(tdElement);


			tdElement = document.createElement("td");
			tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_yes");
			textElement = document.createTextNode(loarElement.getApproAuthority());
			tdElement.appendChild(textElement);
			trElement.appendChild(tdElement);

			tdElement = document.createElement("td");
			tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_no");
			textElement = document.createTextNode(loarElement.getApprovalDate());
			tdElement.appendChild(textElement);
			trElement.appendChild(tdElement);
			tbodyElement.appendChild(trElement);
			
			// A separator row follows each data row, the last one included.
			trElement = this.createRowSepElem(document,currentRowCnt++,totalRows);
			tbodyElement.appendChild(trElement);


		    }

		}
		else
		{
			// Same row layout and counting as the dynamic branch: a data row, then a separator row
			// for each element.
			int totalRows  = loar.getLoarList().size();
			int currentRowCnt=0;
			
			for (Iterator<ILoarElement> iter = loar.getLoarList().iterator(); iter.hasNext(); ) {
				ILoarElement loarElement =  iter.next();
				trElement = document.createElement("tr");
				tdElement = document.createElement("td");
				tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_yes");
				textElement = document.createTextNode(loarElement.getApproReference());
				tdElement.appendChild(textElement);
				trElement.appendChild(tdElement);
				
				tdElement = document.createElement("td");
				tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_yes");
				textElement = document.createTextNode(loarElement.getApproAuthority());
				tdElement.appendChild(textElement);
				trElement.appendChild(tdElement);
				
				tdElement = document.createElement("td");
				tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_no");
				textElement = document.createTextNode(loarElement.getApprovalDate());
				tdElement.appendChild(textElement);
				trElement.appendChild(tdElement);
				
				tbodyElement.appendChild(trElement);
				
				
				

				// Post-increment passes the element's zero-based index before moving on to the
				// next one.
				trElement = this.createRowSepElem(document, currentRowCnt++, totalRows);
				tbodyElement.appendChild(trElement); 

				
				/*&lt;!-- values --&gt;*/
			}
			
		}
		

	 /*&lt;!-- End values --&gt;*/


	/*&lt;!-- End Tbody content Row --&gt;*/
	tableElement.appendChild(tbodyElement);
	divElement.appendChild(tableElement);
	divBodyContent.appendChild(divElement);


	/*&lt;!--BEGIN end of product--&gt;*/

	divElement =  document.createElement("div");
	divElement.setAttribute("class", "one_breakline_before");
	// The empty comment node gives each spacer div a child.
	comment = document.createComment("");
	divElement.appendChild(comment);
	divBodyContent.appendChild(divElement);


	divElement =  document.createElement("div");
	divElement.setAttribute("class", "one_breakline_before");
	comment = document.createComment("");
	divElement.appendChild(comment);
	divBodyContent.appendChild(divElement);

	divElement =  document.createElement("div");
	divElement.setAttribute("class", "blq70mm");
	pElement = document.createElement("p");
	// A closing "// END" paragraph marks the end of the list content.
	textElement = document.createTextNode("// END");
	pElement.appendChild(textElement);
	divElement.appendChild(pElement);
	divBodyContent.appendChild(divElement);

	/*End Global Body*/
	bodyElement.appendChild(divBodyContent);
	// In DOM, appending a node that is already a child moves it to the end. These nodes are
	// already the last children of their parents, so the tree is unchanged.
	divBodyContent.appendChild(divElement);

	bodyElement.appendChild(divBodyContent);
	
		
		return bodyElement;
	}
	
	/**
	 * Builds a three-column separator row: a blank centred cell and a bold blank cell spanning two
	 * columns. The row follows a data row, and its classes depend on whether that data row is the
	 * last one.
	 */
	private Element createRowSepElem(Document document, int currentRowCnt , int totalRows )
	{
		int lastRow = 0;
		Element tdElement = null;
		Text textElement = null;
		Element emElement = null;
		Element trElement = document.createElement("tr");

		// Compares the zero-based index with the last index. Example: totalRows 4 makes index 3
		// the last row. The loops never call this with an empty list, so totalRows is never 0
		// here.
		if (currentRowCnt == (totalRows-1)){ 
			lastRow = 1;}

		tdElement = document.createElement("td");

		// The last separator uses the no-bottom class variant; every other separator uses the
		// variant with a bottom border.
		if(lastRow == 1)
			tdElement.setAttribute("class", "entry_center_top_grey_no_bottom_default_right_default");
		else
			tdElement.setAttribute("class", "entry_center_top_grey_bottom_default_right_default");

		// A single space keeps each cell from being empty.
		textElement = document.createTextNode(" ");
		tdElement.appendChild(textElement);
		trElement.appendChild(tdElement);

		tdElement = document.createElement("td");
		if(lastRow == 1)
			tdElement.setAttribute("class", "entry_left_top_grey_no_bottom_default_right_default");
		else
			tdElement.setAttribute("class", "entry_left_top_grey_bottom_default_right_default");

		emElement =  document.createElement("em");
		emElement.setAttribute("class", "bold");
		// Spanning two columns, this cell plus the first cell fill the table's three columns.
		tdElement.setAttribute("colspan", "2");
		textElement = document.createTextNode(" ");
		emElement.appendChild(textElement);
		tdElement.appendChild(emElement);
		trElement.appendChild(tdElement);
		return trElement;
		
	}

	
	
}
