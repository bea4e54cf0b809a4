package com.briviza.ops.formatter;

import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroup;
import com.briviza.ops.fosp.shared.domain.fleet.FospAircraft;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.DuRef;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.dupack.DUPack;
import com.briviza.ops.fosp.shared.domain.xmldata.XmlData;
import com.briviza.ops.qp.domain.highlight.IHighlightUtils;
import com.briviza.ops.qp.domain.thesaurus.ITerm;
import com.briviza.ops.qp.domain.thesaurus.ITermGroup;
import com.briviza.ops.qp.domain.thesaurus.IThesaurus;
import com.briviza.ops.qp.io.automaticlist.IRevMarkXsltWriter;
import com.briviza.ops.qp.io.manual.v2_9.ManualHighlightsWriterImpl;
import com.briviza.ops.qp.service.publisher.PublisherConfigurationLoader;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Static state and helpers shared by the formatters, the publisher and the automatic-list writers,
 * and called from the XSL stylesheets as a Xalan extension
 * (xmlns:xu="xalan://com.briviza.ops.formatter.XSLTUtils"). The formatter sets the current
 * solution, directories and maps before each transformation.
 */
public final class XSLTUtils {

	/** Logical resolution of the XHTML pages in dpi (publisher.config DPI_XHTML, default 96). */
	public static final int DPI_XHTML = PublisherConfigurationLoader.getInstance().getInteger("DPI_XHTML", 96);

	/** Counter of the "if it" items, read and advanced by the stylesheets. */
	public static int iCountifIt = 1;

	private static ISolution solution;
	private static String subtitle = "";
	private static boolean illusFullWidth;
	private static boolean sbActivated;
	private static boolean ifitPresent;
	private static String outputDuFileExtension = ".xhtml";
	private static String duDirectoryRelativePath = "";
	private static File inputDuDirectory;
	private static File outputDuDirectory;
	private static int expParaCounter;
	private static int ftnoteCounter;
	private static IThesaurus thesaurus;
	private static List guInvList = new ArrayList();
	private static Map<String, String> abbMap = new HashMap<String, String>();
	private static Map duIntegrityMap = new HashMap();
	private static Map duTitleMap = new HashMap();
	private static Map highlightMap = new HashMap();
	private static Map<String, Set<String>> ifitItems = new HashMap<String, Set<String>>();
	private static Map<String, String> lomItem = new HashMap<String, String>();
	private static final Map<String, String> ecams = new HashMap<String, String>();
	private static final Map<String, String> ftNoteContentHashMap = new HashMap<String, String>();
	private static final Map<String, String> refintFtNoteContentHashMap = new HashMap<String, String>();

	private XSLTUtils() {
	}

	/** Forgets all the state kept between two formatting runs. */
	public static void clean() {
		solution = null;
		subtitle = "";
		thesaurus = null;
		inputDuDirectory = null;
		outputDuDirectory = null;
		duDirectoryRelativePath = "";
		expParaCounter = 0;
		ftnoteCounter = 0;
		iCountifIt = 1;
		ifitPresent = false;
		guInvList = new ArrayList();
		abbMap = new HashMap<String, String>();
		duIntegrityMap = new HashMap();
		duTitleMap = new HashMap();
		highlightMap = new HashMap();
		ifitItems = new HashMap<String, Set<String>>();
		lomItem = new HashMap<String, String>();
		ecams.clear();
		ftNoteContentHashMapClear();
		refintFtNoteContentHashMapClear();
	}

	public static void ftNoteContentHashMapClear() {
		ftNoteContentHashMap.clear();
	}

	public static void refintFtNoteContentHashMapClear() {
		refintFtNoteContentHashMap.clear();
	}

	// ---------------------------------------------------------------- setters used by the Java code

	public static void setSolution(ISolution sol) {
		solution = sol;
	}

	public static void setAbbMap(Map<String, String> map) {
		abbMap = map;
	}

	public static void setDuDirectoryRelativePath(String path) {
		duDirectoryRelativePath = path;
	}

	public static void setDuIntegrityMap(Map map) {
		duIntegrityMap = map;
	}

	public static void setDuTitleMap(Map map) {
		duTitleMap = map;
	}

	public static void setExpParaCounter(int counter) {
		expParaCounter = counter;
	}

	public static void setFtnoteCounter(int counter) {
		ftnoteCounter = counter;
	}

	public static void setGuInvList(List list) {
		guInvList = list;
	}

	public static void setHighlightMap(Map map) {
		highlightMap = map;
	}

	public static void setIfitItems(Map<String, Set<String>> items) {
		ifitItems = items;
	}

