/*
 * Maps a product-structure XML document onto a Product tree of PSLs, groups, invariants and
 * solutions, using SAX tag trackers that all share one stack. The bottom of the stack is always
 * the Product, and the open PSL, GDU, Invariant or DUSolution chain sits above it. Files
 * referenced by href are parsed on the fly by sub-parsers, and their results are copied into the
 * stack objects. At the end of the product element, the du-link table and the custom flags are
 * computed. The root tracker then reparses the same document as a DOM and attaches every collected
 * revision mark, through its XPath, to the matching element or to the Product.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser;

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
	* Parses the XML product (PS) format and detects the revisions marked by Airbus.
	*
	* The structure of the PS:
	* product
	* 	title
	*  product-mdata-ref
	*  psl*
	*   title
	*   psl*
	*    ...
	*   group
	*    title
	*    du-inv
	*     ...
	*   du-inv
	*    title
	*    du-sol*
	*     title
	*     sol-content-ref
	*     sol-mdata-ref
	*/
public class ProductParser extends SaxMapper implements ProductParserConsts, ContextHolder {
	
	/**
	 * Exposed only through getContext and setContext; no parsing step in this class reads it.
	 */
	private BusinessModelReaderContext context;

	/**
	 * Mirrors the open elements. Index 0 holds the Product, so firstElement() gives the product
	 * from any depth, while peek() gives the innermost open PSL, GDU, Invariant or DUSolution.
	 */
	private Stack<Serializable> stack = null;

	/**
	 * Prefix for every href. Most paths join it with File.separator, but sol-content-ref
	 * concatenates it directly into a URL, so both forms must resolve.
	 */
	private String manualPath = null;

	/**
	 * Passed to the solution content parser. At the end of each du-sol it also decides whether
	 * content revision marks are resolved down to document objects or attached straight to the
	 * solution.
	 */
	private boolean parseDO = false;

	/**
	 * Set by sol-content-ref. Its parent directory is later handed to the content parser in
	 * sol-mdata-ref, so sol-content-ref has to come before sol-mdata-ref inside a du-sol.
	 */
	private File contentFile = null;

	/**
	 * System id of the current input, kept so the root tracker can parse the same document again
	 * as a DOM after the SAX pass.
	 */
	private String psUrl = null;
	/** map of triggered invariants */
	private Map<String, Invariant> 	triggeredInvs = null;
	/**
	 * Keyed by id for psl and group and by code for du-inv and du-sol. The revision mapping in
	 * onReactivate uses these same keys to find an element from its DOM node.
	 */
	private Map<String, ProductElement> productElements = null;
	/**
	 * Filled when each du-inv closes and handed to the du-link table parser when the product
	 * closes.
	 */
	private Map<String, Invariant>	invariantsMap = null;
	/**
	 * Filled when each du-sol closes and handed to the du-link table parser together with
	 * invariantsMap.
	 */
	private Map<String, DUSolution>	solutionsMap = null;
	/**
	 * One set shared by the Product and every solution. Equal effectivity groups found in
	 * different solutions are collapsed here to a single instance.
	 */
	private EffectivityGroupSet effectivities = null;
	/**
	 * Non-null only while inside a top-level PSL whose code is ISA or ALA. Every solution that
	 * closes in that subtree takes this PSL's code as its du type.
	 */
	private PSL						graphicPsl = null;

	/**
	 * These five sub-parsers are built eagerly in the constructor and get the validating flag,
	 * resolver and error handler from the root tracker.
	 */
	private ProductMDataParser  	prodMDataParser = null;
	private SolContentParser    	solContentParser = null;
	private SolContentAbbreviationParser    	solContentAbbreviationParser = null;
	private SolMDataParser      	solParser = null;
	private DispatchAssessmentContentParser solDispatchAssessmentParser = null;
	/**
	 * The dispatch, CDL and approbation parsers start as null. Each is created the first time a
	 * solution of the matching du type is met.
	 */
	private DispatchItemContentParser	disParser = null;
	private CdlItemContentParser 	cdlParser = null;
	private DuLinkTableParser duLinkTableParser = null;
	private ApprobationContentParser approbParser = null;
	
	/**
	 * Optional. When it is null, no du-link table is read at the end of the product.
	 */
	private String duLinkTablePath = null; 
	
	/**
	 * Content parser from the v10_0 package, created lazily for SYT solutions.
	 */
	private com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser.SynthesisItemContentParser synthesisItemContentParser = null;
	
