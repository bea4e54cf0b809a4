package com.briviza.ops.qp.service.publisher;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchItemImpl;
import com.briviza.ops.ct.shared.domain.ecam.IEcamAlert;
import com.briviza.ops.ct.shared.domain.effectivity.ICrt;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.impl.GduImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualImpl;
import com.briviza.ops.formatter.FormatterException;
import com.briviza.ops.formatter.IFormatter;
import com.briviza.ops.formatter.ManualLanguage;
import com.briviza.ops.formatter.XSLTUtils;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.IStructuralElement;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.qp.domain.ILink;
import com.briviza.ops.qp.domain.extension.ExtensionLoader;
import com.briviza.ops.qp.domain.thesaurus.IThesaurus;
import com.briviza.ops.qp.io.context.EffectivityMode;
import com.briviza.ops.qp.io.du.IIndexedDUReader;
import com.briviza.ops.qp.io.du.foct.v2_5.IndexedDUReaderImpl;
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
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;

public class PublisherImpl implements IPublisher {

    private static String OUTPUT_NAME_MILITARY = "MIL";

    private static String UNDERSCORE_SEPARATOR = "_";

    private IFolder actualFirstLevelFolder;

    private String CGM2SVGConverterPath;

    private String currentLayerManagement = null;

    // Type of the folders
    private Collection folderCCB = new ArrayList();

    private Collection folderFCBUL = new ArrayList();

    private Collection folderOEB = new ArrayList();

    private Collection folderLMB = new ArrayList();

    private static boolean opstd = false;

    protected String aircraftProgram = "";

    protected String duContentPath;

    protected String duDynContentPath;

    protected IEffectivityService effectivityService;

    protected String inputPath;

    protected boolean isSBActivated = false;

    protected String manualName = "";

    protected File outputDataDirectory;

    protected IProductHelper productHelper = new ProductHelperImpl();

    protected IPublisherService publisherService;

    /**
     * Enum used to generate Illustrat fullWith before producing XSL through formatter
     *
     */
    private enum AutoFitAcProg {
        /**
         * Each constant name is an aircraft program code; strAuto is the configuration key that
         * holds its autofit flag.
         */
        L("AutoFit_L"), N("AutoFit_N"), F("AutoFit_F"), M("AutoFit_M"), P("AutoFit_P");
        private String strAuto;

        /**
         *
         * Enum used to generate Illustrat fullWith before producing XSL through formatter
         *
         * @param stringAuto as a String
         */
        private AutoFitAcProg(String stringAuto) {
            strAuto = stringAuto;
        }

        /**
         * Simple accessor to get strAuto file chain
         * @return a String
         */
        public String getStrAuto() {
            return strAuto;
        }
    }

