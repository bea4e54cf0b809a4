/*
 * Builds a Product object graph from a product XML file through SAX callbacks: a tree of
 * TagTrackers maps product, psl, group, du-inv and du-sol elements onto domain objects kept on one
 * shared stack, with the Product at the bottom. Files referenced by href (product metadata,
 * solution metadata, solution content and an optional DU link table) go to sub-parsers, and their
 * results are copied into the objects on the stack. Depending on its DU type, a solution can be
 * swapped for a specialized subclass instance. Each psl, group, invariant and solution is
 * registered by id in a map that rejects duplicates. The root tracker's onReactivate re-reads the
 * product and metadata files as DOM and attaches each revision mark to the element its XPath
 * selects, after which fromXML clears the per-parse maps.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser;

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
import com.briviza.ops.fosp.shared.domain.manual.LomItem;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Drives the main product file and delegates the side files. One instance can be reused for
 * several files, because the stack is emptied when parsing starts and the maps are cleared in
 * fromXML.
 */
public class ProductParser extends SaxMapper implements ProductParserConsts, ContextHolder {

    /**
     * From bottom to top the stack holds the Product, nested PSLs, an optional GDU, the current
     * Invariant and the current DUSolution. Handlers find the product with firstElement and the
     * current parent with peek.
     */
    private Stack<Serializable> stack = null; // parsing stack
    private String manualPath = null;
    /**
     * When true, content revision marks are resolved down to DO objects found through the solution
     * content parser instead of being kept at solution level.
     */
    private boolean parseDO = false;
    /**
     * Set by the sol-content-ref handler. Its parent folder is later given to solContentParser, so
     * within a du-sol the content reference must come before sol-mdata-ref.
     */
    private File contentFile = null;
    /**
     * System id of the input. onReactivate parses it again as a DOM document to evaluate revision
     * mark XPaths.
     */
    private String psUrl = null;

    /**
     * Taken from the product metadata parser. The du-inv handler reuses an instance from this map
     * by code before creating a new invariant, so product-mdata-ref must be seen before any
     * du-inv.
     */
    private Map<String, Invariant> triggeredInvs = null;
    /**
     * Keys are identifiers from the id or code attributes. Filled by saveProductElement as
     * elements close, and read in onReactivate to attach revision marks.
     */
    private Map<String, ProductElement> productElements = null;
    /**
     * Invariants and solutions keyed by identifier. Both maps are handed to duLinkTableParser when
     * the product element ends.
     */
    private Map<String, Invariant> invariantsMap = null;
    private Map<String, DUSolution> solutionsMap = null;
    /**
     * Shared set attached to the product, so solutions with equal effectivity groups end up
     * holding the same stored instance.
     */
    private EffectivityGroupSet effectivities = null;
    /**
     * Set while inside a first-level psl whose code is ISA or ALA. Each solution closing inside it
     * takes that code as its DU type.
     */
    private PSL graphicPsl = null;

    // Sub-parsers
    private ProductMDataParser prodMDataParser = null;
    private SolContentParser solContentParser = null;
    private SolContentAbbreviationParser solContentAbbreviationParser = null;
    private SolMDataParser solParser = null;
    private DispatchAssessmentContentParser dispAssParser = null;
    private DispatchItemContentParser disParser = null;
    private CdlItemContentParser cdlParser = null;
    private DuLinkTableParser duLinkTableParser = null;
    private ApprobationContentParser approbParser = null;
    /**
     * Optional. When null, no DU link table is parsed at the end of the product.
     */
    private String duLinkTablePath = null;
    private SynthesisItemContentParser synthesisItemContentParser = null;
    
    private BusinessModelReaderContext context;

    /**
     * Only the sub-parsers needed for every file are built here. The dispatch, CDL, approbation
     * and synthesis parsers are created on first use inside the sol-mdata-ref handler. msnLength
     * is passed on to the product metadata parser.
     */
    public ProductParser(String manualPath, boolean parseDO, String duLinkTablePath, int msnLength) throws SAXException {
	super();
	this.manualPath = manualPath;
	this.parseDO = parseDO;
	graphicPsl = null;
	productElements = new HashMap<String, ProductElement>();
	invariantsMap = new HashMap<String, Invariant>();
	solutionsMap = new HashMap<String, DUSolution>();
	stack = new Stack<Serializable>();
	prodMDataParser = new ProductMDataParser(msnLength);
	solParser = new SolMDataParser();
	// The content parser receives the parseDO flag and this parser itself as a reference.
	solContentParser = new SolContentParser(parseDO, true, this);
	solContentAbbreviationParser = new SolContentAbbreviationParser();
	effectivities = new EffectivityGroupSet();
	duLinkTableParser = new DuLinkTableParser();
	this.duLinkTablePath = duLinkTablePath;
    }

    @Override
    public Object getMappedObject() {
	// The Product pushed by the product handler stays at the bottom of the stack after parsing. It
	// is removed only when the next parse starts.
	return stack.firstElement();
    }

    @Override
    public Object fromXML(InputSource in) throws Exception {
	// Recorded before parsing starts because onReactivate needs the URL of the same file again.
	psUrl = in.getSystemId();
	Object objectToReturn = super.fromXML(in);
	// reseting
	productElements.clear();
	invariantsMap.clear();
	solutionsMap.clear();
	triggeredInvs.clear();
	prodMDataParser.clearMaps();
	solParser.clearMaps();
	solContentParser.clearMaps();
	return objectToReturn;
    }

