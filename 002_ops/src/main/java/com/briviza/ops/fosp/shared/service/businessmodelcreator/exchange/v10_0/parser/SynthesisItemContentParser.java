/*
 * Maps a synthesis-item table, read through SAX callbacks, onto a single DUSolution that records
 * for each item name whether it is installed. A chain of nested tag trackers follows row, entry
 * and para elements, plus the inline emph, tech-label and abb elements. The trackers share the
 * fields of the enclosing class. Text in a row's first entry is gathered into item names, and at
 * the third entry those names are marked installed or not in the solution's map. The row and entry
 * end handlers reset and advance the column counter, so names never carry over from one row to the
 * next.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser;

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

public class SynthesisItemContentParser extends SaxMapper implements SolutionParserConsts {

	/**
	 * Holds the DUSolution being filled; the root tracker's onDeactivate empties it and pushes one
	 * fresh instance, which getMappedObject then returns.
	 */
	private Stack<DUSolution> stack = null;
	/**
	 * Item names collected from the first column of the current row; replaced by a new list at
	 * each row end.
	 */
	private List<String> ifitItems = new ArrayList<String>();
	/**
	 * Item name being built from character chunks, cleared once it is stored or the row ends.
	 */
	private String ifitItemName;
	/**
	 * One-based column of the current entry in a row: it rises at each entry end and returns to 1
	 * at row end, so 1 means the name column and 3 the installed-indicator column.
	 */
	private int entryCount=1;

	public SynthesisItemContentParser() throws SAXException {
		super();
		stack = new Stack<>();
	}

	@Override
	public Object getMappedObject() {
		// Returns the bottom of the stack, the solution pushed by the root's onDeactivate; on an
		// empty stack firstElement throws NoSuchElementException.
		return stack.firstElement();
	}
	
	/**
	 * Returns true when the trimmed indicator starts with "Y" (case-insensitive).
	 */
	private boolean checkIfInstalled(final String instIndicator) {
		if ((instIndicator != null) && (instIndicator.trim().length() != 0)) {
			// Only the first character of the trimmed text counts: " yes " gives "y" and true,
			// "No" gives false, and null or blank text gives false.
			String instIndic = instIndicator.trim().substring(0, 1);
			if (("Y".equalsIgnoreCase(instIndic))) {
				return true;
			}

		}
		return false;
	}
	
	/**
	 * Records the collected IFIT items of the current row in the solution's map,
	 * marking them installed or not according to the given contents.
	 */
	private DUSolution addDUIfitItems(CharArrayWriter contents, DUSolution duSolution) {

		boolean isInstalled = checkIfInstalled(contents.toString());
		// The solution's existing map is reused so that each row adds to what earlier rows
		// recorded; a new HashMap is made only when none is set yet.
		Map<String, Boolean> ifitItemsMap = duSolution.getIfitItemsMap();
		if (ifitItemsMap == null) {
			ifitItemsMap = new HashMap<String, Boolean>();

		}
		// A positive indicator sets every name of the row to true and flags the solution
		// installed, overwriting any earlier false.
		if ((contents != null) && (isInstalled)) {
			duSolution.setInstalled(Boolean.TRUE);
			for (String ifitItem : ifitItems) {
				ifitItemsMap.put(ifitItem, true);

			}
		} else if ((contents != null) && (!isInstalled)) {
			// A negative indicator adds only names not yet present, as false, so a true is kept.
			// For example, row one [A, B] with "Yes" then row two [A, C] with "No" leaves A=true,
			// B=true, C=false.
			for (String ifitItem : ifitItems) {
				if (!(ifitItemsMap.containsKey(ifitItem))) {
					ifitItemsMap.put(ifitItem, false);
				}
			}
		}
		// Written back so that a newly created map ends up on the solution.
		duSolution.setIfitItemsMap(ifitItemsMap);
		return duSolution;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("serial")
	@Override
	public TagTracker createTagTrackerNetwork() {
		// On deactivation the root resets all shared state: one new DUSolution on an emptied
		// stack, the column counter at 1, and no partial name.
		TagTracker root = new TagTracker() {
			@Override
			public void onDeactivate() {
				stack.removeAllElements();
				DUSolution solution = new DUSolution();
				stack.push(solution);
				entryCount = 1;
				ifitItemName = "";
			}
		};
		
		TagTracker rowTag = new TagTracker() {
			
			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents)
					throws SAXException {
				// A row end restarts the column count and drops the collected names, so the next
				// row starts with an empty list.
				entryCount = 1;
				ifitItemName = "";				
				ifitItems = new ArrayList<String>();
							
			}
		};
		// Trackers nest from here: entry under row, para under entry, emph, tech-label and abb
		// under para, and emph again under abb and tech-label.
		root.track("synthesisitem/table/tgroup/tbody/row", rowTag);
		
		TagTracker entryTag = new TagTracker() {
			
			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents)
					throws SAXException {				
				// Because the count rises on entry end, callbacks inside the first entry still see
				// 1 and those inside the third entry see 3.
				entryCount++;				
			}
		};
		rowTag.track("/entry", entryTag);
		
		TagTracker paraTag = new TagTracker() {
			public void onCharacters(char ch[], int start, int length) throws SAXException {
				String charData = "";
				if (entryCount == 1) {
					charData = new String(ch, start, length);
					// Chunks that are only whitespace are skipped and the others appended, since
					// one name can arrive over several character callbacks.
					if ((charData != null) && (charData.trim().length() != 0)) {
						ifitItemName = (ifitItemName + charData);
					} 
				}
			}
			
			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents)
					throws SAXException {
				if (entryCount == 1) {
					// All whitespace is stripped before storing, so chunks "AB-" and "12 " give
					// the name "AB-12"; each para in column 1 adds one name.
					ifitItemName = ifitItemName.replaceAll("\\s+","");
					ifitItems.add(ifitItemName);
					ifitItemName = "";					
				}
				if (entryCount == 3) {
					// In column 3 the element's contents decide the indicator for all names of the
					// row; peek leaves the solution on the stack.
					DUSolution duSolution = stack.peek();								    	
					try {
						duSolution = addDUIfitItems(contents, duSolution);
					} catch (Exception e) {
						// Any failure while updating the map leaves the callback as a
						// SAXException, the only checked type it declares.
						throw new SAXException(e);
					}
				}
			}			
		};
		entryTag.track("/para", paraTag);
		
		TagTracker emphTag = new TagTracker() {
			// Text inside emph in the name column joins the same ifitItemName, and the enclosing
			// para's end stores it.
			public void onCharacters(char ch[], int start, int length) throws SAXException {
				String charData ="";
				if (entryCount == 1) {
					charData = new String(ch, start, length);
					if ((charData != null) && (charData.trim().length() != 0)) {
						ifitItemName = (ifitItemName + charData);
					} 
				}
			}

			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents)
					throws SAXException {
				// In column 3 the emph end runs the same update; repeated calls for one row cannot
				// turn a true back to false.
				if (entryCount == 3) {
					DUSolution duSolution = stack.peek();								    	
					try {
						duSolution = addDUIfitItems(contents, duSolution);
					} catch (Exception e) {
						throw new SAXException(e);
					}
				}
			}
		};
		paraTag.track("/emph", emphTag);
			
		TagTracker techLabelTag = new TagTracker() {
			// Same name accumulation as para and emph, for tech-label text in column 1.
			public void onCharacters(char ch[], int start, int length) throws SAXException {
				String charData = "";
				if (entryCount == 1) {
					charData = new String(ch, start, length);
					if ((charData != null) && (charData.trim().length() != 0)) {
						ifitItemName = (ifitItemName + charData);
					}					
				}
			}

			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents)
					throws SAXException {
				if (entryCount == 3) {
					DUSolution duSolution = stack.peek();
					try {
						duSolution = addDUIfitItems(contents, duSolution);
					} catch (Exception e) {
						throw new SAXException(e);
					}
				}

			}
			
		};
		paraTag.track("/tech-label", techLabelTag);
		
		TagTracker abbTag = new TagTracker() {
			// Same name accumulation, for abb text in column 1.
			public void onCharacters(char ch[], int start, int length) throws SAXException {
				String charData = "";
				if (entryCount == 1) {
					charData = new String(ch, start, length);
					if ((charData != null) && (charData.trim().length() != 0)) {
						ifitItemName = (ifitItemName + charData);
					}					
				}
			}

			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents)
					throws SAXException {
				if (entryCount == 3) {
					DUSolution duSolution = stack.peek();
					try {
						duSolution = addDUIfitItems(contents, duSolution);
					} catch (Exception e) {
						throw new SAXException(e);
					}
				}
			}
			
		};
		paraTag.track("/abb", abbTag);
		
		TagTracker abbEmphTag = new TagTracker() {
			// Handles emph nested in abb, so its column 1 text also lands in the current name.
			public void onCharacters(char ch[], int start, int length) throws SAXException {
				String charData ="";
				if (entryCount == 1) {
					charData = new String(ch, start, length);
					if ((charData != null) && (charData.trim().length() != 0)) {
						ifitItemName = (ifitItemName + charData);
					}					
				}
			}

			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents)
					throws SAXException {
				if (entryCount == 3) {
					DUSolution duSolution = stack.peek();
					try {
						duSolution = addDUIfitItems(contents, duSolution);
					} catch (Exception e) {
						throw new SAXException(e);
					}
				}
			}			
			
		};
		abbTag.track("/emph", abbEmphTag);
		
		TagTracker techLabelEphTag = new TagTracker() {
			// Handles emph nested in tech-label in the same way.
			public void onCharacters(char ch[], int start, int length) throws SAXException {
				String charData = "";
				if (entryCount == 1) {
					charData = new String(ch, start, length);
					if ((charData != null) && (charData.trim().length() != 0)) {
						ifitItemName = (ifitItemName + charData);
					}					
				}
			}

			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents)
					throws SAXException {
				if (entryCount == 3) {
					DUSolution duSolution = stack.peek();
					try {
						duSolution = addDUIfitItems(contents, duSolution);
					} catch (Exception e) {
						throw new SAXException(e);
					}
				}

			}
		};
		techLabelTag.track("/emph", techLabelEphTag);
		// Only the root is returned; the other trackers are reached through the track links set
		// above.
		return root;		
	}
}
