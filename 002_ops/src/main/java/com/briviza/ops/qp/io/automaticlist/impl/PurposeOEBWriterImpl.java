/*
 * Renders the fixed "purpose of OEB manual" page as XHTML and writes it as UTF-8 to a caller's
 * stream. The model supplies only the CSS-link indicator read by the head; the body text is fixed.
 * write builds a fresh DOM document, createPurposeOEBXHTMLElement puts a head and a body under an
 * html root, and the result is serialized. isDynamic adds the current manual language's CSS class
 * to the body. Any failure is reported to the error manager, logged and rethrown as an IOException
 * with the original cause.
 */
package com.briviza.ops.qp.io.automaticlist.impl;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.formatter.ManualLanguage;
import com.briviza.ops.qp.domain.automaticlist.IPurposeOEB;
import com.briviza.ops.qp.io.automaticlist.IPurposeOEBWriter;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Writer side of the purpose page; it keeps no state of its own, and the document builder comes
 * from AbstractPurposeOEBParser.
 */
public class PurposeOEBWriterImpl extends AbstractPurposeOEBParser implements IPurposeOEBWriter {

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(OutputStream out, IPurposeOEB purposeOEB, boolean isDynamic) throws IOException {
        try {

            // A new document is created on each call, so concurrent or repeated writes do not
            // share DOM nodes.
            Document document = getDocumentBuilder().newDocument();
            Element purposeOEBXHTMLElement = createPurposeOEBXHTMLElement(document, purposeOEB, isDynamic);

            document.appendChild(purposeOEBXHTMLElement);
            // Uses the three-argument writeXml overload, while the list writer passes an extra
            // false flag.
            XMLUtils.writeXml(document, out, "UTF-8");

        } catch (Exception e) {
            // On failure the error handler is notified, the message is logged and the exception is
            // rethrown wrapped, the same sequence as in the list writer.
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            String message = MessageFormat.format("Error writting Purpose od OEB Manual. {0}", e.getMessage());
            FpIoLogger.log(message, AbstractLogger.ERROR_LEVEL);

            IOException ioe = new IOException(message);
            // Chaining the cause keeps the original exception's type and stack trace reachable by
            // the caller.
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
     * @param purposeOEB the purpose of OEB manual to write
     * @param isDynamic whether the body gets the current manual language CSS class
     */
    private Element createPurposeOEBXHTMLElement(Document document, IPurposeOEB purposeOEB, boolean isDynamic) {

        Element purposeOEBElementXHTMLElement;
        Element purposeOEBXHTMLElement = document.createElement("html");
        // The namespace is set as a plain attribute because createElement builds elements that are
        // not namespace-aware.
        purposeOEBXHTMLElement.setAttribute("xmlns", "http://www.w3.org/1999/xhtml");

        purposeOEBElementXHTMLElement = createHeadXHTMLElement(document, purposeOEB);
        purposeOEBXHTMLElement.appendChild(purposeOEBElementXHTMLElement);

        purposeOEBElementXHTMLElement = createBodyXHTMLElement(document, purposeOEB, isDynamic);
        purposeOEBXHTMLElement.appendChild(purposeOEBElementXHTMLElement);

        return purposeOEBXHTMLElement;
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
     * @param purposeOEB the purpose of OEB manual to write
     * @return the head element
     */
    private Element createHeadXHTMLElement(Document document, IPurposeOEB purposeOEB) {
        Element headElement = document.createElement("head");

        // Only the exact string "true" adds the night and day stylesheet links; null or any other
        // value skips them.
        if ("true".equals(purposeOEB.getIndicCssLink())) {
            //Insertion des CSS day et night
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
            // The day stylesheet is marked as alternate, so night is the default stylesheet when
            // both are present.
            linkElement.setAttribute("rel", "alternate stylesheet");
            headElement.appendChild(linkElement);
        }

        //Insertion des highlight
        Element styleElement = document.createElement("style");
        styleElement.setAttribute("xmlns:xhtml", "http://www.w3.org/1999/xhtml");
        styleElement.setAttribute("type", "text/css");
        // xml:space="preserve" asks XML tools to keep the CSS text exactly as written.
        styleElement.setAttribute("xml:space", "preserve");
        Text textElement = document.createTextNode(".highlight{color:blue ; background-color:#FFFF00;}");
        styleElement.appendChild(textElement);
        headElement.appendChild(styleElement);

        //Insertion du tag title
        Element currentElement = document.createElement("title");
        Text titleElement = document.createTextNode("title XHTML");
        currentElement.appendChild(titleElement);
        headElement.appendChild(currentElement);

        return headElement;
    }

    private Element createBodyXHTMLElement(Document document, IPurposeOEB purposeOEB, boolean isDynamic) {
        Element bodyElement = document.createElement("body");
        // Both handlers call functions on window.parent, so the page expects a parent frame that
        // defines them.
        bodyElement.setAttribute("onload", "window.parent.DUgetBodyUrl();");
        bodyElement.setAttribute("onkeypress", "window.parent.showKey(event);");

        Element divBodyContent = document.createElement("div");
        divBodyContent.setAttribute("id", "body_content");

        // The language class is read from global state when write runs; without isDynamic the body
        // has no class attribute.
        if (isDynamic) {
            bodyElement.setAttribute("class", ManualLanguage.getCurrentManualLanguage().getCssClass());
        }

        bodyElement.appendChild(divBodyContent);

        Element divElement;
        Element pElement;
        Element brElement;
        Element emElement;

        Text textElement;
        // Title box with the fixed heading, using the same cadretitle classes as the list page.
        divElement = document.createElement("div");
            divElement.setAttribute("class", "cadretitle");
            pElement = document.createElement("p");
            pElement.setAttribute("class", "cadretitle");
            textElement = document.createTextNode("PURPOSE OF OEB MANUAL");
            pElement.appendChild(textElement);
            divElement.appendChild(pElement);
        divBodyContent.appendChild(divElement);


        // A single paragraph mixes plain text, a bold em for the bulletin name and a br before the
        // second sentence, in the order of the appendChild calls.
        divElement = document.createElement("div");
            divElement.setAttribute("class", "one_breakline_before");
            pElement = document.createElement("p");
            textElement = document.createTextNode("This manual only copes for last-minute ");
            pElement.appendChild(textElement);
            emElement = document.createElement("em");
            emElement.setAttribute("class", "bold");
            textElement = document.createTextNode("Operations Engineering Bulletins (OEBs)");
            emElement.appendChild(textElement);
            pElement.appendChild(emElement);
            textElement = document.createTextNode(" that may be issued during the aircraft delivery process.");
            pElement.appendChild(textElement);
            brElement = document.createElement("br");
            pElement.appendChild(brElement);
            textElement = document.createTextNode("It must be removed by the airline as soon as all applicable OEBs are included in the FCOM OEB chapter.");
            pElement.appendChild(textElement);
            divElement.appendChild(pElement);
        divBodyContent.appendChild(divElement);

        bodyElement.appendChild(divBodyContent);

        return bodyElement;
    }

}
