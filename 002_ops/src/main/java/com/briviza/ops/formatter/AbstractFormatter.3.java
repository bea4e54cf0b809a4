package com.briviza.ops.formatter;
import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.DUStatus;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.pm.IProcessStatus;
import com.briviza.ops.pm.ProcessStatus;
import com.briviza.ops.qp.domain.ILink;
import com.briviza.ops.qp.domain.extension.ExtensionLoader;
import com.briviza.ops.qp.domain.result.IFormatGDUResult;
import com.briviza.ops.qp.domain.result.impl.FormatGDUResult;
import com.briviza.ops.shared.error.ErrorManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;

/**
 * defines the basic formatter
 */
public abstract class AbstractFormatter implements IFormatter {

    // Processing
    protected boolean isDu;

    /** behaviour when an ABB does not have links */
    private final String ABB_BEHAVIOUR;

    /** program of aircraft */
    private String aircraftProgram;

    /** Indicates if links are parsed */
    private String indicCssLink = "false";

    /** indicates if indication scaled is used when formatting equations */
    private final String indicEquationScaled;

    /** Indicates if hotspot tooltip */
    private String indicHotspotTooltip = "false";

    /** Layer 2 exists */
    private boolean layer2Exist = false;

    /** Layer 3 exists */
    private boolean layer3Exist = false;

    /** manual name */
    private String manualName;

    /** DOM document builder */
    protected DocumentBuilder documentBuilder;

    /** URI resolver for Dyn use */
    protected URIResolver uriResolverDyn;

    /** CGM converter path */
    protected String CGM2SVGConverterPath;

    /** dynamic MTD formatter */
    protected DocumentFormatter mtdDynFormatter;

    /** dynamic MTD layer formatter */
    protected DocumentFormatter mtdDynLayerFormatter;

    /** GDU links */
    protected Map<String, ILink> gduLinks;

    /** progress of current task */
    protected int currentTaskNb;

    /** current task count */
    protected int currentTaskCount;

    /** overall progress */
    protected int overallTaskNb;
    /** overall task count */
    protected int overallTaskCount;

    /**
     * the process status used to notify the current beeing processed task and if the global process has been
     * canceled
     */
    protected ProcessStatus processStatus = new ProcessStatus();