	public static void setIfitPresent(boolean present) {
		ifitPresent = present;
	}

	public static void setIllusFullWidth(boolean fullWidth) {
		illusFullWidth = fullWidth;
	}

	public static boolean isIllusFullWidth() {
		return illusFullWidth;
	}

	public static void setInputDuDirectory(File dir) {
		inputDuDirectory = dir;
	}

	public static void setOutputDuDirectory(File dir) {
		outputDuDirectory = dir;
	}

	public static void setOutputDuFileExtension(String extension) {
		outputDuFileExtension = extension;
	}

	public static void setLomItem(Map<String, String> map) {
		lomItem = map;
	}

	public static void setSBActivated(boolean activated) {
		sbActivated = activated;
	}

	public static void setThesaurus(IThesaurus thes) {
		thesaurus = thes;
	}

	public static Map<String, String> getEcams() {
		return ecams;
	}

	// ------------------------------------------------------------ functions called from the XSL

	/** Called by the stylesheet when the DU has a subtitle; read back once the DU is written. */
	public static void setSubtitle(String text) {
		subtitle = text == null ? "" : text.trim();
	}

	public static String getSubtitle() {
		return subtitle;
	}

	/**
	 * The highlight block of a revision mark, which the viewer shows in a popup when its bar is
	 * pressed: a div of class highlight, hidden in the page, holding a table of class highlight with
	 * a row for each highlight of the map that the revmark names (the keys, each followed by
	 * "_rev&lt;n&gt;", separated by "hl_sep"). Empty when none of them has a content.
	 */
	public static NodeList getHighlightBlock(String revmark) throws Exception {
		StringBuilder rows = new StringBuilder();
		for (String key : revmark.split(IRevMarkXsltWriter.HL_SEP)) {
			IHighlightUtils highlight = (IHighlightUtils) highlightMap.get(key.replaceFirst("_rev\\d+$", ""));
			if (highlight != null && highlight.getHlContent() != null && highlight.getHlContent().length() > 0) {
				rows.append("<tr><td>").append(ManualHighlightsWriterImpl.formatHlContent(highlight.getHlContent()))
						.append("</td></tr>");
			}
		}
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document block = rows.length() == 0 ? builder.newDocument() : builder.parse(new InputSource(new StringReader(
				"<div class=\"highlight\" style=\"display:none\"><table class=\"highlight\"><tbody>" + rows
						+ "</tbody></table></div>")));
		return block.getChildNodes();
	}

	/** The title of the current solution, as shown in the navigation tree. */
	public static String getTitleToDisplay() {
		return solution == null || solution.getTitle() == null ? "" : solution.getTitle();
	}

	// ------------------------------------------------------------ solution helpers

	/** Type of the last typed pack of the solution, or "" when none has a type. */
	public static String getPackTypeSolution(ISolution sol) {
		String type = "";
		if (sol instanceof DUSolution && ((DUSolution) sol).getDuPacks() != null) {
			for (DUPack pack : ((DUSolution) sol).getDuPacks()) {
				if (pack.getPackType() != null && pack.getPackType().getType() != null) {
					type = pack.getPackType().getType();
				}
			}
		}
		return type;
	}

	/** Whether the solution belongs to a typed pack (its mdata revision marks are then handled). */
	public static boolean isPackageTypeSolution(DUSolution sol) {
		return getPackTypeSolution(sol).length() > 0;
	}

	/** The functional code of the duref of the current solution that targets the given invariant. */
	public static String getFuncCodeOfDurefInvariant(String invariantId) {
		DuRef ref = findDuRef(invariantId, 0);
		return ref == null ? null : ref.getFuncCode();
	}

	/** The invariant targeted by the MILOPS duref of the current solution, or null. */
	public static String getMilopsInv() {
		DuRef ref = findDuRef(null, DuRef.DU_REF_TYPE_MILOPS);
		return ref == null ? null : ref.getInvariantCode();
	}

	/** Tooltip of the OPS procedure references of the current solution: their titles, one a line. */
	public static String getOpsprocRefTooltip(String solutionId) {
		StringBuilder tooltip = new StringBuilder();
		if (solution != null && solution.getIdentifier().equals(solutionId)) {
			for (DuRef ref : solution.getAllDuRef()) {
				if (ref.getDuRefType() == DuRef.DU_REF_TYPE_OPSPROC && ref.getInvTitle() != null) {
					if (tooltip.length() > 0) {
						tooltip.append('\n');
					}
					tooltip.append(ref.getInvTitle());
				}
			}
		}
		return tooltip.toString();
	}

