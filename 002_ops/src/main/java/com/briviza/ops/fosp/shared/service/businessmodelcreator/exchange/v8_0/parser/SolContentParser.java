/*
 * Maps a solution content XML, through SAX callbacks, onto the DUSolution given by setSolution:
 * revision dates, item list number, ECAM data and, when parseExtDoc is on, document objects (DO)
 * and external documents linked to the solution and its product. createTagTrackerNetwork builds a
 * root tracker for the top element with a nested tracker below it that branches on each element's
 * local name. Two stacks are shared: pushFlags holds one entry per open element (a name, a DO or
 * an Illustration) and is popped in onEnd, while stack holds only the open DOs, so its top is the
 * current DO parent. setSolution and setSolPath must be called before parsing, since the handlers
 * dereference solution and resolve each href against solPath.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser;

import com.briviza.ops.common.shared.tools.DateUtils;
import com.briviza.ops.common.shared.tools.MIMEUtils;
import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.docobj.DO;
import com.briviza.ops.fosp.shared.domain.manual.docobj.IllustrationDO;
import com.briviza.ops.fosp.shared.domain.manual.docobj.XmlDO;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.ExtDoc;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.ExtObject;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.Illustration;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.OtherExtDoc;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.HtmlSpecialEntity;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.ExtDocNotFoundException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.TagNotSupportedException;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Sol content parser.
 */
public class SolContentParser extends SaxMapper implements SolutionParserConsts {

	/**
	 * Null when the parser runs standalone; it is only used to read the forced-incremental flag of
	 * its context.
	 */
	private ProductParser parent;

	/**
	 * DO.
	 */
	private boolean parseDO = false;

	/**
	 * ExtDoc.
	 */
	private boolean parseExtDoc = false;

	/**
	 * Solution.
	 */
	private DUSolution solution = null;

	/**
	 * Solution parse path.
	 */
	private String solPath = null;

	/**
	 * Stack.
	 */
	private Stack<Object> stack;

	/**
	 * Stack push flags.
	 */
	private Stack<Serializable> pushFlags;

	/**
	 * DOs keyed by their code, so a code met again, in this solution or a later one, gives back
	 * the same instance until clearMaps is called.
	 */
	private Map<String, DO> doMap;

	/**
	 * Text of the last title closed directly inside an IllustrationDO; it becomes the title of
	 * that illustration's fileref and is reset when the illustration element ends.
	 */
	private String illustrationTitle = null;

	/**
	 * Constructor of sol parser.
	 * 
	 * @param parseDO must parse DO
	 * @param parseExtDoc must parse ExtDoc
	 * @param productParser sol parser parent
	 * @throws SAXException parsing exception
	 */
	public SolContentParser(boolean parseDO, boolean parseExtDoc, ProductParser productParser) throws SAXException {
		this.parseDO = parseDO;
		this.parseExtDoc = parseExtDoc;
		doMap = new HashMap<String, DO>();
		pushFlags = new Stack<Serializable>();
		stack = new Stack<Object>();
		parent = productParser;
	}

	/**
	 * Constructor of sol parser. This is constructor is used when the user want
	 * to parse a Solution standalone.
	 * 
	 * @param parseDO must parse DO
	 * @param parseExtDoc must parse ExtDoc
	 * @throws SAXException parsing exception
	 */
	public SolContentParser(boolean parseDO, boolean parseExtDoc) throws SAXException {
		this(parseDO, parseExtDoc, null);
	}

	public ProductParser getParent() {
		return parent;
	}
	
	/**
	 * Returns false when there is no parent; together with the product's incremental flag it
	 * decides whether a missing referenced file is tolerated.
	 */
	private boolean isForcedIncremental() {
	    boolean b = false;
	    if (parent != null) {
	        b = parent.getContext().isForcedIncremental();
	    }
	    return b;
	}

	/**
	 * Clear maps.
	 */
	public void clearMaps() {
		doMap.clear();
	}

	/**
	 * Set the solution.
	 * 
	 * @param solution solution
	 */
	public void setSolution(DUSolution solution) {
		this.solution = solution;
	}

	/**
	 * Set the path of solution.
	 * 
	 * @param solPath path of solution.
	 */
	public void setSolPath(String solPath) {
		this.solPath = solPath;
	}

	/**
	 * Return DOs of map.
	 * 
	 * @return DOs of map.
	 */
	public Map<String, DO> getDoMap() {
		return doMap;
	}

	/**
	 * Return if DO must be parse.
	 * 
	 * @return if DO must be parse
	 */
	public boolean isParseDO() {
		return parseDO;
	}

	@Override
	public Object getMappedObject() {
		// Empties both stacks so a reused parser starts the next parse clean; the solution itself
		// is not reset.
		pushFlags.clear();
		stack.clear();
		return solution;
	}