    @Override
    public TagTracker createTagTrackerNetwork() {

	TagTracker root = new TagTracker() {

	    @Override
	    public void onDeactivate() {
		// Transmission parameters to submappers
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

		// Emptying the stack here makes the next product pushed become firstElement, which
		// getMappedObject returns.
		stack.removeAllElements();
	    }

	    @SuppressWarnings("deprecation")
	    @Override
	    public void onReactivate() throws SAXException {

		try {
		    // revision marks
		    // -----------------------------------

		    // Revisions
		    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    DocumentBuilder builder = factory.newDocumentBuilder();
		    Document doc = builder.parse(psUrl);
		    
		    Document docMdata = null;
		    factory.newDocumentBuilder();
		    // The metadata URL comes from the product metadata parser, so it is only set once
		    // product-mdata-ref has been parsed.
		    docMdata = builder.parse(prodMDataParser.getUrlMdata());
		    
		    Collection<RevMark> revisions = prodMDataParser.getRevisions();
		    Iterator<RevMark> it = revisions.iterator();
		    
		    while (it.hasNext()) {
			RevMark revMark = it.next();
			XPath xpath = new DOMXPath(revMark.getPath());
			SimpleNamespaceContext namespaceContext = new SimpleNamespaceContext();
			// Namespace prefixes are taken from the product document root, including for paths
			// later evaluated against the metadata document.
			namespaceContext.addElementNamespaces(xpath.getNavigator(), doc.getDocumentElement());
			xpath.setNamespaceContext(namespaceContext);
			Object revMarkTarget = null;

			// Marks of type mdata-rev address the metadata file; all other marks address the
			// product file.
			if ("mdata-rev".equals(revMark.getRevType())) {
			    revMarkTarget = xpath.selectSingleNode(docMdata);
			} else {
			    revMarkTarget = xpath.selectSingleNode(doc);
			}

			// No node matched, so the mark is dated with the product revision date and stored at
			// product level.
			if (revMarkTarget == null) {

			    // Manual level
			    Product prod = (Product) stack.firstElement();
			    revMark.setRevDate(prod.getRevDate());
			    prod.addRevision(revMark);
			    prod.addAllRevisions(revMark);

			} else if (!(revMarkTarget instanceof Element)) {

			    // Manual level
			    Product prod = (Product) stack.firstElement();
			    revMark.setRevDate(prod.getRevDate());
			    prod.addRevision(revMark);
			    prod.addAllRevisions(revMark);

			} else {

			    // DO element level
			    Element node = (Element) revMarkTarget;

			    if ("psl".equals(node.getNodeName())) {
				// psl and group objects were registered under their id attribute, so the lookup
				// uses id here.
				ProductElement pe = productElements.get(node.getAttribute("id"));
				revMark.setRevDate(pe.getProduct().getRevDate());
				pe.addRevision(revMark);
				revMark.setProductElement(pe);
				pe.getProduct().addAllRevisions(revMark);
				// Mark as customized by airbus
				pe.setCustomizedByAirbus(true);

			    } else if ("group".equals(node.getNodeName())) {
				ProductElement pe = productElements.get(node.getAttribute("id"));
				revMark.setRevDate(pe.getProduct().getRevDate());
				pe.addRevision(revMark);
				revMark.setProductElement(pe);
				pe.getProduct().addAllRevisions(revMark);
				// Mark as customized by airbus
				pe.setCustomizedByAirbus(true);

			    } else if ("du-inv".equals(node.getNodeName())) {
				// Invariants and solutions were registered under their code attribute, so the
				// lookup uses code.
				ProductElement pe = productElements.get(node.getAttribute("code"));
				revMark.setRevDate(pe.getProduct().getRevDate());
				pe.addRevision(revMark);
				revMark.setProductElement(pe);
				pe.getProduct().addAllRevisions(revMark);
				// Mark as customized by airbus
				pe.setCustomizedByAirbus(true);

			    } else if ("du-sol".equals(node.getNodeName())) {
				ProductElement pe = productElements.get(node.getAttribute("code"));
				// A solution mark takes the solution's metadata revision date rather than the
				// product date.
				revMark.setRevDate(((DUSolution) pe).getMDataRevDate());
				pe.addRevision(revMark);
				revMark.setProductElement(pe);
				pe.getProduct().addAllRevisions(revMark);
				// Mark as customized by airbus
				pe.setCustomizedByAirbus(true);

			    } else {

				// The remaining elements are the lom-item related elements
				// -----------------------------------------

				// Reference to the product
				// One can either container directly the "du-level" element
				// or one of the following element (mp, mod, mpm, sb)
				// Thus, it's important to retrieve the right du-level information

				Element lomItem = getAncestorLomItem(node);

				Product prod = (Product) stack.firstElement();

				if (lomItem != null) {

				    // Revision mark for a "du-level" element
				    // Determening the du-level
				    String nodeName = node.getNodeName();
				    String critId = null;
				    String critRev = null;

				    NodeList nl = lomItem.getChildNodes();

				    // Only the first mp, mod, sb or mpm child element is read. The loop stops
				    // there even when that element lacks crit-id or crit-rev.
				    for (int i = 0; i < nl.getLength(); i++) {
					if (nl.item(i).getNodeType() == Node.ELEMENT_NODE
						&& ("mp".equals(nl.item(i).getNodeName()) || "mod".equals(nl.item(i).getNodeName())
							|| "sb".equals(nl.item(i).getNodeName()) || "mpm".equals(nl.item(i)
							.getNodeName()))) {
					    if (nl.item(i).getAttributes().getNamedItem("crit-id") != null) {
						critId = nl.item(i).getAttributes().getNamedItem("crit-id").getNodeValue();
					    }
					    if (nl.item(i).getAttributes().getNamedItem("crit-rev") != null) {
						critRev = nl.item(i).getAttributes().getNamedItem("crit-rev").getNodeValue();
					    }

					    break;
					}
				    }

				    LomItem foundLomItem = null;
				    for (Iterator<LomItem> it2 = prod.getLomItems().iterator(); it2.hasNext();) {
					LomItem l = it2.next();
					// A lom item matches when its crit-id equals the found one (both non-null) and
					// its crit-rev is equal or both are null. For example, crit-id A without
					// crit-rev matches a lom item A with no crit-rev, but not one with crit-rev 2.
					if (((l.getCritRev() != null && critRev != null && critRev.equals(l.getCritRev())) || (l
						.getCritRev() == null && critRev == null))
						&& l.getCritId() != null
						&& critId != null
						&& critId.equals(l.getCritId())) {
					    foundLomItem = l;
					    break;
					}
				    }

				    if (foundLomItem != null) {
					// The identifier joins the two values with a dash: crit-id A and crit-rev 2
					// give A-2, while crit-id A alone gives A.
					String id = critRev != null ? critId + "-" + critRev : critId;
					foundLomItem.setIdentifier(id);
					foundLomItem.addRevision(revMark);
					revMark.setProductElement(foundLomItem);
				    }
				    // Whether or not a lom item was found, the mark also records the target
				    // element name and is stored at product level.
				    revMark.setTargetElementName(nodeName);
				    revMark.setRevDate(prod.getRevDate());
				    prod.addRevision(revMark);
				    prod.addAllRevisions(revMark);
				    
				} else {
				    revMark.setRevDate(prod.getRevDate());
				    prod.addRevision(revMark);
				    prod.addAllRevisions(revMark);
				}
			    }
			}
		    }
		} catch (SAXException e) {
		    // SAXExceptions pass through unchanged; any other failure, such as DOM parsing or
		    // XPath errors, is wrapped.
		    throw e;
		} catch (Exception e) {
		    throw new SAXException(e);
		}
	    }
	};

	// <product> node
	TagTracker productTag = new TagTracker() {
	    @Override
	    public void onStart(String ns, String localName, String qName, Attributes atts) throws SAXException {
		// create the specific objects
		Manual manual = new Manual();
		// Manual and Product are linked both ways, and the product becomes the bottom of the stack
		// for every later handler.
		Product product = new Product();

		// set up manual data
		manual.setManual(atts.getValue("manual"));
		product.setManualWithAircraftPrograms(manual);
		product.setEffectivities(effectivities);

		manual.addProduct(product);

		stack.push(product);

		// set up product data
		product.setCode(atts.getValue("code"));
		try {
		    // The same revdate value seeds the product, airline and previous airline revision
		    // dates. A date that cannot be converted aborts the parse as a SAXException.
		    Date revDate = DateUtils.FospXmlToDate(atts.getValue("revdate"));
		    product.setRevDate(revDate);
		    product.setAirlineRevDate(revDate);
		    product.setAirlinePrevRevDate(revDate);
		} catch (Exception e) {
		    throw new SAXException(e);
		}
		manual.setDocId(atts.getValue("doc-id"));
		product.setDocId(atts.getValue("doc-id"));
		product.setDocType(atts.getValue("doc-type"));
		product.setDocUsage(atts.getValue("doc-usage"));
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

		// A missing prod-type defaults to civil.
		String productType = atts.getValue("prod-type");
		if (productType != null) {
		    product.setProductType(productType);
		} else {
		    product.setProductType("civil");
		}

		// set up product design
		product.setAcSetDesign(atts.getValue("ac-set-designation"));

	    }

	    @Override
	    public void onEnd(String namespaceURI, String localName, String name, CharArrayWriter contents)
		    throws SAXException {
		try {
		    // The product was never popped, so peek still returns it when its end tag arrives.
		    Product product = (Product) stack.peek();

		    // The maps are handed over here because every du-inv and du-sol has been registered by
		    // the time the product closes.
		    duLinkTableParser.setInvariantsMap(invariantsMap);
		    duLinkTableParser.setSolutionsMap(solutionsMap);

		    if (duLinkTablePath != null) {
			// Spaces are replaced with %20 so the path can be used as a URL, as with the other
			// side files.
			duLinkTableParser.fromXML(duLinkTablePath.replaceAll(" ", "%20"));
		    }

		    // Compute product custom attributes
		    computeProductWithCustomAttributes(product);
		} catch (Exception e) {
		    throw new SAXException(e);
		}
	    }
	};
	root.track("product", productTag);

	// <product><title> node
	TagTracker titleTag = new TagTracker() {
	    @Override
	    public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
		Product prod = (Product) stack.peek();
		// The text is XML-escaped first and then passed through HtmlSpecialEntity.replaceEntities.
		// Every title handler in this file follows the same order.
		prod.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
	    }
	};
	productTag.track("title", titleTag);

