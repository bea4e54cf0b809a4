package com.briviza.ops.formatter;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.shared.domain.embeddedmedia.Hotspot;
import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.start.IStart;
import com.briviza.ops.qp.domain.companion.ICompanion;
import com.briviza.ops.qp.domain.companion.IGraphicObject;
import com.briviza.ops.qp.domain.companion.IShape;
import com.briviza.ops.qp.domain.extension.ExtensionLoader;
import com.briviza.ops.qp.domain.image.IImageResolution;
import com.briviza.ops.qp.io.companion.v2_2.CompanionReaderImpl;
import com.briviza.ops.qp.io.image.Cgm2SvgConverter;
import com.briviza.ops.qp.io.image.IImageResolutionReader;
import com.briviza.ops.shared.error.ErrorManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Class AbstractFormatter.
 */
public abstract class AbstractFormatter implements IFormatter {

    protected DocumentFormatter mtdFormatter;

    /** The MTD layer formatter. */
    protected DocumentFormatter mtdLayerFormatter;

    protected int currentTaskCount;

    /**
     * Advanced by three for each formatted layer and reported together with currentTaskCount.
     */
    protected int currentTaskNb;

    private Cgm2SvgConverter cgm2SvgConverter;

    protected IImageResolutionReader imageResolutionReader;

    /**
     * Files written successfully by this formatter. As a set, it records the same path only once.
     */
    protected Set<File> generatedFiles = new HashSet<File>();

    private String manualName;

    protected String CGM2SVGConverterPath;

    private String aircraftProgram;

    private boolean isSynthesisitem = false;

    private boolean layer2Exist = false;

    private boolean layer3Exist = false;

