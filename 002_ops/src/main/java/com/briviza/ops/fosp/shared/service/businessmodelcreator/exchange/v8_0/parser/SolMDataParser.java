/*
 * Builds a solution domain object from a solution metadata XML document by wiring a network of SAX
 * tag trackers, each bound to one element path below dumdata. The trackers share an object stack
 * whose bottom holds the solution. Nested elements push the object they build on start, then pop
 * it on end and attach it to whatever lies beneath. A second stack, stackSb, carries service
 * bulletin criteria from dual-appli through pre-crit and post-crit-es, while a character buffer
 * re-serializes technical and operator condition XML. Aircraft, product, pack and status
 * collections set from outside are looked up and updated during the parse, and getMappedObject
 * returns the finished solution.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser;

import com.briviza.ops.common.shared.tools.DateUtils;
import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroup;
import com.briviza.ops.fosp.shared.domain.fleet.FospAircraft;
import com.briviza.ops.fosp.shared.domain.manual.Approbation;
import com.briviza.ops.fosp.shared.domain.manual.CdlItem;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.DUStatus;
import com.briviza.ops.fosp.shared.domain.manual.DispatchAssessment;
import com.briviza.ops.fosp.shared.domain.manual.DispatchItem;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.fosp.shared.domain.manual.dupack.DUPack;
import com.briviza.ops.fosp.shared.domain.manual.dupack.DUPackCP;
import com.briviza.ops.fosp.shared.domain.manual.dupack.DUPackType;
import com.briviza.ops.fosp.shared.domain.manual.dupack.DUPackVP;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.ServiceBulletin;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.ServiceBulletinLink;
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
import com.briviza.ops.fosp.shared.domain.semprop.SemProp;
import com.briviza.ops.fosp.shared.domain.xmldata.XmlData;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.HtmlSpecialEntity;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.InvalidDataException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.InvalidDuPackException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.InvalidHighlightException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.util.BMRBeanUtils;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The goal of is mapper is to create a Solution Mapper from the SaxMapper
 */
public class SolMDataParser extends SaxMapper implements SolutionParserConsts {
    /**
     * Used only for warnings when a deleted highlight carries an empty or unparsable revision
     * date; those cases are logged instead of aborting the parse.
     */
    private static Log log = LogFactory.getLog(SolMDataParser.class);
    /**
     * Object stack shared by all trackers. Index 0 holds the solution for the whole document; the
     * dumdata end handler may swap it for a subtype at that same index. Every nested element that
     * builds an object (SemProp, Highlight, HlDel, HlEffect, HlMove, Authoring, UnList, Item,
     * RevMark, or a crit-id String) pushes it on start and pops it on end. So peek in a child
     * handler returns the object of the nearest enclosing tracked element.
     */
    private Stack<Serializable> stack = null;

    /**
     * A character sequence buffer containing character datas
     */
    private CharArrayWriter data = null;

    /**
     * The associated product containing this solution
     */
    private Product product = null;

    /**
     * If we know the associated aircrafts before mapping the solution,
     * we add them in this set. The aircrafts from the solution effect mechanism
     * is then mapping against this set
     */
    private Set<FospAircraft> aircrafts = null;

    /**
     * The aircrafts associated to all the aircrafts of the product
     */
    private boolean isAllAircrafts = false;

    /**
     * All revision mark generated for the content of the solution
     */
    private Collection<RevMark> contentRevisions = null;


    /**
     * The type of current revission as mentionned in the XML file
     * mdata-rev, effect-rev or content-rev
     */
    private String revisionsType = null;

    /**
     * Highlights associated to revisions
     */
    private Map<String, Highlight> highlights = null;

    /**
     * Pack most recently resolved by a pack-data element and possibly updated by its
     * associated-pack child; getPack returns it. It comes from getDuPack, so it may be an instance
     * already held in duPacks rather than the one built from the attributes.
     */
    private DUPack duPack = null;

    /**
     * Packs known across documents, used by getDuPack to reuse an equal pack instead of keeping a
     * second one. setDuPacks can replace it with a caller's set, which then receives every new
     * pack met; onDeactivate leaves it untouched.
     */
    private Set<DUPack> duPacks = null;

    /**
     * Cache of status objects keyed by the status string, so solutions with the same status share
     * one DUStatus instance. It is emptied by clearMaps but survives onDeactivate, so it spans
     * documents.
     */
    private Map<String, DUStatus> duStatusElements = null;

    private DUStatus duStatus = null;

    /**
     * Stack of Service Bulletins
     */
    private Stack<Serializable> stackSb;

    /**
     * Current service bulletinLink being parsed
     */
    private ServiceBulletinLink currentServiceBulletinLink = null;

    /**
     * Constant defining pre service bulletins linking
     */
    public static final int TYPE_PRE = 1;

    /**
     * Constant defining post scheduled service bulletins linking
     */
    public static final int TYPE_POST_SCHEDULED = 2;

    /**
     * Constant defining post embodied service bulletins linking
     */
    public static final int TYPE_POST_EMBODIED = 3;

    /**
     * int defining the type of effectivity link being parsed
     */
    private int currentSBEffectivityGroupType;

    /**
     * Build the parser
     * The Solution is initialized as a DUSolution
     *
     * @throws SAXException
     */
    public SolMDataParser() throws SAXException {
        // Every collection is created here so no handler meets a null field; the object stack
        // starts empty and only gets its solution from the root tracker's onDeactivate hook.
        stack = new Stack<Serializable>();
        data = new CharArrayWriter();
        // The known aircraft set starts empty, so until setAircrafts is called every MSN lookup
        // misses and new aircraft objects are built from the range tokens alone.
        aircrafts = new HashSet<FospAircraft>();
        duStatus = null;
        duStatusElements = new HashMap<String, DUStatus>();

        contentRevisions = new ArrayList<RevMark>();
        highlights = new HashMap<String, Highlight>();

        duPack = null;
        duPacks = new HashSet<DUPack>();

        stackSb = new Stack<Serializable>();
    }


    public void clearMaps() {
        // Only the highlight and status caches are emptied; duPacks, the known aircraft set and
        // the collected content revisions keep their contents.
        highlights.clear();
        duStatusElements.clear();
    }

    /**
     * Getter for the content revisions collection
     *
     * @return the content revisions collection
     */
    public Collection<RevMark> getContentRevisions() {
        // Returns the live list. onDeactivate swaps in a new list instead of clearing this one, so
        // a reference taken after one document keeps that document's content-rev marks.
        return contentRevisions;
    }

    /**
     * Return the mapped object, at the end of the process the 1st element
     * must be the DUSolution object
     */
    public Object getMappedObject() {
        // Reads the bottom of the stack, not the top, so the solution is returned even if objects
        // were left above it. On an empty stack Vector.firstElement throws NoSuchElementException,
        // so the root's onDeactivate must have pushed a solution first.
        return stack.firstElement();
    }


