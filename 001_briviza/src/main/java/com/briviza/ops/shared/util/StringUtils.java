package com.briviza.ops.shared.util;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * String utilities.
 */
public class StringUtils {

	/**
	 * Encodes each character as its hexadecimal code, padded to at least two digits.
	 */
	public static String encode(final String value) {
		final char[] chars = value.toCharArray();
		final StringBuffer result = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			// Codes below 0x10 are padded, e.g. newline 0xA becomes "0a". Codes above 0xFF give
			// three or four digits, e.g. 0x20AC becomes "20ac", so decode reverses only characters
			// below 0x100.
			String code = java.lang.Integer.toHexString(chars[i]);
			if (code.length() == 1) {
				code = '0' + code;
			}
			result.append(code);
		}
		return result.toString();
	}

	/**
	 * Decodes a string made of two-digit hexadecimal character codes.
	 */
	public static String decode(final String value) {
		final StringBuffer result = new StringBuffer();
		// Input is read in two-digit pairs, e.g. "4142" becomes "AB". An odd length fails on the
		// last pair.
		for (int i = 0; i < value.length(); i += 2) {
			result.append((char)Integer.parseInt(value.substring(i, i + 2), 16));
		}
		return result.toString();
	}

	/**
	 * Returns a string with all occurrences of a substring replaced with another.
	 *
	 * @param value a source string
	 * @param oldString a substring to replace.
	 * @param newString the new substring.
	 * @return a string with the substring replaced.
	 */
	public static String replace(final String value, final String oldString, final String newString) {
		if (value == null)
			return null;
		final StringBuffer result = new StringBuffer(value.length());

		int previousIndex = 0;
		int index = 0;
		// The search resumes after each replaced match, so a newString containing oldString is not
		// replaced again. Example: ("a.b", ".", "..") becomes "a..b".
		while ((index = value.indexOf(oldString, previousIndex)) != -1) {
			result.append(value.substring(previousIndex, index)).append(newString);
			previousIndex = index + oldString.length();
		}
		result.append(value.substring(previousIndex));

		return result.toString();
	}

	private static class Html2Text extends HTMLEditorKit.ParserCallback {
		StringBuffer buffer;

		public void parse(Reader in) throws IOException {
			buffer = new StringBuffer();
			ParserDelegator delegator = new ParserDelegator();
			// TRUE tells the parser to ignore any charset directive in the markup.
			delegator.parse(in, this, Boolean.TRUE);
		}

		@Override
		public void handleText(char[] text, int pos) {
			// Only text content is collected; all tags are dropped.
			buffer.append(text);
		}

		public String getText() {
			return buffer.toString();
		}
	}


	public static String getHTMLCleaned(String html) {
		String out = html;
		// Without DOTALL, each (.*) matches within one line only, greedily up to the last closing
		// marker on that line.
		out = out
		.replaceAll("<\\?xml(.*)\\?>", "") // xml processing instruction <?xml ... ?>
		.replaceAll("<style(.*)</style>", "") // css
		.replaceAll("<(div|p|table|tr|td|ul|ol|li)", "&nbsp;$0") // space before block tags
		; 

		StringReader inReader=new StringReader(out);
		Html2Text parser=new Html2Text();
		try{
			parser.parse(inReader); 
			inReader.close();
			out= parser.getText();
			// \p{Zs} includes the non-breaking space produced by the prefixed &nbsp;. Each run
			// collapses to a single space.
			out = out.replaceAll("\\p{Zs}+", " ");
		}									
		catch (IOException ex){
			// On a parse failure, the regex-stripped markup is returned instead of plain text.
			;				
		}
		return out;	
	}



}