    /**
     * Formats one layer of a GDU. It transforms each of its duCount DUs, writes the GDU-level
     * metadata file from the last DU, then writes the concatenated DU file and the concatenated
     * layer metadata file. documents, solutions and the extension's invariant id list are read by
     * the same index, so each needs at least duCount entries in matching order.
     * transformationParameters is changed in place and keeps the values set for the last DU.
     */
    private void formatLayerGDU(int layer, Map transformationParameters, GDUSolution gduSolution, int duCount,
                                Document[] documents, File outputDuDirectory, List solutions, String gduSolutionId, String aircraftSet,
                                String outputPath, File inputDuDirectory, boolean hasAllDUSameStatus) throws FormatterException {
        transformationParameters.put("is_Dynamic_MTD", new Boolean(false));
        transformationParameters.put("gdu_title", gduSolution.getTitle());
        transformationParameters.put("layer_id", new Integer(layer));
        transformationParameters.put("marker_end_du", Boolean.FALSE);
        transformationParameters.put("du_info", Boolean.TRUE);
        transformationParameters.put("du_status_in_gdu", Boolean.FALSE);
        boolean isFirstDu = true;

        isSynthesisitem = false;
        List<ByteArrayOutputStream> duList = new ArrayList<ByteArrayOutputStream>();
        List<Document> mtdList = new ArrayList<Document>();
        // The footnote counter and maps are static state in XSLTUtils. Resetting them once per
        // layer, not per DU, lets footnotes number continuously across all DUs of the GDU.
        XSLTUtils.setFtnoteCounter(0);
        XSLTUtils.ftNoteContentHashMapClear();
        XSLTUtils.refintFtNoteContentHashMapClear();
        boolean restricted = false;

        // Three progress steps are counted per call, even when duCount is 0 and nothing is
        // written.
        updateCurrentTask(++currentTaskNb, currentTaskCount);
        for (int i = 0; i < duCount; i++) {
            Document currentSolution = documents[i];
            convertImageFiles(currentSolution, inputDuDirectory, outputDuDirectory, layer, false);
            ISolution sol = (ISolution) solutions.get(i);
            // Once any DU is restricted, the whole concatenated layer is treated as restricted.
            // Every solution must be a DUSolution or the cast throws.
            if (!restricted) {
                restricted = ((DUSolution) sol).isRestricted();
            }
            IProduct product = sol.getProduct();

            /*
             * Set the abbreviations on the XSLT utility
             */
            if (product != null) {

                // When the product is null, the abbreviation map of the previous DU stays in
                // effect.
                XSLTUtils.setAbbMap(product.getAbbreviations());
            }

            // This runs only on the last DU. marker_end_du becomes TRUE before both this MTD and
            // the DU below are produced. The GDU-level "<gduSolutionId>.mtd" is built from this
            // last document with mtdFormatter rather than the layer formatter.
            if (i == duCount - 1) {
                transformationParameters.put("marker_end_du", Boolean.TRUE);
                Document mtd = createMTD(currentSolution, transformationParameters, mtdFormatter);
                File outputMtdFile = new File(outputDuDirectory, gduSolutionId + ".mtd");
                try {
                    XMLUtils.writeXmlFile(mtd, outputMtdFile, "UTF-8");
                } catch (IOException e) {
                    String message = "Error while writing mtd Layer " + layer + " : " + e.getMessage();
                    if (FormatterLogger.isLoggable(3))
                        FormatterLogger.log(message, 3);
                    ErrorManager.getInstance().getErrorHandler().processError(2);
                    throw new FormatterException(e);
                }
            }
            // The invariant id is picked by position, so getInvIds() must list ids in the same
            // order as solutions.
            transformationParameters.put("du_inv",
                    ExtensionLoader.getInstance().getGDUSolutionExtension(gduSolution).getInvIds().get(i));
            XSLTUtils.setSolution(sol);
            ByteArrayOutputStream duOutputStream = null;
            duOutputStream = createDU(sol, aircraftSet, currentSolution, transformationParameters);
            try {
                // Entity filtering runs before the xmlns attribute is added. Each step returns a
                // stream that replaces the previous one.
                duOutputStream = filterSpecialEntities(duOutputStream, outputPath);
                duOutputStream = addXmlnsAlphaAttribute(duOutputStream);
            } catch (IOException e) {
                String message = "Error while formation GDU Layer " + layer + " : " + e.getMessage();
                if (FormatterLogger.isLoggable(3))
                    FormatterLogger.log(message, 3);
                ErrorManager.getInstance().getErrorHandler().processError(2);
                throw new FormatterException(e);
            }
            Document mtdDoc = createMTD(currentSolution, transformationParameters, mtdLayerFormatter);
            try {
                createEmbeddedMedia(currentSolution, mtdDoc, inputDuDirectory, outputDuDirectory, layer);
            } catch (Exception e) {
                String message = "Error while creating embedded media Layer " + layer + " : " + e.getMessage();
                if (FormatterLogger.isLoggable(3))
                    FormatterLogger.log(message, 3);
                ErrorManager.getInstance().getErrorHandler().processError(2);
                throw new FormatterException(e);
            }
            duList.add(duOutputStream);
            mtdList.add(mtdDoc);
            // After the first DU, DU info and the GDU title are switched off so they appear only
            // once. du_status_in_gdu changes from Boolean FALSE to the String "true" or "false".
            if (isFirstDu) {

                transformationParameters.put("du_info", Boolean.FALSE);
                transformationParameters.put("gdu_title", "");
                transformationParameters.put("du_status_in_gdu", new String(new Boolean(hasAllDUSameStatus).toString()));
                isFirstDu = false;

            }
        }
        updateCurrentTask(++currentTaskNb, currentTaskCount);
        // With duCount 0 both lists are empty and no DU or metadata file is written.
        if (duList.size() > 0) {
            ByteArrayOutputStream duAggregate = null;
            FileOutputStream duFileOutputStream = null;
            File duOutputFile = null;
            try {
                duAggregate = concatLayers(duList, restricted);
                // isDUWithoutLink reads the parameters as they were left after the last DU.
                String duFileName = computeDUNameLayer(gduSolutionId, layer, isDUWithoutLink(transformationParameters));
                duOutputFile = new File(outputDuDirectory, duFileName);
                duFileOutputStream = new FileOutputStream(duOutputFile);
                duAggregate.writeTo(duFileOutputStream);
            } catch (Exception e) {
                String message = "Error while formation GDU Layer " + layer + " : " + e.getMessage();
                if (FormatterLogger.isLoggable(3))
                    FormatterLogger.log(message, 3);
                ErrorManager.getInstance().getErrorHandler().processError(2);
                throw new FormatterException(e);
            } finally {
                IOUtils.closeQuietly(duAggregate);
                IOUtils.closeQuietly(duFileOutputStream);
            }
            // Recorded only after the write succeeded, because a failure above throws before this
            // line.
            generatedFiles.add(duOutputFile);
            Iterator<ByteArrayOutputStream> iter = duList.iterator();
            while (iter.hasNext()) {
                try {
                    iter.next().close();
                } catch (IOException e) {
                    String message = "Error while formation GDU Layer " + layer + " : " + e.getMessage();
                    if (FormatterLogger.isLoggable(3))
                        FormatterLogger.log(message, 3);
                    ErrorManager.getInstance().getErrorHandler().processError(2);
                    throw new FormatterException(e);
                }
            }
        }
        updateCurrentTask(++currentTaskNb, currentTaskCount);
        if (mtdList.size() > 0) {
            if (FormatterLogger.isLoggable(6)) {
                String message = "--     FormatterImpl: Concatene DU metadata";
                FormatterLogger.log("--     FormatterImpl: Concatene DU metadata", 6);
            }
            Document mtdAggregate = concatMetadata(mtdList, gduSolutionId, layer);
            String mtdFileName = computeMTDNameLayer(gduSolutionId, layer, isDUWithoutLink(transformationParameters));
            File mtdOutputFile = new File(outputDuDirectory, mtdFileName);
            try {
                XMLUtils.writeXmlFile(mtdAggregate, mtdOutputFile, "UTF-8");
            } catch (IOException e) {
                String message = "Error while writing DU file Layer " + layer + " : " + e.getMessage();
                if (FormatterLogger.isLoggable(3))
                    FormatterLogger.log(message, 3);
                ErrorManager.getInstance().getErrorHandler().processError(2);
                throw new FormatterException(e);
            }
            generatedFiles.add(mtdOutputFile);
        }
    }

