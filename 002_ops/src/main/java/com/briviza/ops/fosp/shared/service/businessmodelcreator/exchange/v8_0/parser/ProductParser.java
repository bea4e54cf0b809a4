/*
 * Maps a product XML file onto a Manual/Product object tree, and follows the meta-data and content
 * files that the product file references. The SAX tag-tracker network below pushes Product, PSL,
 * GDU, Invariant and DUSolution objects onto a shared stack. The Product stays at the bottom of
 * that stack and is what the parse returns. Each element is registered by identifier so that later
 * steps can attach revision marks and DU link-table data to it. When the product tag closes, the
 * link table is applied and custom flags are computed. Once parsing ends, the product file is
 * re-read as a DOM so that each revision mark's XPath can be resolved to the element it should be
 * reported on.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser;

import com.briviza.ops.common.shared.tools.DateUtils;
import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroup;
import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroupSet;
import com.briviza.ops.fosp.shared.domain.manual.AcSetType;
import com.briviza.ops.fosp.shared.domain.manual.Approbation;
import com.briviza.ops.fosp.shared.domain.manual.CdlItem;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.DispatchAssessment;
import com.briviza.ops.fosp.shared.domain.manual.DispatchItem;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.Manual;
import com.briviza.ops.fosp.shared.domain.manual.PSL;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.fosp.shared.domain.manual.ProductElement;
import com.briviza.ops.fosp.shared.domain.manual.StructuralElement;
import com.briviza.ops.fosp.shared.domain.manual.docobj.DO;
import com.briviza.ops.fosp.shared.domain.manual.dupack.DUPack;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.IServiceBulletinLink;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.ServiceBulletinLink;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.BusinessModelReaderContext;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.ContextHolder;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.HtmlSpecialEntity;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.DUSolutionNotFoundException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.DuplicatedProductElementIdException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.InvalidDOCodeException;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.jaxen.SimpleNamespaceContext;
import org.jaxen.XPath;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * parser to product mapped in product.xml file
 */

public class ProductParser extends SaxMapper implements ProductParserConsts, ContextHolder {

	/** storage area */
	private Stack<Serializable> stack = null;

	/** manual path */
	private String manualPath = null;

	/** true if we must parse DO, false if only solutions */
	private boolean parseDO = false;

	/** current solution content file */
	private File contentFile = null;

	/** system id of the parsed product file */
	private String psUrl = null;

	/** invariants triggered by the product meta data, indexed by code */
	private Map<String, Invariant> triggeredInvs = null;

	/** product elements map, indexed by ID */
	private Map<String, ProductElement> productElements = null;

	/** invariants map, it will be used to associate DUs with solutions */
	private Map<String, Invariant> invariantsMap = null;

	/** solutions map, it will be used in order to associate DUs with solutions */
	private Map<String, DUSolution> solutionsMap = null;

	/** effectivities group set */
	private EffectivityGroupSet effectivities = null;

	/** current first level graphic PSL */
	private PSL graphicPsl = null;

	/** MData parser */
	private ProductMDataParser prodMDataParser = null;

	/** Solution Content parser */
	private SolContentParser solContentParser = null;

	/** Solution Content abbreviation parser */
	private SolContentAbbreviationParser solContentAbbreviationParser = null;

	/** Solution MData parser */
	private SolMDataParser solParser = null;

	/** DispatchAssessmentContentParser */
	private DispatchAssessmentContentParser dispAssParser = null;

	/** DispatchItemContentParser */
	private DispatchItemContentParser disParser = null;

	/** cdlParser */
	private CdlItemContentParser cdlParser = null;

	/** DuLinkTableParser */
	private DuLinkTableParser duLinkTableParser = null;

	/** ApprobationParser */
	private ApprobationContentParser approbParser = null;

	/** path to the XML DU file having customized DU & PSL */
	private String duLinkTablePath = null;

	/**
	 * Context object exposed through ContextHolder. It is only stored and returned here; no
	 * parsing step reads it.
	 */
	private BusinessModelReaderContext context;

