/*
 * Turns the revision marks of a DU solution into two matching structures used when highlights are
 * written out. The first is a map from highlight key to an IHighlightUtils holding the text,
 * change code and flags. The second is a sorted map from XPath in the DU XML document to the keys
 * attached at that path. getHighlightsMap and getProductHighlightsMap first compute the text of
 * each highlight of the solution's own revmarks and its product revmarks. getHighLightMap then
 * re-keys those entries with prefixes such as gduinfo_, afterinfo_, duinfo_, new_ and
 * movedInvariant_, or with ids built by FormatterUtils.getRevId. getRevMarkPathMap walks the same
 * revmarks with parallel branching so the keys it places at paths line up with the ones
 * getHighLightMap produces, then folds together paths that select the same node; it also rewrites
 * the solution's revision list in place and sets its treat-rev-on-row flag, state the other
 * methods read through duSolution.getRevisions().
 */
package com.briviza.ops.formatter;

import com.briviza.ops.common.io.RevmarkUtils;
import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.PSL;
import com.briviza.ops.fosp.shared.domain.manual.ProductElement;
import com.briviza.ops.fosp.shared.domain.manual.StructuralElement;
import com.briviza.ops.fosp.shared.domain.revision.Authoring;
import com.briviza.ops.fosp.shared.domain.revision.Automatic;
import com.briviza.ops.fosp.shared.domain.revision.Highlight;
import com.briviza.ops.fosp.shared.domain.revision.HlDel;
import com.briviza.ops.fosp.shared.domain.revision.HlMove;
import com.briviza.ops.fosp.shared.domain.revision.HlRename;
import com.briviza.ops.fosp.shared.domain.revision.RevDesc;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.qp.domain.highlight.HighlightContent;
import com.briviza.ops.qp.domain.highlight.IHighlightUtils;
import com.briviza.ops.qp.domain.highlight.impl.HighlightUtilsImpl;
import com.briviza.ops.qp.service.publisher.HighlightAttributesList;
import com.briviza.ops.qp.service.publisher.PublisherImpl;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.conf.IConfigurationLoader;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ITrace;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Abstract formatter whose revmark handling is complete here; subclasses only supply the XSL
 * configuration loader, while the inherited getDtdVersion drives the PSL, DU invariant,
 * criteria-list and effact checks delegated to RevmarkUtils.
 */
public abstract class AbstractRevmarkFormatter extends AbstractFormatter {

	/**
	 * Public constructor.
	 * 
	 * @throws FormatterException
	 *             if the creation of the {@link AbstractFormatter} caused an
	 *             exception.
	 */
	public AbstractRevmarkFormatter() throws FormatterException {
		super();
	}

	/**
	 * Left to each concrete formatter; none of the revmark logic below calls it.
	 */
	@Override
	abstract protected IConfigurationLoader getFormatterXslConfigurationLoader();

	/**
	 * Builds entries keyed by highlight id from the solution's own revision list, plus product
	 * revmarks on paths under //du-sol, computing the displayed text for each; getHighLightMap
	 * later looks these entries up by id, and by id_attribute for attribute deletions.
	 */
	@Override
	protected Map<String, IHighlightUtils> getHighlightsMap(final DUSolution duSolution, final Document doc) {
		// Keys are highlight ids, or id_attribute for attribute deletions; a later entry for the
		// same key replaces an earlier one.
		Map<String, IHighlightUtils> highlightsMap = new HashMap<>();
		List<RevMark> revisions = duSolution.getRevisions();
		String highlightContent = "";
		Collection<RevDesc> revDescriptions = null;
		// Shared across the whole loop: the generic put at the end of each highlight stores
		// whatever object this variable holds, so each branch that wants an entry assigns a fresh
		// HighlightUtilsImpl before that put.
		IHighlightUtils hlUtils = new HighlightUtilsImpl();
		String highlightId = "";
		// Reset for each content-rev highlight; once true the generic put after the type switch is
		// skipped, which is how branches that store their own entries or produce no text opt out.
		boolean ignoredHighlight = false;
		boolean treatMData = false;

		// mdata-rev revmarks are only read for package-type solutions; for other solutions that
		// branch is never entered.
		if (XSLTUtils.isPackageTypeSolution(duSolution))
			treatMData = true;

		// Revmarks are taken in list order, so when two highlights share a key the later one's
		// entry is the one kept.
		Iterator<RevMark> revmarkIterator = revisions.iterator();
		while (revmarkIterator.hasNext()) {
			RevMark revmark = revmarkIterator.next();
			String revmarkType = revmark.getRevType();
			String revmarkChg = revmark.getChg();
			boolean isAnchorRevmark = revmark.isAnchor();

			// content-rev revmarks are taken when they do not come from the product, or when they
			// do but their path starts with //du-sol. Example: a prod-orig revmark on
			// //du-sol/title is kept here, one on //group/x is not.
			if (revmarkType.equals("content-rev") && (!"prod-orig".equals(revmark.getRevOrigin()) || ("prod-orig".equals(revmark.getRevOrigin()) && revmark.getPath().startsWith("//du-sol")))) {

				// An anchor revmark with change code ER or E produces no highlight, matching the
				// skips in getHighLightMap and getRevMarkPathMap.
				if ((isAnchorRevmark) && ((revmarkChg.equals("ER")) || (revmarkChg.equals("E")))) {
					continue;
				}

				Collection<Highlight> highlights = revmark.getHighlights();
				if (highlights.size() != 0) {
					Iterator<Highlight> highlightIterator = highlights.iterator();
					while (highlightIterator.hasNext()) {
						Highlight highlight = highlightIterator.next();
						ignoredHighlight = false;
						highlightId = highlight.getHlid();
						int highlightType = highlight.getHighlightType();

						// Authoring highlight: text comes from its revision descriptions and the
						// type from the authoring element; the entry is stored by the generic put
						// after the switch, under the bare highlight id.
						if (highlightType == Highlight.HL_TYPE_AUTORING) {
							Authoring authoring = highlight.getAuthoring();
							revDescriptions = authoring.getRevDescriptions();
							highlightContent = "";
							highlightContent = HighlightContent.getAuthoringHlContent(revDescriptions);

							hlUtils = new HighlightUtilsImpl();
							hlUtils.setHlContent(highlightContent);
							hlUtils.setHlType(authoring.getType());
							hlUtils.setChgCode(revmarkChg);
							hlUtils.setAnchorIndic(isAnchorRevmark);
							hlUtils.setHlId(highlightId);

						} else if (highlightType == Highlight.HL_TYPE_AUTOMATIC) {
							Automatic automatic = highlight.getAutomatic();
							int automaticType = automatic.getAutomaticType();

							// Deletions store one entry per generated text and then opt out of the
							// generic put; moves are left to it; renames store directly; effect
							// and minor automatic highlights produce nothing here.
							switch (automaticType) {
							case Automatic.AUTOMATIC_TYPE_DEL: {
								List<String> hlContents = new ArrayList<>();

								String belongIndicator = null;
								String productElementType = null;

								// Only product-origin deletions get an owner label: GDU or PSL by
								// the class of the revmark's product element, with the lower-case
								// form as element type; for solution revmarks both stay null.
								if ("prod-orig".equals(revmark.getRevOrigin())) {
									ProductElement pe = revmark.getProductElement();
									if (pe instanceof GDU) {
										belongIndicator = "GDU";
										productElementType = "gdu";
									}
									if (pe instanceof PSL) {
										belongIndicator = "PSL";
										productElementType = "psl";
									}
								}

								// Returns one text per deleted item; a null result skips the loop
								// and leaves the highlight without an entry.
								hlContents = HighlightContent.getAutomaticHlDelContent(automatic, belongIndicator,
										productElementType);
								if (hlContents != null) {
									for (String content : hlContents) {
										String id = highlightId;

										// Recovers the attribute name by removing the fixed prefix
										// and suffix from the text; if it equals one of the HlDel
										// attributes the key becomes id_attribute. Example: id h1,
										// text "Documentation update: deletion of x attribute."
										// and attributes [x] give key h1_x; a text naming no
										// listed attribute keeps key h1.
										if (automatic instanceof HlDel) {
											if (((HlDel) automatic).getAttributes() != null
													&& ((HlDel) automatic).getAttributes().size() > 0) {
												String tempContent = StringUtils.remove(content,
														"Documentation update: deletion of ");
												tempContent = StringUtils.remove(tempContent, " attribute.");

												for (Iterator iterator = ((HlDel) automatic).getAttributes()
														.iterator(); iterator.hasNext();) {
													String attr = (String) iterator.next();
													if (tempContent.equals(attr)) {
														id = id + "_" + attr;
														break;
													}
												}
											}
										}

										// Empty texts are dropped, so no entry exists for that key
										// and getHighLightMap finds null there and skips it.
										if (content.length() > 0) {
											hlUtils = new HighlightUtilsImpl();
											hlUtils.setHlContent(content);
											hlUtils.setChgCode(revmarkChg);
											hlUtils.setAnchorIndic(isAnchorRevmark);
											hlUtils.setHlId(id);
											highlightsMap.put(id, hlUtils);
										} else {
											ignoredHighlight = true;
										}
									}
								}

								// The entries are already stored per content
								ignoredHighlight = true;

								break;
							}
							// Effect highlights are handled in the effect-rev branch and minor
							// ones are not shown, so both opt out of the generic put.
							case Automatic.AUTOMATIC_TYPE_EFFECT:
							case Automatic.AUTOMATIC_TYPE_MINOR: {
								ignoredHighlight = true;
								break;
							}
							// The move text depends on the product tree and the parsed document;
							// when it is null or empty the highlight is flagged and left out,
							// otherwise the generic put after the switch stores it.
							case Automatic.AUTOMATIC_TYPE_MOVE: {
								highlightContent = HighlightContent.getAutomaticHlMoveContent(automatic,
										duSolution.getProduct(), doc, false);
								if (highlightContent != null && highlightContent.length() > 0) {
									hlUtils = new HighlightUtilsImpl();
									hlUtils.setHlContent(highlightContent);
									hlUtils.setChgCode(revmarkChg);
									hlUtils.setAnchorIndic(isAnchorRevmark);
									hlUtils.setHlId(highlightId);
								} else {
									ignoredHighlight = true;
								}
								break;
							}
							// Rename text is computed from the product and document like the move
							// text, and stored under the highlight id when non-empty.
							case Automatic.AUTOMATIC_TYPE_RENAME: {

								highlightContent = HighlightContent.getAutomaticHlRenameContent(automatic,
										duSolution.getProduct(), doc);
								if (highlightContent != null && highlightContent.length() > 0) {
									hlUtils = new HighlightUtilsImpl();
									hlUtils.setHlContent(highlightContent);
									hlUtils.setChgCode(revmarkChg);
									hlUtils.setAnchorIndic(isAnchorRevmark);
									hlUtils.setHlId(highlightId);
									highlightsMap.put(highlightId, hlUtils);
								} else {
									ignoredHighlight = true;
								}
								break;
							}

							}
						}

						// Generic store for authoring and move highlights, using the object
						// assigned during this iteration.
						if (!ignoredHighlight) {
							highlightsMap.put(highlightId, hlUtils);
						}
					}
				}
			} else if (("effect-rev").equals(revmarkType)) {
				Collection<Highlight> highlights = revmark.getHighlights();
				if (highlights.size() != 0) {
					Iterator<Highlight> highlightIterator = highlights.iterator();
					while (highlightIterator.hasNext()) {
						Highlight highlight = highlightIterator.next();
						highlightId = highlight.getHlid();
						int highlightType = highlight.getHighlightType();
						if (!highlight.isUnreferenced() && (Highlight.HL_TYPE_AUTOMATIC == highlight.getHighlightType()
								|| highlight.getHighlightType() == Highlight.HL_TYPE_AUTORING)) {

							Automatic automatic = highlight.getAutomatic();
							// -1 marks a highlight with no automatic part, so the effect test
							// below falls through to the authoring text.
							int automaticType = -1;
							if (automatic != null)
								automaticType = automatic.getAutomaticType();

							if (automaticType == Automatic.AUTOMATIC_TYPE_EFFECT) {
								highlightContent = HighlightContent.getAutomaticHlEffectInDu(automatic);
							} else if (highlight.getAuthoring() != null) {
								highlightContent = HighlightContent
										.getAuthoringHlContent(highlight.getAuthoring().getRevDescriptions());
							} else {
								highlightContent = "";
							}

							if (highlightContent != null && !highlightContent.isEmpty()) {
								hlUtils = new HighlightUtilsImpl();
								hlUtils.setHlContent(highlightContent);
								hlUtils.setChgCode(revmarkChg);
								hlUtils.setHlId(highlightId);
								hlUtils.setAnchorIndic(isAnchorRevmark);
								highlightsMap.put(highlightId, hlUtils);
							}
						}
					}
				}
			} else if (revmarkType.equals("mdata-rev") && treatMData) {
				Collection<Highlight> highlights = revmark.getHighlights();
				if (highlights.size() != 0) {
					Iterator<Highlight> highlightIterator = highlights.iterator();
					while (highlightIterator.hasNext()) {
						Highlight highlight = highlightIterator.next();
						highlightId = highlight.getHlid();
						int highlightType = highlight.getHighlightType();

						if (highlightType == Highlight.HL_TYPE_AUTOMATIC) {
							Automatic automatic = highlight.getAutomatic();
							int automaticType = automatic.getAutomaticType();

							switch (automaticType) {
							case Automatic.AUTOMATIC_TYPE_DEL: {

								List<String> hlContents = new ArrayList<>();

								hlContents = HighlightContent.getAutomaticHlDelContent(automatic, null, null);
								if (hlContents != null) {
									for (String content : hlContents) {
										String id = highlightId;

										if (automatic instanceof HlDel) {
											if (((HlDel) automatic).getAttributes() != null
													&& ((HlDel) automatic).getAttributes().size() > 0) {

												String tempContent = StringUtils.remove(content,
														"Documentation update: deletion of ");
												tempContent = StringUtils.remove(tempContent, " attribute.");

												for (Iterator iterator = ((HlDel) automatic).getAttributes()
														.iterator(); iterator.hasNext();) {
													String attr = (String) iterator.next();
													if (tempContent.equals(attr)) {
														id = id + "_" + attr;
														break;
													}
												}

											}
										}

										if (content.length() > 0) {
											hlUtils = new HighlightUtilsImpl();
											hlUtils.setHlContent(content);
											hlUtils.setChgCode(revmarkChg);
											hlUtils.setAnchorIndic(isAnchorRevmark);
											hlUtils.setHlId(id);
											highlightsMap.put(id, hlUtils);
										} else {
											ignoredHighlight = true;
										}

									}
								}

								ignoredHighlight = true;

								break;
							}
							// Automatic kinds other than deletion add nothing for mdata-rev
							// revmarks.
							default:
								break;
							}

						} else if (highlightType == Highlight.HL_TYPE_AUTORING) {
							Authoring authoring = highlight.getAuthoring();
							revDescriptions = authoring.getRevDescriptions();
							highlightContent = "";
							highlightContent = HighlightContent.getAuthoringHlContent(revDescriptions);

							hlUtils = new HighlightUtilsImpl();
							hlUtils.setHlContent(highlightContent);
							hlUtils.setHlType(authoring.getType());
							hlUtils.setChgCode(revmarkChg);
							hlUtils.setAnchorIndic(isAnchorRevmark);
							hlUtils.setHlId(highlightId);

							highlightsMap.put(highlightId, hlUtils);
						}
					}
				}

			}
		}

		return highlightsMap;

	}

