package com.briviza.ops.formatter;

import com.briviza.ops.ct.shared.domain.embeddedmedia.Hotspot;
import com.briviza.ops.ct.shared.domain.embeddedmedia.impl.EmbeddedMediaImpl;
import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.pm.ProcessStatus;
import com.briviza.ops.qp.domain.ILink;
import com.briviza.ops.qp.domain.LinkImpl;
import com.briviza.ops.qp.domain.companion.ICompanion;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.URIResolver;
import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGElement;

/**
 * Base class for formatters.
 */
public abstract class AbstractFormatter implements IFormatter {

	// ------------------------------------------------------------------------
	// Attributes
	// ------------------------------------------------------------------------

	/** Name of this class. */
	private static final String CLASSNAME = AbstractFormatter.class.getName();

	
	/** Indication to activate CSS Link in embedded media. */
	private String indicCssLink = "false";
	 
	/** Indication to activate hotspot tooltips in embedded media. */
	private String indicHotspotTooltip = "false";

	/** Total number of steps of the current task. */
	protected int currentTaskCount;

	/** Number of processed steps of the current task. */
	protected int currentTaskNb;

	/** All gdu links. */
	protected Map<String, ILink> gduLinks;

	/** Flag to note that this is for a DU (otherwise a GDU). */
	protected boolean isDu;

	/** Current status for the formatter. */
	protected ProcessStatus processStatus = new ProcessStatus();

	/** Number of pixels. */
	protected static final int PIXEL_IMAGE = PublisherConfigurationLoader.getInstance().getInteger("PIXEL_IMAGE", 1024);

	/** Conversion factor. */
	protected static int conversionFactor = XSLTUtils.DPI_XHTML;

	/** uriResolver. */
	protected URIResolver uriResolver = new DocumentURIResolver();

	// ------------------------------------------------------------------------
	// Methods
	// ------------------------------------------------------------------------

	/**
	 * Get the DocumentFormatter for the Rev Mark XSL file.
	 * 
	 * @throws TransformerConfigurationException
	 * @throws FormatterException
	 */

	private DocumentFormatter getRevMarkDocumentFormatter(String duType, String inputDirectory)
		throws FormatterException,
			TransformerConfigurationException {

		DocumentFormatter docFormatter = null;

		// Get the name of the XSL file
		String xslFilePathName = getFormatterXslConfigurationLoader().getString(
			CLASSNAME + ".DuXslFile_" + duType);
		// A DU type without a configured XSL file is reported through the error handler and stops
		// formatting.
		if (xslFilePathName == null) {
			String pattern = "Unable to find XSL for DU type {0}";
			String message = MessageFormat.format(pattern, duType);
			ErrorManager.getInstance().getErrorHandler().processError(
				2
			);
			throw new FormatterException(message);
		}

		// Creates the DocumentFormatter
		xslFilePathName = inputDirectory + '/' + xslFilePathName;
		// The configured XSL path is taken as relative to inputDirectory.
		docFormatter = new DocumentFormatter(xslFilePathName, uriResolver);

		return docFormatter;
	}

