/*
 * Renders an ILeTr as an XHTML page listing effective temporary revisions and writes it as UTF-8
 * XML to a stream. write builds a DOM document whose root html element holds a head from
 * createHeadXHTMLElement and a body from createBodyXHTMLElement. The body may start with a status
 * banner from createStatusXHTMLElement, followed by a five-column revision table with one main
 * row, an optional approval row and one effectivity row per revision (the last from
 * createRowSepElem). The product set through setProduct is the only state kept between calls, and
 * it decides whether the status banner appears.
 */
package com.briviza.ops.qp.io.automaticlist.impl;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.formatter.ManualLanguage;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.qp.domain.automaticlist.ILeTr;
import com.briviza.ops.qp.domain.automaticlist.element.IEffectiveTemporaryRevision;
import com.briviza.ops.qp.io.automaticlist.ILeTrWriter;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.service.publisher.PublisherConfigurationLoader;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * This class is responsible for writings ILeTr into an output stream. It uses a
 * DOM parser for writing the properties.
 */
public class LeTrWriterImpl extends AbstractLeTrParser implements ILeTrWriter {
	/**
	 * Product of the list being written; when null, no status banner is rendered. It must be set
	 * before write for the banner rules to apply.
	 */
	private IProduct product;

	public IProduct getProduct() {
		return this.product;
	}

	/**
	 * Replaces the product used by later write calls; the writer keeps no other state between
	 * calls.
	 */
	@Override
	public void setProduct(IProduct product) {
		this.product = product;
	}