    @Override
    public IFormatGDUResult formatGDU(String inputDUDirectoryPath, String outputPath, GDUSolution gduSolution,
            Map transformationParameters, String outputDUDynPath, String layerManagement) throws FormatterException {

        // Arguments are checked before any parameter is written into the map.
        if ((inputDUDirectoryPath == null) || (outputPath == null) || (gduSolution == null)
                || (transformationParameters == null)) {
            final String message = "Null argument";
            if (FormatterLogger.isLoggable(3)) {
                FormatterLogger.log(message, 3);
            }
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new NullPointerException("Null argument");
        }

        if (FormatterLogger.isLoggable(6)) {
            final String message = "--     FormatterImpl: Formatter initialization";
            FormatterLogger.log(message, 6);
        }

        // Add some informations in the transformation parameters
        transformationParameters.put("is_Dynamic_MTD", new Boolean(false));
        transformationParameters.put("aircraft_program", aircraftProgram);
        transformationParameters.put("abb_behaviour", ABB_BEHAVIOUR);
        transformationParameters.put("indic_css_link", indicCssLink);
        transformationParameters.put("indic_hotspot_tooltip", indicHotspotTooltip);
        transformationParameters.put("indic_equation_scaled", indicEquationScaled);

        // Get the manuals that will be formatted with the column CRM (CR
        // manager) and the DU types that will be formatted with the column
        // CRM

        final String duTypesCrmColumn = getFormatterXslConfigurationLoader().getString(
                this.getClass().getName() + ".DuTypesCrmColumn");
        // Comma-separated config value with tokens trimmed, so "A, B" gives [A, B]. A missing key
        // leaves the list empty and the CRM column is then never available.
        final List<String> duTypeListForColumnCrm = new ArrayList<String>();
        if (duTypesCrmColumn != null) {
            final StringTokenizer listTokens = new StringTokenizer(duTypesCrmColumn, ",");
            while (listTokens.hasMoreTokens()) {
                duTypeListForColumnCrm.add((String) listTokens.nextToken().trim());
            }
        }

        final String manualsCrmColumn = getFormatterXslConfigurationLoader().getString(
                this.getClass().getName() + ".ManualsCrmColumn");
        final List<String> manualsListForColumnCrm = new ArrayList<String>();
        if (manualsCrmColumn != null) {
            final StringTokenizer listTokens = new StringTokenizer(manualsCrmColumn, ",");
            while (listTokens.hasMoreTokens()) {
                manualsListForColumnCrm.add((String) listTokens.nextToken().trim());
            }
        }

        final FormatGDUResult result = new FormatGDUResult();

        // total task count
        overallTaskCount = 4;
        overallTaskNb = 0;
        // Four overall phases: initialization, reading, links and layer formatting.
        updateOverallTask(overallTaskNb, overallTaskCount, "Formatting initialization");

        // current task count
        currentTaskCount = 7;
        // Marks this run as GDU formatting rather than single-DU formatting.
        isDu = false;
        final List solutions = gduSolution.getSolList();
        final int duCount = solutions.size();

        updateCurrentTask(++currentTaskNb, currentTaskCount);

        // check params
        if ((inputDUDirectoryPath == null) || (outputPath == null) || (gduSolution == null)
                || (transformationParameters == null)) {
            final String message = "Null argument";
            if (FormatterLogger.isLoggable(3)) {
                FormatterLogger.log(message, 3);
            }
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new NullPointerException(message);
        }
        updateCurrentTask(++currentTaskNb, currentTaskCount);

        // Check if the directories exists
        final File inputDirectory = new File(inputDUDirectoryPath);
        if (!inputDirectory.exists() || !inputDirectory.isDirectory()) {
            final String message = MessageFormat.format(
                    "The input path {0} does not exist or is not a directory", inputDUDirectoryPath);
            if (FormatterLogger.isLoggable(3)) {
                FormatterLogger.log(message, 3);
            }
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new FormatterException(message);
        }
        updateCurrentTask(++currentTaskNb, currentTaskCount);

        File outputDirectory = null;
        // layerManagement must not be null. Only "STATIC-DYNAMIC" writes to outputPath; every
        // other mode uses outputDUDynPath, which must then be a valid path.
        if (layerManagement.equals("STATIC-DYNAMIC")) {
            outputDirectory = new File(outputPath);
        } else {
            outputDirectory = new File(outputDUDynPath);
        }

        if (!outputDirectory.exists() || !outputDirectory.isDirectory()) {
            final String message = MessageFormat.format(
                    "The output directory {0} does not exist or is not a directory", outputDirectory.toString());
            if (FormatterLogger.isLoggable(3)) {
                FormatterLogger.log(message, 3);
            }
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new FormatterException(message);
        }

        // XSLTUtils holds shared state across calls, so the extension and counter are reset at the
        // start of every GDU.
        XSLTUtils.setOutputDuFileExtension(".xhtml");
        XSLTUtils.iCountifIt = 1;

        // Get the GDU Id
        updateCurrentTask(++currentTaskNb, currentTaskCount);
        final String gduSolutionId = gduSolution.getIdentifier();
        // The GDU id is the solution identifier cut at its last underscore, so "ABC_12_3" gives
        // "ABC_12". An identifier with no underscore makes substring throw, and since this runs
        // before the try block the exception is not wrapped in a FormatterException.
        final String gduId = gduSolutionId.substring(0, gduSolutionId.lastIndexOf('_'));

        updateCurrentTask(++currentTaskNb, currentTaskCount);

        // Add the GDU id to the transformation parameters
        transformationParameters.put("gdu_id", gduSolutionId);
        updateCurrentTask(++currentTaskNb, currentTaskCount);

        // Get the consulted aircraft set
        final String aircraftSet = transformationParameters.get("aircraft_consulted").toString().toLowerCase();

        try {

            final Document[] documents = new Document[duCount];
            if (FormatterLogger.isLoggable(6)) {
                final String message = "--     FormatterImpl: Read input DU";
                FormatterLogger.log(message, 6);
            }

            // Get all DUs
            updateOverallAndCurrentTask(++overallTaskNb, overallTaskCount, "Read input DU content");
            // Step count for this phase: one step per parsed DU, one for the layer count and one
            // for the link update, so 3 DUs give 5.
            currentTaskCount = duCount + 2;
            boolean isColumnCrmAvailable = false;
            boolean publishDashedLine = false;
            boolean hasAllDUSameStatus = true;
            DUStatus previousDUStatus = null;

            for (int i = 0; i < documents.length; i++) {

                final ISolution solution = (ISolution) solutions.get(i);

                DUStatus dustatus = solution.getDuStatus();
                // The first DU has nothing to compare with. A later DU clears the flag when its
                // non-null status differs from the one just before it, and a null previous status
                // counts as different.
                if (i > 0) {
                    // skip first iteration
                    if (dustatus != null && !dustatus.equals(previousDUStatus)) {
                        hasAllDUSameStatus = false;
                    }
                }
                previousDUStatus = dustatus;

                // Test if the column CRM is available
                if (manualsListForColumnCrm.contains(manualName)
                        && duTypeListForColumnCrm.contains(solution.getDuType())) {
                    isColumnCrmAvailable = true;
                }

                // Test if the dashed lines are available
                if (solution.isTempDu() || "ATR".equals(solution.getDuType())
                        || "OEB".equals(XSLTUtils.getPackTypeSolution(solution))
                        || "LMB".equals(XSLTUtils.getPackTypeSolution(solution))
                        || "CCB".equals(XSLTUtils.getPackTypeSolution(solution))) {
                    publishDashedLine = true;
                }

                if (FormatterLogger.isLoggable(6)) {
                    final String message = "--     FormatterImpl: process DU Solution : "
                            + solution.getIdentifier();
                    FormatterLogger.log(message, 6);
                }

                // Every solution in the list must be a DUSolution; any other type fails the cast
                // and is reported through the catch below.
                final String contentPath = ((DUSolution) solution).getContentPath();

                // Only the file name of the content path is used, resolved against the input
                // directory, so "a/b/du1.xml" is read as inputDir/du1.xml.
                documents[i] = documentBuilder.parse(new File(inputDUDirectoryPath, new File(contentPath).getName()));

                updateCurrentTask(++currentTaskNb, currentTaskCount);
            }

            // Get the available layers
            final int availableLayers = this.getMaxLayer(documents);
            updateCurrentTask(++currentTaskNb, currentTaskCount);

            // Values are stored as strings for the transformation.
            transformationParameters.put("available_layers", new String(Integer.toString(availableLayers)));

            // Add to the transformation params informations about CRM column
            final boolean publishCrmColumn = publishCrmColumn(documents, isColumnCrmAvailable);
            transformationParameters.put("publish_column_crm", new String(Boolean.valueOf(publishCrmColumn)
                    .toString()));
            transformationParameters.put("publish_dashed_line", new String(
                    Boolean.valueOf(publishDashedLine).toString()));

            // Set the hyperlinks
            updateOverallAndCurrentTask(++overallTaskNb, overallTaskCount, "Update links");
            if (gduLinks != null) {
                updateGduLink(documents, gduId,
                        ExtensionLoader.getInstance().getGDUSolutionExtension(gduSolution).getInvIds());
            } else {
                // nothing but must have these steps
                updateCurrentTask(++currentTaskNb, currentTaskCount);
            }

            // Set the documents path to be able to generate the image
            // files in the correct directory
            final String duDirectoryRelativePath = new File(((DUSolution) solutions.get(0)).getContentPath())
                    .getParent();
            XSLTUtils.setDuDirectoryRelativePath(duDirectoryRelativePath);

            // Set the input and output paths for the graphics
            final File inputDuDirectory = inputDirectory;
            final File outputDuDirectory = outputDirectory;
            XSLTUtils.setInputDuDirectory(inputDuDirectory);
            XSLTUtils.setOutputDuDirectory(outputDuDirectory);

            // start formatting layers for GDU
            updateOverallTask(++overallTaskNb, overallTaskCount, "Format solution layer");

            // Step count for the layer phase depends on the layers found: 5 below three layers, 9
            // when only layer 2 exists, otherwise 13.
            if (availableLayers < 3) {
                currentTaskCount = 5;
            } else if (layer2Exist && !layer3Exist) {
                currentTaskCount = 9;
            } else {
                currentTaskCount = 13;
            }

            // Clone original doc before to be overwriten
            final Document documentsClone[] = new Document[documents.length];
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            final DocumentBuilder builder = factory.newDocumentBuilder();

            for (int i = 0; i < documents.length; i++) {
                final Document duSaved = builder.newDocument();
                final Node originalRoot = documents[i].getDocumentElement();
                final Node copiedRoot = duSaved.importNode(originalRoot, true);
                duSaved.appendChild(copiedRoot);
                documentsClone[i] = duSaved;
            }

            // Modes and passes: STATIC-DYNAMIC formats the static layers plus both dynamic passes,
            // DYNAMIC-DYNAMIC-ALL runs both dynamic passes, DYNAMIC-ALL and DYNAMIC-V9 run only
            // the true pass, and DYNAMIC runs only the false pass.
            if (layerManagement.equals("STATIC-DYNAMIC")) {

                // Format Layer 1 DU
                formatLayerGDU(1, transformationParameters, gduSolution, duCount, documentsClone, outputDuDirectory,
                        solutions, gduSolutionId, aircraftSet, outputPath, inputDuDirectory, hasAllDUSameStatus);

                // Format Layer 2 DU
                if (availableLayers > 1) {
                    formatLayerGDU(2, transformationParameters, gduSolution, duCount, documentsClone,
                            outputDuDirectory, solutions, gduSolutionId, aircraftSet, outputPath,
                            inputDuDirectory, hasAllDUSameStatus);
                }

                // Format Layer 3 DU
                if (availableLayers > 3) {
                    formatLayerGDU(3, transformationParameters, gduSolution, duCount, documentsClone,
                            outputDuDirectory, solutions, gduSolutionId, aircraftSet, outputPath,
                            inputDuDirectory, hasAllDUSameStatus);
                }

            }

            // format Dynamic Layers for Solution
            if (layerManagement.equals("DYNAMIC-ALL") || layerManagement.equals("STATIC-DYNAMIC")
                    || layerManagement.equals("DYNAMIC-DYNAMIC-ALL") || layerManagement.equals("DYNAMIC-V9")) {
                // Recreate OpeStd config with dynamic context = true
                mtdDynFormatter = null;
                // Cleared before initOpeSTDConfig so nothing built for the other dynamic context
                // carries into this pass; in the two-pass modes the true pass always runs first.
                mtdDynLayerFormatter = null;
                uriResolverDyn = null;
                initOpeSTDConfig(true);

                formatDynamicLayersGDU(transformationParameters, gduSolution, duCount, documents, outputDuDirectory,
                        solutions, gduSolutionId, aircraftSet, outputDUDynPath, inputDuDirectory, true,
                        layerManagement, hasAllDUSameStatus);
            }

            // format Dynamic Layers for Solution
            if (layerManagement.equals("DYNAMIC") || layerManagement.equals("STATIC-DYNAMIC")
                    || layerManagement.equals("DYNAMIC-DYNAMIC-ALL")) {
                // Recreate OpeStd config with dynamic context = false
                mtdDynFormatter = null;
                // Same reset as the first pass, now for dynamic context false.
                mtdDynLayerFormatter = null;
                uriResolverDyn = null;
                initOpeSTDConfig(false);

                formatDynamicLayersGDU(transformationParameters, gduSolution, duCount, documents, outputDuDirectory,
                        solutions, gduSolutionId, aircraftSet, outputDUDynPath, inputDuDirectory, false,
                        layerManagement, hasAllDUSameStatus);

            }

            updateOverallAndCurrentTask(++overallTaskNb, overallTaskCount, "");

        } catch (final Exception e) {
            final String message = "Error while formatting the GDU : " + e.getMessage();
            if (FormatterLogger.isLoggable(3)) {
                FormatterLogger.log(message, 3);
            }
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new FormatterException(message, e);
        }
        // get GDU title and subtitle
        String navtreeTitle = "";
        // Title and subtitle are read from XSLTUtils after formatting has set them. Title "T" with
        // subtitle "S" gives "T [S]".
        final String title = XSLTUtils.getTitleToDisplay();
        final String subtitle = XSLTUtils.getSubtitle();
        if (subtitle == null || subtitle.equals("")) {
            navtreeTitle = title;
        } else {
            navtreeTitle = title + " [" + subtitle + "]";
            // Cleared so the next GDU does not inherit this subtitle.
            XSLTUtils.setSubtitle("");
        }

        result.setResultTitle(navtreeTitle);

        return result;
    }

