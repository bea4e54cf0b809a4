package com.briviza.ops.qp.io.du.foct.v2_5;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.apache.commons.io.IOUtils;

/**
 * Parser of the published XHTML DUs for the indexer: the Swing HTML parser, given the document
 * without its XML declaration and DOCTYPE, which it would otherwise read as text.
 */
public class XhtmlParser extends ParserDelegator {

	private static final long serialVersionUID = 1L;

	@Override
	public void parse(Reader r, HTMLEditorKit.ParserCallback cb, boolean ignoreCharSet) throws IOException {
		String content = IOUtils.toString(r);
		content = content.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "").replaceFirst("^\\s*<!DOCTYPE[^>]*>", "");
		super.parse(new StringReader(content), cb, ignoreCharSet);
	}
}