	/**
	 * Retrieve sheet node to use for a specified layer
	 * 
	 * @param currentLayer the expected layer
	 * @param sheetChildren nodes list
	 * 
	 * @return the sheet node to use
	 */
	private Node getSheetChildrenNodeForLayer(String currentLayer, NodeList sheetChildren) {

		Node currentNode = null;
		Node returnedNode = null;

		// map node for each layer (with default layer 0)
		Map<String, Node> layerNodeMap = new HashMap<String, Node>();

		String sheetLayer;
		for (int l = 0; l < sheetChildren.getLength(); l++) {
			currentNode = sheetChildren.item(l);
			if ("sheet".equals(currentNode.getNodeName())) {
				sheetLayer = ((org.w3c.dom.Element) currentNode).getAttribute("layer");
				if (sheetLayer.length() == 0) {
					// Sheets without a layer attribute count as layer "0". When several sheets
					// share a layer, the last one in document order wins.
					layerNodeMap.put(new String("0"), currentNode);
				} else {
					layerNodeMap.put(sheetLayer, currentNode);
				}
			}
		}

		// According to currentLayer, retrieve sheet node to use
		if ("3".equals(currentLayer)) {
			// A layer falls back to the nearest lower layer present: 3 tries 3, 2, 1, 0, and 2
			// tries 2, 1, 0. Any currentLayer other than "1", "2" or "3" returns null, as does a
			// layer with no sheet at or below it.
			currentNode = layerNodeMap.get("3");
			if (currentNode != null) {
				returnedNode = currentNode;
			} else {
				currentNode = layerNodeMap.get("2");
				if (currentNode != null) {
					returnedNode = currentNode;
				} else {
					currentNode = layerNodeMap.get("1");
					if (currentNode != null) {
						returnedNode = currentNode;
					} else {
						currentNode = layerNodeMap.get("0");
						if (currentNode != null) {
							returnedNode = currentNode;
						}
					}
				}
			}
		}

		if ("2".equals(currentLayer)) {
			currentNode = layerNodeMap.get("2");
			if (currentNode != null) {
				returnedNode = currentNode;
			} else {
				currentNode = layerNodeMap.get("1");
				if (currentNode != null) {
					returnedNode = currentNode;
				} else {
					currentNode = layerNodeMap.get("0");
					if (currentNode != null) {
						returnedNode = currentNode;
					}
				}
			}
		}

		if ("1".equals(currentLayer)) {
			currentNode = layerNodeMap.get("1");
			if (currentNode != null) {
				returnedNode = currentNode;
			} else {
				currentNode = layerNodeMap.get("0");
				if (currentNode != null) {
					returnedNode = currentNode;
				}
			}
		}

		return returnedNode;
	}

	/**
	 * Checks if crm-fc column attribute exists or not
	 * 
	 * @param document : Document file
	 * @return true if crm column attributes found else false
	 */
	private boolean hasCrmAttribute(Document document) {

		Stack<Node> stack = new Stack<Node>();
		stack.push(document.getDocumentElement());
		boolean publishCrmColumn = false;

		while (!stack.isEmpty() && !publishCrmColumn) {
			Node node = stack.pop();
			if (node instanceof org.w3c.dom.Element) {
				org.w3c.dom.Element element = (org.w3c.dom.Element) node;
				String crm_fc = element.getAttribute("crm-fc");
				if (crm_fc.length() != 0) {
					publishCrmColumn = true;
				}
			}
			if (node.hasChildNodes()) {
				NodeList nodes = node.getChildNodes();
				// Children are pushed in reverse so they are popped in document order, giving a
				// depth-first walk. The walk stops at the first element carrying a non-empty
				// crm-fc attribute.
				for (int i = nodes.getLength() - 1; i >= 0; i--) {
					stack.push(nodes.item(i));
				}
			}
		}

		return publishCrmColumn;
	}

	/**
	 * Checks if crm column associated with updates have to be published
	 * 
	 * @param documentList whose crm colmn attributes to be verified
	 * @param isColumnCrmAvailable indicates if crm attributes need to be verified
	 * @return true if crm column associated with updates have to be published else false
	 */
	private boolean publishCrmColumn(Document[] documentList, boolean isColumnCrmAvailable) {

		boolean publishCrmColumn = false;

		if (isColumnCrmAvailable) {
			// analyze if an attribute exists with CRM
			for (int i = 0; i < documentList.length && !publishCrmColumn; i++) {
				publishCrmColumn = hasCrmAttribute(documentList[i]);
			}
		}

		return publishCrmColumn;
	}

	/**
	 * Get SVG file.
	 * 
	 * @param svgFileName : name of the SVG file
	 * @return Element of the SVG file
	 * @throws FormatterException when error
	 */
	private SVGElement svgImage(String svgFileName)
		throws FormatterException {
		SVGDocument svgDocument;

		File svgFile = new File(svgFileName);
		String parser = XMLResourceDescriptor.getXMLParserClassName();
		SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
		try {
			svgDocument = (SVGDocument) factory.createDocument(svgFile.toURL().toString());
		} catch(IOException e) {			
			// A parse or read failure of the SVG file is reported and rethrown as
			// FormatterException.
			ErrorManager.getInstance().getErrorHandler().processError(2);
			throw new FormatterException(e);
		}

		return svgDocument.getRootElement();
	}

