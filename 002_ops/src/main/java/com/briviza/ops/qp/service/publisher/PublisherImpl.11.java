package com.briviza.ops.qp.service.publisher;

import com.briviza.ops.common.io.RevmarkUtils;
import com.briviza.ops.ct.shared.domain.effectivity.IAircraft;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.manual.IReference;
import com.briviza.ops.ct.shared.domain.manual.impl.ItemImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;
import com.briviza.ops.formatter.AbstractFormatter;
import com.briviza.ops.formatter.IFormatter;
import com.briviza.ops.formatter.XSLTUtils;
import com.briviza.ops.fosp.shared.domain.manual.Approbation;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.PSL;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.fosp.shared.domain.manual.ProductElement;
import com.briviza.ops.fosp.shared.domain.manual.StructuralElement;
import com.briviza.ops.qp.domain.automaticlist.target.ILEDUTarget;
import com.briviza.ops.qp.domain.automaticlist.target.ILETRTarget;
import com.briviza.ops.qp.domain.automaticlist.target.ILODFTarget;
import com.briviza.ops.qp.domain.automaticlist.target.impl.LEDUTarget;
import com.briviza.ops.qp.domain.automaticlist.target.impl.LETRTarget;
import com.briviza.ops.qp.domain.automaticlist.target.impl.LODFTarget;
import com.briviza.ops.qp.domain.extension.ExtensionLoader;
import com.briviza.ops.qp.domain.extension.bmr.InvariantExtension;
import com.briviza.ops.qp.domain.manual.impl.OpsLibraryPublisherFolderImpl;
import com.briviza.ops.qp.domain.result.IFormatDUResult;
import com.briviza.ops.qp.io.context.EffectivityMode;
import com.briviza.ops.qp.service.publisher.automaticlist.AbstractListAutoServices;
import com.briviza.ops.qp.service.publisher.automaticlist.ListAutoService;
import com.briviza.ops.qp.service.publisher.service.IEffectivityService;
import com.briviza.ops.qp.service.publisher.service.IProductHelper;
import com.briviza.ops.qp.service.publisher.service.IPublisherService;
import com.briviza.ops.qp.service.publisher.service.impl.ProductHelperImpl;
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
import java.util.Set;
import java.util.SortedMap;

import javax.xml.parsers.DocumentBuilder;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Publishes invariants and their DU solutions into publication items and topics, and feeds the
 * automatic lists (LEDU, LODF, LADU, LEODU, LETR) and the OEB/CCB/FCBUL/LMB pack maps as each
 * solution is formatted.
 */
public class PublisherImpl implements IPublisher {
	
	public final static String PSL = "psl";
	
	/**
	 * Separator used to merge identifiers into a single key
	 */
	private static String separator_value = "\u00ef\u00bf\u00bd";
	
	private String currentLayerManagement = null;

	/** Aircraft program. */
	protected String aircraftProgram = "";

	protected DocumentBuilder documentBuilder;

	/**
	 * DU content path.
	 */
	protected String duContentPath;

	protected String duDynContentPath;

	/** Effectivities service. */
	protected IEffectivityService effectivityService;

	/** Input directory that contains all the XML files. */
	protected File inputDirectory;

	protected boolean isAfm = false;

	/** Publication name. */
	protected String manualName = "";

	/** Output directory. */
	protected File outputDataDirectory;
	
	protected String outputDuFileExtension;

	protected File outputGuDirectory;

	/**
	 * guide content path.
	 */
	protected String outputGuPath;

	/**
	 * Identifiers of invariants and solutions whose highlights are already computed; the shown
	 * code only adds to it, so each identifier is processed once per publisher instance.
	 */
	protected List productElementAlreadyTraitedForHighlightsList = new ArrayList();
	
	protected IProductHelper productHelper = new ProductHelperImpl();
	
	protected IPublisherService publisherService;

	protected String xmlExtension;
	
	/**
	 * When false, the defapp/appro matching in publishInvariant is skipped entirely.
	 */
	private boolean leduTobeLayout = false;
	
