package com.briviza.ops.formatter;

import com.briviza.jillus.toolkit.JillusConverter;
import com.briviza.jillus.toolkit.PNGConverterOptions;
import com.briviza.ops.ct.shared.domain.embeddedmedia.Hotspot;
import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.qp.domain.companion.ICompanion;
import com.briviza.ops.qp.domain.companion.impl.MillimeterToPixelConvertor;
import com.briviza.ops.qp.domain.image.IImageParam;
import com.briviza.ops.qp.domain.image.IImageResolution;
import com.briviza.ops.qp.domain.image.impl.ImageParamImpl;
import com.briviza.ops.qp.io.image.ImageRotationHelper;
import com.briviza.ops.qp.io.image.Tif2JpegConverter;
import com.briviza.ops.qp.io.image.v1_0.ImageResolutionReaderImpl;
import com.briviza.ops.qp.service.publisher.PublisherConfigurationLoader;
import com.briviza.ops.shared.error.ErrorManager;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.batik.apps.rasterizer.SVGConverter;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGElement;

/**
 * Shared image conversion for formatters. Subclasses supply the context, converters and parser
 * used here. The set of files to deliver accumulates in generatedFiles.
 */
public abstract class AbstractFormatter implements IFormatter {

	private static final String CLASSNAME = AbstractFormatter.class.getName();
	protected int currentTaskCount;
	protected int currentTaskNb;
	protected Set<File> generatedFiles = new HashSet<File>();
	protected boolean isDu;
	protected JillusConverter jIllusconverter;
	protected SVGConverter svg2pngConverter;
	/**
	 * Read once when the class loads; it defaults to 1024 pixels.
	 */
	protected static final int PIXEL_IMAGE = PublisherConfigurationLoader.getInstance().getInteger("PIXEL_IMAGE", 1024);
	/**
	 * Static, so one value is shared by every formatter instance and every image converted.
	 */
	protected static int conversionFactor = XSLTUtils.DPI_XHTML;
	protected Tif2JpegConverter tiff2jpegConverter;
	protected XmlDocumentParser xmlParser;

	
	/**
	 * Converts each referenced CGM to a full-size PNG and, in thumbnail mode, a thumbnail PNG. It
	 * uses JIllus or Batik via SVG, depending on configuration. Outputs are rotated per the key's
	 * rotation and served from the illustration cache when optimisation is on. Any failure is
	 * logged, reported and rethrown as FormatterException.
	 */
	private void convertImageCgmFiles(Document du, Map cgmFilenamesMap,
			Map<String, IImageParam> cgmModesMap,File inputDirectory,
			File outputDirectory, int layer, boolean isDyn) throws FormatterException {
		try {
			String cgmExtension = "cgm".toLowerCase();
			// substring(1) drops the leading dot, so ".png" becomes "png".
			String pngExtension = svg2pngConverter.getDestinationType().getExtension().substring(1);

			List<Hotspot> hotspotsList = new ArrayList<Hotspot>();
			if (cgmFilenamesMap != null) {

				//Create a temporary directory for cgm to svg conversion
				File tmpDirectory = FormatterUtils
						.getUnexistingFile(FormatterUtils.TEMPORARY_USER_DIRECTORY_PATH);
				tmpDirectory.mkdirs();

			try {
				// convert found cgm files
				Iterator iter = cgmFilenamesMap.keySet().iterator();
				while (iter.hasNext()) {
					// Get successively filename
					String cgmFileNameRotate = (String) iter.next();
					
					String cgmFileName = ImageParamImpl.getFileNameWithoutRotate(cgmFileNameRotate, cgmModesMap.get(cgmFileNameRotate).getGraphrefRotate());
					// Called only for its containment check; an image name leading outside the
					// input directory aborts the whole conversion.
					fileInDirectory(inputDirectory, cgmFileName);
					
					// Concatenating with "" turns a null map value into the string "null", which
					// is why line 111 compares against "null" as well as empty.
					String cmpFile = new File(cgmFilenamesMap.get(cgmFileNameRotate)+"").getName();
					if(getContext().getRemovedCmpFiles()!=null && getContext().getRemovedCmpFiles().contains(cmpFile))
						continue;
					String rotate=cgmModesMap.get(cgmFileNameRotate).getGraphrefRotate();
					// conversionFactor is static and line 148 may lower it for one image, so it is
					// reset here before each file; otherwise a reduced value would carry over to
					// the next image.
					conversionFactor=XSLTUtils.DPI_XHTML;
					
					// symbol images
					boolean isSymbol = false;
					// isSymbol becomes true if any symbol element's href matches, not just the
					// first.
					if (du.getElementsByTagName("symbol") != null) {
						for (int i = 0; i < du.getElementsByTagName("symbol").getLength(); i++) {
							Node elem = du.getElementsByTagName("symbol").item(i);
							if (elem.getAttributes() == null || elem.getAttributes().getNamedItem("href") == null) {
								continue;
							} else if (elem.getAttributes().getNamedItem("href").getNodeValue().equals(cgmFileName)) {
								isSymbol = true;
							}	
						}
					}						
					// Clearing rotate makes the symbol render, cache key and rotation step all use
					// no rotation.
					if (isSymbol)
						rotate = ""; // do not handle rotation for symbol images
					//end of symbol images management
					
					if(XSLTUtils.isIllusFullWidth() && cgmModesMap.get(cgmFileNameRotate).getGraphrefMode().equals("inline")
							&& !isSymbol)
					{
						String companionFileName=cgmFilenamesMap.get(cgmFileNameRotate)+"";
						ICompanion companion=null;
						
						IImageResolution imageResolution =
							new ImageResolutionReaderImpl()
							.read(inputDirectory + "/" + cgmFileName, rotate);
						double widthMm=0;
						if(companionFileName!=null && companionFileName.length()!=0 && !companionFileName.equals("null"))
						{
							companion = 
								getCompanion(inputDirectory, companionFileName, conversionFactor, false,rotate );
					
						}
						if(companion == null){
							MillimeterToPixelConvertor convertor = new MillimeterToPixelConvertor(
							imageResolution.getImageDpiX());
							widthMm = convertor.reverseConvert(imageResolution.getImageWidth());
						}else{
							MillimeterToPixelConvertor convertor = new MillimeterToPixelConvertor(
									conversionFactor);
							widthMm = convertor.reverseConvert(companion.getImageWidth());
						}
					
						// WIDTH_LIMIT defaults to 110 mm; images at or above it are candidates for
						// a reduced resolution.
						if(widthMm >= PublisherConfigurationLoader.getInstance().getInteger("WIDTH_LIMIT", 110)){
							String imageId = "";
							if (du.getElementsByTagName("fileref") != null) {
								// imageId ends up as the id of the parent of the last matching
								// fileref that has one. It stays "" if none matches.
								for (int i = 0; i < du.getElementsByTagName("fileref").getLength(); i++) {
									Node elem = du.getElementsByTagName("fileref").item(i);
									if (elem.getAttributes() == null || elem.getAttributes().getNamedItem("href") == null) {
										continue;
									} else if (elem.getAttributes().getNamedItem("href").getNodeValue().equals(cgmFileName)) {
										if (elem.getParentNode().getAttributes() == null || elem.getParentNode().getAttributes().getNamedItem("id") == null)
											continue;
										else imageId = elem.getParentNode().getAttributes().getNamedItem("id").getNodeValue();
									}	
								}
								if(isDyn)
									hotspotsList = getHotspotsListForDynamicLayers(companion, du,
										layer + "", imageId);
								else
									hotspotsList = getHotspotsList(companion, du,
											layer + "", imageId);
								
								if (hotspotsList == null || hotspotsList.size() == 0) {
									// Only wide inline images without hotspots get a resolution
									// recomputed from PIXEL_IMAGE (1024 by default) and the width
									// in millimetres, floored to an int. Images with hotspots keep
									// the default so their coordinates still match.
									conversionFactor = (int)Math.floor(MillimeterToPixelConvertor.getDpiConvert(PIXEL_IMAGE, widthMm));
								}
							}
						}
					}

					// Compute filename for output PNG file
					String cgmFileNameBeforeRotate = ImageParamImpl.getFileNameBeforeRotate(cgmFileNameRotate);
					// The non-Final names drop the rotation part of the key and hold the unrotated
					// render. The *Final names keep it and receive the output of
					// ImageRotationHelper.
					String outputPngFilename = StringUtils.replace(
							cgmFileNameBeforeRotate, '.' + cgmExtension, '.'
									+ pngExtension);
					File outputPNGFile = fileInDirectory(outputDirectory,
							outputPngFilename);
					
					String outputThumbnailPngFilename = StringUtils.replace(
							cgmFileNameBeforeRotate, '.' + cgmExtension, "_thumbnail."
									+ pngExtension);
					File outputThumbnailPNGFile = fileInDirectory(outputDirectory, outputThumbnailPngFilename);
					String outputPngFilenameFinal = StringUtils.replace(
							cgmFileNameRotate, '.' + cgmExtension, '.'
									+ pngExtension);
					File outputPNGFileFinal = fileInDirectory(outputDirectory,outputPngFilenameFinal);
					
					String outputThumbnailPngFilenameFinal = StringUtils.replace(
							cgmFileNameRotate, '.' + cgmExtension, "_thumbnail."
									+ pngExtension);
					File outputThumbnailPNGFileFinal = fileInDirectory(outputDirectory, outputThumbnailPngFilenameFinal);
					// Both final outputs already exist, for example when the same image is
					// referenced twice, so nothing is regenerated.
					if(outputPNGFileFinal.exists() && outputThumbnailPNGFileFinal.exists())
						continue;
						File cgmFile;
						boolean isJIllus=FormatterConfigurationLoader.getInstance().isJIllus(CLASSNAME);
						File svgFile=null;
						SVGElement svgElt=null;
						File cachedImage=null;
						if(isJIllus)
						{
							cgmFile = fileInDirectory(inputDirectory,cgmFileName);
							if(getContext().isOptimizeIllus()){
							// For JIllus the cache key uses "full" for both dimensions, whereas
							// the SVG path keys on the SVG width and height.
							cachedImage=getCachedIllus(cgmFile, ""+conversionFactor, rotate, "full", "full");
							}
						}
						else
						{
							cgmFile = new File(cgmFileName);
						
						svgFile = this.getCgm2SvgConverter().convert(
								cgmFile, inputDirectory, tmpDirectory);
							
						if (svgFile.exists()){
							svgElt = svgImage(svgFile.getCanonicalPath());
							((SVGConverter) svg2pngConverter).setSources(new String[] { svgFile
									.getCanonicalPath() });
						}
						// the cache key uses the SVG dimensions, so svgElt must be read first
						if(getContext().isOptimizeIllus()){
							cachedImage=getCachedIllus(svgFile, ""+conversionFactor, rotate, svgElt.getAttribute("width"), svgElt.getAttribute("height"));
						}
						}
						if(getContext().isOptimizeIllus() && cachedImage.exists()){
							if(getContext().isOptimizeIllus() && !outputPNGFileFinal.exists()){
								FileUtils.copyFile(cachedImage, outputPNGFileFinal);
							}
							
						}
						else{
							if(!outputPNGFileFinal.exists()){
							if(isJIllus)
							{
								if(cgmFile.exists()){
									// Both streams are closed in finally even when the converter
									// fails; the failure is rethrown as FormatterException.
									FileInputStream is=new FileInputStream(cgmFile);
									outputPNGFile.getParentFile().mkdirs();
									if (!outputPNGFile.exists()) {
										outputPNGFile.getCanonicalFile()
												.getParentFile().mkdirs();
									}
									
									FileOutputStream os=new FileOutputStream(outputPNGFile);
									try
									{
										PNGConverterOptions op=new PNGConverterOptions();
										op.setImageMode(2);
										op.setOutputResolution(conversionFactor);
										op.setRotationAngle(0);
										jIllusconverter.convert2PNG(is, os, op);
									}
									catch(Exception c)
									{
										throw new FormatterException(c);
									}
									finally
									{
										is.close();
										os.close();
									}
								}
							}
							else
							{
								if (svgFile.exists()){
									((SVGConverter) svg2pngConverter).setSources(new String[] { svgFile
											.getCanonicalPath() });									
									((SVGConverter) svg2pngConverter).setDst(outputPNGFile);							
									// Batik takes millimetres per pixel, so the DPI is inverted:
									// at 96 dpi this is 25.4 / 96 ≈ 0.2646 mm per pixel.
									svg2pngConverter.setPixelUnitToMillimeter(25.4f/(float)conversionFactor);
									
									int imageWidth = convertUnits(svgElt.getAttribute("width"));
									int imageHeight = convertUnits(svgElt.getAttribute("height"));
									
									svg2pngConverter.setHeight((int)imageHeight);
									svg2pngConverter.setWidth((int)imageWidth);
									
									
									//Add generated file to files that will be delivered
									generatedFiles.add(outputPNGFileFinal);
									svg2pngConverter.execute();
								}
							}
									
									// Runs for both the JIllus and SVG branches and always
									// produces the Final file from the unrotated intermediate.
									ImageRotationHelper.rotateFile(outputPNGFile,
											 outputPNGFileFinal, pngExtension, rotate);							
									if(getContext().isOptimizeIllus()){
										// The freshly rotated output is stored in the cache under
										// the key computed above.
										addCachedImage(outputPNGFileFinal, cachedImage.getName());
									}
							
						}
							}
							if(getContext().isOptimizeIllus() && getContext().isUseLinks()){
								addTempLink(cachedImage.getName(), outputPNGFileFinal.getName());
							}

						// Convert thumbnail file
						String mode = cgmModesMap.get(cgmFileNameRotate).getGraphrefMode();
						if ("thumbnail".equals(mode) && !outputThumbnailPNGFileFinal.exists()) {
							// Thumbnail size is computed from the unrotated full-size PNG, so that
							// file is read before the thumbnail is rendered.
							int thumbnailWidth = computeThumbnailWidth(outputDirectory
									+ "/" + outputPngFilename);
							int thumbnailHeight = computeThumbnailHeight(outputDirectory
									+ "/" + outputPngFilename);
							if (isJIllus)
							{
								if(getContext().isOptimizeIllus()){
								cachedImage=getCachedIllus(cgmFile, ""+conversionFactor, rotate, ""+thumbnailWidth, ""+thumbnailHeight);
								}
								if(getContext().isOptimizeIllus() && cachedImage.exists()){
									if(getContext().isOptimizeIllus()){
										FileUtils.copyFile(cachedImage, outputThumbnailPNGFileFinal);
									}
								}
								else{
								if(cgmFile.exists())
								{
									FileInputStream is=new FileInputStream(cgmFile);
									FileOutputStream os=new FileOutputStream(outputThumbnailPNGFile);
									try
									{
										PNGConverterOptions op=new PNGConverterOptions();
										op.setImageMode(2);
										op.setOutputSizeInPixels(new Dimension(thumbnailWidth, thumbnailHeight));
										op.setRotationAngle(0);
										jIllusconverter.convert2PNG(is, os, op);
									}
									catch(Exception c)
									{
										throw new FormatterException(c);
									}
									finally
									{
										is.close();
										os.close();
									}
								}
									
									ImageRotationHelper.rotateFile(outputThumbnailPNGFile, outputThumbnailPNGFileFinal, pngExtension, rotate);
									if(getContext().isOptimizeIllus()){
										addCachedImage(outputThumbnailPNGFileFinal, cachedImage.getName());
									}
								}
							}
							else
							{
								if(getContext().isOptimizeIllus()){
								cachedImage=getCachedIllus(svgFile, ""+conversionFactor, rotate, ""+thumbnailWidth, ""+thumbnailHeight);
								}
								if(getContext().isOptimizeIllus() && cachedImage.exists()){
									if(getContext().isOptimizeIllus()){
										FileUtils.copyFile(cachedImage, outputThumbnailPNGFileFinal);
									}
								}
								else{
								// Reuses the SVG source set above on the shared converter; only
								// size and destination change for the thumbnail.
								svg2pngConverter.setHeight(thumbnailHeight);
								svg2pngConverter.setWidth(thumbnailWidth);
								svg2pngConverter.setDst(outputThumbnailPNGFile);
								svg2pngConverter.execute();
									
									ImageRotationHelper.rotateFile(outputThumbnailPNGFile, outputThumbnailPNGFileFinal, pngExtension, rotate);
									if(getContext().isOptimizeIllus()){
										addCachedImage(outputThumbnailPNGFileFinal, cachedImage.getName());
									}
								}
							}
							
							if(getContext().isOptimizeIllus() && getContext().isUseLinks()){
								addTempLink(cachedImage.getName(), outputThumbnailPNGFileFinal.getName());
							}
						}
					}
				} catch (Exception e) {
					String message = "Error during CGM image files conversion :"
							+ e.getMessage();
					if (FormatterLogger.isLoggable(3))
						FormatterLogger.log(message,
								3);
					ErrorManager.getInstance().getErrorHandler().processError(
							2);
					throw new FormatterException(e);
				} finally {
					// The temporary SVG directory is removed whether conversion succeeded or
					// failed.
					FileUtils.forceDelete(tmpDirectory);
				}
			}
		} catch (Exception e) {
			String message = "Error during CGM image files conversion :"
					+ e.getMessage();
			if (FormatterLogger.isLoggable(3))
				FormatterLogger.log(message,
						3);
			ErrorManager.getInstance().getErrorHandler().processError(
					2);
			throw new FormatterException(e);
		}
	}

	
	/**
	 * Generate PNG from CGM files
	 * Generate PNG files for images declared in Infos
	 * Generate thumbnail PNG file if needed and apply it in parameters
	 * It uses rotation settings in file names.
	 * 
	 * @param document
	 *            DataItem xml document referencing the image files
	 * @param inputDirectory
	 *            CGM and TIFF source file input directory (zip input)
	 * @param outputDirectory
	 *            PNG and JPG generated files output directory
	 * @throws FormatterException
	 */
	private void convertImageFiles(Document document, File inputDirectory, File outputDirectory, int layer, boolean isDyn)
			throws FormatterException {
		// Progress is reported only for a DU; each updateCurrentTask below advances one step.
		if (isDu)
			currentTaskCount = 9;
		String cgmExtension = "cgm".toLowerCase();
		String svgExtension = "svg".toLowerCase();
		String tifExtension = tiff2jpegConverter.getTifExtension().toLowerCase();
		String jpgExtension = tiff2jpegConverter.getJpegExtension().toLowerCase();
		String jpegExtension = "jpeg";
		String pngExtension = svg2pngConverter.getDestinationType().getExtension().substring(1);
		String gifExtension = "gif";
		if (isDu)
			updateCurrentTask(++currentTaskNb, currentTaskCount);
		// Get list of image files from Xml document
		Map<String, Map> imageFilesMapByExtension = xmlParser.getImageFileNameMapByExtension(document);
		// Get list of modes for each image file
		Map<String, Map<String, IImageParam>> imageModeMapByExtension = xmlParser.getImageModeMapByExtension(document);
		if (isDu)
			updateCurrentTask(++currentTaskNb, currentTaskCount);

		
		//Add Cgm files to conversion set
		Map cgmFileNamesMap = ((Map) imageFilesMapByExtension.get(cgmExtension));
		Map<String, IImageParam> cgmGraphrefModesMap = imageModeMapByExtension.get(cgmExtension);
		if (cgmFileNamesMap != null) {
			convertImageCgmFiles(document , cgmFileNamesMap, cgmGraphrefModesMap,
					inputDirectory,  outputDirectory, layer, isDyn);
			// Removing a handled extension keeps its files out of the copy loop at the end.
			imageFilesMapByExtension.remove(cgmExtension);
		}
		if (isDu)
			updateCurrentTask(++currentTaskNb, currentTaskCount);

		//Add Svg files to conversion set
		Map svgFilenamesMap = ((Map) imageFilesMapByExtension.get(svgExtension));
		Map<String, IImageParam> svgGraphrefModesMap = imageModeMapByExtension.get(svgExtension);
		if (svgFilenamesMap != null) {
			convertImageSvgFiles(document, svgFilenamesMap, svgGraphrefModesMap,
					inputDirectory,  outputDirectory, layer, isDyn);
			imageFilesMapByExtension.remove(svgExtension);
		}
		if (isDu)
			updateCurrentTask(++currentTaskNb, currentTaskCount);

		//Add Tiff files to convertion set
		Map tifFilenamesMap = ((Map) imageFilesMapByExtension.get(tifExtension));
		Map<String, IImageParam> tifGraphrefModesMap = imageModeMapByExtension.get(tifExtension);
		if (tifFilenamesMap != null) {
			convertImageTiffFiles(tifFilenamesMap, tifGraphrefModesMap,
					inputDirectory, outputDirectory);
			imageFilesMapByExtension.remove(tifExtension);
		}
		if (isDu)
			updateCurrentTask(++currentTaskNb, currentTaskCount);

		//Add Jpg files to convertion set
		Map jpgFilenamesMap = ((Map) imageFilesMapByExtension.get(jpgExtension));
		Map<String, IImageParam> jpgGraphrefModesMap = imageModeMapByExtension.get(jpgExtension);
		// jpg, jpeg, png and gif entries are not removed from the map, so they are also handled by
		// the copy loop at the end.
		if (jpgFilenamesMap != null) {
			convertOtherImageFiles(jpgFilenamesMap, jpgGraphrefModesMap,
					inputDirectory, outputDirectory);
		}

		//Add Jpeg files to convertion set
		Map jpegFilenamesMap = ((Map) imageFilesMapByExtension.get(jpegExtension));
		Map<String, IImageParam> jpegGraphrefModesMap = imageModeMapByExtension.get(jpegExtension);
		if (jpegFilenamesMap != null) {
			convertOtherImageFiles(jpegFilenamesMap, jpegGraphrefModesMap,
					inputDirectory, outputDirectory);
		}
		if (isDu)
			updateCurrentTask(++currentTaskNb, currentTaskCount);

		//Add PNG files to convertion set
		Map pngFilenamesMap = ((Map) imageFilesMapByExtension.get(pngExtension));
		Map<String, IImageParam> pngGraphrefModesMap = imageModeMapByExtension.get(pngExtension);
		if (pngFilenamesMap != null) {
			convertOtherImageFiles(pngFilenamesMap, pngGraphrefModesMap,
					inputDirectory, outputDirectory);
		}
		if (isDu)
			updateCurrentTask(++currentTaskNb, currentTaskCount);

		//Add GIF files to convertion set
		Map gifFilenamesMap = ((Map) imageFilesMapByExtension.get(gifExtension));
		Map<String, IImageParam> gifGraphrefModesMap = imageModeMapByExtension.get(gifExtension);
		if (gifFilenamesMap != null) {
			convertOtherImageFiles(gifFilenamesMap, gifGraphrefModesMap,
					inputDirectory, outputDirectory);
		}
		if (isDu)
			updateCurrentTask(++currentTaskNb, currentTaskCount);
		
		//Copy the remaining images to the output directory
		if (!inputDirectory.equals(outputDirectory)) {
			Collection<Map> imagesMap = imageFilesMapByExtension.values();
			Iterator<Map> iter = imagesMap.iterator();
			while (iter.hasNext()) {
				Map imageMap = (Map) iter.next();
				Set filenames = imageMap.keySet();
				Iterator iter2 = filenames.iterator();
				while (iter2.hasNext()) {
					String filename = (String) iter2.next();
					String rotate = ImageParamImpl.getRotate(filename);

					try {
						File outputFile = fileInDirectory(outputDirectory,
								ImageParamImpl.getFileNameBeforeRotate(filename));
						File  outputFileFinal= fileInDirectory(outputDirectory,filename);
						File inputFile = fileInDirectory(inputDirectory, ImageParamImpl.getFileNameWithoutRotate(filename,rotate));
						File cachedImage=null;
						if(getContext().isOptimizeIllus()){
							cachedImage=getCachedIllus(inputFile, ""+conversionFactor, rotate, "full", "full");
						}
						//check if cached version exists
						if(getContext().isOptimizeIllus() && cachedImage.exists()){
							if(getContext().isOptimizeIllus()){
								FileUtils.copyFile(cachedImage, outputFileFinal);
							}
							
						}
						else{
							FileUtils.copyFile(inputFile,outputFile);
							// The rotation format comes from the lowercased file extension, e.g.
							// "a.PNG" gives "png".
							ImageRotationHelper.rotateFile(outputFile, outputFileFinal, filename.substring(filename.lastIndexOf('.') + 1).toLowerCase(),rotate);
							if(getContext().isOptimizeIllus()){
								addCachedImage(outputFileFinal, cachedImage.getName());
							}
						}
						if(getContext().isOptimizeIllus() && getContext().isUseLinks()){
							addTempLink(cachedImage.getName(), outputFileFinal.getName());
						}
						// Here the unrotated copy is registered, not outputFileFinal.
						generatedFiles.add(outputFile);
					} catch (Exception e) {
						String message = "Error during image file conversion "
								+ filename + " : " + e.getMessage();
						if (FormatterLogger.isLoggable(3))
							FormatterLogger.log(message,
									3);
						ErrorManager.getInstance().getErrorHandler().processError(
								2);
						throw new FormatterException(e);
					}
				}
			}
		}
	}

	/**
	 * Resolves both paths canonically and rejects any name that escapes the directory, such as
	 * "../x" or an absolute path elsewhere. A null directory checks against the working directory.
	 * The name may resolve to the directory itself. Throws IOException on escape; the File is
	 * returned uncanonicalized.
	 */
	private static File fileInDirectory(File directory, String name) throws IOException {
		File file = new File(directory, name);
		String base = (directory == null ? new File("") : directory).getCanonicalPath();
		String path = file.getCanonicalPath();
		// The separator is appended so that a sibling like "/out2/a.png" does not pass as inside
		// "/out".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("File " + name + " is outside directory " + base);
		}
		return file;
	}

           
}
