/*
 * Maps one solution metadata XML document, rooted at a dumdata element, onto a DUSolution by using
 * a SaxMapper network of TagTracker callbacks keyed by element paths. createTagTrackerNetwork
 * builds the network, and each tracker's onStart and onEnd push, peek or pop domain objects on the
 * shared object stack, so every child is attached to the object beneath it and only the solution
 * remains at the end. The raw XML of technical and operational conditions is rebuilt into the
 * shared data writer and stored as XmlData. Service bulletin criteria are resolved through a
 * second stack, stackSb, together with currentServiceBulletinLink and
 * currentSBEffectivityGroupType. Callers set the product, aircraft, all-aircraft flag and known
 * packs before parsing, then read getMappedObject, getContentRevisions, getPack and
 * getDuStatusElements.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser;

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
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.util.BMRBeanUtils;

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
 * SolutionMData parser.
 * 
 * <p>
 * The SolutionMData represents a Solution of a DataUnit
 * 
 */

public class SolMDataParser extends SaxMapper implements SolutionParserConsts {

	/**
	 * Logger.
	 */
	private static Log log = LogFactory.getLog(SolMDataParser.class);

	/**
	 * Stack contains the imported classes. All method must only add or remove
	 * objects from the stack so at the end there must be only one element in
	 * the stack: the top level object of the parsed model.
	 */
	private Stack<Serializable> stack = null;

	/**
	 * Used for reading xml data elements
	 */
	private CharArrayWriter data = null;

	/**
	 * The current product
	 */
	private Product product = null;

	/**
	 * valid existing Aircrafts.
	 */
	private Set<FospAircraft> aircrafts = null;

	/**
	 * If the solution is for all aircrafts, set this field to true
	 */
	private boolean isAllAircrafts = false;

	/**
	 * Contains all the RevMark not about highlights.
	 */
	private Collection<RevMark> contentRevisions = null;

	/**
	 * Stores the type of the currently parsed revision's section.
	 * <p>
	 * Used to optimize the respect of the datasheet reading order : all
	 * highlights should be declared before the <rev> are managed.
	 */
	private String revisionsType = null;

	/**
	 * Contains all the highlight, to deal with the hl-ref elements
	 */
	private Map<String /* ref from hl-ref element */, Highlight /*
																 * Highlight
																 * objects
																 */> highlights = null;

	/**
	 * Used to store the DuPack specific information
	 */
	private DUPack duPack = null;

	/**
	 * Contains all the DUPacks declared in the file
	 */
	private Set<DUPack> duPacks = null;

	/**
	 * Stores all dustatus elements.
	 */
	private Map<String, DUStatus> duStatusElements = null;

	/**
	 * Stores solution duStatus.
	 */
	private DUStatus duStatus = null;

	/**
	 * Stack for storing The SB information.
	 */
	private Stack<Serializable> stackSb = null;

	/**
	 * Stores the current service bulletin link.
	 */
	private ServiceBulletinLink currentServiceBulletinLink = null;

	/**
	 * effectivity group types.
	 */
	public static final int TYPE_PRE = 1;
	/**
	 * Set by the crit-sch tracker, while TYPE_POST_EMBODIED is set by crit-emb and TYPE_PRE by
	 * pre-crit; addAircraftsToServiceBulletinLink compares against these three values to pick the
	 * target effectivity group.
	 */
	public static final int TYPE_POST_SCHEDULED = 2;
	public static final int TYPE_POST_EMBODIED = 3;

	/**
	 * store the current sb eff. group type.
	 */
	private int currentSBEffectivityGroupType;

	/**
	 * 
	 * Constructor.
	 * 
	 * Generates the set for DUPack elements, initializes the internal objects
	 * 
	 * @throws SAXException
	 */
	public SolMDataParser() throws SAXException {

		// The object stack starts empty; the root tracker's onDeactivate pushes the DUSolution
		// that every dumdata tracker later peeks.
		stack = new Stack<Serializable>();
		data = new CharArrayWriter();
		// Until setAircrafts is called this set is empty, so getAircraft returns null for every
		// MSN and each parsed MSN becomes a new aircraft object.
		this.aircrafts = new HashSet<FospAircraft>();

		duStatus = null;
		// One DUStatus per status string is kept here and reused across solutions; clearMaps
		// empties it.
		duStatusElements = new HashMap<String, DUStatus>();

		// Collects the RevMarks of content-revisions sections, which are not attached to the
		// solution.
		contentRevisions = new ArrayList<RevMark>();

		// Filled by highlight elements and read by hl-ref elements; each revisions section clears
		// it on entry and on exit.
		highlights = new HashMap<String, Highlight>();

		this.duPack = null;
		// Registry used by getDuPack to resolve equal packs to one instance; setDuPacks replaces
		// it with a caller-supplied set that then receives new packs.
		this.duPacks = new HashSet<DUPack>();

		// Holds crit attribute Hashtables and ServiceBulletin objects between dual-appli, pre-crit
		// and post-crit-es callbacks.
		stackSb = new Stack<Serializable>();

	}

	/**
	 * Clears highlights and duStatusElements
	 */
	public void clearMaps() {
		// Only these two maps are emptied; the stacks, data writer and content revisions are reset
		// by the root tracker's onDeactivate instead.
		this.highlights.clear();
		this.duStatusElements.clear();
	}

	/**
	 * Return a collection containing all the content revisions
	 * 
	 * @return Collection containing all the RevMark content revisions
	 */
	public Collection<RevMark> getContentRevisions() {
		// The live list is returned; onDeactivate assigns a new list, so a reference obtained
		// earlier keeps the earlier document's content revisions.
		return contentRevisions;
	}

	/**
	 * @see com.briviza.ops.common.shared.tools.sax.SaxMapper#getMappedObject()
	 */
	public Object getMappedObject() {
		// The bottom of the stack is the solution, or the subtype that replaced it when dumdata
		// ended; an empty stack makes Vector.firstElement throw NoSuchElementException.
		return stack.firstElement();
	}

