/*
 * Maps a product metadata XML document onto a Product domain model with SAX, using a tree of
 * TagTracker handlers keyed by element paths relative to their parent handler. All handlers share
 * one object stack: a Product sits at the bottom, a handler pushes the object it starts building
 * when its element opens and pops it when the element closes, and nested handlers fill in whatever
 * is on top through peek. Some results are attached to the Product, while revision marks,
 * triggered invariants and the LOM aircraft registry are kept in parser fields and read through
 * getters after fromXML returns. setPsProduct must be called before parsing documents with service
 * bulletins or invariant triggers, because those handlers write to or read from that second
 * product.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser;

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
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.util.BMRBeanUtils;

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
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Instances hold parse state in fields, so one instance serves one parse at a time; revision marks
 * and LOM aircraft collected by consecutive parses stay in their fields, and only the triggered
 * invariant map can be emptied, through clearMaps.
 */
public class ProductMDataParser extends SaxMapper implements ProductParserConsts {

    /**
     * Shared by all instances; used for warnings about empty date values.
     */
    private static Log log = LogFactory.getLog(ProductMDataParser.class);

    /**
     * Bottom element is the Product being built; above it sit the objects of the currently open
     * elements (LOM item, aircraft, highlight, highlight detail, authoring parts, rev mark,
     * invariant). Each push in an onStart is matched by a pop in the same tracker's onEnd, and
     * handlers cast the top to the type they expect, so any change to the tracker tree must keep
     * this pairing.
     */
    private Stack<Serializable> stack = null;

    /**
     * Product supplied from outside, distinct from the Product on the stack: it receives the
     * service bulletins, becomes the owner of every invariant created by getTriggeredInv, and its
     * manual code decides how an invariant trigger is recorded.
     */
    private Product psProduct = null;

    /**
     * System id of the InputSource last passed to fromXML; null before the first parse.
     */
    private String psUrl = null;

    /**
     * Invariants keyed by their du-inv-code, created on first use by getTriggeredInv so that every
     * reference to a code yields the same object.
     */
    private Map<String, Invariant> triggeredInvs = null;

    /**
     * Rev marks from both revision blocks, appended in document order when each rev element
     * closes.
     */
    private Collection<RevMark> revisions = null;

    /**
     * "mdata-rev" while inside mdata-revisions, "content-rev" while inside content-revisions, null
     * elsewhere; copied onto each RevMark when it is created.
     */
    private String revisionsType = null;

    /**
     * Highlights of the current revision block keyed by hl-id; emptied when a block opens and when
     * it closes, so an hl-ref can only resolve a highlight declared earlier in the same block.
     */
    private Map<String, Highlight> highlights = null;

    /**
     * Scratch buffer that rebuilds the markup of one deleted file element; it is reset after each
     * element so entries do not run together.
     */
    private CharArrayWriter data = null;

    /**
     * Registry of LOM aircraft, one object per MSN, so an MSN named in several effectivity groups
     * maps to the same AircraftLom.
     */
    private Set<AircraftLom> aircraftsLom = null;

    /**
     * Fixed character width of an MSN; it decides whether an aircraft-range token is a single MSN
     * or a range of two concatenated MSNs.
     */
    private int msnLength;

    /**
     * Constructor
     * 
     * @param msnLength
     *            the length of an MSN
     * @throws SAXException
     */
    public ProductMDataParser(int msnLength) throws SAXException {
        // Every collection is created once here and reused for all parses made with this instance;
        // the stack gets its Product only when the root tracker deactivates.
        stack = new Stack<Serializable>();
        triggeredInvs = new HashMap<String, Invariant>();
        revisions = new ArrayList<RevMark>();
        highlights = new HashMap<String, Highlight>();
        data = new CharArrayWriter();
        aircraftsLom = new HashSet<AircraftLom>();
        this.msnLength = msnLength;
    }

    /**
     * Clear maps
     */
    public void clearMaps() {
        // Only the triggered invariant map is emptied; revisions, the LOM aircraft registry and
        // the highlight map are left as they are.
        triggeredInvs.clear();
    }

    /**
     * Sets the PS product
     * 
     * @param psProduct
     *            the PS product
     */
    public void setPsProduct(Product psProduct) {
        this.psProduct = psProduct;
    }

    /**
     * Returns the Product at the bottom of the stack; Vector.firstElement throws
     * NoSuchElementException if the stack is still empty.
     */
    @Override
    public Object getMappedObject() {
        return stack.firstElement();
    }

