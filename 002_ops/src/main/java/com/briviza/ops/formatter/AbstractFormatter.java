package com.briviza.ops.formatter;

import com.briviza.jillus.toolkit.JillusConverter;
import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.pm.ProcessStatus;
import com.briviza.ops.qp.domain.ILink;
import com.briviza.ops.qp.io.context.PublishContext;
import com.briviza.ops.qp.io.image.Cgm2SvgConverter;
import com.briviza.ops.qp.io.image.IImageResolutionReader;
import com.briviza.ops.qp.io.image.Tif2JpegConverter;
import com.briviza.ops.qp.io.image.v1_0.ImageResolutionReaderImpl;
import com.briviza.ops.qp.service.publisher.PublisherConfigurationLoader;
import com.briviza.ops.shared.conf.IConfigurationLoader;
import com.briviza.ops.shared.error.ErrorManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.URIResolver;

import org.apache.batik.apps.rasterizer.SVGConverter;
import org.apache.batik.apps.rasterizer.SVGConverterController;
import org.apache.batik.apps.rasterizer.SVGConverterSource;
import org.apache.batik.transcoder.Transcoder;
import org.apache.commons.io.FileUtils;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Document;

/**
 * This abstract class implements the common methods for all formatters.
 */
public abstract class AbstractFormatter implements IFormatter {

	public static final String ENTITY_IMAGES_JAR_FILE = "entity-images.jar";

	public static final String HTML_WITH_XMLNS_ATTRIBUTE = "<html xmlns=\"http://www.w3.org/1999/xhtml\">";
	public static final String HTML_WITHOUT_XMLNS_ATTRIBUTE = "<html>";

	/** The name of the key of the 'available layers' transformation parameter. */
	private static final String AVAILABLE_LAYERS_TRANSFORM_PARAMETER_KEY = "available_layers";

	/** File extension for .cgm (to replace). */
	private static final String CGM_EXTENSION = "cgm";

	/**
	 * The name of the current class.
	 */
	private static final String CLASSNAME = AbstractFormatter.class.getName();

	/**
	 * The name of the task when creating a GU.
	 */
	private static final String CREATE_GU_TASK = "Create GU";

	/** File extension for DU files. */
	private static final String DU_FILE_EXTENSION = ".xhtml";

	/**
	 * The name of the task when formatting the solution layer.
	 */
	private static final String FORMAT_SOLUTION_LAYER_TASK = "Format solution layer";

	/** The name of the layer_id transformation parameter. */
	private static final String LAYER_ID_TRANSFORM_PARAMETER_KEY = "layer_id";

	/** The name of the solution_id transformation parameter. */
	private static final String SOLUTION_ID_TRANSFORM_PARAMETER_KEY = "solution_id";

	private static final String AUTOMATIC_LIST = "automatic_list";

	/** The SVG extension. */
	private static final String SVG_EXTENSION = "svg";

	/**
	 * The name of the key of the 'ABB Behaviour' transformation parameter
	 */
	protected static final String ABB_BEHAVIOUR_TRANSFORMATION_PARAMETER_KEY = "abb_behaviour";

	/** The name of the key of the 'aircraft program' transformation parameter */
	protected static final String AIRCRAFT_PROGRAM_TRANSFORMATION_PARAMETER_KEY = "aircraft_program";

	protected static final String CONCATENE_GDU_CONTENT_TASK = "Concatene GDU content";

	protected static final String CONCATENE_GDU_METADATA_TASK = "Concatene GDU metadata";

	protected static final String CONVERT_IMAGE_FILES_TASK = "Convert image files";

	/**
	 * The name of the key of the 'duRef info' transformation parameter.
	 */
	protected static final String DU_INFO_TRANSFORM_PARAMETER_KEY = "du_info";

	/**
	 * The name of the key of the 'input DU' transformation parameter.
	 */
	protected static final String DU_INV_TRANSFORM_PARAMETER_KEY = "du_inv";

	/** The name of the 'ref' attribute of the DU ref tag */
	protected static final String DUREF_REF_ATTRIBUTE_NAME = "ref";

