/*
 * Builds a Product from a ProductMData XML document as it is streamed through SAX, by wiring a
 * tree of TagTracker handlers in createTagTrackerNetwork, each bound to a relative element path.
 * Handlers share one object stack. The Product sits at the bottom, and nested objects (lom items,
 * aircraft, highlights, revision marks, invariants) are pushed on element start and popped on
 * element end, so each child handler works on whatever lies beneath it. Side results gather in
 * instance fields that callers read after parsing: service bulletins in the externally set
 * psProduct, triggered invariants in a map, revision marks in a list, and lom aircraft shared by
 * MSN. setPsProduct must be called before a document holding sb, linked-sb or du-inv-trigger
 * elements is parsed.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser;

import com.briviza.ops.common.shared.domain.fleet.AircraftModel;
import com.briviza.ops.common.shared.domain.fleet.Fsn;
import com.briviza.ops.common.shared.tools.DateUtils;
import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.fleet.FospAircraft;
import com.briviza.ops.fosp.shared.domain.fleet.lom.AircraftLom;
import com.briviza.ops.fosp.shared.domain.fleet.lom.EffectivityGroupLom;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.LomItem;
import com.briviza.ops.fosp.shared.domain.manual.ModificationCriterion;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.fosp.shared.domain.manual.PublicationInfo;
import com.briviza.ops.fosp.shared.domain.manual.TriggeredInvariant;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.ServiceBulletin;
import com.briviza.ops.fosp.shared.domain.revision.Authoring;
import com.briviza.ops.fosp.shared.domain.revision.Highlight;
import com.briviza.ops.fosp.shared.domain.revision.HlDel;
import com.briviza.ops.fosp.shared.domain.revision.HlEffect;
import com.briviza.ops.fosp.shared.domain.revision.HlMinor;
import com.briviza.ops.fosp.shared.domain.revision.HlMove;
import com.briviza.ops.fosp.shared.domain.revision.HlRename;
import com.briviza.ops.fosp.shared.domain.revision.Item;
import com.briviza.ops.fosp.shared.domain.revision.ParaHl;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.fosp.shared.domain.revision.UnList;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.HtmlSpecialEntity;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.ReaderResource;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.InvalidDataException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.InvalidHighlightException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.util.BMRBeanUtils;
import com.briviza.ops.fosp.shared.tools.MsnLength;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses a ProductMData document.
 */
public class ProductMDataParser extends SaxMapper implements ProductParserConsts {

	/**
	 * Log for ProductMDataParser class
	 */
	private static Log log = LogFactory.getLog(ProductMDataParser.class);

	/**
	 * Working stack shared by all tag handlers. The root handler leaves a Product at index 0, and
	 * every handler that pushes on start pops on end, so the stack is balanced after each element
	 * and getMappedObject can read the bottom entry.
	 */
	private Stack<Serializable> stack = null;

	/**
	 * The product whose service bulletins and triggered invariants are filled by this parser
	 */
	private Product psProduct = null;

	/**
	 * A temporary {@link Map} of Invariants triggered by the product,
	 * keyed by invariant code.
	 */
	private Map<String, Invariant> triggeredInvs = null;

	/**
	 * Revision marks gathered from both revision blocks, in document order. Each carries its own
	 * copies of the highlights it references. This list is never cleared here, so marks from
	 * successive parses with one instance accumulate.
	 */
	private Collection<RevMark> revisions = null;

	/**
	 * Indicates if the Revision structure is a "content-rev" or a "mdata-rev" 
	 */
	private String revisionsType = null;

	/**
	 * The {@link Map} of Highlights found on the Revisions structure.
	 * The key of the Map is the value of the attribute hl-id
	 */
	private Map<String, Highlight> highlights = null;

	/**
	 * A holder temporary to recover the contents between tags
	 */
	private CharArrayWriter data = null;

	/**
	 * Every AircraftLom created while reading effectivity ranges. addAircraftToLom looks an MSN up
	 * here first, so one MSN maps to a single AircraftLom instance across all lom items and both
	 * actual and scheduled effectivity.
	 */
	private Set<AircraftLom> aircraftsLom = null;

	/** Holds the length of the MSN */
	private int msnLength;

	/**
	 * Creates a new instance.
	 */
	public ProductMDataParser(String pathManual) throws SAXException {
		super();
		this.stack = new Stack<Serializable>();
		this.triggeredInvs = new HashMap<String, Invariant>();
		this.revisions = new ArrayList<RevMark>();
		this.highlights = new HashMap<String, Highlight>();
		this.data = new CharArrayWriter();
		this.aircraftsLom = new HashSet<AircraftLom>();
		// The MSN length depends on the manual path and drives how addAircraftsToEffectLom splits
		// range tokens. It is fixed for the life of the parser.
		this.msnLength = MsnLength.getInstance().getMsnLength(pathManual);
	}

	/**
	 * Clears the maps created when parsing the ProductMData document.
	 */
	public void clearMaps() {
		// Only the triggered-invariant map is emptied. The revision list, the highlight map and
		// the lom aircraft set keep their contents.
		triggeredInvs.clear();
	}

	/**
	 * Sets to the parser the {@link Product} which will be filled with
	 * the ProductMData document information.
	 * @param psProduct
	 */
	public void setPsProduct(Product psProduct) {
		// Needed before parsing: the sb and linked-sb handlers append to this product's service
		// bulletins, and the du-inv-trigger handler compares against its manual code.
		this.psProduct = psProduct;
	}

