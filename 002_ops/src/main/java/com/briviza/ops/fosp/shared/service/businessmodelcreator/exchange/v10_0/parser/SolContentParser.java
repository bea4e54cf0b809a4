package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser;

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
 * This class is used to parse the Solution content xml file.
 */
public class SolContentParser extends SaxMapper implements SolutionParserConsts {

	private ProductParser parent;

	/**
	 * DOs of the open elements that created one, innermost on top. Only DO instances are ever
	 * pushed here, so linkDOAndParent can cast its top.
	 */
	private Stack<Object> stack;

	/**
	 * One entry per open element while external documents are parsed: the DO it pushed onto stack,
	 * a sheet's Illustration, or a name. onEnd pops stack only when the popped entry is a DO,
	 * which keeps both stacks in step.
	 */
	private Stack<Serializable> pushFlags;

	/**
	 * Kept until clearMaps, so a code resolves to the same DO across every solution parsed by this
	 * instance.
	 */
	private Map<String, DO> doMap;

	private boolean parseDO = false;

	private boolean parseExtDoc = false;

	private DUSolution solution = null;

	private String solPath = null;

	// title of the current illustration, given to its sheets
	private String illustrationTitle = null;

	/**
	 * Constructor.
	 * @param parseDO true if we want to parse the DO
	 * @param parseExtDoc true if we want to parse the external documents
	 * @param productParser the parent parser
	 * @throws SAXException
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
	 * Constructor. (same as above without productParser)
	 * @param parseDO true if we want to parse the DO
	 * @param parseExtDoc true if we want to parse the external documents
	 * @throws SAXException
	 */
	public SolContentParser(boolean parseDO, boolean parseExtDoc) throws SAXException {
		this(parseDO, parseExtDoc, null);
	}

	/**
	 * Returns the parent parser.
	 * @return The parent parser.
	 */
	public ProductParser getParent() {
		return parent;
	}

	/**
	 * Determines whether the context of the parent parser forces incremental mode.
	 * @return boolean.
	 */
	private boolean isForcedIncremental() {
		boolean b = false;
		if (parent != null) {
			b = parent.getContext().isForcedIncremental();
		}
		return b;
	}

	/**
	 * Resets object maps.
	 */
	public void clearMaps() {
		doMap.clear();
	}

	public void setSolution(DUSolution solution) {
		this.solution = solution;
	}

	public void setSolPath(String solPath) {
		this.solPath = solPath;
	}

	/**
	 * Returns the DOs created so far, by code.
	 * @return the DO map
	 */
	public Map<String, DO> getDoMap() {
		return doMap;
	}