    @Override
    public void formatRevMark(String inputDUDirectoryPath, ISolution solution) throws FormatterException {

        if ((inputDUDirectoryPath == null) || (solution == null)) {
            final String message = "Null argument";
            if (FormatterLogger.isLoggable(3)) {
                FormatterLogger.log(message, 3);
            }
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new NullPointerException(message);
        }

        final File inputDirectory = new File(inputDUDirectoryPath);
        if (!inputDirectory.exists() || !inputDirectory.isDirectory()) {
            final String message = MessageFormat.format("The input path {0} does not exist or is not a directory",
                    inputDUDirectoryPath);
            if (FormatterLogger.isLoggable(3)) {
                FormatterLogger.log(message, 3);
            }
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new FormatterException(message);
        }

        String solutionId = solution.getIdentifier();
        // A trailing ".ALT" is dropped, so "X.ALT" writes X.xml.
        if (solutionId.endsWith(".ALT")) {
            solutionId = solutionId.substring(0, solutionId.lastIndexOf(".ALT"));
        }

        try {
            // Get the DU
            final String contentPath = ((DUSolution) solution).getContentPath();
            final String duType = "REV";
            final File duFile = new File(contentPath);
            final File contentFile = new File(inputDUDirectoryPath, duFile.getName());
            Document du = null;

            du = documentBuilder.parse(contentFile);

            // Save the new DU which contains revmark localisations
            final File outputDuFile = new File(inputDirectory, solutionId + ".xml");
            // The transform output is buffered in memory and copied to the file only after the
            // transform succeeds.
            final ByteArrayOutputStream duOutputStream = new ByteArrayOutputStream();
            FileOutputStream duFileOutputStream = null;

            try {
                duFileOutputStream = new FileOutputStream(outputDuFile);

                // Get a document formatter for formatting the current DU
                DocumentFormatter duFormatter = null;
                try {
                    duFormatter = getRevMarkDocumentFormatter(duType, inputDUDirectoryPath);
                } catch (final TransformerConfigurationException e) {
                    final String message = "Unknown DU type : " + e.getMessage() + ". "
                            + "Please check you use the correct JRE version.";
                    if (FormatterLogger.isLoggable(3)) {
                        FormatterLogger.log(message, 3);
                    }
                    ErrorManager.getInstance().getErrorHandler().processError(2);
                    // This exception is also caught by the outer catch, so the error is logged and
                    // reported again and wrapped a second time.
                    throw new FormatterException(e);
                }

                // Generate the revmark localisations file
                final DOMSource docSource = new DOMSource(du);
                try {
                    // The revmark transform gets no parameters.
                    final Map parametersMap = new HashMap();
                    duFormatter.transform(docSource, new StreamResult(duOutputStream), parametersMap);
                } catch (final TransformerException e) {
                    final String message = "Error while adding revmark localizations in the DU : "
                            + solution.getContentPath() + " " + e.getMessage();
                    if (FormatterLogger.isLoggable(3)) {
                        FormatterLogger.log(message, 3);
                    }
                    ErrorManager.getInstance().getErrorHandler().processError(2);
                    throw new FormatterException(e);
                }
                duOutputStream.writeTo(duFileOutputStream);
                duOutputStream.close();

            } finally {
                // Runs on every path so the file stream is closed even when parsing or the
                // transform fails; closing the buffer again has no effect.
                IOUtils.closeQuietly(duOutputStream);
                IOUtils.closeQuietly(duFileOutputStream);
            }
        } catch (final Exception e) {
            final String message = "Error while adding revmark localizations in the DU : " + solution.getContentPath()
                    + " " + e.getMessage();
            if (FormatterLogger.isLoggable(3)) {
                FormatterLogger.log(message, 3);
            }
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new FormatterException(e);
        }
    }