    /**
     * Gets the available layers.
     *
     * @param document document
     * @return the available layers
     */
    private int getAvailableLayers(Document document) {
        // Encodes the layers found as a sum: 1 for layer 1, plus 2 when layer 2 occurs, plus 3
        // when layer 3 occurs, so the results 1, 3, 4 and 6 are all distinct. A document with both
        // extra layers gives 1 + 2 + 3 = 6. The flags are only set here, never cleared, so the
        // caller must reset them before each document.
        int availableLayers = 1;
        Stack<Node> stack = new Stack<Node>();

        stack.push(document.getDocumentElement());

        while (!stack.isEmpty()) {
            Node node = stack.pop();

            if (node instanceof org.w3c.dom.Element) {
                org.w3c.dom.Element element = (org.w3c.dom.Element) node;
                String layer = element.getAttribute("layer");
                // getAttribute returns an empty string when the attribute is absent. A non-numeric
                // value makes parseInt throw NumberFormatException, which is not caught here.
                // Values other than 2 and 3 are ignored.
                if (layer.length() != 0) {
                    if (Integer.parseInt(layer) == 2)
                        layer2Exist = true;
                    else if (Integer.parseInt(layer) == 3)
                        layer3Exist = true;
                }
            }

            if (node.hasChildNodes()) {
                NodeList nodes = node.getChildNodes();
                // Children are pushed last-first so that they pop in document order. The explicit
                // stack keeps deep trees off the call stack.
                for (int i = nodes.getLength() - 1; i >= 0; i--) {
                    stack.push(nodes.item(i));
                }
            }
        }
        if (layer2Exist)
            availableLayers += 2;
        if (layer3Exist)
            availableLayers += 3;
        return availableLayers;
    }

