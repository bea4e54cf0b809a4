package com.briviza.ops.common.io;

import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.IProductElement;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.IStructuralElement;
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
import com.briviza.ops.qp.service.publisher.HighlightAttributesList;
import com.briviza.ops.qp.service.publisher.PublisherImpl;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;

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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import com.briviza.ops.shared.reporting.AbstractLogger;

public class RevmarkUtils {

	public static final String ID_NONE = "None";

	public static final String ID_DUINFO = "duinfo_";

	public static final String ID_GDU_INFO = "gduinfo_";

	public static final String ID_AFTER_INFO = "afterinfo_";
	
	public static final String ID_NEW = "new_";

	public static final String ID_NULL_ATTRIBUTE = "null";

	public static final String ID_DELETED_MOVED_INV = "gduinfo_deletedMovedInvGdu_";

	public static final String ID_MOVED_INVARIANT = "movedInvariant_";

	public static final String ID_HL_CRITERIA = "duinfo_criteria";

	/**
	 * This separates highlight texts in a description. On its own it marks a change that has no
	 * text.
	 */
	public static final String HL_SEP_VIEW_FILE = "#END#";
	
	/**
	 * This is the maximum number of characters taken from an anchor's text.
	 */
	public static final int NB_CHAR_NEW_ANCHOR = 25;

	private static final String CHARACTER_DOUBLE_SPACE = "  ";

	private static final String CHARACTER_SPACE = " ";

