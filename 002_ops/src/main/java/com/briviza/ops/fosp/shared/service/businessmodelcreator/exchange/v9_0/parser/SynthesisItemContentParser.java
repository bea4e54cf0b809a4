/*
 * Reads a synthesis item's XML table into one DUSolution through a network of SAX tag trackers.
 * Each table row is read entry by entry. Paragraph text in the first entry, including nested
 * emphasis, technical labels and abbreviations, becomes ifit item names. Paragraph text from the
 * third entry on is read as an installation indicator that marks all of that row's names in the
 * solution's map. The trackers share entryCount, ifitItemName and ifitItems, which are reset at
 * each row end, and the DUSolution on the stack, which the root tracker's onDeactivate replaces
 * with a fresh one.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser;

import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.SAXException;

public class SynthesisItemContentParser extends SaxMapper implements
		SolutionParserConsts
{
	/**
	 * Holds the DUSolution being filled, kept as its only element by the root tracker's
	 * onDeactivate; the handlers read it with peek, which throws EmptyStackException if nothing
	 * has been pushed yet.
	 */
	private Stack<DUSolution> stack = null;
	/**
	 * Names taken from the first entry of the current row; a new list is assigned at each row end,
	 * so an indicator only ever marks names of its own row.
	 */
	private List<String> ifitItems = new ArrayList<String>();
	/**
	 * Buffer for the name being assembled from character chunks, emptied after each first-entry
	 * paragraph and at each row end.
	 */
	private String ifitItemName;

	/**
	 * One-based position of the current entry within its row: 1 while inside the first entry, and
	 * it grows by one at each entry end.
	 */
	private int entryCount = 1;


	public SynthesisItemContentParser() throws SAXException
	{
		stack = new Stack<DUSolution>();
	}

	@Override
	public Object getMappedObject()
	{
		// Returns the bottom element of the stack, which is the solution pushed by the root
		// tracker.
		return this.stack.firstElement();
	}

	private boolean checkIfInstalled(String instIndicator)
	{
		if (instIndicator != null && instIndicator.trim().length() != 0)
		{
			// Only the first non-blank character decides, compared without case: " yes " gives "y"
			// and so true, while "No", null or a blank string give false.
			String instIndic = instIndicator.trim().substring(0, 1);
			if ("Y".equalsIgnoreCase(instIndic))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Marks the current ifit items as installed or not installed, depending
	 * on the installation indicator found in the contents.
	 * 
	 * @param contents
	 *            Installation indicator text
	 * @param duSolution
	 *            The DU Solution to update
	 * @return The given DU Solution
	 */

	private DUSolution addDUIfitItems(
		CharArrayWriter contents,
			DUSolution duSolution)
	{
		boolean isInstalled = this.checkIfInstalled(contents.toString());

		Map<String, Boolean> ifitItemsMap = duSolution.getIfitItemsMap();
		if (ifitItemsMap == null)
		{
			ifitItemsMap = new HashMap<String, Boolean>();
		}

		// Every name of the current row is put with the same flag; a name already in the map from
		// an earlier row is overwritten, so the last indicator seen for a name wins.
		if(contents!=null && isInstalled)
		{
			// Only ever set to true here, so one installed row is enough to mark the whole
			// solution installed.
			duSolution.setInstalled(true);
			for (String ifitItem : ifitItems)
			{
				ifitItemsMap.put(ifitItem,true);
			}
		}

		else if (contents!=null && !isInstalled)
		{
			for (String ifitItem : ifitItems)
			{
				ifitItemsMap.put(ifitItem,false);
			}
		}
		return duSolution;
	}
	
	/**
	 * Builds the tracker tree and returns its root; each nested tracker is attached with track to
	 * the one above it.
	 */
	public TagTracker createTagTrackerNetwork(){

		TagTracker synthesrowitem = new TagTracker() {
			public void onDeactivate()
			{
				// Clearing and pushing a new solution keeps exactly one DUSolution on the stack
				// and resets the counters for the next item.
				stack.removeAllElements();
				DUSolution duSolution = new DUSolution();
				stack.push(duSolution);

				entryCount=1;
				ifitItemName="";

			}
		};

		TagTracker table = new TagTracker()
		{
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {

				// Runs at the end of a table row (despite the variable name), so the next row
				// starts again at its first entry with an empty name and an empty item list.
				entryCount=1;
				ifitItemName="";
				ifitItems = new ArrayList<String>();
				
			}
		};

		synthesrowitem.track("synthesisitem/table/tgroup/tbody/row", table);

		TagTracker row = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
				// Counts finished entries, so in a row with entries A, B, C the value is 1 inside
				// A, 2 inside B and 3 inside C.
				entryCount++;
				
			}
		};
		
		table.track("/entry", row);
		
		// The first entry of a row holds the ifit item name, the third one the installation indicator
		TagTracker para = new TagTracker() {

			public void onCharacters(char[] ch, int start, int length) throws SAXException {
				String charData = "";

				if(entryCount==1){
				charData = new String(ch, start, length);

					// Whitespace-only chunks, such as indentation between tags, are skipped so
					// they don't end up in the name.
					if(charData!=null && charData.trim().length()!=0)
					{
						ifitItemName = ifitItemName+charData;
					}
				}
			}


			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
				if(entryCount==1)
				{
					// All whitespace is removed, not just trimmed: "FIN 12 A" is stored as
					// "FIN12A".
					ifitItemName = ifitItemName.replaceAll("\\s+","");
					// Each first-entry paragraph adds one name, so a first entry with two
					// paragraphs gives the row two items.
					ifitItems.add(ifitItemName);
					ifitItemName="";
				}	
					
					// From the third entry on, the paragraph text is the indicator applied to
					// every name collected for this row.
					if(entryCount>=3){
						DUSolution duSolution = stack.peek();
						try {
							duSolution = addDUIfitItems(contents, duSolution);
						} catch (Exception e) {
							throw new SAXException(e);
						}
						
					}
			}
		};
		
		row.track("/para", para);
		
		
		TagTracker paraEmph = new TagTracker() {

			public void onCharacters(char[] ch, int start, int length) throws SAXException {
				String charData = "";

				if(entryCount==1){
				charData = new String(ch, start, length);

					if(charData!=null && charData.trim().length()!=0)
					{
						ifitItemName = ifitItemName+charData;
					}
				}
			}

			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
					
					// Emphasised indicator text is applied the same way as plain paragraph text,
					// with the emphasis element's own contents.
					if(entryCount>=3){
						DUSolution duSolution = stack.peek();
						try {
							duSolution = addDUIfitItems(contents, duSolution);
						} catch (Exception e) {
							throw new SAXException(e);
						}						
					}
			}
		};
		
		para.track("/emph", paraEmph);
		

		TagTracker paraTechLabel = new TagTracker() {

			public void onCharacters(char[] ch, int start, int length) throws SAXException {
				String charData = "";

				if(entryCount==1){
				charData = new String(ch, start, length);

					if(charData!=null && charData.trim().length()!=0)
					{
						ifitItemName = ifitItemName+charData;
					}
				}
			}

			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
					
					// Unlike plain and emphasised paragraphs, technical labels are applied as
					// indicators only in exactly the third entry.
					if(entryCount==3){
						DUSolution duSolution = stack.peek();
						try {
							duSolution = addDUIfitItems(contents, duSolution);
						} catch (Exception e) {
							throw new SAXException(e);
						}						
					}
			}
		};
		
		para.track("/tech-label", paraTechLabel);
		
		TagTracker paraAbb = new TagTracker() {

			public void onCharacters(char[] ch, int start, int length) throws SAXException {
				String charData = "";

				if(entryCount==1){
				charData = new String(ch, start, length);

					if(charData!=null && charData.trim().length()!=0)
					{
						ifitItemName = ifitItemName+charData;
					}
				}
			}

			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
					
					if(entryCount==3){
						DUSolution duSolution = stack.peek();
						try {
							duSolution = addDUIfitItems(contents, duSolution);
						} catch (Exception e) {
							throw new SAXException(e);
						}						
					}
			}
		};
		
		para.track("/abb", paraAbb);


		TagTracker abbParaEmph = new TagTracker()
		{

			public void onCharacters (char[] ch, int start, int length) throws SAXException
			{
				String charData = "";

				if(entryCount==1){
					charData = new String(ch, start, length);

						if(charData!=null && charData.trim().length()!=0)
						{
							ifitItemName = ifitItemName+charData;
						}
					}
			}

			public void onEnd (String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException
			{

				if(entryCount>=3){
					DUSolution duSolution = stack.peek();
					try {
						duSolution = addDUIfitItems(contents, duSolution);
					} catch (Exception e) {
						throw new SAXException(e);
					}						
				}

			}

		};

		// Emphasis inside an abbreviation follows the plain paragraph rule and is applied from the
		// third entry on.
		paraAbb.track("/emph", abbParaEmph);
		
		TagTracker techLabelParaEmph = new TagTracker()
		{

			public void onCharacters (char[] ch, int start, int length) throws SAXException
			{
				String charData = "";

				if(entryCount==1){
					charData = new String(ch, start, length);

						if(charData!=null && charData.trim().length()!=0)
						{
							ifitItemName = ifitItemName+charData;
						}
					}
			}

			public void onEnd (String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException
			{

				if(entryCount==3){
					DUSolution duSolution = stack.peek();
					try {
						duSolution = addDUIfitItems(contents, duSolution);
					} catch (Exception e) {
						throw new SAXException(e);
					}						
				}

			}

		};

		// Emphasis inside a technical label keeps the technical label rule and is applied only in
		// the third entry.
		paraTechLabel.track("/emph", techLabelParaEmph);
		
		return synthesrowitem;

	}

}
