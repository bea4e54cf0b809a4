package com.briviza.ops.formatter;
import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.qp.domain.ILink;
import com.briviza.ops.qp.domain.result.IFormatDUResult;
import com.briviza.ops.qp.domain.result.impl.FormatDUResult;
import com.briviza.ops.shared.error.ErrorManager;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.URIResolver;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * formatDU resets and overwrites these fields, and the static settings held by XSLTUtils, on each
 * call. Two calls running at once on one instance would share them.
 */
public abstract class AbstractFormatter implements IFormatter {

  protected URIResolver uriResolverDyn;
  protected DocumentFormatter mtdDynFormatter;
  protected DocumentFormatter mtdDynLayerFormatter;
  private final String ABB_BEHAVIOUR;
  private String aircraftProgram;
  private String indicCssLink = "false"; // default value
  private final String indicEquationScaled;
  private String indicHotspotTooltip = "false"; // default value
  private boolean isSynthesisitem = false;
  // indicate if the DU has layer 2
  private boolean layer2Exist = false;
  // indicate if the DU has layer 3
  private boolean layer3Exist = false;
  protected int currentTaskCount;
  /** Sub task counter */
  protected int currentTaskNb;
  /** XML Document builder */
  protected DocumentBuilder documentBuilder;
  /** Map containing all links */
  protected Map<String, ILink> gduLinks;
  /** List of generated files */
  protected Set<File> generatedFiles = new HashSet<>();
  /** Are we formatting a DU or a global DU ? */
  protected boolean isDu;
  protected DocumentFormatter mtdFormatter;

  /** Overall task counter */
  protected int overallTaskCount;
  /** Task counter */
  protected int overallTaskNb;

