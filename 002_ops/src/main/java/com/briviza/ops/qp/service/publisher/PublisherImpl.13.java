package com.briviza.ops.qp.service.publisher;

import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.ct.shared.domain.manual.impl.FolderImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ItemImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinList;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinFormulaImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinInvEffectivityImpl;
import com.briviza.ops.formatter.IFormatter;
import com.briviza.ops.fosp.shared.domain.manual.AcSetType;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.LomItem;
import com.briviza.ops.fosp.shared.domain.manual.Manual;
import com.briviza.ops.fosp.shared.domain.manual.PSL;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.qp.domain.automaticlist.target.ILOARTarget;
import com.briviza.ops.qp.domain.automaticlist.target.ILOMTarget;
import com.briviza.ops.qp.domain.automaticlist.target.impl.LOARTarget;
import com.briviza.ops.qp.domain.automaticlist.target.impl.LOMTarget;
import com.briviza.ops.qp.io.context.EffectivityMode;
import com.briviza.ops.qp.io.context.PublishContext;
import com.briviza.ops.qp.io.serviceBulletin.IServiceBulletinEffectivitiesWriter;
import com.briviza.ops.qp.io.serviceBulletin.IServiceBulletinFormulasWriter;
import com.briviza.ops.qp.io.serviceBulletin.IServiceBulletinListWriter;
import com.briviza.ops.qp.io.serviceBulletin.v1_0.ServiceBulletinEffectivitiesWriterImpl;
import com.briviza.ops.qp.io.serviceBulletin.v1_0.ServiceBulletinFormulasWriterImpl;
import com.briviza.ops.qp.io.serviceBulletin.v1_0.ServiceBulletinListWriterImpl;
import com.briviza.ops.qp.service.publisher.automaticlist.AbstractListAutoServices;
import com.briviza.ops.qp.service.publisher.automaticlist.ListAutoService;
import com.briviza.ops.qp.service.publisher.service.IEffectivityService;
import com.briviza.ops.qp.service.publisher.service.IProductHelper;
import com.briviza.ops.qp.service.publisher.service.IPublisherService;
import com.briviza.ops.qp.service.publisher.service.ProcessManager;
import com.briviza.ops.qp.service.publisher.service.impl.CheckManualIntegrityException;
import com.briviza.ops.qp.service.publisher.service.impl.ProductHelperImpl;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.conf.reporting.SharedConfErrorResource;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Builds a ManualImpl from a product: PSL folders, the summary of highlights and automatic lists,
 * and, when SB is activated, the SB files under the output directory.
 */
public class PublisherImpl implements IPublisher {

	public static final String PSL = "psl";

	/** The context. */
	protected PublishContext context;

	private List<ISolution> lApproDuList = new ArrayList<ISolution>();

	/**
	 * This is read without a null check once an automatic list is non-empty, so it must be set
	 * before publishProduct runs.
	 */
	private List<String> automaticsListForCurrentManual;

	private String currentLayerManagement = null;

	protected String aircraftProgram = "";

	protected IEffectivityService effectivityService;

	protected boolean isSBActivated = false;

	protected String manualName = "";

	protected File outputDirectory;

	protected IProductHelper productHelper = new ProductHelperImpl();

	protected IPublisherService publisherService;

	private boolean leduTobeLayout = false;

	private boolean bTobeLayoutManual = false;

