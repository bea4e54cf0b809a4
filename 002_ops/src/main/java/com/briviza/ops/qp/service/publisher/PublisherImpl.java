package com.briviza.ops.qp.service.publisher;

import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.PSL;
import com.briviza.ops.fosp.shared.domain.manual.ProductDiff;
import com.briviza.ops.fosp.shared.domain.manual.ProductDiffUtils;
import com.briviza.ops.fosp.shared.domain.manual.dupack.DUPack;
import com.briviza.ops.fosp.shared.domain.revision.Highlight;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.hashpack.api.IVerify;
import com.briviza.ops.qp.domain.manual.impl.OpsLibraryPublisherFolderImpl;
import com.briviza.ops.qp.io.context.PublishContext;
import com.briviza.ops.qp.service.publisher.automaticlist.AbstractListAutoServices;
import com.briviza.ops.qp.service.publisher.service.IConverterService;
import com.briviza.ops.qp.service.publisher.service.IEffectivityService;
import com.briviza.ops.qp.service.publisher.service.IProductHelper;
import com.briviza.ops.qp.service.publisher.service.IPublisherService;
import com.briviza.ops.qp.service.publisher.service.impl.ConverterServiceImpl;
import com.briviza.ops.qp.service.publisher.service.impl.ProductHelperImpl;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;

/**
 * Publisher implementation: constants, shared state and helper routines that
 * build CCB, FCBUL and OEB index entries from solutions and their data packs.
 */
public class PublisherImpl  implements IPublisher{

	boolean dontPublishApproinSOH = true;

	/** The prd issue less thn zero. */
	private static final String PRD_ISSUE_LESS_THN_ZERO = "0.";

	/** The Constant CHARACTER_SPACE. */
	private static final String CHARACTER_SPACE = " ";

	/** The Constant DATE_FORMAT_OPERATION_DATE. */
	private static final String DATE_FORMAT_OPERATION_DATE = "yyyyMMdd-HHmmss";

	/** The Constant DATE_FORMAT_REV_DATE. */
	private static final String DATE_FORMAT_REV_DATE = "dd MMM yyyy";

	/** The Constant PUBLISH_VIEW_EXT. */
	public static final String PUBLISH_VIEW_EXT = "PUBLISH_VIEW_EXT";
	
	/** The Constant SOLUTION. */
	public static final String SOLUTION = "solution";
	
	/** The Constant PSL. */
	public static final String PSL = "psl";
	
	/** The Constant INVARIANT. */
	public static final String INVARIANT = "invariant";
	
	/** The Constant AC_PROGRAMS. */
	private static final String AC_PROGRAMS = "AC_PROGRAMS";
	
	/** The Constant AVAILABLE_INDEX_FORMATS. */
	private static final Set<String> AVAILABLE_INDEX_FORMATS = new LinkedHashSet<String>();
	
	/** The Constant CCB_TYPE. */
	private static final String CCB_TYPE = "CCB";
	
	/** The Constant CONTENT_INDEX_FORMAT. */
	private static final String CONTENT_INDEX_FORMAT = "FULLTEXT";

	private static final String DU_TYPE_INDEX_FORMAT = "DUTYPE";
	
	/** The Constant CONTEXT_INDEX_FORMAT. */
	private static final String CONTEXT_INDEX_FORMAT = "CONTEXT";
	
	/** The Constant ECAM_INDEX_FORMAT. */
	private static final String ECAM_INDEX_FORMAT = "ECAM";
	
	/** The Constant FCBUL_TYPE. */
	private static final String FCBUL_TYPE = "FCBUL";
	
	/** The Constant OPS_LIBRARY_BROWSER_OUTPUT_DIRECTORY_NAME. */
	private static final String OPS_LIBRARY_BROWSER_OUTPUT_DIRECTORY_NAME = "OLB";
	
	/** The Constant OLP_VERSION. */
	private static final String OLP_VERSION = "OLP_VERSION";
	
	/** The Constant FUNC_CODE_INDEX_FORMAT. */
	private static final String FUNC_CODE_INDEX_FORMAT = "FUNCCODE";
	
	/** The Constant OEB_MANUAL_NAME. */
	private static final String OEB_MANUAL_NAME = "OEB";
	