    /**
     * Builds "OLB" followed by each non-empty part, joined with "_", and ends with a timestamp.
     * For example, program "P", manual "M", docId "7", other parts empty and pubType "FULL" give
     * "OLB_P_M_7_FULL_<yyyyMMdd-HHmmss>".
     */
    private String getOutputDirectoryName(IProduct product, String pubType) {
        // manualCode, programCode, docId, the acSetType label, acSetValue and pubType are read
        // with length(), so they must be non-null. Only norm and prodType may be null.
        String manualCode = product.getCustomizedManual();
        String programCode = product.getManual().getAcProgram();
        String docId = product.getManual().getDocId();
        String acSetType = product.getManual().getAcSetType().getLabel();
        String acSetValue = product.getManual().getAcSetValue();
        String norm = product.getManual().getNorm();
        String prodType = product.getProductType();

        Date date = new Date();
        // The pattern has one-second resolution, so two calls within the same second return the
        // same name. The fixed locale keeps the output independent of the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", new Locale("EN"));
        String dateTime = simpleDateFormat.format(date);

        StringBuffer outputDirectoryName = new StringBuffer();

        outputDirectoryName.append("OLB");

        if (programCode.length() > 0) {
            outputDirectoryName.append(UNDERSCORE_SEPARATOR);
            outputDirectoryName.append(programCode);
        }

        if (manualCode.length() > 0) {
            outputDirectoryName.append(UNDERSCORE_SEPARATOR);
            outputDirectoryName.append(manualCode);
        }

        if (docId.length() > 0) {
            outputDirectoryName.append(UNDERSCORE_SEPARATOR);
            outputDirectoryName.append(docId);
        }

        if (acSetType.length() > 0) {
            outputDirectoryName.append(UNDERSCORE_SEPARATOR);
            outputDirectoryName.append(acSetType);
        }

        if (acSetValue.length() > 0) {
            outputDirectoryName.append(UNDERSCORE_SEPARATOR);
            outputDirectoryName.append(acSetValue);
        }

        if ((norm != null) && (norm.length() > 0)) {
            outputDirectoryName.append(UNDERSCORE_SEPARATOR);
            outputDirectoryName.append(norm);
        }

        if (pubType.length() > 0) {
            outputDirectoryName.append(UNDERSCORE_SEPARATOR);
            outputDirectoryName.append(pubType);
        }

        // Only the exact lowercase value "military" adds the MIL suffix.
        if ((prodType != null) && ("military".equals(prodType))) {
            outputDirectoryName.append(UNDERSCORE_SEPARATOR);
            outputDirectoryName.append(OUTPUT_NAME_MILITARY);
        }

        outputDirectoryName.append(UNDERSCORE_SEPARATOR);
        outputDirectoryName.append(dateTime);

        return outputDirectoryName.toString();
    }

