package com.briviza.ops.formatter;
import com.briviza.ops.ct.shared.domain.embeddedmedia.Hotspot;
import com.briviza.ops.ct.shared.domain.embeddedmedia.impl.EmbeddedMediaImpl;
import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.qp.domain.companion.ICompanion;
import com.briviza.ops.qp.domain.companion.IGraphicObject;
import com.briviza.ops.qp.domain.companion.IShape;
import com.briviza.ops.qp.domain.companion.impl.MillimeterToPixelConvertor;
import com.briviza.ops.qp.domain.image.impl.ImageParamImpl;
import com.briviza.ops.qp.io.media.IEmbeddedMediaWriter;
import com.briviza.ops.qp.io.media.v1_0.EmbeddedMediaWriterImpl;
import com.briviza.ops.qp.service.publisher.PublisherConfigurationLoader;
import com.briviza.ops.shared.error.ErrorManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.URIResolver;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base for formatters that write embedded-media files for dynamic layers, building clickable
 * hotspots from a companion and caching one DocumentFormatter per DU type.
 */
public abstract class AbstractFormatter implements IFormatter {

	/** The Constant CLASSNAME. */
	private static final String CLASSNAME = AbstractFormatter.class.getName();

	/** The uri resolver for dynamic layers. */
	protected URIResolver uriResolverDyn;

	/**
	 * Dynamic layers cache that maps DU type to DocumentFormatter instance.
	 */
	private final Map<String, DocumentFormatter> documentFormatterDynLayerMap = new HashMap<String, DocumentFormatter>();

	/** The indic activation of custom css. */
	private String indicCssLink = "false";

	/** The indicator of custom tooltip. */
	private String indicHotspotTooltip = "false";


	/** The context aircraft program. */
	private String aircraftProgram;

	/** The manual name. */
	private String manualName;

	/** The dynamic original manual size. */
	protected static final int PIXEL_IMAGE = PublisherConfigurationLoader.getInstance()
			.getInteger("PIXEL_IMAGE", 1024);

	/** The conversion factor used to convert vector to raster. */
	protected static int conversionFactor = XSLTUtils.DPI_XHTML;


