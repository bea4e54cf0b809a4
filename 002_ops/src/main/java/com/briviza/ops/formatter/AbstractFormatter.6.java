package com.briviza.ops.formatter;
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
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.batik.apps.rasterizer.SVGConverter;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGElement;

/**
 * Base for formatters that turn SVG and TIFF illustrations into raster files in graphicObjectsDir.
 * Every file it writes or records is added to generatedFiles.
 */
public abstract class AbstractFormatter implements IFormatter {
    protected Set<File>							generatedFiles = new HashSet<File>();
    protected SVGConverter 						svg2pngConverter;
    /**
     * Read once, when the class loads, from the publisher configuration (default 1024). It is the
     * pixel width that wide inline illustrations without hotspots are rescaled to.
     */
    protected static final int 					PIXEL_IMAGE = PublisherConfigurationLoader.getInstance().getInteger("PIXEL_IMAGE",1024);
    /**
     * Static, so all formatter instances share it. The SVG loop resets it per file, while the TIFF
     * cache key reads whatever value it holds at that moment.
     */
    protected static int  						conversionFactor = XSLTUtils.DPI_XHTML;
    protected Tif2JpegConverter 				tiff2jpegConverter;

	/**
	 * <p>
	 * Conversion SVG2PNG
	 * </p>
	 *
	 * @param svgFilenamesMap
	 *            fichiers SVG
	 * @param svgModesMap
	 *            modes associ&eacute; &agrave; chaque fichier d'illustration
	 * @param svgBaseDir
	 *            r&eacute;pertoire o&ugrave; sont ses fichiers d'illustration
	 * @param graphicObjectsDir
	 *            r&eacute;pertoire de stockage des fichiers
	 *            graphiques/d'illustrations
	 */