    /**
     * Publishes the full product.
     */
    public IManual publishFull(final String inputProductDirectoryPath, final String outputPath, IProduct product, final String indexFormat,
            final String version, final String layerManagement, final boolean makeHashFile, final boolean sbManagement, final boolean oebIntro)
            throws PublisherException {
        initPublisher(inputProductDirectoryPath, outputPath, product, indexFormat, "FOCT", layerManagement, sbManagement);
        String language = product.getManual().getLang();
        // A null or empty language falls back to English.
        ManualLanguage manualLang = ManualLanguage.EN;
        if (!StringUtils.isEmpty(language)) {
            manualLang = ManualLanguage.getManualLanguage(language);
        }
        // Non-English manuals are rejected in DYNAMIC layer mode. The check reads the field
        // currentLayerManagement, not the layerManagement parameter, so it depends on what
        // initPublisher stored. The error handler is notified before the exception is thrown.
        if (!(manualLang == ManualLanguage.EN) && "DYNAMIC".equals(currentLayerManagement)) {

            final String message = SharedConfErrorResource.getInstance().getMessage("OLPUB_ERR_057");
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new CheckManualIntegrityException(message);
        }

        // The current language is set before the formatter is created, so every later step sees
        // it.
        ManualLanguage.setCurrentManualLanguage(manualLang, product);

        // Autofit of illustrations on width is managed by properties
        if (!PublisherConfigurationLoader.getInstance().getAfmManual().equals(manualName)) {

            boolean isProgDeclared = false;
            for (final AutoFitAcProg autoFit : AutoFitAcProg.values()) {
                // The program code must equal an enum name exactly and is case-sensitive. A match
                // reads the property "AutoFit_<code>"; any other program falls through to
                // AutoFit_Other.
                if (product.getManual().getAcProgram().equals(autoFit.name())) {
                    isProgDeclared = true;
                    if (PublisherConfigurationLoader.getInstance().getBoolean(autoFit.getStrAuto()) != null) {
                        XSLTUtils.setIllusFullWidth(PublisherConfigurationLoader.getInstance().getBoolean(autoFit.getStrAuto()));
                    } else {
                        XSLTUtils.setIllusFullWidth(false);
                    }
                    break;
                }
            }

            if (!isProgDeclared) {

                // For not declare properties we consider others program
                if (PublisherConfigurationLoader.getInstance().getBoolean("AutoFit_Other") != null) {
                    XSLTUtils.setIllusFullWidth(PublisherConfigurationLoader.getInstance().getBoolean("AutoFit_Other"));
                } else {
                    XSLTUtils.setIllusFullWidth(false);
                }
            }
        } else {
            // For afm
            if (PublisherConfigurationLoader.getInstance().getBoolean("AutoFit_AFM") != null) {

                XSLTUtils.setIllusFullWidth(PublisherConfigurationLoader.getInstance().getBoolean("AutoFit_AFM"));
            } else {
                XSLTUtils.setIllusFullWidth(false);
            }

        }

        final ProcessManager processManager = ProcessManager.getInstance();
        processManager.setOverallTaskNb(2);
        processManager.updateOverallTask("Copy resources");
        if (PublisherLogger.isLoggable(6)) {
            PublisherLogger.log("--   PublisherImpl: Copy resources", 6);
        }

        // The product must be a Product instance, otherwise this cast throws ClassCastException.
        final Collection<String> extObjects = createExtObjectsList(((Product) product).getExtDocs());
        copyResources(extObjects);

        // The static content directory is needed only in STATIC-DYNAMIC mode; the dynamic one is
        // always created. mkdir creates no parent directories and its result is not checked, so
        // outputDataDirectory must already exist.
        if ("STATIC-DYNAMIC".equals(layerManagement)) {
            final File duContentDir = new File(outputDataDirectory, duContentPath);
            if (!duContentDir.exists()) {
                duContentDir.mkdir();
            }
        }
        final File duDynContentDir = new File(outputDataDirectory, duDynContentPath);
        if (!duDynContentDir.exists()) {
            duDynContentDir.mkdir();
        }

        processManager.setOverallTaskNb(3);
        processManager.updateOverallTask("Compute GDU solutions");
        if (PublisherLogger.isLoggable(6)) {
            PublisherLogger.log("--   PublisherImpl: Compute GDU solutions", 6);
        }
        // GDU solutions are computed only when the product has GDUs; the GDU links below follow
        // the same rule.
        if (productHelper.getGduCount() > 0) {
            publisherService.computeGdu();
        }
        processManager.setCurrentTaskCount(1);
        processManager.updateCurrentTask();

        processManager.setOverallTaskNb(4);
        processManager.updateOverallTask("Init formatter");
        processManager.setCurrentTaskCount(2);

        if (PublisherLogger.isLoggable(6)) {
            PublisherLogger.log(MessageFormat.format("--   PublisherImpl: Get IFormatter for format {0}", new Object[] { "FOCT" }),
                    6);
        }
        processManager.updateCurrentTask();

        //Formatter preparation
        IFormatter formatter = null;
        // Only FormatterException is turned into a PublisherException; other exceptions pass
        // through unchanged.
        try {
            formatter = getFormatterInstance(version);
            formatter.setManualName(manualName);
            formatter.setAircraftProgram(aircraftProgram);
            formatter.setSBActivated(isSBActivated);
            formatter.setContext(getContext());

            processManager.updateOverallAndCurrentTask("Compute DU titles");
            processManager.setCurrentTaskCount(1);
            if (PublisherLogger.isLoggable(6)) {
                final String message = "--   PublisherImpl: Get DU titles for IFormatter.";
                PublisherLogger.log(message, 6);
            }
            // get the titles of the DU/Pslcode/InvariantNumber
            final Map duTitles = publisherService.computeDuTitles();
            formatter.setDuTitles(duTitles);
            processManager.updateCurrentTask();

            // get the integrity of the DU
            processManager.setOverallTaskNb(6);
            processManager.updateOverallTask("Compute DU integrity");
            processManager.setCurrentTaskCount(1);
            if (PublisherLogger.isLoggable(6)) {
                final String message = "--   PublisherImpl: Get DU integrities for IFormatter.";
                PublisherLogger.log(message, 6);
            }
            formatter.setDuIntegrities(publisherService.getDuIntegrity());
            processManager.updateCurrentTask();

            // get the Links of the gdu
            if (PublisherLogger.isLoggable(6)) {
                final String message = "--   PublisherImpl: Get GDU link for IFormatter.";
                PublisherLogger.log(message, 6);
            }

            processManager.setOverallTaskNb(7);
            processManager.updateOverallTask("Compute GDU links");
            processManager.setCurrentTaskCount(1);
            if (productHelper.getGduCount() > 0) {
                final Map<String, ILink> gduLinks = publisherService.computeGduLinks();
                formatter.setGduLinks(gduLinks);
            }

            processManager.updateCurrentTask();

        } catch (final FormatterException e) {
            if (PublisherLogger.isLoggable(3)) {
                PublisherLogger.log(
                        MessageFormat.format("##   PublisherImpl: formatter initialization error, FormatterException = {0}",
                                new Object[] { e.getMessage() }), 3);
            }
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new PublisherException(e);
        }

        processManager.setOverallTaskNb(8);
        processManager.updateOverallTask("Publish product");
        // There is one progress step per PSL, GDU and invariant, plus two more; the
        // updateCurrentTask below uses one of the two. Example: 3 PSLs, 1 GDU and 10 invariants
        // give 16.
        processManager.setCurrentTaskCount(this.productHelper.getPslCount() + this.productHelper.getGduCount()
                + productHelper.getInvariantCount() + 2);

        // compute pslObjects
        if (PublisherLogger.isLoggable(6)) {
            PublisherLogger.log(MessageFormat.format("--   PublisherImpl: PublisherImpl product {0}",
                    new Object[] { product.getCustomizedTitle() }), 6);
        }

        processManager.updateCurrentTask();

        final ManualImpl manual = publishProduct(product, formatter, oebIntro, layerManagement);

        // The ECAM importances are read before formatter.clean() is called; keep this order.
        final Map<String, String> ecamImportances = formatter.getEcamsImportances();

        formatter.clean();

        processManager.updateOverallAndCurrentTask("Write CRT file");
        // Write Crt file
        final ICrt crt = publisherService.getCrt();
        writeCrtFile(crt, productHelper.getAircraftProgram());

        //----- write gdus file
        final List<GduImpl> gdus = productHelper.getGdus();
        // The GDU file name is recorded on the manual only when the file is actually written.
        if (gdus.size() > 0) {
            processManager.updateOverallTask("Write GDUS file");

            writeGdusFile(gdus);
            manual.setGdusFileName(PublisherConfigurationLoader.getInstance().getGdusFile());
        }

        processManager.setOverallTaskNb(10);
        processManager.updateOverallTask("Index output files");
        processManager.setCurrentTaskCount(4);
        // Index the DUs, Invariants constructed
        if (PublisherLogger.isLoggable(6)) {
            PublisherLogger.log("--   PublisherImpl: Index published files", 6);
        }

        final IIndexedDUReader duReader = new IndexedDUReaderImpl();
        IThesaurus thesaurus = null;
        final String thesaurusPath = product.getStart().getThesaurusPath();
        // A null or empty path means no thesaurus is loaded, which also disables the ECAM file
        // below. The path is resolved against the parent of inputPath.
        if (thesaurusPath != null && !"".equalsIgnoreCase(thesaurusPath)) {
            thesaurus = getThesaurus(inputPath + "/../" + thesaurusPath);

        }
        processManager.updateCurrentTask();

        index(duReader, thesaurus, manualLang);

        processManager.setOverallTaskNb(11);
        processManager.updateOverallTask("Write effectivity groups file");
        processManager.setCurrentTaskCount(1);

        final EffectivityMode effectivityMode = getContext().getEffectivityMode();

        // The unfiltered groups are used only when effectivity is not automatic and the manual is
        // not a WO-effectivity manual.
        if (!effectivityMode.isAuto() && !effectivityService.isWOEffectivityManual()) {
            writeEffectivityGroupsFile(this.effectivityService.getEffectivityGroupsNoFiltering());
        } else {
            writeEffectivityGroupsFile(this.effectivityService.getEffectivityGroups());
        }

        // Write ECAM file
        if ((ecamImportances != null) && (thesaurus != null)) {
            manual.setEcamFileName(PublisherConfigurationLoader.getInstance().getEcamMessagesFile());
            final Collection<IEcamAlert> ecamUsed = publisherService.getEcamAlerts(thesaurus, ecamImportances);
            writeEcamMessagesFile(ecamUsed);
        }

        // Starts empty so that, when there are no CDLs, the file names below are left unset.
        Collection<DispatchItemImpl> dispatchItems = new HashSet<DispatchItemImpl>();
        final Map bmrDispatchItemsAndCdls = this.productHelper.getDispatchItemsAndCdl();
        final Collection<ISolution> bmrDispatchAssessments = this.productHelper.getDispatchAssessments();
        Collection<IDispatchAssessment> dispatchAssessments = new HashSet<IDispatchAssessment>();

        processManager.setOverallTaskNb(12);
        processManager.updateOverallTask("Write dispatch assessments file");
        processManager.setCurrentTaskCount(3);
        // Write Dispatch Assessments file

        // Conversion of DispatchAssessments in CT objects
        dispatchAssessments = publisherService.getDispatchAssessements(bmrDispatchAssessments);

        // With no assessments the file is skipped, but the progress step is still advanced so the
        // task count stays consistent.
        if (dispatchAssessments.size() == 0) {
            // no dispatch set, jump this stage
            processManager.updateCurrentTask();
        } else {
            writeDispatchAssesmentsFile(dispatchAssessments);
        }

        processManager.updateOverallAndCurrentTask("Write dispatch items file");
        // There is one step per dispatch entry plus two. The call just below uses one, and the
        // empty branch uses the other, so the count still matches when there is nothing to write.
        processManager.setCurrentTaskCount(bmrDispatchItemsAndCdls.size() + 2);

        processManager.updateCurrentTask();
        // Write Dispatch Items file, the cdl ones then solution ones
        if (bmrDispatchItemsAndCdls.size() == 0) {
            // no dispatch set, jump this stage
            processManager.updateCurrentTask();

        } else {
            dispatchItems = publisherService.getdispatchAndCdlsItems(bmrDispatchItemsAndCdls);
            // For the AFM manual no dispatch items file is written, yet the step is still counted.
            // The links file below is written in both cases. This compares with the literal "AFM",
            // whereas the autofit choice uses getAfmManual().
            if (!"AFM".equals(manualName)) {
                writeDispatchItemsFile(dispatchItems);
            } else {
                ProcessManager.getInstance().updateCurrentTask();
            }
            // Write Dispatch Items to cdl or solutions links file
            writeDispatchLinksFile(dispatchItems);
        }
        // generation of the manual file
        // update manual items
        updateManualAttributes(manual, product, indexFormat.length() != 0);

        if (dispatchItems.size() != 0) {
            if (!"AFM".equals(manualName)) {
                manual.setDispatchItemsFileName(PublisherConfigurationLoader.getInstance().getDispatchItemFile());
            }
            manual.setDispatchLinksFileName(PublisherConfigurationLoader.getInstance().getDispatchLinksFile());
        }
        if (dispatchAssessments.size() != 0) {
            manual.setDispatchAssessmentsFileName(PublisherConfigurationLoader.getInstance().getDispatchAssessmentFile());
        }

        processManager.setOverallTaskNb(14);
        processManager.updateOverallTask("Write manual file");

        manual.setOpStd(opstd);

        // STATIC-DYNAMIC and DYNAMIC-DYNAMIC-ALL write the manual file in both variants.
        // DYNAMIC-ALL and DYNAMIC-V9 write only the "true" variant, and DYNAMIC writes only the
        // "false" one. Any other layerManagement value writes no manual file at all.
        if ("STATIC-DYNAMIC".equals(layerManagement) || "DYNAMIC-ALL".equals(layerManagement)
                || "DYNAMIC-DYNAMIC-ALL".equals(layerManagement) || "DYNAMIC-V9".equals(layerManagement)) {
            writeManualFile(manual, true);
        }

        if ("STATIC-DYNAMIC".equals(layerManagement) || "DYNAMIC".equals(layerManagement) || "DYNAMIC-DYNAMIC-ALL".equals(layerManagement)) {
            writeManualFile(manual, false);
        }

        processManager.updateOverallAndCurrentTask("Write hash codes file");
        processManager.setCurrentTaskCount(4);
        if (makeHashFile) {
            if (PublisherLogger.isLoggable(6)) {
                PublisherLogger.log("--   PublisherImpl: Write hash code file", 6);
            }
        }
        processManager.updateCurrentTask();

        ExtensionLoader.getInstance().clean();

        processManager.updateOverallAndCurrentTask("");
        return manual;
    }