	/**
	 * publish the product (it starts by all higher levels - PSL - main
	 * methods)
	 * 
	 * @param product
	 *            the product
	 * 
	 * @return ManualImpl
	 */
	protected ManualImpl publishProduct(final IProduct product, IFormatter formatter, boolean oebIntro, String layerManagement) throws PublisherException {


		// LOG MESSAGE FOR DEBUGGING PURPOSES
		if (PublisherLogger.isLoggable(6)) {
			final Object[] arguments = new Object[] { product.getCustomizedTitle() };
			PublisherLogger.log(MessageFormat.format("--     PublisherImpl: PublisherImpl Product {0}", arguments), 6);
		}

		/* Checking Aircraft Program correctness */
		final List<String> acProgramList = new ArrayList<String>();
		final List<String> acSetDesignationList = new ArrayList<String>();

		final String availableAcProgramValues = PublisherConfigurationLoader.getInstance().getString("AC_PROGRAMS");
		if (availableAcProgramValues != null) {
			// AC_PROGRAMS must hold exactly two bracketed groups, programs first and designations
			// second, paired by position. For example "(P1,P2)(D1,D2)" maps P1 to D1 and P2 to D2.
			// Any other group count leaves both lists empty.
			StringTokenizer listTokens = new StringTokenizer(availableAcProgramValues, "()");
			if (listTokens.countTokens() == 2) {
				StringTokenizer acProgramTokens = new StringTokenizer(listTokens.nextToken(), ",");
				StringTokenizer acDesignationTokens = new StringTokenizer(listTokens.nextToken(), ",");
				String programToken;
				while (acProgramTokens.hasMoreTokens()) {
					programToken = acProgramTokens.nextToken();
					acProgramList.add(programToken);
					acSetDesignationList.add(acDesignationTokens.nextToken());
				}
			}
		}

		// if ac-program not found in products list
		if (!acProgramList.contains(aircraftProgram)) {
			final String message;
			final Object[] arguments = new Object[] { aircraftProgram };
			message = MessageFormat.format("--   PublisherImpl: Incorrect ac-program in product structure file : {0} ", arguments);

			if (PublisherLogger.isLoggable(3)) {
				PublisherLogger.log(message, 3);
			}
			// The error handler is notified before the exception is thrown, here and for the
			// integrity error below.
			ErrorManager.getInstance().getErrorHandler().processError(2);

			throw new PublisherException(message);

		}

		// This tests the field currentLayerManagement, not the layerManagement parameter. It runs
		// before any manual is built, so nothing is partly published.
		if (product.isAatAll() && "DYNAMIC".equals(currentLayerManagement)) {
			String message = SharedConfErrorResource.getInstance().getMessage("OLPUB_ERR_042");
			ErrorManager.getInstance().getErrorHandler().processError(2);
			throw new CheckManualIntegrityException(message);
		}
		// This only works because of the check above. The two lists are filled in step, so the
		// program's index gives its designation.
		String aircraftDesignation = acSetDesignationList.get(acProgramList.indexOf(aircraftProgram));

		final ManualImpl manual = new ManualImpl();

		/* init restricted flag */
		final boolean restricted = computeRestricted(product.getElements());
		manual.setRestricted(restricted);

		/* init the key */
		manual.setKey(manualName);

		String dynamicV9 = "DYNAMIC-V9";
		// DYNAMIC-V9 keeps the customized title as it is. Otherwise the doc usage adds a prefix,
		// and an unknown or null usage adds none.
		if (dynamicV9.equals(layerManagement)) {
			/* init the title */
			manual.setTitle(product.getCustomizedTitle());
		} else {
			String prefixTitle = "";
			String docUsage = product.getDocUsage();
			if ("information".equals(docUsage)) {
				prefixTitle += "FOR INFORMATION ONLY - ";
			} else if ("cockpit".equals(docUsage)) {
				prefixTitle += "A/C DELIVERY - ";
			} else if ("training".equals(docUsage)) {
				prefixTitle += "TRAINING - ";
			}
			manual.setTitle(prefixTitle + product.getCustomizedTitle());
		}

		/* init the product code */
		final String code = product.getCode();
		// A null product attribute leaves the manual's own value untouched. This holds for every
		// attribute copied below.
		if (code != null) {
			manual.setCode(code);
		}

		/* init the product document identification */
		final String docId = product.getManual().getDocId();
		if (docId != null) {
			manual.setDocId(docId);
		}

		/* init the product profile */
		final String docType = product.getDocType();
		if (docType != null) {
			manual.setDocType(docType);
		}

		/* init the product issue */
		final String issue = product.getIssue();
		if (issue != null) {
			manual.setIssue(issue);
		}

		/* init the product supplier code */
		final String spl = product.getSupplierCode();
		if (spl != null) {
			manual.setSpl(spl);
		}

		/* init the product type */
		final String prodType = product.getProductType();
		if (prodType != null) {
			manual.setProdType(prodType);
		}

		/* init manual metadata */
		final Manual productManual = product.getManual();
		if (productManual != null) {

			/* ac set type */
			final AcSetType acSetType = productManual.getAcSetType();
			if (acSetType != null) {
				manual.setAcSetType(acSetType.getLabel());
			}

			String acSetValue = productManual.getAcSetValue();
			if (acSetValue != null) {
				manual.setAcSetValue(acSetValue);
			}

			String acSetDesignation = productManual.getAcSetDesignation();
			if (acSetDesignation != null) {
				manual.setAcSetDesignation(acSetDesignation);
			}

			/* norm */
			final String norm = productManual.getNorm();
			if (norm != null) {
				manual.setNorm(norm);
			}

			/* customer code */
			final String cusCode = productManual.getCusCode();
			if (cusCode != null) {
				manual.setCusCode(cusCode);
			}

			/* customer name */
			final String cusName = productManual.getCusName();
			if (cusName != null) {
				manual.setCusName(cusName);
			}

			/* language */
			final String lang = productManual.getLang();
			if (lang != null) {
				manual.setCusName(lang);
			}

		}

		/* publish PSLs */
		final List<IManualElement> manualElements = new ArrayList<IManualElement>();
		manual.setManualElements(manualElements);

		final String indicCssLink = PublisherConfigurationLoader.getInstance().getString("PUBLISH_CSS_LINK");
		final String generateHotspotTooltip = PublisherConfigurationLoader.getInstance().getString("GENERATE_HOTSPOT_TOOLTIP");

		AbstractListAutoServices services = getListAutoServices();
		// The DU integrity map is handed over before any target is added or any list is published.
		services.setDuIntegrityMap(publisherService.getDuIntegrity());

		String chgCode;

		// The product must be a Product, or this cast throws. LOM targets are registered before
		// any PSL is published.
		Iterator<LomItem> iter = ((Product)product).getLomItems().iterator();
        while (iter.hasNext()) {

			LomItem lomItem = iter.next();
			
			chgCode = getLOMItemChgCode(lomItem);
			ILOMTarget lomTarget = new LOMTarget(lomItem, chgCode);
			services.addTarget(lomTarget, ListAutoService.LOM);

			getHighlightsList((Product) product, lomItem, false,  formatter.getDtdVersion());
		}

		/* TDU */
		final LinkedHashMap solutionTDUMap = new LinkedHashMap();
		/* OEB */
		final SortedMap<String, List<String>> solutionOEBMap = new TreeMap<String, List<String>>();
		/* CCB */
		final SortedMap<String, List<String>> solutionCCBMap = new TreeMap<String, List<String>>();
		/* FCBUL */
		final SortedMap<String, List<String>> solutionFCBULMap = new TreeMap<String, List<String>>();
		/* FCTBUL */
		final SortedMap solutionFCTBULMap = new TreeMap();
		/* LMB */
		final SortedMap<String, List<String>> solutionLMBMap = new TreeMap<String, List<String>>();

		
        Iterator pslIter = product.getPslList().iterator();
        while (pslIter.hasNext()) {
        	
        	PSL pslL1 = (PSL)pslIter.next();
			// The solution maps are passed in to be filled and are read only after this loop. A
			// null folder adds nothing to the manual.
			final FolderImpl folder = this.publishPSL(pslL1, aircraftDesignation, formatter, solutionTDUMap, solutionOEBMap, solutionCCBMap, solutionFCBULMap, solutionFCTBULMap, indicCssLink, generateHotspotTooltip, solutionLMBMap);
			if (folder != null) {
				manualElements.add(folder);
			}
			// Progress advances once per top-level PSL.
			ProcessManager.getInstance().updateCurrentTask();
		}

		// This is handed over after the PSL loop so the list is complete. The LOAR loop below
		// reads the same list, and this method never resets it.
		services.setApproDUList(lApproDuList);

		services.setLeduTobeLayout(leduTobeLayout);
		
	    /* SOH */
        final FolderImpl sohFolder = new FolderImpl();

        final String manualKey = manual.getKey();
        // The new-view key falls back to the plain key. acSetType holds the AC set value, so key K
        // and value V give K_V_SOH for both keys.
        final String manualKeyNewView = manual.getKeyNewView() != null ? manual.getKeyNewView() : manualKey;
        final String acSetType = manual.getAcSetValue();

        sohFolder.setKey(MessageFormat.format("{0}_{1}_SOH", manualKey, acSetType));
        sohFolder.setKeyNewView(MessageFormat.format("{0}_{1}_SOH", manualKeyNewView, acSetType));
        sohFolder.setTitle("GENERAL SUMMARY OF HIGHLIGHTS");

        List<ItemImpl> sohItems = new ArrayList<ItemImpl>();

        // Sections are appended in the order major, other, effectivity, automatic, and empty ones
        // are skipped.
        if (!services.isSohEmpty(ListAutoService.SOH_AUTH_MAJOR)) {
            List<ItemImpl> items = services.publish(formatter, ListAutoService.SOH_AUTH_MAJOR, manualName, aircraftProgram, indicCssLink,
            		generateHotspotTooltip, product, oebIntro, getContext().getEffectivityMode()
                            .isAuto(), formatter.getDtdVersion());
            sohItems.addAll(items);
        }

        if (!services.isSohEmpty(ListAutoService.SOH_AUTH_OTHER)) {
            List<ItemImpl> items = services.publish(formatter, ListAutoService.SOH_AUTH_OTHER, manualName, aircraftProgram, indicCssLink,
            		generateHotspotTooltip, product, oebIntro, getContext().getEffectivityMode()
                            .isAuto(), formatter.getDtdVersion());
            sohItems.addAll(items);
        }

        if (!services.isSohEmpty(ListAutoService.SOH_EFFECTIVITY)) {
            List<ItemImpl> items = services.publish(formatter, ListAutoService.SOH_EFFECTIVITY, manualName, aircraftProgram, indicCssLink,
            		generateHotspotTooltip, product, oebIntro, getContext().getEffectivityMode()
                            .isAuto(), formatter.getDtdVersion());
            sohItems.addAll(items);
        }

        if (!services.isSohEmpty(ListAutoService.SOH_AUTOMATIC)) {
            List<ItemImpl> items = services.publish(formatter, ListAutoService.SOH_AUTOMATIC, manualName, aircraftProgram, indicCssLink,
            		generateHotspotTooltip, product, oebIntro, getContext().getEffectivityMode()
                            .isAuto(), formatter.getDtdVersion());
            sohItems.addAll(items);
        }

        // The SOH folder is put first only when it has items, so an empty summary never appears.
        // Automatic lists added afterwards go in front of it.
        if (!sohItems.isEmpty()) {
            sohFolder.setElements(sohItems);
            manualElements.add(0, sohFolder);
        }
		
		/* LOAR */
		EffectivityMode effectivityMode = getContext().getEffectivityMode();
		String effectivityGroupId = null;
        int iCount = 0;
        
        // Each approved solution must sit under an Invariant whose parents are a PSL and then
        // another PSL. Any other parent type throws ClassCastException. Only solutions whose
        // level-2 PSL code is CP, in any letter case, become LOAR targets.
        for (ISolution solution : lApproDuList) {
        	
        	Invariant inv = (Invariant)solution.getParent();
        	
        	PSL pslL3 = (PSL)inv.getParent();
        	if (pslL3 != null) {
            	PSL pslL2 = (PSL)pslL3.getParent();
            	if (pslL2 != null) {
            		
                    if ("CP".equalsIgnoreCase(pslL2.getCode())) {
                        // In a WO-effectivity manual groups are taken by position, not from the
                        // solution. The first CP solution gets group 1, the second group 2, and so
                        // on.
                        if ( effectivityService.isWOEffectivityManual() ) {
                            iCount += 1;
                            effectivityGroupId = effectivityService.getEffectivityGroup(iCount).getIdentifier();
                        }
                        else if ( effectivityMode.isAuto() ) {
                            effectivityGroupId = effectivityService.getEffectivityGroup(solution).getIdentifier();
                        }
                        else {
                            effectivityGroupId = effectivityService.getEffectivityGroupNoFilteringMode(solution).getIdentifier();
                        }

                        final ILOARTarget loarTarget = new LOARTarget(solution, effectivityGroupId);
                        services.addTarget(loarTarget, ListAutoService.LOAR);
                    }
            	}
        	}
        }
		
        // Every automatic list below is inserted at index 0. A list published later therefore ends
        // up earlier, and the items of one list end up reversed: items [a, b] put a at 0 and then
        // b at 0, leaving b before a. In the general branch the final order is LODF, LEDU, LADU,
        // LOAR, LOM, then the SOH folder when present, then the PSL folders, with TDU last.
        if ("APD".equals(manualName)) {
            if (!services.isLomEmpty()  && automaticsListForCurrentManual.contains("LOM")) {
                List<ItemImpl> items = services.publish(formatter, ListAutoService.LOM, manualName, aircraftProgram, indicCssLink,
                		generateHotspotTooltip, product, oebIntro, context.getEffectivityMode()
                                .isAuto(), formatter.getDtdVersion());
                for (ItemImpl item : items) {
                    manualElements.add(0, item);
                }
            }

            // For APD, LODF is published with no emptiness check and no list-selection check.
            List<ItemImpl> items = services.publish(formatter, ListAutoService.LODF, manualName, aircraftProgram, indicCssLink, generateHotspotTooltip,
                    product, oebIntro, context.getEffectivityMode().isAuto(), formatter.getDtdVersion());
            for (ItemImpl item : items) {
                manualElements.add(0, item);
            }
        }

        // APD does not match this chain, so after the APD block above it also runs the general
        // branch at the end.
        if ("OEB".equals(manualName)) {
            List<ItemImpl> items = services.publish(formatter, ListAutoService.OEB, manualName, aircraftProgram, indicCssLink,
            		generateHotspotTooltip, product, oebIntro, context.getEffectivityMode()
                            .isAuto(), formatter.getDtdVersion());
            for (ItemImpl item : items) {
                manualElements.add(0, item);
            }
        } else if ("AFM".equals(manualName) || "CDL".equals(manualName)) {
            /* Compute global applicability status for AFM automatic list */
            if ("AFM".equals(manualName) && bTobeLayoutManual) {

                // The global status is computed before LOAR is published, and only for a layout
                // AFM.
                services.calcGblApprSts();
            }

            if (!services.isLomEmpty() && automaticsListForCurrentManual.contains("LOM")) {
                List<ItemImpl> items = services.publish(formatter, ListAutoService.LOM, manualName, aircraftProgram, indicCssLink,
                		generateHotspotTooltip, product, oebIntro, context.getEffectivityMode()
                                .isAuto(), formatter.getDtdVersion());
                for (ItemImpl item : items) {
                    manualElements.add(0, item);
                }
            }

            // Here LOAR is published only for a layout manual, unlike in the general branch.
            if (!services.isLoarEmpty() && bTobeLayoutManual) {
                List<ItemImpl> items = services.publish(formatter, ListAutoService.LOAR, manualName, aircraftProgram, indicCssLink,
                		generateHotspotTooltip, product, oebIntro, context.getEffectivityMode()
                                .isAuto(), formatter.getDtdVersion());
                for (ItemImpl item : items) {
                    manualElements.add(0, item);
                }
            }

            if (!services.isLeTrEmpty() && automaticsListForCurrentManual.contains("LETR") && !"TR".equals(product.getDocType())) {
                List<ItemImpl> items = services.publish(formatter, ListAutoService.LETR, manualName, aircraftProgram, indicCssLink,
                		generateHotspotTooltip, product, oebIntro, context.getEffectivityMode()
                                .isAuto(), formatter.getDtdVersion());
                for (ItemImpl item : items) {
                    manualElements.add(0, item);
                }
            }

            if (!services.isLeoDuEmpty() && automaticsListForCurrentManual.contains("LEODU")) {
                List<ItemImpl> items = services.publish(formatter, ListAutoService.LEODU, manualName, aircraftProgram, indicCssLink,
                		generateHotspotTooltip, product, oebIntro, context.getEffectivityMode()
                                .isAuto(), formatter.getDtdVersion());
                for (ItemImpl item : items) {
                    manualElements.add(0, item);
                }
            }

            // leduTobeLayout alone publishes LEDU, even when it is empty, the product is AAT-all
            // or the doc type is TR.
            if ((!services.isLeDuEmpty() && automaticsListForCurrentManual.contains("LEDU") && 
                (!product.isAatAll() && !"TR".equals(product.getDocType())))|| leduTobeLayout) {
                List<ItemImpl> items = services.publish(formatter, ListAutoService.LEDU, manualName, aircraftProgram, indicCssLink,
                		generateHotspotTooltip, product, oebIntro, context.getEffectivityMode()
                                .isAuto(), formatter.getDtdVersion());
                for (ItemImpl item : items) {
                    manualElements.add(0, item);
                }
            }
        } else {
			if (!services.isLomEmpty() && automaticsListForCurrentManual.contains("LOM")) {
				List<ItemImpl> items = services.publish(formatter, ListAutoService.LOM, manualName, aircraftProgram, indicCssLink, generateHotspotTooltip, product,
				        oebIntro, context.getEffectivityMode().isAuto(), formatter.getDtdVersion());

				for (ItemImpl item : items) {
					manualElements.add(0, item);
				}
			}

			if (!services.isLoarEmpty()) {
				List<ItemImpl> items = services.publish(formatter, ListAutoService.LOAR, manualName, aircraftProgram, indicCssLink, generateHotspotTooltip, product,
				        oebIntro, context.getEffectivityMode().isAuto(), formatter.getDtdVersion());
				for (ItemImpl item : items) {
					manualElements.add(0, item);
				}
			}

			if (!services.isLaDuEmpty() && automaticsListForCurrentManual.contains("LADU") ) {
				List<ItemImpl> items = services.publish(formatter, ListAutoService.LADU, manualName, aircraftProgram, indicCssLink,
						generateHotspotTooltip, product, oebIntro, context.getEffectivityMode()
				                .isAuto(), formatter.getDtdVersion());
				for (ItemImpl item : items) {
					manualElements.add(0, item);
				}
			}

			if (!services.isLeDuEmpty() && (automaticsListForCurrentManual.contains("LEDU") && 
				(!product.isAatAll() && !"TR".equals(product.getDocType())))|| leduTobeLayout) {
				List<ItemImpl> items = services.publish(formatter, ListAutoService.LEDU, manualName, aircraftProgram, indicCssLink,
				        generateHotspotTooltip, product, oebIntro, context.getEffectivityMode().isAuto(), formatter.getDtdVersion());
				for (ItemImpl item : items) {
					manualElements.add(0, item);
				}
			}

			if (!services.isLoDfEmpty() && (automaticsListForCurrentManual.contains("LODF") && 
							(!product.isAatAll() && !"TR".equals(product.getDocType())))) {
				List<ItemImpl> items = services.publish(formatter, ListAutoService.LODF, manualName, aircraftProgram, indicCssLink, generateHotspotTooltip, product,
				        oebIntro, context.getEffectivityMode().isAuto(), formatter.getDtdVersion());
				for (ItemImpl item : items) {
					manualElements.add(0, item);
				}
			}
		}

		/* Add TDU to product */
		if ((solutionTDUMap.size() > 0) && !("AFM".equals(manualName))) {
			final IFolder tduFolder = this.publishFolderTDU(solutionTDUMap);
			manualElements.add(tduFolder);
		}
		/* Add OEB to product */
		if (solutionOEBMap.size() > 0) {
			// OEB, CCB, FCBUL and LMB go into the folders returned by their getters, not into
			// manualElements.
			this.publishFolderOEB(this.getFolderOEB(), solutionOEBMap);
		}
		/* Add CCB to product */
		if (solutionCCBMap.size() > 0) {
			this.publishFolderCCB(this.getFolderCCB(), solutionCCBMap);
		}
		/* Add FCBUL to product */
		if (solutionFCBULMap.size() > 0) {
			this.publishFolderFCBUL(this.getFolderFCBUL(), solutionFCBULMap);
		}
		/* Add LMB to product */
		if (solutionLMBMap.size() > 0 && ("LMOM".equals(manualName) || "LRH".equals(manualName))) {
			this.publishFolderLMB(this.getFolderLMB(), solutionLMBMap);
		}

		// If there is a SB within the product, a publication of Sb list,
		// formulas and effectivities will be executed
		if (isSBActivated) {

			// recuperate directory name from publisher configuration
			manual.setSbDirectoryRootName(PublisherConfigurationLoader
			        .getInstance().getPublishSbPath());

			// recuperate SBL, SB effectivities and SB formulas filenames name
			// from publisher configuration
			final String sblFileName = PublisherConfigurationLoader
			        .getInstance().getPublishSblFileName();
			final String sbEffectivitiesFileName = PublisherConfigurationLoader
			        .getInstance().getPublishSbEffectivitiesFileName();
			final String sbFormulasFileName = PublisherConfigurationLoader
			        .getInstance().getPublishSbFormulasFileName();

			manual.setSblFileName(sblFileName);
			manual.setSbEffectivitiesFileName(sbEffectivitiesFileName);
			manual.setSbFormulasFileName(sbFormulasFileName);

			// get the sbl from the product helper
			final IServiceBulletinList sbl = this.productHelper
			        .getServiceBulletinService().getServiceBulletinList();

			// get the sb formulas from the publisher service
			final Set<ServiceBulletinFormulaImpl> sbFormulas = this
			        .publisherService.getSbFormulas();

			// get the sb effectivities list from the publisher service
			final List<ServiceBulletinInvEffectivityImpl> sbInvEffectivityList = this
			        .publisherService.getSbInvEffectivityList();

			// Creation of the directory which will contain all sbl, effectivity
			// and formula files
			final File outputFile = new File(this.outputDirectory
			        .getAbsolutePath()
			        + File.separator + manual.getSbDirectoryRootName());
			// mkdir creates only the last directory level, so the output directory must already
			// exist. An existing SB directory is reused.
			outputFile.mkdir();
			// paths of the files to write
			final String pathSblFileName = outputFile.getAbsolutePath()
			        + File.separator + sblFileName;
			final String pathSbEffectivitiesFileName = outputFile
			        .getAbsolutePath()
			        + File.separator + sbEffectivitiesFileName;
			final String pathSbFormulasFileName = outputFile.getAbsolutePath()
			        + File.separator + sbFormulasFileName;

			final IServiceBulletinListWriter sblWriter = new ServiceBulletinListWriterImpl();
			final IServiceBulletinEffectivitiesWriter sbEffectivitiesWriter = new ServiceBulletinEffectivitiesWriterImpl();
			final IServiceBulletinFormulasWriter sbFormulasWriter = new ServiceBulletinFormulasWriterImpl();

			try {
				// Write a service bulletin list file if the service bulletin
				// list is not empty
				if (!sbl.getServiceBulletins().equals(
				        new ArrayList<>())) {
					final FileOutputStream sblOut = new FileOutputStream(
					        pathSblFileName);
					sblWriter.write(sblOut, sbl);
					sblOut.close();
				}
				// Write a service bulletin effectivities file if the service
				// bulletin effectivities list is not empty
				if (!sbInvEffectivityList
				        .equals(new ArrayList<ServiceBulletinInvEffectivityImpl>())) {
					final FileOutputStream sbEffectivitiesOut = new FileOutputStream(
					        pathSbEffectivitiesFileName);
					sbEffectivitiesWriter.write(sbEffectivitiesOut,
					        sbInvEffectivityList);
					sbEffectivitiesOut.close();
				}
				// Write a service bulletin formulas file if the service
				// bulletin formulas list is not empty
				if (!sbFormulas.equals(new HashSet<ServiceBulletinFormulaImpl>())) {
					final FileOutputStream sbFormulasOut = new FileOutputStream(
					        pathSbFormulasFileName);
					sbFormulasWriter.write(sbFormulasOut, sbFormulas);
					sbFormulasOut.close();
				}
			} catch (final FileNotFoundException e) {
				e.printStackTrace();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

		return manual;
	}

}