	/** The name of the DU ref tag. */
	protected static final String DUREF_TAG_NAME = "duref";

	/** The name of the formatting gdu solution task. */
	protected static final String FORMAT_GDU_SOLUTION_TASK = "Format the solution {0} of the GDU solution";

	protected static final String FORMAT_OUTPUT_DU_CONTENT_TASK = "Format output DU content";

	protected static final String FORMAT_OUTPUT_DU_METADATA_TASK = "Format output DU content";

	/** The name of the formatting initialization task. */
	protected static final String FORMATTING_INITIALIZATION_TASK = "Formatting initialization";

	/** The name of the GDU ID transformation parameter. */
	protected static final String GDU_ID_TRANSFORM_PARAMETER_KEY = "gdu_id";

	/** The name of the title parameter of the generated GDU. */
	protected static final String GDU_TITLE_TRANSFORM_PARAMETER_KEY = "gdu_title";

	/** The name of the transformation parameter for the indic_css_link parameter. */
	protected static final String INDIC_CSS_LINK_TRANSFORMATION_PARAMETER_KEY = "indic_css_link";

	/** The name of the transformation parameter for the indic_equation_scaled parameter. */
	protected static final String INDIC_EQUATION_IMAGE_SCALED_PARAMETER_KEY = "indic_equation_scaled";

	/** The name of the key of the 'hotspot tooltip' transformation parameter. */
	protected static final String INDIC_HOTSPOT_TOOLTIP_TRANSFORMATION_PARAMETER_KEY = "indic_hotspot_tooltip";

	/**
	 * The name of the key of the 'marker_end_du' transformation parameter.
	 */
	protected static final String MARKER_END_DU_TRANSFORM_PARAMETER_KEY = "marker_end_du";

	/** The name of the transformation parameter to indicate the contextual publishing. */
	protected static final String PUBLISH_COLUMN_CRM_TRANSFORM_PARAMETER_KEY = "publish_column_crm";

	/** The name of the semprop_abu XPATH transformation parameter. */
	protected static final String SEMPROP_ABU_TRANSFORM_PARAMETER_KEY = "semprop_abu";

	/** The name of the du_status_in_gdu XPATH transformation parameter. */
	private static final String DU_STATUS_PARAMETER_KEY = "du_status_in_gdu";

	/**
	 * The name of the key of the 'Publish dashed line in images' transformation
	 * parameter.
	 */
	protected static final String PUBLISH_DASHED_LINE_TRANSFORM_PARAMETER_KEY = "publish_dashed_line";

	/**
	 * The task name when reading a DU file.
	 */
	protected static final String READ_INPUT_DU_CONTENT_TASK = "Read input DU content";

	protected static final String UPDATE_LINKS_TASK = "Update links";

	/** The name of the task when writing a DU file. */
	protected static final String WRITE_OUTPUT_DU_FILES_TASK = "Write output DU files";

	/** The identifier of the characteristic 'operating standard' of the DU */
	private static final String OPERATING_STANDARD_ATTRIBUTE = "operating_standard";

	private static final String LAYERS_METADATA_TAG = "layersMetadata";

	private static final String LAYER_METADATA_TAG = "layerMetadata";

	private static final String LAYER_TAG_NAME = "layer";

	protected URIResolver uriResolverDyn;

	protected DocumentFormatter mtdDynFormatter;

	protected DocumentFormatter mtdDynLayerFormatter;

	public static final String STATIC_DYNAMIC_LAYER_MANAGEMENT = "STATIC-DYNAMIC";

	public static final String DYNAMIC_LAYER_MANAGEMENT = "DYNAMIC";

	public static final String DYNAMIC_ALL_LAYER_MANAGEMENT = "DYNAMIC-ALL";

	public static final String DYNAMIC_DYNAMIC_ALL_LAYER_MANAGEMENT = "DYNAMIC-DYNAMIC-ALL";

	public static final String DYNAMIC_V9_LAYER_MANAGEMENT = "DYNAMIC-V9";