	@Override
	public TagTracker createTagTrackerNetwork() {
		TagTracker root = new TagTracker();

		// Pushes the top element's name and never pops it here, so that name stays at the bottom
		// of pushFlags for the whole parse and the nested handlers always find a non-empty stack
		// to peek.
		TagTracker rootTracker = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {

				pushFlags.push(localName);

				// Needs solution to be set already; for any other DU type item-list-nbr is
				// ignored.
				if ("CDL".equals(solution.getDuType()) || "DIS".equals(solution.getDuType()) || "POP".equals(solution.getDuType())) {
					// Parse @item-list-nbr when DUType is DIS, POP or CDL
					String itemListNbr = attr.getValue("item-list-nbr");
					if (itemListNbr != null) {
						solution.setItemListNbr(itemListNbr);
					}
				}

				// A date that DateUtils cannot parse stops the parse, wrapped in a SAXException;
				// empty attributes are skipped before parsing.
				try {

					String date = attr.getValue("revdate");
					if (date != null && !"".equals(date)) {

						solution.setContentRevDate(DateUtils.FospXmlToDate(date));
					}

					date = attr.getValue("prev-revdate");
					if (date != null && !"".equals(date)) {
						solution.setContentPrevRevDate(DateUtils.FospXmlToDate(date));
					}

				} catch (Exception e) {
					// This exception must be catch, as SAXException;
					// otherwise it will be not re-throw.
					throw new SAXException(e);
				}

			}
		};

		// The wildcard makes the root tracker match whatever the top element is called.
		root.track("*", rootTracker);

