/*
 * Swing HTML editor kit that reads through an XhtmlParser created once per kit.
 */
package com.briviza.ops.qp.io.du.foct.v2_5;

import javax.swing.text.html.HTMLEditorKit;

public class XhtmlEditorKit extends HTMLEditorKit {
	
	 private HTMLEditorKit.Parser parser = new XhtmlParser();
	    
	    
	 @Override
	 protected HTMLEditorKit.Parser getParser() {
	        return parser;
	    }
	
	}