	/**
	 * Builds the whole document in memory before serializing, so nothing reaches the stream if
	 * building fails. Any exception, checked or not, is reported to the shared error handler,
	 * logged at error level, and rethrown as an IOException whose cause is the original exception.
	 */
	@Override
	public void write(OutputStream out, ILeTr leTr, boolean isDynamic) throws IOException {
		try {
			// A fresh document per call, so repeated writes never share nodes.
			Document document = getDocumentBuilder().newDocument();

			Element LeTrXHTMLElement = createLeTrXHTMLElement(document, leTr, isDynamic);
			document.appendChild(LeTrXHTMLElement);

			XMLUtils.writeXml(document, out, "UTF-8");
		} catch (Exception e) {
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			String message = MessageFormat.format("Error writting letr. {0}", new Object[] { e.getMessage() });
			FpIoLogger.log(message, AbstractLogger.ERROR_LEVEL);

			// initCause keeps the original stack trace reachable from the IOException callers see.
			IOException ioe = new IOException(message);
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * Builds the body: a div "body_content" holding the optional status banner, a yellow title
	 * box, the revision table, two spacer divs and an END marker. isDynamic picks the table
	 * layout: when true, each revision's rows are wrapped in an effectivityGroups element and the
	 * body gets the current manual language's CSS class. When false, rows go straight into tbody.
	 * A null revision list yields a table with only the header row.
	 */
	private Element createBodyXHTMLElement(Document document, ILeTr leTr, boolean isDynamic) {
		Element effectGroups = null;
		String title = null;
		Element bodyElement = document.createElement("body");

		// These handlers call functions on window.parent, so the page expects to be loaded inside
		// a frame whose parent defines DUgetBodyUrl and showKey.
		bodyElement.setAttribute("onload", "window.parent.DUgetBodyUrl();");
		bodyElement.setAttribute("onkeypress", "window.parent.showKey(event);");
		if (isDynamic) {
			bodyElement.setAttribute("class", ManualLanguage.getCurrentManualLanguage().getCssClass());
		}

		Element divBodyContent = document.createElement("div");
		divBodyContent.setAttribute("id", "body_content");
		bodyElement.appendChild(divBodyContent);

		// The status table is only shown for model/MSN manuals and fleet/environment documents
		if ((product != null) && (((product.getManual() != null)
				&& (("MODEL".equals(product.getManual().getAcSetType().getLabel()))
						|| ("MSN".equals(product.getManual().getAcSetType().getLabel()))))
				|| ("FLEET".equals(product.getDocType())) || ("ENVMOD".equals(product.getDocType()))
				|| ("ENVMODNORM".equals(product.getDocType())))) {
			// Returns null when the list status is empty, so the banner is skipped rather than
			// drawn as an empty table.
			Element tableElement = createStatusXHTMLElement(document, leTr);
			if (tableElement != null) {
				divBodyContent.appendChild(tableElement);
			}
		}
		Element divElement = document.createElement("div");
		divElement.setAttribute("class", "cadretitle_yellow");
		Element emElement = document.createElement("em");
		emElement.setAttribute("class", "colory");
		Text textElement = document.createTextNode("LIST OF EFFECTIVE TEMPORARY REVISIONS");
		emElement.appendChild(textElement);

		divElement.appendChild(emElement);

		divBodyContent.appendChild(divElement);

		divElement = document.createElement("div");
		divElement.setAttribute("class", "one_breakline_before");
		// Five columns whose widths add to 100% (4.2 + 24 + 18 + 32.8 + 21). Every data row must
		// also span five: the main row has five cells, the approval row 1 + 2 + 2, and the
		// effectivity row 1 + 4.
		Element tableElement = document.createElement("table");
		tableElement.setAttribute("class", "frame_yellow");
		tableElement.setAttribute("width", "100%");
		tableElement.setAttribute("cellspacing", "0");
		Element colElement = document.createElement("col");
		colElement.setAttribute("width", "4.2%");
		tableElement.appendChild(colElement);

		colElement = document.createElement("col");
		colElement.setAttribute("width", "24%");
		tableElement.appendChild(colElement);

		colElement = document.createElement("col");
		colElement.setAttribute("width", "18%");
		tableElement.appendChild(colElement);

		colElement = document.createElement("col");
		colElement.setAttribute("width", "32.8%");
		tableElement.appendChild(colElement);

		colElement = document.createElement("col");
		colElement.setAttribute("width", "21%");
		tableElement.appendChild(colElement);

		Element tbodyElement = document.createElement("tbody");

		// Header row, built once before the mode branch. Dynamic mode appends it right away;
		// non-dynamic mode appends it on the first loop pass, or after the loop when the list is
		// empty.
		Element trElement = document.createElement("tr");
		trElement.setAttribute("class", "dark-grey-background");
		Element tdElement = document.createElement("td");
		tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_yes_yellow");
		Element emElement1 = document.createElement("em");
		emElement1.setAttribute("class", "bold");
		Element emElement2 = document.createElement("em");
		emElement2.setAttribute("class", "colory");
		// The "M" header is a link that passes the id ABB_M and a legend string to extendABB in
		// the page.
		Element emElement3 = document.createElement("a");
		emElement3.setAttribute("class", "abb");
		emElement3.setAttribute("id", "ABB_M");
		emElement3.setAttribute("href",
				"javascript:extendABB('ABB_M','Evolution code: N=New&#044; R=Revised&#044; E=Effectivity')");
		textElement = document.createTextNode("M");
		emElement3.appendChild(textElement);
		emElement2.appendChild(emElement3);
		emElement1.appendChild(emElement2);
		tdElement.appendChild(emElement1);
		trElement.appendChild(tdElement);

		tdElement = document.createElement("td");
		tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_yes_yellow");
		emElement1 = document.createElement("em");
		emElement1.setAttribute("class", "bold");
		emElement2 = document.createElement("em");
		emElement2.setAttribute("class", "colory");
		textElement = document.createTextNode("TR Id");
		emElement2.appendChild(textElement);
		emElement1.appendChild(emElement2);
		tdElement.appendChild(emElement1);
		trElement.appendChild(tdElement);

		tdElement = document.createElement("td");
		tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_yes_yellow");
		emElement1 = document.createElement("em");
		emElement1.setAttribute("class", "bold");
		emElement2 = document.createElement("em");
		emElement2.setAttribute("class", "colory");
		textElement = document.createTextNode("Approval date");
		emElement2.appendChild(textElement);
		emElement1.appendChild(emElement2);
		tdElement.appendChild(emElement1);
		trElement.appendChild(tdElement);

		tdElement = document.createElement("td");
		tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_yes_yellow");
		emElement1 = document.createElement("em");
		emElement1.setAttribute("class", "bold");
		emElement2 = document.createElement("em");
		emElement2.setAttribute("class", "colory");
		textElement = document.createTextNode("TR Title");
		emElement2.appendChild(textElement);
		emElement1.appendChild(emElement2);
		tdElement.appendChild(emElement1);
		trElement.appendChild(tdElement);

		tdElement = document.createElement("td");
		tdElement.setAttribute("class", "entry_center_rowsep_yes_colsep_no_yellow");
		emElement1 = document.createElement("em");
		emElement1.setAttribute("class", "bold");
		emElement2 = document.createElement("em");
		emElement2.setAttribute("class", "colory");
		textElement = document.createTextNode("Deleted by");
		emElement2.appendChild(textElement);
		emElement1.appendChild(emElement2);
		tdElement.appendChild(emElement1);
		trElement.appendChild(tdElement);
		// Dynamic layout: each revision gets its own effectivityGroups element whose value
		// attribute holds that revision's effectivity groups. The main, approval and effectivity
		// rows of that revision all go inside it, and the group is then appended to tbody.
		if (isDynamic) {
			tbodyElement.appendChild(trElement);
			// nbElt stays 0 for a null list, so the loop is skipped instead of dereferencing null.
			int nbElt = 0;
			String value;
			if (leTr.getEffectiveTemporaryRevisionList() != null) {
				nbElt = leTr.getEffectiveTemporaryRevisionList().size();

			}

			for (int i = 0; i < nbElt; i++) {
				IEffectiveTemporaryRevision currentETR = leTr
						.getEffectiveTemporaryRevisionList().get(i);

				effectGroups = document.createElement("effectivityGroups");
				effectGroups.setAttribute("value", currentETR.getEffectivityGroups());

				trElement = document.createElement("tr");
				tdElement = document.createElement("td");
				tdElement.setAttribute("class", "entry_center_rowsep_no_colsep_yes_yellow");
				String revisionCode = currentETR.getRevisionCode();

				textElement = document.createTextNode(revisionCode);
				tdElement.appendChild(textElement);
				trElement.appendChild(tdElement);

				tdElement = document.createElement("td");
				tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_yes_yellow");
				// Pack id, plus " issue " and the issue when the issue is non-empty: id P1 with
				// issue 2 gives "P1 issue 2", and an empty issue gives just "P1". getPackIssue
				// must not return null, because length() is called on it.
				value = currentETR.getpackId();
				if (currentETR.getPackIssue().length() != 0) {
					value = value + " issue " + currentETR.getPackIssue();
				}
				textElement = document.createTextNode(value);
				tdElement.appendChild(textElement);
				trElement.appendChild(tdElement);

				tdElement = document.createElement("td");
				tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_yes_yellow");
				textElement = document.createTextNode(currentETR.getApprovalDate());
				tdElement.appendChild(textElement);
				trElement.appendChild(tdElement);

				tdElement = document.createElement("td");
				tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_yes_yellow");
				Element aElement = document.createElement("a");
				// A node ref of "-" means the link loads the DU ref directly with the literal
				// 'null' as second argument. With manual M, program X and DU ref D this gives
				// javascript:load('M_X_D','null'). Otherwise the node ref goes in the first
				// argument and the DU ref in the second.
				if ("-".equals(currentETR.getNodeRef())) {
					aElement.setAttribute("href", "javascript:load('" + leTr.getManualName() + '_'
							+ leTr.getAircraftProgram() + '_' + currentETR.getDuRef() + "','null')");
				} else {
					aElement.setAttribute("href", "javascript:load('" + leTr.getManualName() + '_'
							+ leTr.getAircraftProgram() + '_' + currentETR.getNodeRef() + "','" + currentETR.getDuRef()
							+ "')");
				}

				title = currentETR.getDuTitle();
				// DOM text nodes are escaped again when serialized, so titles that arrive already
				// entity-encoded are decoded here first; otherwise "A &amp; B" would be written
				// out as "A &amp;amp; B" and shown with the entity visible.
				title = title.replaceAll("&apos;", "'");
				title = title.replaceAll("&quot;", "\"");
				title = title.replaceAll("&lt;", "<");
				title = title.replaceAll("&gt;", ">");
				// &amp; is decoded last so one level of encoding is removed at a time: "&amp;lt;"
				// becomes "&lt;" and not "<". Decoding &amp; first would turn it into "<" and
				// over-decode.
				title = title.replaceAll("&amp;", "&");
				textElement = document.createTextNode(title);
				aElement.appendChild(textElement);
				tdElement.appendChild(aElement);
				trElement.appendChild(tdElement);

				tdElement = document.createElement("td");
				tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_no_yellow");
				textElement = document.createTextNode(currentETR.getCancelledBy());
				tdElement.appendChild(textElement);
				trElement.appendChild(tdElement);
				effectGroups.appendChild(trElement);
				int iTempRowCnt = -1;
				String approAuth = currentETR.getApproAuthority();

				String approRef = currentETR.getApproReference();
				// Add Approval Authority & Approval Reference rows
				if ((approAuth != null) || (approRef != null)) {

					// The approval row appears when at least one of authority or reference is
					// present. A missing value becomes a single space, so authority null with
					// reference R1 renders "Approval Reference: R1" and "Approved by  ".
					if (approAuth == null) {
						approAuth = " ";
					}
					if (approRef == null) {
						approRef = " ";
					}

					trElement = document.createElement("tr");

					tdElement = document.createElement("td");
					tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_yes_yellow");
					tdElement.setAttribute("colspan", "1");
					textElement = document.createTextNode(" ");
					tdElement.appendChild(textElement);
					trElement.appendChild(tdElement);

					tdElement = document.createElement("td");
					tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_yes_yellow");
					tdElement.setAttribute("colspan", "2");
					textElement = document.createTextNode("Approval Reference: " + approRef);
					tdElement.appendChild(textElement);
					trElement.appendChild(tdElement);

					tdElement = document.createElement("td");
					tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_no_yellow");
					tdElement.setAttribute("colspan", "2");
					textElement = document.createTextNode("Approved by " + approAuth);
					tdElement.appendChild(textElement);
					trElement.appendChild(tdElement);

					effectGroups.appendChild(trElement);

				}
				// Index and count are passed so createRowSepElem can style the final revision's
				// effectivity row differently.
				trElement = createRowSepElem(document, i, nbElt, currentETR);

				effectGroups.appendChild(trElement);
				tbodyElement.appendChild(effectGroups);
			}
		} else {
			int nbElt = 0;
			String value;
			if (leTr.getEffectiveTemporaryRevisionList() != null) {
				nbElt = leTr.getEffectiveTemporaryRevisionList().size();

			}
			// Non-dynamic layout: rows go straight into tbody. On the first pass trElement is
			// still the header row, so this append places it at the top. On later passes trElement
			// is the effectivity row just appended, and appending an existing child only moves it,
			// here to where it already is.
			for (int i = 0; i < nbElt; i++) {
				tbodyElement.appendChild(trElement);
				IEffectiveTemporaryRevision currentETR = leTr
						.getEffectiveTemporaryRevisionList().get(i);

				trElement = document.createElement("tr");
				tdElement = document.createElement("td");
				tdElement.setAttribute("class", "entry_center_rowsep_no_colsep_yes_yellow");
				String revisionCode = currentETR.getRevisionCode();

				textElement = document.createTextNode(revisionCode);
				tdElement.appendChild(textElement);
				trElement.appendChild(tdElement);

				tdElement = document.createElement("td");
				tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_yes_yellow");
				value = currentETR.getpackId();
				if (currentETR.getPackIssue().length() != 0) {
					value = value + " issue " + currentETR.getPackIssue();
				}
				textElement = document.createTextNode(value);
				tdElement.appendChild(textElement);
				trElement.appendChild(tdElement);

				tdElement = document.createElement("td");
				tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_yes_yellow");
				textElement = document.createTextNode(currentETR.getApprovalDate());
				tdElement.appendChild(textElement);
				trElement.appendChild(tdElement);

				tdElement = document.createElement("td");
				tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_yes_yellow");
				Element aElement = document.createElement("a");
				if ("-".equals(currentETR.getNodeRef())) {
					aElement.setAttribute("href", "javascript:load('" + leTr.getManualName() + '_'
							+ leTr.getAircraftProgram() + '_' + currentETR.getDuRef() + "','null')");
				} else {
					aElement.setAttribute("href", "javascript:load('" + leTr.getManualName() + '_'
							+ leTr.getAircraftProgram() + '_' + currentETR.getNodeRef() + "','" + currentETR.getDuRef()
							+ "')");
				}

				title = currentETR.getDuTitle();
				title = title.replaceAll("&apos;", "'");
				title = title.replaceAll("&quot;", "\"");
				title = title.replaceAll("&lt;", "<");
				title = title.replaceAll("&gt;", ">");
				title = title.replaceAll("&amp;", "&");
				textElement = document.createTextNode(title);
				aElement.appendChild(textElement);
				tdElement.appendChild(aElement);
				trElement.appendChild(tdElement);

				tdElement = document.createElement("td");
				tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_no_yellow");
				textElement = document.createTextNode(currentETR.getCancelledBy());
				tdElement.appendChild(textElement);
				trElement.appendChild(tdElement);
				tbodyElement.appendChild(trElement);
				int iTempRowCnt = -1;
				String approAuth = currentETR.getApproAuthority();

				String approRef = currentETR.getApproReference();
				// Add Approval Authority & Approval Reference rows
				if ((approAuth != null) || (approRef != null)) {

					if (approAuth == null) {
						approAuth = " ";
					}
					if (approRef == null) {
						approRef = " ";
					}

					trElement = document.createElement("tr");
					tdElement = document.createElement("td");
					tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_yes_yellow");
					tdElement.setAttribute("colspan", "1");
					textElement = document.createTextNode(" ");
					tdElement.appendChild(textElement);
					trElement.appendChild(tdElement);

					tdElement = document.createElement("td");
					tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_yes_yellow");
					tdElement.setAttribute("colspan", "2");
					textElement = document.createTextNode("Approval Reference: " + approRef);
					tdElement.appendChild(textElement);
					trElement.appendChild(tdElement);

					tdElement = document.createElement("td");
					tdElement.setAttribute("class", "entry_left_rowsep_no_colsep_no_yellow");
					tdElement.setAttribute("colspan", "2");
					textElement = document.createTextNode("Approved by " + approAuth);
					tdElement.appendChild(textElement);
					trElement.appendChild(tdElement);

					tbodyElement.appendChild(trElement);
				}
				trElement = createRowSepElem(document, i, nbElt, currentETR);
				tbodyElement.appendChild(trElement);
			}
			// For an empty or null list the loop never runs, so this is where the header row is
			// added. After a non-empty loop it re-appends the last effectivity row, which leaves
			// the order unchanged.
			tbodyElement.appendChild(trElement);
		}
		tableElement.appendChild(tbodyElement);
		divElement.appendChild(tableElement);
		divBodyContent.appendChild(divElement);

		divElement = document.createElement("div");
		divElement.setAttribute("class", "one_breakline_before");
		divBodyContent.appendChild(divElement);

		// The empty comment gives each spacer div content, so it serializes with separate start
		// and end tags instead of as an empty element.
		Comment comment = document.createComment("");
		divElement.appendChild(comment);

		divElement = document.createElement("div");
		divElement.setAttribute("class", "one_breakline_before");
		comment = document.createComment("");
		divElement.appendChild(comment);
		divBodyContent.appendChild(divElement);

		// Closing block with the "// END" marker text, the last visible content of the page.
		divElement = document.createElement("div");
		divElement.setAttribute("class", "blq70mm");
		Element pElement = document.createElement("p");
		textElement = document.createTextNode("// END");
		pElement.appendChild(textElement);
		divElement.appendChild(pElement);
		divBodyContent.appendChild(divElement);

		// appendChild on a node that is already the last child of the same parent moves it in
		// place, so these repeated appends leave the tree as built above.
		bodyElement.appendChild(divBodyContent);
		divBodyContent.appendChild(divElement);

		bodyElement.appendChild(divBodyContent);
		return bodyElement;
	}

	/**
	 * Builds the effectivity row shown under a revision: the effectivity revision code in one
	 * cell, and the bold effectivity text spanning the other four columns. Only the first cell's
	 * class depends on position. For the last revision (currentRowCnt == totalRows - 1, e.g. index
	 * 2 of 3) it is entry_center_top_grey_no_bottom, and for all others it is
	 * entry_center_top_grey_bottom_yellow.
	 */
	private Element createRowSepElem(Document document, int currentRowCnt, int totalRows,
			IEffectiveTemporaryRevision currentETR) {
		Element trElement = document.createElement("tr");
		if (currentRowCnt == (totalRows - 1)) {
			Element tdElement = document.createElement("td");
			tdElement.setAttribute("class", "entry_center_top_grey_no_bottom");
			Text textElement = document.createTextNode(currentETR.getEffectivityRevisionCode());
			tdElement.appendChild(textElement);
			trElement.appendChild(tdElement);

			tdElement = document.createElement("td");
			tdElement.setAttribute("colspan", "4");
			tdElement.setAttribute("class", "entry_left_top_grey_bottom_yellow");
			Element emElement1 = document.createElement("em");
			emElement1.setAttribute("class", "bold");
			textElement = document.createTextNode(currentETR.getEffectivity());
			emElement1.appendChild(textElement);
			tdElement.appendChild(emElement1);
			trElement.appendChild(tdElement);
		} else {
			Element tdElement = document.createElement("td");
			tdElement.setAttribute("class", "entry_center_top_grey_bottom_yellow");
			Text textElement = document.createTextNode(currentETR.getEffectivityRevisionCode());
			tdElement.appendChild(textElement);
			trElement.appendChild(tdElement);

			tdElement = document.createElement("td");
			tdElement.setAttribute("colspan", "4");
			tdElement.setAttribute("class", "entry_left_top_grey_bottom_yellow");
			Element emElement1 = document.createElement("em");
			emElement1.setAttribute("class", "bold");
			textElement = document.createTextNode(currentETR.getEffectivity());
			emElement1.appendChild(textElement);
			tdElement.appendChild(emElement1);
			trElement.appendChild(tdElement);
		}

		return trElement;
	}

	/**
	 * Head with optional stylesheet links, an inline highlight style and a fixed title. The links
	 * are added only when getIndicCssLink is exactly "true". The night stylesheet is the main one
	 * and the day stylesheet is registered as an alternate, both fetched through loadCss.do.
	 */
	private Element createHeadXHTMLElement(Document document, ILeTr leTr) {
		Element headElement = document.createElement("head");
		if ("true".equals(leTr.getIndicCssLink())) {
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
		// The highlight style is added whether or not the stylesheet links are, so the highlight
		// class is always defined.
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
	 * Assembles the root html element in the XHTML namespace, head first and then body, the order
	 * the html element requires.
	 */
	private Element createLeTrXHTMLElement(Document document, ILeTr leTr, boolean isDynamic) {
		Element LeTrXHTMLElement = document.createElement("html");
		LeTrXHTMLElement.setAttribute("xmlns", "http://www.w3.org/1999/xhtml");

		Element LeTrElementXHTMLElement = createHeadXHTMLElement(document, leTr);
		LeTrXHTMLElement.appendChild(LeTrElementXHTMLElement);

		LeTrElementXHTMLElement = createBodyXHTMLElement(document, leTr, isDynamic);
		LeTrXHTMLElement.appendChild(LeTrElementXHTMLElement);

		return LeTrXHTMLElement;
	}

	/**
	 * Returns a one-row, two-cell banner table showing the list status, or null when the status is
	 * empty. The status must not be null, since length() is called on it. The no-wrap status cell
	 * sits in a 1% column with an empty cell taking the rest. For "Data Modified Without Approval"
	 * the status is on the left (columns 1%, *); for every other status it is on the right
	 * (columns *, 1%).
	 */
	private Element createStatusXHTMLElement(Document document, ILeTr leTr) {
		String letrStatus = leTr.getLetrStatus();
		Element tableElement = null;
		if (letrStatus.length() != 0) {
			tableElement = document.createElement("table");
			tableElement.setAttribute("width", "100%");
			if ("Data Modified Without Approval".equals(letrStatus)) {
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

			// Cell order has to match the column order chosen above, so the no-wrap status cell
			// lands in the 1% column.
			if ("Data Modified Without Approval".equals(letrStatus)) {
				trElement.appendChild(tdElement);
				trElement.appendChild(tdEmptyElement);
			} else {
				trElement.appendChild(tdEmptyElement);
				trElement.appendChild(tdElement);
			}
			String divClass = "";
			// Banner colour rule: the exact text "Data Modified Without Approval" gives amber
			// left. "In Approbation" in any letter case, or the configured draft status, gives
			// amber right. Any other status gives blue right.
			if ("Data Modified Without Approval".equals(letrStatus)) {
				divClass = "approval_back_amber_left";
			} else if ("In Approbation".equalsIgnoreCase(letrStatus)
					|| PublisherConfigurationLoader.getInstance().getDraftStatus().equals(letrStatus)) {
				divClass = "approval_back_amber_right";
			} else {
				divClass = "approval_back_blue_right";
			}
			Element divElement = document.createElement("div");

			divElement.setAttribute("class", divClass);

			tdElement.appendChild(divElement);
			Text textElement = document.createTextNode(letrStatus);
			divElement.appendChild(textElement);
		}

		// Null here tells createBodyXHTMLElement to leave the banner out.
		return tableElement;
	}
}