	/**
	 * Suffix used to build the name of CSS DU.
	 */
	public static final String SUFFIX_CSS = "_css."; //$NON-NLS-1$

	/**
	 * Suffix used to build the name of DU MTD.
	 */
	private static final String MTD_FILE_EXTENSION = ".mtd"; // $NON-NLS-1$

	public static final String SUFFIX_LAYERS = "_layers";

	public static final String SUFFIX_LAYER_1 = "_layer1";

	public static final String ROTATE = "rotate";

	protected static final String XPATH_XTITLE = "//xtitle"; //$NON-NLS-1$

	protected static final String XPATH_TITLE = "//title"; //$NON-NLS-1$

	@Override
	public PublishContext getContext() {
		return context;
	}

	@Override
	public void setContext(PublishContext context) {
		this.context = context;
	}

	/**
	 * Builds the link text as the target, followed by "#" and the anchor when there is one. For
	 * target "du1.xhtml" and anchor "p3" the result is "du1.xhtml#p3"; with a null anchor it is
	 * the target alone.
	 */
	private static String convertLinkToXmlAttributeValue(ILink link) {
		assert link != null : "link is null"; //$NON-NLS-1$
		// conversion avec le buffer
		StringBuffer buffer = new StringBuffer();
		// write target
		buffer.append(link.getTarget());
		// append anchor name if exists
		String anchor = link.getAnchor();
		if (anchor != null) {
			buffer.append('#').append(anchor);
		}
		// return result
		return buffer.toString();
	}

	/**
	 * The name of the context parameter.
	 */
	private final String CONTEXT_NAME_ATTRIBUTE_VALUE = "context";

	/**
	 * The document formatter used to format DU metadata and XML content.
	 */
	private final Map<String, DocumentFormatter> documentFormatterMap = new HashMap<String, DocumentFormatter>();

	private final Map<String, DocumentFormatter> documentFormatterDynLayerMap = new HashMap<String, DocumentFormatter>();

	private final Map<String, DocumentFormatter> documentFormatterDynLayerV6orV9Map = new HashMap<String, DocumentFormatter>();

	/** The name of the functionnal code XPATH transformation parameter. */
	private final String FUNCCODE_NAME_ATTRIBUTE_VALUE = "func-code";

	/**
	 * The name of the HTML meta tag.
	 */
	private final String HTML_META_TAG_NAME = "meta";

	/**
	 * String indicating whether the contextual publishing has to be done or not.
	 */
	private String indicCssLink = "false";

	/**
	 * Defines if images become gif animation for equation tagged inside a xml document or not.
	 */
	private final String indicEquationScaled;

	/**
	 * String indicating whether the hotspot tooltip has to be added or not.
	 */
	private String indicHotspotTooltip = "false";

	private boolean isEntityImagesCopied = false;

	/**
	 * Status of the Formatter
	 */
	private boolean isSynthesisitem = false;

	private boolean layer2Exist = false;

	private boolean layer3Exist = false;

	/**
	 * Name of the manual
	 */
	private String manualName;

	/**
	 * Add a title and badge when entities are displayed for spare tagged components.
	 */
	private final String SPECIAL_ENTITY_TEMPLATE;

	protected String CGM2SVGConverterPath;

	protected int currentTaskCount;
	protected int currentTaskNb;

	/**
	 * The document builder used to create a new Document.
	 */
	protected DocumentBuilder documentBuilder;

	/**
	 * The configuration loader of the formatter.
	 */
	protected IConfigurationLoader formatterXslConfigurationLoader;

	/**
	 * The generated GDU links.
	 */
	protected Map<String, ILink> gduLinks;

	/**
	 * The set of generated files
	 */
	protected Set<File> generatedFiles = new HashSet<File>();

	/**
	 * The image resolution reader instance.
	 */
	protected IImageResolutionReader imageResolutionReader;

	/**
	 * Boolean that indicates the type of document we are formatting.
	 */
	protected boolean isDu;

	protected JillusConverter jIllusconverter;

	protected DocumentFormatter mtdFormatter;