		TagTracker doTracker = new TagTracker() {

			// When parseExtDoc is false nothing is done for nested elements, so as this override
			// stands onStart, including the ecam-data read, is never reached for them.
			@Override
			public void startElement(String namespaceURI, String localName, String qName, Attributes attr, Stack tagStack) throws SAXException {
				if (parseExtDoc) {
					onDeactivate();
					onStart(namespaceURI, localName, qName, attr);
					tagStack.push(this);
				}
			}

			@Override
			public void endElement(String namespaceURI, String localName, String qName, CharArrayWriter contents, Stack tagStack) throws SAXException {
				if (parseExtDoc) {
					onEnd(namespaceURI, localName, qName, contents);
					tagStack.pop();
					// After popping, the top of tagStack is the tracker of the enclosing element,
					// which is reactivated.
					TagTracker activeTracker = (TagTracker) tagStack.peek();
					if (activeTracker != null) {
						activeTracker.onReactivate();
					}
				}
			}

			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
				if (parseExtDoc) {
					// The illustration's DO goes onto both stacks so that nested elements with a
					// code link to it as their parent and onEnd pops stack when it closes.
					if (localName.equals("illustration")) {
						String doCode = attr.getValue("code");
						DO doObj = createDO(doCode, localName, solution, parseDO);

						if (parseDO) {
							linkDOAndParent(solution, doObj);
						}

						pushFlags.push(doObj);
						stack.push(doObj);

					} else if (localName.equals("sheet")) {
						// A fresh Illustration goes only onto pushFlags, not stack, so a
						// gcompanionref or fileref directly inside the sheet can fill it, and
						// closing the sheet does not pop stack.
						Illustration illus = new Illustration();
						pushFlags.push(illus);
					} else if (localName.equals("extobject")) {

						String doCode = attr.getValue("code");
						DO doObj = createDO(doCode, localName, solution, parseDO);

						if (parseDO) {
							linkDOAndParent(solution, doObj);
						}

						pushFlags.push(doObj);
						stack.push(doObj);

					} else if (localName.equals("gcompanionref")) {
						// The peek gives the innermost open element, so gcompanionref is accepted
						// only as a direct child of a sheet.
						Object obj = pushFlags.peek();
						if (obj instanceof Illustration) {
							String href = attr.getValue("href");

							((Illustration) obj).setCompanionFilePath(href);
							pushFlags.push(localName);
						} else {
							if (obj != null) {
								throw new SAXException(new TagNotSupportedException(solution.getIdentifier(), obj.toString(), "gcompanionref"));
							} else {
								throw new SAXException(new TagNotSupportedException(null, "gcompanionref"));
							}

						}
					} else if (localName.equals("heading-image")) {
						String doCode = attr.getValue("code");
						DO doObj = createDO(doCode, localName, solution, parseDO);

						if (parseDO) {
							linkDOAndParent(solution, doObj);
						}

						pushFlags.push(doObj);
						stack.push(doObj);

					} else if (localName.equals("fileref")) {

						// Three cases by the innermost open entry: a sheet's Illustration, an
						// XmlDO, or anything else, in which case the nearest XmlDO on stack is
						// searched for.
						Object obj = pushFlags.peek();

						// Illustration
						if (obj instanceof Illustration) {

							String href = attr.getValue("href");

							File extDocFile = new File(solPath, href);

							// A missing file is an error unless the product is incremental or the
							// run is forced incremental.
							if (!extDocFile.exists() && !solution.getProduct().isIncremental() && !isForcedIncremental()) {
								throw new SAXException(new ExtDocNotFoundException(href));
							}

							// A blank or absent illustration title falls back to the href as
							// title.
							if (illustrationTitle != null && !illustrationTitle.trim().equals("")) {
								((Illustration) obj).setTitle(illustrationTitle);
							} else {
								((Illustration) obj).setTitle(href);
							}

							((Illustration) obj).setFilePath(href);
							((Illustration) obj).setType(MIMEUtils.getType(((Illustration) obj).getFormat()));
							((Illustration) obj).setFileSize(new File(solPath, href).length());

							// createExtDoc may hand back an equal instance already held by the
							// product, so the links below use the returned object rather than obj.
							Illustration illus = (Illustration) createExtDoc((Illustration) obj);
							linkSolutionAndExtDoc(solution, illus);

							// Link extDoc and do
							if (parseDO) {
								// The innermost open DO is taken to be the enclosing illustration;
								// the contains checks keep both lists free of duplicates.
								IllustrationDO doObj = (IllustrationDO) stack.peek();
								if (!doObj.getExtDocs().contains(illus)) {
									doObj.getExtDocs().add(illus);
								}
								if (!illus.getDoList().contains(doObj)) {
									illus.getDoList().add(doObj);
								}
							}

							// DO
						} else if (obj instanceof XmlDO) {
							String href = attr.getValue("href");

							File extDocFile = new File(solPath, href);

							if (!extDocFile.exists() && !solution.getProduct().isIncremental() && !isForcedIncremental()) {
								throw new SAXException(new ExtDocNotFoundException(href));
							}

							ExtDoc extDoc = new ExtObject();
							extDoc.setTitle(href);
							extDoc.setFilePath(href);
							extDoc.setType(MIMEUtils.getType(extDoc.getFormat()));
							extDoc.setFileSize(new File(solPath, href).length());
							extDoc = createExtDoc(extDoc);
							linkSolutionAndExtDoc(solution, extDoc);

						} else {
							// Other

							Stack<Object> toPushLaterStack = new Stack<Object>();
							Object xmlDOToSeek = null;
							// search for the close do parent
							while (stack.isEmpty() == false && (xmlDOToSeek instanceof XmlDO) == false) {
								xmlDOToSeek = stack.pop();
								toPushLaterStack.push(xmlDOToSeek);
							}
							if (xmlDOToSeek != null && xmlDOToSeek instanceof XmlDO) {
								String href = attr.getValue("href");

								File extDocFile = new File(solPath, href);

								if (!extDocFile.exists() && !solution.getProduct().isIncremental() && !isForcedIncremental()) {
									throw new SAXException(new ExtDocNotFoundException(href));
								}

								ExtDoc extDoc = new ExtObject();
								extDoc.setTitle(href);
								extDoc.setFilePath(href);
								extDoc.setType(MIMEUtils.getType(extDoc.getFormat()));
								extDoc.setFileSize(new File(solPath, href).length());
								extDoc = createExtDoc(extDoc);
								linkSolutionAndExtDoc(solution, extDoc);
								// reset the stack
								while(toPushLaterStack.isEmpty() == false) {
									xmlDOToSeek = toPushLaterStack.pop();
									stack.push(xmlDOToSeek);
								}

							} else {
								throw new SAXException(new TagNotSupportedException(obj.toString(), "fileref"));
							}


						}

						// One entry per fileref, so the pop in onEnd stays balanced.
						pushFlags.push(localName);

					} else {

						// Any other element can carry both an href, recorded as an OtherExtDoc,
						// and a code, which opens a DO.
						String href = attr.getValue("href");
						if (href != null) {

							File extDocFile = new File(solPath, href);

							if (!extDocFile.exists() && !solution.getProduct().isIncremental() && !isForcedIncremental()) {
								throw new SAXException(new ExtDocNotFoundException(href));
							}

							ExtDoc extDoc = new OtherExtDoc();
							extDoc.setTitle(href);
							extDoc.setFilePath(href);
							extDoc.setType(MIMEUtils.getType(extDoc.getFormat()));
							extDoc.setFileSize(new File(solPath, href).length());
							extDoc = createExtDoc(extDoc);
							linkSolutionAndExtDoc(solution, extDoc);

						}

						String doCode = attr.getValue("code");
						if (doCode != null) {

							// A DO is created only while some element entry is open; otherwise
							// just the name is pushed.
							if (!pushFlags.empty()) {
								DO doObj = createDO(doCode, localName, solution, parseDO);

								if (parseDO) {
									linkDOAndParent(solution, doObj);
								}

								pushFlags.push(doObj);
								stack.push(doObj);

							} else {
								pushFlags.push(localName);
							}

						} else {
							pushFlags.push(localName);
						}
					}

				}

				// Read whenever onStart runs, independent of the parseExtDoc branch above.
				if (localName.equals("ecam-data")) {
					String ecamDataType = attr.getValue("type");
					solution.setEcamDataType(ecamDataType);
					String ecamImportance = attr.getValue("ecamimportance");
					solution.setEcamImportance(ecamImportance);
				}
			}

			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
				if (parseExtDoc) {

					// Pops this element's own entry first; a DO entry matches a push onto stack in
					// onStart, so stack is popped at the end to keep both stacks in step.
					boolean shouldPop = pushFlags.pop() instanceof DO;

					if (localName.equals("title")) {

						// With the title's own entry gone, the peek gives the enclosing element;
						// its text is XML-escaped and then passed through the special entity
						// replacement.
						Object obj = pushFlags.peek();

						if (obj instanceof DO) {
							DO doObj = (DO) obj;
							doObj.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));

							if (obj instanceof IllustrationDO) {
								illustrationTitle = HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString()));
							} 
						}

					} else if (localName.equals("illustration")) {
						// Cleared so the next illustration does not inherit this title.
						illustrationTitle = null;
					}

					if (shouldPop) {
						stack.pop();
					}
				}
			}

		};

		// Tracked under the root tracker with a wildcard, so it handles each element below the top
		// one.
		rootTracker.track("*", doTracker);
		return root;

	}

	/**
	 * Return the DO mapped to the code. If the DO does not exist yet, creates
	 * it and registers it in the map.
	 * 
	 * @param doCode document object code
	 * @param tagName name of the tag.
	 * @param sol product solution parent
	 * @param updateLink if <code>true</code> set the product of a new DO
	 * @return created or existing DO
	 */
	private DO createDO(String doCode, String tagName, DUSolution sol, boolean updateLink) {

		// The type is fixed by the first tag seen for a code: "illustration" gives an
		// IllustrationDO, any other tag an XmlDO. A later call with the same code returns that
		// object, and updateLink sets the product only on a new DO.
		DO docObjOfMap = doMap.get(doCode);
		if (docObjOfMap == null) {
			DO docObj = null;
			if ("illustration".equals(tagName)) {
				docObj = new IllustrationDO();
			} else {
				docObj = new XmlDO();
			}

			docObj.setCode(doCode);

			if (updateLink) {
				docObj.setProduct(sol.getProduct());
			}
			doMap.put(doCode, docObj);
			return docObj;
		}

		return docObjOfMap;
	}

	/**
	 * Create a Extdoc if ExtDoc don't exist.
	 * 
	 * @param newExtDoc
	 * @return ExtDoc
	 */
	private ExtDoc createExtDoc(ExtDoc newExtDoc) {

		// Relies on ExtDoc equality: when an equal document is already in the product's set, the
		// loop finds and returns the stored instance, so solutions that reference the same file
		// share one object.
		Set<ExtDoc> extDocs = solution.getProduct().getExtDocs();

		if (extDocs.contains(newExtDoc)) {
			for (Iterator<ExtDoc> it = extDocs.iterator(); it.hasNext();) {
				ExtDoc e = it.next();
				if (newExtDoc.equals(e)) {
					newExtDoc = e;
					break;
				}
			}
		} else {
			extDocs.add(newExtDoc);
		}

		return newExtDoc;
	}

	/**
	 * Link solution and extdoc.
	 * 
	 * @param sol solution
	 * @param extDoc external document.
	 */
	private void linkSolutionAndExtDoc(DUSolution sol, ExtDoc extDoc) {
		// Links both ways; the contains checks keep each list free of duplicates when one file is
		// referenced several times.
		if (!sol.getExtDocs().contains(extDoc)) {
			sol.getExtDocs().add(extDoc);
		}
		if (!extDoc.getSolList().contains(sol)) {
			extDoc.getSolList().add(sol);
		}
	}

	/**
	 * Create the link between {@link DUSolution sol} and DO to be selected.
	 * 
	 * @param sol solution to lind
	 * @param doObj DO to link.
	 */
	private void linkDOAndParent(DUSolution sol, DO doObj) {

		// Create solutions link
		if (!doObj.getSolList().contains(sol)) {
			doObj.getSolList().add(sol);
		}

		// If we are at the body
		if (stack.empty()) {
			if (!sol.getDoList().contains(doObj)) {
				sol.getDoList().add(doObj);
			}
		} else {
			// DO parent
			DO parentDo = (DO) stack.peek();
			if (!parentDo.getDoList().contains(doObj)) {
				parentDo.getDoList().add(doObj);
			}
		}
	}

}