    /**
     * Builds the handler tree once and returns its root; the ReaderResource switches for linked
     * service bulletins and triggered invariants are read here, so a changed setting only affects
     * trees built afterwards.
     */
    @Override
    public TagTracker createTagTrackerNetwork() {
        // the object stack is reset every time we see the root deactivate
        TagTracker root = new TagTracker() {

            @Override
            public void onDeactivate() {
                // Everything left from a previous document is dropped and a fresh Product becomes
                // the bottom element that all productmdata handlers peek or read with
                // firstElement.
                stack.removeAllElements();
                Product prod = new Product();
                stack.push(prod);
            }
        };

        // product m-data attributes
        TagTracker productMDataTag = new TagTracker() {

            @Override
            public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
                // Top of the stack is the Product here, since productmdata pushes nothing itself
                // and is a direct child of the root.
                Product prod = (Product) stack.peek();
                String prevRev = attr.getValue("prev-revdate");
                try {

                    // A missing prev-revdate leaves the date unset without a warning; a value made
                    // only of whitespace logs a warning and also leaves it unset.
                    if (prevRev != null) {
                        // All whitespace is removed, including inner whitespace, before the value
                        // is tested and parsed.
                        if (!"".equals(prevRev.replaceAll("\\s", ""))) {
                            prod.setPrevRevDate(DateUtils.FospXmlToDate(prevRev.replaceAll("\\s", "")));
                        } else {
                            log.warn("The prev-revdate"
                                    + " attribute associated to the productmdata tag in the ProductMData is empty.");
                        }
                    }

                } catch (Exception e) {
                    // Any exception from the date conversion becomes a SAXException whose message
                    // quotes the raw attribute value, and it leaves this handler.
                    throw (new SAXException("The prev-revdate"
                            + " attribute associated to the productmdata tag in the ProductMData is malformed: '"
                            + attr.getValue("prev-revdate") + "'"));
                }
                // Boolean.valueOf yields true only for "true" in any letter case, so a missing or
                // other value gives false; the same holds for major-event.
                prod.setMustBeApproved(Boolean.valueOf(attr.getValue("must-be-approved")));
                prod.setMajorEvent(Boolean.valueOf(attr.getValue("major-event")));
                prod.setDocUsage(attr.getValue("doc-usage"));
            }
        };
        root.track("productmdata", productMDataTag);

