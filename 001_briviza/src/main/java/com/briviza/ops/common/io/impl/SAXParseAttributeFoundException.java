/*
 * SAX exception used to end parsing as soon as the wanted attribute has been read.
 */
package com.briviza.ops.common.io.impl;

import org.xml.sax.SAXException;

public class SAXParseAttributeFoundException extends SAXException{
	private static final long serialVersionUID = 1L;
	public SAXParseAttributeFoundException(String message){
		super(message);
	}
}
