package com.briviza.ops.common.io.impl;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Captures the first value of one attribute in document order and ends the parse at once by
 * throwing.
 */
public class SAXAttributeRetriever extends DefaultHandler
{
	String elementName = null; // name of element to look at (or null for any
								// element)

	String attributeName = null; // name of attribute to retrieve value from

	String attributeValue = null; // attribute value to retrieve in
									// parsed file

	public void startElement( final String uri, final String localName, final String qName,
			final Attributes attr ) throws SAXException
	{

		// Matches on the qualified name, not the local name.
		if( null == elementName || elementName.equals( qName ) )
		{
			if( null != attr )
			{
				for( int i = 0; i < attr.getLength(); i++ )
				{
					if( attributeName.equals( attr.getQName( i ) ) )
					{
						setAttributeValue( attr.getValue( i ) );
						// Aborts the rest of the parse. If no match is ever found, the parse ends
						// normally and the value stays null.
						throw new SAXParseAttributeFoundException( "\n" + attributeName
								+ " found: " + attributeValue );
					}
				}
			}
		}
	}

	public SAXAttributeRetriever(final String elementName,final String attributeName)
	{
		this.elementName = elementName;
		this.attributeName = attributeName;
	}

	/**
	 * @return Returns the attributeValue.
	 */
	public String getAttributeValue()
	{
		return attributeValue;
	}

	/**
	 * @param attributeValue
	 *            The attributeValue to set.
	 */
	public void setAttributeValue( final String attributeValue )
	{
		this.attributeValue = attributeValue;
	}

}