    /**
     * Gets the XSL formatters importances
     * 
     * @return the XSL formatters importances
     */
    @Override
    public Map<String, String> getEcamsImportances() {
        return XSLTUtils.getEcams();
    }

    /**
     * gets the process status
     * 
     * @return the process status
     */
    @Override
    public IProcessStatus getProcessStatus() {
        return processStatus;
    }

    /**
     * sets the aircraft program with the given value
     * 
     * @param aircraftProgramParam the new aircraft program
     */
    @Override
    public void setAircraftProgram(String aircraftProgramParam) {
        this.aircraftProgram = aircraftProgramParam;
    }

    /**
     * sets the SB activated status for formatter
     * 
     * @param isSBActivated true if SB activated, false otherwise
     */
    @Override
    public void setSBActivated(boolean isSBActivated) {
        XSLTUtils.setSBActivated(isSBActivated);
    }

    /**
     * sets the path to access the CGM converter
     * 
     * @throws FormatterException if the file does not exist
     */
    @Override
    public void setCGMConverterPath(String newPath) throws FormatterException {
        // Check if the file does exist
        final File CGMFile = new File(newPath);
        // Only existence is checked; on failure the previous path is kept.
        if (CGMFile.exists()) {
            this.CGM2SVGConverterPath = newPath;
        } else {
            final String message = MessageFormat.format("The CGM file {0} does not exist", newPath);
            if (FormatterLogger.isLoggable(3)) {
                FormatterLogger.log(message, 3);
            }
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new FormatterException(message);
        }
    }