	/** The Constant MMEL_MANUAL_NAME. */
	private static final String MMEL_MANUAL_NAME = "MMEL";
	
	/** The Constant CCOM_MANUAL_NAME. */
	private static final String CCOM_MANUAL_NAME = "CCOM";
	
	/** The Constant ABU_DU_TYPE. */
	private static final String ABU_DU_TYPE = "ABU";
	
	/** The Constant OEB_TYPE. */
	private static final String OEB_TYPE = "OEB";
	
	/** The Constant LMB_TYPE. */
	private static final String LMB_TYPE = "LMB";

	
	/** The Constant OUTPUT_NAME_MILITARY. */
	private static String OUTPUT_NAME_MILITARY = "MIL";

	/** The Constant PROD_TYPE_MILITARY. */
	public static final String PROD_TYPE_MILITARY = "military";

	/** The Constant PROD_TYPE_CIVIL. */
	private static String PROD_TYPE_CIVIL = "civil";

	/** The separator_value. */
	private static String separator_value = "\u00ef\u00bf\u00bd";

	/** The underscore separator. */
	private static String UNDERSCORE_SEPARATOR = "_";

	/** The publisher context. */
	protected PublishContext context; // Context

	
	/**
	 * Gets the context.
	 *
	 * @return the context
	 */
	@Override
	public PublishContext getContext() {
		return context;
	}

	/**
	 * Sets the context.
	 *
	 * @param context            the context to set
	 */
	@Override
	public void setContext(final PublishContext context) {
		this.context = context;
	}

	/**
	 * Checks whether the solution is marked as new by its product-origin revision mark.
	 *
	 * @param sol            the sol
	 * @return true, if the solution is new
	 */
	public static boolean isNewSolution(final ISolution sol) {
		// The cast assumes every ISolution passed here is a DUSolution; any other implementation
		// throws ClassCastException. The same assumption holds for all the static helpers below
		// that cast their argument.
		DUSolution solution = (DUSolution) sol;
		boolean value = false;
		List<RevMark> revisions = solution.getRevisions();
		boolean found = false;
		// Only the first revision with origin "prod-orig" is examined: the loop stops there
		// whether or not its change code is "N". A solution with no such revision is reported as
		// not new.
		for (Iterator<RevMark> iter1 = revisions.iterator(); iter1.hasNext() && !found;) {
			RevMark revmark = iter1.next();
			if ("prod-orig".equals(revmark.getRevOrigin())) {
				if ("N".equals(revmark.getChg()))
					value = true;
				found = true;
			}
		}
		return value;
	}

	/**
	 * Gets the highlight new solution.
	 *
	 * @param sol            the sol
	 * @return the highlight new solution
	 */
	public static Set<Highlight> getHighlightNewSolution(final ISolution sol) {
		DUSolution solution = (DUSolution) sol;
		List<RevMark> revisions = solution.getRevisions();
		for (Iterator<RevMark> iter1 = revisions.iterator(); iter1.hasNext();) {
			RevMark revmark = iter1.next();
			// Uses the same selection as isNewSolution, where the first "prod-orig" revision
			// decides. Its highlights are returned only when its change code is "N"; otherwise, or
			// with no such revision, the result is null, so callers must handle null.
			if (!"prod-orig".equals(revmark.getRevOrigin())) {
				continue;
			}
			if ("N".equals(revmark.getChg())) return revmark.getHighlights();	
			
			break;
		}
		return null;
	}

	/**
	 * Method to get the details of the DU  ABU into data structure ccb.
	 *
	 * @param effecGroup the effec group
	 * @param invariantId the invariant id
	 * @param ccbMap the ccb map
	 * @param solutionCollection the solution collection
	 * @param mtdFileName the mtd file name
	 * @param solutionFileName the solution file name
	 * @param folder the folder
	 * @return Map -- containing the details of the DU CCB
	 */
	
