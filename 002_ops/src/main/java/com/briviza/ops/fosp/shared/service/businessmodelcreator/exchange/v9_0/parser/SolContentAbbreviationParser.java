package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser;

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
 * This parser populates a Map of abbreviation from the DU table coming from SOL Content (PDM).
 * Here we only keep track of the abvkey, abvvalue pairs in the context of table.
 */
public class SolContentAbbreviationParser extends SaxMapper implements SolutionParserConsts {

	/**
	 * Entries persist across parses, because getMappedObject clears only the stack. A repeated key
	 * keeps the last value read.
	 */
	private Map<String, String> abbreviations = null;
	/**
	 * Holds Boolean table markers and String paragraph texts together. Comparable is a type both
	 * share.
	 */
	private Stack<Comparable> stack;

	private DUSolution solution = null;

	public SolContentAbbreviationParser() throws SAXException {
		stack = new Stack<Comparable>();
		abbreviations = new HashMap<String, String>();
	}

	@Override
	public TagTracker createTagTrackerNetwork() {

		TagTracker root = new TagTracker();

		// Tracker matching any root element
		TagTracker rootTracker = new TagTracker();

		root.track("*",
				rootTracker);

		// we need to track new tables as push them onto the stack.
		TagTracker tgroupDataTracker = new TagTracker()
		{

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {

				// PDM table are 2 columns only
				String nbColumn = attr.getValue("cols");
				// A missing cols attribute gives null, which compares unequal, so that table is
				// marked false.
				boolean isAbbreviationTable = "2".equals(nbColumn);

				stack.push(isAbbreviationTable);
			}

			@Override
			public void onEnd(String namespaceURI, String localName, String name, CharArrayWriter contents) throws SAXException {

				Object pushHead = stack.peek();

    			// we reached the end of an abbreviation table
    			if( pushHead instanceof Boolean ) {

        			if ( Boolean.TRUE.equals( (Boolean) pushHead ) ) {
        				stack.pop();
        			}
    			}
			}

		};
		// Both table paths use this same tracker and therefore push onto the same stack.
		root.track("description/descbody/table/tgroup",
				tgroupDataTracker);
		
		// new case :descitem
		root.track("description/descitem/descbody/table/tgroup",
				tgroupDataTracker);

		// now we need to track rows, get the 2 first paragraphs to populate our abbreviations Map 
		TagTracker rowDataTracker = new TagTracker()
		{
		    @Override
		    public void onEnd(String namespaceURI, String localName, String name, CharArrayWriter contents) throws SAXException {

		    	// check there is something in the stack as a String, for example : "sc" <=> "Scale"
		    	Object pushHead = stack.peek();

		    	// A row without paragraphs pushed nothing, so the table marker is on top and the
		    	// row is skipped.
		    	if( pushHead instanceof String ) {

		    		// this is the second paragraph of the abbreviation definition
		    		String value = (String) stack.pop();

		    		// we should have another String in the stack
		        	pushHead = stack.peek();

		        	if( pushHead instanceof String ) {

		        		// this is the abv key of abbreviation definition
		        		String key = (String) stack.pop();

		        		// we are still in the context of an abbreviation table?
		        		pushHead = stack.peek();

		        		// we found an abbreviation
		        		if( Boolean.TRUE.equals( pushHead ) ) {
		        			// Reached only when exactly two paragraphs sit on the table marker.
		        			// With three, the first paragraph lies under the key and the pair is
		        			// dropped.
		        			abbreviations.put(key, value);
		        		}
					}

		        	// remove from stack
		        	pushHead = stack.peek();
		        	// Drains leftover paragraphs down to the table marker so the next row starts
		        	// from it. For example, with three paragraphs the first is removed here.
		        	while (!(pushHead instanceof Boolean) ) {

		        		stack.pop();
		        		pushHead = stack.peek();
		        	}
		    	}
		    }
		};
		tgroupDataTracker.track("tbody/row",
				rowDataTracker);

		// now we need to track paragraphs, only the two firsts are important
		TagTracker paraDataTracker = new TagTracker()
		{

			@Override
		    public void onEnd(String namespaceURI, String localName, String name, CharArrayWriter contents) throws SAXException {

				// we need to push everything here, even if the paragraph is empty!
				// the "who cares" is to avoid extra logic: we know how many Para of DUs we have when popping object returned by onEnd paragraph method...
				stack.push(contents.toString());
		    }
		};
		rowDataTracker.track("entry/para",
				paraDataTracker);

		return root;
	}

	@Override
	public Object getMappedObject() {

		// return readied Solution
		stack.clear();
		// This is the solution given to setSolution. Parsing itself only fills the abbreviation
		// map.
		return solution;
	}
	
	public void setSolution(DUSolution solution) {
		this.solution = solution;
	}
	
	public final Map<String, String> getAbbreviations() {
		// Returns the map held by the parser, not a copy.
		return abbreviations;
	}
}
