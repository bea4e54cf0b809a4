/*
 * Turns parsed DU and GDU XML documents into XHTML pages and MTD metadata files by running XSLT
 * DocumentFormatter instances, and converts the illustrations they reference (CGM, SVG, TIFF,
 * JPEG, PNG, GIF) into raster files beside those pages. The entry points are formatDU, formatGDU,
 * formatAutomaticsList and formatRevMark. Each one fills the caller's transformation-parameter map
 * and the static XSLTUtils settings, parses input with the one shared DocumentBuilder, and then
 * takes the static-layer path (formatLayerDU, formatLayerGDU), the dynamic-layer path
 * (formatDynamicLayersDU, formatDynamicLayersGDU), or both, depending on the layer-management
 * string. Progress goes to processStatus through the overall and current task counters, which the
 * steps advance in a fixed sequence. When the context enables it, an illustration cache keyed by
 * an MD5 of the source file and guarded by lock files lets a conversion be reused instead of
 * repeated.
 */
package com.briviza.ops.formatter;

import com.briviza.jillus.toolkit.JillusConverter;
import com.briviza.jillus.toolkit.PNGConverterOptions;
import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.shared.domain.embeddedmedia.Hotspot;
import com.briviza.ops.ct.shared.domain.embeddedmedia.impl.EmbeddedMediaImpl;
import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.DUStatus;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.fosp.shared.domain.start.IStart;
import com.briviza.ops.pm.IProcessStatus;
import com.briviza.ops.pm.ProcessStatus;
import com.briviza.ops.qp.domain.ILink;
import com.briviza.ops.qp.domain.LinkImpl;
import com.briviza.ops.qp.domain.companion.ICompanion;
import com.briviza.ops.qp.domain.companion.IGraphicObject;
import com.briviza.ops.qp.domain.companion.IShape;
import com.briviza.ops.qp.domain.companion.impl.MillimeterToPixelConvertor;
import com.briviza.ops.qp.domain.extension.ExtensionLoader;
import com.briviza.ops.qp.domain.highlight.IHighlightUtils;
import com.briviza.ops.qp.domain.image.IImageParam;
import com.briviza.ops.qp.domain.image.IImageResolution;
import com.briviza.ops.qp.domain.image.impl.ImageParamImpl;
import com.briviza.ops.qp.domain.result.IFormatDUResult;
import com.briviza.ops.qp.domain.result.IFormatGDUResult;
import com.briviza.ops.qp.domain.result.impl.FormatDUResult;
import com.briviza.ops.qp.domain.result.impl.FormatGDUResult;
import com.briviza.ops.qp.domain.thesaurus.IThesaurus;
import com.briviza.ops.qp.io.companion.v2_2.CompanionReaderImpl;
import com.briviza.ops.qp.io.context.PublishContext;
import com.briviza.ops.qp.io.image.Cgm2SvgConverter;
import com.briviza.ops.qp.io.image.IImageResolutionReader;
import com.briviza.ops.qp.io.image.ImageRotationHelper;
import com.briviza.ops.qp.io.image.Tif2JpegConverter;
import com.briviza.ops.qp.io.image.v1_0.ImageResolutionReaderImpl;
import com.briviza.ops.qp.io.media.IEmbeddedMediaWriter;
import com.briviza.ops.qp.io.media.v1_0.EmbeddedMediaWriterImpl;
import com.briviza.ops.qp.io.thesaurus.IThesaurusReader;
import com.briviza.ops.qp.io.thesaurus.v1_0.ThesaurusReaderImpl;
import com.briviza.ops.qp.service.publisher.PublisherConfigurationLoader;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.conf.IConfigurationLoader;
import com.briviza.ops.shared.conf.reporting.SharedConfErrorResource;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ITrace;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.apache.batik.apps.rasterizer.SVGConverter;
import org.apache.batik.apps.rasterizer.SVGConverterController;
import org.apache.batik.apps.rasterizer.SVGConverterSource;
import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.input.DOMBuilder;
import org.jdom.input.SAXBuilder;
import org.jdom.output.DOMOutputter;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGElement;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This abstract class implements the common methods for all formatters.
 * <p>
 * Par exemple, le formatage d'un document pourra amener à générer plusieurs éléments binaires :
 * </p>
 * <ul>
 * <li>une interface web</li>
 * <li>une AMM-HTML</li>
 * <li>une AMM-HTML standalone</li>
 * </ul>
 * <p>
 * Tous ces éléments généré appartiennent à la documentation d'un même aéronef donné.
 * </p>
 * <p>
 * La classe AbstractFormatter est une classe utilitaire regroupant le début du travail pour se donner des facilités d'implémentation.
 * </p>
 * <p>
 * Shared image conversion for formatters. Subclasses supply the context, converters and parser
 * used here. The set of files to deliver accumulates in generatedFiles.
 * It turns SVG and TIFF illustrations into raster files in graphicObjectsDir.
 * Every file it writes or records is added to generatedFiles.
 * It writes embedded-media files for dynamic layers, building clickable
 * hotspots from a companion and caching one DocumentFormatter per DU type.
 * </p>
 * <p>
 * formatDU resets and overwrites these fields, and the static settings held by XSLTUtils, on each
 * call. Two calls running at once on one instance would share them.
 * </p>
 */
public abstract class AbstractFormatter implements IFormatter {

	/**
	 * Class-path resource name of the zip holding the entity images; copyEntityImages passes the
	 * same literal to getResourceAsStream and unpacks it on the first special entity found.
	 */
	public static final String ENTITY_IMAGES_JAR_FILE = "entity-images.jar";

	/**
	 * The html start tag carrying the XHTML namespace. addXmlnsAlphaAttribute uses the same
	 * literals to replace every bare "<html>" tag with this form.
	 */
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

	/**
	 * Transformation parameter key that only formatAutomaticsList sets, to the string "1", in the
	 * map it passes to the MTD stylesheets.
	 */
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

	/**
	 * Overall task name for image conversion; formatDU passes the equal literal "Convert image
	 * files" to updateOverallAndCurrentTask.
	 */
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

	/**
	 * Overall task name for the link-update step; formatDU and formatGDU both pass the equal
	 * literal "Update links".
	 */
	protected static final String UPDATE_LINKS_TASK = "Update links";

	/** The name of the task when writing a DU file. */
	protected static final String WRITE_OUTPUT_DU_FILES_TASK = "Write output DU files";

	/** The identifier of the characteristic 'operating standard' of the DU */
	private static final String OPERATING_STANDARD_ATTRIBUTE = "operating_standard";

	/**
	 * Root element that wraps the per-layer MTD roots in the merged layer MTD files; the JDOM code
	 * in formatAutomaticsList and the dynamic-layer methods writes the same literal.
	 */
	private static final String LAYERS_METADATA_TAG = "layersMetadata";

	/**
	 * Root element of each per-layer metadata document built by concatMetadata and
	 * concatMetadataDyn; concatMTDElementSetDyn searches for it when picking one layer's sets.
	 */
	private static final String LAYER_METADATA_TAG = "layerMetadata";

	/**
	 * Attribute name that getAvailableLayers reads on every element, and that
	 * getSheetChildrenNodeForLayer reads on sheet elements.
	 */
	private static final String LAYER_TAG_NAME = "layer";

	/**
	 * Resolver handed to the dynamic-layer stylesheets. initOpeSTDConfig builds it, and callers
	 * set it to null together with both dynamic formatters so that the next initOpeSTDConfig call
	 * rebuilds all three for the requested dynamic flag.
	 */
	protected URIResolver uriResolverDyn;

	/**
	 * Formatter for the solution-level MTD of the dynamic pages. initOpeSTDConfig builds it from
	 * MtdDynXslFile_V6 when its flag is true and from MtdDynXslFile otherwise;
	 * createMTDGlobalForDynamicLayers and formatDynamicLayersGDU use it.
	 */
	protected DocumentFormatter mtdDynFormatter;

	/**
	 * Formatter for the per-layer MTDs of the dynamic pages, built by initOpeSTDConfig from
	 * MtdLayerDynXslFile_V6 or MtdLayerDynXslFile. The three layer MTDs all come from it, each run
	 * under a different layer_id.
	 */
	protected DocumentFormatter mtdDynLayerFormatter;

	/**
	 * Layer-management value that writes static layer pages into outputPath and also runs both
	 * dynamic passes into outputDUDynPath; formatDU and formatGDU compare against the equal
	 * literal.
	 */
	public static final String STATIC_DYNAMIC_LAYER_MANAGEMENT = "STATIC-DYNAMIC";

	/**
	 * Layer-management value that runs only the non-css dynamic pass, after
	 * initOpeSTDConfig(false), writing into outputDUDynPath.
	 */
	public static final String DYNAMIC_LAYER_MANAGEMENT = "DYNAMIC";

	/**
	 * Layer-management value that runs only the css dynamic pass, after initOpeSTDConfig(true).
	 */
	public static final String DYNAMIC_ALL_LAYER_MANAGEMENT = "DYNAMIC-ALL";

	/**
	 * Layer-management value that runs both the css and the non-css dynamic passes and writes no
	 * static layer pages.
	 */
	public static final String DYNAMIC_DYNAMIC_ALL_LAYER_MANAGEMENT = "DYNAMIC-DYNAMIC-ALL";

	/**
	 * Layer-management value that makes the css pass look up DuDynXslFile_V9_ keys instead of
	 * DuDynXslFile_V6_. formatDU also runs the non-css pass for it; formatGDU's non-css condition
	 * does not include it.
	 */
	public static final String DYNAMIC_V9_LAYER_MANAGEMENT = "DYNAMIC-V9";

	/**
	 * Suffix used to build the name of CSS DU.
	 */
	public static final String SUFFIX_CSS = "_css."; //$NON-NLS-1$

	/**
	 * Suffix used to build the name of DU MTD.
	 */
	private static final String MTD_FILE_EXTENSION = ".mtd"; // $NON-NLS-1$

	/**
	 * Inserted after the solution id in the merged dynamic layer MTD name: "S1" + "_layers" +
	 * "_css." + "mtd" gives "S1_layers_css.mtd".
	 */
	public static final String SUFFIX_LAYERS = "_layers";

	/**
	 * Suffix of the non-css layer MTD of the automatic list; solution "S1" gives "S1_layer1.mtd".
	 */
	public static final String SUFFIX_LAYER_1 = "_layer1";

	/**
	 * Name of the graphref attribute that carries the rotation; treatCurrentGraphic and its
	 * dynamic variant read the same literal.
	 */
	public static final String ROTATE = "rotate";

	protected static final String XPATH_XTITLE = "//xtitle"; //$NON-NLS-1$

	protected static final String XPATH_TITLE = "//title"; //$NON-NLS-1$

	/**
	 * Many image and cache steps call getContext() with no null check, so setContext must run
	 * before any format method is called.
	 */
	@Override
	public PublishContext getContext() {
		return context;
	}

	@Override
	public void setContext(PublishContext context) {
		this.context = context;
	}

	/**
	 * Produces "target#anchor", or the target alone when the anchor is null. For example target
	 * "GDU1" with anchor "P2" gives "GDU1#P2". The assert is checked only when assertions are
	 * enabled.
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

	/**
	 * Set once the entity images have been unpacked. Nothing shown resets it, so one instance
	 * unpacks them at most once, into the directory of the first page that had an entity.
	 */
	private boolean isEntityImagesCopied = false;

	/**
	 * Status of the Formatter
	 */
	private boolean isSynthesisitem = false;

	/**
	 * Set by getAvailableLayers when any element has layer="2". Callers reset it to false first,
	 * because that method only ever sets it to true. formatDU and formatGDU read it afterwards to
	 * size currentTaskCount.
	 */
	private boolean layer2Exist = false;

	/**
	 * Same as layer2Exist, for layer="3".
	 */
	private boolean layer3Exist = false;

	/**
	 * Name of the manual
	 */
	private String manualName;

	/**
	 * Add a title and badge when entities are displayed for spare tagged components.
	 */
	private final String SPECIAL_ENTITY_TEMPLATE;

	/**
	 * Path of an external CGM-to-SVG converter, accepted by setCGMConverterPath once it exists.
	 * While it is null, getCgm2SvgConverter uses the converter's default constructor.
	 */
	protected String CGM2SVGConverterPath;

	/**
	 * Size and position of the current task. updateCurrentTask reports
	 * currentTaskNb*100/currentTaskCount, and updateOverallTask sets currentTaskNb back to 0 each
	 * time it starts a named task.
	 */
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

	/**
	 * Converts CGM straight to PNG when the isJIllus setting is on. Otherwise CGM is first
	 * converted to SVG by the Cgm2SvgConverter and then rasterized by svg2pngConverter.
	 */
	protected JillusConverter jIllusconverter;

	/**
	 * Formatter for the solution-level MTD on the static path: the STATIC-DYNAMIC branch of
	 * formatDU, the last DU of formatLayerGDU, and the non-dynamic automatic list.
	 */
	protected DocumentFormatter mtdFormatter;

	/**
	 * Formatter for each static layer MTD in formatLayerDU and formatLayerGDU, and for the
	 * non-dynamic layer file of the automatic list.
	 */
	protected DocumentFormatter mtdLayerFormatter;

	/**
	 * Overall step total: 5 in formatDU, 4 in formatGDU. updateOverallTask reports task*100/total,
	 * so 2 of 5 shows 40%.
	 */
	protected int overallTaskCount;

	protected int overallTaskNb;

	/**
	 * The process status of the overall publishing process.
	 */
	protected ProcessStatus processStatus = new ProcessStatus();

	/**
	 * One Batik rasterizer shared by every SVG and CGM conversion. Its sources, destination,
	 * width, height and pixel unit are set before each execute call, and each value stays in place
	 * until the next set.
	 */
	protected SVGConverter svg2pngConverter;

	/**
	 * the dpi for images
	 */
	protected static final int PIXEL_IMAGE;
	static {
		// Read once, when the class loads, from the publisher configuration, with 1024 as the
		// default. Full-width illustrations get a DPI computed by
		// MillimeterToPixelConvertor.getDpiConvert from this value and the image width in
		// millimetres.
		PIXEL_IMAGE = PublisherConfigurationLoader.getInstance().getInteger("PIXEL_IMAGE", 1024);
	};

	/**
	 * the conversion factor for converting the logical resolution in dpi
	 */
	protected static int conversionFactor = XSLTUtils.DPI_XHTML;

	/**
	 * Converts TIFF to JPEG, and supplies the tif and jpeg extensions used to pick those files out
	 * of the document's image map.
	 */
	protected Tif2JpegConverter tiff2jpegConverter;

	/**
	 * URI Resolver (to find included XSL).
	 */
	protected URIResolver uriResolver = new DocumentURIResolver();

	/**
	 * The document parser.
	 */
	protected XmlDocumentParser xmlParser;

	/**
	 * Publish context set through setContext. It supplies the removed companion files, the publish
	 * mode, the cache switches, the cache directory and the temp-links file.
	 */
	private PublishContext context;

	/**
	 * Read once by the constructor and sent as abb_behaviour on every DU and GDU run.
	 */
	private final String ABB_BEHAVIOUR;

	/**
	 * Set through setAircraftProgram. It becomes the aircraft_program parameter and the middle
	 * part of hotspot invariants such as "manual_program_ref".
	 */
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
		// These lookups pass AbstractFormatter's class name, not the subclass's, so every subclass
		// reads the same configuration keys.
		SPECIAL_ENTITY_TEMPLATE = FormatterConfigurationLoader.getInstance().getSpecialEntityTemplate(CLASSNAME);

		ABB_BEHAVIOUR = FormatterConfigurationLoader.getInstance().getAbbBehaviour(CLASSNAME);

		indicEquationScaled = FormatterConfigurationLoader.getInstance().getindicEquationScaled(CLASSNAME);

		// If no document builder can be made, the error is logged, processError(IErrorHandler.ERROR) runs and
		// FormatterException is thrown. The parser and image converters below are then never
		// created.
		try {
			// Create a new instance of a DocumentBuilder
			this.documentBuilder = createDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// Log the error
			final String message = "Unable to create a document builder instance :" + e.getMessage();
			if (FormatterLogger.isLoggable(ITrace.ERROR)) {
				FormatterLogger.log(message, ITrace.ERROR);
			}

			// Process error in handler mode
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

			// Throw exception
			throw new FormatterException(message, e);
		}

		// The CGM-to-SVG converter is not created here. getCgm2SvgConverter creates it on first
		// use, which lets setCGMConverterPath run first.
		this.imageResolutionReader = new ImageResolutionReaderImpl();
		this.xmlParser = new XmlDocumentParser();

		// Controller of the SVG converter: logs transcoding failures and always proceeds.
		final SVGConverterController controller = new SVGConverterController() {
			public void onSourceTranscodingSuccess(SVGConverterSource source, File dest) {
			}

			// Returning true makes the rasterizer continue with the remaining sources after a
			// failure; the destination file may then be missing.
			public boolean proceedOnSourceTranscodingFailure(SVGConverterSource source, File dest, String errorCode) {
				final String message = "Error during SVG image file conversion for file " + dest.getName() + " : " + errorCode;
				if (FormatterLogger.isLoggable(ITrace.ERROR)) {
					FormatterLogger.log(message, ITrace.ERROR);
				}
				return true;

			}

			// Approves every computed task, whatever hints or sources it has.
			public boolean proceedWithComputedTask(Transcoder transcoder, Map hints, List sources, List dest) {
				return true;
			}

			// Approves every individual source before it is transcoded.
			public boolean proceedWithSourceTranscoding(SVGConverterSource source, File dest) {
				return true;
			}
		};