	private static Map<String, List<String>> addSolutionCCB(final String effecGroup, final String invariantId,
			final Map<String, List<String>> ccbMap, final Collection<ISolution> solutionCollection,
			final String mtdFileName, final String solutionFileName, final OpsLibraryPublisherFolderImpl folder) {

		ISolution solution = null;
		// Picks the last ABU solution in iteration order, and falls back to the first element when
		// none is ABU. An empty collection makes iterator().next() throw NoSuchElementException,
		// so at least one solution is required.
		for (Iterator<ISolution> iter = solutionCollection.iterator(); iter.hasNext();) {
			ISolution currentSolution = iter.next();
			if (ABU_DU_TYPE.equals(currentSolution.getDuType()))
				solution = currentSolution;
		}
		if (solution == null)
			solution = solutionCollection.iterator().next();
		// With a null folder nothing is written to it, but the key below is still built and added
		// to the map.
		if (folder != null && ABU_DU_TYPE.equals(solution.getDuType())) {
			// Only the first ABU seen for a given pack id and effectivity group writes pack data
			// onto the folder. The check has to run before this call adds its own key further
			// down, or it would always find itself. Later ABUs for the same pair are only logged
			// at level 4.
			if (!isItemAlreadyExistInSet(ccbMap.keySet(), getPackId(solution), effecGroup)) {
				if (folder != null) {
					folder.setPackId(getPackId(solution));
					folder.setPackIssue(getPackIssue(solution));

					String packImportance = getPackImportance(solution);
					// Importance is coded as 1 for "red", 2 for "white" and 0 otherwise.
					// getPackImportance turns null into "", so an absent importance lands in the
					// final else.
					if (packImportance == null) {
						folder.setPackImportance(0);
					} else if ("red".equals(packImportance)) {
						folder.setPackImportance(1);
					} else if ("white".equals(packImportance)) {
						folder.setPackImportance(2);
					} else {
						folder.setPackImportance(0);
					}

				}
				folder.setEcamImpact((getEcamImpact(solution)));
			} 
			else if (PublisherLogger.isLoggable(4)) {
				PublisherLogger.log(
						MessageFormat.format("Several Approbation DU for the same CCB {0} : {1}",
								new Object[] { getPackId(solution), solution.getIdentifier() }),
						4);
			}
		}
		String ccbIssueId = getPackId(solution);
		// The key joins these fields with separator_value: pack id with an optional " Issue
		// <issue>", invariant id, effectivity group, solution file name, parent title and DU type.
		// For pack P12 at issue 3 the first field is "P12 Issue 3"; an empty issue leaves just
		// "P12".
		if (!"".equals(getPackIssue(solution)))
			ccbIssueId += " Issue " + getPackIssue(solution);
		// The parent's title is part of the key, so getParent() must not be null here.
		ccbIssueId += separator_value + invariantId + separator_value + effecGroup + separator_value + solutionFileName
				+ separator_value + solution.getParent().getTitle();
		// Build dynamically the key
		ccbIssueId +=  separator_value + solution.getDuType();
		List<String> ccbList = new ArrayList<String>();
		if (ccbMap.containsKey(ccbIssueId)) {
			ccbList = ccbMap.get(ccbIssueId);
		}
		// if appr_page, put at first
		if (isApprovalPageSol(solution)) {
			// Approval-page DUs (ATR, AEN, AHE, ABU) are always inserted at index 0 with no
			// duplicate check, so they come before the other entries. Other DUs are appended only
			// when their file name is not already listed.
			ccbList.add(0, mtdFileName);
		} else if (!ccbList.contains(mtdFileName)) {
			ccbList.add(mtdFileName);
		}

		// The map passed in is modified in place, and the returned value is that same instance.
		ccbMap.put(ccbIssueId, ccbList);

		return ccbMap;
	}

	/**
	 * Method to get the details of the DU  ABU into data structure FCBUL.
	 *
	 * @param effecGroup the effec group
	 * @param invariantId the invariant id
	 * @param fcbulMap the fcbul map
	 * @param solutionCollection the solution collection
	 * @param mtdFileName the mtd file name
	 * @param solutionFileName the solution file name
	 * @param folder the folder
	 * @return Map -- containing the details of the DU FCBUL
	 */
	