    /**
     * Gets the CGM 2 SVG converter.
     *
     * @return the CGM 2 SVG converter
     * @throws FormatterException the formatter exception
     */
    private Cgm2SvgConverter getCgm2SvgConverter() throws FormatterException {
        // Created lazily once and then cached. If construction fails the field stays null, so the
        // next call tries again. With no configured path the default constructor is used.
        if (cgm2SvgConverter == null) {
            try {
                if (getCGM2SVGConverterPath() == null)
                    cgm2SvgConverter = new Cgm2SvgConverter();
                else
                    cgm2SvgConverter = new Cgm2SvgConverter(getCGM2SVGConverterPath());
            } catch (Exception e) {
                String message = "Unable to create CGM to SVG image files converter :" + e.getMessage();
                if (FormatterLogger.isLoggable(3))
                    FormatterLogger.log(message, 3);
                ErrorManager.getInstance().getErrorHandler().processError(2);
                throw new FormatterException(message, e);
            }
        }
        return cgm2SvgConverter;
    }

    /**
     * Gets the CGM 2 SVG converter path.
     *
     * @return the CGM 2 SVG converter path
     */
    private String getCGM2SVGConverterPath() {
        return CGM2SVGConverterPath;
    }

    /**
     * Gets the companion.
     *
     * @param inputDirectory   the input directory
     * @param companionFileName the companion file name
     * @return the companion
     * @throws FormatterException the formatter exception
     */
    private ICompanion getCompanion(File inputDirectory, String companionFileName, int dpi, boolean check, String rotate) throws FormatterException {
        try {
            File f = new File(companionFileName);
            if (f.exists()) {
            }
            // The companion file name is resolved against inputDirectory.
            ICompanion companion =
                    FormatterUtils.readCompanion(new CompanionReaderImpl(), new File(inputDirectory, companionFileName), dpi, check,
                            rotate);
            return companion;
        } catch (IOException e1) {
            String message = "Error while getting companion : " + e1.getMessage();
            if (FormatterLogger.isLoggable(3))
                FormatterLogger.log(message, 3);
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new FormatterException(e1);
        }

    }

    /**
     * Gets the du directory relative path.
     *
     * @param solution the solution
     * @return the du directory relative path
     */
    private String getDuDirectoryRelativePath(ISolution solution) {
        IProduct product;
        IStart start;
        String duDirectoryRelativePath;

        // With a product start, the result is duContentPath with the product's parent directory
        // and one separator stripped. For example, product path "/m/prod.xml" and DU content path
        // "/m/du/a" give "du/a". duContentPath must start with that parent directory. Without a
        // product or start, the parent of the solution's content path is used.
        if ((product = solution.getProduct()) != null && (start = product.getStart()) != null) {
            File productFile = new File(start.getProductPath());
            String duContentPath = start.getDuContentPath();
            duDirectoryRelativePath = duContentPath.substring(productFile.getParentFile().getPath().length() + 1, duContentPath
                    .length());
        } else {
            duDirectoryRelativePath = new File(solution.getContentPath()).getParent();
        }
        return duDirectoryRelativePath;
    }