    @Override
    public void setCGMConverterPath(final String newPath) throws PublisherException {
        // exists() is also true for a directory. On failure the previous path is kept, the error
        // handler is notified and an exception is thrown.
        final File cgmFile = new File(newPath);

        if (!cgmFile.exists()) {
            final String message = MessageFormat.format("The CGM file {0} does not exist", new Object[] { newPath });

            if (PublisherLogger.isLoggable(3)) {
                PublisherLogger.log(message, 3);
            }
            ErrorManager.getInstance().getErrorHandler().processError(2);

            throw new PublisherException(message);
        }
        CGM2SVGConverterPath = newPath;
    }

    /**
     * Get the last added folder.
     *
     * @return the last folder
     */
    private IFolder getActualFirstLevelFolder() {
        return actualFirstLevelFolder;
    }

    /**
     * Get the automatics list from the publisher configuration (this list depends on the current manual).
     *
     * @param currentManualName the current manual name
     * @return the automatics list to publish.
     */
    private List<String> getAutomaticsListForCurrentManual(final String currentManualName) {
        // getAutomaticsListToPublish must not return null, since isEmpty() is called on its
        // result.
        List<String> automaticsListToPublish = new ArrayList<String>();

        automaticsListToPublish = PublisherConfigurationLoader.getInstance().getAutomaticsListToPublish(currentManualName);
        if (automaticsListToPublish.isEmpty()) {
            // Manual not declared in the configuration: fall back to the "OTHERS" list
            automaticsListToPublish = PublisherConfigurationLoader.getInstance().getAutomaticsListToPublish("OTHERS");
        }
        return automaticsListToPublish;
    }