	@SuppressWarnings({ "unchecked"})
	private void convertImageSvgFiles(Document du, Map svgFilenamesMap, Map<String,IImageParam> svgModesMap, File svgBaseDir, File graphicObjectsDir, int vp, boolean isDyn)
	        throws FormatterException {
	    // Each key of svgFilenamesMap is a file name that may carry a rotate part, and svgModesMap
	    // must hold an entry for every key. Any failure stops the whole batch after error 2 is
	    // reported, and files already written stay on disk.
	    try {
	        String svgExtension = "svg".toLowerCase();
	        // substring(1) drops the leading dot of the converter extension, so ".png" becomes
	        // "png".
	        String pngExtension = svg2pngConverter.getDestinationType().getExtension().substring(1);
	        List<Hotspot> hotspotsList = new ArrayList<>();

	        List svgFilenamesList = new ArrayList(svgFilenamesMap.keySet());

	        if (!svgFilenamesList.isEmpty()) {
	            Iterator iter = svgFilenamesList.iterator();

	            while (iter.hasNext()) {

	                String svgFilenameRotate = (String) iter.next();
	                // The rotate value is stripped from the key to get the SVG file name on disk.
	                String svgFilename = ImageParamImpl.getFileNameWithoutRotate(svgFilenameRotate, svgModesMap.get(svgFilenameRotate).getGraphrefRotate());
	                String rotate = svgModesMap.get(svgFilenameRotate).getGraphrefRotate();

	                //Analyse if Full Width mode activated and if the graphics is not a symbol
	                conversionFactor = XSLTUtils.DPI_XHTML;
	                
	                boolean isSymbol = false;
	                
	                // A file referenced by the href of a "symbol" element counts as a symbol.
	                // Symbols are never rotated and never rescaled for full width.
	                if(du.getElementsByTagName("symbol") != null){
	                	for(int i=0;i<du.getElementsByTagName("symbol").getLength();i++){
	                		Node elem = du.getElementsByTagName("symbol").item(i);
	                		if((elem.getAttributes() != null) &&
	                				(elem.getAttributes().getNamedItem("href") != null) &&
	                						(elem.getAttributes().getNamedItem("href").getNodeValue().equals(svgFilename))){
	                			isSymbol = true;
	                		}
	                	}
	                }
	                
	                if(isSymbol){
	                	rotate="";
	                }
	                
	                // Full-width rescaling applies only when the global option is on and the
	                // graphic is inline and not a symbol.
	                if (XSLTUtils.isIllusFullWidth() &&
	                		(svgModesMap.get(svgFilenameRotate).getGraphrefMode().equals("inline") && 
	                				!isSymbol)){

	                	String companionFileName = svgFilenamesMap.get(svgFilename) + "";
	                	ICompanion companion = null;

	                	IImageResolution imageResolution = new ImageResolutionReaderImpl().read(svgBaseDir  + "/" + svgFilename, rotate);
	                	
	                	double widthMm = 0.0;

	                	//get companion
	                	if(companionFileName != null && companionFileName.length() != 0 && !companionFileName.equals("null")){
	                		companion = getCompanion(svgBaseDir, companionFileName, conversionFactor, false, rotate);
	                	}

	                	//if companion is null, get resolution from file
	                	if(companion == null){
	                		// Without a companion, the width in millimetres comes from the file's
	                		// own pixel width and DPI.
	                		MillimeterToPixelConvertor convertor = new MillimeterToPixelConvertor(imageResolution.getImageDpiX());
	                		widthMm = convertor.reverseConvert(imageResolution.getImageWidth());
	                	}

	                	//else get resolution from companion
	                	else{
	                		// A companion width is converted with the current factor, which is
	                		// DPI_XHTML at this point because of the reset above.
	                		MillimeterToPixelConvertor convertor = new MillimeterToPixelConvertor(conversionFactor);

	                		widthMm = convertor.reverseConvert(companion.getImageWidth());
	                	}

		                //if width >= configured limit (110mm by default)
		                if(widthMm >= PublisherConfigurationLoader.getInstance().getInteger("WIDTH_LIMIT",110)){

		                	String imageId = "";

		    				// imageId is the id of the parent of the last matching fileref, since
		    				// later matches overwrite earlier ones. It stays "" when nothing
		    				// matches.
		    				if (du.getElementsByTagName("fileref") != null){
		    					for(int i=0;i<du.getElementsByTagName("fileref").getLength();i++){
		    						Node elem = du.getElementsByTagName("fileref").item(i);
		    						if((elem.getAttributes() != null) &&
		    								(elem.getAttributes().getNamedItem("href") != null) &&
		    										(elem.getAttributes().getNamedItem("href").getNodeValue().equals(svgFilename))){
		    							if(elem.getParentNode().getAttributes() != null && elem.getParentNode().getAttributes().getNamedItem("id") != null){
		    								imageId = elem.getParentNode().getAttributes().getNamedItem("id").getNodeValue();
		    							}
		    						}
		    					}

		    					if(isDyn){
		    						hotspotsList = getHotspotsListForDynamicLayers(companion, du, vp + "", imageId);
		    					}else{
		    						hotspotsList = getHotspotsList(companion, du, vp + "", imageId);
		    					}

		    					// Only illustrations with no hotspots are rescaled; those with
		    					// hotspots keep DPI_XHTML. The new factor is floored to an int
		    					// DPI.
		    					if(hotspotsList == null || hotspotsList.size() == 0){
		    						conversionFactor = (int) Math.floor( MillimeterToPixelConvertor.getDpiConvert(PIXEL_IMAGE, widthMm));
		    					}
		    				}

		                }

	            	}

	                // Names built from the key without rotate are the raw converter outputs. Names
	                // built from svgFilenameRotate are the rotated final files that rotateFile
	                // writes.
	                String svgFileNameBeforeRotate = ImageParamImpl.getFileNameBeforeRotate(svgFilenameRotate);

	                // StringUtils.replace replaces every ".svg" occurrence, not only the suffix.
	                // For example, "a.svg" gives "a.png" and "a_thumbnail.png".
	                String outputPngFilename = StringUtils.replace(svgFileNameBeforeRotate, '.' + svgExtension, '.' + pngExtension);
	                File outputPNGFile = new File(graphicObjectsDir, outputPngFilename);

	                String outputThumbnailPngFilename = StringUtils.replace(svgFileNameBeforeRotate, '.' + svgExtension, "_thumbnail."
	                        + pngExtension);
	                File outputThumbnailPNGFile = new File(graphicObjectsDir, outputThumbnailPngFilename);

	                //version avec un nom correct
	                String outputPngFilenameFinal = StringUtils.replace(svgFilenameRotate, '.' + svgExtension, '.' + pngExtension);
	                File outputPNGFileFinal = new File(graphicObjectsDir, outputPngFilenameFinal);

	                String outputThumbnailPngFilenameFinal = StringUtils.replace(svgFilenameRotate, '.' + svgExtension, "_thumbnail."
	                        + pngExtension);
	                File outputThumbnailPNGFileFinal = new File(graphicObjectsDir, outputThumbnailPngFilenameFinal);

	                File svgFile = new File(svgBaseDir,svgFilename);
	                String inputSvgFile = svgBaseDir + "/" + svgFilename;

                    // The SVG's width and height attributes feed both the cache key and the
                    // converter size.
                    SVGElement svgElt = svgImage(inputSvgFile);

                        // The converter is a shared field. Its sources, destination and size must
                        // be set again before each execute.
                        svg2pngConverter.setSources(new String[] { svgFile.getCanonicalPath() });

	                    File cachedImage = null;

	                    // cachedImage stays null when optimisation is off, and every later use of
	                    // it is guarded by isOptimizeIllus.
	                    if (getContext().isOptimizeIllus()) {
	                    	// The cache key includes the factor, rotation and declared size, so a
	                    	// rescaled illustration maps to a different cached file.
	                    	cachedImage = getCachedIllus(svgFile,""+conversionFactor,rotate,svgElt.getAttribute("width"),svgElt.getAttribute("height"));
	                    }

	                    if (getContext().isOptimizeIllus() && cachedImage.exists()) {
	                        if (getContext().isOptimizeIllus()) {
	                            FileUtils.copyFile(cachedImage, outputPNGFileFinal);
	                        }
	                    } else if (!outputPNGFileFinal.exists()) {
	                        svg2pngConverter.setDst(outputPNGFile);

	                        // Millimetres per pixel: a factor of 96 gives about 0.2646 and 300
	                        // gives about 0.0847.
	                        svg2pngConverter.setPixelUnitToMillimeter(25.4F/conversionFactor);
	                        int imageWidth = convertUnits(svgElt.getAttribute("width"));
	                        int imageHeight = convertUnits(svgElt.getAttribute("height"));
	                        svg2pngConverter.setHeight(imageHeight);
	                        svg2pngConverter.setWidth(imageWidth);

	                        // Recorded before execute, so the final file is tracked even if
	                        // conversion throws.
	                        generatedFiles.add(outputPNGFileFinal);

	                        svg2pngConverter.execute();

	                        // The converter writes the unrotated file, and rotation produces the
	                        // final name from it.
	                        ImageRotationHelper.rotateFile(outputPNGFile, outputPNGFileFinal, pngExtension, rotate);

	                        if (getContext().isOptimizeIllus()) {
	                            addCachedImage(outputPNGFileFinal, cachedImage.getName());
	                        }
	                    }

	                    if (getContext().isOptimizeIllus() && getContext().isUseLinks()) {
	                        addTempLink(cachedImage.getName(), outputPNGFileFinal.getName());
	                    }

	                    String mode = svgModesMap.get(svgFilenameRotate).getGraphrefMode();

	                    if ("thumbnail".equals(mode)) {
	                        if (!outputThumbnailPNGFileFinal.exists()) {
	                            // Thumbnail size is computed from the unrotated PNG just produced,
	                            // so that file must exist here.
	                            int thumbnailWidth = computeThumbnailWidth(graphicObjectsDir + "/" + outputPngFilename);
	                            int thumbnailHeight = computeThumbnailHeight(graphicObjectsDir + "/" + outputPngFilename);

	                            if (getContext().isOptimizeIllus()) {
	                            	cachedImage = getCachedIllus(svgFile,""+conversionFactor,rotate,""+thumbnailWidth,""+thumbnailHeight);
	                            }

	                            // On a cache miss, or with optimisation off, the converter is
	                            // reused with its earlier source and only the size and destination
	                            // changed.
	                            if (!getContext().isOptimizeIllus() || !cachedImage.exists()) {
	                                svg2pngConverter.setHeight(thumbnailHeight);
	                                svg2pngConverter.setWidth(thumbnailWidth);
	                                svg2pngConverter.setDst(outputThumbnailPNGFile);
	                                svg2pngConverter.execute();

	                                ImageRotationHelper.rotateFile(outputThumbnailPNGFile, outputThumbnailPNGFileFinal, pngExtension, rotate);

	                                if (getContext().isOptimizeIllus()) {
	                                    addCachedImage(outputThumbnailPNGFileFinal, cachedImage.getName());
	                                }
	                            }

	                        } else if (getContext().isOptimizeIllus()) {
	                            FileUtils.copyFile(cachedImage, outputPNGFileFinal);
	                        }

	                        if (getContext().isOptimizeIllus() && getContext().isUseLinks()) {
	                            addTempLink(cachedImage.getName(), outputPNGFileFinal.getName());
	                        }
	                    }
	            }
	        }
	    } catch (Exception e) {
	        // Error code 2 is reported before rethrowing.
	        String message = "Error during SVG image files conversion :" + e.getMessage();
	        if (FormatterLogger.isLoggable(3)) {
	            FormatterLogger.log(message, 3);
	        }
	        ErrorManager.getInstance().getErrorHandler().processError(2);
	        throw new FormatterException(e);
	    }
	}

