package com.briviza.ops.formatter;
import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.qp.domain.image.IImageParam;
import com.briviza.ops.qp.domain.image.impl.ImageParamImpl;
import com.briviza.ops.qp.io.image.ImageRotationHelper;
import com.briviza.ops.shared.error.ErrorManager;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.batik.apps.rasterizer.SVGConverter;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public abstract class AbstractFormatter implements IFormatter {

  private static final String CLASSNAME = AbstractFormatter.class.getName();
  /** Program name */
  private String aircraftProgram;
  /** Indicator for displaying the link to the CSS */
  private String indicCssLink = Boolean.FALSE.toString();
  /** Indicator for displaying tooltips on hotspots */
  private String indicHotspotTooltip = Boolean.FALSE.toString();
  /** Flag to indicate when entity images were copied. */
  private boolean isEntityImagesCopied = false;
  /** Flag set when the DU type is a synthesis item (SYT). **/
  private boolean isSynthesisitem = Boolean.FALSE;
  /** The product the DU belongs to. */
  private String manualName;

  /** The template used to render a special (ISO) entity; its "__" is replaced by the entity name. */
  private final String SPECIAL_ENTITY_TEMPLATE;
  /** Flag to indicate if the current DU is a DU or a GU. */
  protected boolean isDu;
  /** A set of the generated files. */
  protected Set<File> generatedFiles = new HashSet<File>();
  protected int currentTaskNb;
  protected int currentTaskCount;
  protected DocumentBuilder documentBuilder;
  protected SVGConverter svg2pngConverter;
  protected DocumentFormatter mtdLayerFormatter;
  /**
   * This is static, so every formatter instance shares it. It drives the inch-based conversions in
   * convertUnits and is part of the thumbnail cache key.
   */
  protected static int conversionFactor = XSLTUtils.DPI_XHTML;

  /**
   * Creates the thumbnails of the GIF, PNG or JPG images whose mode is thumbnail.
   */
  private void convertOtherImageFiles(Map fileNamesMap, Map<String, IImageParam> modesMap, File inputDirectory,
                                      File outputDirectory) throws FormatterException {        
    try {
      if (fileNamesMap != null) {
        Set filenames = fileNamesMap.keySet();
        Iterator itFileNames = filenames.iterator();
        while (itFileNames.hasNext()) {
          String fileNameRotate = (String) itFileNames.next();
          // Keys carry the rotation in their name, and it is stripped here to find the source file
          // to read. Every key needs an entry in modesMap, which is looked up three times.
          String fileName = ImageParamImpl.getFileNameWithoutRotate(fileNameRotate, modesMap.get(fileNameRotate)
              .getGraphrefRotate());
          String rotate = modesMap.get(fileNameRotate).getGraphrefRotate();
          String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
          String fileNameBeforeRotate = ImageParamImpl.getFileNameBeforeRotate(fileNameRotate);
          // A name without a '.' makes lastIndexOf return -1 and substring throw, which ends as a
          // FormatterException. The intermediate thumbnail is named from the name before rotation
          // and the final one from the rotated key, both with "_thumbnail" before the extension.
          String thumbnailFileName = fileNameBeforeRotate.substring(0, fileNameBeforeRotate.lastIndexOf('.'))
              + "_thumbnail" + "." + extension;
          String thumbnailFileNameFinal = fileNameRotate.substring(0, fileNameRotate.lastIndexOf('.')) + "_thumbnail"
              + "." + extension;

          // GIF thumbnails are written as PNG
          if ("gif".equals(extension)) {
            thumbnailFileName = StringUtils.replace(thumbnailFileName, "." + extension, ".png");
            thumbnailFileNameFinal = StringUtils.replace(thumbnailFileNameFinal, "." + extension, ".png");
            // The extension is updated so that ImageIO.write and the rotation both use the png
            // format.
            extension = "png";
          }
          String completFileName = inputDirectory.getAbsolutePath() + '/' + fileName;
          String outputThumbnailFilename = outputDirectory.getAbsolutePath() + '/' + thumbnailFileName;
          File outputThumbnailFile = new File(outputThumbnailFilename);
          String outputThumbnailFilenameFinal = outputDirectory.getAbsolutePath() + '/' + thumbnailFileNameFinal;
          File outputThumbnailFileFinal = new File(outputThumbnailFilenameFinal);
          String mode = modesMap.get(fileNameRotate).getGraphrefMode();

          // Only the thumbnail mode produces a scaled copy of the image
          if ("thumbnail".equals(mode)) {
            int thumbnailWidth = this.computeThumbnailWidth(completFileName);
            int thumbnailHeight = this.computeThumbnailHeight(completFileName);
					File cachedImage = null;
					if (getContext().isOptimizeIllus()) {
						// The cache key combines the source file, conversionFactor, the rotation
						// and the thumbnail size. Changing any of these misses the cache.
						cachedImage = getCachedIllus(new File(completFileName),
								String.valueOf(conversionFactor),
								rotate, String.valueOf(thumbnailWidth),
								String.valueOf(thumbnailHeight));						
					}
			// cachedImage is only set when isOptimizeIllus is true. That check comes first, so
			// exists() is never called on null.
			if (getContext().isOptimizeIllus() && cachedImage.exists()) {

									if (getContext().isOptimizeIllus()) {
										FileUtils.copyFile(cachedImage, outputThumbnailFileFinal);
									}
								}						
							
							else {
							// Without a cache hit, an existing final thumbnail is kept and not
							// rebuilt.
							if (!outputThumbnailFileFinal.exists()) {
								
								svg2pngConverter.setHeight(thumbnailHeight);
								svg2pngConverter.setWidth(thumbnailWidth);
								
								BufferedImage biOrigine = ImageIO.read(new File(completFileName));
								Image imgDest = biOrigine.getScaledInstance(thumbnailWidth,
									thumbnailHeight, Image.SCALE_DEFAULT);
								// TYPE_INT_BGR has no alpha channel, so any transparency in the
								// source is not kept.
								BufferedImage biDest = new BufferedImage(thumbnailWidth, thumbnailHeight,
									BufferedImage.TYPE_INT_BGR);
								biDest.createGraphics().drawImage(imgDest, 0, 0, null);
								outputThumbnailFile.getParentFile().mkdirs();
								// The unrotated thumbnail is written first, and rotateFile then
								// produces the final file from it.
								ImageIO.write(biDest, extension, new File(outputThumbnailFilename));								

								ImageRotationHelper.rotateFile(outputThumbnailFile, 
										outputThumbnailFileFinal, extension, rotate);
								if (getContext().isOptimizeIllus()) {
									// The rotated final file is what goes into the cache, under
									// the cache entry's name.
									addCachedImage(outputThumbnailFileFinal,
											cachedImage.getName());
								}								
							}	
							}
							// The link is recorded for cached and newly built thumbnails alike.
							if (getContext().isOptimizeIllus() && getContext().isUseLinks()) {
								addTempLink(cachedImage.getName(), outputThumbnailFileFinal.getName());
							}
				}
			}
		}
	} catch (Exception e) {
      String message = "Error during GIF, PNG or JPG image files conversion :" + e.getMessage();
      if (FormatterLogger.isLoggable(3)) {
        FormatterLogger.log(message, 3);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(2);
      throw new FormatterException(e);
    }
  }  

  /**
   * Converts pixel, inch, pt, pc, cm or mm units to pixels.
   * 
   * @param size
   *          the size with its unit
   * @return the size in pixels
   */
  private int convertUnits(String size) {
    // The last two characters are the unit and the rest is the number, so the size needs at least
    // two characters. The casts truncate: "8pt" gives 10, "2pc" gives 30, "1.9pt" gives 2.
    String unit = size.substring(size.length() - 2);
    double value = new Double(size.substring(0, size.length() - 2));
    if ("in".equals(unit)) {
      return (int) (value * conversionFactor);
    } else if ("pt".equals(unit)) {
      return (int) (value * 1.25);
    } else if ("pc".equals(unit)) {
      return (int) (value * 15);
    } else if ("mm".equals(unit)) {
      // There are 25.4 mm to the inch; centimetres reuse the millimetre result times ten.
      return (int) ((value * conversionFactor) / 25.4);
    } else if ("cm".equals(unit)) {
      return (int) (((value * conversionFactor) / 25.4) * 10);
    } else {
      // Any other suffix leaves the whole string to be parsed as a plain number; for example,
      // "120" gives 120.
      return (int) new Double(size).doubleValue();
    }
  }

  /**
   * Copies the entity images in the image directory.
   * 
   * @param targetDirectory
   *          the <code>File</code> of the directory where the entity images will be copied
   * @throws FormatterException
   */
  private void copyEntityImages(File targetDirectory) throws FormatterException {
    try {
      // Copy the images
      InputStream entityImages = getClass().getClassLoader().getResourceAsStream("entity-images.jar");
      // getResourceAsStream returns null when entity-images.jar is not on the classpath. That
      // failure is caught below like any other.
      com.briviza.ops.common.io.FileUtils.uncompressZipFile(entityImages, targetDirectory);
    } catch (Exception e) {
      String message = "Cannot uncompress entity images jar file : " + e.getMessage();
      if (FormatterLogger.isLoggable(3)) {
        FormatterLogger.log(message, 3);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(2);

      // Only the message is passed on; the original exception is not attached.
      throw new FormatterException(message);
    }
  }

  /**
   * Creates the DOMBuilder to parse DUs.
   * 
   * @throws ParserConfigurationException
   */
  private DocumentBuilder createDocumentBuilder() throws ParserConfigurationException {
  	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
  	// The builder is non-validating, so DTDs are not used to check the DUs.
  	factory.setValidating(false);
    return factory.newDocumentBuilder();
  }

  /**
   * Creates the DU output, with the highlights of its revisions.
   * 
   * @param solution
   *          the DU solution to format
   * @param aircraftSet
   *          the aircraft set used to select the formatter
   * @param document
   *          the DU document
   * @param parametersMap
   *          the transformation parameters
   * @return the transformed DU
   * @throws FormatterException
   *           If an error occured while transforming the DU.
   */
  private ByteArrayOutputStream createDU(ISolution solution, String aircraftSet, Document document, Map parametersMap)
      throws FormatterException {
    DUSolution duSolution = (DUSolution) solution;
    // Retrieve the revision marks previously detected...
    List<RevMark> revisions = duSolution.getRevisions();
    // Apply revisions to the generated DU...
    Map solutionHighLightMap = getHighLightMap(duSolution, revisions, document);
    // The highlight map and the counter are static state in XSLTUtils read during the transform,
    // so they must be set before it. createMTD resets the counter again for the metadata pass.
    XSLTUtils.setHighlightMap(solutionHighLightMap);
    XSLTUtils.setExpParaCounter(0);
    String duType = solution.getDuType();
	// isSynthesisitem is only ever set to true here. Once a SYT DU is seen, it stays true for
	// later DUs of this instance. duType must not be null.
	if (duType.equals("SYT")) {
	isSynthesisitem=true;
	}
    // Use the DU transformation interface to insert the highlights...
	ByteArrayOutputStream os = new ByteArrayOutputStream();
    
    DocumentFormatter duFormatter;
    try {
      duFormatter = getCachedDocumentFormatter(duType, aircraftSet);
      if (this.isDu) {
        // With isDu set, a DU advances the counter once when the formatter is found and once after
        // the transform.
        this.updateCurrentTask(++this.currentTaskNb, this.currentTaskCount);
      }
    } catch (TransformerConfigurationException e) {
      String message = "Unknown DU type : " + e.getMessage() + ". "
          + "Please check you use the correct JRE version.";
      if (FormatterLogger.isLoggable(3)) {
        FormatterLogger.log(message, 3);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(2);
      throw new FormatterException(e);
		
    }
    DOMSource docSource = new DOMSource(document);
    try {
        			
      duFormatter.transform(docSource, new StreamResult(os), parametersMap);      
      if (this.isDu) {
        this.updateCurrentTask(++this.currentTaskNb, this.currentTaskCount);
      }
	  
      return os;
    } catch (TransformerException e) {
      String message = "Error while transforming the DU : " + e.getMessage();
      if (FormatterLogger.isLoggable(3)) {
        FormatterLogger.log(message, 3);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(2);
      throw new FormatterException(e);
    }
  }

  /**
   * Updates (copies) the graphics referenced in the MTD tree of the layer.
   * 
   * @param du
   *          the DU the MTD belongs to
   * @param mtd
   *          the MTD in creation
   * @throws Exception
   */
  private void createEmbeddedMedia(Document du, Document mtd, File inputDirectory, File outputDirectory, int layer)
      throws Exception {
    // treat the embedded media and the unanchored documents of the MTD
    NodeList embeddedMediaList = mtd.getElementsByTagName("embeddedMedia");
    // embeddedMedia and unanchoredDocument elements are handled the same way, with embeddedMedia
    // first.
    for (int i = 0; i < embeddedMediaList.getLength(); i++) {
      org.w3c.dom.Element embeddedMedia = (org.w3c.dom.Element) embeddedMediaList.item(i);
      this.treatCurrentGraphic(embeddedMedia, du, inputDirectory, outputDirectory, layer);
    }

    embeddedMediaList = mtd.getElementsByTagName("unanchoredDocument");
    for (int i = 0; i < embeddedMediaList.getLength(); i++) {
      org.w3c.dom.Element embeddedMedia = (org.w3c.dom.Element) embeddedMediaList.item(i);
      this.treatCurrentGraphic(embeddedMedia, du, inputDirectory, outputDirectory, layer);
    }
  }

  /**
   * Creates the GU output.
   * 
   * @param duType
   *          the type of the GU
   * @param aircraftSet
   *          the aircraft set used to select the formatter
   * @param document
   *          the GU document
   * @return the transformed GU
   * @throws FormatterException
   *           If an error occured while transforming the GU.
   */
  private ByteArrayOutputStream createGU(String duType, String aircraftSet, Document document) throws FormatterException {
    ByteArrayOutputStream os = new ByteArrayOutputStream();

    // Use the DU transformation interface to create the xhtml...
    Map transformationParameters = new HashMap();
    // GU parameters come only from the instance fields; unlike createDU, no revision highlights
    // are applied.
    transformationParameters.put("indic_css_link", this.indicCssLink);
    transformationParameters.put("indic_hotspot_tooltip", this.indicHotspotTooltip);
    transformationParameters.put("aircraft_program", this.aircraftProgram);
    transformationParameters.put("product_consulted", this.manualName);

    // With isDu set, the GU path advances the counter three times.
    if (this.isDu) {
      this.updateCurrentTask(++this.currentTaskNb, this.currentTaskCount);
    }

    // transforms
    DocumentFormatter duFormatter;
    try {
      duFormatter = getCachedDocumentFormatter(duType, aircraftSet);
      if (this.isDu) {
        this.updateCurrentTask(++this.currentTaskNb, this.currentTaskCount);
      }
    } catch (TransformerConfigurationException e) {
      String message = "Unknown GU type : " + e.getMessage();
      if (FormatterLogger.isLoggable(3)) {
        FormatterLogger.log(message, 3);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(2);

      throw new FormatterException(e);
    }
    DOMSource docSource = new DOMSource(document);
    try {

      duFormatter.transform(docSource, new StreamResult(os), transformationParameters);

      if (this.isDu) {
        this.updateCurrentTask(++this.currentTaskNb, this.currentTaskCount);
      }

      return os;
    } catch (TransformerException e) {
      String message = "Error while transforming the DU : " + e.getMessage();
      if (FormatterLogger.isLoggable(3)) {
        FormatterLogger.log(message, 3);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(2);

      throw new FormatterException(e);
    }
  }

  /**
   * Creates the MTD document of the DU.
   * 
   * @param du
   *          the DU document
   * @param transformationParameters
   *          the transformation parameters
   * @param formatter
   *          the formatter producing the MTD
   * @return the MTD document
   * @throws FormatterException
   *           If an error occured while transforming the DU metadata.
   */
  private Document createMTD(Document du, Map transformationParameters, DocumentFormatter formatter)
      throws FormatterException {

    try {
      XSLTUtils.setExpParaCounter(0);
      DOMSource docSource = new DOMSource(du);
      // Create the MTD document layer
      Document mtdDoc = this.documentBuilder.newDocument();
      DOMResult mtdDocResult = new DOMResult(mtdDoc);
      formatter.transform(docSource, mtdDocResult, transformationParameters);
      return mtdDoc;
    } catch (Exception e) {
      String message = "Error while transforming the DU metadata : " + e.getMessage();
      if (FormatterLogger.isLoggable(3)) {
        FormatterLogger.log(message, 3);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(2);

      throw new FormatterException(e);
    }
  }

  /**
   * Replaces the special (ISO) entities delimited by ## in the body of the DU, for example ##Ohms##, by the special
   * entity template filled with the entity name.
   * 
   * @param duOutputStream
   *          the DU to filter
   * @param duDirectoryPath
   *          the directory where are stored the du files
   * @return the DU with its body filtered
   * @throws FormatterException
   * @throws IOException
   */
  private ByteArrayOutputStream filterSpecialEntities(ByteArrayOutputStream duOutputStream, String duDirectoryPath)
      throws FormatterException, IOException {

    String htmlContent = new String(duOutputStream.toByteArray(), "UTF-8");

    // Extract the CDATA of the xhtml body file (the tag has not attribute)
    String bodyContent = FormatterUtils.getTagContent(htmlContent, "body");
    if (this.isDu) {
      this.updateCurrentTask(++this.currentTaskNb, this.currentTaskCount);
    }
    String newBodyContent = filterSpecialEntities(bodyContent, duDirectoryPath);
    // Restore the escaped quotes
    newBodyContent = newBodyContent.replaceAll("quote_to_be_replaced", "&quot;");
    // This swaps every occurrence of the old body text in the whole document, not only the one
    // inside the body tag.
    htmlContent = StringUtils.replace(htmlContent, bodyContent, newBodyContent);

    // Write the modified xhtml stream
    ByteArrayOutputStream newDuOutputStream = new ByteArrayOutputStream();
    newDuOutputStream.write(htmlContent.getBytes("UTF-8"));
    return newDuOutputStream;
  }

  /**
   * Replaces the special (ISO) entities delimited by ##, for example ##Ohms##, by the special entity template filled
   * with the entity name. The entity images are copied on the first entity found.
   * 
   * @param content
   *          the content to filter
   * @param duDirectoryPath
   *          the directory where are stored the du files
   * @return the content filtered
   * @throws FormatterException
   * @throws IOException
   */
  private String filterSpecialEntities(String content, String duDirectoryPath) throws FormatterException, IOException {
    // An empty body is reported to the error handler and then raised as IllegalArgumentException,
    // not FormatterException. In formatLayerDU it is caught and wrapped like any other exception.
    if (content.length() == 0) {
      String message = "The CDATA content is empty";
      if (FormatterLogger.isLoggable(3)) {
        FormatterLogger.log("The CDATA content is empty", 3);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(2);

      throw new IllegalArgumentException("The CDATA content is empty");
    }

    StringBuffer filteredDu = new StringBuffer(content.length());
    // Special character that ends with a #
    Pattern pattern = Pattern.compile("##[^#\"]*##");
    Matcher matcher = pattern.matcher(content);
    while (matcher.find()) {

      // Check that special character are present: then copy the images in the output directory
      if (!isEntityImagesCopied) {
        // The flag is never reset in this class. The entity images are therefore copied once per
        // formatter instance, into the directory of the first DU whose body holds an entity. A
        // body without any ##...## entity copies nothing.
        String relativeTargetDir = FormatterConfigurationLoader.getInstance().getSpecialEntityTargetDirectory(
            CLASSNAME);
        File entityTargetDirectory = new File(duDirectoryPath, relativeTargetDir);
        FileUtils.forceMkdir(entityTargetDirectory);
        copyEntityImages(entityTargetDirectory);
        isEntityImagesCopied = true;
      }

      String group = matcher.group();
      // Replace ##Ohms## by the template filled with Ohms
      String entityName = group.substring(2, group.length() - 2);
      // Only the first "__" of the template is filled; any later "__" stays as it is.
      String imgTag = SPECIAL_ENTITY_TEMPLATE.replaceFirst("__", entityName);
      matcher.appendReplacement(filteredDu, imgTag);
    }
    matcher.appendTail(filteredDu);
    return filteredDu.toString();
  }

  /**
   * Formats the layer for the Du with the layer id and its corresponding topic
   * 
   * @param solutionId
   *          the solution id
   * @param layer
   *          the layer id
   * 
   * @throws FormatterException
   */
  private void formatLayerDU(int layer, Map transformationParameters, File outputDuDirectory, String solutionId,
                             ISolution solution, String aircraftSet, Document du, String outputPath,
                             File inputDuDirectory) throws FormatterException {
    ByteArrayOutputStream duOutputStream = null;
    // The caller's map keeps these entries after this call. createMTD below receives the same map,
    // so the metadata is built with the same layer_id and semprop_abu as the DU.
    transformationParameters.put("layer_id", new Integer(layer));
    // semprop_abu is true only for DU type "ABU"; getDuType must not return null.
    transformationParameters.put("semprop_abu", solution.getDuType().equals("ABU"));
    String duFileName = computeDUNameLayer(solutionId, layer, this.isDUWithoutLink(transformationParameters));
    File outputDuFile = new File(outputDuDirectory, duFileName);
    FileOutputStream duFileOutputStream = null;
    try {
      // The output file is opened before the transform, so an existing file of that name is
      // emptied even when the transform fails.
      duFileOutputStream = new FileOutputStream(outputDuFile);
      // transform the DU and write it to the layer file
      duOutputStream = createDU(solution, aircraftSet, du, transformationParameters);
      duOutputStream = filterSpecialEntities(duOutputStream, outputPath);
      duOutputStream = addXmlnsAlphaAttribute(duOutputStream);
      duOutputStream.writeTo(duFileOutputStream);
      // Unlike the other progress steps, this one runs whether or not isDu is set. With isDu set,
      // one DU layer advances the counter four times: twice in createDU, once in
      // filterSpecialEntities and once here. currentTaskCount has to allow for that.
      this.updateCurrentTask(++this.currentTaskNb, this.currentTaskCount);
      duOutputStream.close();
    } catch (Exception e) {
      String message = "Error while formatting the DU Layer " + layer + " : " + e.getMessage();

      if (FormatterLogger.isLoggable(3)) {
        FormatterLogger.log(message, 3);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(2);

      throw new FormatterException(e);
    } finally {
      IOUtils.closeQuietly(duOutputStream);
      IOUtils.closeQuietly(duFileOutputStream);
    }
    // The file is only recorded once the DU is written; a failure above throws before reaching
    // this line.
    this.generatedFiles.add(outputDuFile);

    // creates the Metadata
    Document mtdLayer = createMTD(du, transformationParameters, mtdLayerFormatter);
    // write this metadata in a file (format UTF_8)
    String mdtFileName = computeMTDNameLayer(solutionId, layer, this.isDUWithoutLink(transformationParameters));
    File outputMtdLayerFile = new File(outputDuDirectory, mdtFileName);
    try {
      XMLUtils.writeXmlFile(mtdLayer, outputMtdLayerFile, "UTF-8");
    } catch (Exception e) {
      String message = "Error while writing mtd Layer " + layer + " : " + e.getMessage();

      if (FormatterLogger.isLoggable(3)) {
        FormatterLogger.log(message, 3);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(2);

      throw new FormatterException(e);
    }
    // find and copy all embedded media...
    try {
      // Media are found through the MTD just built, so this must follow createMTD.
      createEmbeddedMedia(du, mtdLayer, inputDuDirectory, outputDuDirectory, layer);
    } catch (Exception e) {
      String message = "Error while creating embedded media Layer " + layer + " : " + e.getMessage();

      if (FormatterLogger.isLoggable(3)) {
        FormatterLogger.log(message, 3);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(2);

      throw new FormatterException(e);
    }

  }
}
