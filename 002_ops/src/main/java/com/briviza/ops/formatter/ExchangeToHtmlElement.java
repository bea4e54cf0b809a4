package com.briviza.ops.formatter;

/**
 * This enum elements represent special tags within the text that should be translated into html by the formatter. 
 * The elements here will be replaced by the associated tags.
 *
 *<ul>
 * <li> PARAHL : represents an complete text list </li>
 * <li> PARAHL_NO_LAST : represents an text list without last line spacing option</li>
 * <li> ELEMID : different specific elements around MSNs </li>
 *</ul>
 */
public enum ExchangeToHtmlElement {
	PARAHL("<parahl>", "<p class=\"half-breakline\">", "</parahl>", "</p>"),
	/**
	 * Shares "</parahl>" as its closing tag with PARAHL. Whichever element is replaced first with
	 * close=true converts the closing tags of both.
	 */
	PARAHL_NO_LAST("<parahl_no_last>", "<p class=\"para_no_margin\">", "</parahl>", "</p>"),
	/**
	 * An empty HTML opening tag drops the marker, and the closing tag becomes a space. For
	 * example, "<msnadd>12</msnadd>" becomes "12 ".
	 */
	ELEMID("<elemid>", "", "</elemid>", " "),
	REVDATE("<revdate>", "", "</revdate>", " "),
	TITLE("<title>", "", "</title>", " "),
	IDFROM("<idfrom>", "", "</idfrom>", " "),
	IDTO("<idto>", "", "</idto>", " "),
	MSNADD("<msnadd>", "", "</msnadd>", " "),
	MSNDEL("<msndel>", "", "</msndel>", " "),
	UNLIST("<unlist>", "<ul class=\"hl_bullet\">", "</unlist>", "</ul>"),
	ITEM("<item>", "<li>", "</item>", "</li>");

	private String xmlOpeningTag;
	private String xmlClosingTag;
	private String htmlOpeningTag;
	private String htmlClosingTag;
	
	/**
	 * Argument order is xml opening, html opening, xml closing, html closing, which differs from
	 * the field order.
	 */
	ExchangeToHtmlElement(String xmlOpeningTag, String htmlOpeningTag, String xmlClosingTag, String htmlClosingTag) {
		this.xmlOpeningTag = xmlOpeningTag;
		this.xmlClosingTag = xmlClosingTag;
		this.htmlOpeningTag = htmlOpeningTag;
		this.htmlClosingTag = htmlClosingTag;
	}
	
	public static String replaceAll(ExchangeToHtmlElement element, String text, boolean close) {
		// A null text or element returns text unchanged.
		if (text != null && element != null) {
			// String.replaceAll treats the tag as a regex and the HTML as a replacement pattern. A
			// "$" or "\" added to either would be interpreted rather than copied.
			text = text.replaceAll(element.xmlOpeningTag, element.htmlOpeningTag);
			if(close) {
				text = text.replaceAll(element.xmlClosingTag, element.htmlClosingTag);
			}
		}
		return text;
	}
	
	public static String replaceAll(ExchangeToHtmlElement element, String text) {
		return ExchangeToHtmlElement.replaceAll(element, text, true);
	}

	public String getXmlOpeningTag() {
		return xmlOpeningTag;
	}

	public String getXmlClosingTag() {
		return xmlClosingTag;
	}

	public String getHtmlOpeningTag() {
		return htmlOpeningTag;
	}

	public String getHtmlClosingTag() {
		return htmlClosingTag;
	}
	
}