		this.jIllusconverter = new JillusConverter();
		// The controller is fixed at construction; per-image settings are applied later through
		// setters on this converter.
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
		// Deletes every recorded file. A failed delete is logged as a warning and the loop goes on
		// to the next file. The set is not emptied afterwards, so the same files stay recorded.
		Iterator<File> iter = this.generatedFiles.iterator();
		while (iter.hasNext()) {
			File file = iter.next();
			try {
				FileUtils.forceDelete(file);
			} catch (IOException e) {
				// Log the error
				final String message = "Unable to delete file :" + file.getPath();
				if (FormatterLogger.isLoggable(ITrace.WARNING)) {
					FormatterLogger.log(message, ITrace.WARNING);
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
		// Clears only the static XSLTUtils state. generatedFiles, the cached DocumentFormatter
		// maps and the dynamic formatters keep their contents.
		XSLTUtils.clean();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.formatter.IFormatter#formatAutomaticsList(java.lang.String, java.util.Map, boolean, boolean)
	 */
	@Override
	public void formatAutomaticsList(final String outputPath, final Map transformationParameters, boolean isDynamic, boolean isDynamicLPMTD) throws FormatterException {
		// This put runs before the null checks below, so a null map fails here with a plain
		// NullPointerException, and the error handler is not called.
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
				// 1 is the getAvailableLayers code for "layer 1 only".
				int availableLayers = 1;
				transformationParameters.put("is_Dynamic_MTD", new Boolean(isDynamicLPMTD));
				transformationParameters.put(AVAILABLE_LAYERS_TRANSFORM_PARAMETER_KEY, new String(Integer.toString(availableLayers)));
				transformationParameters.put(LAYER_ID_TRANSFORM_PARAMETER_KEY, new String(Integer.toString(1)));
				transformationParameters.put(AUTOMATIC_LIST, new String(Integer.toString(1)));
				// The automatic list carries no GDU id, so gdu_id is set to an empty string.
				transformationParameters.put(GDU_ID_TRANSFORM_PARAMETER_KEY, "");

				// Format the MTD
				// ---------------
				Document mtd = createMTD(du, transformationParameters, isDynamic ? mtdDynFormatter : mtdFormatter);

				// Write the DU output file(s)
				final String solutionId = (String) transformationParameters.get(SOLUTION_ID_TRANSFORM_PARAMETER_KEY);

				File outputMtdFile;

				// For solution "S1" this gives "S1_css.mtd" when isDynamicLPMTD is set and
				// "S1.mtd" otherwise. MTD_FILE_EXTENSION.substring(1) is "mtd".
				if (isDynamicLPMTD) {
					// The automatic list is named <solution id>_css.mtd
					outputMtdFile = new File(outputDirectory, solutionId + SUFFIX_CSS + MTD_FILE_EXTENSION.substring(1));
				} else {
					outputMtdFile = new File(outputDirectory, solutionId + MTD_FILE_EXTENSION);
				}

				// If the main MTD cannot be written, the error is logged, processError(IErrorHandler.ERROR) runs and
				// FormatterException is thrown, so the layer file is never produced.
				try {
					XMLUtils.writeXmlFile(mtd, outputMtdFile, "UTF-8");
				} catch (IOException e) {
					// Log the error
					final String message = "Error while formatting automatic list : " + e.getMessage();
					if (FormatterLogger.isLoggable(ITrace.ERROR)) {
						FormatterLogger.log(message, ITrace.ERROR);
					}
					// Process error in handler mode
					ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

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
					// On the dynamic path the layer MTD is wrapped in a layersMetadata root
					// through JDOM; the static layer MTD is written unchanged.
					if (isDynamic) {
						FileOutputStream outputMtdLayerFile;
						// The layers automatic list is named <solution id>_layers_css.mtd
						if (isDynamicLPMTD) {
							// "S1" gives "S1_layers_css.mtd" when isDynamicLPMTD is set and
							// "S1_layer1.mtd" otherwise.
							outputMtdLayerFile = new FileOutputStream(new File(outputDirectory, solutionId + SUFFIX_LAYERS + SUFFIX_CSS + MTD_FILE_EXTENSION.substring(1)));
						} else {
							outputMtdLayerFile = new FileOutputStream(new File(outputDirectory, solutionId + SUFFIX_LAYER_1 + MTD_FILE_EXTENSION));
						}

						try {
						// Create jdom document root
						Element racine = new Element(LAYERS_METADATA_TAG);
						org.jdom.Document document = new org.jdom.Document(racine);
						// DOMtoJDOM copies the DOM into a new JDOM document. Its root must be
						// detached before being added, because a JDOM element can have only one
						// parent.
						org.jdom.Document bookLayer1 = DOMtoJDOM(mtdLayer);
						Content contentLayer1 = bookLayer1.getRootElement().detach();
						document.getRootElement().addContent(contentLayer1);

						// Format the metadata nice
						XMLOutputter xmlOu = new XMLOutputter();
						xmlOu.setFormat(Format.getPrettyFormat());
						xmlOu.output(document, outputMtdLayerFile);
						// The stream is also closed when conversion or output fails.
						outputMtdLayerFile.close();
						} finally {
							IOUtils.closeQuietly(outputMtdLayerFile);
						}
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
					if (FormatterLogger.isLoggable(ITrace.ERROR)) {
						FormatterLogger.log(message, ITrace.ERROR);
					}

					// Process error in handler mode
					ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

					// Throw exception
					throw new FormatterException(e);
				}

			} else {
				final String pattern = "The output directory {0} does not exist or is not a directory";

				// The message names the output directory that was rejected. Nothing has been
				// written at this point.
				final String message = MessageFormat.format(pattern, new Object[] { outputDirectory.toString() });
				if (FormatterLogger.isLoggable(ITrace.ERROR)) {
					FormatterLogger.log(message, ITrace.ERROR);
				}

				// Process error in handler mode
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

				// Throw exception
				throw new FormatterException(message);
			}
		} else {
			// A null path or map ends in a NullPointerException, not a FormatterException, after
			// the error handler has been told.
			final String message = "Null argument";
			if (FormatterLogger.isLoggable(ITrace.ERROR)) {
				FormatterLogger.log("Null argument", ITrace.ERROR);
			}

			// Process error in handler mode
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

			// Throw exception
			throw new NullPointerException("Null argument");
		}
	}

  /**
   * Formats one DU. It checks the arguments and directories, fills the parameters, parses the DU
   * after entity replacement, and converts its images. ISA and ALA DUs then become a single page.
   * Every other DU gets its links updated, then static layer pages (STATIC-DYNAMIC only), then the
   * css and/or non-css dynamic pages. The returned result holds the title and subtitle left in
   * XSLTUtils by the transforms.
   */
  @Override
  public IFormatDUResult formatDU(final String inputDUDirectoryPath, final String outputPath, final ISolution solution,
      final Map transformationParameters, final String outputDUDynPath, final String layerManagement,
      final boolean isCss) throws FormatterException {

    // Reset here; createDU and createDUDyn set it to true when the DU type is SYT.
    isSynthesisitem = false;
    // solution is used here and transformationParameters a few lines below, both before the null
    // check, so a null in either fails with a plain NullPointerException.
    IProduct product = solution.getProduct();
    if (product != null) {

      XSLTUtils.setAbbMap(product.getAbbreviations());
    }
    FormatDUResult result = new FormatDUResult();

    // overall task nb
    overallTaskCount = 5;
    overallTaskNb = 0;
    updateOverallTask(overallTaskNb, overallTaskCount, "Formatting initialization");

    // sub-task of overall nb
    currentTaskCount = 5;

    // isDu true turns on the per-step progress calls inside convertImageFiles, createDU, createGU,
    // filterSpecialEntities and updateDuLink. formatGDU sets it to false.
    isDu = true;

    // These puts overwrite any caller values with this instance's settings before every DU.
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
      if (FormatterLogger.isLoggable(ITrace.ERROR)) {
        FormatterLogger.log("Null argument", ITrace.ERROR);
      }

      ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

      throw new NullPointerException("Null argument");
    }

    updateCurrentTask(++currentTaskNb, currentTaskCount);

    // Verify input DU directory
    final File inputDirectory = new File(inputDUDirectoryPath);
    if (!inputDirectory.exists() || !inputDirectory.isDirectory()) {
      final String pattern = "The input path {0} does not exist or is not a directory";
      String message = MessageFormat.format(pattern, inputDUDirectoryPath);

      if (FormatterLogger.isLoggable(ITrace.ERROR)) {
        FormatterLogger.log(message, ITrace.ERROR);
      }

      ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

      throw new FormatterException(message);
    }

    updateCurrentTask(++currentTaskNb, currentTaskCount);

    // Verify output directory
    File outputDirectory = null;
    // STATIC-DYNAMIC writes into outputPath; every other mode writes its pages and images into
    // outputDUDynPath.
    if (layerManagement.equals("STATIC-DYNAMIC")) {

      outputDirectory = new File(outputPath);
    } else {

      outputDirectory = new File(outputDUDynPath);
    }
    if (!outputDirectory.exists() || !outputDirectory.isDirectory()) {
      final String pattern = "The output directory {0} does not exist or is not a directory";
      String message = MessageFormat.format(pattern, outputDirectory.toString());

      if (FormatterLogger.isLoggable(ITrace.ERROR)) {
        FormatterLogger.log(message, ITrace.ERROR);
      }

      ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

      throw new FormatterException(message);
    }

    updateCurrentTask(++currentTaskNb, currentTaskCount);

    // publish the dashed line for a temporary or ATR DU, or an OEB, LMB or CCB pack
    boolean publishDashedLine = false;
    // Dashed lines are published for a temporary DU, an ATR DU, or a solution whose pack type is
    // OEB, LMB or CCB.
    if (solution.isTempDu() || "ATR".equals(solution.getDuType())
        || "OEB".equals(XSLTUtils.getPackTypeSolution(solution)) || "LMB".equals(XSLTUtils.getPackTypeSolution(solution))
        || "CCB".equals(XSLTUtils.getPackTypeSolution(solution))) {
      publishDashedLine = true;
    }

    // flag telling whether the DU type is ABU
    transformationParameters.put("semprop_abu", (solution.getDuType().equals("ABU") ? true : false));
    // Defaults for a standalone DU: it shows its own info and end marker and has no GDU id, title
    // or invariant.
    transformationParameters.put("du_info", Boolean.TRUE);
    transformationParameters.put("marker_end_du", Boolean.TRUE);
    transformationParameters.put("gdu_id", "");
    transformationParameters.put("gdu_title", "");
    transformationParameters.put("du_inv", "");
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
      // Four reading sub-steps: the three calls below and the one made when image conversion
      // starts.
      currentTaskCount = 4;
      // The cast means only DUSolution instances are accepted. Any other ISolution fails with
      // ClassCastException, which the catch below wraps.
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
      // Only the file name of contentPath is kept; the file itself is looked up directly in the
      // input directory.
      final File contentFile = new File(inputDUDirectoryPath, duFile.getName());

      updateCurrentTask(++currentTaskNb, currentTaskCount);

      // Build document
      Document du = null;
      // The resolver below ignores external DTDs, so entities they would declare have to be
      // replaced in this stream before parsing.
      final ByteArrayInputStream is = XmlStreamAdapter.getInstance().replaceAllHTMLEntities(contentFile);

      // This replaces the shared builder's resolver for good, so it also applies to later parses
      // in formatGDU and formatRevMark. Any resolver given to setEntityResolverForXmlParser is
      // lost from here on.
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

          FormatterLogger.log(message, AbstractLogger.NOTICE_LEVEL);

          // external DTDs are replaced by an empty source
          return new InputSource(new StringReader(""));
        }
      });
      du = documentBuilder.parse(is);

      updateCurrentTask(++currentTaskNb, currentTaskCount);

      // Reset before getAvailableLayers, which can only set them. Their values then stay in place
      // for the task sizing below.
      layer2Exist = false;
      layer3Exist = false;
      // extract the available layers from document
      int availableLayers = getAvailableLayers(du);
      transformationParameters.put("available_layers", new String(Integer.toString(availableLayers)));

      // Retrieve aircraftSet parameter from transformationParameters
      final String aircraftSet = transformationParameters.get("aircraft_consulted").toString().toLowerCase();

      // Convert image files
      updateOverallAndCurrentTask(++overallTaskNb, overallTaskCount, "Convert image files");
      // Layer 3 makes the hotspot lookups in the full-width checks use the layer-3 sheet, or the
      // nearest lower one that exists.
      int layer = 3;
      convertImageFiles(du, inputDuDirectory, outputDuDirectory, layer, false);
      // STATIC-DYNAMIC writes the static pages above into outputPath; the dynamic pages link their
      // images beside themselves in outputDUDynPath, where formatDynamicLayersGDU converts a GDU's.
      if ("STATIC-DYNAMIC".equals(layerManagement)) {
        updateOverallTask(overallTaskNb, overallTaskCount, "Convert image files of the dynamic pages");
        convertImageFiles(du, inputDuDirectory, new File(outputDUDynPath), layer, true);
      }

      // Process special case for ISA and ALA DU
      // instead of produce a DU with all layers/MTD and create the GU,
      // we produce directly the GU
      if ("ISA".equals(duType) || "ALA".equals(duType)) {
        // skip the update links and format layer steps
        overallTaskNb += 2;
        // Create GU
        updateOverallAndCurrentTask(overallTaskNb, overallTaskCount, "Create GU");
        // Seven sub-steps on the non-css path: one after opening the file, three inside createGU,
        // then three here. On the css path, generateMTDFileForDynamicLayers adds one more.
        currentTaskCount = 7;

        duFileName = computeDUName(solutionId, isCss, isDUWithoutLink(transformationParameters));
        final File outputDuFile = new File(outputDuDirectory, duFileName);

        FileOutputStream duFileOutputStream = null;
        ByteArrayOutputStream duOutputStream = null;
        try {

          // The file is opened, and so created or truncated, before the transform, so a failed
          // transform leaves an empty or partial file behind.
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

          // The namespace and symbol styles are applied to the transformed bytes on both the css
          // and the default path.
          duOutputStream = addXmlnsAlphaAttribute(duOutputStream);
          // Output document
          duOutputStream.writeTo(duFileOutputStream);
          updateCurrentTask(++currentTaskNb, currentTaskCount);

        } finally {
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
          currentTaskCount = 1;
          updateCurrentTask(++currentTaskNb, currentTaskCount);
        }

        // Both the static and the dynamic MTDs below read solution_id from the map.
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
          // availableLayers > 1 holds for 3, 4 and 6, that is whenever layer 2 or layer 3 occurs,
          // so a DU with only layer 3 still gets a layer-2 page.
          if (availableLayers > 1) {


            formatLayerDU(2, transformationParameters, outputDuDirectory, solutionId, solution, aircraftSet, du,
                outputPath, inputDuDirectory);
          }
          // availableLayers > 3 holds only for 4 and 6, that is when some element has layer="3".
          if (availableLayers > 3) {

            formatLayerDU(3, transformationParameters, outputDuDirectory, solutionId, solution, aircraftSet, du,
                outputPath, inputDuDirectory);
          }

        }

        // The css dynamic pass runs for DYNAMIC-ALL, STATIC-DYNAMIC, DYNAMIC-DYNAMIC-ALL and
        // DYNAMIC-V9.
        if (layerManagement.equals("DYNAMIC-ALL") || layerManagement.equals("STATIC-DYNAMIC")
            || layerManagement.equals("DYNAMIC-DYNAMIC-ALL") || layerManagement.equals("DYNAMIC-V9")) {
          // Setting the resolver and both formatters to null forces initOpeSTDConfig to rebuild
          // them with the css (true) stylesheet keys; otherwise a previous pass's formatters would
          // be reused.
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

        // The non-css dynamic pass runs after the css pass when both apply, so it has to rebuild
        // the formatters again, this time with false.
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

      String message = "Error while formatting the DU : " + e.getMessage();
      if (FormatterLogger.isLoggable(ITrace.ERROR)) {
        FormatterLogger.log(message, ITrace.ERROR);
      }

      ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

      throw new FormatterException(e);
    }

    // The title and subtitle come from XSLTUtils state filled during the transforms. Title
    // "Engine" with subtitle "A" gives "Engine [A]", and the subtitle is then cleared before the
    // next DU.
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
   * Writes the solution-level MTD of the dynamic pages, with operating_standard_layer1..3 taken
   * from SearchOperatingStandard on du. It uses mtdDynFormatter, so initOpeSTDConfig must already
   * have run. Solution "S1" gives "S1_css.mtd" or "S1.mtd" in outputDUDynPath, and the file is not
   * added to generatedFiles.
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

    String mtdFileName = computeMTDNameGlobal(solutionId, isDynamic, isDUWithoutLink(transformationParameters));
    outputMtdDynFile = new File(outputDUDynPath, mtdFileName);
    XMLUtils.writeXmlFile(mtdDyn, outputMtdDynFile, "UTF-8");

  }

    /**
     * Formats a GDU, a group of DU solutions shown as one page. Each DU is parsed, the status, CRM
     * and dashed-line flags are worked out across all of them, and the links are updated. Cloned
     * documents then go through the static layer passes (STATIC-DYNAMIC only), and the original
     * documents through the css and/or non-css dynamic passes.
     */
    @Override
    public IFormatGDUResult formatGDU(String inputDUDirectoryPath, String outputPath, GDUSolution gduSolution,
            Map transformationParameters, String outputDUDynPath, String layerManagement) throws FormatterException {

        if ((inputDUDirectoryPath == null) || (outputPath == null) || (gduSolution == null)
                || (transformationParameters == null)) {
            final String message = "Null argument";
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new NullPointerException("Null argument");
        }

        if (FormatterLogger.isLoggable(ITrace.INFO)) {
            final String message = "--     FormatterImpl: Formatter initialization";
            FormatterLogger.log(message, ITrace.INFO);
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
        final List<String> duTypeListForColumnCrm = new ArrayList<String>();
        if (duTypesCrmColumn != null) {
            final StringTokenizer listTokens = new StringTokenizer(duTypesCrmColumn, ",");
            while (listTokens.hasMoreTokens()) {
                duTypeListForColumnCrm.add(listTokens.nextToken().trim());
            }
        }

        final String manualsCrmColumn = getFormatterXslConfigurationLoader().getString(
                this.getClass().getName() + ".ManualsCrmColumn");
        final List<String> manualsListForColumnCrm = new ArrayList<String>();
        if (manualsCrmColumn != null) {
            final StringTokenizer listTokens = new StringTokenizer(manualsCrmColumn, ",");
            while (listTokens.hasMoreTokens()) {
                manualsListForColumnCrm.add(listTokens.nextToken().trim());
            }
        }

        final FormatGDUResult result = new FormatGDUResult();

        // total task count
        overallTaskCount = 4;
        overallTaskNb = 0;
        updateOverallTask(overallTaskNb, overallTaskCount, "Formatting initialization");

        // current task count
        currentTaskCount = 7;
        // isDu false turns off the progress calls inside convertImageFiles, createDU, createGU,
        // filterSpecialEntities and updateDuLink.
        isDu = false;
        // Document i is parsed from solution i, so the order of getSolList decides the order in
        // which the pages are concatenated.
        final List solutions = gduSolution.getSolList();
        final int duCount = solutions.size();

        updateCurrentTask(++currentTaskNb, currentTaskCount);

        // check params
        if ((inputDUDirectoryPath == null) || (outputPath == null) || (gduSolution == null)
                || (transformationParameters == null)) {
            final String message = "Null argument";
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new NullPointerException(message);
        }
        updateCurrentTask(++currentTaskNb, currentTaskCount);

        // Check if the directories exists
        final File inputDirectory = new File(inputDUDirectoryPath);
        if (!inputDirectory.exists() || !inputDirectory.isDirectory()) {
            final String message = MessageFormat.format(
                    "The input path {0} does not exist or is not a directory", inputDUDirectoryPath);
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new FormatterException(message);
        }
        updateCurrentTask(++currentTaskNb, currentTaskCount);

        File outputDirectory = null;
        if (layerManagement.equals("STATIC-DYNAMIC")) {
            outputDirectory = new File(outputPath);
        } else {
            outputDirectory = new File(outputDUDynPath);
        }

        if (!outputDirectory.exists() || !outputDirectory.isDirectory()) {
            final String message = MessageFormat.format(
                    "The output directory {0} does not exist or is not a directory", outputDirectory.toString());
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new FormatterException(message);
        }

        XSLTUtils.setOutputDuFileExtension(".xhtml");
        // Sets a static XSLTUtils counter back to 1 before this GDU's transforms.
        XSLTUtils.iCountifIt = 1;

        // Get the GDU Id
        updateCurrentTask(++currentTaskNb, currentTaskCount);
        final String gduSolutionId = gduSolution.getIdentifier();
        // For example "GDU12_3" gives "GDU12". An identifier without '_' makes lastIndexOf return
        // -1 and substring throw.
        final String gduId = gduSolutionId.substring(0, gduSolutionId.lastIndexOf('_'));

        updateCurrentTask(++currentTaskNb, currentTaskCount);

        // Add the GDU id to the transformation parameters; the GDU's pages and MTDs are named after it
        transformationParameters.put("gdu_id", gduSolutionId);
        transformationParameters.put("solution_id", gduSolutionId);
        updateCurrentTask(++currentTaskNb, currentTaskCount);

        // Get the consulted aircraft set
        final String aircraftSet = transformationParameters.get("aircraft_consulted").toString().toLowerCase();

        try {

            final Document[] documents = new Document[duCount];
            if (FormatterLogger.isLoggable(ITrace.INFO)) {
                final String message = "--     FormatterImpl: Read input DU";
                FormatterLogger.log(message, ITrace.INFO);
            }

            // Get all DUs
            updateOverallAndCurrentTask(++overallTaskNb, overallTaskCount, "Read input DU content");
            // One sub-step per DU parsed, one for getMaxLayer, and one made when the link-update
            // task starts.
            currentTaskCount = duCount + 2;
            boolean isColumnCrmAvailable = false;
            boolean publishDashedLine = false;
            boolean hasAllDUSameStatus = true;
            DUStatus previousDUStatus = null;

            for (int i = 0; i < documents.length; i++) {

                final ISolution solution = (ISolution) solutions.get(i);

                DUStatus dustatus = solution.getDuStatus();
                // hasAllDUSameStatus turns false when a DU after the first has a non-null status
                // that differs from the previous DU's status. Statuses A, A, B give false; A, null
                // gives true; A, null, A gives false, because the null status becomes the previous
                // value.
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

                if (FormatterLogger.isLoggable(ITrace.INFO)) {
                    final String message = "--     FormatterImpl: process DU Solution : "
                            + solution.getIdentifier();
                    FormatterLogger.log(message, ITrace.INFO);
                }

                final String contentPath = ((DUSolution) solution).getContentPath();

                // Unlike formatDU, GDU parts are parsed straight from the file with no entity
                // replacement, using whatever entity resolver the builder has at that point.
                documents[i] = documentBuilder.parse(new File(inputDUDirectoryPath, new File(contentPath).getName()));

                updateCurrentTask(++currentTaskNb, currentTaskCount);
            }

            // Get the available layers
            final int availableLayers = this.getMaxLayer(documents);
            updateCurrentTask(++currentTaskNb, currentTaskCount);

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
                // The invariant ids decide which duref anchors become internal refint links and
                // which are removed; see updateDuLink.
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

            // 5, 9 or 13 sub-steps for one, two or three static layer passes.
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

            // The layer tests use the same encoding as in formatDU: > 1 when layer 2 or 3 exists,
            // > 3 only when layer 3 exists.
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
                mtdDynLayerFormatter = null;
                uriResolverDyn = null;
                // Rebuilds the dynamic formatters with the css keys; they were set to null just
                // above so that this call creates them again.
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
                mtdDynLayerFormatter = null;
                uriResolverDyn = null;
                // Rebuilds with the non-css keys for the second pass.
                initOpeSTDConfig(false);

                formatDynamicLayersGDU(transformationParameters, gduSolution, duCount, documents, outputDuDirectory,
                        solutions, gduSolutionId, aircraftSet, outputDUDynPath, inputDuDirectory, false,
                        layerManagement, hasAllDUSameStatus);

            }

            // An empty name marks the final step; updateOverallTask warns if the step count does
            // not match the total.
            updateOverallAndCurrentTask(++overallTaskNb, overallTaskCount, "");

        } catch (final Exception e) {
            final String message = "Error while formatting the GDU : " + e.getMessage();
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new FormatterException(message, e);
        }
        // get GDU title and subtitle
        String navtreeTitle = "";
        // Same title rule as formatDU: "Title [Subtitle]" when there is a subtitle, which is then
        // cleared.
        final String title = XSLTUtils.getTitleToDisplay();
        final String subtitle = XSLTUtils.getSubtitle();
        if (subtitle == null || subtitle.equals("")) {
            navtreeTitle = title;
        } else {
            navtreeTitle = title + " [" + subtitle + "]";
            XSLTUtils.setSubtitle("");
        }

        result.setResultTitle(navtreeTitle);

        return result;
    }

    /**
     * Adds revision-mark locations to a DU. The DU is transformed with the REV stylesheet, whose
     * path is relative to the input directory, and the result is written back into that directory
     * as "<id>.xml", where a trailing ".ALT" is removed first: "S1.ALT" gives "S1.xml".
     */
    @Override
    public void formatRevMark(String inputDUDirectoryPath, ISolution solution) throws FormatterException {

        if ((inputDUDirectoryPath == null) || (solution == null)) {
            final String message = "Null argument";
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new NullPointerException(message);
        }

        final File inputDirectory = new File(inputDUDirectoryPath);
        if (!inputDirectory.exists() || !inputDirectory.isDirectory()) {
            final String message = MessageFormat.format("The input path {0} does not exist or is not a directory",
                    inputDUDirectoryPath);
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new FormatterException(message);
        }

        String solutionId = solution.getIdentifier();
        if (solutionId.endsWith(".ALT")) {
            solutionId = solutionId.substring(0, solutionId.lastIndexOf(".ALT"));
        }

        try {
            // Get the DU
            final String contentPath = ((DUSolution) solution).getContentPath();
            // The type is fixed, so the configuration key is always CLASSNAME + ".DuXslFile_REV".
            final String duType = "REV";
            final File duFile = new File(contentPath);
            final File contentFile = new File(inputDUDirectoryPath, duFile.getName());
            Document du = null;

            du = documentBuilder.parse(contentFile);

            // Save the new DU which contains revmark localisations
            final File outputDuFile = new File(inputDirectory, solutionId + ".xml");
            // The output file is opened, and so created or truncated, before the transform; its
            // contents are written only after the transform succeeds.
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
                    if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                        FormatterLogger.log(message, ITrace.ERROR);
                    }
                    ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                    throw new FormatterException(e);
                }

                // Generate the revmark localisations file
                final DOMSource docSource = new DOMSource(du);
                try {
                    // The revision-mark stylesheet gets an empty parameter map.
                    final Map parametersMap = new HashMap();
                    duFormatter.transform(docSource, new StreamResult(duOutputStream), parametersMap);
                } catch (final TransformerException e) {
                    final String message = "Error while adding revmark localizations in the DU : "
                            + solution.getContentPath() + " " + e.getMessage();
                    if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                        FormatterLogger.log(message, ITrace.ERROR);
                    }
                    ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                    throw new FormatterException(e);
                }
                duOutputStream.writeTo(duFileOutputStream);
                duOutputStream.close();

            } finally {
                IOUtils.closeQuietly(duOutputStream);
                IOUtils.closeQuietly(duFileOutputStream);
            }
        } catch (final Exception e) {
            final String message = "Error while adding revmark localizations in the DU : " + solution.getContentPath()
                    + " " + e.getMessage();
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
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
        // Returns the static map kept in XSLTUtils, so it reflects every transform run so far in
        // the JVM.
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
        // Static XSLTUtils setting, so it affects every formatter instance.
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
        // Only existence is checked, so a directory path is accepted too.
        if (CGMFile.exists()) {
            this.CGM2SVGConverterPath = newPath;
        } else {
            final String message = MessageFormat.format("The CGM file {0} does not exist", newPath);
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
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
        // Static XSLTUtils setting shared by all instances.
        XSLTUtils.setDuIntegrityMap(duIntegrities);
    }

    /**
     * sets the DU titles
     * 
     * @param duTitles the DU titles
     */
    @Override
    public void setDuTitles(Map duTitles) {
        // Static XSLTUtils setting shared by all instances.
        XSLTUtils.setDuTitleMap(duTitles);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEntityResolverForXmlParser(EntityResolver resolver) {
        // formatDU installs its own resolver on the same builder for every DU, so this one applies
        // only until the next formatDU call.
        this.documentBuilder.setEntityResolver(resolver);
    }

    /**
     * sets the new links for all the GDU module
     * 
     * @param gduLinksParam the new links for all the GDU module
     */
    @Override
    public void setGduLinks(Map<String, ILink> gduLinksParam) {
        // A null map turns off link updating in formatDU and formatGDU. Its keys are the part of a
        // duref ref before '#'.
        this.gduLinks = gduLinksParam;
    }

    /**
     * sets indication about the link parsing
     * 
     * @param indicCssLinkParam The indicCssLink to set.
     */
    @Override
    public void setIndicCssLink(String indicCssLinkParam) {
        // Sent to the stylesheets and to the embedded-media writer; the default is the string
        // "false".
        this.indicCssLink = indicCssLinkParam;
    }

    /**
     * sets if hotspot tooltip have to be enabled or not for formatter
     * 
     * @param indicHotspotTooltipParam true to enable hotspot tooltip in formatter, otherwise false parameter
     */
    @Override
    public void setIndicHotspotTooltip(String indicHotspotTooltipParam) {
        // Sent to the stylesheets and to the embedded-media writer; the default is the string
        // "false".
        this.indicHotspotTooltip = indicHotspotTooltipParam;
    }

    /**
     * sets the manual name
     * 
     * @param manualNameParam the manual name
     */
    @Override
    public void setManualName(String manualNameParam) {
        // Used in the CRM column test and as the default product in hotspot invariants.
        this.manualName = manualNameParam;
    }
	/**
	 * Pixel length of a thumbnail's longer side; see computeThumbnailWidth and
	 * computeThumbnailHeight.
	 */
	private static final int HEIGHT_OF_ITEM_AREA = 64;

	/**
	 * Add the XHTML namespace to the html tag and styles on special entities.
	 * 
	 * @param duOutputStream
	 *            the HTML document
	 * @return the modified HTML document
	 * @throws IOException
	 */
	private ByteArrayOutputStream addXmlnsAlphaAttribute(final ByteArrayOutputStream duOutputStream) throws IOException {

		// The bytes are decoded and re-encoded as UTF-8. Only the bare "<html>" tag is replaced,
		// so an html tag that already has attributes is left as it is. The result goes into a new
		// stream and the input stream is not changed.
		String htmlContent = new String(duOutputStream.toByteArray(), "UTF-8");

		// Add attribute xmlns="http://www.w3.org/1999/xhtml"
		htmlContent = StringUtils.replace(htmlContent, "<html>", "<html xmlns=\"http://www.w3.org/1999/xhtml\">");

		// Add style on alpha
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent, HtmlSpecialEntityWithStyle.ALPHA);

		// Add style on arrows
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent, HtmlSpecialEntityWithStyle.LEFT_ARROW);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent, HtmlSpecialEntityWithStyle.UP_ARROW);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent, HtmlSpecialEntityWithStyle.RIGHT_ARROW);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent, HtmlSpecialEntityWithStyle.DOWN_ARROW);

		// Add style on symbols
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent, HtmlSpecialEntityWithStyle.TILDE);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent, HtmlSpecialEntityWithStyle.IDENTICAL_TO);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent, HtmlSpecialEntityWithStyle.BLACK_SQUARE);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent,
				HtmlSpecialEntityWithStyle.BLACK_UP_POINTING_SMALL_TRIANGLE);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent,
				HtmlSpecialEntityWithStyle.WHITE_DOWN_POINTING_SMALL_TRIANGLE);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent,
				HtmlSpecialEntityWithStyle.BLACK_DOWN_POINTING_SMALL_TRIANGLE);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent,
				HtmlSpecialEntityWithStyle.WHITE_LEFT_POINTING_SMALL_TRIANGLE);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent,
				HtmlSpecialEntityWithStyle.BLACK_LEFT_POINTING_SMALL_TRIANGLE);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent,
				HtmlSpecialEntityWithStyle.BLACK_RIGHT_POINTING_SMALL_TRIANGLE);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent,
				HtmlSpecialEntityWithStyle.WHITE_UP_POINTING_SMALL_TRIANGLE);

		final ByteArrayOutputStream newDuOutputStream = new ByteArrayOutputStream();
		newDuOutputStream.write(htmlContent.getBytes("UTF-8"));
		return newDuOutputStream;
	}

	/**
	 * Append to indexContent the ";"-separated units of content it does not
	 * already hold (case-insensitive).
	 * 
	 * @param content
	 *            the units to add
	 * @param indexContent
	 *            the existing units
	 * @return the merged units
	 */
	private String compareContent(final String content, String indexContent) {
		// Units are split on ';' and compared ignoring case. Content "a;B" with indexContent "b;c"
		// gives "b;c;a". Duplicates inside content are dropped because the growing indexContent is
		// searched again: "a;a" with "x" gives "x;a". The content string is trimmed, but the
		// individual units are not.
		final StringTokenizer tokenizer = new StringTokenizer(content.trim(), ";");

		while (tokenizer.hasMoreTokens()) {
			final String contentUnit = tokenizer.nextToken();
			final StringTokenizer tokenizerContext = new StringTokenizer(indexContent, ";");

			boolean found = false;
			while (tokenizerContext.hasMoreTokens() && !found) {
				final String indexContentUnit = tokenizerContext.nextToken();
				if (indexContentUnit.equalsIgnoreCase(contentUnit)) {
					found = true;
				}
			}
			if (!found) {
				indexContent = indexContent.concat(";" + contentUnit);
			}
		}
		return indexContent;
	}

	/**
	 * Compute the thumbnail height from an image name.
	 * 
	 * @param imageName
	 *            the image name
	 * @return the thumbnail height.
	 */
	private int computeThumbnailHeight(final String imageName) {
		// The size is read from the image file with no rotation. A 200x100 image gives 64*100/200
		// = 32. The product is divided as integers before Math.round, so fractions are cut off:
		// 300x100 gives 21. Square or taller images, and images whose size reads as 0, give 64.
		final IImageResolution imageResolution = imageResolutionReader.read(imageName, "");
		int width = imageResolution.getImageWidth();
		int height = imageResolution.getImageHeight();
		if (width == 0 || height == 0) {
			height = HEIGHT_OF_ITEM_AREA;
		} else {
			if (width > height) {
				height = Math.round((HEIGHT_OF_ITEM_AREA * height) / width);
			} else {
				height = HEIGHT_OF_ITEM_AREA;
			}
		}
		return height;
	}

	/**
	 * Compute the thumbnail width from an image name.
	 * 
	 * @param imageName
	 *            the image name
	 * @return the thumbnail width
	 */
	private int computeThumbnailWidth(final String imageName) {
		// A 100x300 image gives 64*100/300 = 21, cut off by integer division. Wider or square
		// images, and images whose size reads as 0, give 64.
		final IImageResolution imageResolution = imageResolutionReader.read(imageName, "");
		int width = imageResolution.getImageWidth();
		int height = imageResolution.getImageHeight();
		if (width == 0 || height == 0) {
			width = HEIGHT_OF_ITEM_AREA;
		} else {
			if (width > height) {
				width = HEIGHT_OF_ITEM_AREA;
			} else {
				width = Math.round((HEIGHT_OF_ITEM_AREA * width) / height);
			}
		}

		return width;
	}

	/**
	 * Concatenate a list of HTML documents of a same gdu into an unique document.
	 * 
	 * @param duList
	 *            list of HTML documents
	 * @param restricted
	 *            whether blank lines are added at the top of the body content
	 * @return an unique document
	 * @throws IOException
	 */
	@SuppressWarnings("boxing")
	private ByteArrayOutputStream concatLayers(final List<ByteArrayOutputStream> duList, final boolean restricted)
			throws IOException {

		// Returns null for an empty list. A single page is returned unchanged, with no footnote,
		// restricted or meta merging.
		ByteArrayOutputStream concatOutputStream = null;
		
		if (!duList.isEmpty()) {
			final int duCount = duList.size();
			final ByteArrayOutputStream firstDu = duList.get(0);

			if (duCount == 1) {
			    concatOutputStream = firstDu;

			} else {
			    // The first page is the shell: the bodies of pages 2..n are appended to its body,
			    // and their context and func-code meta values are merged into its head.
			    String htmlContent = firstDu.toString("UTF-8");
	            final String firstHeadContent = FormatterUtils.getTagContent(htmlContent, "head");
	            String funcCodeContent = null;
	            String contextContent = null;
	            String firstFtnoteContent = null;
	            String firstBodyContentWithoutFtNote = null;

	            final String firstBodyContent = FormatterUtils.getTagContent(htmlContent, "body");
	            // For a synthesis item, footnote tables are taken out of each body and gathered,
	            // so that the final page has a single footnote table.
	            if (isSynthesisitem) {
	                firstFtnoteContent = FormatterUtils.getFtnoteContent(firstBodyContent);
	                if (firstFtnoteContent != null) {
	                    firstBodyContentWithoutFtNote = FormatterUtils.deleteFtnoteContent(firstBodyContent);
	                } else {
	                    firstBodyContentWithoutFtNote = firstBodyContent;
	                }
	            } else {
	                firstBodyContentWithoutFtNote = firstBodyContent;
	            }

	            // Add two blank lines at the top of the body content when restricted
	            if (restricted) {
	                firstBodyContentWithoutFtNote = firstBodyContentWithoutFtNote.replace(
	                        "<div id=\"body_content\">", "<div id=\"body_content\">"
	                                + "<div>&#160;</div><div>&#160;</div>");
	            }

	            final StringBuffer concatBodyContent = new StringBuffer(firstBodyContentWithoutFtNote);
	            StringBuffer concatFtnoteContent = null;

	            if (isSynthesisitem) {
	                // A footnote is kept only if it contains a ftnote cell somewhere after
	                // position 0.
	                if (firstFtnoteContent != null && firstFtnoteContent.indexOf("<td class=\"ftnote\">") > 0) {
	                    concatFtnoteContent = new StringBuffer(firstFtnoteContent);
	                } else {
	                    concatFtnoteContent = new StringBuffer("");
	                }
	            }

	            // 19 + 4 = 23, the length of `<meta name="` plus `" content="`. Adding the name
	            // length gives the offset of the value: for "context", 23 + 7 = 30, which is the
	            // length of `<meta name="context" content="`.
	            final int tagSize = 19 + "meta".length();

	            for (int i = 1; i < duCount; i++) {
	                String bodyContent = FormatterUtils.getTagContent(duList.get(i).toString("UTF-8"), "body");
	                if (isSynthesisitem) {
	                    final String ftnoteContent = FormatterUtils.getFtnoteContent(bodyContent);
	                    if (ftnoteContent != null) {
	                        if (ftnoteContent.indexOf("<td class=\"ftnote\">") > 0) {
	                            concatFtnoteContent.append(ftnoteContent);
	                        }
	                        bodyContent = FormatterUtils.deleteFtnoteContent(bodyContent);
	                    }

	                }
	                concatBodyContent.append(bodyContent);

	                final String headContent = FormatterUtils.getTagContent(duList.get(i).toString("UTF-8"), "head");
	                // The value of the first later page that has one becomes the base, and later
	                // pages' values are merged into it with compareContent.
	                int startValue = headContent.indexOf("<" + "meta" + " name=\"" + "context" + "\" content=\"");
	                int endValue;
	                if (startValue != -1) {
	                    startValue += tagSize + "context".length();
	                    endValue = headContent.indexOf("\"", startValue);
	                    if (contextContent != null) {
	                        String indexUnit = headContent.substring(startValue, endValue);
	                        contextContent = this.compareContent(indexUnit, contextContent);
	                    } else {
	                        contextContent = headContent.substring(startValue, endValue);
	                    }
	                }

	                startValue = headContent.indexOf("<" + "meta" + " name=\"" + "func-code" + "\" content=\"");

	                if (startValue != -1) {
	                    startValue += tagSize + "func-code".length();
	                    endValue = headContent.indexOf('"', startValue);
	                    if (funcCodeContent != null) {
	                        String indexUnit = headContent.substring(startValue, endValue);
	                        funcCodeContent = this.compareContent(indexUnit, funcCodeContent);
	                    } else {
	                        funcCodeContent = headContent.substring(startValue, endValue);
	                    }
	                }
	            }

	            String headWithContext = null;
	            String headWithFuncCode = null;
	            // The first page's own value is merged last, so later pages' units come first:
	            // first "a" and second "b" give "b;a".
	            int startValue = firstHeadContent.indexOf("<" + "meta" + " name=\"" + "context" + "\" content=\"");
	            int endValue;

	            if (startValue != -1) {
	                startValue += tagSize + "context".length();
	                endValue = firstHeadContent.indexOf('"', startValue);
	                if (contextContent != null) {
	                    String indexUnit = firstHeadContent.substring(startValue, endValue);
	                    contextContent = this.compareContent(indexUnit, contextContent);
	                    headWithContext = StringUtils.replace(firstHeadContent, "content=\"" + indexUnit, "content=\""
	                            + contextContent);
	                } else {
	                    headWithContext = firstHeadContent;
	                }
	            } else {
	                // If the first page has no context meta but others do, a new meta element is
	                // put in front of its head content.
	                if (contextContent != null) {
	                    headWithContext = "<" + "meta" + " name=\"" + "context" + "\" content=\"" + contextContent
	                            + "\"/>";
	                    headWithContext = headWithContext.concat(firstHeadContent);
	                } else {
	                    headWithContext = firstHeadContent;
	                }
	            }

	            startValue = headWithContext.indexOf("<" + "meta" + " name=\"" + "func-code" + "\" content=\"");

	            if (startValue != -1) {
	                startValue += tagSize + "func-code".length();
	                endValue = headWithContext.indexOf('"', startValue);
	                if (funcCodeContent != null) {
	                    final String indexUnit = headWithContext.substring(startValue, endValue);
	                    funcCodeContent = this.compareContent(indexUnit, funcCodeContent);
	                    headWithFuncCode = StringUtils.replace(headWithContext, indexUnit, funcCodeContent);
	                } else {
	                    headWithFuncCode = headWithContext;
	                }
	            } else {
	                // Same as for context: a func-code meta is put in front of the head when only
	                // later pages have one.
	                if (funcCodeContent != null) {
	                    headWithFuncCode = "<" + "meta" + " name=\"" + "func-code" + "\" content=\"" + funcCodeContent
	                            + "\"/>";
	                    headWithFuncCode = headWithFuncCode.concat(headWithContext);
	                } else {
	                    headWithFuncCode = headWithContext;
	                }
	            }

	            // StringUtils.replace swaps every occurrence of the first head's text for the
	            // merged head.
	            htmlContent = StringUtils.replace(htmlContent, firstHeadContent, headWithFuncCode);

	            StringBuffer newConcatBodyContent = null;
	            if (isSynthesisitem) {
	                // The last ftnote table of the joined body is replaced by all the gathered
	                // footnote rows; + 8 is the length of "</table>".
	                final int indexDebFtNote = concatBodyContent.lastIndexOf("<table class=\"ftnote\"");
	                final int indexFinFtNote = concatBodyContent.indexOf("</table>", indexDebFtNote) + 8;
	                newConcatBodyContent = new StringBuffer(concatBodyContent.substring(0, indexDebFtNote)
	                        + concatFtnoteContent + concatBodyContent.substring(indexFinFtNote));
	            } else {
	                newConcatBodyContent = concatBodyContent;
	            }

	            // Every occurrence of the first body's text is replaced by the concatenated body.
	            htmlContent = StringUtils.replace(htmlContent, firstBodyContent, newConcatBodyContent.toString());

	            // Then FormatterUtils removes empty footnote blocks and processes the em tag
	            // content.
	            htmlContent = FormatterUtils.deleteEmptyFtnoteContent(htmlContent);
	            htmlContent = FormatterUtils.replaceDispatchTagContent(htmlContent, "em");

               concatOutputStream = new ByteArrayOutputStream(htmlContent.length());
               concatOutputStream.write(htmlContent.getBytes("UTF-8"));
			}
		}
		return concatOutputStream;
	}

	/**
	 * Concatenate metadata files in the document list.
	 * 
	 * @param documentList
	 *            the metadata files list
	 * @param gduSolutionId
	 *            : gduSolutionId
	 * @param layer
	 *            : layer number
	 * @return concatenated MTD document
	 * @throws DOMException
	 */
	private Document concatMetadata(final List<Document> documentList, final String gduSolutionId, final int layer)
			throws DOMException {
		// For gduSolutionId "G1_1" and layer 2 the reference is "G1_1_layer2.xhtml". The sets are
		// added in this fixed order.
		final Document document = documentBuilder.newDocument();
		org.w3c.dom.Element root = document.createElement("layerMetadata");
		root.setAttribute("version", "1.0");
		root.setAttribute("reference", gduSolutionId + "_layer" + layer + ".xhtml");
		root = concatMTDElementSet(documentList, document, root, "embeddedMedias");
		root = concatMTDElementSet(documentList, document, root, "subtopics");
		root = concatMTDElementSet(documentList, document, root, "whatifs");
		root = concatMTDElementSet(documentList, document, root, "paragraphs");
		root = concatMTDElementSet(documentList, document, root, "unanchoredDocuments");
		root = concatMTDElementSet(documentList, document, root, "perfos");
		root = concatMTDElementSet(documentList, document, root, "externalApps");
		document.appendChild(root);
		return document;
	}

	/**
	 * Concatenate all MTD elements.
	 * 
	 * @param documentList
	 *            list of metadata files
	 * @param document
	 *            result file
	 * @param root
	 *            root node
	 * @param elementSetName
	 *            MTD element name
	 * @return root node with MTD elements
	 */
	private org.w3c.dom.Element concatMTDElementSet(final List<Document> documentList, final Document document,
			final org.w3c.dom.Element root, final String elementSetName) {
		// From each MTD only the first element with this name is used, and all of its children,
		// text nodes included, are imported in order. The set is added to the root only if at
		// least one MTD had the element, even when that element was empty.
		final org.w3c.dom.Element elementSet = document.createElement(elementSetName);
		boolean createNewElementBlock = false;
		for (final Document mtd : documentList) {
			final NodeList elementSetList = mtd.getElementsByTagName(elementSetName);
			if (elementSetList.getLength() > 0) {
				createNewElementBlock = true;
				final NodeList elementList = mtd.getElementsByTagName(elementSetName).item(0).getChildNodes();
				for (int j = 0; j < elementList.getLength(); j++) {
					elementSet.appendChild(document.importNode(elementList.item(j), true));
				}
			}
		}
		if (createNewElementBlock) {
			root.appendChild(elementSet);
		}
		return root;
	}

	
	/**
	 * Converts the CGM images of one document into PNG files. For each image it skips removed
	 * companions, works out the DPI (raised for wide inline images that have no hotspots), and
	 * converts either directly with jIllusconverter or through an SVG in a temporary directory. It
	 * then rotates the result to the final name, uses the cache when the context enables it, and
	 * writes a thumbnail for images in thumbnail mode.
	 */
	private void convertImageCgmFiles(Document du, Map cgmFilenamesMap,
			Map<String, IImageParam> cgmModesMap,File inputDirectory,
			File outputDirectory, int layer, boolean isDyn) throws FormatterException {
		try {
			String cgmExtension = "cgm".toLowerCase();
			// The rasterizer's destination extension without the leading dot, used to build the
			// output names.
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
					
					// The map's keys are file names that may carry a rotation mark, and its values
					// are companion paths; ImageParamImpl strips the mark to find the source file.
					String cgmFileName = ImageParamImpl.getFileNameWithoutRotate(cgmFileNameRotate, cgmModesMap.get(cgmFileNameRotate).getGraphrefRotate());
					// Called only to reject a name that resolves outside the input directory; the
					// returned File is not kept.
					fileInDirectory(inputDirectory, cgmFileName);
					
					String cmpFile = new File(cgmFilenamesMap.get(cgmFileNameRotate)+"").getName();
					// An image whose companion is listed in the context's removed set is skipped
					// entirely.
					if(getContext().getRemovedCmpFiles()!=null && getContext().getRemovedCmpFiles().contains(cmpFile))
						continue;
					String rotate=cgmModesMap.get(cgmFileNameRotate).getGraphrefRotate();
					// Reset for every image, because a previous image may have raised it for full
					// width.
					conversionFactor=XSLTUtils.DPI_XHTML;
					
					// symbol images
					boolean isSymbol = false;
					// An image that a symbol element also points to is never rotated and never
					// considered for full width.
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
					
						// At or above WIDTH_LIMIT (110 mm by default), and only when the sheet has
						// no hotspots, the DPI is raised so that the image reaches PIXEL_IMAGE
						// pixels.
						if(widthMm >= PublisherConfigurationLoader.getInstance().getInteger("WIDTH_LIMIT", 110)){
							String imageId = "";
							// The image id is the id of the parent of the last fileref whose href
							// is this file.
							if (du.getElementsByTagName("fileref") != null) {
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
									conversionFactor = (int)Math.floor(MillimeterToPixelConvertor.getDpiConvert(PIXEL_IMAGE, widthMm));
								}
							}
						}
					}

					// Compute filename for output PNG file
					String cgmFileNameBeforeRotate = ImageParamImpl.getFileNameBeforeRotate(cgmFileNameRotate);
					// Each output has two names. The one built from the name before rotation is
					// written by the converter; the one built from the key, which carries the
					// rotation mark, is written by ImageRotationHelper.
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
					// When both final files already exist, an earlier document converted this
					// image, so it is skipped.
					if(outputPNGFileFinal.exists() && outputThumbnailPNGFileFinal.exists())
						continue;
						File cgmFile;
						boolean isJIllus=FormatterConfigurationLoader.getInstance().isJIllus(CLASSNAME);
						File svgFile=null;
						SVGElement svgElt=null;
						File cachedImage=null;
						// On the isJIllus path the cache key uses the CGM file with "full" sizes.
						// Otherwise the CGM is first converted to SVG and the key uses the SVG's
						// width and height attributes.
						if(isJIllus)
						{
							cgmFile = fileInDirectory(inputDirectory,cgmFileName);
							if(getContext().isOptimizeIllus()){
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
							svg2pngConverter.setSources(new String[] { svgFile
									.getCanonicalPath() });
						}
						// the cache key uses the SVG dimensions, so svgElt must be read first
						if(getContext().isOptimizeIllus()){
							cachedImage=getCachedIllus(svgFile, ""+conversionFactor, rotate, svgElt.getAttribute("width"), svgElt.getAttribute("height"));
						}
						}
						// With the cache on and a cached copy present, the copy goes to the final
						// name. Otherwise the image is converted, rotated and, with the cache on,
						// stored.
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
										// The output resolution is conversionFactor, which may be
										// the raised full-width value.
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
									svg2pngConverter.setSources(new String[] { svgFile
											.getCanonicalPath() });									
									svg2pngConverter.setDst(outputPNGFile);							
									// Millimetres per pixel at the current DPI: 25.4/100 = 0.254
									// at 100 DPI.
									svg2pngConverter.setPixelUnitToMillimeter(25.4f/(float)conversionFactor);
									
									// The raster size comes from the SVG's width and height
									// attributes, converted with convertUnits at the current
									// conversionFactor.
									int imageWidth = convertUnits(svgElt.getAttribute("width"));
									int imageHeight = convertUnits(svgElt.getAttribute("height"));
									
									svg2pngConverter.setHeight(imageHeight);
									svg2pngConverter.setWidth(imageWidth);
									
									
									//Add generated file to files that will be delivered
									generatedFiles.add(outputPNGFileFinal);
									svg2pngConverter.execute();
								}
							}
									
									// Writes the final, rotation-marked file from the unrotated
									// one, applying the rotation.
									ImageRotationHelper.rotateFile(outputPNGFile,
											 outputPNGFileFinal, pngExtension, rotate);							
									if(getContext().isOptimizeIllus()){
										addCachedImage(outputPNGFileFinal, cachedImage.getName());
									}
							
						}
							}
							// Removes the lock taken by getCachedIllus when nothing was stored.
							// Its cache-enabled check comes first, so a null cachedImage is not
							// read when the cache is off.
							releaseCachedIllusLock(cachedImage);
							if(getContext().isOptimizeIllus() && getContext().isUseLinks()){
								addTempLink(cachedImage.getName(), outputPNGFileFinal.getName());
							}

						// Convert thumbnail file
						String mode = cgmModesMap.get(cgmFileNameRotate).getGraphrefMode();
						// The thumbnail size is computed from the unrotated PNG just written into
						// the output directory.
						if ("thumbnail".equals(mode) && !outputThumbnailPNGFileFinal.exists()) {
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
									
									// Rotates the thumbnail into its final name, whether or not
									// the CGM file was found above.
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
					if (FormatterLogger.isLoggable(ITrace.ERROR))
						FormatterLogger.log(message,
								ITrace.ERROR);
					ErrorManager.getInstance().getErrorHandler().processError(
							IErrorHandler.ERROR);
					throw new FormatterException(e);
				} finally {
					FileUtils.forceDelete(tmpDirectory);
				}
			}
		} catch (Exception e) {
			String message = "Error during CGM image files conversion :"
					+ e.getMessage();
			if (FormatterLogger.isLoggable(ITrace.ERROR))
				FormatterLogger.log(message,
						ITrace.ERROR);
			ErrorManager.getInstance().getErrorHandler().processError(
					IErrorHandler.ERROR);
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
		// When isDu is set, this method uses nine sub-steps: the eight calls below and the one
		// made when the next overall task starts.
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
		Map cgmFileNamesMap = imageFilesMapByExtension.get(cgmExtension);
		Map<String, IImageParam> cgmGraphrefModesMap = imageModeMapByExtension.get(cgmExtension);
		if (cgmFileNamesMap != null) {
			convertImageCgmFiles(document , cgmFileNamesMap, cgmGraphrefModesMap,
					inputDirectory,  outputDirectory, layer, isDyn);
			// Converted types are removed so that the copy loop at the end skips them. jpg, jpeg,
			// png and gif are not removed and are copied as well.
			imageFilesMapByExtension.remove(cgmExtension);
		}
		if (isDu)
			updateCurrentTask(++currentTaskNb, currentTaskCount);

		//Add Svg files to conversion set
		Map svgFilenamesMap = imageFilesMapByExtension.get(svgExtension);
		Map<String, IImageParam> svgGraphrefModesMap = imageModeMapByExtension.get(svgExtension);
		if (svgFilenamesMap != null) {
			convertImageSvgFiles(document, svgFilenamesMap, svgGraphrefModesMap,
					inputDirectory,  outputDirectory, layer, isDyn);
			imageFilesMapByExtension.remove(svgExtension);
		}
		if (isDu)
			updateCurrentTask(++currentTaskNb, currentTaskCount);

		//Add Tiff files to convertion set
		Map tifFilenamesMap = imageFilesMapByExtension.get(tifExtension);
		Map<String, IImageParam> tifGraphrefModesMap = imageModeMapByExtension.get(tifExtension);
		if (tifFilenamesMap != null) {
			convertImageTiffFiles(tifFilenamesMap, tifGraphrefModesMap,
					inputDirectory, outputDirectory);
			imageFilesMapByExtension.remove(tifExtension);
		}
		if (isDu)
			updateCurrentTask(++currentTaskNb, currentTaskCount);

		//Add Jpg files to convertion set
		Map jpgFilenamesMap = imageFilesMapByExtension.get(jpgExtension);
		Map<String, IImageParam> jpgGraphrefModesMap = imageModeMapByExtension.get(jpgExtension);
		if (jpgFilenamesMap != null) {
			// For jpg, jpeg, png and gif only thumbnails are produced here; the full images are
			// copied below.
			convertOtherImageFiles(jpgFilenamesMap, jpgGraphrefModesMap,
					inputDirectory, outputDirectory);
		}

		//Add Jpeg files to convertion set
		Map jpegFilenamesMap = imageFilesMapByExtension.get(jpegExtension);
		Map<String, IImageParam> jpegGraphrefModesMap = imageModeMapByExtension.get(jpegExtension);
		if (jpegFilenamesMap != null) {
			convertOtherImageFiles(jpegFilenamesMap, jpegGraphrefModesMap,
					inputDirectory, outputDirectory);
		}
		if (isDu)
			updateCurrentTask(++currentTaskNb, currentTaskCount);

		//Add PNG files to convertion set
		Map pngFilenamesMap = imageFilesMapByExtension.get(pngExtension);
		Map<String, IImageParam> pngGraphrefModesMap = imageModeMapByExtension.get(pngExtension);
		if (pngFilenamesMap != null) {
			convertOtherImageFiles(pngFilenamesMap, pngGraphrefModesMap,
					inputDirectory, outputDirectory);
		}
		if (isDu)
			updateCurrentTask(++currentTaskNb, currentTaskCount);

		//Add GIF files to convertion set
		Map gifFilenamesMap = imageFilesMapByExtension.get(gifExtension);
		Map<String, IImageParam> gifGraphrefModesMap = imageModeMapByExtension.get(gifExtension);
		if (gifFilenamesMap != null) {
			convertOtherImageFiles(gifFilenamesMap, gifGraphrefModesMap,
					inputDirectory, outputDirectory);
		}
		if (isDu)
			updateCurrentTask(++currentTaskNb, currentTaskCount);
		
		//Copy the remaining images to the output directory
		if (!inputDirectory.equals(outputDirectory)) {
			Collection<Map> imageMaps = imageFilesMapByExtension.values();
			Iterator<Map> iter = imageMaps.iterator();
			while (iter.hasNext()) {
				Map imageMap = iter.next();
				Set filenames = imageMap.keySet();
				Iterator iter2 = filenames.iterator();
				while (iter2.hasNext()) {
					String filename = (String) iter2.next();
					// The rotation is read from the file name, because these types have no
					// mode-map lookup in this loop.
					String rotate = ImageParamImpl.getRotate(filename);

					try {
						File outputFile = fileInDirectory(outputDirectory,
								ImageParamImpl.getFileNameBeforeRotate(filename));
						File  outputFileFinal= fileInDirectory(outputDirectory,filename);
						File inputFile = fileInDirectory(inputDirectory, ImageParamImpl.getFileNameWithoutRotate(filename,rotate));
						File cachedImage=null;
						if(getContext().isOptimizeIllus()){
							// Full-size cache entries use "full" for both width and height.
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
							ImageRotationHelper.rotateFile(outputFile, outputFileFinal, filename.substring(filename.lastIndexOf('.') + 1).toLowerCase(),rotate);
							if(getContext().isOptimizeIllus()){
								addCachedImage(outputFileFinal, cachedImage.getName());
							}
						}
						if(getContext().isOptimizeIllus() && getContext().isUseLinks()){
							addTempLink(cachedImage.getName(), outputFileFinal.getName());
						}
						// The copy made before rotation is recorded, not the final rotated name.
						generatedFiles.add(outputFile);
					} catch (Exception e) {
						String message = "Error during image file conversion "
								+ filename + " : " + e.getMessage();
						if (FormatterLogger.isLoggable(ITrace.ERROR))
							FormatterLogger.log(message,
									ITrace.ERROR);
						ErrorManager.getInstance().getErrorHandler().processError(
								IErrorHandler.ERROR);
						throw new FormatterException(e);
					}
				}
			}
		}
	}

	/**
	 * Resolves a name inside a directory and refuses names whose canonical path leaves it.
	 * Directory "/out" with "../x.png" resolves to "/x.png", which does not start with "/out/", so
	 * an IOException is thrown; a name resolving to "/out" itself is allowed. A null directory
	 * means the working directory.
	 */
	private static File fileInDirectory(File directory, String name) throws IOException {
		File file = new File(directory, name);
		String base = (directory == null ? new File("") : directory).getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("File " + name + " is outside directory " + base);
		}
		return file;
	}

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
	private void convertImageSvgFiles(Document du, Map svgFilenamesMap, Map<String,IImageParam> svgModesMap, File svgBaseDir, File graphicObjectsDir, int layer, boolean isDyn)
	        throws FormatterException {
	    // Converts the SVG images of one document into PNG. It follows the same DPI, full-width,
	    // cache, rotation and thumbnail steps as the CGM path, reading each SVG directly from
	    // svgBaseDir with no intermediate file.
	    try {
	        String svgExtension = "svg".toLowerCase();
	        String pngExtension = svg2pngConverter.getDestinationType().getExtension().substring(1);
	        List<Hotspot> hotspotsList = new ArrayList<>();

	        // Iterates over a copy of the key set.
	        List svgFilenamesList = new ArrayList(svgFilenamesMap.keySet());

	        if (!svgFilenamesList.isEmpty()) {
	            Iterator iter = svgFilenamesList.iterator();

	            while (iter.hasNext()) {

	                String svgFilenameRotate = (String) iter.next();
	                String svgFilename = ImageParamImpl.getFileNameWithoutRotate(svgFilenameRotate, svgModesMap.get(svgFilenameRotate).getGraphrefRotate());
	                // The rotation is read before the symbol test, which may clear it.
	                String rotate = svgModesMap.get(svgFilenameRotate).getGraphrefRotate();

	                //Analyse if Full Width mode activated and if the graphics is not a symbol
	                conversionFactor = XSLTUtils.DPI_XHTML;
	                
	                boolean isSymbol = false;
	                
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
	                
	                // Full width applies only with the option on, inline mode, and a non-symbol
	                // image; the width in millimetres comes from the companion at conversionFactor
	                // or from the file's own DPI.
	                if (XSLTUtils.isIllusFullWidth() &&
	                		(svgModesMap.get(svgFilenameRotate).getGraphrefMode().equals("inline") && 
	                				!isSymbol)){

	                	String companionFileName = svgFilenamesMap.get(svgFilenameRotate) + "";
	                	ICompanion companion = null;

	                	IImageResolution imageResolution = new ImageResolutionReaderImpl().read(svgBaseDir  + "/" + svgFilename, rotate);
	                	
	                	double widthMm = 0.0;

	                	//get companion
	                	if(companionFileName != null && companionFileName.length() != 0 && !companionFileName.equals("null")){
	                		companion = getCompanion(svgBaseDir, companionFileName, conversionFactor, false, rotate);
	                	}

	                	//if companion is null, get resolution from file
	                	if(companion == null){
	                		MillimeterToPixelConvertor convertor = new MillimeterToPixelConvertor(imageResolution.getImageDpiX());
	                		widthMm = convertor.reverseConvert(imageResolution.getImageWidth());
	                	}

	                	//else get resolution from companion
	                	else{
	                		MillimeterToPixelConvertor convertor = new MillimeterToPixelConvertor(conversionFactor);

	                		widthMm = convertor.reverseConvert(companion.getImageWidth());
	                	}

		                //if width >= configured limit (110mm by default)
		                if(widthMm >= PublisherConfigurationLoader.getInstance().getInteger("WIDTH_LIMIT",110)){

		                	String imageId = "";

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
		    						hotspotsList = getHotspotsListForDynamicLayers(companion, du, layer + "", imageId);
		    					}else{
		    						hotspotsList = getHotspotsList(companion, du, layer + "", imageId);
		    					}

		    					if(hotspotsList == null || hotspotsList.size() == 0){
		    						// Raised only when no hotspots were found for the sheet; the
		    						// value stays in effect for this image's conversion below.
		    						conversionFactor = (int) Math.floor( MillimeterToPixelConvertor.getDpiConvert(PIXEL_IMAGE, widthMm));
		    					}
		    				}

		                }

	            	}

	                String svgFileNameBeforeRotate = ImageParamImpl.getFileNameBeforeRotate(svgFilenameRotate);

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

                    // The SVG is parsed with Batik to read its width and height attributes, which
                    // set the raster size and form part of the cache key.
                    SVGElement svgElt = svgImage(inputSvgFile);

                        svg2pngConverter.setSources(new String[] { svgFile.getCanonicalPath() });

	                    File cachedImage = null;

	                    if (getContext().isOptimizeIllus()) {
	                    	cachedImage = getCachedIllus(svgFile,""+conversionFactor,rotate,svgElt.getAttribute("width"),svgElt.getAttribute("height"));
	                    }

	                    if (getContext().isOptimizeIllus() && cachedImage.exists()) {
	                        if (getContext().isOptimizeIllus()) {
	                            FileUtils.copyFile(cachedImage, outputPNGFileFinal);
	                        }
	                    } else if (!outputPNGFileFinal.exists()) {
	                        svg2pngConverter.setDst(outputPNGFile);

	                        // Millimetres per pixel at the current DPI, e.g. 0.254 at 100 DPI.
	                        svg2pngConverter.setPixelUnitToMillimeter(25.4F/conversionFactor);
	                        int imageWidth = convertUnits(svgElt.getAttribute("width"));
	                        int imageHeight = convertUnits(svgElt.getAttribute("height"));
	                        svg2pngConverter.setHeight(imageHeight);
	                        svg2pngConverter.setWidth(imageWidth);

	                        // Recorded before execute, so the file is listed even if the
	                        // rasterizer fails.
	                        generatedFiles.add(outputPNGFileFinal);

	                        svg2pngConverter.execute();

	                        ImageRotationHelper.rotateFile(outputPNGFile, outputPNGFileFinal, pngExtension, rotate);

	                        if (getContext().isOptimizeIllus()) {
	                            addCachedImage(outputPNGFileFinal, cachedImage.getName());
	                        }
	                    }

	                    // Removes the lock taken above when nothing was stored in the cache.
	                    releaseCachedIllusLock(cachedImage);
	                    if (getContext().isOptimizeIllus() && getContext().isUseLinks()) {
	                        addTempLink(cachedImage.getName(), outputPNGFileFinal.getName());
	                    }

	                    String mode = svgModesMap.get(svgFilenameRotate).getGraphrefMode();

	                    // A thumbnail is made only in thumbnail mode, sized from the unrotated PNG
	                    // just produced.
	                    if ("thumbnail".equals(mode)) {
	                        if (!outputThumbnailPNGFileFinal.exists()) {
	                            int thumbnailWidth = computeThumbnailWidth(graphicObjectsDir + "/" + outputPngFilename);
	                            int thumbnailHeight = computeThumbnailHeight(graphicObjectsDir + "/" + outputPngFilename);

	                            if (getContext().isOptimizeIllus()) {
	                            	cachedImage = getCachedIllus(svgFile,""+conversionFactor,rotate,""+thumbnailWidth,""+thumbnailHeight);
	                            }

	                            // Converts when the cache is off or when no cached thumbnail
	                            // exists.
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
	                            addTempLink(cachedImage.getName(), outputThumbnailPNGFileFinal.getName());
	                        }
	                    }
	            }
	        }
	    } catch (Exception e) {
	        String message = "Error during SVG image files conversion :" + e.getMessage();
	        if (FormatterLogger.isLoggable(ITrace.ERROR)) {
	            FormatterLogger.log(message, ITrace.ERROR);
	        }
	        ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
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
	    // Converts the TIFF images of one document to JPEG, with a thumbnail in thumbnail mode.
	    // For each image it uses the cache when enabled, otherwise converts, writes the file again
	    // through ImageIO at quality 0.8, and rotates it to the final name.
	    try {
	        String jpegExtension = tiff2jpegConverter.getJpegExtension().toLowerCase();
	        String tifExtension = tiff2jpegConverter.getTifExtension().toLowerCase();

	        if (tifFilenamesMap != null) {
	            Set tifFilenames = tifFilenamesMap.keySet();

	            for (Iterator itTifFileNames = tifFilenames.iterator(); itTifFileNames.hasNext();) {

	                String tifFileNameRotate = (String) itTifFileNames.next();
	                String tifFileName = ImageParamImpl.getFileNameWithoutRotate(tifFileNameRotate, tifModesMap.get(tifFileNameRotate).getGraphrefRotate());
	                String rotate = tifModesMap.get(tifFileNameRotate).getGraphrefRotate();

	                // The absolute source path is read for the pixel data, the size and the cache
	                // key.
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
						cachedImage = getCachedIllus(new File(completTifFileName), "" + conversionFactor, rotate, "full", "full");
					}

					if (getContext().isOptimizeIllus() && cachedImage.exists()) {
						if (getContext().isOptimizeIllus()) {
							FileUtils.copyFile(cachedImage, outputJPGFileFinal);
						}

					} else if (!outputJPGFileFinal.exists()) {

						//Tiff2Jpeg conversion
						String jpegFileName = tiffFileNameBeforeRotate.substring(0, tiffFileNameBeforeRotate.lastIndexOf('.') + 1) + jpegExtension;

						// The converter writes jpegFileName, built from the name before rotation,
						// into graphicObjectsDir. The same image is then read again from the TIFF,
						// scaled to the size reported by the resolution reader, and written as
						// JPEG with quality 0.8.
						tiff2jpegConverter.convert(new File(tifFileName), tifBaseDir, graphicObjectsDir, jpegFileName);

						jpegFileName = tifFileName.substring(0, tifFileName.lastIndexOf('.') + 1) + jpegExtension;

						// The recorded name is built from the source name, without the rotation
						// mark.
						generatedFiles.add(new File(graphicObjectsDir, jpegFileName));

						BufferedImage biOrigine = ImageIO.read(new File(completTifFileName));

						int targetWidth = getImageWidth(completTifFileName, "");

						int targetHeight = getImageHeight(completTifFileName, "");

						Image imgDest = biOrigine.getScaledInstance(targetWidth, targetHeight, Image.SCALE_DEFAULT);
						// TYPE_INT_BGR has no alpha channel, so the drawn image loses any
						// transparency before JPEG encoding.
						BufferedImage biDest = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_BGR);
						biDest.createGraphics().drawImage(imgDest, 0, 0, null);

						ImageTranscoder t = new JPEGTranscoder();
						t.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(0.8));
						OutputStream ostream = null;

						try {

							ostream = new FileOutputStream(outputJpgFilename);
							TranscoderOutput output = new TranscoderOutput(ostream);
							t.writeImage(biDest, output);
							ostream.flush();

						} catch (IOException ex) {
							if (FormatterLogger.isLoggable(ITrace.ERROR)) {
								FormatterLogger.log(MessageFormat.format("##   AbstractFormatter: Error while writing TIFF file, Exception = {0}", ex.getMessage()),
													ITrace.ERROR);
							}
							ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
							throw new FormatterException(ex);
						} finally {
							IOUtils.closeQuietly(ostream);
						}

						//Rotate output image
						File outputJPGFile = new File(outputJpgFilename);

						ImageRotationHelper.rotateFile(outputJPGFile, outputJPGFileFinal, jpegExtension, rotate);

						if (getContext().isOptimizeIllus()) {
							addCachedImage(outputJPGFileFinal, cachedImage.getName());
						}

					}


	                releaseCachedIllusLock(cachedImage);
	                if (getContext().isOptimizeIllus() && getContext().isUseLinks()) {
                        addTempLink(cachedImage.getName(), outputJPGFileFinal.getName());
                    }

                    String mode = tifModesMap.get(tifFileNameRotate).getGraphrefMode();

                    if ("thumbnail".equals(mode)) {

                    	// For example "img.tif" gives "img_thumbnail.jpg" when the jpeg extension
                    	// is "jpg".
                    	String outputThumbnailJpgFilename = graphicObjectsDir + "/"
                    	        + tiffFileNameBeforeRotate.substring(0, tiffFileNameBeforeRotate.lastIndexOf('.'))
                    	        + "_thumbnail."
   	                            + jpegExtension;

        	    		String outputThumbnailJpgFilenameFinal =  graphicObjectsDir + "/"
        	                                + tifFileNameRotate.substring(0, tifFileNameRotate.lastIndexOf('.')) + "_thumbnail."
        	                                + jpegExtension;

        	    		File outputJPGThumbnailFileFinal = new File(outputThumbnailJpgFilenameFinal);

        				// The thumbnail size comes from the source TIFF's resolution, not from the
        				// JPEG.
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
                                if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                                    FormatterLogger.log(MessageFormat.format("##   AbstractFormatter: Error while writing TIFF file for thumbnail, Exception = {0}", e.getMessage()),
                                                        ITrace.ERROR);
                                }
                                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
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

        				// Removes the lock taken for the thumbnail key when nothing was stored.
        				releaseCachedIllusLock(cachedImage);
        				if (getContext().isOptimizeIllus() && getContext().isUseLinks()) {
        					addTempLink(cachedImage.getName(), outputJPGThumbnailFileFinal.getName());
        				}

                    }

	            }

	        }
	    }catch (Exception e) {
	        String message = "Error during TIFF image files conversion :" + e.getMessage();
	        if (FormatterLogger.isLoggable(ITrace.ERROR)) {
	            FormatterLogger.log(message, ITrace.ERROR);
	        }
	        ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
	        throw new FormatterException(e);
	    }
	}

  /**
   * Creates the thumbnails of the GIF, PNG or JPG images whose mode is thumbnail.
   */
  private void convertOtherImageFiles(Map fileNamesMap, Map<String, IImageParam> modesMap, File inputDirectory,
                                      File outputDirectory) throws FormatterException {        
    // For every image in thumbnail mode, it scales the source to the thumbnail size, writes it
    // beside the pages, rotates it to the final name and caches it when enabled. Images in other
    // modes are left to the copy loop in convertImageFiles.
    try {
      if (fileNamesMap != null) {
        Set filenames = fileNamesMap.keySet();
        Iterator itFileNames = filenames.iterator();
        while (itFileNames.hasNext()) {
          String fileNameRotate = (String) itFileNames.next();
          String fileName = ImageParamImpl.getFileNameWithoutRotate(fileNameRotate, modesMap.get(fileNameRotate)
              .getGraphrefRotate());
          String rotate = modesMap.get(fileNameRotate).getGraphrefRotate();
          // The extension keeps its case from the file name; only "gif" in lower case is switched
          // to PNG.
          String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
          String fileNameBeforeRotate = ImageParamImpl.getFileNameBeforeRotate(fileNameRotate);
          String thumbnailFileName = fileNameBeforeRotate.substring(0, fileNameBeforeRotate.lastIndexOf('.'))
              + "_thumbnail" + "." + extension;
          String thumbnailFileNameFinal = fileNameRotate.substring(0, fileNameRotate.lastIndexOf('.')) + "_thumbnail"
              + "." + extension;

          // GIF thumbnails are written as PNG
          if ("gif".equals(extension)) {
            thumbnailFileName = StringUtils.replace(thumbnailFileName, "." + extension, ".png");
            thumbnailFileNameFinal = StringUtils.replace(thumbnailFileNameFinal, "." + extension, ".png");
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
            // The size comes from the source file: an 800x400 image gives a 64x32 thumbnail.
            int thumbnailWidth = this.computeThumbnailWidth(completFileName);
            int thumbnailHeight = this.computeThumbnailHeight(completFileName);
					File cachedImage = null;
					if (getContext().isOptimizeIllus()) {
						cachedImage = getCachedIllus(new File(completFileName),
								String.valueOf(conversionFactor),
								rotate, String.valueOf(thumbnailWidth),
								String.valueOf(thumbnailHeight));						
					}
			// With the cache on and a hit, the cached thumbnail is copied; otherwise one is drawn
			// only if the final file does not exist yet.
			if (getContext().isOptimizeIllus() && cachedImage.exists()) {

									if (getContext().isOptimizeIllus()) {
										FileUtils.copyFile(cachedImage, outputThumbnailFileFinal);
									}
								}						
							
							else {
							if (!outputThumbnailFileFinal.exists()) {
								
								svg2pngConverter.setHeight(thumbnailHeight);
								svg2pngConverter.setWidth(thumbnailWidth);
								
								BufferedImage biOrigine = ImageIO.read(new File(completFileName));
								Image imgDest = biOrigine.getScaledInstance(thumbnailWidth,
									thumbnailHeight, Image.SCALE_DEFAULT);
								BufferedImage biDest = new BufferedImage(thumbnailWidth, thumbnailHeight,
									BufferedImage.TYPE_INT_BGR);
								biDest.createGraphics().drawImage(imgDest, 0, 0, null);
								outputThumbnailFile.getParentFile().mkdirs();
								// The scaled image is written in the format named by extension,
								// with "png" for GIF sources.
								ImageIO.write(biDest, extension, new File(outputThumbnailFilename));								

								ImageRotationHelper.rotateFile(outputThumbnailFile, 
										outputThumbnailFileFinal, extension, rotate);
								if (getContext().isOptimizeIllus()) {
									addCachedImage(outputThumbnailFileFinal,
											cachedImage.getName());
								}								
							}	
							}
							// Removes the lock when no cached thumbnail was stored.
							releaseCachedIllusLock(cachedImage);
							if (getContext().isOptimizeIllus() && getContext().isUseLinks()) {
								addTempLink(cachedImage.getName(), outputThumbnailFileFinal.getName());
							}
				}
			}
		}
	} catch (Exception e) {
      String message = "Error during GIF, PNG or JPG image files conversion :" + e.getMessage();
      if (FormatterLogger.isLoggable(ITrace.ERROR)) {
        FormatterLogger.log(message, ITrace.ERROR);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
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
    // The last two characters are the unit. With conversionFactor 100: "2in" gives 200, "25.4mm"
    // gives 100, "1cm" gives 39 (39.37 cut off), "8pt" gives 10, "2pc" gives 30. A value with no
    // unit such as "300" fails every unit test and the whole string is parsed, giving 300.
    // conversionFactor is static, so the value is whatever the last image set.
    String unit = size.substring(size.length() - 2);
    double value = new Double(size.substring(0, size.length() - 2));
    if ("in".equals(unit)) {
      return (int) (value * conversionFactor);
    } else if ("pt".equals(unit)) {
      return (int) (value * 1.25);
    } else if ("pc".equals(unit)) {
      return (int) (value * 15);
    } else if ("mm".equals(unit)) {
      return (int) ((value * conversionFactor) / 25.4);
    } else if ("cm".equals(unit)) {
      return (int) (((value * conversionFactor) / 25.4) * 10);
    } else {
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
    // Any exception during extraction becomes a FormatterException carrying only the message; the
    // original exception is not attached.
    try {
      // Copy the images
      InputStream entityImages = getClass().getClassLoader().getResourceAsStream("entity-images.jar");
      com.briviza.ops.common.io.FileUtils.uncompressZipFile(entityImages, targetDirectory);
    } catch (Exception e) {
      String message = "Cannot uncompress entity images jar file : " + e.getMessage();
      if (FormatterLogger.isLoggable(ITrace.ERROR)) {
        FormatterLogger.log(message, ITrace.ERROR);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

      throw new FormatterException(message);
    }
  }

  /**
   * Creates the DOMBuilder to parse DUs.
   * 
   * @throws ParserConfigurationException
   */
  private DocumentBuilder createDocumentBuilder() throws ParserConfigurationException {
  	// A non-validating builder; namespace awareness stays at the factory default, which is off.
  	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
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
    // The subclass builds the highlight map from the DU's revision marks, and it is stored
    // statically before the transform. The formatter comes from the per-type cache. When isDu is
    // set, two sub-steps are used.
    DUSolution duSolution = (DUSolution) solution;
    // Retrieve the revision marks previously detected...
    List<RevMark> revisions = duSolution.getRevisions();
    // Apply revisions to the generated DU...
    Map solutionHighLightMap = getHighLightMap(duSolution, revisions, document);
    XSLTUtils.setHighlightMap(solutionHighLightMap);
    XSLTUtils.setExpParaCounter(0);
    String duType = solution.getDuType();
	// isSynthesisitem is only set here and never cleared, so it stays true until a format method
	// resets it.
	if (duType.equals("SYT")) {
	isSynthesisitem=true;
	}
    // Use the DU transformation interface to insert the highlights...
	ByteArrayOutputStream os = new ByteArrayOutputStream();
    
    DocumentFormatter duFormatter;
    try {
      duFormatter = getCachedDocumentFormatter(duType, aircraftSet);
      if (this.isDu) {
        this.updateCurrentTask(++this.currentTaskNb, this.currentTaskCount);
      }
    } catch (TransformerConfigurationException e) {
      String message = "Unknown DU type : " + e.getMessage() + ". "
          + "Please check you use the correct JRE version.";
      if (FormatterLogger.isLoggable(ITrace.ERROR)) {
        FormatterLogger.log(message, ITrace.ERROR);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
      throw new FormatterException(e);
		
    }
    DOMSource docSource = new DOMSource(document);
    try {
        			
      // The output stays in memory; the caller filters it and writes it.
      duFormatter.transform(docSource, new StreamResult(os), parametersMap);      
      if (this.isDu) {
        this.updateCurrentTask(++this.currentTaskNb, this.currentTaskCount);
      }
	  
      return os;
    } catch (TransformerException e) {
      String message = "Error while transforming the DU : " + e.getMessage();
      if (FormatterLogger.isLoggable(ITrace.ERROR)) {
        FormatterLogger.log(message, ITrace.ERROR);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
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
    // Every embeddedMedia and unanchoredDocument element of the layer MTD goes to
    // treatCurrentGraphic, which writes its manual view file unless that file already exists.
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
    // Uses its own small parameter map, not the caller's, so only indic_css_link,
    // indic_hotspot_tooltip, aircraft_program and product_consulted reach the stylesheet. When
    // isDu is set, three sub-steps are used.
    ByteArrayOutputStream os = new ByteArrayOutputStream();

    // Use the DU transformation interface to create the xhtml...
    Map transformationParameters = new HashMap();
    transformationParameters.put("indic_css_link", this.indicCssLink);
    transformationParameters.put("indic_hotspot_tooltip", this.indicHotspotTooltip);
    transformationParameters.put("aircraft_program", this.aircraftProgram);
    transformationParameters.put("product_consulted", this.manualName);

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
      if (FormatterLogger.isLoggable(ITrace.ERROR)) {
        FormatterLogger.log(message, ITrace.ERROR);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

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
      if (FormatterLogger.isLoggable(ITrace.ERROR)) {
        FormatterLogger.log(message, ITrace.ERROR);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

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

    // The result is a DOM document, not a file. The counter is reset before every MTD, and any
    // exception, including a null formatter, becomes a FormatterException after logging.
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
      if (FormatterLogger.isLoggable(ITrace.ERROR)) {
        FormatterLogger.log(message, ITrace.ERROR);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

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

    // Only the body is filtered. Afterwards the "quote_to_be_replaced" placeholder is turned into
    // &quot;. When isDu is set, one sub-step is used.
    String htmlContent = new String(duOutputStream.toByteArray(), "UTF-8");

    // Extract the CDATA of the xhtml body file (the tag has not attribute)
    String bodyContent = FormatterUtils.getTagContent(htmlContent, "body");
    if (this.isDu) {
      this.updateCurrentTask(++this.currentTaskNb, this.currentTaskCount);
    }
    String newBodyContent = filterSpecialEntities(bodyContent, duDirectoryPath);
    // Restore the escaped quotes
    newBodyContent = newBodyContent.replaceAll("quote_to_be_replaced", "&quot;");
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
    // An empty body is logged, reported to the handler and rejected with IllegalArgumentException.
    if (content.length() == 0) {
      String message = "The CDATA content is empty";
      if (FormatterLogger.isLoggable(ITrace.ERROR)) {
        FormatterLogger.log("The CDATA content is empty", ITrace.ERROR);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

      throw new IllegalArgumentException("The CDATA content is empty");
    }

    StringBuffer filteredDu = new StringBuffer(content.length());
    // Special character that ends with a #
    Pattern pattern = Pattern.compile("##[^#\"]*##");
    Matcher matcher = pattern.matcher(content);
    while (matcher.find()) {

      // Check that special character are present: then copy the images in the output directory
      if (!isEntityImagesCopied) {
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
      // The first "__" in the template is replaced by the entity name. appendReplacement gives '$'
      // and '\' in the result a special meaning.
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
    // Writes one static layer page and its MTD. The page, e.g. "S1_layer2.xhtml", is transformed,
    // filtered, given the namespace, written and recorded. The layer MTD, e.g. "S1_layer2.mtd", is
    // written with mtdLayerFormatter but not recorded. Then the manual view files for the layer's
    // graphics are created.
    ByteArrayOutputStream duOutputStream = null;
    // layer_id is an Integer on the static path; the dynamic path passes the strings "1", "2" and
    // "3".
    transformationParameters.put("layer_id", new Integer(layer));
    transformationParameters.put("semprop_abu", solution.getDuType().equals("ABU"));
    String duFileName = computeDUNameLayer(solutionId, layer, this.isDUWithoutLink(transformationParameters));
    File outputDuFile = new File(outputDuDirectory, duFileName);
    FileOutputStream duFileOutputStream = null;
    try {
      // The file is opened, and so created, before the transform; on failure it remains without
      // being recorded.
      duFileOutputStream = new FileOutputStream(outputDuFile);
      // transform the DU and write it to the layer file
      duOutputStream = createDU(solution, aircraftSet, du, transformationParameters);
      duOutputStream = filterSpecialEntities(duOutputStream, outputPath);
      duOutputStream = addXmlnsAlphaAttribute(duOutputStream);
      duOutputStream.writeTo(duFileOutputStream);
      // Together with the two steps in createDU and the one in filterSpecialEntities, each layer
      // page accounts for four sub-steps.
      this.updateCurrentTask(++this.currentTaskNb, this.currentTaskCount);
      duOutputStream.close();
    } catch (Exception e) {
      String message = "Error while formatting the DU Layer " + layer + " : " + e.getMessage();

      if (FormatterLogger.isLoggable(ITrace.ERROR)) {
        FormatterLogger.log(message, ITrace.ERROR);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

      throw new FormatterException(e);
    } finally {
      IOUtils.closeQuietly(duOutputStream);
      IOUtils.closeQuietly(duFileOutputStream);
    }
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

      if (FormatterLogger.isLoggable(ITrace.ERROR)) {
        FormatterLogger.log(message, ITrace.ERROR);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

      throw new FormatterException(e);
    }
    // find and copy all embedded media...
    try {
      // Runs after the MTD is written, because the graphics to handle are listed in that MTD.
      createEmbeddedMedia(du, mtdLayer, inputDuDirectory, outputDuDirectory, layer);
    } catch (Exception e) {
      String message = "Error while creating embedded media Layer " + layer + " : " + e.getMessage();

      if (FormatterLogger.isLoggable(ITrace.ERROR)) {
        FormatterLogger.log(message, ITrace.ERROR);
      }
      // inform the error handler of an error to know the transformation has not run correctly
      ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

      throw new FormatterException(e);
    }

  }

    /**
     * Writes one static layer for a GDU. Each DU is converted, transformed and filtered, and its
     * layer MTD and manual view files are made. The pages are then concatenated into, e.g.,
     * "G1_1_layer2.xhtml" and the MTDs into "G1_1_layer2.mtd", and both are recorded.
     */
    private void formatLayerGDU(int layer, Map transformationParameters, GDUSolution gduSolution, int duCount,
                                Document[] documents, File outputDuDirectory, List solutions, String gduSolutionId, String aircraftSet,
                                String outputPath, File inputDuDirectory, boolean hasAllDUSameStatus) throws FormatterException {
        // GDU defaults: the first DU shows its info and the GDU title; the end marker is held back
        // until the last DU.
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
        // The footnote counter and maps are static and are cleared once per layer, so footnotes
        // are numbered across all DUs of the GDU.
        XSLTUtils.setFtnoteCounter(0);
        XSLTUtils.ftNoteContentHashMapClear();
        XSLTUtils.refintFtNoteContentHashMapClear();
        boolean restricted = false;

        updateCurrentTask(++currentTaskNb, currentTaskCount);
        for (int i = 0; i < duCount; i++) {
            Document currentSolution = documents[i];
            // Images are converted again for every layer, because full-width decisions depend on
            // the hotspots of the layer's sheet.
            convertImageFiles(currentSolution, inputDuDirectory, outputDuDirectory, layer, false);
            ISolution sol = (ISolution) solutions.get(i);
            if (!restricted) {
                restricted = ((DUSolution) sol).isRestricted();
            }
            IProduct product = sol.getProduct();

            /*
             * Set the abbreviations on the XSLT utility
             */
            if (product != null) {

                XSLTUtils.setAbbMap(product.getAbbreviations());
            }

            // The last DU gets the end marker, and the GDU solution MTD, e.g. "G1_1.mtd", is
            // written from it with mtdFormatter. This happens on every layer call, so the same
            // file is rewritten each time.
            if (i == duCount - 1) {
                transformationParameters.put("marker_end_du", Boolean.TRUE);
                Document mtd = createMTD(currentSolution, transformationParameters, mtdFormatter);
                File outputMtdFile = new File(outputDuDirectory, gduSolutionId + ".mtd");
                try {
                    XMLUtils.writeXmlFile(mtd, outputMtdFile, "UTF-8");
                } catch (IOException e) {
                    String message = "Error while writing mtd Layer " + layer + " : " + e.getMessage();
                    if (FormatterLogger.isLoggable(ITrace.ERROR))
                        FormatterLogger.log(message, ITrace.ERROR);
                    ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                    throw new FormatterException(e);
                }
            }
            // The invariant id at index i goes with solution i, so the list must be at least as
            // long as the solutions list.
            transformationParameters.put("du_inv",
                    ExtensionLoader.getInstance().getGDUSolutionExtension(gduSolution).getInvIds().get(i));
            XSLTUtils.setSolution(sol);
            ByteArrayOutputStream duOutputStream = null;
            duOutputStream = createDU(sol, aircraftSet, currentSolution, transformationParameters);
            try {
                duOutputStream = filterSpecialEntities(duOutputStream, outputPath);
                duOutputStream = addXmlnsAlphaAttribute(duOutputStream);
            } catch (IOException e) {
                String message = "Error while formation GDU Layer " + layer + " : " + e.getMessage();
                if (FormatterLogger.isLoggable(ITrace.ERROR))
                    FormatterLogger.log(message, ITrace.ERROR);
                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                throw new FormatterException(e);
            }
            Document mtdDoc = createMTD(currentSolution, transformationParameters, mtdLayerFormatter);
            try {
                createEmbeddedMedia(currentSolution, mtdDoc, inputDuDirectory, outputDuDirectory, layer);
            } catch (Exception e) {
                String message = "Error while creating embedded media Layer " + layer + " : " + e.getMessage();
                if (FormatterLogger.isLoggable(ITrace.ERROR))
                    FormatterLogger.log(message, ITrace.ERROR);
                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                throw new FormatterException(e);
            }
            duList.add(duOutputStream);
            mtdList.add(mtdDoc);
            // After the first DU, du_info becomes false, the title becomes empty, and
            // du_status_in_gdu becomes the string "true" or "false" instead of Boolean.FALSE.
            if (isFirstDu) {

                transformationParameters.put("du_info", Boolean.FALSE);
                transformationParameters.put("gdu_title", "");
                transformationParameters.put("du_status_in_gdu", new String(new Boolean(hasAllDUSameStatus).toString()));
                isFirstDu = false;

            }
        }
        updateCurrentTask(++currentTaskNb, currentTaskCount);
        if (duList.size() > 0) {
            ByteArrayOutputStream duAggregate = null;
            FileOutputStream duFileOutputStream = null;
            File duOutputFile = null;
            try {
                // restricted is true if any DU of the GDU is restricted.
                duAggregate = concatLayers(duList, restricted);
                String duFileName = computeDUNameLayer(gduSolutionId, layer, isDUWithoutLink(transformationParameters));
                duOutputFile = new File(outputDuDirectory, duFileName);
                duFileOutputStream = new FileOutputStream(duOutputFile);
                duAggregate.writeTo(duFileOutputStream);
            } catch (Exception e) {
                String message = "Error while formation GDU Layer " + layer + " : " + e.getMessage();
                if (FormatterLogger.isLoggable(ITrace.ERROR))
                    FormatterLogger.log(message, ITrace.ERROR);
                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                throw new FormatterException(e);
            } finally {
                IOUtils.closeQuietly(duAggregate);
                IOUtils.closeQuietly(duFileOutputStream);
            }
            generatedFiles.add(duOutputFile);
            Iterator<ByteArrayOutputStream> iter = duList.iterator();
            while (iter.hasNext()) {
                try {
                    iter.next().close();
                } catch (IOException e) {
                    String message = "Error while formation GDU Layer " + layer + " : " + e.getMessage();
                    if (FormatterLogger.isLoggable(ITrace.ERROR))
                        FormatterLogger.log(message, ITrace.ERROR);
                    ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                    throw new FormatterException(e);
                }
            }
        }
        updateCurrentTask(++currentTaskNb, currentTaskCount);
        if (mtdList.size() > 0) {
            if (FormatterLogger.isLoggable(ITrace.INFO)) {
                String message = "--     FormatterImpl: Concatene DU metadata";
                FormatterLogger.log("--     FormatterImpl: Concatene DU metadata", ITrace.INFO);
            }
            // The MTD sets of all DUs are merged into one layerMetadata document for this layer.
            Document mtdAggregate = concatMetadata(mtdList, gduSolutionId, layer);
            String mtdFileName = computeMTDNameLayer(gduSolutionId, layer, isDUWithoutLink(transformationParameters));
            File mtdOutputFile = new File(outputDuDirectory, mtdFileName);
            try {
                XMLUtils.writeXmlFile(mtdAggregate, mtdOutputFile, "UTF-8");
            } catch (IOException e) {
                String message = "Error while writing DU file Layer " + layer + " : " + e.getMessage();
                if (FormatterLogger.isLoggable(ITrace.ERROR))
                    FormatterLogger.log(message, ITrace.ERROR);
                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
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
        // An iterative pre-order walk; children are pushed in reverse so they are popped in
        // document order. Any non-empty layer attribute is parsed as an int, so a non-numeric
        // value throws NumberFormatException. Only layer="2" gives 3, only layer="3" gives 4, both
        // give 6, and other values such as "1" leave 1.
        int availableLayers = 1;
        Stack<Node> stack = new Stack<Node>();

        stack.push(document.getDocumentElement());

        while (!stack.isEmpty()) {
            Node node = stack.pop();

            if (node instanceof org.w3c.dom.Element) {
                org.w3c.dom.Element element = (org.w3c.dom.Element) node;
                String layer = element.getAttribute("layer");
                if (layer.length() != 0) {
                    if (Integer.parseInt(layer) == 2)
                        layer2Exist = true;
                    else if (Integer.parseInt(layer) == 3)
                        layer3Exist = true;
                }
            }

            if (node.hasChildNodes()) {
                NodeList nodes = node.getChildNodes();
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
        // Created once per instance. A path set later through setCGMConverterPath has no effect
        // once the converter exists.
        if (cgm2SvgConverter == null) {
            try {
                if (getCGM2SVGConverterPath() == null)
                    cgm2SvgConverter = new Cgm2SvgConverter();
                else
                    cgm2SvgConverter = new Cgm2SvgConverter(getCGM2SVGConverterPath());
            } catch (Exception e) {
                String message = "Unable to create CGM to SVG image files converter :" + e.getMessage();
                if (FormatterLogger.isLoggable(ITrace.ERROR))
                    FormatterLogger.log(message, ITrace.ERROR);
                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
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
        // Reads the companion at inputDirectory/companionFileName with the given DPI and rotation;
        // check is passed straight to FormatterUtils.readCompanion. Only an IOException is
        // wrapped.
        try {
            File f = new File(companionFileName);
            if (f.exists()) {
            }
            return FormatterUtils.readCompanion(new CompanionReaderImpl(), new File(inputDirectory, companionFileName), dpi, check,
                            rotate);
        } catch (IOException e1) {
            String message = "Error while getting companion : " + e1.getMessage();
            if (FormatterLogger.isLoggable(ITrace.ERROR))
                FormatterLogger.log(message, ITrace.ERROR);
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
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

        // With a product start, the product file's parent directory and one separator are cut from
        // the DU content path: "/p/book.xml" and "/p/du/S1" give "du/S1", so the content path must
        // begin with that parent. Without one, the parent of the solution's content path is used.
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
        // Builds HTML image-map hotspots for the companion's graphic objects. Only objects with a
        // matching hotspotlink in the DU produce a hotspot, and its action depends on whether the
        // link holds a refint, duref or context-link.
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

            // Circle: the centre is the first point and the radius is half the smaller side; a
            // 40x30 shape centred at (10,20) gives "10,20,15". Coordinates are cut to int.
            if (IShape.ELLIPSE_TYPE == shapeObject.getType()) {
                shape = "circle";

                // a circle is defined by <x,y> center and <r> ray

                double shapeX = shapeListX.get(0).doubleValue();
                double shapeY = shapeListY.get(0).doubleValue();
                double r = Math.min(shapeWidth, shapeHeight) / 2d;

                StringBuffer buffer = new StringBuffer();

                buffer.append((int) shapeX).append(',');
                buffer.append((int) shapeY).append(',');
                buffer.append((int) r);

                coords = buffer.toString();
            } else if (IShape.POLYGON_TYPE == shapeObject.getType()) {
                shape = "poly";

                StringBuffer buffer = new StringBuffer();

                for (int i = 0; i < shapeListX.size(); i++) {

                    double shapeX = shapeListX.get(i).doubleValue();
                    double shapeY = shapeListY.get(i).doubleValue();

                    buffer.append((int) shapeX).append(',');
                    buffer.append((int) shapeY).append(',');
                }
                buffer.deleteCharAt(buffer.lastIndexOf(",")); // delete the last ','

                coords = buffer.toString();
            } else {
                // Rectangle: a point (10,20) with size 30x40 gives "10,20,40,60".
                shape = "rect";

                // a rect is defined by leftUppestX, leftUppestY, rightLowestX, rightLowestY

                double shapeX = shapeListX.get(0).doubleValue();
                double shapeY = shapeListY.get(0).doubleValue();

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

            // The title is the tooltip, or else the object id, or else "title0", "title1" and so
            // on.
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
                // The first element child of the hotspotlink is the reference. Any other element,
                // or none, still produces a hotspot, with a null action.
                NodeList targetChildren = target.getChildNodes();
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
                    // Five levels above the refint is the graphref that holds the illustration;
                    // under unanchored-graphics it is one level further up.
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
                    // The loop stops at an unanchored match. An interactive match found earlier
                    // can still be overwritten by a later one.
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

                        // Picks the sheet for the current layer, falling back to lower layers.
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
                    // Ref "DU7#para3" gives load('M_P_DU7','para3') without the '#'; "DU7" gives
                    // load('M_P_DU7','null'). The product attribute, when set, replaces
                    // manualName.
                    String attribute = reference.getAttribute("ref");
                    String product = reference.getAttribute("product");
                    if (product.length() == 0) {
                        product = manualName;
                    }
                    int index = attribute.indexOf("#");
                    String invariant;
                    if (index > 0) {
                        invariant = product + '_' + aircraftProgram + '_' + attribute.substring(0, index);
                        targetInt = attribute.substring(index + 1);
                    } else {
                        invariant = product + '_' + aircraftProgram + '_' + attribute;
                        targetInt = "null";
                    }
                    action = "javascript:load('" + invariant + "','" + targetInt + "')";
                } else if (reference != null && "context-link".equals(reference.getNodeName())) {

                    try {

                        // If the context lookup fails, the error is logged and reported, and the
                        // hotspot is kept with a null action.
                        String attribute = XSLTUtils.getContextLinkValues(reference.getAttribute("context"));
                        action = "javascript:launchSearch('" + attribute + "','contextLink')";
                    } catch (FormatterException e) {
                        String message = "Error while getting context from Thesaurus file";
                        if (FormatterLogger.isLoggable(ITrace.ERROR))
                            FormatterLogger.log("Error while getting context from Thesaurus file", ITrace.ERROR);
                        ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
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
        // Reads the image through imageResolutionReader with the given rotation and returns the
        // horizontal DPI only.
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
        // Each document is scanned with the flags reset first, and codes 3 or 6 mark layer 2 while
        // 4 or 6 mark layer 3. Documents coded 3 and 4 together give 6, and the union is also left
        // in layer2Exist and layer3Exist.
        int availableLayers = 1;
        boolean layerGDU2Exist = false;
        boolean layerGDU3Exist = false;
        for (int i = 0; i < documentList.length; i++) {
            layer2Exist = false;
            layer3Exist = false;
            availableLayers = getAvailableLayers(documentList[i]);
            if (availableLayers == 3 || availableLayers == 6)
                layerGDU2Exist = true;

            if (availableLayers == 4 || availableLayers == 6)
                layerGDU3Exist = true;
        }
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

		// Not cached: a new formatter is built on every call. A missing key is reported to the
		// handler but not logged.
		DocumentFormatter docFormatter = null;

		// Get the name of the XSL file
		String xslFilePathName = getFormatterXslConfigurationLoader().getString(
			CLASSNAME + ".DuXslFile_" + duType);
		if (xslFilePathName == null) {
			String pattern = "Unable to find XSL for DU type {0}";
			String message = MessageFormat.format(pattern, duType);
			ErrorManager.getInstance().getErrorHandler().processError(
				IErrorHandler.ERROR
			);
			throw new FormatterException(message);
		}

		// Creates the DocumentFormatter
		xslFilePathName = inputDirectory + '/' + xslFilePathName;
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

		// Sheets without a layer attribute are filed under "0", and a later sheet with the same
		// layer replaces an earlier one. Sheets for layer 1 and untagged give the layer-1 sheet
		// for "3", "2" and "1"; a currentLayer other than "1" to "3" gives null.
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
					layerNodeMap.put(new String("0"), currentNode);
				} else {
					layerNodeMap.put(sheetLayer, currentNode);
				}
			}
		}

		// According to currentLayer, retrieve sheet node to use
		if ("3".equals(currentLayer)) {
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

		// Walks the tree in document order and stops at the first element with a non-empty crm-fc
		// attribute.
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

		// Returns false without scanning unless the column applies; otherwise it stops at the
		// first document that has a crm-fc attribute.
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
		// Parsed with Batik's SVG document factory and the default XML parser class. Only an
		// IOException is wrapped, and it is reported to the handler but not logged.
		SVGDocument svgDocument;

		File svgFile = new File(svgFileName);
		String parser = XMLResourceDescriptor.getXMLParserClassName();
		SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
		try {
			svgDocument = (SVGDocument) factory.createDocument(svgFile.toURL().toString());
		} catch(IOException e) {			
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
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
		// Writes the manual view file for one embedded graphic: finds its sheet, works out the
		// image name, rotation and pixel size, collects hotspots from the companion, and writes
		// the file with EmbeddedMediaWriterImpl. An existing file is left untouched, so the first
		// DU or layer that writes it wins.
		String imageFileNameOrigine = "";
		String imageFileNameRotate = "";
		String companionFileName = "";
		List<Hotspot> hotspotsList = new ArrayList<Hotspot>();
		String currentLayer = Integer.toString(layer);
		// Checks whether the graphique has to be displayed as full width
		boolean isFullWidth = false;

		int width = -1;
		int height = -1;

		// Sets the EmbeddedMediaImpl values if required
		// <graphref reference="xxx/graphics/..path../imageName" />
		if (embeddedMedia.hasAttributes()) {
			String destFileName = embeddedMedia.getAttribute("reference").replace('\\', '/');
			// The first six characters of the id are dropped, so "image_S12" gives "S12"; an id
			// shorter than six characters throws.
			String imageId = embeddedMedia.getAttribute("id").substring(6); // to avoid 'image_' and only keep the ID

			FileOutputStream fos = null;
			EmbeddedMediaImpl embeddedMediaImpl = new EmbeddedMediaImpl();

			File embeddedMediaFile = new File(outputDirectory, destFileName);

			boolean insideOutputDirectory;
			try {
				// Resolved with canonical paths; a path that cannot be resolved counts as outside.
				insideOutputDirectory = isInsideDirectory(new File(outputDirectory, "."), embeddedMediaFile);
			} catch (IOException e) {
				insideOutputDirectory = false;
			}
			if (!insideOutputDirectory) {
				String errmsg = MessageFormat.format("##   FormatterImpl: embedded media file is outside the output directory = {0}",
					new Object[] { destFileName });
				if (FormatterLogger.isLoggable(ITrace.ERROR)) {
					FormatterLogger.log(errmsg, ITrace.ERROR);
				}
				ErrorManager.getInstance().getErrorHandler().processError(
					IErrorHandler.ERROR
				);
				throw new FormatterException(errmsg);
			}

			// Checks whether the manual view file already exists or not
			if (!embeddedMediaFile.exists()) {

				// get all sheet element
				NodeList sheetList = du.getElementsByTagName("sheet");
														
				boolean found = false;
				org.w3c.dom.Element sheet = null;
				// Searched from the end, so the last sheet with this id is used.
				for (int k = (sheetList.getLength() - 1); (k >= 0) && !found; k--) {
					sheet = (org.w3c.dom.Element) sheetList.item(k);

					if (imageId.equals(sheet.getAttribute("id"))) {
						found = true;
					}
				}

				if (found) {

					// get graphRef baliseGénérique (parent of this sheet)
					Node ancestor = sheet.getParentNode();
					// The sheet must be inside a graphref; the walk reads each parent's name until
					// it finds one.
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

							String extension = imageFileNameOrigine.substring(
								imageFileNameOrigine.lastIndexOf('.')
							);
							String fileNameWithoutExtension =
								imageFileNameOrigine.substring(0, imageFileNameOrigine.lastIndexOf('.'));

							// .cgm and .svg become .png, .tif becomes .jpg, and other extensions
							// stay. The comparison is case-sensitive, so "a.CGM" keeps its name.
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
						if (FormatterLogger.isLoggable(ITrace.ERROR)) {
							FormatterLogger.log(
								MessageFormat.format(pattern, arguments),
								ITrace.ERROR
							);
						}
						ErrorManager.getInstance().getErrorHandler().processError(
							IErrorHandler.ERROR
						);
						throw new FormatterException(errmsg);
					}

					// Default DPI
					conversionFactor = XSLTUtils.DPI_XHTML;
					int dpi;
					String saveFileName = completFileName;

					// SVG and CGM sizes are read later from the generated PNG in the output
					// directory, at the default DPI.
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
							width = (int) convertor.convert(new Double(widthXML));
						} else {
							// xml does not have value for width
							if (illusPresent) {
								// we get the image width from the file
								width = getImageWidth(completFileName, rotate);
							} else {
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

						hotspotsList = getHotspotsList(companion, du, currentLayer, imageId);
						embeddedMediaImpl.setHotspotsList(hotspotsList);

					}

					embeddedMediaImpl.setImageName(imageFileNameRotate);

					embeddedMediaImpl.setIndicCssLink(indicCssLink);
					embeddedMediaImpl.setIndicHotspotTooltip(indicHotspotTooltip);
					
					// Write in the manual view file
					try {
						// Parent directories are created first, since the reference may name a
						// subfolder.
						embeddedMediaFile.getParentFile().mkdirs();
						fos = new FileOutputStream(embeddedMediaFile);

						// Instanciate writer
						IEmbeddedMediaWriter embeddedMediaWriter = new EmbeddedMediaWriterImpl();

						// Write EmbeddedMedia specification file
						embeddedMediaWriter.write(fos, embeddedMediaImpl, false, isFullWidth);

					} catch (Exception e) {
						if (FormatterLogger.isLoggable(ITrace.ERROR)) {
							String pattern = "##   FormatterImpl: Error while writing manual view file, Exception = {0}";
							Object[] arguments = { e.getMessage() };
							FormatterLogger.log(
								MessageFormat.format(pattern, arguments),
								ITrace.ERROR
							);
						}
						ErrorManager.getInstance().getErrorHandler().processError(
							IErrorHandler.ERROR
						);
						throw new FormatterException(e);
					} finally {

						// close fos
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								if (FormatterLogger.isLoggable(ITrace.ERROR)) {
									String pattern = "##   FormatterImpl: Error while closing manual view file, Exception = {0}";
									Object[] arguments = { e.getMessage() };
									FormatterLogger.log(
										MessageFormat.format(pattern, arguments),
										ITrace.ERROR
									);
								}
								ErrorManager.getInstance().getErrorHandler().processError(
									IErrorHandler.ERROR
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

		// Step 3 of 4 gives 75%. A step past the total is logged as a warning and still reported,
		// above 100%. A total of 0 throws ArithmeticException.
		if (step > totalSteps) {
			String pattern =
				"*** Process monitoring - Warning: unable to set current task step {0} on total step {1} for task {2}";
			String message =
				MessageFormat.format(
					pattern,
					new Object[] { String.valueOf(step), String.valueOf(totalSteps),
							processStatus.getCurrentTaskName() }
				);
			if (FormatterLogger.isLoggable(ITrace.WARNING)) {
				FormatterLogger.log(message, ITrace.WARNING);
			}
		}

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
		// Rewrites duref links using gduLinks. With no gduTarget (a DU run), every known link is
		// redirected to its GDU target. In a GDU run, links to this GDU whose anchor is one of its
		// invariants become refint links, and the other links to it are removed.
		int durefNodesCount = durefNodes.getLength();
		Set<org.w3c.dom.Element> refints = new HashSet<org.w3c.dom.Element>();

		// For user information
		if (isDu) {
			// In a DU run the link step is sized to the number of duref elements.
			currentTaskCount = durefNodesCount;
		}

		for (int i = 0; i < durefNodesCount; i++) {
			// Get current duref elt
			org.w3c.dom.Element durefNode = (org.w3c.dom.Element) durefNodes.item(i);

			// Reference Link in DU
			String referenceLink = durefNode.getAttribute("ref");

			if (referenceLink.length() == 0) {
				String message = "Formatter : Missing xml attribute in a DU reference: duref/@ref";
				if (FormatterLogger.isLoggable(ITrace.WARNING)) {
					FormatterLogger.log(message, ITrace.WARNING);
				}
			} else {
				// Splits DU reference to get updated GDU target
				String[] linkValues = referenceLink.split("#");
				ILink gduLink = gduLinks.get(linkValues[0]);
				if (gduLink != null) {
					String target = gduLink.getTarget();
					String anchor = gduLink.getAnchor();
					if ((gduTarget != null) && gduTarget.equals(target)) {
						// gduInvariantIds is null in a DU run, but this branch is only reached
						// when gduTarget is not null.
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
				if (FormatterLogger.isLoggable(ITrace.WARNING)) {
					FormatterLogger.log(message, ITrace.WARNING);
				}
			} else {
				// The refint takes the linktext's children when there is a linktext, otherwise the
				// duref's whole content.
				org.w3c.dom.Element refintNode = du.createElement("refint");

				// Get linktext and insert content if "linktext" child found
				if (durefNode.hasChildNodes()) {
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
						// The linktext's last child is moved first, then the others are inserted
						// before it in reverse. Moving nodes shrinks the live list, which keeps
						// the order: [a,b,c] gives [c], then [b,c], then [a,b,c].
						refintNode.appendChild(linktextNode.getLastChild());
						for (int j = linktextChildrenNodes.getLength() - 1; j >= 0; j--) {
							refintNode.insertBefore(
								linktextChildrenNodes.item(j),
								refintNode.getFirstChild()
							);
						}
					} else {
						// without linktext, the duref's own content is the link's text
						while (durefNode.hasChildNodes()) {
							refintNode.appendChild(durefNode.getFirstChild());
						}
					}
				}
				durefNode.getParentNode().replaceChild(refintNode, durefNode);

				// Get anchor from reference link
				String[] linkValues = durefNode.getAttribute("ref").split("#");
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
			// Each document is one sub-step; updateDuLink does not report progress here because
			// isDu is false.
			currentTaskCount = documentsCount;

			for (int i = 0; i < documentsCount; i++) {
				Document du = documents[i];

				updateDuLink(du, gduId, gduInvariantIds);

				// update current task
				updateCurrentTask(++currentTaskNb, currentTaskCount);
			}
		} catch (Exception e) {
			String message = "Error while updating links for DU in GDU " + e.getMessage();
			if (FormatterLogger.isLoggable(ITrace.ERROR)) {
				FormatterLogger.log(message, ITrace.ERROR);
			}
			ErrorManager.getInstance().getErrorHandler().processError(
				IErrorHandler.ERROR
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

		// Task 0 starts the first task and leaves the current counter alone; later tasks first
		// complete the previous task's last step.
		if (task > 0) {
			// update current task (100% for processStatus)
			updateCurrentTask(++currentTaskNb, currentTaskCount);

		}

		// update overall progress for processStatus
		updateOverallTask(task, totalTask, newTaskName);

	}

    /**
     * Pour remplir le status, le numéro de la tâche courante,le nombre de tâches à accomplir.
     *
     * @param task tâche en cours sous la forme d'un nombre entre 0 et taskCount.
     * @param totalTask nombre total de tâches à accomplir.
     * @param newTaskName la nouvelle tache en cours.
     */
    private void updateOverallTask(final int task, final int totalTask, final String newTaskName) {
        // Task 2 of 5 gives 40%. A non-empty name starts a new current task at 0 and sets
        // currentTaskNb to 0; only the final step should pass an empty name.
        if (task > totalTask) {
            final String pattern = "*** Process monitoring - Warning: unable to set overall task {0} on total task {1}";
            final String message = MessageFormat.format(pattern, String.valueOf(task), String.valueOf(totalTask));
            if (FormatterLogger.isLoggable(ITrace.WARNING)) {
                FormatterLogger.log(message, ITrace.WARNING);
            }
        }
        if (task > 0 && currentTaskNb != currentTaskCount) {
            final String pattern = "*** Process monitoring - Warning: the current task is not finished when overall task is updated to {0}";
            final String message = MessageFormat.format(pattern, newTaskName);
            if (FormatterLogger.isLoggable(ITrace.WARNING)) {
                FormatterLogger.log(message, ITrace.WARNING);
            }
        }
        processStatus.setOverallProgress(task * 100 / totalTask);
        if (newTaskName.length() != 0) {
            processStatus.setCurrentTaskName(newTaskName);
            processStatus.setCurrentTaskProgress(0);
            currentTaskNb = 0;
        } else if (task != totalTask) {
            final String message = "*** Process monitoring - Warning: the overall task count is invalid";
            if (FormatterLogger.isLoggable(ITrace.WARNING)) {
                FormatterLogger.log(message, ITrace.WARNING);
            }
        }
    }

    /**
     * Retourne un document formateur pour un type de DU.
     *
     * @param duType
     *            le type de DU
     * @param aircraftSet,
     *            l'aircraft set
     * @return le document formateur
     * @throws FormatterException
     *             si l'xsl n'est pas trouvé ou non correctement accessible
     * @throws TransformerConfigurationException
     *             si le document formatter a un problème de configuration
     */
    protected DocumentFormatter getCachedDocumentFormatter(final String duType, final String aircraftSet) throws FormatterException, TransformerConfigurationException {
        // Cached by DU type only, so the aircraft set seen first for a type decides its stylesheet
        // for this instance's lifetime.
        DocumentFormatter docFormatter = documentFormatterMap.get(duType);
        if (docFormatter == null) {
            // The XSL path is looked up under a key built from the class name, aircraft set and DU
            // type, e.g. aircraftSet "X" and duType "AMM" give
            // "com.briviza.ops.formatter.AbstractFormatter.DuXslFile_X_AMM".
            final String xslFilePathName = getFormatterXslConfigurationLoader().getString(
                    new StringBuilder().append(CLASSNAME).append('.').append("DuXslFile_").append(aircraftSet).append("_").append(duType).toString());
            if (xslFilePathName == null) {
                final String pattern = "Unable to find XSL for DU type {0}";
                final String message = MessageFormat.format(pattern, duType);
                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                throw new FormatterException(message);
            }
            docFormatter = new DocumentFormatter(xslFilePathName, uriResolver);
            documentFormatterMap.put(duType, docFormatter);
        }
        return docFormatter;
    }

    /**
     * Return the configuration loader corresponding to the Formatter
     */
    protected abstract IConfigurationLoader getFormatterXslConfigurationLoader();


    /**
    * Retrieves  the  highlights  map.
    *
    * @param duSolution the  du solution
    * @param revisions the revision marks of the du
    * @param document the du document
    *
    * @return highlight map     Map<String, IHighlightUtils>
    */
    protected abstract Map getHighLightMap(final DUSolution duSolution, List<RevMark> revisions, final Document document);

    /**
     * Retrieves  the  highlights  map. this methode is to get the hightlights with differnet files according to the languages required
     *
     * @param duSolution the  du solution
     * @param document the du document
     *
     * @return highlight map     Map<String, IHighlightUtils>
     */
    protected abstract Map<String, IHighlightUtils> getHighlightsMap(final DUSolution duSolution, final Document document);

    /**
     * Lit le thésaurus et le transmet aux utilitaires XSLT.
     *
     * @param in
     *            flux du thésaurus
     * @param thesaurusFilePath
     *            répertoire de base du thésaurus
     * @throws IOException
     *             en cas d'erreur de lecture
     */
    protected void setThesaurus(final InputStream in, final String thesaurusFilePath) throws IOException {
        // The thesaurus goes into static XSLTUtils state and so applies to every formatter.
        final IThesaurusReader reader = new ThesaurusReaderImpl();
        final IThesaurus thesaurus = reader.read(in, thesaurusFilePath);
        XSLTUtils.setThesaurus(thesaurus);
    }

    /**
     * Set thesaurus needs a InputStream for reading the thesaurus and another InputStream to load organization, triedge and other....
     * For the moment, we can do the same job with only one InputStream.
     *
     * @param thesaurusPath
     *            chemin du fichier thésaurus
     * @throws FormatterException
     *             en cas d'erreur de lecture
     */
    protected void setThesaurus(final String thesaurusPath) throws FormatterException {
        InputStream in = null;
        try {
            in = new FileInputStream(thesaurusPath);
            // The base directory is everything before the last '/' or '\': "/a/b/thes.xml" gives
            // "/a/b". A path with no separator makes substring throw, which is wrapped.
            final int index = Math.max(thesaurusPath.lastIndexOf("/"), thesaurusPath.lastIndexOf("\\"));
            final String basePath = thesaurusPath.substring(0, index);
            setThesaurus(in, new File(basePath).getCanonicalPath());
        } catch (final Exception e) {
            final String message = "Error while reading Thesaurus file : " + thesaurusPath;
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new FormatterException(message, e);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Crée un {@link ByteArrayOutputStream} de la Dyn au format byte
     *
     * @param solution
     *            la solution à formater
     * @param aircraftSet
     *            l'aircraft set
     * @param document
     *            le document à formater
     * @param parametersMap
     *            paramètres de la transformation
     * @param isDynamic
     *            gestion dynamique
     * @param layerManagement
     *            gestion des layers (V6 ou V9)
     * @return le {@link ByteArrayOutputStream} de la Dyn au format byte
     * @throws FormatterException
     *             si erreur de transformation
     */
    private ByteArrayOutputStream createDUDyn(final ISolution solution, final String aircraftSet, final Document document, final Map parametersMap, final boolean isDynamic,
            final String layerManagement) throws FormatterException {
        // Like createDU, but isDynamic picks the V6/V9 cache (css) or the plain dynamic cache, and
        // no progress is reported.
        final DUSolution duSolution = (DUSolution) solution;
        final List<RevMark> revisions = duSolution.getRevisions();
        final Map solutionHighLightMap = getHighLightMap(duSolution, revisions, document);
        XSLTUtils.setHighlightMap(solutionHighLightMap);
        XSLTUtils.setExpParaCounter(0);

        final String duType = solution.getDuType();
        // is synthesis item
        if (duType.equals("SYT")) {
            isSynthesisitem = true;
        }

        DocumentFormatter duFormatter;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            if (isDynamic) {
                duFormatter = getCachedDocumentFormatterDUDynV6orV9(duType, aircraftSet, layerManagement);
            } else {
                duFormatter = getCachedDocumentFormatterDUDyn(duType, aircraftSet);
            }
        } catch (final TransformerConfigurationException e) {
            final String message = "Unknown DU Dyn type : " + e.getMessage();
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new FormatterException(e);
        }

        final DOMSource docSource = new DOMSource(document);
        try {
            duFormatter.transform(docSource, new StreamResult(os), parametersMap);
        } catch (final TransformerException e) {
            final String message = "Error while transforming the DU Dyn : " + e.getMessage();
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new FormatterException(e);
        }
        return os;
    }

    /**
     * Method createEmbeddedMediaForDynamicLayers used to create the embedded file (images) for DYN LAYERS version
     *
     * @param du
     *            : the DU document.
     * @param mtd
     *            : the MTD document of the layer.
     * @param inputDirectory
     *            : the input directory.
     * @param outputDirectory
     *            : the output directory.
     * @param layer
     *            : the layer number.
     * @param isDynamic
     *            : dynamic management.
     * @throws Exception
     *             on error
     */
    private void createEmbeddedMediaForDynamicLayers(final Document du, final Document mtd, final File inputDirectory, final File outputDirectory, final int layer,
            final boolean isDynamic) throws Exception {
        // Deal with graphics
        NodeList embeddedMediaList = mtd.getElementsByTagName("embeddedMedia");
        // Every embeddedMedia and unanchoredDocument element of the layer MTD goes to the dynamic
        // variant, which writes its file unless it exists.
        for (int i = 0; i < embeddedMediaList.getLength(); i++) {
            final org.w3c.dom.Element embeddedMedia = (org.w3c.dom.Element) embeddedMediaList.item(i);
            treatCurrentGraphicForDynamicLayers(embeddedMedia, du, inputDirectory, outputDirectory, layer, isDynamic);
        }

        embeddedMediaList = mtd.getElementsByTagName("unanchoredDocument");
        for (int i = 0; i < embeddedMediaList.getLength(); i++) {
            final org.w3c.dom.Element embeddedMedia = (org.w3c.dom.Element) embeddedMediaList.item(i);
            treatCurrentGraphicForDynamicLayers(embeddedMedia, du, inputDirectory, outputDirectory, layer, isDynamic);
        }
    }

    /**
     * Format les DU Dynamiques.
     *
     * @param transformationParameters
     *            parametres pour XSLT
     * @param outputDUDynPath
     * @param solutionId
     * @param solution
     *            , Solution
     * @param aircraftSet
     *            , Aircraft Set
     * @param du
     *            , le document d'entrée au format DOM
     * @param inputDuDirectory
     *            , le répertoire d'entrée
     * @param availableLayers
     *            , nombre de layers disponibles
     * @param isDynamic
     *            , doit-on générer une GDU
     *
     * @param layerManagement,
     *            c'été V6 ou V9
     */
    private void formatDynamicLayersDU(final Map transformationParameters, final String outputDUDynPath, final String solutionId, final ISolution solution, final String aircraftSet,
            final Document du, final File inputDuDirectory, final int availableLayers, final boolean isDynamic, final String layerManagement) throws FormatterException {
        // Writes one dynamic DU page, e.g. "S1_css.xhtml" or "S1.xhtml" in outputDUDynPath, then
        // its merged layer MTD and manual view files through generateMTDFileForDynamicLayers.
        ByteArrayOutputStream duOutputStream = null;
        File outputDuFile = null;
        // File du outputDirectory + du filoe Name ...
        final String duFileName = AbstractFormatter.computeDUName(solutionId, isDynamic, isDUWithoutLink(transformationParameters));
        outputDuFile = new File(outputDUDynPath, duFileName);
        FileOutputStream duFileOutputStream = null;
        // Here the flag is true when the type contains "ABU"; formatDU sets it only when the type
        // is exactly "ABU".
        transformationParameters.put("semprop_abu", (solution.getDuType().contains("ABU")));

        try {
            // Crée le fichier DU
            duFileOutputStream = new FileOutputStream(outputDuFile);
            duOutputStream = createDUDyn(solution, aircraftSet, du, transformationParameters, isDynamic, layerManagement);

            // Adds one step to the current total for this pass; filterSpecialEntities then
            // advances it when isDu is set.
            currentTaskCount++;
            duOutputStream = filterSpecialEntities(duOutputStream, outputDUDynPath);

            duOutputStream = addXmlnsAlphaAttribute(duOutputStream);

            duOutputStream.writeTo(duFileOutputStream);
            duOutputStream.close();
            duFileOutputStream.close();
            generatedFiles.add(outputDuFile);
        } catch (final Exception e) {
            final String message = "Error while formatting the Dynamic DU Layers  : " + e.getMessage();
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new FormatterException(e);
        } finally {
            IOUtils.closeQuietly(duOutputStream);
            IOUtils.closeQuietly(duFileOutputStream);
        }

        // And we generate also the mtd
        generateMTDFileForDynamicLayers(availableLayers, transformationParameters, du, outputDUDynPath, solutionId, inputDuDirectory, isDynamic);

    }

    /**
     * Génère le MTD s'il y a des layers dynamiques.
     *
     * @param availableLayers
     *            : number of available layers.
     * @param transformationParameters
     *            map parameter.
     * @param du
     *            parameter.
     * @param outputDUDynPath
     *            Directory parameter.
     * @param solutionId
     * @param inputDuDirectory
     *            Directory parameter.
     * @param isDynamic
     */
    private void generateMTDFileForDynamicLayers(final int availableLayers, final Map transformationParameters, final Document du, final String outputDUDynPath,
            final String solutionId, final File inputDuDirectory, final boolean isDynamic) throws FormatterException {
        // Builds one MTD per layer with layer_id "1", "2" and "3", using the same availableLayers
        // tests as the static path. It merges them into a layersMetadata file, e.g.
        // "S1_layers_css.mtd", then writes the manual view files for each layer into
        // outputDUDynPath. layer_id keeps its last value afterwards.
        Document mtdLayer1 = null;
        Document mtdLayer2 = null;
        Document mtdLayer3 = null;
        FileOutputStream outputMtdLayerFile = null;
        try {

            // Generate the 3 MTD file
            transformationParameters.put("layer_id", "1");
            mtdLayer1 = createMTDForDynamicLayers(du, transformationParameters, mtdDynLayerFormatter);
            if (availableLayers > 1) {
                transformationParameters.remove("layer_id");
                transformationParameters.put("layer_id", "2");
                mtdLayer2 = createMTDForDynamicLayers(du, transformationParameters, mtdDynLayerFormatter);
            }

            if (availableLayers > 3) {
                transformationParameters.remove("layer_id");
                transformationParameters.put("layer_id", "3");
                mtdLayer3 = createMTDForDynamicLayers(du, transformationParameters, mtdDynLayerFormatter);
            }

            // Merge the 3 MTD files into one file
            final String mtdFileName = AbstractFormatter.computeMTDNameDynamicLayers(solutionId, isDynamic, isDUWithoutLink(transformationParameters));
            // Crée le fichier MTD principal
            outputMtdLayerFile = new FileOutputStream(new File(outputDUDynPath, mtdFileName));

            final SAXBuilder sxb = new SAXBuilder();
            final org.jdom.Element racine = new org.jdom.Element("layersMetadata");
            final org.jdom.Document document = new org.jdom.Document(racine);
            org.jdom.Document bookLayer1 = DOMtoJDOM(mtdLayer1);
            org.jdom.Content contentLayer1 = bookLayer1.getRootElement().detach();
            document.getRootElement().addContent(contentLayer1);

            if (availableLayers > 1) {
                org.jdom.Document bookLayer2 = DOMtoJDOM(mtdLayer2);
                org.jdom.Content contentLayer2 = bookLayer2.getRootElement().detach();
                document.getRootElement().addContent(contentLayer2);
            }

            if (availableLayers > 3) {
                org.jdom.Document bookLayer3 = DOMtoJDOM(mtdLayer3);
                org.jdom.Content contentLayer3 = bookLayer3.getRootElement().detach();
                document.getRootElement().addContent(contentLayer3);
            }
            org.jdom.output.XMLOutputter xmlOu = new org.jdom.output.XMLOutputter();
            org.jdom.output.Format format = org.jdom.output.Format.getPrettyFormat();
            xmlOu.setFormat(format);
            xmlOu.output(document, outputMtdLayerFile);
            outputMtdLayerFile.close();
        } catch (final Exception e) {
            final String message = "Error while writing mtd dyn file  : " + e.getMessage();
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new FormatterException(e);
        } finally {
            IOUtils.closeQuietly(outputMtdLayerFile);
        }
        // One sub-step once the MTD file is written.
        updateCurrentTask(++currentTaskNb, currentTaskCount);
        // Image création
        try {
            createEmbeddedMediaForDynamicLayers(du, mtdLayer1, inputDuDirectory, new File(outputDUDynPath), 1, isDynamic);
            if (availableLayers > 1) {
                createEmbeddedMediaForDynamicLayers(du, mtdLayer2, inputDuDirectory, new File(outputDUDynPath), 2, isDynamic);
            }
            if (availableLayers > 3) {
                createEmbeddedMediaForDynamicLayers(du, mtdLayer3, inputDuDirectory, new File(outputDUDynPath), 3, isDynamic);
            }

        } catch (final Exception e) {
            final String message = "Error while creating embedded media (Dynamic Layer)  : " + e.getMessage();
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new FormatterException(e);
        }
    }

    /**
     * Génère le MTD dynamique pour la GDU.
     *
     * @param availableLayers
     *            : number of available layers.
     * @param transformationParameters
     *            map parameter.
     * @param du
     *            parameter.
     * @param outputDUDynPath
     *            Directory parameter.
     * @param inputDuDirectory
     *            Directory parameter
     */
    private Document generateMTDFileForDynamicLayersAndGDU(final int availableLayers, final Map transformationParameters, final Document du, final String outputDUDynPath,
            final File inputDuDirectory) throws FormatterException, Exception {
        // Same layer MTDs as generateMTDFileForDynamicLayers, with is_Dynamic_MTD forced to false,
        // but the merged layersMetadata document is returned as DOM instead of being written.
        Document mtdLayer1 = null;
        Document mtdLayer2 = null;
        Document mtdLayer3 = null;
        org.jdom.Document document = null;

        try {

            // Generate the 3 MTD file
            transformationParameters.put("is_Dynamic_MTD", new Boolean(false));
            transformationParameters.put("layer_id", "1");

            mtdLayer1 = createMTDForDynamicLayers(du, transformationParameters, mtdDynLayerFormatter);
            if (availableLayers > 1) {
                transformationParameters.remove("layer_id");
                transformationParameters.put("layer_id", "2");
                mtdLayer2 = createMTDForDynamicLayers(du, transformationParameters, mtdDynLayerFormatter);
            }

            if (availableLayers > 3) {
                transformationParameters.remove("layer_id");
                transformationParameters.put("layer_id", "3");
                mtdLayer3 = createMTDForDynamicLayers(du, transformationParameters, mtdDynLayerFormatter);
            }

            final SAXBuilder sxb = new SAXBuilder();
            final org.jdom.Element racine = new org.jdom.Element("layersMetadata");
            document = new org.jdom.Document(racine);
            org.jdom.Document bookLayer1 = DOMtoJDOM(mtdLayer1);
            org.jdom.Content contentLayer1 = bookLayer1.getRootElement().detach();
            document.getRootElement().addContent(contentLayer1);

            if (availableLayers > 1) {
                org.jdom.Document bookLayer2 = DOMtoJDOM(mtdLayer2);
                org.jdom.Content contentLayer2 = bookLayer2.getRootElement().detach();
                document.getRootElement().addContent(contentLayer2);
            }

            if (availableLayers > 3) {
                org.jdom.Document bookLayer3 = DOMtoJDOM(mtdLayer3);
                org.jdom.Content contentLayer3 = bookLayer3.getRootElement().detach();
                document.getRootElement().addContent(contentLayer3);
            }
        } catch (final Exception e) {
            final String message = "Error while writing mtd dyn file  : " + e.getMessage();
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new FormatterException(e);
        }
        if (document == null) {
            return null;
        } else {
            return JDOMtoDOM(document);
        }
    }

    /**
     * Permet de définir les params généraux pour le fonctionnemenent des XSL
     *
     * @param isDynamic,
     *            gestion dynamique
     * @throws FormatterException
     *             en cas d'erreur
     */
    private void initOpeSTDConfig(final boolean isDynamic) throws FormatterException {

        // Formater de XSL pour le MTD DYN
        if ((this.uriResolverDyn == null) || (this.mtdDynFormatter == null) || (this.mtdDynLayerFormatter == null)) {

            // The resolver gets the same configuration loader and flag, so included stylesheets
            // resolve the same way.
            this.uriResolverDyn = new DocumentURIResolverDyn();
            ((DocumentURIResolverDyn) this.uriResolverDyn).setConfigurationLoader(getFormatterXslConfigurationLoader(), isDynamic);

            // 1 - Pour le MTD slave partie layer
            String mtdLayerXslFile = null;
            if (isDynamic) {
                mtdLayerXslFile = getFormatterXslConfigurationLoader().getString(CLASSNAME + ".MtdLayerDynXslFile_V6");
            } else {
                mtdLayerXslFile = getFormatterXslConfigurationLoader().getString(CLASSNAME + ".MtdLayerDynXslFile");
            }
            if (mtdLayerXslFile == null) {
                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                throw new FormatterException("Unable to find XSL file name for MTD Dynamic layer");
            } else {
                try {
                    mtdDynLayerFormatter = new DocumentFormatter(mtdLayerXslFile, uriResolverDyn);

                } catch (final TransformerConfigurationException e) {
                    final String message = "Unable to generate MTD document (Dynamic Layers) : " + e.getMessage();
                    if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                        FormatterLogger.log(message, ITrace.ERROR);
                    }
                    ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                    throw new FormatterException(message, e);
                }
            }

            // 2 - Pour le MTD 'maitre'
            String mtdDynXslFile = null;
            if (isDynamic) {
                mtdDynXslFile = getFormatterXslConfigurationLoader().getString(CLASSNAME + ".MtdDynXslFile_V6");
            } else {
                mtdDynXslFile = getFormatterXslConfigurationLoader().getString(CLASSNAME + ".MtdDynXslFile");
            }
            if (mtdDynXslFile == null) {
                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                throw new FormatterException("Unable to find XSL file name for MTD (Dynamic Layers)");
            } else {
                try {
                    mtdDynFormatter = new DocumentFormatter(mtdDynXslFile, uriResolverDyn);

                } catch (final TransformerConfigurationException e) {
                    final String message = "Unable to generate MTD Dyn document : " + e.getMessage();
                    if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                        FormatterLogger.log(message, ITrace.ERROR);
                    }
                    ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                    throw new FormatterException(message, e);
                }
            }
        }
    }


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
		// Produces the same shapes, titles and actions as getHotspotsList. treatCurrentGraphic
		// also calls it to test whether any hotspot exists before raising the DPI.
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

			if (IShape.ELLIPSE_TYPE == shapeObject.getType()) { // CIRCLE
				type = "circle";
				shapeX = shapeListX.get(0);
				shapeY = shapeListY.get(0);
				final double r = Math.min(shapeWidth, shapeHeight) / 2;

				coordsBF = new StringBuffer();
				coordsBF.append((int) shapeX).append(',');
				coordsBF.append((int) shapeY).append(',');
				coordsBF.append((int) r);
				coords = coordsBF.toString();

			} else if (IShape.POLYGON_TYPE == shapeObject.getType()) { // POLYGON
				type = "poly";
				coordsBF = new StringBuffer();

				for (int i = 0; i < shapeListX.size(); i++) {
					shapeX = shapeListX.get(i);
					shapeY = shapeListY.get(i);
					coordsBF.append((int) shapeX).append(',');
					coordsBF.append((int) shapeY).append(',');
				}

				coordsBF.deleteCharAt(coordsBF.lastIndexOf(","));
				coords = coordsBF.toString();

			} else { // RECTANGLE
				type = "rect";
				shapeX = shapeListX.get(0);
				shapeY = shapeListY.get(0);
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
			// The title is the tooltip, or else the id, or else "title0", "title1" and so on.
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

			for (int l = 0; (l < targetCount) && (!targetFound); l++) {
				target = (org.w3c.dom.Element) targetList.item(l);
				// The first hotspotlink whose grobject-id matches and whose parent's sheetref is
				// this sheet id is used.
				if (grId.equals(target.getAttribute("grobject-id")) && imageId.equals(((org.w3c.dom.Element) target.getParentNode()).getAttribute("sheetref"))) {
					targetFound = true;
				}
			}

			Hotspot currentHotspot;
			if (targetFound) {
				org.w3c.dom.Element reference = null;
				NodeList targetChildren = target.getChildNodes();
				Node currentNode;

				for (int k = 0; (k < targetChildren.getLength()) && (null == reference); k++) {
					currentNode = targetChildren.item(k);
					if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
						reference = (org.w3c.dom.Element) currentNode;
					}
				}

				String action = null;
				String targetInt = "";
				if ((null != reference) && "refint".equals(reference.getNodeName())) {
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
						// Ref "DU7#para3" gives load('manual_program_DU7','#para3'); a ref without
						// '#' at position > 0 gives load('null', ref).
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

					if (product.length() == 0) {
						product = manualName;
					}
					final int index = attribute.indexOf("#");
					String invariant;
					// Ref "DU7#para3" gives load('product_program_DU7','para3'), and "DU7" gives
					// 'null' as the target.
					if (index > 0) {
						invariant = product + '_' + aircraftProgram + '_' + attribute.substring(0, index);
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
						if (FormatterLogger.isLoggable(ITrace.ERROR)) {
							FormatterLogger.log(message, ITrace.ERROR);
						}
						ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
					}
				}

				currentHotspot = new Hotspot(title, coords, type, action);
				hotspotsList.add(currentHotspot);
			}
		}

		return hotspotsList;
	}

	
	
	/**
	 * Returns the sheet of the highest layer present, from "3" down to "0" for untagged sheets, or
	 * null when there is no sheet child.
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
		// Dynamic counterpart of treatCurrentGraphic. Width or height stays -1 when neither the
		// sheet nor the file gives it, hotspots come from getHotspotsListForDynamicLayers, and the
		// writer is told whether the page is dynamic.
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
			// The first six characters are dropped, so "image_S12" gives "S12".
			String imageId = embeddedMedia.getAttribute("id").substring(6); // id must begin by embed-

			FileOutputStream fos = null;
			final EmbeddedMediaImpl embeddedMediaImpl = new EmbeddedMediaImpl();
			final File embeddedMediaFile = new File(outputDirectory, destFileName);

			boolean insideOutputDirectory;
			try {
				insideOutputDirectory = isInsideDirectory(new File(outputDirectory, "."), embeddedMediaFile);
			} catch (final IOException e) {
				insideOutputDirectory = false;
			}
			if (!insideOutputDirectory) {
				final String errmsg = MessageFormat.format("##   FormatterImpl: embedded media file is outside the output directory = {0}",
						new Object[] { destFileName });
				if (FormatterLogger.isLoggable(ITrace.ERROR)) {
					FormatterLogger.log(errmsg, ITrace.ERROR);
				}
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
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

				// The last sheet with this id is used.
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
					if (!illusPresent && (this.getContext().getPublishMode().isFull())) {
						final String errmsg = MessageFormat.format("##   FormatterImpl: illus file does not exist while the publication mode is full = {0}",
								new Object[] { imageFileNameOrigine });
						if (FormatterLogger.isLoggable(ITrace.ERROR)) {
							FormatterLogger.log(
									MessageFormat.format("##   FormatterImpl: illus file does not exist while the publication mode is full = {0}",
											new Object[] { imageFileNameOrigine }),
									ITrace.ERROR);
						}
						ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
						throw new FormatterException(errmsg);
					}

					// calculate dpi in case of SVG/CGM image is converted to raster
					conversionFactor = XSLTUtils.DPI_XHTML;
					int dpi;
					String saveFileName = completFileName;
					if (completFileName.endsWith(".svg") || completFileName.endsWith(".cgm")) {
						dpi = conversionFactor;
						// Change image extension of completFileName
						completFileName = outputDirectory + "/" + imageFileName;
					} else {
						dpi = getImageDpi(completFileName, rotate);
					}
					// With no usable companion or no illustration, the size comes from the sheet
					// in millimetres at dpi or from the file, and there are no hotspots.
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
						embeddedMediaFile.getParentFile().mkdirs();
						fos = new FileOutputStream(embeddedMediaFile);
						final IEmbeddedMediaWriter embeddedMediaWriter = new EmbeddedMediaWriterImpl();
						if (isDynamic) {
							embeddedMediaWriter.write(fos, embeddedMediaImpl, isDynamic, isFullWidth);
						} else {
							embeddedMediaWriter.write(fos, embeddedMediaImpl, isDynamic, isFullWidth);
						}
					} catch (final Exception e) {
						if (FormatterLogger.isLoggable(ITrace.ERROR)) {
							FormatterLogger.log(
									MessageFormat.format("##   FormatterImpl: Error while writing manual view file, Exception = {0}",
											new Object[] { e.getMessage() }),
									ITrace.ERROR);
						}
						ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

						throw new FormatterException(e);
					} finally {
						if (null != fos) {
							try {
								fos.close();
							} catch (final IOException e) {
								if (FormatterLogger.isLoggable(ITrace.ERROR)) {
									FormatterLogger.log(
											MessageFormat.format("##   FormatterImpl: Error while closing manual view file, Exception = {0}",
													new Object[] { e.getMessage() }),
											ITrace.ERROR);
								}
								ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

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
		// A trailing separator is added so that "/out2/x" does not count as inside "/out". Unlike
		// fileInDirectory, the directory itself does not count as inside.
		String basePath = baseDirectory.getCanonicalPath();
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
		// Cached by DU type only, and built with the uriResolverDyn in effect at first use; a
		// later rebuild of the resolver does not reach a cached formatter.
		DocumentFormatter docFormatter = documentFormatterDynLayerMap.get(duType);

		if (docFormatter == null) {
			final String xslFilePathName = getFormatterXslConfigurationLoader().getString(
					CLASSNAME + '.' + "DuDynXslFile_" + aircraftSet + "_" + duType);
			if (xslFilePathName == null) {
				final String message = MessageFormat.format("Unable to find XSL for DU Dyn type {0}", duType);
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				throw new FormatterException(message);
			}
			
			docFormatter = new DocumentFormatter(xslFilePathName, uriResolverDyn);
			documentFormatterDynLayerMap.put(duType, docFormatter);
		}

		return docFormatter;
	}


    /**
     * DUDyn XSL file used to transform the DU.
     */
    protected DocumentFormatter getCachedDocumentFormatterDUDynV6orV9(String duType, String aircraftSet, String layerManagement) throws FormatterException, TransformerConfigurationException {
    	
    	// One cache holds both V6 and V9 formatters, keyed by DU type, so the first
    	// layer-management value seen for a type decides its stylesheet.
    	DocumentFormatter df = documentFormatterDynLayerV6orV9Map.get(duType);
		if (df != null) {
			return df;
		} else {
			String xslFilePathName = null;
			if ("DYNAMIC-V9".equals(layerManagement))
				xslFilePathName = getFormatterXslConfigurationLoader().getString(CLASSNAME + '.' + "DuDynXslFile_V9_" + aircraftSet + "_" + duType);
			else
				xslFilePathName = getFormatterXslConfigurationLoader().getString(CLASSNAME + '.' + "DuDynXslFile_V6_" + aircraftSet + "_" + duType);

			if (xslFilePathName == null) {
				// error : xsl name not found in config
				String pattern = "Unable to find XSL for DU Dyn type {0}";
				Object[] params = new Object[1];
				params[0] = duType;
				String message = MessageFormat.format(pattern, params);
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				throw new FormatterException(message);
			}
			df = new DocumentFormatter(xslFilePathName, uriResolverDyn);
			
			documentFormatterDynLayerV6orV9Map.put(duType, df);
			return df;
		}
	}
    
    /**
     * Create MTD for Dynamic Layers XML document
     * 
     * @param du the DU document
     * @param transformationParameters the XSL parameters
     * @param df the formatter to apply
     * @return the MTD document
     * @throws FormatterException
     */
    private Document createMTDForDynamicLayers(Document du, Map transformationParameters, DocumentFormatter df) throws FormatterException {
    	
    	// Same as createMTD: a fresh DOM result, the counter reset, and any exception wrapped
    	// after logging.
    	try {
    		XSLTUtils.setExpParaCounter(0);
			DOMSource docSource = new DOMSource(du);
			Document mtd = documentBuilder.newDocument();
			DOMResult mtdDocResult = new DOMResult(mtd);
			df.transform(docSource, mtdDocResult, transformationParameters);
			return mtd;
		} catch (Exception e) {
			// rem : TransformerFactoryConfigurationError, TransformerException, TransformerConfigurationException, DOMException
			String message = "Error while transforming the DU metadata (for dynamic layers) : " + e.getMessage();
			if(FormatterLogger.isLoggable(ITrace.ERROR)) {
				FormatterLogger.log(message, ITrace.ERROR);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new FormatterException(e);
		}
    }
    
    /**
     * JDOM's DOMBuilder makes a JDOM copy of the DOM document; later edits to one do not affect
     * the other.
     */
    org.jdom.Document DOMtoJDOM(Document documentDOM) throws Exception {
        DOMBuilder builder = new DOMBuilder();
 		return builder.build(documentDOM);        
  }
  /**
   * JDOM's DOMOutputter makes a new DOM document from the JDOM tree.
   */
  Document JDOMtoDOM(org.jdom.Document documentJDOM) throws Exception {
 	DOMOutputter domOutputter = new DOMOutputter();
 	return domOutputter.output(documentJDOM);
  }
  
  // Merges two bit strings: a '1' in operande2 wins, otherwise operande1's bit is kept
  private String addBinaire(String operande1, String operande2){
	  // "100" and "010" give "110". The result has operande2's length, so operande1 must be at
	  // least as long.
	  String result = "";
	  for(int i=0; i<operande2.length(); i++){
		  if(operande2.charAt(i)=='1')
			  result = result + operande2.charAt(i);
		  else
			  result = result + operande1.charAt(i);
	  }
	  return result;
  }

  /**
   * Writes the dynamic GDU. For each DU it merges operating standards, converts images, transforms
   * and filters the page, builds its layer MTD in memory and writes its manual view files. It then
   * concatenates the pages into, e.g., "G1_1_css.xhtml", writes a global GDU MTD from the last DU,
   * and writes the per-layer concatenated MTDs into, e.g., "G1_1_layers_css.mtd".
   */
  private void formatDynamicLayersGDU(Map transformationParameters, GDUSolution gduSolution, int duCount, Document[] l_du, File outputDuDynDirectory,List solutions, String gduSolutionId, String aircraftSet, String outputPath, File inputDuDirectory, 
			boolean isDynamic, String layerManagement, boolean hasAllDUSameStatus) throws FormatterException {

		// Each starts as "000" and is merged bit by bit with every DU's value: "100" then "001"
		// gives "101".
		String NOSROSMOSLayer1 = "000";
		String NOSROSMOSLayer2 = "000";
		String NOSROSMOSLayer3 = "000";
		Document currentSolution = null;
		transformationParameters.put("is_Dynamic_MTD", new Boolean(false));
		transformationParameters.put("gdu_title", gduSolution.getTitle());
		transformationParameters.put("marker_end_du", Boolean.FALSE);
		transformationParameters.put("du_info",Boolean.TRUE);
		transformationParameters.put("du_status_in_gdu",Boolean.FALSE);
		boolean isFirstDu = true;
		isSynthesisitem = false;
		List<ByteArrayOutputStream> duList = new ArrayList<>();
	    List<Document> mtdList = new ArrayList<>();
		XSLTUtils.setFtnoteCounter(0);
	    XSLTUtils.ftNoteContentHashMapClear();
	    XSLTUtils.refintFtNoteContentHashMapClear();
	    int availableLayers = 0;
	    boolean restricted = false;
	    for (int i = 0; i<duCount; i++) {
	    			
	    	// run the xsl transformation as many times as the number of du 
	        // to be formatted in order to update the number of layers of the gdu 
	        // => prepare the MTD of the gdu
			currentSolution = l_du[i];
			SearchOperatingStandard sos = new SearchOperatingStandard(currentSolution);
			NOSROSMOSLayer1 = addBinaire(NOSROSMOSLayer1,sos.getNOSROSMOSLayer1());
			NOSROSMOSLayer2 = addBinaire(NOSROSMOSLayer2,sos.getNOSROSMOSLayer2());
			NOSROSMOSLayer3 = addBinaire(NOSROSMOSLayer3,sos.getNOSROSMOSLayer3());			
						
			// Layer 3 and isDyn true are passed: hotspot tests use the highest sheet, and the
			// images go to the dynamic directory.
			convertImageFiles(currentSolution, inputDuDirectory, outputDuDynDirectory, 3, true);
			ISolution sol = (ISolution) solutions.get(i);
			transformationParameters.put("semprop_abu", sol.getDuType().equals("ABU"));
			if(!restricted){
				restricted = ((DUSolution)sol).isRestricted();
			}
						
			IProduct product = sol.getProduct();
	    	if (product != null) {
	    		XSLTUtils.setAbbMap(product.getAbbreviations());
	    	}
			
	        
			if (i == duCount - 1) transformationParameters.put("marker_end_du", Boolean.TRUE);
			transformationParameters.put("du_inv", ((ExtensionLoader.getInstance().getGDUSolutionExtension(gduSolution)).getInvIds().get(i)));
						
			XSLTUtils.setSolution(sol);
					
			ByteArrayOutputStream duOutputStream = null;
			FileOutputStream duFileOutputStream = null;
	        
			// formation de la solution
			try {
				duOutputStream =  createDUDyn(sol, aircraftSet, currentSolution, transformationParameters, isDynamic, layerManagement);	   
				duOutputStream = filterSpecialEntities( duOutputStream, outputPath);
				duOutputStream = addXmlnsAlphaAttribute(duOutputStream); 
			} catch (IOException e) {
				String message = "Error while formation GDU Dyn Layer : " + e.getMessage();
				if(FormatterLogger.isLoggable(ITrace.ERROR)) {
					FormatterLogger.log(message, ITrace.ERROR);
				}
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				throw new FormatterException(e);
			}
	       
			// Get number of layer for this DU
			if (getAvailableLayers(currentSolution) > availableLayers) availableLayers = getAvailableLayers(currentSolution);
				
			Document mtdDoc = null;
	        
			try {
				mtdDoc = generateMTDFileForDynamicLayersAndGDU( availableLayers, transformationParameters, currentSolution, outputPath, inputDuDirectory);	    	
			} catch (Exception e) {
				String message = "Error while creating GDU MTD Dyn Layer  : " + e.getMessage();
				if(FormatterLogger.isLoggable(ITrace.ERROR)) {
					FormatterLogger.log(message, ITrace.ERROR);
				}
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				throw new FormatterException(e);
			}
	    	
				try {
					// Layer 3 is passed, so hotspot actions point at the layer-3 sheet or the
					// nearest lower one.
					createEmbeddedMediaForDynamicLayers( currentSolution, mtdDoc, inputDuDirectory, outputDuDynDirectory, 3, isDynamic);
				} catch (Exception e) {
					String message = "Error while creating embedded media Layer : " + e.getMessage();
					if(FormatterLogger.isLoggable(ITrace.ERROR)) {
						FormatterLogger.log(message, ITrace.ERROR);
					}
					ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
					throw new FormatterException(e);
				}
			
			// on agrege les dus et les mtds pour le calcul du gdu
			duList.add(duOutputStream);
			mtdList.add(mtdDoc);
			
			if(isFirstDu)
			{
			    transformationParameters.put("du_info",Boolean.FALSE);
			    transformationParameters.put("gdu_title", "");
			    transformationParameters.put("du_status_in_gdu",new String(Boolean.valueOf(hasAllDUSameStatus).toString()));
			    isFirstDu = false;
			}
	    } // fin for
	    
	 	/* Fin de traitement des DU : on passe au traitement du GDU */
	    // on assemble toutes les solutions au format du gdu

			// CREATION DU GDU
			if (duList.size() > 0) {
				ByteArrayOutputStream duAggregate = null;
				File duOutputFile = null;
				FileOutputStream duFileOutputStream = null;

				// Generation du gdu, aggregation des du
				try {
					duAggregate = concatLayers(duList,restricted);
					// The page goes to outputPath, which the caller sets to outputDUDynPath;
					// "G1_1" gives "G1_1_css.xhtml" or "G1_1.xhtml".
					String duFileName = AbstractFormatter.computeDUName(gduSolutionId,isDynamic, isDUWithoutLink(transformationParameters));
					duOutputFile = new File(outputPath, duFileName);
					duFileOutputStream = new FileOutputStream(duOutputFile);

					duAggregate.writeTo(duFileOutputStream);
					generatedFiles.add(duOutputFile);
				} catch (Exception e) {
					String message = "Error while formation GDU Dyn Layer : " + e.getMessage();
					if(FormatterLogger.isLoggable(ITrace.ERROR)) {
						FormatterLogger.log(message, ITrace.ERROR);
					}
					ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
					throw new FormatterException(e);
				} finally {
					IOUtils.closeQuietly(duAggregate);
					IOUtils.closeQuietly(duFileOutputStream);
				}

				Iterator<ByteArrayOutputStream> iter = duList.iterator();
				while (iter.hasNext()) {
					try {
						ByteArrayOutputStream duOutputStream = iter.next();
						duOutputStream.close();
					} catch (IOException e) {
						String message = "Error while formation GDU Dyn Layer : " + e.getMessage();
						if(FormatterLogger.isLoggable(ITrace.ERROR)) {
							FormatterLogger.log(message, ITrace.ERROR);
						}
						ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
						throw new FormatterException(e);
					}
				}
				
				// Generation des mtds, aggregation des mtd-mtds
				try {
					transformationParameters.put("operating_standard_layer1", NOSROSMOSLayer1);
					transformationParameters.put("operating_standard_layer2", NOSROSMOSLayer2);
					transformationParameters.put("operating_standard_layer3", NOSROSMOSLayer3);
					// The global MTD uses the last DU and the merged operating standards; it is
					// written as "G1_1_css.mtd" or "G1_1.mtd" and is not added to generatedFiles.
					Document mtd = createMTD( currentSolution, transformationParameters, mtdDynFormatter);

					File outputMtdFile = null;
					if (isDynamic)
						outputMtdFile  = new File(outputPath, gduSolutionId + "_css." + ".mtd".substring(1));
					else
						outputMtdFile  = new File(outputPath, gduSolutionId + ".mtd");

					try {
						XMLUtils.writeXmlFile(mtd, outputMtdFile, "UTF-8");
					} catch (IOException e) {
						String message = "Error while writing mtd Dyn Layer  : " + e.getMessage();
						if(FormatterLogger.isLoggable(ITrace.ERROR)) {
							FormatterLogger.log(message, ITrace.ERROR);
						}
						ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
						throw new FormatterException(e);
					}


				} catch (Exception e) {
					String message = "Error while formation Global GDU MTD Dyn Layer : " + e.getMessage();
					if(FormatterLogger.isLoggable(ITrace.ERROR)) {
						FormatterLogger.log(message, ITrace.ERROR);
					}
					ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
					throw new FormatterException(e);
				} 

			}
			
			// formation de mtds couches
	    	if (mtdList.size() > 0) {
	    		if(FormatterLogger.isLoggable(ITrace.INFO)) {
	                String message = "--     FormatterImpl: Concatene DU Dyn metadata";
	                FormatterLogger.log(message, ITrace.INFO);
	            }
	        	
        		// Each layer's sets are gathered from the per-DU MTDs, keeping only the
        		// layerMetadata whose layer attribute matches.
        		Document mtdAggregateLayer1 = concatMetadataDyn(mtdList, gduSolutionId, 1, isDynamic);
        		
        		Document mtdAggregateLayer2 = null;
        		if (availableLayers > 1)
        				mtdAggregateLayer2 = concatMetadataDyn(mtdList, gduSolutionId, 2, isDynamic);
        		
        		Document mtdAggregateLayer3 = null;
        		if (availableLayers > 3)
        			mtdAggregateLayer3 = concatMetadataDyn(mtdList, gduSolutionId, 3, isDynamic);
				
				File mtdOutputFile = null;
				// For example "G1_1_layers_css.mtd" or "G1_1_layers.mtd".
				if (isDynamic)
					mtdOutputFile = new File(outputPath, gduSolutionId+"_layers" + "_css." + ".mtd".substring(1));
				else
					mtdOutputFile = new File(outputPath, gduSolutionId+"_layers" + ".mtd");
				
				try {
					
					org.jdom.Document finalDocument = null;
					SAXBuilder builder = new SAXBuilder();
					Element racine = new Element("layersMetadata");
					finalDocument = new org.jdom.Document(racine);      
					
					org.jdom.Document bookLayer1 = DOMtoJDOM(mtdAggregateLayer1);	
					Content contentLayer1 = bookLayer1.getRootElement().detach();
		            finalDocument.getRootElement().addContent(contentLayer1);
					
					if (availableLayers > 1) {
						org.jdom.Document bookLayer2 = DOMtoJDOM(mtdAggregateLayer2);
						Content contentLayer2 = bookLayer2.getRootElement().detach();
			            finalDocument.getRootElement().addContent(contentLayer2);
					}
					if (availableLayers > 3) {
						org.jdom.Document bookLayer3 = DOMtoJDOM(mtdAggregateLayer3);
						Content contentLayer3 = bookLayer3.getRootElement().detach();
			            finalDocument.getRootElement().addContent(contentLayer3);
					}
					FileOutputStream outputMtdLayerFile = new FileOutputStream(mtdOutputFile);
					try {
					XMLOutputter xmlOu = new XMLOutputter();
					xmlOu.setFormat(Format.getPrettyFormat()); 
					xmlOu.output(finalDocument, outputMtdLayerFile);
					outputMtdLayerFile.close();
					} finally {
						IOUtils.closeQuietly(outputMtdLayerFile);
					}
							
				} catch (Exception e) {
					String message = "Error while formation GDU MTD Dyn Layer : " + e.getMessage();
					if (FormatterLogger.isLoggable(ITrace.ERROR)) {
						FormatterLogger.log(message, ITrace.ERROR);
					}
					ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
					throw new FormatterException(e);
				} 
				generatedFiles.add(mtdOutputFile);
	    	}    
  }

	/**
	 * Dynamic counterpart of createGU: it has the same four-entry parameter map and the same three
	 * sub-steps when isDu is set, and picks the V6/V9 or plain dynamic formatter.
	 */
	private ByteArrayOutputStream createGUDyn(String duType, String aircraftSet, Document document, boolean isDynamic, String layerManagement) throws FormatterException {

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Map transformationParameters = new HashMap();
        transformationParameters.put("indic_css_link", indicCssLink);
        transformationParameters.put("indic_hotspot_tooltip", indicHotspotTooltip);
        transformationParameters.put("aircraft_program", aircraftProgram);
        transformationParameters.put("product_consulted", manualName);

        DocumentFormatter duFormatter;

        if (isDu) updateCurrentTask(++currentTaskNb, currentTaskCount);        
        
        try {
        	if (isDynamic) duFormatter = getCachedDocumentFormatterDUDynV6orV9(duType, aircraftSet, layerManagement);
        	else duFormatter = getCachedDocumentFormatterDUDyn(duType, aircraftSet);
            if (isDu) updateCurrentTask(++currentTaskNb, currentTaskCount);
        } catch (TransformerConfigurationException e) {
        	String message = "Unknown GU type : " + e.getMessage();
            if(FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message,  ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new FormatterException(e);
		}

        DOMSource docSource = new DOMSource(document);

        try {
            duFormatter.transform(docSource, new StreamResult(os), transformationParameters);
            if (isDu) updateCurrentTask(++currentTaskNb, currentTaskCount);
            return os;
        } catch (TransformerException e) {
            String message = "Error while transforming the DU : " + e.getMessage();
            if(FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(message,  ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new FormatterException(e);
        }
    }
	
	/**
	 * The reference is "G1_css.xhtml" when dynamic and "G1.xhtml" otherwise, and the layer
	 * attribute records which layer the sets belong to.
	 */
	private Document concatMetadataDyn(List<Document> documentList, String filename, int layer, boolean isDynamic) throws DOMException {
		Document document = documentBuilder.newDocument();
		org.w3c.dom.Element root = document.createElement("layerMetadata");
		root.setAttribute("version", "1.0");
		if (isDynamic) {
			root.setAttribute("reference",filename+ "_css." + ".xhtml".substring(1));
		} else {
			root.setAttribute("reference",filename+ ".xhtml");
		}
		root.setAttribute("layer",String.valueOf(layer));
		
		root = concatMTDElementSetDyn(documentList,document,root,"embeddedMedias",layer);
		root = concatMTDElementSetDyn(documentList,document,root,"subtopics",layer);
		root = concatMTDElementSetDyn(documentList,document,root,"whatifs",layer);
		root = concatMTDElementSetDyn(documentList,document,root,"paragraphs",layer);
		root = concatMTDElementSetDyn(documentList,document,root,"unanchoredDocuments",layer);
		root = concatMTDElementSetDyn(documentList,document,root,"perfos",layer);
		root = concatMTDElementSetDyn(documentList,document,root,"externalApps",layer);
		document.appendChild(root);
		return document;
	}
	
	/**
	 * Searches each MTD for layerMetadata descendants with a matching layer attribute and imports
	 * the children of their set with this name. The set is added only if at least one match was
	 * found.
	 */
	private org.w3c.dom.Element concatMTDElementSetDyn(List<Document> documentList, Document document, org.w3c.dom.Element root,
			String elementSetName, int layer) {
		org.w3c.dom.Element elementSet = document.createElement(elementSetName);
		boolean createNewElementBlock = false;
		
		Iterator i = documentList.iterator();
		while (i.hasNext()) {
			Document mtd = (Document) i.next();
			org.w3c.dom.Element rootNode = mtd.getDocumentElement();
			
			NodeList layersMetadataList = rootNode.getElementsByTagName("layerMetadata");
			if (layersMetadataList.getLength() > 0) {
				for (int j = 0; j<layersMetadataList.getLength(); j++) {
					Node layerMTD = layersMetadataList.item(j);
					if (layerMTD instanceof org.w3c.dom.Element) {
						String currentLayer = ((org.w3c.dom.Element)layerMTD).getAttribute("layer");
						if (currentLayer.equals(String.valueOf(layer))) {
							NodeList elementSetList = layerMTD.getChildNodes();
							if (elementSetList.getLength() > 0) {
								for (int w = 0; w<elementSetList.getLength(); w++) {
									Node elt = elementSetList.item(w);
									if (elt instanceof org.w3c.dom.Element) {
 										if (((org.w3c.dom.Element)elt).getNodeName().equals(elementSetName)) {
 											createNewElementBlock = true;
 											NodeList elementList = elt.getChildNodes();
 											for (int k = 0; k<elementList.getLength(); k++) {
 	 											elementSet.appendChild(document.importNode((elementList.item(k)),true));
 	 										}
 										}
									}
								}
							}
						}
					}
				} // for
			}
		}
		if (createNewElementBlock) root.appendChild(elementSet);
		return root;
	}

    /**
     * Compute MD5
     * 
     * @param file the file to hash
	 * @return the MD5 hex digest of the file, or null on error
     */
    private String computeMD5(File file) {
    	
		// Streams the whole file through MD5. On any read error it prints the stack trace and
		// returns null, which makes the cache name start with "null".
		String hash = null;
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(file);
			hash = DigestUtils.md5Hex(fis);
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(fis);
		}
		return hash;
	}
    /**
     * The cache name is "<md5>-<dpi>-<rotate>-<width>-<height>.illus", so dpi "150", no rotation
     * and full size give "<md5>-150--full-full.illus". On a miss this call creates a lock file
     * that addCachedImage or releaseCachedIllusLock must remove, or later callers for the same key
     * wait indefinitely.
     */
    public File getCachedIllus(final File input, final String dpi, final String rotate, final String width, final String height) {
        String md5 = computeMD5(input);
        // check if an image was already converted 

        String cachedImageName = md5 + "-" + dpi + "-" + rotate + "-" + width + "-" + height
                + ".illus";
        File cachedIllus = new File(getContext().getIllusRepositoryPath() + "/"
                + cachedImageName);
        // a lock file marks an illustration that is still being produced
        File cachedIllusLock = new File(getContext().getIllusRepositoryPath()
                + "/" + cachedImageName + ".lock");
        if (FormatterLogger.isLoggable(ITrace.INFO)) {
            FormatterLogger.log(
                    "Searching repo for : '" + input.getName()
                    + "' => " + (cachedIllus.exists() ? "OK" : "KO"),
                    ITrace.INFO);
        }
        
        // Polls every two seconds while another producer holds the lock; an interruption is
        // ignored and polling goes on.
        while (cachedIllusLock.exists()) {
            try {
                Thread.sleep(2000);
                if (FormatterLogger.isLoggable(ITrace.INFO)) {
                    FormatterLogger.log("Waiting for another OLP instance to produce '"
                            + input.getName() + "'", ITrace.INFO);
                }
            } catch (InterruptedException ex) {
                // nothing to do
            }
        }
        
        // Creates the lock only on a miss. If creating it throws, the call waits for the other
        // producer's lock to disappear instead.
        if (!cachedIllus.exists()) {
            try {
                cachedIllusLock.createNewFile();
            } catch (IOException e) {
                while (cachedIllusLock.exists()) {
                    try {
                        Thread.sleep(2000);
                        if (FormatterLogger.isLoggable(ITrace.INFO)) {
                            FormatterLogger.log("Waiting for another OLP instance to produce '"
                                    + input.getName() + "'",
                                    ITrace.INFO);
                        }
                    } catch (InterruptedException ex) {
                        // nothing to do
                    }
                }
            }
        }

        if (FormatterLogger.isLoggable(ITrace.INFO)) {
            FormatterLogger.log(
                    "Searching repo for : '" + input.getName()
                    + "' => " + (cachedIllus.exists() ? "OK" : "KO"),
                    ITrace.INFO);
        }
        return new File(getContext().getIllusRepositoryPath() + "/"
                + cachedImageName);
    }

    /**
     * Copies the produced file into the cache and then deletes the lock. On an IOException it logs
     * the configured error message and still deletes the lock.
     */
    public void addCachedImage(final File content, final String cachedImageName) {
        if (FormatterLogger.isLoggable(ITrace.INFO)) {
            FormatterLogger.log(
                    "Adding cached version for '" + content.getName()
                    + "'", ITrace.INFO);
        }
        try {

            File cachedIllusLock = new File(getContext().getIllusRepositoryPath()
                    + "/" + cachedImageName + ".lock");

            FileUtils.copyFile(content,
                    new File(getContext().getIllusRepositoryPath() + "/" + cachedImageName));
            if (cachedIllusLock.exists()) {
                cachedIllusLock.delete();
            }
        } catch (IOException ex) {
            String message = SharedConfErrorResource.getInstance().getMessage(
                    "OLPUB_ERR_058");
            PublisherLogger.log(message, AbstractLogger.ERROR_LEVEL);
            new File(getContext().getIllusRepositoryPath() + "/" + cachedImageName + ".lock").delete();
        }
    }

    /**
     * Removes the lock taken by getCachedIllus when no cached image was stored for it.
     */
    private void releaseCachedIllusLock(final File cachedImage) {
        // Deletes the lock only when caching is on and no cached file was stored.
        if (getContext().isOptimizeIllus() && !cachedImage.exists()) {
            new File(cachedImage.getPath() + ".lock").delete();
        }
    }

    /**
     * Reads the whole properties file, maps the final image name to the cache file name, and
     * writes the file back; an IOException only prints its stack trace.
     */
    public void addTempLink(final String cachedImage, final String imageName) {
        try {
            Properties tempLinks = new Properties();
            if (new File(getContext().getTempLinksFile()).exists()) {
                try (FileInputStream in = new FileInputStream(getContext().getTempLinksFile())) {
                    tempLinks.load(in);
                }
            }
            tempLinks.put(imageName, cachedImage);
            try (FileOutputStream out = new FileOutputStream(getContext().getTempLinksFile())) {
                tempLinks.store(out, "");
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The value must be a Boolean; any other type throws ClassCastException. A missing key or a
     * null value counts as false.
     */
    private boolean isDUWithoutLink(Map<String, Object> transformationParameters) {
        if (null != transformationParameters && transformationParameters.containsKey("without_link")) {
            Object withoutLink = transformationParameters.get("without_link");
            if (null != withoutLink) {
                return (boolean) (Boolean) withoutLink;
            }

        }
        return false;

    }

    /**
     * "S1" gives "S1_css.mtd" when dynamic and "S1.mtd" otherwise.
     */
    public static String computeMTDNameGlobal(String solutionId,
            boolean isDynamic, boolean withoutLink) {
        String mtdFileName = "";
        if (isDynamic) {
            mtdFileName = solutionId + "_css." + ".mtd".substring(1);
        } else {
            mtdFileName = solutionId + ".mtd";
        }
        return mtdFileName;
    }

    /**
     * "S1" gives "S1_css.xhtml" when dynamic and "S1.xhtml" otherwise.
     */
    public static String computeDUName(String solutionId, boolean isDynamic, boolean withoutLink) {
        String duFileName = "";
        if (isDynamic) {
            duFileName = solutionId + "_css." + ".xhtml".substring(1);
        } else {
            duFileName = solutionId + ".xhtml";
        }
        return duFileName;
    }

    /**
     * "S1" and layer 2 give "S1_layer2.mtd".
     */
    public static String computeMTDNameLayer(String solutionId,
            int layer, boolean withoutLink) {
        return solutionId + "_layer" + layer + ".mtd";
    }

    /**
     * "S1" and layer 2 give "S1_layer2.xhtml".
     */
    public static String computeDUNameLayer(String solutionId,
            int layer, boolean withoutLink) {
        return solutionId + "_layer" + layer + ".xhtml";
    }

    /**
     * "S1" gives "S1_layers_css.mtd" when dynamic and "S1_layers.mtd" otherwise.
     */
    public static String computeMTDNameDynamicLayers(String solutionId,
            boolean isDynamic, boolean withoutLink) {
        String mtdFileName = "";
        if (isDynamic) {
            mtdFileName =
                    solutionId + "_layers" + "_css." + ".mtd".substring(1);
        } else {
            mtdFileName = solutionId + "_layers" + ".mtd";
        }
        return mtdFileName;
    }

}
