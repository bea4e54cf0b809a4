/*
 * Builds a DUSolution object graph from a solution metadata XML document by registering a tree of
 * TagTracker callbacks with the SaxMapper base class, each bound to a relative element path and
 * run when that element starts (with its attributes) or ends (with its collected text). The
 * callbacks share a main stack whose bottom entry is the solution and whose upper entries are the
 * objects being built, such as semantic properties, highlights and their details, and revision
 * marks. A second stack carries service bulletin criteria from dual-appli down to pre-crit and
 * post-crit-es, and from there back up to dual-appli. Technical and operational conditions are
 * written back out as XML text into a shared buffer and stored as XmlData when their element
 * closes. Callers set the product, fleet aircraft, all-aircraft flag and shared pack set before
 * parsing, then read the solution through getMappedObject, the pack through getPack and content
 * revisions through getContentRevisions.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser;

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
import com.briviza.ops.fosp.shared.domain.revision.HlRename;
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
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.util.BMRBeanUtils;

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
 * This class is responsible for parsing a Solution XML document into a DUSolution
 * business object.
 */
public class SolMDataParser extends SaxMapper implements SolutionParserConsts{

  /**
   * Used only to warn about a blank or unparseable revision date on a deleted highlight; such
   * dates don't stop the parse.
   */
  private static Log log = LogFactory.getLog(SolMDataParser.class);

  /**
   * Working stack shared by every tracker. Index 0 always holds the solution after a reset. Each
   * tracker pushes its object on start and pops it on end, so a child tracker can reach its parent
   * with peek. A push without a matching pop would leave the wrong object under the next cast.
   */
  private Stack<Serializable> stack = null;
  /**
   * Buffer that condition trackers write into as XML text. It is reset only when techcond or
   * opecond closes, or when the root resets, so echo trackers that run outside those elements keep
   * appending to it.
   */
  private CharArrayWriter data = null;
  /**
   * Product whose service bulletin catalogue is searched and whose revision list receives solution
   * revisions; while null, both steps are skipped.
   */
  private Product product = null;
  /**
   * Fleet used to resolve an MSN into an existing aircraft and to fill groups marked "all".
   * setAircrafts replaces this set with the caller's instance.
   */
  private Set<FospAircraft> aircrafts = null;
  /**
   * When true, an "all" effectivity becomes one placeholder aircraft with MSN "ALL" instead of the
   * whole fleet.
   */
  private boolean isAllAircrafts = false;
  /**
   * Revision marks of the content-revisions block. They are collected here instead of being
   * attached to the solution, and the list is replaced on each reset.
   */
  private Collection<RevMark> contentRevisions = null;
  /**
   * Name of the revisions block now open ("mdata-rev", "effect-rev" or "content-rev"), copied into
   * each RevMark; null outside those blocks.
   */
  private String revisionsType = null;
  /**
   * Highlights of the current revisions block keyed by hl-id, so that hl-ref elements can resolve
   * them; cleared when each block opens and closes.
   */
  private Map<String,Highlight> highlights = null;

  /**
   * Pack built by the latest pack-data element, possibly swapped for an equal instance taken from
   * duPacks; read by callers through getPack.
   */
  private DUPack duPack = null;
  /**
   * Pack set used to reuse equal packs across solutions; setDuPacks swaps in the caller's set, and
   * getDuPack adds new packs to it.
   */
  private Set<DUPack> duPacks = null;
  /**
   * DUStatus instances keyed by status text, so that solutions with the same status share one
   * object. The root reset doesn't clear it; clearMaps does.
   */
  private Map<String, DUStatus> duStatusElements=null;
  private DUStatus duStatus=null;
  /**
   * Second stack for service bulletin matching. dual-appli pushes a Hashtable of crit attributes,
   * pre-crit and post-crit-es swap it for ServiceBulletin objects, and dual-appli's end drains it.
   */
  private Stack<Serializable> stackSb=null;
  /**
   * Link shared by the pre-crit and post-crit-es of one dual-appli. The first of them creates it,
   * the second only changes its type, and aircraft ranges are added to it.
   */
  private ServiceBulletinLink currentServiceBulletinLink = null;

  /**
   * Values for currentSBEffectivityGroupType that choose which link group receives aircraft from a
   * range.
   */
  public static final int TYPE_PRE=1;
  public static final int TYPE_POST_SCHEDULED=2;
  public static final int TYPE_POST_EMBODIED=3;
  /**
   * Set by pre-crit, crit-sch and crit-emb on start and read by addAircraftsToServiceBulletinLink.
   * It starts at 0, which matches none of the three values, so ranges read before any of those
   * elements add nothing.
   */
  private int currentSBEffectivityGroupType;

  /**
   * Creates empty collections so that the trackers can be used before any setter is called. The
   * setters may later replace aircrafts, duPacks and duStatusElements with shared instances.
   */
  public SolMDataParser() throws SAXException {
    super();
    stack = new Stack<Serializable>(); 
    data = new CharArrayWriter();
    aircrafts = new HashSet<FospAircraft>();
    duStatus=null;
    duStatusElements=new HashMap<String, DUStatus>();
    contentRevisions = new ArrayList<RevMark>();
    highlights = new HashMap<String,Highlight>();
    duPack = null;
    duPacks = new HashSet<DUPack>();
    stackSb=new Stack<Serializable>();
  }	


  /**
   * Empties the highlight index and the status cache. Until this is called, later documents reuse
   * the DUStatus objects created for earlier ones.
   */
  public void clearMaps()
  {
    highlights.clear();
    
    duStatusElements.clear();
  }
  /**
   * Returns the list of the last parse, because the root reset replaces the field with a new list
   * instead of clearing the old one.
   */
  public Collection<RevMark> getContentRevisions() {
    return contentRevisions;
  }

  /**
   * Index 0 of the stack holds the solution, including the subtype that dumdata's end may swap in;
   * the objects above it are transient. An empty stack makes firstElement throw
   * NoSuchElementException.
   */
  @Override
  public Object getMappedObject() {
    return stack.firstElement();
  }	