  @Override
  public IFormatDUResult formatDU(final String inputDUDirectoryPath, final String outputPath, final ISolution solution,
      final Map transformationParameters, final String outputDUDynPath, final String layerManagement,
      final boolean isCss) throws FormatterException {

    // This is reset on every call because the same instance formats one DU after another.
    isSynthesisitem = false;
    IProduct product = solution.getProduct();
    if (product != null) {

      // The abbreviation map is replaced only when a product is present. Otherwise the map set by
      // the previous call stays in XSLTUtils.
      XSLTUtils.setAbbMap(product.getAbbreviations());
    }
    FormatDUResult result = new FormatDUResult();

    // overall task nb
    overallTaskCount = 5;
    // Five overall steps. A normal DU advances at read (1), convert (2), update links (3), format
    // layer (4, STATIC-DYNAMIC only) and end (5). ISA and ALA jump from 2 to 4, then end at 5.
    overallTaskNb = 0;
    updateOverallTask(overallTaskNb, overallTaskCount, "Formatting initialization");

    // sub-task of overall nb
    currentTaskCount = 5;

    isDu = true;

    // The caller's map is written to directly, so it must be mutable, and it keeps every key added
    // here after the call returns.
    transformationParameters.put("is_Dynamic_MTD", new Boolean(false));
    // adding aircraft program
    transformationParameters.put("aircraft_program", this.aircraftProgram);
    // abb_behaviour
    transformationParameters.put("abb_behaviour", this.ABB_BEHAVIOUR);
    // indic_css_link
    transformationParameters.put("indic_css_link", this.indicCssLink);

    // indic_hotspot_tooltip
    transformationParameters.put("indic_hotspot_tooltip", this.indicHotspotTooltip);

    // indic_equation_scaled
    transformationParameters.put("indic_equation_scaled", this.indicEquationScaled);

    // adding the publish_column_crm pseudo mtd param
    transformationParameters.put("publish_column_crm", new String(new Boolean(false).toString()));

    // adding the du_status_in_gdu pseudo param
    transformationParameters.put("du_status_in_gdu", Boolean.FALSE);

    // Verify input parameters
    if ((inputDUDirectoryPath == null) || (outputPath == null) || (solution == null)
        || (transformationParameters == null)) {

      String message = "Null argument";
      if (FormatterLogger.isLoggable(3)) {
        FormatterLogger.log("Null argument", 3);
      }

      ErrorManager.getInstance().getErrorHandler().processError(2);

      throw new NullPointerException("Null argument");
    }

    // currentTaskNb is never reset in this method. It goes on counting from whatever value it
    // already held.
    updateCurrentTask(++currentTaskNb, currentTaskCount);

    // Verify input DU directory
    final File inputDirectory = new File(inputDUDirectoryPath);
    if (!inputDirectory.exists() || !inputDirectory.isDirectory()) {
      final String pattern = "The input path {0} does not exist or is not a directory";
      String message = MessageFormat.format(pattern, inputDUDirectoryPath);

      if (FormatterLogger.isLoggable(3)) {
        FormatterLogger.log(message, 3);
      }

      ErrorManager.getInstance().getErrorHandler().processError(2);

      throw new FormatterException(message);
    }

    updateCurrentTask(++currentTaskNb, currentTaskCount);

    // Verify output directory
    File outputDirectory = null;
    // layerManagement must not be null. Only STATIC-DYNAMIC writes the DU to outputPath; every
    // other mode uses outputDUDynPath.
    if (layerManagement.equals("STATIC-DYNAMIC")) {

      outputDirectory = new File(outputPath);
    } else {

      outputDirectory = new File(outputDUDynPath);
    }
    if (!outputDirectory.exists() || !outputDirectory.isDirectory()) {
      final String pattern = "The output directory {0} does not exist or is not a directory";
      String message = MessageFormat.format(pattern, outputDirectory.toString());

      if (FormatterLogger.isLoggable(3)) {
        FormatterLogger.log(message, 3);
      }

      ErrorManager.getInstance().getErrorHandler().processError(2);

      throw new FormatterException(message);
    }

    updateCurrentTask(++currentTaskNb, currentTaskCount);

    // publish the dashed line for a temporary or ATR DU, or an OEB, LMB or CCB pack
    boolean publishDashedLine = false;
    if (solution.isTempDu() || "ATR".equals(solution.getDuType())
        || "OEB".equals(XSLTUtils.getPackTypeSolution(solution)) || "LMB".equals(XSLTUtils.getPackTypeSolution(solution))
        || "CCB".equals(XSLTUtils.getPackTypeSolution(solution))) {
      publishDashedLine = true;
    }

    // flag telling whether the DU type is ABU
    transformationParameters.put("semprop_abu", (solution.getDuType().equals("ABU") ? true : false));
    transformationParameters.put("du_info", Boolean.TRUE);
    transformationParameters.put("marker_end_du", Boolean.TRUE);
    transformationParameters.put("gdu_id", "");
    transformationParameters.put("gdu_title", "");
    transformationParameters.put("publish_dashed_line", new String(new Boolean(publishDashedLine).toString()));

    updateCurrentTask(++currentTaskNb, currentTaskCount);

    // Store file extension
    XSLTUtils.setOutputDuFileExtension(".xhtml");

    // Store solution information
    XSLTUtils.setSolution(solution);

    // Retrieve solution identifier
    final String solutionId = solution.getIdentifier();
    String duFileName;
    try {

      // Get Input DU content
      updateOverallAndCurrentTask(++overallTaskNb, overallTaskCount, "Read input DU content");
      currentTaskCount = 4;
      // A solution that is not a DUSolution fails this cast, and the catch below turns the failure
      // into a FormatterException.
      final String contentPath = ((DUSolution) solution).getContentPath();

      updateCurrentTask(++currentTaskNb, currentTaskCount);

      // Compute relative path of the DU
      final String duDirectoryRelativePath = getDuDirectoryRelativePath(solution);
      XSLTUtils.setDuDirectoryRelativePath(duDirectoryRelativePath);

      final String duType = solution.getDuType();

      final File inputDuDirectory = inputDirectory;
      final File outputDuDirectory = outputDirectory;
      XSLTUtils.setInputDuDirectory(inputDuDirectory);
      XSLTUtils.setOutputDuDirectory(outputDuDirectory);

      final File duFile = new File(contentPath);
      // Only the file name of contentPath is kept. It is looked up inside the input DU directory,
      // not at its own path.
      final File contentFile = new File(inputDUDirectoryPath, duFile.getName());

      updateCurrentTask(++currentTaskNb, currentTaskCount);

      // Build document
      Document du = null;
      // HTML entities are replaced before parsing. The resolver below hands the parser an empty
      // DTD, so entities defined there would otherwise be undeclared and fail the parse.
      final ByteArrayInputStream is = XmlStreamAdapter.getInstance().replaceAllHTMLEntities(contentFile);

      // The resolver stays installed on the shared documentBuilder after this call. Every external
      // DTD resolves to empty input, so nothing is fetched.
      documentBuilder.setEntityResolver(new EntityResolver() {

        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {

          String message = "Ignoring DTD Reference ";
          if (publicId != null) {
            message = message + " '" + publicId + "'";
          }
          if (systemId != null) {
            message = message + " '" + systemId + "'";
          }

          FormatterLogger.log(message, 5);

          // external DTDs are replaced by an empty source
          return new InputSource(new StringReader(""));
        }
      });
      du = documentBuilder.parse(is);

      updateCurrentTask(++currentTaskNb, currentTaskCount);

      // The layer flags are reset for each DU. The task-count branch in the STATIC-DYNAMIC path
      // reads them.
      layer2Exist = false;
      layer3Exist = false;
      // extract the available layers from document
      int availableLayers = getAvailableLayers(du);
      transformationParameters.put("available_layers", new String(Integer.toString(availableLayers)));

      // Retrieve aircraftSet parameter from transformationParameters
      final String aircraftSet = transformationParameters.get("aircraft_consulted").toString().toLowerCase();

      // Convert image files
      updateOverallAndCurrentTask(++overallTaskNb, overallTaskCount, "Convert image files");
      int layer = 3;
      convertImageFiles(du, inputDuDirectory, outputDuDirectory, layer, false);

      // Process special case for ISA and ALA DU
      // instead of produce a DU with all layers/MTD and create the GU,
      // we produce directly the GU
      if ("ISA".equals(duType) || "ALA".equals(duType)) {
        // skip the update links and format layer steps
        overallTaskNb += 2;
        // Create GU
        updateOverallAndCurrentTask(overallTaskNb, overallTaskCount, "Create GU");
        currentTaskCount = 7;

        duFileName = computeDUName(solutionId, isCss, isDUWithoutLink(transformationParameters));
        final File outputDuFile = new File(outputDuDirectory, duFileName);

        FileOutputStream duFileOutputStream = null;
        ByteArrayOutputStream duOutputStream = null;
        try {

          duFileOutputStream = new FileOutputStream(outputDuFile);
          updateCurrentTask(++currentTaskNb, currentTaskCount);

          // Format the document
          if (isCss) {
            // re-initialise the dynamic formatters and resolver
            this.mtdDynFormatter = null;
            this.mtdDynLayerFormatter = null;
            this.uriResolverDyn = null;
            // here we initialize mtdDyFormatter and uriResolverDyn
            initOpeSTDConfig(true);
            // create the gu for dynamic
            duOutputStream = createGUDyn(duType, aircraftSet, du, true, layerManagement);
            // Create MTD files
            transformationParameters.put("solution_id", solutionId);
            // create MTD for each dynamic layer
            this.generateMTDFileForDynamicLayers(availableLayers, transformationParameters, du, outputDUDynPath,
                solutionId, inputDuDirectory, true);
            // create the global MTD for the dynamic layers
            this.createMTDGlobalForDynamicLayers(transformationParameters, du, outputDUDynPath, solutionId, true);
          } else {
            // default DU format
            duOutputStream = createGU(duType, aircraftSet, du);
          }

          // A new stream is returned and replaces the old reference, so the finally block closes
          // this one.
          duOutputStream = addXmlnsAlphaAttribute(duOutputStream);
          // Output document
          duOutputStream.writeTo(duFileOutputStream);
          updateCurrentTask(++currentTaskNb, currentTaskCount);

        } finally {
          // closeQuietly accepts null, which covers a failure before either stream was created.
          IOUtils.closeQuietly(duOutputStream);
          IOUtils.closeQuietly(duFileOutputStream);
        }

        // Bar progression
        updateCurrentTask(++currentTaskNb, currentTaskCount);

        // Add new file to generated files list
        generatedFiles.add(outputDuFile);

        updateCurrentTask(++currentTaskNb, currentTaskCount);

      } else {

        updateOverallAndCurrentTask(++overallTaskNb, overallTaskCount, "Update links");

        // Update links
        if (gduLinks != null) {
          updateDuLink(du, null, null);
        } else {
          // With no links the step counts as a single sub-task, and it completes at once.
          currentTaskCount = 1;
          updateCurrentTask(++currentTaskNb, currentTaskCount);
        }

        transformationParameters.put("solution_id", solutionId);

        // keep a copy of the document for the dynamic formatting
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document duSaved = builder.newDocument();
        Node originalRoot = du.getDocumentElement();
        Node copiedRoot = duSaved.importNode(originalRoot, true);
        duSaved.appendChild(copiedRoot);

        // invoke the generation of MTD & DU for each static layer
        if ("STATIC-DYNAMIC".equals(layerManagement)) {
          // Static/Dynamic

          updateOverallTask(++overallTaskNb, overallTaskCount, "Format solution layer");
          // define current task count according to the available layers
          if (availableLayers < 3) {

            // 8 + 0 + 1 = 9 sub-tasks. The two branches below give 17 and 25.
            currentTaskCount = ((8) + (0) + 1);
          } else if (layer2Exist && !layer3Exist) {
            currentTaskCount = (8 + 1 + 8);
          } else {
            currentTaskCount = (8 + 16 + 1);
          }
          // utility method to create the Solution MTD
          Document mtd = createMTD(du, transformationParameters, mtdFormatter);
          updateCurrentTask(++currentTaskNb, currentTaskCount);

          // Copy the MTD
          String mtdFileName = computeMTDNameGlobal(solutionId, false, isDUWithoutLink(transformationParameters));
          File outputMtdFile = new File(outputDuDirectory, mtdFileName);
          XMLUtils.writeXmlFile(mtd, outputMtdFile, "UTF-8");

          // prepare and create DU
          formatLayerDU(1, transformationParameters, outputDuDirectory, solutionId, solution, aircraftSet, du,
              outputPath, inputDuDirectory);
          // Layer 2 is formatted when availableLayers is above 1, and layer 3 only when it is
          // above 3. A value of 3 therefore formats layers 1 and 2.
          if (availableLayers > 1) {


            formatLayerDU(2, transformationParameters, outputDuDirectory, solutionId, solution, aircraftSet, du,
                outputPath, inputDuDirectory);
          }
          if (availableLayers > 3) {

            formatLayerDU(3, transformationParameters, outputDuDirectory, solutionId, solution, aircraftSet, du,
                outputPath, inputDuDirectory);
          }

        }

        // STATIC-DYNAMIC, DYNAMIC-DYNAMIC-ALL and DYNAMIC-V9 run both dynamic passes. DYNAMIC-ALL
        // runs only this one and DYNAMIC only the next one. Any other value runs neither.
        if (layerManagement.equals("DYNAMIC-ALL") || layerManagement.equals("STATIC-DYNAMIC")
            || layerManagement.equals("DYNAMIC-DYNAMIC-ALL") || layerManagement.equals("DYNAMIC-V9")) {
          this.mtdDynFormatter = null;
          this.mtdDynLayerFormatter = null;
          this.uriResolverDyn = null;
          // here we initialize mtdDyFormatter and uriResolverDyn
          initOpeSTDConfig(true);
          // re-use the transformationParameters with solution
          formatDynamicLayersDU(transformationParameters, outputDUDynPath, solutionId, solution, aircraftSet, duSaved,
              inputDuDirectory, availableLayers, true, layerManagement);
          // create the global MTD for the dynamic layers
          this.createMTDGlobalForDynamicLayers(transformationParameters, duSaved, outputDUDynPath, solutionId, true);
        }

        // This pass builds its formatters again with initOpeSTDConfig(false), which replaces those
        // set for the pass above.
        if (layerManagement.equals("DYNAMIC") || layerManagement.equals("STATIC-DYNAMIC")
            || layerManagement.equals("DYNAMIC-DYNAMIC-ALL") || layerManagement.equals("DYNAMIC-V9")) {
          this.mtdDynFormatter = null;
          this.mtdDynLayerFormatter = null;
          this.uriResolverDyn = null;
          // here we initialize mtdDyFormatter and uriResolverDyn
          initOpeSTDConfig(false);
          // re-use the transformationParameters with solution
          formatDynamicLayersDU(transformationParameters, outputDUDynPath, solutionId, solution, aircraftSet, du,
              inputDuDirectory, availableLayers, false, layerManagement);
          // create the global MTD for the dynamic layers
          this.createMTDGlobalForDynamicLayers(transformationParameters, du, outputDUDynPath, solutionId, false);
        }

      }

      // Status: process ended
      updateOverallTask(++overallTaskNb, overallTaskCount, "");
    } catch (final Exception e) {

      // Every failure inside the try ends up wrapped in a FormatterException. The argument and
      // directory checks above run outside it and throw directly.
      String message = "Error while formatting the DU : " + e.getMessage();
      if (FormatterLogger.isLoggable(3)) {
        FormatterLogger.log(message, 3);
      }

      ErrorManager.getInstance().getErrorHandler().processError(2);

      throw new FormatterException(e);
    }

    // The subtitle is cleared in XSLTUtils after it is read so that the next DU does not show it.
    String navtreeTitle = "";
    String title = XSLTUtils.getTitleToDisplay();
    String subtitle = XSLTUtils.getSubtitle();
    if (subtitle != null && !subtitle.equals("")) {
      navtreeTitle = title + " [" + subtitle + "]";

      // reset the subtitle
      XSLTUtils.setSubtitle("");
    } else {
      navtreeTitle = title;
    }

    result.setResultTitle(navtreeTitle);
    return result;
  }