	public Object getMappedObject() {
		// Returns the bottom stack entry, the Product that the root handler pushed and that all
		// product-level handlers peek at.
		return this.stack.firstElement();
	}

	public TagTracker createTagTrackerNetwork() {

		// Root of the handler tree. Its only child path is "productmdata", under which every other
		// handler is registered.
		TagTracker root = new TagTracker() {
			// document root: resets the stack with a fresh Product
			public void onDeactivate() {
				// Discards anything left over and seeds the stack with a new Product, so each
				// document is filled into its own Product.
				stack.removeAllElements();
				Product prod = new Product();
				stack.push(prod);
			}
		};

		TagTracker productMDataTag = new TagTracker() {
			// Reads the productmdata attributes into the bottom Product. Whitespace is removed
			// from prev-revdate before parsing; an empty value only logs a warning, while a value
			// DateUtils cannot parse ends parsing with a SAXException quoting the raw attribute.
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
				Product prod = (Product)stack.peek();
				String prevRev = attr.getValue("prev-revdate");
				try{
					if(prevRev != null) {
						if(!("".equals(prevRev.replaceAll("\\s","")))) {
							prod.setPrevRevDate(DateUtils.FospXmlToDate(prevRev.replaceAll("\\s","")));		
						} else {
							log.warn("The prev-revdate attribute associated to the productmdata tag in the ProductMData is empty.");
						}
					}
				} catch (Exception e) {
					throw new SAXException("The prev-revdate attribute associated to the productmdata tag in the ProductMData is malformed: '" + attr.getValue("prev-revdate") + "'");
				}
				// Boolean.valueOf gives false for a missing attribute or any text other than
				// "true" in any letter case, so these flags default to false.
				prod.setMustBeApproved(Boolean.valueOf(attr.getValue("must-be-approved")));
				prod.setMajorEvent(Boolean.valueOf(attr.getValue("major-event")));
			}
		};

		root.track("productmdata", productMDataTag);