	private static Map<String, List<String>> addSolutionFCBUL(final String effecGroup, final String invariantId,
			final Map<String, List<String>> fcbulMap, final Collection<ISolution> solutionCollection,
			final String mtdFileName, final String solutionFileName, final OpsLibraryPublisherFolderImpl folder) {

		ISolution solution = null;
		for (Iterator<ISolution> iter = solutionCollection.iterator(); iter.hasNext();) {
			ISolution currentSolution = iter.next();
			if (ABU_DU_TYPE.equals(currentSolution.getDuType()))
				solution = currentSolution;
		}
		if (solution == null)
			solution = solutionCollection.iterator().next();
		// Follows the same folder update rule as addSolutionCCB, but checks only the FCBUL map
		// keys, so the first ABU per pack and group is tracked separately for each map.
		if (folder != null && ABU_DU_TYPE.equals(solution.getDuType())) {
			if (!isItemAlreadyExistInSet(fcbulMap.keySet(), getPackId(solution), effecGroup)) {
				folder.setPackId(getPackId(solution));
				folder.setPackIssue(getPackIssue(solution));

				String packImportance = getPackImportance(solution);
				if (packImportance == null) {
					folder.setPackImportance(0);
				} else if ("red".equals(packImportance)) {
					folder.setPackImportance(1);
				} else if ("white".equals(packImportance)) {
					folder.setPackImportance(2);
				} else {
					folder.setPackImportance(0);
				}

				folder.setEcamImpact((getEcamImpact(solution)));

			} else if (PublisherLogger.isLoggable(4)) {
				PublisherLogger.log(
						MessageFormat.format("Several Approbation DU for the same FCBUL {0} : {1}",
								new Object[] { getPackId(solution), solution.getIdentifier() }),
						4);
			}
		}
		String fcbulIssueId = getPackId(solution);
		if (!"".equals(getPackIssue(solution)))
			fcbulIssueId += " Issue " + getPackIssue(solution);
		fcbulIssueId += separator_value + invariantId + separator_value + effecGroup + separator_value
				+ solutionFileName + separator_value + solution.getParent().getTitle();
		// Build dynamically the key
		fcbulIssueId += separator_value + solution.getDuType();
		List<String> fcbulList = new ArrayList<String>();
		if (fcbulMap.containsKey(fcbulIssueId)) {
			fcbulList = fcbulMap.get(fcbulIssueId);
		}
		// if appr_page, put at first
		if (isApprovalPageSol(solution)) {
			// Uses the same ordering rule as addSolutionCCB: approval pages go to the front
			// unconditionally.
			fcbulList.add(0, mtdFileName);
		} else if (!fcbulList.contains(mtdFileName)) {
			fcbulList.add(mtdFileName);
		}

		fcbulMap.put(fcbulIssueId, fcbulList);

		return fcbulMap;
	}

	/**
	 * Method to get the details of the DU  ABU into data structure OEB.
	 *
	 * @param effecGroup the effec group
	 * @param invariantId the invariant id
	 * @param oebMap the oeb map
	 * @param solutionCollection the solution collection
	 * @param mtdFileName the mtd file name
	 * @param solutionFileName the solution file name
	 * @param folder the folder
	 * @return Map -- containing the details of the DU OEB Details
	 */
	private static Map<String, List<String>> addSolutionOEB(final String effecGroup, final String invariantId,
			final Map<String, List<String>> oebMap, final Collection<ISolution> solutionCollection,
			final String mtdFileName, final String solutionFileName, final OpsLibraryPublisherFolderImpl folder) {

		ISolution solution = null;
		for (Iterator<ISolution> iter = solutionCollection.iterator(); iter.hasNext();) {
			ISolution currentSolution = iter.next();
			if (ABU_DU_TYPE.equals(currentSolution.getDuType()))
				solution = currentSolution;
		}
		if (solution == null)
			solution = solutionCollection.iterator().next();
		if (folder != null && ABU_DU_TYPE.equals(solution.getDuType())) {
			if (!isItemAlreadyExistInSet(oebMap.keySet(), getPackId(solution), effecGroup)) {
				folder.setPackId(getPackId(solution));
				folder.setPackIssue(getPackIssue(solution));

				String packImportance = getPackImportance(solution);
				if (packImportance == null) {
					folder.setPackImportance(0);
				} else if ("red".equals(packImportance)) {
					folder.setPackImportance(1);
				} else if ("white".equals(packImportance)) {
					folder.setPackImportance(2);
				} else {
					folder.setPackImportance(0);
				}

				folder.setEcamImpact(getEcamImpact(solution));

			} else if (PublisherLogger.isLoggable(4)) {
				PublisherLogger.log(
						MessageFormat.format("Several Approbation DU for the same OEB {0} : {1}",
								new Object[] { getPackId(solution), solution.getIdentifier() }),
						4);
			}
		}
		String oebIssueId = getPackId(solution);
		if (!"".equals(getPackIssue(solution)))
			oebIssueId += " Issue " + getPackIssue(solution);
		// The OEB key also carries the importance and the ECAM impact between the parent title and
		// the DU type, which gives eight fields. The raw importance string is used here, not the
		// 0/1/2 code set on the folder.
		oebIssueId += separator_value + invariantId + separator_value + effecGroup + separator_value + solutionFileName
				+ separator_value + solution.getParent().getTitle() + separator_value + getPackImportance(solution)
				+ separator_value + getEcamImpact(solution);
		// Build dynamically the key
		oebIssueId += separator_value + solution.getDuType();
		List<String> oebList = new ArrayList<String>();
		if (oebMap.containsKey(oebIssueId)) {
			oebList = oebMap.get(oebIssueId);
		}
		// if appr_page, put at first
		if (isApprovalPageSol(solution)) {
			oebList.add(0, mtdFileName);
		} else if (!oebList.contains(mtdFileName)) {
			oebList.add(mtdFileName);
		}

		oebMap.put(oebIssueId, oebList);


		return oebMap;
	}