	/**
	 * Constructs a new <code>ProductParser</code> object.
	 *
	 * @param manualPath the path of the manual
	 * @param parseDO whether the document objects are parsed
	 * @param duLinkTablePath the du link table path
	 * @throws SAXException if a sub-parser cannot be created
	 */
	public ProductParser(String manualPath, boolean parseDO, String duLinkTablePath) throws SAXException {
		// triggeredInvs is not created here. It is assigned only when product-mdata-ref is
		// processed, and du-inv handling reads it, so the metadata reference must precede the
		// first du-inv.
		this.manualPath = manualPath;
		this.parseDO = parseDO;
		graphicPsl = null;
		productElements = new HashMap<String, ProductElement>();
		invariantsMap = new HashMap<String, Invariant>();
		solutionsMap = new HashMap<String, DUSolution>();
		stack = new Stack<Serializable>();
		prodMDataParser = new ProductMDataParser(manualPath);
		solParser = new SolMDataParser();
		// The content parser receives the parseDO flag and this instance.
		solContentParser = new SolContentParser(parseDO, true, this);
		solContentAbbreviationParser = new SolContentAbbreviationParser();
		effectivities = new EffectivityGroupSet();		
		duLinkTableParser  = new DuLinkTableParser();
		this.duLinkTablePath = duLinkTablePath;
	}
	
	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.tools.sax.SaxMapper#getMappedObject()
	 */
	@Override
	public Object getMappedObject()
	{

		// Returns index 0 rather than the top, because the Product is the first object pushed and
		// nested elements are pushed above it.
		return stack.firstElement() ;
	}	
	   
	
	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.tools.sax.SaxMapper#fromXML(org.xml.sax.InputSource)
	 */
	@Override
	public Object fromXML (InputSource in) throws Exception {
		// Captured before parsing starts because onReactivate reopens this same URI as a DOM.
		psUrl = in.getSystemId();
		Object objectToReturn = super.fromXML(in) ;
		// The per-document maps are emptied after the result is built, so a second call starts
		// without stale ids. The effectivities set and graphicPsl are not reset here.
		productElements.clear();
		invariantsMap.clear();
		solutionsMap.clear();
		triggeredInvs.clear(); 
		prodMDataParser.clearMaps();
		solParser.clearMaps();
		solContentParser.clearMaps();
		
		return objectToReturn;
	}
	
	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.tools.sax.SaxMapper#createTagTrackerNetwork()
	 */
	@Override
	public TagTracker createTagTrackerNetwork()
	{
		// Outermost tracker. Its deactivate hook prepares the sub-parsers and empties the stack
		// before the product is handled. Its reactivate hook maps revision marks once the whole
		// product tree exists.
		TagTracker root = new TagTracker()
		{
			// Copies the outer parser's validating flag, entity resolver and error handler to the
			// eagerly built sub-parsers, so referenced files are read with the same settings.
			// Lazily built parsers copy them when they are created.
			public void onDeactivate()
			{
				// Passing along the entityResolver, errorHandler, and validating
				// flag to
				// the prodMDataParser, solParser, solContentParser and the other sub-parsers.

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

				// Emptying the stack guarantees that the Product pushed next ends up at index 0,
				// which getMappedObject and every firstElement() call rely on.
				stack.removeAllElements();
			}

			// Needs productElements and the Product to be complete, together with the revision
			// marks that prodMDataParser collected from the metadata file. Each mark's path is
			// evaluated against a fresh DOM of the product document.
			public void onReactivate() throws SAXException
			{
				try
				{
					final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					final DocumentBuilder builder = factory.newDocumentBuilder();
					// The string overload of parse treats psUrl as a URI, which is why the system
					// id of the input is reused here.
					final Document doc = builder.parse(psUrl);
					final Collection<RevMark> revisions = prodMDataParser.getRevisions();

					for (RevMark revMark : revisions)
					{
						final XPath xpath = new DOMXPath(revMark.getPath());
						SimpleNamespaceContext namespaceContext = new SimpleNamespaceContext();

						// Registers the prefixes declared on the root element, so prefixed steps
						// in a revision path resolve against the document's own namespaces.
						namespaceContext.addElementNamespaces(xpath.getNavigator(), doc.getDocumentElement());

						xpath.setNamespaceContext(namespaceContext);

						final Object revMarkTarget = xpath.selectSingleNode(doc);
						Product prod;

						// A path that selects nothing still produces a visible mark: it is
						// attached to the Product with the product revision date.
						if (revMarkTarget == null)
						{
							prod = (Product) stack.firstElement();
							revMark.setRevDate(prod.getRevDate());
							prod.addRevision(revMark);
							prod.addAllRevisions(revMark);
						}
						// The revision mark targets an element of the PS
						else if (revMarkTarget instanceof Element)
						{
							Element node = (Element) revMarkTarget;
							ProductElement pe = null;

							// psl and group nodes are looked up by their id attribute, matching
							// the key used by saveProductElement for PSL and GDU objects.
							if ("psl".equals(node.getNodeName()))
							{
								pe = productElements.get(node.getAttribute("id"));
								revMark.setRevDate(pe.getProduct().getRevDate());
								pe.addRevision(revMark);
								revMark.setProductElement(pe);
								pe.getProduct().addAllRevisions(revMark);
								pe.setCustomizedByAirbus(true);
							}
							else if ("group".equals(node.getNodeName()))
							{
								pe = productElements.get(node.getAttribute("id"));
								revMark.setRevDate(pe.getProduct().getRevDate());
								pe.addRevision(revMark);
								revMark.setProductElement(pe);
								pe.getProduct().addAllRevisions(revMark);
								pe.setCustomizedByAirbus(true);
							}
							else if ("du-inv".equals(node.getNodeName()))
							{
								// du-inv and du-sol nodes are looked up by code, the attribute
								// used as their identifier when they were built.
								pe = productElements.get(node.getAttribute("code"));
								revMark.setRevDate(pe.getProduct().getRevDate());
								pe.addRevision(revMark);
								revMark.setProductElement(pe);
								pe.getProduct().addAllRevisions(revMark);
								pe.setCustomizedByAirbus(true);
							}
							else if ("du-sol".equals(node.getNodeName()))
							{
								pe = productElements.get(node.getAttribute("code"));
								// Solutions are dated with their metadata revision date, while
								// PSLs, groups and invariants take the product revision date.
								revMark.setRevDate(((DUSolution) pe).getMDataRevDate());
								pe.addRevision(revMark);
								revMark.setProductElement(pe);
								pe.getProduct().addAllRevisions(revMark);
								pe.setCustomizedByAirbus(true);
							}
							else
							{
								// Any other element, such as a title, falls back to the Product.
								prod = (Product) stack.firstElement();
								revMark.setRevDate(prod.getRevDate());
								prod.addRevision(revMark);
								prod.addAllRevisions(revMark);
							}
						}
						else
						{
							// A matched node that is not an element, for example an attribute or
							// text node, also falls back to the Product.
							prod = (Product) stack.firstElement();
							revMark.setRevDate(prod.getRevDate());
							prod.addRevision(revMark);
							prod.addAllRevisions(revMark);
						}
					}
				}
				catch (SAXException e1)
				{
					// SAXExceptions pass through unchanged; XPath, DOM builder and I/O failures
					// are wrapped so the method keeps its SAXException signature.
					throw e1;
				}
				catch (Exception e)
				{
					throw new SAXException(e);
				}									
			}
		};		

		// Catching the start of the PS.
		TagTracker productTag = new TagTracker()
		{
			// Creates the Manual and the Product, links them both ways, attaches the shared
			// effectivity set, and pushes the product as the stack base before any attribute
			// parsing can fail.
			public void onStart(String ns, String localName, String qName, Attributes atts) throws SAXException
			{
				final Manual manual = new Manual();
				final Product product = new Product();
				String productType;

				manual.setManual(atts.getValue("manual"));
				product.setManualWithAircraftPrograms(manual);
				product.setEffectivities(effectivities);
				manual.addProduct(product);

				// Pushing the current product to the stack so
				// we can refer to it while parsing deeper.
				stack.push(product);

				// Collecting the main product information from the root.
				product.setCode(atts.getValue("code"));

				try
				{
					// The single revdate attribute seeds three dates: the revision date and both
					// airline revision dates. A value DateUtils cannot parse aborts the document
					// as a SAXException.
					final Date revDate = DateUtils.FospXmlToDate(atts.getValue("revdate"));

					product.setRevDate(revDate);
					product.setAirlineRevDate(revDate);
					product.setAirlinePrevRevDate(revDate);
				}
				catch (Exception e)
				{
					throw new SAXException(e);
				}

				// doc-id is stored on both the manual and the product.
				manual.setDocId(atts.getValue("doc-id"));

				product.setDocId(atts.getValue("doc-id"));
				product.setDocType(atts.getValue("doc-type"));
				product.setIssue(atts.getValue("issue"));

				// set label si attribut ac-set-type
				AcSetType ast = new AcSetType();

				ast.setLabel(atts.getValue("ac-set-type"));
				manual.setAcSetType(ast);

				manual.setAcSetValue(atts.getValue("ac-set-value"));
				manual.setAcSetDesignation(atts.getValue("ac-set-designation"));
				manual.setAcProgram(atts.getValue("ac-program"));

				manual.setNorm(atts.getValue("norm"));

				// Supplier code is not mandatory
				product.setSupplierCode(atts.getValue("spl"));

				// customer code is not mandatory
				manual.setCusCode(atts.getValue("cus-code"));

				// customer name is not mandatory
				manual.setCusName(atts.getValue("cus-name"));

				final String lang = atts.getValue("lang");

				// language is not mandatory
				manual.setLang(lang);

				// A missing prod-type defaults to civil; any present value is stored as given.
				productType = atts.getValue("prod-type");

				if (productType != null)
				{
					product.setProductType(productType);
				}
				else
				{
					product.setProductType("civil");
				}

				// ac-set-designation is copied to the product as well as to the manual.
				product.setAcSetDesign(atts.getValue("ac-set-designation"));

			}

			// Runs after every child element has closed, so invariantsMap and solutionsMap are
			// complete when they reach the du-link table parser and the PSL tree is final for the
			// custom computation.
			public void onEnd(String namespaceURI, String localName, String name, CharArrayWriter contents)
				throws	SAXException
			{				
				try
				{
					// Getting a pointer to the current product
					final Product product = (Product)stack.peek();
					duLinkTableParser.setInvariantsMap(invariantsMap);
					duLinkTableParser.setSolutionsMap(solutionsMap);
					
					if(duLinkTablePath != null){
							// Spaces become %20 before the path reaches the sub-parser, the same
							// treatment every referenced-file path gets in this class.
							duLinkTableParser.fromXML(duLinkTablePath.replaceAll(" ", "%20"));
					}
					
					// Must run after the whole tree is built, because it walks every PSL, group,
					// invariant and solution.
					computeProductWithCustomAttributes(product);
				}
				catch (Exception e)
				{
					throw new SAXException(e);
				}
			}
		};
		// The product tracker is the only child of the root. Every other tracker hangs below it,
		// so the tag nesting defines which tracker sees which tag.
		root.track("product", productTag);
			
		// The product title.
		TagTracker titleTag = new TagTracker()
		{
			public void onEnd(String ns, String tag, String qName, CharArrayWriter contents)
			{
				final Product prod = (Product)stack.peek();

				// Text is XML-escaped and then passed through HtmlSpecialEntity.replaceEntities.
				// Every title tracker below applies this same pair.
				prod.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
			}
		};

		productTag.track("title", titleTag);

		// Catching the PS MData reference tag.
		TagTracker productMDataRef = new TagTracker()
		{
			// Parses the product metadata file into a temporary Product and copies selected fields
			// onto the real one. The parser keeps the revision marks and the triggered invariants
			// for later steps.
			public void onStart(String testUri, String testTag, String name, Attributes attr)
				throws	SAXException
			{
				try
				{
					final String mDataFile = attr.getValue("href");
					final String pathFileToParse = manualPath + File.separator + mDataFile;
					
					// The real Product is handed over first so the metadata parser can work
					// against it while building its temporary result.
					prodMDataParser.setPsProduct((Product)stack.firstElement());
			
					final Product tempProd = (Product) prodMDataParser.fromXML(pathFileToParse.replaceAll(" ", "%20"));
					
					// Invariants already built while reading the metadata. du-inv reuses them by
					// code instead of creating new ones.
					triggeredInvs = prodMDataParser.getTriggeredInvs();

					final Product prod = (Product)stack.peek();

					// Only these fields move from the temporary product; anything else it carries
					// is dropped. Here peek() and firstElement() both return the Product, because
					// this tag sits directly under product.
					prod.setPrevRevDate(tempProd.getPrevRevDate());
					prod.setMustBeApproved(tempProd.isMustBeApproved());
					prod.setMajorEvent(tempProd.isMajorEvent());
					prod.setLomItems(tempProd.getLomItems());
					prod.setAircraftsWithManualProgram(tempProd.getAircrafts());
					prod.setTrlComment(tempProd.getTrlComment());
					prod.setIncremental(tempProd.isIncremental());
					prod.setAatAll(tempProd.isAatAll());
					prod.setDeletedFiles(tempProd.getDeletedFiles());
				}
				catch (SAXException e1)
				{
					throw e1;
				}
				catch (Exception ex)
				{
					throw new SAXException(ex);
				}
			}
		};

		productTag.track("product-mdata-ref", productMDataRef);

		// Case of nested PS-Elements because of looped while parsing.
		TagTracker pslTag = new TagTracker()
		{
			/* (non-Javadoc)
			 * @see com.briviza.ops.common.shared.tools.sax.TagTracker#onStart(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
			 */
			public void onStart(String ns, String tag, String qName, Attributes attr) throws SAXException
			{
				// Builds a PSL, links it under the Product or under the enclosing PSL, registers
				// it with the product, and pushes it so nested titles, psls, groups and invariants
				// can find it.
				final Product prod = (Product)stack.firstElement();
				final PSL psl = new PSL();
				final String codeType;

				psl.setIdentifier(attr.getValue("id"));
				psl.setCode(attr.getValue("pslcode"));

				codeType = attr.getValue("pslcodetype");

				// Only the exact value functional is kept; an absent or any other value makes the
				// PSL structural.
				if (null != codeType && codeType.equals("functional"))
				{
					psl.setCodeType("functional");
				}
				else
				{
					psl.setCodeType("structural");
				}

				try
				{
					String revDateClosed = attr.getValue("revdate-closed");

					// Absent or empty dates leave the field unset, while a malformed date stops
					// parsing with a SAXException.
					if (revDateClosed != null && !"".equals(revDateClosed))
					{						
						psl.setRevDateClosed(DateUtils.FospXmlToDate(revDateClosed));
					}

					String revDateOpen = attr.getValue("revdate-open");

					if (revDateOpen != null && !"".equals(revDateOpen))
					{
						psl.setRevDateOpen(DateUtils.FospXmlToDate(revDateOpen));
					}			
				}				
				catch (Exception e)
				{
					throw new SAXException(e);
				}

				// Setting the parent product
				psl.setProduct(prod);

				// Looking at the top of the stack to see if
				// it is the product or another parent PSL.
				Object pslFather = stack.peek();

				// The top is either the Product, for a top-level psl, or a PSL, because psl is
				// tracked only under product and under psl.
				if (pslFather instanceof Product)
				{
					prod.addPsl(psl);
				}
				else
				{
					psl.setParent((PSL)pslFather);
					((PSL)pslFather).addChildren(psl);
				}

				// Setting the PSL to graphic if direct root-level element
				if (stack.size() == 1 && ("ISA".equals(psl.getCode()) || "ALA".equals(psl.getCode())))
				{
					graphicPsl = psl;
				}

				// Registered in the product's element map on open. The duplicate-id check in
				// saveProductElement happens only on close.
				prod.addElement(psl.getIdentifier(), psl);
				stack.push(psl);
			}

			/* (non-Javadoc)
			 * @see com.briviza.ops.common.shared.tools.sax.TagTracker#onEnd(java.lang.String, java.lang.String, java.lang.String, java.io.CharArrayWriter)
			 */
			public void onEnd(String ns, String tag, String qName, CharArrayWriter contents)
				throws	SAXException
			{		
				// Pops this PSL. A PSL id already saved by any element aborts parsing as a
				// duplicate.
				final PSL psl = (PSL)stack.pop();
				saveProductElement(psl.getIdentifier(), psl);

				// Once a top-level PSL closes, the stack holds only the Product again, so the
				// graphic context ends. Nested PSL closes leave it in place.
				if (null != graphicPsl && stack.size() == 1)
				{
					graphicPsl = null;
				}
			}
		};
		productTag.track("psl", pslTag);

		// To manage recursive PSLs.
		pslTag.track("psl", pslTag);
        
		// Title for the PSL-Element
		TagTracker pslTitle = new TagTracker()
		{
			public void onEnd(String ns, String tag, String qName, CharArrayWriter contents)
			{
				final PSL psl = (PSL)stack.peek();

				psl.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
			}
		};
		pslTag.track("title", pslTitle);
		
		
        // group is tracked only under psl, so the top of the stack is always the parent PSL when a
        // GDU opens.
        TagTracker gduTag = new TagTracker()
		{
			public void onStart(String ns, String tag, String qName, Attributes attr)
			{
				final Product prod = (Product)stack.firstElement();
				final GDU gdu = new GDU();

				gdu.setIdentifier(attr.getValue("id"));
				gdu.setCode(attr.getValue("groupcode"));

				// setting the parent product
				gdu.setProduct(prod);

				// the parent is the PSL at the top of the stack
				PSL pslParent = (PSL)stack.peek();

				gdu.setParent(pslParent);
				pslParent.addChildren(gdu);

				prod.addElement(gdu.getIdentifier(), gdu);

				stack.push(gdu);
			}

			public void onEnd(String ns, String tag, String qName, CharArrayWriter contents)
				throws	SAXException
			{
				final GDU gdu = (GDU)stack.pop();

				// GDU ids share the duplicate check with PSLs, invariants and solutions.
				saveProductElement(gdu.getIdentifier(), gdu);
			}
		};

     	pslTag.track("group", gduTag);
				
        TagTracker gduTitle = new TagTracker()
		{
			public void onEnd(String ns, String tag, String qName, CharArrayWriter contents)
			{
				final GDU gdu = (GDU)stack.peek();

				gdu.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
			}
		};
		gduTag.track("title", gduTitle);
		
        // Uses the invariant prepared from the metadata file when its code was triggered there,
        // otherwise creates a new one. It is then enriched from the attributes and attached to its
        // PSL or group.
        TagTracker invTag = new TagTracker()
		{
			public void onStart(String ns, String tag, String qName, Attributes attr) throws SAXException
			{
				final Product prod = (Product)stack.firstElement();
				final String id = attr.getValue("code");
				Invariant inv = triggeredInvs.get(id);

				// if the inv has not been constructed when parsing the
				// chapter, create it now
				if (null == inv)
				{
					inv = new Invariant();
					inv.setIdentifier(attr.getValue("code"));
				}

				String funcCode = attr.getValue("func-code");

				// A blank or absent func-code keeps any value an existing invariant already had.
				if (funcCode != null && !"".equals(funcCode.trim()))
				{
					inv.setFuncCode(funcCode);
				}
				
				String procNbr = attr.getValue("proc-nbr");
				// Accepts exactly two digits or C1, C2, C3 in either case. For example, 07 and c2
				// pass, while 7 and C4 abort parsing. A blank value skips both the check and the
				// assignment.
				String regExp = "^[0-9]{2}$|^c1$|^C1$|^c2$|^C2$|^c3$|^C3$";

				if (procNbr != null && !"".equals(procNbr.trim()) && !procNbr.matches(regExp))
				{
					throw new SAXException("The proc-nbr attribute possible values are C1, C2, C3 and a number of 2 digits");
				}

				if (procNbr != null && !"".equals(procNbr.trim()))
				{
					inv.setProcNbr(procNbr);
				}				

				inv.setProduct(prod);

				Object parent = stack.peek();

				// du-inv is tracked under both psl and group, so the parent on the stack is one of
				// those two types.
				if (parent instanceof PSL)
				{
					inv.setParent((PSL)parent);
					((PSL) parent).addChildren(inv);
				}
				else
				{
					inv.setParent((GDU) parent);
					((GDU) parent).addChildren(inv);
				}
				prod.addElement(inv.getIdentifier(), inv);
				stack.push(inv);
			}

			public void onEnd(String ns, String tag, String qName, CharArrayWriter contents)
				throws	SAXException
			{
				Invariant inv = (Invariant)stack.pop();

				saveProductElement(inv.getIdentifier(), inv);
				// Saved under its code, the same key used in productElements and in the du-link
				// table map.
				invariantsMap.put(inv.getIdentifier(), inv);
			}
		};

	    pslTag.track("du-inv", invTag);
     	gduTag.track("du-inv", invTag);
     	
        TagTracker invTitle = new TagTracker()
		{
			public void onEnd(String ns, String tag, String qName, CharArrayWriter contents)
			{
				Invariant inv = (Invariant)stack.peek();

				inv.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
			}
		};
		invTag.track("title", invTitle);
	
        // Only the identifier and product are set on open. The title, content path, metadata and
        // possibly a subtype replacement arrive through child trackers before onEnd.
        TagTracker solTag = new TagTracker()
		{
			public void onStart(String ns, String tag, String qName, Attributes attr)
			{
				final Product prod = (Product)stack.firstElement();
				final DUSolution sol = new DUSolution();

				sol.setIdentifier(attr.getValue("code"));

				// setting the parent product
				sol.setProduct(prod);

				stack.push(sol);
			}

			public void onEnd(String ns, String tag, String qName, CharArrayWriter contents)
				throws	SAXException
			{
				// The object popped may be a DispatchItem, DispatchAssessment, CdlItem,
				// Approbation or synthesis solution that sol-mdata-ref swapped in. The Invariant
				// beneath it becomes its parent.
				final DUSolution sol = (DUSolution)stack.pop();
				final Invariant inv = (Invariant)stack.peek();

				sol.setParent(inv);
				inv.addChildren(sol);

				saveProductElement(sol.getIdentifier(), sol);

				solutionsMap.put(sol.getIdentifier(), sol);

				// Setting the type of the solution if it has been graphically identified.
				if (null != graphicPsl)
				{
					sol.setDuType(graphicPsl.getCode());
				}
				
				if (parseDO)
				{
					// These are the marks from the most recent metadata parse, which is this
					// solution's own sol-mdata-ref.
					Collection<RevMark> revisions = solParser.getContentRevisions();
					
					if (revisions != null && !revisions.isEmpty())
					{
						// Getting the pointer to the map of DOs.
						final Map<String, DO> doMap = solContentParser.getDoMap();

						try
						{
							// The content file is reparsed as a DOM to evaluate each mark's XPath.
							// Unlike the product document, no namespace context is registered
							// here.
							String solPath = manualPath + File.separator + sol.getContentPath();
														
							solPath = solPath.replaceAll(" ", "%20");
							
							final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
							final DocumentBuilder builder = factory.newDocumentBuilder();
							final Document doc = builder.parse(solPath);
							
							for (RevMark revMark : revisions)
							{
								final XPath xpath = new DOMXPath(revMark.getPath());

								Object revMarkTarget = xpath.selectSingleNode(doc);

								if (revMarkTarget != null && (revMarkTarget instanceof Element))
								{
									if (parseDO)
									{
										Element elt = (Element) revMarkTarget;

										// Maps the changed node to the closest enclosing element
										// carrying a code attribute, which identifies a document
										// object.
										elt = getNearestDOElement(elt);

										// A change outside any coded element marks the solution
										// itself, dated with its content revision date.
										if (elt == null)
										{
											// The modified data is outside
											// the scope of an object in the
											// solution content.
											revMark.setRevDate(sol.getContentRevDate());
											sol.addRevision(revMark);
											revMark.setProductElement(sol);
											sol.getProduct().addAllRevisions(revMark);
											sol.setCustomizedByAirbus(true);
										}
										else
										{
											String doCode = elt.getAttribute("code");
											// Document objects are looked up in the content
											// parser's map by code. A code with no entry aborts
											// the document with InvalidDOCodeException for this
											// solution.
											DO doObj = doMap.get(doCode);

											if (doObj != null)
											{
												revMark.setRevDate(sol.getContentRevDate());
												// The mark goes on the shared document object. Every
												// solution that uses the object is flagged as
												// customized, not just the current one.
												doObj.addRevision(revMark);
												((Product)stack.firstElement()).addAllRevisions(revMark);
												
												List<DUSolution> parentSolList = doObj.getSolList();	
												
												// Setting the CustomizedByAirbus to all the solutions which
												// share the modified DO.													
												for (Iterator<DUSolution> itParentSol = parentSolList.iterator(); itParentSol.hasNext();)
												{
													DUSolution parentSol = itParentSol.next();
													
													parentSol.setCustomizedByAirbus(true);
												}
											}
											else
											{
												throw new SAXException(new InvalidDOCodeException(sol.getIdentifier()));
											}
										}
									}
									else
									{
										// Add just a RevMark associated with the Solution.
										revMark.setRevDate(sol.getContentRevDate());
										sol.addRevision(revMark);
										revMark.setProductElement(sol);
										sol.getProduct().addAllRevisions(revMark);
										sol.setCustomizedByAirbus(true);
									}
								}
								else
								{
									// Displaying a Revmark on the solution.
									revMark.setRevDate(sol.getMDataRevDate());
									sol.addRevision(revMark);
									revMark.setProductElement(sol);
									sol.getProduct().addAllRevisions(revMark);
									sol.setCustomizedByAirbus(true);
								}
							}
						}
						catch (SAXException e1)
						{
							throw e1;
						}
						catch (Exception ex) 
						{
							throw new SAXException(ex);
						}
					}
				}
				else
				{
					// Without document-object parsing, no XPath is evaluated: every content mark
					// is attached directly to the solution with its content revision date.
					Collection<RevMark> revisions = solParser.getContentRevisions();
					
					if (revisions != null && !revisions.isEmpty())
					{						
						for (RevMark revMark : revisions)
						{
							// Add just a RevMark associated with the Solution.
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
		
        TagTracker solTitle = new TagTracker()
		{
			public void onEnd(String ns, String tag, String qName, CharArrayWriter contents)
			{
				final DUSolution sol = (DUSolution)stack.peek();

				// The title is set before sol-mdata-ref runs, which is why that handler saves and
				// restores it around the property copy.
				sol.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
			}
		};
		solTag.track("title", solTitle);

		TagTracker solContentRef = new TagTracker()
		{
			// Builds a URL from manualPath and href with no separator, so manualPath must be a URL
			// string that ends in a separator, for example file:/m/ plus sol/a.xml. The file must
			// exist before contentPath is recorded.
			public void onStart(String testUri, String testTag, String name, Attributes attr)
				throws	SAXException
			{
				final DUSolution sol = (DUSolution)stack.peek();
				String solFileName = attr.getValue("href");

				try
				{
					URL url = new URL(manualPath + solFileName);

					contentFile = new File(url.getFile());

					if (!contentFile.exists())
					{
						// A missing content file aborts parsing, reporting the href as given.
						throw new SAXException(new DUSolutionNotFoundException(solFileName));
					}
				}
				catch (MalformedURLException e)
				{
					throw new SAXException(e);
				}

				// The relative href is stored, not the resolved file. Later steps rebuild the full
				// path from manualPath each time.
				sol.setContentPath(solFileName);
			}
		};
		solTag.track("sol-content-ref", solContentRef);

		TagTracker solMDataRef = new TagTracker()
		{
			// Parses the solution metadata, merges it into the stacked solution, shares its
			// effectivity groups, swaps in a typed subclass for known du types, parses the content
			// file, and links service bulletins, revision marks and the DU pack.
			public void onStart(String testUri, String testTag, String name, Attributes attr)
				throws	SAXException
			{
				try
				{
					String solToParsePath;
					String solFileName = attr.getValue("href");
					final Product prod = (Product)stack.firstElement();
					// The metadata parser is reconfigured with the product's aircraft,
					// all-aircraft flag and DU packs before each solution file.
					solParser.setProduct(prod);
					solParser.setAircrafts(prod.getAircrafts());
					solParser.setAllAircrafts(prod.isAatAll());
					solParser.setDuPacks(prod.getDuPacks());
										
					solToParsePath = manualPath + File.separator + solFileName;

					final DUSolution tempSol = (DUSolution) solParser.fromXML(solToParsePath.replaceAll(" ", "%20"));
					DUSolution sol = (DUSolution)stack.peek();
					final String solTitle = sol.getTitle();
					final String solContentPath = sol.getContentPath();

					// BeanUtils copies the parsed solution's properties into the stacked one,
					// which would overwrite the title and content path gathered earlier, so they
					// are restored right after.
					BeanUtils.copyProperties(sol, tempSol);
					sol.setTitle(solTitle);
					sol.setContentPath(solContentPath);

					// setting the parent product
					sol.setProduct(prod);
					
					// Cherry-Picking management : 
					// Adding the list of aircraft to the effectivities list.
					EffectivityGroup tempEffect = tempSol.getEffectivityGroup();
					// Any effectivity group, even one with no aircraft, marks the product as
					// having actual effectivity.
					if (tempSol.getEffectivityGroup() != null)
					{
						prod.setHasEffectivityActual(true);
					}
					// Empty groups are not shared. For a non-empty group, an equal one already in
					// the set replaces the solution's reference; otherwise the group the solution
					// already holds from the copy is added to the set.
					if (tempEffect != null && !tempEffect.getAircrafts().isEmpty())
					{					
						if (effectivities.contains(tempSol.getEffectivityGroup()))
						{
							sol.setEffectivityGroup(effectivities.getEffectivityGroup(tempSol.getEffectivityGroup()));
						}
						else
						{
							effectivities.addEffectivity(tempSol.getEffectivityGroup());
						}
					}					
					
					// The scheduled effectivity group is shared by the same rule, in the same set.
					tempEffect = tempSol.getEffectivityScheduledGroup();
					if (tempEffect != null && !tempEffect.getAircrafts().isEmpty())
					{					
						if (effectivities.contains(tempSol.getEffectivityScheduledGroup()))
						{
							sol.setEffectivityScheduledGroup(effectivities.getEffectivityGroup(tempSol.getEffectivityScheduledGroup()));
						}
						else
						{
							effectivities.addEffectivity(tempSol.getEffectivityScheduledGroup());
						}
					}					

					// The du type here comes from the metadata copy. Each typed branch parses the
					// content file into a subclass instance, copies the solution's properties into
					// it, and replaces the stack top, so onEnd and later steps work on the
					// subclass.
					if ("DIS".equals(sol.getDuType()))
					{
						// Created once and then reused for every DIS solution, with the outer
						// parser's settings copied at creation.
						if (disParser == null)
						{
							disParser = new DispatchItemContentParser();
							disParser.setEntityResolver(getEntityResolver());
							disParser.setValidating(isValidating());
							disParser.setErrorHandler(getErrorHandler());
						}
						
						if (sol.getContentPath() != null)
						{
							String solPath = manualPath + File.separator + sol.getContentPath();
							
							solPath = solPath.replaceAll(" ", "%20");
							DispatchItem disSol = (DispatchItem) disParser.fromXML(solPath);
							
							// The copy goes from sol into the new object, so properties common to
							// both take the metadata values and only subtype-specific properties
							// keep what the content parser read.
							BeanUtils.copyProperties(disSol, sol);
							stack.pop();
							stack.push(disSol);
							sol = disSol;
						} 
					}
					else if ("MFA".equals(sol.getDuType()))
					{
						// MFA and FAT share one lazily built DispatchAssessment parser.
						if (solDispatchAssessmentParser == null)
						{
							solDispatchAssessmentParser = new DispatchAssessmentContentParser();
							solDispatchAssessmentParser.setEntityResolver(getEntityResolver());
							solDispatchAssessmentParser.setValidating(isValidating());
							solDispatchAssessmentParser.setErrorHandler(getErrorHandler());
						}
						
						if (sol.getContentPath() != null)
						{
							String solPath = manualPath + File.separator + sol.getContentPath();
							
							solPath = solPath.replaceAll(" ", "%20");
							DispatchAssessment dispAssessmentSol = (DispatchAssessment) solDispatchAssessmentParser.fromXML(solPath);
							
							BeanUtils.copyProperties(dispAssessmentSol, sol);
							stack.pop();
							stack.push(dispAssessmentSol);
							sol = dispAssessmentSol;
						} 
					}	
					else if ("FAT".equals(sol.getDuType()))
					{
						if (solDispatchAssessmentParser == null)
						{
							solDispatchAssessmentParser = new DispatchAssessmentContentParser();
							solDispatchAssessmentParser.setEntityResolver(getEntityResolver());
							solDispatchAssessmentParser.setValidating(isValidating());
							solDispatchAssessmentParser.setErrorHandler(getErrorHandler());
						}
						
						
						if (sol.getContentPath() != null)
						{
							String solPath = manualPath + File.separator + sol.getContentPath();
							
							solPath = solPath.replaceAll(" ", "%20");
							DispatchAssessment dispAssessmentSol = (DispatchAssessment) solDispatchAssessmentParser.fromXML(solPath);
							BeanUtils.copyProperties(dispAssessmentSol, sol);
							stack.pop();
							stack.push(dispAssessmentSol);
							sol = dispAssessmentSol;
						}
					}				
					else if ("CDL".equals(sol.getDuType()))
					{
						if (cdlParser == null)
						{
							cdlParser = new CdlItemContentParser();
							cdlParser.setEntityResolver(getEntityResolver());
							cdlParser.setValidating(isValidating());
							cdlParser.setErrorHandler(getErrorHandler());
						}
						
						if (sol.getContentPath() != null)
						{
							String solPath = manualPath + File.separator + sol.getContentPath();						
							
							solPath = solPath.replaceAll(" ", "%20");
							CdlItem cdlSol =  (CdlItem) cdlParser.fromXML(solPath);						
							BeanUtils.copyProperties(cdlSol, sol);
							stack.pop();
							stack.push(cdlSol);
							sol = cdlSol;
						} 
					}				
					else if ("AEN".equals(sol.getDuType()) ||
						     "ATR".equals(sol.getDuType()) ||
							 "AHE".equals(sol.getDuType()) ||
							 "ABU".equals(sol.getDuType()))
					{
						if (approbParser == null)
						{
							approbParser = new ApprobationContentParser();
							approbParser.setEntityResolver(getEntityResolver());
							approbParser.setValidating(isValidating());
							approbParser.setErrorHandler(getErrorHandler());
						}
						
						if (sol.getContentPath() != null)
						{
							String solPath = manualPath + File.separator + sol.getContentPath();
							
							solPath = solPath.replaceAll(" ", "%20");
							Approbation approbSol = (Approbation) approbParser.fromXML(solPath);
							BeanUtils.copyProperties(approbSol, sol);
							stack.pop();
							stack.push(approbSol);
							sol = approbSol;
						}											
					}
					else if ("SYT".equalsIgnoreCase(sol.getDuType())) {
						if (null== synthesisItemContentParser) {
							synthesisItemContentParser = new com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser.SynthesisItemContentParser();
							synthesisItemContentParser.setEntityResolver(getEntityResolver());
							synthesisItemContentParser.setValidating(isValidating());
							synthesisItemContentParser.setErrorHandler(getErrorHandler());
						}
						if (sol.getContentPath()!=null) {
							final String solPath = manualPath + File.separator + sol.getContentPath();						
							final String newSolPath= solPath.replaceAll(" ", "%20");
							final DUSolution duSol = (DUSolution) synthesisItemContentParser.fromXML(newSolPath);
							
							if (null!=duSol) {
								// Copying these two values onto sol first means the following copy
								// from sol back into duSol keeps them instead of overwriting them.
								sol.setIfitItemsMap(duSol.getIfitItemsMap());
								sol.setInstalled(duSol.isInstalled());
							}
							BeanUtils.copyProperties(duSol, sol);
							stack.pop();
							stack.push(duSol);
							sol = duSol;
						}
					}
					
					// Service bulletin links are pointed at the final object, which may be the
					// subclass that replaced the original solution.
					for (Iterator<IServiceBulletinLink> it = sol.getPreSbLinks().iterator(); it.hasNext();)
					{
						ServiceBulletinLink sbLink = (ServiceBulletinLink)it.next();
						sbLink.setSolution(sol);
					}
					
					for (Iterator<IServiceBulletinLink> it1 = sol.getPostSbLinks().iterator(); it1.hasNext();)
					{
						ServiceBulletinLink sbLink = (ServiceBulletinLink)it1.next();
						sbLink.setSolution(sol);
					}

					// The solution is registered with the product only now, under whatever object
					// survived the type switch.
					prod.addElement(sol.getIdentifier(), sol);

					if (sol.getContentPath() != null)
					{
						String solPath = manualPath + File.separator + sol.getContentPath();
						solPath = solPath.replaceAll(" ", "%20");
						final DUSolution solution = (DUSolution)stack.peek(); 
							solContentParser.setSolution(solution);	
						// The directory of the file found by sol-content-ref is passed along.
						solContentParser.setSolPath(contentFile.getParent());
						solContentParser.fromXML(solPath);

						// Abbreviations merge into the product with first-wins semantics: if two
						// ABB solutions define the same key, the product keeps the value read
						// first.
						if ("ABB".equals(sol.getDuType()))
						{
							solContentAbbreviationParser.setSolution(sol);
							solContentAbbreviationParser.fromXML(solPath);
													
							Map<String, String> abbreviations = solContentAbbreviationParser.getAbbreviations();
							
							if (abbreviations != null) {
								for (Iterator<Map.Entry<String, String>> it = abbreviations.entrySet().iterator(); it.hasNext();)
								{
									Map.Entry<String, String> entry = it.next();
									String sigle = entry.getKey();
																							
									if (!prod.getAbbreviations().containsKey(sigle))
									{
										prod.getAbbreviations().put(sigle, entry.getValue());
									}
								}
							}
						}
					}

					// Marks copied from the metadata may still point at the temporary solution, so
					// each is re-pointed at the final object.
					for (Iterator<RevMark> it = sol.getRevisions().iterator(); it.hasNext();)
					{
						final RevMark revMark = it.next();

						revMark.setProductElement(sol);
					}
					
					// Linking the solution with its DU pack
					DUPack pack = solParser.getPack();
					// Links the solution and its pack both ways, and adds the pack to the product
					// only if it is not already present.
					if(pack != null){
						sol.addDuPack(pack);
						pack.addSolution(sol);
						if(!prod.getDuPacks().contains(pack))
							prod.addDuPack(pack);
					}
				}
				catch (SAXException e1)
				{
					throw e1;
				}
				catch (Exception ex)
				{
					throw new SAXException(ex);
				}
			}
		};

		solTag.track("sol-mdata-ref", solMDataRef);

		return root;
	}
	
	/* method to save product tags */
	private void saveProductElement(String id, ProductElement elt) throws SAXException
	{
		if (productElements.get(id) != null)
		{
			throw new SAXException(new DuplicatedProductElementIdException(id, elt.getProduct().getManual().getManual()));
		}
		
		productElements.put(id, elt);
	}		
	
	// find the nearest parent DO element, including self
	private Element getNearestDOElement(Element elt)
	{
		if (elt == null || elt.getParentNode() == null || elt.getParentNode().equals(elt.getOwnerDocument()))
		{
			return null;
		}
		
		if (elt.hasAttribute("code"))
		{
			return elt;
		}
		
		return getNearestDOElement((Element)elt.getParentNode());
	}
	
	// Computing the custom attributes for the Graphical Tree.
	private void computeProductWithCustomAttributes(Product product)
	{
		for (Iterator itPSL = product.getPslList().iterator(); itPSL.hasNext();)
		{
			PSL psl = (PSL)itPSL.next();
			
			psl.setCustom(true);
			
			getStructuralElementChildren(psl);
		}
	}
	
	/*
	 * 
	 * Method which recurcively scans the property of the Structural
	 * element to look if there has been a customization by Airbus.
	 * Setting the custom attribute of the according PSLs and GDUs.
	 */
	private void getStructuralElementChildren(StructuralElement se)
	{
		for (Iterator itPSLFirstChildren = se.getChildren().iterator(); itPSLFirstChildren.hasNext();)
		{
			Object child = itPSLFirstChildren.next();

			if (child instanceof Invariant)
			{
				boolean isInvCustomizable = true;
				
				Invariant childInvariant = (Invariant)child;
				
				// Looking at all Solutions Children and set appropriate
				// custom state if the solution has airbus origin.
				for (Iterator itSolution = childInvariant.getChildren().iterator(); itSolution.hasNext();)
				{
					DUSolution solution = (DUSolution)itSolution.next();
					
					// One matching solution is enough to make the whole invariant non-custom, so
					// the loop stops at the first match.
					if (solution.getOrigin().equals("airbus"))
					{
						isInvCustomizable = false;
						break;
					}
				}
				
				// Since the solutions no custom, set the attribute custom to false
				// to all its direct ancestors till one ancestor has its custom
				// attribute to false.
				if (!isInvCustomizable)
				{
					childInvariant.setCustom(false);
					
					StructuralElement parent = childInvariant.getParent();
					
					// Example: PSL A holds groups G1 and G2. If G1's invariant has a matching
					// solution, G1 and A become false. G2, visited later, is still set true, so
					// siblings are judged independently.
					while (parent != null)
					{
						if (parent.isCustom())
						{
							parent.setCustom(false);
							parent = parent.getParent();
						}
						else
						{
							break;
						}																					
					}
				}
				else
				{
					childInvariant.setCustom(true);
				}
			}
			
			else // PSL or GDU
			{
				// Every child that is not an invariant is treated as a PSL or group and recursed
				// into.
				StructuralElement childElement = (StructuralElement)child;
				childElement.setCustom(true);
				getStructuralElementChildren(childElement);
			}
		} // End for.																	
	}

	@Override
	public BusinessModelReaderContext getContext() {
		return context;
	}

	@Override
	public void setContext(BusinessModelReaderContext context) {
		this.context = context;
	}	
}