	/**
	 * Internal DU solution wrapper. Used to duplicate MMEL solution having
	 * several shape
	 * 
	 */
	private class DUSolutionWrapper {
		
		protected IEffectivityGroup effGroup;
		protected ISolution solution;
		protected boolean withoutLink;

		public DUSolutionWrapper(final ISolution solution,
								 final boolean withoutLink,
								 final IEffectivityGroup effGroup) {
			this.solution = solution;
			this.withoutLink = withoutLink;
			this.effGroup = effGroup;
		}
	}	
	/**
	 * Publish Invariant.
	 * @param invariant the invariant to publish
	 * @param indicCssLink define if the css link has to be generated or not
	 * @param GenerateHotspotTooltip define if the hotspot-tooltips has to be
	 *  generated or not
	 * @throws PublisherException if problem occured during formatting process
	 */
	protected ItemImpl publishInvariant(											
			final Invariant invariant,
			final String aircraftDesignation,
			final IFormatter formatter,
			final LinkedHashMap solutionTDUMap,
			final SortedMap<String, List<String>> solutionOEBMap,
			final SortedMap<String, List<String>> solutionCCBMap, 
			final SortedMap<String, List<String>> solutionFCBULMap,
			final SortedMap solutionFCTBULMap,
			final String indicCssLink,
			final String GenerateHotspotTooltip,
			final boolean isExternalizedInv,
			final OpsLibraryPublisherFolderImpl folder,
			final SortedMap<String, List<String>> solutionLMBMap,
			final String belongIndicator) throws PublisherException {
		
		if (PublisherLogger.isLoggable(6)) {
			PublisherLogger.log(MessageFormat.format("--     PublisherImpl: PublisherImpl Invariant {0}",
					new Object[] {invariant.getIdentifier()}),
					6);
		}
		
		
		// Highlights are computed before the item is built and only on the first visit of this
		// identifier, so the same files are not revmarked twice.
		if(!productElementAlreadyTraitedForHighlightsList.contains(invariant.getIdentifier())) {
			//Update highlights list
			this.getHighlightsList(invariant.getProduct(), invariant, false, formatter.getDtdVersion());
			//Update the key to avoid publishing and updating revMark same files several times.
			productElementAlreadyTraitedForHighlightsList.add(invariant.getIdentifier());
		}
		
		// To memorize if there is at least one solution with
		// linear="true". We consider if there is at least one solution
		// with linear="true", we can set the linear="true" for the topic
		List children;
		boolean linear = false;
		int solCount = 0;
		
		final ItemImpl item = new ItemImpl();
		final Set<TopicImpl> topics = (Set) item.getTopics();
		
		final InvariantExtension extension = ExtensionLoader.getInstance().getInvariantExtension(invariant);
		
	
		// Item key and title
		item.setKey(manualName + '_' + aircraftProgram + '_' + invariant.getIdentifier());
		// Old and new view keys are identical, e.g. manual "FCOM", program "A320", invariant
		// "INV1" give "FCOM_A320_INV1".
		item.setKeyNewView(manualName + '_' + aircraftProgram + '_' + invariant.getIdentifier());
		item.setTitle(invariant.getTitle());
		item.setHl(RevmarkUtils.concatInvariant(
										RevmarkUtils.getGeneralRevInv(invariant.getProduct().getAllRevisions(),
																      invariant.getIdentifier(),
																      invariant.getProduct(),
																      belongIndicator),
										RevmarkUtils.getGeneralRevMove(invariant, true)));
		item.setHlTitle(RevmarkUtils.getRevOnInvTitle(invariant.getProduct().getAllRevisions(), invariant.getIdentifier()));
						
		// If the current Invariant is referenced by a TDU then add to the item the id of the TDU in order to
		// generate the link "referenced by" --> "linked to"
		if (extension.isReferencedbyTDU()) {
			// Uses the manual name and program held by productHelper, not this object's fields, so
			// the linked TDU key only matches the item key when both agree.
			item.setLinkedTduId(productHelper.getManualName()  + '_' + productHelper.getAircraftProgram() + '_' + extension.getTduReferencingId());
		}
		
		TopicImpl topic = null;
		// Publish the DU contained in the Invariant
		
		final StructuralElement parent = invariant.getParent();
		
		final boolean isGu;
		
		// If the solution is ISA, we do not want to have title + link
		// So, we set the  indicator  isGu 
		if ( (parent instanceof PSL) && ("ISA".equalsIgnoreCase(((PSL)parent).getCode()))){
			isGu = true;
		}
		else {
			isGu = false;
		}
		
		// If the status of the DU solution is Approved or Released and it must be approved,
		// check if there is a matching code group between defapp and appro
		this.manualName.toUpperCase();

		children = invariant.getChildren();
		
		Iterator iter = children.iterator();
		final List<DUSolutionWrapper>  invariantSolutions  = new ArrayList<>();
		while (iter.hasNext()) {
			final ISolution duSol = (ISolution) iter.next();
			final String approvalStatus = ((DUSolution)duSol).getDuStatus().getType();
			final boolean mustBeApproved = ((DUSolution)duSol).isMustBeApproved();
			ISolution mtchgApprDU = null;
			
			
			// Matching only runs for must-be-approved solutions whose status is Approved or
			// Released, compared case-insensitively; a null status skips it.
			if (leduTobeLayout && ((mustBeApproved && approvalStatus != null && "Approved".equalsIgnoreCase(approvalStatus)) || 
					(mustBeApproved && approvalStatus != null && "Released".equalsIgnoreCase(approvalStatus)))) {
				// An Approbation is flagged for layout only when a matching defapp is found; other
				// solutions always get the lookup result stored, even when it is null.
				if (duSol instanceof Approbation) {
					 mtchgApprDU = findMatchingDefappAppro((DUSolution)duSol);
					 if(mtchgApprDU != null ){
						 ((Approbation)duSol).setbTobeLayout(true);
					 }
								
				}else{	
					mtchgApprDU = getMtchgApproDu((DUSolution)duSol);
					((DUSolution)duSol).setMatchingApproDu(mtchgApprDU);	
				}							
			}
			IEffectivityGroup covered = null;
			IEffectivityGroup notCovered = null;
			// Registers the current solution in XSLTUtils before the tooltip and milops lookups
			// below, which go through the same class.
			XSLTUtils.setSolution(duSol);		
		
			final String solId = duSol.getIdentifier();
			XSLTUtils.getOpsprocRefTooltip(solId);

			final Product product      = invariant.getProduct();			
			
			final String milopsInvId = XSLTUtils.getMilopsInv();		
			final Invariant milopsInv = (Invariant) product.getElement(milopsInvId);

			//		check for dispatch item 
			final Invariant dispatchInv = invariant;
			// Dispatch handling needs both a dispatch solution in the invariant and a resolvable
			// milops invariant; otherwise the solution is kept as is with no forced group.
			if (dispatchInv != null && containsDispatchSolution(dispatchInv) && milopsInv != null) {
					// In a manual without effectivity no lists are computed, covered and
					// notCovered stay null, and this solution gets no wrapper at all.
					final List<Set<IAircraft>> dispatchedLists 				 = (!effectivityService.isWOEffectivityManual()) ? compareEffectGroupList(duSol, milopsInv) : null;
					Set<IAircraft> invEffectivityGroupList 					 = null;
					Set<IAircraft> invEffectivityGroupListWOLinks = null;

					// Index 0 holds the aircraft covered by links, index 1 the aircraft left
					// without links.
					if (dispatchedLists != null) {
						invEffectivityGroupList 			= dispatchedLists.get(0);
						invEffectivityGroupListWOLinks = dispatchedLists.get(1);
					}
							
					// Retrieving existing effectivity Group
					if (invEffectivityGroupList != null && !invEffectivityGroupList.isEmpty()) {
						 covered = effectivityService.updateEffectivityGroup(invEffectivityGroupList);
					}
							
					// Retrieving a list of aircraft not linked
					if (invEffectivityGroupListWOLinks != null && !invEffectivityGroupListWOLinks.isEmpty()) {
						 notCovered = effectivityService.updateEffectivityGroup(invEffectivityGroupListWOLinks);
					}
							
					// Covered aircraft keep the original solution, published with links.
					if (covered != null) {
						invariantSolutions.add(new DUSolutionWrapper(duSol, false, covered));
					}
												
					// Notcovered could be null if items/children are covered
					if (notCovered != null) {
						// 1) Need to compute which aircraft belongs to the current DU solution
						final IEffectivityGroup eg = effectivityService.getEffectivityGroup(duSol);
						// 2) Check if given DU solution effectivity contains at least one aircraft
						// that belongs to the link / items effectivity group (i.e. among notCovered)
						final boolean any = CollectionUtils.containsAny(eg.getAircrafts(),
																						notCovered.getAircrafts());
						// 3) If it contains at least one, duplicate DU solution
						// with a new identifier
						if (any) {
							// Generating new identifier - compute an available random name
							// that can be used to store the duplicated DU solution
							final String id = computeRandomDuSolutionIdentifier(invariant,
																							duSol);
							// A duplicate cannot be stored without a free identifier, so the whole
							// invariant fails here.
							if (id == null) {
								throw new PublisherException("Unable to duplicate DU solution to process DispatchItem / MilopsItem");
							}
							final ISolution duSolCopy = publisherService.cloneSolution((DUSolution)duSol, id);	
							// The copy is published without links and only for the aircraft not
							// covered.
							invariantSolutions.add(new DUSolutionWrapper(duSolCopy, true, notCovered));
						}
					}
			} else {
				invariantSolutions.add(new DUSolutionWrapper(duSol, false, null));
			}
		}

		// If no wrapper was produced, the raw children are published instead, with no forced group
		// and withoutLink false; the loop below accepts both element types.
		children = invariantSolutions.isEmpty() ? invariant.getChildren() : invariantSolutions;
		
		
		iter = children.iterator();
		while (iter.hasNext()) {
			final ISolution solution;
			IFormatDUResult  formatDUResult   = null;
			boolean withoutLink = false;
			IEffectivityGroup effGroup =  null;
			
			final Object obj = iter.next();			
			//treatment only needed for DUSolutionWrapper
			if (obj instanceof DUSolutionWrapper) {
				solution = ((DUSolutionWrapper) obj).solution;						
				withoutLink = ((DUSolutionWrapper) obj).withoutLink;
				effGroup = ((DUSolutionWrapper)obj).effGroup;
			} else {
				solution = (ISolution) obj;										
			}
			
			// One linear solution is enough to make the item linear.
			if (solution.isLinear()) {
				linear = true;
			}
			
			final String duType = solution.getDuType();
			final String solutionId = solution.getIdentifier();
			
			
			if(!productElementAlreadyTraitedForHighlightsList.contains(solution.getIdentifier())) {
				//Update highlights list
				this.getHighlightsList(
										solution.getProduct(),
										(ProductElement) solution,
										isExternalizedInv,
										formatter.getDtdVersion());
				//Update the key to avoid publishing and updating revMark same files several times.
				productElementAlreadyTraitedForHighlightsList.add(solution.getIdentifier());
			}
					
			// Separators are normalised so the extension check and output names behave the same on
			// every platform; only an extension equal to xmlExtension is formatted.
			final String solutionContentPath = FilenameUtils.separatorsToUnix(FilenameUtils.normalize(solution.getContentPath()));
			final String solutionExtension = 
								FilenameUtils.getExtension(solutionContentPath);
			
			final String effectivityGroupId;
			final EffectivityMode effectivityMode = getContext().getEffectivityMode();
			
			// Group precedence: the wrapper's group, then the running counter for manuals without
			// effectivity, then auto or no-filtering mode.
			if (effGroup != null) {
				effectivityGroupId =  effGroup.getIdentifier(); 
			} else { 
		
				if (effectivityService.isWOEffectivityManual()) {
					// Counts only solutions without a wrapper group, starting at 1, e.g. the third
					// such solution takes group 3.
					solCount++;
					effectivityGroupId = effectivityService.getEffectivityGroup(solCount).getIdentifier();   
				} else {
					if(effectivityMode.isAuto()){
						effectivityGroupId = effectivityService.getEffectivityGroup(solution).getIdentifier();
					}else
						effectivityGroupId = effectivityService.getEffectivityGroupNoFilteringMode(solution).getIdentifier();

				}
				
			}
			
			final AbstractListAutoServices services = getListAutoServices();			
			// Add the solution to the automatic list generators
			
			
			if ("AFM".equals(manualName)) {
				final String origin = solution.getOrigin();
				final boolean criteria = "operator".equals(origin);
				
				if (criteria) {
					ILEDUTarget leoduTarget = new LEDUTarget(invariant.getIdentifier(), effectivityGroupId, solution);					
					services.addTarget(leoduTarget, ListAutoService.LEODU);	
				} else if (!isGu){
						ILEDUTarget leduTarget = new LEDUTarget(invariant.getIdentifier(), effectivityGroupId, solution);					
						services.addTarget(leduTarget, ListAutoService.LEDU);
					}
			}
			else { if (!isGu){
				ILEDUTarget leduTarget = new LEDUTarget(invariant.getIdentifier(), effectivityGroupId, solution);					
				services.addTarget(leduTarget, ListAutoService.LEDU);
				
				ILODFTarget lodfTarget = new LODFTarget(invariant.getIdentifier(), effectivityGroupId, solution);					
				services.addTarget(lodfTarget, ListAutoService.LODF);
				
				// LADU only takes must-be-approved solutions whose pack type is empty or CP,
				// case-insensitively.
				if(solution.isMustBeApproved() && (getPackType(solution).isEmpty() || "CP".equalsIgnoreCase(getPackType(solution)))){
					ILEDUTarget laduTarget = new LEDUTarget(invariant.getIdentifier(), effectivityGroupId, solution);					
					services.addTarget(laduTarget, ListAutoService.LADU);
				}
				
			}		
			}			
			
			// Format DU depending of the solution extension
			if (xmlExtension.equals(solutionExtension)) {
				
				
				try {
					
					// Recomputed for every solution from the configured AFM manual name, which may
					// differ from the literal "AFM" tested above.
					isAfm = manualName.equals(PublisherConfigurationLoader.getInstance().getAfmManual()) ? true : false;
					
					final Map transformationParameters = new HashMap();
					transformationParameters.put("is_afm", new Boolean(isAfm));
					transformationParameters.put("semprop_abu", duType.equals("ABU")?true:false);
					transformationParameters.put("product_consulted", manualName);
					transformationParameters.put("aircraft_consulted", aircraftDesignation);
					transformationParameters.put("without_link", withoutLink);
					formatter.setIndicCssLink(indicCssLink);
					formatter.setIndicHotspotTooltip(GenerateHotspotTooltip);
					
					// Dynamic modes format into the dynamic data path and static modes into the
					// guide path; in STATIC-DYNAMIC and DYNAMIC-DYNAMIC-ALL both run and the
					// second result is kept.
					if (isGu) {
						if (("DYNAMIC-ALL".equals(this.currentLayerManagement))||("STATIC-DYNAMIC".equals(this.currentLayerManagement))||("DYNAMIC-DYNAMIC-ALL".equals(this.currentLayerManagement))||("DYNAMIC-V9".equals(this.currentLayerManagement))){
							final String outputPath = new File(this.outputDataDirectory, this.duContentPath).getPath();
							final String outputDynDUPath = new File(this.outputDataDirectory, this.duDynContentPath).getPath();
							formatDUResult = formatter.formatDU(publisherService.buildSolutionDirectoryPath(solution),
	 							                                                          outputDynDUPath,
							                                                              solution,
							                                                              transformationParameters,
							                                                              outputDynDUPath,
							                                                              this.currentLayerManagement,
							                                                              true);
						}

						if (("DYNAMIC".equals(this.currentLayerManagement)) || 
								(this.currentLayerManagement.equals("STATIC-DYNAMIC")) || 
								("DYNAMIC-DYNAMIC-ALL".equals(this.currentLayerManagement)) ) {
							// mkdir DU only if it have to be created
							
							if( ! this.outputGuDirectory.exists() ){
						 	// The content subdirectory is created only together with a missing
						 	// guide directory.
						 	this.outputGuDirectory.mkdirs();
						 	new File(this.outputGuDirectory, PublisherConfigurationLoader.getInstance().getPublishDuContentPath()).mkdirs();
							}
							
							formatDUResult = formatter.formatDU(publisherService.buildSolutionDirectoryPath(solution),
	 							                                                              new File(this.outputGuPath, this.duContentPath).getPath(),
	 							                                                              solution,
	 							                                                              transformationParameters,
	 							                                                              new File(this.outputGuPath, this.duContentPath).getPath(),
	 							                                                              this.currentLayerManagement,
	 							                                                              false);													
														}
					} else {
						// ATR solutions feed LETR; without effectivity the group is always "1".
						if ("ATR".equals(duType)) {
							final ILETRTarget letrTarget;
								if(effectivityService.isWOEffectivityManual()){
									letrTarget = new LETRTarget("1", "-", invariant.getIdentifier(), solution);
								}
								else{
									letrTarget = new LETRTarget(effectivityGroupId, "-", invariant.getIdentifier(), solution);
								}
							services.addTarget(letrTarget, ListAutoService.LETR);
						}	
						
						
						
						final String solutionDirectoryPath = publisherService.buildSolutionDirectoryPath(solution);
 						// Manual status is computed before revmarks and formatting.
 						computeManualStatus(solution);
						final String outputPath = new File(this.outputDataDirectory, this.duContentPath).getPath();
						final String outputDynDUPath = new File(this.outputDataDirectory, this.duDynContentPath).getPath();
						final DUSolution duSolution=  (DUSolution)solution;
						//Get the Revmark List for solution
						final SortedMap solutionRevMarkPathsMap = formatter.getRevMarkPathMap(duSolution,
																					 this.documentBuilder,
							                                              this.inputDirectory,duContentPath);	
						
						// If there are changes in solution
						if (solutionRevMarkPathsMap.size() > 0){						
							// Revmark lists, natural highlights and child highlights are produced
							// only when the solution has changes.
							publishXSLTRevMarkList(solutionDirectoryPath , solutionRevMarkPathsMap);						
							// Format the natural highlight
							formatter.formatRevMark(solutionDirectoryPath, solution);
							//Get highlights list and add child in parent relation
							addChildHighlightInNewRevisionHighLight(solution);
						}

 						//Format DU Solution
						formatDUResult = formatter.formatDU(solutionDirectoryPath,
                                                       outputPath,
                                                       solution,
                                                       transformationParameters,
                                                       outputDynDUPath,
                                                       this.currentLayerManagement,
                                                       false);
						
						String mtdStatFileName = null;
						String mtdDynFileName = null;
						  
						// MTD names by mode: STATIC-DYNAMIC and DYNAMIC-DYNAMIC-ALL set both,
						// DYNAMIC only the static one, DYNAMIC-ALL only the dynamic one; any other
						// mode sets neither, so no TDU or pack entry is recorded.
						if (("STATIC-DYNAMIC".equals(this.currentLayerManagement)) || ("DYNAMIC-DYNAMIC-ALL".equals(this.currentLayerManagement))) {
							mtdDynFileName  =  this.duContentPath + '/'	+	
								AbstractFormatter.computeMTDNameGlobal(solutionId, true, withoutLink);
							mtdStatFileName =  this.duContentPath + '/'	+	
								AbstractFormatter.computeMTDNameGlobal(solutionId, false, withoutLink);
						} 

						if ("DYNAMIC".equals(this.currentLayerManagement)) {
							mtdStatFileName =  this.duContentPath + '/'	+	
								AbstractFormatter.computeMTDNameGlobal(solutionId, false, withoutLink);
						}
					
						if ("DYNAMIC-ALL".equals(this.currentLayerManagement)) {
							mtdDynFileName = this.duContentPath + '/'	+	
								AbstractFormatter.computeMTDNameGlobal(solutionId, true, withoutLink);
						}
								
						// TDU keys join invariant, group, result title, parent title and solution
						// id with the separator; the static file wins over the dynamic one.
						if(solution.isTempDu()) {
							if (mtdStatFileName != null) {
								solutionTDUMap.put(invariant.getIdentifier() + separator_value +
										effectivityGroupId + separator_value +
										formatDUResult.getResultTitle() + separator_value +	solution.getParent().getTitle() + separator_value +
										solutionId,
										mtdStatFileName);
							}
							else {
								// Dynamic view (new view)
								if(mtdDynFileName != null) {
									// "_css.".substring(0, 4) is "_css", so the dynamic key ends
									// in e.g. "S1_css".
									solutionTDUMap.put(invariant.getIdentifier() + separator_value +
											effectivityGroupId + separator_value +  

											formatDUResult.getResultTitle() + separator_value +
											solution.getParent().getTitle() + separator_value + 
											solutionId + "_css.".substring(0, 4),
											mtdDynFileName);
								}
							}
						}
						Collection<ISolution> solutionCollection = new ArrayList<ISolution>();
						solutionCollection.add(solution);
					
						
						// The pack entry takes the static file name first, else the dynamic one,
						// but the first-level folder is registered even when neither name is set.
						if ("OEB".equals(getPackType(solution))){
							if (mtdStatFileName != null){
								addSolutionOEB(effectivityGroupId, 
									invariant.getIdentifier(),
									solutionOEBMap,
									solutionCollection,
									mtdStatFileName,
									formatDUResult.getResultTitle(),
									folder);
							}
							else { 
								if(mtdDynFileName != null) {
									addSolutionOEB(effectivityGroupId, 
											invariant.getIdentifier(),
											solutionOEBMap,
											solutionCollection,
											mtdDynFileName,
											formatDUResult.getResultTitle(),
											folder);
								}
								
							}
							addFolderOEB(getActualFirstLevelFolder());
						}
						
						if ("CCB".equals(getPackType(solution))){
							if (mtdStatFileName != null){
								addSolutionCCB(effectivityGroupId, 
										invariant.getIdentifier(),
										solutionCCBMap,
										solutionCollection,
										mtdStatFileName,
										formatDUResult.getResultTitle(),
										folder);
							}							
							else {
								if(mtdDynFileName != null) {
									addSolutionCCB(effectivityGroupId, 
											invariant.getIdentifier(),
											solutionCCBMap,
											solutionCollection,
											mtdDynFileName,
											formatDUResult.getResultTitle(),
											folder);
								}
							
							}
							addFolderCCB(getActualFirstLevelFolder());
						}
						
						if ("FCBUL".equals(getPackType(solution))){
														
							if (mtdStatFileName != null){
								addSolutionFCBUL(effectivityGroupId, 
										invariant.getIdentifier(),
										solutionFCBULMap,
										solutionCollection,
										mtdStatFileName,
										formatDUResult.getResultTitle(),
										folder);
							}							

							else {
								if(mtdDynFileName != null) {
									addSolutionFCBUL(effectivityGroupId, 
											invariant.getIdentifier(),
											solutionFCBULMap,
											solutionCollection,
											mtdDynFileName,
											formatDUResult.getResultTitle(),
											folder);
								}
							
							}
							addFolderFCBUL(getActualFirstLevelFolder());
						}
						
						if ("LMB".equals(getPackType(solution))){
							if (mtdStatFileName != null){
								addSolutionLMB(effectivityGroupId, 
										invariant.getIdentifier(),
										solutionLMBMap,
										solutionCollection,
										mtdStatFileName,
										formatDUResult.getResultTitle(),
										folder);
							}						
							else { 
								if(mtdDynFileName != null) {
									addSolutionLMB(effectivityGroupId, 
											invariant.getIdentifier(),
											solutionLMBMap,
											solutionCollection,
											mtdDynFileName,
											formatDUResult.getResultTitle(),
											folder);
								}
								
							}
							
							addFolderLMB(getActualFirstLevelFolder());					
						}
						
					}
				} catch (final Exception e) {
					// The log reports the failing solution id and the exception message at level 3
					// before error code 2 goes to the error handler.
					if (PublisherLogger.isLoggable(3)) {
						PublisherLogger.log(MessageFormat.format("##     DU formatting Process: Error while formatting DU {0}, Exception = {1}",
								new Object[] {solutionId, e.getMessage()}),
								3);
					}
					ErrorManager.getInstance().getErrorHandler().processError(2);
					throw new PublisherException(e);
				}
				
				topic = new TopicImpl();				

				
				if("STATIC-DYNAMIC".equals(this.currentLayerManagement) || "DYNAMIC".equals(this.currentLayerManagement)||("DYNAMIC-DYNAMIC-ALL".equals(this.currentLayerManagement))) {
					
					// Old view reference, e.g. duContentPath "du", solution "S1", extension "xml"
					// give "du/S1.xml".
					final String solutionOutputName = FilenameUtils.separatorsToUnix(this.duContentPath + '/' + solutionId + '.'+ solutionExtension);
					final IReference reference = createDuReference(solutionOutputName);
					topic.setReference(reference);				
					
				}

				
				if("STATIC-DYNAMIC".equals(this.currentLayerManagement) || "DYNAMIC-ALL".equals(this.currentLayerManagement) ||("DYNAMIC-DYNAMIC-ALL".equals(this.currentLayerManagement)) || "DYNAMIC-V9".equals(this.currentLayerManagement)) {
					
					// substring(1) drops the first character of the output extension, e.g. ".html"
					// gives "du/S1_css.html".
					final String solutionOutputName = FilenameUtils.separatorsToUnix(this.duContentPath + '/' + solutionId + "_css." + outputDuFileExtension.substring(1));
					final IReference reference = createDuReference(solutionOutputName);
					topic.setReferenceNewView(reference);
				}			



			} else {
				
				// Non-XML solutions are not formatted; only a reference to their normalised
				// content path is created.
				createReference(solutionContentPath);				
			}
			
			
			if (withoutLink) {
				topic.setComment("DM1143: Link MMEL item to Mils ops");
			}
			// Takes formatDUResult title if not null
			if (formatDUResult == null){
				topic.setTitle(solution.getTitle());
			} else {
				if (formatDUResult.getResultTitle() == null ){
					topic.setTitle(solution.getTitle());									
				}else {
					topic.setTitle(formatDUResult.getResultTitle());
				}
			}
			
			
			final String key = manualName + '_' + aircraftProgram + '_' + solutionId;
			final String keyNewView = manualName + '_' + aircraftProgram + '_' + solutionId;
			topic.setKey(key);
			topic.setKeyNewView(keyNewView);
			topic.setEffectivityGroupId(effectivityGroupId);
			// Topic highlights are computed against the "psl" indicator with the same input
			// directory and parser used for revmarks.
			topic.setHl(RevmarkUtils.getRevOnTopic(solution.getProduct().getAllRevisions(), 
					                                solution.getIdentifier(), 
					                                solution.getProduct(), 
					                                "psl",
					                                solution,
					                                this.duContentPath,
					                                this.inputDirectory,
					                                this.documentBuilder));
		
			topics.add(topic);
		}
		
		// The linear flag of the new view is forced to false for guide content.
		if ("DYNAMIC-ALL".equals(this.currentLayerManagement) || "STATIC-DYNAMIC".equals(this.currentLayerManagement)|| ("DYNAMIC-DYNAMIC-ALL".equals(this.currentLayerManagement))){
				if (isGu) {
					// Set the item for generation regarding the attribute
					item.setLinearNewView(false);
				}
				else {
					item.setLinearNewView(linear);
				}
		}
		
		// Guide content is kept out of the old view, while its linear flag is still set.
		if ("DYNAMIC".equals(this.currentLayerManagement) || "STATIC-DYNAMIC".equals(this.currentLayerManagement) ||("DYNAMIC-DYNAMIC-ALL".equals(this.currentLayerManagement))){
		
			item.setLinear(linear);
			
			if (isGu) {
				// Set the item for generation regarding the attribute
				// toPublishOldView
				item.setToPublishOldView(false);
			}
		}
		return item;
	}
}