	protected DocumentFormatter mtdLayerFormatter;

	protected int overallTaskCount;

	protected int overallTaskNb;

	/**
	 * The process status of the overall publishing process.
	 */
	protected ProcessStatus processStatus = new ProcessStatus();

	protected SVGConverter svg2pngConverter;

	/**
	 * the dpi for images
	 */
	protected static final int PIXEL_IMAGE;
	static {
		// The value is read once when the class loads and shared by all instances, so
		// configuration changes after that are not seen. 1024 is the fallback passed to the
		// loader.
		PIXEL_IMAGE = PublisherConfigurationLoader.getInstance().getInteger("PIXEL_IMAGE", 1024);
	};

	/**
	 * the conversion factor for converting the logical resolution in dpi
	 */
	protected static int conversionFactor = XSLTUtils.DPI_XHTML;

	protected Tif2JpegConverter tiff2jpegConverter;

	/**
	 * URI Resolver (to find included XSL).
	 */
	protected URIResolver uriResolver = new DocumentURIResolver();

	/**
	 * The document parser.
	 */
	protected XmlDocumentParser xmlParser;

	private PublishContext context;

	private final String ABB_BEHAVIOUR;

	private String aircraftProgram;

	/**
	 * The image converter
	 */
	private Cgm2SvgConverter cgm2SvgConverter;