    /**
     * sets the specific DU integrities
     * 
     * @param duIntegrities the DU integrities
     */
    @Override
    public void setDuIntegrities(Map duIntegrities) {
        XSLTUtils.setDuIntegrityMap(duIntegrities);
    }

    /**
     * sets the DU titles
     * 
     * @param duTitles the DU titles
     */
    @Override
    public void setDuTitles(Map duTitles) {
        XSLTUtils.setDuTitleMap(duTitles);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEntityResolverForXmlParser(EntityResolver resolver) {
        // documentBuilder must already be set when this is called.
        this.documentBuilder.setEntityResolver(resolver);
    }

    /**
     * sets the new links for all the GDU module
     * 
     * @param gduLinksParam the new links for all the GDU module
     */
    @Override
    public void setGduLinks(Map<String, ILink> gduLinksParam) {
        this.gduLinks = gduLinksParam;
    }

    /**
     * sets indication about the link parsing
     * 
     * @param indicCssLinkParam The indicCssLink to set.
     */
    @Override
    public void setIndicCssLink(String indicCssLinkParam) {
        this.indicCssLink = indicCssLinkParam;
    }

    /**
     * sets if hotspot tooltip have to be enabled or not for formatter
     * 
     * @param indicHotspotTooltipParam true to enable hotspot tooltip in formatter, otherwise false parameter
     */
    @Override
    public void setIndicHotspotTooltip(String indicHotspotTooltipParam) {
        this.indicHotspotTooltip = indicHotspotTooltipParam;
    }

    /**
     * sets the manual name
     * 
     * @param manualNameParam the manual name
     */
    @Override
    public void setManualName(String manualNameParam) {
        this.manualName = manualNameParam;
    }
}