	/**
	 * Variant of getHighlightsMap for an explicit list of product revmarks; getHighLightMap calls
	 * it only when the solution sits in a GDU. It does not filter by origin, resolves invariants
	 * to their parent before choosing the GDU or PSL label, keeps only automatic effect highlights
	 * from effect-rev revmarks and ignores mdata-rev ones.
	 */
	public Map<String, IHighlightUtils> getProductHighlightsMap(final DUSolution duSolution,
			final List<RevMark> groupRevMarks, final Document doc) {
		Map<String, IHighlightUtils> productHighlightsMap = new HashMap<String, IHighlightUtils>();
		String highlightContent = "";
		Collection<RevDesc> revDescriptions = null;
		IHighlightUtils hlUtils = new HighlightUtilsImpl();
		String highlightId = "";
		boolean ignoredHighlight = false;

		// Same state handling as getHighlightsMap: hlUtils and ignoredHighlight carry across
		// iterations and the generic put at the end of each highlight stores hlUtils unless the
		// flag is set.
		Iterator<RevMark> revmarkIterator = groupRevMarks.iterator();
		while (revmarkIterator.hasNext()) {
			RevMark revmark = revmarkIterator.next();
			String revmarkType = revmark.getRevType();
			String revmarkChg = revmark.getChg();
			boolean isAnchorRevmark = revmark.isAnchor();

			// Unlike getHighlightsMap, every content-rev revmark of the list is taken whatever its
			// origin.
			if (revmarkType.equals("content-rev")) {
				if ((isAnchorRevmark) && ((revmarkChg.equals("ER")) || (revmarkChg.equals("E")))) {
					continue;
				}
				Collection<Highlight> highlights = revmark.getHighlights();
				if (highlights.size() != 0) {
					Iterator<Highlight> highlightIterator = highlights.iterator();
					while (highlightIterator.hasNext()) {
						Highlight highlight = highlightIterator.next();
						// Reset per highlight so an earlier opt-out does not suppress this one.
						ignoredHighlight = false;
						highlightId = highlight.getHlid();
						int highlightType = highlight.getHighlightType();

						if (highlightType == Highlight.HL_TYPE_AUTORING) {
							Authoring authoring = highlight.getAuthoring();
							revDescriptions = authoring.getRevDescriptions();
							highlightContent = "";
							highlightContent = HighlightContent.getAuthoringHlContent(revDescriptions);

							hlUtils = new HighlightUtilsImpl();
							hlUtils.setHlContent(highlightContent);
							hlUtils.setHlType(authoring.getType());
							hlUtils.setChgCode(revmarkChg);
							hlUtils.setAnchorIndic(isAnchorRevmark);
							hlUtils.setHlId(highlightId);
						} else if (highlightType == Highlight.HL_TYPE_AUTOMATIC) {
							Automatic automatic = highlight.getAutomatic();
							int automaticType = automatic.getAutomaticType();

							switch (automaticType) {
							case Automatic.AUTOMATIC_TYPE_DEL: {
								String belongIndicator = null;
								String productElementType = null;

								if ("prod-orig".equals(revmark.getRevOrigin())) {
									ProductElement pe = revmark.getProductElement();

									// A deletion on an invariant is labelled by the element that
									// owns the invariant, so an invariant under a GDU is described
									// as belonging to that GDU.
									if (pe instanceof Invariant)
										pe = pe.getParent();

									if (pe instanceof GDU) {
										belongIndicator = "GDU";
										productElementType = "gdu";
									}
									if (pe instanceof PSL) {
										belongIndicator = "PSL";
										productElementType = "psl";
									}
								}

								List<String> hlContents = new ArrayList<String>();
								hlContents = HighlightContent.getAutomaticHlDelContent(automatic, belongIndicator,
										productElementType);
								if (hlContents != null) {
									for (String content : hlContents) {
										String id = highlightId;

										if (automatic instanceof HlDel) {
											if (((HlDel) automatic).getAttributes() != null
													&& ((HlDel) automatic).getAttributes().size() > 0) {
												String tempContent = StringUtils.remove(content,
														"Documentation update: deletion of ");
												tempContent = StringUtils.remove(tempContent, " attribute.");

												for (Iterator iterator = ((HlDel) automatic).getAttributes()
														.iterator(); iterator.hasNext();) {
													String attr = (String) iterator.next();
													if (tempContent.equals(attr)) {
														id = id + "_" + attr;
														break;
													}
												}
											}
										}

										if (content.length() > 0) {
											hlUtils = new HighlightUtilsImpl();
											hlUtils.setHlContent(content);
											hlUtils.setChgCode(revmarkChg);
											hlUtils.setAnchorIndic(isAnchorRevmark);
											hlUtils.setHlId(id);
											productHighlightsMap.put(id, hlUtils);
										} else {
											ignoredHighlight = true;
										}

									}
								}

								// The entries are already stored per content
								ignoredHighlight = true;
								break;
							}
							case Automatic.AUTOMATIC_TYPE_EFFECT:
							case Automatic.AUTOMATIC_TYPE_MINOR: {
								ignoredHighlight = true;
								break;
							}
							case Automatic.AUTOMATIC_TYPE_MOVE: {
								highlightContent = HighlightContent.getAutomaticHlMoveContent(automatic,
										duSolution.getProduct(), doc, false);
								if (highlightContent.length() > 0) {
									hlUtils = new HighlightUtilsImpl();
									hlUtils.setHlContent(highlightContent);
									hlUtils.setChgCode(revmarkChg);
									hlUtils.setAnchorIndic(isAnchorRevmark);
									hlUtils.setHlId(highlightId);
								} else {
									ignoredHighlight = true;
								}
								break;
							}
							case Automatic.AUTOMATIC_TYPE_RENAME: {
								highlightContent = HighlightContent.getAutomaticHlRenameContent(automatic,
										duSolution.getProduct(), doc);
								if (highlightContent.length() > 0) {
									hlUtils = new HighlightUtilsImpl();
									hlUtils.setHlContent(highlightContent);
									hlUtils.setChgCode(revmarkChg);
									hlUtils.setAnchorIndic(isAnchorRevmark);
									hlUtils.setHlId(highlightId);
									productHighlightsMap.put(highlightId, hlUtils);
								} else {
									ignoredHighlight = true;
								}
								break;
							}

							}
						}

						if (!ignoredHighlight) {
							productHighlightsMap.put(highlightId, hlUtils);
						}
					}
				}
			} else if (("effect-rev").equals(revmarkType)) {
				Collection<Highlight> highlights = revmark.getHighlights();
				if (highlights.size() != 0) {
					Iterator<Highlight> highlightIterator = highlights.iterator();
					while (highlightIterator.hasNext()) {
						Highlight highlight = highlightIterator.next();
						highlightId = highlight.getHlid();
						int highlightType = highlight.getHighlightType();
						// Only automatic effect highlights give an entry here; authoring
						// highlights on effect-rev revmarks of the product list are not taken.
						if (!highlight.isUnreferenced() && Highlight.HL_TYPE_AUTOMATIC == (highlight.getHighlightType())) {
							Automatic automatic = highlight.getAutomatic();
							int automaticType = automatic.getAutomaticType();

							if (automaticType == Automatic.AUTOMATIC_TYPE_EFFECT) {
								highlightContent = HighlightContent.getAutomaticHlEffectInDu(automatic);
								hlUtils = new HighlightUtilsImpl();
								hlUtils.setHlContent(highlightContent);
								hlUtils.setChgCode(revmarkChg);
								hlUtils.setHlId(highlightId);
								hlUtils.setAnchorIndic(isAnchorRevmark);
								productHighlightsMap.put(highlightId, hlUtils);
							}
						}
					}
				}
			} else if (revmarkType.equals("mdata-rev")) {

			}
		}
		return productHighlightsMap;
	}

	/**
	 * Suffix added to the key of the destination side of a move, see isHlMovedTo; getHighLightMap
	 * and getRevMarkPathMap both append it, so the empty placeholder entry and its path reference
	 * share one key.
	 */
	static final String HL_MOVE_TO_KEY_SUFFIX = "_to";