		// The mere presence of an incremental element marks the product as incremental; the
		// element has no attributes or text that are read.
		TagTracker incrementalTag = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				Product product = (Product)stack.peek();
				product.setIncremental(true);
			}
		};

		productMDataTag.track("incremental", incrementalTag);

		TagTracker deletedFilesTag = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
				try {
					data.write("<");
					data.write(localName);
					// Write all the attributes with the data
					for (int i = 0; i < attr.getLength(); i++) {
						data.write(" ");
						data.write(attr.getLocalName(i));
						data.write("=");
						data.write("\"");
						data.write(attr.getValue(i));
						data.write("\"");
					}
					data.write(">");
				} catch (java.io.IOException e) {
					throw new SAXException(e);
				}				
			}

			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
				try {
					// The element text is appended after the start tag written in onStart. The
					// buffer is reset once the string has been stored, so the next file element
					// starts from an empty buffer.
					contents.writeTo(data);
					// Write the end element with the data
					data.write("<");
					data.write("/");
					data.write(localName);
					data.write(">");
					Product product = (Product)stack.peek();
					product.addDeletedFile(data.toString());
					data.reset();
				} catch (IOException e) {
					throw new SAXException(e);
				}
			}
		};

		incrementalTag.track("deleted-files/file", deletedFilesTag);

		TagTracker trlCommentTag = new TagTracker() {
			// The comment text is XML-escaped first and then passed through
			// HtmlSpecialEntity.replaceEntities before being stored on the product.
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				Product product = (Product)stack.peek();
				// Replace all 'special entity' of HTML by html code
				product.setTrlComment(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
			}
		};

		productMDataTag.track("trl-comment", trlCommentTag);

		TagTracker lomItemTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				// A new LomItem is pushed for each lom-item element. Its type and criterion id are
				// only known once a mod, mp, mpm or sb child arrives, and that child replaces it
				// on the stack.
				LomItem lomItem = new LomItem();
				String incorporationDate = attr.getValue("incorporation-date");
				try{
					if(incorporationDate != null) {
						if(!("".equals(incorporationDate.replaceAll("\\s","")))) {
							lomItem.setIncorporationDate(DateUtils.FospXmlToDate(incorporationDate.replaceAll("\\s","")));		
						} else {
							log.warn("The incorporation-date attribute associated to the lom-item tag in the ProductMData is empty.");
						}
					}
				} catch (Exception e) {
					throw new SAXException("The incorporation-date attribute associated to the lom-item tag in the ProductMData is malformed: '" + attr.getValue("incorporation-date") + "'");
				}
				stack.push(lomItem);
			}

			// On end the top item is either the pushed LomItem or the instance a child swapped in.
			// It is added to the Product only when no equal item is already there, which covers
			// lom items that had no mod, mp, mpm or sb child.
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				LomItem lomItem = (LomItem)stack.pop();
				Product prod = (Product)stack.peek();
				if(!(prod.getLomItems().contains(lomItem))) {
					prod.addLomItem(lomItem);
				}
			}
		};

		productMDataTag.track("lom/lom-item", lomItemTag);

		TagTracker modTagTracker = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// Pops the pending LomItem, gives it type "mod" and the crit-id, then lets
				// createLomItem swap in the Product's equal item if one exists. The surviving
				// instance is pushed back, so later children such as title and effectivity update
				// the shared item.
				LomItem lomItem = (LomItem)stack.pop();
				lomItem.setType("mod");
				lomItem.setCritId(attr.getValue("crit-id"));

				LomItem newLomItem = createLomItem(lomItem);

				ModificationCriterion mod = new ModificationCriterion();
				mod.setCritId(attr.getValue("crit-id"));
				mod.setCritType("mod");

				// A criterion is added only when the item holds no equal one yet. Repeated mod
				// elements for the same item therefore leave one ModificationCriterion.
				ModificationCriterion modSaved = getMOd(newLomItem.getModificationCriterions(), mod);

				if(modSaved == null) {
					newLomItem.getModificationCriterions().add(mod);
				}
				stack.push(newLomItem);
			}
		};

		lomItemTag.track("mod", modTagTracker);

		TagTracker linkedModTag = new TagTracker() {
			// Adds a "linked-mod" criterion to the current lom item without changing the item's
			// own type or id. Duplicates are skipped through getMOd, which compares with equals.
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				LomItem lomItem = (LomItem)stack.peek();
				ModificationCriterion mod = new ModificationCriterion();
				mod.setCritId(attr.getValue("crit-id"));
				mod.setCritType("linked-mod");	
				ModificationCriterion modSaved = getMOd(lomItem.getModificationCriterions(), mod);

				if(modSaved == null) {
					lomItem.getModificationCriterions().add(mod);
				}
			}
		};

		lomItemTag.track("linked-mod/mod", linkedModTag);

		TagTracker mpTagTracker = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// Same pop, set, merge and push sequence as mod, with type "mp". No criterion
				// object is created for mp or mpm.
				LomItem lomItem = (LomItem)stack.pop();
				lomItem.setType("mp");
				lomItem.setCritId(attr.getValue("crit-id"));			

				LomItem newLomItem = createLomItem(lomItem);

				stack.push(newLomItem);
			}
		};

		lomItemTag.track("mp", mpTagTracker);

		TagTracker mpmTagTracker = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				LomItem lomItem = (LomItem)stack.pop();
				lomItem.setType("mpm");
				lomItem.setCritId(attr.getValue("crit-id"));			

				LomItem newLomItem = createLomItem(lomItem);

				stack.push(newLomItem);
			}
		};

		lomItemTag.track("mpm", mpmTagTracker);

		TagTracker sbTagTracker = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// Type "sb" also records crit-rev. A ServiceBulletin is created with the same id,
				// revision and type; when the item has no equal bulletin yet, it is added both to
				// the item and to psProduct.
				LomItem lomItem = (LomItem)stack.pop();
				lomItem.setType("sb");
				lomItem.setCritId(attr.getValue("crit-id"));
				lomItem.setCritRev(attr.getValue("crit-rev"));			

				LomItem newLomItem = createLomItem(lomItem);

				ServiceBulletin serviceBulletin  = new ServiceBulletin();
				serviceBulletin.setCritId(attr.getValue("crit-id"));
				serviceBulletin.setCritRev(attr.getValue("crit-rev"));
				serviceBulletin.setCritType("sb");

				ServiceBulletin sbSaved = getServiceBulletin(newLomItem.getServiceBulletins(), serviceBulletin);
				if(sbSaved == null) {
					newLomItem.getServiceBulletins().add(serviceBulletin);
					psProduct.getServiceBulletins().add(serviceBulletin);
				}
				stack.push(newLomItem);
			}
		};

		lomItemTag.track("sb", sbTagTracker);

		// The linked-sb handler is registered only when the configuration value is "true"; the
		// default passed here is "true", so it is active unless configured otherwise.
		Boolean boolLinkedSbState = Boolean.valueOf(ReaderResource.message("bmr.load.linked.sb.EXCHANGE_9.0", "true"));

		if(boolLinkedSbState) {
			TagTracker linkedSbTag = new TagTracker() {
				public void onStart(String ns, String localName, String qName, Attributes attr) {
					// Attaches a "linked-sb" bulletin to the current lom item and to psProduct.
					// The equality check is made against the item's list only.
					LomItem lomItem = (LomItem)stack.peek();

					ServiceBulletin serviceBulletin  = new ServiceBulletin();
					serviceBulletin.setCritId(attr.getValue("crit-id"));
					serviceBulletin.setCritRev(attr.getValue("crit-rev"));
					serviceBulletin.setCritType("linked-sb");

					ServiceBulletin sbSaved = getServiceBulletin(lomItem.getServiceBulletins(), serviceBulletin);
					if(sbSaved == null) {
						lomItem.getServiceBulletins().add(serviceBulletin);
						psProduct.getServiceBulletins().add(serviceBulletin);
					}
				}
			};
			lomItemTag.track("linked-sb/sb", linkedSbTag);
		}

		TagTracker lomTitleTag = new TagTracker() {
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				LomItem lomItem = (LomItem)stack.peek();
				// Replace all 'special entity' of HTML by html code
				lomItem.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
			}
		};

		lomItemTag.track("title", lomTitleTag);

		TagTracker lomEffectActAllTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				LomItem lomItem = (LomItem)stack.peek();
				// An all element under effact sets an actual effectivity group flagged as covering
				// every aircraft. A later aircraft-range under effact replaces this group.
				EffectivityGroupLom effectAct = new EffectivityGroupLom();
				effectAct.setAll(true);
				lomItem.setEffectActual(effectAct);
			}
		};

		lomItemTag.track("aircraft-ranges/effact/all", lomEffectActAllTag);

		TagTracker lomEffectActAcRangeTag = new TagTracker() {
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				LomItem lomItem = (LomItem)stack.peek();
				// When the text is "all" in any letter case, the element is ignored and whatever
				// actual effectivity was already set stays. Otherwise the text is expanded into
				// individual MSNs.
				String rangesStr = contents.toString();

				// Ignore the AC range if it equals 'all' (case-insensitive comparison)
				if (!StringUtils.equalsIgnoreCase(rangesStr, "all")) {
					EffectivityGroupLom effectAct = new EffectivityGroupLom();
					addAircraftsToEffectLom(rangesStr, effectAct);
					lomItem.setEffectActual(effectAct);
				}
			}
		};

		lomItemTag.track("aircraft-ranges/effact/aircraft-range", lomEffectActAcRangeTag);	

		TagTracker lomEffectSchAcRangeTag = new TagTracker() {
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				// Same expansion as the actual effectivity, but stored as the scheduled
				// effectivity. There is no all child handler for effsch.
				LomItem lomItem = (LomItem)stack.peek();
				String rangesStr = contents.toString();

				// Ignore the AC range if it equals 'all' (case-insensitive comparison)
				if (!StringUtils.equalsIgnoreCase(rangesStr, "all")) {
					EffectivityGroupLom effectSch = new EffectivityGroupLom();
					addAircraftsToEffectLom(rangesStr, effectSch);
					lomItem.setEffectScheduled(effectSch);
				}
			}
		};

		lomItemTag.track("aircraft-ranges/effsch/aircraft-range", lomEffectSchAcRangeTag);

		// Flag on the product meaning the aircraft-applicability list covers every aircraft;
		// aircraft-item elements are still read when present.
		TagTracker aatAllTag = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				Product product = (Product)stack.peek();
				product.setAatAll(true);
			}
		};

		productMDataTag.track("aat/all", aatAllTag);

		TagTracker acItemTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// Builds a FospAircraft from its msn, acn and aircraft-model attributes and adds
				// it to the Product right away. It is pushed so that nested fsn elements can
				// attach to it, and popped on end.
				FospAircraft ac = new FospAircraft();
				ac.setMsn(attr.getValue("msn"));
				ac.setAcn(attr.getValue("acn"));
				AircraftModel model = new AircraftModel();
				model.setModel(attr.getValue("aircraft-model"));
				ac.setModel(model);
				Product prod = (Product)stack.peek();
				prod.addAircraft(ac);
				stack.push(ac);
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				stack.pop();
			}
		};

		productMDataTag.track("aat/aircraft-item", acItemTag);

		TagTracker fsnTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// Each fsn child adds one Fsn, built from its fsn and cus-code attributes, to the
				// aircraft on top of the stack.
				FospAircraft ac = (FospAircraft)stack.peek();
				Fsn fsn = new Fsn();
				fsn.setFsn(attr.getValue("fsn"));
				fsn.setCusCode(attr.getValue("cus-code"));
				ac.addFsn(fsn);
			}
		};

		acItemTag.track("fsn", fsnTag);

		TagTracker mdataRevTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// Marks the block type that revTag copies into each RevMark. Highlights are
				// cleared both on entry and on exit, so hl-ref only resolves ids declared within
				// the same revisions block.
				revisionsType = "mdata-rev";
				highlights.clear();
			}			

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				// Resetting the type on exit leaves no stale value for the next block.
				revisionsType = null;
				highlights.clear();
			}

		};

		productMDataTag.track("revisions/mdata-revisions", mdataRevTag);

		TagTracker contentRevTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				revisionsType = "content-rev";
				highlights.clear();
			}			

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				revisionsType = null;
				highlights.clear();
			}

		};

		productMDataTag.track("revisions/content-revisions", contentRevTag);

		TagTracker highlightTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				// Each highlight is pushed so that its automatic or authoring child can fill it,
				// and is registered under its hl-id for later hl-ref lookups. The date follows the
				// same rules as the other date attributes: whitespace removed, empty values warned
				// about, unparsable ones raised as SAXException.
				Highlight hl = new Highlight();

				String highlightDate = attr.getValue("date");
				try{
					if(highlightDate != null) {
						if(!("".equals(highlightDate.replaceAll("\\s","")))) {
							hl.setDate(DateUtils.FospXmlToDate(highlightDate.replaceAll("\\s","")));		
						} else {
							log.warn("The highlight date attribute associated to the highlight tag in the ProductMData is empty.");
						}
					}
				} catch (Exception e) {
					throw new SAXException("The highlight date attribute associated to the highlight tag in the ProductMData is malformed: '" + attr.getValue("date") + "'");
				}

				hl.setHlid(attr.getValue("hl-id"));
				String unreferenced = attr.getValue("unreferenced");
				// A missing unreferenced attribute means false. Any value other than "true" in any
				// letter case also gives false.
				if (unreferenced == null) {
					hl.setUnreferenced(false);
				} else {
					hl.setUnreferenced(Boolean.valueOf(unreferenced));
				}
				stack.push(hl);
				// The map key is the raw hl-id value; a second highlight with the same id replaces
				// the earlier entry.
				highlights.put(hl.getHlid(), hl);
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				stack.pop();
			}
		};

		// One handler instance serves both revision blocks; revisionsType tells the blocks apart.
		mdataRevTag.track("highlights/highlight", highlightTag);
		contentRevTag.track("highlights/highlight", highlightTag);

		TagTracker automaticDelTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				// A deletion highlight: the HlDel becomes the highlight's automatic part, and it
				// is pushed so that elemid, revdate, title, attribute and content-elem can fill
				// it.
				Highlight hl = (Highlight)stack.peek();
				HlDel del = new HlDel();
				hl.setAutomatic(del);
				hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
				stack.push(del);
			}	

			public void onEnd(String ns, String localName, String qName,	CharArrayWriter contents) throws SAXException {
				stack.pop();
			}
		};

		highlightTag.track("automatic/hl-del", automaticDelTag);		

		TagTracker automaticDelElemIdTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				HlDel del = (HlDel)stack.peek();		
				del.setTypeElemId(attr.getValue("type"));
				del.setCodeElemId(attr.getValue("code"));
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				// The element's type and code attributes are read on start, and its text becomes
				// the element id on end.
				HlDel del = (HlDel)stack.peek();			
				del.setElemId(contents.toString());
			}
		};	

		automaticDelTag.track("elemid", automaticDelElemIdTag);	

		TagTracker automaticDelRevDateTag = new TagTracker() {
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlDel del = (HlDel)stack.peek();

				// Whitespace is stripped before parsing, so a revdate element containing only
				// spaces counts as empty and logs a warning rather than failing.
				String revdate = contents.toString().replaceAll("\\s","");
				try{
					if(revdate != null && !("".equals(revdate))) {
						del.setRevDate(DateUtils.FospXmlToDate(revdate));		
					} else {
						log.warn("The revdate tag associated to the hl-del tag in the ProductMData is empty.");
					}
				} catch (Exception e) {
					throw new SAXException("The revdate tag associated to the hl-del tag in the ProductMData is malformed : '" + contents.toString() + "'");
				}				
			}
		};	

		automaticDelTag.track("revdate", automaticDelRevDateTag);

		TagTracker automaticDeltitleTag = new TagTracker() {
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlDel del = (HlDel)stack.peek();
				del.setTitle(contents.toString());
			}
		};
		automaticDelTag.track("title", automaticDeltitleTag);

		TagTracker automaticDelattributeTag = new TagTracker() {
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlDel del = (HlDel)stack.peek();
				del.addAttribute(contents.toString());
			}
		};
		automaticDelTag.track("attribute", automaticDelattributeTag);

		TagTracker automaticDelContentElemTag = new TagTracker() {
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlDel del = (HlDel)stack.peek();
				// Only the presence of content-elem matters; its text is ignored.
				del.setContentElem(true);
			}
		};
		automaticDelTag.track("content-elem", automaticDelContentElemTag);

		TagTracker automaticEffectTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				Highlight hl = (Highlight)stack.peek();
				// An effectivity highlight. The MSN lists are read both directly under hl-effect
				// and under add-del, through the same handlers.
				HlEffect effect = new HlEffect();
				hl.setAutomatic(effect);
				hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
				stack.push(effect);
			}	

			public void onEnd(String ns, String localName, String qName,	CharArrayWriter contents) throws SAXException {
				stack.pop();
			}
		};

		highlightTag.track("automatic/hl-effect", automaticEffectTag);		

		TagTracker msnAddTag = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
				HlEffect effect = (HlEffect)stack.peek();	
				// Each MSN text is XML-escaped before it is stored in the added list.
				effect.addMsnAdd(StringEscapeUtils.escapeXml(contents.toString()));
			}
		};

		automaticEffectTag.track("msnadd/msn", msnAddTag);
		automaticEffectTag.track("add-del/msnadd/msn", msnAddTag);

		TagTracker msnDelTag = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
				HlEffect effect = (HlEffect)stack.peek();	
				effect.addMsnDel(StringEscapeUtils.escapeXml(contents.toString()));
			}
		};

		automaticEffectTag.track("msndel/msn", msnDelTag);
		automaticEffectTag.track("add-del/msndel/msn", msnDelTag);

		TagTracker msnAddAllTag = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
				HlEffect effect = (HlEffect)stack.peek();	
				// A theallvalue element under msnadd sets the add-all flag regardless of any
				// listed MSNs.
				effect.setMsnAddAll(true);
			}
		};

		automaticEffectTag.track("msnadd/theallvalue", msnAddAllTag);
		automaticEffectTag.track("add-del/msnadd/theallvalue", msnAddAllTag);

		TagTracker msnDelAllTag = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
				HlEffect effect = (HlEffect)stack.peek();	
				effect.setMsnDelAll(true);			
			}
		};

		automaticEffectTag.track("msndel/theallvalue", msnDelAllTag);
		automaticEffectTag.track("add-del/msndel/theallvalue", msnDelAllTag);

		TagTracker automaticMinorTag = new TagTracker() {
			// A minor highlight has no child handlers, so its HlMinor is attached without being
			// pushed and nothing is popped.
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				Highlight hl = (Highlight)stack.peek();
				HlMinor minor = new HlMinor();
				hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
				hl.setAutomatic(minor);
			}	
		};

		highlightTag.track("automatic/hl-minor", automaticMinorTag);

		TagTracker automaticMoveTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				Highlight hl = (Highlight)stack.peek();
				// A move highlight is pushed so that elemid, idfrom and idto can fill it. idfrom
				// and idto each take a type attribute on start and their text on end.
				HlMove move = new HlMove();
				hl.setAutomatic(move);
				hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
				stack.push(move);
			}	

			public void onEnd(String ns, String localName, String qName,	CharArrayWriter contents) throws SAXException {
				stack.pop();
			}
		};

		highlightTag.track("automatic/hl-move", automaticMoveTag);

		TagTracker automaticMoveElemIdTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				HlMove hlMove = (HlMove)stack.peek();		
				hlMove.setTypeElemId(attr.getValue("type"));
				hlMove.setCodeElemId(attr.getValue("code"));
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlMove hlMove = (HlMove)stack.peek();			
				hlMove.setElemId(contents.toString());
			}
		};	

		automaticMoveTag.track("elemid", automaticMoveElemIdTag);

		TagTracker automaticMoveIdFromTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				HlMove hlMove = (HlMove)stack.peek();		
				hlMove.setTypeIdFrom(attr.getValue("type"));
			}

			public void onEnd(String ns, String localName, String qName,	CharArrayWriter contents) throws SAXException {
				HlMove hlMove = (HlMove)stack.peek();			
				hlMove.setIdFrom(contents.toString());
			}
		};	

		automaticMoveTag.track("idfrom", automaticMoveIdFromTag);

		TagTracker automaticMoveIdToTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				HlMove hlMove = (HlMove)stack.peek();		
				hlMove.setTypeIdTo(attr.getValue("type"));
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlMove hlMove = (HlMove)stack.peek();			
				hlMove.setIdTo(contents.toString());
			}
		};	

		automaticMoveTag.track("idto", automaticMoveIdToTag);

		TagTracker automaticRenameTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				Highlight hl = (Highlight)stack.peek();
				// A rename highlight keeps the oldtitle and oldcode attributes, and is pushed so
				// that its elemid child can fill the element id.
				HlRename rename = new HlRename();
				rename.setOldTitle(attr.getValue("oldtitle"));
				rename.setOldCode(attr.getValue("oldcode"));
				hl.setAutomatic(rename);
				hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
				stack.push(rename);
			}	

			public void onEnd(String ns, String localName, String qName,	CharArrayWriter contents) throws SAXException {
				stack.pop();
			}
		};

		highlightTag.track("automatic/hl-rename", automaticRenameTag);

		TagTracker automaticRenameElemIdTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				HlRename hlRename = (HlRename)stack.peek();		
				hlRename.setTypeElemId(attr.getValue("type"));
				hlRename.setCodeElemId(attr.getValue("code"));
			}

			public void onEnd(String ns, String localName, String qName,	CharArrayWriter contents) throws SAXException {
				HlRename hlRename = (HlRename)stack.peek();			
				hlRename.setElemId(contents.toString());
			}
		};	

		automaticRenameTag.track("elemid", automaticRenameElemIdTag);

		TagTracker authoringTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				Highlight hl = (Highlight)stack.peek();
				// Authoring content sets the highlight type to HL_TYPE_AUTORING. The Authoring is
				// pushed so that unlist and parahl children can attach revision descriptions to
				// it.
				Authoring authoring = new Authoring();
				authoring.setType(attr.getValue("type"));		
				hl.setAuthoring(authoring);
				hl.setHighlightType(Highlight.HL_TYPE_AUTORING);			
				stack.push(authoring);
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				stack.pop();
			}

		};

		highlightTag.track("authoring", authoringTag);

		TagTracker unlistTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// Pushes an empty list. On end it is popped and handed to the Authoring that lies
				// directly beneath it.
				UnList unList = new UnList();
				stack.push(unList);
			}		

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				UnList unList = (UnList)stack.pop();
				Authoring authoring = (Authoring)stack.peek();
				authoring.addRevDescription(unList);
			}
		};

		authoringTag.track("unlist", unlistTag);

		TagTracker itemTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// Each item is pushed so its parahl children can attach, then popped and added to
				// the enclosing UnList on end.
				Item item = new Item();
				stack.push(item);
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				Item item = (Item)stack.pop();
				UnList unList = (UnList)stack.peek();
				unList.addItem(item);
			}
		};

		unlistTag.track("item", itemTag);

		TagTracker paraHlTag = new TagTracker() {
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {			
				// The paragraph text goes to whichever owner is on top: an Authoring when parahl
				// sits directly in authoring, an Item when it sits inside an unlist item.
				ParaHl paraHl = new ParaHl();
				paraHl.setHighlightText(contents.toString());
				Object stackObj =  stack.peek();

				if (stackObj instanceof Authoring) {
					((Authoring)stackObj).addRevDescription(paraHl);
				} else if (stackObj instanceof Item) {
					((Item)stackObj).addParaHl(paraHl);
				} else {
					// Any other object on top ends parsing with a SAXException wrapping
					// InvalidDataException.
					throw new SAXException(new InvalidDataException());
				}
			}
		};

		authoringTag.track("parahl", paraHlTag);
		itemTag.track("parahl", paraHlTag);

		TagTracker revTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// Builds a RevMark from chg, path and anchor, where a missing anchor gives false.
				// Origin and owner are fixed strings, and the type comes from the enclosing
				// revisions block.
				RevMark revMark = new RevMark();
				revMark.setChg(attr.getValue("chg"));
				revMark.setPath(attr.getValue("path"));
				Boolean anchor = Boolean.valueOf(attr.getValue("anchor"));
				revMark.setAnchor(anchor);
				revMark.setRevOrigin("prod-orig");
				revMark.setRevType(revisionsType);
				revMark.setOwner("airbus-author");
				stack.push(revMark);
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				// The mark is popped after its hl-ref children have run and is appended to the
				// revisions list.
				RevMark revMark = (RevMark)stack.pop();
				revisions.add(revMark);
			}
		};

		mdataRevTag.track("rev-marks/rev", revTag);
		contentRevTag.track("rev-marks/rev", revTag);

		TagTracker hlRefTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				// Looks up the referenced highlight among those declared earlier in the current
				// block. The highlights element must therefore come before rev-marks, because an
				// unknown or not-yet-seen id raises a SAXException wrapping
				// InvalidHighlightException.
				Highlight hl = highlights.get(attr.getValue("ref"));
				if (hl == null) {
					throw new SAXException(new InvalidHighlightException("PS", attr.getValue("ref"), null));
				} else {
					try {
						RevMark revMark = (RevMark)stack.peek();
						// Each mark gets its own copy of the highlight from BMRBeanUtils, so marks
						// sharing one hl-id do not share one Highlight instance. Copy failures are
						// rethrown as SAXException.
						Highlight newHl = BMRBeanUtils.createHighlightCopy(hl);
						revMark.addHighlight(newHl);
					} catch (InvalidDataException e) {
						throw new SAXException(e);
					}
				}
			}
		};

		revTag.track("hl-ref", hlRefTag);

		// triggered du inv: pushes the invariant registered for its du-inv-code
		TagTracker trigDuInvTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				String code = attr.getValue("du-inv-code");
				// getTriggeredInv returns the invariant already stored for this code, or creates
				// and stores one with only identifier and product set. The invariant is pushed for
				// its du-inv-trigger children and popped on end.
				Invariant inv = getTriggeredInv(code);	
				stack.push(inv);
			}

			public void onEnd(String namespaceURI, String localName,String qName, CharArrayWriter contents) {
				stack.pop();
			}
		};

		// Registration of the triggered-du-inv handler depends on this configuration value, which
		// defaults to "true".
		Boolean boolTriggeredAct = Boolean.valueOf(ReaderResource.message("bmr.load.triggered_inv.active.EXCHANGE_9.0", "true"));

		if(boolTriggeredAct) {
			productMDataTag.track("triggered-du-invs/triggered-du-inv", trigDuInvTag);
		}

		// invariants triggered by the current triggered du inv
		TagTracker duInvTrigTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				String product = attr.getValue("product");
				String code = attr.getValue("du-inv-code");
				// Reads the invariant pushed by the enclosing triggered-du-inv handler.
				Invariant inv = (Invariant)stack.peek();

				// Triggers are recorded only when that invariant already has a title;
				// getTriggeredInv sets only the identifier and the product.
				if(inv.getTitle() != null) {
					// When the trigger names this product's own manual code, the shared Invariant
					// from the map is linked, and a new one is created if the code is not
					// registered yet. The product attribute is dereferenced, so it must be
					// present.
					if(product.equals(psProduct.getManual().getManual())) {
						Invariant triggeredInv = getTriggeredInv(code);
						inv.addTriggeredInv(triggeredInv);
					} else {
						// triggered invariants from other products are referenced through a TriggeredInvariant
						// holding the manual code and the invariant code
						TriggeredInvariant triggeredInv = new TriggeredInvariant();
						triggeredInv.setManualCode(product);
						triggeredInv.setInvariantCode(code);
						inv.addTriggeredInv(triggeredInv);
					}
				}
			}
		};

		// The same configuration key is read again to gate the child handler, so both handlers are
		// enabled or disabled together.
		boolTriggeredAct = Boolean.valueOf(ReaderResource.message("bmr.load.triggered_inv.active.EXCHANGE_9.0", "true"));

		if(boolTriggeredAct) {
			trigDuInvTag.track("du-inv-trigger", duInvTrigTag);
		}

		TagTracker publicationInfoTag = new TagTracker() {
			// Builds a PublicationInfo from the sectname, path and revdate attributes; the revdate
			// is kept as the raw string, not parsed as a date. It stays on the stack only for the
			// duration of the element.
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				String sectname = attr.getValue("sectname");
				String path = attr.getValue("path");
				String revdate = attr.getValue("revdate");

				PublicationInfo publicationInfo = new PublicationInfo();
				publicationInfo.setSectname(sectname);
				publicationInfo.setPath(path);
				publicationInfo.setRevdate(revdate);

				stack.push(publicationInfo);
			}

			public void onEnd(String namespaceURI, String localName,String qName, CharArrayWriter contents) {
				stack.pop();
			}
		};

		productMDataTag.track("publication-data/publication-info", publicationInfoTag);

		return root;
	}

	/**
	 * Returns the live map, not a copy, keyed by invariant code as filled by getTriggeredInv.
	 */
	public Map<String, Invariant> getTriggeredInvs() {
		return triggeredInvs;
	}

	public Collection<TriggeredInvariant> getAllTriggeredInvs() {
		// Converts every registered invariant into a TriggeredInvariant reference made of its
		// identifier and its product's code. Collecting them in a HashSet drops references that
		// compare equal.
		Set<TriggeredInvariant> res = new HashSet<TriggeredInvariant>();
		Iterator<Invariant> it = triggeredInvs.values().iterator();

		while(it.hasNext()) {
			Invariant inv = it.next();
			TriggeredInvariant triggerInv = new TriggeredInvariant();			
			triggerInv.setInvariantCode(inv.getIdentifier());		
			// Each invariant's product is psProduct, set by getTriggeredInv, so psProduct must be
			// set and have a code.
			triggerInv.setManualCode(inv.getProduct().getCode());
			res.add(triggerInv);
		}

		return res;
	}

	private Invariant getTriggeredInv(String invCode) {
		// Lookup-or-create keyed by code: repeated codes always return the same instance, which
		// lets triggered-du-inv and du-inv-trigger elements share one Invariant.
		Invariant inv = triggeredInvs.get(invCode);
		if (inv == null) {
			inv = new Invariant();
			inv.setIdentifier(invCode);
			inv.setProduct(psProduct);
			triggeredInvs.put(invCode, inv);
		}
		return inv;
	}

	public Collection<RevMark> getRevisions() {
		return revisions;
	}

	/**
	 * Returns the product's lom item equal to the given one, updating its
	 * incorporation date when the given one has it; otherwise adds the given
	 * lom item to the product and returns it.
	 * @param lomItem
	 * @return the lom item held by the product
	 */
	private LomItem createLomItem(LomItem lomItem) {
		// Works on the bottom Product rather than the stack top, because by the time a criterion
		// child arrives the pending LomItem has already been popped.
		Product prod = (Product)stack.firstElement();
		Set<LomItem> lomItems = prod.getLomItems();
		LomItem returnedLomItem = null;

		// contains uses LomItem equality, which now reflects the type and criterion id just set.
		// The loop then finds the stored instance that equals it.
		if(lomItems.contains(lomItem)) {
			Iterator<LomItem> it = lomItems.iterator();

			while(it.hasNext()) {
				LomItem l = it.next();
				if(lomItem.equals(l)) {
					returnedLomItem = l;
					break;
				}
			}

			// The existing item keeps its own incorporation date unless the new lom-item carried
			// one; a missing date never clears a stored one.
			if(lomItem.getIncorporationDate() != null) {
				returnedLomItem.setIncorporationDate(lomItem.getIncorporationDate());
			}
			return returnedLomItem;
		} else {
			returnedLomItem = lomItem;
		}		

		// A new item is added to the Product here, so the end handler of lom-item finds it already
		// present and does not add it again.
		prod.addLomItem(returnedLomItem);
		return returnedLomItem;
	}

	private void addAircraftsToEffectLom(String rangesStr,
			EffectivityGroupLom effect) {
		// msnSample is a run of zeros as long as an MSN, used to left-pad the numbers produced
		// from a range.
		int len = msnLength;
		StringBuffer msnSample = new StringBuffer();
		for(int i = 0; i < len; i++) {
			msnSample = msnSample.append("0");
		}

		// Ranges are separated by spaces. A token of exactly MSN length is a single aircraft; any
		// other token is read as two MSNs written back to back, where the first is the lower bound
		// and the second the upper bound, both inclusive.
		StringTokenizer tokenizer = new StringTokenizer(rangesStr, " ");
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (token.length() == len) {
				// single MSN
				addAircraftToLom(token, effect);
			} else {
				// range = bInf&bSup = MSNMIN... MSNMAX
				String bInfStr = token.substring(0, len);
				// Example with an MSN length of 5: the token 0001000015 gives bounds 10 and 15,
				// and each value is padded back to five digits, giving 00010 through 00015, six
				// aircraft. Characters past twice the length are ignored, and non-digit bounds
				// make parseInt throw NumberFormatException.
				String bSupStr = token.substring(len, 2 * len);
				int bInf = Integer.parseInt(bInfStr);
				int bSup = Integer.parseInt(bSupStr);
				for(int i = bInf; i <= bSup; i++) {
					String msn = msnSample.substring(0, len-String.valueOf(i).length());
					addAircraftToLom(msn + String.valueOf(i), effect);
				}
			}
		}
	}

	private void addAircraftToLom(String token, EffectivityGroupLom effect) {
		// Reuses the AircraftLom already known for this MSN, so the same object can appear in
		// several effectivity groups. A new one is registered in aircraftsLom only when none
		// exists.
		AircraftLom ac = getAircraftLom(token);
		if(ac != null) {
			effect.addAircraft(ac);
		} else {
			ac = new AircraftLom();
			ac.setMsn(token);
			effect.addAircraft(ac);
			aircraftsLom.add(ac);
		}
	}

	private AircraftLom getAircraftLom(String msn) {
		// Linear search by MSN string; a HashSet lookup cannot be used here because matching is on
		// the MSN field alone.
		Iterator<AircraftLom> it = aircraftsLom.iterator();

		while(it.hasNext()) {
			AircraftLom ac = it.next();
			if(msn.equals(ac.getMsn())) {
				return ac;
			}
		}

		return null;
	}

	private ServiceBulletin getServiceBulletin(List<ServiceBulletin> listServiceBulletin, ServiceBulletin sbSearched) {
		// Returns the first bulletin equal to the searched one by ServiceBulletin.equals, or null
		// when the list holds none; callers treat null as permission to add.
		Iterator<ServiceBulletin> iterator = listServiceBulletin.iterator();

		while(iterator.hasNext()) {
			ServiceBulletin sb = iterator.next();
			if(sb.equals(sbSearched)) {
				return sb;
			}
		}
		return null;
	}

	private ModificationCriterion getMOd(List<ModificationCriterion> listModificationCriterions, ModificationCriterion modSearched) {
		// Returns the first criterion equal to the searched one, or null when none matches;
		// callers add the new criterion only on null.
		for (ModificationCriterion modificationCriterion : listModificationCriterions) {
			if(modificationCriterion.equals(modSearched)) {
				return modificationCriterion;
			}
		}	

		return null;
	}
}
