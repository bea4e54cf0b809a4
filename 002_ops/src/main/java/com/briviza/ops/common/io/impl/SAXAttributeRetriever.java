/*
 * SAX handler that finds the first attribute with a given qualified name, on any element or only
 * on elements with a given qualified name. It records the value, then throws
 * SAXParseAttributeFoundException to stop the parse at once. Callers catch that exception and read
 * getAttributeValue, which stays null if the parse ends normally.
 */
package com.briviza.ops.common.io.impl;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXAttributeRetriever extends DefaultHandler {

	String elementName = null;
	String attributeName = null;
	String attributeValue = null;

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
		// if the user is interested in element specified
		// or no element was chosen
		if ((elementName == null || elementName.equals(qName))) {

			if (attributes != null) {
				for (int i = 0; i < attributes.getLength(); i++) {
					// attributeName must be non-null here, because it is dereferenced for every
					// attribute checked.
					if (attributeName.equals(attributes.getQName(i))) {
						setAttributeValue(attributes.getValue(i));
						// stops the parsing as soon as the attribute is found
						throw new SAXParseAttributeFoundException("\n" + attributeName + " found: " + attributeValue);
					}
				}

			}

		}

	}

	public SAXAttributeRetriever(final String elementName, final String attributeName) {
		super();
		this.elementName = elementName;
		this.attributeName = attributeName;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(final String attribute) {
		this.attributeValue = attribute;
	}

}