	/**
	 * The constructor of the class. Create the document builder, the image resolution reader, the document parser and the image
	 * converters.
	 * 
	 * @throws FormatterException
	 *             Exception thrown when the document builder could not be created.
	 */
	public AbstractFormatter() throws FormatterException {
		// These settings are looked up under AbstractFormatter's own class name, not the runtime
		// subclass name, so every subclass reads the same entries. They are read once per
		// instance.
		SPECIAL_ENTITY_TEMPLATE = FormatterConfigurationLoader.getInstance().getSpecialEntityTemplate(CLASSNAME);

		ABB_BEHAVIOUR = FormatterConfigurationLoader.getInstance().getAbbBehaviour(CLASSNAME);

		indicEquationScaled = FormatterConfigurationLoader.getInstance().getindicEquationScaled(CLASSNAME);

		// If no document builder can be made, the error is logged, processError(2) runs and
		// FormatterException is thrown. The parser and image converters below are then never
		// created.
		try {
			// Create a new instance of a DocumentBuilder
			this.documentBuilder = createDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// Log the error
			final String message = "Unable to create a document builder instance :" + e.getMessage();
			if (FormatterLogger.isLoggable(3)) {
				FormatterLogger.log(message, 3);
			}

			// Process error in handler mode
			ErrorManager.getInstance().getErrorHandler().processError(2);

			// Throw exception
			throw new FormatterException(message, e);
		}

		this.imageResolutionReader = new ImageResolutionReaderImpl();
		this.xmlParser = new XmlDocumentParser();

		// Controller of the SVG converter: logs transcoding failures and always proceeds.
		final SVGConverterController controller = new SVGConverterController() {
			public void onSourceTranscodingSuccess(SVGConverterSource source, File dest) {
			}

			// Returning true lets the converter go on with the remaining sources, so one bad SVG
			// file does not stop the rest of the batch.
			public boolean proceedOnSourceTranscodingFailure(SVGConverterSource source, File dest, String errorCode) {
				final String message = "Error during SVG image file conversion for file " + dest.getName() + " : " + errorCode;
				if (FormatterLogger.isLoggable(3)) {
					FormatterLogger.log(message, 3);
				}
				return true;

			}

			// Always true: every computed task and every source is transcoded, with no filtering.
			public boolean proceedWithComputedTask(Transcoder transcoder, Map hints, Vector sources, Vector dest) {
				return true;
			}

			public boolean proceedWithSourceTranscoding(SVGConverterSource source, File dest) {
				return true;
			}
		};

		this.jIllusconverter = new JillusConverter();
		this.svg2pngConverter = new SVGConverter(controller);

		this.tiff2jpegConverter = new Tif2JpegConverter();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.formatter.IFormatter#cancelProcess()
	 */
	@Override
	public void cancelProcess() {
		// Each generated file is deleted independently. A failed delete is logged at level 4 and
		// the loop continues. The set is not emptied, so a later call tries every entry again.
		Iterator<File> iter = this.generatedFiles.iterator();
		while (iter.hasNext()) {
			File file = iter.next();
			try {
				FileUtils.forceDelete(file);
			} catch (IOException e) {
				// Log the error
				final String message = "Unable to delete file :" + file.getPath();
				if (FormatterLogger.isLoggable(4)) {
					FormatterLogger.log(message, 4);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.formatter.IFormatter#clean()
	 */
	@Override
	public void clean() {
		XSLTUtils.clean();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.formatter.IFormatter#formatAutomaticsList(java.lang.String, java.util.Map, boolean, boolean)
	 */
	@Override
	public void formatAutomaticsList(final String outputPath, final Map transformationParameters, boolean isDynamic, boolean isDynamicLPMTD) throws FormatterException {
		transformationParameters.put(AIRCRAFT_PROGRAM_TRANSFORMATION_PARAMETER_KEY, this.aircraftProgram);

		// Check arguments
		if (outputPath != null && transformationParameters != null) {
			// Get the output directory
			final File outputDirectory = new File(outputPath);
			if (outputDirectory.exists() && outputDirectory.isDirectory()) {

				// On re-initialise les 2 formatter d'automatics list
				mtdDynFormatter = null;
				mtdDynLayerFormatter = null;

				if (isDynamicLPMTD) {
					initOpeSTDConfig(true);
				} else {
					initOpeSTDConfig(false);
				}
				// init operatingStandardLayer1 -> 3 by 111
				transformationParameters.put("operating_standard_layer1", "111");
				transformationParameters.put("operating_standard_layer2", "111");
				transformationParameters.put("operating_standard_layer3", "111");

				Document du = null;

				// Create an empty input DU document
				du = this.documentBuilder.newDocument();
				// The automatic list is built as a single layer: one available layer, layer id 1,
				// the automatic_list flag and an empty GDU id. These entries are written into the
				// caller's map and stay there after return.
				int availableLayers = 1;
				transformationParameters.put("is_Dynamic_MTD", new Boolean(isDynamicLPMTD));
				transformationParameters.put(AVAILABLE_LAYERS_TRANSFORM_PARAMETER_KEY, new String(Integer.toString(availableLayers)));
				transformationParameters.put(LAYER_ID_TRANSFORM_PARAMETER_KEY, new String(Integer.toString(1)));
				transformationParameters.put(AUTOMATIC_LIST, new String(Integer.toString(1)));
				transformationParameters.put(GDU_ID_TRANSFORM_PARAMETER_KEY, "");

				// Format the MTD
				// ---------------
				Document mtd = createMTD(du, transformationParameters, isDynamic ? mtdDynFormatter : mtdFormatter);

				// Write the DU output file(s)
				final String solutionId = (String) transformationParameters.get(SOLUTION_ID_TRANSFORM_PARAMETER_KEY);

				File outputMtdFile;

				if (isDynamicLPMTD) {
					// The automatic list is named <solution id>_css.mtd
					outputMtdFile = new File(outputDirectory, solutionId + SUFFIX_CSS + MTD_FILE_EXTENSION.substring(1));
				} else {
					outputMtdFile = new File(outputDirectory, solutionId + MTD_FILE_EXTENSION);
				}

				// If the main MTD cannot be written, the error is logged, processError(2) runs and
				// FormatterException is thrown, so the layer file is never produced.
				try {
					XMLUtils.writeXmlFile(mtd, outputMtdFile, "UTF-8");
				} catch (IOException e) {
					// Log the error
					final String message = "Error while formatting automatic list : " + e.getMessage();
					if (FormatterLogger.isLoggable(3)) {
						FormatterLogger.log(message, 3);
					}
					// Process error in handler mode
					ErrorManager.getInstance().getErrorHandler().processError(2);

					// Throw exception
					throw new FormatterException(e);
				}

				Document mtdLayer;

				// Format the MTD
				// ---------------
				if (isDynamic) {
					mtdLayer = createMTD(du, transformationParameters, mtdDynLayerFormatter);
				} else {
					mtdLayer = createMTD(du, transformationParameters, mtdLayerFormatter);
				}

				// Write the DU output file(s)
				// ---------------------------
				try {
					// Only the dynamic layer MTD is wrapped in a layersMetadata root. The static
					// one is written unchanged.
					if (isDynamic) {
						FileOutputStream outputMtdLayerFile;
						// The layers automatic list is named <solution id>_layers_css.mtd
						if (isDynamicLPMTD) {
							// With the same solution id "S1", the CSS variant of the layers file
							// is "S1_layers_css.mtd" and the other is "S1_layer1.mtd". The static
							// branch below uses the same two names, so both branches must change
							// together.
							outputMtdLayerFile = new FileOutputStream(new File(outputDirectory, solutionId + SUFFIX_LAYERS + SUFFIX_CSS + MTD_FILE_EXTENSION.substring(1)));
						} else {
							outputMtdLayerFile = new FileOutputStream(new File(outputDirectory, solutionId + SUFFIX_LAYER_1 + MTD_FILE_EXTENSION));
						}

						// Create jdom document root
						Element racine = new Element(LAYERS_METADATA_TAG);
						org.jdom.Document document = new org.jdom.Document(racine);
						org.jdom.Document bookLayer1 = DOMtoJDOM(mtdLayer);
						// The root is detached from its converted document before it is added,
						// because a JDOM element can have only one parent. The written file is a
						// layersMetadata root holding the layer MTD root as its single child.
						Content contentLayer1 = bookLayer1.getRootElement().detach();
						document.getRootElement().addContent(contentLayer1);

						// Format the metadata nice
						XMLOutputter xmlOu = new XMLOutputter();
						// Pretty format only changes whitespace in the layers file. The other MTD
						// files go through XMLUtils with UTF-8.
						xmlOu.setFormat(Format.getPrettyFormat());
						xmlOu.output(document, outputMtdLayerFile);
						// The stream is closed only after output succeeds.
						outputMtdLayerFile.close();
					} else {
						File outputMtdLayerFile;
						if (isDynamicLPMTD) {
							outputMtdLayerFile = new File(outputDirectory, solutionId + SUFFIX_LAYERS + SUFFIX_CSS + MTD_FILE_EXTENSION.substring(1));
						} else {
							outputMtdLayerFile = new File(outputDirectory, solutionId + SUFFIX_LAYER_1 + MTD_FILE_EXTENSION);
						}

						XMLUtils.writeXmlFile(mtdLayer, outputMtdLayerFile, "UTF-8");
					}

				} catch (Exception e) {
					// Log the error
					final String message = "Error while formatting automatic list : " + e.getMessage();
					if (FormatterLogger.isLoggable(3)) {
						FormatterLogger.log(message, 3);
					}

					// Process error in handler mode
					ErrorManager.getInstance().getErrorHandler().processError(2);

					// Throw exception
					throw new FormatterException(e);
				}

			} else {
				// A missing output directory is not created. The call fails with
				// FormatterException before any MTD is built.
				final String pattern = "The output directory {0} does not exist or is not a directory";

				final String message = MessageFormat.format(pattern, new Object[] { outputDirectory.toString() });
				if (FormatterLogger.isLoggable(3)) {
					FormatterLogger.log(message, 3);
				}

				// Process error in handler mode
				ErrorManager.getInstance().getErrorHandler().processError(2);

				// Throw exception
				throw new FormatterException(message);
			}
		} else {
			// Null arguments end in NullPointerException, not FormatterException, even though the
			// error handler has already run.
			final String message = "Null argument";
			if (FormatterLogger.isLoggable(3)) {
				FormatterLogger.log("Null argument", 3);
			}

			// Process error in handler mode
			ErrorManager.getInstance().getErrorHandler().processError(2);

			// Throw exception
			throw new NullPointerException("Null argument");
		}
	}

}