	/**
	 * Constructor set parsing params
	 * @param manualPath manual storage path
	 * @param parseDO true if we must parse DO, false if only solutions
	 * @param duLinkTablePath
	 * @throws SAXException
	 */
	public ProductParser(String manualPath, boolean parseDO, String duLinkTablePath) throws SAXException {

		// instanciate parsers/maps/lists/paths
		this.manualPath = manualPath;
		// When parseDO is set, revision marks inside solution content are reported on the DO
		// objects they point to instead of on the solution; the flag is also passed to the content
		// parser.
		this.parseDO = parseDO;
		// Holds the first-level "ISA"/"ALA" PSL while its subtree is being parsed, so that nested
		// solutions can take its code as their DU type.
		this.graphicPsl = null;
		// These three maps are filled while the file is parsed and emptied again in fromXML.
		// productElements enforces unique identifiers; the other two are given to the DU
		// link-table parser.
		productElements = new HashMap<String, ProductElement>();
		invariantsMap = new HashMap<String, Invariant>();
		solutionsMap = new HashMap<String, DUSolution>();
		// Parsing stack. Index 0 is always the Product, and the top is the element whose child
		// tags are currently being read.
		stack = new Stack<Serializable>();
		prodMDataParser = new ProductMDataParser(manualPath);
		solParser = new SolMDataParser();
		// Passes this parser itself to the content parser as the third argument.
		solContentParser = new SolContentParser(parseDO, true, this);
		solContentAbbreviationParser = new SolContentAbbreviationParser();
		effectivities = new EffectivityGroupSet();
		duLinkTableParser = new DuLinkTableParser();
		// May be null, in which case no DU link table is applied when the product tag closes.
		this.duLinkTablePath = duLinkTablePath;

	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.ops.common.shared.tools.sax.SaxMapper#getMappedObject()
	 */
	@Override
	public Object getMappedObject() {
		// The Product is pushed first and never popped, so it stays at index 0 after parsing and
		// is the mapped result.
		return stack.firstElement();
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.ops.common.shared.tools.sax.SaxMapper#fromXML(org.xml.sax.InputSource)
	 */
	@Override
	public Object fromXML(InputSource in) throws Exception {
		// Saves the system id so that onReactivate can parse the same file again as a DOM and
		// resolve revision-mark XPaths against it.
		psUrl = in.getSystemId();
		// The whole tracker network runs inside this call, including onReactivate's revision-mark
		// pass, so the lookup maps must still be full here and are only cleared afterwards.
		Object objectToReturn = super.fromXML(in);
		// release the parsing maps
		productElements.clear();
		invariantsMap.clear();
		solutionsMap.clear();
		triggeredInvs.clear();
		prodMDataParser.clearMaps();
		solParser.clearMaps();
		solContentParser.clearMaps();
		return objectToReturn;
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.ops.common.shared.tools.sax.SaxMapper#createTagTrackerNetwork()
	 */
	@Override
	public TagTracker createTagTrackerNetwork() {
		// Root tracker. Its deactivate and reactivate hooks wrap the parse of the product tree.
		// The reactivate hook runs the revision-mark pass, which needs both the finished element
		// maps and the Product still at the bottom of the stack.
		TagTracker root = new TagTracker() {

			@Override
			public void onDeactivate() {
				// Copies this parser's validation, entity-resolver and error-handler settings to
				// the sub-parsers that are created eagerly. The lazily created dispatch, CDL and
				// approbation parsers get the same settings when they are first built.
				prodMDataParser.setValidating(isValidating());
				prodMDataParser.setEntityResolver(getEntityResolver());
				prodMDataParser.setErrorHandler(getErrorHandler());
				solParser.setValidating(isValidating());
				solParser.setEntityResolver(getEntityResolver());
				solParser.setErrorHandler(getErrorHandler());
				solContentParser.setValidating(isValidating());
				solContentParser.setEntityResolver(getEntityResolver());
				solContentParser.setErrorHandler(getErrorHandler());
				solContentAbbreviationParser.setValidating(isValidating());
				solContentAbbreviationParser.setEntityResolver(getEntityResolver());
				solContentAbbreviationParser.setErrorHandler(getErrorHandler());
				duLinkTableParser.setValidating(isValidating());
				duLinkTableParser.setEntityResolver(getEntityResolver());
				duLinkTableParser.setErrorHandler(getErrorHandler());
				// Empties the stack so that the Product pushed next becomes firstElement and is
				// what getMappedObject returns.
				stack.removeAllElements();
			}

			@Override
			public void onReactivate() throws SAXException {
				// must reiterate on PS to redo traceability for the revmarks specified by structurePath
				try {
					// 1- build DOM
					DocumentBuilderFactory factory = null;
					DocumentBuilder builder = null;
					Document doc = null;
					RevMark revMark = null;
					// Builds a DOM of the product file (psUrl) with default factory settings,
					// because each revision-mark path is an XPath that has to be evaluated against
					// the whole document.
					factory = DocumentBuilderFactory.newInstance();
					builder = factory.newDocumentBuilder();
					doc = builder.parse(psUrl);

					// 2- traverse the revision marks
					Collection<RevMark> revisions = prodMDataParser.getRevisions();
					// Revisions come from the product meta-data parse done at product-mdata-ref.
					// Each one is attached to the element its path selects, or to the Product when
					// no element matches.
					Iterator<RevMark> it = revisions.iterator();
					while (it.hasNext()) {
						revMark = it.next(); // use Jaxen to parse our own XPath model
						// Each mark's path is compiled as a Jaxen XPath over the DOM.
						XPath xpath = new DOMXPath(revMark.getPath());

						// need a namespace context
						SimpleNamespaceContext namespaceContext = new SimpleNamespaceContext();
						// Registers the namespace declarations found on the document element, so
						// that prefixed steps in a mark's path can be resolved.
						namespaceContext.addElementNamespaces(xpath.getNavigator(), doc.getDocumentElement());
						xpath.setNamespaceContext(namespaceContext);

						Object revMarkTarget = xpath.selectSingleNode(doc);
						// The path matched nothing, so the mark falls back to the Product and
						// takes the Product's revision date.
						if (revMarkTarget == null) {
							// must use the manual revdate !
							Product prod = ((Product) stack.firstElement());
							revMark.setRevDate(prod.getRevDate());
							prod.addRevision(revMark);
							prod.addAllRevisions(revMark);
						} else if (revMarkTarget instanceof Element) {
							// get the revmark target according to the revmark path specified
							Element node = (Element) revMarkTarget;
							// A "psl" or "group" target is looked up by its id attribute, while
							// "du-inv" and "du-sol" targets are looked up by their code attribute.
							// In every branch the matched element takes the mark, becomes the
							// mark's owner, and is flagged as customized.
							if (("psl").equals(node.getNodeName())) {
								ProductElement pe = productElements.get(node.getAttribute("id"));
								revMark.setRevDate(pe.getProduct().getRevDate());
								pe.addRevision(revMark);
								revMark.setProductElement(pe);
								pe.getProduct().addAllRevisions(revMark);
								pe.setCustomizedByAirbus(true);
							} else if (("group").equals(node.getNodeName())) {
								ProductElement pe = productElements.get(node.getAttribute("id"));
								revMark.setRevDate(pe.getProduct().getRevDate());
								pe.addRevision(revMark);
								revMark.setProductElement(pe);
								pe.getProduct().addAllRevisions(revMark);
								pe.setCustomizedByAirbus(true);
							} else if (("du-inv").equals(node.getNodeName())) {
								ProductElement pe = productElements.get(node.getAttribute("code"));
								revMark.setRevDate(pe.getProduct().getRevDate());
								pe.addRevision(revMark);
								revMark.setProductElement(pe);
								pe.getProduct().addAllRevisions(revMark);
								pe.setCustomizedByAirbus(true);
							} else if (("du-sol").equals(node.getNodeName())) {
								ProductElement pe = productElements.get(node.getAttribute("code"));
								// Unlike the other element kinds, a solution mark takes the date
								// from the solution's meta data rather than from the product
								// revision date.
								revMark.setRevDate(((DUSolution) pe).getMDataRevDate());
								pe.addRevision(revMark);
								revMark.setProductElement(pe);
								pe.getProduct().addAllRevisions(revMark);
								pe.setCustomizedByAirbus(true);
							} else {
								// must use the manual revdate !
								Product prod = ((Product) stack.firstElement());
								// The target element has some other name, so the mark is kept at
								// product level with the product revision date.
								revMark.setRevDate(prod.getRevDate());
								prod.addRevision(revMark);
								prod.addAllRevisions(revMark);
							}
						} else {
							// must use the manual revdate !
							Product prod = ((Product) stack.firstElement());
							// The XPath selected a node that is not an element, such as an
							// attribute or text, so the mark is kept at product level.
							revMark.setRevDate(prod.getRevDate());
							prod.addRevision(revMark);
							prod.addAllRevisions(revMark);
						}
					}
				} catch (SAXException se) {
					throw se;
				} catch (Exception ex) {
					throw new SAXException(ex);
				}
			}
		};

		// TAGTRACKER - PRODUCT
		TagTracker productTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes atts) throws SAXException {
				// A new Manual and Product are created for each product tag. The Product is linked
				// both ways with the Manual and shares the effectivity set built up from solution
				// meta data.
				Manual manual = new Manual();
				Product product = new Product();
				manual.setManual(atts.getValue("manual"));
				product.setManualWithAircraftPrograms(manual);
				product.setEffectivities(effectivities);
				manual.addProduct(product);
				// Pushed first, so it stays at stack index 0 for the rest of the parse.
				stack.push(product);

				product.setCode(atts.getValue("code"));
				try {
					// The revdate attribute sets all three date fields to the same value. A date
					// that cannot be converted stops the parse as a SAXException.
					Date revDate = DateUtils.FospXmlToDate(atts.getValue("revdate"));
					product.setRevDate(revDate);
					product.setAirlineRevDate(revDate); // we set the same
					product.setAirlinePrevRevDate(revDate);
				} catch (Exception ex) {
					throw new SAXException(ex);
				}

				// doc
				manual.setDocId(atts.getValue("doc-id"));
				product.setDocId(atts.getValue("doc-id"));
				product.setDocType(atts.getValue("doc-type"));
				product.setIssue(atts.getValue("issue"));
				AcSetType acSetType = new AcSetType();
				acSetType.setLabel(atts.getValue("ac-set-type"));
				manual.setAcSetType(acSetType);
				manual.setAcSetValue(atts.getValue("ac-set-value"));
				manual.setAcSetDesignation(atts.getValue("ac-set-designation"));
				manual.setAcProgram(atts.getValue("ac-program"));
				manual.setNorm(atts.getValue("norm"));
				product.setSupplierCode(atts.getValue("spl"));
				manual.setCusCode(atts.getValue("cus-code"));
				manual.setCusName(atts.getValue("cus-name"));
				manual.setLang(atts.getValue("lang"));
				String productType = atts.getValue("prod-type");
				// A product without a prod-type attribute defaults to "civil".
				if(productType != null){
					product.setProductType(productType);
				}else{
					product.setProductType("civil");
				}
				product.setAcSetDesign(atts.getValue("ac-set-designation"));

			}

			@Override
			public void onEnd(String namespaceURI, String localName, String name, CharArrayWriter contents) throws SAXException {
				try {
					// This runs after every child tag has closed, so invariantsMap and
					// solutionsMap hold all invariants and solutions when the link table is parsed
					// against them.
					Product product = (Product) stack.peek();
					duLinkTableParser.setInvariantsMap(invariantsMap);
					duLinkTableParser.setSolutionsMap(solutionsMap);
					if (duLinkTablePath != null) {
						// Spaces are replaced with %20, as for every path in this class, before
						// the string is handed to the parser as a URI.
						duLinkTableParser.fromXML(duLinkTablePath.replaceAll(" ", "%20"));
					}
					// Custom flags are computed only now, because they depend on the origin of
					// every solution in the completed tree.
					computeProductWithCustomAttributes(product);
				} catch (Exception ex) {
					throw new SAXException(ex);
				}
			}
		};
		root.track("product", productTag);

		// PROD/TITLE
		TagTracker titleTag = new TagTracker() {

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				Product prod = (Product) stack.peek();
				// Title text is XML-escaped first, then special entities are replaced. The same
				// treatment is applied to every title tag in this network.
				prod.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));

			}
		};
		productTag.track("title", titleTag);

		// PROD/PRODUCT-MDATA-REF
		TagTracker productMDataRef = new TagTracker() {
			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				try {
					// The href is resolved against the manual directory. The sub-parser fills a
					// temporary Product, and selected fields are copied from it onto the real one.
					String mDataFile = attr.getValue("href");
					String pathFileToParse = manualPath + File.separator + mDataFile;
					// The meta-data parser also receives the real Product, so it can reach the
					// Product being built.
					prodMDataParser.setPsProduct(((Product) stack.firstElement()));
					Product tempProd = (Product) prodMDataParser.fromXML(pathFileToParse.replaceAll(" ", "%20"));
					// Invariants created while the meta data was parsed, keyed by code. invTag
					// reuses them so that their meta-data attributes are kept; this assumes the
					// meta-data ref is read before any du-inv.
					triggeredInvs = prodMDataParser.getTriggeredInvs();
					Product prod = (Product) stack.peek();
					// Only the fields listed here are copied. The temporary Product's other
					// fields, such as its title and code, are dropped.
					prod.setPrevRevDate(tempProd.getPrevRevDate());
					prod.setMustBeApproved(tempProd.isMustBeApproved());
					prod.setMajorEvent(tempProd.isMajorEvent());
					prod.setLomItems(tempProd.getLomItems());
					prod.setAircraftsWithManualProgram(tempProd.getAircrafts());
					prod.setTrlComment(tempProd.getTrlComment());
					prod.setIncremental(tempProd.isIncremental());
					prod.setAatAll(tempProd.isAatAll());
					prod.setDeletedFiles(tempProd.getDeletedFiles());
				} catch (SAXException se) {
					throw se;
				} catch (Exception ex) {
					throw new SAXException(ex);
				}
			}
		};
		productTag.track("product-mdata-ref", productMDataRef);

		// PROD/PSL
		TagTracker pslTag = new TagTracker() {
			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {

				// The PSL always belongs to the Product at the bottom of the stack. Its tree
				// parent is whatever is on top of the stack: the Product for a first-level PSL, or
				// the enclosing PSL.
				Product prod = (Product) stack.firstElement();
				PSL psl = new PSL();
				psl.setIdentifier(attr.getValue("id"));
				psl.setCode(attr.getValue("pslcode"));
				String codeType = attr.getValue("pslcodetype");
				// Any pslcodetype other than exactly "functional", including a missing one, is
				// stored as "structural".
				if (codeType != null && codeType.equals("functional")) {
					psl.setCodeType("functional");
				} else {
					psl.setCodeType("structural");
				}
				try {
					String revDateClosed = attr.getValue("revdate-closed");
					// Missing or empty open and closed dates are left unset rather than failing
					// the date conversion.
					if (revDateClosed != null && !"".equals(revDateClosed)) {
						psl.setRevDateClosed(DateUtils.FospXmlToDate(revDateClosed));
					}
					String revDateOpen = attr.getValue("revdate-open");
					if (revDateOpen != null && !"".equals(revDateOpen)) {
						psl.setRevDateOpen(DateUtils.FospXmlToDate(revDateOpen));
					}
				} catch (Exception ex) {
					throw new SAXException(ex);
				}
				psl.setProduct(prod);

				Object pslFather = stack.peek();
				if (pslFather instanceof Product) {
					// first level PSL !
					prod.addPsl(psl);
				} else {
					psl.setParent((PSL) pslFather); // relative link
					((PSL) pslFather).addChildren(psl);
				}

				// get the first level psl which represents Customizability or graphic element
				if (stack.size() == 1 && ("ISA".equals(psl.getCode()) || ("ALA").equals(psl.getCode()))) {
					// The stack holds only the Product, so this is a first-level PSL. Solutions
					// anywhere beneath it take its code as their DU type.
					graphicPsl = psl;
				}
				// The identifier is registered with the Product as soon as the tag opens. The
				// uniqueness check in saveProductElement happens only when the tag closes.
				prod.addElement(psl.getIdentifier(), psl);
				stack.push(psl);

			}

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {

				// The PSL is popped before graphicPsl is checked. A size of 1 then means a
				// first-level PSL has just closed, so the graphic scope ends at its end tag.
				PSL psl = (PSL) stack.pop();
				saveProductElement(psl.getIdentifier(), psl);
				if (graphicPsl != null) {
					if (stack.size() == 1) { // TOP
						graphicPsl = null;
					}
				}
			}
		};
		productTag.track("psl", pslTag);
		// The tracker is registered under itself, so PSLs can nest to any depth and all levels
		// share the same handlers.
		pslTag.track("psl", pslTag); // child PSL !

		// PROD/PSL/TITLE
		TagTracker pslTitle = new TagTracker() {

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {

				PSL psl = (PSL) stack.peek();
				psl.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));

			}
		};
		pslTag.track("title", pslTitle);

		// PROD/PSL/GDU
		TagTracker gduTag = new TagTracker() {
			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) {

				Product prod = (Product) stack.firstElement();
				GDU gdu = new GDU();
				gdu.setIdentifier(attr.getValue("id"));
				gdu.setCode(attr.getValue("groupcode"));
				gdu.setProduct(prod);

				// A group may only appear inside a PSL, so the stack top is cast to PSL directly.
				PSL pslParent = (PSL) stack.peek();
				gdu.setParent(pslParent);
				pslParent.addChildren(gdu);
				prod.addElement(gdu.getIdentifier(), gdu);
				stack.push(gdu);

			}

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {

				// Pop and register under the group's id. A second element with the same id stops
				// the parse.
				GDU gdu = (GDU) stack.pop();
				saveProductElement(gdu.getIdentifier(), gdu);

			}
		};
		pslTag.track("group", gduTag);

		// PROD/PSL/GDU/TITLE
		TagTracker gduTitle = new TagTracker() {

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {

				GDU gdu = (GDU) stack.peek();
				gdu.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));

			}
		};
		gduTag.track("title", gduTitle);

		// PROD/PSL/INV
		TagTracker invTag = new TagTracker() {
			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {

				Product prod = (Product) stack.firstElement();
				String id = attr.getValue("code");
				// An invariant already created by the meta-data parser is reused, so it is placed
				// in this tree with its meta data attached. Otherwise a bare one is created from
				// the code attribute.
				Invariant inv = triggeredInvs.get(id);
				if (inv == null) {
					inv = new Invariant();
					inv.setIdentifier(attr.getValue("code"));
				}

				String funcCode = attr.getValue("func-code");
				if (funcCode != null && !"".equals(funcCode.trim())) {
					inv.setFuncCode(funcCode);
				}

				// TODO get the proc-nbr value from the euclyde file if its value is not present in product.xml
				String procNbr = attr.getValue("proc-nbr");
				// analyse if c1 = C1 or any lower case letter based
				String regExp = "^[0-9]{2}$|^c1$|^C1$|^c2$|^C2$|^c3$|^C3$";
				// A non-blank proc-nbr must be exactly two digits or one of c1/C1, c2/C2, c3/C3.
				// For example "07" and "C2" pass, while "7", "123" and "c4" stop the parse.
				if (procNbr != null && !"".equals(procNbr.trim()) && !procNbr.matches(regExp)) {
					throw new SAXException("The proc-nbr attribute possible values are C1, C2, C3 and a number of 2 digits");
				}
				if (procNbr != null && !"".equals(procNbr.trim())) {
					inv.setProcNbr(procNbr);
				}
				inv.setProduct(prod);
				Object parent = stack.peek();
				// Invariants are tracked under both PSL and group, so the stack top is one of
				// those two types.
				if (parent instanceof PSL) {
					inv.setParent((PSL) parent);
					((PSL) parent).addChildren(inv);
				} else {
					inv.setParent((GDU) parent);
					((GDU) parent).addChildren(inv);
				}
				prod.addElement(inv.getIdentifier(), inv);
				stack.push(inv);
			}

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {

				Invariant inv = (Invariant) stack.pop();
				saveProductElement(inv.getIdentifier(), inv);
				// The invariant is also indexed by its code for the DU link-table parser that runs
				// when the product tag closes.
				invariantsMap.put(inv.getIdentifier(), inv);
			}
		};
		pslTag.track("du-inv", invTag);
		// The same tracker object handles invariants directly under a PSL and invariants inside a
		// group.
		gduTag.track("du-inv", invTag);

		// PROD/PSL/INV/TITLE
		TagTracker invTitle = new TagTracker() {

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {

				Invariant inv = (Invariant) stack.peek();
				inv.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));

			}
		};
		invTag.track("title", invTitle);

		// PROD/PSL/INV/SOL
		TagTracker solTag = new TagTracker() {
			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) {

				Product prod = (Product) stack.firstElement();
				DUSolution sol = new DUSolution();
				sol.setIdentifier(attr.getValue("code"));
				sol.setProduct(prod);
				// The solution is not linked to its invariant until onEnd. In between,
				// sol-mdata-ref may replace this stack entry with a specialised subtype.
				stack.push(sol);

			}

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {

				// The popped object may be the DispatchItem, DispatchAssessment, CdlItem or
				// Approbation that replaced the plain solution. That replacement is what gets
				// linked and registered.
				DUSolution sol = (DUSolution) stack.pop();
				Invariant inv = (Invariant) stack.peek();
				sol.setParent(inv);
				inv.addChildren(sol);
				saveProductElement(sol.getIdentifier(), sol);
				// The solution is also indexed by its code for the DU link-table parser.
				solutionsMap.put(sol.getIdentifier(), sol);

				// set the DU Type on the solutions embedded in a first level graphic psl
				if (graphicPsl != null) {
					// This overwrites whatever DU type the meta data supplied, but only while
					// inside a first-level "ISA"/"ALA" PSL.
					sol.setDuType(graphicPsl.getCode());
				}

				// consider the whole revision mark path to DO code.
				if (parseDO) {
					// These are the content revision marks left by the most recent solParser run,
					// meaning the sol-mdata-ref of this same solution.
					Collection<RevMark> revisions = solParser.getContentRevisions();
					if (revisions != null && !revisions.isEmpty()) {
						// get the DOs map
						Map<String, DO> doMap = solContentParser.getDoMap();
						try {
							// read the DOM of the solution a second time in order to search for unindexed DO elements (codes)
							String solPath = manualPath + File.separator + sol.getContentPath();
							solPath = solPath.replaceAll(" ", "%20");
							DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
							DocumentBuilder builder = factory.newDocumentBuilder();
							Document doc = builder.parse(solPath);
							// traverse the revision marks
							Iterator<RevMark> it = revisions.iterator();
							while (it.hasNext()) {
								RevMark revMark = it.next(); // use Jaxen to parse our own XPath model
								XPath xpath = new DOMXPath(revMark.getPath());
								// Unlike the product-level pass, no namespace context is set, so
								// the path is evaluated with plain names only.
								Object revMarkTarget = xpath.selectSingleNode(doc);
								// get the revmark target according to the revmark path specified
								if (revMarkTarget != null && revMarkTarget instanceof Element) {
									if (parseDO) {
										// get DO from code through the corresponding XPATH attribute and then report the revmark on it otherwise report on the SOL
										Element elt = (Element) revMarkTarget;
										// Walks up from the matched element to the nearest
										// ancestor carrying a code attribute, which identifies a
										// DO. If none is found, the mark stays on the solution
										// itself.
										elt = getNearestDOElement(elt);
										if (elt == null) {
											// must use the solution revdate !
											revMark.setRevDate(sol.getContentRevDate());
											sol.addRevision(revMark);
											revMark.setProductElement(sol);
											sol.getProduct().addAllRevisions(revMark);
											sol.setCustomizedByAirbus(true);
										} else {
											// retrieval of the DO through the revision mark path and attribute
											String doCode = elt.getAttribute("code");
											// The code is looked up in the DO map built by the
											// content parser. A code the map does not contain
											// stops the parse with InvalidDOCodeException.
											DO doObj = doMap.get(doCode);
											if (doObj != null) {
												revMark.setRevDate(sol.getContentRevDate());
												doObj.addRevision(revMark);
												((Product) stack.firstElement()).addAllRevisions(revMark);
												// mark all the parent solutions as customized
												List<DUSolution> parentSolList = doObj.getSolList();
												// A DO can be shared by several solutions, and every
												// solution that uses it is flagged as customized.
												Iterator<DUSolution> itParentSol = parentSolList.iterator();
												while (itParentSol.hasNext()) {
													DUSolution parentSol = itParentSol.next();
													parentSol.setCustomizedByAirbus(true);
												}
											} else {
												// invalid DO
												throw new SAXException(new InvalidDOCodeException(sol.getIdentifier()));
											}
										}
									} else {
										// must use the solution revdate !
										revMark.setRevDate(sol.getContentRevDate());
										sol.addRevision(revMark);
										revMark.setProductElement(sol);
										sol.getProduct().addAllRevisions(revMark);
										sol.setCustomizedByAirbus(true);
									}
								} else {
									// must use the solution meta data revdate !
									revMark.setRevDate(sol.getMDataRevDate());
									sol.addRevision(revMark);
									revMark.setProductElement(sol);
									sol.getProduct().addAllRevisions(revMark);
									sol.setCustomizedByAirbus(true);
								}
							}
						} catch (SAXException se) {
							throw se;
						} catch (Exception ex) {
							throw new SAXException(ex);
						}
					}
				} else {
					// Without DO parsing, each content mark is attached to the solution as a
					// whole, using the content revision date.
					Collection<RevMark> revisions = solParser.getContentRevisions();
					if (revisions != null && !revisions.isEmpty()) {
						// traverse the revision marks (pointers to revision mark target elements)
						Iterator<RevMark> it = revisions.iterator();
						while (it.hasNext()) {
							RevMark revMark = it.next(); // must use the solution content revdate !
							revMark.setRevDate(sol.getContentRevDate());
							sol.addRevision(revMark);
							revMark.setProductElement(sol);
							sol.getProduct().addAllRevisions(revMark);
							sol.setCustomizedByAirbus(true);
						}
					}
				}

			}
		};
		invTag.track("du-sol", solTag);

		// PROD/PSL/INV/SOL/TITLE
		TagTracker solTitle = new TagTracker() {

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {

				DUSolution sol = (DUSolution) stack.peek();
				sol.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));

			}
		};
		solTag.track("title", solTitle);

		// PROD/PSL/INV/SOL/SOL-CONTENT-REF
		TagTracker solContentRef = new TagTracker() {
			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {

				DUSolution sol = (DUSolution) stack.peek();
				String solFileName = attr.getValue("href");
				// build the full path to the solution content
				try {
					// The solution path is formed by plain concatenation, with no separator, and
					// then turned into a URL. The URL's file part gives a File whose parent
					// directory is later used as the base path for the content parser.
					URL url = new URL(manualPath + solFileName);
					// will be useful for parsing solution content for resolving entities by specifying the base URI
					contentFile = new File(url.getFile());
					// ensure the file physically exists for later parsing
					if (!contentFile.exists()) {
						// A missing content file stops the parse with DUSolutionNotFoundException.
						throw new SAXException(new DUSolutionNotFoundException(solFileName));
					}
				} catch (MalformedURLException ex) {
					throw new SAXException(ex);
				}
				// The href is stored unchanged, relative to the manual directory. Later steps
				// prefix it with manualPath and a separator.
				sol.setContentPath(solFileName);
			}
		};
		solTag.track("sol-content-ref", solContentRef);

		// PROD/PSL/INV/SOL/SOL-MDATA-REF
		TagTracker solMDataRef = new TagTracker() {
			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {

				try {
					// first load the XML parsing of the solution meta data
					String solFileName = attr.getValue("href");

					// The meta-data parser receives the product's aircraft, aat-all flag and DU
					// packs so that it can resolve the solution's effectivity and pack.
					Product prod = (Product) stack.firstElement();
					solParser.setProduct(prod);
					solParser.setAircrafts(prod.getAircrafts());
					solParser.setAllAircrafts(prod.isAatAll());
					solParser.setDuPacks(prod.getDuPacks());

					// build the whole path of the XML file
					String solToParsePath = manualPath + File.separator + solFileName;
					// launch the parsing of the XML file
					DUSolution tempSol = (DUSolution) solParser.fromXML(solToParsePath.replaceAll(" ", "%20"));

					// keep the existing title and content path, copyProperties overwrites them
					DUSolution sol = (DUSolution) stack.peek();
					// Title and content path were set from earlier child tags. copyProperties
					// below copies every readable property from the parsed meta data into sol, so
					// these values are saved and restored afterwards.
					String solTitle = sol.getTitle();
					String solContentPath = sol.getContentPath();

					// BeanUtils copies from the second argument (tempSol) into the first (sol).
					BeanUtils.copyProperties(sol, tempSol);

					sol.setTitle(solTitle);
					sol.setContentPath(solContentPath);
					// Product is set again after the copy, so sol refers to the Product being
					// built.
					sol.setProduct(prod);

					EffectivityGroup tempEffect = tempSol.getEffectivityGroup();
					if (tempSol.getEffectivityGroup() != null) {
						// Any effectivity group at all, even an empty one, marks the product as
						// having actual effectivity.
						prod.setHasEffectivityActual(true);
					}
					if (tempEffect != null && !tempEffect.getAircrafts().isEmpty()) {
						// An equal group that is already in the set is shared instead of
						// duplicated. Otherwise the group copied from tempSol is added to the set
						// and stays on sol.
						if (effectivities.contains(tempSol.getEffectivityGroup())) {
							sol.setEffectivityGroup(effectivities.getEffectivityGroup(tempSol.getEffectivityGroup()));
						} else {
							effectivities.addEffectivity(tempSol.getEffectivityGroup());
						}

					}
					// The scheduled effectivity group is handled the same way, in the same shared
					// set.
					EffectivityGroup tempScheduledEffect = tempSol.getEffectivityScheduledGroup();
					if (tempScheduledEffect != null && !tempScheduledEffect.getAircrafts().isEmpty()) {
						if (effectivities.contains(tempSol.getEffectivityScheduledGroup())) {
							sol.setEffectivityScheduledGroup(effectivities.getEffectivityGroup(tempSol.getEffectivityScheduledGroup()));
						} else {
							effectivities.addEffectivity(tempSol.getEffectivityScheduledGroup());
						}
					}

					// check for dis & dislink, for approbation, for mdata
					if (("DIS").equals(sol.getDuType())) {
						// instantiate the DIS parser
						if (disParser == null) {
							// The sub-parser is built on first use and then reused for later
							// solutions of the same kind.
							disParser = new DispatchItemContentParser();
							disParser.setEntityResolver(getEntityResolver());
							disParser.setValidating(isValidating());
							disParser.setErrorHandler(getErrorHandler());
						}
						// Only a solution that has a content path is converted into its
						// specialised type.
						if (sol.getContentPath() != null) {
							// load the corresponding XML solution file
							String solPath = manualPath + File.separator + sol.getContentPath();
							solPath = solPath.replaceAll(" ", "%20");
							// The parse yields a specialised DispatchItem. The solution's
							// properties are then copied onto it, in the direction opposite to the
							// earlier copy.
							DispatchItem disSol = (DispatchItem) disParser.fromXML(solPath);
							// copy properties
							BeanUtils.copyProperties(disSol, sol);
							// The plain solution on top of the stack is replaced with the
							// specialised object, so the rest of this method and solTag.onEnd work
							// on the replacement.
							stack.pop();
							stack.push(disSol);
							sol = disSol;
						}
					} else if (("MFA").equals(sol.getDuType())) {
						// instantiate the MFA parser
						if (dispAssParser == null) {
							// "MFA" and "FAT" share one dispatch-assessment parser and produce the
							// same DispatchAssessment type.
							dispAssParser = new DispatchAssessmentContentParser();
							dispAssParser.setEntityResolver(getEntityResolver());
							dispAssParser.setValidating(isValidating());
							dispAssParser.setErrorHandler(getErrorHandler());
						}
						if (sol.getContentPath() != null) {
							// load the corresponding XML solution file
							String solPath = manualPath + File.separator + sol.getContentPath();
							solPath = solPath.replaceAll(" ", "%20");
							DispatchAssessment dispAssessmentSol = (DispatchAssessment) dispAssParser.fromXML(solPath);
							// copy properties
							BeanUtils.copyProperties(dispAssessmentSol, sol);
							stack.pop();
							stack.push(dispAssessmentSol);
							sol = dispAssessmentSol;
						}
					} else if (("FAT").equals(sol.getDuType())) {
						// instantiate the FAT parser
						if (dispAssParser == null) {
							dispAssParser = new DispatchAssessmentContentParser();
							dispAssParser.setEntityResolver(getEntityResolver());
							dispAssParser.setValidating(isValidating());
							dispAssParser.setErrorHandler(getErrorHandler());
						}
						if (sol.getContentPath() != null) {
							// load the corresponding XML solution file
							String solPath = manualPath + File.separator + sol.getContentPath();
							solPath = solPath.replaceAll(" ", "%20");
							DispatchAssessment dispAssessmentSol = (DispatchAssessment) dispAssParser.fromXML(solPath);
							// copy properties
							BeanUtils.copyProperties(dispAssessmentSol, sol);
							stack.pop();
							stack.push(dispAssessmentSol);
							sol = dispAssessmentSol;
						}
					} else if (("CDL").equals(sol.getDuType())) {
						// instantiate the CDL parser
						if (cdlParser == null) {
							cdlParser = new CdlItemContentParser();
							cdlParser.setEntityResolver(getEntityResolver());
							cdlParser.setValidating(isValidating());
							cdlParser.setErrorHandler(getErrorHandler());
						}
						if (sol.getContentPath() != null) {
							// load the corresponding XML solution file
							String solPath = manualPath + File.separator + sol.getContentPath();
							solPath = solPath.replaceAll(" ", "%20");
							CdlItem cdlSol = (CdlItem) cdlParser.fromXML(solPath); // copy properties
							BeanUtils.copyProperties(cdlSol, sol);
							stack.pop();
							stack.push(cdlSol);
							sol = cdlSol;
						}
					} else if (("AEN").equals(sol.getDuType()) || ("ATR").equals(sol.getDuType()) || ("AHE").equals(sol.getDuType())) {
						if (approbParser == null) {
							approbParser = new ApprobationContentParser();
							approbParser.setEntityResolver(getEntityResolver());
							approbParser.setValidating(isValidating());
							approbParser.setErrorHandler(getErrorHandler());
						}
						if (sol.getContentPath() != null) {
							// load the corresponding XML solution file
							String solPath = manualPath + File.separator + sol.getContentPath();
							solPath = solPath.replaceAll(" ", "%20");
							Approbation approbSol = (Approbation) approbParser.fromXML(solPath); // copy properties
							BeanUtils.copyProperties(approbSol, sol);
							stack.pop();
							stack.push(approbSol);
							sol = approbSol;
						}
					}

					// Service-bulletin links are pointed back at the final solution object, which
					// may be the specialised replacement. The cast assumes that every link is a
					// ServiceBulletinLink.
					Iterator<IServiceBulletinLink> it = sol.getPreSbLinks().iterator();
					while (it.hasNext()) {
						ServiceBulletinLink sbLink = (ServiceBulletinLink) it.next();
						sbLink.setSolution(sol);
					}
					Iterator<IServiceBulletinLink> it1 = sol.getPostSbLinks().iterator();
					while (it1.hasNext()) {
						ServiceBulletinLink sbLink = (ServiceBulletinLink) it1.next();
						sbLink.setSolution(sol);
					}

					// Registering again under the same identifier, after any replacement, makes
					// the product map point to the final object.
					prod.addElement(sol.getIdentifier(), sol);

					// parse solution content if any
					if (sol.getContentPath() != null) {
						// The content parser runs for every solution that has content, whatever
						// its DU type. It builds the DO map that solTag.onEnd uses when DOs are
						// parsed.
						String solPath = manualPath + File.separator + sol.getContentPath();
						solPath = solPath.replaceAll(" ", "%20");
						// This is taken from the stack so that it matches the possibly replaced
						// solution.
						DUSolution solution = (DUSolution) stack.peek();
						// pass the solution content file path parameter to the DOs parsers
						solContentParser.setSolution(solution);
						// The content file's directory is passed as the base path for what the
						// content refers to.
						solContentParser.setSolPath(contentFile.getParent());
						solContentParser.fromXML(solPath);

						// For "ABB" solutions the same content file is parsed again to collect
						// abbreviations.
						if (("ABB").equals(sol.getDuType())) {
							solContentAbbreviationParser.setSolution(sol);
							solContentAbbreviationParser.fromXML(solPath);

							Map<String, String> abbreviations = solContentAbbreviationParser.getAbbreviations();
							if (abbreviations != null) {
								Iterator<Map.Entry<String, String>> it2 = abbreviations.entrySet().iterator();
								while (it2.hasNext()) {
									Map.Entry<String, String> entry = it2.next();
									// The first definition of an abbreviation wins. A key the
									// product already holds, from an earlier ABB solution, is not
									// overwritten.
									String sigle = entry.getKey();
									if (!(prod.getAbbreviations()).containsKey(sigle)) {
										(prod.getAbbreviations()).put(sigle, entry.getValue());
									}
								}
							}
						}
					}

					// get and report all revision marks referring to solution mdata
					Iterator<RevMark> it2 = sol.getRevisions().iterator();
					// Each mark that came from the solution meta data is pointed at its owning
					// solution for traceability.
					while (it2.hasNext()) {
						RevMark revMark = it2.next();
						revMark.setProductElement(sol); // must set for traceability
					}

					// The pack comes from the latest solParser run. A pack is linked to every
					// solution that references it, but is added to the product only once.
					DUPack pack = solParser.getPack();
					if (pack != null) {
						sol.addDuPack(pack);
						pack.addSolution(sol);
						if (!prod.getDuPacks().contains(pack)) {
							prod.addDuPack(pack);
						}
					}

				} catch (SAXException se) {
					throw se;
				} catch (Exception ex) {
					throw new SAXException(ex);
				}
			}
		};
		solTag.track("sol-mdata-ref", solMDataRef);

		return root;
	}

	/**
	 * @param id
	 * @param elt
	 * @throws SAXException
	 */
	private void saveProductElement(String id, ProductElement elt) throws SAXException {
		// Identifiers must be unique across PSLs, groups, invariants and solutions together. A
		// repeat stops the parse with an exception naming the id and the manual.
		if (productElements.get(id) != null) {
			// id is already used by another object
			// we should have unique IDs !
			throw new SAXException(new DuplicatedProductElementIdException(id, elt.getProduct().getManual().getManual()));
		}
		productElements.put(id, elt);
	}

	/**
	 * Get nearest direct DO element from a DOM document
	 * @param elt Element
	 * @return null if no DO code had been found
	 */
	private Element getNearestDOElement(Element elt) {

		// element DO = attribut code is NOT NULL
		if (elt == null || elt.getParentNode() == null || elt.getParentNode().equals(elt.getOwnerDocument())) {
			// The recursion stops at the document element without testing it. A code attribute on
			// the root is therefore never reported, and null is returned.
			return null;
		}
		// Any element with a code attribute counts as a DO, even when that attribute is empty.
		if (elt.hasAttribute("code")) {
			return elt;
		} else {
			// Otherwise the search continues with the parent. Because the check above stops before
			// the document node, the cast to Element only ever sees elements.
			return getNearestDOElement((Element) elt.getParentNode());
		}
	}

	/**
	 * @param product
	 */
	private void computeProductWithCustomAttributes(Product product) {

		Iterator itPSL = product.getPslList().iterator();

		while (itPSL.hasNext()) {
			PSL psl = (PSL) itPSL.next();
			// The PSL is set before its subtree is visited, so a non-custom result found below is
			// not overwritten afterwards.
			psl.setCustom(true);
			getStructuralElementChildren(psl);
		}

	}

	/**
	 * Get recursively the StructuralElement children
	 * @param se Structural Element (PSL or Group)
	 */
	private void getStructuralElementChildren(StructuralElement se) {

		// Children are assumed to be either invariants or structural elements; any other child
		// would fail the cast below.
		Iterator itPSLFirstChildren = se.getChildren().iterator();

		while (itPSLFirstChildren.hasNext()) {
			Object child = itPSLFirstChildren.next();
			// define the custom flag of each invariant or structural element
			if (child instanceof Invariant) {
				// analyse customisation
				boolean isInvCustomizable = true;
				Invariant childInvariant = (Invariant) child;
				// An invariant's children are cast to DUSolution, and the scan stops at the first
				// solution whose origin is "airbus".
				Iterator itSolution = childInvariant.getChildren().iterator();
				while (itSolution.hasNext()) {
					DUSolution solution = (DUSolution) itSolution.next();
					// If one solution comes from Airbus then the whole invariant is not customizable
					if (solution.getOrigin().equals("airbus")) {
						isInvCustomizable = false;
						break;
					}
				}
				if (!isInvCustomizable) {
					childInvariant.setCustom(false);
					// we set custom to false to all parents
					StructuralElement parent = childInvariant.getParent();
					// The walk upward stops at the first ancestor that is already non-custom,
					// because everything above it was cleared when it was.
					while (parent != null && parent.isCustom()) {
						parent.setCustom(false);
						parent = parent.getParent();
					}
				} else {
					// A customizable invariant is set true only on itself. Its parents keep
					// whatever value they already have.
					childInvariant.setCustom(true);
				}
			} else {
				StructuralElement childElement = (StructuralElement) child;
				// The child is set true before its subtree is visited, so that invariants further
				// down can still clear it.
				childElement.setCustom(true);
				getStructuralElementChildren(childElement);
			}
		}
	}

	@Override
	public BusinessModelReaderContext getContext() {
		// Returns the stored context, which is null until setContext is called.
		return context;
	}

	@Override
	public void setContext(BusinessModelReaderContext context) {
		this.context = context;
	}
}