    /**
     *
     * @return the CCBs list.
     */
    private Collection getFolderCCB() {
        return folderCCB;
    }

    /**
     *
     * @return the FCBULs list.
     */
    private Collection getFolderFCBUL() {
        return folderFCBUL;
    }

    /**
     *
     * @return the OEBs list.
     */
    private Collection getFolderOEB() {
        return folderOEB;
    }

    /**
     *
     * @return the LMBs list.
     */
    private Collection getFolderLMB() {
        return folderLMB;
    }

    /**
     * Get the recursive list of the invariant list under this structural element.
     * @param psl the product structural element
     * @return the invariants list under
     */
    private List getGuInvList(final IStructuralElement psl) {
        // Walks the tree depth-first and keeps invariant identifiers in child order, including
        // duplicates. PSL and GDU nodes are descended into, invariants are leaves, and any other
        // type aborts the whole walk.
        final List guInvList = new ArrayList();

        final Iterator iter = psl.getChildren().iterator();
        while (iter.hasNext()) {
            final IStructuralElement structuralElement = (IStructuralElement) iter.next();
            final String type = structuralElement.getType();

            if ("PSL".equals(type)) {
                guInvList.addAll(getGuInvList(structuralElement));
            } else if ("GDU".equals(type)) {
                guInvList.addAll(getGuInvList(structuralElement));
            } else if ("INVARIANT".equals(type)) {
                guInvList.add(structuralElement.getIdentifier());
            } else {
                ErrorManager.getInstance().getErrorHandler().processError(2);
                throw new RuntimeException(MessageFormat.format("Unknown Structural Element type: {0}",
                        new Object[] { type }));
            }
        }
        return guInvList;
    }

}