	/**
	 * Treat current graphic in document xml.
	 * 
	 * @param embeddedMedia : Element , graphref in document xml
	 * @param du : input Document file
	 * @param inputDirectory : DU directory
	 * @param outputDirectory path of the output directory of the temporary publication [output_path]/duid/
	 * @param layer the layer to use
	 * @throws FormatterException when error
	 */
	private void treatCurrentGraphic(org.w3c.dom.Element embeddedMedia, Document du, File inputDirectory, File outputDirectory, int layer)
		throws FormatterException {

		// Initializes filenames
		String imageFileName = "";
		String imageFileNameOrigine = "";
		String imageFileNameRotate = "";
		String companionFileName = "";
		List<Hotspot> hotspotsList = new ArrayList<Hotspot>();
		// The layer is compared as a string against the sheet layer attributes.
		String currentLayer = Integer.toString(layer);
		// Checks whether the graphique has to be displayed as full width
		boolean isFullWidth = false;

		int width = -1;
		int height = -1;

		// Sets the EmbeddedMediaImpl values if required
		// <graphref reference="xxx/graphics/..path../imageName" />
		if (embeddedMedia.hasAttributes()) {
			String destFileName = embeddedMedia.getAttribute("reference").replace('\\', '/');
			// The id must carry a six-character prefix before the sheet id. An id shorter than six
			// characters throws StringIndexOutOfBoundsException.
			String imageId = embeddedMedia.getAttribute("id").substring(6); // to avoid 'image_' and only keep the ID

			FileOutputStream fos = null;
			EmbeddedMediaImpl embeddedMediaImpl = new EmbeddedMediaImpl();

			// An existing manual view file is reused as is. Nothing is recomputed or rewritten for
			// this graphic.
			File embeddedMediaFile = new File(outputDirectory, destFileName);

			// Checks whether the manual view file already exists or not
			if (!embeddedMediaFile.exists()) {

				// get all sheet element
				NodeList sheetList = du.getElementsByTagName("sheet");
														
				boolean found = false;
				org.w3c.dom.Element sheet = null;
				// The search runs backwards, so when several sheets share the id, the last one in
				// the document is used.
				for (int k = (sheetList.getLength() - 1); (k >= 0) && !found; k--) {
					sheet = (org.w3c.dom.Element) sheetList.item(k);

					if (imageId.equals(sheet.getAttribute("id"))) {
						found = true;
					}
				}

				if (found) {

					// get graphRef baliseGénérique (parent of this sheet)
					Node ancestor = sheet.getParentNode();
					// The sheet must lie inside a graphref. Otherwise the climb reaches a node
					// without a parent and fails.
					while (!"graphref".equals(ancestor.getNodeName())) {
						ancestor = ancestor.getParentNode();
					}

					// get rotate value
					String rotate = ((org.w3c.dom.Element) ancestor).getAttribute("rotate");

					// get file name for manual view file creation
					File manualViewFile = new File(outputDirectory, destFileName);

					// get width and height for sheet element
					String widthXML = sheet.getAttribute("width");
					String heightXML = sheet.getAttribute("height");

					// take into account rotate
					if (rotate.equals("clockwise") || rotate.equals("anticlockwise")) {

						// A quarter-turn rotation swaps the sheet's width and height.
						String tempSize = widthXML;
						widthXML = heightXML;
						heightXML = tempSize;
					}

					// get fileRef and companion file name
					NodeList sheetChildren = sheet.getChildNodes();
					for (int k = 0; k < sheetChildren.getLength(); k++) {
						Node currentNode = sheetChildren.item(k);
						// get fileRef for sheet
						if ("fileref".equals(currentNode.getNodeName())) {
							// <fileref href="images\image.ext" />
							imageFileNameOrigine = ((org.w3c.dom.Element) currentNode).getAttribute("href").replace('\\', '/');

							// Initialize image name with image name origine
							imageFileName = imageFileNameOrigine;

							// The href must contain a dot. The extension keeps the dot and is
							// compared case-sensitively, for example "images/a.tif" becomes
							// "images/a.jpg", while ".TIF" is left unchanged.
							String extension = imageFileNameOrigine.substring(
								imageFileNameOrigine.lastIndexOf('.')
							);
							String fileNameWithoutExtension =
								imageFileNameOrigine.substring(0, imageFileNameOrigine.lastIndexOf('.'));

							if (".cgm".equals(extension)) {
								imageFileName = fileNameWithoutExtension + ".png";
							}

							if (".svg".equals(extension)) {
								imageFileName = fileNameWithoutExtension + ".png";
							}

							if (".tif".equals(extension)) {
								imageFileName = fileNameWithoutExtension + ".jpg";
							}
						}
						// get gcompanionref
						if ("gcompanionref".equals(currentNode.getNodeName())) {
							// <gcompanionref id="imag001212345" href="images\suppl\focal.xml" />
							// get companion file name
							companionFileName = ((org.w3c.dom.Element) currentNode).getAttribute("href").replace('\\', '/');
						}
					}

					// Gets the manual view file name
					imageFileNameRotate = ImageParamImpl.getFileNameWithRotate(imageFileName, rotate);

					embeddedMediaImpl.setGraphrefMode(((org.w3c.dom.Element) ancestor).getAttribute("mode"));
					embeddedMediaImpl.setGraphrefRotate(rotate);

					// the illus graphic file name defined in imageFileNameOrigine is appended to the inputDirectory
					String completFileName = inputDirectory + "/" + imageFileNameOrigine;

					// check if illus graphic file exists
					File f = new File(completFileName);
					boolean illusPresent = f.exists();

					// if illus graphic file does not exist for a full DU, it is a problem
					if (!illusPresent && getContext().getPublishMode().isFull()) {
						String pattern =
							"##   FormatterImpl: illus file does not exist while the publication mode is full = {0}";
						Object[] arguments = { imageFileNameOrigine };
						String errmsg = MessageFormat.format(pattern, arguments);
						if (FormatterLogger.isLoggable(3)) {
							FormatterLogger.log(
								MessageFormat.format(pattern, arguments),
								3
							);
						}
						ErrorManager.getInstance().getErrorHandler().processError(
							2
						);
						throw new FormatterException(errmsg);
					}

					// Default DPI
					conversionFactor = XSLTUtils.DPI_XHTML;
					int dpi;
					String saveFileName = completFileName;

					// For svg and cgm, sizes are read from the converted png in the output
					// directory, at the default DPI, not from the source file.
					if (completFileName.endsWith(".svg") || completFileName.endsWith(".cgm")) {
						dpi = conversionFactor;
						completFileName = outputDirectory + "/" + imageFileName;
					} else {
						dpi = getImageDpi(completFileName, rotate);
					}

					// TEST if a companion exists
					if ((companionFileName == null) || (companionFileName.length() == 0)
						|| companionFileName.equals("null") || !illusPresent) {

						// NO companion
						// We get width/height found in the illusgraphic sheet
						// We convert millimeters to pixels
						MillimeterToPixelConvertor convertor = new MillimeterToPixelConvertor(dpi);

						// check sheet for width/height
						if (widthXML.length() != 0) {
							// Millimetres are converted to pixels at the chosen DPI and truncated
							// by the int cast.
							width = (int) convertor.convert(new Double(widthXML));
						} else {
							// xml does not have value for width
							if (illusPresent) {
								// we get the image width from the file
								width = getImageWidth(completFileName, rotate);
							} else {
								// -1 marks a size that could not be determined.
								width = -1;
							}
						}

						if (heightXML.length() != 0) {
							height = (int) convertor.convert(new Double(heightXML));
						} else {
							// xml does not have value for height
							if (illusPresent) {
								// we get the image height from the file
								height = getImageHeight(completFileName, rotate);
							} else {
								height = -1;
							}
						}

						// Sets width and height
						embeddedMediaImpl.setHeight(height);
						embeddedMediaImpl.setWidth(width);
						embeddedMediaImpl.setHotspotsList(hotspotsList);
					} else {

						// Full width case : svg or cgm file
						if (saveFileName.endsWith(".svg") || saveFileName.endsWith(".cgm")) {

							// We check illus full width
							if (XSLTUtils.isIllusFullWidth()) {

								// Full width case
								if (embeddedMediaImpl.getGraphrefMode().equals("inline")) {
									// This companion read uses the initial DPI and only serves to
									// measure the image width in millimetres. The companion
									// actually used is read again after the full-width decision.
									ICompanion companion = getCompanion(
										inputDirectory,
										companionFileName,
										dpi,
										true,
										rotate
									);
									MillimeterToPixelConvertor convertor = new MillimeterToPixelConvertor(dpi);
									double widthMm = convertor.reverseConvert(companion.getImageWidth());
									hotspotsList = getHotspotsListForDynamicLayers(
										companion,
										du,
										currentLayer,
										imageId
									);

									// No hotspots and image at least WIDTH_LIMIT wide
									if ((hotspotsList == null) || (hotspotsList.size() == 0)) {
										if (widthMm >= PublisherConfigurationLoader.getInstance()
											.getInteger("WIDTH_LIMIT", 110).intValue()) {
											conversionFactor = (int) Math.floor(MillimeterToPixelConvertor
												.getDpiConvert(
													PIXEL_IMAGE,
													widthMm
												));
											// The new DPI must be set before the companion is read
											// again below, so that its width and height come out
											// at the full-width resolution.
											dpi = conversionFactor;
											isFullWidth = true;
										}
									}
								}
							}
						}

						// Get companion
						ICompanion companion = getCompanion(inputDirectory, companionFileName, dpi, true, rotate);

						// Get and set the width/height of the svg/cgm image values
						// from the companion file
						height = (int) companion.getImageHeight();
						width = (int) companion.getImageWidth();
						embeddedMediaImpl.setHeight(height);
						embeddedMediaImpl.setWidth(width);

						// The final hotspot list comes from getHotspotsList and replaces the
						// dynamic-layer list used for the full-width test.
						hotspotsList = getHotspotsList(companion, du, currentLayer, imageId);
						embeddedMediaImpl.setHotspotsList(hotspotsList);

					}

					// The stored image name includes the rotation, so rotated views of one image
					// get distinct names.
					embeddedMediaImpl.setImageName(imageFileNameRotate);

					embeddedMediaImpl.setIndicCssLink(indicCssLink);
					embeddedMediaImpl.setIndicHotspotTooltip(indicHotspotTooltip);
					
					// Write in the manual view file
					try {
						// Creates the output subdirectories named by the graphref reference.
						embeddedMediaFile.getParentFile().mkdirs();
						fos = new FileOutputStream(embeddedMediaFile);

						// Instanciate writer
						IEmbeddedMediaWriter embeddedMediaWriter = new EmbeddedMediaWriterImpl();

						// Write EmbeddedMedia specification file
						embeddedMediaWriter.write(fos, embeddedMediaImpl, false, isFullWidth);

					} catch (Exception e) {
						if (FormatterLogger.isLoggable(3)) {
							String pattern = "##   FormatterImpl: Error while writing manual view file, Exception = {0}";
							Object[] arguments = { e.getMessage() };
							FormatterLogger.log(
								MessageFormat.format(pattern, arguments),
								3
							);
						}
						ErrorManager.getInstance().getErrorHandler().processError(
							2
						);
						throw new FormatterException(e);
					} finally {

						// close fos
						if (fos != null) {
							try {
								// A failure while closing is also reported and thrown. If the
								// write had already failed, this exception replaces the original
								// one.
								fos.close();
							} catch (IOException e) {
								if (FormatterLogger.isLoggable(3)) {
									String pattern = "##   FormatterImpl: Error while closing manual view file, Exception = {0}";
									Object[] arguments = { e.getMessage() };
									FormatterLogger.log(
										MessageFormat.format(pattern, arguments),
										3
									);
								}
								ErrorManager.getInstance().getErrorHandler().processError(
									2
								);
								throw new FormatterException(e);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Updates task in process monitor.
	 * 
	 * @param step : currentStepCount
	 * @param totalSteps : totalStepsCount
	 */
	private void updateCurrentTask(int step, int totalSteps) {

		if (step > totalSteps) {
			String pattern =
				"*** Process monitoring - Warning: unable to set current task step {0} on total step {1} for task {2}";
			String message =
				MessageFormat.format(
					pattern,
					new Object[] { String.valueOf(step), String.valueOf(totalSteps),
							processStatus.getCurrentTaskName() }
				);
			if (FormatterLogger.isLoggable(4)) {
				FormatterLogger.log(message, 4);
			}
		}

		// Progress is an integer percentage, for example step 3 of 4 gives 75 and step 1 of 3
		// gives 33. A totalSteps of zero throws ArithmeticException. A step past the total is
		// logged as a warning above but still stored, giving a value over 100.
		processStatus.setCurrentTaskProgress((step * 100) / totalSteps);
	}

	/**
	 * Update the links of gdu in a DU.
	 * 
	 * @param du : the DU
	 * @param gduTarget : id of the gdu
	 * @param gduInvariantIds : list of invariant gdu's Ids
	 */
	private void updateDuLink(Document du, String gduTarget, List gduInvariantIds) {

		// Get node list of all duref elements
		NodeList durefNodes = du.getElementsByTagName("duref");
		int durefNodesCount = durefNodes.getLength();
		// Invariant duref elements are only collected during the loop and are replaced afterwards.
		// Replacing them inside the loop would shift the live duref NodeList.
		Set<org.w3c.dom.Element> refints = new HashSet<org.w3c.dom.Element>();

		// For user information
		if (isDu) {
			// In DU mode progress counts duref elements. In GDU mode the count is the number of
			// documents, and updateGduLink reports progress per document.
			currentTaskCount = durefNodesCount;
		}

		for (int i = 0; i < durefNodesCount; i++) {
			// Get current duref elt
			org.w3c.dom.Element durefNode = (org.w3c.dom.Element) durefNodes.item(i);

			// Reference Link in DU
			String referenceLink = durefNode.getAttribute("ref");

			if (referenceLink.length() == 0) {
				String message = "Formatter : Missing xml attribute in a DU reference: duref/@ref";
				if (FormatterLogger.isLoggable(4)) {
					FormatterLogger.log(message, 4);
				}
			} else {
				// Splits DU reference to get updated GDU target
				String[] linkValues = referenceLink.split("#");
				// The part before the first '#' selects the GDU link, and the part after the last
				// '#' is the anchor, for example "gdu1#a12" gives key "gdu1" and anchor "a12". A
				// ref without '#' uses the whole value for both.
				ILink gduLink = gduLinks.get(linkValues[0]);
				if (gduLink != null) {
					String target = gduLink.getTarget();
					String anchor = gduLink.getAnchor();
					// References into the current GDU either become refint, when their anchor is
					// invariant, or are removed.
					if ((gduTarget != null) && gduTarget.equals(target)) {
						if (gduInvariantIds.contains(anchor)) {
							refints.add(durefNode);
						} else {
							durefNode.getParentNode().removeChild(durefNode);
							// updates the number of node; the live node list shifts, so stay on this index
							durefNodesCount--;
							i--;
						}
					} else {
						// Generate new Link
						ILink updatedLink = new LinkImpl(gduLink.getTarget(), linkValues[linkValues.length - 1]);
						// Set value in referenceLink attribute
						durefNode.setAttribute("ref", convertLinkToXmlAttributeValue(updatedLink));
					}

				}
			}
			if (isDu) {
				// update current task
				updateCurrentTask(++currentTaskNb, currentTaskCount);
			}
		}

		// Replace Invariant duref elements by refint
		Iterator<org.w3c.dom.Element> iter = refints.iterator();
		while (iter.hasNext()) {
			org.w3c.dom.Element durefNode = iter.next();
			String referenceLink = durefNode.getAttribute("ref");

			if (referenceLink.length() == 0) {
				String message = "Formatter : Missing xml atribute in an internal reference: duref/@ref";
				if (FormatterLogger.isLoggable(4)) {
					FormatterLogger.log(message, 4);
				}
			} else {
				org.w3c.dom.Element refintNode = du.createElement("refint");

				// Get linktext and insert content if "linktext" child found
				if (durefNode.hasChildNodes()) {
					// getElementsByTagName searches all descendants, and only the first linktext
					// element found is used.
					NodeList durefChildrenNodes = durefNode.getElementsByTagName("linktext");
					Node linktextNode = null;

					for (int i_child = 0; i_child < durefChildrenNodes.getLength(); i_child++) {
						Node node = durefChildrenNodes.item(i_child);
						if (Node.ELEMENT_NODE == node.getNodeType()
							&& ((org.w3c.dom.Element) node).getTagName().equalsIgnoreCase("linktext")) {
							linktextNode = node;
							break;
						}
					}
					if (linktextNode != null) {
						NodeList linktextChildrenNodes = linktextNode.getChildNodes();
						refintNode.appendChild(linktextNode.getLastChild());
						for (int j = linktextChildrenNodes.getLength() - 1; j >= 0; j--) {
							refintNode.insertBefore(
								linktextChildrenNodes.item(0),
								refintNode.getFirstChild()
							);
						}
					}
				}
				// durefNode keeps its attributes after being detached, so its ref is still read
				// below.
				durefNode.getParentNode().replaceChild(refintNode, durefNode);

				// Get anchor from reference link
				String[] linkValues = durefNode.getAttribute("ref").split("#");
				// An empty target leaves only the anchor for the internal reference.
				ILink updatedLink = new LinkImpl("", linkValues[linkValues.length - 1]);

				// Convert Link
				String refAttr = convertLinkToXmlAttributeValue(updatedLink);
				refAttr = refAttr.substring(1);
				refintNode.setAttribute("ref", refAttr);
			}
		}
	}

	/**
	 * Update in a gdu the link of all du.
	 * 
	 * @param documents list of du
	 * @param gduId the current gdu id
	 * @param gduInvariantIds the list of invariant gdu's ids
	 * @throws FormatterException when error
	 */
	private void updateGduLink(Document[] documents, String gduId, List gduInvariantIds)
		throws FormatterException {

		try {
			// For user information
			int documentsCount = documents.length;
			currentTaskCount = documentsCount;

			for (int i = 0; i < documentsCount; i++) {
				Document du = documents[i];

				updateDuLink(du, gduId, gduInvariantIds);

				// update current task
				updateCurrentTask(++currentTaskNb, currentTaskCount);
			}
		} catch (Exception e) {
			String message = "Error while updating links for DU in GDU " + e.getMessage();
			if (FormatterLogger.isLoggable(3)) {
				FormatterLogger.log(message, 3);
			}
			ErrorManager.getInstance().getErrorHandler().processError(
				2
			);
			throw new FormatterException(e);
		}
	}

	/**
	 * Updates overall and current processes in process monitor.
	 * 
	 * @param task : currentTaskCount
	 * @param totalTask : totalTaskCount
	 * @param newTaskName : new task name
	 */
	private void updateOverallAndCurrentTask(int task, int totalTask, String newTaskName) {

		// No current task is completed when task is 0, since none has started yet.
		if (task > 0) {
			// update current task (100% for processStatus)
			updateCurrentTask(++currentTaskNb, currentTaskCount);

		}

		// update overall progress for processStatus
		updateOverallTask(task, totalTask, newTaskName);

	}
}