	/**
	 * Return a list of all highlight string.
	 * 
	 * @param currentHighlight
	 * @param belongIndicator
	 * @param productElementType
	 *            : identifier of the "belong indicator" for the method
	 *            "getRevisionList".
	 * @param duSolution
	 * @param duContentPath
	 * @param inputDirectory
	 * @param documentBuilder
	 * @param se
	 * @param product
	 * 
	 * @return Return a List of string that contains all highlight content.
	 */
	public static List<String> getHighlightContent(final Highlight currentHighlight, final String belongIndicator, final String productElementType,
			final DUSolution duSolution, final String duContentPath, final File inputDirectory, final DocumentBuilder documentBuilder, final StructuralElement se, final IProduct product) {

		String highlightContent = "";
		List<String> hlContents = new ArrayList<String>();
		Collection<RevDesc> revDescriptions = new ArrayList<RevDesc>();

		// Authoring content is used when an authoring part is present. Otherwise
		// automatic content is used, and only when automatic highlighting is on and the type is 0.
		if (currentHighlight.getAuthoring() != null) {
			final Authoring authoring = currentHighlight.getAuthoring();
			revDescriptions = authoring.getRevDescriptions();
			if ("major".equals(authoring.getType())) {
				highlightContent = MessageFormat.format("<div class=\"bold\">{0}</div>", HighlightContent.getAuthoringHlContent(revDescriptions));
			} else {
				highlightContent = HighlightContent.getAuthoringHlContent(revDescriptions);
			}
			// An empty paragraph wrapper is treated as having no text.
			if ("<parahl></parahl>".equals(highlightContent)) {
				highlightContent = "";
			}
		} else if ((PublisherImpl.isAutomaticHL()) && (Highlight.HL_TYPE_AUTOMATIC == currentHighlight.getHighlightType())) {
			final Automatic automatic = currentHighlight.getAutomatic();
			if (automatic != null) {
				switch (automatic.getAutomaticType()) {
				// delete
				case Automatic.AUTOMATIC_TYPE_DEL:
					hlContents = HighlightContent.getAutomaticHlDelContent(automatic, belongIndicator, productElementType);
					break;
				// effectivity
				case Automatic.AUTOMATIC_TYPE_EFFECT:
					if (se != null || "LOM".equals(belongIndicator)) {
						highlightContent = HighlightContent.getAutomaticHlEffectInDu(automatic);
					} else {
						highlightContent = HighlightContent.getAutomaticHlEffectAat(automatic);
					}
					break;
				case Automatic.AUTOMATIC_TYPE_MINOR:
					highlightContent = "";
					break;
				// move
				case Automatic.AUTOMATIC_TYPE_MOVE:
					try {
						if ((duContentPath != null) && (inputDirectory != null) && (duSolution != null)) {
							// The DU file is read from inputDirectory/duContentPath, using only
							// the file name of the solution's content path. For example "in", "du"
							// and "a/b/x.xml" give in/du/x.xml.
							final Document doc = documentBuilder.parse(new File(new File(inputDirectory, duContentPath).getPath(), new File(duSolution.getContentPath()).getName()));
							highlightContent = HighlightContent.getAutomaticHlMoveContent(automatic, product, doc, false);
						} else {
							highlightContent = HighlightContent.getAutomaticHlMoveContent(automatic, product, null, false);
						}
					} catch (final IOException e) {
						if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
							PublisherLogger.log("Error when generate highlight content", AbstractLogger.WARNING_LEVEL);
						}
					} catch (final SAXException e) {
						if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
							PublisherLogger.log("Error when generate highlight content", AbstractLogger.WARNING_LEVEL);
						}
					}
					break;
				// rename
				case Automatic.AUTOMATIC_TYPE_RENAME:
					try {
						if ((duContentPath != null) && (inputDirectory != null) && (duSolution != null)) {
							final Document doc = documentBuilder.parse(new File(new File(inputDirectory, duContentPath).getPath(), new File(duSolution.getContentPath()).getName()));
							highlightContent = HighlightContent.getAutomaticHlRenameContent(automatic, product, doc);
						} else {
							highlightContent = HighlightContent.getAutomaticHlRenameContent(automatic, product, null);
						}
					} catch (final IOException e) {
						if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
							PublisherLogger.log("Error when generate highlight content", AbstractLogger.WARNING_LEVEL);
						}
					} catch (final SAXException e) {
						if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
							PublisherLogger.log("Error when generate highlight content", AbstractLogger.WARNING_LEVEL);
						}
					}
					break;
				}
			}
		}

		// The result always holds at least one entry. Only a delete highlight can produce several
		// entries, and the single entry can be "".
		if (hlContents.size() == 0) {
			hlContents.add(highlightContent);
		}
		return hlContents;
	}

	/**
	 * Return the "R" revision defined in all revisions list with the correct
	 * xpath evaluation define with "psl" node and "id" attribute.
	 * 
	 * @param allRevisions
	 * @param id
	 * @return revision element.
	 */
	public static String getRevOnPslTitle(final List<RevMark> allRevisions, final String id) {
		return getRevOnTitle(allRevisions, id, "psl", "id");
	}

	/**
	 * Return the "R" revision defined in all revisions list with the correct
	 * xpath evaluation define with "group" node and "id" attribute.
	 * 
	 * @param allRevisions
	 * @param id
	 * @return revision element.
	 */
	public static String getRevOnGroupTitle(final List<RevMark> allRevisions, final String id) {
		return getRevOnTitle(allRevisions, id, "group", "id");
	}

	/**
	 * Return the "R" revision defined in all revisions list with the correct
	 * xpath evaluation define with "du-inv" node and "code" attribute.
	 * 
	 * @param allRevisions
	 * @param id
	 * @return revision element.
	 */
	public static String getRevOnInvTitle(final List<RevMark> allRevisions, final String id) {
		return getRevOnTitle(allRevisions, id, "du-inv", "code");
	}

	/**
	 * Return the "R" or "N" revision defined in all revisions list with the
	 * correct xpath evaluation define with "du-inv" node and "code" attribute.
	 * 
	 * @param allRevisions
	 * @param id
	 * @return revision element.
	 */
	public static String getGeneralRevInv(final List<RevMark> allRevisions, final String id, final IProduct product, final String belongIndicator) {
		final List<String> revmarkChg = new ArrayList<String>();
		revmarkChg.add("R");
		revmarkChg.add("N");
		return getGeneralRev(allRevisions, id, "du-inv", "code", product, belongIndicator, "invariant", revmarkChg);
	}

	/**
	 * Return the "R" ,"M" or "N" revision defined in all revisions list with
	 * the correct xpath evaluation define with "group" node and "id"
	 * attribute.
	 * 
	 * @param allRevisions
	 * @param id
	 * @return revision element.
	 */
	public static String getGeneralRevGroup(final List<RevMark> allRevisions, final String id, final IProduct product, final String belongIndicator) {
		final List<String> revmarkChg = new ArrayList<String>();
		revmarkChg.add("R");
		revmarkChg.add("N");
		revmarkChg.add("M");
		return getGeneralRev(allRevisions, id, "group", "id", product, belongIndicator, "gdu", revmarkChg);
	}

	/**
	 * Return the list of revisions on product ( A revision is considered as a
	 * product revision if its path starts with the gdu identifier or if the
	 * revision has the revision product revision flag).
	 * 
	 * @param duSolution
	 *            : Must be the first solution in a gdu : also we can check the
	 *            revision path of the duSolution.
	 * @return DU solution's revisions
	 */
	public static List<RevMark> getProductRevisionsOnGduAndPsl(final DUSolution duSolution) {
		List<RevMark> productRevisions = null;
		if (duSolution != null && duSolution.getParent().getParent() instanceof GDU) {
			final GDU gdu = (GDU) duSolution.getParent().getParent();
			final List children = gdu.getChildren();
			// The children are compared by identity with the solution's parent, so only the first
			// child of the GDU qualifies. In every other case this returns null.
			if (children != null && children.size() > 0 && children.get(0) == duSolution.getParent()) {
				// This list is the one returned by gdu.getRevisions(). PSL revisions are added to
				// it and move duplicates are removed from it.
				productRevisions = gdu.getRevisions();
				if (gdu.getParent() instanceof PSL) {
					final List<RevMark> pslRevMarks = ((PSL) gdu.getParent()).getRevisions();
					for (final RevMark rev : pslRevMarks) {
						if (!productRevisions.contains(rev)) {
							productRevisions.add(rev);
						}
					}
				}
				removeHlMovePslToGduDuplicates(productRevisions, gdu);
			}
		}
		return productRevisions;
	}

	/**
	 * Adjust listRev by removing duplicates revmarks related to hlMovePslToGdu
	 * change bar
	 * 
	 * @param revmarks
	 * @param gdu
	 */
	private static void removeHlMovePslToGduDuplicates(final List<RevMark> revmarks, final GDU gdu) {
		// The id comes from the first revision whose path contains the GDU identifier and that has
		// a move highlight. Within that revision the last move highlight wins. Path matching is by
		// substring, not an exact segment.
		String hlMoveToId = null;
		for (final RevMark rev : revmarks) {
			if (hlMoveToId == null) {
				hlMoveToId = getHlMoveToId(rev, gdu.getIdentifier());
			}
		}
		final List<RevMark> hlMoveFromRevmarks = new ArrayList<RevMark>();
		// PSL revisions that carry the same move highlight are removed, so the move shows only
		// once, on the GDU side. When no id is found, nothing matches and the list keeps all its
		// entries.
		for (final RevMark rev : revmarks) {
			if (hasHlPslRevision(rev, hlMoveToId)) {
				hlMoveFromRevmarks.add(rev);
			}
		}
		revmarks.removeAll(hlMoveFromRevmarks);
	}

	/**
	 * A revision has a hl move Psl To Gdu if the hl id is the same as
	 * hlMoveToId and if the revision is on the psl.
	 * 
	 * @param rev
	 * @param hlMoveId
	 * @return True if revision has hlmove Psl To Gdu false otherwise.
	 */
	private static boolean hasHlPslRevision(final RevMark rev, final String hlMoveId) {
		boolean isHlMoveFromPslRevision = false;
		if (rev.getProductElement() instanceof PSL) {
			for (final Highlight hl : rev.getHighlights()) {
				if (hl.getHlid().equals(hlMoveId)) {
					isHlMoveFromPslRevision = true;
				}
			}
		}
		return isHlMoveFromPslRevision;
	}

	/**
	 * A revision has a hl Move To Group if targetId equals to hlmoveto id
	 * 
	 * @param rev
	 * @param targetId
	 * @return id of the hl move to if it exist or null.
	 */
	private static String getHlMoveToId(final RevMark rev, final String targetId) {
		String hlMoveToId = null;
		if (rev.getPath().contains(targetId)) {
			for (final Highlight hl : rev.getHighlights()) {
				if (hl.getAutomatic() instanceof HlMove) {
					hlMoveToId = hl.getHlid();
				}
			}
		}
		return hlMoveToId;
	}

	/**
	 * Return the list of revisions on the winner DuInv, if this winner belong
	 * to a solution different from the first one.
	 * 
	 * @param duSolution
	 * @return DUSolution's revisions list in the DuInv.
	 */
	public static List<RevMark> getProductRevisionsOnDuInv(final DUSolution duSolution) {
		List<RevMark> productRevisions = null;
		if (duSolution != null && duSolution.getParent().getParent() instanceof GDU) {
			final StructuralElement parent = duSolution.getParent();
			// Returns null unless the solution's direct parent is an Invariant inside a GDU.
			if (parent != null && parent instanceof Invariant) {
				productRevisions = parent.getRevisions();
			}
		}
		return productRevisions;
	}

	/**
	 * Return true if duSolution is the first duInv of the gdu winner of this
	 * DuInv.
	 * 
	 * @param duSolution
	 * @return true if duSolution is the first solution of the duInv winner of
	 *         the gdu.
	 */
	public static boolean isFirstDuInGdu(final DUSolution duSolution) {
		if (duSolution != null && duSolution.getParent().getParent() instanceof GDU) {
			final GDU gdu = (GDU) duSolution.getParent().getParent();
			final List children = gdu.getChildren();
			if (children != null && children.size() > 0 && children.get(0) == duSolution.getParent()) {
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	/**
	 * To concat different revisions string on an other one.
	 * 
	 * @param generalRev
	 * @param generalMoveRev
	 * @return A revision.
	 */
	public static String concatInvariant(final String generalRev, final String generalMoveRev) {

		// Joins the two values when both hold text other than the bare separator. If only one
		// holds text, that one is returned. If neither does, the bare separator is returned when
		// either value is it, and "" otherwise.
		if (generalRev != null && !generalRev.equals("") && !generalRev.equals(HL_SEP_VIEW_FILE)) {
			if (generalMoveRev != null && !generalMoveRev.equals("") && !generalMoveRev.equals(HL_SEP_VIEW_FILE)) {
				// For example "A" and "B" give "A#END#B".
				return generalRev + HL_SEP_VIEW_FILE + generalMoveRev;
			} else {
				return generalRev;
			}
		} else {
			if (generalMoveRev != null && !generalMoveRev.equals("") && !generalMoveRev.equals(HL_SEP_VIEW_FILE)) {
				return generalMoveRev;
			} else if (generalRev.equals(HL_SEP_VIEW_FILE) || generalMoveRev.equals(HL_SEP_VIEW_FILE)) {
				return HL_SEP_VIEW_FILE;
			}
		}
		return "";

	}

	/**
	 * Return the revision for the ProductElement elem.
	 * 
	 * @param elem
	 * @return revision element.
	 */
	public static String getGeneralRevMove(final IProductElement elem, final boolean isMovedInvariant) {
		final Highlight hl = getHlMoved(elem);
		if (hl != null) {
			// A move from a group to a PSL yields only the separator, with no text.
			if (((HlMove) hl.getAutomatic()).getTypeIdFrom().equals("group") && ((HlMove) hl.getAutomatic()).getTypeIdTo().equals("psl")) {
				return HL_SEP_VIEW_FILE;
			}
			final String tmpHl = HighlightContent.getAutomaticHlMoveContent((HlMove) hl.getAutomatic(), elem.getProduct(), null, isMovedInvariant);
			// Empty move content is turned into the separator, so a move is still flagged as a
			// change.
			if (tmpHl.equals("")) {
				return HL_SEP_VIEW_FILE;
			}
			return tmpHl;
		}
		return "";
	}

	/**
	 * Return the revision defined in listRev with the correct xpath evaluation
	 * define with "node" node and "attribute" attribute and chg defined as "R"
	 * and "N".
	 * 
	 * @param allRevisions
	 * @param id
	 * @param node
	 * @param attribute
	 * @param product
	 * @param belongIndicator
	 *            : either the parent type id or the tag describing the parent
	 *            type of element.
	 * @param pdtElemType
	 *            : type of product element.
	 * @param revmarkChg
	 *            : list of revmark chg.
	 * 
	 * @return revision element.
	 */
	private static String getGeneralRev(final List<RevMark> allRevisions, final String id, final String node, final String attribute, final IProduct product, final String belongIndicator,
			final String pdtElemType, final List<String> revmarkChg) {

		return getRevOnAll(allRevisions, id, product, node, attribute, revmarkChg, belongIndicator, null, null, null, null, pdtElemType);
	}

	/**
	 * Return the revision defined in listRev with the correct xpath evaluation
	 * define with "node" node and "attribute" attribute and chg defined as "R".
	 * 
	 * @param allRevisions
	 * @param id
	 * @param node
	 * @param attribute
	 * @return revision element.
	 */
	private static String getRevOnTitle(final List<RevMark> allRevisions, final String id, final String node, final String attribute) {
		String highlightDesc = "";

		if (allRevisions != null) {
			for (final RevMark rev : allRevisions) {

				// The path must match exactly "//node[@attribute='id']/title", and chg must
				// contain "R". The first such revision ends the search with a bare separator.
				if (rev.getPath().equals("//" + node + "[@" + attribute + "='" + id + "']/title") && (rev.getChg().contains("R"))) {
					highlightDesc = HL_SEP_VIEW_FILE;
					return highlightDesc;
				}
			}
		}
		return highlightDesc;
	}

	/**
	 * Return the revision defined in listRev with the correct xpath evaluation
	 * define with "node" node and "attribute" attribute and chg defined as "R",
	 * "M" or "N".
	 * 
	 * @param allRevisions
	 * @param id
	 * @param product
	 * @param belongIndicator
	 *            : either the parent type id or the tag describing the parent
	 *            type of element.
	 * @param solution
	 *            : product solution element.
	 * @param duContentPath
	 *            : associated DU file.
	 * @param inputDirectory
	 *            : input data.
	 * @param documentBuilder
	 *            : builderDoc parsed.
	 */
	public static String getRevOnTopic(final List<RevMark> allRevisions, final String id, final IProduct product, final String belongIndicator, final ISolution solution,
			final String duContentPath, final File inputDirectory, final DocumentBuilder documentBuilder) {
		final List<String> revmarkChg = new ArrayList<String>();
		revmarkChg.add("R");
		revmarkChg.add("M");
		revmarkChg.add("N");

		// The solution must be a DUSolution or null, because of the cast.
		return getRevOnAll(allRevisions, id, product, "du-sol", "code", revmarkChg, belongIndicator, (DUSolution) solution, duContentPath, inputDirectory, documentBuilder, "solution");
	}

	/**
	 * Return the revision defined in listRev with the correct xpath evaluation
	 * define with "node" node and "attribute" attribute and chg defined as
	 * "E".
	 * 
	 * @param allRevisions
	 * @param id
	 * @param product
	 * @param belongIndicator
	 *            : either the parent type id or the tag describing the parent
	 *            type of element.
	 * @param solution
	 *            : product solution element.
	 * @param duContentPath
	 *            : associated DU file.
	 * @param inputDirectory
	 *            : input data.
	 * @param documentBuilder
	 *            : builderDoc parsed.
	 */
	public static String getRevOnTopicE(final List<RevMark> allRevisions, final String id, final IProduct product, final String belongIndicator, final ISolution solution,
			final String duContentPath, final File inputDirectory, final DocumentBuilder documentBuilder) {
		final List<String> revmarkChg = new ArrayList<String>();
		revmarkChg.add("E");

		return getRevOnAll(allRevisions, id, product, "du-sol", "code", revmarkChg, belongIndicator, (DUSolution) solution, duContentPath, inputDirectory, documentBuilder, "solution");
	}

	/**
	 * Return the revision defined in listRev with the correct xpath evaluation
	 * define with "node" node, "attribute" attribute and "revmarkChg" chg.
	 * 
	 * @param allRevisions
	 * @param id
	 * @param product
	 * @param node
	 * @param attribute
	 * @param revmarkChg
	 * @param belongIndicator
	 *            : either the parent type id or the tag describing the parent
	 *            type of element.
	 * @param solution
	 *            : product solution element.
	 * @param duContentPath
	 *            : associated DU file.
	 * @param inputDirectory
	 *            : input data.
	 * @param documentBuilder
	 *            : builderDoc parsed.
	 * @return revision element.
	 */
	public static String getRevOnAll(final List<RevMark> allRevisions, final String id, final IProduct product, final String node, final String attribute, final List<String> revmarkChg,
			final String belongIndicator, final ISolution solution, final String duContentPath, final File inputDirectory, final DocumentBuilder documentBuilder, final String pdtElemType) {
		String highlightDesc = "";
		int foundRev = 0;
		boolean isCheckChanged;

		if (allRevisions != null) {
			for (final RevMark rev : allRevisions) {
				isCheckChanged = false;
				for (final String revmarkChange : revmarkChg) {
					// A revision qualifies if its chg contains any one of the requested codes, so
					// "MR" matches both "M" and "R". StringUtils.contains returns false for a null
					// chg.
					isCheckChanged = StringUtils.contains(rev.getChg(), revmarkChange) || isCheckChanged;
				}

				// MessageFormat turns each doubled quote into a single literal quote. For node
				// "du-sol", attribute "code" and id "A1" this gives //du-sol[@code='A1'].
				final String format = MessageFormat.format("//{0}[@{1}=''{2}'']", node, attribute, id);
				// This is the text after the last slash. For "//du-sol[@code='A1']/title" it is
				// "title". For a path with no segment after the predicate, such as
				// "//du-sol[@code='A1']", it is "du-sol[@code='A1']", which is not an attribute
				// name.
				final String attributePath = rev.getPath().substring(rev.getPath().lastIndexOf('/') + 1);
				boolean isFormatAttributeAddUpdt = isFormatContainingAttributeAddUpdt(rev.getPath(), node, attribute, id, attributePath);

				if (((!"gdusolution".equals(belongIndicator) && rev.getPath().equals(format)) || (!"gdusolution".equals(belongIndicator) && isFormatAttributeAddUpdt)
						|| ("gdusolution".equals(belongIndicator) && solution != null && solution.getParent().getParent() instanceof GDU && rev.getPath().startsWith("//group")
								&& (rev.getProductElement() != null && rev.getProductElement().equals(solution.getParent().getParent())) || ("gdu".equals(belongIndicator) && solution != null
								&& solution.getParent().getParent() instanceof GDU && rev.getPath().startsWith("//du-inv") && (rev.getProductElement() != null && rev
								.getProductElement().equals(solution.getParent()))))) && isCheckChanged) {
					// Revisions that carry no highlights still count as found, so they can produce
					// at least the bare separator at the end.
					if ((rev.getHighlights() == null) || (rev.getHighlights().size() == 0)) {
						foundRev++;
					}

					// Attach the move highlights of the "M" revisions of the
					// PSL invariants' product to the PSL revision.
					if (rev.getProductElement() instanceof PSL) {
						final PSL psl = (PSL) rev.getProductElement();
						final List<ProductElement> children = psl.getChildren();
						for (final ProductElement child : children) {
							if (child instanceof Invariant) {
								for (final RevMark revision : child.getProduct().getRevisions()) {
									if (revision.getChg().equals("M")) {
										for (final Highlight hl : revision.getHighlights()) {
											if ((hl.getAutomatic() != null) && (hl.getAutomatic() instanceof HlMove)) {
												rev.addHighlight(hl);
											}
										}
									}
								}
							}
						}

					}

					if (rev.getHighlights() != null) {
						// Update documentation : "addition of the <XXXXXX >
						// <TITLE> part"
						if (("N".equals(rev.getChg())) && ("prod-orig".equals(rev.getRevOrigin()))
								&& (("psl".equals(pdtElemType)) || ("gdu".equals(pdtElemType)) || ("invariant".equals(pdtElemType) && "psl".equals(belongIndicator))
										|| ("solution".equals(pdtElemType) && rev.getHighlights().isEmpty()) || (rev.getProductElement() instanceof GDU && (("gdu".equals(pdtElemType) && "gdu"
										.equals(belongIndicator)) || ("solution".equals(pdtElemType) && "gdusolution".equals(belongIndicator)))))) {

							final ProductElement pe = product.getElement(id);
							if ((pe != null) && (!isProductRevisionOnDUInvOrDUSolForGDU(rev, pdtElemType, belongIndicator)) && (!(rev.getProductElement() instanceof Invariant))) {
								highlightDesc += MessageFormat.format("Documentation update: addition of the \"{0} {1}\" part.{2}", rev.getProductElement().getIdentifier(), rev
										.getProductElement().getTitle(), HL_SEP_VIEW_FILE);
							}
						}

						if (rev.getHighlights().isEmpty() && isFormatAttributeAddUpdt) {
							highlightDesc += getHlAttributesAddUpdate(rev.getPath(), rev.getChg());
						} else {
							for (final Highlight hl : rev.getHighlights()) {
								final Automatic autoHl = hl.getAutomatic();

								// we must add only once the update or add for DU structure.
								if (isFormatAttributeAddUpdt) {
									highlightDesc += getHlAttributesAddUpdate(rev.getPath(), rev.getChg());
									isFormatAttributeAddUpdt = false;
								}

								// Skip delete highlights on a du-inv and "E" revisions
								// of a solution inside a solution.
								if ((autoHl != null && autoHl.getAutomaticType() == Automatic.AUTOMATIC_TYPE_DEL && "du-inv".equals(((HlDel) autoHl).getTypeElemId()))
										|| ("solution".equals(belongIndicator) && "solution".equals(pdtElemType) && ("E".equals(rev.getChg())))) {
									continue;
								}

								// Update documentation :
								// "duInv moved from <currentParent> to <targetParent>"
								if (("solution".equals(pdtElemType)) || ("invariant".equals(pdtElemType))
										|| ((autoHl != null) && (autoHl.getAutomaticType() == Automatic.AUTOMATIC_TYPE_MOVE) && (autoHl instanceof HlMove)
												&& (("du-inv".equals(((HlMove) autoHl).getTypeElemId()) && (((HlMove) autoHl).getIdFrom().equals(id))) && (!"group"
														.equals(((HlMove) autoHl).getTypeIdTo())))
										|| (autoHl == null || (autoHl.getAutomaticType() != Automatic.AUTOMATIC_TYPE_MOVE) || (autoHl.getAutomaticType() == Automatic.AUTOMATIC_TYPE_MOVE && !"du-inv"
												.equals(((HlMove) autoHl).getTypeElemId()))))) {
									foundRev++;

									if (((PublisherImpl.isAutomaticHL()) && (autoHl != null) || (autoHl == null))
											&& ((autoHl == null && "psl".equals(pdtElemType) && "H".equals(rev.getChg()))
													|| (!(autoHl instanceof HlMove) && !"H".equals(rev.getChg()))
													|| (!"psl".equals(((HlMove) autoHl).getTypeIdTo()) && !"H".equals(rev.getChg()) && ("solution".equals(pdtElemType) && !"group"
															.equals(((HlMove) autoHl).getTypeIdTo()) || !"solution".equals(pdtElemType)))
													|| (!"group".equals(((HlMove) autoHl).getTypeIdFrom()) && !"H".equals(rev.getChg()) && ("solution".equals(pdtElemType) && !"group"
															.equals(((HlMove) autoHl).getTypeIdTo()) || !"solution".equals(pdtElemType)))
													|| ("gdu".equals(belongIndicator)
															|| "gdusolution".equals(belongIndicator))
															&& "psl".equals(((HlMove) autoHl).getTypeIdTo())
															&& "group".equals(((HlMove) autoHl).getTypeIdFrom()) && ("du-inv".equals(((HlMove) autoHl).getTypeElemId())))) {
										final IProductElement ipe = rev.getProductElement();
										if (ipe != null) {
											StructuralElement sElement = null;
											if (ipe instanceof StructuralElement) {
												sElement = (StructuralElement) rev.getProductElement();
											}

											// Highlight text is produced only when the revision's
											// element is a StructuralElement, or when the
											// highlight has no automatic part.
											if ((sElement != null) || (autoHl == null)) {
												final List<String> hlContents = getHighlightContent(hl, belongIndicator, pdtElemType, (DUSolution) solution, duContentPath, inputDirectory, documentBuilder,
														sElement, product);
												// These product revisions still count in foundRev
												// above but contribute no highlight text.
												if (isProductRevisionOnDUInvOrDUSolForGDU(rev, pdtElemType, belongIndicator)) {
													hlContents.clear();
												}

												final StringBuffer buff = new StringBuffer();
												buff.append(highlightDesc);
												if (hlContents != null) {
													for (final String content : hlContents) {
														if ((content != null) && (!content.isEmpty())) {
															final String string = content + HL_SEP_VIEW_FILE;
															// Each content and its trailing separator is
															// appended only if that exact text is not already in
															// the description. This keeps a highlight that is
															// reached through several revisions from being
															// written twice.
															if (!buff.toString().contains(string)) {
																buff.append(string);
															}
														}
													}
												}
												highlightDesc = buff.toString();
											}
										}
									}
								}

								if ((PublisherImpl.isAutomaticHL())) {
									// Update documentation : "addition of the <XXXXXX >
									// <TITLE> part"
									if ("psl".equals(pdtElemType) || "gdu".equals(pdtElemType) || "invariant".equals(pdtElemType)) {
										if (rev.getChg().contains("M")) {
											final StringBuffer buffer = new StringBuffer(highlightDesc);
											buffer.append(getGeneralRevMove(rev.getProductElement(), "invariant".equals(pdtElemType)));
											highlightDesc = buffer.toString();
										}
										if ((rev.getChg().contains("R")) && (hl.getAutomatic() instanceof HlMove)) {
											final HlMove hlmove = (HlMove) hl.getAutomatic();
											if ((id.equals(hlmove.getIdTo())) && ("du-inv".equals(hlmove.getTypeElemId())) && ("group".equals(hlmove.getTypeIdFrom()))
													&& ("psl".equals(hlmove.getTypeIdTo()))) {
												final StringBuffer buffer = new StringBuffer(highlightDesc);
												buffer.append(HighlightContent.getAutomaticHlMoveContent(hlmove, rev.getProductElement().getProduct(), null, true));
												buffer.append(HL_SEP_VIEW_FILE);
												highlightDesc = buffer.toString();
											}
										}
										if (rev.getChg().equals("N") && (rev.getHighlights() == null || rev.getHighlights().size() == 0)) {
											highlightDesc += MessageFormat.format("Documentation update: addition of the \"{0} {1}\" part.{2}", rev.getProductElement().getIdentifier(),
													rev.getProductElement().getTitle(), HL_SEP_VIEW_FILE);
										}
									} else if ("solution".equals(pdtElemType)) {

										if (rev.getChg().equals("N") && (rev.getHighlights() == null || rev.getHighlights().size() == 0)) {
											highlightDesc += MessageFormat.format("Documentation update: addition of the \"{0} {1}\" part.{2}", rev.getProductElement().getIdentifier(),
													rev.getProductElement().getTitle(), HL_SEP_VIEW_FILE);
										}

										if (rev.getChg().contains("R") && (hl.getAutomatic() instanceof HlRename)) {
											final HlRename hlrename = (HlRename) hl.getAutomatic();
											if ((id.equals(hlrename.getElemId()))) {
												final StringBuffer buffer = new StringBuffer(highlightDesc);
												buffer.append(HighlightContent.getAutomaticHlRenameContent(hlrename, product, null));
												buffer.append(HL_SEP_VIEW_FILE);
												highlightDesc = buffer.toString();
											}
										}

									}
								}

							}
						}
					}
				}

				// This runs for every revision, matched or not, so product must be non-null
				// whenever allRevisions has entries.
				final ProductElement pe = product.getElement(id);
				if (pe != null && pe instanceof GDU) {

					ProductElement parent = null;
					if (rev.getProductElement() instanceof DUSolution) {
						final DUSolution duSolution = (DUSolution) rev.getProductElement();
						parent = duSolution.getParent().getParent();

					} else if (rev.getProductElement() instanceof Invariant) {
						final Invariant invariant = (Invariant) rev.getProductElement();
						parent = invariant.getParent();

					}

					// A bare separator is added for a revision of a DU solution or invariant whose
					// parent is this GDU, with origin "prod-orig". The only exclusion is an "E"
					// revision on a du-sol path.
					if (parent != null && parent instanceof GDU && ((GDU) parent).equals(pe) && ("prod-orig".equals(rev.getRevOrigin())) && (!rev.getPath().startsWith("//du-sol") || !"E".equals(rev.getChg()))) {
						// Add text (other change bar from not GDU) only
						// when the invariant has this GDU as parent
						highlightDesc += HL_SEP_VIEW_FILE;
					}
				}

			}
			// Matching revisions that produced no text still return the bare separator, so the
			// caller marks a change without a description.
			if (foundRev > 0 && "".equals(highlightDesc)) {
				highlightDesc = HL_SEP_VIEW_FILE;
			}
		}

		// A leading separator is stripped unless the separator is the whole result, which stays as
		// a bare change marker. For example "#END#Moved part.#END#" becomes "Moved part.#END#",
		// while "#END#" alone is kept.
		if ((highlightDesc.startsWith(HL_SEP_VIEW_FILE)) && (!HL_SEP_VIEW_FILE.equals(highlightDesc))) {
			highlightDesc = highlightDesc.substring(HL_SEP_VIEW_FILE.length());
		}

		return highlightDesc;
	}

	/**
	 * The element is a gdu.
	 * 
	 * @param rev
	 * @param pdtElemType
	 *            : type of product element
	 * @param belongIndicator
	 */
	private static boolean isProductRevisionOnDUInvOrDUSolForGDU(final RevMark rev, final String pdtElemType, final String belongIndicator) {
		return ("prod-orig".equals(rev.getRevOrigin())
				&& !rev.getPath().startsWith("//group")
				&& ("solution".equals(pdtElemType) && "gdu".equals(belongIndicator)
				|| "invariant".equals(pdtElemType) && "invariant".equals(belongIndicator)));
	}

	/**
	 * Return the HighLight string of an Attribute modification or addition.
	 * 
	 * @param revPath
	 * @param revChg
	 * @return
	 */
	public static String getHlAttributesAddUpdate(final String revPath, final String revChg) {

		String highLightDescription = "";
		final String attributeModified = HighlightContent.getAttributePath(revPath);

		if (revChg.equals("N")) {
			highLightDescription += HighlightContent.getAutomaticHlAddContent(attributeModified);
		} else if (revChg.equals("R")) {
			highLightDescription += HighlightContent.getAutomaticHlUpdContent(attributeModified);
		}

		return highLightDescription;

	}

	private static boolean isFormatContainingAttributeAddUpdt(final String path, final String node, final String attribute, final String id, final String attributePath) {
		// This only matches a path made of the element predicate followed by exactly one segment,
		// and only when that segment appears in HighlightAttributesList. For example
		// "//group[@id='G1']/title" matches only if "title" is listed.
		final String format = MessageFormat.format("//{0}[@{1}=''{2}'']/{3}", node, attribute, id, attributePath);
		return path.equals(format) && HighlightAttributesList.getInstance().contains(attributePath);
	}

	/**
	 * Return the revision defined in listRev with the path revision equals to
	 * "psl[@'id']" .
	 * 
	 * @param allRevisions
	 * @param id
	 * @param product
	 * @return the psl id.
	 */
	public static String getRevOnPsl(final List<RevMark> allRevisions, final String id, final IProduct product) {
		final List<String> revmarkChg = new ArrayList<String>();
		revmarkChg.add("R");
		revmarkChg.add("M");
		revmarkChg.add("N");
		revmarkChg.add("H");

		// "PSL" is passed in upper case, so the lower-case "psl" belong checks in getRevOnAll do
		// not apply here. The "psl" element type is used instead.
		return getRevOnAll(allRevisions, id, product, "psl", "id", revmarkChg, "PSL", null, null, null, null, "psl");
	}

	/**
	 * Get the highlight move from attribute moved from a gdu to another. Ps:
	 * move from second gdu (after after_info) to another.
	 * 
	 * @param duSolution
	 * @return return list of highlights.
	 */
	public static List<Highlight> getHlMovedInvGdu(final DUSolution duSolution) {

		final List<Highlight> hlMovedInvGdu = new ArrayList<Highlight>();

		if (duSolution.getParent() != null) {
			final IStructuralElement parent = duSolution.getParent().getParent();
			if (parent != null && parent.getType().equals("GDU") && duSolution.getProduct().getAllRevisions() != null) {
				for (final RevMark rev : duSolution.getProduct().getAllRevisions()) {
					// Only revisions whose path is exactly the parent group's path are scanned.
					// Only du-inv move highlights are collected.
					if (rev.getPath().equals("//group[@id='" + parent.getIdentifier() + "']")) {
						if (rev.getHighlights() != null) {
							for (final Highlight hl : rev.getHighlights()) {
								final Automatic autoHl = hl.getAutomatic();
								if (autoHl != null && autoHl.getAutomaticType() == Automatic.AUTOMATIC_TYPE_MOVE && autoHl instanceof HlMove
										&& ((HlMove) autoHl).getTypeElemId().equals("du-inv")) {
									hlMovedInvGdu.add(hl);
								}
							}
						}
					}
				}
			}
		}
		return hlMovedInvGdu;

	}

	/**
	 * Get the highlight move from group to psl and gdu to gdu.
	 * 
	 * @param structElem
	 *            : structuralelement PSL or GDU.
	 * @return the correct highlight in structElem.getAllRevisions() if there
	 *         is, null otherwise.
	 */
	public static Highlight getHlMoved(final IProductElement structElem) {

		final IStructuralElement gdParent = structElem.getParent();
		if (gdParent != null && (gdParent.getType().equals("PSL") || gdParent.getType().equals("GDU")) && structElem.getProduct().getAllRevisions() != null) {
			for (final RevMark rev : structElem.getProduct().getAllRevisions()) {
				// Revisions are matched by a path that contains the parent's id predicate
				// anywhere, not only at the start.
				if (StringUtils.contains(rev.getPath(), "[@id='" + gdParent.getIdentifier() + "']")) {
					if (rev.getHighlights() != null) {
						for (final Highlight hl : rev.getHighlights()) {
							// An automatic type of 3 is taken to be an HlMove, and only a move of
							// this element's identifier counts. The first one found is returned.
							if (hl.getAutomatic() != null && hl.getAutomatic().getAutomaticType() == Automatic.AUTOMATIC_TYPE_MOVE && structElem.getIdentifier().equals(((HlMove) hl.getAutomatic()).getElemId())) {
								return hl;
							}
						}
					}
				}
			}
		}
		return null;

	}

	/**
	 * Return the highlight move from invariant.
	 * 
	 * @param duSolution
	 * @return
	 */
	public static Highlight getHlMovedInvariant(final DUSolution duSolution) {

		boolean isMovedInvariant = false;

		final IStructuralElement parent = duSolution.getParent();
		if (parent != null && (parent.getType().equals("INVARIANT")) && duSolution.getProduct().getAllRevisions() != null) {
			for (final RevMark rev : duSolution.getProduct().getAllRevisions()) {
				// Only chg values of exactly "M" or "MR" on the invariant's own path mark it as
				// moved.
				if (rev.getPath().equals("//du-inv[@code='" + parent.getIdentifier() + "']") && (rev.getChg().equals("M") || rev.getChg().equals("MR"))) {
					isMovedInvariant = true;
					break;
				}
			}
		}
		if (isMovedInvariant) {
			return getHlMoved(parent);
		}
		return null;

	}

	/**
	 * Return path on first PCDATA Characters in the first child element for a
	 * "INSERT" revision mark.
	 * 
	 * @param doc
	 * @return the path of the child element.
	 */
	public static String getPathAfterTitle(final Document doc) {

		String nodeRev = null;
		boolean nodeRevCompleted = false;

		if ((doc != null) && (doc.getFirstChild() != null)) {
			if (doc.getDocumentElement().getChildNodes() != null) {
				boolean foundTitle = false;
				final StringBuilder builder = new StringBuilder();
				builder.append(doc.getDocumentElement().getNodeName());
				builder.append("/");
				nodeRev = builder.toString();
				Node node = null;
				for (int i = 0; i < doc.getDocumentElement().getChildNodes().getLength(); i++) {
					node = doc.getDocumentElement().getChildNodes().item(i);

					// Children are skipped up to and including the first title or xtitle. After
					// that, the first child that is neither text nor a comment is taken as the
					// target.
					if (!foundTitle) {
						if ((node != null && "title".equals(node.getNodeName())) || "xtitle".equals(node.getNodeName())) {
							foundTitle = true;
						}
						continue;
					} else if (node.getNodeType() != Node.TEXT_NODE && node.getNodeType() != Node.COMMENT_NODE) {
						builder.append(node.getNodeName());
						builder.append("[1]");
						nodeRevCompleted = true;
						break;
					}
				}

				// Optimization : if attribut lid or id of the node we can
				// use xpath : "//*[@lid='" + fistElementWithLid.getNodeValue() +
				// "']"
				final Node nlid = (nodeRevCompleted && node.getAttributes() != null) ? node.getAttributes().getNamedItem("lid") : null;
				final Node nid = (nodeRevCompleted && node.getAttributes() != null) ? node.getAttributes().getNamedItem("id") : null;

				if (nlid != null) {
					nodeRev = "//*[@lid='" + nlid.getNodeValue() + "']";
				} else if (nid != null) {
					nodeRev = "//*[@id='" + nid.getNodeValue() + "']";
				} else {
					nodeRev = builder.toString();
				}

			}
		}
		// Null is returned when no element follows the title.
		if (nodeRevCompleted) {
			return nodeRev;
		} else {
			return null;
		}

	}

	/**
	 * Return parent's Revision by resolving revision Path paragraph's.
	 * 
	 * @param rev
	 * @param doc
	 * @return Return the rev parent define with XPath.
	 */
	public static RevMark getParentRev(final RevMark rev, final Document doc) {
		try {

			if ((rev != null) && (doc != null)) {

				final Map<String, RevMark> mapList = getLidRevmarksAnchor(rev, doc);
				final Map<String, RevMark> mapListNoAnchor = getRevmarksNoAnchor(rev);
				Node parent = getNodeFromRevMark(rev, doc);
				if (parent != null) {
					parent = parent.getParentNode();
					String lid;
					// Revisions grouped in a row are resolved from their old path, because their
					// current path is shared with the whole row.
					String path = rev.isInARow() ? rev.getOldPath() : rev.getPath();

					while (parent != null) {
						// Ancestors with a lid, other than para, are resolved through anchor
						// revisions by lid. Any other ancestor is resolved by cutting one segment
						// off the revision path.
						if (parent.getAttributes() != null && parent.getAttributes().getNamedItem("lid") != null && !"para".equals(parent.getNodeName())) {

							lid = parent.getAttributes().getNamedItem("lid").getTextContent();
							if (mapList.get(lid) != null) {
								return mapList.get(lid);
							}
						} else {

							// Each ancestor step without a lid removes one more path segment. For
							// example "//a/b/c" becomes "//a/b" and then "//a". Once no slash is
							// left, the path stays as it is.
							final int index = path.lastIndexOf('/');
							if (index >= 0) {
								path = path.substring(0, index);
							}

							if (mapListNoAnchor.get(path) != null) {
								return mapListNoAnchor.get(path);
							}
						}

						parent = parent.getParentNode();
					}
				} else {
					return null;
				}

			} else {
				return null;
			}
		} catch (final Exception e) {
			if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
				PublisherLogger.log("Error when retrieve parent in order to generate highlight", AbstractLogger.WARNING_LEVEL);
			}
		}
		return null;

	}

	/**
	 * Return parent's Revision with a highlight by resolving revision Path
	 * paragraph's.
	 * 
	 * @param revmark
	 * @param doc
	 * @return Return the rev parent define with XPath.
	 */
	public static RevMark getParentRevWithHl(final RevMark revmark, final Document doc) {

		RevMark parentRev = getParentRev(revmark, doc);

		// Climbs parent by parent until a revision with at least one highlight is found. Returns
		// null if none exists. A first parent that already has highlights is returned as it is.
		if ((parentRev != null) && (parentRev.getHighlights() == null || parentRev.getHighlights().size() == 0)) {
			do {
				if ((parentRev.getHighlights() != null) && (parentRev.getHighlights().size() != 0)) {
					return parentRev;
				}
				parentRev = getParentRev(parentRev, doc);
			} while (parentRev != null);
		}
		return parentRev;
	}

	/**
	 * Return parent's Revision with a valid Authoring highlight.
	 * 
	 * @param revmark
	 * @param doc
	 * @return Return the rev parent define with XPath.
	 */
	public static RevMark getParentWithAuthoringHl(final RevMark revmark, final Document doc) {
		RevMark parentRev = getParentRev(revmark, doc);
		boolean parentWithHL = false;

		while ((parentRev != null) && (!parentWithHL)) {

			if (parentRev.getHighlights() != null && parentRev.getHighlights().size() > 0) {
				for (final Highlight hl : parentRev.getHighlights()) {
					// Only a referenced highlight of type 1 counts. Type 1 is the same type that
					// getHighlightContent renders as authoring text.
					if (!hl.isUnreferenced() && (hl.getHighlightType() == Highlight.HL_TYPE_AUTORING)) {
						parentWithHL = true;
						break;
					}
				}
			}

			if (!parentWithHL) {
				parentRev = getParentRev(parentRev, doc);
			}
		}

		return parentRev;
	}

	/**
	 * Map the lid of the node of each anchor revision linked to the same
	 * product element as rev.
	 * 
	 * @param rev
	 * @param doc
	 * @return Map of lid to anchor revision.
	 */
	private static Map<String, RevMark> getLidRevmarksAnchor(final RevMark rev, final Document doc) {
		final Map<String, RevMark> mapLidRev = new HashMap<String, RevMark>();

		try {
			final List<RevMark> associatedRev = rev.getProductElement().getRevisions();

			if (associatedRev != null) {

				for (final RevMark revmark : associatedRev) {

					// Only anchor revisions whose node has a lid are mapped. If two anchors share
					// a lid, the later one in the list wins.
					if (revmark.isAnchor()) {
						final Node node = getNodeFromRevMark(revmark, doc);
						if ((node != null) && (node.getAttributes() != null) && (node.getAttributes().getNamedItem("lid") != null)) {
							final String lid = node.getAttributes().getNamedItem("lid").getTextContent();
							mapLidRev.put(lid, revmark);
						}
					}
				}
			}
		} catch (final Exception e) {
			if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
				PublisherLogger.log("Error when retrieve lid", AbstractLogger.WARNING_LEVEL);
			}
		}

		return mapLidRev;
	}

	/**
	 * Find in the xml file the element by resolving path evaluation in the
	 * revision.
	 * 
	 * @param rev
	 * @param doc
	 * @return Return Node from the revision.
	 */
	private static Node getNodeFromRevMark(final RevMark rev, final Document doc) {
		if ((rev != null) && (doc != null)) {
			String path = rev.getPath();
			if (rev.isInARow()) {
				path = rev.getOldPath();
			}
			return getNodeFromRevMarkPath(path, doc);
		}
		return null;
	}

	/**
	 * Find in the xml file the element by resolving path evaluation.
	 * 
	 * @param path
	 * @param doc
	 * @return Return Node from a xpath..
	 */
	private static Node getNodeFromRevMarkPath(final String path, final Document doc) {

		if ((path != null) && (doc != null)) {
			try {
				// The first matching node in document order is used. A path that does not compile
				// or evaluate is logged and gives null.
				final XPath xpath = XPathFactory.newInstance().newXPath();
				final XPathExpression expr = xpath.compile(path);
				final Object result = expr.evaluate(doc, XPathConstants.NODESET);
				final NodeList nodes = (NodeList) result;
				if (nodes != null) {
					if (nodes.getLength() > 0) {
						return nodes.item(0);
					}
				}
			} catch (final Exception e) {
				if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
					String msg = "Error when browsing XML document for revision {0}";
					msg = MessageFormat.format(msg, path);
					PublisherLogger.log(msg, AbstractLogger.WARNING_LEVEL);
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * @param rev
	 * @param doc
	 * @return RevMark for node is the closest ending anchor
	 */
	public static RevMark getAncestorRevMarkNoAnchor(final RevMark rev, final Document doc) {
		final List<RevMark> associatedRev = rev.getProductElement().getRevisions();
		RevMark oldestAncestor = null;
		Node oldestNode = null;
		boolean isAncestor;

		if (associatedRev != null) {
			final Node revisionNode = getNodeFromRevMark(rev, doc);

			if (revisionNode != null) {
				for (final RevMark revmark : associatedRev) {
					if (revmark != rev) {
						if (!revmark.isAnchor()) {
							final Node parentNode = getNodeFromRevMark(revmark, doc);
							isAncestor = hasAncestor(parentNode, revisionNode);

							if (isAncestor) {
								if ((oldestAncestor != null) && (oldestNode != null)) {
									// This is true when the kept node encloses the new candidate,
									// and then the kept one stays. The result is therefore the
									// outermost enclosing non-anchor revision, not the nearest.
									// When two revisions resolve to the same node, the later one
									// wins.
									isAncestor = hasAncestor(oldestNode, parentNode);
									if (!isAncestor) {
										oldestAncestor = revmark;
										oldestNode = parentNode;
									}
								} else {
									oldestAncestor = revmark;
									oldestNode = parentNode;
								}
							}
						}
					}
				}
			}
		}
		return oldestAncestor;
	}

	/**
	 * 
	 * @param parent
	 * @param possibleChild
	 * @return true if possibleChild has a parent equals to parent, false
	 *         otherwise
	 */
	private static boolean hasAncestor(final Node parent, final Node possibleChild) {
		boolean isAncestor = false;

		// Only strict ancestors count, so a node is never its own ancestor. The recursion goes one
		// level per tree depth.
		if (parent != null && possibleChild != null) {
			final Node currentParent = possibleChild.getParentNode();
			if (currentParent != null && currentParent.equals(parent)) {
				return true;
			} else {
				isAncestor = hasAncestor(parent, possibleChild.getParentNode());
			}
		}

		return isAncestor;
	}

	/**
	 * 
	 * @param rev
	 * @return Hash Map of paths to Revmark for all No Anchors linked to same da
	 */
	private static Map<String, RevMark> getRevmarksNoAnchor(final RevMark rev) {
		final Map<String, RevMark> pathToRev = new HashMap<String, RevMark>();

		final List<RevMark> associatedRev = rev.getProductElement().getRevisions();

		if (associatedRev != null) {
			for (final RevMark revmark : associatedRev) {
				// Anchors are skipped unless their path is exactly "/". When two revisions share a
				// path, the later one overwrites the earlier.
				if (revmark.isAnchor() && !revmark.getPath().equals("/")) {
					continue;
				}
				String path = revmark.isInARow() ? revmark.getOldPath() : revmark.getPath();
				pathToRev.put(path, revmark);
			}
		}
		return pathToRev;
	}

	/**
	 * Verify if solution is a new solution from product origin.
	 * 
	 * @param solution
	 * @return boolean to know if solution is new from product origin.
	 */
	public static boolean isNewSolution(final ISolution solution) {

		final DUSolution duSolution = (DUSolution) solution;
		boolean value = false;

		final List<RevMark> revisions = duSolution.getRevisions();
		boolean found = false;
		// Only the first revision with origin "prod-orig" decides. Later ones are ignored even if
		// they are "N".
		for (final Iterator<RevMark> iter1 = revisions.iterator(); iter1.hasNext() && !found;) {
			final RevMark revmark = iter1.next();
			if ("prod-orig".equals(revmark.getRevOrigin())) {

				if ("N".equals(revmark.getChg())) {
					value = true;
				}
				found = true;
			}
		}
		return value;

	}

	/**
	 * get high light list for a new solution.
	 * 
	 * @param solution
	 * @return Set<Highlight> highLight list on the new solution.
	 */
	public static Set<Highlight> getHighlightNewSolution(final ISolution solution) {

		final DUSolution duSolution = (DUSolution) solution;
		final List<RevMark> revisions = duSolution.getRevisions();
		boolean stop = false;

		for (final Iterator iterator = revisions.iterator(); iterator.hasNext() && !stop;) {

			final RevMark revmark = (RevMark) iterator.next();

			// Returns null when the first "prod-orig" revision is not "N", or when there is none.
			if ("prod-orig".equals(revmark.getRevOrigin())) {
				if ("N".equals(revmark.getChg())) {
					return revmark.getHighlights();
				}
				stop = true;
			}
		}

		return null;

	}

	/**
	 * Retrieve first 25 PCDATA characters of anchor
	 * 
	 * @param doc
	 *            : XML Document
	 * @param path
	 *            : Path of anchor
	 * @return the text of the node
	 */
	public static String getFirstPCDATACharacters(final Document doc, final String path) {
		return getFirstPCDATACharacters(doc, path, true);
	}

	/**
	 * 
	 * @param doc
	 * @param revmark
	 * @return First 25 characters of PCDATA text for Anchor linked to revmark
	 */
	public static String getFirstPCDATACharacters(final Document doc, final RevMark revmark) {
		String path = revmark.getPath();

		if (revmark.isInARow()) {
			path = revmark.getOldPath();
		}

		return getFirstPCDATACharacters(doc, path, revmark.isInARow());
	}

	/**
	 * 
	 * @param node
	 * @param buffer
	 *            : receives the children text content
	 */
	private static void getChildrenText(final Node node, final StringBuffer buffer) {
		// Text is collected until the buffer passes NB_CHAR_NEW_ANCHOR. The check happens before
		// appending, so the buffer can run past the limit. The caller cuts the result afterwards.
		if (node != null && buffer != null && buffer.toString().length() <= NB_CHAR_NEW_ANCHOR) {
			if (node.getNodeType() == Node.TEXT_NODE) {
				// Whitespace inside each text node is collapsed to single spaces, and a space is
				// added after it to separate it from the next text node.
				String text = node.getTextContent().trim();
				text = text.replaceAll("\\s", " ");

				while (StringUtils.contains(text, CHARACTER_DOUBLE_SPACE)) {
					text = StringUtils.replace(text, CHARACTER_DOUBLE_SPACE, CHARACTER_SPACE);
				}

				buffer.append(text);
				buffer.append(CHARACTER_SPACE);
			} else {
				final NodeList children = node.getChildNodes();
				if (children != null) {
					for (int i = 0; i < children.getLength(); i++) {
						final Node child = children.item(i);
						getChildrenText(child, buffer);
					}
				}
			}
		}
	}

	/**
	 * Retrieve first 25 PCDATA characters of anchor and targeted row
	 * 
	 * @param doc
	 *            : XML Document
	 * @param path
	 *            : Path of anchor
	 * @return the text of the node
	 */
	public static String getFirstPCDATACharacters(final Document doc, final String path, final boolean revMarkInARow) {
		try {
			final XPath xpath = XPathFactory.newInstance().newXPath();
			final XPathExpression expr = xpath.compile(path);
			final Object result = expr.evaluate(doc, XPathConstants.NODESET);
			final NodeList nodes = (NodeList) result;
			if (nodes != null && nodes.getLength() > 0) {
				/*
				 * Nodes are down to PCDATA, we need to iterate over children
				 * to retrieve correct number of character
				 */
				final StringBuffer buffer = new StringBuffer();

				final NodeList list = nodes.item(0).getChildNodes();
				for (int i = 0; i < list.getLength(); i++) {
					final Node item = list.item(i);
					getChildrenText(item, buffer);
				}

				// The whitespace is normalized again because the joined pieces can leave doubled
				// spaces. For example "  Check   the\nfuel  quantity indicator " becomes "Check
				// the fuel quantity i", which is 25 characters.
				String text = buffer.toString();

				text = text.replaceAll("\\s", " ");

				text = text.trim();

				while (StringUtils.contains(text, CHARACTER_DOUBLE_SPACE)) {
					text = StringUtils.replace(text, CHARACTER_DOUBLE_SPACE, CHARACTER_SPACE);
				}

				// Text shorter than NB_CHAR_NEW_ANCHOR is returned whole. Longer text is cut to
				// exactly that many characters.
				if (text == null || text.length() < NB_CHAR_NEW_ANCHOR) {
					return text;
				} else {
					return text.substring(0, NB_CHAR_NEW_ANCHOR);
				}
			} else {
				return null;
			}
		} catch (final Exception e) {
			if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
				PublisherLogger.log("Error when retrieve first PC DATA characters", AbstractLogger.WARNING_LEVEL);
			}
			return null;
		}
	}

	/**
	 * We need to group change bars in the same row to avoid separate highlights
	 * 
	 * @param duSolution
	 * @param document
	 * @return
	 */
	public static List<RevMark> computeRevmarkInARow(final DUSolution duSolution, final Document document) {
		// This maps the path chosen for a row to that row's lid. A lid is stored only the first
		// time it is seen, so each lid has at most one path.
		final Map<String, String> pathLid = new HashMap<String, String>();
		final List<RevMark> newListRev = new ArrayList<RevMark>();
		// Revisions are changed in place and returned in their original order. Revisions not
		// inside a row keep their path, and their old path is left unset.
		for (final RevMark rev : duSolution.getRevisions()) {

			final String rowLid = getPathOnRow(document, rev.getPath(), "N".equals(rev.getChg()));
			final String newPathRow = getPathOnRowFirstChild(document, rev.getPath(), "N".equals(rev.getChg()));
			if (rowLid != null) {
				String newPath = null;
				for (final String pathValue : pathLid.keySet()) {
					if (rowLid.equals(pathLid.get(pathValue))) {
						newPath = pathValue;
					}
				}
				// The original path is kept so that node lookups and parent resolution can still
				// reach the element's own node after the path has been replaced by the row's
				// shared path.
				rev.setOldPath(rev.getPath());

				// The first revision seen in a row fixes the row's path. For a new revision on the
				// row element itself, that is the row's first child element. Later revisions in
				// the same row take this path.
				if (newPath == null) {
					if (newPathRow != null) {
						pathLid.put(newPathRow, rowLid);
						rev.setPath(newPathRow);
					} else {
						pathLid.put(rev.getPath(), rowLid);
					}
				} else {
					rev.setPath(newPath);
				}
				rev.setRowPath("//*[@lid='" + rowLid + "']");
			}

			newListRev.add(rev);
		}
		return newListRev;

	}

	/**
	 * We want to have only the path of the row element.
	 * 
	 * @param doc
	 * @param path
	 * @return path of the row.
	 */
	private static String getPathOnRow(final Document doc, final String path, final boolean isNew) {
		String lid = null;
		try {
			Node node = getNodeFromRevMarkPath(path, doc);

			if (node != null) {
				// Returns the lid of the nearest enclosing row. A row matched directly gives its
				// own lid only for a new revision. It returns null when there is no row, when the
				// row has no lid, or when the lookup throws.
				if (!node.getNodeName().equals("row")) {
					while (node.getParentNode() != null) {
						if (node.getParentNode().getNodeName().equals("row")) {
							if (node.getParentNode().getAttributes() != null && node.getParentNode().getAttributes().getNamedItem("lid") != null) {
								lid = node.getParentNode().getAttributes().getNamedItem("lid").getNodeValue();
							}
							return lid;
						}
						node = node.getParentNode();
					}
				}else if(isNew){
					if (node.getAttributes() != null && node.getAttributes().getNamedItem("lid") != null) {
						lid = node.getAttributes().getNamedItem("lid").getNodeValue();
					}
				}
			}
		} catch (final Exception e) {
			lid = null;
		}
		return lid;
	}

	/**
	 * We want to have only the path of the row element with a child.
	 * 
	 * @param doc
	 * @param path
	 * @return path of the row with child.
	 */
	private static String getPathOnRowFirstChild(final Document doc, final String path, final boolean isNew) {
		String newPath = null;
		try {
			final XPath xpath = XPathFactory.newInstance().newXPath();
			final XPathExpression expr = xpath.compile(path);
			final Object result = expr.evaluate(doc, XPathConstants.NODESET);
			final NodeList nodes = (NodeList) result;
			if (nodes != null && nodes.getLength() > 0) {
				final Node node = nodes.item(0);
				// This applies only to a new revision that points at a row. The path is extended
				// to the row's first element child. For example "//row[@lid='r7']" becomes
				// "//row[@lid='r7']/entry[1]" when that child is an entry.
				if (node != null && isNew && node.getNodeName().equals("row")) {
					if (node.getFirstChild() != null && node.getChildNodes() != null) {
						for (int i = 0; i < node.getChildNodes().getLength(); i++) {
							final Node tmpNode = node.getChildNodes().item(i);
							if (tmpNode.getNodeType() == Node.ELEMENT_NODE) {
								newPath = path + "/" + tmpNode.getNodeName() + "[1]";
								return newPath;
							}
						}
					}
				}
			}
		} catch (final Exception e) {
			newPath = null;
		}
		return newPath;
	}

	/**
	 * return tru if the hlDel corresponding to a DU invariant
	 * 
	 * @param hldel
	 * @param dtdVersion
	 * @return
	 */
	public static boolean isHlDelOnDuInv(final HlDel hldel, final String dtdVersion) {

		String duInvTag = "";
		if ("8.0".equals(dtdVersion)) {
			duInvTag = "du-inv";
		} else {
			duInvTag = "du-inv";
		}

		return ((hldel != null) && (hldel.getTypeElemId() != null) && (duInvTag.equals(hldel.getTypeElemId())));
	}

	/**
	 * return tru if the hlDel corresponding to a DU solution
	 * 
	 * @param hldel
	 * @param dtdVersion
	 * @return
	 */
	public static boolean isHlDelOnDuSol(final HlDel hldel, final String dtdVersion) {

		String duSolTag = "";
		if ("8.0".equals(dtdVersion)) {
			duSolTag = "du-sol";
		} else {
			duSolTag = "du-sol";
		}

		return ((hldel != null) && (hldel.getTypeElemId() != null) && (duSolTag.equals(hldel.getTypeElemId())));
	}

	/**
	 * return tru if the revmark corresponding to the crit-list
	 * 
	 * @param revmark
	 * @param dtdVersion
	 * @return
	 */
	public static boolean isRevmarkOnCritList(final RevMark revmark, final String dtdVersion) {

		String critListTag = "";
		if ("8.0".equals(dtdVersion)) {
			critListTag = "crit-list";
		} else {
			critListTag = "crit-list";
		}

		// This is a suffix match on the whole path, not a test of the last element.
		return (revmark!=null && revmark.getPath()!=null && revmark.getPath().endsWith(critListTag));
	}

	/**
	 * return true if the revmark is on a du inv node path
	 * 
	 * @param revmark
	 * @param dtdVersion
	 * @return
	 */
	public static boolean isRevmarkOnDuInv(final RevMark revmark, final String dtdVersion) {

		String duInvTag = "";
		if ("8.0".equals(dtdVersion)) {
			duInvTag = "du-inv";
		} else {
			duInvTag = "du-inv";
		}

		return (revmark!=null && revmark.getPath()!=null &&  revmark.getPath().startsWith("//"+duInvTag));
	}

	/**
	 * return true if the revmark is on a group node path
	 * 
	 * @param revmark
	 * @param dtdVersion
	 * @return
	 */
	public static boolean isRevmarkOnGroup(final RevMark revmark, final String dtdVersion) {

		String groupTag = "";
		if ("8.0".equals(dtdVersion)) {
			groupTag = "group";
		} else {
			groupTag = "group";
		}

		return (revmark!=null && revmark.getPath()!=null && revmark.getPath().startsWith("//"+groupTag));
	}

	/**
	 * return true if the revmark is on a psl node path
	 * 
	 * @param revmark
	 * @param dtdVersion
	 * @return
	 */
	public static boolean isRevmarkOnPSL(final RevMark revmark, final String dtdVersion) {

		String pslTag = "";
		if ("8.0".equals(dtdVersion)) {
			pslTag = "psl";
		} else {
			pslTag = "psl";
		}

		return (revmark!=null && revmark.getPath()!=null && revmark.getPath().startsWith("//"+pslTag));
	}

	/**
	 * return true if the revmark is on a open effact node path
	 * 
	 * @param revmark
	 * @param dtdVersion
	 * @return
	 */
	public static boolean isRevmarkOnOpenEffact(final RevMark revmark, final String dtdVersion) {

		String openEffactTag = "";
		if ("8.0".equals(dtdVersion)) {
			openEffactTag = "open-effact";
		} else {
			openEffactTag = "open-effact";
		}

		return (revmark!=null && revmark.getPath()!=null && revmark.getPath().endsWith(openEffactTag));
	}

	/**
	 * return true if the revmark is on a effact but not open effact node path
	 * 
	 * @param revmark
	 * @param dtdVersion
	 * @return
	 */
	public static boolean isRevmarkOnEffact(final RevMark revmark, final String dtdVersion) {

		String effactTag = "";
		String openEffactTag = "";
		if ("8.0".equals(dtdVersion)) {
			effactTag = "effact";
			openEffactTag = "open-effact";
		} else {
			effactTag = "effact";
			openEffactTag = "open-effact";
		}

		// The "effact" suffix also matches paths ending in "open-effact", which this check
		// excludes.
		return (revmark!=null && revmark.getPath()!=null && revmark.getPath().endsWith(effactTag) && !revmark.getPath().endsWith(openEffactTag));
	}

	/**
	 * return tru if the element type corresponding to a PSL
	 * 
	 * @param elemType
	 * @param dtdVersion
	 * @return
	 */
	public static boolean isPslElement(final String elemType, final String dtdVersion) {

		String pslTag = "";
		if ("8.0".equals(dtdVersion)) {
			pslTag = "psl";
		} else {
			pslTag = "psl";
		}

		return (pslTag.equals(elemType));
	}

	/**
	 * return tru if the element type corresponding to a DU solution
	 * 
	 * @param elemType
	 * @param dtdVersion
	 * @return
	 */
	public static boolean isDuSolElement(final String elemType, final String dtdVersion) {

		String duSolTag = "";
		if ("8.0".equals(dtdVersion)) {
			duSolTag = "du-sol";
		} else {
			duSolTag = "du-sol";
		}

		return (duSolTag.equals(elemType));
	}

	/**
	 * return tru if the element type corresponding to a DU invatiant
	 * 
	 * @param elemType
	 * @param dtdVersion
	 * @return
	 */
	public static boolean isDuInvElement(final String elemType, final String dtdVersion) {

		String duInvTag = "";
		if ("8.0".equals(dtdVersion)) {
			duInvTag = "du-inv";
		} else {
			duInvTag = "du-inv";
		}

		return (duInvTag.equals(elemType));
	}
	
	/**
	 * return true if the element type corresponding to a GDU
	 * @param elemType
	 * @param dtdVersion
	 * @return
	 */
	public static boolean isGduElement(final String elemType, final String dtdVersion) {

		String gduTag = "";
		if ("8.0".equals(dtdVersion)) {
			gduTag = "group";
		} else {
			gduTag = "group";
		}

		return (gduTag.equals(elemType));
	}
	
	/**
	 * return true if the element type corresponding to an anchor
	 * @param elemType
	 * @param dtdVersion
	 * @return
	 */
	public static boolean isAnchorElement(final String elemType, final String dtdVersion) {

		String anchorTag = "";
		if ("8.0".equals(dtdVersion)) {
			anchorTag = "anchor";
		} else {
			anchorTag = "anchor";
		}

		return (anchorTag.equals(elemType));
	}

	/**
	 * return true if its aat node's path
	 * 
	 * @param path
	 * @param dtdVersion
	 * @return
	 */
	public static boolean isAatPath(final String path, final String dtdVersion) {

		String aatTag = "//";
		if ("8.0".equals(dtdVersion)) {
			aatTag += "aat";
		} else {
			aatTag += "aat";
		}

		// Only the exact path "//aat" matches.
		return (aatTag.equals(path));
	}

	/**
	 * return the node name of the revmark
	 * 
	 * @param rev
	 * @param doc
	 * @return
	 */
	private static String getNameElementRevmark(final RevMark rev, final Document doc) {

		final Node n = RevmarkUtils.getNodeFromRevMark(rev, doc);
		return n != null ? n.getNodeName() : "";

	}

	/**
	 * return true if its the same element type than typeNode
	 * 
	 * @param rev
	 * @param doc
	 * @param typeNode
	 * @return
	 */
	public static boolean isElementLinkRevmark(final RevMark rev, final Document doc, final String typeNode) {

		final String s = RevmarkUtils.getNameElementRevmark(rev, doc);
		return (s != null && s.equals(typeNode));

	}

	/**
	 * return the name of the attribute deleted
	 * 
	 * @param revmark
	 * @return
	 */
	public static String getHlDelAttribute(final RevMark revmark) {

		String attributeName = null;

		// Returns the last attribute of the last delete highlight, or null when the revision has
		// no delete highlight.
		for (final Highlight hl : revmark.getHighlights()) {
			if (hl.getAutomatic() != null && hl.getAutomatic() instanceof HlDel) {

				final HlDel hlDel = (HlDel) hl.getAutomatic();
				for (final String attName : hlDel.getAttributes()) {
					attributeName = attName;
				}
			}
		}
		return attributeName;
	}

}