    /**
     * Create the tracker network to parse the attached XML
     */
    public TagTracker createTagTrackerNetwork() {
        // The root has no element path of its own; every other tracker is registered beneath it,
        // starting with dumdata.
        final TagTracker root = new TagTracker() {


            /**
             * At the deactivation of the parser the stack must be cleared
             */
            public void onDeactivate() {
                // Both stacks and the XML buffer are emptied so nothing from an earlier document
                // leaks into the next one. highlights and contentRevisions get new instances
                // rather than being cleared, which leaves lists handed out earlier intact.
                stack.removeAllElements();

                stackSb.removeAllElements();

                data.reset();
                contentRevisions = new ArrayList<RevMark>();
                highlights = new HashMap<String, Highlight>();

                duPack = null;
                duStatus = null;

                //A solution MUST be on the stack at start up
                DUSolution sol = new DUSolution();
                // The dumdata start handler peeks this object and casts it to DUSolution, so it
                // must be on the stack before that element is reached; without it the peek would
                // throw EmptyStackException.
                stack.push(sol);

            }
        };
        //---------------------------------------------------//
        //---------------------------------------------------//
        TagTracker duMDataTag = new TagTracker() {

            /**
             * We get the code,
             * we get the revision date from FOSP XML to Java Date
             * and set it in DUSolution object (on the stack)
             */
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                try {

                    // The solution pushed by onDeactivate is the only object on the stack at this
                    // point, so peek returns it.
                    DUSolution sol = (DUSolution) stack.peek();
                    sol.setIdentifier(attr.getValue("code"));
                    String date = attr.getValue("revdate");

                    // Each date attribute is converted only when present and non-empty; a
                    // conversion failure from DateUtils is wrapped in the SAXException at the end
                    // of this handler, which stops the parse.
                    if (date != null && !"".equals(date)) {
                        sol.setMDataRevDate(DateUtils.FospXmlToDate(date));
                    }

                    date = attr.getValue("prev-revdate");

                    if (date != null && !"".equals(date)) {
                        sol.setMDataPrevRevDate(DateUtils.FospXmlToDate(date));
                    }

                    // Set Status Date attribute
                    date = attr.getValue("status-date");

                    if (date != null && !"".equals(date)) {
                        sol.setStatusDate(DateUtils.FospXmlToDate(date));
                    }

                    // Boolean.valueOf yields true only for the text true in any letter case; a
                    // missing attribute or any other value gives false. The same rule holds for
                    // tdu, linear, major-event and restricted below.
                    final Boolean approved = Boolean.valueOf(attr.getValue("must-be-approved"));

                    sol.setMustBeApproved(approved);

                    final String status = attr.getValue("status");

                    // Maps the status text onto a shared DUStatus from duStatusElements, falling
                    // back to In Creation for a missing or unrecognized value.
                    addSolutionToStatusElement(status, sol);

                    final Boolean tDu = Boolean.valueOf(attr.getValue("tdu"));

                    sol.setTempDu(tDu);

                    final String linkedDuIdent = attr.getValue("linked-du-ident");

                    // The linked identifier is stored as read, null when the attribute is absent.
                    sol.setLinkedDuIdent(linkedDuIdent);

                    final Boolean linear = Boolean.valueOf(attr.getValue("linear"));

                    sol.setLinear(linear);

                    final String origin = attr.getValue("origin");

                    // A missing or empty origin is replaced by the literal operator, so the
                    // solution always ends up with an origin value.
                    if (origin != null && !"".equals(origin)) {
                        sol.setOrigin(origin);
                    } else {
                        // Without an origin the solution is an operator solution
                        sol.setOrigin("operator");
                    }

                    final Boolean majorEvent = Boolean.valueOf(attr.getValue("major-event"));

                    sol.setMajorEvent(majorEvent);
                    // The same major-event flag drives both the major-event property and its
                    // highlight marker.
                    sol.setMeHighLight(majorEvent);
                    final String lang = attr.getValue("lang");

                    sol.setLang(lang);

                    final Boolean restricted = Boolean.valueOf(attr.getValue("restricted"));

                    sol.setRestricted(restricted);


                } catch (final Exception e) {

                    // Any failure in this handler, including date parsing and status resolution,
                    // is rethrown as SAXException so the SAX parse stops.
                    throw new SAXException(e);
                }
            }

            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {

                // By now the du-type tracker nested under dumdata has set the type, so it can
                // decide the concrete solution class here.
                final DUSolution duSol = (DUSolution) stack.peek();

                try {
                    // The solution is rebuilt as a subtype: BeanUtils copies each readable
                    // property onto a new instance, the uid is cleared, and the copy replaces the
                    // solution on the stack. Example: DIS gives a DispatchItem, MFA or FAT a
                    // DispatchAssessment, CDL a CdlItem, and AEN, ATR or AHE an Approbation. Any
                    // other type, or none, keeps the plain DUSolution.
                    if ("DIS".equals(duSol.getDuType())) {

                        final DUSolution disSol = new DispatchItem();
                        BeanUtils.copyProperties(disSol, duSol);
                        // Objects that already stored the earlier solution, such as revision marks
                        // through setProductElement or service bulletin links through setSolution,
                        // keep referring to that earlier instance; only the stack holds the copy.
                        disSol.setUid(null);

                        // Popping and pushing keeps the rebuilt solution at index 0, which is
                        // where getMappedObject reads it.
                        stack.pop();

                        stack.push(disSol);
                    } else if ("MFA".equals(duSol.getDuType())) {

                        final DUSolution sol = new DispatchAssessment();
                        BeanUtils.copyProperties(sol, duSol);
                        sol.setUid(null);

                        stack.pop();
                        stack.push(sol);

                    } else if ("FAT".equals(duSol.getDuType())) {

                        final DUSolution sol = new DispatchAssessment();
                        BeanUtils.copyProperties(sol, duSol);
                        sol.setUid(null);

                        stack.pop();
                        stack.push(sol);

                    } else if ("CDL".equals(duSol.getDuType())) {

                        final DUSolution cdlSol = new CdlItem();
                        BeanUtils.copyProperties(cdlSol, duSol);
                        cdlSol.setUid(null);

                        stack.pop();
                        stack.push(cdlSol);

                    } else if ("AEN".equals(duSol.getDuType()) || "ATR".equals(duSol.getDuType())
                            || "AHE".equals(duSol.getDuType())) {

                        final DUSolution approbSol = new Approbation();
                        BeanUtils.copyProperties(approbSol, duSol);
                        approbSol.setUid(null);

                        stack.pop();
                        stack.push(approbSol);
                    }
                } catch (IllegalAccessException e) {

                    // Reflection failures while copying properties are wrapped so the parse stops
                    // instead of returning a half-built subtype.
                    throw new SAXException(e);
                } catch (InvocationTargetException e) {

                    throw new SAXException(e);
                }
            }
        };