	private static DuRef findDuRef(String invariantId, int type) {
		if (solution == null) {
			return null;
		}
		for (DuRef ref : solution.getAllDuRef()) {
			if ((invariantId == null || invariantId.equals(ref.getInvariantCode()))
					&& (type == 0 || ref.getDuRefType() == type)) {
				return ref;
			}
		}
		return null;
	}

	/**
	 * Terms of the thesaurus group named by a context-link, separated by ";" as the search expects.
	 * 
	 * @throws FormatterException
	 *             when no thesaurus is loaded or the group is unknown
	 */
	public static String getContextLinkValues(String context) throws FormatterException {
		ITermGroup group = thesaurus == null ? null : thesaurus.getTermGroup(context);
		if (group == null) {
			throw new FormatterException("Unknown context " + context + " in thesaurus");
		}
		StringBuilder values = new StringBuilder();
		for (ITerm term : group.getTerms()) {
			if (values.length() > 0) {
				values.append(';');
			}
			values.append(term.getValue());
		}
		return values.toString();
	}

	/** The MSNs of the solution's effectivity, or "ALL". */
	public static Set<String> getAllMsnsByDUSolution(DUSolution sol) {
		Set<String> msns = new TreeSet<String>();
		EffectivityGroup group = sol.getEffectivityGroup();
		if (group != null && group.isAll()) {
			msns.add("ALL");
		} else if (group != null) {
			for (Iterator it = group.getAircrafts().iterator(); it.hasNext();) {
				msns.add(((FospAircraft) it.next()).getMsn());
			}
		}
		return msns;
	}

	/** The effectivity of a solution as displayed: "ALL" or MSNs and MSN ranges ("0001-0003, 0007"). */
	public static String getMsnText(ISolution sol) {
		Set<String> msns = getAllMsnsByDUSolution((DUSolution) sol);
		if (msns.contains("ALL")) {
			return "ALL";
		}
		StringBuilder text = new StringBuilder();
		String first = null;
		String last = null;
		for (String msn : msns) {
			if (last != null && isNext(last, msn)) {
				last = msn;
				continue;
			}
			appendRange(text, first, last);
			first = msn;
			last = msn;
		}
		appendRange(text, first, last);
		return text.toString();
	}

	/** An effectivity written as space-separated MSNs and ranges ("0001-0003 0007"), as displayed. */
	public static String getMsnText(String effectivity) {
		return effectivity.trim().replaceAll("\\s+", ", ");
	}

	private static boolean isNext(String previous, String msn) {
		try {
			return Integer.parseInt(msn) == Integer.parseInt(previous) + 1;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static void appendRange(StringBuilder text, String first, String last) {
		if (first == null) {
			return;
		}
		if (text.length() > 0) {
			text.append(", ");
		}
		text.append(first);
		if (!first.equals(last)) {
			text.append('-').append(last);
		}
	}

	// ------------------------------------------------------------ technical condition (techcond)

	/** The "type" of the techcond formula (CCM, ECM ...), or "". */
	public static String getTechCondFormulaType(DUSolution sol) {
		Element formula = firstElement(sol.getTechCond(), "formula");
		return formula == null ? "" : formula.getAttribute("type");
	}

	/** The text of the techcond text formula, or "". */
	public static String getTechCondTextFormulaValue(DUSolution sol) {
		Element text = firstElement(sol.getTechCond(), "text-formula");
		return text == null ? "" : text.getTextContent().trim().replaceAll("\\s+", " ");
	}

	/** The crit-id of each criterion of the techcond, separated by ", ". */
	public static String getCritIdList(DUSolution sol) {
		return joinCritAttribute(sol, "crit-id", ", ");
	}

	/** The crit-type of each criterion of the techcond, separated by ",". */
	public static String getCritType(DUSolution sol) {
		return joinCritAttribute(sol, "crit-type", ",");
	}

	private static String joinCritAttribute(DUSolution sol, String attribute, String separator) {
		StringBuilder list = new StringBuilder();
		Element techCond = firstElement(sol.getTechCond(), null);
		if (techCond != null) {
			NodeList nodes = techCond.getElementsByTagName("*");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				if (element.hasAttribute("crit-id")) {
					if (list.length() > 0) {
						list.append(separator);
					}
					list.append(element.getAttribute(attribute));
				}
			}
		}
		return list.toString();
	}

	/** The root element of the XML data (name null) or its first descendant of that name. */
	private static Element firstElement(XmlData data, String name) {
		if (data == null || data.getData() == null) {
			return null;
		}
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(data.getData()))).getDocumentElement();
			if (name == null || name.equals(root.getTagName())) {
				return root;
			}
			NodeList nodes = root.getElementsByTagName(name);
			return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
		} catch (Exception e) {
			return null;
		}
	}
}
