/*
 * Maps a product-metadata XML document onto a Product through a SAX tag-tracker network, where
 * each tracker handles one element path relative to its parent tracker. The handlers share one
 * object stack: the bottom element is the Product pushed when the root tracker is deactivated, and
 * container elements push their object at start and pop it at end, so nested elements peek at the
 * stack to find their owner. Side results build up in fields that outlive the stack: revision
 * marks, triggered invariants keyed by code, and one AircraftLom per MSN. setPsProduct must be
 * called before parsing any sb, linked-sb or triggered-invariant element, because those handlers
 * add service bulletins to that product and bind invariants to it. Highlights are looked up by id
 * only within the revisions section that declared them.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser;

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
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.fosp.shared.domain.manual.TriggeredInvariant;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.ServiceBulletin;
import com.briviza.ops.fosp.shared.domain.revision.Authoring;
import com.briviza.ops.fosp.shared.domain.revision.Highlight;
import com.briviza.ops.fosp.shared.domain.revision.HlDel;
import com.briviza.ops.fosp.shared.domain.revision.HlEffect;
import com.briviza.ops.fosp.shared.domain.revision.HlMinor;
import com.briviza.ops.fosp.shared.domain.revision.HlMove;
import com.briviza.ops.fosp.shared.domain.revision.Item;
import com.briviza.ops.fosp.shared.domain.revision.ParaHl;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.fosp.shared.domain.revision.UnList;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.HtmlSpecialEntity;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.ReaderResource;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.InvalidDataException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.InvalidHighlightException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.util.BMRBeanUtils;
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
 * SaxMapper subclass whose mutable fields form the state shared by all anonymous tracker handlers
 * built in createTagTrackerNetwork, so one instance should parse one stream at a time.
 */
public class ProductMDataParser extends SaxMapper implements ProductParserConsts {

	private static Log log = LogFactory.getLog(ProductMDataParser.class);
	/**
	 * Parse stack: the bottom element is the Product being filled, and above it sit the open
	 * LomItem, FospAircraft, Highlight, HlDel, HlEffect, HlMove, Authoring, UnList, Item, RevMark
	 * or Invariant. Every push made in an onStart has a matching pop in the same tracker's onEnd,
	 * except the LomItem swaps done by mod, mp, mpm and sb.
	 */
	private Stack<Serializable> stack = null;
	/**
	 * Product supplied from outside, separate from the Product on the stack; it receives every new
	 * service bulletin, owns the invariants created here, and its manual code decides whether a
	 * trigger is local.
	 */
	private Product psProduct = null;
	/**
	 * Invariants keyed by du-inv-code, shared between the triggered-du-inv and du-inv-trigger
	 * handlers; only clearMaps empties it, so entries carry over between parses.
	 */
	private Map<String, Invariant> triggeredInvs = null;
	/**
	 * Every RevMark closed in any revisions section, kept in document order; the root reset does
	 * not clear it.
	 */
	private Collection<RevMark> revisions = null;
	/**
	 * "mdata-rev" or "content-rev" while inside the matching revisions section and null outside;
	 * each RevMark copies it when it starts.
	 */
	private String revisionsType = null;
	/**
	 * Highlights of the current revisions section keyed by hl-id; cleared when a section opens and
	 * when it closes, so an hl-ref can only resolve a highlight declared earlier in the same
	 * section.
	 */
	private Map<String, Highlight> highlights = null;
	/**
	 * Scratch buffer that rebuilds the markup of one deleted-files/file element; it is reset after
	 * each file is stored.
	 */
	private CharArrayWriter data = null;
	/**
	 * One AircraftLom per MSN string, reused by every LOM effectivity group so that equal MSNs
	 * share a single instance.
	 */
	private Set<AircraftLom> aircraftsLom = null;
	/**
	 * Number of characters in one MSN for this manual; addAircraftsToEffectLom uses it to split
	 * range tokens and to zero-pad numbers.
	 */
	private int msnLength;

	/**
	 * Allocates the empty shared collections and looks up the MSN length once from the manual
	 * path; psProduct stays null until setPsProduct is called.
	 */
	public ProductMDataParser(String pathManual) throws SAXException {
		this.stack = new Stack<Serializable>();
		this.triggeredInvs = new HashMap<String, Invariant>();
		this.revisions = new ArrayList<RevMark>();
		this.highlights = new HashMap<String, Highlight>();
		this.data = new CharArrayWriter();
		this.aircraftsLom = new HashSet<AircraftLom>();
		msnLength = MsnLength.getInstance().getMsnLength(pathManual);
	}

	/**
	 * Empties only the triggered-invariant map; revisions, MSN aircraft and the stack are left as
	 * they are.
	 */
	public void clearMaps() {
		triggeredInvs.clear();
	}

	public void setPsProduct(Product psProduct) {
		this.psProduct = psProduct;
	}

