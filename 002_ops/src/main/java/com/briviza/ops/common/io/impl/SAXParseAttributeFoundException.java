package com.briviza.ops.common.io.impl;

import org.xml.sax.SAXException;

/**
 * This SAXParseAttributeFoundException allows to force the stop of a SAXParsing process
 */
public class SAXParseAttributeFoundException extends SAXException {

	/** Serial ID */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param msg
	 *            the message
	 */
	public SAXParseAttributeFoundException(final String msg) {
		// Used as a signal that the wanted attribute was found and parsing can stop, not as an
		// error.
		super(msg);
	}

}
