package com.briviza.ops.qp.service.publisher;

import com.briviza.ops.common.io.RevmarkUtils;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.manual.IReference;
import com.briviza.ops.ct.shared.domain.manual.impl.ItemImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;
import com.briviza.ops.formatter.FormatterException;
import com.briviza.ops.formatter.IFormatter;
import com.briviza.ops.fosp.shared.domain.manual.Approbation;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.ProductElement;
import com.briviza.ops.qp.domain.automaticlist.target.ILEDUTarget;
import com.briviza.ops.qp.domain.automaticlist.target.ILETRTarget;
import com.briviza.ops.qp.domain.automaticlist.target.ILODFTarget;
import com.briviza.ops.qp.domain.automaticlist.target.impl.LEDUTarget;
import com.briviza.ops.qp.domain.automaticlist.target.impl.LETRTarget;
import com.briviza.ops.qp.domain.automaticlist.target.impl.LODFTarget;
import com.briviza.ops.qp.domain.extension.ExtensionLoader;
import com.briviza.ops.qp.domain.extension.bmr.GDUExtension;
import com.briviza.ops.qp.domain.manual.impl.OpsLibraryPublisherFolderImpl;
import com.briviza.ops.qp.domain.result.IFormatGDUResult;
import com.briviza.ops.qp.service.publisher.automaticlist.AbstractListAutoServices;
import com.briviza.ops.qp.service.publisher.automaticlist.ListAutoService;
import com.briviza.ops.qp.service.publisher.service.IEffectivityService;
import com.briviza.ops.qp.service.publisher.service.IPublisherService;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import javax.xml.parsers.DocumentBuilder;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Publishes manual GDUs as items and topics, building highlights, automatic list targets and pack
 * lists along the way. solutionTDUMap keys are joined with separator_value.
 */
public class PublisherImpl implements IPublisher {

	/** Separator for solutionTDUMap keys. */
	private static String separator_value = "\u00ef\u00bf\u00bd";

	/** Pack types of the solutions. */
	private static final String PACK_CCB = "CCB";
	private static final String PACK_OEB = "OEB";
	private static final String PACK_FCBUL = "FCBUL";
	private static final String PACK_LMB = "LMB";

	private static final String AFM = "AFM";

	/** Identifiers of the product elements whose highlights list has already been processed. */
	protected List productElementAlreadyTraitedForHighlightsList = new ArrayList();

	/** Whether the current manual is the AFM. */
	protected boolean isAfm = false;

	protected String duContentPath;

	protected String duDynContentPath;

	private String currentLayerManagement = null;

	/** The aircraft program, part of the item and topic keys. */
	protected String aircraftProgram = "";

	/** The Manual input directory. */
	protected File inputDirectory;

	/** The Manual output data directory. */
	protected File outputDataDirectory;

	/** The extension of the output manual data files. */
	protected String outputMtdFileExtension;

	/** The extension of the output DU files. */
	protected String outputDuFileExtension;

	/** Current manual name. */
	protected String manualName = "";

	/** Whether approved or released DUs must be matched with their approbation DU. */
	private boolean leduTobeLayout = false;

	/** The DOM document builder (XML parsing). */
	protected DocumentBuilder documentBuilder;


	protected IEffectivityService effectivityService;

	protected IPublisherService publisherService;