	/**
	 * <p>
	 * Conversion TIFF 2 JPEG
	 * </p>
	 *
	 * @param tifFilenamesMap
	 *            fichiers TIFF
	 * @param tifModesMap
	 *            modes associ&eacute; &agrave; chaque fichier d'illustration
	 * @param tifBaseDir
	 *            r&eacute;pertoire o&ugrave; sont ses fichiers d'illustration
	 * @param graphicObjectsDir
	 *            r&eacute;pertoire de stockage des fichiers
	 *            graphiques/d'illustrations
	 */
	private void convertImageTiffFiles(Map tifFilenamesMap, Map<String,IImageParam> tifModesMap, File tifBaseDir, File graphicObjectsDir)
	        throws FormatterException {
	    try {
	        // Both extensions are lowercased, and replace is case-sensitive, so only lowercase
	        // extensions in file names are swapped.
	        String jpegExtension = tiff2jpegConverter.getJpegExtension().toLowerCase();
	        String tifExtension = tiff2jpegConverter.getTifExtension().toLowerCase();

	        // A null map means there are no TIFF files, and nothing is done.
	        if (tifFilenamesMap != null) {
	            Set tifFilenames = tifFilenamesMap.keySet();

	            for (Iterator itTifFileNames = tifFilenames.iterator(); itTifFileNames.hasNext();) {

	                String tifFileNameRotate = (String) itTifFileNames.next();
	                String tifFileName = ImageParamImpl.getFileNameWithoutRotate(tifFileNameRotate, tifModesMap.get(tifFileNameRotate).getGraphrefRotate());
	                String rotate = tifModesMap.get(tifFileNameRotate).getGraphrefRotate();

	                String completTifFileName = tifBaseDir.getAbsolutePath() + '/' + tifFileName;
	                String tiffFileNameBeforeRotate = ImageParamImpl.getFileNameBeforeRotate(tifFileNameRotate);

	                String outputJpgFilename = graphicObjectsDir + "/"
	                        + StringUtils.replace(tiffFileNameBeforeRotate, '.' + tifExtension, '.' + jpegExtension);

	                //version avec un nom correct
	                String outputJpgFilenameFinal = graphicObjectsDir + "/"
	                                    + StringUtils.replace(tifFileNameRotate, '.' + tifExtension, '.' + jpegExtension);

					File outputJPGFileFinal = new File(outputJpgFilenameFinal);

					File cachedImage = null;

					if (getContext().isOptimizeIllus()) {
						// "full" in both size fields separates the full image from thumbnail
						// entries in the cache.
						cachedImage = getCachedIllus(new File(completTifFileName), "" + conversionFactor, rotate, "full", "full");
					}

					if (getContext().isOptimizeIllus() && cachedImage.exists()) {
						if (getContext().isOptimizeIllus()) {
							FileUtils.copyFile(cachedImage, outputJPGFileFinal);
						}

					} else if (!outputJPGFileFinal.exists()) {

						//Tiff2Jpeg conversion
						String jpegFileName = tiffFileNameBeforeRotate.substring(0, tiffFileNameBeforeRotate.lastIndexOf('.') + 1) + jpegExtension;

						tiff2jpegConverter.convert(new File(tifFileName), tifBaseDir, graphicObjectsDir, jpegFileName);

						jpegFileName = tifFileName.substring(0, tifFileName.lastIndexOf('.') + 1) + jpegExtension;

						generatedFiles.add(new File(graphicObjectsDir, jpegFileName));

						BufferedImage biOrigine = ImageIO.read(new File(completTifFileName));

						// Target size is read with an empty rotate, so scaling works on unrotated
						// dimensions and rotation comes after.
						int targetWidth = getImageWidth(completTifFileName, "");

						int targetHeight = getImageHeight(completTifFileName, "");

						Image imgDest = biOrigine.getScaledInstance(targetWidth, targetHeight, Image.SCALE_DEFAULT);
						// TYPE_INT_BGR has no alpha channel, matching JPEG output.
						BufferedImage biDest = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_BGR);
						biDest.createGraphics().drawImage(imgDest, 0, 0, null);

						ImageTranscoder t = new JPEGTranscoder();
						// Quality is on a 0 to 1 scale.
						t.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(0.8));
						OutputStream ostream = null;

						try {

							ostream = new FileOutputStream(outputJpgFilename);
							TranscoderOutput output = new TranscoderOutput(ostream);
							t.writeImage(biDest, output);
							ostream.flush();

						} catch (IOException ex) {
							if (FormatterLogger.isLoggable(3)) {
								FormatterLogger.log(MessageFormat.format("##   AbstractFormatter: Error while writing TIFF file, Exception = {0}", ex.getMessage()),
													3);
							}
							ErrorManager.getInstance().getErrorHandler().processError(2);
							throw new FormatterException(ex);
						} finally {
							// The stream is closed on success and on failure.
							IOUtils.closeQuietly(ostream);
						}

						//Rotate output image
						File outputJPGFile = new File(outputJpgFilename);

						ImageRotationHelper.rotateFile(outputJPGFile, outputJPGFileFinal, jpegExtension, rotate);

						if (getContext().isOptimizeIllus()) {
							addCachedImage(outputJPGFileFinal, cachedImage.getName());
						}

					}


	                if (getContext().isOptimizeIllus() && getContext().isUseLinks()) {
                        addTempLink(cachedImage.getName(), outputJPGFileFinal.getName());
                    }

                    String mode = tifModesMap.get(tifFileNameRotate).getGraphrefMode();

                    if ("thumbnail".equals(mode)) {

                    	// These names are cut at the last dot, so a name without a dot throws
                    	// StringIndexOutOfBoundsException.
                    	String outputThumbnailJpgFilename = graphicObjectsDir + "/"
                    	        + tiffFileNameBeforeRotate.substring(0, tiffFileNameBeforeRotate.lastIndexOf('.'))
                    	        + "_thumbnail."
   	                            + jpegExtension;

        	    		String outputThumbnailJpgFilenameFinal =  graphicObjectsDir + "/"
        	                                + tifFileNameRotate.substring(0, tifFileNameRotate.lastIndexOf('.')) + "_thumbnail."
        	                                + jpegExtension;

        	    		File outputJPGThumbnailFileFinal = new File(outputThumbnailJpgFilenameFinal);

        				// Thumbnail size comes from the original TIFF.
        				int targetWidth = computeThumbnailWidth(completTifFileName);

        				int targetHeight = computeThumbnailHeight(completTifFileName);

        				if (getContext().isOptimizeIllus()) {
        					cachedImage = getCachedIllus(new File(completTifFileName),"" + conversionFactor, rotate, "" + targetWidth, "" + targetHeight);
        				}

        				if (getContext().isOptimizeIllus() && cachedImage.exists()) {
        					if (getContext().isOptimizeIllus()) {
        						FileUtils.copyFile(cachedImage, outputJPGThumbnailFileFinal);
        					}

        				} else if (!outputJPGThumbnailFileFinal.exists()) {

                            // The thumbnail is rendered from the original TIFF, not from the full
                            // JPEG.
                            BufferedImage biOrigine = ImageIO.read(new File(completTifFileName));
                            Image imgDest = biOrigine.getScaledInstance(targetWidth, targetHeight, Image.SCALE_DEFAULT);
                            BufferedImage biDest = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_BGR);
                            biDest.createGraphics().drawImage(imgDest, 0, 0, null);


                            ImageTranscoder t = new JPEGTranscoder();
                            t.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(0.8));
                            OutputStream ostream = null;

                            try {
                                ostream = new FileOutputStream(outputThumbnailJpgFilename);
                                TranscoderOutput output = new TranscoderOutput(ostream);
                                t.writeImage(biDest, output);
                                ostream.flush();

                            } catch (Exception e) {
                                if (FormatterLogger.isLoggable(3)) {
                                    FormatterLogger.log(MessageFormat.format("##   AbstractFormatter: Error while writing TIFF file for thumbnail, Exception = {0}", e.getMessage()),
                                                        3);
                                }
                                ErrorManager.getInstance().getErrorHandler().processError(2);
                                throw new FormatterException(e);
                            } finally {
                                IOUtils.closeQuietly(ostream);
                            }

                            //Rotate output thumbnail
                            File outputJPGThumbnailFile = new File(outputThumbnailJpgFilename);

                            ImageRotationHelper.rotateFile(outputJPGThumbnailFile, outputJPGThumbnailFileFinal, jpegExtension, rotate);

        					if (getContext().isOptimizeIllus()) {
        						addCachedImage(outputJPGThumbnailFileFinal,cachedImage.getName());
        					}

            			}

        				if (getContext().isOptimizeIllus() && getContext().isUseLinks()) {
        					addTempLink(cachedImage.getName(), outputJPGThumbnailFileFinal.getName());
        				}

                    }

	            }

	        }
	    }catch (Exception e) {
	        // Error code 2 is reported before rethrowing.
	        String message = "Error during TIFF image files conversion :" + e.getMessage();
	        if (FormatterLogger.isLoggable(3)) {
	            FormatterLogger.log(message, 3);
	        }
	        ErrorManager.getInstance().getErrorHandler().processError(2);
	        throw new FormatterException(e);
	    }
	}

}