        root.track("dumdata", duMDataTag);
        //---------------------------------------------------//
        //---------------------------------------------------//
        /**
         * We set the du type.
         */
        final TagTracker duType = new TagTracker() {


            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
                DUSolution sol = (DUSolution) stack.peek();
                // Overwrites on each matching element, so with several du-type values the last one
                // wins and decides the subtype chosen at the dumdata end.
                sol.setDuType(contents.toString());
            }
        };
        // The du-type path is tracked separately from the generic semantic-property path, so the
        // type value goes straight to the solution.
        duMDataTag.track("semantic-properties/du-type/semprop-value", duType);


        //---------------------------------------------------//
        //---------------------------------------------------//

        /**
         * We create a semantic properties and put it on the stack
         */
        final TagTracker semPropTag = new TagTracker() {


            public void onStart(String ns, String localName, String qName, Attributes attr) {
                // Pushed so the semprop-value handler can append text to it while the element is
                // open.
                SemProp semProp = new SemProp();
                semProp.setType(attr.getValue("type"));
                stack.push(semProp);
            }


            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
                // Pops the property and attaches it to the solution, which the pop leaves on top
                // again.
                SemProp semProp = (SemProp) stack.pop();
                DUSolution sol = (DUSolution) stack.peek();
                sol.addSemanticProperties(semProp);
            }
        };

        duMDataTag.track("semantic-properties/semantic-property", semPropTag);

        //---------------------------------------------------//
        //---------------------------------------------------//
        /**
         * We got some text data, and we put it in the semantic properties.
         */
        final TagTracker semPropValueTag = new TagTracker() {
            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
                SemProp semProp = (SemProp) stack.peek();
                // The text is first XML-escaped and then passed through
                // HtmlSpecialEntity.replaceEntities. appendValue lets several semprop-value
                // children build one combined value.
                semProp.appendValue(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
            }
        };

        semPropTag.track("semprop-value", semPropValueTag);

        //---------------------------------------------------//
        //---------------------------------------------------//
        /**
         * We create an effect data set the effect type and size
         * on the stack
         */
        final TagTracker effectTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) {
                DUSolution sol = (DUSolution) stack.peek();
                // Later handlers depend on these two values: every aircraft-range handler requires
                // the type MSN and uses the length to split range tokens. A missing or non-numeric
                // len makes the Integer constructor throw NumberFormatException.
                sol.setEffectType(attr.getValue("type"));
                sol.setEffectLength(new Integer(attr.getValue("len")));
            }
        };

        duMDataTag.track("effect", effectTag);

        //---------------------------------------------------//
        //---------------------------------------------------//
        /**
         * Case of "ALL" effectivity, we add all the aircrafts
         * to the EffectivityGroup of the DUSolution
         */
        final TagTracker effactAllTag = new TagTracker() {
            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                DUSolution sol = (DUSolution) stack.peek();

                // Only MSN effectivity is handled; any other type stops the parse. A new
                // effectivity group replaces any earlier one before aircraft are added.
                if (sol.getEffectType().equals("MSN")) {

                    sol.setEffectivityGroup(new EffectivityGroup());

                    // With isAllAircrafts set, the group gets one placeholder aircraft whose MSN
                    // is ALL instead of each aircraft. Otherwise every aircraft from setAircrafts
                    // is added, and in both cases the group is flagged as all.
                    if (isAllAircrafts) {
                        FospAircraft ac = new FospAircraft();
                        ac.setMsn("ALL");
                        Set<FospAircraft> acs = new HashSet<FospAircraft>();
                        acs.add(ac);
                        sol = addAircraftsToSolution(acs, sol);

                    } else {
                        sol = addAircraftsToSolution(aircrafts, sol);
                    }

                    // setAll is applied after the aircraft are added, so the group both lists its
                    // aircraft and carries the all flag.
                    sol.getEffectivityGroup().setAll(true);

                } else {
                    throw new SAXException("Unsupported effect type " + sol.getEffectType());
                }
            }
        };

        effectTag.track("aircraft-ranges/effact/all", effactAllTag);

        //---------------------------------------------------//
        //---------------------------------------------------//

        final TagTracker effactRangeTag = new TagTracker() {

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {

                final DUSolution sol = (DUSolution) stack.peek();
                final String rangesStr = contents.toString();

                if (sol.getEffectType().equals("MSN")) {
                    // Each aircraft-range element builds a fresh group, so if one effact holds
                    // several ranges, only the aircraft of the last one stay on the solution.
                    sol.setEffectivityGroup(new EffectivityGroup());
                    addAircraftsToSolution(rangesStr, sol, sol.getEffectivityGroup());

                } else {
                    throw new SAXException("Unsupported solution type " + sol.getEffectType());
                }
            }
        };

        effectTag.track("aircraft-ranges/effact/aircraft-range", effactRangeTag);

        //---------------------------------------------------//
        //---------------------------------------------------//

        /**
         * Default xml, we just append the data to the data charbuffer
         */
        final TagTracker xmlTag = new TagTracker() {
            public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
                try {

                    // Writes the start tag using the local name, so namespace prefixes are
                    // dropped, and quotes each XML-escaped attribute value. Example: an element
                    // formula with attribute op holding a<b is written as <formula op="a&lt;b">.
                    data.write("<");
                    data.write(localName);

                    for (int i = 0; i < attr.getLength(); i++) {
                        data.write(" ");
                        data.write(attr.getLocalName(i));
                        data.write("=");
                        data.write("\"");
                        data.write(StringEscapeUtils.escapeXml(attr.getValue(i)));
                        data.write("\"");
                    }
                    data.write(">");
                } catch (IOException e) {

                    throw new SAXException(e);
                }
            }

            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
                try {

                    // The close tag also uses the local name, matching the start tag written
                    // above.
                    data.write("<");
                    data.write("/");
                    data.write(localName);
                    data.write(">");
                } catch (IOException e) {

                    throw new SAXException(e);
                }
            }

            public void onCharacters(char[] ch, int start, int length) throws SAXException {
                // Character data goes into the shared buffer as delivered, without escaping, in
                // document order between the tags written by the handlers around it.
                data.write(ch, start, length);
            }
        };

        //---------------------------------------------------//
        //---------------------------------------------------//

        final TagTracker effSchTag = new TagTracker() {

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {

                final DUSolution sol = (DUSolution) stack.peek();

                final String rangesStr = contents.toString();

                if (sol.getEffectType().equals("MSN")) {
                    // Scheduled effectivity gets its own group, filled by the same range rules as
                    // the actual effectivity but independent of it.
                    sol.setEffectivityScheduledGroup(new EffectivityGroup());
                    addAircraftsToSolution(rangesStr, sol, sol.getEffectivityScheduledGroup());
                } else {
                    throw new SAXException("Unsupported solution type " + sol.getEffectType());
                }
            }
        };

        effectTag.track("aircraft-ranges/effsch/aircraft-range", effSchTag);

        //---------------------------------------------------//
        //---------------------------------------------------//

        final TagTracker openEffectActAllTag = new TagTracker() {

            public void onStart(String ns, String localName, String qName, Attributes attr) {

                final DUSolution sol = (DUSolution) stack.peek();
                // An all child stores the literal all as the open effectivity; an aircraft-range
                // sibling stores its escaped range text instead, so whichever element comes last
                // wins.
                sol.setOpenEffectAct("all");
            }
        };

        effectTag.track("aircraft-ranges/open-effact/all", openEffectActAllTag);

        //---------------------------------------------------//
        //---------------------------------------------------//

        final TagTracker openEffectActAcRangeTag = new TagTracker() {

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {

                final DUSolution sol = (DUSolution) stack.peek();
                sol.setOpenEffectAct(StringEscapeUtils.escapeXml(contents.toString()));
            }
        };

        effectTag.track("aircraft-ranges/open-effact/aircraft-range", openEffectActAcRangeTag);


        final TagTracker techCondTag = new TagTracker() {
            /**
             * Open tag for technical conditions
             *
             * @param namespaceURI
             * @param localName
             * @param qName
             * @param attr
             * @throws org.xml.sax.SAXException
             */
            public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
                try {

                    // Same start-tag serialization as the generic XML tracker; this opens the
                    // fragment that the end handler stores as technical condition.
                    data.write("<");
                    data.write(localName);

                    for (int i = 0; i < attr.getLength(); i++) {
                        data.write(" ");
                        data.write(attr.getLocalName(i));
                        data.write("=");
                        data.write("\"");
                        data.write(StringEscapeUtils.escapeXml(attr.getValue(i)));
                        data.write("\"");
                    }
                    data.write(">");
                } catch (IOException e) {
                    throw new SAXException(e);
                }
            }

            /**
             * Close tag for technical conditions, the collected XML is set on the current solution
             *
             * @param namespaceURI
             * @param localName
             * @param qName
             * @param contents
             * @throws org.xml.sax.SAXException
             */
            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
                try {
                    // The character content handed to this end event is appended before the close
                    // tag, so the buffer then holds the whole techcond fragment including what the
                    // nested formula and crit-list trackers wrote.
                    contents.writeTo(data);
                    data.write("<");
                    data.write("/");
                    data.write(localName);
                    data.write(">");

                    final XmlData xmlData = new XmlData();
                    // The buffer becomes an XmlData on the solution and is then reset. Without the
                    // reset, the next captured fragment such as opecond would also contain the
                    // techcond markup.
                    xmlData.setData(data.toString());
                    final DUSolution sol = (DUSolution) stack.peek();
                    sol.setTechCond(xmlData);

                    data.reset();
                } catch (IOException e) {
                    throw new SAXException(e);
                }
            }
        };

        final TagTracker critListTag = new TagTracker() {
            public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
                try {

                    data.write("<");
                    data.write(localName);

                    for (int i = 0; i < attr.getLength(); i++) {
                        data.write(" ");
                        data.write(attr.getLocalName(i));
                        data.write("=");
                        data.write("\"");
                        data.write(StringEscapeUtils.escapeXml(attr.getValue(i)));
                        data.write("\"");
                    }
                    data.write(">");
                } catch (IOException e) {
                    throw new SAXException(e);
                }
            }

            // Unlike techcond, crit-list only closes its tag; its fragment stays in the buffer
            // until the enclosing techcond end stores the whole thing.
            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
                try {
                    contents.writeTo(data);
                    data.write("<");
                    data.write("/");
                    data.write(localName);
                    data.write(">");

                } catch (IOException e) {
                    throw new SAXException(e);
                }
            }
        };

        effectTag.track("techcond", techCondTag);

        // formula and crit-list are the only children of techcond that are written into the
        // captured fragment.
        techCondTag.track("formula", xmlTag);
        techCondTag.track("crit-list", critListTag);


        // Registering the generic tracker under itself for any name lets it reproduce nested
        // elements of any depth below formula or single-appli.
        xmlTag.track("*", xmlTag);


        //---------------------------------------------------//
        //---------------------------------------------------//

        final TagTracker dualAppliTag = new TagTracker() {

            /**
             * Open dual application service bulletin tag. We store the current sb attributes on the service bulletin stack
             *
             * @param ns
             * @param localName
             * @param qName
             * @param atr
             * @throws org.xml.sax.SAXException
             */
            public void onStart(String ns, String localName, String qName, Attributes atr) throws SAXException {

                // We store the service bulletin attributes
                final Hashtable<String, String> attrHashTable = new Hashtable<String, String>();

                // Criterion attributes are kept in a table on stackSb so the pre-crit or
                // post-crit-es child can build a service bulletin from them. Absent attributes are
                // left out, since Hashtable rejects null values.
                if (atr.getValue("crit-id") != null) {
                    attrHashTable.put("crit-id", atr.getValue("crit-id"));
                }

                if (atr.getValue("crit-type") != null) {
                    attrHashTable.put("crit-type", atr.getValue("crit-type"));
                }

                if (atr.getValue("crit-rev") != null) {
                    attrHashTable.put("crit-rev", atr.getValue("crit-rev"));
                }

                if (atr.getValue("crit-origin") != null) {
                    attrHashTable.put("crit-origin", atr.getValue("crit-origin"));
                }

                stackSb.push(attrHashTable);

                // Clearing the link makes the first pre-crit or post-crit-es inside this
                // dual-appli create a new link, which the second one then reuses.
                currentServiceBulletinLink = null;

                try {

                    data.write("<");
                    data.write(localName);

                    for (int i = 0; i < atr.getLength(); i++) {
                        data.write(" ");
                        data.write(atr.getLocalName(i));
                        data.write("=");
                        data.write("\"");
                        data.write(StringEscapeUtils.escapeXml(atr.getValue(i)));
                        data.write("\"");
                    }
                    data.write(">");

                } catch (IOException e) {

                    throw new SAXException(e);
                }

            }//End onStart

            /**
             * End dual application service bulletin tag. We pop the service bulletins from the stack and
             * for the SB ones we add the current service bulletin link to the solution
             *
             * @param ns
             * @param localName
             * @param qName
             * @param contents
             * @throws org.xml.sax.SAXException
             */
            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {

                // Pops each service bulletin pushed by pre-crit and post-crit-es. For a bulletin
                // whose crit type is SB in any letter case, the one current link is tied to the
                // solution and added to its pre list, post list or both, depending on what the
                // link reports after the changeType calls.
                while ((stackSb.size() != 0) && (stackSb.peek() instanceof ServiceBulletin)) {

                    final ServiceBulletin sb = (ServiceBulletin) stackSb.pop();

                    final DUSolution sol = (DUSolution) stack.peek();

                    if (sb.getCritType() != null && "SB".equals(sb.getCritType().toUpperCase())) {
                        if (currentServiceBulletinLink.isPreSbLink() || currentServiceBulletinLink.isPrePostSbLink()) {
                            currentServiceBulletinLink.setSolution(sol);
                            sol.getPreSbLinks().add(currentServiceBulletinLink);
                        }

                        if (currentServiceBulletinLink.isPostSbLink() || currentServiceBulletinLink.isPrePostSbLink()) {
                            currentServiceBulletinLink.setSolution(sol);
                            sol.getPostSbLinks().add(currentServiceBulletinLink);
                        }
                    }
                }

                // Removes the attribute table when no pre-crit or post-crit-es consumed it. Since
                // dual-appli is tracked only directly under crit-list, stackSb is then empty again
                // before the next dual-appli.
                if (!stackSb.isEmpty()) {
                    stackSb.pop();
                }

                try {
                    data.write("<");
                    data.write("/");
                    data.write(localName);
                    data.write(">");

                } catch (IOException e) {
                    throw new SAXException(e);
                }
            }//End onEnd
        };//End TagTracker

        // single-appli content is copied into the fragment verbatim, with no service bulletin
        // handling.
        critListTag.track("single-appli", xmlTag);
        critListTag.track("dual-appli", dualAppliTag);
        //---------------------------------------------------//
        //---------------------------------------------------//

        final TagTracker preCritTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes atr) throws SAXException {


                // Selects the pre-effectivity group for the aircraft-range children of this
                // pre-crit.
                currentSBEffectivityGroupType = TYPE_PRE;

                final ServiceBulletin preSb = new ServiceBulletin();
                // Consumes the attribute table pushed by the enclosing dual-appli; if stackSb is
                // empty or its top is not that table, the pop or the cast throws.
                final Hashtable attrHashTable = (Hashtable) stackSb.pop();

                String sbKey = "";

                if (attrHashTable.get("crit-origin") != null) {
                    final String origin = (String) attrHashTable.get("crit-origin");
                    preSb.setCritOrigin(origin);
                    sbKey += origin;
                } else {
                    sbKey += "origin_null";
                }

                if (attrHashTable.get("crit-rev") != null) {
                    final String revision = (String) attrHashTable.get("crit-rev");
                    preSb.setCritRev(revision);
                    sbKey += revision;
                } else {
                    sbKey += "revision_null";
                }

                if (attrHashTable.get("crit-type") != null) {
                    final String type = (String) attrHashTable.get("crit-type");
                    preSb.setCritType(type);
                    sbKey += type;
                } else {
                    sbKey += "type_null";
                }

                if (attrHashTable.get("crit-id") != null) {
                    final String id = (String) attrHashTable.get("crit-id");
                    preSb.setCritId(id);
                    sbKey += id;
                } else {
                    sbKey += "id_null";
                }

                ServiceBulletin serviceBulletinFound = null;

                // Look for an existing service bulletin of the product
                if (product != null) {
                    Iterator<ServiceBulletin> itServiceBulletin = product.getServiceBulletins().iterator();

                    while (itServiceBulletin.hasNext() && (serviceBulletinFound == null)) {
                        final ServiceBulletin serviceBulletin = itServiceBulletin.next();

                        if (preSb.equals(serviceBulletin)) {
                            serviceBulletinFound = serviceBulletin;
                        }
                    }

                    if (serviceBulletinFound == null) {

                        itServiceBulletin = product.getServiceBulletins().iterator();

                        while (itServiceBulletin.hasNext() && (serviceBulletinFound == null)) {
                            final ServiceBulletin serviceBulletin = itServiceBulletin.next();

                            if (preSb.hasSameCritIdAndCritType(serviceBulletin)) {
                                serviceBulletinFound = serviceBulletin;
                            }
                        }

                    }
                }


                if (serviceBulletinFound == null) {
                    serviceBulletinFound = preSb;
                }

                if (serviceBulletinFound != null) {
                    // When this dual-appli already has a link, only its type is changed. Otherwise
                    // a new PreSB link is created, pointed at the found bulletin, recorded in that
                    // bulletin's link collection and made current.
                    if (currentServiceBulletinLink != null) {
                        currentServiceBulletinLink.changeType("PreSB");
                    } else {
                        // The found bulletin's origin is overwritten with the origin read from
                        // this XML element.
                        serviceBulletinFound.setCritOrigin(preSb.getCritOrigin());
                        final ServiceBulletinLink sbLink = new ServiceBulletinLink();
                        sbLink.changeType("PreSB");
                        sbLink.setServiceBulletin(serviceBulletinFound);
                        serviceBulletinFound.getServiceBulletinLinks().add(sbLink);
                        currentServiceBulletinLink = sbLink;
                    }

                    // The bulletin is pushed for the dual-appli end handler, which decides from it
                    // whether the link is attached to the solution.
                    stackSb.push(serviceBulletinFound);
                }

                // The pre-crit tag itself is also written into the captured fragment, so the
                // technical condition keeps its full structure.
                try {
                    data.write("<");
                    data.write(localName);

                    for (int i = 0; i < atr.getLength(); i++) {
                        data.write(" ");
                        data.write(atr.getLocalName(i));
                        data.write("=");
                        data.write("\"");
                        data.write(StringEscapeUtils.escapeXml(atr.getValue(i)));
                        data.write("\"");
                    }
                    data.write(">");

                } catch (IOException e) {

                    throw new SAXException(e);
                }

            }//end onStart


            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                try {
                    data.write("<");
                    data.write("/");
                    data.write(localName);
                    data.write(">");

                } catch (IOException e) {
                    throw new SAXException(e);
                }
            }
        };
        dualAppliTag.track("pre-crit", preCritTag);
        //---------------------------------------------------//
        //---------------------------------------------------//

        final TagTracker postCritEsTag = new TagTracker() {

            /**
             *
             * @param ns
             * @param localName
             * @param qName
             * @param atr
             * @throws org.xml.sax.SAXException
             */
            public void onStart(String ns, String localName, String qName, Attributes atr) throws SAXException {

                String origin = null;
                String revision = null;
                String type = null;
                String id = null;

                String sbKey = "";


                // Two cases arise. After a pre-crit, the top of stackSb is the bulletin it pushed,
                // and its crit values are reused. Without a pre-crit, the top is still the
                // attribute table, which is consumed here. With an empty stackSb no bulletin or
                // link is produced and only the tag is written.
                if (!stackSb.isEmpty()) {
                    if (stackSb.peek() instanceof Hashtable) {
                        final Hashtable attrHashTable = (Hashtable) stackSb.pop();

                        if (attrHashTable.get("crit-origin") != null) {
                            origin = (String) attrHashTable.get("crit-origin");
                            sbKey += origin;
                        } else {
                            sbKey += "origin_null";
                        }

                        if (attrHashTable.get("crit-rev") != null) {
                            revision = (String) attrHashTable.get("crit-rev");
                            sbKey += revision;
                        } else {
                            sbKey += "revision_null";
                        }

                        if (attrHashTable.get("crit-type") != null) {
                            type = (String) attrHashTable.get("crit-type");
                            sbKey += type;
                        } else {
                            sbKey += "type_null";
                        }

                        if (attrHashTable.get("crit-id") != null) {
                            id = (String) attrHashTable.get("crit-id");
                            sbKey += id;
                        } else {
                            sbKey += "id_null";
                        }

                    } else {
                        final ServiceBulletin sb = (ServiceBulletin) stackSb.peek();

                        origin = sb.getCritOrigin();

                        revision = sb.getCritRev();

                        type = sb.getCritType();

                        id = sb.getCritId();
                    }


                    final ServiceBulletin postSb = new ServiceBulletin();

                    postSb.setCritId(id);
                    postSb.setCritType(type);
                    postSb.setCritOrigin(origin);
                    postSb.setCritRev(revision);

                    ServiceBulletin serviceBulletinFound = null;

                    // Look for an existing service bulletin of the product
                    if (product != null) {
                        // Same two-pass product lookup as in pre-crit: equality first, then
                        // matching crit id and crit type, else the newly built bulletin.
                        Iterator<ServiceBulletin> itServiceBulletin = product.getServiceBulletins().iterator();

                        while (itServiceBulletin.hasNext() && (serviceBulletinFound == null)) {
                            final ServiceBulletin serviceBulletin = itServiceBulletin.next();

                            if (postSb.equals(serviceBulletin)) {
                                serviceBulletinFound = serviceBulletin;
                            }
                        }

                        if (serviceBulletinFound == null) {

                            itServiceBulletin = product.getServiceBulletins().iterator();

                            while (itServiceBulletin.hasNext() && (serviceBulletinFound == null)) {
                                final ServiceBulletin serviceBulletin = itServiceBulletin.next();

                                if (postSb.hasSameCritIdAndCritType(serviceBulletin)) {
                                    serviceBulletinFound = serviceBulletin;
                                }
                            }
                        }
                    }
                    if (serviceBulletinFound == null) {
                        serviceBulletinFound = postSb;
                    }

                    if (serviceBulletinFound != null) {

                        if (currentServiceBulletinLink != null) {
                            // When a pre-crit already created the link, that same object is
                            // retyped with PostSB, so one link carries both directions; otherwise
                            // a new PostSB link is created as in pre-crit.
                            currentServiceBulletinLink.changeType("PostSB");

                        }//End if currentServiceBulletinLink!=null
                        else {
                            serviceBulletinFound.setCritOrigin(postSb.getCritOrigin());
                            final ServiceBulletinLink sbLink = new ServiceBulletinLink();
                            sbLink.changeType("PostSB");
                            sbLink.setServiceBulletin(serviceBulletinFound);
                            serviceBulletinFound.getServiceBulletinLinks().add(sbLink);
                            currentServiceBulletinLink = sbLink;
                        }
                        // After a pre-crit this is a second bulletin entry on stackSb; the
                        // dual-appli end loop pops both.
                        stackSb.push(serviceBulletinFound);
                    }
                }
                try {

                    data.write("<");
                    data.write(localName);

                    for (int i = 0; i < atr.getLength(); i++) {
                        data.write(" ");
                        data.write(atr.getLocalName(i));
                        data.write("=");
                        data.write("\"");
                        data.write(StringEscapeUtils.escapeXml(atr.getValue(i)));
                        data.write("\"");
                    }
                    data.write(">");
                } catch (IOException e) {

                    throw new SAXException(e);
                }
            }//End onStart


            /**
             * Write data in Post_crit_es tag
             *
             * @param ns
             * @param localName
             * @param qName
             * @param contents
             * @throws org.xml.sax.SAXException
             */
            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                try {
                    data.write("<");
                    data.write("/");
                    data.write(localName);
                    data.write(">");
                } catch (IOException e) {

                    throw new SAXException(e);
                }
            }

        };

        dualAppliTag.track("post-crit-es", postCritEsTag);


        //---------------------------------------------------//
        //---------------------------------------------------//
        /**
         * Make the study of effect range for the sb links
         */
        final TagTracker aircraftRangeTag = new TagTracker() {

            // Writes the aircraft-range start tag so the range also survives in the captured
            // condition fragment.
            public void onStart(String ns, String localName, String qName, Attributes atr) throws SAXException {
                try {
                    data.write("<");
                    data.write(localName);

                    for (int i = 0; i < atr.getLength(); i++) {
                        data.write(" ");
                        data.write(atr.getLocalName(i));
                        data.write("=");
                        data.write("\"");
                        data.write(StringEscapeUtils.escapeXml(atr.getValue(i)));
                        data.write("\"");
                    }
                    data.write(">");
                } catch (IOException e) {

                    throw new SAXException(e);
                }

            }//End onStart

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {

                try {
                    // The range text is copied into the buffer too, so the surrounding crit-list
                    // fragment keeps its aircraft ranges.
                    data.write(contents.toString());
                    data.write("<");
                    data.write("/");
                    data.write(localName);
                    data.write(">");
                } catch (IOException e) {
                    throw new SAXException(e);
                }
                DUSolution sol = (DUSolution) stack.peek();

                String rangesStr = contents.toString();

                // Only MSN effect is accepted. Ranges go onto the current link only when a
                // pre-crit or post-crit-es has created one; otherwise they are kept in the XML
                // fragment alone.
                if (sol.getEffectType().equals("MSN")) {
                    if (currentServiceBulletinLink != null) {
                        addAircraftsToServiceBulletinLink(rangesStr, currentServiceBulletinLink, sol);
                    }

                } else {
                    throw new SAXException("Unsupported solution type " +
                            sol.getEffectType());
                }


            }
        };


        final TagTracker critSchTag = new TagTracker() {
            public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
                try {

                    // Routes the aircraft-range values nested here into the link's post-scheduled
                    // group.
                    currentSBEffectivityGroupType = TYPE_POST_SCHEDULED;

                    data.write("<");
                    data.write(localName);

                    for (int i = 0; i < attr.getLength(); i++) {
                        data.write(" ");
                        data.write(attr.getLocalName(i));
                        data.write("=");
                        data.write("\"");
                        data.write(StringEscapeUtils.escapeXml(attr.getValue(i)));
                        data.write("\"");
                    }
                    data.write(">");
                } catch (IOException e) {

                    throw new SAXException(e);
                }
            }

            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
                try {
                    // Like crit-list, this only closes its tag and leaves the fragment in the
                    // buffer for techcond to store.
                    contents.writeTo(data);
                    data.write("<");
                    data.write("/");
                    data.write(localName);
                    data.write(">");

                } catch (IOException e) {

                    throw new SAXException(e);
                }
            }
        };

        postCritEsTag.track("crit-sch", critSchTag);

        //---------------------------------------------------//
        final TagTracker critEmbTag = new TagTracker() {
            public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
                try {

                    // Routes the aircraft-range values nested here into the link's post-embodied
                    // group.
                    currentSBEffectivityGroupType = TYPE_POST_EMBODIED;

                    data.write("<");
                    data.write(localName);

                    for (int i = 0; i < attr.getLength(); i++) {
                        data.write(" ");
                        data.write(attr.getLocalName(i));
                        data.write("=");
                        data.write("\"");
                        data.write(StringEscapeUtils.escapeXml(attr.getValue(i)));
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

                } catch (IOException e) {

                    throw new SAXException(e);
                }
            }
        };

        postCritEsTag.track("crit-emb", critEmbTag);


        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker allEffectSchTag = new TagTracker() {

            public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {

                try {

                    data.write("<");
                    data.write(localName);

                    for (int i = 0; i < attr.getLength(); i++) {
                        data.write(" ");
                        data.write(attr.getLocalName(i));
                        data.write("=");
                        data.write("\"");
                        data.write(StringEscapeUtils.escapeXml(attr.getValue(i)));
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

                    // An all element under crit-emb adds every aircraft from setAircrafts to the
                    // post-embodied group and flags the link as all. Unlike the effact all case,
                    // no ALL placeholder is used even when isAllAircrafts is set.
                    if (currentServiceBulletinLink != null) {
                        currentServiceBulletinLink.getPostEmbodiedEffectivityGroup().addAll(aircrafts);
                        currentServiceBulletinLink.setAll(true);
                    }
                } catch (IOException e) {

                    throw new SAXException(e);
                }

            }
        };

        // One aircraft-range tracker serves pre-crit, crit-sch and crit-emb.
        // currentSBEffectivityGroupType, set by whichever of these started last, decides the
        // target group.
        critEmbTag.track("aircraft-range", aircraftRangeTag);
        critEmbTag.track("all", allEffectSchTag);

        critSchTag.track("aircraft-range", aircraftRangeTag);


        //---------------------------------------------------//
        //---------------------------------------------------//

        preCritTag.track("aircraft-range", aircraftRangeTag);


        //---------------------------------------------------//
        //---------------------------------------------------//

        /**
         * Apply the operator conditions to the current solution
         */
        final TagTracker opeCondTag = new TagTracker() {
            /**
             * Open tag for operator conditions
             *
             * @param namespaceURI
             * @param localName
             * @param qName
             * @param attr
             * @throws org.xml.sax.SAXException
             */
            public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
                try {

                    // Opens the operator condition fragment with the same start-tag serialization
                    // as techcond.
                    data.write("<");
                    data.write(localName);

                    for (int i = 0; i < attr.getLength(); i++) {
                        data.write(" ");
                        data.write(attr.getLocalName(i));
                        data.write("=");
                        data.write("\"");
                        data.write(StringEscapeUtils.escapeXml(attr.getValue(i)));
                        data.write("\"");
                    }
                    data.write(">");
                } catch (IOException e) {
                    throw new SAXException(e);
                }
            }

            /**
             * Close tag for operator conditions, the collected XML is set on the current solution
             *
             * @param namespaceURI
             * @param localName
             * @param qName
             * @param contents
             * @throws org.xml.sax.SAXException
             */
            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
                try {
                    // Same capture as techcond: the buffer, which now holds the whole opecond
                    // fragment, is stored on the solution as XmlData and then reset for the next
                    // fragment.
                    contents.writeTo(data);
                    data.write("<");
                    data.write("/");
                    data.write(localName);
                    data.write(">");

                    final XmlData xmlData = new XmlData();
                    xmlData.setData(data.toString());
                    final DUSolution sol = (DUSolution) stack.peek();
                    sol.setOpeCond(xmlData);

                    data.reset();
                } catch (IOException e) {
                    throw new SAXException(e);
                }
            }
        };

        effectTag.track("opecond", opeCondTag);
        // Only formula is serialized below opecond; the cond element deep inside it also feeds the
        // crit-id tracker registered next.
        opeCondTag.track("formula", xmlTag);

        /**
         * Set the criterion id of the operator condition on the current solution
         */
        final TagTracker opeCondCond = new TagTracker() {

            public void onStart(String ns, String localName, String qName, Attributes attr) {

                // The crit-id, possibly null, is pushed so the end handler can pop it and reach
                // the solution underneath.
                final String critId = attr.getValue("crit-id");

                stack.push(critId);
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {

                final String critId = (String) stack.pop();


                final DUSolution sol = (DUSolution) stack.peek();

                // Each cond overwrites the previous value, so with several cond elements the
                // solution keeps the last crit-id.
                sol.setCondCritId(critId);
            }
        };

        opeCondTag.track("formula/struct-formula/operator/grpoperator/cond", opeCondCond);


        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker mdataRevTag = new TagTracker() {

            public void onStart(String ns, String localName, String qName, Attributes attr) {

                // revTag reads this type when building each revision mark. highlights is emptied
                // so an hl-ref can only resolve highlights defined in this same revisions block.
                revisionsType = "mdata-rev";
                highlights.clear();
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {

                // Cleared again on end so no highlight from this block stays visible to the next
                // one.
                revisionsType = null;
                highlights.clear();
            }
        };

        duMDataTag.track("revisions/mdata-revisions", mdataRevTag);

        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker effectRevTag = new TagTracker() {

            public void onStart(String ns, String localName, String qName, Attributes attr) {

                // Same pattern as the metadata block: the type tags each revision mark built
                // inside, and the highlight map starts empty.
                revisionsType = "effect-rev";
                highlights.clear();
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
                revisionsType = null;
                highlights.clear();
            }
        };

        duMDataTag.track("revisions/effect-revisions", effectRevTag);

        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker contentRevTag = new TagTracker() {

            public void onStart(String ns, String localName, String qName, Attributes attr) {

                // Marks built inside this block are collected for getContentRevisions and kept off
                // the solution.
                revisionsType = "content-rev";
                highlights.clear();
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
                revisionsType = null;
                highlights.clear();
            }
        };

        duMDataTag.track("revisions/content-revisions", contentRevTag);

        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker highlightTag = new TagTracker() {

            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                final Highlight hl = new Highlight();

                try {
                    // A missing or malformed date aborts the parse through the wrapped
                    // SAXException, unlike the deleted-highlight revdate, which only logs.
                    hl.setDate(DateUtils.FospXmlToDate(attr.getValue("date")));
                } catch (Exception e) {
                    throw new SAXException(e);
                }

                hl.setHlid(attr.getValue("hl-id"));

                final String unreferenced = attr.getValue("unreferenced");

                // A missing unreferenced attribute means false; a present one is true only when it
                // reads true in any letter case.
                if (unreferenced == null) {
                    hl.setUnreferenced(false);
                } else {

                    hl.setUnreferenced(Boolean.valueOf(unreferenced));
                }
                // Pushed so the automatic and authoring children can fill it, and stored by hl-id
                // so hl-ref elements in the rev-marks of the same block can find it. A later
                // highlight with the same hl-id replaces the earlier map entry.
                stack.push(hl);

                highlights.put(hl.getHlid(), hl);
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                stack.pop();
            }
        };

        // One highlight tracker serves all three revision block kinds; they differ only in the
        // revisionsType they set.
        mdataRevTag.track("highlights/highlight", highlightTag);
        effectRevTag.track("highlights/highlight", highlightTag);
        contentRevTag.track("highlights/highlight", highlightTag);
        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker automaticDelTag = new TagTracker() {

            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                // Attaches a deletion record as the automatic part of the enclosing highlight and
                // pushes it for the elemid, revdate, title, attribute and content-elem handlers.
                final Highlight hl = (Highlight) stack.peek();
                final HlDel del = new HlDel();
                hl.setAutomatic(del);
                hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
                hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);

                stack.push(del);
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {

                stack.pop();
            }
        };

        highlightTag.track("automatic/hl-del", automaticDelTag);

        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker automaticDelElemIdTag = new TagTracker() {

            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {

                final HlDel del = (HlDel) stack.peek();

                // The element type comes from the start attribute and the element id from the text
                // at the end, both on the same record.
                del.setTypeElemId(attr.getValue("type"));
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {

                final HlDel del = (HlDel) stack.peek();
                del.setElemId(contents.toString());
            }
        };

        automaticDelTag.track("elemid", automaticDelElemIdTag);

        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker automaticDelRevDateTag = new TagTracker() {

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                final HlDel del = (HlDel) stack.peek();
                // Empty text or a parse failure only logs a warning and leaves the record's
                // revision date unset, so a bad date here does not stop the parse.
                final String revdate = contents.toString().trim();


                try {
                    if ((revdate != null) && !"".equals(revdate)) {
                        del.setRevDate(DateUtils.FospXmlToDate(revdate));
                    } else {
                        log.warn("The revision date associated to the deleted highlight in the SolutionMData is malformed : " +
                                "'" + contents.toString() + "'");

                    }

                } catch (Exception e) {

                    log.warn("The revision date associated to the deleted highlight in the SolutionMData is malformed: " +
                            "'" + contents.toString() + "'");
                }
            }
        };

        automaticDelTag.track("revdate", automaticDelRevDateTag);
        //---------------------------------------------------//
        //---------------------------------------------------//

        final TagTracker automaticDeltitleTag = new TagTracker() {


            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                final HlDel del = (HlDel) stack.peek();
                del.setTitle(contents.toString());
            }
        };

        automaticDelTag.track("title", automaticDeltitleTag);
        //---------------------------------------------------//
        //---------------------------------------------------//

        final TagTracker automaticDelattributeTag = new TagTracker() {


            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                final HlDel del = (HlDel) stack.peek();
                // Called once per attribute element, so several attribute children build a list on
                // the record.
                del.addAttribute(contents.toString());
            }
        };

        automaticDelTag.track("attribute", automaticDelattributeTag);

        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker automaticDelContentElemTag = new TagTracker() {
            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                final HlDel del = (HlDel) stack.peek();
                // The presence of content-elem alone sets the flag; its text is ignored.
                del.setContentElem(true);
            }
        };

        automaticDelTag.track("content-elem", automaticDelContentElemTag);
        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker automaticEffectTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                final Highlight hl = (Highlight) stack.peek();
                final HlEffect effect = new HlEffect();
                // Replaces any automatic part already set on the highlight and pushes the effect
                // record for the msn handlers below.
                hl.setAutomatic(effect);
                hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);

                stack.push(effect);
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {

                stack.pop();
            }

        };
        highlightTag.track("automatic/hl-effect", automaticEffectTag);


        //---------------------------------------------------//
        //---------------------------------------------------//

        final TagTracker msnAddTag = new TagTracker() {

            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
                final HlEffect effect = (HlEffect) stack.peek();

                // Each msn under msnadd, directly or inside add-del, adds its XML-escaped text to
                // the added list; the msndel handler does the same for removals.
                effect.addMsnAdd(StringEscapeUtils.escapeXml(contents.toString()));
            }
        };

        automaticEffectTag.track("msnadd/msn", msnAddTag);
        automaticEffectTag.track("add-del/msnadd/msn", msnAddTag);
        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker msnDelTag = new TagTracker() {

            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
                final HlEffect effect = (HlEffect) stack.peek();
                effect.addMsnDel(StringEscapeUtils.escapeXml(contents.toString()));
            }
        };

        automaticEffectTag.track("msndel/msn", msnDelTag);
        automaticEffectTag.track("add-del/msndel/msn", msnDelTag);
        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker msnAddAllTag = new TagTracker() {

            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
                final HlEffect effect = (HlEffect) stack.peek();

                // The presence of theallvalue under msnadd sets the add-all flag; its text is
                // ignored.
                effect.setMsnAddAll(true);
            }
        };

        automaticEffectTag.track("msnadd/theallvalue", msnAddAllTag);
        automaticEffectTag.track("add-del/msnadd/theallvalue", msnAddAllTag);
        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker msnDelAllTag = new TagTracker() {

            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
                final HlEffect effect = (HlEffect) stack.peek();

                // Same as the add-all case, for theallvalue under msndel.
                effect.setMsnDelAll(true);
            }
        };

        automaticEffectTag.track("msndel/theallvalue", msnDelAllTag);
        automaticEffectTag.track("add-del/msndel/theallvalue", msnDelAllTag);

        //---------------------------------------------------//
        //---------------------------------------------------//

        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker automaticMinorTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                // HlMinor has no tracked children, so unlike the other automatic kinds it is not
                // pushed and needs no end handler.
                final Highlight hl = (Highlight) stack.peek();
                final HlMinor minor = new HlMinor();
                hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
                hl.setAutomatic(minor);
            }
        };

        highlightTag.track("automatic/hl-minor", automaticMinorTag);

        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker automaticMoveTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                final Highlight hl = (Highlight) stack.peek();
                // Pushed for the elemid, idfrom and idto handlers, each of which reads a type
                // attribute on start and the text on end.
                final HlMove move = new HlMove();
                hl.setAutomatic(move);
                hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);

                stack.push(move);
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {

                stack.pop();
            }
        };

        highlightTag.track("automatic/hl-move", automaticMoveTag);

        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker automaticMoveElemIdTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                final HlMove hlMove = (HlMove) stack.peek();

                hlMove.setTypeElemId(attr.getValue("type"));
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                final HlMove hlMove = (HlMove) stack.peek();

                hlMove.setElemId(contents.toString());
            }
        };

        automaticMoveTag.track("elemid", automaticMoveElemIdTag);

        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker automaticMoveIdFromTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                final HlMove hlMove = (HlMove) stack.peek();
                // Source element: type from the attribute, id from the text.
                hlMove.setTypeIdFrom(attr.getValue("type"));
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                final HlMove hlMove = (HlMove) stack.peek();
                hlMove.setIdFrom(contents.toString());
            }
        };

        automaticMoveTag.track("idfrom", automaticMoveIdFromTag);
        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker automaticMoveIdToTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                final HlMove hlMove = (HlMove) stack.peek();
                // Target element: type from the attribute, id from the text.
                hlMove.setTypeIdTo(attr.getValue("type"));
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                final HlMove hlMove = (HlMove) stack.peek();
                hlMove.setIdTo(contents.toString());
            }
        };

        automaticMoveTag.track("idto", automaticMoveIdToTag);

        //---------------------------------------------------//
        //---------------------------------------------------//

        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker authoringTag = new TagTracker() {

            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                final Highlight hl = (Highlight) stack.peek();
                // Marks the highlight as authored and pushes the Authoring so parahl and unlist
                // children can attach their descriptions.
                final Authoring authoring = new Authoring();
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
        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker unlistTag = new TagTracker() {

            public void onStart(String ns, String localName, String qName, Attributes attr) {
                // Pushed so item children can attach to it; on end it becomes one revision
                // description of the Authoring beneath.
                final UnList unList = new UnList();

                stack.push(unList);
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                final UnList unList = (UnList) stack.pop();
                final Authoring authoring = (Authoring) stack.peek();

                authoring.addRevDescription(unList);
            }
        };

        authoringTag.track("unlist", unlistTag);

        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker itemTag = new TagTracker() {

            public void onStart(String ns, String localName, String qName, Attributes attr) {
                // Pushed so parahl children can attach to it; on end it is added to the UnList
                // beneath.
                final Item item = new Item();

                stack.push(item);
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {

                final Item item = (Item) stack.pop();
                final UnList unList = (UnList) stack.peek();

                unList.addItem(item);
            }
        };

        unlistTag.track("item", itemTag);

        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker paraHlTag = new TagTracker() {

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {

                // A parahl directly under authoring becomes one of its revision descriptions;
                // under an item it is added to that item. The raw text content becomes the
                // highlight text without escaping.
                final ParaHl paraHl = new ParaHl();
                paraHl.setHighlightText(contents.toString());

                final Object stackObj = stack.peek();

                if (stackObj instanceof Authoring) {
                    ((Authoring) stackObj).addRevDescription(paraHl);
                } else if (stackObj instanceof Item) {
                    ((Item) stackObj).addParaHl(paraHl);
                } else {
                    // Reached only if something other than an Authoring or an Item sits on top of
                    // the stack.
                    throw new SAXException(new InvalidDataException());
                }

            }
        };

        authoringTag.track("parahl", paraHlTag);
        itemTag.track("parahl", paraHlTag);

        //---------------------------------------------------//
        //---------------------------------------------------//
        final TagTracker revTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) {
                final RevMark revMark = new RevMark();

                // Every mark gets the fixed origin sol-orig, the fixed owner string and the
                // revision type of the enclosing block, and is pushed so hl-ref children can
                // attach highlights to it.
                final Boolean anchor = Boolean.valueOf(attr.getValue("anchor"));

                revMark.setAnchor(anchor);
                revMark.setChg(attr.getValue("chg"));
                revMark.setPath(attr.getValue("path"));
                revMark.setRevOrigin("sol-orig");
                revMark.setRevType(revisionsType);
                revMark.setOwner("airbus-author");

                stack.push(revMark);
            }

            public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
                final RevMark revMark = (RevMark) stack.pop();


                // content-rev marks are collected for getContentRevisions and not attached to the
                // solution. All others take the solution's metadata revision date, are added to
                // the solution and, when a product is set, to the product, and flag the solution
                // as customized.
                if ("content-rev".equals(revMark.getRevType())) {
                    contentRevisions.add(revMark);
                } else {
                    final DUSolution sol = (DUSolution) stack.peek();

                    // The revision date is forced to the solution revision date
                    revMark.setRevDate(sol.getMDataRevDate());

                    sol.addRevision(revMark);
                    revMark.setProductElement(sol);

                    if (product != null) {
                        product.addAllRevisions(revMark);
                    }

                    sol.setCustomizedByAirbus(true);
                }//end else
            }
        };
        mdataRevTag.track("rev-marks/rev", revTag);
        effectRevTag.track("rev-marks/rev", revTag);
        contentRevTag.track("rev-marks/rev", revTag);
        //---------------------------------------------------//
        //---------------------------------------------------//

        final TagTracker hlRefTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                // Resolves the reference against highlights defined earlier in the same revisions
                // block; highlights listed after the rev-marks are not yet in the map.
                final Highlight hl = highlights.get(attr.getValue("ref"));

                if (hl != null) {

                    try {
                        final RevMark revMark = (RevMark) stack.peek();
                        // Each mark gets its own copy from BMRBeanUtils, so several marks
                        // referencing one hl-id do not share a Highlight object.
                        final Highlight newHl = BMRBeanUtils.createHighlightCopy(hl);
                        revMark.addHighlight(newHl);

                    } catch (InvalidDataException e) {
                        throw new SAXException(e);
                    }
                } else {
                    // Pops the RevMark so the solution is on top and its identifier can go into
                    // the InvalidHighlightException, which stops the parse.
                    stack.pop();

                    DUSolution sol = (DUSolution) stack.peek();

                    throw new SAXException(new InvalidHighlightException("SOL",
                            attr.getValue("ref"),
                            sol.getIdentifier()));

                }//end else
            }
        };

        revTag.track("hl-ref", hlRefTag);

        //---------------------------------------------------//
        //---------------------------------------------------//

        final TagTracker packDataTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
                final String packId = attr.getValue("pack-id");
                final String packType = attr.getValue("pack-type");

                // pack-id and pack-type are both required. VP and CP get their own subclasses, and
                // CCB, FCBUL, FCTB, OEB, TR and LMB a plain DUPack. Any other type, or a missing
                // attribute, is rejected with an InvalidDuPackException naming the solution.
                if ((packId != null) && (packType != null)) {

                    DUPack pack = null;

                    if (packType.equals("VP")) {
                        pack = new DUPackVP();
                    } else {
                        if (packType.equals("CP")) {
                            pack = new DUPackCP();
                        } else {
                            if (packType.equals("CCB") || packType.equals("FCBUL") || packType.equals("FCTB") ||
                                    packType.equals("OEB") || packType.equals("TR") || packType.equals("LMB")) {
                                pack = new DUPack();
                            } else {
                                if (stack.peek() instanceof DUSolution) {
                                    DUSolution sol = (DUSolution) stack.peek();
                                    throw new SAXException(new InvalidDuPackException(sol.getIdentifier(), packId));
                                } else {
                                    throw new SAXException(new InvalidDataException());
                                }
                            }
                        }
                    }

                    pack.setId(packId);

                    final DUPackType type = new DUPackType();
                    type.setType(packType);
                    pack.setPackType(type);

                    // Issue and importance are set only when present, so absent attributes leave
                    // the pack's defaults.
                    final String packIssue = attr.getValue("pack-issue");

                    if (packIssue != null) {
                        pack.setIssue(packIssue);
                    }

                    final String packImportance = attr.getValue("pack-importance");

                    if (packImportance != null) {
                        pack.setImportance(packImportance);
                    }


                    // ecam-impact is stored only when true, so a false or missing value leaves the
                    // pack's own default.
                    final Boolean ecamImpact = Boolean.valueOf(attr.getValue("ecam-impact"));

                    if (Boolean.TRUE.equals(ecamImpact)) {
                        pack.setEcamImpact(ecamImpact);
                    }

                    // The built pack is swapped for a known equal one when duPacks already holds
                    // it, or registered otherwise.
                    duPack = getDuPack(pack);

                } else {
                    if (stack.peek() instanceof DUSolution) {
                        DUSolution sol = (DUSolution) stack.peek();
                        throw new SAXException(new InvalidDuPackException(sol.getIdentifier(), packId));
                    } else {
                        throw new SAXException(new InvalidDataException());
                    }
                }

            }
        };

        duMDataTag.track("pack-data", packDataTag);
        //---------------------------------------------------//
        //---------------------------------------------------//

        final TagTracker associatedPackTag = new TagTracker() {
            public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {

                final String packId = attr.getValue("pack-id");
                final String packType = attr.getValue("pack-type");

                if ((packId != null) && (packType != null)) {

                    final String product = attr.getValue("product");
                    // Modifies the pack resolved by the parent pack-data, which may be a shared
                    // instance from duPacks, then runs it through getDuPack again. The product
                    // attribute is stored as read, possibly null.
                    duPack.setAssociatedPackProduct(product);

                    duPack.setAssociatedId(packId);

                    final DUPackType type = new DUPackType();
                    type.setType(packType);
                    duPack.setAssociatedPackType(type);

                    final String packIssue = attr.getValue("pack-issue");

                    if (packIssue != null) {
                        duPack.setAssociatedIssue(packIssue);
                    }

                    duPack = getDuPack(duPack);
                } else {
                    if (stack.peek() instanceof DUSolution) {
                        DUSolution sol = (DUSolution) stack.peek();
                        throw new SAXException(new InvalidDuPackException(sol.getIdentifier(), packId));
                    } else {
                        throw new SAXException(new InvalidDataException());
                    }
                }

            }
        };


        packDataTag.track("associated-pack", associatedPackTag);


        return root;

    }

    public void setProduct(Product product) {
        // Optional. Without a product, bulletins are never matched against existing ones and
        // non-content revision marks stay only on the solution.
        this.product = product;
    }

    public void setAircrafts(Set<FospAircraft> aircrafts) {
        // Replaces the known aircraft set used by getAircraft, effact all and crit-emb all. The
        // set is kept by reference, so later changes by the caller are seen during the parse.
        this.aircrafts = aircrafts;
    }


    public void setAllAircrafts(boolean isAll) {
        // When true, effact all stores a single ALL placeholder instead of listing every known
        // aircraft.
        this.isAllAircrafts = isAll;
    }

    public void setDuPacks(Set<DUPack> duPacks) {
        // Kept by reference, so packs first met during the parse are added to the caller's set.
        this.duPacks = duPacks;
    }

    public DUPack getPack() {
        return duPack;
    }


    private DUSolution addAircraftsToSolution(Set<FospAircraft> aircrafts, DUSolution sol) {
        // Assumes the caller already set an effectivity group; effact all creates it just before
        // calling. Returns the same solution it was given.
        final EffectivityGroup effect = sol.getEffectivityGroup();

        final Iterator<FospAircraft> it = aircrafts.iterator();

        while (it.hasNext()) {
            final FospAircraft ac = it.next();

            effect.addAircraft(ac);
        }

        return sol;
    }

    /**
     * Uses the same single-MSN and range rules as addAircraftsToSolution(String, ...). Each MSN
     * goes to the link group chosen by currentSBEffectivityGroupType, which the enclosing
     * pre-crit, crit-sch or crit-emb tag sets on start. The string is split on any whitespace, so a
     * list may wrap across lines in the XML.
     */
    private void addAircraftsToServiceBulletinLink(String rangesStr, ServiceBulletinLink sbl, DUSolution sol) {

        // Example with an effect length of 4: token 0042 has that length and is one MSN. Token
        // 00100012 is read as the range 0010 to 0012 and yields 0010, 0011 and 0012, each
        // left-padded with zeros from msnSample.
        int len = sol.getEffectLength();

        // A string of len zeros, sliced to pad range values back to the fixed MSN width.
        StringBuffer msnSample = new StringBuffer();
        for (int i = 0; i < len; i++) {
            msnSample = msnSample.append("0");
        }

        final StringTokenizer tokenizer = new StringTokenizer(rangesStr, " \t\n\r\f");

        while (tokenizer.hasMoreTokens()) {
            final String token = tokenizer.nextToken();

            // A token of exactly len characters is one MSN. Any other length is read as two
            // len-wide bounds, so characters past 2*len are ignored and a shorter token makes
            // substring throw StringIndexOutOfBoundsException.
            if (token.length() == len) {

                // If no pre-crit, crit-sch or crit-emb has set the group type yet, the MSN is
                // dropped.
                if (currentSBEffectivityGroupType == TYPE_PRE) {
                    addPreEffectivityToSBLink(token, sbl);
                } else if (currentSBEffectivityGroupType == TYPE_POST_EMBODIED) {
                    addPostEmbodiedEffectivityToSBLink(token, sbl);
                } else if (currentSBEffectivityGroupType == TYPE_POST_SCHEDULED) {
                    addPostScheduledEffectivityToSBLink(token, sbl);
                }
            } else {
                final String bInfStr = token.substring(0, len);
                final String bSupStr = token.substring(len, 2 * len);

                // Non-digit bounds make Integer.parseInt throw NumberFormatException, which stops
                // the parse as an unchecked exception.
                final int bInf = Integer.parseInt(bInfStr);
                final int bSup = Integer.parseInt(bSupStr);

                // Both bounds are inclusive, and a lower bound above the upper one adds nothing.
                for (int i = bInf; i <= bSup; i++) {
                    String msn = msnSample.substring(0, len - String.valueOf(i).length());

                    if (currentSBEffectivityGroupType == TYPE_PRE) {
                        addPreEffectivityToSBLink(msn + String.valueOf(i), sbl);
                    } else if (currentSBEffectivityGroupType == TYPE_POST_EMBODIED) {
                        addPostEmbodiedEffectivityToSBLink(msn + String.valueOf(i), sbl);
                    } else if (currentSBEffectivityGroupType == TYPE_POST_SCHEDULED) {
                        addPostScheduledEffectivityToSBLink(msn + String.valueOf(i), sbl);
                    }

                }
            }
        }
    }


    private void addAircraftToSolution(String token, DUSolution sol, EffectivityGroup effect) {

        // A known aircraft from setAircrafts is reused so the group shares that instance;
        // otherwise a new aircraft carrying only the MSN is added.
        FospAircraft ac = getAircraft(token);

        if (ac != null) {
            effect.addAircraft(ac);
        } else {
            ac = new FospAircraft();
            ac.setMsn(token);
            effect.addAircraft(ac);
        }
    }

    private void addPostScheduledEffectivityToSBLink(String token, ServiceBulletinLink sbl) {
        FospAircraft ac = getAircraft(token);

        if (ac == null) {
            ac = new FospAircraft();
            ac.setMsn(token);
        }
        // Same known-or-new lookup as for solutions, but the aircraft goes into the link's
        // post-scheduled set.
        sbl.getPostScheduledEffectivityGroup().add(ac);
    }

    private void addPostEmbodiedEffectivityToSBLink(String token, ServiceBulletinLink sbl) {
        FospAircraft ac = getAircraft(token);

        if (ac == null) {
            ac = new FospAircraft();
            ac.setMsn(token);
        }
        // Same lookup, targeting the link's post-embodied set.
        sbl.getPostEmbodiedEffectivityGroup().add(ac);
    }

    private void addPreEffectivityToSBLink(String token, ServiceBulletinLink sbl) {
        FospAircraft ac = getAircraft(token);

        if (ac == null) {
            ac = new FospAircraft();
            ac.setMsn(token);
        }

        // Same lookup, targeting the link's pre-effectivity set.
        sbl.getPreEffectivityGroup().add(ac);
    }


    private void addAircraftsToSolution(String rangesStr, DUSolution sol, EffectivityGroup effect) {

        int len = sol.getEffectLength();

        StringBuffer msnSample = new StringBuffer();
        for (int i = 0; i < len; i++) {
            msnSample = msnSample.append("0");
        }


        // Newlines are deleted, not turned into separators, and only spaces split tokens. So two
        // MSNs separated by just a line break join into one token, which is then read as a range.
        // Example with length 4: 0001, a line break, 0003 becomes 00010003, the range 1 to 3.
        final StringTokenizer tokenizer = new StringTokenizer(rangesStr.replaceAll("\\n", "").trim(), " ");

        while (tokenizer.hasMoreTokens()) {
            final String token = tokenizer.nextToken();

            if (token.length() == len) {
                addAircraftToSolution(token, sol, effect);
            } else {
                final String bInfStr = token.substring(0, len);
                final String bSupStr = token.substring(len, 2 * len);

                final int bInf = Integer.parseInt(bInfStr);
                final int bSup = Integer.parseInt(bSupStr);

                for (int i = bInf; i <= bSup; i++) {
                    String msn = msnSample.substring(0, len - String.valueOf(i).length());
                    // Each expanded MSN goes through the same known-or-new lookup as a single
                    // token.
                    addAircraftToSolution(msn + String.valueOf(i), sol, effect);
                }
            }
        }

    }

    /**
     * Linear scan by exact MSN string match; returns null when no aircraft matches, and every
     * caller then creates a new aircraft.
     */
    private FospAircraft getAircraft(String msn) {
        final Iterator<FospAircraft> it = aircrafts.iterator();

        while (it.hasNext()) {
            final FospAircraft ac = it.next();

            if (msn.equals(ac.getMsn())) {
                return ac;
            }
        }

        return null;
    }

    private DUPack getDuPack(DUPack pack) throws SAXException {
        // Relies on DUPack equality. When an equal pack is known, the known instance is returned
        // if its pack type or its associated pack type equals the new pack's. Otherwise the pack
        // is rejected with an InvalidDuPackException, naming the solution when it is on top of the
        // stack.
        if (duPacks.contains(pack)) {

            // Look for the already known DU Pack. It is returned if its package type
            // (or its associated package type) matches the given one, otherwise the pack id is invalid.
            DUPack aDuPack = null;
            Iterator<DUPack> it = duPacks.iterator();
            while (it.hasNext()) {
                DUPack d = it.next();

                // Scans the whole set, keeping the last equal element.
                if (pack.equals(d)) {
                    aDuPack = d;
                }
            }
            if ((aDuPack.getPackType() != null) && (aDuPack.getPackType().equals(pack.getPackType()))) {
                return aDuPack;
            } else {
                if ((aDuPack.getAssociatedPackType() != null) && (aDuPack.getAssociatedPackType().equals(pack.getAssociatedPackType()))) {
                    return aDuPack;
                }
            }

            if (stack.peek() instanceof DUSolution) {
                DUSolution sol = (DUSolution) stack.peek();
                throw new SAXException(new InvalidDuPackException(sol.getIdentifier(), pack.getId()));
            } else {
                throw new SAXException(new InvalidDuPackException(pack.getId()));
            }
        } else {
            // An unknown pack is registered, so a later document referencing the same pack gets
            // this instance back.
            duPacks.add(pack);
        }
        return pack;
    }

    private void addSolutionToStatusElement(String token, DUSolution sol) {

        // A null status or one outside the recognized set falls back to In Creation. Most names
        // are compared ignoring case, but InValidation must match exactly. The token keeps its
        // original spelling, so Released and released give two separate cache entries.
        if ((token == null) || (!"In Creation".equalsIgnoreCase(token))
                && (!"Created".equalsIgnoreCase(token))
                && (!"In Creation".equalsIgnoreCase(token))
                && (!"InValidation".equals(token))
                && (!"Validated".equalsIgnoreCase(token))
                && (!"In Approbation".equalsIgnoreCase(token))
                && (!"Approved".equalsIgnoreCase(token))
                && (!"Released".equalsIgnoreCase(token))
                ) {
            // Unknown or missing status defaults to "In Creation"
            token = "In Creation";
        }

        // Reuses the cached DUStatus for this token, or creates one and caches it so later
        // solutions with the same text share it.
        DUStatus tokenDuStatus = getDUStatus(token);
        if (tokenDuStatus != null) {
            sol.setDuStatus(tokenDuStatus);
        } else {
            tokenDuStatus = new DUStatus();
            tokenDuStatus.setType(token);
            getDuStatusElements().put(token, tokenDuStatus);
            sol.setDuStatus(tokenDuStatus);
        }
    }

    private DUStatus getDUStatus(String duStatusType) {
        return duStatusElements.get(duStatusType);
    }

    public DUStatus getStatus() {
        return duStatus;
    }

    public final Map<String, DUStatus> getDuStatusElements() {
        // Returns the live map, which setDuStatusElements may have shared with a caller; new
        // statuses found during the parse are added to it.
        return duStatusElements;
    }

    public final void setDuStatusElements(Map<String, DUStatus> duStatusElements) {
        this.duStatusElements = duStatusElements;
    }

}