	public boolean isParseDO() {
		return parseDO;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getMappedObject() {
		// Both stacks are reset so the instance can parse another file; doMap is not cleared here.
		pushFlags.clear();
		stack.clear();
		return solution;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public TagTracker createTagTrackerNetwork() {
		TagTracker root = new TagTracker();
		TagTracker rootTracker = new TagTracker() {

			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr)
					throws SAXException {
				// The root name stays at the bottom of pushFlags, below every entry the nested
				// tracker pushes. setSolution must be called before parsing, because solution is
				// read here.
				pushFlags.push(localName);
				// item number in the list
				if ("CDL".equals(solution.getDuType())
						|| "DIS".equals(solution.getDuType())
						|| "POP".equals(solution.getDuType())) {
					String itemListNbr = attr.getValue("item-list-nbr");
					if (itemListNbr != null) {
						solution.setItemListNbr(itemListNbr);
					}
				}
				try {
					String date = attr.getValue("revdate");
					// Empty dates leave any earlier value; a parse failure aborts the document.
					if (date != null && !"".equals(date)) {
						solution.setContentRevDate(DateUtils.FospXmlToDate(date));
					}
					date = attr.getValue("prev-revdate");
					if (date != null && !"".equals(date)) {
						solution.setContentPrevRevDate(DateUtils.FospXmlToDate(date));
					}
				} catch (Exception e) {
					throw new SAXException(e);
				}
			}
		};

		root.track("*", rootTracker);

		TagTracker doTracker = new TagTracker() {

			@Override
			public void startElement(String namespaceURI, String localName, String qName, Attributes attr, Stack tagStack) throws SAXException  {
				// This tracker handles every descendant at any depth by pushing itself on
				// tagStack. With parseExtDoc false, onStart is never called, so ecam-data and
				// localname are not handled.
				if (parseExtDoc) {
					onDeactivate();
					onStart(namespaceURI, localName, qName, attr);
					tagStack.push(this);
				}
			}

			@Override
			public void endElement(String namespaceURI, String localName, String qName, CharArrayWriter contents, Stack tagStack) throws SAXException  {
				if (parseExtDoc) {
					onEnd(namespaceURI, localName, qName, contents);
					tagStack.pop();
					TagTracker activeTracker = (TagTracker) tagStack.peek();
					if (activeTracker != null) {
						activeTracker.onReactivate();
					}
				}
			}

			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
				// Kept for onCharacters; it holds the last started element name until another
				// element starts.
				localname = localName;
				if (parseExtDoc) {
					if (localName.equals("illustration")) {
						String doCode = attr.getValue("code");
						// Linking comes before the push, so the parent found on stack is the
						// enclosing DO rather than this one.
						DO doObj = createDO(doCode, localName, solution, parseDO);
						if (parseDO) {
							linkDOAndParent(solution, doObj);
						}
						pushFlags.push(doObj);
						stack.push(doObj);
					} else if (localName.equals("sheet")) {
						// Held only in pushFlags, so its gcompanionref and fileref children must
						// be direct children to find it by peeking. Its end pops nothing from
						// stack.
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
						Object obj = pushFlags.peek();
						if (!(obj instanceof Illustration)) {
							if (obj != null) {
								throw new SAXException(new TagNotSupportedException(solution.getIdentifier(),
										obj.toString(), "gcompanionref"));
							} else {
								throw new SAXException(new TagNotSupportedException(null, "gcompanionref"));
							}
						}
						String href = attr.getValue("href");
						((Illustration) obj).setCompanionFilePath(href);
						pushFlags.push(localName);
					} else if (localName.equals("heading-image")) {
						String doCode = attr.getValue("code");
						DO doObj = createDO(doCode, localName, solution, parseDO);
						if (parseDO) {
							linkDOAndParent(solution, doObj);
						}
						pushFlags.push(doObj);
						stack.push(doObj);
					} else if (localName.equals("fileref")) {
						Object obj = pushFlags.peek();
						if (obj instanceof Illustration) {
							String href = attr.getValue("href");
							File extDocFile = new File(solPath, href);
							// A missing file is accepted only in incremental mode; File.length()
							// below then gives 0.
							if (!extDocFile.exists() && !solution.getProduct().isIncremental() && !isForcedIncremental()) {
								throw new SAXException(new ExtDocNotFoundException(href));
							}
							if (illustrationTitle != null && !illustrationTitle.trim().equals("")) {
								((Illustration) obj).setTitle(illustrationTitle);
							} else {
								((Illustration) obj).setTitle(href);
							}
							((Illustration) obj).setFilePath(href);
							((Illustration) obj).setType(MIMEUtils.getType(((Illustration) obj).getFormat()));
							((Illustration) obj).setFileSize(new File(solPath, href).length());
							// May return an equal instance the product already holds instead of
							// obj; the links below use that shared instance.
							Illustration illus = (Illustration) createExtDoc((Illustration) obj);
							linkSolutionAndExtDoc(solution, illus);
							if (parseDO) {
								// The top of stack must be the enclosing illustration's DO. A
								// coded element between illustration and sheet would make this
								// cast fail.
								IllustrationDO doObj = (IllustrationDO) stack.peek();
								if (!doObj.getExtDocs().contains(illus)) {
									doObj.getExtDocs().add(illus);
								}
								if (!illus.getDoList().contains(doObj)) {
									illus.getDoList().add(doObj);
								}
							}
						} else if (obj instanceof XmlDO) {
							// A fileref directly under a DO element gives an ExtObject, linked to
							// the solution only.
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
							/**
							 * The logic below handles the case where a fileref is found without an XmlDo on top of the flags,
							 * while an enclosing XmlDo is deeper in the stack, as in:<br>
							 *  <br>
							 * <table><br>
							 *   <tgroup><br>
							 *     <thead><br>
							 *       <row><br>
							 *         <entry></entry><br>
							 *         <entry>D</entry><br>
							 *       </row><br>
							 *     </thead><br>
							 *	   <tbody> <fileref href="..."/></tbody><br>
							 *	 </tgroup><br>
							 *	</table><br>
							 */
							Stack<Object> toPushLaterStack = new Stack<Object>();
							Object xmlDOToSeek = null;
							// Pops until an XmlDO surfaces. Example: stack [A, X, B] with X an
							// XmlDO pops B, then X; the restore loop pushes X, then B, giving [A,
							// X, B] again.
							while (!stack.isEmpty() && !(xmlDOToSeek instanceof XmlDO)) {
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
								// put back all the popped elements
								while (!toPushLaterStack.isEmpty()) {
									xmlDOToSeek = toPushLaterStack.pop();
									stack.push(xmlDOToSeek);
								}
							} else {
								throw new SAXException(new TagNotSupportedException(obj.toString(), "fileref"));
							}
						}
						pushFlags.push(localName);
					} else {
						// Any other element with an href yields an OtherExtDoc, whether or not it
						// also has a code.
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
				if (localName.equals("ecam-data")) {
					String ecamDataType = attr.getValue("type");
					solution.setEcamDataType(ecamDataType);
					String ecamImportance = attr.getValue("ecamimportance");
					solution.setEcamImportance(ecamImportance);
				}
			}

			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
				// Text after a closing linktext belongs to its parent, not to linktext.
				if (localName.equals("linktext")) {
					localname = "";
				}
				if (parseExtDoc) {
					// Popping first makes the next peek see the parent's flag; for a title, that
					// is the element that owns it.
					boolean shouldPop = pushFlags.pop() instanceof DO;
					if (localName.equals("title")) {
						Object obj = pushFlags.peek();
						// XML escaping runs before replaceEntities, on the raw text.
						if (obj instanceof DO) {
							DO doObj = (DO) obj;
							doObj.setTitle(HtmlSpecialEntity
									.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
							if (obj instanceof IllustrationDO) {
								illustrationTitle = HtmlSpecialEntity.replaceEntities(StringEscapeUtils
										.escapeXml(contents.toString()));
							}
						}
					} else if (localName.equals("illustration")) {
						// Cleared so a later illustration without a title falls back to the href.
						illustrationTitle = null;
					}
					if (shouldPop) {
						stack.pop();
					} 
				}
			}

			@Override
			public void onCharacters(char[] ch, int start, int length) throws SAXException {
				// SAX may deliver one text node in several calls; each chunk becomes a separate
				// entry.
				if (localname.equals("linktext")) {
					String linktext = new String(ch, start, length);
					Set<String> linktexts = solution.getLinkText();
					linktexts.add(linktext);
					solution.setLinkText(linktexts);
				}
			}
		};
		rootTracker.track("*", doTracker);
		return root;
	}

	/**
	 * Creates a DO for a FOSP element.
	 * @param doCode the DO code
	 * @param tagName the FOSP element
	 * @param sol the associated solution
	 * @param updateLink true if we want to update the product link
	 * @return the DO created
	 */
	private DO createDO(String doCode, String tagName, DUSolution sol, boolean updateLink) {

		// Check if the DO has already been created
		DO docObjOfMap = doMap.get(doCode);
		// A known code returns the cached DO whatever tagName is, so the DO type and product are
		// fixed when it is first created. A null code is a valid HashMap key, so elements without
		// a code share one DO.
		if (docObjOfMap == null) {
			// DO has not been created before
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
		} else {
			// DO has already been created, returns the matching one
			return docObjOfMap;
		}
	}

	/**
	 * Returns the product's ExtDoc equal to the given one, adding the given one if there is none.
	 * @param newextDoc the ExtDoc to look up
	 * @return the matching ExtDoc of the product
	 */
	private ExtDoc createExtDoc(ExtDoc newextDoc) {
		Set<ExtDoc> extDocs = solution.getProduct().getExtDocs();
		// Set has no lookup by equality, so the stored instance is found by iteration. Each equal
		// ExtDoc is then one object across the product.
		if (extDocs.contains(newextDoc)) {
			for (ExtDoc e : extDocs) {
				if (newextDoc.equals(e)) {
					newextDoc = e;
					break;
				}
			}
		} else {
			extDocs.add(newextDoc);
		}
		return newextDoc;
	}

	/**
	 * Links a solution to an extDoc.
	 * @param sol the solution
	 * @param extDoc the ExtDoc
	 */
	private void linkSolutionAndExtDoc(DUSolution sol, ExtDoc extDoc) {
		// The contains checks make linking the same pair again add nothing.
		if (!sol.getExtDocs().contains(extDoc)) {
			sol.getExtDocs().add(extDoc);
		}
		if (!extDoc.getSolList().contains(sol)) {
			extDoc.getSolList().add(sol);
		}
	}

	/**
	 * Links a DO to the solution and to its parent DO, or to the solution when it has no parent DO.
	 * @param sol the solution
	 * @param doObj DO the do object
	 */
	private void linkDOAndParent(DUSolution sol, DO doObj) {
		// link doObj to solution
		if (!doObj.getSolList().contains(sol)) {
			doObj.getSolList().add(sol);
		}

		// link doObj to the enclosing DO, or to the solution at top level
		if (stack.empty()) {
			if (!sol.getDoList().contains(doObj)) {
				sol.getDoList().add(doObj);
			}
		} else {
			// The top of stack is the nearest enclosing DO; with an empty stack the DO is linked
			// at top level.
			DO parentDo = (DO) stack.peek();
			if (!parentDo.getDoList().contains(doObj)) {
				parentDo.getDoList().add(doObj);
			}
		}
	}
}
