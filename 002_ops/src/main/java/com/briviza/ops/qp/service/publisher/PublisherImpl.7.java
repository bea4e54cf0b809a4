package com.briviza.ops.qp.service.publisher;

import com.briviza.ops.common.io.RevmarkUtils;
import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.formatter.XSLTUtils;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.LomItem;
import com.briviza.ops.fosp.shared.domain.manual.PSL;
import com.briviza.ops.fosp.shared.domain.manual.ProductElement;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.ExtDoc;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.ExtObject;
import com.briviza.ops.fosp.shared.domain.revision.Authoring;
import com.briviza.ops.fosp.shared.domain.revision.Automatic;
import com.briviza.ops.fosp.shared.domain.revision.Highlight;
import com.briviza.ops.fosp.shared.domain.revision.HlDel;
import com.briviza.ops.fosp.shared.domain.revision.HlMove;
import com.briviza.ops.fosp.shared.domain.revision.ParaHl;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.qp.domain.automaticlist.target.ISOHTarget;
import com.briviza.ops.qp.domain.automaticlist.target.impl.SOHTarget;
import com.briviza.ops.qp.domain.highlight.HighlightContent;
import com.briviza.ops.qp.service.publisher.automaticlist.AbstractListAutoServices;
import com.briviza.ops.qp.service.publisher.automaticlist.ListAutoService;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import org.w3c.dom.Document;

public class PublisherImpl implements IPublisher {

	public static final String PSL = "psl";

	/**
	 * documentBuilder, inputDirectory and duContentPath together locate a DU solution's content
	 * file.
	 */
	protected DocumentBuilder documentBuilder;

	protected File inputDirectory;

	protected String duContentPath;