	/**
	 * Produces the final key-to-entry map for a solution, using the same keys getRevMarkPathMap
	 * places at paths. Steps: compute per-id text with getHighlightsMap and, inside a GDU,
	 * getProductHighlightsMap; add entries for invariants moved out of or within the GDU; handle a
	 * new solution; then re-key each remaining revmark's highlights by origin, type and change
	 * code, copying the text into an entry carrying the revmark's change code, anchor, in-a-row
	 * and attribute flags.
	 */
	@Override
	protected Map<String, IHighlightUtils> getHighLightMap(final DUSolution duSolution, List<RevMark> revisions,
			final Document document) {
		Map<String, IHighlightUtils> solutionRevMarkMap = new HashMap<String, IHighlightUtils>();
		IHighlightUtils hlUtils = new HighlightUtilsImpl();
		// treatRevMark is reset for every revmark; treatMData is set once per call from the
		// solution's package type.
		boolean treatRevMark = true;
		boolean treatMData = false;

		// Build highLightMap separately and store it
		Map<String, IHighlightUtils> highlightsMap = getHighlightsMap(duSolution, document);
		// Work on a copy of the revmarks so that product revmarks can be added
		Object clonedRev = ((ArrayList<RevMark>) revisions).clone();

		// Works on a shallow copy of the passed list so appending product revmarks below leaves
		// the caller's list unchanged; the cast requires the argument to be an ArrayList.
		revisions = new ArrayList<RevMark>();
		if (clonedRev instanceof List) {
			revisions = (List<RevMark>) clonedRev;
		}

		Map<String, IHighlightUtils> productHighlightsMap = null;
		// Product revmarks are merged only when the solution's grandparent is a GDU; otherwise
		// productHighlightsMap stays null, and the gduinfo_ branches of the main loop check for
		// that.
		if (duSolution.getParent().getParent() instanceof GDU) {
			// Compute all product revmarks that impact this du
			List<RevMark> productRevisions = RevmarkUtils.getProductRevisionsOnGduAndPsl(duSolution);
			List<RevMark> duInvRevisions = RevmarkUtils.getProductRevisionsOnDuInv(duSolution);
			if (productRevisions != null) {
				// DU invariant revmarks are appended to the GDU/PSL list; if there is no such
				// list, the invariant list is used on its own.
				productRevisions.addAll(duInvRevisions);
			} else {
				productRevisions = duInvRevisions;
			}

			if (productRevisions != null && !productRevisions.isEmpty()) {
				if (productRevisions != null && !productRevisions.isEmpty()) {
					productHighlightsMap = getProductHighlightsMap(duSolution, productRevisions, document);
					for (RevMark rev : productRevisions) {
						// Product revmarks already present, as judged by equals, are not added
						// twice.
						if (!revisions.contains(rev)) {
							revisions.add(rev);
						}
					}
				}
			}
		}

		// Highlights of invariants moved out of the GDU
		List<Highlight> hlList = RevmarkUtils.getHlMovedInvGdu(duSolution);
		if (hlList != null) {
			for (Highlight hl : hlList) {
				String highlightContent = "";
				if (hl.getAutomatic().getAutomaticType() == Automatic.AUTOMATIC_TYPE_MOVE
						&& PublisherImpl.isAutomaticHL()) {
					highlightContent = HighlightContent
							.getAutomaticHlMoveContent(hl.getAutomatic(), duSolution.getProduct(), document, false);
				}

				if (!PublisherImpl.isAutomaticHL()) {
					highlightContent = "<parahl></parahl>";
				}

				// These entries carry no highlight id of their own; they are reached only through
				// the prefixed key.
				hlUtils = new HighlightUtilsImpl();
				hlUtils.setInARow(false);
				hlUtils.setChgCode("R");
				hlUtils.setAttributeCase(false);
				hlUtils.setRevisionType("content-rev");
				hlUtils.setAnchorIndic(true);
				hlUtils.setHlContent(highlightContent);

				solutionRevMarkMap.put("gduinfo_deletedMovedInvGdu_" + hl.getHlid(), hlUtils);
			}
		}

		// The invariant moved within the solution gets one entry with change code M keyed
		// movedInvariant_ plus its id. A structural element moved between two PSL elements shows
		// an empty parahl, as does any case with automatic highlighting off; otherwise the move
		// text is used.
		Highlight hlMove = RevmarkUtils.getHlMovedInvariant(duSolution);
		if (hlMove != null) {
			hlUtils = new HighlightUtilsImpl();
			hlUtils.setInARow(false);
			hlUtils.setChgCode("M");
			hlUtils.setAttributeCase(false);
			hlUtils.setRevisionType("content-rev");
			hlUtils.setAnchorIndic(true);

			// The cast requires the highlight returned by getHlMovedInvariant to carry an HlMove.
			HlMove hlAutomaticMove = (HlMove) hlMove.getAutomatic();
			if (HighlightContent.isStructuralProductType(hlAutomaticMove.getTypeElemId())
					&& RevmarkUtils.isPslElement(hlAutomaticMove.getTypeIdFrom(), getDtdVersion())
					&& RevmarkUtils.isPslElement(hlAutomaticMove.getTypeIdTo(), getDtdVersion())) {
				hlUtils.setHlContent("<parahl></parahl>");
			} else {
				String highlightContent = HighlightContent.getAutomaticHlMoveContent(hlAutomaticMove,
						duSolution.getProduct(), document, false);
				hlUtils.setHlContent(highlightContent);
			}

			if (!PublisherImpl.isAutomaticHL()) {
				hlUtils.setHlContent("<parahl></parahl>");
			}

			solutionRevMarkMap.put("movedInvariant_" + hlMove.getHlid(), hlUtils);
		}

		// If solution is new
		boolean newSolution = RevmarkUtils.isNewSolution(duSolution);
		boolean processOtherRevisions = false; // If new solution but there are
												// other revisions
		List<RevMark> otherRevisions = new ArrayList<RevMark>();

		if (newSolution) {
			boolean firstDu = RevmarkUtils.isFirstDuInGdu(duSolution);

			Set<Highlight> listHl = RevmarkUtils.getHighlightNewSolution(duSolution);
			if (listHl != null && listHl.size() > 0) {
				for (Highlight hl : listHl) {
					IHighlightUtils hlUtilsTemp = null;
					if (firstDu) {
						// For the first DU this reads productHighlightsMap, which is only built
						// when the solution sits in a GDU with product revmarks.
						hlUtilsTemp = productHighlightsMap.get(hl.getHlid());
					} else {
						hlUtilsTemp = highlightsMap.get(hl.getHlid());
					}

					// Automatic highlights are blanked to an empty parahl when automatic
					// highlighting is off; authoring text is kept. The reused entry is changed in
					// place, so the change is also visible through the source map.
					if (hlUtilsTemp != null && Highlight.HL_TYPE_AUTOMATIC == hl.getHighlightType() && !PublisherImpl.isAutomaticHL()) {
						hlUtilsTemp.setHlContent("<parahl></parahl>");
					}

					if (hlUtilsTemp != null) {
						hlUtilsTemp.setAttributeCase(false);
						hlUtilsTemp.setRevisionType("content-rev");
						String hlId = "new" + "_" + hl.getHlid();
						solutionRevMarkMap.put(hlId, hlUtilsTemp);
					}
				}
			} else {
				hlUtils = new HighlightUtilsImpl();
				String key = "new_" + duSolution.getIdentifier();

				if (PublisherImpl.isAutomaticHL()) {
					// Example: identifier D1 and title T give: Documentation update: addition of
					// the "D1 T" part. The title goes through replaceHtmlChars before insertion.
					hlUtils.setHlContent(MessageFormat.format("Documentation update: addition of the \"{0} {1}\" part.",
							duSolution.getIdentifier(), XMLUtils.replaceHtmlChars(duSolution.getTitle())));
				} else {
					hlUtils.setHlContent("<parahl></parahl>");
				}

				hlUtils.setAttributeCase(false);
				hlUtils.setRevisionType("content-rev");

				solutionRevMarkMap.put(key, hlUtils);
			}

			// Keep the revisions other than the N revmarks of the solution itself
			for (RevMark rev : revisions) {
				// Revmarks with change code N on a path under //du-sol are covered by the
				// new-solution entry and dropped; N revmarks elsewhere and R revmarks under
				// //du-sol are kept. Null entries are dropped too.
				if (rev != null && ((!"N".equals(rev.getChg()) || !rev.getPath().startsWith("//du-sol")))) {
					otherRevisions.add(rev);
				}
			}
			// Only when something remains does the main loop run for a new solution; otherwise the
			// map holds just the entries built so far.
			if (otherRevisions.size() > 0) {
				revisions = otherRevisions;
				processOtherRevisions = true;
			}
		}

		// Main loop, for existing solutions or new ones with remaining revmarks; each revmark type
		// has its own branch, and content-rev splits on whether the revmark carries highlights.
		if ((!newSolution) || (processOtherRevisions)) {

			if (XSLTUtils.isPackageTypeSolution(duSolution))
				treatMData = true;

			Iterator<RevMark> revmarkIterator = revisions.iterator();
			while (revmarkIterator.hasNext()) {
				RevMark revmark = revmarkIterator.next();
				treatRevMark = true;
				boolean isAttributeCase = false;

				String revmarkType = revmark.getRevType();
				String path = revmark.getPath();
				if (revmarkType.equals("content-rev")) {

					String revmarkChg = revmark.getChg();
					boolean isAnchorRevmark = revmark.isAnchor();
					// Do not treat ER or E of an anchor node, nor an empty path
					if (((isAnchorRevmark)) && ((revmarkChg.equals("ER")) || (revmarkChg.equals("E"))) || !(path.length() > 0)) {
						continue;
					} else {
						// The attribute name comes from the path, else from an attribute deletion.
						// When a name is found the revmark is treated only if
						// HighlightAttributesList contains it, and it is then flagged as an
						// attribute case; with no name it is treated as an element change.
						String attributeName = HighlightContent.getAttributePath(path);
						if (attributeName == null) {
							attributeName = RevmarkUtils.getHlDelAttribute(revmark);
						}
						if (null != attributeName) {
							if (HighlightAttributesList.getInstance().contains(attributeName)) {
								treatRevMark = true;
								isAttributeCase = true;
							} else {
								treatRevMark = false;
							}
						}

						// Computed for N revmarks only, via the descbody link check, and passed to
						// the entries built for this revmark.
						boolean isAllAlong = revmarkChg.equals("N") && RevmarkUtils.isElementLinkRevmark(revmark, document, "descbody");

						if (treatRevMark) {
							Collection<Highlight> highlights = revmark.getHighlights();
							if (highlights.size() != 0) {
								// Adds a gduinfo_ entry when the revmark creates a GDU; the result
								// is ignored here because the revmark's own highlights are still
								// processed. Assigning hlUtils inside that method does not change
								// this method's variable.
								handleGduHlRevN(revmark, solutionRevMarkMap, hlUtils, isAttributeCase, revmarkChg,
										isAnchorRevmark, attributeName, isAllAlong);

								Iterator<Highlight> highlightIterator = highlights.iterator();
								while (highlightIterator.hasNext()) {
									Highlight highlight = highlightIterator.next();
									// Unreferenced highlights produce no entry.
									if (!highlight.isUnreferenced()) {
										String solutionRevMarkKey = "";

										if (Highlight.HL_TYPE_AUTORING == highlight.getHighlightType()) {

											// Authoring highlight
											Authoring authoring = highlight.getAuthoring();
											String highlightType = authoring.getType();
											// Authoring highlights of type metadata get no entry.
											if (!"metadata".equals(highlightType)) {

												// If highlight is not a system
												// message

												// Product revmarks use the
												// "gduinfo_" prefix, solution
												// ones a key built from the id
												// and chg attributes
												if ((revmark.getRevOrigin().equals("prod-orig"))
														&& (productHighlightsMap != null)) {
													// Key choice: a product revmark with a product map
													// uses gduinfo_ plus id. Otherwise the entry comes
													// from the solution map and is keyed afterinfo_ plus
													// id for paths under //du-sol, else by the nested
													// getRevId calls over id, change code, anchor flag,
													// attribute flag and in-a-row state.
													hlUtils = productHighlightsMap.get(highlight.getHlid());
													solutionRevMarkKey = "gduinfo_" + highlight.getHlid();
												} else {
													hlUtils = highlightsMap.get(highlight.getHlid());
													if (revmark.getPath().startsWith("//du-sol"))
														solutionRevMarkKey = "afterinfo_" + highlight.getHlid();
													else
														solutionRevMarkKey = FormatterUtils
																.getRevId(FormatterUtils.getRevId(highlight.getHlid(), revmarkChg,
																		(isAnchorRevmark + ""), isAttributeCase + ""),
																		revmark.isInARow());
												}

												if (hlUtils != null) {
													// A new entry is built for each key so the shared
													// entry in the source map keeps its own change code
													// and flags; only its type and text are copied.
													HighlightUtilsImpl hlUtilsSave = new HighlightUtilsImpl(revmarkChg,
															highlight.getHlid(), hlUtils.getHlType(), hlUtils.getHlContent(),
															isAttributeCase, revmark.isInARow(), isAnchorRevmark,
															revmark.getRevType(), attributeName, isAllAlong);
													solutionRevMarkMap.put(solutionRevMarkKey, hlUtilsSave);
												}
											}

										} else if (Highlight.HL_TYPE_AUTOMATIC == highlight.getHighlightType()) {

											// Automatic highlight
											Automatic automatic = highlight.getAutomatic();
											int automaticType = automatic.getAutomaticType();
											// Precedence: either the automatic type is none of
											// minor, effect, move and rename, as for a deletion,
											// or the revmark has change code M and the highlight
											// is a move. Moves on other revmarks go to the next
											// branch, renames to the last one.
											if (automaticType != Automatic.AUTOMATIC_TYPE_MINOR && automaticType != Automatic.AUTOMATIC_TYPE_EFFECT && automaticType != Automatic.AUTOMATIC_TYPE_MOVE
													&& automaticType != Automatic.AUTOMATIC_TYPE_RENAME
													// Automatic moves are kept for M revmarks
													|| revmark.getChg().equals("M") && automaticType == Automatic.AUTOMATIC_TYPE_MOVE) {

												if (automatic instanceof HlDel) {
													if (((HlDel) automatic).getAttributes() != null
															&& ((HlDel) automatic).getAttributes().size() > 0) {
														// Attribute-deletion entries are read with the
														// id_attribute keys built in getHighlightsMap.
														for (String attr : ((HlDel) automatic).getAttributes()) {
															hlUtils = highlightsMap
																	.get(MessageFormat.format("{0}_{1}", highlight.getHlid(), attr));
															solutionRevMarkKey = FormatterUtils.getRevId(
																	FormatterUtils
																			.getRevId(highlight.getHlid() + "_" + attr, revmarkChg,
																					(isAnchorRevmark + ""), isAttributeCase + ""),
																	revmark.isInARow());
														}
													} else {
														if ((revmark.getRevOrigin().equals("prod-orig"))
																&& (productHighlightsMap != null)) {

															// No highlight on PSL nor on DU invariant
															// when the DU is in a GDU
															if (!(RevmarkUtils.isRevmarkOnPSL(revmark, getDtdVersion()))
																&& !(RevmarkUtils.isHlDelOnDuInv((HlDel) automatic,
																		getDtdVersion()))) {
																hlUtils = productHighlightsMap.get(highlight.getHlid());
																solutionRevMarkKey = "gduinfo_" + highlight.getHlid();
															}

														} else {
															hlUtils = highlightsMap.get(highlight.getHlid());
															solutionRevMarkKey = FormatterUtils.getRevId(FormatterUtils
																	.getRevId(highlight.getHlid(), revmarkChg,
																			(isAnchorRevmark + ""), isAttributeCase + ""),
																	revmark.isInARow());
														}
													}

													if (hlUtils != null) {

														// Deletions on DU invariants get an empty highlight
														String hlContents = "";
														if (PublisherImpl.isAutomaticHL()) {
															hlContents = hlUtils.getHlContent();
														} else {
															hlContents = "<parahl></parahl>";
														}
														// Deletions on a DU invariant show an empty parahl
														// whatever the automatic highlighting setting.
														if (RevmarkUtils.isHlDelOnDuInv((HlDel) automatic, getDtdVersion())) {
															hlContents = "<parahl></parahl>";
														}

														HighlightUtilsImpl hlUtilsSave = new HighlightUtilsImpl(revmarkChg,
																highlight.getHlid(), hlUtils.getHlType(), hlContents,
																isAttributeCase, revmark.isInARow(), isAnchorRevmark,
																revmark.getRevType(), attributeName, isAllAlong);
														solutionRevMarkMap.put(solutionRevMarkKey, hlUtilsSave);
													}

												} else {

													// Moves on M revmarks and automatic kinds not
													// handled above: product revmarks use gduinfo_ plus
													// id and the product map, others the getRevId key
													// and the solution map.
													if ((revmark.getRevOrigin().equals("prod-orig"))
															&& (productHighlightsMap != null)) {
														solutionRevMarkKey = "gduinfo_" + highlight.getHlid();
														hlUtils = productHighlightsMap.get(highlight.getHlid());
													} else {
														solutionRevMarkKey = FormatterUtils.getRevId(FormatterUtils.getRevId(highlight.getHlid(), revmarkChg,
																(isAnchorRevmark + ""), isAttributeCase + ""), revmark.isInARow());
														hlUtils = highlightsMap.get(highlight.getHlid());
													}

													if (hlUtils != null) {

														String highlightContent = "";
														if (PublisherImpl.isAutomaticHL()) {
															highlightContent = hlUtils.getHlContent();
														} else {
															highlightContent = "<parahl></parahl>";
														}

														HighlightUtilsImpl hlUtilsSave = new HighlightUtilsImpl(revmarkChg, highlight.getHlid(),
																hlUtils.getHlType(), highlightContent, isAttributeCase, revmark.isInARow(),
																isAnchorRevmark, revmark.getRevType(), attributeName, isAllAlong);
														solutionRevMarkMap.put(solutionRevMarkKey, hlUtilsSave);
													}
												}
											} else if (automaticType == Automatic.AUTOMATIC_TYPE_MOVE) {

												// Moves on revmarks other than M, split by origin:
												// product revmarks read the product map, sol-orig
												// ones the solution map; other origins give no
												// entry.
												if ((revmark.getRevOrigin().equals("prod-orig")) && (productHighlightsMap != null)) {

													solutionRevMarkKey = "gduinfo_" + highlight.getHlid();
													hlUtils = productHighlightsMap.get(highlight.getHlid());

													if (hlUtils != null) {

														// At the destination side of a move (an anchored R
														// revmark whose path contains the destination id) an
														// empty placeholder is stored under the key plus
														// _to, matching the suffixed key in
														// getRevMarkPathMap; the plain key gets no entry
														// from this revmark.
														if (isHlMovedTo(highlight, revmark)) {
															hlUtils = new HighlightUtilsImpl();
															hlUtils.setAttributeCase(false);
															hlUtils.setRevisionType(revmark.getRevType());
															hlUtils.setInARow(revmark.isInARow());
															hlUtils.setChgCode(revmark.getChg());
															hlUtils.setAnchorIndic(revmark.isAnchor());
															hlUtils.setHlContent("<parahl></parahl>");

															solutionRevMarkMap.put(solutionRevMarkKey + HL_MOVE_TO_KEY_SUFFIX, hlUtils);
														} else {

															String contents = "";
															if (PublisherImpl.isAutomaticHL()) {
																contents = hlUtils.getHlContent();
															} else {
																contents = "<parahl></parahl>";
															}

															// Text is blanked when a structural element is moved
															// into this solution's GDU, unless idFrom equals
															// idTo and the source type is group.
															if (automatic instanceof HlMove && (!((HlMove) automatic).getIdFrom()
																	.equals(((HlMove) automatic).getIdTo())
																	|| !"group".equals(((HlMove) automatic).getTypeIdFrom()))) {
																if (HighlightContent
																		.isStructuralProductType(((HlMove) automatic).getTypeElemId())) {
																	if (((HlMove) automatic).getIdTo()
																			.equals(duSolution.getParent().getParent().getIdentifier()))
																		contents = "<parahl></parahl>";
																}
															}

															HighlightUtilsImpl hlUtilsSave = new HighlightUtilsImpl(revmarkChg,
																	highlight.getHlid(), hlUtils.getHlType(), contents, isAttributeCase,
																	revmark.isInARow(), isAnchorRevmark, revmark.getRevType(),
																	attributeName, isAllAlong);
															solutionRevMarkMap.put(solutionRevMarkKey, hlUtilsSave);
														}
													}
												} else if ("sol-orig".equals(revmark.getRevOrigin())) {

													solutionRevMarkKey = FormatterUtils.getRevId(FormatterUtils.getRevId(highlight.getHlid(), revmarkChg,
															Boolean.toString(isAnchorRevmark), Boolean.toString(isAttributeCase)), revmark.isInARow());
													hlUtils = highlightsMap.get(highlight.getHlid());

													if (hlUtils != null) {

														if (isHlMovedTo(highlight, revmark)) {
															hlUtils = new HighlightUtilsImpl();
															hlUtils.setAttributeCase(false);
															hlUtils.setRevisionType(revmark.getRevType());
															hlUtils.setInARow(revmark.isInARow());
															hlUtils.setChgCode(revmark.getChg());
															hlUtils.setAnchorIndic(revmark.isAnchor());
															hlUtils.setHlContent("<parahl></parahl>");

															solutionRevMarkMap.put(solutionRevMarkKey + HL_MOVE_TO_KEY_SUFFIX, hlUtils);
														} else {

															String contents = "";
															if (PublisherImpl.isAutomaticHL()) {
																contents = hlUtils.getHlContent();
															} else {
																contents = "<parahl></parahl>";
															}

															HighlightUtilsImpl hlUtilsSave = new HighlightUtilsImpl(revmarkChg,
																	highlight.getHlid(), hlUtils.getHlType(), contents, isAttributeCase,
																	revmark.isInARow(), isAnchorRevmark, revmark.getRevType(),
																	attributeName, isAllAlong);
															solutionRevMarkMap.put(solutionRevMarkKey, hlUtilsSave);
														}
													}
												}
											} else if (automaticType == Automatic.AUTOMATIC_TYPE_RENAME) {

												// Renames use afterinfo_ plus id and the solution
												// map, whatever the revmark's origin.
												solutionRevMarkKey = "afterinfo_" + highlight.getHlid();
												hlUtils = highlightsMap.get(highlight.getHlid());

												if (hlUtils != null) {

													String contents = "";
													if (PublisherImpl.isAutomaticHL()) {
														contents = hlUtils.getHlContent();
													} else {
														contents = "<parahl></parahl>";
													}

													HighlightUtilsImpl hlUtilsSave = new HighlightUtilsImpl(revmarkChg,
															highlight.getHlid(), hlUtils.getHlType(), contents, isAttributeCase,
															revmark.isInARow(), isAnchorRevmark, revmark.getRevType(), attributeName, isAllAlong);
													solutionRevMarkMap.put(solutionRevMarkKey, hlUtilsSave);
												}
											}
										}
									}
								}
							} else {
								// No highlights on the revmark. Anchored N or R revmarks go to the
								// last branch below; non-anchored ones and anchored H get
								// generated entries, and other anchored change codes get none.
								if (!((revmarkChg.equals("N") || revmarkChg.equals("R")) && isAnchorRevmark)) {
									if (!isAnchorRevmark) {
										// Any exception from the parent lookup or the building
										// below is logged as a warning and ends this revmark's
										// processing at that point.
										try {
											boolean hlFound = false;
											// Non-anchored revmark: borrows the text of referenced
											// authoring highlights on the nearest parent revmark
											// that has highlights, one entry per such highlight
											// keyed with this revmark's change code.
											RevMark parentRev = RevmarkUtils.getParentRevWithHl(revmark, document);
											if (parentRev != null && parentRev.getHighlights() != null
													&& parentRev.getHighlights().size() > 0) {
												for (Highlight hl : parentRev.getHighlights()) {
													String id = hl.getHlid();
													if (hl.getHighlightType() == Highlight.HL_TYPE_AUTORING
															&& !hl.isUnreferenced()) {
														hlFound = true;
														hlUtils = new HighlightUtilsImpl(revmarkChg, id, "",
																highlightsMap.get(id).getHlContent(), isAttributeCase, revmark.isInARow(),
																isAnchorRevmark, revmark.getRevType(), attributeName, isAllAlong);
														solutionRevMarkMap.put(FormatterUtils.getRevId(
																FormatterUtils.getRevId(id, revmarkChg, (isAnchorRevmark + ""),
																		isAttributeCase + ""),
																revmark.isInARow()),
																hlUtils);
													}
												}
												// Parent has highlights but none is a referenced
												// authoring one: a generated content-revised entry
												// marked all along, keyed by getRevIdNone from
												// change code, anchor flag and attribute name.
												if (!hlFound) {
													hlUtils = new HighlightUtilsImpl();
													hlUtils.setInARow(revmark.isInARow());
													hlUtils.setChgCode(revmarkChg);
													hlUtils.setAttributeCase(isAttributeCase);
													hlUtils.setAttributeName(attributeName);
													hlUtils.setRevisionType(revmark.getRevType());
													hlUtils.setAnchorIndic(isAnchorRevmark);
													hlUtils.setAllAlong(true);

													if (PublisherImpl.isAutomaticHL()) {
														hlUtils.setHlContent("Documentation update: content revised.");
													} else {
														hlUtils.setHlContent("<parahl></parahl>");
													}

													solutionRevMarkMap.put(FormatterUtils.getRevId(
															FormatterUtils.getRevIdNone(revmarkChg, (isAnchorRevmark + ""), attributeName),
															revmark.isInARow()), hlUtils);
												}
											} else {
												// No parent with highlights: N revmarks describe the
												// added attributes or the first characters of the
												// new text; other codes describe updated attributes
												// or fall back to a generic content-revised entry.
												// With automatic highlighting off the text becomes
												// an empty parahl.
												hlUtils = new HighlightUtilsImpl();
												hlUtils.setInARow(revmark.isInARow());
												hlUtils.setChgCode(revmarkChg);
												hlUtils.setAttributeCase(isAttributeCase);
												hlUtils.setAttributeName(attributeName);
												hlUtils.setRevisionType(revmark.getRevType());
												hlUtils.setAnchorIndic(isAnchorRevmark);
												hlUtils.setAllAlong(isAllAlong);
												if (revmarkChg.equals("N")) {
													if (isAttributeCase) {
														String content = RevmarkUtils.getHlAttributesAddUpdate(revmark.getPath(),
																revmarkChg);
														hlUtils.setHlContent(content);
													} else {
														String content = RevmarkUtils.getFirstPCDATACharacters(document, revmark);
														hlUtils.setHlContent(HighlightContent.getHlNewRevmark(content, false));
													}
												} else {
													if (isAttributeCase && HighlightAttributesList.getInstance().contains(attributeName)) {
														String content = RevmarkUtils.getHlAttributesAddUpdate(revmark.getPath(), revmarkChg);
														hlUtils.setHlContent(content);
													} else {
														hlUtils.setHlContent("Documentation update: content revised.");
														hlUtils.setHlType("generic");
													}
												}
												if (!PublisherImpl.isAutomaticHL()) {
													hlUtils.setHlContent("<parahl></parahl>");
												}
												solutionRevMarkMap.put(FormatterUtils.getRevId(
														FormatterUtils.getRevIdNone(revmarkChg, (isAnchorRevmark + ""), attributeName),
														revmark.isInARow()), hlUtils);
											}

										} catch (Exception e) {
											if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
												PublisherLogger.log("Error when retrieve parent revmark with anchor",
														AbstractLogger.WARNING_LEVEL);
											}

										}
									} else if (isAnchorRevmark && ("H".equals(revmarkChg))) {
										hlUtils = new HighlightUtilsImpl();
										hlUtils.setInARow(revmark.isInARow());
										hlUtils.setChgCode(revmarkChg);
										hlUtils.setAttributeCase(isAttributeCase);
										hlUtils.setAttributeName(attributeName);
										hlUtils.setRevisionType(revmark.getRevType());
										hlUtils.setAnchorIndic(isAnchorRevmark);
										hlUtils.setAllAlong(isAllAlong);
										if (!PublisherImpl.isAutomaticHL()) {
											hlUtils.setHlContent("<parahl></parahl>");
										} else {
											hlUtils.setHlContent("Documentation update: content revised.");
										}
										hlUtils.setHlType("generic");
										solutionRevMarkMap.put(FormatterUtils.getRevId(
												FormatterUtils.getRevIdNone(revmarkChg, (isAnchorRevmark + ""), attributeName),
												revmark.isInARow()), hlUtils);
									}

								} else {
									// Anchored N or R revmark without highlights: attribute
									// changes are keyed by getRevIdNew; element changes borrow the
									// parent's authoring highlights, or become a GDU addition, or
									// describe the new text.
									hlUtils = new HighlightUtilsImpl();
									hlUtils.setAnchorIndic(isAnchorRevmark);
									hlUtils.setRevisionType(revmark.getRevType());
									hlUtils.setChgCode(revmarkChg);
									hlUtils.setInARow(revmark.isInARow());
									hlUtils.setAttributeCase(isAttributeCase);
									hlUtils.setAttributeName(attributeName);
									hlUtils.setAllAlong(isAllAlong);
									if (isAttributeCase) {
										String content;
										if (!PublisherImpl.isAutomaticHL()) {
											content = "<parahl></parahl>";
										} else {
											if (HighlightAttributesList.getInstance().contains(attributeName)) {
												content = RevmarkUtils.getHlAttributesAddUpdate(revmark.getPath(), revmarkChg);
											} else {
												content = "Documentation update: content revised.";
												hlUtils.setHlType("generic");
											}
										}
										hlUtils.setHlContent(content);
										solutionRevMarkMap.put(FormatterUtils.getRevIdNew(revmark), hlUtils);

									} else {
										// Search parent highlights
										RevMark parentRev = RevmarkUtils.getParentWithAuthoringHl(revmark, document);
										if (parentRev != null && parentRev.getHighlights() != null
												&& parentRev.getHighlights().size() > 0) {
											for (Highlight hl : parentRev.getHighlights()) {
												if (hl.getHighlightType() == Highlight.HL_TYPE_AUTORING
														&& !hl.isUnreferenced()) {
													String id = hl.getHlid();
													hlUtils = new HighlightUtilsImpl(revmarkChg, id, "",
															highlightsMap.get(id).getHlContent(), isAttributeCase, revmark.isInARow(),
															isAnchorRevmark, revmark.getRevType(), attributeName, isAllAlong);
													solutionRevMarkMap.put(FormatterUtils.getRevId(
															FormatterUtils.getRevId(id, revmarkChg, (isAnchorRevmark + ""),
																	isAttributeCase + ""),
															revmark.isInARow()),
															hlUtils);
												}
											}
										} else {
											// New GDU, else highlight of the new content
											boolean gduRevN = handleGduHlRevN(revmark, solutionRevMarkMap, hlUtils,
													isAttributeCase, revmarkChg, isAnchorRevmark, attributeName, isAllAlong);
											if (!gduRevN) {
												String hlContents = "";
												if (!PublisherImpl.isAutomaticHL()) {
													hlContents = "<parahl></parahl>";
												} else {
													hlContents = RevmarkUtils.getFirstPCDATACharacters(document, revmark);
												}
												// The text given to getHlNewRevmark is either the
												// first characters of the new content or an empty
												// parahl.
												hlUtils.setHlContent(HighlightContent.getHlNewRevmark(hlContents, false));
												solutionRevMarkMap.put(FormatterUtils.getRevIdNew(revmark), hlUtils);
											}
										}
									}
								}
							}

							// Besides the branches above, an M or MR solution revmark gets an
							// entry for each automatic move highlight of its parent revmark, keyed
							// with this revmark's change code.
							if ("sol-orig".equals(revmark.getRevOrigin())) {
								if (("M".equals(revmarkChg)) || ("MR".equals(revmarkChg))) {
									RevMark parentRev = RevmarkUtils.getParentRev(revmark, document);
									if (parentRev != null) {
										Set<Highlight> hls = parentRev.getHighlights();
										if (hls != null && hls.size() > 0) {
											for (Highlight hl : hls) {
												if (hl.getHighlightType() == Highlight.HL_TYPE_AUTOMATIC && hl.getAutomatic() != null
														&& hl.getAutomatic() instanceof HlMove) {
													hlUtils = highlightsMap.get(hl.getHlid());
													if (hlUtils != null) {

														String hlContents = "";
														if (!PublisherImpl.isAutomaticHL()) {
															hlContents = "<parahl></parahl>";
														} else {
															hlContents = hlUtils.getHlContent();
														}

														HighlightUtilsImpl hlUtilsSave = new HighlightUtilsImpl(revmarkChg, hl.getHlid(),
																hlUtils.getHlType(), hlContents, isAttributeCase, revmark.isInARow(),
																isAnchorRevmark, revmark.getRevType(), attributeName, isAllAlong);

														String solutionRevMarkKey = FormatterUtils.getRevId(
																FormatterUtils.getRevId(hl.getHlid(), revmarkChg, (isAnchorRevmark + ""),
																		isAttributeCase + ""),
																revmark.isInARow());

														solutionRevMarkMap.put(solutionRevMarkKey, hlUtilsSave);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				} else if (revmarkType.equals("effect-rev")) {
					if (RevmarkUtils.isRevmarkOnCritList(revmark, getDtdVersion())) {
						hlUtils = new HighlightUtilsImpl();
						hlUtils.setInARow(revmark.isInARow());
						hlUtils.setChgCode(revmark.getChg());
						hlUtils.setRevisionType(revmark.getRevType());
						hlUtils.setAnchorIndic(revmark.isAnchor());
						hlUtils.setAttributeCase(false);
						if (PublisherImpl.isAutomaticHL()) {
							hlUtils.setHlContent("Configuration update: the list of criteria has changed.");
						} else {
							hlUtils.setHlContent("<parahl></parahl>");
						}
						solutionRevMarkMap.put("duinfo_criteria", hlUtils);
					}
					Collection<Highlight> highlights = revmark.getHighlights();

					if (highlights.size() != 0) {
						Iterator<Highlight> highlightIterator = highlights.iterator();
						while (highlightIterator.hasNext()) {
							Highlight highlight = highlightIterator.next();
							if (!highlight.isUnreferenced()) {

								if (Highlight.HL_TYPE_AUTOMATIC == (highlight.getHighlightType()) || highlight.getHighlightType() == Highlight.HL_TYPE_AUTORING) {
									int automaticType = -1;

									if (highlight.getAutomatic() != null) {
										automaticType = highlight.getAutomatic().getAutomaticType();
									}

									// Kept when the automatic type is effect or an authoring part
									// exists; paths containing effsch are skipped.
									if (!(automaticType != Automatic.AUTOMATIC_TYPE_EFFECT && highlight.getAuthoring() == null)) {
										if (path.indexOf("effsch") < 0) {
											hlUtils = highlightsMap.get(highlight.getHlid());

											// The entry from highlightsMap is adjusted in place
											// rather than copied, and stored under duinfo_ plus
											// the id it carries.
											if (hlUtils != null) {
												hlUtils.setAttributeCase(false);
												hlUtils.setRevisionType(revmark.getRevType());
												hlUtils.setInARow(revmark.isInARow());
												hlUtils.setChgCode(revmark.getChg());
												hlUtils.setAnchorIndic(revmark.isAnchor());
												if (Highlight.HL_TYPE_AUTOMATIC == highlight.getHighlightType()
														&& !PublisherImpl.isAutomaticHL()) {
													hlUtils.setHlContent("<parahl></parahl>");
												}
												solutionRevMarkMap.put("duinfo_" + hlUtils.getHlId(), hlUtils);
											}
										}
									}
								}
							}
						}
					} else if (RevmarkUtils.isRevmarkOnOpenEffact(revmark, getDtdVersion())) {
						if (!isEffactRevExists(revisions, revmark)) {

							hlUtils = new HighlightUtilsImpl();
							hlUtils.setAttributeCase(false);
							hlUtils.setRevisionType(revmark.getRevType());
							hlUtils.setInARow(revmark.isInARow());
							hlUtils.setChgCode(revmark.getChg());
							hlUtils.setAnchorIndic(revmark.isAnchor());
							hlUtils.setHlContent("<parahl></parahl>");

							solutionRevMarkMap.put(FormatterUtils.getRevId(
									FormatterUtils.getRevId("duinfo_", revmark.getChg(), (revmark.isAnchor() + ""), isAttributeCase + ""),
									revmark.isInARow()), hlUtils);

						}
					}
				} else if (revmarkType.equals("mdata-rev") && treatMData) {

					// mdata-rev revmarks of package-type solutions are handled only for attributes
					// listed in HighlightAttributesList.
					String attributeName = HighlightContent.getAttributePath(path);
					if (attributeName == null)
						attributeName = RevmarkUtils.getHlDelAttribute(revmark);

					if (HighlightAttributesList.getInstance().contains(attributeName)) {
						isAttributeCase = true;
						if (revmark.getHighlights() != null && revmark.getHighlights().size() > 0) {
							for (Highlight hl : revmark.getHighlights()) {
								// Key is getRevId of id plus _mdata-rev, change code, anchor flag
								// and true; getRevMarkPathMap builds the same key at //xtitle or
								// //title.
								String hlID = FormatterUtils
										.getRevId(hl.getHlid() + "_" + "mdata-rev", revmark.getChg(), (revmark.isAnchor() + ""), isAttributeCase + "");
								if (hl.getHighlightType() == Highlight.HL_TYPE_AUTOMATIC) {
									// Automatic highlights are read under id_attribute, authoring
									// ones under the bare id; a missing entry is replaced by a
									// default one without text.
									hlUtils = highlightsMap.get(hl.getHlid() + "_" + attributeName);
									if (hlUtils != null && !PublisherImpl.isAutomaticHL()) {
										hlUtils.setHlContent("<parahl></parahl>");
									}
								} else {
									hlUtils = highlightsMap.get(hl.getHlid());
								}
								if (hlUtils == null) {
									// No stored highlight: use a default one
									hlUtils = new HighlightUtilsImpl();
									hlUtils.setAttributeCase(false);
									hlUtils.setRevisionType(revmark.getRevType());
									hlUtils.setInARow(revmark.isInARow());
									hlUtils.setChgCode(revmark.getChg());
									hlUtils.setAnchorIndic(revmark.isAnchor());

								} else {
									hlUtils.setAttributeCase(false);
									hlUtils.setRevisionType(revmark.getRevType());
									hlUtils.setInARow(revmark.isInARow());
									hlUtils.setChgCode(revmark.getChg());
									hlUtils.setAnchorIndic(revmark.isAnchor());

								}
								// Stored even when no text was found, so the key placed at the
								// title by getRevMarkPathMap has an entry.
								solutionRevMarkMap.put(hlID, hlUtils);
							}
						} else {
							// Without highlights only N and R revmarks get an entry, keyed
							// getRevIdNew plus _mdata-rev, with attribute text or an empty parahl.
							if ("N".equals(revmark.getChg()) || "R".equals(revmark.getChg())) {
								String hlID = FormatterUtils.getRevIdNew(revmark) + "_" + "mdata-rev";
								hlUtils = new HighlightUtilsImpl();
								hlUtils.setHlId(hlID);
								hlUtils.setAttributeCase(false);
								hlUtils.setRevisionType(revmark.getRevType());
								hlUtils.setInARow(revmark.isInARow());
								hlUtils.setChgCode(revmark.getChg());
								hlUtils.setAnchorIndic(revmark.isAnchor());

								if (!PublisherImpl.isAutomaticHL()) {
									hlUtils.setHlContent("<parahl></parahl>");
								} else {
									hlUtils.setHlContent(RevmarkUtils.getHlAttributesAddUpdate(revmark.getPath(), revmark.getChg()));
								}
								solutionRevMarkMap.put(hlID, hlUtils);
							}
						}
					}
				}
			}
		}
		return solutionRevMarkMap;
	}

	private static boolean isHlMovedTo(Highlight highlight, RevMark revmark) {
		boolean isHlMoveIdTo = false;

		if ("R".equals(revmark.getChg()) && revmark.isAnchor() && highlight.getAutomatic() instanceof HlMove) {
			HlMove hlMoveAux = (HlMove) highlight.getAutomatic();
			if (revmark.getPath() != null && hlMoveAux.getIdTo() != null && !hlMoveAux.getIdTo().equals(hlMoveAux.getIdFrom())
					&& revmark.getPath().contains(hlMoveAux.getIdTo())) {
				isHlMoveIdTo = true;
			}
		}

		return isHlMoveIdTo;
	}

	/**
	 * Parses the DU XML document and builds, per XPath, the list of keys attached there, each as a
	 * minimal IHighlightUtils holding only change code and key; the text lives under the same keys
	 * in the map from getHighLightMap. The TreeMap keeps paths in string order, which decides
	 * which path keeps the merged list in mergeIdenticalTargetedHighlights.
	 */
	@Override
	public SortedMap<String, List<IHighlightUtils>> getRevMarkPathMap(final DUSolution duSolution,
			final DocumentBuilder documentBuilder, final File inputDirectory, final String duContentPath) {

		Document doc = null;
		String contentPath = duSolution.getContentPath();
		try {

			// The file is looked up by name only, inside inputDirectory/duContentPath. Example:
			// content path a/b/du.xml resolves to inputDirectory/duContentPath/du.xml.
			File f = new File(new File(inputDirectory, duContentPath).getPath(), new File(contentPath).getName());
			doc = documentBuilder.parse(f);

		} catch (SAXException e) {
			if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
				String msg = "Error while parsing document {0} to generate highlights.";
				msg = MessageFormat.format(msg, duSolution.getIdentifier());
				PublisherLogger.log(msg, AbstractLogger.WARNING_LEVEL);
			}
		} catch (IOException e) {
			if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
				String msg = "Error while parsing document {0} to generate highlights.";
				msg = MessageFormat.format(msg, duSolution.getIdentifier());
				PublisherLogger.log(msg, AbstractLogger.WARNING_LEVEL);
			}
		}

		SortedMap<String, List<IHighlightUtils>> solutionRevMarkMap = new TreeMap<String, List<IHighlightUtils>>();

		// True when at least one invariant has been moved out of the GDU.
		boolean movedInvGdu = false;
		List<Highlight> hlMovedInvGdu = RevmarkUtils.getHlMovedInvGdu(duSolution);
		if (hlMovedInvGdu != null && hlMovedInvGdu.size() > 0) {
			movedInvGdu = true;
		}

		boolean existXtitle = false;
		boolean treatMData = false;

		// Invariant moved within the solution, if any; a non-null value turns on the
		// movedInvariant_ key.
		Highlight hlMoved = RevmarkUtils.getHlMovedInvariant(duSolution);
		boolean isMovedInvariant = (hlMoved != null);

		// Setup runs when the revisions still need the in-a-row pass or when a moved invariant
		// must be placed.
		if ((!duSolution.isTreatRevOnRowFlag() && duSolution.getRevisions() != null && duSolution.getRevisions().size() > 0)
				|| (movedInvGdu || isMovedInvariant)) {
			if (existElement("//xtitle", doc)) {
				existXtitle = true;
			}

			if (XSLTUtils.isPackageTypeSolution(duSolution)) {
				treatMData = true;
			}

			if (!duSolution.isTreatRevOnRowFlag() && duSolution.getRevisions() != null && duSolution.getRevisions().size() > 0) {
				// The in-a-row computation replaces the contents of the solution's own list and
				// sets the flag, so it runs once per solution and later reads of
				// duSolution.getRevisions, including getHighlightsMap's, see the rewritten list.
				List<RevMark> tempRevisions = RevmarkUtils.computeRevmarkInARow(duSolution, doc);
				duSolution.getRevisions().clear();
				duSolution.getRevisions().addAll(tempRevisions);
				duSolution.setTreatRevOnRowFlag(true);
			}

			if (movedInvGdu || isMovedInvariant) {

				String nodeRev = RevmarkUtils.getPathAfterTitle(doc);

				StructuralElement se = duSolution.getParent().getParent();
				GDU gdu = null;
				List<ProductElement> children = null;
				if (se instanceof GDU) {
					gdu = (GDU) se;
					children = gdu.getChildren();
				}

				for (Highlight hl : (hlMovedInvGdu != null ? hlMovedInvGdu : new ArrayList<Highlight>())) {
					// Skip the moved invariant itself and elements still
					// under this GDU
					ProductElement pe = null;
					if (hl.getAutomatic() != null && hl.getAutomatic() instanceof HlMove) {
						String elemId = ((HlMove) hl.getAutomatic()).getElemId();
						if (elemId != null) {
							pe = duSolution.getProduct().getElement(elemId);
						}
					}

					// Skipped: the highlight of the moved invariant itself, and moves whose
					// element is still a child of this GDU.
					if ((isMovedInvariant && hlMoved.getHlid().equals(hl.getHlid()))
							|| (gdu != null && pe != null && children != null && children.contains(pe))) {
						continue;

					} else {
						nodeRev = "/*";
						addHighlightInPathMap(solutionRevMarkMap, nodeRev, "R", "gduinfo_deletedMovedInvGdu_" + hl.getHlid());
					}
				}

				if (isMovedInvariant && hlMoved.getAutomatic() != null && hlMoved.getAutomatic() instanceof HlMove) {
					HlMove hlMove = (HlMove) hlMoved.getAutomatic();
					// A DU invariant moved to a PSL element gets no path entry; other moved
					// invariants with a move highlight do.
					if (!(hlMove.getTypeElemId() != null && RevmarkUtils.isDuInvElement(hlMove.getTypeElemId(), getDtdVersion())
							&& hlMove.getTypeIdTo() != null && RevmarkUtils.isPslElement(hlMove.getTypeIdTo(), getDtdVersion()))) {
						addHighlightInPathMap(solutionRevMarkMap, nodeRev, "M", "movedInvariant_" + hlMoved.getHlid());
					}
				}
			}
		}

		List<RevMark> revisions = new ArrayList<RevMark>();
		// Works on a copy of the revisions, possibly rewritten above, so product revmarks can be
		// appended without touching the solution; the solution's list must be an ArrayList.
		Object clonedRev = ((ArrayList<RevMark>) duSolution.getRevisions()).clone();
		if (clonedRev instanceof List) {
			revisions = (List<RevMark>) clonedRev;
		}

		// Same product revmark merge as in getHighLightMap, so both methods walk the same
		// revmarks.
		if (duSolution.getParent().getParent() instanceof GDU) {
			// Compute all product revmarks that impact this du
			List<RevMark> productRevisions = RevmarkUtils.getProductRevisionsOnGduAndPsl(duSolution);
			List<RevMark> duInvRevisions = RevmarkUtils.getProductRevisionsOnDuInv(duSolution);
			if (productRevisions != null) {
				productRevisions.addAll(duInvRevisions);
			} else {
				productRevisions = duInvRevisions;
			}

			if (productRevisions != null && !productRevisions.isEmpty()) {
				for (RevMark rev : productRevisions) {
					if (!revisions.contains(rev)) {
						revisions.add(rev);
					}
				}
			}
		}

		// If solution is new
		boolean newSolution = RevmarkUtils.isNewSolution(duSolution);
		String revmarkChg, revmarkType;

		boolean treatRevMark = true;
		boolean processOtherRevisions = false; // If new solution but there
												// are other revisions
		List<RevMark> otherRevisions = new ArrayList<RevMark>();

		if (newSolution) {
			List<IHighlightUtils> hlUtilsList = new ArrayList<IHighlightUtils>();

			Set<Highlight> listHl = RevmarkUtils.getHighlightNewSolution(duSolution);
			if (listHl != null && listHl.size() > 0) {
				for (Highlight hl : listHl) {
					String hlId = "new" + "_" + hl.getHlid();
					IHighlightUtils hlUtils = new HighlightUtilsImpl();
					hlUtils.setChgCode("N");
					hlUtils.setHlId(hlId);
					hlUtilsList.add(hlUtils);
				}
			} else {
				String hlId = "new_" + duSolution.getIdentifier();
				IHighlightUtils hlUtils = new HighlightUtilsImpl();
				hlUtils.setChgCode("N");
				hlUtils.setHlId(hlId);
				hlUtilsList.add(hlUtils);
			}

			// Keep the revisions other than the N revmarks of the solution
			// itself
			for (RevMark rev : revisions) {
				// Same filter as in getHighLightMap: N revmarks under //du-sol are covered by the
				// new_ keys and dropped.
				if (rev != null && ((!"N".equals(rev.getChg()) || !rev.getPath().startsWith("//du-sol")))) {
					otherRevisions.add(rev);
				}
			}
			if (otherRevisions.size() > 0) {
				revisions = otherRevisions;
				processOtherRevisions = true;
			}

			solutionRevMarkMap.put("/*", hlUtilsList);
		}

		// attributeCase is reset per revmark; isCriteriaChanged spans the whole loop so a later
		// effect highlight can replace the criteria key.
		boolean attributeCase = false, isCriteriaChanged = false;

		if ((!newSolution) || (processOtherRevisions)) {

			Iterator<RevMark> revmarkIterator = revisions.iterator();
			while (revmarkIterator.hasNext()) {
				RevMark revmark = revmarkIterator.next();
				treatRevMark = true;
				attributeCase = false;

				// Only solution and product revmarks are treated
				if ("sol-orig".equals(revmark.getRevOrigin())
						|| "prod-orig".equals(revmark.getRevOrigin())) {
					revmarkType = revmark.getRevType();
					revmarkChg = revmark.getChg();
					String revmarkPath = revmark.getPath();
					if (revmarkType.equals("content-rev")) {

						boolean isAnchorRevmark = revmark.isAnchor();
						// Do not treat ER or E of an anchor node
						if (((isAnchorRevmark)) && ((revmarkChg.equals("ER")) || (revmarkChg.equals("E")))) {
							continue;
						} else {
							if(("/").equals(revmarkPath)) {
								revmarkPath = "/*";
							}
							if ((revmark.getRevOrigin().equals("prod-orig")) && (revmarkPath.startsWith("//group")
									|| revmarkPath.startsWith("//psl")
									|| revmarkPath.startsWith("//du-inv") || revmarkPath.startsWith("//du-sol"))) {

								revmarkPath = "/*";
							}

							// Empty paths give no entry, matching the skip in getHighLightMap.
							if (revmarkPath.length() > 0) {
								String attributeName = HighlightContent.getAttributePath(revmarkPath);
								if (attributeName == null) {
									attributeName = RevmarkUtils.getHlDelAttribute(revmark);
								}
								if (null != attributeName) {
									if (HighlightAttributesList.getInstance()
											.contains(attributeName)) {
										treatRevMark = true;
										attributeCase = true;
									} else {
										treatRevMark = false;
									}
								}

								if (treatRevMark) {
									Collection<Highlight> highlights = revmark
											.getHighlights();
									if (highlights.size() != 0) {
										
										// A revmark that creates a GDU also gets gduinfo_ plus
										// getRevIdNew, the key handleGduHlRevN stores in
										// getHighLightMap.
										handleGduRevN(solutionRevMarkMap,
												revmark, revmarkChg, revmarkPath);

										Iterator<Highlight> highlightIterator = highlights
												.iterator();
										while (highlightIterator.hasNext()) {
											Highlight highlight = highlightIterator
													.next();
											// Unreferenced highlights add no key.
											if (!highlight.isUnreferenced()) {
												if (Highlight.HL_TYPE_AUTORING == highlight
														.getHighlightType()) {

													// Authoring highlight
													Authoring authoring = highlight
															.getAuthoring();
													String highlightType = authoring
															.getType();

													if (!"metadata"
															.equals(highlightType)) {
														// do not consider
														// system message

														// Product revmarks use
														// a prefix, solution
														// ones a key built from
														// id and chg attributes

														String key = "";
														String hlId = "";

														if ((revmark
																.getRevOrigin()
																.equals("prod-orig"))) {
															
															if (revmark.getPath().startsWith("//du-sol")) {
																hlId = "afterinfo_";
															} else {
																hlId = "gduinfo_";
															}
															
															key = hlId
																	+ highlight
																	.getHlid();
														} else {
															
															// A non-anchored solution revmark is attached to its
															// nearest ancestor revmark without anchor: the
															// ancestor's old path if it is in a row, else its
															// path. The rewritten path stays for the remaining
															// highlights of this revmark.
															if (!isAnchorRevmark) {
																RevMark ancestorRev = RevmarkUtils
																		.getAncestorRevMarkNoAnchor(
																				revmark,
																				doc);
																if (ancestorRev != null) {
																	revmarkPath = ancestorRev
																			.isInARow() ? ancestorRev
																			.getOldPath()
																			: ancestorRev
																			.getPath();
																}

															}
															key = FormatterUtils
																	.getRevId(FormatterUtils
																			.getRevId(highlight
																					.getHlid(),
																					revmarkChg,
																					(isAnchorRevmark + ""),
																					attributeCase
																					+ ""),
																					revmark.isInARow());
														}

														if (!key.isEmpty()) {
															addHighlightInPathMap(
																	solutionRevMarkMap,
																	revmarkPath,
																	revmarkChg,
																	key);
														}

													}

												} else if (Highlight.HL_TYPE_AUTOMATIC == highlight
														.getHighlightType()) {

													// Automatic highlight
													Automatic automatic = highlight
															.getAutomatic();
													int automaticType = automatic
															.getAutomaticType();

													// Minor and effect highlights get no path entry from
													// content-rev revmarks.
													if ((automaticType == Automatic.AUTOMATIC_TYPE_MINOR)
															|| (automaticType == Automatic.AUTOMATIC_TYPE_EFFECT)) {
														continue;
													} else {

														if (automatic instanceof HlDel) {
															if (((HlDel) automatic)
																	.getAttributes() != null
																	&& ((HlDel) automatic)
																	.getAttributes()
																	.size() > 0) {
																// One key per deleted attribute, built from
																// id_attribute, matching the per-attribute entries
																// of getHighlightsMap.
																for (String attr : ((HlDel) automatic)
																		.getAttributes()) {
																	String key = FormatterUtils
																			.getRevId(
																					FormatterUtils
																					.getRevId(
																							highlight
																							.getHlid()
																							+ "_"
																							+ attr,
																							revmarkChg,
																							(isAnchorRevmark + ""),
																							attributeCase
																							+ ""),
																							revmark.isInARow());
																	addHighlightInPathMap(
																			solutionRevMarkMap,
																			revmarkPath,
																			revmarkChg,
																			key);
																}
															} else {
																String hlId = "";
																String key = "";

																if ((revmark
																		.getRevOrigin()
																		.equals("prod-orig"))) {

																	// Product deletions on a PSL or a DU invariant leave
																	// the key empty and so add nothing.
																	hlId = "gduinfo_";
																	// No highlight on PSL nor on
																	// DU invariant when the DU is
																	// in a GDU
																	if (!(RevmarkUtils
																			.isRevmarkOnPSL(
																					revmark,
																					getDtdVersion()))
																						&& !(RevmarkUtils
																								.isHlDelOnDuInv(
																										(HlDel) automatic,
																										getDtdVersion()))) {
																		key = hlId
																				+ highlight
																				.getHlid();
																	}
																} else {
																	hlId = "";
																	key = FormatterUtils
																			.getRevId(
																					FormatterUtils
																					.getRevId(
																							highlight
																							.getHlid(),
																							revmarkChg,
																							(isAnchorRevmark + ""),
																							attributeCase
																							+ ""),
																							revmark.isInARow());
																}

																if (!key.isEmpty()) {
																	addHighlightInPathMap(
																			solutionRevMarkMap,
																			revmarkPath,
																			revmarkChg,
																			key);
																}
															}
														} else {
															String hlId = "";
															String key = "";

															if ((revmark
																	.getRevOrigin()
																	.equals("prod-orig"))) {

																// Other product automatic highlights: a structural
																// move whose destination is this solution's GDU uses
																// gduinfo_, a rename uses afterinfo_, anything else
																// leaves the key empty.
																if ((automatic instanceof HlMove
																		&& HighlightContent
																		.isStructuralProductType(((HlMove) automatic)
																				.getTypeElemId()) && ((HlMove) automatic)
																				.getIdTo()
																				.equals(duSolution.getParent()
																						.getParent()
																						.getIdentifier()))) {
																	hlId = "gduinfo_";
																	key = hlId
																			+ highlight
																			.getHlid();
																} else if (automatic instanceof HlRename) {
																	hlId = "afterinfo_";
																	key = hlId
																			+ highlight
																			.getHlid();
																}
															} else {
																hlId = "";
																key = FormatterUtils
																		.getRevId(
																				FormatterUtils
																				.getRevId(
																						highlight
																						.getHlid(),
																						revmarkChg,
																						(isAnchorRevmark + ""),
																						attributeCase
																						+ ""),
																						revmark.isInARow());
															}

															if (!key.isEmpty()) {
																// The destination side of a move gets the _to suffix
																// so it matches the empty placeholder stored by
																// getHighLightMap.
																if (isHlMovedTo(
																		highlight,
																		revmark)) {
																	key += HL_MOVE_TO_KEY_SUFFIX;
																}

																addHighlightInPathMap(
																		solutionRevMarkMap,
																		revmarkPath,
																		revmarkChg,
																		key);
															}
														}
													}
												}
											}

										}
									} else {
										// No highlights and anchored N: attach to the parent's
										// referenced authoring highlights, else a GDU addition
										// key, else getRevIdNew.
										if ("N".equals(revmarkChg) && isAnchorRevmark) {
											// Search if parent elements
											// have Hl and attach to them
											RevMark parentRev = RevmarkUtils.getParentWithAuthoringHl(revmark, doc);
											if (parentRev != null && parentRev.getHighlights() != null && parentRev.getHighlights().size() > 0) {
												for (Highlight hl : parentRev.getHighlights()) {
													String id = hl.getHlid();
													if (!hl.isUnreferenced() && hl.getHighlightType() == Highlight.HL_TYPE_AUTORING) {
														addHighlightInPathMap(solutionRevMarkMap, revmarkPath, revmarkChg,
																FormatterUtils.getRevId(FormatterUtils.getRevId(id, revmarkChg, (isAnchorRevmark + ""), attributeCase + ""),
																		revmark.isInARow()));
													}
												}
											}
											else {
												boolean gduRevN = handleGduRevN(solutionRevMarkMap, revmark, revmarkChg, revmarkPath);
												if (!gduRevN) {
													addHighlightInPathMap(solutionRevMarkMap, revmarkPath, revmarkChg,
															FormatterUtils.getRevIdNew(revmark));
												}
											}
										} else if (!isAnchorRevmark && "sol-orig".equals(revmark.getRevOrigin())) {
											boolean hlFound = false;
											if (doc != null) {
												// Search parent highlights
												RevMark parentRev = RevmarkUtils.getParentRevWithHl(revmark, doc);
												if (parentRev != null && parentRev.getHighlights() != null
														&& parentRev.getHighlights().size() > 0) {
													for (Highlight hl : parentRev.getHighlights()) {
														String id = hl.getHlid();
														if (!hl.isUnreferenced() && hl.getHighlightType() == Highlight.HL_TYPE_AUTORING) {
															hlFound = true;
															addHighlightInPathMap(solutionRevMarkMap, revmarkPath, revmarkChg,
																	FormatterUtils.getRevId(FormatterUtils.getRevId(id, revmarkChg,
																			(isAnchorRevmark + ""), attributeCase + ""), revmark.isInARow()));
														}
													}
												}
											}
											if (!hlFound) {
												addHighlightInPathMap(
														solutionRevMarkMap,
														revmarkPath,
														revmarkChg,
														FormatterUtils
														.getRevId(
																FormatterUtils
																.getRevIdNone(
																		revmarkChg,
																		(isAnchorRevmark + ""),
																		attributeName),
																		revmark.isInARow()));
											}
										} else  if (isAnchorRevmark && ("H".equals(revmarkChg))) {
											addHighlightInPathMap(
													solutionRevMarkMap,
													revmarkPath,
													revmarkChg,
													FormatterUtils
													.getRevId(
															FormatterUtils
															.getRevIdNone(
																	revmarkChg,
																	(isAnchorRevmark + ""),
																	attributeName),
																	revmark.isInARow()));
										}
									}

									// M or MR solution revmarks also get the keys of their
									// parent's move highlights, limited to moves whose element id
									// appears in this revmark's path.
									if ("sol-orig".equals(revmark.getRevOrigin())) {
										if (("M".equals(revmarkChg)) || ("MR".equals(revmarkChg))) {
											RevMark parentRev = RevmarkUtils.getParentRev(revmark, doc);
											if (parentRev != null) {
												Set<Highlight> hls = parentRev.getHighlights();
												if (hls != null && hls.size() > 0) {
													for (Highlight hl : hls) {
														String id = hl.getHlid();
														if (hl.getHighlightType() == Highlight.HL_TYPE_AUTOMATIC && hl.getAutomatic() != null
																&& hl.getAutomatic() instanceof HlMove) {
															HlMove hlmove = (HlMove) hl.getAutomatic();
															String elemId = hlmove.getElemId();
															if (elemId != null && revmark.getPath().contains(elemId)) {
																addHighlightInPathMap(solutionRevMarkMap, revmarkPath, revmarkChg,
																		FormatterUtils.getRevId(FormatterUtils.getRevId(id, revmarkChg,
																				(isAnchorRevmark + ""), attributeCase + ""), revmark.isInARow()));
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					} else if (revmarkType.equals("effect-rev")) {
						
						String pathDU = "/*";
						if (!solutionRevMarkMap.containsKey(pathDU) && RevmarkUtils.isRevmarkOnCritList(revmark, getDtdVersion())) {			
							isCriteriaChanged = true;
							addHighlightInPathMap(solutionRevMarkMap, pathDU, revmarkChg, "duinfo_criteria");
						}
						
						Collection<Highlight> highlights = revmark
								.getHighlights();

						if (highlights.size() != 0) {
							Iterator<Highlight> highlightIterator = highlights
									.iterator();

							while (highlightIterator.hasNext()) {
								Highlight highlight = highlightIterator
										.next();

								if (!highlight.isUnreferenced()) {
									if (Highlight.HL_TYPE_AUTOMATIC == (highlight
											.getHighlightType())
											|| (highlight.getHighlightType() == Highlight.HL_TYPE_AUTORING)) {
										int automaticType = -1;

										if (highlight.getAutomatic() != null) {
											automaticType = highlight
													.getAutomatic()
													.getAutomaticType();
										}

										Authoring authoring = highlight
												.getAuthoring();

										// Kept when the automatic type is effect or the highlight
										// has an authoring part.
										if (!(automaticType != Automatic.AUTOMATIC_TYPE_EFFECT
												&& authoring == null)) {

											// A highlight replaces the
											// criteria change one
											if (isCriteriaChanged) {
												isCriteriaChanged = false;
												solutionRevMarkMap.remove(pathDU);
											}
											
											revmarkPath = pathDU;
											
											addHighlightInPathMap(
													solutionRevMarkMap,
													revmarkPath,
													revmarkChg,
													"duinfo_"
															+ highlight
															.getHlid());

										}
									}
								}
							}
						} 
						else if (RevmarkUtils.isRevmarkOnOpenEffact(revmark, getDtdVersion())) {
							if (!isEffactRevExists(revisions, revmark)) {
								revmarkPath = pathDU;
								addHighlightInPathMap(
										solutionRevMarkMap,
										revmarkPath,
										revmarkChg,
										FormatterUtils.getRevId(
												FormatterUtils.getRevId("duinfo_", revmarkChg, (revmark.isAnchor() + ""), attributeCase + ""),
												revmark.isInARow()));
							}
						}
					} else if ("mdata-rev".equals(revmarkType) && treatMData) {
						String attributeName = HighlightContent.getAttributePath(revmarkPath);
						if (attributeName == null)
							attributeName = RevmarkUtils.getHlDelAttribute(revmark);
						if (HighlightAttributesList.getInstance().contains(attributeName)) {
							attributeCase = true;
							if (revmark.getHighlights() != null && revmark.getHighlights().size() > 0) {
								for (Highlight hl : revmark.getHighlights()) {
									String id = FormatterUtils.getRevId(hl.getHlid() + "_" + "mdata-rev", revmarkChg, (revmark.isAnchor() + ""), attributeCase + "");
									if (existXtitle) {
										addHighlightInPathMap(solutionRevMarkMap, "//xtitle", revmarkChg, id);
									} else {
										addHighlightInPathMap(solutionRevMarkMap, "//title", revmarkChg, id);
									}
								}
							} else {
								if ("N".equals(revmarkChg) || "R".equals(revmarkChg)) {
									if (existXtitle) {
										addHighlightInPathMap(solutionRevMarkMap, "//xtitle", revmarkChg, FormatterUtils.getRevIdNew(revmark) + "_" + "mdata-rev");
									} else {
										addHighlightInPathMap(solutionRevMarkMap, "//title", revmarkChg, FormatterUtils.getRevIdNew(revmark) + "_" + "mdata-rev");
									}
								}
							}
						}
					}
				}

			}
		}

		// Merging needs at least two paths.
		if (solutionRevMarkMap.size() > 1) {
			mergeIdenticalTargetedHighlights(solutionRevMarkMap, doc);
		}

		return solutionRevMarkMap;
	}

	/**
	 * Adds gduinfo_ plus getRevIdNew when the revmark's product element is a GDU and its change
	 * code is N, returning whether it did.
	 */
	private boolean handleGduRevN(SortedMap<String, List<IHighlightUtils>> solutionRevMarkMap, RevMark revmark, String revmarkChg, String revmarkPath) {
		if (revmark.getProductElement() instanceof GDU && "N".equals(revmarkChg)) {
			addHighlightInPathMap(solutionRevMarkMap, revmarkPath, revmarkChg,
					"gduinfo_" + FormatterUtils.getRevIdNew(revmark));
			return true;
		}
		return false;
	}

	/**
	 * getHighLightMap counterpart of handleGduRevN: stores a GDU addition message, or an empty
	 * parahl with automatic highlighting off, under the same gduinfo_ key. The hlUtils parameter
	 * is only used as a local variable; the caller's reference is unchanged.
	 */
	private boolean handleGduHlRevN(RevMark revmark, Map<String, IHighlightUtils> solutionRevMarkMap, IHighlightUtils hlUtils, boolean isAttributeCase, String revmarkChg, boolean isAnchorRevmark,
			String attributeName, boolean isAllAlong) {
		if (revmark.getProductElement() instanceof GDU && "N".equals(revmarkChg)) {
			GDU gdu = (GDU)revmark.getProductElement();
			hlUtils = new HighlightUtilsImpl();
			hlUtils.setAnchorIndic(isAnchorRevmark);
			hlUtils.setRevisionType(revmark.getRevType());
			hlUtils.setChgCode(revmarkChg);
			hlUtils.setInARow(revmark.isInARow());
			hlUtils.setAttributeCase(isAttributeCase);
			hlUtils.setAttributeName(attributeName);
			hlUtils.setAllAlong(isAllAlong);

			if (!PublisherImpl.isAutomaticHL()) {
				hlUtils.setHlContent("<parahl></parahl>");
			} else {
				// Example: GDU identifier G1 titled T gives: Documentation update: addition of the
				// "G1 T" part.
				hlUtils.setHlContent(MessageFormat.format("Documentation update: addition of the \"{0} {1}\" part.", gdu.getIdentifier(),
						XMLUtils.replaceHtmlChars(gdu.getTitle())));
			}

			solutionRevMarkMap.put("gduinfo_" + FormatterUtils.getRevIdNew(revmark), hlUtils);
			return true;
		}
		
		return false;
	}

	/**
	 * Searches for HLs that are attached to the same elements into the document
	 * and merges them.
	 * 
	 * @param solutionRevMarkMap
	 *            The solution revision mark map.
	 * @param doc
	 *            The DU document.
	 */
	private void mergeIdenticalTargetedHighlights(final SortedMap<String, List<IHighlightUtils>> solutionRevMarkMap, final Document doc) {

		// Keyed by DOM node: the first path, in sorted order, that selects a node owns that node's
		// merged list.
		Map<Node, XPathToHLs> nodeToXPath = new HashMap<Node, AbstractRevmarkFormatter.XPathToHLs>();
		List<String> xpathToRemove = new ArrayList<String>();

		for (String id : solutionRevMarkMap.keySet()) {
			List<IHighlightUtils> hls = solutionRevMarkMap.get(id);

			try {
				XPath xpath = XPathFactory.newInstance().newXPath();
				// Each map key is compiled and evaluated as an XPath against the document.
				XPathExpression expr = xpath.compile(id);
				Object result = expr.evaluate(doc, XPathConstants.NODESET);
				NodeList nodes = (NodeList) result;

				if (nodes != null && nodes.getLength() > 0) {
					// Only the first selected node is compared; paths matching nothing keep their
					// list unchanged.
					Node node = nodes.item(0);

					if (nodeToXPath.containsKey(node)) {
						XPathToHLs xpathToHLs = nodeToXPath.get(node);
						// If another xpath already exists for this node and it does not
						// contains the hls, we add them.
						xpathToHLs.addAll(hls);
						// We delete the current xpath since it is already handled.
						xpathToRemove.add(id);
					} else {
						// XPathToHLs holds the map's own list, so later addAll calls change the
						// list stored in the map.
						nodeToXPath.put(node, new XPathToHLs(id, hls));
					}
				}
			} catch (XPathExpressionException e) {
				if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
					String msg = "Error while looking at {0} element in DU document.";
					msg = MessageFormat.format(msg, id);
					PublisherLogger.log(msg, AbstractLogger.WARNING_LEVEL);
				}
			}
		}

		// Stores each owner's merged list back under its path.
		for (XPathToHLs xpathToHls : nodeToXPath.values()) {
			String id = xpathToHls.xpath;
			if (solutionRevMarkMap.containsKey(id)) {
				solutionRevMarkMap.put(id, xpathToHls.hls);
			}
		}

		// Removed last, after the merged lists are in place.
		for (String id : xpathToRemove) {
			solutionRevMarkMap.remove(id);
		}

	}

	/**
	 * Pairs the path that first selected a node with the list of highlights gathered for that
	 * node.
	 */
	private class XPathToHLs {
		String xpath = null;
		List<IHighlightUtils> hls = null;

		public XPathToHLs(String xpath, List<IHighlightUtils> hls) {
			this.xpath = xpath;
			this.hls = hls;
		}

		public void addAll(final List<IHighlightUtils> hls) {
			for (IHighlightUtils hl : hls) {
				// Entries already in the list, as judged by equals, are not added again.
				if (!this.hls.contains(hl)) {
					this.hls.add(hl);
				}
			}
		}
	}

	/**
	 * Adds one key at a path; ER and E change codes are ignored. Keys starting with None count as
	 * generated and give way to other keys at the same path, while keys containing mdata-rev are
	 * kept. Example: [None_a] plus h1 gives [None_a, h1], since the old list had no non-generated
	 * key to filter to; adding None_b then filters to [h1] and drops None_b.
	 */
	protected static void addHighlightInPathMap(final SortedMap<String, List<IHighlightUtils>> map, final String path, final String chg, final String hlId) {

		if ("ER".equals(chg) || "E".equals(chg))
			return;

		IHighlightUtils currentHl = new HighlightUtilsImpl();
		currentHl.setChgCode(chg);
		currentHl.setHlId(hlId);

		List<IHighlightUtils> highlightListForPath = new ArrayList<IHighlightUtils>();

		// The existing list is taken out and put back at the end, possibly replaced by the
		// filtered copy.
		boolean existPath = map.containsKey(path);
		boolean generatedHl = currentHl.getHlId().startsWith("None");
		boolean hlNotGeneratedFound = false;

		if (existPath) {
			highlightListForPath = map.get(path);
			// When several revmarks target the same path, the generated
			// highlights are dropped in favour of the other ones.
			map.remove(path);

			List<IHighlightUtils> newList = new ArrayList<IHighlightUtils>();

			for (IHighlightUtils hl : highlightListForPath) {

				if (!hl.getHlId().startsWith("None") || hl.getHlId().contains("mdata-rev")) {
					newList.add(hl);
					hlNotGeneratedFound = true;
				}
			}

			// If every old key was generated, the old list is kept as is rather than emptied.
			if (hlNotGeneratedFound) {
				highlightListForPath = newList;
			}

		}

		// Reduces to: not generated, or no non-generated key found at this path, or an mdata-rev
		// key.
		if (!generatedHl || ((generatedHl && !hlNotGeneratedFound) || hlId.contains("mdata-rev"))) {
			highlightListForPath.add(currentHl);
		}

		map.put(path, highlightListForPath);
	}

	/**
	 * Check if a effect-rev exists for the same product element than given one.
	 * 
	 * @param revisions
	 *            The list of revmarks to check.
	 * @param openEffactRev
	 *            The effact revmark to check.
	 * @return true if existing effect-rev
	 */
	private boolean isEffactRevExists(final List<RevMark> revisions, final RevMark openEffactRev) {

		// Compares product elements by identity, not equals.
		for (RevMark rev : revisions) {
			if (rev.getProductElement() == openEffactRev.getProductElement() && RevmarkUtils.isRevmarkOnEffact(rev, getDtdVersion())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns node list from XML file on Root Node based on xpath.
	 * 
	 * @param xpath
	 *            XML path expression used to find nodes.
	 */
	private NodeList getElementXPath(final String xpath, final Document doc) {

		// Returns null when the expression does not compile or evaluate; the error is logged.
		NodeList nl = null;
		XPathFactory xPathfactory = XPathFactory.newInstance();
		XPath xpathO = xPathfactory.newXPath();
		try {
			XPathExpression expr = xpathO.compile(xpath);
			nl = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			if (FormatterLogger.isLoggable(ITrace.ERROR)) {
				FormatterLogger.log(e.getMessage(), ITrace.ERROR);
			}
		}

		return nl;
	}

	/**
	 * Tells whether the xpath matches at least one node of the document.
	 * 
	 * @param xpath
	 *            XML path expression used to find nodes.
	 */
	private boolean existElement(final String xpath, final Document doc) {

		// True only when the expression selects at least one node; a null result counts as no
		// match.
		NodeList nl = getElementXPath(xpath, doc);
		return nl != null && nl.getLength() > 0;
	}
}
