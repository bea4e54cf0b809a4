package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser;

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
 * Collects abbreviation pairs from the table rows of a solution description into a map. The
 * solution itself is only stored and returned.
 */
public class SolContentAbbreviationParser extends SaxMapper implements SolutionParserConsts 
{
	private Map<String, String> abbreviations = null;
	/**
	 * Holds one Boolean marker per open tgroup, with the para texts of the current row above it.
	 */
	private Stack<Comparable> stack;
	private DUSolution solution = null;

	public SolContentAbbreviationParser() throws SAXException
	{
		// Setup the parsing job.
		stack = new Stack<Comparable>();
		abbreviations = new HashMap<String, String>();
	}

	@Override
	public TagTracker createTagTrackerNetwork() 
	{
		/*
		 * Here is the main and global tracker.
		 */
		TagTracker root = new TagTracker();
		
		TagTracker rootTracker = new TagTracker();
		root.track("*", rootTracker);
		/*
		 * First, we track the tgroup tag contains in Contents description.
		 * To get the abbreviations list, we will only use the 2 columns tables (current solution model)
		 */
		TagTracker tgroupDataTracker = new TagTracker() {

			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException 
			{
				String nbColumn = attr.getValue("cols");
				// The marker is true only when cols is exactly "2"; a missing or other value gives
				// false.
				boolean isAbbreviationTable = "2".equals(nbColumn);
				stack.push(Boolean.valueOf(isAbbreviationTable));
			}

			public void onEnd(String namespaceURI, String localName, String name, CharArrayWriter contents) throws SAXException 
			{
				Object pushHead = stack.peek();
				if (pushHead instanceof Boolean)
				{
					boolean isAbbreviationTable = Boolean.TRUE.equals((Boolean)pushHead);
					if(isAbbreviationTable)
					{
						stack.pop();
					}
				}
			}
		};
		// Tables directly in descbody and tables inside a descitem share one tracker.
		root.track("description" + XML_TAG_SLASH + "descbody" + XML_TAG_SLASH + "table" + XML_TAG_SLASH + "tgroup", tgroupDataTracker);
		root.track("description" + XML_TAG_SLASH + "descitem" + XML_TAG_SLASH + "descbody" + XML_TAG_SLASH + "table" + XML_TAG_SLASH + "tgroup", tgroupDataTracker);

		/*
		 * The purpose of this tracker is to catch <row> </row> tags contains in a table.
		 * Then, we have to put in the stack the content of the 2 para tags which are contains in this <row>.
		 * To specify abbreviation and the long description of the abbreviation
		 */
		TagTracker rowDataTracker = new TagTracker() {

			public void onEnd(String namespaceURI, String localName, String name, CharArrayWriter contents) throws SAXException 
			{
				// With the texts "ABC" then "Long form" on the stack, value is "Long form" and key
				// is "ABC".
				Object pushHead = stack.peek();
				if (pushHead instanceof String)
				{
					String value = (String)stack.pop();
					pushHead = stack.peek();
					if (pushHead instanceof String)
					{
						String key = (String)stack.pop();
						pushHead = stack.peek();
						//If current table is an abbreviation table
						if (Boolean.TRUE.equals(pushHead))
						{
							abbreviations.put(key, value);
						}
					}
					pushHead = stack.peek();
					// Drops leftover texts down to the marker, so the next row starts clean.
					while (pushHead instanceof Boolean == false)
					{
						stack.pop();
						pushHead = stack.peek();
					}
				}
			}

		};
		// Only body rows are read; thead rows are not tracked.
		tgroupDataTracker.track("tbody" + XML_TAG_SLASH + "row", rowDataTracker);

		TagTracker paraDataTracker = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String name, CharArrayWriter contents) throws SAXException 
			{
				stack.push(contents.toString());
			}
		};
		rowDataTracker.track("entry" + XML_TAG_SLASH + "para", paraDataTracker );

		return root;
	}

	public Object getMappedObject() 
	{
		// Clears the stack only; abbreviations keep accumulating over later parses with this
		// instance.
		stack.clear();
		return this.solution;
	}

	public void setSolution(DUSolution solution) 
	{
		this.solution = solution;
	}

	/**
	 * @return abbreviations
	 */
	public final Map<String, String> getAbbreviations()
	{
		// Returns the internal map itself.
		return abbreviations;
	}

}