	/**
	 * Check hotspots in order to know which target to take for which hotspot when we have a hotspotLink.
	 *
	 * @param companion
	 *            the companion
	 * @param du
	 *            the DU
	 * @param currentLayer
	 *            the current layer
	 * @param imageId
	 *            the id of the sheet
	 * @return List<Hotspot> which contains the hotspots.
	 */
	@SuppressWarnings("boxing")
	private List<Hotspot> getHotspotsListForDynamicLayers(ICompanion companion, final Document du, String currentLayer, final String imageId) {
		// Only graphic objects that have a matching hotspotlink in the DU produce a hotspot, so
		// the result can be shorter than the companion's set or empty.
		final Set<IGraphicObject> graphicObjects = companion.getGraphicObjects();
		final Iterator<IGraphicObject> iter = graphicObjects.iterator();
		double shapeX;
		double shapeY;
		double shapeWidth;
		double shapeHeight;
		int counter = 0; // for cases when title is not set
		StringBuffer coordsBF;
		List<Hotspot> hotspotsList = new ArrayList<Hotspot>();
		org.w3c.dom.Element currentSheet = null;
		String type;
		String title;
		String coords;
		String grId;

		IGraphicObject graphicObject;
		IShape shapeObject;

		List<Double> shapeListX;
		List<Double> shapeListY;

		// Parse graphicobject
		while (iter.hasNext()) { // search graphic object

			graphicObject = iter.next();
			grId = graphicObject.getId();
			shapeObject = graphicObject.getShape();
			shapeWidth = shapeObject.getWidth();
			shapeHeight = shapeObject.getHeight();
			shapeListX = shapeObject.getListX();
			shapeListY = shapeObject.getListY();

			if (1 == shapeObject.getType()) { // CIRCLE
				type = "circle";
				shapeX = shapeListX.get(0);
				shapeY = shapeListY.get(0);
				// The radius comes from the smaller side, e.g. width 40 and height 30 give r 15
				// and coords "x,y,15"; every value is truncated to int.
				final double r = Math.min(shapeWidth, shapeHeight) / 2;

				coordsBF = new StringBuffer();
				coordsBF.append((int) shapeX).append(',');
				coordsBF.append((int) shapeY).append(',');
				coordsBF.append((int) r);
				coords = coordsBF.toString();

			} else if (2 == shapeObject.getType()) { // POLYGON
				type = "poly";
				coordsBF = new StringBuffer();

				for (int i = 0; i < shapeListX.size(); i++) {
					shapeX = shapeListX.get(i);
					shapeY = shapeListY.get(i);
					coordsBF.append((int) shapeX).append(',');
					coordsBF.append((int) shapeY).append(',');
				}

				// Drops the trailing comma left by the loop; the shape needs at least one point,
				// because with none lastIndexOf returns -1 and deleteCharAt throws.
				coordsBF.deleteCharAt(coordsBF.lastIndexOf(","));
				coords = coordsBF.toString();

			} else { // RECTANGLE
				type = "rect";
				shapeX = shapeListX.get(0);
				shapeY = shapeListY.get(0);
				// Rect coords are both corners: a shape at 10,20 of size 30x40 gives
				// "10,20,40,60".
				final double x = shapeX + shapeWidth;
				final double y = shapeY + shapeHeight;

				coordsBF = new StringBuffer();
				coordsBF.append((int) shapeX).append(',');
				coordsBF.append((int) shapeY).append(',');
				coordsBF.append((int) x).append(',');
				coordsBF.append((int) y);
				coords = coordsBF.toString();
			}

			// The title
			title = graphicObject.getToolTip();
			// The title falls back from tooltip to id to "title" plus a counter, and the counter
			// only advances on that last fallback.
			if ((null == title) || (title.length() == 0)) {
				title = graphicObject.getId();
				if (title.length() == 0) {
					title = "title" + counter++;
				}
			}

			// Treat hotspotlink by manual layer
			final NodeList targetList = du.getElementsByTagName("hotspotlink");
			final int targetCount = targetList.getLength();

			boolean targetFound = false;
			org.w3c.dom.Element target = null;

			// The first hotspotlink that matches both the graphic object id and its parent's
			// sheetref wins.
			for (int l = 0; (l < targetCount) && (!targetFound); l++) {
				target = (org.w3c.dom.Element) targetList.item(l);
				if (grId.equals(target.getAttribute("grobject-id")) && imageId.equals(((org.w3c.dom.Element) target.getParentNode()).getAttribute("sheetref"))) {
					targetFound = true;
				}
			}

			Hotspot currentHotspot;
			if (targetFound) {
				org.w3c.dom.Element reference = null;
				NodeList targetChildren = target.getChildNodes();
				Node currentNode;

				// The reference is the first element child; whitespace and text nodes are skipped.
				for (int k = 0; (k < targetChildren.getLength()) && (null == reference); k++) {
					currentNode = targetChildren.item(k);
					if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
						reference = (org.w3c.dom.Element) currentNode;
					}
				}

				String action = null;
				String targetInt = "";
				if ((null != reference) && "refint".equals(reference.getNodeName())) {
					// Climbs five levels from refint to reach the graphref that holds the link,
					// and one more level when that level is unanchored-graphics, so it can be
					// compared with an interactive-graphic's parent.
					Node referenceGraphrefAncestor = reference.getParentNode().getParentNode().getParentNode().getParentNode().getParentNode();
					if ("unanchored-graphics".equals(referenceGraphrefAncestor.getNodeName())) {
						referenceGraphrefAncestor = referenceGraphrefAncestor.getParentNode();
					}
					final String attribute = reference.getAttribute("ref");
					String invariant;
					boolean unanchoredFound = false;
					boolean interactiveFound = false;
					final int index = attribute.indexOf("#");
					NodeList interactiveGraphicList = du.getElementsByTagName("interactive-graphic");
					org.w3c.dom.Element currentInteractiveGraphic;
					org.w3c.dom.Element currentIllustration = null;

					// An unanchored match ends the search, but a graphref match does not, so a
					// later graphref match replaces currentIllustration.
					for (int k = 0; (k < interactiveGraphicList.getLength()) && (!unanchoredFound); k++) {
						currentInteractiveGraphic = (org.w3c.dom.Element) interactiveGraphicList.item(k);
						if ("unanchored-graphics".equals(currentInteractiveGraphic.getParentNode().getNodeName())) {
							if (attribute.equals(currentInteractiveGraphic.getAttribute("lid"))) {
								unanchoredFound = true;
								currentIllustration = null;
								NodeList illustrationChildren = currentInteractiveGraphic.getChildNodes();
								for (int l = 0; (l < illustrationChildren.getLength()) && (null == currentIllustration); l++) {
									currentNode = illustrationChildren.item(l);
									if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
										currentIllustration = (org.w3c.dom.Element) currentNode;
									}
								}
							}
						} else if ("graphref".equals(currentInteractiveGraphic.getParentNode().getNodeName())) {
							if ((currentInteractiveGraphic.getParentNode().equals(referenceGraphrefAncestor)) && (attribute.equals(currentInteractiveGraphic.getAttribute("lid")))) {
								interactiveFound = true;
								currentIllustration = null;
								NodeList illustrationChildren = currentInteractiveGraphic.getChildNodes();
								for (int l = 0; (l < illustrationChildren.getLength()) && (null == currentIllustration); l++) {
									currentNode = illustrationChildren.item(l);
									if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
										currentIllustration = (org.w3c.dom.Element) currentNode;
									}
								}
							}

						}
					}

					if (unanchoredFound || interactiveFound) {
						final NodeList sheetChildren = currentIllustration.getChildNodes();
						currentSheet = null;
						// If no sheet is returned for the layer, targetInt stays "" and the action
						// is built with an empty id.
						currentNode = getSheetChildrenNodeForLayer(currentLayer, sheetChildren);
						if (null != currentNode) {
							currentSheet = (org.w3c.dom.Element) currentNode;
							targetInt = "image_" + currentSheet.getAttribute("id");
						}

						if (interactiveFound) {
							action = "javascript:loadEmbeddedMedia('" + targetInt + "')";
						} else {
							action = "javascript:loadUnanchored('" + targetInt + "')";
						}

					} else {
						// A ref starting with "#" or lacking it gets the literal invariant "null";
						// otherwise, e.g. "ABC#x" gives invariant "manual_prog_ABC" and target
						// "#x", keeping the "#".
						if (index > 0) {
							invariant = manualName + '_' + aircraftProgram + '_' + attribute.substring(0, index);
							targetInt = attribute.substring(index);
						} else {
							invariant = "null";
							targetInt = attribute;
						}
						action = "javascript:load('" + invariant + "','" + targetInt + "')";
					}
				} else if ((null != reference) && "duref".equals(reference.getNodeName())) {
					final String attribute = reference.getAttribute("ref");
					String product = reference.getAttribute("product");

					// An empty product attribute falls back to the manual name.
					if (product.length() == 0) {
						product = manualName;
					}
					final int index = attribute.indexOf("#");
					String invariant;
					if (index > 0) {
						invariant = product + '_' + aircraftProgram + '_' + attribute.substring(0, index);
						// Unlike refint, the target here drops the "#": "ABC#x" gives "x", and a
						// ref without "#" gives target "null".
						targetInt = attribute.substring(index + 1);
					} else {
						invariant = product + '_' + aircraftProgram + '_' + attribute;
						targetInt = "null";
					}

					action = "javascript:load('" + invariant + "','" + targetInt + "')";
				} else if ((null != reference) && "context-link".equals(reference.getNodeName())) {
					try {
						final String attribute = XSLTUtils.getContextLinkValues(reference.getAttribute("context"));

						action = "javascript:launchSearch('" + attribute + "','" + "contextLink" + "')";

					} catch (final FormatterException e) {
						// The current context wasn't found in the correspondence file, so we publish the hotspot without action
						final String message = "Error while getting context from Thesaurus file";
						if (FormatterLogger.isLoggable(3)) {
							FormatterLogger.log(message, 3);
						}
						// The action stays null, and the hotspot is still added below without one.
						ErrorManager.getInstance().getErrorHandler().processError(2);
					}
				}