	/**
	 * Method to check whether the key for our map is already exists.
	 *
	 * @param values the values
	 * @param item the item
	 * @param effecGroup the effec group
	 * @return true if item exists in set or false
	 */

	private static boolean isItemAlreadyExistInSet(final Set<String> values, final String item,
			final String effecGroup) {
		boolean isPresent = false;
		for (Iterator<String> iter1 = values.iterator(); iter1.hasNext();) {
			String oebKey = iter1.next();
			// Keys are split back on separator_value, so no field joined into a key may contain
			// that separator, or the field positions shift. When a key splits into exactly 7 parts
			// the DU type is read at index 6; any other count reads index 5, which holds the DU
			// type in the six-field CCB and FCBUL layout.
			String[] oebTab = oebKey.split(separator_value);
			String duType = "";
			if (oebTab.length == 7)
				duType = oebTab[6];
			else
				duType = oebTab[5];
			// This drops the " Issue n" suffix before comparing, so "P12 Issue 3" yields "P12". A
			// pack id that itself contains a space is cut at that space as well.
			String[] oebIdTab = oebTab[0].split(" ");
			// A match needs the same pack id, the same effectivity group at index 2 and an ABU DU
			// type. The loop keeps scanning after a match, so the result is true if any key
			// qualifies.
			if (oebIdTab[0].equals(item) && oebTab[2].equals(effecGroup) && ABU_DU_TYPE.equals(duType)) {
				isPresent = true;
			}
		}
		return isPresent;
	}

	/**
	 * Gets the pack id.
	 *
	 * @param sol the sol
	 * @return the pack id
	 */
	private static String getPackId(final ISolution sol) {
		DUSolution solution = (DUSolution) sol;
		Collection<DUPack> duPacks = solution.getDuPacks();
		String duPackId = "";
		// Every pack is visited and the last one's id wins; with no packs the result is "".
		// getPackIssue and getPackType also take the last pack, while getPackImportance and
		// getEcamImpact read only the first, so with several packs these values can come from
		// different packs.
		for (Iterator<DUPack> iter1 = duPacks.iterator(); iter1.hasNext();) {
			DUPack duPack = iter1.next();
			duPackId = duPack.getId();
		}
		if (duPackId == null)
			duPackId = "";
		return duPackId;
	}

	/**
	 * Gets the pack importance.
	 *
	 * @param solution the solution
	 * @return the pack importance
	 */
	private static String getPackImportance(final ISolution solution) {
		DUSolution sol = (DUSolution) solution;
		Collection<DUPack> duPacks = sol.getDuPacks();
		DUPack duPack = null;
		String duPackImportance = null;
		boolean found = false;
		// The found flag stops the loop after the first pack. No packs, or a null importance,
		// gives "".
		for (Iterator<DUPack> iter1 = duPacks.iterator(); iter1.hasNext() && !found;) {
			found = true;
			duPack = iter1.next();
			duPackImportance = duPack.getImportance();
		}
		if (duPackImportance == null)
			duPackImportance = "";
		return duPackImportance;
	}

