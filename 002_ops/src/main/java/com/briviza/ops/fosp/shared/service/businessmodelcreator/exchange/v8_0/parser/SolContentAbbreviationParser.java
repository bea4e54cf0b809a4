package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser;

import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;

import java.io.CharArrayWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Collects abbreviation pairs from two-column tables in solution content into a key-to-value map.
 * The DUSolution is only handed back by getMappedObject.
 */
public class SolContentAbbreviationParser extends SaxMapper implements SolutionParserConsts {

	private Map<String, String> abbreviations = null;
	private Stack<Comparable> stack;

	private DUSolution solution = null;

	public SolContentAbbreviationParser() throws SAXException {
		stack = new Stack<Comparable>();
		abbreviations = new HashMap<String, String>();
	}

	@Override
	public TagTracker createTagTrackerNetwork() {

		// ROOT
		TagTracker root = new TagTracker();
		TagTracker rootTracker = new TagTracker();
		root.track("*", rootTracker);

		TagTracker tgroupDataTracker = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				String nbColumn = attr.getValue("cols");
				// A tgroup with cols="2" is an abbreviation table. The Boolean pushed here sits
				// below that table's para texts on the stack; cols="3" pushes FALSE.
				boolean isAbbreviationTable = "2".equals(nbColumn);
				stack.push(new Boolean(isAbbreviationTable));
			}

			@Override
			public void onEnd(String namespaceURI, String localName, String name, CharArrayWriter contents) throws SAXException {
				Object pushHead = stack.peek();
				if (pushHead instanceof Boolean && Boolean.TRUE.equals((Boolean) pushHead)) {
					stack.pop();
				}
			}
		};
		root.track("description/descbody/table/tgroup", tgroupDataTracker);
		root.track("description/descitem/descbody/table/tgroup",
				tgroupDataTracker);

		TagTracker rowDataTracker = new TagTracker() {

			@Override
			public void onEnd(String namespaceURI, String localName, String name, CharArrayWriter contents) throws SAXException {

				// pop peeks are here to clean stack when bad format is detected on word
				Object pushHead = stack.peek();
				// At the end of a row, the stack holds the first para as key and the second as
				// value. For example, "ABC" then "Alpha Beta C" stores ABC mapped to "Alpha Beta
				// C". A pair is stored only when it sits directly on a TRUE Boolean marker. A
				// repeated key overwrites the earlier entry.
				if (pushHead instanceof String) {
					String value = (String) stack.pop();
					pushHead = stack.peek();
					if (pushHead instanceof String) {
						String key = (String) stack.pop();
						pushHead = stack.peek();
						if (Boolean.TRUE.equals(pushHead)) {
							abbreviations.put(key, value);
						}
					}

					pushHead = stack.peek();
					// Drops any para texts left above the table marker, for example from a
					// three-para row. This needs a Boolean below them, otherwise peek throws
					// EmptyStackException.
					while (pushHead instanceof Boolean == false) {
						stack.pop();
						pushHead = stack.peek();
					}
				}
			}
		};
		tgroupDataTracker.track("tbody/row", rowDataTracker);

		TagTracker paraDataTracker = new TagTracker() {

			@Override
			public void onEnd(String namespaceURI, String localName, String name, CharArrayWriter contents) throws SAXException {
				stack.push(contents.toString());
			}
		};
		rowDataTracker.track("entry/para", paraDataTracker);

		return root;
	}

	@Override
	public Object getMappedObject() {
		// Empties the stack when the result is fetched. The abbreviations map keeps its entries.
		stack.clear();
		return solution;
	}

	public void setSolution(DUSolution solution) {
		this.solution = solution;
	}

	/**
	 * Returns the map the parser fills, not a copy.
	 */
	public final Map<String, String> getAbbreviations() {
		return abbreviations;
	}

}