    /**
     * Gets the hotspots list.
     *
     * @param companion the companion
     * @param du        the du
     * @param imageId   the image id
     * @return the hotspots list
     */
    @SuppressWarnings("unchecked")
    private List<Hotspot> getHotspotsList(ICompanion companion, Document du, String currentLayer, String imageId) {
        // Builds one image-map hotspot for each graphic object that has a matching hotspotlink in
        // the DU; objects without one are skipped. Coordinates are truncated to int, so 12.9
        // becomes 12.
        Set<IGraphicObject> graphicObjects = companion.getGraphicObjects();
        int counter = 0;
        List<Hotspot> hotspotsList = new ArrayList<Hotspot>();
        org.w3c.dom.Element currentSheet = null;
        Iterator<IGraphicObject> iter = graphicObjects.iterator();
        while (iter.hasNext()) {
            IGraphicObject graphicObject = iter.next();
            String grId = graphicObject.getId();
            IShape shapeObject = graphicObject.getShape();
            double shapeWidth = shapeObject.getWidth();
            double shapeHeight = shapeObject.getHeight();
            List<Double> shapeListX = shapeObject.getListX();
            List<Double> shapeListY = shapeObject.getListY();

            String shape;
            String coords;

            if (1 == shapeObject.getType()) {
                shape = "circle";

                // a circle is defined by <x,y> center and <r> ray

                double shapeX = shapeListX.get(0).doubleValue();
                double shapeY = shapeListY.get(0).doubleValue();
                // The radius is half the smaller side, so a 40 by 30 shape gives r = 15 and coords
                // "x,y,15".
                double r = Math.min(shapeWidth, shapeHeight) / 2d;

                StringBuffer buffer = new StringBuffer();

                buffer.append((int) shapeX).append(',');
                buffer.append((int) shapeY).append(',');
                buffer.append((int) r);

                coords = buffer.toString();
            } else if (2 == shapeObject.getType()) {
                shape = "poly";

                StringBuffer buffer = new StringBuffer();

                // This needs at least one point, because with empty lists there is no trailing
                // comma and deleteCharAt(-1) throws. listY must be at least as long as listX. For
                // example, points (1,2) and (3,4) give "1,2,3,4".
                for (int i = 0; i < shapeListX.size(); i++) {

                    double shapeX = shapeListX.get(i).doubleValue();
                    double shapeY = shapeListY.get(i).doubleValue();

                    buffer.append((int) shapeX).append(',');
                    buffer.append((int) shapeY).append(',');
                }
                buffer.deleteCharAt(buffer.lastIndexOf(",")); // delete the last ','

                coords = buffer.toString();
            } else {
                shape = "rect";

                // a rect is defined by leftUppestX, leftUppestY, rightLowestX, rightLowestY

                double shapeX = shapeListX.get(0).doubleValue();
                double shapeY = shapeListY.get(0).doubleValue();

                // Any other type is a rectangle from the top-left point to that point plus the
                // size. For example, (10,20) with 30 by 40 gives "10,20,40,60".
                double x = shapeX + shapeWidth;
                double y = shapeY + shapeHeight;

                StringBuffer buffer = new StringBuffer();

                buffer.append((int) shapeX).append(',');
                buffer.append((int) shapeY).append(',');
                buffer.append((int) x).append(',');
                buffer.append((int) y);

                coords = buffer.toString();
            }

            String title = graphicObject.getToolTip();

            // Falls back to the id, then to "title0", "title1" and so on, numbered only across
            // objects that needed this fallback.
            if (title == null || title.length() == 0) {
                title = graphicObject.getId();
                if (title.length() == 0) {
                    title = "title" + (counter++);
                }
            }

            // search the targetted hotspot in the DU

            NodeList targetList = du.getElementsByTagName("hotspotlink");
            int targetCount = targetList.getLength();
            org.w3c.dom.Element target = null;
            boolean targetFound = false;
            // The first hotspotlink with the same grobject-id whose parent's sheetref equals
            // imageId wins.
            for (int l = 0; l < targetCount && !targetFound; l++) {
                target = (org.w3c.dom.Element) targetList.item(l);
                if (grId.equals(target.getAttribute("grobject-id"))
                        && imageId.equals(((org.w3c.dom.Element) target.getParentNode()).getAttribute("sheetref"))) {
                    targetFound = true;
                }
            }
            if (targetFound) {
                // get referenced element

                org.w3c.dom.Element reference = null;
                NodeList targetChildren = target.getChildNodes();
                // The first element child of the link is taken as its reference; text nodes are
                // skipped.
                for (int k = 0; k < targetChildren.getLength() && reference == null; k++) {
                    Node currentNode = targetChildren.item(k);

                    if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                        reference = (org.w3c.dom.Element) currentNode;
                    }
                }

                // set action attribute

                String action = null;
                String targetInt = "";
                if (reference != null && "refint".equals(reference.getNodeName())) {
                    // Five levels above the refint is expected to be the graphref. If that level
                    // is unanchored-graphics, its parent is used instead.
                    Node referenceGraphrefAncestor =
                            reference.getParentNode().getParentNode().getParentNode().getParentNode().getParentNode();
                    if ("unanchored-graphics".equals(referenceGraphrefAncestor.getNodeName())) {
                        referenceGraphrefAncestor = referenceGraphrefAncestor.getParentNode();
                    }
                    String attribute = reference.getAttribute("ref");
                    boolean unanchoredFound = false;
                    boolean interactiveFound = false;
                    NodeList interactiveGraphicList = du.getElementsByTagName("interactive-graphic");
                    org.w3c.dom.Element currentIllustration = null;
                    // The scan stops at the first unanchored match. A graphref match under the
                    // same ancestor does not stop it, so a later match replaces the illustration
                    // found earlier.
                    for (int k = 0; k < interactiveGraphicList.getLength() && !unanchoredFound; k++) {
                        org.w3c.dom.Element currentInteractiveGraphic =
                                (org.w3c.dom.Element) interactiveGraphicList.item(k);
                        if ("unanchored-graphics".equals(currentInteractiveGraphic.getParentNode().getNodeName())) {
                            if (attribute.equals(currentInteractiveGraphic.getAttribute("lid"))) {
                                unanchoredFound = true;
                                currentIllustration = null;
                                NodeList illustrationChildren = currentInteractiveGraphic.getChildNodes();
                                for (int l = 0; l < illustrationChildren.getLength() && currentIllustration == null; l++) {
                                    Node currentNode = illustrationChildren.item(l);

                                    if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                                        currentIllustration = (org.w3c.dom.Element) currentNode;
                                    }
                                }
                            }
                        } else if ("graphref".equals(currentInteractiveGraphic.getParentNode().getNodeName())) {
                            if (currentInteractiveGraphic.getParentNode().equals(referenceGraphrefAncestor)) {
                                if (attribute.equals(currentInteractiveGraphic.getAttribute("lid"))) {
                                    interactiveFound = true;
                                    currentIllustration = null;
                                    NodeList illustrationChildren = currentInteractiveGraphic.getChildNodes();
                                    for (int l = 0; l < illustrationChildren.getLength() && currentIllustration == null; l++) {
                                        Node currentNode = illustrationChildren.item(l);

                                        if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                                            currentIllustration = (org.w3c.dom.Element) currentNode;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (unanchoredFound || interactiveFound) {
                        // referenced element is an illustration => get the
                        // sheet for the current layer
                        NodeList sheetChildren = currentIllustration.getChildNodes();
                        currentSheet = null;

                        // If no sheet exists for the layer, targetInt stays empty and the action
                        // is still built with ''.
                        Node currentNode = getSheetChildrenNodeForLayer(currentLayer, sheetChildren);

                        if (currentNode != null) {
                            currentSheet = (org.w3c.dom.Element) currentNode;
                            targetInt = "image_" + currentSheet.getAttribute("id");
                        }
                        if (interactiveFound) {
                            action = "javascript:loadEmbeddedMedia('" + targetInt + "')";
                        } else {
                            action = "javascript:loadUnanchored('" + targetInt + "')";
                        }
                    } else {
                        // referenced element is not an illustration of this DU
                        int index = attribute.indexOf("#");
                        String invariant;
                        if (index > 0) {
                            invariant =
                                    manualName + '_' + aircraftProgram + '_'
                                            + attribute.substring(0, index);
                            targetInt = attribute.substring(index);
                        } else {
                            invariant = "null";
                            targetInt = attribute;
                        }
                        action = "javascript:load('" + invariant + "','" + targetInt + "')";
                    }
                } else if (reference != null && "duref".equals(reference.getNodeName())) {
                    String attribute = reference.getAttribute("ref");
                    String product = reference.getAttribute("product");
                    if (product.length() == 0) {
                        product = manualName;
                    }
                    int index = attribute.indexOf("#");
                    String invariant;
                    if (index > 0) {
                        invariant = product + '_' + aircraftProgram + '_' + attribute.substring(0, index);
                        // Unlike refint, the '#' is dropped here, so "DU1#p2" gives the target
                        // "p2". A ref without '#' gives the literal target "null". An empty
                        // product attribute falls back to manualName.
                        targetInt = attribute.substring(index + 1);
                    } else {
                        invariant = product + '_' + aircraftProgram + '_' + attribute;
                        targetInt = "null";
                    }
                    action = "javascript:load('" + invariant + "','" + targetInt + "')";
                } else if (reference != null && "context-link".equals(reference.getNodeName())) {

                    try {

                        String attribute = XSLTUtils.getContextLinkValues(reference.getAttribute("context"));
                        action = "javascript:launchSearch('" + attribute + "','contextLink')";
                    } catch (FormatterException e) {
                        String message = "Error while getting context from Thesaurus file";
                        if (FormatterLogger.isLoggable(3))
                            FormatterLogger.log("Error while getting context from Thesaurus file", 3);
                        ErrorManager.getInstance().getErrorHandler().processError(2);
                    }

                }

                Hotspot currentHotspot = new Hotspot(title, coords, shape, action);
                hotspotsList.add(currentHotspot);
            }
        }
        return hotspotsList;
    }

    /**
     * Gets the image dpi.
     *
     * @param imageName the image name
     * @return the image dpi
     */
    private int getImageDpi(String imageName, String rotate) {
        // Each of these three getters reads the resolution again. The dpi returned is the X
        // resolution only.
        IImageResolution imageResolution = imageResolutionReader.read(imageName, rotate);
        return imageResolution.getImageDpiX();
    }

    /**
     * Gets the image height.
     *
     * @param imageName the image name
     * @return the image height
     */
    private int getImageHeight(String imageName, String rotate) {
        IImageResolution imageResolution = imageResolutionReader.read(imageName, rotate);
        return imageResolution.getImageHeight();
    }

    /**
     * Gets the image width.
     *
     * @param imageName the image name
     * @return the image width
     */
    private int getImageWidth(String imageName, String rotate) {
        IImageResolution imageResolution = imageResolutionReader.read(imageName, rotate);
        return imageResolution.getImageWidth();
    }

    /**
     * Returns the maximum layer for a set of GDU solutions
     *
     * @param documentList array of documents
     * @return return available layers for mtd
     */
    private int getMaxLayer(Document[] documentList) {
        int availableLayers = 1;
        boolean layerGDU2Exist = false;
        boolean layerGDU3Exist = false;
        // Each document is decoded from the sum built by getAvailableLayers: 3 or 6 means layer 2
        // is present, and 4 or 6 means layer 3 is present.
        for (int i = 0; i < documentList.length; i++) {
            // Cleared per document because getAvailableLayers only ever sets them.
            layer2Exist = false;
            layer3Exist = false;
            availableLayers = getAvailableLayers(documentList[i]);
            if (availableLayers == 3 || availableLayers == 6)
                layerGDU2Exist = true;

            if (availableLayers == 4 || availableLayers == 6)
                layerGDU3Exist = true;
        }
        // On return layer2Exist and layer3Exist hold the union over all documents, and the result
        // uses the same encoding. For an empty array the result is 1 and the flags keep the values
        // they had before.
        availableLayers = 1;
        if (layerGDU2Exist) {
            layer2Exist = true;
            availableLayers += 2;
        }
        if (layerGDU3Exist) {
            layer3Exist = true;
            availableLayers += 3;
        }
        return availableLayers;
    }
}