				currentHotspot = new Hotspot(title, coords, type, action);
				hotspotsList.add(currentHotspot);
			}
		}

		return hotspotsList;
	}

	
	
	/**
	 * Picks the sheet of the highest layer from "3" down to "0"; an empty layer counts as "0",
	 * other values are ignored, a later sheet with the same layer replaces an earlier one, and
	 * null is returned when none is found.
	 */
	@SuppressWarnings({ "boxing", "hiding" })
	private Node getSheetChildrenNode(NodeList sheetChildren) {
		Node currentNode = null;
		Node returnedNode = null;

		final Map<String, Node> layerNodeMap = new HashMap<String, Node>();
		for (int l = 0; (l < sheetChildren.getLength()); l++) {
			currentNode = sheetChildren.item(l);

			if ("sheet".equals(currentNode.getNodeName())) {
				final String sheetLayer = ((org.w3c.dom.Element) currentNode).getAttribute("layer");
				if (sheetLayer.length() == 0) {
					layerNodeMap.put(new String("0"), currentNode);
				} else {
					layerNodeMap.put(sheetLayer, currentNode);
				}
			}
		}

		// Take the sheet of the highest layer, from 3 down to 0
		currentNode = layerNodeMap.get("3");
		if (null != currentNode) {
			returnedNode = currentNode;
		} else {
			currentNode = layerNodeMap.get("2");
			if (null != currentNode) {
				returnedNode = currentNode;
			} else {
				currentNode = layerNodeMap.get("1");
				if (null != currentNode) {
					returnedNode = currentNode;
				} else {
					currentNode = layerNodeMap.get("0");
					if (null != currentNode) {
						returnedNode = currentNode;
					}
				}
			}
		}

		return returnedNode;
	}


	/**
	 * Treat current graphic element for dynamic layers.
	 * 
	 * @param embeddedMedia
	 *            the element embeddedMedia
	 * @param du
	 *            the DU document
	 * @param inputDirectory
	 *            the input directory
	 * @param outputDirectory
	 *            the output directory
	 * @param layer
	 *            the currentlayer
	 * @param isDynamic
	 *            whether the embedded media is written as dynamic
	 * 
	 * @throws FormatterException
	 *             the formatter exception
	 */
	@SuppressWarnings({ "hiding", "boxing" })
	private void treatCurrentGraphicForDynamicLayers(org.w3c.dom.Element embeddedMedia, final Document du, final File inputDirectory, final File outputDirectory, int layer,
			boolean isDynamic) throws FormatterException {
		// Writes the embedded-media file only when the element has attributes, the file does not
		// yet exist and a sheet with the id is found; otherwise nothing is written.
		String imageFileName = "";
		String imageFileNameRotate = "";
		String imageFileNameOrigine = "";
		String companionFileName = "";
		List<Hotspot> hotspotsList = new ArrayList<Hotspot>();
		String currentLayer = Integer.toString(layer);

		int width = -1;
		int height = -1;

		boolean isFullWidth = false;

		if (embeddedMedia.hasAttributes()) {
			String destFileName = embeddedMedia.getAttribute("reference").replace('\\', '/');
			// Strips the six-character "embed-" prefix, e.g. "embed-S01" gives "S01"; an id
			// shorter than six characters throws StringIndexOutOfBoundsException.
			String imageId = embeddedMedia.getAttribute("id").substring(6); // id must begin by embed-

			FileOutputStream fos = null;
			final EmbeddedMediaImpl embeddedMediaImpl = new EmbeddedMediaImpl();
			final File embeddedMediaFile = new File(outputDirectory, destFileName);

			boolean insideOutputDirectory;
			try {
				// The reference comes from the DU, so it is resolved and must stay under the
				// output directory; a resolution failure is treated as outside.
				insideOutputDirectory = isInsideDirectory(new File(outputDirectory, "."), embeddedMediaFile);
			} catch (final IOException e) {
				insideOutputDirectory = false;
			}
			if (!insideOutputDirectory) {
				final String errmsg = MessageFormat.format("##   FormatterImpl: embedded media file is outside the output directory = {0}",
						new Object[] { destFileName });
				if (FormatterLogger.isLoggable(3)) {
					FormatterLogger.log(errmsg, 3);
				}
				ErrorManager.getInstance().getErrorHandler().processError(2);
				throw new FormatterException(errmsg);
			}

			// Treat only if doesn't already exist
			if (!embeddedMediaFile.exists()) {

				/*************************************************************
				 * CHECK SHEET
				 *************************************************************/
				// Look for the last sheet with this id
				NodeList sheetList = du.getElementsByTagName("sheet");
				boolean found = false;
				org.w3c.dom.Element sheet = null;

				// Scans backwards so the last sheet with this id is used.
				for (int k = sheetList.getLength() - 1; (k >= 0) && ( ! found); k--) {
					sheet = (org.w3c.dom.Element) sheetList.item(k);
					if (imageId.equals(sheet.getAttribute("id"))) {
						found = true;
					}
				}

				if (found) {
					String widthXML = sheet.getAttribute("width");
					String heightXML = sheet.getAttribute("height");

					Node ancestor = sheet.getParentNode();
					// The sheet must lie under a graphref, which supplies the rotate and mode
					// attributes.
					while( ! ("graphref".equals(ancestor.getNodeName())) ) {
						ancestor = ancestor.getParentNode();
					}					
					final String rotate = ((org.w3c.dom.Element) ancestor).getAttribute("rotate");

					/*************************************************************
					 * CHECK VALUES
					 *************************************************************/
					if (rotate.equals("clockwise") || rotate.equals("anticlockwise")) {
						// In case of rotation the image will appear inverted,
						// so the XML width and height are switched
						String tempSize;
						tempSize = widthXML;
						widthXML = heightXML;
						heightXML = tempSize;
					}

					final NodeList sheetChildren = sheet.getChildNodes();
					Node currentNode;

					for (int k = 0; (k < sheetChildren.getLength()); k++) {

						currentNode = sheetChildren.item(k);

						if ("fileref".equals(currentNode.getNodeName())) {
							imageFileNameOrigine = ((org.w3c.dom.Element) currentNode).getAttribute("href").replace('\\', '/');
							imageFileName = imageFileNameOrigine;
							// The href needs a "." or substring throws; the extension match is
							// case-sensitive, and any other extension keeps its name.
							String extension = imageFileNameOrigine.substring(imageFileNameOrigine.lastIndexOf('.'));
							String fileNameWithoutExtension = imageFileNameOrigine.substring(0, imageFileNameOrigine.lastIndexOf('.'));
							if (".cgm".equals(extension)) {
								// Change image extension to PNG
								imageFileName = fileNameWithoutExtension + ".png";
							}
							if (".svg".equals(extension)) {
								// Change image extension to PNG
								imageFileName = fileNameWithoutExtension + ".png";
							}
							if (".tif".equals(extension)) {
								// Change image extension to JPG
								imageFileName = fileNameWithoutExtension + ".jpg";
							}

						}

						if ("gcompanionref".equals(currentNode.getNodeName())) {
							companionFileName = ((org.w3c.dom.Element) currentNode).getAttribute("href").replace('\\', '/');
						}
					}

					imageFileNameRotate = ImageParamImpl.getFileNameWithRotate(imageFileName, rotate);

					embeddedMediaImpl.setGraphrefMode(((org.w3c.dom.Element) ancestor).getAttribute("mode"));
					embeddedMediaImpl.setGraphrefRotate(rotate);

					// Path of the source illustration
					String completFileName = inputDirectory + "/" + imageFileNameOrigine;
					File illusFile = new File(completFileName);

					boolean illusPresent = illusFile.exists();
					// A missing illustration is fatal only in full publish mode; otherwise it
					// falls through to the default-size branch.
					if (!illusPresent && (this.getContext().getPublishMode().isFull())) {
						final String errmsg = MessageFormat.format("##   FormatterImpl: illus file does not exist while the publication mode is full = {0}",
								new Object[] { imageFileNameOrigine });
						if (FormatterLogger.isLoggable(3)) {
							FormatterLogger.log(
									MessageFormat.format("##   FormatterImpl: illus file does not exist while the publication mode is full = {0}",
											new Object[] { imageFileNameOrigine }),
									3);
						}
						ErrorManager.getInstance().getErrorHandler().processError(2);
						throw new FormatterException(errmsg);
					}

					// calculate dpi in case of SVG/CGM image is converted to raster
					conversionFactor = XSLTUtils.DPI_XHTML;
					int dpi;
					String saveFileName = completFileName;
					// Vector sources are measured at the default XHTML dpi and then read from
					// their raster copy in the output directory; raster sources report their own
					// dpi.
					if (completFileName.endsWith(".svg") || completFileName.endsWith(".cgm")) {
						dpi = conversionFactor;
						// Change image extension of completFileName
						completFileName = outputDirectory + "/" + imageFileName;
					} else {
						dpi = getImageDpi(completFileName, rotate);
					}
					// Default size: XML sizes are converted from millimeters at the chosen dpi,
					// sizes missing from both XML and file stay -1, and no hotspots are set.
					if ((companionFileName == null) || (companionFileName.length() == 0) || companionFileName.equals("null") || !illusPresent) { // embedded
																																					// media with
																																					// default size

						final MillimeterToPixelConvertor convertor = new MillimeterToPixelConvertor(dpi);
						if (widthXML.length() != 0) {
							width = (int) convertor.convert(new Double(widthXML));
						} else {
							if (illusPresent) {
								width = getImageWidth(completFileName, rotate);
							}
						}

						if (heightXML.length() != 0) {
							height = (int) convertor.convert(new Double(heightXML));
						} else {
							if (illusPresent) {
								height = getImageHeight(completFileName, rotate);
							}
						}

						embeddedMediaImpl.setHeight(height);
						embeddedMediaImpl.setWidth(width);
						embeddedMediaImpl.setHotspotsList(hotspotsList);
					} else {
						// Check if we have to increase DPI to get full width
						if ((saveFileName.endsWith(".svg") || saveFileName.endsWith(".cgm")) && XSLTUtils.isIllusFullWidth()
								&& embeddedMediaImpl.getGraphrefMode().equals("inline")) {
							// update dpi
							final ICompanion companion = getCompanion(inputDirectory, companionFileName, dpi, true, rotate);
							final MillimeterToPixelConvertor convertor = new MillimeterToPixelConvertor(dpi);
							final double widthMm = convertor.reverseConvert(companion.getImageWidth());

							// These hotspots only decide whether full width is allowed; they are
							// recomputed below at the final dpi.
							hotspotsList = getHotspotsListForDynamicLayers(companion, du, currentLayer, imageId);
							// Convert to full width
							if (((hotspotsList == null) || (hotspotsList.size() == 0))
									&& (widthMm >= PublisherConfigurationLoader.getInstance().getInteger("WIDTH_LIMIT", 110).intValue())) {
								// no hotspot and widthMm reaches the configurable width limit (110 mm by default): Full Width is set
								conversionFactor = (int) Math.floor(MillimeterToPixelConvertor.getDpiConvert(PIXEL_IMAGE, widthMm));
								dpi = conversionFactor;
								isFullWidth = true;
							}
							// else width< full width or hotspot found , we publish the image with default dpi.
						}
						// embedded media with companion file

						final ICompanion companion = getCompanion(inputDirectory, companionFileName, dpi, true, rotate);
						height = (int) companion.getImageHeight();
						width = (int) companion.getImageWidth();

						embeddedMediaImpl.setHeight(height);
						embeddedMediaImpl.setWidth(width);

						hotspotsList = getHotspotsListForDynamicLayers(companion, du, currentLayer, imageId); // re-set hotspot list

						embeddedMediaImpl.setHotspotsList(hotspotsList);
					}

					embeddedMediaImpl.setImageName(imageFileNameRotate);
					embeddedMediaImpl.setIndicCssLink(indicCssLink);
					embeddedMediaImpl.setIndicHotspotTooltip(indicHotspotTooltip);

					try {
						// Creates any missing parent folders of the reference path before the file
						// is opened.
						embeddedMediaFile.getParentFile().mkdirs();
						fos = new FileOutputStream(embeddedMediaFile);
						final IEmbeddedMediaWriter embeddedMediaWriter = new EmbeddedMediaWriterImpl();
						if (isDynamic) {
							embeddedMediaWriter.write(fos, embeddedMediaImpl, isDynamic, isFullWidth);
						} else {
							embeddedMediaWriter.write(fos, embeddedMediaImpl, isDynamic, isFullWidth);
						}
					} catch (final Exception e) {
						if (FormatterLogger.isLoggable(3)) {
							FormatterLogger.log(
									MessageFormat.format("##   FormatterImpl: Error while writing manual view file, Exception = {0}",
											new Object[] { e.getMessage() }),
									3);
						}
						ErrorManager.getInstance().getErrorHandler().processError(2);

						throw new FormatterException(e);
					} finally {
						if (null != fos) {
							try {
								fos.close();
							} catch (final IOException e) {
								if (FormatterLogger.isLoggable(3)) {
									FormatterLogger.log(
											MessageFormat.format("##   FormatterImpl: Error while closing manual view file, Exception = {0}",
													new Object[] { e.getMessage() }),
											3);
								}
								ErrorManager.getInstance().getErrorHandler().processError(2);

								// Thrown from finally, this exception replaces any exception
								// already thrown by the write.
								throw new FormatterException(e);
							}
						}
					}
				}
			}
		}
	}

	
	/**
	 * Check that a file resolves to a location inside the given directory.
	 *
	 * @param baseDirectory
	 *            the directory
	 * @param file
	 *            the file
	 * @return true if the file is inside the directory
	 * @throws IOException
	 *             if a path cannot be resolved
	 */
	private static boolean isInsideDirectory(final File baseDirectory, final File file) throws IOException {
		String basePath = baseDirectory.getCanonicalPath();
		// The trailing separator stops a sibling sharing the prefix from passing, e.g. "/out2/a"
		// is not inside "/out".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Get the cached {@link DocumentFormatter} object for DU dyn layers.
	 * 
	 * @param duType
	 *            the DU type
	 * @param aircraftSet
	 *            the aircraft set
	 * @return the DuFormatter
	 */
	protected DocumentFormatter getCachedDocumentFormatterDUDyn(final String duType, String aircraftSet) throws FormatterException, TransformerConfigurationException {
		// The cache key is the DU type alone, so the first aircraft set seen for a type decides
		// the XSL used for that type from then on.
		DocumentFormatter docFormatter = documentFormatterDynLayerMap.get(duType);

		if (docFormatter == null) {
			final String xslFilePathName = getFormatterXslConfigurationLoader().getString(
					CLASSNAME + '.' + "DuDynXslFile_" + aircraftSet + "_" + duType);
			// Without a configured XSL for this aircraft set and DU type, nothing is cached and
			// every call fails again.
			if (xslFilePathName == null) {
				final String message = MessageFormat.format("Unable to find XSL for DU Dyn type {0}", duType);
				ErrorManager.getInstance().getErrorHandler().processError(2);
				throw new FormatterException(message);
			}
			
			docFormatter = new DocumentFormatter(xslFilePathName, uriResolverDyn);
			documentFormatterDynLayerMap.put(duType, docFormatter);
		}

		return docFormatter;
	}

}