	/**
	 * This method publishes one GDU.
	 * @param gdu the GDU
	 * @param aircraftDesignation product Id
	 * @param formatter the formatter
	 * @param solutionTDUMap the map of solutionTDU
	 * @param solutionOEBMap the map of solutionOEB
	 * @param solutionCCBMap the map of solutionCCB
	 * @param solutionFCBULMap the map of solutionfcbul
	 * @param solutionFCTBULMap the map of solutionfctbul
	 * @param indicCssLink the indicator for CSS to HTML Link
	 * @param GenerateHotspotTooltip the indicator for Generate Hotspot Tooltip
	 * @param folderGDU the actual first level folder
	 * @param solutionLMBMap the map of solutionLMB
	 * @return the collection
	 * @throws PublisherException the publisher exception
	 */
	private Collection publishGDU(	final GDU gdu, final String aircraftDesignation, final IFormatter formatter,
			final LinkedHashMap solutionTDUMap, final SortedMap<String, List<String>> solutionOEBMap,
			final SortedMap<String, List<String>> solutionCCBMap, final SortedMap<String, List<String>> solutionFCBULMap,
			final SortedMap solutionFCTBULMap, final String indicCssLink, final String GenerateHotspotTooltip,
			final OpsLibraryPublisherFolderImpl folderGDU, final SortedMap<String, List<String>> solutionLMBMap)
			throws PublisherException {

		// Returns the items of the externalized invariants followed by one item for the GDU, with
		// one topic per GDU solution.
		if (PublisherLogger.isLoggable(6)) {
			PublisherLogger.log(MessageFormat.format("--     PublisherImpl: PublisherImpl GDU {0}", gdu.getIdentifier()), 6);
		}

		Collection items;
		Collection<TopicImpl> topics;
		ItemImpl item;

		boolean linear = false;
		items = new ArrayList();
		item = new ItemImpl();
		topics = item.getTopics();

		item.setTitle(gdu.getTitle());
		/* creation of a key composed of the manual name, the program and the gdu id */
		StringBuffer sbHL;
		// MessageFormat joins manual name, program and GDU id with underscores, for example
		// "M_P_G1".
		final String key = MessageFormat.format("{0}_{1}_{2}", manualName, aircraftProgram, gdu.getIdentifier());
		item.setKey(key);
		item.setKeyNewView(key);

		String hlGroup;
		String hlInvariant;
		String hlSolution;

		/* highlights of the item */
		sbHL = new StringBuffer();

		hlGroup = "";
		hlInvariant = "";
		hlSolution = "";

		/** get the general revision group for a GDU */
		hlGroup = RevmarkUtils.getGeneralRevGroup(gdu.getProduct().getAllRevisions(), gdu.getIdentifier(), gdu.getProduct(), "gdu");
		// The item highlights are built in the order general group, then invariants, then
		// solutions.
		if (!"".equals(hlGroup)) {
			sbHL.append(hlGroup);
		}

		/** get the RevONGroup of a GDU". */
		item.setHlTitle(RevmarkUtils.getRevOnGroupTitle(gdu.getProduct().getAllRevisions(), gdu.getIdentifier()));

		final GDUExtension gduExtension = ExtensionLoader.getInstance().getGDUExtension(gdu);

		final Collection<GDUSolution> gduSolutionList = gduExtension.getGduSolutions();

		final Collection<ISolution> solutionOEB = new ArrayList<ISolution>();
		final Collection<ISolution> solutionCCB = new ArrayList<ISolution>();
		final Collection<ISolution> solutionFCBUL = new ArrayList<ISolution>();
		final Collection<ISolution> solutionLMB = new ArrayList<ISolution>();

		/** get the Highlights list of GDU" */
		getHighlightsList(gdu.getProduct(), gdu, false, formatter.getDtdVersion());

		final List gduInvariants = gdu.getChildren();

		String targetGduInv;
		targetGduInv = gdu.getIdentifier();

		String linkedInv = null;
		String highlightTopic = "";
		boolean foundRev = false;

		final AbstractListAutoServices service = this.getListAutoServices();

		final Iterator iterInv = gduInvariants.iterator();
		while (iterInv.hasNext()) {
			final Invariant invariant = (Invariant) iterInv.next();
			if ("#END#".equals(hlInvariant)) {
				hlInvariant = "";
			}

			/** get the general revision group for an invariant. */
			hlInvariant = hlInvariant
					+ RevmarkUtils.getGeneralRevInv(invariant.getProduct().getAllRevisions(), invariant.getIdentifier(), invariant.getProduct(), "invariant");

		}

		/* 	iterator on the solutions */
		final Iterator<GDUSolution> iter = gduSolutionList.iterator();
		while (iter.hasNext()) {

			// The pack collections hold only the solutions of the current GDU solution. Pack
			// entries below are therefore built per GDU solution.
			solutionOEB.clear();
			solutionCCB.clear();
            solutionFCBUL.clear();
            solutionLMB.clear();
			IFormatGDUResult formatGDUResult = null;

			final GDUSolution gduSolution = iter.next();

			// Topic highlights are reset for each GDU solution, so a topic carries only its own
			// solutions' highlights. hlSolution, by contrast, builds up across all GDU solutions
			// for the item.
			highlightTopic = "";
			// effectivity group of gdu
			final IEffectivityGroup effectivityGroup = ExtensionLoader.getInstance().getGDUSolutionExtension(gduSolution).getEffectivityGroup();

			final String gduSolutionId = gduSolution.getIdentifier();

			boolean firstForGduSolution = true;

			for (final Iterator iterator = gduSolution.getSolList().iterator(); iterator.hasNext();) {
				final ISolution solution = (ISolution) iterator.next();
				// Every solution of a GDU solution is cast to DUSolution.
				final String approvalStatus = ((DUSolution) solution).getDuStatus().getType();
				final boolean mustBeApproved = ((DUSolution) solution).isMustBeApproved();

				/*
				 * Approved or released DUs that must be approved are matched with their approbation DU.
				 */
				if (leduTobeLayout && mustBeApproved && ((approvalStatus != null)) && ("Approved".equalsIgnoreCase(approvalStatus) || "Released".equalsIgnoreCase(approvalStatus))) {
					// An Approbation gets its layout flag only when a matching approbation is
					// found. Any other DU stores its matching approbation DU, which may be null.
					if (solution instanceof Approbation) {
						final ISolution mtchgApprDU = findMatchingDefappAppro((DUSolution) solution);
						if (mtchgApprDU != null) {
							((Approbation) solution).setbTobeLayout(true);
						}
					} else {
						final ISolution mtchgApprDU = getMtchgApproDu((DUSolution) solution);
						((DUSolution) solution).setMatchingApproDu(mtchgApprDU);
					}
				}

				/* An end marker left by the previous solution is reset to blank. */

				if ("#END#".equals(highlightTopic)) {
					foundRev = true;
					highlightTopic = "";
				}

				if ("#END#".equals(hlSolution)) {
					hlSolution = "";
				}

				/* The first solution of a GDU solution also brings the GDU solution highlights,
				 * displayed at topic level. */
				if (firstForGduSolution) {
					highlightTopic =
							RevmarkUtils.getRevOnTopic(solution.getProduct().getAllRevisions(), solution.getIdentifier(), solution.getProduct(), "gdusolution", solution, duContentPath,
									inputDirectory, documentBuilder);
					firstForGduSolution = false;
				}
				highlightTopic =
						highlightTopic
								+ RevmarkUtils.getRevOnTopic(solution.getProduct().getAllRevisions(), solution.getIdentifier(), solution.getProduct(), "gdu", solution, duContentPath,
										inputDirectory, documentBuilder);

				hlSolution = hlSolution
						+ RevmarkUtils.getRevOnTopicE(solution.getProduct().getAllRevisions(), solution.getIdentifier(), solution.getProduct(), "gdu", solution, duContentPath,
								inputDirectory, documentBuilder);

				if (solution.isLinear()) {
					linear = true;
				}

				/* get the invariant identifier for the solution; a temporary DU takes the invariant of its linked DU */
				String invariantId = null;
				linkedInv = solution.getLinkedDuIdent();

				// case of a temporary DU linked with another DU
				if (StringUtils.isNotBlank(linkedInv) && solution.isTempDu()) {
					// search the invariant identified by the linked DU
					for (final Iterator iterInv2 = gduInvariants.iterator(); iterInv2.hasNext() && (invariantId == null);) {
						final Invariant invariant = (Invariant) iterInv2.next();
						if (linkedInv.equals(invariant.getIdentifier())) {
							// corresponding invariant found
							invariantId = invariant.getIdentifier();
						}
					}
				} else {
					for (final Iterator iterInv2 = gduInvariants.iterator(); iterInv2.hasNext() && (invariantId == null);) {
						final Invariant invariant = (Invariant) iterInv2.next();

						if (invariant.getChildren().contains(solution) || invariant.equals(solution.getParent())) {
							// corresponding invariant found
							invariantId = invariant.getIdentifier();
						}

					}
				}

				// If no invariant matched, the linked DU identifier is used, which may itself be
				// null.
				if (invariantId == null) {
					invariantId = solution.getLinkedDuIdent();
				}

				// One invariant id is recorded per solution on the GDU solution extension, the
				// null fallback included.
				ExtensionLoader.getInstance().getGDUSolutionExtension(gduSolution).getInvIds().add(invariantId);

				/* creation of automatic list target: LETR for ATR DUs */
				if ("ATR".equals(solution.getDuType())) {
					final ILETRTarget letrTarget;
					// Manuals without effectivity put every LETR target in effectivity group "1".
					if (effectivityService.isWOEffectivityManual()) {
						letrTarget = new LETRTarget("1", targetGduInv, invariantId, solution);
					} else {
						letrTarget = new LETRTarget(effectivityGroup.getIdentifier(), targetGduInv, invariantId, solution);
					}
					service.addTarget(letrTarget, ListAutoService.LETR);
				}

				/* get the pack type of the solution */
				final String packType = getPackType(solution);

				// the solution and its first level folder are added to the matching pack
				if (PACK_OEB.equals(packType) || PACK_CCB.equals(packType) || PACK_FCBUL.equals(packType) || PACK_LMB.equals(packType)) {

					if (PACK_OEB.equals(packType)) {
						solutionOEB.add(solution);
						addFolderOEB(this.getActualFirstLevelFolder());
					}
					if (PACK_CCB.equals(packType)) {
						solutionCCB.add(solution);
						addFolderCCB(this.getActualFirstLevelFolder());
					}
					if (PACK_FCBUL.equals(packType)) {
						solutionFCBUL.add(solution);
						addFolderFCBUL(this.getActualFirstLevelFolder());
					}
					if (PACK_LMB.equals(packType)) {
						solutionLMB.add(solution);
						addFolderLMB(this.getActualFirstLevelFolder());
					}
				}

				final String solutionDirectoryPath = publisherService.buildSolutionDirectoryPath(solution);

				DUSolution duSolution = null;
				duSolution = (DUSolution) solution;
				computeManualStatus(solution);
				final SortedMap solutionRevMarkPathsMap = formatter.getRevMarkPathMap(duSolution, documentBuilder, inputDirectory, duContentPath);

				// The XSLT revision mark list is published before the revision marks are
				// formatted. A formatter failure logs, reports error 2 and aborts the whole GDU.
				if (solutionRevMarkPathsMap.size() > 0) {
					publishXSLTRevMarkList(solutionDirectoryPath, solutionRevMarkPathsMap);

					/* format the revision marks of the solution */
					try {
						formatter.formatRevMark(solutionDirectoryPath, solution);
						/*** add the solution highlights in the new Revision Highlight Tag */
						addChildHighlightInNewRevisionHighLight(solution);

					} catch (final FormatterException e) {
						if (PublisherLogger.isLoggable(3)) {
							PublisherLogger.log(MessageFormat.format(	"##     GDU formatting Process: Error while formatting GDU {0}, Exception = {1}",
									gduSolutionId, e.getMessage()), 3);
						}

						ErrorManager.getInstance().getErrorHandler().processError(2);
						throw new PublisherException(e);
					}
				}

			// For the AFM manual, operator-origin solutions go to LEODU and all others to LEDU,
			// and no LODF or LADU target is made. Other manuals always get both an LEDU and an
			// LODF target.
			if (AFM.equals(manualName)) {
				final String origin = solution.getOrigin();
				if ("operator".equals(origin)) {
					final ILEDUTarget leoduTarget = new LEDUTarget(gdu.getIdentifier(), effectivityGroup.getIdentifier(), solution);
					service.addTarget(leoduTarget, ListAutoService.LEODU);
				} else {
					final ILEDUTarget leduTarget = new LEDUTarget(gdu.getIdentifier(), effectivityGroup.getIdentifier(), solution);
					service.addTarget(leduTarget, ListAutoService.LEDU);
				}
			} else {
				final ILEDUTarget leduTarget = new LEDUTarget(gdu.getIdentifier(), effectivityGroup.getIdentifier(), solution);
				service.addTarget(leduTarget, ListAutoService.LEDU);

				final ILODFTarget lodfTarget = new LODFTarget(gdu.getIdentifier(), effectivityGroup.getIdentifier(), solution);
				service.addTarget(lodfTarget, ListAutoService.LODF);

				// LADU only lists solutions that must be approved and have an empty pack type or
				// the "CP" pack type (any case).
				if (solution.isMustBeApproved() && (getPackType(solution).isEmpty() || "CP".equalsIgnoreCase(getPackType(solution)))) {
					final ILEDUTarget laduTarget = new LEDUTarget(gdu.getIdentifier(), effectivityGroup.getIdentifier(), solution);
					service.addTarget(laduTarget, ListAutoService.LADU);
				}
			}
			}

			// Any failure while formatting the GDU solution is reported as error 2 and stops the
			// GDU, so later GDU solutions are not published.
			try {
				// publication for the current solution and variables

				isAfm = manualName.equals((PublisherConfigurationLoader.getInstance()).getAfmManual());

				// Prepare parameters variables for GDU xslt
				final Map transformationParameters = new HashMap();
				transformationParameters.put("is_afm", new Boolean(isAfm));
				transformationParameters.put("product_consulted", manualName);
				transformationParameters.put("aircraft_consulted", aircraftDesignation);

				formatter.setIndicCssLink(indicCssLink);
				// publication of the gdu
				String outputDynDUPath = new File(outputDataDirectory, duDynContentPath).getPath();
				formatGDUResult = formatter.formatGDU(new File(inputDirectory, duContentPath).getPath(),
														new File(outputDataDirectory, duContentPath).getPath(),
														gduSolution, transformationParameters, outputDynDUPath, currentLayerManagement);


			} catch (final Exception e) {
				if (PublisherLogger.isLoggable(3)) {
					PublisherLogger.log(MessageFormat.format(	"##     GDU formatting Process: Error while formatting GDU {0}, Exception = {1}",
							gduSolutionId, e.getMessage()), 3);
				}
				ErrorManager.getInstance().getErrorHandler().processError(2);
				throw new PublisherException(e);
			}

			String mtdStatFileName = null;
			String mtdDynFileName = null;
			
			// The layer management mode decides which metadata files exist. STATIC-DYNAMIC and
			// DYNAMIC-DYNAMIC-ALL give both files, DYNAMIC gives only the static one, and
			// DYNAMIC-ALL and DYNAMIC-V9 give only the "_css" one. Any other value, null included,
			// gives neither, so no pack entry is added below. With duContentPath "du", id "S1" and
			// extension ".mtd", the names are "du/S1_css.mtd" and "du/S1.mtd". substring(1) drops
			// the first character of the extension, taken to be the dot.
			if("STATIC-DYNAMIC".equals(currentLayerManagement) || "DYNAMIC-DYNAMIC-ALL".equals(currentLayerManagement)) {
				mtdDynFileName = duContentPath + '/' + gduSolutionId + "_css." + outputMtdFileExtension.substring(1);
				mtdStatFileName = duContentPath + '/' + gduSolutionId + ".mtd";
			} 
			if ("DYNAMIC".equals(currentLayerManagement)) {

				mtdStatFileName = duContentPath + '/' + gduSolutionId + ".mtd";
			}
			if ("DYNAMIC-ALL".equals(currentLayerManagement) || "DYNAMIC-V9".equals(currentLayerManagement)) {
				mtdDynFileName = duContentPath + '/' + gduSolutionId + "_css." + outputMtdFileExtension.substring(1);	
			}


			// A pack entry is added once per metadata file name, so in modes with both files the
			// same solutions are listed twice, once per file.
			if (solutionOEB.size() != 0) {
				if(mtdStatFileName != null) {
					addSolutionOEB(effectivityGroup.getIdentifier(), gdu.getIdentifier(), solutionOEBMap, solutionOEB, mtdStatFileName, formatGDUResult.getResultTitle(), folderGDU);
				}
				if(mtdDynFileName != null) {
					addSolutionOEB(effectivityGroup.getIdentifier(), gdu.getIdentifier(), solutionOEBMap, solutionOEB, mtdDynFileName, formatGDUResult.getResultTitle(), folderGDU);
				}
			}
			if (solutionCCB.size() != 0) {
				if(mtdStatFileName != null) {
					addSolutionCCB(effectivityGroup.getIdentifier(), gdu.getIdentifier(), solutionCCBMap, solutionCCB, mtdStatFileName, formatGDUResult.getResultTitle(), folderGDU);
				}
				if(mtdDynFileName != null) {
					addSolutionCCB(effectivityGroup.getIdentifier(), gdu.getIdentifier(), solutionCCBMap, solutionCCB, mtdDynFileName, formatGDUResult.getResultTitle(), folderGDU);
				}
			}

			if (solutionFCBUL.size() != 0) {
				if(mtdStatFileName != null) {
					addSolutionFCBUL(effectivityGroup.getIdentifier(), gdu.getIdentifier(), solutionFCBULMap, solutionFCBUL, mtdStatFileName, formatGDUResult.getResultTitle(), folderGDU);
				}
				if(mtdDynFileName != null) {
					addSolutionFCBUL(effectivityGroup.getIdentifier(), gdu.getIdentifier(), solutionFCBULMap, solutionFCBUL, mtdDynFileName, formatGDUResult.getResultTitle(), folderGDU);
				}
			}

			if (solutionLMB.size() != 0) {
				if(mtdStatFileName != null) {
					addSolutionLMB(effectivityGroup.getIdentifier(), gdu.getIdentifier(), solutionLMBMap, solutionLMB, mtdStatFileName, formatGDUResult.getResultTitle(), folderGDU);
				}
				if(mtdDynFileName != null) {
					addSolutionLMB(effectivityGroup.getIdentifier(), gdu.getIdentifier(), solutionLMBMap, solutionLMB, mtdDynFileName, formatGDUResult.getResultTitle(), folderGDU);
				}
			}

			// A non-empty intersection means this GDU solution contains non-externalized TDUs,
			// which earns an entry in solutionTDUMap.
			final Collection intersection = CollectionUtils.intersection(gduSolution.getSolList(), gduExtension.getContainedNoExternalizedTdu());
			TopicImpl topic;
			topic = new TopicImpl();
			IReference reference = null;
			IReference referenceDyn = null;



			// The static DU reference exists in STATIC-DYNAMIC, DYNAMIC and DYNAMIC-DYNAMIC-ALL.
			// The path is normalized and uses forward slashes, for example "du\S1.xml" becomes
			// "du/S1.xml".
			if ("STATIC-DYNAMIC".equals(currentLayerManagement) || "DYNAMIC".equals(currentLayerManagement)
				|| "DYNAMIC-DYNAMIC-ALL".equals(currentLayerManagement)) {
				final File gduSolutionPath = new File(duContentPath, gduSolutionId + outputDuFileExtension);
				reference =
					createDuReference(FilenameUtils.separatorsToUnix(FilenameUtils.normalize(gduSolutionPath.getPath())));
				topic.setReference(reference);
			}
		    // The "_css" reference exists in STATIC-DYNAMIC, DYNAMIC-ALL, DYNAMIC-DYNAMIC-ALL and
		    // DYNAMIC-V9. Both references may be set on one topic.
		    if("STATIC-DYNAMIC".equals(currentLayerManagement) || "DYNAMIC-ALL".equals(currentLayerManagement)
		    || "DYNAMIC-DYNAMIC-ALL".equals(currentLayerManagement)|| "DYNAMIC-V9".equals(currentLayerManagement)) {

		    	final File gduSolutionPathDyn = new File(duContentPath, gduSolutionId + "_css." +
		    											outputDuFileExtension.substring(1));
				referenceDyn = createDuReference(FilenameUtils.separatorsToUnix(FilenameUtils.normalize(gduSolutionPathDyn.getPath())));
				topic.setReferenceNewView(referenceDyn);
			}

			// The formatter's title is used only when there is a result and it has a title;
			// otherwise the GDU solution title is kept.
			if(formatGDUResult == null) {
				topic.setTitle(gduSolution.getTitle());
			} else if(formatGDUResult.getResultTitle() == null) {
				topic.setTitle(gduSolution.getTitle());
			} else {
				topic.setTitle(formatGDUResult.getResultTitle());
			}
			// Topic keys have the form manual_program_solution, for example "M_P_S1". The same key
			// is used for both views.
			topic.setKey(manualName + '_' + aircraftProgram +  '_' + gduSolutionId);
			topic.setKeyNewView(manualName + '_' + aircraftProgram +  '_' + gduSolutionId);

			topic.setEffectivityGroupId(effectivityGroup.getIdentifier());

			// empty highlights get the end marker
			if(foundRev && "".equals(highlightTopic)) {
				highlightTopic = "#END#";
			}
			// hlInvariant is built once, before the solutions loop. The marker only keeps an empty
			// value out of the item highlights.
			if ("".equals(hlInvariant)) {
				hlInvariant  = "#END#";
			}
			// The end marker stands for "nothing added by this GDU solution". The first solution
			// of the next GDU solution turns it back into a blank before appending. At the end it
			// is never copied into the item highlights.
			if ("".equals(hlSolution)) {
				hlSolution  = "#END#";
			}
			topic.setHl(highlightTopic);

			topics.add(topic);

			// The key is made of the GDU id, effectivity group, result title, GDU title and GDU
			// solution id, in that order, joined by separator_value. The value is the static
			// reference parameter when present, else the dynamic one. The map keeps insertion
			// order.
			if (!intersection.isEmpty()) {
				if (reference != null) {
					solutionTDUMap.put(gdu.getIdentifier() + separator_value + effectivityGroup.getIdentifier() + separator_value + formatGDUResult.getResultTitle() + separator_value + gdu.getTitle()
							+ separator_value + gduSolutionId, reference.getParameter());
				} else if(referenceDyn != null) {
					solutionTDUMap.put(gdu.getIdentifier() + separator_value + effectivityGroup.getIdentifier() + separator_value + formatGDUResult.getResultTitle() + separator_value + gdu.getTitle()
							+ separator_value + gduSolutionId, referenceDyn.getParameter());
				}
			}

		}


		// revmarks on the item
		if (!"".equals(hlInvariant)) {
			if (!"#END#".equals(hlInvariant)) {
			    sbHL.append(hlInvariant);
			}
		}


		if (!"".equals(hlSolution)) {
			if (!"#END#".equals(hlSolution)) {
			    sbHL.append(hlSolution);
			}
		}
		item.setHl(sbHL.toString());

		// processing for invariant externalized
		ItemImpl extItem;

		// Externalized invariants are published as separate items. They come before the GDU item
		// in the returned collection, since the GDU item is added last.
		final Iterator<Invariant> externalizedDus = ((ExtensionLoader.getInstance()).getGDUExtension(gdu)).getExternalisedInvariant().iterator();
		final boolean externalizedInv = true;
		while (externalizedDus.hasNext()) {
			extItem =
					publishInvariant(externalizedDus.next(), aircraftDesignation, formatter, solutionTDUMap, solutionOEBMap, solutionCCBMap, solutionFCBULMap, solutionFCTBULMap, indicCssLink,
							GenerateHotspotTooltip, externalizedInv, null, solutionLMBMap, "gdu");
			items.add(extItem);
		}

		// highlights lists of the invariants and their solutions, each processed once
		final Iterator iter2 = gduInvariants.iterator();
		while (iter2.hasNext()) {
			final Invariant invariant = (Invariant) iter2.next();


			// The processed-id list lives on the publisher, so an invariant or solution shared by
			// several GDUs gets its highlights list only once.
			if (!productElementAlreadyTraitedForHighlightsList.contains(invariant.getIdentifier())) {
				getHighlightsList(invariant.getProduct(), invariant, false, formatter.getDtdVersion());
				// mark as processed
				productElementAlreadyTraitedForHighlightsList.add(invariant.getIdentifier());
			}

			final Iterator iterSol = invariant.getChildren().iterator();
			while (iterSol.hasNext()) {
				// Every child of an invariant is cast to DUSolution here.
				final ISolution solution = (DUSolution) iterSol.next();

				if (!productElementAlreadyTraitedForHighlightsList.contains(solution.getIdentifier())) {
					getHighlightsList(solution.getProduct(), (ProductElement) solution, false, formatter.getDtdVersion());
					// mark as processed
					productElementAlreadyTraitedForHighlightsList.add(solution.getIdentifier());
				}
			}
		}


		// The item is linear as soon as any solution of any of its GDU solutions is linear.
		item.setLinear(linear);

		items.add(item);

		return items;
	}

}