	/**
	 * Gets the ecam impact of the first data pack.
	 *
	 * @param solution            the sol                   
	 * @return the ecam impact
	 */
	private static boolean getEcamImpact(final ISolution solution) {
		DUSolution sol = (DUSolution) solution;
		Collection<DUPack> duPacks = sol.getDuPacks();
		DUPack duPack = null;
		boolean duEcamImpact = false;
		boolean found = false;
		// Only the first pack is read; a solution with no packs reports false.
		for (Iterator<DUPack> iter1 = duPacks.iterator(); iter1.hasNext() && !found;) {
			found = true;
			duPack = iter1.next();
			duEcamImpact = duPack.isEcamImpact();
		}
		return duEcamImpact;
	}

	/**
	 * Gets the pack issue.
	 *
	 * @param sol the sol
	 * @return the pack issue
	 */
	private static String getPackIssue(final ISolution sol) {
		DUSolution solution = (DUSolution) sol;
		Collection<DUPack> duPacks = solution.getDuPacks();
		String duPackIssue = "";
		for (Iterator<DUPack> iter1 = duPacks.iterator(); iter1.hasNext();) {
			DUPack duPack = iter1.next();
			// The issue comes from the last pack after truncatePackIssue; a null result becomes
			// "".
			duPackIssue = truncatePackIssue(duPack.getIssue());
		}
		if (duPackIssue == null)
			duPackIssue = "";

		return duPackIssue;

	}

	/**
	 * Gets the pack type.
	 *
	 * @param sol the sol
	 * @return the pack type
	 */
	private static String getPackType(final ISolution sol) {
		DUSolution solution = (DUSolution) sol;
		Collection<DUPack> duPacks = solution.getDuPacks();
		String duPackType = "";
		for (Iterator<DUPack> iter1 = duPacks.iterator(); iter1.hasNext();) {
			DUPack duPack = iter1.next();
			// Packs without a type are skipped, so the type of the last typed pack is returned, or
			// "" when no pack has one.
			if (duPack.getPackType() != null) {
				duPackType = duPack.getPackType().getType();
			}
		}
		if (duPackType == null)
			duPackType = "";

		return duPackType;

	}

	/**
	 * Method the check whether the dutype is approbation page ATR, AEN, AHE & ABU.
	 *
	 * @param sol the sol
	 * @return true, if is approval page sol
	 */
	private static boolean isApprovalPageSol(final ISolution sol) {
		boolean returned = false;
		DUSolution solution = (DUSolution) sol;
		String currentDuType = solution.getDuType();
		if ("ATR".equals(currentDuType) || "AEN".equals(currentDuType) || "AHE".equals(currentDuType)
				|| "ABU".equals(currentDuType))
			returned = true;
		return returned;
	}

	/** The current index formats. */
	private final Set<String> currentIndexFormats = new LinkedHashSet();

	/** The current layer management. */
	private String currentLayerManagement = null;
	
	/** The folder CCB list */
	private Collection folderCCB = new ArrayList();
	
	/** The folder FCBUL list */
	private Collection folderFCBUL = new ArrayList();
	
	/** The folder OEB list */
	private Collection folderOEB = new ArrayList();
	
	/** The folder LMB list */
	private Collection folderLMB = new ArrayList();

	/** The integrity manual assured. */
	protected static boolean integrityManualAssured = true;

	// Flag informing if the publisher as been called in draft mode
	/** The draft. */
	protected static boolean draft = false;

	/** The modified flag. */
	protected static boolean modified = false;

	/** The Constant PUBLISH_PRODUCT_TASK. */
	protected static final String PUBLISH_PRODUCT_TASK = "Publish product";

	/** The Constant PUBLISHER_INITIALIZATION_TASK. */
	protected static final String PUBLISHER_INITIALIZATION_TASK = "Init Publisher";

	/** The Constant FORMATTER_INITIALIZATION_TASK. */
	protected static final String FORMATTER_INITIALIZATION_TASK = "Init formatter";

	/** The Constant WRITE_MANUAL_FILE_TASK. */
	protected static final String WRITE_MANUAL_FILE_TASK = "Write manual file";

	/** The Constant WRITE_EFFECTIVITY_GROUPS_FILE_TASK. */
	protected static final String WRITE_EFFECTIVITY_GROUPS_FILE_TASK = "Write effectivity groups file";