        // incremental
        TagTracker incrementalTag = new TagTracker() {
            @Override
            public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
                // Presence of the element alone marks the product as incremental; it has no
                // content to read.
                Product product = (Product) stack.peek();
                product.setIncremental(true);
            }
        };
        productMDataTag.track("incremental", incrementalTag);

        // deleted-files
        TagTracker deletedFilesTag = new TagTracker() {

            @Override
            public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
                // Rebuilds the opening tag from the local name and each attribute, with values
                // written as they arrive and not escaped; namespace prefixes are dropped because
                // localName is used.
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

            @Override
            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
                try {
                    contents.writeTo(data);

                    data.write("<");
                    data.write("/");
                    data.write(localName);
                    data.write(">");

                    Product product = (Product) stack.peek();
                    // The whole rebuilt element is stored as one deleted-file entry, and the reset
                    // clears the buffer for the next one.
                    product.addDeletedFile(data.toString());
                    data.reset();

                } catch (IOException e) {
                    throw new SAXException(e);
                }
            }

        };
        // Registered under the incremental tracker, so file elements are only read inside
        // productmdata/incremental/deleted-files.
        incrementalTag.track("deleted-files/file", deletedFilesTag);

        // the trl-comment
        TagTracker trlCommentTag = new TagTracker() {

            @Override
            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
                Product product = (Product) stack.peek();
                // The comment text is XML-escaped first and the escaped string is then passed to
                // HtmlSpecialEntity.replaceEntities.
                product.setTrlComment(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
            }
        };

        productMDataTag.track("trl-comment", trlCommentTag);

        // the lom-item tag
        TagTracker lomItemTag = new TagTracker() {

            @Override
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {

                // A provisional LomItem is pushed; a following mod, mp, mpm or sb child replaces
                // it on the stack with the instance returned by createLomItem.
                LomItem lomItem = new LomItem();
                // Same handling as prev-revdate: absent means no date, whitespace-only logs a
                // warning, unparsable stops with a SAXException.
                String incorporationDate = attr.getValue("incorporation-date");
                try {
                    if (incorporationDate != null) {
                        if (!"".equals(incorporationDate.replaceAll("\\s", ""))) {
                            lomItem.setIncorporationDate(DateUtils.FospXmlToDate(incorporationDate.replaceAll("\\s", "")));
                        } else {
                            log.warn("The incorporation-date"
                                    + " attribute associated to the lom-item tag in the ProductMData is empty.");
                        }
                    }
                } catch (Exception e) {
                    throw (new SAXException("The incorporation-date"
                            + " attribute associated to the lom-item tag in the ProductMData is malformed: '"
                            + attr.getValue("incorporation-date") + "'"));
                }
                stack.push(lomItem);
            }

            @Override
            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
                // Pops whichever item is on top by now, the provisional one or the stored one
                // swapped in by a child; Product.getLomItems().contains checks equality, so an
                // item already added by createLomItem is not added again.
                LomItem lomItem = (LomItem) stack.pop();
                Product prod = (Product) stack.peek();
                if (!prod.getLomItems().contains(lomItem)) {
                    prod.addLomItem(lomItem);
                }
            }
        };

        productMDataTag.track("lom/lom-item", lomItemTag);

        // the mod tag
        TagTracker modTagTracker = new TagTracker() {

            @Override
            public void onStart(String ns, String localName, String qName, Attributes attr) {
                // The provisional item is popped and given its type and crit-id before the lookup,
                // because createLomItem searches the product's set by equality.
                LomItem lomItem = (LomItem) stack.pop();
                lomItem.setType("mod");
                lomItem.setCritId(attr.getValue("crit-id"));
                LomItem newLomItem = createLomItem(lomItem);
                ModificationCriterion mod = new ModificationCriterion();
                mod.setCritId(attr.getValue("crit-id"));
                mod.setCritType("mod");
                // A modification criterion with type mod is attached only if the item has no equal
                // criterion yet, so a repeated mod element or a second lom-item of the same kind
                // adds nothing.
                ModificationCriterion modSaved = getMOd(newLomItem.getModificationCriterions(), mod);
                if (modSaved == null) {
                    newLomItem.getModificationCriterions().add(mod);
                }
                // The item pushed back is the one the product holds, so later siblings and the
                // closing lom-item handler work on it.
                stack.push(newLomItem);
            }
        };
        lomItemTag.track("mod", modTagTracker);

        // the linked-mod/mod
        TagTracker linkedModTag = new TagTracker() {

            @Override
            public void onStart(String ns, String localName, String qName, Attributes attr) {
                // Peeks without replacing: criteria go to whatever item is on top at that moment,
                // which is the stored item after a mod, mp, mpm or sb tag and the provisional one
                // before it; createLomItem does not copy lists from a provisional item onto a
                // stored one.
                LomItem lomItem = (LomItem) stack.peek();
                ModificationCriterion mod = new ModificationCriterion();
                mod.setCritId(attr.getValue("crit-id"));
                mod.setCritType("linked-mod");
                ModificationCriterion modSaved = getMOd(lomItem.getModificationCriterions(), mod);
                if (modSaved == null) {
                    lomItem.getModificationCriterions().add(mod);
                }
            }
        };
        lomItemTag.track("linked-mod/mod", linkedModTag);

        // the mp tag
        TagTracker mpTagTracker = new TagTracker() {
            @Override
            public void onStart(String ns, String localName, String qName, Attributes attr) {
                // Same replacement as for mod, with type mp and no criterion added.
                LomItem lomItem = (LomItem) stack.pop();
                lomItem.setType("mp");
                lomItem.setCritId(attr.getValue("crit-id"));
                LomItem newLomItem = createLomItem(lomItem);
                stack.push(newLomItem);
            }

        };
        lomItemTag.track("mp", mpTagTracker);

        // the mpm tag
        TagTracker mpmTagTracker = new TagTracker() {
            @Override
            public void onStart(String ns, String localName, String qName, Attributes attr) {
                // Same replacement as for mod, with type mpm and no criterion added.
                LomItem lomItem = (LomItem) stack.pop();
                lomItem.setType("mpm");
                lomItem.setCritId(attr.getValue("crit-id"));
                LomItem newLomItem = createLomItem(lomItem);
                stack.push(newLomItem);
            }
        };
        lomItemTag.track("mpm", mpmTagTracker);

        // the sb tag
        TagTracker sbTagTracker = new TagTracker() {
            @Override
            public void onStart(String ns, String localName, String qName, Attributes attr) {
                // Same replacement as for mod, with type sb; crit-rev is recorded on the item as
                // well.
                LomItem lomItem = (LomItem) stack.pop();
                lomItem.setType("sb");
                lomItem.setCritId(attr.getValue("crit-id"));
                lomItem.setCritRev(attr.getValue("crit-rev"));
                LomItem newLomItem = createLomItem(lomItem);
                ServiceBulletin serviceBulletin = new ServiceBulletin();
                serviceBulletin.setCritId(attr.getValue("crit-id"));
                serviceBulletin.setCritRev(attr.getValue("crit-rev"));
                serviceBulletin.setCritType("sb");
                // The bulletin is added to the item and to psProduct only when the item has no
                // equal bulletin; the duplicate test looks only at the item's own list, not at
                // psProduct's collection.
                ServiceBulletin sbSaved = getServiceBulletin(newLomItem.getServiceBulletins(), serviceBulletin);
                if (sbSaved == null) {
                    newLomItem.getServiceBulletins().add(serviceBulletin);
                    psProduct.getServiceBulletins().add(serviceBulletin);
                }
                stack.push(newLomItem);
            }
        };
        lomItemTag.track("sb", sbTagTracker);

        // the linked sb tag
        if (Boolean.valueOf(ReaderResource.message("bmr.load.linked.sb.EXCHANGE_10.0", "true"))) {

            TagTracker linkedSbTag = new TagTracker() {
                @Override
                public void onStart(String ns, String localName, String qName, Attributes attr) {
                    // Like linked mods, the bulletin goes to the item currently on top; a new one
                    // is also added to psProduct, which must be set at this point.
                    LomItem lomItem = (LomItem) stack.peek();
                    ServiceBulletin serviceBulletin = new ServiceBulletin();
                    serviceBulletin.setCritId(attr.getValue("crit-id"));
                    serviceBulletin.setCritRev(attr.getValue("crit-rev"));
                    serviceBulletin.setCritType("linked-sb");
                    ServiceBulletin sbSaved = getServiceBulletin(lomItem.getServiceBulletins(), serviceBulletin);
                    if (sbSaved == null) {
                        lomItem.getServiceBulletins().add(serviceBulletin);
                        psProduct.getServiceBulletins().add(serviceBulletin);
                    }
                }
            };
            lomItemTag.track("linked-sb/sb", linkedSbTag);
        }

        // lom-item/title
        TagTracker lomTitleTag = new TagTracker() {

            @Override
            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
                LomItem lomItem = (LomItem) stack.peek();
                // Same escaping order as trl-comment: XML escaping, then
                // HtmlSpecialEntity.replaceEntities.
                lomItem.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
            }
        };
        lomItemTag.track("title", lomTitleTag);

        // lom-item/aircraft-ranges/effact/all
        TagTracker lomEffectActAllTag = new TagTracker() {
            @Override
            public void onStart(String ns, String localName, String qName, Attributes attr) {
                // The all marker sets a group flagged all; an aircraft-range element handled after
                // it replaces the actual effectivity with an explicit list.
                LomItem lomItem = (LomItem) stack.peek();
                EffectivityGroupLom effectAct = new EffectivityGroupLom();
                effectAct.setAll(true);
                lomItem.setEffectActual(effectAct);
            }
        };
        lomItemTag.track("aircraft-ranges/effact/all", lomEffectActAllTag);

        // lom-item/aircraft-ranges/effact/aircraft-range
        TagTracker lomEffectActAcRangeTag = new TagTracker() {
            @Override
            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
                LomItem lomItem = (LomItem) stack.peek();
                // A content of "all" in any letter case is skipped and leaves the current
                // effectivity unchanged; any other content is split into MSNs by
                // addAircraftsToEffectLom.
                String rangesStr = contents.toString();
                if (!StringUtils.equalsIgnoreCase(rangesStr, "all")) {
                    EffectivityGroupLom effectAct = new EffectivityGroupLom();
                    addAircraftsToEffectLom(rangesStr, effectAct, msnLength);
                    lomItem.setEffectActual(effectAct);
                }
            }
        };
        lomItemTag.track("aircraft-ranges/effact/aircraft-range", lomEffectActAcRangeTag);

        // lom-item/aircraft-ranges/effsch/aircraft-range
        TagTracker lomEffectSchAcRangeTag = new TagTracker() {
            @Override
            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
                // Same parsing as the actual effectivity, but the result is stored as the
                // scheduled effectivity.
                LomItem lomItem = (LomItem) stack.peek();
                String rangesStr = contents.toString();
                if (!StringUtils.equalsIgnoreCase(rangesStr, "all")) {
                    EffectivityGroupLom effectSch = new EffectivityGroupLom();
                    addAircraftsToEffectLom(rangesStr, effectSch, msnLength);
                    lomItem.setEffectScheduled(effectSch);
                }
            }
        };
        lomItemTag.track("aircraft-ranges/effsch/aircraft-range", lomEffectSchAcRangeTag);

        // aat/all
        TagTracker aatAllTag = new TagTracker() {
            @Override
            public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
                // Presence of aat/all marks the product as applying to all aircraft.
                Product product = (Product) stack.peek();
                product.setAatAll(true);
            }
        };
        productMDataTag.track("aat/all", aatAllTag);

        // aat/aircraft-item
        TagTracker acItemTag = new TagTracker() {
            @Override
            public void onStart(String ns, String localName, String qName, Attributes attr) {
                // The aircraft and its model come from attributes; it is added to the product
                // before its children are read and pushed so fsn elements can find it.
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

            @Override
            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
                // Pops the aircraft so the Product is back on top for the following elements.
                stack.pop();
            }

        };
        productMDataTag.track("aat/aircraft-item", acItemTag);

        // aat/aircraft-item/fsn
        TagTracker fsnTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) {
                // Each fsn element adds one Fsn with its number and customer code to the aircraft
                // on top of the stack.
                FospAircraft ac = (FospAircraft) stack.peek();
                Fsn fsn = new Fsn();
                fsn.setFsn(attr.getValue("fsn"));
                fsn.setCusCode(attr.getValue("cus-code"));
                ac.addFsn(fsn);
            }
        };
        acItemTag.track("fsn", fsnTag);

        // revisions/mdata-revisions
        TagTracker mdataRevTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) {
                // Sets the type stamped on every rev mark of this block and clears highlights so
                // hl-ref cannot reach those of another block.
                revisionsType = "mdata-rev";
                highlights.clear();
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
                // Resetting to null and clearing again keeps highlights and type from leaking past
                // the end of the block.
                revisionsType = null;
                highlights.clear();
            }
        };
        productMDataTag.track("revisions/mdata-revisions", mdataRevTag);

        // revisions/content-revisions
        TagTracker contentRevTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) {
                // Same as mdata-revisions but stamps rev marks with "content-rev".
                revisionsType = "content-rev";
                highlights.clear();
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
                revisionsType = null;
                highlights.clear();
            }
        };
        productMDataTag.track("revisions/content-revisions", contentRevTag);

        // revisions/mdata-revisions/highlights/highlight
        // revisions/content-revisions/highlights/highlight
        TagTracker highlightTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                // The date attribute follows the same rules as prev-revdate: absent leaves no
                // date, whitespace-only warns, unparsable stops the parse.
                Highlight hl = new Highlight();
                String highlightDate = attr.getValue("date");
                try {

                    if (highlightDate != null) {
                        if (!"".equals(highlightDate.replaceAll("\\s", ""))) {
                            hl.setDate(DateUtils.FospXmlToDate(highlightDate.replaceAll("\\s", "")));
                        } else {
                            log.warn(
                                    "The highlight date attribute associated to the highlight tag in the ProductMData is empty.");
                        }
                    }

                } catch (Exception e) {
                    throw (new SAXException(
                            "The highlight date attribute associated to the highlight tag in the ProductMData is malformed: '"
                                    + attr.getValue("date") + "'"));
                }
                hl.setHlid(attr.getValue("hl-id"));
                // Boolean.valueOf already returns false for null, so both branches give false for
                // a missing attribute and true only for "true" in any letter case.
                String unreferenced = attr.getValue("unreferenced");
                if (unreferenced == null) {
                    hl.setUnreferenced(false);
                } else {
                    hl.setUnreferenced(Boolean.valueOf(unreferenced));
                }
                // Pushed so the automatic and authoring children can find it through peek.
                stack.push(hl);
                // Registered at start, so it is visible to every later hl-ref in the same block; a
                // second highlight with the same hl-id replaces the first in the map.
                highlights.put(hl.getHlid(), hl);
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                stack.pop();
            }
        };
        // The same tracker instance is registered under both revision blocks, so highlights are
        // handled the same way in each.
        mdataRevTag.track("highlights/highlight", highlightTag);
        contentRevTag.track("highlights/highlight", highlightTag);

        // automatic/hl-del
        TagTracker automaticDelTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                // Sets the highlight's automatic detail and type, then pushes the HlDel for its
                // children; each automatic variant calls setAutomatic, so the one read last is
                // kept.
                Highlight hl = (Highlight) stack.peek();
                HlDel del = new HlDel();
                hl.setAutomatic(del);
                hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
                stack.push(del);
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                stack.pop();
            }
        };
        highlightTag.track("automatic/hl-del", automaticDelTag);

        // elemid
        TagTracker automaticDelElemIdTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                // elemid pushes nothing, so the HlDel stays on top: type and code come from
                // attributes at start, the element text is read at end.
                HlDel del = (HlDel) stack.peek();
                del.setTypeElemId(attr.getValue("type"));
                del.setCodeElemId(attr.getValue("code"));
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                HlDel del = (HlDel) stack.peek();
                del.setElemId(contents.toString());
            }
        };
        automaticDelTag.track("elemid", automaticDelElemIdTag);

        // revdate
        TagTracker automaticDelRevDateTag = new TagTracker() {
            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                HlDel del = (HlDel) stack.peek();
                // All whitespace is stripped; an empty result logs a warning and leaves the date
                // unset, an unparsable one stops the parse with the raw text in the message.
                String revdate = contents.toString().replaceAll("\\s", "");
                try {
                    if (revdate != null && !"".equals(revdate)) {
                        del.setRevDate(DateUtils.FospXmlToDate(revdate));
                    } else {
                        log.warn("The revdate tag associated to the hl-del tag in the ProductMData is empty.");
                    }
                } catch (Exception e) {
                    throw (new SAXException(
                            "The revdate tag associated to the hl-del tag in the ProductMData is malformed : '"
                                    + contents.toString() + "'"));
                }
            }
        };
        automaticDelTag.track("revdate", automaticDelRevDateTag);

        // title
        TagTracker automaticDeltitleTag = new TagTracker() {
            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                HlDel del = (HlDel) stack.peek();
                del.setTitle(contents.toString());
            }
        };
        automaticDelTag.track("title", automaticDeltitleTag);

        // attribute
        TagTracker automaticDelattributeTag = new TagTracker() {
            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                HlDel del = (HlDel) stack.peek();
                // Each attribute element appends one entry, so repeated elements accumulate.
                del.addAttribute(contents.toString());
            }
        };
        automaticDelTag.track("attribute", automaticDelattributeTag);

        // content-elem
        TagTracker automaticDelContentElemTag = new TagTracker() {
            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                HlDel del = (HlDel) stack.peek();
                // Presence of content-elem sets the flag; its text is ignored.
                del.setContentElem(true);
            }
        };
        automaticDelTag.track("content-elem", automaticDelContentElemTag);

        // automatic/hl-effect
        TagTracker automaticEffectTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                // Pushes the HlEffect so the msn and theallvalue handlers below can add to it.
                Highlight hl = (Highlight) stack.peek();
                HlEffect effect = new HlEffect();
                hl.setAutomatic(effect);
                hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
                stack.push(effect);
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                stack.pop();
            }
        };
        highlightTag.track("automatic/hl-effect", automaticEffectTag);

        // msnadd
        TagTracker msnAddTag = new TagTracker() {
            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
                HlEffect effect = (HlEffect) stack.peek();
                // Each MSN text is XML-escaped before it is added.
                effect.addMsnAdd(StringEscapeUtils.escapeXml(contents.toString()));
            }
        };
        // The same handlers are registered for the plain and the add-del layouts, so both feed the
        // same lists.
        automaticEffectTag.track("msnadd/msn", msnAddTag);
        automaticEffectTag.track("add-del/msnadd/msn", msnAddTag);

        // msndel
        TagTracker msnDelTag = new TagTracker() {
            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
                HlEffect effect = (HlEffect) stack.peek();
                effect.addMsnDel(StringEscapeUtils.escapeXml(contents.toString()));
            }
        };
        automaticEffectTag.track("msndel/msn", msnDelTag);
        automaticEffectTag.track("add-del/msndel/msn", msnDelTag);

        // msnadd theallvalue
        TagTracker msnAddAllTag = new TagTracker() {
            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
                HlEffect effect = (HlEffect) stack.peek();
                // theallvalue sets the add-all flag and ignores its text; the delete variant below
                // does the same for deletions.
                effect.setMsnAddAll(true);
            }
        };
        automaticEffectTag.track("msnadd/theallvalue", msnAddAllTag);
        automaticEffectTag.track("add-del/msnadd/theallvalue", msnAddAllTag);

        // msndel theallvalue
        TagTracker msnDelAllTag = new TagTracker() {
            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
                HlEffect effect = (HlEffect) stack.peek();
                effect.setMsnDelAll(true);
            }
        };
        automaticEffectTag.track("msndel/theallvalue", msnDelAllTag);
        automaticEffectTag.track("add-del/msndel/theallvalue", msnDelAllTag);

        // automatic/hl-minor
        TagTracker automaticMinorTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                // Nothing is pushed because hl-minor has no tracked children; the highlight stays
                // on top.
                Highlight hl = (Highlight) stack.peek();
                HlMinor minor = new HlMinor();
                hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
                hl.setAutomatic(minor);
            }
        };
        highlightTag.track("automatic/hl-minor", automaticMinorTag);

        // automatic/hl-move
        TagTracker automaticMoveTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                // Pushes the HlMove so elemid, idfrom and idto fill it.
                Highlight hl = (Highlight) stack.peek();
                HlMove move = new HlMove();
                hl.setAutomatic(move);
                hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
                stack.push(move);
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                stack.pop();
            }
        };
        highlightTag.track("automatic/hl-move", automaticMoveTag);

        // elemid
        TagTracker automaticMoveElemIdTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                HlMove hlMove = (HlMove) stack.peek();
                hlMove.setTypeElemId(attr.getValue("type"));
                hlMove.setCodeElemId(attr.getValue("code"));
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                HlMove hlMove = (HlMove) stack.peek();
                hlMove.setElemId(contents.toString());
            }
        };
        automaticMoveTag.track("elemid", automaticMoveElemIdTag);

        // idfrom
        TagTracker automaticMoveIdFromTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                // The source id type comes from the attribute at start and the id text at end;
                // idto below works the same way for the target.
                HlMove hlMove = (HlMove) stack.peek();
                hlMove.setTypeIdFrom(attr.getValue("type"));
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                HlMove hlMove = (HlMove) stack.peek();
                hlMove.setIdFrom(contents.toString());
            }
        };
        automaticMoveTag.track("idfrom", automaticMoveIdFromTag);

        // idto
        TagTracker automaticMoveIdToTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                HlMove hlMove = (HlMove) stack.peek();
                hlMove.setTypeIdTo(attr.getValue("type"));
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                HlMove hlMove = (HlMove) stack.peek();
                hlMove.setIdTo(contents.toString());
            }
        };
        automaticMoveTag.track("idto", automaticMoveIdToTag);

        // automatic/hl-rename
        TagTracker automaticRenameTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                // The previous title and code are taken from attributes before the detail is
                // pushed for its elemid child.
                Highlight hl = (Highlight) stack.peek();
                HlRename rename = new HlRename();
                rename.setOldTitle(attr.getValue("oldtitle"));
                rename.setOldCode(attr.getValue("oldcode"));
                hl.setAutomatic(rename);
                hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
                stack.push(rename);
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                stack.pop();
            }
        };
        highlightTag.track("automatic/hl-rename", automaticRenameTag);

        // elemid
        TagTracker automaticRenameElemIdTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                HlRename hlRename = (HlRename) stack.peek();
                hlRename.setTypeElemId(attr.getValue("type"));
                hlRename.setCodeElemId(attr.getValue("code"));
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                HlRename hlRename = (HlRename) stack.peek();
                hlRename.setElemId(contents.toString());
            }
        };
        automaticRenameTag.track("elemid", automaticRenameElemIdTag);

        // authoring
        TagTracker authoringTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                // Marks the highlight as authored and pushes the Authoring for unlist and parahl;
                // if a highlight has both automatic and authoring content, whichever element
                // starts last sets the type.
                Highlight hl = (Highlight) stack.peek();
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

        // unlist
        TagTracker unlistTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) {
                // The list is pushed empty; its items are added as each item element closes.
                UnList unList = new UnList();
                stack.push(unList);
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {

                // Popping exposes the Authoring underneath, since unlist is tracked only under
                // authoring.
                UnList unList = (UnList) stack.pop();
                Authoring authoring = (Authoring) stack.peek();
                authoring.addRevDescription(unList);
            }
        };
        authoringTag.track("unlist", unlistTag);

        // authoring/unlist/item
        TagTracker itemTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) {
                Item item = new Item();
                stack.push(item);
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                // Popping exposes the UnList underneath, since item is tracked only under unlist.
                Item item = (Item) stack.pop();
                UnList unList = (UnList) stack.peek();
                unList.addItem(item);
            }
        };
        unlistTag.track("item", itemTag);

        // authoring/unlist/item/parahl
        // authoring/parahl
        TagTracker paraHlTag = new TagTracker() {
            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                // Created at the element's end with its raw text; where it goes depends on what is
                // on top: an Authoring when parahl sits directly under authoring, an Item when it
                // sits under unlist/item.
                ParaHl paraHl = new ParaHl();
                paraHl.setHighlightText(contents.toString());
                Object stackObj = stack.peek();
                if (stackObj instanceof Authoring) {
                    ((Authoring) stackObj).addRevDescription(paraHl);
                } else if (stackObj instanceof Item) {
                    ((Item) stackObj).addParaHl(paraHl);
                } else {
                    // Any other object on top is rejected with a SAXException wrapping
                    // InvalidDataException.
                    throw new SAXException(new InvalidDataException());
                }
            }
        };
        authoringTag.track("parahl", paraHlTag);
        itemTag.track("parahl", paraHlTag);

        // revisions/mdata-revisions/rev-marks/rev
        // revisions/content-revisions/rev-marks/rev
        TagTracker revTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) {
                // chg and path come from attributes; anchor is true only for "true" in any letter
                // case; origin and owner are fixed values; the type comes from the enclosing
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
                // The mark is collected only when its element closes, after all hl-ref children
                // have been attached.
                RevMark revMark = (RevMark) stack.pop();
                revisions.add(revMark);
            }
        };
        mdataRevTag.track("rev-marks/rev", revTag);
        contentRevTag.track("rev-marks/rev", revTag);

        // rev-marks/rev/hl-ref
        TagTracker hlRefTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                // The ref must name a highlight already declared in the current block; an unknown
                // ref stops the parse with a SAXException wrapping InvalidHighlightException.
                Highlight hl = highlights.get(attr.getValue("ref"));
                if (hl == null) {
                    throw new SAXException(new InvalidHighlightException("PS", attr.getValue("ref"), null));
                } else {
                    // attach a copy of the referenced highlight to the rev mark
                    try {
                        RevMark revMark = (RevMark) stack.peek();
                        Highlight newHl = BMRBeanUtils.createHighlightCopy(hl);
                        revMark.addHighlight(newHl);
                    } catch (InvalidDataException e) {
                        // An InvalidDataException from BMRBeanUtils.createHighlightCopy is wrapped
                        // so it leaves the handler as a SAXException.
                        throw new SAXException(e);
                    }
                }
            }
        };
        revTag.track("hl-ref", hlRefTag);

        // triggered-du-invs/triggered-du-inv
        TagTracker trigDuInvTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) {
                // Looks up or creates the invariant for the code and pushes it so its
                // du-inv-trigger children can add to it.
                String code = attr.getValue("du-inv-code");
                Invariant inv = getTriggeredInv(code);
                stack.push(inv);
            }

            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
                stack.pop();
            }
        };
        // Both invariant trackers are attached only when the setting reads "true" in any letter
        // case, defaulting to "true"; otherwise no tracker is registered for the triggered
        // invariant elements.
        if (Boolean.valueOf(ReaderResource.message("bmr.load.triggered_inv.active.EXCHANGE_10.0", "true"))) {
            productMDataTag.track("triggered-du-invs/triggered-du-inv", trigDuInvTag);
        }

        // triggered-du-invs/triggered-du-inv/du-inv-trigger
        TagTracker duInvTrigTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) {
                // Triggers are recorded only when the invariant on top already has a title, and
                // getTriggeredInv sets none itself; in that case the product attribute must be
                // present, because equals is called on it, and psProduct must have a manual.
                String product = attr.getValue("product");
                String code = attr.getValue("du-inv-code");
                Invariant inv = (Invariant) stack.peek();
                if (inv.getTitle() != null) {
                    // A trigger within the same manual links to the shared Invariant from the map,
                    // created if needed; a trigger into another manual is kept as a
                    // TriggeredInvariant holding only the manual and invariant codes.
                    if (product.equals(psProduct.getManual().getManual())) {
                        Invariant triggeredInv = getTriggeredInv(code);
                        inv.addTriggeredInv(triggeredInv);

                    } else {
                        TriggeredInvariant triggeredInv = new TriggeredInvariant();
                        triggeredInv.setManualCode(product);
                        triggeredInv.setInvariantCode(code);
                        inv.addTriggeredInv(triggeredInv);
                    }
                }
            }

        };
        if (Boolean.valueOf(ReaderResource.message("bmr.load.triggered_inv.active.EXCHANGE_10.0", "true"))) {
            trigDuInvTag.track("du-inv-trigger", duInvTrigTag);
        }


        // mdata/publication-data/publication-info
        TagTracker publicationInfoTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) {

                // The three attributes are copied as plain strings; revdate is not parsed as a
                // date here.
                String sectname = attr.getValue("sectname");
                String path = attr.getValue("path");
                String revdate = attr.getValue("revdate");

                PublicationInfo publicationInfo = new PublicationInfo();
                publicationInfo.setSectname(sectname);
                publicationInfo.setPath(path);
                publicationInfo.setRevdate(revdate);
                // Pushed for the element's duration and popped at its end.
                stack.push(publicationInfo);
            }

            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
                stack.pop();
            }
        };
        productMDataTag.track("publication-data/publication-info", publicationInfoTag);

        return root;
    }

    public Map<String, Invariant> getTriggeredInvs() {
        // Returns the live map, not a copy, so changes by the caller affect this parser.
        return triggeredInvs;
    }

    public Collection<TriggeredInvariant> getAllTriggeredInvs() {
        // Turns each invariant in the map into a TriggeredInvariant of its identifier and its
        // product's code; the HashSet removes entries equal under TriggeredInvariant.equals.
        Set<TriggeredInvariant> res = new HashSet<TriggeredInvariant>();
        Iterator<Invariant> it = triggeredInvs.values().iterator();
        while (it.hasNext()) {
            Invariant inv = it.next();
            TriggeredInvariant triggerInv = new TriggeredInvariant();
            triggerInv.setInvariantCode(inv.getIdentifier());
            // Invariants come from getTriggeredInv, so their product is the psProduct of the time
            // they were created and must not be null here.
            triggerInv.setManualCode(inv.getProduct().getCode());
            res.add(triggerInv);
        }
        return res;

    }

    private Invariant getTriggeredInv(String invCode) {
        // The same code always returns the same instance until clearMaps runs; a new invariant is
        // owned by the current psProduct.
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
        // Returns the live collection of every rev mark gathered so far.
        return revisions;
    }


    private LomItem createLomItem(LomItem lomItem) {

        // Works on the Product at the bottom of the stack, the one being built, not on psProduct.
        Product prod = (Product) stack.firstElement();
        Set<LomItem> lomItems = prod.getLomItems();
        LomItem returnedLomItem = null;
        // contains only tells whether an equal item exists; the loop then finds that stored
        // instance so the caller continues with the object the product already holds.
        if (lomItems.contains(lomItem)) {
            Iterator<LomItem> it = lomItems.iterator();
            while (it.hasNext()) {
                LomItem l = it.next();
                if (lomItem.equals(l)) {
                    returnedLomItem = l;
                    break;
                }
            }
            // The stored item takes the new incorporation date only when one was given, so a
            // lom-item without the attribute keeps the earlier date.
            if (lomItem.getIncorporationDate() != null) {
                returnedLomItem.setIncorporationDate(lomItem.getIncorporationDate());
            }
        } else {
            // With no equal item stored, the provisional item itself is added and becomes the
            // stored one.
            returnedLomItem = lomItem;
            prod.addLomItem(returnedLomItem);
        }
        return returnedLomItem;

    }

    private void addAircraftsToEffectLom(String rangesStr, EffectivityGroupLom effect, int len) {
        // Builds a string of len zeros used to left-pad numbers back to MSN width.
        StringBuffer msnSample = new StringBuffer();
        for (int i = 0; i < len; i++) {
            msnSample = msnSample.append("0");
        }
        // Only the space character separates tokens; tabs or line breaks stay inside a token and
        // change its length.
        StringTokenizer tokenizer = new StringTokenizer(rangesStr, " ");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            // A token of exactly len characters is one MSN; any other length is read as a range.
            if (token.length() == len) {
                addAircraftToLom(token, effect);
            } else {
                // a range is written as the lower and upper MSN concatenated
                String bInfStr = token.substring(0, len);
                // The token must hold at least 2*len characters: a shorter one throws
                // StringIndexOutOfBoundsException, characters past 2*len are ignored, and
                // non-digits throw NumberFormatException.
                String bSupStr = token.substring(len, 2 * len);
                // With len 5, the token 0001000013 gives bounds 10 and 13 and adds MSNs 00010,
                // 00011, 00012 and 00013; if the lower bound exceeds the upper one, no aircraft
                // are added.
                int bInf = Integer.parseInt(bInfStr);
                int bSup = Integer.parseInt(bSupStr);
                for (int i = bInf; i <= bSup; i++) {
                    // Takes as many zeros as the number lacks, for example three for 12 with len
                    // 5, giving 00012; both bounds fit in len digits, so the count is never
                    // negative.
                    String msn = msnSample.substring(0, len - String.valueOf(i).length());
                    addAircraftToLom(msn + String.valueOf(i), effect);
                }
            }
        }

    }

    private void addAircraftToLom(String token, EffectivityGroupLom effect) {
        // Reuses the registered aircraft for this MSN so all effectivity groups share one object
        // per MSN; an unknown MSN gets a new AircraftLom that is registered for later lookups.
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

    /**
     * Method to get an AircraftLom by its MSN
     * 
     * @param msn the msn to search
     * @return the AircraftLom
     */
    private AircraftLom getAircraftLom(String msn) {
        // Linear scan comparing MSN strings exactly; returns null when no aircraft has this MSN.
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
     * Method to get a Service Bulletin
     * 
     * @param listServiceBulletin the list where to search
     * @param sbSearched service bulletin searched
     * @return the ServiceBulletin
     */
    private ServiceBulletin getServiceBulletin(List<ServiceBulletin> listServiceBulletin, ServiceBulletin sbSearched) {
        // Returns the first stored bulletin equal to the searched one, or null when the list has
        // none.
        Iterator<ServiceBulletin> iterator = listServiceBulletin.iterator();
        while (iterator.hasNext()) {
            ServiceBulletin sb = iterator.next();
            if (sb.equals(sbSearched)) {
                return sb;
            }
        }
        return null;
    }

    /**
     * Method to get a modification criterion
     * 
     * @param listModificationCriterions the list where to search
     * @param modSearched the modification criterion searched
     * @return the modification criterion
     */
    private ModificationCriterion getMOd(List<ModificationCriterion> listModificationCriterions,
            ModificationCriterion modSearched) {

        // Returns the first stored criterion equal to the searched one, or null when there is
        // none.
        for (ModificationCriterion modificationCriterion : listModificationCriterions) {
            if (modificationCriterion.equals(modSearched)) {
                return modificationCriterion;
            }
        }

        return null;
    }

    /**
     * Get url to PS xml file
     * 
     * @return url to PS xml file
     */
    public String getUrlMdata() {
        // Returns the system id recorded by the latest fromXML call.
        return psUrl;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.common.shared.tools.sax.SaxMapper#fromXML(org.xml.sax.InputSource)
     */
    @Override
    public Object fromXML(InputSource in) throws Exception {
        // The system id is stored before delegating, so it is available even when parsing then
        // fails; it is null when the InputSource has none.
        this.psUrl = in.getSystemId();
        return super.fromXML(in);
    }
}