	/**
	 * @see com.briviza.ops.common.shared.tools.sax.SaxMapper#createTagTrackerNetwork()
	 */
	public TagTracker createTagTrackerNetwork() {

		// The root tracker keeps no element of its own; when it is deactivated it resets all
		// per-document state so one parser can map several documents in turn.
		TagTracker root = new TagTracker() {

			public void onDeactivate() {
				// Remove all content
				stack.removeAllElements();
				// Leftover bulletin entries from an earlier document would otherwise be popped by
				// the next dual-appli end.
				stackSb.removeAllElements();
				// Clears any XML fragment text left in the shared writer.
				data.reset();
				contentRevisions = new ArrayList<RevMark>();
				highlights = new HashMap<String, Highlight>();
				// duPack and duStatus go back to null, so getPack returns null until a pack-data
				// element is read.
				duPack = null;
				duStatus = null;

				// Create the object on top
				DUSolution sol = new DUSolution();
				// The dumdata onStart below casts the stack top to DUSolution, so this push must
				// come before it.
				stack.push(sol);
			}
		};

		// Copies the dumdata attributes onto the solution at start, then at end swaps in a subtype
		// chosen by the du-type value read in between.
		TagTracker duMDataTag = new TagTracker() {

			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				try {
					// The solution pushed by the root reset is the stack top here.
					DUSolution sol = (DUSolution) stack.peek();
					sol.setIdentifier(attr.getValue("code"));

					String date = attr.getValue("revdate");
					// A missing or empty date attribute leaves the field unset; a value DateUtils
					// cannot parse is wrapped in SAXException by the catch below.
					if (date != null && !"".equals(date)) {
						sol.setMDataRevDate(DateUtils.FospXmlToDate(date));
					}

					date = attr.getValue("prev-revdate");
					if (date != null && !"".equals(date)) {
						sol.setMDataPrevRevDate(DateUtils.FospXmlToDate(date));
					}

					date = attr.getValue("status-date");
					if (date != null && !"".equals(date)) {
						sol.setStatusDate(DateUtils.FospXmlToDate(date));
					}

					// Boolean.valueOf gives true only for the text "true" in any letter case; a
					// missing attribute gives false.
					Boolean approved = Boolean.valueOf(attr.getValue("must-be-approved"));
					sol.setMustBeApproved(approved);

					String approbationType = attr.getValue("approbation-type");
					sol.setApprobationType(approbationType);

					String status = attr.getValue("status");
					// An unknown or missing status is replaced by "In Creation" before it is
					// looked up or created in duStatusElements.
					addSolutionToStatusElement(status, sol);

					Boolean tDu = Boolean.valueOf(attr.getValue("tdu"));
					sol.setTempDu(tDu);

					sol.setLinkedDuIdent(attr.getValue("linked-du-ident"));

					Boolean linear = Boolean.valueOf(attr.getValue("linear"));
					sol.setLinear(linear);

					String origin = attr.getValue("origin");
					// A missing or empty origin attribute defaults to "operator".
					if (origin != null && !"".equals(origin)) {
						sol.setOrigin(origin);
					} else {
						sol.setOrigin("operator");
					}

					// The same major-event flag feeds both the major event and its highlight.
					Boolean majorEvent = Boolean.valueOf(attr.getValue("major-event"));
					sol.setMajorEvent(majorEvent);
					sol.setMeHighLight(majorEvent);

					String lang = attr.getValue("lang");
					sol.setLang(lang);

					Boolean restricted = Boolean.valueOf(attr.getValue("restricted"));
					sol.setRestricted(restricted);
				} catch (Exception e) {
					// Any failure while mapping the attributes, including date parsing, aborts the
					// parse as a SAXException.
					throw new SAXException(e);
				}
			}

			// By the time dumdata ends, the du-type tracker has set duType, so the type here is
			// final.
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents)
					throws SAXException {
				// Depending on the duType value we replace the solution by a
				// dispatch item, a dispatch assessment, a CDL item or an
				// approbation; otherwise the normal solution is kept.

				DUSolution duSol = (DUSolution) stack.peek();
				try {
					// BeanUtils.copyProperties copies every matching property from the generic
					// solution to the subtype. Mapping: DIS gives DispatchItem, MFA and FAT both
					// give DispatchAssessment, CDL gives CdlItem, and AEN, ATR or AHE give
					// Approbation; any other or null type keeps the plain DUSolution.
					if ("DIS".equals(duSol.getDuType())) {
						DUSolution disSol = new DispatchItem();
						BeanUtils.copyProperties(disSol, duSol);

						// The uid copied over from the generic solution is cleared on the
						// replacement object.
						disSol.setUid(null);

						// Popping before pushing keeps exactly one solution at the bottom of the
						// stack, which getMappedObject returns.
						stack.pop();
						stack.push(disSol);
					} else if ("MFA".equals(duSol.getDuType())) {
						DUSolution sol = new DispatchAssessment();
						BeanUtils.copyProperties(sol, duSol);

						sol.setUid(null);

						stack.pop();
						stack.push(sol);
					} else if ("FAT".equals(duSol.getDuType())) {
						DUSolution sol = new DispatchAssessment();
						BeanUtils.copyProperties(sol, duSol);

						sol.setUid(null);

						stack.pop();
						stack.push(sol);
					} else if ("CDL".equals(duSol.getDuType())) {
						DUSolution cdlSol = new CdlItem();
						BeanUtils.copyProperties(cdlSol, duSol);

						cdlSol.setUid(null);

						stack.pop();
						stack.push(cdlSol);
					} else if ("AEN".equals(duSol.getDuType())
							|| "ATR".equals(duSol.getDuType())
							|| "AHE".equals(duSol.getDuType())) {
						DUSolution approbSol = new Approbation();
						BeanUtils.copyProperties(approbSol, duSol);

						approbSol.setUid(null);

						stack.pop();
						stack.push(approbSol);
					}

				} catch (IllegalAccessException e) {
					throw new SAXException(e);
				} catch (InvocationTargetException e) {
					throw new SAXException(e);
				}
			}
		};

		// dumdata is the only element tracked directly under the root, so every other path below
		// is relative to it.
		root.track("dumdata", duMDataTag);

		// Get the duType
		TagTracker duType = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
				DUSolution sol = (DUSolution) stack.peek();
				// The text of the du-type property value becomes the duType that dumdata onEnd
				// switches on.
				sol.setDuType(contents.toString());
			}
		};

		duMDataTag.track("semantic-properties/du-type/semprop-value", duType);

		TagTracker semPropTag = new TagTracker() {
			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// The new SemProp sits on top of the stack so its semprop-value children can
				// append to it.
				SemProp semProp = new SemProp();
				semProp.setType(attr.getValue("type"));
				stack.push(semProp);
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				// Pop before peek: after the pop, the solution is back on top to receive the
				// property.
				SemProp semProp = (SemProp) stack.pop();

				DUSolution sol = (DUSolution) stack.peek();
				sol.addSemanticProperties(semProp);
			}
		};
		duMDataTag.track("semantic-properties/semantic-property", semPropTag);

		TagTracker semPropValueTag = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
				// The SemProp pushed by the enclosing semantic-property is on top; several
				// semprop-value children all append to the same SemProp.
				SemProp semProp = (SemProp) stack.peek();
				
				String content = contents.toString();
				// XML special characters are escaped first, and the escaped text is then passed to
				// HtmlSpecialEntity.replaceEntities.
				content = StringEscapeUtils.escapeXml(content);
				content = HtmlSpecialEntity.replaceEntities(content);
				semProp.appendValue(content);
				
			}
		};
		semPropTag.track("semprop-value", semPropValueTag);

		TagTracker effectTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				DUSolution sol = (DUSolution) stack.peek();
				// effectType and effectLength are set here and read later by every range and all
				// tracker; len must be an integer string, and it fixes the MSN width used when
				// splitting ranges.
				sol.setEffectType(attr.getValue("type"));
				sol.setEffectLength(new Integer(attr.getValue("len")));
			}
		};

		duMDataTag.track("effect", effectTag);

		// Manage <all/> element
		TagTracker effactAllTag = new TagTracker() {

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents)
          throws SAXException {
				// Only the MSN effect type is handled; any other type aborts the parse.
				DUSolution sol = (DUSolution) stack.peek();
				if (sol.getEffectType().equals("MSN")) {
					// Add the effectivity Group
					sol.setEffectivityGroup(new EffectivityGroup());

					// Store all the aircrafts in the solution
					if (isAllAircrafts) {
						// Use the ALL keyword
						FospAircraft ac = new FospAircraft();
						ac.setMsn("ALL");
						Set<FospAircraft> acs = new HashSet<FospAircraft>();
						acs.add(ac);
						// The effectivity group was created just above, which
						// addAircraftsToSolution needs because it adds to
						// sol.getEffectivityGroup().
						sol = addAircraftsToSolution(acs, sol);
					} else {
						sol = addAircraftsToSolution(aircrafts, sol);
					}
					// The group is flagged as covering all aircraft in both branches.
					sol.getEffectivityGroup().setAll(true);
				} else {
					throw new SAXException("Unsupported effect type " + sol.getEffectType());
				}
			}
		};

		effectTag.track("aircraft-ranges/effact/all", effactAllTag);

		// Manage the <aircraft-range> element
		TagTracker effactRangeTag = new TagTracker() {

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents)
          throws SAXException {
				// Each aircraft-range element under effact starts a fresh EffectivityGroup, so a
				// later element replaces the group built by an earlier one.
				DUSolution sol = (DUSolution) stack.peek();
				String rangesStr = contents.toString();

				if (sol.getEffectType().equals("MSN")) {
					// Add the effectivity Group
					sol.setEffectivityGroup(new EffectivityGroup());
					// The range text is expanded into single MSNs using the effect length.
					addAircraftsToSolution(rangesStr, sol, sol.getEffectivityGroup());
				} else {
					throw new SAXException("Unsupported solution type " + sol.getEffectType());
				}
			}
		};

		effectTag.track("aircraft-ranges/effact/aircraft-range", effactRangeTag);

		// Keep the full xml Data
		TagTracker xmlTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr)
          throws SAXException {
				try {
					// The local name is written, so namespace prefixes of the source are not kept.
					data.write("<");
					data.write(localName);
					for (int i = 0; i < attr.getLength(); i++) {
						data.write(" ");
						data.write(attr.getLocalName(i));
						data.write("=");
						data.write("\"");
						// Attribute values are XML-escaped and quoted with double quotes.
						data.write(StringEscapeUtils.escapeXml(attr.getValue(i)));
						data.write("\"");
					}
					data.write(">");
				} catch (IOException e) {
					throw new SAXException(e);
				}
			}

			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents)
          throws SAXException {
				try {
					data.write("<");
					data.write("/");
					data.write(localName);
					data.write(">");

				} catch (IOException e) {
					throw new SAXException(e);
				}
			}

			@Override
			public void onCharacters(char[] ch, int start, int length) throws SAXException {
				// Character data is written unescaped, exactly as received from the parser.
				data.write(ch, start, length);
			}
		};

		// Same expansion as the effact range, but into the scheduled effectivity group, which is
		// likewise recreated for each element.
		TagTracker effSchTag = new TagTracker() {

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents)
          throws SAXException {
				DUSolution sol = (DUSolution) stack.peek();
				String rangesStr = contents.toString();
				if (sol.getEffectType().equals("MSN")) {
					// Add the effectivity Group
					sol.setEffectivityScheduledGroup(new EffectivityGroup());
					addAircraftsToSolution(rangesStr, sol, sol.getEffectivityScheduledGroup());
				} else {
					throw new SAXException("Unsupported solution type " + sol.getEffectType());
				}
			}
		};

		effectTag.track("aircraft-ranges/effsch/aircraft-range", effSchTag);

		// management of /dumdata/effect/aircraft-ranges/open-effact
		// (the all case and the aircraft-range case)

		TagTracker openEffectActAllTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				DUSolution sol = (DUSolution) stack.peek();
				// The all element under open-effact is stored as the plain string "all", not as an
				// aircraft set.
				sol.setOpenEffectAct("all");
			}
		};

		effectTag.track("aircraft-ranges/open-effact/all", openEffectActAllTag);

		TagTracker openEffectActAcRangeTag = new TagTracker() {
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				DUSolution sol = (DUSolution) stack.peek();
				// The open range text is stored XML-escaped as one string and is not expanded into
				// aircraft.
				sol.setOpenEffectAct(StringEscapeUtils.escapeXml(contents.toString()));
			}
		};

		effectTag.track("aircraft-ranges/open-effact/aircraft-range", openEffectActAcRangeTag);

		// Starts a techcond fragment in the shared writer; nested formula and crit-list trackers
		// append to it, and onEnd turns the whole text into an XmlData.
		TagTracker techCondTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr)
          throws SAXException {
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
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents)
          throws SAXException {
				try {
					// The text collected for this element is appended after whatever child
					// trackers have already written, followed by the closing tag.
					contents.writeTo(data);
					data.write("<");
					data.write("/");
					data.write(localName);
					data.write(">");

					XmlData xmlData = new XmlData();
					// The fragment is stored on the solution as it stands when the techcond
					// element ends.
					xmlData.setData(data.toString());

					DUSolution sol = (DUSolution) stack.peek();
					sol.setTechCond(xmlData);
					// Resetting is required because opecond uses the same writer; without it the
					// operational condition would start with the technical condition's text.
					data.reset();
				} catch (IOException e) {
					throw new SAXException(e);
				}
			}

		};

		// Like xmlTag, but its own collected text is written at the end, and the result stays in
		// the writer for techcond onEnd to package.
		TagTracker critListTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr)
          throws SAXException {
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
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents)
          throws SAXException {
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


		// Wires the condition sub-network: techcond holds formula and crit-list, each writing into
		// the same fragment.
		effectTag.track("techcond", techCondTag);
		techCondTag.track("formula", xmlTag);
		techCondTag.track("crit-list", critListTag);

		// Tracking "*" on itself makes xmlTag copy every descendant of a formula or single-appli
		// element at any depth.
		xmlTag.track("*", xmlTag);

		// Begins one dual-appli criterion: its crit attributes are parked on stackSb for the
		// pre-crit or post-crit-es child to consume, while the element is also written into the
		// fragment.
		TagTracker dualAppliTag = new TagTracker() {
			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {	
				// Only attributes that are present are put, since Hashtable rejects null values;
				// consumers treat a missing key as null.
				Hashtable<String, String> attrHashTable = new Hashtable<String, String>();
				if (attr.getValue("crit-id") != null) {
					attrHashTable.put("crit-id", attr.getValue("crit-id"));
				}
				if (attr.getValue("crit-type") != null) {
					attrHashTable.put("crit-type", attr.getValue("crit-type"));
				}
				if (attr.getValue("crit-rev") != null) {
					attrHashTable.put("crit-rev", attr.getValue("crit-rev"));
				}
				if (attr.getValue("crit-origin") != null) {
					attrHashTable.put("crit-origin", attr.getValue("crit-origin"));
				}
				stackSb.push(attrHashTable);
 				// Each dual-appli starts without a link, so its first pre-crit or post-crit-es
 				// creates a new ServiceBulletinLink.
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
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents)
          throws SAXException {
				// check the solution type
				ServiceBulletin sb;
				DUSolution sol;
				
				// Pops each ServiceBulletin pushed by the pre-crit and post-crit-es children. For
				// an SB criterion, the current link is bound to the solution and added to its pre
				// list, its post list, or both for a pre-post link.
				while (stackSb.size() != 0 && stackSb.peek() instanceof ServiceBulletin) {
					
					sb = (ServiceBulletin) stackSb.pop();
					sol = (DUSolution) stack.peek();
					
					if ("SB".equalsIgnoreCase(sb.getCritType())) {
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
				// When no child consumed it, the attribute Hashtable is still on stackSb and is
				// removed here so the next dual-appli starts clean.
				if (!stackSb.isEmpty())
					stackSb.pop();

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

		// single-appli is copied verbatim into the fragment; only dual-appli builds bulletin
		// links.
		critListTag.track("single-appli", xmlTag);
		critListTag.track("dual-appli", dualAppliTag);

		// Handles the pre-condition of a dual-appli. It consumes the parked attributes, resolves
		// them to a ServiceBulletin and a link, and sets PRE as the target group for nested
		// aircraft ranges.
		TagTracker preCritTag = new TagTracker() {
			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				currentSBEffectivityGroupType = TYPE_PRE;
				
				ServiceBulletin preSb = new ServiceBulletin();
				
				// Pops the Hashtable pushed by the enclosing dual-appli onStart, so pre-crit must
				// come directly under that element.
				Hashtable attrHashTable = (Hashtable) stackSb.pop();
				
				String sbKey = "";
				
				if (attrHashTable.get("crit-origin") != null) {
					String origin = (String) attrHashTable.get("crit-origin");
					preSb.setCritOrigin(origin);
					sbKey = sbKey + origin;
				} else {
					sbKey = sbKey + "origin_null";
				}
				if (attrHashTable.get("crit-rev") != null) {
					String revision = (String) attrHashTable.get("crit-rev");
					preSb.setCritRev(revision);
					sbKey = sbKey + revision;
				} else {
					sbKey = sbKey + "revision_null";
				}
				if (attrHashTable.get("crit-type") != null) {
					String type = (String) attrHashTable.get("crit-type");
					preSb.setCritType(type);
					sbKey = sbKey + type;
				} else {
					sbKey = sbKey + "type_null";
				}
				if (attrHashTable.get("crit-id") != null) {
					String id = (String) attrHashTable.get("crit-id");
					preSb.setCritId(id);
					sbKey = sbKey + id;
				} else {
					sbKey = sbKey + "id_null";
				}

				ServiceBulletin serviceBulletinFound = null;
				// The lookup first takes a product bulletin equal to the new one, then falls back
				// to one with the same crit id and crit type; with no product, or no match, the
				// newly built bulletin is used.
				if (product != null) {
					Iterator<ServiceBulletin> itServiceBulletin = product.getServiceBulletins().iterator();

					while (itServiceBulletin.hasNext() && serviceBulletinFound == null) {
						ServiceBulletin serviceBulletin = itServiceBulletin.next();
						if (preSb.equals(serviceBulletin)) {
							serviceBulletinFound = serviceBulletin;
						}
					}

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
				if (serviceBulletinFound == null) {
					serviceBulletinFound = preSb;
				}

				if (serviceBulletinFound != null) {
					// A link already created for this dual-appli is retyped instead of creating a
					// second one.
					if (currentServiceBulletinLink != null) {
						currentServiceBulletinLink.changeType("PreSB");
					} else {
						// The reused bulletin takes the crit origin from this element.
						serviceBulletinFound.setCritOrigin(preSb.getCritOrigin());
						ServiceBulletinLink sbLink = new ServiceBulletinLink();
						sbLink.changeType("PreSB");
						sbLink.setServiceBulletin(serviceBulletinFound);
						// The new link is registered on the bulletin and becomes current, so
						// aircraft-range children fill its effectivity.
						serviceBulletinFound.getServiceBulletinLinks().add(sbLink);
						currentServiceBulletinLink = sbLink;
					}
					// Pushed so that dual-appli onEnd can attach the link, or so that post-crit-es
					// can reuse the same crit values.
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
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents)
          throws SAXException {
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

		// Handles the post-condition of a dual-appli; with nothing on stackSb, no bulletin or link
		// is created and only the element is written.
		TagTracker postCritEsTag = new TagTracker() {
			@Override
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {				
				String origin = null;
				String revision = null;
				String type = null;
				String id = null;
				
				String sbKey = "";
				
				if (!stackSb.isEmpty()) {
					// When pre-crit came first, stackSb holds its ServiceBulletin, so the crit
					// values are copied from it. Otherwise the parked Hashtable is consumed, as
					// pre-crit would.
					if (stackSb.peek() instanceof Hashtable) {
						Hashtable attrHashTable = (Hashtable) stackSb.pop();
						if (attrHashTable.get("crit-origin") != null) {
							origin = (String) attrHashTable.get("crit-origin");
							sbKey = sbKey + origin;
						} else {
							sbKey = sbKey + "origin_null";
						}
						if (attrHashTable.get("crit-rev") != null) {
							revision = (String) attrHashTable.get("crit-rev");
							sbKey = sbKey + revision;
						} else {
							sbKey = sbKey + "revision_null";
						}
						if (attrHashTable.get("crit-type") != null) {
							type = (String) attrHashTable.get("crit-type");
							sbKey = sbKey + type;
						} else {
							sbKey = sbKey + "type_null";
						}
						if (attrHashTable.get("crit-id") != null) {
							id = (String) attrHashTable.get("crit-id");
							sbKey = sbKey + id;
						} else {
							sbKey = sbKey + "id_null";
						}
					} else {
						ServiceBulletin sb = (ServiceBulletin) stackSb.peek();
						origin = sb.getCritOrigin();
						revision = sb.getCritRev();
						type = sb.getCritType();
						id = sb.getCritId();
					}

					// Bulletin resolution follows the same two-step lookup as pre-crit: exact
					// equality first, then same crit id and type.
					ServiceBulletin postSb = new ServiceBulletin();
					postSb.setCritId(id);
					postSb.setCritType(type);
					postSb.setCritOrigin(origin);
					postSb.setCritRev(revision);

					ServiceBulletin serviceBulletinFound = null;
					if (product != null) {
						Iterator<ServiceBulletin> itServiceBulletin = product.getServiceBulletins().iterator();

						while (itServiceBulletin.hasNext() && serviceBulletinFound == null) {
							ServiceBulletin serviceBulletin = itServiceBulletin.next();
							if (postSb.equals(serviceBulletin)) {
								serviceBulletinFound = serviceBulletin;
							}
						}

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
						// After a pre-crit the current link already exists, so it is retyped with
						// "PostSB" instead of creating another link.
						if (currentServiceBulletinLink != null) {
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
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents)
          throws SAXException {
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

		// Used under pre-crit, crit-sch and crit-emb. It writes the element into the fragment,
		// then expands its MSN ranges into the current link's group chosen by
		// currentSBEffectivityGroupType.
		TagTracker aircraftRangeTag = new TagTracker() {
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

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				try {
					// The range text is written back unchanged between the tags so the stored
					// fragment keeps it.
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
				// Only the MSN effect type is supported; any other type aborts the parse.
				if (sol.getEffectType().equals("MSN")) {
					// Add aircraft to service bulletin
					if (currentServiceBulletinLink != null) {
						addAircraftsToServiceBulletinLink(rangesStr, currentServiceBulletinLink, sol);
					}
				} else {
					throw new SAXException("Unsupported solution type " + sol.getEffectType());
				}

			}
		};

		TagTracker critSchTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr)
      throws SAXException {
				try {
					// Marks scheduled post effectivity as the target for nested aircraft-range
					// elements.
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
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents)
          throws SAXException {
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

		TagTracker critEmbTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr)
          throws SAXException {
				try {
					// Marks embodied post effectivity as the target for nested aircraft-range
					// elements.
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
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents)
          throws SAXException {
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
		// The all element under crit-emb puts every known aircraft into the current link's
		// post-embodied group and flags the link as covering all.
		TagTracker allEffectSchTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr)
          throws SAXException {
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
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents)
          throws SAXException {
				try {
					contents.writeTo(data);
			 data.write("<");
					data.write("/");
					data.write(localName);
					data.write(">");

					if (currentServiceBulletinLink != null) {
						// Uses the aircraft set given by setAircrafts, not the "ALL" placeholder
						// used for the solution effectivity.
						currentServiceBulletinLink.getPostEmbodiedEffectivityGroup().addAll(aircrafts);
						currentServiceBulletinLink.setAll(true);
					}

				} catch (IOException e) {
					throw new SAXException(e);
				}
			}
		};
		
		// One aircraftRangeTag instance serves all three criteria; only
		// currentSBEffectivityGroupType tells them apart.
		critEmbTag.track("aircraft-range", aircraftRangeTag);
		critEmbTag.track("all", allEffectSchTag);
		critSchTag.track("aircraft-range", aircraftRangeTag);
		preCritTag.track("aircraft-range", aircraftRangeTag);

		// Keep the ope condition as xml data
		TagTracker opeCondTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr)
          throws SAXException {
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
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents)
          throws SAXException {
				try {
					contents.writeTo(data);
					data.write("<");
					data.write("/");
					data.write(localName);
					data.write(">");

					XmlData xmlData = new XmlData();
					xmlData.setData(data.toString());
					DUSolution sol = (DUSolution) stack.peek();
					sol.setOpeCond(xmlData);
					// Reset so a later techcond starts from an empty writer.
					data.reset();
				} catch (IOException e) {
					throw new SAXException(e);
				}
			}
		};

		effectTag.track("opecond", opeCondTag);
		opeCondTag.track("formula", xmlTag);

		// Records the crit-id of a cond nested inside the opecond formula. The String is pushed so
		// the stack stays balanced, and on end it is popped and set on the solution beneath.
		TagTracker opeCondCond = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				String critId = attr.getValue("crit-id");
				stack.push(critId);
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				String critId = (String) stack.pop();

				DUSolution sol = (DUSolution) stack.peek();
				// Each cond overwrites the value, so with several cond elements the last one wins.
				sol.setCondCritId(critId);
			}
		};
		opeCondTag.track("formula/struct-formula/operator/grpoperator/cond", opeCondCond);

		// Sets the revision type read by each rev start inside this section; clearing highlights
		// on entry and exit limits hl-ref resolution to highlights declared in the same section.
		TagTracker mdataRevTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				revisionsType = "mdata-rev";
				// to avoid messing with the highlights, we clear the already
				// imported highlights
				highlights.clear();
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				revisionsType = null;
				// we clear the last imported highlights
				highlights.clear();
			}
		};

		duMDataTag.track("revisions/mdata-revisions", mdataRevTag);

		TagTracker effectRevTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				revisionsType = "effect-rev";
				// to avoid messing with the highlights, we clear the already
				// imported highlights
				highlights.clear();
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				revisionsType = null;
				// we clear the last imported highlights
				highlights.clear();
			}
		};

		duMDataTag.track("revisions/effect-revisions", effectRevTag);

		TagTracker contentRevTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				revisionsType = "content-rev";
				// to avoid messing with the highlights, we clear the already
				// imported highlights
				highlights.clear();
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) {
				revisionsType = null;
				// we clear the highlights to keep the mapping empty
				highlights.clear();
			}
		};

		duMDataTag.track("revisions/content-revisions", contentRevTag);

		// Creates a Highlight, registers it by hl-id for later hl-ref lookups and pushes it for
		// its automatic or authoring children.
		TagTracker highlightTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				Highlight hl = new Highlight();

				try {
					// The date is parsed with DateUtils, and any failure aborts the parse.
					hl.setDate(DateUtils.FospXmlToDate(attr.getValue("date")));
				} catch (Exception e) {
					throw new SAXException(e);
				}

				hl.setHlid(attr.getValue("hl-id"));

				// Set this attribute to false by default
				String unreferenced = attr.getValue("unreferenced");
				// A missing unreferenced attribute means false; otherwise only "true", in any
				// letter case, gives true.
				if (unreferenced == null) {
					hl.setUnreferenced(false);
				} else {
					hl.setUnreferenced(Boolean.valueOf(unreferenced));
				}
				stack.push(hl);

				// HashMap.put means a later highlight with the same hl-id replaces the earlier one
				// for hl-ref lookups.
				highlights.put(hl.getHlid(), hl);
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				stack.pop();
			}
		};

		mdataRevTag.track("highlights/highlight", highlightTag);
		effectRevTag.track("highlights/highlight", highlightTag);
		contentRevTag.track("highlights/highlight", highlightTag);

		// Attaches an HlDel as the highlight's automatic part and pushes it, so elemid, revdate,
		// title, attribute and content-elem children fill it.
		TagTracker automaticDelTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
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

		TagTracker automaticDelElemIdTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				// The element's type and code attributes are read at start; its text becomes the
				// element id at end.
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

		TagTracker automaticDelRevDateTag = new TagTracker() {
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlDel del = (HlDel) stack.peek();
				// The text is trimmed; an empty or unparsable date only logs a warning and leaves
				// the revision date unset, so the import goes on.
				String revdate = contents.toString().trim();
				// Store the revision date
				try {
					if (revdate != null && !"".equals(revdate)) {
						del.setRevDate(DateUtils.FospXmlToDate(revdate));
					} else {
						log.warn("The revision date associated to the deleted highlight in the SolutionMData is malformed : '"
								+ contents.toString() + "'");
					}
				} catch (Exception e) {
					
					log.warn("The revision date associated to the deleted highlight in the SolutionMData is malformed: '"
							+ contents.toString() + "'");
				}
			}
		};

		automaticDelTag.track("revdate", automaticDelRevDateTag);

		TagTracker automaticDeltitleTag = new TagTracker() {
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlDel del = (HlDel) stack.peek();
				del.setTitle(contents.toString());
			}
		};

		automaticDelTag.track("title", automaticDeltitleTag);

		TagTracker automaticDelattributeTag = new TagTracker() {
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlDel del = (HlDel) stack.peek();
				// Each attribute element adds one entry to the deleted highlight.
				del.addAttribute(contents.toString());
			}
		};

		automaticDelTag.track("attribute", automaticDelattributeTag);

		TagTracker automaticDelContentElemTag = new TagTracker() {
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlDel del = (HlDel) stack.peek();
				// The mere presence of a content-elem element sets the flag; its content is
				// ignored.
				del.setContentElem(true);
			}
		};

		automaticDelTag.track("content-elem", automaticDelContentElemTag);

		// Attaches an HlEffect and pushes it, so the MSN add and delete lists below can fill it.
		TagTracker automaticEffectTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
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

		TagTracker msnAddTag = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
				HlEffect effect = (HlEffect) stack.peek();

				// MSN text is XML-escaped before it is added.
				effect.addMsnAdd(StringEscapeUtils.escapeXml(contents.toString()));
			}
		};

		// MSNs are accepted both directly under the effect and inside an add-del wrapper.
		automaticEffectTag.track("msnadd/msn", msnAddTag);
		automaticEffectTag.track("add-del/msnadd/msn", msnAddTag);

		TagTracker msnDelTag = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
				HlEffect effect = (HlEffect) stack.peek();
				effect.addMsnDel(StringEscapeUtils.escapeXml(contents.toString()));
			}
		};

		automaticEffectTag.track("msndel/msn", msnDelTag);
		automaticEffectTag.track("add-del/msndel/msn", msnDelTag);

		TagTracker msnAddAllTag = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
				HlEffect effect = (HlEffect) stack.peek();
				// A theallvalue element in msnadd marks every aircraft as added, without listing
				// MSNs.
				effect.setMsnAddAll(true);
			}
		};

		automaticEffectTag.track("msnadd/theallvalue", msnAddAllTag);
		automaticEffectTag.track("add-del/msnadd/theallvalue", msnAddAllTag);

		TagTracker msnDelAllTag = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) {
				HlEffect effect = (HlEffect) stack.peek();
				// A theallvalue element in msndel marks every aircraft as deleted, without listing
				// MSNs.
				effect.setMsnDelAll(true);
			}
		};

		automaticEffectTag.track("msndel/theallvalue", msnDelAllTag);
		automaticEffectTag.track("add-del/msndel/theallvalue", msnDelAllTag);

		// HlMinor carries no child data, so it is attached without being pushed and the stack is
		// left unchanged.
		TagTracker automaticMinorTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				Highlight hl = (Highlight) stack.peek();

				HlMinor minor = new HlMinor();

				hl.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
				hl.setAutomatic(minor);

			}
		};

		highlightTag.track("automatic/hl-minor", automaticMinorTag);

		// Attaches an HlMove and pushes it, so elemid, idfrom and idto can fill it.
		TagTracker automaticMoveTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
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

		TagTracker automaticMoveIdFromTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				HlMove hlMove = (HlMove) stack.peek();
				// The type attribute comes from the start tag; the element's text becomes the
				// source id at end.
				hlMove.setTypeIdFrom(attr.getValue("type"));
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlMove hlMove = (HlMove) stack.peek();
				hlMove.setIdFrom(contents.toString());
			}
		};

		automaticMoveTag.track("idfrom", automaticMoveIdFromTag);

		TagTracker automaticMoveIdToTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				HlMove hlMove = (HlMove) stack.peek();
				// The type attribute comes from the start tag; the element's text becomes the
				// target id at end.
				hlMove.setTypeIdTo(attr.getValue("type"));
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				HlMove hlMove = (HlMove) stack.peek();
				hlMove.setIdTo(contents.toString());
			}
		};

		automaticMoveTag.track("idto", automaticMoveIdToTag);

		// Attaches an HlRename holding the old title and code taken from the attributes, then
		// pushes it for its elemid child.
		TagTracker automaticRenameTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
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

		// An authoring part sets the authoring highlight type and is pushed so unlist and parahl
		// children can add descriptions.
		TagTracker authoringTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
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

		TagTracker unlistTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {

				// The UnList is pushed so item children attach to it; at end it is popped and
				// added to the Authoring beneath.
				UnList unList = new UnList();
				stack.push(unList);
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				UnList unList = (UnList) stack.pop();
				Authoring authoring = (Authoring) stack.peek();
				authoring.addRevDescription(unList);
			}
		};

		authoringTag.track("unlist", unlistTag);

		TagTracker itemTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				// The Item is pushed for parahl children; at end it is popped and added to the
				// UnList beneath.
				Item item = new Item();
				stack.push(item);
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				Item item = (Item) stack.pop();
				UnList unList = (UnList) stack.peek();
				unList.addItem(item);
			}
		};

		unlistTag.track("item", itemTag);

		// The paragraph goes to whatever is on top of the stack: an Authoring when it is directly
		// under authoring, or an Item inside an unlist; any other top aborts the parse.
		TagTracker paraHlTag = new TagTracker() {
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

		// Builds a RevMark from the anchor, chg and path attributes and pushes it so hl-ref
		// children can attach highlight copies.
		TagTracker revTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) {
				RevMark revMark = new RevMark();

				// A missing anchor attribute gives false.
				Boolean anchor = Boolean.valueOf(attr.getValue("anchor"));
				revMark.setAnchor(anchor);
				revMark.setChg(attr.getValue("chg"));
				revMark.setPath(attr.getValue("path"));
				revMark.setRevOrigin("sol-orig");
				// The revision type is set by the enclosing element
				revMark.setRevType(revisionsType);
				revMark.setOwner("airbus-author");

				stack.push(revMark);
			}

			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				RevMark revMark = (RevMark) stack.pop();

				// content revisions are collected apart, the others are
				// attached to the solution
				if ("content-rev".equals(revMark.getRevType())) {
					// Content revisions are collected apart for getContentRevisions and are not
					// attached to the solution.
					contentRevisions.add(revMark);
				} else {
					// We attach the RevMark to the current Solution
					DUSolution sol = (DUSolution) stack.peek();
					// Other revisions take the solution's metadata revision date and are linked to
					// the solution both ways.
					revMark.setRevDate(sol.getMDataRevDate());
					sol.addRevision(revMark);
					revMark.setProductElement(sol);
					// We attach it to the Product too
					if (product != null) {
						// Also added to the product's revisions when a product was set.
						product.addAllRevisions(revMark);
					}

					// Any non-content revision marks the solution with this flag.
					sol.setCustomizedByAirbus(true);
				}
			}
		};

		mdataRevTag.track("rev-marks/rev", revTag);
		effectRevTag.track("rev-marks/rev", revTag);
		contentRevTag.track("rev-marks/rev", revTag);

		TagTracker hlRefTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				// The ref is looked up among the highlights of the current revisions section only,
				// since the map is cleared at each section boundary.
				Highlight hl = highlights.get(attr.getValue("ref"));
				// If an highlight was not found then this is an invalid
				// SolutionMData
				if (hl == null) {
					// We no longer need the current RevMark, it should not be
					// saved cause it has corrupted highlights
					stack.pop();
					DUSolution sol = (DUSolution) stack.peek();
					throw new SAXException(new InvalidHighlightException("SOL",
							attr.getValue("ref"), sol.getIdentifier()));
				}
				try {
					RevMark revMark = (RevMark) stack.peek();

					// Each RevMark gets its own copy from BMRBeanUtils, so highlights referenced
					// more than once are not shared between revision marks.
					Highlight newHl = BMRBeanUtils.createHighlightCopy(hl);
					revMark.addHighlight(newHl);

				} catch (InvalidDataException e) {
					throw new SAXException(e);
				}
			}
		};
		revTag.track("hl-ref", hlRefTag);

		// Builds the solution's pack from pack-data attributes and resolves it against known packs
		// into the duPack field.
		TagTracker packDataTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				String packId = attr.getValue("pack-id");
				String packType = attr.getValue("pack-type");
				// Both pack-id and pack-type are required; without either the parse aborts with
				// InvalidDuPackException, or InvalidDataException when the stack top is not a
				// solution.
				if (packId != null && packType != null) {
					// Depending on the PackType, we create a correct object
					DUPack pack = null;
					// VP gives DUPackVP and CP gives DUPackCP; the six listed types use a plain
					// DUPack, and any other type is rejected.
					if (packType.equals("VP")) {
						pack = new DUPackVP();
					} else if (packType.equals("CP")) {
						pack = new DUPackCP();
					} else if (packType.equals("CCB")
							|| packType.equals("FCBUL")
							|| packType.equals("FCTB")
							|| packType.equals("OEB")
							|| packType.equals("TR")
							|| packType.equals("LMB")) {
						pack = new DUPack();
					} else {
						// Invalid Du Pack detected
						if (stack.peek() instanceof DUSolution) {
							DUSolution sol = (DUSolution) stack.peek();
							throw new SAXException(new InvalidDuPackException(sol.getIdentifier(), packId));
						} else {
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
					Boolean ecamImpact = Boolean.valueOf(attr.getValue("ecam-impact"));
					// The flag is set only when ecam-impact is "true"; otherwise the pack keeps
					// its default.
					if (Boolean.TRUE.equals(ecamImpact)) {
						pack.setEcamImpact(ecamImpact);
					}

					// Verify if this DuPack was already added.
					// If it finds an instance of the same object, it return the
					// initial value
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

		// Adds the associated pack data to the pack resolved by the enclosing pack-data, so it
		// relies on duPack having been set just before.
		TagTracker associatedPackTag = new TagTracker() {
			public void onStart(String ns, String localName, String qName, Attributes attr) throws SAXException {
				String packId = attr.getValue("pack-id");
				String packType = attr.getValue("pack-type");
				if (packId != null && packType != null) {
					// The local variable shadows the product field; it holds only the attribute
					// text.
					String product = attr.getValue("product");
					duPack.setAssociatedPackProduct(product);

					duPack.setAssociatedId(packId);

					DUPackType type = new DUPackType();
					type.setType(packType);
					duPack.setAssociatedPackType(type);

					String packIssue = attr.getValue("pack-issue");
					if (packIssue != null) {
						duPack.setAssociatedIssue(packIssue);
					}
					// Verify if this DuPack was already added.
					// If it finds an instance of the same object, it return the
					// initial value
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

	/**
	 * 
	 * set the product to store this solution
	 * 
	 * @param product
	 *            : the product to set
	 */
	public void setProduct(Product product) {
		// When set, the product supplies the service bulletins searched by pre-crit and
		// post-crit-es and receives every non-content RevMark.
		this.product = product;
	}

	/**
	 * 
	 * Sets the existing aircrafts in Fosp, used for generate correctly the
	 * effectivity for the solutions.
	 * 
	 * @param aircrafts
	 *            valid existing aircrafts in Fosp
	 */
	public void setAircrafts(Set<FospAircraft> aircrafts) {
		// The given set is used directly by getAircraft and by the all trackers; it replaces the
		// empty default.
		this.aircrafts = aircrafts;
	}
	
	/**
	 * Sets whether the solution applies to all the aircrafts
	 * 
	 * @param isAll
	 *            True if all
	 */
	public void setAllAircrafts(boolean isAll) {
		// Read only by the effact all tracker, where true stores the "ALL" placeholder instead of
		// the known aircraft.
		isAllAircrafts = isAll;
	}

	/**
	 * Sets the existing duPacks in Fosp, used for generate correctly the
	 * associated pack
	 * 
	 * @param duPacks
	 *            existing duPacks in Fosp
	 */
	public void setDuPacks(Set<DUPack> duPacks) {
		// getDuPack adds new packs to this very set, so the caller sees packs created during the
		// parse.
		this.duPacks = duPacks;
	}

	/**
	 * @return the duPack
	 */
	public DUPack getPack() {
		// The pack resolved from the last pack-data or associated-pack element; null after a reset
		// or when the document has none.
		return duPack;
	}

	/**
	 * This util method adds aircrafts references in(internally created objects
	 * in the parser) to the effectivity group of the solution.
	 * 
	 * @param aircrafts
	 *            : aircrafts set which we want to add in the effectivity group
	 * @param sol
	 *            : solution which we want to add the corresponding aircrafts
	 * @return : the solution updated with the necessary aircrafts
	 */
	private DUSolution addAircraftsToSolution(Set<FospAircraft> aircrafts, DUSolution sol) {
		// The solution's effectivity group must exist already, as the effact all tracker ensures;
		// the same solution object is returned.
		EffectivityGroup effect = sol.getEffectivityGroup();
		Iterator<FospAircraft> it = aircrafts.iterator();

		while (it.hasNext()) {
			FospAircraft ac = it.next();
			effect.addAircraft(ac);
		}

		return sol;
	}

	/**
	 * add aircraft or range of aircrafts in service bulletin. this is
	 * determined by the currentSBEffectivityGroupType variable : PRE, POST
	 * SCHEDULED or POST EMBODIED
	 * 
	 * @param rangesStr
	 *            : the set of aircrafts or ranges
	 * @param sbl
	 *            : the service bulletin link which it's effectivity is modified
	 * @param sol
	 *            : the solution giving the MSN length
	 */
	private void addAircraftsToServiceBulletinLink(String rangesStr, ServiceBulletinLink sbl, DUSolution sol) {
		// Expands MSN ranges into the current link's pre, post-scheduled or post-embodied group;
		// len is the solution's effect length and fixes the width of each MSN.
		int len = sol.getEffectLength();

		// Initialize the max String sized for the range.
		StringBuffer msnSample = new StringBuffer();
		// Builds a string of len zeros used to left-pad expanded MSNs.
		for (int i = 0; i < len; i++) {
			msnSample = msnSample.append("0");
		}

		// Tokens are split on any whitespace, including tabs and line breaks.
		StringTokenizer tokenizer = new StringTokenizer(rangesStr, " \t\n\r\f");
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			// A token exactly len long is one MSN. Longer tokens hold a lower and an upper bound
			// of len characters each, expanded inclusively: with len 4, "00100015" gives 0010 up
			// to 0015.
			if (token.length() == len) {
				// While the group type is still at its initial zero, no branch matches and the MSN
				// is skipped.
				if (currentSBEffectivityGroupType == TYPE_PRE) {
					addPreEffectivityToSBLink(token, sbl);
				} else if (currentSBEffectivityGroupType == TYPE_POST_EMBODIED) {
					addPostEmbodiedEffectivityToSBLink(token, sbl);
				} else if (currentSBEffectivityGroupType == TYPE_POST_SCHEDULED) {
					addPostScheduledEffectivityToSBLink(token, sbl);
				}
			} else {
				String bInfStr = token.substring(0, len);
				String bSupStr = token.substring(len, len * 2);
				int bInf = Integer.parseInt(bInfStr);
				int bSup = Integer.parseInt(bSupStr);
				for (int i = bInf; i <= bSup; i++) {
					// The padding is len minus the digit count: with len 4 and i = 15, two zeros
					// are taken, giving "0015".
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

	/**
	 * A known aircraft with this MSN is reused; otherwise a new aircraft carrying only the MSN is
	 * added.
	 */
	private void addAircraftToSolution(String token, DUSolution sol, EffectivityGroup effect) {
		FospAircraft ac = getAircraft(token);
		if (ac != null) {
			effect.addAircraft(ac);
		} else {
			ac = new FospAircraft();
			ac.setMsn(token);
			effect.addAircraft(ac);
		}
	}

	/**
	 * Known aircraft are reused by MSN; unknown MSNs get a new aircraft before being added to the
	 * scheduled group.
	 */
	private void addPostScheduledEffectivityToSBLink(String token, ServiceBulletinLink sbl) {
		FospAircraft ac = getAircraft(token);
		if (ac == null) {
			ac = new FospAircraft();
			ac.setMsn(token);
		}
		sbl.getPostScheduledEffectivityGroup().add(ac);
	}

	/**
	 * Same lookup as above, adding to the embodied group.
	 */
	private void addPostEmbodiedEffectivityToSBLink(String token, ServiceBulletinLink sbl) {
		FospAircraft ac = getAircraft(token);
		if (ac == null) {
			ac = new FospAircraft();
			ac.setMsn(token);
		}
		sbl.getPostEmbodiedEffectivityGroup().add(ac);
	}

	/**
	 * Same lookup as above, adding to the pre group.
	 */
	private void addPreEffectivityToSBLink(String token, ServiceBulletinLink sbl) {
		FospAircraft ac = getAircraft(token);
		if (ac == null) {
			ac = new FospAircraft();
			ac.setMsn(token);
		}
		sbl.getPreEffectivityGroup().add(ac);
	}

	/**
	 * Util method for adding aircrafts in bulk from parsed <aircraft-range>
	 * elements. The found aircrafts are added to the given effectivity group.
	 * 
	 * 
	 * @param rangesStr
	 *            String contained between the <aircraft-range></aircraft-range>
	 *            tags
	 * @param sol
	 *            the solution giving the MSN length
	 * @param effect
	 *            effectivity group that is to be updated
	 */
	private void addAircraftsToSolution(String rangesStr, DUSolution sol, EffectivityGroup effect) {
		// Expands effact and effsch range text into the given group, using the same token rules as
		// the bulletin variant.
		int len = sol.getEffectLength();

		// Initialize the max String sized for the range.
		StringBuffer msnSample = new StringBuffer();
		for (int i = 0; i < len; i++) {
			msnSample = msnSample.append("0");
		}

		// Line feeds are removed and the text trimmed, then tokens are split on spaces only, so
		// tabs are not separators here.
		StringTokenizer tokenizer = new StringTokenizer(rangesStr.replaceAll("\\n", "").trim(), " ");
		while (tokenizer.hasMoreTokens()) {

			String token = tokenizer.nextToken();

			// A token of exactly len characters is one MSN; otherwise it is a range split into two
			// bounds of len characters each.
			if (token.length() == len) {
				addAircraftToSolution(token, sol, effect);
			} else {
				String bInfStr = token.substring(0, len);
				String bSupStr = token.substring(len, len * 2);
				int bInf = Integer.parseInt(bInfStr);
				int bSup = Integer.parseInt(bSupStr);
				for (int i = bInf; i <= bSup; i++) {
					// With len 3 and range "005012", i = 7 gets two zeros and becomes "007".
					String msn = msnSample.substring(0, len - String.valueOf(i).length());
					addAircraftToSolution(msn + String.valueOf(i), sol, effect);
				}
			}
		}
	}

	/**
	 * Util method looping the aircraft Collection to found the matching
	 * aircraft.
	 * 
	 * @param msn
	 *            : the aircraft MSN
	 * @return a valid aircrat in fosp or null if the aircraft was not found
	 */
	private FospAircraft getAircraft(String msn) {
		// Linear scan of the known aircraft; the first with an equal MSN is returned, otherwise
		// null.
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
	 * Verify if the DUPack was already added to the DUPackSet. If is was
	 * already added, the instance that returns it comes from the set. And this
	 * is the instance that is used.
	 * 
	 * @param pack
	 *            the current DuPack
	 * @throws SAXException
	 *             In case of invalid data detected
	 */
	private DUPack getDuPack(DUPack pack) throws SAXException {
		// Membership uses DUPack equality; the loop then fetches the stored instance, keeping the
		// last equal one it finds.
		if (duPacks.contains(pack)) {
			DUPack aDuPack = null;
			Iterator<DUPack> it = duPacks.iterator();
			while (it.hasNext()) {
				DUPack d = it.next();
				if (pack.equals(d)) {
					aDuPack = d;
				}
			}
			// Check if the DUPack type is defined
			if (aDuPack.getPackType() != null && aDuPack.getPackType().equals(pack.getPackType())) {
				return aDuPack;
			} else if (aDuPack.getAssociatedPackType() != null
					&& aDuPack.getAssociatedPackType().equals(pack.getAssociatedPackType())) {
				return aDuPack;
			} else {
				// Throw exception, there was an error in the XML
				if (stack.peek() instanceof DUSolution) {
					DUSolution sol = (DUSolution) stack.peek();
					throw new SAXException(new InvalidDuPackException(sol.getIdentifier(), pack.getId()));
				} else {
					throw new SAXException(new InvalidDuPackException(pack.getId()));
				}
			}
		} else {
			// An unknown pack is registered and becomes the instance used by later equal packs.
			duPacks.add(pack);
			return pack;
		}
	}

	/**
	 * Sets the du status of the solution; an unknown or missing status falls
	 * back to "In Creation" so the import does not fail.
	 * 
	 * @param token
	 *            : the du status type.
	 * @param sol
	 *            : the solution to update.
	 */
	private void addSolutionToStatusElement(String token, DUSolution sol) {
		// Accepted statuses are compared ignoring case, except "InValidation", which must match
		// exactly. The token keeps its own spelling, so "released" is accepted and stored under
		// the key "released", separate from "Released", while "invalidation" falls back to "In
		// Creation".
		if (token == null || (!"In Creation".equalsIgnoreCase(token) && !"Created".equalsIgnoreCase(token)
				&& !"In Creation".equalsIgnoreCase(token) && !"InValidation".equals(token)
				&& !"Validated".equalsIgnoreCase(token) && !"In Approbation".equalsIgnoreCase(token)
				&& !"Approved".equalsIgnoreCase(token) && !"Released".equalsIgnoreCase(token))) {
			token = "In Creation";
		}
		// An existing status object for this exact string is shared; otherwise one is created and
		// registered, so later solutions with the same status reuse it.
		DUStatus tokenDuStatus = getDUStatus(token);
		if (tokenDuStatus != null) {
			// status already created, just set solution status
			sol.setDuStatus(tokenDuStatus);
		} else {
			// status not created, create it
			tokenDuStatus = new DUStatus();
			tokenDuStatus.setType(token);
			getDuStatusElements().put(token, tokenDuStatus);

			// set solution status as first element
			sol.setDuStatus(tokenDuStatus);

		}
	}

	/**
	 * get a du status.
	 * 
	 * @param duStatusType
	 *            the du status type
	 * @return the known du status of this type, or null
	 */
	private DUStatus getDUStatus(String duStatusType) {
		// A plain map lookup by the exact status string; null when that status has not been seen
		// yet.
		return duStatusElements.get(duStatusType);
	}

	/**
	 * get solution status.
	 * 
	 * @return the solution status
	 */
	public DUStatus getStatus() {
		return duStatus;
	}

	/**
	 * Return the duStatusElements map. The map contains all the status elements
	 * used by solutions.
	 * 
	 * @return : the map containing all the status elements
	 */
	public final Map<String, DUStatus> getDuStatusElements() {
		// The live map is returned, so callers see statuses added by later parses.
		return duStatusElements;
	}

	/**
	 * The given map is used directly, and statuses created by addSolutionToStatusElement are put
	 * into it.
	 */
	public final void setDuStatusElements(Map<String, DUStatus> duStatusElements) {
		this.duStatusElements = duStatusElements;
	}
}