	/** The Constant WRITE_CRT_FILE_TASK. */
	protected static final String WRITE_CRT_FILE_TASK = "Write CRT file";

	/** The Constant WRITE_DISPATCH_ASSESSMENTS_FILE_TASK. */
	protected static final String WRITE_DISPATCH_ASSESSMENTS_FILE_TASK = "Write dispatch assessments file";

	/** The Constant WRITE_DISPATCH_ITEM_FILES_TASK. */
	protected static final String WRITE_DISPATCH_ITEM_FILES_TASK = "Write dispatch items file";

	/** The Constant COMPUTE_EFFECTIVITY_GROUPS_TASK. */
	protected static final String COMPUTE_EFFECTIVITY_GROUPS_TASK = "Compute effectivity groups";

	/** The Constant COMPUTE_GDU_SOLUTIONS_TASK. */
	protected static final String COMPUTE_GDU_SOLUTIONS_TASK = "Compute GDU solutions";

	/** The Constant COMPUTE_GDU_LINK_TASK. */
	protected static final String COMPUTE_GDU_LINK_TASK = "Compute GDU links";

	/** The Constant COMPUTE_DU_TITLES_TASK. */
	protected static final String COMPUTE_DU_TITLES_TASK = "Compute DU titles";

	/** The Constant COMPUTE_DU_INTEGRITY_TASK. */
	protected static final String COMPUTE_DU_INTEGRITY_TASK = "Compute DU integrity";

	/** The Constant INDEX_OUTPUT_FILES_TASK. */
	protected static final String INDEX_OUTPUT_FILES_TASK = "Index output files";

	/** The Constant COPY_RESOURCES_TASK. */
	protected static final String COPY_RESOURCES_TASK = "Copy resources";

	/** The Constant WRITE_HASH_CODES_FILE_TASK. */
	protected static final String WRITE_HASH_CODES_FILE_TASK = "Write hash codes file";

	/** The Constant WRITE_GDUS_FILE_TASK. */
	protected static final String WRITE_GDUS_FILE_TASK = "Write GDUS file";

	/** The Constant DU_REF_VIEWER. */
	protected static final String DU_REF_VIEWER = "duRefViewer";

	/** The Constant RTF_REF_VIEWER. */
	protected static final String RTF_REF_VIEWER = "rtfRefViewer";

	/** The Constant PDF_REF_VIEWER. */
	protected static final String PDF_REF_VIEWER = "pdfRefViewer";

	/** The Constant IMAGE_REF_VIEWER. */
	protected static final String IMAGE_REF_VIEWER = "imageRefViewer";

	/** The Constant VIDEO_AUDIO_REF_VIEWER. */
	protected static final String VIDEO_AUDIO_REF_VIEWER = "videoAudioMediaRefViewer";

	/** The Constant REV_LABEL. */
	protected static final String REV_LABEL = "Rev:";

	/** The Constant ISSUE_DATE_LABEL. */
	protected static final String ISSUE_DATE_LABEL = "Issue Date:";

	/** The Constant PSL_FUNCTIONAL_TYPE. */
	protected static final String PSL_FUNCTIONAL_TYPE = "functional";

	/** The Constant PSL_STRUCTURAL_TYPE. */
	protected static final String PSL_STRUCTURAL_TYPE = "structural";

	/** The Constant LOM_LIMINARY_NAME. */
	private static final String LOM_LIMINARY_NAME = "LOM";

	/** The Constant LODF_LIMINARY_NAME. */
	private static final String LODF_LIMINARY_NAME = "LODF";

	/** The Constant LETR_LIMINARY_NAME. */
	private static final String LETR_LIMINARY_NAME = "LETR";
	
	/** The Constant LOAR_LIMINARY_NAME. */
	private static String LOAR_LIMINARY_NAME = "LOAR";

	/** The Constant LEDU_LIMINARY_NAME. */
	private static final String LEDU_LIMINARY_NAME = "LEDU";
	
	/** The Constant LEODU_LIMINARY_NAME. */
	private static final String LEODU_LIMINARY_NAME = "LEODU";
	
	/** The Constant LADU_LIMINARY_NAME. */
	private static final String LADU_LIMINARY_NAME = "LADU";
	