	// <product><product-mdata-ref> node
	TagTracker productMDataRef = new TagTracker() {
	    @Override
	    public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
		try {
		    String mDataFile = attr.getValue("href");
		    // The href is resolved under manualPath with a file separator.
		    String pathFileToParse = manualPath + File.separator + mDataFile;
		    // The sub-parser is given the real product before parsing. The values it returns on a
		    // temporary Product are then copied field by field onto the stack product.
		    prodMDataParser.setPsProduct((Product) stack.firstElement());
		    Product tempProd = (Product) prodMDataParser.fromXML(pathFileToParse.replaceAll(" ", "%20"));
		    // Stored for the du-inv handler that follows.
		    triggeredInvs = prodMDataParser.getTriggeredInvs();

		    // We report the parsed data in the current CS product (stack head)
		    Product prod = (Product) stack.peek();
		    prod.setPrevRevDate(tempProd.getPrevRevDate());
		    prod.setMustBeApproved(tempProd.isMustBeApproved());
		    prod.setDocUsage(tempProd.getDocUsage());
		    prod.setMajorEvent(tempProd.isMajorEvent());
		    prod.setLomItems(tempProd.getLomItems());
		    prod.setAircraftsWithManualProgram(tempProd.getAircrafts());
		    prod.setTrlComment(tempProd.getTrlComment());
		    prod.setIncremental(tempProd.isIncremental());
		    prod.setAatAll(tempProd.isAatAll());
		    prod.setDeletedFiles(tempProd.getDeletedFiles());
		} catch (SAXException e) {
		    throw e;
		} catch (Exception e) {
		    throw new SAXException(e);
		}
	    }
	};
	productTag.track("product-mdata-ref", productMDataRef);
	
	// <product><psl> node
	TagTracker pslTag = new TagTracker() {
	    @Override
	    public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
		// The product is read with firstElement, while the parent is whatever is on top of the
		// stack: the product for a first-level psl, or the enclosing PSL because the tracker is
		// registered inside itself.
		Product prod = (Product) stack.firstElement(); // product is the FIRST element in the stack

		PSL psl = new PSL();
		psl.setIdentifier(attr.getValue("id"));
		psl.setCode(attr.getValue("pslcode"));
		String codeType = attr.getValue("pslcodetype");
		// Any value other than exactly functional, including a missing one, gives structural.
		if (codeType != null && codeType.equals("functional")) {
		    psl.setCodeType("functional");
		} else {
		    psl.setCodeType("structural");
		}

		try {
		    String revDateClosed = attr.getValue("revdate-closed");
		    // Missing or empty dates leave the field unset instead of failing.
		    if (revDateClosed != null && !"".equals(revDateClosed)) {
		    	psl.setRevDateClosed(DateUtils.FospXmlToDate(revDateClosed));
		    }
		    String revDateOpen = attr.getValue("revdate-open");
		    if (revDateOpen != null && !"".equals(revDateOpen)){
		    	psl.setRevDateOpen(DateUtils.FospXmlToDate(revDateOpen));
		    }
		} catch (Exception e) {
		  throw new SAXException(e);
		}

		psl.setProduct(prod); // psl container is the product (parent)

		// set parent
		Object pslFather = stack.peek();

		if (pslFather instanceof Product) {
		    prod.addPsl(psl);
		} else {
		    psl.setParent((PSL) pslFather);
		    ((PSL)pslFather).addChildren(psl);
		}

		// Only a first level psl with the ISA or ALA code opens the graphic tree
		if (ProductParser.this.stack.size() == 1
			&& ("ISA".equals(psl.getCode()) || "ALA".equals(psl.getCode()))) {
		    graphicPsl = psl;
		}

		// save product element(id/pe)
		prod.addElement(psl.getIdentifier(), psl); // for revision marks
		stack.push(psl);
	    }

	    @Override
	    public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
		PSL psl = (PSL) stack.pop();
		saveProductElement(psl.getIdentifier(), psl); // for later searches within this large object
		// Closing a psl that leaves only the product on the stack ends the first-level psl, which
		// resets the graphic tree.
		if (graphicPsl != null) {
		    if (stack.size() == 1) {
			graphicPsl = null;
		    }
		}
	    }
	};
	// <product><psl> node
	productTag.track("psl", pslTag);

	// <product><psl> node, recursively
	pslTag.track("psl", pslTag);

	// <product><psl><title> node
	TagTracker pslTitle = new TagTracker() {
	    @Override
	    public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
		PSL psl = (PSL) stack.peek();
		psl.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
	    }
	};
	pslTag.track("title", pslTitle);

	// <product><psl><group> node
	TagTracker gduTag = new TagTracker() {
	    @Override
	    public void onStart(String ns, String localName, String qName, Attributes attr) {
		// Groups are tracked only inside psl elements, so the top of the stack is cast to PSL.
		Product prod = (Product) ProductParser.this.stack.firstElement();

		GDU gdu = new GDU();
		gdu.setIdentifier(attr.getValue("id"));
		gdu.setCode(attr.getValue("groupcode"));
		gdu.setProduct(prod); // group container is the product

		// set parent
		PSL pslParent = (PSL) stack.peek();
		gdu.setParent(pslParent);
		pslParent.addChildren(gdu);

		// save product element(id/pe)
		prod.addElement(gdu.getIdentifier(), gdu); // for revision marks
		ProductParser.this.stack.push(gdu);
	    }

	    @Override
	    public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
		GDU gdu = (GDU) ProductParser.this.stack.pop();
		saveProductElement(gdu.getIdentifier(), gdu); // for later searches within this large object
	    }
	};
	pslTag.track("group", gduTag); // Looking for 'group' inside 'psl'

	// <product><psl><group><title> node
	TagTracker gduTitle = new TagTracker() {
	    @Override
	    public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
		GDU gdu = (GDU) stack.peek();
		gdu.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
	    }
	};
	gduTag.track("title", gduTitle);

	// <product><psl><du-inv> node
	TagTracker invTag = new TagTracker() {
	    @Override
	    public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
		Product prod = (Product) ProductParser.this.stack.firstElement();
		Invariant inv = null;
		String id = attr.getValue("code");
		// An invariant already created by the product metadata parser is reused, so data set there
		// is kept.
		inv =  triggeredInvs.get(id);

		if(inv==null){
		    inv = new Invariant();
		    inv.setIdentifier(attr.getValue("code"));
		}

		String fcode = attr.getValue("func-code");
		// A blank func-code is ignored.
		if (fcode != null && !"".equals(fcode.trim())) {
		    inv.setFuncCode(fcode);
		}
		String proc = attr.getValue("proc-nbr");
		// Accepts exactly two digits or C1, C2 or C3 in either case. For example 07 and c2 pass,
		// while 7 and C4 raise an error. A blank value skips both the check and the setter.
		String regExpProcNbr = "^[0-9]{2}$|^c1$|^C1$|^c2$|^C2$|^c3$|^C3$";
		if (proc != null && !"".equals(proc.trim()) && !proc.matches(regExpProcNbr)) {
		    throw new SAXException("The proc-nbr attribute possible values are C1, C2, C3 and a number of 2 digits");
		}
		if (proc != null && !"".equals(proc.trim())) {
		    inv.setProcNbr(proc);
		}

		inv.setProduct(prod); // invariant container is the product

		// set parent
		Object parent = stack.peek();
		// An invariant sits directly under either a psl or a group, matching its two registrations
		// below.
		if (parent instanceof PSL) {
		    inv.setParent((PSL) parent);
		    ((PSL) parent).addChildren(inv);
		} else {
		    inv.setParent((GDU) parent);
		    ((GDU) parent).addChildren(inv);
		}
		// save product element(id/pe)
		prod.addElement(inv.getIdentifier(), inv); // for revision marks
		stack.push(inv);
	    }

	    @Override
	    public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
		Invariant inv = (Invariant) ProductParser.this.stack.pop();
		saveProductElement(inv.getIdentifier(), inv); // for later searches within this large object

		// also report the invariant instance in the invariants map
		invariantsMap.put(inv.getIdentifier(), inv);
	    }
	};
	pslTag.track("du-inv", invTag); // Looking for invariants inside a psl directly
	gduTag.track("du-inv", invTag); // Looking for invariants inside a group directly

	// <product><psl><du-inv><title> node
	TagTracker invTitle = new TagTracker() {
	    @Override
	    public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
		Invariant inv = (Invariant) stack.peek();
		inv.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
	    }
	};
	invTag.track("title", invTitle);

	// <product><psl><du-inv><du-sol> node
	TagTracker solTag = new TagTracker() {
	    @Override
	    public void onStart(String ns, String localName, String qName, Attributes attr) {
		// Only a basic DUSolution is pushed here. The sol-mdata-ref handler may replace it on the
		// stack with a specialized subclass.
		Product prod = (Product) stack.firstElement();

		// create the solution (not the specialized one, only the basic one)
		DUSolution sol = new DUSolution();

		// set up solution data
		sol.setIdentifier(attr.getValue("code"));

		// solution container is the product (parent)
		sol.setProduct(prod);

		stack.push(sol);
	    }

	    @Override
	    public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {

		// Parent linking and registration wait until the end tag so they apply to the final
		// object, which may be a replacement.
		DUSolution sol = (DUSolution) ProductParser.this.stack.pop();

		// set parent
		Invariant inv = (Invariant) ProductParser.this.stack.peek();
		sol.setParent(inv);
		inv.addChildren(sol);

		// save product element(id/pe)
		saveProductElement(sol.getIdentifier(), sol); // for later searches within this large object

		// also report the solution instance in the solutions map
		solutionsMap.put(sol.getIdentifier(), sol);

		// set the type of solution
		if (graphicPsl != null) {
		    sol.setDuType(graphicPsl.getCode());
		}

		// The content revision marks are the ones from the metadata just parsed for this solution
		// by solParser.
		if (parseDO) {

		    // search for rev marks within the mdata file
		    Collection<RevMark> revisions = solParser.getContentRevisions();
		    if (revisions != null && !revisions.isEmpty()) {

			Map<String, DO> doMap = solContentParser.getDoMap();

			try {
			    String solPath = manualPath + File.separator + sol.getContentPath();
			    solPath = solPath.replaceAll(" ", "%20");

			    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			    DocumentBuilder builder = factory.newDocumentBuilder();
			    // The solution content file is parsed as a DOM document. Here the XPaths are
			    // evaluated without a namespace context.
			    Document doc = builder.parse(solPath);

			    Iterator<RevMark> it = revisions.iterator();
			    while (it.hasNext()) {
				RevMark revMark = it.next();
				XPath xpath = new DOMXPath(revMark.getPath());
				Object revMarkTarget = xpath.selectSingleNode(doc);

				// DO element level
				if (revMarkTarget != null && revMarkTarget instanceof Element) {
				    if (parseDO) {
					Element elt = (Element) revMarkTarget;
					// Looks for the nearest ancestor-or-self carrying a code attribute, never
					// including the document root element.
					elt = getNearestDOElement(elt); // Get the nearest DO element to its parent element
					// No DO element encloses the target, so the mark stays on the solution with
					// the content revision date.
					if (elt == null) {
					    // the du-sol mdata is always a parent
					    revMark.setRevDate(sol.getContentRevDate());
					    sol.addRevision(revMark);
					    revMark.setProductElement(sol);
					    sol.getProduct().addAllRevisions(revMark);
					    // Mark as customized by airbus
					    sol.setCustomizedByAirbus(true);
					} else {
					    String doCode = elt.getAttribute("code");
					    // The code is looked up in the DO map filled by the content parser. An
					    // unknown code aborts the parse with InvalidDOCodeException naming the
					    // solution.
					    DO doObj = doMap.get(doCode);
					    if (doObj != null) {
						revMark.setRevDate(sol.getContentRevDate());
						doObj.addRevision(revMark);
						((Product) ProductParser.this.stack.firstElement()).addAllRevisions(revMark);

						// The parent solutions are found through the DO
						List<DUSolution> parentSolList = doObj.getSolList();
						Iterator<DUSolution> itParentSol = parentSolList.iterator();
						while (itParentSol.hasNext()) {
						    DUSolution parentSol = itParentSol.next();
						    // Mark as customized by airbus
						    parentSol.setCustomizedByAirbus(true);
						}
					    } else {
						throw new SAXException(new InvalidDOCodeException(sol.getIdentifier()));
					    }
					}
				    } else {
					revMark.setRevDate(sol.getContentRevDate());
					sol.addRevision(revMark);
					revMark.setProductElement(sol);
					sol.getProduct().addAllRevisions(revMark);
					sol.setCustomizedByAirbus(true);
				    }

				} else {
				    // A mark selecting nothing, or a non-element node, stays on the solution with
				    // the metadata revision date instead.
				    revMark.setRevDate(sol.getMDataRevDate());
				    sol.addRevision(revMark);
				    revMark.setProductElement(sol);
				    sol.getProduct().addAllRevisions(revMark);
				    sol.setCustomizedByAirbus(true);
				}
			    }
			} catch (SAXException e) {
			    throw e;
			} catch (Exception e) {
			    throw new SAXException(e);
			}
		    }
		} else {

		    // search for rev marks within the mdata file
		    Collection<RevMark> revisions = solParser.getContentRevisions();
		    if (revisions != null && !revisions.isEmpty()) {
			Iterator<RevMark> it = revisions.iterator();
			while (it.hasNext()) {
			    RevMark revMark = it.next();
			    revMark.setRevDate(sol.getContentRevDate());
			    sol.addRevision(revMark);
			    revMark.setProductElement(sol);
			    sol.getProduct().addAllRevisions(revMark);
			    // Mark as customized by airbus
			    sol.setCustomizedByAirbus(true);
			}
		    }
		}
	    }
	};
	invTag.track("du-sol", solTag); // Looking for solutions inside a du-inv directly

	// <product><psl><du-inv><du-sol><title> node
	TagTracker solTitle = new TagTracker() {
	    @Override
	    public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
		DUSolution sol = (DUSolution) stack.peek();
		sol.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
	    }
	};
	solTag.track("title", solTitle);

	// <product><psl><du-inv><du-sol><sol-content-ref> node
	TagTracker solContentRef = new TagTracker() {
	    @Override
	    public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
		DUSolution sol = (DUSolution) stack.peek();

		String solFileName = attr.getValue("href");
		try {
		    // manualPath is used directly as the URL prefix here, with no separator added. A
		    // missing file aborts the parse with DUSolutionNotFoundException.
		    URL url = new URL(manualPath + solFileName);
		    contentFile = new File(url.getFile());
		    if (!contentFile.exists()) {
			throw new SAXException(new DUSolutionNotFoundException(solFileName));
		    }
		} catch (MalformedURLException e) {
		    throw new SAXException(e);
		}
		// Stored now and restored after the metadata copy in sol-mdata-ref, which would otherwise
		// overwrite it.
		sol.setContentPath(solFileName);
	    }

	};
	solTag.track("sol-content-ref", solContentRef);

	// <product><psl><du-inv><du-sol><sol-mdata-ref> node
	TagTracker solMDataRef = new TagTracker() {
	    @Override
	    public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
		try {
		    String solFileName = attr.getValue("href");

		    Product prod = (Product) stack.firstElement();
		    // The solution metadata parser gets the aircraft list, the all-aircraft flag and the
		    // known DU packs from the product filled earlier by product-mdata-ref.
		    solParser.setProduct(prod);
		    solParser.setAircrafts(prod.getAircrafts());
		    solParser.setAllAircrafts(prod.isAatAll());
		    solParser.setDuPacks(prod.getDuPacks());

		    String solToParsePath = manualPath + File.separator + solFileName;
		    DUSolution tempSol = (DUSolution) solParser.fromXML(solToParsePath.replaceAll(" ", "%20"));

		    DUSolution sol = (DUSolution) ProductParser.this.stack.peek();
		    String solTitle = sol.getTitle();
		    String solContentPath = sol.getContentPath();
		    // BeanUtils copies the metadata values onto the stack solution. The title and content
		    // path set by earlier child elements are saved first and restored afterwards.
		    BeanUtils.copyProperties(sol, tempSol);
		    sol.setTitle(solTitle);
		    sol.setContentPath(solContentPath);
		    sol.setProduct(prod);

		    // Handling of effectivity group for the solution linked to invariants or services bulletins
		    EffectivityGroup tempEffect = tempSol.getEffectivityGroup();
		    // Any effectivity group, even an empty one, marks the product as having actual
		    // effectivity.
		    if(tempSol.getEffectivityGroup() != null){
			prod.setHasEffectivityActual(true);
		    }
		    if (tempEffect != null && !tempEffect.getAircrafts().isEmpty()) {
			// If an equal group is already stored, the solution switches to the stored instance.
			// Otherwise the new group is added and the solution keeps the one it received from the
			// copy.
			if (effectivities.contains(tempSol.getEffectivityGroup())) {
			    sol.setEffectivityGroup(effectivities.getEffectivityGroup(tempSol.getEffectivityGroup()));
			} else {
			    effectivities.addEffectivity(tempSol.getEffectivityGroup());
			}
		    }

		    // Handling of scheduled effectivity group for the solution linked to invariants or services bulletins
		    EffectivityGroup tempScheduledEffect = tempSol.getEffectivityScheduledGroup();
		    if (tempScheduledEffect != null && !tempScheduledEffect.getAircrafts().isEmpty()) {
			if (effectivities.contains(tempSol.getEffectivityScheduledGroup())) {
			    sol.setEffectivityScheduledGroup(effectivities.getEffectivityGroup(tempSol
				    .getEffectivityScheduledGroup()));
			} else {
			    effectivities.addEffectivity(tempSol.getEffectivityScheduledGroup());
			}
		    }

		    // Handling optional DU content, depending on the DU type
		    if ("DIS".equals( sol.getDuType() )) {
			if (disParser == null) {
			    disParser = new DispatchItemContentParser();
			    disParser.setEntityResolver(getEntityResolver());
			    disParser.setValidating(isValidating());
			    disParser.setErrorHandler(getErrorHandler());
			}

			if (sol.getContentPath() != null) {
			    String solPath = manualPath + File.separator + sol.getContentPath();
			    solPath = solPath.replaceAll(" ", "%20");

			    DispatchItem disSol = (DispatchItem) disParser.fromXML(solPath);

			    // copyProperties takes the destination first, so the new DispatchItem receives the
			    // values of the basic solution.
			    BeanUtils.copyProperties(disSol, sol);

			    // Update the head of the stack otherwise the changes will be lost
			    ProductParser.this.stack.pop();
			    ProductParser.this.stack.push(disSol);
			    sol = disSol;
			}
		    } else if ("MFA".equals(sol.getDuType())) {
			if (dispAssParser == null) {
			    dispAssParser = new DispatchAssessmentContentParser();
			    dispAssParser.setEntityResolver(getEntityResolver());
			    dispAssParser.setValidating(isValidating());
			    dispAssParser.setErrorHandler(getErrorHandler());
			}

			if (sol.getContentPath() != null) {
			    String solPath = manualPath + File.separator + sol.getContentPath();
			    solPath = solPath.replaceAll(" ", "%20");

			    DispatchAssessment dispAssessmentSol = (DispatchAssessment) dispAssParser.fromXML(solPath);

			    BeanUtils.copyProperties(dispAssessmentSol, sol);

			    ProductParser.this.stack.pop();
			    ProductParser.this.stack.push(dispAssessmentSol);
			    sol = dispAssessmentSol;
			}
		    } else if ("FAT".equals( sol.getDuType() )) {

			if (dispAssParser == null) {
			    dispAssParser = new DispatchAssessmentContentParser();
			    dispAssParser.setEntityResolver(getEntityResolver());
			    dispAssParser.setValidating(isValidating());
			    dispAssParser.setErrorHandler(getErrorHandler());
			}

			if (sol.getContentPath() != null) {
			    String solPath = manualPath + File.separator + sol.getContentPath();
			    solPath = solPath.replaceAll(" ", "%20");

			    DispatchAssessment dispAssessmentSol = (DispatchAssessment) dispAssParser.fromXML(solPath);

			    BeanUtils.copyProperties(dispAssessmentSol, sol);

			    ProductParser.this.stack.pop();
			    ProductParser.this.stack.push(dispAssessmentSol);
			    sol = dispAssessmentSol;
			}
		    } else if ("CDL".equals( sol.getDuType() )) {
			if (cdlParser == null) {
			    cdlParser = new CdlItemContentParser();
			    cdlParser.setEntityResolver(getEntityResolver());
			    cdlParser.setValidating(isValidating());
			    cdlParser.setErrorHandler(getErrorHandler());
			}

			if (sol.getContentPath() != null) {
			    String solPath = manualPath + File.separator + sol.getContentPath();
			    solPath = solPath.replaceAll(" ", "%20");

			    CdlItem cdlSol = (CdlItem) cdlParser.fromXML(solPath);

			    BeanUtils.copyProperties(cdlSol, sol);
			    ProductParser.this.stack.pop();
			    ProductParser.this.stack.push(cdlSol);
			    sol = cdlSol;
			}
		    } else if ("AEN".equals(sol.getDuType()) || "ATR".equals(sol.getDuType())
			    || "AHE".equals(sol.getDuType()) || "ABU".equals(sol.getDuType())) {
			if (approbParser == null) {
			    approbParser = new ApprobationContentParser();
			    approbParser.setEntityResolver(getEntityResolver());
			    approbParser.setValidating(isValidating());
			    approbParser.setErrorHandler(getErrorHandler());
			}

			if (sol.getContentPath() != null) {
			    String solPath = manualPath + File.separator + sol.getContentPath();
			    solPath = solPath.replaceAll(" ", "%20");

			    Approbation approbSol = (Approbation) approbParser.fromXML(solPath);

			    BeanUtils.copyProperties(approbSol, sol);
			    ProductParser.this.stack.pop();
			    ProductParser.this.stack.push(approbSol);
			    sol = approbSol;
			}
		    } else if ("SYT".equalsIgnoreCase(sol.getDuType())) {
			if (null == synthesisItemContentParser) {
			    synthesisItemContentParser = new SynthesisItemContentParser();
			    synthesisItemContentParser.setEntityResolver(getEntityResolver());
			    synthesisItemContentParser.setValidating(isValidating());
			    synthesisItemContentParser.setErrorHandler(getErrorHandler());
			}

			if (null != sol.getContentPath()) {
			    String solPath = manualPath + File.separator + sol.getContentPath();
			    solPath = solPath.replaceAll(" ", "%20");

			    DUSolution duSol = (DUSolution) synthesisItemContentParser.fromXML(solPath);

			    if (null != duSol) {
				// These two values are set on the basic solution before it is copied onto the
				// parsed one, so the copy carries them over.
				sol.setIfitItemsMap(duSol.getIfitItemsMap());
				sol.setInstalled(duSol.isInstalled());
			    }

			    BeanUtils.copyProperties(duSol, sol);
			    ProductParser.this.stack.pop();
			    ProductParser.this.stack.push(duSol);
			    sol = duSol;
			}
		    }

		    // Links are pointed at the final solution object, which may be the specialized
		    // replacement. Each link is cast to ServiceBulletinLink.
		    for (Iterator<IServiceBulletinLink> it = sol.getPreSbLinks().iterator(); it.hasNext();) {
			ServiceBulletinLink sbLink = (ServiceBulletinLink) it.next();
			sbLink.setSolution(sol);
		    }
		    for (Iterator<IServiceBulletinLink> it = sol.getPostSbLinks().iterator(); it.hasNext();) {
			ServiceBulletinLink sbLink = (ServiceBulletinLink) it.next();
			sbLink.setSolution(sol);
		    }

		    // solution(CS) matches
		    prod.addElement(sol.getIdentifier(), sol);

		    if (sol.getContentPath() != null) {
			String solPath = manualPath + File.separator + sol.getContentPath();
			solPath = solPath.replaceAll(" ", "%20");

			// peek returns the replacement if one was pushed, so the content parser attaches its
			// results to the final object. It also receives the folder of the file checked by
			// sol-content-ref.
			DUSolution solution = (DUSolution) ProductParser.this.stack.peek();
			solContentParser.setSolution(solution); // we need parent objects
			solContentParser.setSolPath(contentFile.getParent());
			solContentParser.fromXML(solPath);

			// deal with possible abbreviations
			if ("ABB".equals(sol.getDuType())) {
			    solContentAbbreviationParser.setSolution(sol);
			    solContentAbbreviationParser.fromXML(solPath);
			    Map<String, String> abbreviations = solContentAbbreviationParser.getAbbreviations();
			    if (abbreviations != null) {
				Iterator<Map.Entry<String, String>> it = abbreviations.entrySet().iterator();
				while (it.hasNext()) {
				    Map.Entry<String, String> entry = it.next();
				    String sigle = entry.getKey();
				    if (!prod.getAbbreviations().containsKey(sigle)) {
					prod.getAbbreviations().put(sigle, entry.getValue());
				    }
				}
			    }
			}
		    }

		    // Every revision mark of the final solution object is pointed back at it.
		    Iterator<RevMark> it = sol.getRevisions().iterator();
		    while (it.hasNext()) {
			RevMark revMark = it.next();
			revMark.setProductElement(sol);
		    }

		    // Handling du-pack
		    DUPack pack = solParser.getPack();
		    if (pack != null) {
			// Simple aggregation
			sol.addDuPack(pack);
			pack.addSolution(sol);
			
			// Add the pack once in the product to avoid duplicated pack to be treated
			if(!prod.getDuPacks().contains(pack)){
			    prod.addDuPack(pack);
			}
		    }

		} catch (SAXException e) {
		    throw e;
		} catch (Exception e) {
		    throw new SAXException(e);
		}
	    }
	};
	solTag.track("sol-mdata-ref", solMDataRef);

	return root;
    }

    //
    // -------------------------------------PRIVATE METHODS --------------------------------------------

    private void saveProductElement(String id, ProductElement elt) throws SAXException {
	// Ids share one map across psl, group, invariant and solution, so a psl and a solution with
	// the same identifier also collide. The error carries the manual code.
	if (productElements.get(id) != null) {
	    throw new SAXException(new DuplicatedProductElementIdException(id, elt.getProduct().getManual()
		    .getManual()));
	}
	productElements.put(id, elt);
    }

    /**
     * Recursion stops and returns null when the element's parent is the document, so the document
     * element itself is never returned.
     */
    private Element getNearestDOElement(Element elt) {
	if (elt == null || elt.getParentNode() == null || elt.getParentNode().equals(elt.getOwnerDocument())) {
	    return null;
	} else {
	    if (elt.hasAttribute("code")) {
		return elt;
	    } else {
		return getNearestDOElement((Element) elt.getParentNode());
	    }
	}
    }

    /**
     * Every first-level PSL starts as custom. The recursive walk then clears the flag along the
     * ancestor chain of any non-custom invariant.
     */
    private void computeProductWithCustomAttributes(Product product) {
	for (Iterator itPSL = product.getPslList().iterator(); itPSL.hasNext();) {
	    PSL psl = (PSL) itPSL.next(); // first level psl
	    psl.setCustom(true);
	    getStructuralElementChildren(psl);
	}
    }

    private void getStructuralElementChildren(StructuralElement se) {
	for (Iterator itPSLFirstChildren = se.getChildren().iterator(); itPSLFirstChildren.hasNext();) {
	    Object child = itPSLFirstChildren.next();
	    if (child instanceof Invariant) {
		// Invariant custom only if none of its solutions comes from airbus ------
		boolean isInvCustomizable = true;
		Invariant childInvariant = (Invariant) child;
		for (Iterator itSolution = childInvariant.getChildren().iterator(); itSolution.hasNext();) {
		    DUSolution solution = (DUSolution) itSolution.next();
		    // One solution with this origin value is enough to make the invariant non-custom.
		    if (solution.getOrigin().equals("airbus")) {
			isInvCustomizable = false;
			break;
		    }
		}
		// A non custom invariant makes its custom ancestors non custom --
		if (!isInvCustomizable) {
		    childInvariant.setCustom(false);
		    StructuralElement parent = childInvariant.getParent();
		    while (parent != null && parent.isCustom()) {
			parent.setCustom(false);
			parent = parent.getParent();
		    }
		} else {
		    childInvariant.setCustom(true);
		}
	    } else {
		// Psl: if no child is explicitely NON custom then the psl is itself custom -----
		StructuralElement childElement = (StructuralElement) child;
		childElement.setCustom(true);
		getStructuralElementChildren(childElement);
	    }
	}
    }

    /**
     * Used by onReactivate on DOM nodes from the product or metadata files. The walk stops with
     * null at an element named product or productmdata.
     */
    public Element getAncestorLomItem(Element elt) {
	if (elt == null || "productmdata".equals(elt.getNodeName()) || "product".equals(elt.getNodeName())) {
	    return null;
	} else {
	    if ("lom-item".equals(elt.getNodeName())) {
		return elt;
	    } else {
		return getAncestorLomItem((Element) elt.getParentNode());
	    }
	}
    }

    @Override
    public BusinessModelReaderContext getContext() {
        // The context is only stored and returned here, as the ContextHolder interface requires.
        return context;
    }

    @Override
    public void setContext(BusinessModelReaderContext context) {
        this.context = context;
    }
    
    
}