	/**
	 * Treat the Revmark : create automatic highlight if needed
	 *
	 * @param revmark
	 * @param highlightsIdMapForProductElement, the list of existing highlights
	 *            for this product element
	 * @param effectivityGroupId, the effectivity group id to use,
	 * @param pslOrGduIndicator
	 * @param pe, the product element entity containing the revmark
	 * @param dtdVersion, the dtd version of the current doc
	 */
	private void treatRevMark(final RevMark revmark,
			final Map<String, List> highlightsIdMapForProductElement,
			final String effectivityGroupId, final String pslOrGduIndicator,
			final ProductElement pe, final String dtdVersion, boolean olbDuplicated) {
		String peIdent = "";
		String peTitle = "";
		List<RevMark> associatedRevmarks = null;
		if (pe != null) {
			if (pe instanceof GDUSolution) {
				ProductElement gdu = revmark.getProductElement();
				if (gdu != null && gdu instanceof GDU) {
					peIdent = gdu.getIdentifier();
				} else {
					peIdent = pe.getIdentifier();
					// use the GDU identifier: strip the suffix after the last underscore
					int index = peIdent.lastIndexOf("_");
					if( index != -1 ) {
						peIdent = peIdent.substring(0,index );
					}
				}
			} else if (pe instanceof LomItem) {
				// LOM items are keyed by criterion id, plus "-" and the revision when there is
				// one. For example, "C7" with revision "2" becomes "C7-2".
				peIdent = ((LomItem) pe).getCritId();
				if (((LomItem) pe).getCritRev() != null)
					peIdent += "-" + ((LomItem) pe).getCritRev();
			} else {
				peIdent = pe.getIdentifier();
			}
			peTitle = pe.getTitle();
			associatedRevmarks = pe.getRevisions();
		}
		final AbstractListAutoServices services = getListAutoServices();
		final Collection<Highlight> highlights = revmark.getHighlights();
		// A new list only reaches the map through the put calls below, which run only when a
		// highlight id is recorded.
		List hlIdList = highlightsIdMapForProductElement.get(peIdent);
		if( hlIdList == null ) {
			hlIdList = new ArrayList();
		}
		// A criteria-list revmark with solution origin takes this branch even if it has its own
		// highlights. Those highlights are not processed here.
		if ((RevmarkUtils.isRevmarkOnCritList(revmark, dtdVersion)) && (effectivityGroupId != null)
				&&  "sol-orig".equals(revmark.getRevOrigin())) {
			boolean effChanged = false;
			// This loop reads the product element's revisions, so pe must be non-null whenever
			// this branch is reached.
			for (RevMark rev : associatedRevmarks) {
				if ("effect-rev".equals(rev.getRevType())) {
					final Set<Highlight> listHl = rev.getHighlights();
					if (listHl != null) {
						for (final Highlight highl : listHl) {
							if (0 == highl.getHighlightType()) {
								effChanged = true;
							}
						}
					}
				}
			}
			// The generated criteria highlight is suppressed as soon as any effect-rev revmark of
			// the element carries a type 0 highlight.
			if (!effChanged && isAutomaticHL()) {
				Collection<ParaHl> revDescriptions = new ArrayList<ParaHl>();
				ParaHl paraHl = null;
				Highlight highlight = new Highlight();
				Authoring authoring = new Authoring();
				paraHl = new ParaHl();
				highlight.setHlid("None");
				authoring.setType("minor");
				highlight.setAuthoring(authoring);
				highlight.setHighlightType(1);
				paraHl.setHighlightText("Configuration update: the list of criteria has changed.");
				revDescriptions.add(paraHl);
				authoring.addRevDescription(paraHl);
				final ISOHTarget target = new SOHTarget(revmark, highlight, pe,
						pslOrGduIndicator, effectivityGroupId, authoring.getType(),
						dtdVersion,olbDuplicated);
				final ListAutoService targetedSOH = target.getTargetedSOH();
				if (targetedSOH != null) {
					services.addTarget(target, targetedSOH);
				}
			}
		} else if (highlights.size() > 0) {
			// A newly added GDU or PSL part gets an extra generated "addition" highlight. This
			// happens before its authored highlights are handled below, and its id "None" is
			// recorded with them.
			if ((revmark.getProductElement() instanceof GDU
					|| revmark.getProductElement() instanceof PSL)
					&& "N".equals(revmark.getChg())) {
				final ProductElement productElement = revmark.getProductElement();
				if (isAutomaticHL() && (effectivityGroupId != null)) {
					final ParaHl paraHl = new ParaHl();
					final Highlight highlight = new Highlight();
					final Authoring authoring = new Authoring();
					highlight.setHlid("None");
					authoring.setType("minor");
					highlight.setAuthoring(authoring);
					// For example, identifier "G1" and title "Intro" give: Documentation update:
					// addition of the "G1 Intro" part. The title goes through replaceHtmlChars
					// first.
					paraHl.setHighlightText(MessageFormat.format(
							"Documentation update: addition of the \"{0} {1}\" part.",
							productElement.getIdentifier(),
							XMLUtils.replaceHtmlChars(productElement.getTitle())));
					final Collection<ParaHl> revDescriptions = new ArrayList<ParaHl>();
					revDescriptions.add(paraHl);
					authoring.addRevDescription(paraHl);
					highlight.setHighlightType(1);
					final ISOHTarget target = new SOHTarget(revmark, highlight,
							productElement, pslOrGduIndicator, effectivityGroupId,
							authoring.getType(), dtdVersion,olbDuplicated);
					final ListAutoService targetedSOH = target.getTargetedSOH();
					if (targetedSOH != null) {
						services.addTarget(target, targetedSOH);
					}
					hlIdList.add(highlight.getHlid());
					highlightsIdMapForProductElement.put(peIdent, hlIdList);
				}
			}
			final Iterator<Highlight> iter2 = highlights.iterator();
			while (iter2.hasNext()) {
				final Highlight highlight = iter2.next();

				// skip unreferenced highlights
				if (!highlight.isUnreferenced()) {
					if (1 == highlight.getHighlightType()) {
						// NEW highlight
						final Authoring authoring = highlight.getAuthoring();

						final String highlightType = authoring.getType();
						// Metadata highlights are never targeted or recorded. Nothing is recorded
						// either when there is no effectivity group.
						if (!"metadata".equals(highlightType)
								&& (effectivityGroupId != null)) {

							final ISOHTarget target = new SOHTarget(revmark, highlight,
									pe, pslOrGduIndicator, effectivityGroupId,
									highlightType, dtdVersion, olbDuplicated);
							final ListAutoService targetedSOH = target.getTargetedSOH();
							if (targetedSOH != null) {
								services.addTarget(target, targetedSOH);

							}
							// The id is recorded even when no targeted SOH was found.
							hlIdList.add(highlight.getHlid());
							highlightsIdMapForProductElement.put(peIdent, hlIdList);
						}
					} else if (0 == highlight.getHighlightType()
							&& isAutomaticHL()) {
						// AUTO highlight
						final Automatic automatic = highlight.getAutomatic();
						if (automatic != null) {
							// && binds tighter than ||, so there are three accepted cases. The
							// first is automatic type 1 with "effact" in the path and solution
							// origin. The second is automatic type 1 with product origin. The
							// third is any other automatic type. Because the test is indexOf > 0,
							// an "effact" match at the very start of the path does not count.
							if (1 == automatic.getAutomaticType()
									&& revmark.getPath().indexOf("effact") > 0
									&& "sol-orig".equals(revmark.getRevOrigin())
									|| 1 == automatic.getAutomaticType()
										&& "prod-orig".equals(revmark.getRevOrigin())
									|| 1 != automatic.getAutomaticType()) {
								// skip an hlDel on a DU inventory
								if (automatic.getAutomaticType() == 0
										&& automatic instanceof HlDel
										&& RevmarkUtils.isHlDelOnDuInv((HlDel) automatic, dtdVersion)) {
								} else {
									// A type 3 move on a group revmark is dropped when it moves,
									// from a different id, into the GDU element that owns this
									// revmark. The continue skips both the target and the id
									// record.
									if (RevmarkUtils.isRevmarkOnGroup(revmark,
											dtdVersion)
											&& automatic
													.getAutomaticType() == 3) {
										if (automatic instanceof HlMove) {
											if (RevmarkUtils.isGduElement(
													((HlMove) automatic).getTypeIdTo(),
													dtdVersion)
													&& revmark.getProductElement() != null
													&& revmark.getProductElement()
															.getIdentifier()
															.equals(((HlMove) automatic).getIdTo())
													&& !((HlMove) automatic).getIdFrom()
															.equals(((HlMove) automatic).getIdTo())) {
												continue;
											}
										}
									}
									// Automatic highlights are always targeted with authoring type
									// "minor".
									if (effectivityGroupId != null) {
										final ISOHTarget target = new SOHTarget(revmark,
												highlight, pe, pslOrGduIndicator,
												effectivityGroupId, "minor",
												dtdVersion,olbDuplicated);
										final ListAutoService targetedSOH = target.getTargetedSOH();
										if (targetedSOH != null) {
											services.addTarget(target, targetedSOH);
										}
										hlIdList.add(highlight.getHlid());
										highlightsIdMapForProductElement.put(peIdent,hlIdList);
									}
								}
							}
						}
					}
				}
			}
		} else {
			// create an auto highlight if no hl on this revision
			if (isAutomaticHL()) {
				// This branch handles a revmark that has no highlights of its own.
				if ("N".equals(revmark.getChg())) {
					if (effectivityGroupId != null) {
						Collection<ParaHl> revDescriptions = new ArrayList<ParaHl>();
						ParaHl paraHl = null;
						final Highlight highlight = new Highlight();
						final Authoring authoring = new Authoring();

						highlight.setHlid("None");
						authoring.setType("minor");
						highlight.setAuthoring(authoring);
						paraHl = new ParaHl();
						boolean simpleHl = true;
						// For solution origin, a path that ends on an attribute yields the
						// attribute add/update text. Otherwise only a DUSolution gets content read
						// from its file.
						if( "sol-orig".equals(revmark.getRevOrigin()) ) {
							String revmarkPathAttribute = HighlightContent.getAttributePath(
								revmark.getPath() );
							if (revmarkPathAttribute != null) {
								paraHl.setHighlightText(RevmarkUtils.getHlAttributesAddUpdate(revmark.getPath(),revmark.getChg()));
							} else {
								if (pe instanceof DUSolution) {
									String content = "";
									try {
										// Only the file name of the content path is kept. So
										// "a/b/du1.xml" is read as
										// inputDirectory/duContentPath/du1.xml.
										Document doc = documentBuilder.parse(new File(
												new File(inputDirectory, duContentPath).getPath(),
												new File(((DUSolution) pe).getContentPath()).getName()));
										RevMark parentRev = RevmarkUtils.getParentWithAuthoringHl(revmark, doc);
										if (parentRev != null && parentRev.getHighlights() != null && parentRev.getHighlights().size() > 0) {

											// test if there is only auto HL
											boolean unreferenced = true;
											Iterator iterator = parentRev.getHighlights().iterator();
											// This stops at the first referenced highlight. A
											// parent with any referenced authored highlight makes
											// this revmark produce no target at all.
											while (iterator.hasNext() && unreferenced) {
												Highlight hl = (Highlight) iterator.next();
												if( !hl.isUnreferenced() ) {
													unreferenced = false;
												}
											}
											if( !unreferenced ) {
												simpleHl = false;
											}
										}

										content = RevmarkUtils.getFirstPCDATACharacters(doc, revmark);
									} catch (Exception e) {
										if (PublisherLogger.isLoggable(4)) {
											PublisherLogger.log("Error when generate highlight content", 4);
										}
									}
									// it must have a string value
									if (content == null) {
										content = "";
									}
									paraHl.setHighlightText(HighlightContent.getHlNewRevmark(content, true));
									if (isAutomaticHL()) {
										setAutomaticObjectToHighlight(highlight);
									}
								}
							}
						} else if (revmark.getHighlights() != null && revmark.getHighlights().size() > 0 ) {
							simpleHl = false;
							for (Highlight hl : (Collection<Highlight>) revmark.getHighlights() ) {
								if( hl.getAuthoring() != null || isAutomaticHL() ) {
									String typeAuth = hl.getAuthoring() != null ? hl.getAuthoring().getType() : "minor";
									final ISOHTarget target = new SOHTarget(revmark, highlight,
										pe, pslOrGduIndicator, effectivityGroupId,
										typeAuth, dtdVersion,olbDuplicated);
									final ListAutoService targetedSOH = target.getTargetedSOH();
									if (targetedSOH != null) {
										services.addTarget(target, targetedSOH);
									}
								}
							}
						} else if (("GDU".equals(pslOrGduIndicator) || "PSL".equals(pslOrGduIndicator))
							&& !(pe instanceof Invariant ) && "N".equals(revmark.getChg()) ) {
							paraHl.setHighlightText(MessageFormat.format("Documentation update: addition of the \"{0} {1}\" part.",peIdent, XMLUtils.replaceHtmlChars(peTitle)));
							setAutomaticObjectToHighlight(highlight);
						}
						if( simpleHl ) {
							revDescriptions.add(paraHl);
							authoring.addRevDescription(paraHl);
							highlight.setHighlightType(1);
							final ISOHTarget target = new SOHTarget(revmark, highlight, pe,
								pslOrGduIndicator, effectivityGroupId,
								authoring.getType(), dtdVersion,olbDuplicated);
							final ListAutoService targetedSOH = target.getTargetedSOH();
							if (targetedSOH != null) {
								services.addTarget(target, targetedSOH);
							}
						}
					}
				} else if( !revmark.isAnchor() && !revmark.getRevType().equals("effect-rev")
						&& "sol-orig".equals(revmark.getRevOrigin()) ) {
					// look for a parent revmark with a highlight, otherwise create an automatic one
					Document doc = null;
					boolean hlFound = false;
					Collection<ParaHl> revDescriptions = new ArrayList<ParaHl>();
					ParaHl paraHl = null;
					final Highlight highlight = new Highlight();
					final Authoring authoring = new Authoring();
					// The highlight starts as type 0. It becomes type 1, with the parent's hlid
					// and descriptions, once a parent highlight with authoring is found.
					highlight.setHighlightType(0);
					highlight.setHlid("None");
					authoring.setType("minor");
					highlight.setAuthoring(authoring);
					if (pe instanceof DUSolution) {
						try {
							doc = documentBuilder.parse(new File(
									new File(inputDirectory, duContentPath)
											.getPath(), new File(
											((DUSolution) pe).getContentPath())
											.getName()));
						} catch (Exception e) {
							if (PublisherLogger.isLoggable(4)) {
								PublisherLogger.log(
										"Error when generate highlight content",
										4);
							}
						}
					}
					if (doc != null) {
						RevMark parentRev = RevmarkUtils.getParentRevWithHl(
								revmark, doc);
						if (parentRev != null) {
							if (parentRev.getHighlights() != null
									&& parentRev.getHighlights().size() > 0) {
								// One target is registered per qualifying parent highlight, and
								// all of them share the one highlight object built above.
								for (final Highlight hl : (Collection<Highlight>) parentRev
										.getHighlights()) {
									if( (!hl.isUnreferenced() && hl.getAuthoring() != null) || isAutomaticHL() ) {
										String typeAuth = hl.getAuthoring() != null ? hl.getAuthoring().getType()  : "minor";
										if( hl.getAuthoring() != null ) {
											hlFound = true;
											authoring.setRevDescriptions(hl.getAuthoring().getRevDescriptions());
											highlight.setHighlightType(1);
											highlight.setHlid(hl.getHlid());
										} else if (isAutomaticHL()) {
											paraHl = new ParaHl();
											paraHl.setHighlightText("Documentation update: content revised.");
											setAutomaticObjectToHighlight(highlight);
										}
										final ISOHTarget target = new SOHTarget(revmark, highlight,
												pe, pslOrGduIndicator, effectivityGroupId,
												typeAuth, dtdVersion,olbDuplicated);
										final ListAutoService targetedSOH = target.getTargetedSOH();
										if (targetedSOH != null) {
											services.addTarget(target, targetedSOH);
										}
									}
								}
							}
						}
					}
					// This block also runs when the loop above only targeted parent highlights
					// without authoring. In that case one more target is added here.
					if( !hlFound ) {
						// revmark has no highlight
							paraHl = new ParaHl();
							boolean treatMData = false;
							boolean isAttributeCase = false;
							if( pe instanceof DUSolution ) {
								// Only package-type solutions enable the metadata text below.
								if( XSLTUtils.isPackageTypeSolution(((DUSolution)pe)) ) {
									treatMData = true;
								}
								String content = null;
								String path = revmark.getPath();
								if( path != null && path.length() > 0) {
									// When the path names no attribute, the attribute of an hlDel
									// is tried. Only names in HighlightAttributesList switch to
									// attribute text.
									String attributeName = HighlightContent.getAttributePath(path);
									if (attributeName == null) {
										attributeName = RevmarkUtils.getHlDelAttribute(revmark);
									}
									isAttributeCase = attributeName != null && HighlightAttributesList.getInstance().contains(attributeName);
									if( isAttributeCase ) {
										if (HighlightAttributesList.getInstance().contains(attributeName)) {
											content = RevmarkUtils.getHlAttributesAddUpdate(revmark.getPath(), revmark.getChg());
											// The change code must be non-null here. "R" is marked
											// automatic with type 0, and "N" becomes type 1. Any
											// other code keeps type 0 without an automatic object.
											if( revmark.getChg().equals("R") ) {
												setAutomaticObjectToHighlight(highlight);
												highlight.setHighlightType(0);
											} else if (revmark.getChg().equals("N") ) {
												highlight.setHighlightType(1);
											}
										} else {
											content = "Documentation update: content revised.";
											setAutomaticObjectToHighlight(highlight);
											highlight.setHighlightType(0);
										}
									}

									if( content != null ) {
										paraHl.setHighlightText(content);
									}
								}
							}
							// For a new or revised metadata revision, metadata text replaces any
							// attribute text set above.
							if (treatMData && "mdata-rev".equals(revmark.getRevType()) && ("N".equals(revmark.getChg()) || "R".equals(revmark.getChg()))) {
								paraHl.setHighlightText(RevmarkUtils.getHlAttributesAddUpdate(revmark.getPath(), revmark.getChg()));
								if( revmark.getChg().equals("R")  ) {
									setAutomaticObjectToHighlight(highlight);
									highlight.setHighlightType(0);
								} else if (revmark.getChg().equals("N") ) {
									highlight.setHighlightType(1);
								}
							} else if( !isAttributeCase ) {

								paraHl.setHighlightText("Documentation update: content revised.");
								setAutomaticObjectToHighlight(highlight);
							}
							revDescriptions.add(paraHl);
							authoring.addRevDescription(paraHl);
							final ISOHTarget target = new SOHTarget(revmark,
									highlight, pe, pslOrGduIndicator,
									effectivityGroupId, authoring.getType(),
									dtdVersion,olbDuplicated);
							final ListAutoService targetedSOH = target.getTargetedSOH();
							if (targetedSOH != null) {
								services.addTarget(target, targetedSOH);
							}
					}
				} else if (RevmarkUtils.isRevmarkOnDuInv(revmark, dtdVersion) && "prod-orig".equals(revmark.getRevOrigin())) {
					if (("M".equals(revmark.getChg()) || "MR".equals(revmark.getChg())) && pe != null) {
						// moved revmarks in the DU inventory only get a targeted SOH
						// unless a DU inventory element was moved to a PSL element
						Highlight hl = RevmarkUtils.getHlMoved(pe);
						if (hl != null && hl.getAutomatic() != null
								&& hl.getAutomatic() instanceof HlMove) {
							final HlMove hlMove = (HlMove) hl.getAutomatic();
							// A move is skipped only when it goes from a DU inventory element to a
							// PSL element.
							if (!RevmarkUtils.isDuInvElement(hlMove.getTypeElemId(), dtdVersion) ||
									!RevmarkUtils.isPslElement(hlMove.getTypeIdTo(), dtdVersion)) {
								final ISOHTarget target = new SOHTarget(revmark,
										hl, pe, pslOrGduIndicator,
										effectivityGroupId, "minor", dtdVersion,olbDuplicated);
								final ListAutoService targetedSOH = target.getTargetedSOH();
								if (targetedSOH != null) {
									services.addTarget(target, targetedSOH);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Every generated highlight marked automatic is given automatic type 2 here.
	 */
	private void setAutomaticObjectToHighlight(Highlight highlight) {
		Automatic automatic = new Automatic();
		automatic.setAutomaticType(2);
		highlight.setAutomatic(automatic);
	}

	/**
	 * get the list of objects from extDocs <applicability code="e02"/>
	 * <attachment idRefs="obj0000153"/> <extDoc>
	 * <extObject id="obj0000153" extFile="517872140OJ002.E01" /> <extDoc>
	 *
	 * @param extDocs
	 *            container of all ExtDoc
	 * @return list of the ExtObject file names
	 */
	private Collection<String> createExtObjectsList(
			final Set<ExtDoc> extDocs) {
		// Only ExtObject entries are collected, and only the last path segment is kept, so
		// "x/y/f.E01" gives "f.E01". Entries that share a file name appear more than once. An
		// empty set gives an empty list.
		Collection<String> extObjects = new ArrayList<String>();
		Iterator<ExtDoc> iter = extDocs.iterator();
		while (iter.hasNext()) {
			ExtDoc item = iter.next();
			if (item instanceof ExtObject) {
				File filePath = new File(item.getFilePath());
				extObjects.add(filePath.getName());
			}

		}
		return extObjects;
	}



}