  /**
   * Wires up the tracker tree and returns its root. Child paths are relative to the tracker that
   * registers them, and several trackers are registered under more than one parent, so the same
   * handler serves pre, scheduled and embodied ranges alike.
   */
  @Override
  public TagTracker createTagTrackerNetwork() {

    TagTracker root = new TagTracker() {

      // Resets the state of each document and seeds the stack with a plain DUSolution, which
      // dumdata then fills in. Fleet, product, packs and the status cache are kept between
      // documents.
      @Override
      public void onDeactivate() {
        stack.removeAllElements();
        stackSb.removeAllElements();
        data.reset();
        contentRevisions = new ArrayList<RevMark>();
        highlights = new HashMap<String,Highlight>();
        duPack = null;
        duStatus=null;
        DUSolution sol = new DUSolution();
        stack.push(sol);
      }
    };

    // Handles the dumdata root element. Start copies its attributes onto the solution; end may
    // replace the solution with a more specific subtype once du-type is known.
    TagTracker duMDataTag = new TagTracker() {


      public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
        try {
          // The solution pushed by the root reset is on top here, because dumdata is the first
          // tracked element.
          DUSolution sol = (DUSolution)stack.peek();
          sol.setIdentifier(attr.getValue("code"));
          String date = attr.getValue("revdate");

          // Each date is parsed only when present and non-empty; any parse failure reaches the
          // catch below and aborts the parse as a SAXException.
          if (date != null && (!"".equals(date))) {
            sol.setMDataRevDate(DateUtils.FospXmlToDate(date));
          }

          date = attr.getValue("prev-revdate");

          if (date != null && (!"".equals(date))) {
            sol.setMDataPrevRevDate(DateUtils.FospXmlToDate(date));
          }

          date = attr.getValue("status-date");

          if (date != null && (!"".equals(date))) {
            sol.setStatusDate(DateUtils.FospXmlToDate(date));
          }

          // Boolean.valueOf gives false for a missing attribute or any text other than "true" in
          // any letter case, so absent flags become false.
          Boolean approved = Boolean.valueOf(attr.getValue("must-be-approved"));
          sol.setMustBeApproved(approved);


          String approbationType = attr.getValue("approbation-type");
          sol.setApprobationType(approbationType);
          String status = attr.getValue("status");

          // The status text is normalised, and a shared DUStatus is either reused or created; see
          // addSolutionToStatusElement.
          addSolutionToStatusElement(status, sol);

          Boolean tDu = Boolean.valueOf(attr.getValue("tdu"));
          sol.setTempDu(tDu);

          sol.setLinkedDuIdent(attr.getValue("linked-du-ident"));

          Boolean linear = Boolean.valueOf(attr.getValue("linear"));
          sol.setLinear(linear);
          // Origin
          String origin = attr.getValue("origin");
          // A missing or empty origin falls back to "operator".
          if(origin!=null&&!"".equals(origin)){
            sol.setOrigin(origin);
          }else{
            sol.setOrigin("operator");
          }
          //major-event => meHighLight
          Boolean majorEvent = Boolean.valueOf(attr.getValue("major-event"));
          // The same flag feeds both properties, so the highlight marker follows the major-event
          // attribute.
          sol.setMajorEvent(majorEvent);
          sol.setMeHighLight(majorEvent);

          String lang = attr.getValue("lang");
          sol.setLang(lang);

          Boolean restricted = Boolean.valueOf(attr.getValue("restricted"));
          sol.setRestricted(restricted);

        } catch (Exception e) {
          throw new SAXException(e);
        }
      }

      // du-type is nested inside dumdata, so by the time dumdata ends the type is known and the
      // plain solution can be swapped for a subtype. For example "MFA" and "FAT" both give a
      // DispatchAssessment, while an unlisted type such as "XYZ" keeps the plain DUSolution.
      @Override
      public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
        DUSolution duSol = (DUSolution)stack.peek();
        try {
          if ("DIS".equals(duSol.getDuType())) {
            DUSolution disSol = new DispatchItem();
            // Copies the readable and writable bean properties of the plain solution onto the new
            // subtype before it replaces that solution on the stack.
            BeanUtils.copyProperties(disSol, duSol);
            // The uid is cleared on the new object after the copy, so the subtype does not carry
            // over the identifier value taken from the plain solution.
            disSol.setUid(null);
            stack.pop();
            stack.push(disSol);
          }
          else if ("MFA".equals(duSol.getDuType())){
            DUSolution sol = new DispatchAssessment();
            BeanUtils.copyProperties(sol, duSol);
            sol.setUid(null);
            stack.pop();
            stack.push(sol);
          }else if ("FAT".equals(duSol.getDuType())) {
            DUSolution sol = new DispatchAssessment();
            BeanUtils.copyProperties(sol, duSol);
            sol.setUid(null);
            stack.pop();
            stack.push(sol);
          }
          else if ("CDL".equals(duSol.getDuType())){
            DUSolution cdlSol = new CdlItem();
            BeanUtils.copyProperties(cdlSol, duSol);
            cdlSol.setUid(null);
            stack.pop();
            stack.push(cdlSol);
          }
          else if ("AEN".equals(duSol.getDuType()) || "ATR".equals(duSol.getDuType()) || "AHE".equals(duSol.getDuType())){
            DUSolution approbSol = new Approbation();
            BeanUtils.copyProperties(approbSol, duSol);
            approbSol.setUid(null);
            stack.pop();
            stack.push(approbSol);
          }
        }
        catch (IllegalAccessException e) {
          throw new SAXException(e);
        }
        catch (InvocationTargetException e) {
          throw new SAXException(e);
        }  
      }
    };
    // dumdata is the only child of the root; every other tracker is reached through it.
    root.track("dumdata", duMDataTag);

    // Stores the text of the du-type value, which dumdata's end uses to choose a subtype.
    TagTracker duType = new TagTracker() {
      @Override
      public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
        DUSolution sol = (DUSolution)stack.peek();
        sol.setDuType(contents.toString());
      }
    };
    duMDataTag.track("semantic-properties/du-type/semprop-value", duType);

    // Pushes an empty SemProp so that its semprop-value children can append to it. On end it is
    // popped and attached to the solution that sits below it.
    TagTracker semPropTag = new TagTracker() {
      @Override
      public void onStart(String ns, String localName, String qName, Attributes attr) {
        SemProp semProp = new SemProp();
        semProp.setType(attr.getValue("type"));
        stack.push(semProp);
      }

      @Override
      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
        SemProp semProp = (SemProp)stack.pop();
        DUSolution sol = (DUSolution)stack.peek();
        sol.addSemanticProperties(semProp);
      }
    };
    duMDataTag.track("semantic-properties/semantic-property", semPropTag);

    TagTracker semPropValueTag = new TagTracker() {
      // Each value is XML-escaped and then passed through HtmlSpecialEntity.replaceEntities before
      // it is appended; several values build up on the same SemProp.
      @Override
      public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {      

        ((SemProp)stack.peek()).appendValue(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
      }

    };
    semPropTag.track("semprop-value", semPropValueTag);

    // Records the effect type and MSN length that every later range handler relies on.
    TagTracker effectTag = new TagTracker() {
      public void onStart(String ns, String localName, String qName, Attributes attr) {
        DUSolution sol = (DUSolution)stack.peek();
        sol.setEffectType(attr.getValue("type"));
        // A missing or non-numeric len makes the Integer constructor throw NumberFormatException,
        // which is not wrapped in a SAXException. The length sets how MSN tokens are split in the
        // range parsers.
        sol.setEffectLength(new Integer(attr.getValue("len")));
      }
    };
    duMDataTag.track("effect",effectTag);

    // An "all" effectivity gets a new group filled either with the single "ALL" placeholder or
    // with the whole fleet set. Only MSN effects are accepted.
    TagTracker effactAllTag = new TagTracker() {
      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException{
        DUSolution sol = (DUSolution)stack.peek();
        if ( sol.getEffectType().equals("MSN") ) {	 
          sol.setEffectivityGroup(new EffectivityGroup());

          // With the flag set, one aircraft with MSN "ALL" is added in place of the fleet, so the
          // group holds exactly one entry.
          if(isAllAircrafts)
          {
            FospAircraft ac = new FospAircraft();
            ac.setMsn("ALL");
            Set<FospAircraft> acs = new HashSet<FospAircraft>();
            acs.add(ac);	
            sol = addAircraftsToSolution(acs, sol);
          }else
            sol = addAircraftsToSolution(aircrafts, sol);
          // The all flag is set on the group in both branches, so readers can tell an "all" group
          // apart from a list of ranges.
          sol.getEffectivityGroup().setAll(true);

        } else {
          // Any effect type other than MSN aborts the parse. A missing type attribute would make
          // the equals call above throw NullPointerException first.
          throw new SAXException("Unsupported effect type " + sol.getEffectType());
        }
      }
    };
    effectTag.track("aircraft-ranges/effact/all", effactAllTag);

    // Replaces the solution's effectivity group with a new one built from the range text; see
    // addAircraftsToSolution(String, ...).
    TagTracker effactRangeTag = new TagTracker() {
      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException{
        DUSolution sol = (DUSolution)stack.peek();
        String rangesStr = contents.toString();
        if ( sol.getEffectType().equals("MSN") ) {
          sol.setEffectivityGroup(new EffectivityGroup());
          addAircraftsToSolution(rangesStr, sol,sol.getEffectivityGroup());
        } else {
          throw new SAXException("Unsupported solution type " + sol.getEffectType());
        }
      }
    };
    effectTag.track("aircraft-ranges/effact/aircraft-range", effactRangeTag);

    // Service Bulletins

    TagTracker xmlTag = new TagTracker() {

      // Writes an element back out as a start tag into data. Attributes use their local name, so
      // namespace prefixes are dropped, and values are XML-escaped.
      @Override
      public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
        try {
          data.write("<");
          data.write(localName);

          // Example: an attribute op with value a<b is written as op="a&lt;b" inside the start
          // tag.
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

      @Override
      public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
        try {
          data.write("<");
          data.write("/");
          data.write(localName);
          data.write(">");
        } catch (IOException e) {
          throw new SAXException(e);
        }
      }

      // Text is copied raw into data without escaping, unlike attribute values.
      @Override
      public void onCharacters(char[] ch, int start, int length) throws SAXException {
        data.write(ch, start, length);
      }
    };

    // Fills the scheduled effectivity group from effsch ranges, using the same parsing as effact
    // but a separate group.
    TagTracker effSchTag = new TagTracker() {
      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException{
        DUSolution sol = (DUSolution)stack.peek();
        String rangesStr = contents.toString();
        if ( sol.getEffectType().equals("MSN") ) {
          sol.setEffectivityScheduledGroup(new EffectivityGroup());
          addAircraftsToSolution(rangesStr, sol, sol.getEffectivityScheduledGroup());
        } else {
          throw new SAXException("Unsupported solution type " + sol.getEffectType());
        }
      }
    };
    effectTag.track("aircraft-ranges/effsch/aircraft-range", effSchTag);




    // Marks the open effectivity as covering every aircraft by storing the plain string "all".
    TagTracker openEffectActAllTag = new TagTracker() {
      public void onStart(String ns, String localName, String qName, Attributes attr) {
        DUSolution sol = (DUSolution)stack.peek();
        sol.setOpenEffectAct("all");
      }
    };
    effectTag.track("aircraft-ranges/open-effact/all", openEffectActAllTag);

    // Stores the escaped range text as it is, without splitting it into aircraft.
    TagTracker openEffectActAcRangeTag = new TagTracker() {
      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents){
        DUSolution sol = (DUSolution)stack.peek();
        sol.setOpenEffectAct(StringEscapeUtils.escapeXml(contents.toString()));
      }
    };
    effectTag.track("aircraft-ranges/open-effact/aircraft-range", openEffectActAcRangeTag);

    // Technical conditions

    TagTracker techCondTag = new TagTracker() {

      // Opens the techcond fragment in data; its children keep writing into the same buffer until
      // the end handler saves it.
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
            data.write(StringEscapeUtils.escapeXml(attr.getValue(i)));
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
          // contents is this element's own collected text, written before the closing tag so that
          // the fragment ends properly.
          contents.writeTo(data);
          data.write("<");
          data.write("/");
          data.write(localName);
          data.write(">");
          XmlData xmlData = new XmlData();
          xmlData.setData(data.toString());
          DUSolution sol = (DUSolution)stack.peek();
          sol.setTechCond(xmlData);
          // Clearing data here keeps the tech condition from leaking into the opecond fragment
          // that is written next.
          data.reset();

        } catch (IOException e) {
          throw new SAXException(e);
        }

      }

    };

    // Writes crit-list back out and lets its single-appli and dual-appli children write into the
    // same techcond buffer.
    TagTracker critListTag = new TagTracker() {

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
            data.write(StringEscapeUtils.escapeXml(attr.getValue(i)));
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
        } catch (IOException e) {
          throw new SAXException(e);
        }
      }
    };


    // techcond lives under effect and is saved as an XML fragment; formula and crit-list are its
    // tracked children.
    effectTag.track("techcond", techCondTag);
    techCondTag.track("formula", xmlTag);
    techCondTag.track("crit-list", critListTag);
    // Registering xmlTag under itself for "*" writes back every nested element beneath formula or
    // single-appli, whatever its depth or name.
    xmlTag.track("*", xmlTag);

    // A dual-appli pairs a pre-crit with an optional post-crit-es that refer to one service
    // bulletin. Its end attaches the resulting link to the solution's pre and/or post lists.
    TagTracker dualAppliTag = new TagTracker() {

      @Override
      public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {

        // Hashtable rejects null values, so each attribute is stored only when it is present; the
        // crit handlers treat a missing key as absent.
        Hashtable<String, String> attrHashTable = new Hashtable<String, String>();
        if(attr.getValue("crit-id")!=null){
          attrHashTable.put("crit-id", attr.getValue("crit-id"));
        }
        if(attr.getValue("crit-type")!=null){
          attrHashTable.put("crit-type", attr.getValue("crit-type"));
        }
        if(attr.getValue("crit-rev")!=null){
          attrHashTable.put("crit-rev", attr.getValue("crit-rev"));
        }
        if(attr.getValue("crit-origin")!=null){
          attrHashTable.put("crit-origin", attr.getValue("crit-origin"));
        }
        // The attribute table is left for the pre-crit or post-crit-es child to pop.
        stackSb.push(attrHashTable);    

        // Each dual-appli starts without a link, so its first crit child creates one and the
        // second only changes the type.
        currentServiceBulletinLink = null;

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

      @Override
      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
        // Pops each ServiceBulletin that pre-crit and post-crit-es pushed; with both present the
        // loop runs twice. Bulletins whose crit type isn't "SB" (any case) are popped without
        // attaching the link.
        while((stackSb.size() != 0) && (stackSb.peek() instanceof ServiceBulletin))
        {
          ServiceBulletin sb = (ServiceBulletin)stackSb.pop();
          DUSolution sol = (DUSolution)stack.peek();
          if ("SB".equalsIgnoreCase(sb.getCritType())) {
            // The link's type, set by the changeType calls in the crit handlers, decides whether
            // it joins the pre list, the post list or both.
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
        // When no crit child consumed the attribute table, it is still on top, and this pop keeps
        // it from reaching the next dual-appli.
        if(!stackSb.isEmpty())
        {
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
      }

    };

    // single-appli is written back out as it is, while dual-appli also builds service bulletin
    // links.
    critListTag.track("single-appli", xmlTag);
    critListTag.track("dual-appli", dualAppliTag);

    TagTracker preCritTag = new TagTracker() {

      @Override
      public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
        // Routes the aircraft ranges nested under this element into the link's pre group.
        currentSBEffectivityGroupType = TYPE_PRE;
        ServiceBulletin preSb = new ServiceBulletin();
        // Assumes dual-appli pushed the attribute table just before. A cast failure here would
        // show that something else was left on stackSb.
        Hashtable attrHashTable = (Hashtable)stackSb.pop();
        String sbKey = "";

        if(attrHashTable.get("crit-origin")!=null)
        {
          String origin = (String)attrHashTable.get("crit-origin");
          preSb.setCritOrigin(origin);
          sbKey += origin;
        } else {
          sbKey += "origin_null";
        }

        if(attrHashTable.get("crit-rev")!=null)
        {
          String revision=(String)attrHashTable.get("crit-rev");
          preSb.setCritRev(revision);
          sbKey += revision;
        } else {
          sbKey += "revision_null";
        }
        if(attrHashTable.get("crit-type")!=null)
        {
          String type=(String)attrHashTable.get("crit-type");
          preSb.setCritType(type);
          sbKey += type;
        } else {
          sbKey += "type_null";
        }

        if(attrHashTable.get("crit-id")!=null)
        {
          String id=(String)attrHashTable.get("crit-id");
          preSb.setCritId(id);
          sbKey += id;
        } else {
          sbKey += "id_null";
        }

        // Two-pass lookup in the product catalogue: first by ServiceBulletin.equals against the
        // new bulletin, then, if nothing matched, by crit id and crit type alone. The first match
        // wins in both passes.
        ServiceBulletin serviceBulletinFound = null;

        if (product != null) {

          // Première passe : on cherche avec l'origine

          Iterator<ServiceBulletin> itServiceBulletin = product.getServiceBulletins().iterator();
          while (itServiceBulletin.hasNext() && serviceBulletinFound == null) {
            ServiceBulletin serviceBulletin = itServiceBulletin.next();
            if (preSb.equals(serviceBulletin)) {
              serviceBulletinFound = serviceBulletin;
            } 
          }

          // Deuxième passe : si on n'a pas trouvé avec l'origine, on essaie avec le critId et le critType

          if (serviceBulletinFound == null) {
            itServiceBulletin = product.getServiceBulletins().iterator();
            while (itServiceBulletin.hasNext() && serviceBulletinFound == null) {
              ServiceBulletin serviceBulletin = itServiceBulletin.next();
              if (preSb.hasSameCritIdAndCritType(serviceBulletin)) {
                serviceBulletinFound = serviceBulletin;
              } 
            }
          }
        }

        // With no product, or no match, the new bulletin built from the attributes is used itself,
        // so a link always has a bulletin.
        if (serviceBulletinFound == null) {
          serviceBulletinFound = preSb;
        }

        if (serviceBulletinFound != null) {
          // A link already present for this dual-appli is only retyped instead of creating a
          // second one.
          if (currentServiceBulletinLink != null) {
            // Un lien existe déjà pour ce dual-appli : on change la classe de lien
            currentServiceBulletinLink.changeType("PreSB");
          } else {
            // The matched catalogue bulletin takes the origin from the document, and the new link
            // is registered on both sides.
            serviceBulletinFound.setCritOrigin(preSb.getCritOrigin());
            ServiceBulletinLink sbLink = new ServiceBulletinLink();
            sbLink.changeType("PreSB");
            sbLink.setServiceBulletin(serviceBulletinFound);
            serviceBulletinFound.getServiceBulletinLinks().add(sbLink);
            currentServiceBulletinLink = sbLink;
          }
          // Pushed for dual-appli's end, which uses the bulletin's crit type to decide whether to
          // attach the link.
          stackSb.push(serviceBulletinFound);
        }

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

      @Override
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

    // Same matching as pre-crit for the post side. The crit attributes come either from the table,
    // when there is no pre-crit, or from the bulletin that pre-crit left on top.
    TagTracker postCritEsTag = new TagTracker() {

      @Override
      public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {

        String origin=null;
        String revision=null;
        String type=null;
        String id=null;
        String sbKey = "";
        // With stackSb empty no bulletin is matched and no link is made, but the element is still
        // written into data.
        if(!stackSb.isEmpty()){
          // A Hashtable on top means that no pre-crit ran in this dual-appli, so the attributes
          // are read here and the table is consumed.
          if(stackSb.peek() instanceof Hashtable)		        
          {
            Hashtable attrHashTable = (Hashtable)stackSb.pop();

            if(attrHashTable.get("crit-origin")!=null)
            {
              origin = (String)attrHashTable.get("crit-origin");
              sbKey += origin;
            } else {
              sbKey += "origin_null";
            }

            if(attrHashTable.get("crit-rev")!=null)
            {
              revision=(String)attrHashTable.get("crit-rev");
              sbKey += revision;
            } else {
              sbKey += "revision_null";
            }

            if(attrHashTable.get("crit-type")!=null)
            {
              type=(String)attrHashTable.get("crit-type");
              sbKey += type;
            } else {
              sbKey += "type_null";
            }

            if(attrHashTable.get("crit-id")!=null)
            {
              id=(String)attrHashTable.get("crit-id");
              sbKey += id;
            } else {
              sbKey += "id_null";
            }

          } else {
            // The bulletin from pre-crit is only peeked, so it stays on the stack for dual-appli's
            // end, and a second bulletin is pushed above it.
            ServiceBulletin sb = (ServiceBulletin)stackSb.peek();
            origin = sb.getCritOrigin();
            revision=sb.getCritRev();
            type=sb.getCritType();
            id=sb.getCritId();
          }

          // The key fields are copied into a new bulletin, which serves both as the lookup probe
          // and as the fallback when nothing matches.
          ServiceBulletin postSb = new ServiceBulletin();        
          postSb.setCritId(id);
          postSb.setCritType(type);
          postSb.setCritOrigin(origin);
          postSb.setCritRev(revision);

          ServiceBulletin serviceBulletinFound = null;

          if (product != null) {

            // Première passe : on cherche avec l'origine
            Iterator<ServiceBulletin> itServiceBulletin = product.getServiceBulletins().iterator();
            while (itServiceBulletin.hasNext() && serviceBulletinFound == null) {
              ServiceBulletin serviceBulletin = itServiceBulletin.next();
              if (postSb.equals(serviceBulletin)) {
                serviceBulletinFound = serviceBulletin;
              }
            }

            // Deuxième passe : si on n'a pas trouvé avec l'origine, on essaie avec le critId et le critType
            if (serviceBulletinFound == null) {
              itServiceBulletin = product.getServiceBulletins().iterator();
              while (itServiceBulletin.hasNext() && serviceBulletinFound == null) {
                ServiceBulletin serviceBulletin = itServiceBulletin.next();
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
              // Un lien existe déjà pour ce dual-appli : on change la classe de lien
              currentServiceBulletinLink.changeType("PostSB");
            } else {
              serviceBulletinFound.setCritOrigin(postSb.getCritOrigin());
              ServiceBulletinLink sbLink = new ServiceBulletinLink();
              sbLink.changeType("PostSB");
              sbLink.setServiceBulletin(serviceBulletinFound);
              serviceBulletinFound.getServiceBulletinLinks().add(sbLink);
              currentServiceBulletinLink = sbLink;
            }
            stackSb.push(serviceBulletinFound);
          }
        }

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

      @Override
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

    // Shared by pre-crit, crit-sch and crit-emb. It writes the range back into data and adds its
    // aircraft to the current link, in the group selected by currentSBEffectivityGroupType.
    TagTracker aircraftRangeTag = new TagTracker() {

      @Override
      public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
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

      @Override
      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
        try {
          data.write(contents.toString());
          data.write("<");
          data.write("/");
          data.write(localName);
          data.write(">");
        } catch (IOException e) {
          throw new SAXException(e);
        }
        DUSolution sol = (DUSolution)stack.peek();
        String rangesStr = contents.toString();
        // Only MSN effects are supported here, and ranges are dropped when no link exists, for
        // example under a post-crit-es that found stackSb empty.
        if ( sol.getEffectType().equals("MSN") ) {
          if (currentServiceBulletinLink != null) {
            addAircraftsToServiceBulletinLink(rangesStr, currentServiceBulletinLink,sol);
          }
        } else {
          throw new SAXException("Unsupported solution type " + sol.getEffectType());
        }
      }
    };

    // Writes crit-sch back out and switches the ranges below it to the link's post-scheduled
    // group.
    TagTracker critSchTag = new TagTracker() {

      @Override
      public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
        try {

          // Set before any child range is read, because aircraftRangeTag reads this field when
          // each range ends.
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

      @Override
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

    postCritEsTag.track("crit-sch", critSchTag);

    // Writes crit-emb back out and switches the ranges below it to the link's post-embodied group.
    TagTracker critEmbTag = new TagTracker() {

      @Override
      public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
        try {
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

      @Override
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

    // Handles crit-emb/all: besides writing it back out, it copies the whole fleet into the link's
    // post-embodied group and marks the link as covering all.
    TagTracker allEffectSchTag = new TagTracker() {

      @Override
      public void onStart(String namespaceURI, String localName, String qName,
          Attributes attr) throws SAXException {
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

      @Override
      public void onEnd(String namespaceURI, String localName, String qName,CharArrayWriter contents) throws SAXException {
        try {
          contents.writeTo(data);
          data.write("<");
          data.write("/");
          data.write(localName);
          data.write(">");
          // The fleet is added here even when isAllAircrafts is set; the "ALL" placeholder is used
          // only for the solution's effact.
          if (currentServiceBulletinLink != null) {
            currentServiceBulletinLink.getPostEmbodiedEffectivityGroup().addAll(aircrafts);
            currentServiceBulletinLink.setAll(true);
          }
        } catch (IOException e) {
          throw new SAXException(e);
        }
      }
    };	

    // The same range handler serves all three groups; the group type set on start by the enclosing
    // element decides where aircraft go.
    critEmbTag.track("aircraft-range", aircraftRangeTag);
    critEmbTag.track("all", allEffectSchTag);
    critSchTag.track("aircraft-range",aircraftRangeTag);
    preCritTag.track("aircraft-range",aircraftRangeTag);





    // Works like techcond: it writes opecond and its formula into data, stores the text as the
    // operational condition and clears the buffer.
    TagTracker opeCondTag = new TagTracker() {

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
            data.write(StringEscapeUtils.escapeXml(attr.getValue(i)));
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
          XmlData xmlData = new XmlData();
          xmlData.setData(data.toString());
          DUSolution sol = (DUSolution)stack.peek();
          sol.setOpeCond(xmlData);
          data.reset();

        } catch (IOException e) {
          throw new SAXException(e);
        }

      }

    };

    effectTag.track("opecond",opeCondTag);
    opeCondTag.track("formula",xmlTag);

    // Pushes the crit-id of each cond so that its end can pop it and store it on the solution.
    // With several conds, the last one wins.
    TagTracker opeCondCond = new TagTracker() {

      public void onStart(String ns, String localName, String qName, Attributes attr) {
        String critId = attr.getValue("crit-id");
        stack.push(critId);
      }

      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
        String critId = (String) stack.pop();
        DUSolution sol = (DUSolution)stack.peek();
        sol.setCondCritId(critId);
      }
    };
    opeCondTag.track("formula/struct-formula/operator/grpoperator/cond",opeCondCond);

    // Opening and closing the block sets revisionsType and empties the highlight index, so an
    // hl-ref resolves only highlights declared in the same block.
    TagTracker mdataRevTag = new TagTracker() {
      public void onStart(String ns, String localName, String qName, Attributes attr) {
        revisionsType = "mdata-rev";
        highlights.clear();
      }	

      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
        revisionsType = null;
        highlights.clear();
      }
    };
    duMDataTag.track("revisions/mdata-revisions", mdataRevTag);	

    TagTracker effectRevTag = new TagTracker() {
      public void onStart(String ns, String localName, String qName, Attributes attr) {
        revisionsType = "effect-rev";
        highlights.clear();
      }	

      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
        revisionsType = null;
        highlights.clear();
      }
    };
    duMDataTag.track("revisions/effect-revisions", effectRevTag);	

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
    duMDataTag.track("revisions/content-revisions", contentRevTag);	

    // Builds a highlight from its attributes, pushes it for its detail children, and indexes it by
    // hl-id for hl-ref lookups within the current block.
    TagTracker highlightTag = new TagTracker() {
      public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
        Highlight hl = new Highlight();

        try {
          hl.setDate(DateUtils.FospXmlToDate(attr.getValue("date")));
        } catch (Exception e) {
          throw new SAXException(e);
        }

        hl.setHlid(attr.getValue("hl-id"));

        // A missing attribute means false; otherwise Boolean.valueOf rules apply, so any text
        // other than "true" also gives false.
        String unreferenced = attr.getValue("unreferenced");
        if (unreferenced == null) {
          hl.setUnreferenced(false);
        } else {
          hl.setUnreferenced(Boolean.valueOf(unreferenced));
        }


        stack.push(hl);
        // A repeated hl-id replaces the earlier entry, so later hl-refs copy the last highlight
        // declared with that id.
        highlights.put(hl.getHlid(), hl);            	
      }	

      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
        stack.pop();
      }
    };
    mdataRevTag.track("highlights/highlight", highlightTag);
    effectRevTag.track("highlights/highlight", highlightTag);	
    contentRevTag.track("highlights/highlight", highlightTag);	

    // Marks the highlight as an automatic deletion and pushes the HlDel so that its children
    // (elemid, revdate, title, attribute, content-elem) can fill it in.
    TagTracker automaticDelTag = new TagTracker() {
      public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
        Highlight hl = (Highlight)stack.peek();
        HlDel del = new HlDel();

        hl.setAutomatic(del);
        hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC); // Automatic 
        stack.push(del);
      }	

      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
        stack.pop();
      }
    };
    highlightTag.track("automatic/hl-del", automaticDelTag);	

    // The element id carries its type and code as attributes and the id itself as text.
    TagTracker automaticDelElemIdTag = new TagTracker() {
      public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
        HlDel del = (HlDel)stack.peek();
        del.setTypeElemId(attr.getValue("type"));
        del.setCodeElemId(attr.getValue("code"));
      }	

      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
        HlDel del = (HlDel)stack.peek();
        del.setElemId(contents.toString());
      }

    };
    automaticDelTag.track("elemid",automaticDelElemIdTag);
    TagTracker automaticDelRevDateTag = new TagTracker() {
      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
        HlDel del = (HlDel)stack.peek();
        // The text is trimmed before parsing. A blank or unparseable date only logs a warning and
        // leaves the revision date unset.
        String revdate=contents.toString().trim();
        try {
          if(revdate!=null&&!"".equals(revdate)){
            del.setRevDate(DateUtils.FospXmlToDate(revdate));
          }else{
            log.warn("The revision date associated to the deleted highlight in the SolutionMData is malformed : '" + contents.toString()+"'");
          }
        } catch (Exception e) {
          log.warn("The revision date associated to the deleted highlight in the SolutionMData is malformed: '" + contents.toString()+"'");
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

    // Each attribute element adds one entry, so repeated elements build up a list.
    TagTracker automaticDelattributeTag = new TagTracker() {
      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
        HlDel del = (HlDel)stack.peek();
        del.addAttribute(contents.toString());
      }
    };
    automaticDelTag.track("attribute", automaticDelattributeTag);

    // Only the presence of content-elem matters; its text is ignored.
    TagTracker automaticDelContentElemTag = new TagTracker() {
      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
        HlDel del = (HlDel)stack.peek();
        del.setContentElem(true);
      }
    };
    automaticDelTag.track("content-elem", automaticDelContentElemTag);

    // Marks the highlight as an automatic effectivity change and pushes the HlEffect for the MSN
    // add and delete lists.
    TagTracker automaticEffectTag = new TagTracker() {
      public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
        Highlight hl = (Highlight)stack.peek();
        HlEffect effect = new HlEffect();

        hl.setAutomatic(effect);
        hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC); // Automatic 

        stack.push(effect);
      }	

      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
        stack.pop();
      }
    };
    highlightTag.track("automatic/hl-effect", automaticEffectTag);

    // Each listed MSN is added in escaped form; the same handler serves the plain and the add-del
    // layouts.
    TagTracker msnAddTag = new TagTracker() {
      public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
        HlEffect effect = (HlEffect)stack.peek();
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

    // theallvalue sets a flag instead of listing aircraft.
    TagTracker msnAddAllTag = new TagTracker() {
      public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
        HlEffect effect = (HlEffect)stack.peek();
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

    // hl-minor carries no detail, so nothing is pushed and there is no end handler to pop.
    TagTracker automaticMinorTag = new TagTracker() {
      public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
        Highlight hl = (Highlight)stack.peek();
        HlMinor minor = new HlMinor();
        hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC); // Automatic 
        hl.setAutomatic(minor);
      }
    };
    highlightTag.track("automatic/hl-minor", automaticMinorTag);

    // Marks the highlight as an automatic move and pushes the HlMove for its elemid, idfrom and
    // idto children.
    TagTracker automaticMoveTag = new TagTracker() {
      public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
        Highlight hl = (Highlight)stack.peek();
        HlMove move = new HlMove();
        hl.setAutomatic(move);
        hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC); // Automatic 
        stack.push(move);
      }	

      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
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

    // Each of idfrom and idto takes a type attribute and text content, stored as a pair on the
    // HlMove.
    TagTracker automaticMoveIdFromTag = new TagTracker() {
      public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
        HlMove hlMove = (HlMove)stack.peek();
        hlMove.setTypeIdFrom(attr.getValue("type"));
      }

      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
        HlMove hlMove = (HlMove)stack.peek();
        hlMove.setIdFrom(contents.toString());
      }
    };
    automaticMoveTag.track("idfrom", automaticMoveIdFromTag);

    TagTracker automaticMoveIdToTag= new TagTracker() {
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

    // The old title and code come from attributes; the HlRename is pushed so that elemid can fill
    // in the renamed element.
    TagTracker automaticRenameTag = new TagTracker() {
      public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
        Highlight hl = (Highlight)stack.peek();
        HlRename rename = new HlRename();

        rename.setOldTitle(attr.getValue("oldtitle"));
        rename.setOldCode(attr.getValue("oldcode"));

        hl.setAutomatic(rename);
        hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC); // Automatic 
        stack.push(rename);
      }	

      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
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

      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
        HlRename hlRename = (HlRename)stack.peek();
        hlRename.setElemId(contents.toString());
      }
    };
    automaticRenameTag.track("elemid", automaticRenameElemIdTag);	

    // Switches the highlight to the authoring type and pushes the Authoring so that unlist and
    // parahl children can add descriptions.
    TagTracker authoringTag = new TagTracker() {
      public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
        Highlight hl = (Highlight)stack.peek();
        Authoring authoring = new Authoring();
        authoring.setType(attr.getValue("type"));

        hl.setAuthoring(authoring);
        hl.setHighlightType(Highlight.HL_TYPE_AUTORING); // Authoring 
        stack.push(authoring);
      }	

      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
        stack.pop();
      }
    };
    highlightTag.track("authoring", authoringTag);


    // Description d'auteur sous forme de liste
    TagTracker unlistTag = new TagTracker() {
      // Pushed so that item children nest under it; on end it is popped and added to the Authoring
      // below it.
      public void onStart(String ns, String localName, String qName, Attributes attr){
        UnList unList= new UnList();
        stack.push(unList);

      }	

      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
        UnList unList = (UnList)stack.pop();
        Authoring authoring=(Authoring)stack.peek();
        authoring.addRevDescription(unList);

      }

    };	
    authoringTag.track("unlist", unlistTag);

    // Pushed so that its parahl children attach to it; on end it is added to the enclosing UnList.
    TagTracker itemTag = new TagTracker() {
      public void onStart(String ns, String localName, String qName, Attributes attr){
        Item item = new Item();
        stack.push(item);
      }	

      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
        Item item = (Item)stack.pop();
        UnList unList= (UnList)stack.peek();
        unList.addItem(item);
      }

    };
    unlistTag.track("item", itemTag);

    // Registered under both authoring and item, so the top of the stack decides the owner: free
    // text under Authoring, bullet text under Item. Any other top object aborts with
    // InvalidDataException.
    TagTracker paraHlTag = new TagTracker() {

      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
        ParaHl paraHl = new ParaHl();
        paraHl.setHighlightText(contents.toString());
        Object stackObj=stack.peek();
        if(stackObj instanceof Authoring){
          Authoring authoring=(Authoring) stackObj;
          authoring.addRevDescription(paraHl);
        }
        else if(stackObj instanceof Item){
          Item item = (Item) stackObj;
          item.addParaHl(paraHl);
        }else{
          throw new SAXException(new InvalidDataException());
        }
      }

    };
    authoringTag.track("parahl", paraHlTag);
    itemTag.track("parahl", paraHlTag);


    // One RevMark per rev element, pushed so that its hl-ref children can attach highlight copies.
    TagTracker revTag = new TagTracker() {

      @Override
      public void onStart(String ns, String localName, String qName, Attributes attr) {			  
        RevMark revMark = new RevMark();

        Boolean anchor = Boolean.valueOf(attr.getValue("anchor"));
        revMark.setAnchor(anchor);
        revMark.setChg(attr.getValue("chg"));
        revMark.setPath(attr.getValue("path"));

        // Origin and owner are fixed strings for every mark read by this parser; the type comes
        // from the enclosing revisions block.
        revMark.setRevOrigin("sol-orig");
        revMark.setRevType(revisionsType);
        revMark.setOwner("airbus-author");

        stack.push(revMark);
      }

      @Override
      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
        RevMark revMark = (RevMark)stack.pop();                
        // Content revisions go only to the contentRevisions list. Every other mark is attached to
        // the solution, dated with the metadata revision date, and sets the solution's customized
        // flag.
        if ("content-rev".equals(revMark.getRevType())) {
          contentRevisions.add(revMark);
        }else {
          DUSolution sol = (DUSolution)stack.peek();
          // The solution's revdate, parsed at dumdata start, is the mark's date; it is null if
          // revdate was missing.
          revMark.setRevDate(sol.getMDataRevDate());
          sol.addRevision(revMark);
          revMark.setProductElement(sol);
          if (product != null) {
            product.addAllRevisions(revMark);
          }
          sol.setCustomizedByAirbus(true);
        }
      }
    };
    mdataRevTag.track("rev-marks/rev", revTag);	 
    effectRevTag.track("rev-marks/rev", revTag);	 
    contentRevTag.track("rev-marks/rev", revTag);	 


    // Resolves ref against highlights of the current block and attaches a copy, so that several
    // marks referring to one highlight each get their own object.
    TagTracker hlRefTag = new TagTracker() {

      @Override
      public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
        Highlight hl = highlights.get(attr.getValue("ref"));
        if (hl == null) {            	
          // The RevMark is popped first so that the solution is on top and its identifier can go
          // into the exception.
          stack.pop();
          DUSolution sol=(DUSolution) stack.peek();
          throw new SAXException(new InvalidHighlightException("SOL",attr.getValue("ref"),sol.getIdentifier()));
        }
        try {
          RevMark revMark = (RevMark)stack.peek();
          Highlight newHl = BMRBeanUtils.createHighlightCopy(hl);
          revMark.addHighlight(newHl);
        } catch (InvalidDataException e) {
          throw new SAXException(e);
        }
      }
    };	 
    revTag.track("hl-ref", hlRefTag);	 

    // Builds a pack from pack-id and pack-type, both required, and swaps it for an equal one
    // already in duPacks when there is one.
    TagTracker packDataTag = new TagTracker() {
      @Override
      public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
        String packId = attr.getValue("pack-id");
        String packType = attr.getValue("pack-type");
        if(packId != null && packType != null){
          DUPack pack = null;
          // "VP" and "CP" get their own subclasses; the six listed codes get a plain DUPack; any
          // other type aborts the parse.
          if (packType.equals("VP")) {
            pack = new DUPackVP();
          } else if (packType.equals("CP")) {
            pack = new DUPackCP(); 
          } else if(packType.equals("CCB")||packType.equals("FCBUL")||packType.equals("FCTB")||packType.equals("OEB")||packType.equals("TR")||packType.equals("LMB")){
            pack= new DUPack();
          }else{
            if(stack.peek() instanceof DUSolution){
              DUSolution sol=(DUSolution) stack.peek();
              throw new SAXException(new InvalidDuPackException(sol.getIdentifier(),packId));
            }else{
              throw new SAXException(new InvalidDataException());
            }
          } 
          pack.setId(packId);
          DUPackType type = new DUPackType();
          type.setType(packType);
          pack.setPackType(type);


          String packIssue = attr.getValue("pack-issue");
          if (packIssue != null) {                    
            pack.setIssue(packIssue);
          }

          String packImportance = attr.getValue("pack-importance");
          if (packImportance != null) {
            pack.setImportance(packImportance);
          }

          // Only a true value is stored, so a pack keeps whatever its own default is when the
          // attribute is missing or false.
          Boolean ecamImpact = Boolean.valueOf(attr.getValue("ecam-impact"));
          if (Boolean.TRUE.equals(ecamImpact)) {
            pack.setEcamImpact(ecamImpact);
          }

          // Search for existing pack
          duPack = getDuPack(pack);
        }else{
          if(stack.peek() instanceof DUSolution){
            DUSolution sol=(DUSolution) stack.peek();
            throw new SAXException(new InvalidDuPackException(sol.getIdentifier(),packId));
          }else{
            throw new SAXException(new InvalidDataException());
          }
        }
      }

    };
    duMDataTag.track("pack-data", packDataTag);	

    // Copies the associated-pack attributes onto the pack chosen by the enclosing pack-data, then
    // runs the duplicate check again.
    TagTracker associatedPackTag = new TagTracker() {
      @Override
      public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
        String packId = attr.getValue("pack-id");
        String packType = attr.getValue("pack-type");
        if(packId != null && packType != null){
          String product = attr.getValue("product");
          // Relies on pack-data having set duPack; the product attribute is stored even when it is
          // null.
          duPack.setAssociatedPackProduct(product);
          duPack.setAssociatedId(packId);
          DUPackType type = new DUPackType();
          type.setType(packType);
          duPack.setAssociatedPackType(type);

          String packIssue = attr.getValue("pack-issue");
          if (packIssue != null) { 
            duPack.setAssociatedIssue(packIssue);
          }
          // The returned pack may be a different, equal instance from duPacks, and duPack then
          // points at that one.
          duPack = getDuPack(duPack);
        }else{
          if(stack.peek() instanceof DUSolution){
            DUSolution sol=(DUSolution) stack.peek();
            throw new SAXException(new InvalidDuPackException(sol.getIdentifier(),packId));
          }else{
            throw new SAXException(new InvalidDataException());
          }
        }
      }
    };
    packDataTag.track("associated-pack", associatedPackTag);	

    return root;
  }

  /**
   * Set before parsing. It enables the catalogue lookup of service bulletins and the registration
   * of revisions with the product.
   */
  public void setProduct(Product product) {
    this.product = product;
  }

  /**
   * Stores the caller's set itself; the parser only reads from it, for MSN lookup and "all"
   * groups.
   */
  public void setAircrafts(Set<FospAircraft> aircrafts) {
    this.aircrafts = aircrafts;
  }
  /**
   * Read by effact/all to choose between the "ALL" placeholder and the whole fleet.
   */
  public void setAllAircrafts(boolean isAll){
    this.isAllAircrafts = isAll;		
  }

  /**
   * Stores the caller's set itself, and getDuPack adds new packs to it, so it is shared across the
   * solutions of one run.
   */
  public void setDuPacks(Set<DUPack> duPacks) {
    this.duPacks = duPacks;
  }

  /**
   * Returns the pack of the latest pack-data or associated-pack; the root reset clears it to null.
   */
  public DUPack getPack() {
    return duPack;
  }

  /**
   * Adds each aircraft to the solution's current effectivity group, so the group must already be
   * set; returns the same solution.
   */
  private DUSolution addAircraftsToSolution(Set<FospAircraft> aircrafts, DUSolution sol) {
    EffectivityGroup effect = sol.getEffectivityGroup();
    Iterator<FospAircraft> it = aircrafts.iterator();
    while (it.hasNext()) {
      FospAircraft ac = it.next();
      effect.addAircraft(ac);
    }
    return sol;
  }

  /**
   * Expands a range string into MSNs, like addAircraftsToSolution(String, ...), and routes each
   * one by currentSBEffectivityGroupType into the link's pre, post-embodied or post-scheduled
   * group.
   */
  private void addAircraftsToServiceBulletinLink(String rangesStr, ServiceBulletinLink sbl, DUSolution sol) {
    // The effect length is the width of one MSN; msnSample is a row of that many zeros used for
    // left padding.
    int len = sol.getEffectLength();
    StringBuffer msnSample = new StringBuffer();
    for (int i = 0; i < len; i++) {
      msnSample = msnSample.append("0");
    }

    // This text is split on any whitespace, so a range list that wraps across lines still yields
    // clean tokens.
    StringTokenizer tokenizer = new StringTokenizer(rangesStr);                
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();                	
      // A token exactly len characters long is a single MSN; any other token is read as a range,
      // with the lower bound in the first len characters and the upper bound in the next len.
      if (token.length() ==len) {
        if (currentSBEffectivityGroupType == TYPE_PRE) {
          addPreEffectivityToSBLink(token, sbl);
        } else 	if (currentSBEffectivityGroupType == TYPE_POST_EMBODIED) {
          addPostEmbodiedEffectivityToSBLink(token, sbl);
        } else if (currentSBEffectivityGroupType == TYPE_POST_SCHEDULED){
          addPostScheduledEffectivityToSBLink(token, sbl);
        }
      } else {
        // Example with len 4: "00100012" gives 10 and 12, which are padded to "0010", "0011" and
        // "0012". A token shorter than 2*len throws StringIndexOutOfBoundsException, and one that
        // is not numeric throws NumberFormatException.
        String bInfStr = token.substring(0,len);
        String bSupStr = token.substring(len,2*len);
        int bInf = Integer.parseInt(bInfStr);
        int bSup = Integer.parseInt(bSupStr);
        for (int i = bInf; i <= bSup; i++) {
          String msn = msnSample.substring(0,len-String.valueOf(i).length()) + String.valueOf(i);
          if (currentSBEffectivityGroupType == TYPE_PRE) {
            addPreEffectivityToSBLink(msn, sbl);
          } else 	if (currentSBEffectivityGroupType == TYPE_POST_EMBODIED) {
            addPostEmbodiedEffectivityToSBLink(msn, sbl);
          } else if (currentSBEffectivityGroupType == TYPE_POST_SCHEDULED ) {
            addPostScheduledEffectivityToSBLink(msn, sbl);
          } 
        }
      }
    }    
  }   


  /**
   * Looks up the MSN in the fleet and falls back to a new aircraft holding only that MSN. The new
   * aircraft goes into the group but not into the fleet set.
   */
  private void addAircraftToSolution(String token, DUSolution sol, EffectivityGroup effect ) {
    FospAircraft ac = getAircraft(token);
    // L'avion est trouvé, on l'ajoute
    if (ac != null) {
      effect.addAircraft(ac);
    } else {
      // l'avion n'existe pas, on le crée
      ac = new FospAircraft();
      ac.setMsn(token);
      effect.addAircraft(ac);
    }
  }

  /**
   * Ajoute l'avion à l'effectivité post-scheduled du lien
   */
  private void addPostScheduledEffectivityToSBLink(String token, ServiceBulletinLink sbl) {
    // Uses the same fleet lookup and fallback as addAircraftToSolution, but adds to the link's
    // post-scheduled collection instead of an EffectivityGroup.
    FospAircraft ac = getAircraft(token);
    if (ac == null) {
      // l'avion n'existe pas, on le crée
      ac = new FospAircraft();
      ac.setMsn(token);
    } 
    sbl.getPostScheduledEffectivityGroup().add(ac);    	
  }

  /**
   * Ajoute l'avion à l'effectivité post-embodied du lien
   */
  private void addPostEmbodiedEffectivityToSBLink(String token, ServiceBulletinLink sbl) {
    // Uses the same fleet lookup and fallback, adding to the link's post-embodied collection.
    FospAircraft ac = getAircraft(token);
    if (ac == null) {
      // l'avion n'existe pas, on le crée
      ac = new FospAircraft();
      ac.setMsn(token);
    } 
    sbl.getPostEmbodiedEffectivityGroup().add(ac);    	
  }

  /**
   * Ajoute l'avion à l'effectivité pre du lien
   */
  private void addPreEffectivityToSBLink(String token, ServiceBulletinLink sbl) {
    // Uses the same fleet lookup and fallback, adding to the link's pre collection.
    FospAircraft ac = getAircraft(token);
    if (ac == null) {
      // l'avion n'existe pas, on le crée
      ac = new FospAircraft();
      ac.setMsn(token);
    } 
    sbl.getPreEffectivityGroup().add(ac);    	
  }

  /**
   * Expands range text into aircraft in the given group, which may be the solution's actual or
   * scheduled effectivity. Single MSNs and ranges follow the same splitting rules as the service
   * bulletin version.
   */
  private void addAircraftsToSolution(String rangesStr, DUSolution sol, EffectivityGroup effect ) {
    int len = sol.getEffectLength();
    StringBuffer msnSample = new StringBuffer();
    for (int i = 0; i < len; i++) {
      msnSample = msnSample.append("0");
    }
    // Newlines are removed and the text is split on spaces only, so tabs stay inside tokens,
    // unlike the whitespace split used for service bulletin ranges.
    StringTokenizer tokenizer = new StringTokenizer(rangesStr.replaceAll("\\n", "").trim(), " ");                
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();                	
      // matricule seul
      if (token.length() ==len) {
        addAircraftToSolution(token, sol, effect);                    	
      }
      // plage de matricules
      else {                    	
        // Example with len 3: "010015" gives bounds 10 and 15 and adds "010" through "015", six
        // aircraft.
        String bInfStr = token.substring(0,len);
        String bSupStr = token.substring(len,2*len);
        int bInf = Integer.parseInt(bInfStr);
        int bSup = Integer.parseInt(bSupStr);
        for (int i = bInf; i <= bSup; i++) {
          String msn = msnSample.substring(0,len-String.valueOf(i).length()) + String.valueOf(i);
          addAircraftToSolution(msn, sol, effect);     
        }
      }
    }    
  }

  /**
   * Linear search of the fleet by exact MSN text; returns the first match, or null so that the
   * callers create a new aircraft.
   */
  private FospAircraft getAircraft(String msn) {
    Iterator<FospAircraft> it = aircrafts.iterator();
    while (it.hasNext()) {
      FospAircraft ac = it.next();
      if (msn.equals(ac.getMsn())) {
        return ac;
      }
    }        
    return null;
  }    

  /**
   * Returns the equal pack already in duPacks when its pack type or its associated pack type
   * matches the candidate's; otherwise it adds the candidate and returns it. An equal pack with
   * neither type matching aborts the parse.
   */
  private DUPack getDuPack(DUPack pack) throws SAXException {
    if (duPacks.contains(pack)) {
      DUPack aDuPack = null;
      // The whole set is scanned and the last equal element is kept, so the result doesn't depend
      // on stopping early.
      Iterator<DUPack> it = duPacks.iterator();
      while (it.hasNext()) {
        DUPack d = it.next();
        if (pack.equals(d)) {
          aDuPack = d;
        }
      }

      // A matching main type reuses the stored pack; otherwise a matching associated type also
      // reuses it.
      if(aDuPack.getPackType()!=null&&aDuPack.getPackType().equals(pack.getPackType())){
        return aDuPack;
      }
      else if(aDuPack.getAssociatedPackType()!=null&&aDuPack.getAssociatedPackType().equals(pack.getAssociatedPackType())){
        return aDuPack;
      }else{
        if(stack.peek() instanceof DUSolution){
          DUSolution sol=(DUSolution) stack.peek();
          throw new SAXException(new InvalidDuPackException(sol.getIdentifier(),pack.getId()));
        }else{
          throw new SAXException(new InvalidDuPackException(pack.getId()));
        }
      }
    }

    // A candidate not yet in the set becomes the shared instance for later solutions.
    duPacks.add(pack);
    return pack; 
  }
  /**
   * Maps null or unknown status text to "In Creation". The text is matched ignoring case, except
   * "InValidation", which must match exactly. The status object is then shared through
   * duStatusElements, keyed by the text as written.
   */
  private void addSolutionToStatusElement(String token,DUSolution sol) {
    if (token==null||!"In Creation".equalsIgnoreCase(token)&&!"Created".equalsIgnoreCase(token)&&!"In Creation".equalsIgnoreCase(token)&&!"InValidation".equals(token)
        &&!"Validated".equalsIgnoreCase(token)&&!"In Approbation".equalsIgnoreCase(token)&&!"Approved".equalsIgnoreCase(token)&&!"Released".equalsIgnoreCase(token)){
      token="In Creation";
    }
    // Because the map key is the raw text, "released" and "Released" are both accepted but give
    // two separate DUStatus objects.
    DUStatus tokenDuStatus=getDUStatus(token);
    if(tokenDuStatus!=null){
      sol.setDuStatus(tokenDuStatus);
    }
    else{
      tokenDuStatus=new DUStatus();
      tokenDuStatus.setType(token);
      getDuStatusElements().put(token, tokenDuStatus);
      sol.setDuStatus(tokenDuStatus);
    }   
  }
  /**
   * Exact-key lookup in the status cache; returns null for text not yet seen.
   */
  private DUStatus getDUStatus(String duStatusType) {
    return duStatusElements.get(duStatusType);
  }
  public DUStatus getStatus() {
    return duStatus;
  }

  /**
   * Exposes the live map, so statuses created during parsing are visible to the caller.
   */
  public final Map<String, DUStatus> getDuStatusElements() {
    return duStatusElements;
  }

  /**
   * Stores the caller's map so that several parsers or runs can share DUStatus instances;
   * clearMaps then empties that shared map.
   */
  public final void setDuStatusElements(Map<String, DUStatus> duStatusElements) {
    this.duStatusElements = duStatusElements;
  }



}