  /**
   * This writes solution_id and the three operating_standard_layer keys into the caller's map,
   * where they stay after the call. It then builds the global MTD with mtdDynFormatter, so
   * initOpeSTDConfig must already have set that formatter.
   */
  public void createMTDGlobalForDynamicLayers(Map transformationParameters, Document du, String outputDUDynPath,
      String solutionId, boolean isDynamic) throws IOException, FormatterException {
    transformationParameters.put("solution_id", solutionId);

    SearchOperatingStandard sos = new SearchOperatingStandard(du);

    transformationParameters.put("operating_standard_layer1", sos.getNOSROSMOSLayer1());
    transformationParameters.put("operating_standard_layer2", sos.getNOSROSMOSLayer2());
    transformationParameters.put("operating_standard_layer3", sos.getNOSROSMOSLayer3());

    // Create MTD
    Document mtdDyn = createMTD(du, transformationParameters, mtdDynFormatter);

    // Store the MTD
    File outputMtdDynFile = null;

    // The file name depends on isDynamic and on whether the DU is without link, so the true and
    // false passes can name their MTDs differently.
    String mtdFileName = computeMTDNameGlobal(solutionId, isDynamic, isDUWithoutLink(transformationParameters));
    outputMtdDynFile = new File(outputDUDynPath, mtdFileName);
    XMLUtils.writeXmlFile(mtdDyn, outputMtdDynFile, "UTF-8");

  }

}