	/** The Constant AFM_MANUAL_NAME. */
	protected static final String AFM_MANUAL_NAME = "AFM";

	/** The Constant LMOM_MANUAL_NAME. */
	protected static final String LMOM_MANUAL_NAME = "LMOM";
	
	/** The Constant LRH_MANUAL_NAME. */
	protected static final String LRH_MANUAL_NAME = "LRH";

	/** The Constant APD_MANUAL_NAME. */
	protected static final String APD_MANUAL_NAME = "APD";

	/** The Constant CSS_DIRECTORY_PATH. */
	protected static final String CSS_DIRECTORY_PATH = "css/css";
	
	/** The Constant IMG_DIRECTORY_PATH. */
	protected static final String IMG_DIRECTORY_PATH = "css/img";

	/** The Constant CDL_MANUAL_NAME. */
	protected static final String CDL_MANUAL_NAME = "CDL";

	/** full */
	private static final String FULL = "FULL";

	/** Usage information */
	public static final String DOC_USAGE_INFORMATION = "information";
	/** Usage cockpit */
	public static final String DOC_USAGE_COCKPIT = "cockpit";
	/** Usage training */
	public static final String DOC_USAGE_TRAINING = "training";

	public static final String LABEL_FOR_INFORMATION_ONLY = "FOR INFORMATION ONLY - ";
	public static final String LABEL_AC_DELIVERY = "A/C DELIVERY - ";
	public static final String LABEL_TRAINING = "TRAINING - ";
	
	/** The opstd flag. */
	private static boolean opstd = false;
	
	// Contains Approbation DU for product
	/** The lappro du list. */
	private List<ISolution> lApproDuList = new ArrayList<ISolution>();

	// Contains Appro DU for Defect
	/** The ldu appro. */
	private List<ISolution> lDuappAppro = new ArrayList<ISolution>();

	// Contains Appro DU for DefApp
	/** The ldefapp appro. */
	private List<ISolution> lDefappAppro = new ArrayList<ISolution>();

	// Contains Appro DU for External
	/** The lext appro. */
	private List<ISolution> lExtAppro = new ArrayList<ISolution>();
	
	/** The Constant SEMPROP_ABU_TRANSFORM_PARAMETER_KEY. */
	protected static final String SEMPROP_ABU_TRANSFORM_PARAMETER_KEY = "semprop_abu";
	
	/** The actual first level folder. */
	private IFolder actualFirstLevelFolder;
	
	/** The automatics list for current manual. */
	private List<String> automaticsListForCurrentManual;
	
	private String CGM2SVGConverterPath;

	protected String aircraftProgram = "";
	protected String cgmExtension;
	protected String commonContentPath;
	protected IConverterService converterService = new ConverterServiceImpl();
	protected String dataFormatVersion;
	protected DocumentBuilder documentBuilder;
	protected String duContentPath;
	protected String duDynContentPath;
	protected Map duIntegrityMap;
	protected IEffectivityService effectivityService;
	protected File inputDirectory;
	protected String inputPath;
	protected boolean isAfm = false;
	protected boolean isSBActivated = false;
	protected String jpgExtension;
	protected String jpegExtension;
	protected AbstractListAutoServices listAutoServices;
	protected String manualName = "";
	protected File outputDataDirectory;
	protected String outputDataPath;
	protected File outputDirectory;
	protected String outputDuFileExtension;
	protected File outputGuDirectory;
	protected String outputGuPath;
	protected File outputIndexDirectory;
	protected String outputMtdFileExtension;
	protected File outputSearchIndexDirectory;
	protected String pngExtension;
	protected List productElementAlreadyTraitedForHighlightsList = new ArrayList();
	protected IProductHelper productHelper = new ProductHelperImpl();
	protected boolean productHighlightsAlreadyTreated = false;
	protected IPublisherService publisherService;
	protected String svgExtension;
	protected String tifExtension;
	protected IVerify verify;
	protected Map<String, String> viewerExtensionMap = new HashMap<String, String>();
	protected PublisherWriterFactory writerFactory = new PublisherWriterFactory();
	protected String xmlExtension;
	private ProductDiff productDiff = new ProductDiffUtils();
	private boolean leduTobeLayout = false;
	private boolean duappPresent = false;
	private boolean bTobeLayoutManual = false;

}