	/**
	 * Returns the bottom of the stack, which is the Product pushed by the root reset;
	 * Stack.firstElement throws NoSuchElementException if nothing was ever pushed.
	 */
	@Override
	public Object getMappedObject() {
		return stack.firstElement();
	}

	/**
	 * Builds the tracker tree and registers each handler under a path relative to its parent
	 * tracker. The two configuration flags read here through ReaderResource (default "true")
	 * decide once, at build time, whether linked service bulletins and triggered invariants are
	 * tracked at all.
	 */
	@Override
	public TagTracker createTagTrackerNetwork() {

		// root
		TagTracker root = new TagTracker() {
			// Each time the root deactivates, anything left on the stack is dropped and a fresh
			// Product becomes the only element, so the next document starts from a clean stack
			// bottom.
			@Override
			public void onDeactivate() {
				// vidage de la pile et creation d'un nouveau produit
				ProductMDataParser.this.stack.removeAllElements();
				Product prod = new Product();
				ProductMDataParser.this.stack.push(prod);
			}
		};

		// productmdata
		TagTracker productMDataTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
				// Relies on the Product being the only element on the stack at this point.
				Product prod = (Product) stack.peek();

				// Retourne null si attribut absent
				String prevRev = attr.getValue("prev-revdate");
				// Whitespace is stripped before parsing the date. An absent attribute is skipped,
				// a blank one only logs a warning, and any parse failure becomes a SAXException
				// quoting the raw value.
				try {
					if (prevRev != null) {
						if (!"".equals(prevRev.replaceAll("\\s", ""))) {
							prod.setPrevRevDate(DateUtils.FospXmlToDate(prevRev.replaceAll("\\s", "")));
						} else {
							log.warn("The prev-revdate attribute associated to the productmdata tag in the ProductMData is empty.");
						}
					}
				} catch (Exception e) {
					throw new SAXException("The prev-revdate attribute associated to the productmdata tag in the ProductMData is malformed: '"
							+ attr.getValue("prev-revdate") + "'");
				}

				// Boolean.valueOf yields true only for "true" in any letter case, so an absent or
				// other value gives false.
				prod
						.setMustBeApproved(Boolean.valueOf(attr
								.getValue("must-be-approved")));

				prod.setMajorEvent(Boolean.valueOf(attr.getValue("major-event")));
			}
		};
		root.track("productmdata", productMDataTag);

		// incremental
		TagTracker incrementalTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				// The incremental element only needs to be present; it has no attributes or text
				// to read.
				Product product = (Product) stack.peek();
				product.setIncremental(true);
			}
		};
		productMDataTag.track("incremental", incrementalTag);

		// incremental/deleted-files/file
		TagTracker deletedFilesTag = new TagTracker() {

			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
				try {
					data.write("<");
					data.write(localName);
					for (int i = 0; i < attr.getLength(); i++) {
						data.write(" ");
						data.write(attr.getLocalName(i));
						data.write("=");
						data.write("\"");
						data.write(attr.getValue(i));
						data.write("\"");
					}
					data.write(">");
				} catch (IOException e) {
					throw new SAXException(e);
				}
			}

			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
				try {
					contents.writeTo(data);
					data.write("<");
					data.write("/");
					data.write(localName);
					data.write(">");
					Product product = (Product) stack.peek();
					product.addDeletedFile(data.toString());
					data.reset();
				} catch (IOException e) {
					throw new SAXException(e);
				}
			}

		};
		incrementalTag.track("deleted-files/file", deletedFilesTag);

		// trl-comment
		TagTracker trlCommentTag = new TagTracker() {
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				Product product = (Product) stack.peek();
				// The title text is XML-escaped first, then passed through
				// HtmlSpecialEntity.replaceEntities, and the result is stored.
				product.setTrlComment(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
			}
		};
		productMDataTag.track("trl-comment", trlCommentTag);

		// lom-item
		TagTracker lomItemTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				// Pushes a new LomItem that carries only the incorporation date; a mod, mp, mpm or
				// sb child later sets its type and id and may replace it on the stack with an
				// equal item the Product already holds.
				LomItem lomItem = new LomItem();
				// Retourne null si attribut absent
				String incorporationDate = attr.getValue("incorporation-date");
				try {
					if (incorporationDate != null) {
						if (!"".equals(incorporationDate.replaceAll("\\s", ""))) {
							lomItem.setIncorporationDate(DateUtils.FospXmlToDate(incorporationDate
									.replaceAll("\\s", "")));
						} else {
							log.warn("The incorporation-date attribute associated to the lom-item tag in the ProductMData is empty.");
						}
					}
				} catch (Exception e) {
					throw new SAXException("The incorporation-date attribute associated to the lom-item tag in the ProductMData is malformed: '"
							+ attr.getValue("incorporation-date") + "'");
				}
				stack.push(lomItem);
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				// Pops the item (possibly the merged instance from createLomItem) and adds it to
				// the Product unless an equal item is already there.
				LomItem lomItem = (LomItem) stack.pop();
				Product prod = (Product) stack.peek();
				if (!prod.getLomItems().contains(lomItem)) {
					prod.addLomItem(lomItem);
				}
			}
		};
		productMDataTag.track("lom/lom-item", lomItemTag);

		// lom/lom-item/mod
		TagTracker modTagTracker = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// Pop, change and push: type and crit-id are set first so createLomItem can look
				// for an equal item already on the Product; the item it returns is pushed, so the
				// later title, range and sb handlers update that single instance.
				LomItem lomItem = (LomItem) stack.pop();
				lomItem.setType("mod");
				lomItem.setCritId(attr.getValue("crit-id"));
				lomItem = createLomItem(lomItem);
				stack.push(lomItem);
			}
		};
		lomItemTag.track("mod", modTagTracker);

		// lom/lom-item/mp
		TagTracker mpTagTracker = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				LomItem lomItem = (LomItem) stack.pop();
				lomItem.setType("mp");
				lomItem.setCritId(attr.getValue("crit-id"));
				lomItem = createLomItem(lomItem);
				stack.push(lomItem);
			}
		};
		lomItemTag.track("mp", mpTagTracker);

		// lom/lom-item/mpm
		TagTracker mpmTagTracker = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				LomItem lomItem = (LomItem) stack.pop();
				lomItem.setType("mpm");
				lomItem.setCritId(attr.getValue("crit-id"));
				lomItem = createLomItem(lomItem);
				stack.push(lomItem);
			}
		};
		lomItemTag.track("mpm", mpmTagTracker);

		// lom/lom-item/sb
		TagTracker sbTagTracker = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// Like mod, but also records crit-rev and creates an "sb" ServiceBulletin. The
				// bulletin goes into both the item and psProduct only when getServiceBulletin
				// finds no equal bulletin already on the item.
				LomItem lomItem = (LomItem) stack.pop();
				lomItem.setType("sb");
				lomItem.setCritId(attr.getValue("crit-id"));
				lomItem.setCritRev(attr.getValue("crit-rev"));
				lomItem = createLomItem(lomItem);

				ServiceBulletin serviceBulletin = new ServiceBulletin();
				serviceBulletin.setCritId(attr.getValue("crit-id"));
				serviceBulletin.setCritRev(attr.getValue("crit-rev"));
				serviceBulletin.setCritType("sb");

				ServiceBulletin sbSaved = getServiceBulletin(lomItem.getServiceBulletins(), serviceBulletin);
				if(sbSaved==null) {
					lomItem.getServiceBulletins().add(serviceBulletin);
					psProduct.getServiceBulletins().add(serviceBulletin);
				}
				stack.push(lomItem);
			}
		};
		lomItemTag.track("sb", sbTagTracker);

		// Linked service bulletins are tracked only when this configuration message is "true";
		// when it is absent, the default "true" applies.
		if (Boolean
				.valueOf(ReaderResource
						.message("bmr.load.linked.sb.EXCHANGE_8.0.1", "true"))) {
			// lom/lom-item/linked-sb/sb
			TagTracker linkedSbTag = new TagTracker() {

				@Override
				public void onStart(String ns, String localName, String qName, Attributes attr) {
					// Peeks rather than pops, because a linked bulletin changes no key field of
					// the item; the bulletin is typed "linked-sb" and deduplicated against the
					// item's list.
					LomItem lomItem = (LomItem) stack.peek();

					ServiceBulletin serviceBulletin = new ServiceBulletin();
					serviceBulletin.setCritId(attr.getValue("crit-id"));
					serviceBulletin.setCritRev(attr.getValue("crit-rev"));
					serviceBulletin.setCritType("linked-sb");

					ServiceBulletin sbSaved = getServiceBulletin(lomItem.getServiceBulletins(), serviceBulletin);
					if(sbSaved==null) {
						lomItem.getServiceBulletins().add(serviceBulletin);
						psProduct.getServiceBulletins().add(serviceBulletin);
					}

				}
			};
			lomItemTag.track("linked-sb/sb", linkedSbTag);
		}

		// title
		TagTracker lomTitleTag = new TagTracker() {

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				LomItem lomItem = (LomItem) stack.peek();
				lomItem.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
			}
		};
		lomItemTag.track("title", lomTitleTag);

		// lom/lom-item/aircraft-ranges/effact/all
		TagTracker lomEffectActAllTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// An all element sets the actual effectivity to a group flagged all, replacing any
				// group set earlier for this item.
				LomItem lomItem = (LomItem) stack.peek();
				EffectivityGroupLom effectAct = new EffectivityGroupLom();
				effectAct.setAll(true);
				lomItem.setEffectActual(effectAct);
			}
		};
		lomItemTag.track("aircraft-ranges/effact/all", lomEffectActAllTag);

		// lom/lom-item/aircraft-ranges/effact/aircraft-range
		TagTracker lomEffectActAcRangeTag = new TagTracker() {

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				LomItem lomItem = (LomItem) stack.peek();
				String rangesStr = contents.toString();
				if(!StringUtils.equalsIgnoreCase(rangesStr, "all")){//pas tous les avions
					EffectivityGroupLom effectAct = new EffectivityGroupLom();
					addAircraftsToEffectLom(rangesStr, effectAct);
					lomItem.setEffectActual(effectAct);
				}
			}
		};
		lomItemTag.track("aircraft-ranges/effact/aircraft-range", lomEffectActAcRangeTag);

		// lom/lom-item/aircraft-ranges/effsch/aircraft-range
		TagTracker lomEffectSchAcRangeTag = new TagTracker() {
			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				LomItem lomItem = (LomItem) stack.peek();
				String rangesStr = contents.toString();
				if(!StringUtils.equalsIgnoreCase(rangesStr, "all")){//pas tous les avions
					EffectivityGroupLom effectSch = new EffectivityGroupLom();
					addAircraftsToEffectLom(rangesStr, effectSch);
					lomItem.setEffectScheduled(effectSch);
				}
			}
		};
		lomItemTag.track("aircraft-ranges/effsch/aircraft-range", lomEffectSchAcRangeTag);

		// aat/all
		TagTracker aatAllTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				// Presence of aat/all alone marks the product as applying to all aircraft.
				Product product = (Product) stack.peek();
				product.setAatAll(true);
			}
		};
		productMDataTag.track("aat/all", aatAllTag);

		// aat/aircraft-item
		TagTracker acItemTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// Builds the aircraft from its msn, acn and aircraft-model attributes, adds it to
				// the Product at once, and pushes it so that fsn children can attach to it until
				// onEnd pops it.
				FospAircraft ac = new FospAircraft();
				ac.setMsn(attr.getValue("msn"));
				ac.setAcn(attr.getValue("acn"));
				AircraftModel model = new AircraftModel();
				model.setModel(attr.getValue("aircraft-model"));
				ac.setModel(model);

				Product prod = (Product) stack.peek();
				prod.addAircraft(ac);

				stack.push(ac);
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				stack.pop();
			}

		};
		productMDataTag.track("aat/aircraft-item", acItemTag);

		// aircraft-item/fsn
		TagTracker fsnTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// Each fsn element adds one Fsn, built from its fsn and cus-code attributes, to
				// the aircraft on top of the stack.
				FospAircraft ac = (FospAircraft) stack.peek();
				Fsn fsn = new Fsn();
				fsn.setFsn(attr.getValue("fsn"));
				fsn.setCusCode(attr.getValue("cus-code"));
				ac.addFsn(fsn);
			}
		};
		acItemTag.track("fsn", fsnTag);

		// mdata-revisions
		TagTracker mdataRevTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// Entering the section sets the type that new RevMarks copy and drops highlights
				// from any earlier section.
				ProductMDataParser.this.revisionsType = "mdata-rev";
				ProductMDataParser.this.highlights.clear();
			}

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				// Leaving resets the type to null and drops this section's highlights, so hl-refs
				// cannot reach across sections.
				ProductMDataParser.this.revisionsType = null;
				ProductMDataParser.this.highlights.clear();
			}
		};
		productMDataTag.track("revisions/mdata-revisions", mdataRevTag);

		// content-revisions
		TagTracker contentRevTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				ProductMDataParser.this.revisionsType = "content-rev";
				ProductMDataParser.this.highlights.clear();
			}

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				ProductMDataParser.this.revisionsType = null;
				ProductMDataParser.this.highlights.clear();
			}
		};
		productMDataTag.track("revisions/content-revisions", contentRevTag);

		// highlight
		TagTracker highlightTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				// Reads the optional date the same way as prev-revdate. unreferenced defaults to
				// false when absent. The highlight is pushed for its children and registered under
				// hl-id, where a repeated hl-id replaces the earlier entry.
				Highlight hl = new Highlight();
				// Retourne null si attribut absent
				String highlightDate = attr.getValue("date");
				try {
					if (highlightDate != null) {
						if (!"".equals(highlightDate.replaceAll("\\s", ""))) {
							hl.setDate(DateUtils.FospXmlToDate(highlightDate
									.replaceAll("\\s", "")));
						} else {
							log.warn("The highlight date attribute associated to the highlight tag in the ProductMData is empty.");
						}
					}
				} catch (Exception e) {
					throw new SAXException("The highlight date attribute associated to the highlight tag in the ProductMData is malformed: '"
							+ attr.getValue("date") + "'");
				}

				hl.setHlid(attr.getValue("hl-id"));

				String unreferenced = attr.getValue("unreferenced");
				if(unreferenced==null){
					hl.setUnreferenced(false);
				}else{
					hl.setUnreferenced(Boolean.valueOf(unreferenced));
				}
				stack.push(hl);
				ProductMDataParser.this.highlights.put(hl.getHlid(), hl);
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				stack.pop();
			}
		};
		// The same tracker instance serves both revisions sections, so highlights always go into
		// the one map for the section currently open.
		mdataRevTag.track("highlights/highlight", highlightTag);
		contentRevTag.track("highlights/highlight", highlightTag);

		// automatic/hl-del
		TagTracker automaticDelTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				// Marks the highlight as automatic with an HlDel body and pushes the HlDel so its
				// elemid, revdate, title, attribute and content-elem children can fill it.
				Highlight hl = (Highlight) stack.peek();
				HlDel del = new HlDel();
				hl.setAutomatic(del);
				hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
				stack.push(del);
			}

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				stack.pop();
			}
		};
		highlightTag.track("automatic/hl-del", automaticDelTag);

		// automatic/hl-del/elemid
		TagTracker automaticDelElemIdTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				// The type attribute is read at start and the element text at end, both on the
				// same HlDel.
				HlDel del = (HlDel) stack.peek();
				del.setTypeElemId(attr.getValue("type"));
			}

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlDel del = (HlDel) stack.peek();
				del.setElemId(contents.toString());
			}
		};
		automaticDelTag.track("elemid", automaticDelElemIdTag);

		// automatic/hl-del/revdate
		TagTracker automaticDelRevDateTag = new TagTracker() {

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlDel del = (HlDel) stack.peek();

				// replaceAll never returns null, so in practice only the empty check applies: an
				// empty or blank revdate logs a warning, and a malformed one becomes a
				// SAXException quoting the unstripped text.
				String revdate = contents.toString().replaceAll("\\s", "");
				try {
					if (revdate!=null && !"".equals(revdate)) {
						del.setRevDate(DateUtils.FospXmlToDate(revdate));
					}else {
						log.warn("The revdate tag associated to the hl-del tag in the ProductMData is empty.");
					}
				} catch (Exception e) {
					throw new SAXException("The revdate tag associated to the hl-del tag in the ProductMData is malformed : '"
							+ contents.toString() + "'");
				}
			}
		};
		automaticDelTag.track("revdate", automaticDelRevDateTag);

		// automatic/hl-del/title
		TagTracker automaticDeltitleTag = new TagTracker() {

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlDel del = (HlDel) stack.peek();
				del.setTitle(contents.toString());
			}
		};
		automaticDelTag.track("title", automaticDeltitleTag);

		/** automatic/hl-del/attribute */
		TagTracker automaticDelattributeTag = new TagTracker() {

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlDel del = (HlDel) stack.peek();
				// Each attribute element appends one more value, so repeated elements build a
				// list.
				del.addAttribute(contents.toString());
			}
		};
		automaticDelTag.track("attribute", automaticDelattributeTag);

		// automatic/hl-del/content-elem
		TagTracker automaticDelContentElemTag = new TagTracker() {

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlDel del = (HlDel) stack.peek();
				// content-elem carries no data; its presence alone sets the flag.
				del.setContentElem(true);
			}
		};
		automaticDelTag.track("content-elem", automaticDelContentElemTag);

		// automatic/hl-effect
		TagTracker automaticEffectTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				// Marks the highlight as automatic with an HlEffect body and pushes it for the
				// msnadd and msndel children.
				Highlight hl = (Highlight) stack.peek();
				HlEffect effect = new HlEffect();
				hl.setAutomatic(effect);
				hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
				stack.push(effect);
			}

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				stack.pop();
			}
		};
		highlightTag.track("automatic/hl-effect", automaticEffectTag);

		// automatic/hl-effect/msnadd/msn
		// automatic/hl-effect/add-del/msnadd/msn
		TagTracker msnAddTag = new TagTracker() {

			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
				// Registered under both the direct path and the add-del path, so both shapes add
				// to the same list; each MSN text is XML-escaped before it is stored.
				HlEffect effect = (HlEffect) stack.peek();
				effect.addMsnAdd(StringEscapeUtils.escapeXml(contents.toString()));
			}
		};
		automaticEffectTag.track("msnadd/msn", msnAddTag);
		automaticEffectTag.track("add-del/msnadd/msn", msnAddTag);

		// automatic/hl-effect/msndel/msn
		// automatic/hl-effect/add-del/msndel/msn
		TagTracker msnDelTag = new TagTracker() {
			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
				HlEffect effect = (HlEffect) stack.peek();
				effect.addMsnDel(StringEscapeUtils.escapeXml(contents.toString()));
			}
		};
		automaticEffectTag.track("msndel/msn", msnDelTag);
		automaticEffectTag.track("add-del/msndel/msn", msnDelTag);

		// automatic/hl-effect/msnadd/theallvalue
		// automatic/hl-effect/add-del/msnadd/theallvalue
		TagTracker msnAddAllTag = new TagTracker() {
			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
				HlEffect effect = (HlEffect) stack.peek();
				// theallvalue is a presence flag: any such element sets msnAddAll, whatever text
				// it holds.
				effect.setMsnAddAll(true);
			}
		};
		automaticEffectTag.track("msnadd/theallvalue", msnAddAllTag);
		automaticEffectTag.track("add-del/msnadd/theallvalue", msnAddAllTag);

		// automatic/hl-effect/msndel/theallvalue
		// automatic/hl-effect/add-del/msndel/theallvalue
		TagTracker msnDelAllTag = new TagTracker() {
			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
				HlEffect effect = (HlEffect) stack.peek();
				effect.setMsnDelAll(true);
			}
		};
		automaticEffectTag.track("msndel/theallvalue", msnDelAllTag);
		automaticEffectTag.track("add-del/msndel/theallvalue", msnDelAllTag);

		// automatic/hl-minor
		TagTracker automaticMinorTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				// hl-minor has no child elements tracked, so its HlMinor is attached without being
				// pushed, and no onEnd is needed to balance the stack.
				Highlight hl = (Highlight) stack.peek();
				HlMinor minor = new HlMinor();
				hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
				hl.setAutomatic(minor);
			}

		};
		highlightTag.track("automatic/hl-minor", automaticMinorTag);

		// automatic/hl-move
		TagTracker automaticMoveTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				// Marks the highlight as automatic with an HlMove body and pushes it so the
				// elemid, idfrom and idto children can fill it.
				Highlight hl = (Highlight) stack.peek();
				HlMove move = new HlMove();
				hl.setAutomatic(move);
				hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
				stack.push(move);
			}

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				stack.pop();
			}
		};
		highlightTag.track("automatic/hl-move", automaticMoveTag);

		// automatic/hl-move/elemid
		TagTracker automaticMoveElemIdTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				// Each of elemid, idfrom and idto stores its type attribute at start and its text
				// at end on the HlMove on top of the stack.
				HlMove hlMove = (HlMove) stack.peek();
				hlMove.setTypeElemId(attr.getValue("type"));
			}

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlMove hlMove = (HlMove) stack.peek();
				hlMove.setElemId(contents.toString());
			}
		};
		automaticMoveTag.track("elemid", automaticMoveElemIdTag);

		// automatic/hl-move/idfrom
		TagTracker automaticMoveIdFromTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				HlMove hlMove = (HlMove) stack.peek();
				hlMove.setTypeIdFrom(attr.getValue("type"));
			}

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlMove hlMove = (HlMove) stack.peek();
				hlMove.setIdFrom(contents.toString());
			}
		};
		automaticMoveTag.track("idfrom", automaticMoveIdFromTag);

		// automatic/hl-move/idto
		TagTracker automaticMoveIdToTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				HlMove hlMove = (HlMove) stack.peek();
				hlMove.setTypeIdTo(attr.getValue("type"));
			}

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlMove hlMove = (HlMove) stack.peek();
				hlMove.setIdTo(contents.toString());
			}
		};
		automaticMoveTag.track("idto", automaticMoveIdToTag);

		// authoring
		TagTracker authoringTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				// Sets the authoring type from the attribute, switches the highlight to the
				// authoring type, and pushes the Authoring so that unlist and parahl children
				// attach to it.
				Highlight hl = (Highlight) stack.peek();
				Authoring authoring = new Authoring();
				authoring.setType(attr.getValue("type"));
				hl.setAuthoring(authoring);
				hl.setHighlightType(Highlight.HL_TYPE_AUTORING);
				stack.push(authoring);
			}

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				stack.pop();
			}
		};
		highlightTag.track("authoring", authoringTag);

		// unlist
		TagTracker unlistTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// The UnList is pushed at start to collect items; at end it is popped and attached
				// to the Authoring just below it.
				UnList unList = new UnList();
				stack.push(unList);
			}

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				UnList unList = (UnList) stack.pop();
				Authoring authoring = (Authoring) stack.peek();
				authoring.addRevDescription(unList);
			}
		};
		authoringTag.track("unlist", unlistTag);

		// item
		TagTracker itemTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// Each Item is pushed to collect its parahl children, then popped and added to the
				// UnList beneath it.
				Item item = new Item();
				stack.push(item);
			}

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				Item item = (Item) stack.pop();
				UnList unList = (UnList) stack.peek();
				unList.addItem(item);
			}
		};
		unlistTag.track("item", itemTag);

		// parahl
		TagTracker paraHlTag = new TagTracker() {
			// Builds the paragraph from the element text, then attaches it to whichever is on top
			// of the stack: an Authoring when it is a direct child of authoring, or an Item inside
			// an unlist. Any other object fails with a wrapped InvalidDataException.
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				ParaHl paraHl = new ParaHl();
				paraHl.setHighlightText(contents.toString());
				Object stackObj = stack.peek();
				if (stackObj instanceof Authoring) {
					((Authoring) stackObj).addRevDescription(paraHl);
				} else if (stackObj instanceof Item) {
					((Item) stackObj).addParaHl(paraHl);
				} else {
					throw new SAXException(new InvalidDataException());
				}
			}
		};
		authoringTag.track("parahl", paraHlTag);
		itemTag.track("parahl", paraHlTag);

		// rev-marks/rev
		TagTracker revTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// The anchor is false unless the attribute is "true". Origin and owner are fixed
				// values, and the type comes from the enclosing section. The mark is pushed so
				// hl-ref children can attach to it, and is added to revisions when it ends.
				RevMark revMark = new RevMark();
				revMark.setChg(attr.getValue("chg"));
				revMark.setPath(attr.getValue("path"));
				Boolean anchor = Boolean.valueOf(attr.getValue("anchor"));
				revMark.setAnchor(anchor);
				revMark.setRevOrigin("prod-orig");
				revMark.setRevType(ProductMDataParser.this.revisionsType);
				revMark.setOwner("airbus-author");
				stack.push(revMark);
			}

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				RevMark revMark = (RevMark) stack.pop();
				revisions.add(revMark);
			}
		};
		mdataRevTag.track("rev-marks/rev", revTag);
		contentRevTag.track("rev-marks/rev", revTag);

		// rev-marks/rev/hl-ref
		TagTracker hlRefTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				// Resolves ref only among highlights of the current section that were already
				// read. An unknown ref fails with a wrapped InvalidHighlightException. The object
				// the revision receives is the one returned by BMRBeanUtils.createHighlightCopy,
				// not the map entry itself.
				Highlight hl = highlights.get(attr.getValue("ref"));
				if (hl == null) {
					throw new SAXException(new InvalidHighlightException(
							"PS", attr
							.getValue("ref"), null));
				} else {
					try {
						RevMark revMark = (RevMark) stack.peek();
						Highlight newHl = BMRBeanUtils.createHighlightCopy(hl);

						// On ajoute la ref à la révision
						revMark.addHighlight(newHl);
					} catch (InvalidDataException e) {
						throw new SAXException(e);
					}
				}
			}
		};
		revTag.track("hl-ref", hlRefTag);

		// triggered-du-invs/triggered-du-inv
		TagTracker trigDuInvTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// Gets or creates the invariant for this code from the shared map and pushes it so
				// that du-inv-trigger children can find it.
				String code = attr.getValue("du-inv-code");
				Invariant inv = getTriggeredInv(code);
				stack.push(inv);
			}

			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
				stack.pop();
			}
		};

		// Checked again below with the same key; both trackers are registered only when the
		// message is "true" (default "true").
		if(Boolean.valueOf(ReaderResource.message("bmr.load.triggered_inv.active.EXCHANGE_8.0.1", "true"))){
			productMDataTag.track("triggered-du-invs/triggered-du-inv", trigDuInvTag);
		}

		// triggered-du-inv/du-inv-trigger
		TagTracker duInvTrigTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// Acts only when the invariant on top already has a title, and this class never
				// sets one. A trigger from this product's own manual links to the shared Invariant
				// for that code, created as a placeholder if needed; a trigger from another manual
				// is stored as a TriggeredInvariant holding that manual code and invariant code.
				String product = attr.getValue("product");
				String code = attr.getValue("du-inv-code");
				Invariant inv = (Invariant) stack.peek();

				if (null!=inv.getTitle()) {

					if(product.equals(psProduct.getManual().getManual())) {
						Invariant triggeredInv = getTriggeredInv(code);
						inv.addTriggeredInv(triggeredInv);

					}else{
						//L'inv est declenchee par une inv qui n'est pas dans ce product
						TriggeredInvariant triggeredInv = new TriggeredInvariant();
						triggeredInv.setManualCode(product);
						triggeredInv.setInvariantCode(code);
						inv.addTriggeredInv(triggeredInv);
					}
				}
			}
		};
		if(Boolean.valueOf(ReaderResource.message("bmr.load.triggered_inv.active.EXCHANGE_8.0.1", "true"))){
			trigDuInvTag.track("du-inv-trigger", duInvTrigTag);
		}

		return root;
	}

	/*
	 * ******************************************************************************************
	 * UTILS
	 * ******************************************************************************************
	 */

	public Map<String, Invariant> getTriggeredInvs() {
		// Returns the live map, so callers see and can change the parser's own entries.
		return triggeredInvs;
	}

	/**
	 * Builds one TriggeredInvariant per map entry from the invariant identifier and its product
	 * code; duplicates collapse according to TriggeredInvariant equality in the HashSet.
	 */
	public Collection<TriggeredInvariant> getAllTriggeredInvs() {
		Set<TriggeredInvariant> res = new HashSet<TriggeredInvariant>();
		Iterator<Invariant> it = triggeredInvs.values().iterator();
		while (it.hasNext()) {
			Invariant inv = it.next();
			TriggeredInvariant triggerInv = new TriggeredInvariant();
			triggerInv.setInvariantCode(inv.getIdentifier());
			triggerInv.setManualCode(inv.getProduct().getCode());
			res.add(triggerInv);
		}
		return res;
	}

	private Invariant getTriggeredInv(String invCode) {
		// Get-or-create: the first request for a code makes an Invariant bound to psProduct and
		// stores it, and later requests return that same instance; a null code is stored under the
		// HashMap null key.
		Invariant inv = triggeredInvs.get(invCode);
		if (inv == null) {
			inv = new Invariant();
			inv.setIdentifier(invCode);
			inv.setProduct(psProduct);
			triggeredInvs.put(invCode, inv);
		}
		return inv;
	}

	/**
	 * Returns the live list of every RevMark collected so far.
	 */
	public Collection<RevMark> getRevisions() {
		return this.revisions;
	}

	/**
	 * Looks for an equal item in the stack-bottom Product, not psProduct. When one exists, the
	 * loop finds that stored instance, since a Set offers no get; the new item's incorporation
	 * date replaces the stored one only when it is non-null, and the stored item is returned.
	 * Otherwise the new item is added and returned, so repeated lom-item entries merge into one
	 * object.
	 */
	private LomItem createLomItem(LomItem lomItem) {
		Product prod = (Product) stack.firstElement();
		Set<LomItem> lomItems = prod.getLomItems();
		LomItem returnedLomItem = null;

		if (lomItems.contains(lomItem)) {
			Iterator<LomItem> it = lomItems.iterator();
			LomItem l = null;
			while (it.hasNext()) {
				l = it.next();
				if (lomItem.equals(l)) {
					returnedLomItem = l;
					break;
				}
			}
			if (lomItem.getIncorporationDate() != null) {
				returnedLomItem.setIncorporationDate(lomItem
						.getIncorporationDate());
			}
			return returnedLomItem;
		} else {
			returnedLomItem = lomItem;
			prod.addLomItem(returnedLomItem);
			return returnedLomItem;
		}
	}

	/**
	 * Tokens are split on spaces only. A token of exactly msnLength characters is one MSN; any
	 * other token is read as two numbers of msnLength digits each, and the range is expanded
	 * inclusively with zero padding. With msnLength 4, "0012 00200022" gives 0012, 0020, 0021 and
	 * 0022. A range whose low bound exceeds its high bound adds nothing, characters past
	 * 2*msnLength are ignored, a shorter token throws StringIndexOutOfBoundsException, and
	 * non-digits throw NumberFormatException.
	 */
	private void addAircraftsToEffectLom(String rangesStr, EffectivityGroupLom effect) {
		int len = msnLength;
		StringBuffer msnSample = new StringBuffer();
		for (int i = 0; i < len; i++) {
			msnSample = msnSample.append("0");
		}
		final String SEP = " ";
		StringTokenizer tokenizer = new StringTokenizer(rangesStr, SEP);
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (token.length() == len) {
				addAircraftToLom(token, effect);
			} else {// format bInf et bSup
				String bInfStr = token.substring(0, len);
				String bSupStr = token.substring(len, 2 * len);
				int bInf = Integer.parseInt(bInfStr);
				int bSup = Integer.parseInt(bSupStr);
				for (int i = bInf; i <= bSup; i++) {
					// Pads with as many leading zeros as the number lacks digits: for i = 20 and
					// length 4, two zeros give "0020".
					String msn = msnSample.substring(0, len - String.valueOf(i).length());
					addAircraftToLom(msn + String.valueOf(i), effect);
				}
			}
		}
	}

	private void addAircraftToLom(String token, EffectivityGroupLom effect) {
		// Reuses the shared AircraftLom for this MSN when one exists, so every effectivity group
		// points at the same instance; otherwise it creates one and registers it for later
		// lookups.
		AircraftLom ac = getAircraftLom(token);
		if (ac != null) {
			effect.addAircraft(ac);
		} else {
			ac = new AircraftLom();
			ac.setMsn(token);
			effect.addAircraft(ac);
			aircraftsLom.add(ac);
		}
	}

	private AircraftLom getAircraftLom(String msn) {
		// Linear scan comparing MSN strings, because the set's own equality is not keyed on the
		// MSN string passed in.
		Iterator<AircraftLom> it = aircraftsLom.iterator();
		while (it.hasNext()) {
			AircraftLom ac = it.next();
			if (msn.equals(ac.getMsn())) {
				return ac;
			}
		}
		return null;
	}

	/**
	 * Get the service bulletin corresponding to sbSearched if it exist in listServiceBulletin
	 * Return null if not
	 * @param listServiceBulletin
	 * @param sbSearched
	 * @return the serviceBulletin saved or otherwise null
	 */
	private ServiceBulletin getServiceBulletin(List<ServiceBulletin> listServiceBulletin, ServiceBulletin sbSearched) {
		// Matching relies on ServiceBulletin.equals; callers only test the result for null before
		// adding a bulletin to both lists.
		Iterator<ServiceBulletin> iterator = listServiceBulletin.iterator();
		ServiceBulletin sb;
		while(iterator.hasNext()) {
			sb = iterator.next();
			if(sb.equals(sbSearched)) {
				return sb;
			}
		}
		return null;
	}
}
