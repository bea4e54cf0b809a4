package com.briviza.ops.qp.service.publisher;

import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.PSL;
import com.briviza.ops.fosp.shared.domain.manual.ProductDiff;
import com.briviza.ops.fosp.shared.domain.manual.ProductDiffUtils;
import com.briviza.ops.fosp.shared.domain.manual.dupack.DUPack;
import com.briviza.ops.fosp.shared.domain.revision.Highlight;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.hashpack.api.IVerify;
import com.briviza.ops.qp.domain.manual.impl.OpsLibraryPublisherFolderImpl;
import com.briviza.ops.qp.io.context.PublishContext;
import com.briviza.ops.qp.service.publisher.automaticlist.AbstractListAutoServices;
import com.briviza.ops.qp.service.publisher.service.IConverterService;
import com.briviza.ops.qp.service.publisher.service.IEffectivityService;
import com.briviza.ops.qp.service.publisher.service.IProductHelper;
import com.briviza.ops.qp.service.publisher.service.IPublisherService;
import com.briviza.ops.qp.service.publisher.service.impl.ConverterServiceImpl;
import com.briviza.ops.qp.service.publisher.service.impl.ProductHelperImpl;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualImpl;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.ProductElement;
import com.briviza.ops.fosp.shared.domain.manual.StructuralElement;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.ExtDoc;
import com.briviza.ops.fosp.shared.domain.start.ComponentPath;
import com.briviza.ops.hashpack.api.IHash;
import com.briviza.ops.hashpack.api.impl.HashImpl;
import com.briviza.ops.hashpack.hashcodes.HashCodesImpl;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.service.IHashServices;
import com.briviza.ops.hashpack.service.impl.HashServicesImpl;
import com.briviza.ops.qp.io.context.PublishMode;
import com.briviza.ops.qp.service.publisher.hashpack.HashPackServiceImpl;
import com.briviza.ops.qp.service.publisher.hashpack.IHashPackService;
import com.briviza.ops.qp.service.publisher.service.ProcessManager;
import com.briviza.ops.shared.error.ErrorManager;
import java.io.FileFilter;
import java.io.IOException;
import org.apache.commons.io.FileUtils;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchItemImpl;
import com.briviza.ops.ct.shared.domain.ecam.IEcamAlert;
import com.briviza.ops.ct.shared.domain.effectivity.ICrt;
import com.briviza.ops.ct.shared.domain.manual.impl.GduImpl;
import com.briviza.ops.formatter.FormatterException;
import com.briviza.ops.formatter.IFormatter;
import com.briviza.ops.formatter.ManualLanguage;
import com.briviza.ops.formatter.XSLTUtils;
import com.briviza.ops.fosp.shared.domain.manual.IStructuralElement;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.qp.domain.ILink;
import com.briviza.ops.qp.domain.extension.ExtensionLoader;
import com.briviza.ops.qp.domain.thesaurus.IThesaurus;
import com.briviza.ops.qp.io.context.EffectivityMode;
import com.briviza.ops.qp.io.du.IIndexedDUReader;
import com.briviza.ops.qp.io.du.foct.v2_5.IndexedDUReaderImpl;
import com.briviza.ops.qp.service.publisher.service.impl.CheckManualIntegrityException;
import com.briviza.ops.shared.conf.reporting.SharedConfErrorResource;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import org.apache.commons.lang3.StringUtils;
import com.briviza.ops.ct.shared.domain.manual.IReference;
import com.briviza.ops.ct.shared.domain.manual.impl.FolderImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ItemImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;
import java.util.LinkedHashMap;
import com.briviza.ops.common.io.RevmarkUtils;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.fosp.shared.domain.manual.Approbation;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.qp.domain.automaticlist.target.ILEDUTarget;
import com.briviza.ops.qp.domain.automaticlist.target.ILETRTarget;
import com.briviza.ops.qp.domain.automaticlist.target.ILODFTarget;
import com.briviza.ops.qp.domain.automaticlist.target.impl.LEDUTarget;
import com.briviza.ops.qp.domain.automaticlist.target.impl.LETRTarget;
import com.briviza.ops.qp.domain.automaticlist.target.impl.LODFTarget;
import com.briviza.ops.qp.domain.extension.bmr.GDUExtension;
import com.briviza.ops.qp.domain.result.IFormatGDUResult;
import com.briviza.ops.qp.service.publisher.automaticlist.ListAutoService;
import java.util.SortedMap;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.fosp.shared.domain.manual.LomItem;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.ExtObject;
import com.briviza.ops.fosp.shared.domain.revision.Authoring;
import com.briviza.ops.fosp.shared.domain.revision.Automatic;
import com.briviza.ops.fosp.shared.domain.revision.HlDel;
import com.briviza.ops.fosp.shared.domain.revision.HlMove;
import com.briviza.ops.fosp.shared.domain.revision.ParaHl;
import com.briviza.ops.qp.domain.automaticlist.target.ISOHTarget;
import com.briviza.ops.qp.domain.automaticlist.target.impl.SOHTarget;
import com.briviza.ops.qp.domain.highlight.HighlightContent;
import org.w3c.dom.Document;
import com.briviza.ops.ct.shared.domain.manual.impl.ReferenceImpl;
import com.briviza.ops.formatter.FormatterFactory;
import com.briviza.ops.qp.io.thesaurus.IThesaurusReader;
import com.briviza.ops.qp.io.thesaurus.v1_0.ThesaurusReaderImpl;
import com.briviza.ops.qp.service.publisher.automaticlist.IListAutoServices;
import com.briviza.ops.qp.service.publisher.automaticlist.ListAutoServicesFactory;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.filefilter.NotFileFilter;
import org.apache.commons.io.filefilter.OrFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.xml.sax.SAXException;
import com.briviza.ops.hashpack.service.IVerifyServices;
import com.briviza.ops.hashpack.service.Result;
import com.briviza.ops.hashpack.service.impl.VerifyServicesImpl;
import com.briviza.ops.qp.service.index.CompositeFileLuceneIndexStrategy;
import com.briviza.ops.qp.service.index.ContentIndexStrategy;
import com.briviza.ops.qp.service.index.ContextIndexStrategy;
import com.briviza.ops.qp.service.index.DuTypeIndexStrategy;
import com.briviza.ops.qp.service.index.EcamIndexStrategy;
import com.briviza.ops.qp.service.index.FileFilterLuceneIndexStrategy;
import com.briviza.ops.qp.service.index.FileLuceneIndexService;
import com.briviza.ops.qp.service.index.FuncCodeIndexStrategy;
import com.briviza.ops.qp.service.index.IFileLuceneIndexStrategy;
import com.briviza.ops.qp.service.publisher.service.impl.EffectivityServiceImpl;
import com.briviza.ops.qp.service.publisher.service.impl.EffectivityServiceWithSBTreatment;
import com.briviza.ops.qp.service.publisher.service.impl.PublisherServiceImpl;
import com.briviza.ops.qp.service.publisher.service.impl.PublisherServiceWithSBTreatement;
import org.apache.commons.io.filefilter.FileFilterUtils;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.effectivity.IAircraft;
import com.briviza.ops.formatter.AbstractFormatter;
import com.briviza.ops.qp.domain.extension.bmr.InvariantExtension;
import com.briviza.ops.qp.domain.result.IFormatDUResult;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinList;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinFormulaImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinInvEffectivityImpl;
import com.briviza.ops.fosp.shared.domain.manual.AcSetType;
import com.briviza.ops.fosp.shared.domain.manual.Manual;
import com.briviza.ops.qp.domain.automaticlist.target.ILOARTarget;
import com.briviza.ops.qp.domain.automaticlist.target.ILOMTarget;
import com.briviza.ops.qp.domain.automaticlist.target.impl.LOARTarget;
import com.briviza.ops.qp.domain.automaticlist.target.impl.LOMTarget;
import com.briviza.ops.qp.io.serviceBulletin.IServiceBulletinEffectivitiesWriter;
import com.briviza.ops.qp.io.serviceBulletin.IServiceBulletinFormulasWriter;
import com.briviza.ops.qp.io.serviceBulletin.IServiceBulletinListWriter;
import com.briviza.ops.qp.io.serviceBulletin.v1_0.ServiceBulletinEffectivitiesWriterImpl;
import com.briviza.ops.qp.io.serviceBulletin.v1_0.ServiceBulletinFormulasWriterImpl;
import com.briviza.ops.qp.io.serviceBulletin.v1_0.ServiceBulletinListWriterImpl;
import java.io.FileNotFoundException;
import java.util.StringTokenizer;
import java.util.TreeMap;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualGraphicField;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualGraphicInfoImpl;
import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.qp.domain.automaticlist.impl.RevMarkPathsImpl;
import com.briviza.ops.qp.io.automaticlist.IRevMarkXsltWriter;
import com.briviza.ops.qp.io.automaticlist.impl.RevMarkXsltWriterImpl;
import com.briviza.ops.shared.conf.reporting.SharedConfWarningResource;
import java.util.Calendar;
import com.briviza.ops.ct.shared.io.manual.v2_9.AbstractManualParser;
import com.briviza.ops.qp.io.dispatch.IDispatchAssessmentWriter;
import com.briviza.ops.qp.io.dispatch.IDispatchItemsWriter;
import com.briviza.ops.qp.io.dispatch.IDispatchLinksWriter;
import com.briviza.ops.qp.io.ecam.IEcamWriter;
import com.briviza.ops.qp.io.effectivity.ICrtWriter;
import com.briviza.ops.qp.io.effectivity.IEffectivityGroupWriter;
import com.briviza.ops.qp.io.manual.IGdusWriter;
import com.briviza.ops.qp.io.manual.IManualWriter;
import com.briviza.ops.qp.io.manual.v2_9.ManualHighlightsWriterImpl;
import com.briviza.ops.fosp.shared.domain.manual.DispatchItem;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Properties;
import org.apache.commons.codec.digest.DigestUtils;
import com.briviza.ops.fosp.shared.domain.fleet.FospAircraft;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ITrace;
import com.briviza.ops.shared.error.IErrorHandler;

/**
 * Publisher implementation: constants, shared state and helper routines that
 * build CCB, FCBUL and OEB index entries from solutions and their data packs.
 */
public class PublisherImpl  implements IPublisher{

	boolean dontPublishApproinSOH = true;

	/** The prd issue less thn zero. */
	private static final String PRD_ISSUE_LESS_THN_ZERO = "0.";

	/** The Constant CHARACTER_SPACE. */
	private static final String CHARACTER_SPACE = " ";

	/** The Constant DATE_FORMAT_OPERATION_DATE. */
	private static final String DATE_FORMAT_OPERATION_DATE = "yyyyMMdd-HHmmss";

	/** The Constant DATE_FORMAT_REV_DATE. */
	private static final String DATE_FORMAT_REV_DATE = "dd MMM yyyy";

	/** The Constant PUBLISH_VIEW_EXT. */
	public static final String PUBLISH_VIEW_EXT = "PUBLISH_VIEW_EXT";
	
	/** The Constant SOLUTION. */
	public static final String SOLUTION = "solution";
	
	/** The Constant PSL. */
	public static final String PSL = "psl";
	
	/** The Constant INVARIANT. */
	public static final String INVARIANT = "invariant";
	
	/** The Constant AC_PROGRAMS. */
	private static final String AC_PROGRAMS = "AC_PROGRAMS";
	
	/** The Constant AVAILABLE_INDEX_FORMATS. */
	private static final Set<String> AVAILABLE_INDEX_FORMATS = new LinkedHashSet<String>();
	
	/** The Constant CCB_TYPE. */
	private static final String CCB_TYPE = "CCB";
	
	/** The Constant CONTENT_INDEX_FORMAT. */
	private static final String CONTENT_INDEX_FORMAT = "FULLTEXT";

	private static final String DU_TYPE_INDEX_FORMAT = "DUTYPE";
	
	/** The Constant CONTEXT_INDEX_FORMAT. */
	private static final String CONTEXT_INDEX_FORMAT = "CONTEXT";
	
	/** The Constant ECAM_INDEX_FORMAT. */
	private static final String ECAM_INDEX_FORMAT = "ECAM";
	
	/** The Constant FCBUL_TYPE. */
	private static final String FCBUL_TYPE = "FCBUL";
	
	/** The Constant OPS_LIBRARY_BROWSER_OUTPUT_DIRECTORY_NAME. */
	private static final String OPS_LIBRARY_BROWSER_OUTPUT_DIRECTORY_NAME = "OLB";
	
	/** The Constant OLP_VERSION. */
	private static final String OLP_VERSION = "OLP_VERSION";
	
	/** The Constant FUNC_CODE_INDEX_FORMAT. */
	private static final String FUNC_CODE_INDEX_FORMAT = "FUNCCODE";
	
	/** The Constant OEB_MANUAL_NAME. */
	private static final String OEB_MANUAL_NAME = "OEB";
	
	/** The Constant MMEL_MANUAL_NAME. */
	private static final String MMEL_MANUAL_NAME = "MMEL";
	
	/** The Constant CCOM_MANUAL_NAME. */
	private static final String CCOM_MANUAL_NAME = "CCOM";
	
	/** The Constant ABU_DU_TYPE. */
	private static final String ABU_DU_TYPE = "ABU";
	
	/** The Constant OEB_TYPE. */
	private static final String OEB_TYPE = "OEB";
	
	/** The Constant LMB_TYPE. */
	private static final String LMB_TYPE = "LMB";

	
	/** The Constant OUTPUT_NAME_MILITARY. */
	private static String OUTPUT_NAME_MILITARY = "MIL";

	/** The Constant PROD_TYPE_MILITARY. */
	public static final String PROD_TYPE_MILITARY = "military";

	/** The Constant PROD_TYPE_CIVIL. */
	private static String PROD_TYPE_CIVIL = "civil";

	/** The separator_value. */
	private static String separator_value = "\u00ef\u00bf\u00bd";

	/** The underscore separator. */
	private static String UNDERSCORE_SEPARATOR = "_";

	/** The publisher context. */
	protected PublishContext context; // Context

	
	/**
	 * Gets the context.
	 *
	 * @return the context
	 */
	@Override
	public PublishContext getContext() {
		return context;
	}

	/**
	 * Sets the context.
	 *
	 * @param context            the context to set
	 */
	@Override
	public void setContext(final PublishContext context) {
		this.context = context;
	}

	/**
	 * Checks whether the solution is marked as new by its product-origin revision mark.
	 *
	 * @param sol            the sol
	 * @return true, if the solution is new
	 */
	public static boolean isNewSolution(final ISolution sol) {
		// The cast assumes every ISolution passed here is a DUSolution; any other implementation
		// throws ClassCastException. The same assumption holds for all the static helpers below
		// that cast their argument.
		DUSolution solution = (DUSolution) sol;
		boolean value = false;
		List<RevMark> revisions = solution.getRevisions();
		boolean found = false;
		// Only the first revision with origin "prod-orig" is examined: the loop stops there
		// whether or not its change code is "N". A solution with no such revision is reported as
		// not new.
		for (Iterator<RevMark> iter1 = revisions.iterator(); iter1.hasNext() && !found;) {
			RevMark revmark = iter1.next();
			if ("prod-orig".equals(revmark.getRevOrigin())) {
				if ("N".equals(revmark.getChg()))
					value = true;
				found = true;
			}
		}
		return value;
	}

	/**
	 * Gets the highlight new solution.
	 *
	 * @param sol            the sol
	 * @return the highlight new solution
	 */
	public static Set<Highlight> getHighlightNewSolution(final ISolution sol) {
		DUSolution solution = (DUSolution) sol;
		List<RevMark> revisions = solution.getRevisions();
		for (Iterator<RevMark> iter1 = revisions.iterator(); iter1.hasNext();) {
			RevMark revmark = iter1.next();
			// Uses the same selection as isNewSolution, where the first "prod-orig" revision
			// decides. Its highlights are returned only when its change code is "N"; otherwise, or
			// with no such revision, the result is null, so callers must handle null.
			if (!"prod-orig".equals(revmark.getRevOrigin())) {
				continue;
			}
			if ("N".equals(revmark.getChg())) return revmark.getHighlights();	
			
			break;
		}
		return null;
	}

	/**
	 * Method to get the details of the DU  ABU into data structure ccb.
	 *
	 * @param effecGroup the effec group
	 * @param invariantId the invariant id
	 * @param ccbMap the ccb map
	 * @param solutionCollection the solution collection
	 * @param mtdFileName the mtd file name
	 * @param solutionFileName the solution file name
	 * @param folder the folder
	 * @return Map -- containing the details of the DU CCB
	 */
	
	private static Map<String, List<String>> addSolutionCCB(final String effecGroup, final String invariantId,
			final Map<String, List<String>> ccbMap, final Collection<ISolution> solutionCollection,
			final String mtdFileName, final String solutionFileName, final OpsLibraryPublisherFolderImpl folder) {

		ISolution solution = null;
		// Picks the last ABU solution in iteration order, and falls back to the first element when
		// none is ABU. An empty collection makes iterator().next() throw NoSuchElementException,
		// so at least one solution is required.
		for (Iterator<ISolution> iter = solutionCollection.iterator(); iter.hasNext();) {
			ISolution currentSolution = iter.next();
			if (ABU_DU_TYPE.equals(currentSolution.getDuType()))
				solution = currentSolution;
		}
		if (solution == null)
			solution = solutionCollection.iterator().next();
		// With a null folder nothing is written to it, but the key below is still built and added
		// to the map.
		if (folder != null && ABU_DU_TYPE.equals(solution.getDuType())) {
			// Only the first ABU seen for a given pack id and effectivity group writes pack data
			// onto the folder. The check has to run before this call adds its own key further
			// down, or it would always find itself. Later ABUs for the same pair are only logged
			// at level 4.
			if (!isItemAlreadyExistInSet(ccbMap.keySet(), getPackId(solution), effecGroup)) {
				if (folder != null) {
					folder.setPackId(getPackId(solution));
					folder.setPackIssue(getPackIssue(solution));

					String packImportance = getPackImportance(solution);
					// Importance is coded as 1 for "red", 2 for "white" and 0 otherwise.
					// getPackImportance turns null into "", so an absent importance lands in the
					// final else.
					if (packImportance == null) {
						folder.setPackImportance(IFolder.DEFAULT_PACK_IMPORTANCE);
					} else if ("red".equals(packImportance)) {
						folder.setPackImportance(IFolder.RED_PACK_IMPORTANCE);
					} else if ("white".equals(packImportance)) {
						folder.setPackImportance(IFolder.WHITE_PACK_IMPORTANCE);
					} else {
						folder.setPackImportance(IFolder.DEFAULT_PACK_IMPORTANCE);
					}

				}
				folder.setEcamImpact((getEcamImpact(solution)));
			} 
			else if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
				PublisherLogger.log(
						MessageFormat.format("Several Approbation DU for the same CCB {0} : {1}",
								new Object[] { getPackId(solution), solution.getIdentifier() }),
						AbstractLogger.WARNING_LEVEL);
			}
		}
		String ccbIssueId = getPackId(solution);
		// The key joins these fields with separator_value: pack id with an optional " Issue
		// <issue>", invariant id, effectivity group, solution file name, parent title and DU type.
		// For pack P12 at issue 3 the first field is "P12 Issue 3"; an empty issue leaves just
		// "P12".
		if (!"".equals(getPackIssue(solution)))
			ccbIssueId += " Issue " + getPackIssue(solution);
		// The parent's title is part of the key, so getParent() must not be null here.
		ccbIssueId += separator_value + invariantId + separator_value + effecGroup + separator_value + solutionFileName
				+ separator_value + solution.getParent().getTitle();
		// Build dynamically the key
		ccbIssueId +=  separator_value + solution.getDuType();
		List<String> ccbList = new ArrayList<String>();
		if (ccbMap.containsKey(ccbIssueId)) {
			ccbList = ccbMap.get(ccbIssueId);
		}
		// if appr_page, put at first
		if (isApprovalPageSol(solution)) {
			// Approval-page DUs (ATR, AEN, AHE, ABU) are always inserted at index 0 with no
			// duplicate check, so they come before the other entries. Other DUs are appended only
			// when their file name is not already listed.
			ccbList.add(0, mtdFileName);
		} else if (!ccbList.contains(mtdFileName)) {
			ccbList.add(mtdFileName);
		}

		// The map passed in is modified in place, and the returned value is that same instance.
		ccbMap.put(ccbIssueId, ccbList);

		return ccbMap;
	}

	/**
	 * Method to get the details of the DU  ABU into data structure FCBUL.
	 *
	 * @param effecGroup the effec group
	 * @param invariantId the invariant id
	 * @param fcbulMap the fcbul map
	 * @param solutionCollection the solution collection
	 * @param mtdFileName the mtd file name
	 * @param solutionFileName the solution file name
	 * @param folder the folder
	 * @return Map -- containing the details of the DU FCBUL
	 */
	
	private static Map<String, List<String>> addSolutionFCBUL(final String effecGroup, final String invariantId,
			final Map<String, List<String>> fcbulMap, final Collection<ISolution> solutionCollection,
			final String mtdFileName, final String solutionFileName, final OpsLibraryPublisherFolderImpl folder) {

		ISolution solution = null;
		for (Iterator<ISolution> iter = solutionCollection.iterator(); iter.hasNext();) {
			ISolution currentSolution = iter.next();
			if (ABU_DU_TYPE.equals(currentSolution.getDuType()))
				solution = currentSolution;
		}
		if (solution == null)
			solution = solutionCollection.iterator().next();
		// Follows the same folder update rule as addSolutionCCB, but checks only the FCBUL map
		// keys, so the first ABU per pack and group is tracked separately for each map.
		if (folder != null && ABU_DU_TYPE.equals(solution.getDuType())) {
			if (!isItemAlreadyExistInSet(fcbulMap.keySet(), getPackId(solution), effecGroup)) {
				folder.setPackId(getPackId(solution));
				folder.setPackIssue(getPackIssue(solution));

				String packImportance = getPackImportance(solution);
				if (packImportance == null) {
					folder.setPackImportance(IFolder.DEFAULT_PACK_IMPORTANCE);
				} else if ("red".equals(packImportance)) {
					folder.setPackImportance(IFolder.RED_PACK_IMPORTANCE);
				} else if ("white".equals(packImportance)) {
					folder.setPackImportance(IFolder.WHITE_PACK_IMPORTANCE);
				} else {
					folder.setPackImportance(IFolder.DEFAULT_PACK_IMPORTANCE);
				}

				folder.setEcamImpact((getEcamImpact(solution)));

			} else if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
				PublisherLogger.log(
						MessageFormat.format("Several Approbation DU for the same FCBUL {0} : {1}",
								new Object[] { getPackId(solution), solution.getIdentifier() }),
						AbstractLogger.WARNING_LEVEL);
			}
		}
		String fcbulIssueId = getPackId(solution);
		if (!"".equals(getPackIssue(solution)))
			fcbulIssueId += " Issue " + getPackIssue(solution);
		fcbulIssueId += separator_value + invariantId + separator_value + effecGroup + separator_value
				+ solutionFileName + separator_value + solution.getParent().getTitle();
		// Build dynamically the key
		fcbulIssueId += separator_value + solution.getDuType();
		List<String> fcbulList = new ArrayList<String>();
		if (fcbulMap.containsKey(fcbulIssueId)) {
			fcbulList = fcbulMap.get(fcbulIssueId);
		}
		// if appr_page, put at first
		if (isApprovalPageSol(solution)) {
			// Uses the same ordering rule as addSolutionCCB: approval pages go to the front
			// unconditionally.
			fcbulList.add(0, mtdFileName);
		} else if (!fcbulList.contains(mtdFileName)) {
			fcbulList.add(mtdFileName);
		}

		fcbulMap.put(fcbulIssueId, fcbulList);

		return fcbulMap;
	}

	/**
	 * Method to get the details of the DU  ABU into data structure OEB.
	 *
	 * @param effecGroup the effec group
	 * @param invariantId the invariant id
	 * @param oebMap the oeb map
	 * @param solutionCollection the solution collection
	 * @param mtdFileName the mtd file name
	 * @param solutionFileName the solution file name
	 * @param folder the folder
	 * @return Map -- containing the details of the DU OEB Details
	 */
	private static Map<String, List<String>> addSolutionOEB(final String effecGroup, final String invariantId,
			final Map<String, List<String>> oebMap, final Collection<ISolution> solutionCollection,
			final String mtdFileName, final String solutionFileName, final OpsLibraryPublisherFolderImpl folder) {

		ISolution solution = null;
		for (Iterator<ISolution> iter = solutionCollection.iterator(); iter.hasNext();) {
			ISolution currentSolution = iter.next();
			if (ABU_DU_TYPE.equals(currentSolution.getDuType()))
				solution = currentSolution;
		}
		if (solution == null)
			solution = solutionCollection.iterator().next();
		if (folder != null && ABU_DU_TYPE.equals(solution.getDuType())) {
			if (!isItemAlreadyExistInSet(oebMap.keySet(), getPackId(solution), effecGroup)) {
				folder.setPackId(getPackId(solution));
				folder.setPackIssue(getPackIssue(solution));

				String packImportance = getPackImportance(solution);
				if (packImportance == null) {
					folder.setPackImportance(IFolder.DEFAULT_PACK_IMPORTANCE);
				} else if ("red".equals(packImportance)) {
					folder.setPackImportance(IFolder.RED_PACK_IMPORTANCE);
				} else if ("white".equals(packImportance)) {
					folder.setPackImportance(IFolder.WHITE_PACK_IMPORTANCE);
				} else {
					folder.setPackImportance(IFolder.DEFAULT_PACK_IMPORTANCE);
				}

				folder.setEcamImpact(getEcamImpact(solution));

			} else if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
				PublisherLogger.log(
						MessageFormat.format("Several Approbation DU for the same OEB {0} : {1}",
								new Object[] { getPackId(solution), solution.getIdentifier() }),
						AbstractLogger.WARNING_LEVEL);
			}
		}
		String oebIssueId = getPackId(solution);
		if (!"".equals(getPackIssue(solution)))
			oebIssueId += " Issue " + getPackIssue(solution);
		// The OEB key also carries the importance and the ECAM impact between the parent title and
		// the DU type, which gives eight fields. The raw importance string is used here, not the
		// 0/1/2 code set on the folder.
		oebIssueId += separator_value + invariantId + separator_value + effecGroup + separator_value + solutionFileName
				+ separator_value + solution.getParent().getTitle() + separator_value + getPackImportance(solution)
				+ separator_value + getEcamImpact(solution);
		// Build dynamically the key
		oebIssueId += separator_value + solution.getDuType();
		List<String> oebList = new ArrayList<String>();
		if (oebMap.containsKey(oebIssueId)) {
			oebList = oebMap.get(oebIssueId);
		}
		// if appr_page, put at first
		if (isApprovalPageSol(solution)) {
			oebList.add(0, mtdFileName);
		} else if (!oebList.contains(mtdFileName)) {
			oebList.add(mtdFileName);
		}

		oebMap.put(oebIssueId, oebList);


		return oebMap;
	}

	/**
	 * Method to check whether the key for our map is already exists.
	 *
	 * @param values the values
	 * @param item the item
	 * @param effecGroup the effec group
	 * @return true if item exists in set or false
	 */

	private static boolean isItemAlreadyExistInSet(final Set<String> values, final String item,
			final String effecGroup) {
		boolean isPresent = false;
		for (Iterator<String> iter1 = values.iterator(); iter1.hasNext();) {
			String oebKey = iter1.next();
			// Keys are split back on separator_value, so no field joined into a key may contain
			// that separator, or the field positions shift. When a key splits into exactly 8 parts,
			// as in the OEB and LMB layout, the DU type is read at index 7; 7 parts read index 6;
			// any other count reads index 5, which holds the DU type in the six-field CCB and FCBUL
			// layout.
			String[] oebTab = oebKey.split(separator_value);
			String duType = "";
			if (oebTab.length == 8)
				duType = oebTab[7];
			else if (oebTab.length == 7)
				duType = oebTab[6];
			else
				duType = oebTab[5];
			// This drops the " Issue n" suffix before comparing, so "P12 Issue 3" yields "P12". A
			// pack id that itself contains a space is cut at that space as well.
			String[] oebIdTab = oebTab[0].split(" ");
			// A match needs the same pack id, the same effectivity group at index 2 and an ABU DU
			// type. The loop keeps scanning after a match, so the result is true if any key
			// qualifies.
			if (oebIdTab[0].equals(item) && oebTab[2].equals(effecGroup) && ABU_DU_TYPE.equals(duType)) {
				isPresent = true;
			}
		}
		return isPresent;
	}

	/**
	 * Gets the pack id.
	 *
	 * @param sol the sol
	 * @return the pack id
	 */
	private static String getPackId(final ISolution sol) {
		DUSolution solution = (DUSolution) sol;
		Collection<DUPack> duPacks = solution.getDuPacks();
		String duPackId = "";
		// Every pack is visited and the last one's id wins; with no packs the result is "".
		// getPackIssue and getPackType also take the last pack, while getPackImportance and
		// getEcamImpact read only the first, so with several packs these values can come from
		// different packs.
		for (Iterator<DUPack> iter1 = duPacks.iterator(); iter1.hasNext();) {
			DUPack duPack = iter1.next();
			duPackId = duPack.getId();
		}
		if (duPackId == null)
			duPackId = "";
		return duPackId;
	}

	/**
	 * Gets the pack importance.
	 *
	 * @param solution the solution
	 * @return the pack importance
	 */
	private static String getPackImportance(final ISolution solution) {
		DUSolution sol = (DUSolution) solution;
		Collection<DUPack> duPacks = sol.getDuPacks();
		DUPack duPack = null;
		String duPackImportance = null;
		boolean found = false;
		// The found flag stops the loop after the first pack. No packs, or a null importance,
		// gives "".
		for (Iterator<DUPack> iter1 = duPacks.iterator(); iter1.hasNext() && !found;) {
			found = true;
			duPack = iter1.next();
			duPackImportance = duPack.getImportance();
		}
		if (duPackImportance == null)
			duPackImportance = "";
		return duPackImportance;
	}

	/**
	 * Gets the ecam impact of the first data pack.
	 *
	 * @param solution            the sol                   
	 * @return the ecam impact
	 */
	private static boolean getEcamImpact(final ISolution solution) {
		DUSolution sol = (DUSolution) solution;
		Collection<DUPack> duPacks = sol.getDuPacks();
		DUPack duPack = null;
		boolean duEcamImpact = false;
		boolean found = false;
		// Only the first pack is read; a solution with no packs reports false.
		for (Iterator<DUPack> iter1 = duPacks.iterator(); iter1.hasNext() && !found;) {
			found = true;
			duPack = iter1.next();
			duEcamImpact = duPack.isEcamImpact();
		}
		return duEcamImpact;
	}

	/**
	 * Gets the pack issue.
	 *
	 * @param sol the sol
	 * @return the pack issue
	 */
	private static String getPackIssue(final ISolution sol) {
		DUSolution solution = (DUSolution) sol;
		Collection<DUPack> duPacks = solution.getDuPacks();
		String duPackIssue = "";
		for (Iterator<DUPack> iter1 = duPacks.iterator(); iter1.hasNext();) {
			DUPack duPack = iter1.next();
			// The issue comes from the last pack after truncatePackIssue; a null result becomes
			// "".
			duPackIssue = truncatePackIssue(duPack.getIssue());
		}
		if (duPackIssue == null)
			duPackIssue = "";

		return duPackIssue;

	}

	/**
	 * Gets the pack type.
	 *
	 * @param sol the sol
	 * @return the pack type
	 */
	private static String getPackType(final ISolution sol) {
		DUSolution solution = (DUSolution) sol;
		Collection<DUPack> duPacks = solution.getDuPacks();
		String duPackType = "";
		for (Iterator<DUPack> iter1 = duPacks.iterator(); iter1.hasNext();) {
			DUPack duPack = iter1.next();
			// Packs without a type are skipped, so the type of the last typed pack is returned, or
			// "" when no pack has one.
			if (duPack.getPackType() != null) {
				duPackType = duPack.getPackType().getType();
			}
		}
		if (duPackType == null)
			duPackType = "";

		return duPackType;

	}

	/**
	 * Method the check whether the dutype is approbation page ATR, AEN, AHE & ABU.
	 *
	 * @param sol the sol
	 * @return true, if is approval page sol
	 */
	private static boolean isApprovalPageSol(final ISolution sol) {
		boolean returned = false;
		DUSolution solution = (DUSolution) sol;
		String currentDuType = solution.getDuType();
		if ("ATR".equals(currentDuType) || "AEN".equals(currentDuType) || "AHE".equals(currentDuType)
				|| "ABU".equals(currentDuType))
			returned = true;
		return returned;
	}

	/** The current index formats. */
	private final Set<String> currentIndexFormats = new LinkedHashSet();

	/** The current layer management. */
	private String currentLayerManagement = null;
	
	/** The folder CCB list */
	private Collection folderCCB = new ArrayList();
	
	/** The folder FCBUL list */
	private Collection folderFCBUL = new ArrayList();
	
	/** The folder OEB list */
	private Collection folderOEB = new ArrayList();
	
	/** The folder LMB list */
	private Collection folderLMB = new ArrayList();

	/** The integrity manual assured. */
	protected static boolean integrityManualAssured = true;

	// Flag informing if the publisher as been called in draft mode
	/** The draft. */
	protected static boolean draft = false;

	/** The modified flag. */
	protected static boolean modified = false;

	/** The Constant PUBLISH_PRODUCT_TASK. */
	protected static final String PUBLISH_PRODUCT_TASK = "Publish product";

	/** The Constant PUBLISHER_INITIALIZATION_TASK. */
	protected static final String PUBLISHER_INITIALIZATION_TASK = "Init Publisher";

	/** The Constant FORMATTER_INITIALIZATION_TASK. */
	protected static final String FORMATTER_INITIALIZATION_TASK = "Init formatter";

	/** The Constant WRITE_MANUAL_FILE_TASK. */
	protected static final String WRITE_MANUAL_FILE_TASK = "Write manual file";

	/** The Constant WRITE_EFFECTIVITY_GROUPS_FILE_TASK. */
	protected static final String WRITE_EFFECTIVITY_GROUPS_FILE_TASK = "Write effectivity groups file";

	/** The Constant WRITE_CRT_FILE_TASK. */
	protected static final String WRITE_CRT_FILE_TASK = "Write CRT file";

	/** The Constant WRITE_DISPATCH_ASSESSMENTS_FILE_TASK. */
	protected static final String WRITE_DISPATCH_ASSESSMENTS_FILE_TASK = "Write dispatch assessments file";

	/** The Constant WRITE_DISPATCH_ITEM_FILES_TASK. */
	protected static final String WRITE_DISPATCH_ITEM_FILES_TASK = "Write dispatch items file";

	/** The Constant COMPUTE_EFFECTIVITY_GROUPS_TASK. */
	protected static final String COMPUTE_EFFECTIVITY_GROUPS_TASK = "Compute effectivity groups";

	/** The Constant COMPUTE_GDU_SOLUTIONS_TASK. */
	protected static final String COMPUTE_GDU_SOLUTIONS_TASK = "Compute GDU solutions";

	/** The Constant COMPUTE_GDU_LINK_TASK. */
	protected static final String COMPUTE_GDU_LINK_TASK = "Compute GDU links";

	/** The Constant COMPUTE_DU_TITLES_TASK. */
	protected static final String COMPUTE_DU_TITLES_TASK = "Compute DU titles";

	/** The Constant COMPUTE_DU_INTEGRITY_TASK. */
	protected static final String COMPUTE_DU_INTEGRITY_TASK = "Compute DU integrity";

	/** The Constant INDEX_OUTPUT_FILES_TASK. */
	protected static final String INDEX_OUTPUT_FILES_TASK = "Index output files";

	/** The Constant COPY_RESOURCES_TASK. */
	protected static final String COPY_RESOURCES_TASK = "Copy resources";

	/** The Constant WRITE_HASH_CODES_FILE_TASK. */
	protected static final String WRITE_HASH_CODES_FILE_TASK = "Write hash codes file";

	/** The Constant WRITE_GDUS_FILE_TASK. */
	protected static final String WRITE_GDUS_FILE_TASK = "Write GDUS file";

	/** The Constant DU_REF_VIEWER. */
	protected static final String DU_REF_VIEWER = "duRefViewer";

	/** The Constant RTF_REF_VIEWER. */
	protected static final String RTF_REF_VIEWER = "rtfRefViewer";

	/** The Constant PDF_REF_VIEWER. */
	protected static final String PDF_REF_VIEWER = "pdfRefViewer";

	/** The Constant IMAGE_REF_VIEWER. */
	protected static final String IMAGE_REF_VIEWER = "imageRefViewer";

	/** The Constant VIDEO_AUDIO_REF_VIEWER. */
	protected static final String VIDEO_AUDIO_REF_VIEWER = "videoAudioMediaRefViewer";

	/** The Constant REV_LABEL. */
	protected static final String REV_LABEL = "Rev:";

	/** The Constant ISSUE_DATE_LABEL. */
	protected static final String ISSUE_DATE_LABEL = "Issue Date:";

	/** The Constant PSL_FUNCTIONAL_TYPE. */
	protected static final String PSL_FUNCTIONAL_TYPE = "functional";

	/** The Constant PSL_STRUCTURAL_TYPE. */
	protected static final String PSL_STRUCTURAL_TYPE = "structural";

	/** The Constant LOM_LIMINARY_NAME. */
	private static final String LOM_LIMINARY_NAME = "LOM";

	/** The Constant LODF_LIMINARY_NAME. */
	private static final String LODF_LIMINARY_NAME = "LODF";

	/** The Constant LETR_LIMINARY_NAME. */
	private static final String LETR_LIMINARY_NAME = "LETR";
	
	/** The Constant LOAR_LIMINARY_NAME. */
	private static String LOAR_LIMINARY_NAME = "LOAR";

	/** The Constant LEDU_LIMINARY_NAME. */
	private static final String LEDU_LIMINARY_NAME = "LEDU";
	
	/** The Constant LEODU_LIMINARY_NAME. */
	private static final String LEODU_LIMINARY_NAME = "LEODU";
	
	/** The Constant LADU_LIMINARY_NAME. */
	private static final String LADU_LIMINARY_NAME = "LADU";
	
	/** The Constant AFM_MANUAL_NAME. */
	protected static final String AFM_MANUAL_NAME = "AFM";

	/** The Constant LMOM_MANUAL_NAME. */
	protected static final String LMOM_MANUAL_NAME = "LMOM";
	
	/** The Constant LRH_MANUAL_NAME. */
	protected static final String LRH_MANUAL_NAME = "LRH";

	/** The Constant APD_MANUAL_NAME. */
	protected static final String APD_MANUAL_NAME = "APD";

	/** The Constant CSS_DIRECTORY_PATH. */
	protected static final String CSS_DIRECTORY_PATH = "css/css";
	
	/** The Constant IMG_DIRECTORY_PATH. */
	protected static final String IMG_DIRECTORY_PATH = "css/img";

	/** The Constant CDL_MANUAL_NAME. */
	protected static final String CDL_MANUAL_NAME = "CDL";

	/** full */
	private static final String FULL = "FULL";

	/** Usage information */
	public static final String DOC_USAGE_INFORMATION = "information";
	/** Usage cockpit */
	public static final String DOC_USAGE_COCKPIT = "cockpit";
	/** Usage training */
	public static final String DOC_USAGE_TRAINING = "training";

	public static final String LABEL_FOR_INFORMATION_ONLY = "FOR INFORMATION ONLY - ";
	public static final String LABEL_AC_DELIVERY = "A/C DELIVERY - ";
	public static final String LABEL_TRAINING = "TRAINING - ";
	
	/** The opstd flag. */
	private static boolean opstd = false;
	
	// Contains Approbation DU for product
	/** The lappro du list. */
	private List<ISolution> lApproDuList = new ArrayList<ISolution>();

	// Contains Appro DU for Defect
	/** The ldu appro. */
	private List<ISolution> lDuappAppro = new ArrayList<ISolution>();

	// Contains Appro DU for DefApp
	/** The ldefapp appro. */
	private List<ISolution> lDefappAppro = new ArrayList<ISolution>();

	// Contains Appro DU for External
	/** The lext appro. */
	private List<ISolution> lExtAppro = new ArrayList<ISolution>();
	
	/** The Constant SEMPROP_ABU_TRANSFORM_PARAMETER_KEY. */
	protected static final String SEMPROP_ABU_TRANSFORM_PARAMETER_KEY = "semprop_abu";
	
	/** The actual first level folder. */
	private IFolder actualFirstLevelFolder;
	
	/** The automatics list for current manual. */
	private List<String> automaticsListForCurrentManual;
	
	private String CGM2SVGConverterPath;

	protected String aircraftProgram = "";
	protected String cgmExtension;
	protected String commonContentPath;
	protected IConverterService converterService = new ConverterServiceImpl();
	protected String dataFormatVersion;
	protected DocumentBuilder documentBuilder;
	protected String duContentPath;
	protected String duDynContentPath;
	protected Map duIntegrityMap;
	protected IEffectivityService effectivityService;
	protected File inputDirectory;
	protected String inputPath;
	protected boolean isAfm = false;
	protected boolean isSBActivated = false;
	protected String jpgExtension;
	protected String jpegExtension;
	protected AbstractListAutoServices listAutoServices;
	protected String manualName = "";
	protected File outputDataDirectory;
	protected String outputDataPath;
	protected File outputDirectory;
	protected String outputDuFileExtension;
	protected File outputGuDirectory;
	protected String outputGuPath;
	protected File outputIndexDirectory;
	protected String outputMtdFileExtension;
	protected File outputSearchIndexDirectory;
	protected String pngExtension;
	protected List productElementAlreadyTraitedForHighlightsList = new ArrayList();
	protected IProductHelper productHelper = new ProductHelperImpl();
	protected boolean productHighlightsAlreadyTreated = false;
	protected IPublisherService publisherService;
	protected String svgExtension;
	protected String tifExtension;
	protected IVerify verify;
	protected Map<String, String> viewerExtensionMap = new HashMap<String, String>();
	protected PublisherWriterFactory writerFactory = new PublisherWriterFactory();
	protected String xmlExtension;
	private ProductDiff productDiff = new ProductDiffUtils();
	private boolean leduTobeLayout = false;
	private boolean duappPresent = false;
	private boolean bTobeLayoutManual = false;

	private static final String xhtmlExt = "xhtml";
	private static final String mtdExt = "mtd";
	private static final String SOH_NAME = "GENERAL SUMMARY OF HIGHLIGHTS";

	private static String packIssueDisplayFormat;
	private static Boolean automaticHL;

	private enum AutoFitAcProg {
		L("AutoFit_L"), N("AutoFit_N"), F("AutoFit_F"), M("AutoFit_M"), P(
				"AutoFit_P");

		private String strAuto;

		private AutoFitAcProg(final String stringAuto) {
			this.strAuto = stringAuto;
		}

		public String getStrAuto() {
			return this.strAuto;
		}
	}

	/**
	 * Constructor.
	 */
	public PublisherImpl() {

		this.duContentPath = PublisherConfigurationLoader.getInstance()
				.getPublishDuContentPath();
		this.duDynContentPath = PublisherConfigurationLoader.getInstance()
				.getPublishDuDynContentPath();

		this.xmlExtension = PublisherConfigurationLoader.getInstance()
				.getString("FILE_EXTENSION_XML");
		this.cgmExtension = PublisherConfigurationLoader.getInstance()
				.getString("FILE_EXTENSION_CGM");
		this.svgExtension = PublisherConfigurationLoader.getInstance()
				.getString("FILE_EXTENSION_SVG");
		this.jpgExtension = PublisherConfigurationLoader.getInstance()
				.getString("FILE_EXTENSION_JPG");
		this.jpegExtension = PublisherConfigurationLoader.getInstance()
				.getString("FILE_EXTENSION_JPEG");
		this.tifExtension = PublisherConfigurationLoader.getInstance()
				.getString("FILE_EXTENSION_TIF");
		this.pngExtension = PublisherConfigurationLoader.getInstance()
				.getString("FILE_EXTENSION_PNG");

		this.outputMtdFileExtension = ".mtd";
		this.outputDuFileExtension = ".xhtml";

		// Default
		this.dataFormatVersion = "2.9";
		this.writerFactory.setDataVersion(3, "v6_0");

		// Process manager initialisation. overall tasks count equal 16
		ProcessManager.getInstance().setOverallTaskCount(16);

		// Viewer extension lists are loaded for the five reference viewer kinds.
		String extensionsForViewer = PublisherFoctConfigurationLoader.getInstance().getString(
				"DU_REF_VIEWER_EXTENSIONS");
		this.getViewerExtensions(extensionsForViewer, "duRefViewer");

		extensionsForViewer = PublisherFoctConfigurationLoader.getInstance().getString(
				"IMAGE_REF_VIEWER_EXTENSIONS");
		this.getViewerExtensions(extensionsForViewer, "imageRefViewer");

		extensionsForViewer = PublisherFoctConfigurationLoader.getInstance().getString(
				"RTF_REF_VIEWER_EXTENSIONS");
		this.getViewerExtensions(extensionsForViewer, "rtfRefViewer");

		extensionsForViewer = PublisherFoctConfigurationLoader.getInstance().getString(
				"PDF_REF_VIEWER_EXTENSIONS");
		this.getViewerExtensions(extensionsForViewer, "pdfRefViewer");

		extensionsForViewer = PublisherFoctConfigurationLoader.getInstance().getString(
				"VIDEO_AUDIO_REF_VIEWER_EXTENSIONS");
		this.getViewerExtensions(extensionsForViewer, "videoAudioMediaRefViewer");

	}

	public void cancelProcess() {
		ProcessManager.getInstance().cancelProcess();

	}

	/**
	 * Computes the status state of the manual.
	 * 
	 * @param solution
	 */
	public void computeManualStatus(final ISolution solution) {
		final String duStatusType = solution.getDuStatus().getType();
		if (!"Approved".equalsIgnoreCase(duStatusType)
				&& !"Released".equalsIgnoreCase(duStatusType)) {
			// draft is static and is only set to true here; publishFull clears it at the start of
			// each publish. The match is case-insensitive.
			draft = true;
		}// else leave it to false
	}

	@Override
	public void publish(final String inputProductDirectoryPath,
			String outputPath, final IProduct product,
			final String indexFormat, final String version, final String layerManagement,
			final boolean makeHashFile, final boolean sbManagement,
			final boolean oebIntro, final String packIssueDisplayFormat,
			final Boolean automaticHL)
			throws PublisherException {

		// Create the map of the IFIT properties
		this.createIFITMap(product);
		// Static fields, so the last call's values are shared by all instances.
		PublisherImpl.packIssueDisplayFormat = packIssueDisplayFormat;
		PublisherImpl.automaticHL = automaticHL;

		// Init the list of all the DUs marked "Approbation"
		enlistAllApprobationDUs(product);

		final IManual manual = publishFull(inputProductDirectoryPath,
				outputPath, product, indexFormat, version, layerManagement, makeHashFile, sbManagement, oebIntro);

		// The hash decisions follow the layerManagement argument, while the resource copy and view
		// rewrite below follow the currentLayerManagement field.
		final boolean isStaticDynamic = "STATIC-DYNAMIC"
				.equals(layerManagement);

		// copy css and img folder
		if ("STATIC-DYNAMIC".equals(
				this.currentLayerManagement)
				|| "DYNAMIC-ALL".equals(
						this.currentLayerManagement)
				|| "DYNAMIC-DYNAMIC-ALL".equals(
						this.currentLayerManagement)
				|| "DYNAMIC-V9".equals(
						this.currentLayerManagement)) {
			final File destCss = new File(this.outputDirectory
					+ File.separator
					+ PublisherConfigurationLoader.getInstance()
							.getPublishCssPath());
			destCss.mkdirs();

			copyResources("css", "css/css", destCss);//$NON-NLS-1$ //$NON-NLS-2$

			final File destImg = new File(this.outputDirectory
					+ File.separator
					+ PublisherConfigurationLoader.getInstance()
							.getPublishImgPath());
			destImg.mkdirs();

			copyResources("img", "css/img", destImg);//$NON-NLS-1$ //$NON-NLS-2$
		}

		final PublishMode publishMode = this.getContext().getPublishMode();

		// Progress runs against the overall count of 16 set in the constructor. Each
		// updateCurrentTask below advances it.
		ProcessManager.getInstance().setCurrentTaskCount(8);

		Map<String, byte[]> hashCodes = null;
		Map<String, byte[]> hashCodesDynAll = null;
		Map<String, byte[]> hashCodesDynamic = null;
		// Hash files are built only by a full publish with makeHashFile; otherwise all three maps
		// stay null.
		if (publishMode.isFull() && makeHashFile) {
			if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
				PublisherLogger.log("--   PublisherImpl: Computes the full hash file", AbstractLogger.INFO_LEVEL);//$NON-NLS-1$
			}
			ProcessManager.getInstance().updateCurrentTask();

			// For manual key K and aircraft set S, the excluded view names are K_S plus the view
			// extension (for hash and hash_dyn) and K plus the extension (for hash_dyn_all).
			final String excludeViewDynAll = manual.getKey()
					+ "_" + manual.getAircraftSet()//$NON-NLS-1$
					+ PublisherConfigurationLoader.getInstance()
							.getString("PUBLISH_VIEW_EXT");//$NON-NLS-1$
			final String excludeViewStaticDyn = manual.getKey()
					+ PublisherConfigurationLoader.getInstance()
							.getString("PUBLISH_VIEW_EXT");//$NON-NLS-1$

			try {
				if (isStaticDynamic) {
					hashCodes = this.computeHashFile(this.outputDirectory,
							null, "hash",
							excludeViewDynAll);
				}
				if (isStaticDynamic
						|| "DYNAMIC".equals(
								layerManagement)
						|| "DYNAMIC-DYNAMIC-ALL".equals(
								layerManagement)) {
					hashCodesDynamic = this.computeHashFile(
							this.outputDirectory, null,
							"hash_dyn",
							excludeViewDynAll);
				}
				if (isStaticDynamic
						|| "DYNAMIC-ALL".equals(
								layerManagement)
						|| "DYNAMIC-DYNAMIC-ALL".equals(
								layerManagement)) {
					hashCodesDynAll = this.computeHashFile(
							this.outputDirectory, null,
							"hash_dyn_all",
							excludeViewStaticDyn);
				}

				// Clean duplicated illus
				this.removeTempIllus();
				// Illustrations are optimised only when both the optimise and use-links options
				// are set.
				if (this.getContext().isOptimizeIllus()) {
					if (this.getContext().isUseLinks()) {
						this.optimizeIllus(this.getContext().isTechData());
					}
				}
			} catch (final IOException e1) {
				throw new PublisherException(e1);
			}
		}

		if (publishMode.isIncremental()) {
			final String incrOutputDirectoryName = this
					.getOutputDirectoryName(product, "INCR");//$NON-NLS-1$

			// The incremental manual is a sibling of the output directory, named for the product
			// with the INCR tag.
			final File destDir = new File(
					this.outputDirectory.getParentFile(),
					incrOutputDirectoryName);

			if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
				PublisherLogger.log(
						"--   PublisherImpl: Manual name: '" + destDir.getAbsolutePath() + "'", AbstractLogger.INFO_LEVEL);//$NON-NLS-1$//$NON-NLS-2$
			}

			final String[] extensions = { xhtmlExt, mtdExt };
			final Map<String, ProductElement> elems = this.productDiff.getAllDiffs(product);
			final Collection<StructuralElement> groups = this.getAllGroups(product);

			if (publishMode.isFull()) {
				final Set<ExtDoc> extDocs = this.productDiff.getCreatedExtDocs(product);
				final Collection<ComponentPath> extObjPaths = product.getStart().getIllustrationPaths();
				extObjPaths.addAll(product.getStart().getExtObjPaths());

				final FileFilter filter = new FileFilter() {

					@Override
					public boolean accept(final File pathname) {
						// First we check if file is within a directory of external_object or external_documents
						boolean isextdoc = false;
						// Only the parent directory's name is compared with the illustration and
						// external-object directory names, not the full path.
						final String parentName = pathname.getParentFile().getName();
						for (final ComponentPath componentPath : extObjPaths) {
							final File dir = new File(componentPath.getPath());
							if (isextdoc = parentName.equals(dir.getName())) {
								break;
							}
						}

						// The pages of data/DU_dyn lie in a folder named like the extobjects' one.
						if (isextdoc && !pathname.getName().endsWith(xhtmlExt) && !pathname.getName().endsWith(mtdExt)) {
							for (final ExtDoc extDoc : extDocs) {
								final File path = new File(extDoc.getFilePath());
								String name = path.getName();
								final int index = name.lastIndexOf(".");//$NON-NLS-1$
								if (index != -1) {
									name = name.substring(0, index);
								}
								// A file there is kept only if it starts with the base name of a
								// created external document. For doc.pdf the prefix is "doc", so
								// both doc.pdf and doc_1.png are kept.
								if (pathname.getName().startsWith(name)) {
									return true;
								}
							}
							return false;
						} else {
							boolean match = false;
							for (final String ext : extensions) {
								if (match = pathname.getName().endsWith(ext)) {
									break;
								}
							}
							// Files outside those directories that are neither xhtml nor mtd are
							// always copied. The suffixes have no dot, so any name ending in those
							// letters counts.
							if (!match) {
								return true;
							}

							return acceptDUFile(elems.values(),
									pathname.getName(), groups);
						}
					}
				};

				// We copy the entire manual
				try {
					ProcessManager.getInstance().updateCurrentTask();
					// With a full publish the full output stays as is, and a filtered copy is made
					// beside it.
					FileUtils.copyDirectory(this.outputDirectory, destDir,
							filter);
				} catch (final IOException e) {
					// The error is reported to the shared error handler before the IOException is
					// rethrown wrapped.
					ErrorManager.getInstance().getErrorHandler()
							.processError(IErrorHandler.ERROR);
					final String message = "##   PublisherImpl:   Error while copying Directory";//$NON-NLS-1$
					if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
						PublisherLogger.log(message, AbstractLogger.ERROR_LEVEL);
					}
					throw new PublisherException(e);
				}
			} else {
				// Without a full publish, the output directory itself becomes the incremental one.
				// Only xhtml/mtd files that acceptDUFile rejects are then deleted from it.
				this.outputDirectory.renameTo(destDir);

				final Iterator it = FileUtils.iterateFiles(destDir, extensions,
						true);
				while (it.hasNext()) {
					final File pathname = (File) it.next();

					if (!acceptDUFile(elems.values(), pathname.getName(),
							groups)) {
						pathname.delete();
					}
				}
			}

			((ManualImpl) manual).setIncremental(true);
			((ManualImpl) manual).setOpStd(opstd);

			// Both view names default to temp.view when the layer mode writes no view file, so the
			// hash steps below always have a name to exclude.
			File manualFileStaticDyn = new File("temp.view");//$NON-NLS-1$$
			File manualFileDynAll = new File("temp.view");//$NON-NLS-1$$
			// Recompute .view files in the incremental
			if ("STATIC-DYNAMIC".equals(
					this.currentLayerManagement)
					|| this.currentLayerManagement
							.equals("DYNAMIC-ALL")
					|| "DYNAMIC-DYNAMIC-ALL".equals(
							this.currentLayerManagement)) {
				manualFileDynAll = this.writeManualFile(manual, destDir, true);
			}
			if ("STATIC-DYNAMIC".equals(
					this.currentLayerManagement)
					|| this.currentLayerManagement
							.equals("DYNAMIC")
					|| "DYNAMIC-DYNAMIC-ALL".equals(
							this.currentLayerManagement)) {
				manualFileStaticDyn = this
						.writeManualFile(manual, destDir, false);
			}
			if (makeHashFile) {
				try {
					if (!isStaticDynamic) {
						if ("DYNAMIC".equals(
								layerManagement)
								&& hashCodesDynamic != null) {
							// Only the rewritten view file is hashed again, and its entry in the
							// full-pass map is overwritten. The null check keeps an
							// incremental-only run out of this step.
							hashCodesDynamic.putAll(this.overrideHashManualFile(
									destDir, manualFileStaticDyn)
									.getHashCodes());
						} else if ("DYNAMIC-ALL".equals(
								layerManagement)
								&& hashCodesDynAll != null) {
							hashCodesDynAll.putAll(this.overrideHashManualFile(
									destDir, manualFileDynAll).getHashCodes());
						}
					} else {
						// Static/Dyn
						if (isStaticDynamic
								&& (hashCodesDynamic != null
										|| hashCodes != null || hashCodesDynAll != null)) {
							if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
								PublisherLogger
										.log("--   PublisherImpl: Overrides the hash for manual file", AbstractLogger.INFO_LEVEL);//$NON-NLS-1$
							}
							ProcessManager.getInstance().updateCurrentTask();
							final IHash hash = new HashImpl();
							final String guDirectoryName = PublisherConfigurationLoader
									.getInstance().getPublishGuPath();
							final IHashPackService hashPackService = new HashPackServiceImpl(
									destDir, guDirectoryName);
							final IHashCodes dynamicHc = hash
									.computeHashCodes(destDir,
											hashPackService.getFilesList(
													"hash_dyn",
													manualFileDynAll.getName(),
													destDir));
							// Static/dynamic recomputes the three file lists over destDir. The
							// dynamic-all view name is excluded from hash and hash_dyn, and the
							// static/dynamic one from hash_dyn_all, the same pairing as in the
							// full pass.
							final IHashCodes staticHc = hash.computeHashCodes(
									destDir, hashPackService.getFilesList(
											"hash",
											manualFileDynAll.getName(),
											destDir));
							final IHashCodes dynAllHc = hash
									.computeHashCodes(
											destDir,
											hashPackService
													.getFilesList(
															"hash_dyn_all",
															manualFileStaticDyn
																	.getName(),
															destDir));

							hashCodesDynamic.putAll(dynamicHc.getHashCodes());
							hashCodes.putAll(staticHc.getHashCodes());
							hashCodesDynAll.putAll(dynAllHc.getHashCodes());
						}
					}

					// Recomputes the hashpack files
					if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
						PublisherLogger.log(
								"--   PublisherImpl: compute the hash file", AbstractLogger.INFO_LEVEL);//$NON-NLS-1$
					}
					ProcessManager.getInstance().updateCurrentTask();

					// Maps filled by the full pass are only pruned and saved again here. Maps
					// still null, as in an incremental-only run, are recomputed from scratch over
					// destDir.
					if (isStaticDynamic) {
						this.computeHashFile(destDir, hashCodes,
								"hash",
								manualFileDynAll.getName());
					}
					if (isStaticDynamic || "DYNAMIC".equals(
									layerManagement)
							|| "DYNAMIC-DYNAMIC-ALL".equals(
									layerManagement)) {
						this.computeHashFile(destDir, hashCodesDynamic,
								"hash_dyn",
								manualFileDynAll.getName());
					}
					if (isStaticDynamic
							|| "DYNAMIC-ALL".equals(layerManagement)
							|| "DYNAMIC-DYNAMIC-ALL".equals(layerManagement)) {
						this.computeHashFile(destDir, hashCodesDynAll, "hash_dyn_all", manualFileStaticDyn.getName());
					}
				} catch (final IOException e) {
					throw new PublisherException(e);
				} catch (final Exception e) {
					throw new PublisherException(e);
				}
			}
		} else {
			if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
				PublisherLogger.log("--   PublisherImpl: Manual name: '" + this.outputDirectory.getAbsolutePath() + "'", AbstractLogger.INFO_LEVEL);//$NON-NLS-1$//$NON-NLS-2$
			}
		}
	}

	private boolean acceptDUFile(final Collection<ProductElement> pdtElems,
			final String filename, final Collection<StructuralElement> groups) {
		StructuralElement parentGroup = null;

		boolean match = filename.matches("([0-9]{8})\\.([0-9]{7}).*");//$NON-NLS-1$
		if (!match) {
			for (final StructuralElement elem : groups) {
				if (match = filename.startsWith(elem.getIdentifier())) {
					break;
				}
			}
		}

		if (!match) {
			return true;
		}

		for (final ProductElement elem : pdtElems) {
			if (elem instanceof DUSolution) {
				parentGroup = this.getParentGroup((DUSolution) elem);
				if (parentGroup != null) {
					if (filename.startsWith(parentGroup.getIdentifier())) {
						return true;
					}
				} else if (filename.startsWith(elem.getIdentifier())) {
					return true;
				}
			} else if (elem instanceof Invariant) {
				final StructuralElement sElem = elem.getParent();

				if ("GDU".equals(sElem.getType())) {//$NON-NLS-1$
					parentGroup = sElem;
				}

				if (parentGroup != null) {
					if (filename.startsWith(parentGroup.getIdentifier())) {
						return true;
					}
				} else if (filename.startsWith(elem.getIdentifier())) {
					return true;
				}
			} else if (elem instanceof GDU && filename.startsWith(elem.getIdentifier())) {
				return true;
			}
		}

		return false;
	}

	private Collection<StructuralElement> getAllGroups(final IProduct product) {
		final Collection<StructuralElement> groups = new ArrayList<StructuralElement>();
		final List<PSL> psls = product.getPslList();
		for (final PSL psl : psls) {
			groups.addAll(this.getAllGroups(psl));
		}

		return groups;
	}

	private Collection<StructuralElement> getAllGroups(final PSL psl) {
		final Collection<StructuralElement> groups = new ArrayList<StructuralElement>();
		// Walks nested PSLs recursively and collects only elements of type GDU. An element typed
		// "PSL" must be a PSL instance, or the cast fails.
		final List<ProductElement> children = psl.getChildren();
		for (final ProductElement child : children) {
			if (child instanceof StructuralElement) {
				final StructuralElement elem = (StructuralElement) child;

				if ("GDU".equals(elem.getType())) {//$NON-NLS-1$
					groups.add(elem);
				} else if ("PSL".equals(elem.getType())) {//$NON-NLS-1$
					groups.addAll(this.getAllGroups((PSL) elem));
				}
			}
		}

		return groups;
	}

	private StructuralElement getParentGroup(final DUSolution duSol) {
		StructuralElement result = null;

		// Be carefull : getParent().getParent() can lead to a GrouPP
		// structure...
		final StructuralElement elem = duSol.getParent().getParent();

		if ("GDU".equals(elem.getType())) {
			result = elem;
		}

		return result;
	}

	private IHashCodes overrideHashManualFile(final File destDir,
			final File manualFile) throws IOException {
		if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
			PublisherLogger.log("--   PublisherImpl: Overrides the hash for manual file", AbstractLogger.INFO_LEVEL);//$NON-NLS-1$
		}
		ProcessManager.getInstance().updateCurrentTask();
		final IHash hash = new HashImpl();
		// Hashes the single manual file, so the caller can merge just that entry.
		return hash.computeHashCodes(destDir, new File[] { manualFile });
	}

	protected Map<String, byte[]> computeHashFile(final File dir,
			Map<String, byte[]> hashCodes, final String hashCodeFileName,
			final String excludeView) throws IOException {
		Map<String, byte[]> result = null;

		// A null map means a fresh hash pack is computed over the whole of dir. A given map is
		// pruned of entries whose file no longer exists in dir, gets a new check code and is
		// written out under hashCodeFileName.
		if (hashCodes == null) {
			final String guDirectoryName = PublisherConfigurationLoader
					.getInstance().getPublishGuPath();

			final IHashPackService hashPackService = new HashPackServiceImpl(
					dir, guDirectoryName);
			result = hashPackService
					.computeHash(hashCodeFileName, excludeView).getHashCodes();
		} else {

			if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
				PublisherLogger.log("--   PublisherImpl: Delete entries for non-existing files", AbstractLogger.INFO_LEVEL);//$NON-NLS-1$
			}
			// Delete hashCodes for non-existing files
			final HashCodesImpl hc = new HashCodesImpl();

			final Iterator<Map.Entry<String, byte[]>> fileIt = hashCodes
					.entrySet().iterator();
			while (fileIt.hasNext()) {
				final Map.Entry<String, byte[]> entry = fileIt.next();
				final File f = new File(dir, entry.getKey());
				if (f.exists()) {
					hc.addHashCode(entry.getKey(), entry.getValue());
				}
			}

			if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
				PublisherLogger
						.log("--   PublisherImpl: Re-computes the global check code", AbstractLogger.INFO_LEVEL);//$NON-NLS-1$
			}
			final IHashServices hashServices = new HashServicesImpl();
			hc.setToolVersion(hashServices.getVersion());
			final byte[] checkCode = hashServices.computeCheckCode(hc
					.getHashCodes());
			hc.setCheckCode(checkCode);
			result = hc.getHashCodes();

			if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
				PublisherLogger.log("--   PublisherImpl: Writes on the file system", AbstractLogger.INFO_LEVEL);//$NON-NLS-1$
			}
			final IHash hash = new HashImpl();
			hash.saveHashCodes(hc, dir, hashCodeFileName);

		}

		// The result is returned as a new HashMap, which the incremental pass later extends with
		// putAll.
		return new HashMap<String, byte[]>(result);
	}

    /**
     * Builds "OLB" followed by each non-empty part, joined with "_", and ends with a timestamp.
     * For example, program "P", manual "M", docId "7", other parts empty and pubType "FULL" give
     * "OLB_P_M_7_FULL_<yyyyMMdd-HHmmss>".
     */
    private String getOutputDirectoryName(IProduct product, String pubType) {
        // manualCode, programCode, docId, the acSetType label, acSetValue and pubType are read
        // with length(), so they must be non-null. Only norm and prodType may be null.
        String manualCode = product.getCustomizedManual();
        String programCode = product.getManual().getAcProgram();
        String docId = product.getManual().getDocId();
        String acSetType = product.getManual().getAcSetType().getLabel();
        String acSetValue = product.getManual().getAcSetValue();
        String norm = product.getManual().getNorm();
        String prodType = product.getProductType();

        Date date = new Date();
        // The pattern has one-second resolution, so two calls within the same second return the
        // same name. The fixed locale keeps the output independent of the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", new Locale("EN"));
        String dateTime = simpleDateFormat.format(date);

        StringBuffer outputDirectoryName = new StringBuffer();

        outputDirectoryName.append("OLB");

        if (programCode.length() > 0) {
            outputDirectoryName.append(UNDERSCORE_SEPARATOR);
            outputDirectoryName.append(programCode);
        }

        if (manualCode.length() > 0) {
            outputDirectoryName.append(UNDERSCORE_SEPARATOR);
            outputDirectoryName.append(manualCode);
        }

        if (docId.length() > 0) {
            outputDirectoryName.append(UNDERSCORE_SEPARATOR);
            outputDirectoryName.append(docId);
        }

        if (acSetType.length() > 0) {
            outputDirectoryName.append(UNDERSCORE_SEPARATOR);
            outputDirectoryName.append(acSetType);
        }

        if (acSetValue.length() > 0) {
            outputDirectoryName.append(UNDERSCORE_SEPARATOR);
            outputDirectoryName.append(acSetValue);
        }

        if ((norm != null) && (norm.length() > 0)) {
            outputDirectoryName.append(UNDERSCORE_SEPARATOR);
            outputDirectoryName.append(norm);
        }

        if (pubType.length() > 0) {
            outputDirectoryName.append(UNDERSCORE_SEPARATOR);
            outputDirectoryName.append(pubType);
        }

        // Only the exact lowercase value "military" adds the MIL suffix.
        if ((prodType != null) && ("military".equals(prodType))) {
            outputDirectoryName.append(UNDERSCORE_SEPARATOR);
            outputDirectoryName.append(OUTPUT_NAME_MILITARY);
        }

        outputDirectoryName.append(UNDERSCORE_SEPARATOR);
        outputDirectoryName.append(dateTime);

        return outputDirectoryName.toString();
    }

    /**
     * Publishes the full product.
     */
    public IManual publishFull(final String inputProductDirectoryPath, final String outputPath, IProduct product, final String indexFormat,
            final String version, final String layerManagement, final boolean makeHashFile, final boolean sbManagement, final boolean oebIntro)
            throws PublisherException {
        draft = false;
        initPublisher(inputProductDirectoryPath, outputPath, product, indexFormat, "FOCT", layerManagement, sbManagement);
        String language = product.getManual().getLang();
        // A null or empty language falls back to English.
        ManualLanguage manualLang = ManualLanguage.EN;
        if (!StringUtils.isEmpty(language)) {
            manualLang = ManualLanguage.getManualLanguage(language);
        }
        // Non-English manuals are rejected in DYNAMIC layer mode. The check reads the field
        // currentLayerManagement, not the layerManagement parameter, so it depends on what
        // initPublisher stored. The error handler is notified before the exception is thrown.
        if (!(manualLang == ManualLanguage.EN) && "DYNAMIC".equals(currentLayerManagement)) {

            final String message = SharedConfErrorResource.getInstance().getMessage("OLPUB_ERR_057");
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new CheckManualIntegrityException(message);
        }

        // The current language is set before the formatter is created, so every later step sees
        // it.
        ManualLanguage.setCurrentManualLanguage(manualLang, product);

        // Autofit of illustrations on width is managed by properties
        if (!PublisherConfigurationLoader.getInstance().getAfmManual().equals(manualName)) {

            boolean isProgDeclared = false;
            for (final AutoFitAcProg autoFit : AutoFitAcProg.values()) {
                // The program code must equal an enum name exactly and is case-sensitive. A match
                // reads the property "AutoFit_<code>"; any other program falls through to
                // AutoFit_Other.
                if (product.getManual().getAcProgram().equals(autoFit.name())) {
                    isProgDeclared = true;
                    if (PublisherConfigurationLoader.getInstance().getBoolean(autoFit.getStrAuto()) != null) {
                        XSLTUtils.setIllusFullWidth(PublisherConfigurationLoader.getInstance().getBoolean(autoFit.getStrAuto()));
                    } else {
                        XSLTUtils.setIllusFullWidth(false);
                    }
                    break;
                }
            }

            if (!isProgDeclared) {

                // For not declare properties we consider others program
                if (PublisherConfigurationLoader.getInstance().getBoolean("AutoFit_Other") != null) {
                    XSLTUtils.setIllusFullWidth(PublisherConfigurationLoader.getInstance().getBoolean("AutoFit_Other"));
                } else {
                    XSLTUtils.setIllusFullWidth(false);
                }
            }
        } else {
            // For afm
            if (PublisherConfigurationLoader.getInstance().getBoolean("AutoFit_AFM") != null) {

                XSLTUtils.setIllusFullWidth(PublisherConfigurationLoader.getInstance().getBoolean("AutoFit_AFM"));
            } else {
                XSLTUtils.setIllusFullWidth(false);
            }

        }

        final ProcessManager processManager = ProcessManager.getInstance();
        processManager.setOverallTaskNb(2);
        processManager.updateOverallTask("Copy resources");
        if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
            PublisherLogger.log("--   PublisherImpl: Copy resources", AbstractLogger.INFO_LEVEL);
        }

        // The product must be a Product instance, otherwise this cast throws ClassCastException.
        final Collection<String> extObjects = createExtObjectsList(((Product) product).getExtDocs());
        copyResources(extObjects);

        // The static content directory is needed only in STATIC-DYNAMIC mode; the dynamic one is
        // always created. mkdir creates no parent directories and its result is not checked, so
        // outputDataDirectory must already exist.
        if ("STATIC-DYNAMIC".equals(layerManagement)) {
            final File duContentDir = new File(outputDataDirectory, duContentPath);
            if (!duContentDir.exists()) {
                duContentDir.mkdir();
            }
        }
        final File duDynContentDir = new File(outputDataDirectory, duDynContentPath);
        if (!duDynContentDir.exists()) {
            duDynContentDir.mkdir();
        }

        processManager.setOverallTaskNb(3);
        processManager.updateOverallTask("Compute GDU solutions");
        if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
            PublisherLogger.log("--   PublisherImpl: Compute GDU solutions", AbstractLogger.INFO_LEVEL);
        }
        // GDU solutions are computed only when the product has GDUs; the GDU links below follow
        // the same rule.
        if (productHelper.getGduCount() > 0) {
            publisherService.computeGdu();
        }
        processManager.setCurrentTaskCount(1);
        processManager.updateCurrentTask();

        processManager.setOverallTaskNb(4);
        processManager.updateOverallTask("Init formatter");
        processManager.setCurrentTaskCount(2);

        if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
            PublisherLogger.log(MessageFormat.format("--   PublisherImpl: Get IFormatter for format {0}", new Object[] { "FOCT" }),
                    AbstractLogger.INFO_LEVEL);
        }
        processManager.updateCurrentTask();

        //Formatter preparation
        IFormatter formatter = null;
        // Only FormatterException is turned into a PublisherException; other exceptions pass
        // through unchanged.
        try {
            formatter = getFormatterInstance(version);
            formatter.setManualName(manualName);
            formatter.setAircraftProgram(aircraftProgram);
            formatter.setSBActivated(isSBActivated);
            formatter.setContext(getContext());

            processManager.updateOverallAndCurrentTask("Compute DU titles");
            processManager.setCurrentTaskCount(1);
            if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
                final String message = "--   PublisherImpl: Get DU titles for IFormatter.";
                PublisherLogger.log(message, AbstractLogger.INFO_LEVEL);
            }
            // get the titles of the DU/Pslcode/InvariantNumber
            final Map duTitles = publisherService.computeDuTitles();
            formatter.setDuTitles(duTitles);
            processManager.updateCurrentTask();

            // get the integrity of the DU
            processManager.setOverallTaskNb(6);
            processManager.updateOverallTask("Compute DU integrity");
            processManager.setCurrentTaskCount(1);
            if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
                final String message = "--   PublisherImpl: Get DU integrities for IFormatter.";
                PublisherLogger.log(message, AbstractLogger.INFO_LEVEL);
            }
            formatter.setDuIntegrities(publisherService.getDuIntegrity());
            processManager.updateCurrentTask();

            // get the Links of the gdu
            if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
                PublisherLogger.log("--   PublisherImpl: Get GDU link for IFormatter.", AbstractLogger.INFO_LEVEL);
            }

            processManager.setOverallTaskNb(7);
            processManager.updateOverallTask("Compute GDU links");
            processManager.setCurrentTaskCount(1);
            if (productHelper.getGduCount() > 0) {
                final Map<String, ILink> gduLinks = publisherService.computeGduLinks();
                formatter.setGduLinks(gduLinks);
            }

            processManager.updateCurrentTask();

        } catch (final FormatterException e) {
            if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
                PublisherLogger.log(
                        MessageFormat.format("##   PublisherImpl: formatter initialization error, FormatterException = {0}",
                                new Object[] { e.getMessage() }), AbstractLogger.ERROR_LEVEL);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new PublisherException(e);
        }

        processManager.setOverallTaskNb(8);
        processManager.updateOverallTask("Publish product");
        // There is one progress step per PSL, GDU and invariant, plus two more; the
        // updateCurrentTask below uses one of the two. Example: 3 PSLs, 1 GDU and 10 invariants
        // give 16.
        processManager.setCurrentTaskCount(this.productHelper.getPslCount() + this.productHelper.getGduCount()
                + productHelper.getInvariantCount() + 2);

        // compute pslObjects
        if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
            PublisherLogger.log(MessageFormat.format("--   PublisherImpl: PublisherImpl product {0}",
                    new Object[] { product.getCustomizedTitle() }), AbstractLogger.INFO_LEVEL);
        }

        processManager.updateCurrentTask();

        final ManualImpl manual = publishProduct(product, formatter, oebIntro, layerManagement);

        // The ECAM importances are read (copied: the formatter's own map) before formatter.clean()
        // empties them; keep this order.
        final Map<String, String> ecamImportances = new HashMap<String, String>(formatter.getEcamsImportances());

        formatter.clean();

        processManager.updateOverallAndCurrentTask("Write CRT file");
        // Write Crt file
        final ICrt crt = publisherService.getCrt();
        writeCrtFile(crt, productHelper.getAircraftProgram());

        //----- write gdus file
        final List<GduImpl> gdus = productHelper.getGdus();
        // The GDU file name is recorded on the manual only when the file is actually written.
        if (gdus.size() > 0) {
            processManager.updateOverallTask("Write GDUS file");

            writeGdusFile(gdus);
            manual.setGdusFileName(PublisherConfigurationLoader.getInstance().getGdusFile());
        }

        processManager.setOverallTaskNb(10);
        processManager.updateOverallTask("Index output files");
        processManager.setCurrentTaskCount(4);
        // Index the DUs, Invariants constructed
        if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
            PublisherLogger.log("--   PublisherImpl: Index published files", AbstractLogger.INFO_LEVEL);
        }

        final IIndexedDUReader duReader = new IndexedDUReaderImpl();
        IThesaurus thesaurus = null;
        final String thesaurusPath = product.getStart().getThesaurusPath();
        // A null or empty path means no thesaurus is loaded, which also disables the ECAM file
        // below. The path is resolved against the parent of inputPath.
        if (thesaurusPath != null && !"".equalsIgnoreCase(thesaurusPath)) {
            thesaurus = getThesaurus(inputPath + "/../" + thesaurusPath);

        }
        processManager.updateCurrentTask();

        index(duReader, thesaurus, manualLang);

        processManager.setOverallTaskNb(11);
        processManager.updateOverallTask("Write effectivity groups file");
        processManager.setCurrentTaskCount(1);

        final EffectivityMode effectivityMode = getContext().getEffectivityMode();

        // The unfiltered groups are used only when effectivity is not automatic and the manual is
        // not a WO-effectivity manual.
        if (!effectivityMode.isAuto() && !effectivityService.isWOEffectivityManual()) {
            writeEffectivityGroupsFile(this.effectivityService.getEffectivityGroupsNoFiltering());
        } else {
            writeEffectivityGroupsFile(this.effectivityService.getEffectivityGroups());
        }

        // Write ECAM file
        if ((ecamImportances != null) && (thesaurus != null)) {
            manual.setEcamFileName(PublisherConfigurationLoader.getInstance().getEcamMessagesFile());
            final Collection<IEcamAlert> ecamUsed = publisherService.getEcamAlerts(thesaurus, ecamImportances);
            writeEcamMessagesFile(ecamUsed);
        }

        // Starts empty so that, when there are no CDLs, the file names below are left unset.
        Collection<DispatchItemImpl> dispatchItems = new HashSet<DispatchItemImpl>();
        final Map bmrDispatchItemsAndCdls = this.productHelper.getDispatchItemsAndCdl();
        final Collection<ISolution> bmrDispatchAssessments = this.productHelper.getDispatchAssessments();
        Collection<IDispatchAssessment> dispatchAssessments = new HashSet<IDispatchAssessment>();

        processManager.setOverallTaskNb(12);
        processManager.updateOverallTask("Write dispatch assessments file");
        processManager.setCurrentTaskCount(3);
        // Write Dispatch Assessments file

        // Conversion of DispatchAssessments in CT objects
        dispatchAssessments = publisherService.getDispatchAssessements(bmrDispatchAssessments);

        // With no assessments the file is skipped, but the progress step is still advanced so the
        // task count stays consistent.
        if (dispatchAssessments.size() == 0) {
            // no dispatch set, jump this stage
            processManager.updateCurrentTask();
        } else {
            writeDispatchAssesmentsFile(dispatchAssessments);
        }

        processManager.updateOverallAndCurrentTask("Write dispatch items file");
        // There is one step per dispatch entry plus two. The call just below uses one, and the
        // empty branch uses the other, so the count still matches when there is nothing to write.
        processManager.setCurrentTaskCount(bmrDispatchItemsAndCdls.size() + 2);

        processManager.updateCurrentTask();
        // Write Dispatch Items file, the cdl ones then solution ones
        if (bmrDispatchItemsAndCdls.size() == 0) {
            // no dispatch set, jump this stage
            processManager.updateCurrentTask();

        } else {
            dispatchItems = publisherService.getdispatchAndCdlsItems(bmrDispatchItemsAndCdls);
            // For the AFM manual no dispatch items file is written, yet the step is still counted.
            // The links file below is written in both cases. This compares with the literal "AFM",
            // whereas the autofit choice uses getAfmManual().
            if (!"AFM".equals(manualName)) {
                writeDispatchItemsFile(dispatchItems);
            } else {
                ProcessManager.getInstance().updateCurrentTask();
            }
            // Write Dispatch Items to cdl or solutions links file, with the assessments naming them
            publisherService.linkDispatchAssessments(dispatchItems, bmrDispatchAssessments);
            writeDispatchLinksFile(dispatchItems);
        }
        // generation of the manual file
        // update manual items
        updateManualAttributes(manual, product, indexFormat.length() != 0);

        if (dispatchItems.size() != 0) {
            if (!"AFM".equals(manualName)) {
                manual.setDispatchItemsFileName(PublisherConfigurationLoader.getInstance().getDispatchItemFile());
            }
            manual.setDispatchLinksFileName(PublisherConfigurationLoader.getInstance().getDispatchLinksFile());
        }
        if (dispatchAssessments.size() != 0) {
            manual.setDispatchAssessmentsFileName(PublisherConfigurationLoader.getInstance().getDispatchAssessmentFile());
        }

        processManager.setOverallTaskNb(14);
        processManager.updateOverallTask("Write manual file");

        manual.setOpStd(opstd);

        // STATIC-DYNAMIC and DYNAMIC-DYNAMIC-ALL write the manual file in both variants.
        // DYNAMIC-ALL and DYNAMIC-V9 write only the "true" variant, and DYNAMIC writes only the
        // "false" one. Any other layerManagement value writes no manual file at all.
        if ("STATIC-DYNAMIC".equals(layerManagement) || "DYNAMIC-ALL".equals(layerManagement)
                || "DYNAMIC-DYNAMIC-ALL".equals(layerManagement) || "DYNAMIC-V9".equals(layerManagement)) {
            writeManualFile(manual, true);
        }

        if ("STATIC-DYNAMIC".equals(layerManagement) || "DYNAMIC".equals(layerManagement) || "DYNAMIC-DYNAMIC-ALL".equals(layerManagement)) {
            writeManualFile(manual, false);
        }

        processManager.updateOverallAndCurrentTask("Write hash codes file");
        processManager.setCurrentTaskCount(4);
        if (makeHashFile) {
            if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
                PublisherLogger.log("--   PublisherImpl: Write hash code file", AbstractLogger.INFO_LEVEL);
            }
        }
        processManager.updateCurrentTask();

        ExtensionLoader.getInstance().clean();

        processManager.updateOverallAndCurrentTask("");
        return manual;
    }

    @Override
    public void setCGMConverterPath(final String newPath) throws PublisherException {
        // exists() is also true for a directory. On failure the previous path is kept, the error
        // handler is notified and an exception is thrown.
        final File cgmFile = new File(newPath);

        if (!cgmFile.exists()) {
            final String message = MessageFormat.format("The CGM file {0} does not exist", new Object[] { newPath });

            if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
                PublisherLogger.log(message, AbstractLogger.ERROR_LEVEL);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

            throw new PublisherException(message);
        }
        CGM2SVGConverterPath = newPath;
    }

    /**
     * Get the last added folder.
     *
     * @return the last folder
     */
    private IFolder getActualFirstLevelFolder() {
        return actualFirstLevelFolder;
    }

    /**
     * Get the automatics list from the publisher configuration (this list depends on the current manual).
     *
     * @param currentManualName the current manual name
     * @return the automatics list to publish.
     */
    private List<String> getAutomaticsListForCurrentManual(final String currentManualName) {
        // getAutomaticsListToPublish must not return null, since isEmpty() is called on its
        // result.
        List<String> automaticsListToPublish = new ArrayList<String>();

        automaticsListToPublish = PublisherConfigurationLoader.getInstance().getAutomaticsListToPublish(currentManualName);
        if (automaticsListToPublish.isEmpty()) {
            // Manual not declared in the configuration: fall back to the "OTHERS" list
            automaticsListToPublish = PublisherConfigurationLoader.getInstance().getAutomaticsListToPublish("OTHERS");
        }
        return automaticsListToPublish;
    }

    /**
     *
     * @return the CCBs list.
     */
    private Collection getFolderCCB() {
        return folderCCB;
    }

    /**
     *
     * @return the FCBULs list.
     */
    private Collection getFolderFCBUL() {
        return folderFCBUL;
    }

    /**
     *
     * @return the OEBs list.
     */
    private Collection getFolderOEB() {
        return folderOEB;
    }

    /**
     *
     * @return the LMBs list.
     */
    private Collection getFolderLMB() {
        return folderLMB;
    }

    /**
     * Get the recursive list of the invariant list under this structural element.
     * @param psl the product structural element
     * @return the invariants list under
     */
    private List getGuInvList(final IStructuralElement psl) {
        // Walks the tree depth-first and keeps invariant identifiers in child order, including
        // duplicates. PSL and GDU nodes are descended into, invariants are leaves, and any other
        // type aborts the whole walk.
        final List guInvList = new ArrayList();

        final Iterator iter = psl.getChildren().iterator();
        while (iter.hasNext()) {
            final IStructuralElement structuralElement = (IStructuralElement) iter.next();
            final String type = structuralElement.getType();

            if ("PSL".equals(type)) {
                guInvList.addAll(getGuInvList(structuralElement));
            } else if ("GDU".equals(type)) {
                guInvList.addAll(getGuInvList(structuralElement));
            } else if ("INVARIANT".equals(type)) {
                guInvList.add(structuralElement.getIdentifier());
            } else {
                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                throw new RuntimeException(MessageFormat.format("Unknown Structural Element type: {0}",
                        new Object[] { type }));
            }
        }
        return guInvList;
    }

	/**
	 * Builds the model label of the given product from its doc type and
	 * aircraft set.
	 */
	private String getModelProduct(IProduct product, boolean isPackageDocType) {

		String norm = product.getManual().getNorm();
		String space = " ";
		String empty = "";
		PublisherConfigurationLoader.getInstance()
				.getString("US_NORM");
		String eu_norm = PublisherConfigurationLoader.getInstance()
				.getString("EU_NORM");
		String msn_type = PublisherConfigurationLoader.getInstance()
				.getString("MSN_ACSETTYPE");
		String fleet_doctype = PublisherConfigurationLoader.getInstance()
				.getString("FLEET_DOCTYPE");
		String emn_doctype = PublisherConfigurationLoader.getInstance()
				.getString("EMN_DOCTYPE");
		String all_doctype = PublisherConfigurationLoader.getInstance()
				.getString("ALL_DOCTYPE");
		String em_doctype = PublisherConfigurationLoader.getInstance()
				.getString("EM_DOCTYPE");
		String afmManual = PublisherConfigurationLoader.getInstance()
				.getAfmManual();

		String model = "";

		if (norm != null) {
			if (norm.equals(eu_norm)) {
				norm = empty;
			} else {
				norm = space + norm;
			}
		}

		String docType = product.getDocType();

		String acSetType = empty;
		String acSetValue = empty;
		String cusCode = empty;

		if ((product.getManual() != null)
				&& (product.getManual().getAcSetType() != null)
				&& (product.getManual().getAcSetType().getLabel() != null)) {
			acSetType = product.getManual().getAcSetType().getLabel();
		}
		if ((product.getManual() != null)
				&& (product.getManual().getAcSetValue() != null)) {
			acSetValue = product.getManual().getAcSetValue();
		}
		if ((product.getManual() != null)
				&& (product.getManual().getCusCode() != null)) {
			cusCode = product.getManual().getCusCode();
		}

		if (afmManual.equals(product.getCustomizedManual())) {
			// FLEET
			if (fleet_doctype.equalsIgnoreCase(docType)
					&& (msn_type.equalsIgnoreCase(acSetType))) {

				String stringMsn = msn_type + space + acSetValue + space;
				model = stringMsn + product.getManual().getAcSetDesignation();
				if (!"EU".equals(product.getManual().getNorm())) {
					model = model + norm;
				}
			} else {
				if (fleet_doctype.equalsIgnoreCase(docType)) {

					model = cusCode + space
							+ product.getManual().getAcSetDesignation();

					if (!"EU".equals(product.getManual().getNorm())) {
						model = model + norm;
					}

				} else {
					// EMN
					if (emn_doctype.equals(docType)) {
						// norm is already empty for the EU norm or prefixed with a space, so it is
						// appended directly.
						model = "ENV " + product.getManual().getAcSetDesignation() + norm;
					} else {
						// EM
						if (em_doctype.equals(docType)) {
							model = "ENV "
									+ product.getManual().getAcSetDesignation()
									+ space + "ALL";
						} else {
							// ALL
							if (all_doctype.equals(docType)) {
								model = "ALL";
							} else {
								// When no doc type matches and this is not a package, the model
								// stays empty.
								if (isPackageDocType) {
									String docId = product.getManual().getDocId()
											+ space;
									StringBuffer stringBuffer = new StringBuffer();
									stringBuffer.append(docId);
									String issue = product.getIssue();

									// Without an issue the label keeps only the doc id and a
									// trailing space, e.g. "D1 " rather than "D1 Issue 3".
									if (issue != null)
										stringBuffer.append("Issue ")
												.append(issue);

									model = stringBuffer.toString();
								}
							}
						}
					}
				}
			}
		} else {
			// Manuals other than the AFM manual use the customer code alone.
			model = product.getManual().getCusCode();
		}

		return model;
	}
	
	/**
	 * Publish folder tdu.
	 *
	 * @param tduMap the tdu map
	 * @return the i folder
	 */
	private IFolder publishFolderTDU(LinkedHashMap<String, String> tduMap) {
		Set topics = new LinkedHashSet<TopicImpl>();
		IReference reference = null;
		IReference referenceNewView = null;
		FolderImpl folder = null;
		ItemImpl item = new ItemImpl();
		String mtdName = "";
		List elements = new ArrayList();

		int i = 0;
		int j = 0;

		String invTitle = "";
		String solutionTitle = "";
		String solutionId = "";

		Set tdusId = tduMap.keySet();

		folder = new FolderImpl();
		folder.setKey("FOLDER_TDU_" + manualName + '_' + aircraftProgram);
		folder.setKeyNewView("FOLDER_TDU_" + manualName + '_' + aircraftProgram);
		folder.setTitle("TDU");
		folder.setElements(elements);
		
		String lastInvariant = "";

		Iterator iter = tdusId.iterator();
		while (iter.hasNext()) {

			String tduId = (String) iter.next();

			// Each key must hold at least five fields split on separator_value, which String.split
			// reads as a regular expression: invariant id, effectivity group, solution title,
			// invariant title, solution id. Fewer fields throw ArrayIndexOutOfBoundsException.
			String[] tduIds = tduId.split(separator_value);

			String invariantId = tduIds[0];

			String effectivityGroupId = tduIds[1];

			invTitle = tduIds[3];
			solutionTitle = tduIds[2];
			solutionId = tduIds[4];

			mtdName = tduMap.get(tduId);

			// A new item starts only when the invariant changes, so keys sharing an invariant must
			// be adjacent in the map's insertion order, or that invariant yields several items.
			if (!lastInvariant.equals(invariantId)) {
				// An empty lastInvariant means no item has been opened yet, so nothing is flushed
				// on the first key.
				if (!"".equals(lastInvariant)) {
					item.setTopics(topics);
					elements.add(item);
				}
				item = new ItemImpl();
				item.setKey("ITEM_TDU_" + manualName + '_' + aircraftProgram
						+ '_' + i);
				item.setKeyNewView("ITEM_TDU_" + manualName + '_'
						+ aircraftProgram + '_' + i);
				item.setTitle(invTitle);
				i++;
				topics = new LinkedHashSet<TopicImpl>();
				lastInvariant = invariantId;
			}

			TopicImpl topic = new TopicImpl();

			// outputMtdFileExtension carries its leading dot, which substring(1) drops after
			// "_css.".
			if (mtdName.endsWith("_css." + outputMtdFileExtension.substring(1))) {
				referenceNewView = createDuReference(mtdName);
				// Eight is "_css." plus a three-character extension. With ".xml", "a_css.xml"
				// gives the plain name "a.xml".
				reference = createDuReference(mtdName
						.substring(0, mtdName.length() - 8)+ outputMtdFileExtension);
			} else {

				reference = createDuReference(mtdName);
				// Four is a dot plus a three-character extension. With ".xml", "a.xml" gives
				// "a_css.xml".
				referenceNewView = createDuReference(mtdName
						.substring(0, mtdName.length() - 4) + "_css." + outputMtdFileExtension.substring(1));
			}

			topic.setReferenceNewView(referenceNewView);
			topic.setReference(reference);
			topic.setEffectivityGroupId(effectivityGroupId);

			// j is never reset, so topic keys stay unique across the whole folder, while i numbers
			// only the items.
			topic.setKey("TOPIC_TDU_" + manualName + '_' + aircraftProgram
					+ '_' + j);
			topic.setKeyNewView("TOPIC_TDU_" + manualName + '_'
					+ aircraftProgram + '_' + j);
			topic.setTitle(solutionTitle);
			topics.add(topic);
			item.setTopics(topics);

			if (isSBActivated) {
				// Association solutionId/invariantItem/TopickeyMTD
				publisherService.publishTDUTreatment(invariantId,
						topic.getKey(), item.getKey(), solutionId);
			}

			j++;

		}

		// add the last TDU item
		if (!"".equals(lastInvariant)) {
			item.setTopics(topics);
			elements.add(item);
		}

		return folder;
	}

	/** Pack types of the solutions. */
	private static final String PACK_CCB = "CCB";
	private static final String PACK_OEB = "OEB";
	private static final String PACK_FCBUL = "FCBUL";
	private static final String PACK_LMB = "LMB";

	private static final String AFM = "AFM";

	/**
	 * This method publishes one GDU.
	 * @param gdu the GDU
	 * @param aircraftDesignation product Id
	 * @param formatter the formatter
	 * @param solutionTDUMap the map of solutionTDU
	 * @param solutionOEBMap the map of solutionOEB
	 * @param solutionCCBMap the map of solutionCCB
	 * @param solutionFCBULMap the map of solutionfcbul
	 * @param solutionFCTBULMap the map of solutionfctbul
	 * @param indicCssLink the indicator for CSS to HTML Link
	 * @param GenerateHotspotTooltip the indicator for Generate Hotspot Tooltip
	 * @param folderGDU the actual first level folder
	 * @param solutionLMBMap the map of solutionLMB
	 * @return the collection
	 * @throws PublisherException the publisher exception
	 */
	private Collection publishGDU(	final GDU gdu, final String aircraftDesignation, final IFormatter formatter,
			final LinkedHashMap solutionTDUMap, final SortedMap<String, List<String>> solutionOEBMap,
			final SortedMap<String, List<String>> solutionCCBMap, final SortedMap<String, List<String>> solutionFCBULMap,
			final SortedMap solutionFCTBULMap, final String indicCssLink, final String GenerateHotspotTooltip,
			final OpsLibraryPublisherFolderImpl folderGDU, final SortedMap<String, List<String>> solutionLMBMap)
			throws PublisherException {

		// Returns the items of the externalized invariants followed by one item for the GDU, with
		// one topic per GDU solution.
		if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
			PublisherLogger.log(MessageFormat.format("--     PublisherImpl: PublisherImpl GDU {0}", gdu.getIdentifier()), AbstractLogger.INFO_LEVEL);
		}

		Collection items;
		Collection<TopicImpl> topics;
		ItemImpl item;

		boolean linear = false;
		items = new ArrayList();
		item = new ItemImpl();
		topics = item.getTopics();

		item.setTitle(gdu.getTitle());
		/* creation of a key composed of the manual name, the program and the gdu id */
		StringBuffer sbHL;
		// MessageFormat joins manual name, program and GDU id with underscores, for example
		// "M_P_G1".
		final String key = MessageFormat.format("{0}_{1}_{2}", manualName, aircraftProgram, gdu.getIdentifier());
		item.setKey(key);
		item.setKeyNewView(key);

		String hlGroup;
		String hlInvariant;
		String hlSolution;

		/* highlights of the item */
		sbHL = new StringBuffer();

		hlGroup = "";
		hlInvariant = "";
		hlSolution = "";

		/** get the general revision group for a GDU */
		hlGroup = RevmarkUtils.getGeneralRevGroup(gdu.getProduct().getAllRevisions(), gdu.getIdentifier(), gdu.getProduct(), "gdu");
		// The item highlights are built in the order general group, then invariants, then
		// solutions.
		if (!"".equals(hlGroup)) {
			sbHL.append(hlGroup);
		}

		/** get the RevONGroup of a GDU". */
		item.setHlTitle(RevmarkUtils.getRevOnGroupTitle(gdu.getProduct().getAllRevisions(), gdu.getIdentifier()));

		final GDUExtension gduExtension = ExtensionLoader.getInstance().getGDUExtension(gdu);

		final Collection<GDUSolution> gduSolutionList = gduExtension.getGduSolutions();

		final Collection<ISolution> solutionOEB = new ArrayList<ISolution>();
		final Collection<ISolution> solutionCCB = new ArrayList<ISolution>();
		final Collection<ISolution> solutionFCBUL = new ArrayList<ISolution>();
		final Collection<ISolution> solutionLMB = new ArrayList<ISolution>();

		/** get the Highlights list of GDU" */
		getHighlightsList(gdu.getProduct(), gdu, false, formatter.getDtdVersion());

		final List gduInvariants = gdu.getChildren();

		String targetGduInv;
		targetGduInv = gdu.getIdentifier();

		String linkedInv = null;
		String highlightTopic = "";
		boolean foundRev = false;

		final AbstractListAutoServices service = this.getListAutoServices();

		final Iterator iterInv = gduInvariants.iterator();
		while (iterInv.hasNext()) {
			final Invariant invariant = (Invariant) iterInv.next();
			if ("#END#".equals(hlInvariant)) {
				hlInvariant = "";
			}

			/** get the general revision group for an invariant. */
			hlInvariant = hlInvariant
					+ RevmarkUtils.getGeneralRevInv(invariant.getProduct().getAllRevisions(), invariant.getIdentifier(), invariant.getProduct(), "invariant");

		}

		/* 	iterator on the solutions */
		final Iterator<GDUSolution> iter = gduSolutionList.iterator();
		while (iter.hasNext()) {

			// The pack collections hold only the solutions of the current GDU solution. Pack
			// entries below are therefore built per GDU solution.
			solutionOEB.clear();
			solutionCCB.clear();
            solutionFCBUL.clear();
            solutionLMB.clear();
			IFormatGDUResult formatGDUResult = null;

			final GDUSolution gduSolution = iter.next();

			// Topic highlights are reset for each GDU solution, so a topic carries only its own
			// solutions' highlights. hlSolution, by contrast, builds up across all GDU solutions
			// for the item.
			highlightTopic = "";
			// effectivity group of gdu
			final IEffectivityGroup effectivityGroup = ExtensionLoader.getInstance().getGDUSolutionExtension(gduSolution).getEffectivityGroup();

			final String gduSolutionId = gduSolution.getIdentifier();

			boolean firstForGduSolution = true;

			for (final Iterator iterator = gduSolution.getSolList().iterator(); iterator.hasNext();) {
				final ISolution solution = (ISolution) iterator.next();
				// Every solution of a GDU solution is cast to DUSolution.
				final String approvalStatus = ((DUSolution) solution).getDuStatus().getType();
				final boolean mustBeApproved = ((DUSolution) solution).isMustBeApproved();

				/*
				 * Approved or released DUs that must be approved are matched with their approbation DU.
				 */
				if (leduTobeLayout && mustBeApproved && ((approvalStatus != null)) && ("Approved".equalsIgnoreCase(approvalStatus) || "Released".equalsIgnoreCase(approvalStatus))) {
					// An Approbation gets its layout flag only when a matching approbation is
					// found. Any other DU stores its matching approbation DU, which may be null.
					if (solution instanceof Approbation) {
						final ISolution mtchgApprDU = findMatchingDefappAppro((DUSolution) solution);
						if (mtchgApprDU != null) {
							((Approbation) solution).setbTobeLayout(true);
						}
					} else {
						final ISolution mtchgApprDU = getMtchgApproDu((DUSolution) solution);
						((DUSolution) solution).setMatchingApproDu(mtchgApprDU);
					}
				}

				/* An end marker left by the previous solution is reset to blank. */

				if ("#END#".equals(highlightTopic)) {
					foundRev = true;
					highlightTopic = "";
				}

				if ("#END#".equals(hlSolution)) {
					hlSolution = "";
				}

				/* The first solution of a GDU solution also brings the GDU solution highlights,
				 * displayed at topic level. */
				if (firstForGduSolution) {
					highlightTopic =
							RevmarkUtils.getRevOnTopic(solution.getProduct().getAllRevisions(), solution.getIdentifier(), solution.getProduct(), "gdusolution", solution, duContentPath,
									inputDirectory, documentBuilder);
					firstForGduSolution = false;
				}
				highlightTopic =
						highlightTopic
								+ RevmarkUtils.getRevOnTopic(solution.getProduct().getAllRevisions(), solution.getIdentifier(), solution.getProduct(), "gdu", solution, duContentPath,
										inputDirectory, documentBuilder);

				hlSolution = hlSolution
						+ RevmarkUtils.getRevOnTopicE(solution.getProduct().getAllRevisions(), solution.getIdentifier(), solution.getProduct(), "gdu", solution, duContentPath,
								inputDirectory, documentBuilder);

				if (solution.isLinear()) {
					linear = true;
				}

				/* get the invariant identifier for the solution; a temporary DU takes the invariant of its linked DU */
				String invariantId = null;
				linkedInv = solution.getLinkedDuIdent();

				// case of a temporary DU linked with another DU
				if (StringUtils.isNotBlank(linkedInv) && solution.isTempDu()) {
					// search the invariant identified by the linked DU
					for (final Iterator iterInv2 = gduInvariants.iterator(); iterInv2.hasNext() && (invariantId == null);) {
						final Invariant invariant = (Invariant) iterInv2.next();
						if (linkedInv.equals(invariant.getIdentifier())) {
							// corresponding invariant found
							invariantId = invariant.getIdentifier();
						}
					}
				} else {
					for (final Iterator iterInv2 = gduInvariants.iterator(); iterInv2.hasNext() && (invariantId == null);) {
						final Invariant invariant = (Invariant) iterInv2.next();

						if (invariant.getChildren().contains(solution) || invariant.equals(solution.getParent())) {
							// corresponding invariant found
							invariantId = invariant.getIdentifier();
						}

					}
				}

				// If no invariant matched, the linked DU identifier is used, which may itself be
				// null.
				if (invariantId == null) {
					invariantId = solution.getLinkedDuIdent();
				}

				// One invariant id is recorded per solution on the GDU solution extension, the
				// null fallback included.
				ExtensionLoader.getInstance().getGDUSolutionExtension(gduSolution).getInvIds().add(invariantId);

				/* creation of automatic list target: LETR for ATR DUs */
				if ("ATR".equals(solution.getDuType())) {
					final ILETRTarget letrTarget;
					// Manuals without effectivity put every LETR target in effectivity group "1".
					if (effectivityService.isWOEffectivityManual()) {
						letrTarget = new LETRTarget("1", targetGduInv, invariantId, solution);
					} else {
						letrTarget = new LETRTarget(effectivityGroup.getIdentifier(), targetGduInv, invariantId, solution);
					}
					service.addTarget(letrTarget, ListAutoService.LETR);
				}

				/* get the pack type of the solution */
				final String packType = getPackType(solution);

				// the solution and its first level folder are added to the matching pack
				if (PACK_OEB.equals(packType) || PACK_CCB.equals(packType) || PACK_FCBUL.equals(packType) || PACK_LMB.equals(packType)) {

					if (PACK_OEB.equals(packType)) {
						solutionOEB.add(solution);
						addFolderOEB(this.getActualFirstLevelFolder());
					}
					if (PACK_CCB.equals(packType)) {
						solutionCCB.add(solution);
						addFolderCCB(this.getActualFirstLevelFolder());
					}
					if (PACK_FCBUL.equals(packType)) {
						solutionFCBUL.add(solution);
						addFolderFCBUL(this.getActualFirstLevelFolder());
					}
					if (PACK_LMB.equals(packType)) {
						solutionLMB.add(solution);
						addFolderLMB(this.getActualFirstLevelFolder());
					}
				}

				final String solutionDirectoryPath = publisherService.buildSolutionDirectoryPath(solution);

				DUSolution duSolution = null;
				duSolution = (DUSolution) solution;
				computeManualStatus(solution);
				final SortedMap solutionRevMarkPathsMap = formatter.getRevMarkPathMap(duSolution, documentBuilder, inputDirectory, duContentPath);

				// The XSLT revision mark list is published before the revision marks are
				// formatted. A formatter failure logs, reports error 2 and aborts the whole GDU.
				if (solutionRevMarkPathsMap.size() > 0) {
					publishXSLTRevMarkList(solutionDirectoryPath, solutionRevMarkPathsMap);

					/* format the revision marks of the solution */
					try {
						formatter.formatRevMark(solutionDirectoryPath, solution);
						/*** add the solution highlights in the new Revision Highlight Tag */
						addChildHighlightInNewRevisionHighLight(solution);

					} catch (final FormatterException e) {
						if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
							PublisherLogger.log(MessageFormat.format(	"##     GDU formatting Process: Error while formatting GDU {0}, Exception = {1}",
									gduSolutionId, e.getMessage()), AbstractLogger.ERROR_LEVEL);
						}

						ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
						throw new PublisherException(e);
					}
				}

			// For the AFM manual, operator-origin solutions go to LEODU and all others to LEDU,
			// and no LODF or LADU target is made. Other manuals always get both an LEDU and an
			// LODF target.
			if (AFM.equals(manualName)) {
				final String origin = solution.getOrigin();
				if ("operator".equals(origin)) {
					final ILEDUTarget leoduTarget = new LEDUTarget(gdu.getIdentifier(), effectivityGroup.getIdentifier(), solution);
					service.addTarget(leoduTarget, ListAutoService.LEODU);
				} else {
					final ILEDUTarget leduTarget = new LEDUTarget(gdu.getIdentifier(), effectivityGroup.getIdentifier(), solution);
					service.addTarget(leduTarget, ListAutoService.LEDU);
				}
			} else {
				final ILEDUTarget leduTarget = new LEDUTarget(gdu.getIdentifier(), effectivityGroup.getIdentifier(), solution);
				service.addTarget(leduTarget, ListAutoService.LEDU);

				final ILODFTarget lodfTarget = new LODFTarget(gdu.getIdentifier(), effectivityGroup.getIdentifier(), solution);
				service.addTarget(lodfTarget, ListAutoService.LODF);

				// LADU only lists solutions that must be approved and have an empty pack type or
				// the "CP" pack type (any case).
				if (solution.isMustBeApproved() && (getPackType(solution).isEmpty() || "CP".equalsIgnoreCase(getPackType(solution)))) {
					final ILEDUTarget laduTarget = new LEDUTarget(gdu.getIdentifier(), effectivityGroup.getIdentifier(), solution);
					service.addTarget(laduTarget, ListAutoService.LADU);
				}
			}
			}

			// Any failure while formatting the GDU solution is reported as error 2 and stops the
			// GDU, so later GDU solutions are not published.
			try {
				// publication for the current solution and variables

				isAfm = manualName.equals((PublisherConfigurationLoader.getInstance()).getAfmManual());

				// Prepare parameters variables for GDU xslt
				final Map transformationParameters = new HashMap();
				transformationParameters.put("is_afm", new Boolean(isAfm));
				transformationParameters.put("product_consulted", manualName);
				transformationParameters.put("aircraft_consulted", aircraftDesignation);

				formatter.setIndicCssLink(indicCssLink);
				// publication of the gdu
				String outputDynDUPath = new File(outputDataDirectory, duDynContentPath).getPath();
				formatGDUResult = formatter.formatGDU(new File(inputDirectory, duContentPath).getPath(),
														new File(outputDataDirectory, duContentPath).getPath(),
														gduSolution, transformationParameters, outputDynDUPath, currentLayerManagement);


			} catch (final Exception e) {
				if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
					PublisherLogger.log(MessageFormat.format(	"##     GDU formatting Process: Error while formatting GDU {0}, Exception = {1}",
							gduSolutionId, e.getMessage()), AbstractLogger.ERROR_LEVEL);
				}
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				throw new PublisherException(e);
			}

			String mtdStatFileName = null;
			String mtdDynFileName = null;
			
			// The layer management mode decides which metadata files exist. STATIC-DYNAMIC and
			// DYNAMIC-DYNAMIC-ALL give both files, DYNAMIC gives only the static one, and
			// DYNAMIC-ALL and DYNAMIC-V9 give only the "_css" one. Any other value, null included,
			// gives neither, so no pack entry is added below. With duContentPath "du", id "S1" and
			// extension ".mtd", the names are "du/S1_css.mtd" and "du/S1.mtd". substring(1) drops
			// the first character of the extension, taken to be the dot.
			if("STATIC-DYNAMIC".equals(currentLayerManagement) || "DYNAMIC-DYNAMIC-ALL".equals(currentLayerManagement)) {
				mtdDynFileName = duContentPath + '/' + gduSolutionId + "_css." + outputMtdFileExtension.substring(1);
				mtdStatFileName = duContentPath + '/' + gduSolutionId + ".mtd";
			} 
			if ("DYNAMIC".equals(currentLayerManagement)) {

				mtdStatFileName = duContentPath + '/' + gduSolutionId + ".mtd";
			}
			if ("DYNAMIC-ALL".equals(currentLayerManagement) || "DYNAMIC-V9".equals(currentLayerManagement)) {
				mtdDynFileName = duContentPath + '/' + gduSolutionId + "_css." + outputMtdFileExtension.substring(1);	
			}


			// A pack entry is added once per metadata file name, so in modes with both files the
			// same solutions are listed twice, once per file.
			if (solutionOEB.size() != 0) {
				if(mtdStatFileName != null) {
					addSolutionOEB(effectivityGroup.getIdentifier(), gdu.getIdentifier(), solutionOEBMap, solutionOEB, mtdStatFileName, formatGDUResult.getResultTitle(), folderGDU);
				}
				if(mtdDynFileName != null) {
					addSolutionOEB(effectivityGroup.getIdentifier(), gdu.getIdentifier(), solutionOEBMap, solutionOEB, mtdDynFileName, formatGDUResult.getResultTitle(), folderGDU);
				}
			}
			if (solutionCCB.size() != 0) {
				if(mtdStatFileName != null) {
					addSolutionCCB(effectivityGroup.getIdentifier(), gdu.getIdentifier(), solutionCCBMap, solutionCCB, mtdStatFileName, formatGDUResult.getResultTitle(), folderGDU);
				}
				if(mtdDynFileName != null) {
					addSolutionCCB(effectivityGroup.getIdentifier(), gdu.getIdentifier(), solutionCCBMap, solutionCCB, mtdDynFileName, formatGDUResult.getResultTitle(), folderGDU);
				}
			}

			if (solutionFCBUL.size() != 0) {
				if(mtdStatFileName != null) {
					addSolutionFCBUL(effectivityGroup.getIdentifier(), gdu.getIdentifier(), solutionFCBULMap, solutionFCBUL, mtdStatFileName, formatGDUResult.getResultTitle(), folderGDU);
				}
				if(mtdDynFileName != null) {
					addSolutionFCBUL(effectivityGroup.getIdentifier(), gdu.getIdentifier(), solutionFCBULMap, solutionFCBUL, mtdDynFileName, formatGDUResult.getResultTitle(), folderGDU);
				}
			}

			if (solutionLMB.size() != 0) {
				if(mtdStatFileName != null) {
					addSolutionLMB(effectivityGroup.getIdentifier(), gdu.getIdentifier(), solutionLMBMap, solutionLMB, mtdStatFileName, formatGDUResult.getResultTitle(), folderGDU);
				}
				if(mtdDynFileName != null) {
					addSolutionLMB(effectivityGroup.getIdentifier(), gdu.getIdentifier(), solutionLMBMap, solutionLMB, mtdDynFileName, formatGDUResult.getResultTitle(), folderGDU);
				}
			}

			// A non-empty intersection means this GDU solution contains non-externalized TDUs,
			// which earns an entry in solutionTDUMap.
			final Collection intersection = CollectionUtils.intersection(gduSolution.getSolList(), gduExtension.getContainedNoExternalizedTdu());
			TopicImpl topic;
			topic = new TopicImpl();
			IReference reference = null;
			IReference referenceDyn = null;



			// The static DU reference exists in STATIC-DYNAMIC, DYNAMIC and DYNAMIC-DYNAMIC-ALL.
			// The path is normalized and uses forward slashes, for example "du\S1.xml" becomes
			// "du/S1.xml".
			if ("STATIC-DYNAMIC".equals(currentLayerManagement) || "DYNAMIC".equals(currentLayerManagement)
				|| "DYNAMIC-DYNAMIC-ALL".equals(currentLayerManagement)) {
				final File gduSolutionPath = new File(duContentPath, gduSolutionId + outputDuFileExtension);
				reference =
					createDuReference(FilenameUtils.separatorsToUnix(FilenameUtils.normalize(gduSolutionPath.getPath())));
				topic.setReference(reference);
			}
		    // The "_css" reference exists in STATIC-DYNAMIC, DYNAMIC-ALL, DYNAMIC-DYNAMIC-ALL and
		    // DYNAMIC-V9. Both references may be set on one topic.
		    if("STATIC-DYNAMIC".equals(currentLayerManagement) || "DYNAMIC-ALL".equals(currentLayerManagement)
		    || "DYNAMIC-DYNAMIC-ALL".equals(currentLayerManagement)|| "DYNAMIC-V9".equals(currentLayerManagement)) {

		    	final File gduSolutionPathDyn = new File(duContentPath, gduSolutionId + "_css." +
		    											outputDuFileExtension.substring(1));
				referenceDyn = createDuReference(FilenameUtils.separatorsToUnix(FilenameUtils.normalize(gduSolutionPathDyn.getPath())));
				topic.setReferenceNewView(referenceDyn);
			}

			// The formatter's title is used only when there is a result and it has a title;
			// otherwise the GDU solution title is kept.
			if(formatGDUResult == null) {
				topic.setTitle(gduSolution.getTitle());
			} else if(formatGDUResult.getResultTitle() == null) {
				topic.setTitle(gduSolution.getTitle());
			} else {
				topic.setTitle(formatGDUResult.getResultTitle());
			}
			// Topic keys have the form manual_program_solution, for example "M_P_S1". The same key
			// is used for both views.
			topic.setKey(manualName + '_' + aircraftProgram +  '_' + gduSolutionId);
			topic.setKeyNewView(manualName + '_' + aircraftProgram +  '_' + gduSolutionId);

			topic.setEffectivityGroupId(effectivityGroup.getIdentifier());

			// empty highlights get the end marker
			if(foundRev && "".equals(highlightTopic)) {
				highlightTopic = "#END#";
			}
			// hlInvariant is built once, before the solutions loop. The marker only keeps an empty
			// value out of the item highlights.
			if ("".equals(hlInvariant)) {
				hlInvariant  = "#END#";
			}
			// The end marker stands for "nothing added by this GDU solution". The first solution
			// of the next GDU solution turns it back into a blank before appending. At the end it
			// is never copied into the item highlights.
			if ("".equals(hlSolution)) {
				hlSolution  = "#END#";
			}
			topic.setHl(highlightTopic);

			topics.add(topic);

			// The key is made of the GDU id, effectivity group, result title, GDU title and GDU
			// solution id, in that order, joined by separator_value. The value is the static
			// reference parameter when present, else the dynamic one. The map keeps insertion
			// order.
			if (!intersection.isEmpty()) {
				if (reference != null) {
					solutionTDUMap.put(gdu.getIdentifier() + separator_value + effectivityGroup.getIdentifier() + separator_value + formatGDUResult.getResultTitle() + separator_value + gdu.getTitle()
							+ separator_value + gduSolutionId, reference.getParameter());
				} else if(referenceDyn != null) {
					solutionTDUMap.put(gdu.getIdentifier() + separator_value + effectivityGroup.getIdentifier() + separator_value + formatGDUResult.getResultTitle() + separator_value + gdu.getTitle()
							+ separator_value + gduSolutionId, referenceDyn.getParameter());
				}
			}

		}


		// revmarks on the item
		if (!"".equals(hlInvariant)) {
			if (!"#END#".equals(hlInvariant)) {
			    sbHL.append(hlInvariant);
			}
		}


		if (!"".equals(hlSolution)) {
			if (!"#END#".equals(hlSolution)) {
			    sbHL.append(hlSolution);
			}
		}
		item.setHl(sbHL.toString());

		// processing for invariant externalized
		ItemImpl extItem;

		// Externalized invariants are published as separate items. They come before the GDU item
		// in the returned collection, since the GDU item is added last.
		final Iterator<Invariant> externalizedDus = ((ExtensionLoader.getInstance()).getGDUExtension(gdu)).getExternalisedInvariant().iterator();
		final boolean externalizedInv = true;
		while (externalizedDus.hasNext()) {
			extItem =
					publishInvariant(externalizedDus.next(), aircraftDesignation, formatter, solutionTDUMap, solutionOEBMap, solutionCCBMap, solutionFCBULMap, solutionFCTBULMap, indicCssLink,
							GenerateHotspotTooltip, externalizedInv, null, solutionLMBMap, "gdu");
			items.add(extItem);
		}

		// highlights lists of the invariants and their solutions, each processed once
		final Iterator iter2 = gduInvariants.iterator();
		while (iter2.hasNext()) {
			final Invariant invariant = (Invariant) iter2.next();


			// The processed-id list lives on the publisher, so an invariant or solution shared by
			// several GDUs gets its highlights list only once.
			if (!productElementAlreadyTraitedForHighlightsList.contains(invariant.getIdentifier())) {
				getHighlightsList(invariant.getProduct(), invariant, false, formatter.getDtdVersion());
				// mark as processed
				productElementAlreadyTraitedForHighlightsList.add(invariant.getIdentifier());
			}

			final Iterator iterSol = invariant.getChildren().iterator();
			while (iterSol.hasNext()) {
				// Every child of an invariant is cast to DUSolution here.
				final ISolution solution = (DUSolution) iterSol.next();

				if (!productElementAlreadyTraitedForHighlightsList.contains(solution.getIdentifier())) {
					getHighlightsList(solution.getProduct(), (ProductElement) solution, false, formatter.getDtdVersion());
					// mark as processed
					productElementAlreadyTraitedForHighlightsList.add(solution.getIdentifier());
				}
			}
		}


		// The item is linear as soon as any solution of any of its GDU solutions is linear.
		item.setLinear(linear);

		items.add(item);

		return items;
	} //$NON-NLS-1$

	/**
	 * Builds the folder for one PSL and recurses into child PSLs, so the whole subtree is
	 * published. Returns null when the PSL is excluded or ends up with no elements.
	 */
	private FolderImpl publishPSL(final PSL psl, final String aircraftProgramm, // NOSONAR Complexity
			final IFormatter formatter, 
			final LinkedHashMap solutionTDUMap, final SortedMap<String, List<String>> solutionOEBMap,
			final SortedMap<String, List<String>> solutionCCBMap, final SortedMap<String, List<String>> solutionFCBULMap,
			final SortedMap solutionFCTBULMap, final String indicCssLink, final String GenerateHotspotTooltip,
			final SortedMap<String, List<String>> solutionLMBMap) throws PublisherException
	{
		// do not publish the CP folder located under APPRO
		final PSL pslL2 = (PSL) psl.getParent();
		// The CP folder under APPRO is never published; returning null makes the calling level
		// skip it like an empty folder.
		if ("CP".equalsIgnoreCase(psl.getCode()) && pslL2 != null && "APPRO".equalsIgnoreCase(pslL2.getCode()))
		{
			return null;
		}
		FolderImpl returned = new FolderImpl();
		final boolean externalizedInv = false;

		if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL))
		{

			final StringBuffer message = new StringBuffer();

			message.append("--     PublisherImpl: PublisherImpl PSL folder {0}"); //$NON-NLS-1$
			final Object[] arguments =
			{ psl.getIdentifier() };
			PublisherLogger.log(MessageFormat.format(message.toString(), arguments), AbstractLogger.INFO_LEVEL);
		}

		if ("ISA".equals(psl.getCode()) || "ALA".equals(psl.getCode()))
		{
			// For ISA and ALA, the GU invariant list is handed to XSLTUtils before the child loop
			// below runs.
			XSLTUtils.setGuInvList(getGuInvList(psl));
		}

		final OpsLibraryPublisherFolderImpl folder = new OpsLibraryPublisherFolderImpl();
		folder.setHl(RevmarkUtils.getRevOnPsl(psl.getProduct().getAllRevisions(), psl.getIdentifier(), psl.getProduct()));
		folder.setHlTitle(RevmarkUtils.getRevOnPslTitle(psl.getProduct().getAllRevisions(), psl.getIdentifier()));

		// ISA and ALA share the view key "ISA". Other PSLs get
		// manualName_aircraftProgram_identifier, e.g. "FCOM", "A320", "DSC-22" gives
		// "FCOM_A320_DSC-22".
		if (!"ISA".equals(psl.getCode()) && !"ALA".equals(psl.getCode()))
			folder.setKeyNewView(manualName + '_' + aircraftProgram + '_' + psl.getIdentifier());
		else
		{
			folder.setKeyNewView("ISA"); //$NON-NLS-1$
		}
		folder.setKey(manualName + '_' + aircraftProgram + '_' + psl.getIdentifier());

		final String code = psl.getCode();
		PSL parentPsl = null;
		// A PSL without a parent is a root; each root published replaces the stored first-level
		// folder.
		if (psl.getParent() == null) {
			setActualFirstLevelFolder(folder);
		}
		else
			parentPsl = (PSL) psl.getParent();

		folder.setCode(code);

		/* Build the Title */
		final String pslcodetype = psl.getCodeType();
		if (pslcodetype == null)
		{
			folder.setTitle(psl.getTitle());
		}
		else if ("functional".equals(pslcodetype)) //$NON-NLS-1$
		{
			// A functional PSL under a functional parent is prefixed with both codes, e.g. parent
			// "22", code "10", title "Fuel" gives "22 10-Fuel".
			if (parentPsl != null && "functional".equals(parentPsl.getCodeType())) //$NON-NLS-1$
			{
				folder.setTitle(parentPsl.getCode() + " " + code + "-" + psl.getTitle());
			} else {
				folder.setTitle(code + "-" + psl.getTitle());
			}
		}
		else if ("structural".equals(pslcodetype)) //$NON-NLS-1$
		{
			folder.setTitle(psl.getTitle());
		}
		else
		{
			folder.setTitle(psl.getTitle());
		}

		final List elements = new ArrayList();
		folder.setElements(elements);

		getHighlightsList(psl.getProduct(), psl, externalizedInv, formatter.getDtdVersion());

		final Iterator iter = psl.getChildren().iterator();

		while (iter.hasNext())
		{
			// PSL children yield at most one element and GDU children yield a collection.
			// Invariant children may yield null, which is dropped.
			final IStructuralElement structuralElement = (IStructuralElement) iter.next();
			final String type = structuralElement.getType();
			IManualElement manualElement;
			if ("PSL".equals(type))
			{
				manualElement = publishPSL((PSL) structuralElement, aircraftProgramm, formatter, solutionTDUMap,
						solutionOEBMap, solutionCCBMap, solutionFCBULMap, solutionFCTBULMap, indicCssLink, GenerateHotspotTooltip,
						solutionLMBMap);
				if (manualElement != null)
				{
					elements.add(manualElement);
				}

			}
			else if ("GDU".equals(type))
			{
				final Collection manualElements = publishGDU((GDU) structuralElement, aircraftProgramm, formatter, solutionTDUMap,
						solutionOEBMap, solutionCCBMap, solutionFCBULMap, solutionFCTBULMap, indicCssLink, GenerateHotspotTooltip,
						folder, solutionLMBMap);
				elements.addAll(manualElements);
			}
			else if ("INVARIANT".equals(type))
			{
				manualElement = publishInvariant((Invariant) structuralElement, aircraftProgramm, formatter, solutionTDUMap,
						solutionOEBMap, solutionCCBMap, solutionFCBULMap, solutionFCTBULMap, indicCssLink, GenerateHotspotTooltip,
						externalizedInv, folder, solutionLMBMap, PSL);
				if (manualElement != null)
				{
					elements.add(manualElement);
				}
			}
			else
			{
				// Any other type reports error 2 and then throws, which aborts publishing of this
				// whole tree.
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				final StringBuffer message = new StringBuffer();
				message.append("Unknown Structural Element type: {0}");
				final Object[] arguments =
				{ type };
				throw new RuntimeException(MessageFormat.format(message.toString(), arguments));
			}
			// Progress advances once per child, including children that produced nothing.
			ProcessManager.getInstance().updateCurrentTask();
		}

		// An empty folder becomes null, so empty subtrees are pruned level by level.
		if (elements.size() > 0)
			returned = folder;
		else
			returned = null;
		return returned;
	}

	/**
	 * @param folder The actualFirstLevelFolder to set.
	 */
	private void setActualFirstLevelFolder(final OpsLibraryPublisherFolderImpl folder)
	{
		this.actualFirstLevelFolder = folder;
	}

	private void setFirstLevelFolder(final boolean b)
	{
	}

	/**
	 * A folder is added only if no folder with the same key is already held, so the first folder
	 * for a key is kept.
	 */
	private void addFolderOEB(final IFolder folder)
	{
		if (!isKeyPresent(folderOEB, folder.getKey()))
		{
			folderOEB.add(folder);
			setFirstLevelFolder(true);
		}
	}

	private void addFolderCCB(final IFolder folder)
	{
		if (!isKeyPresent(folderCCB, folder.getKey()))
		{
			folderCCB.add(folder);
			setFirstLevelFolder(true);
		}
	}

	private void addFolderFCBUL(final IFolder folder)
	{
		if (!isKeyPresent(folderFCBUL, folder.getKey()))
		{
			folderFCBUL.add(folder);
			setFirstLevelFolder(true);
		}
	}

	private void addFolderLMB(final IFolder folder)
	{
		if (!isKeyPresent(folderLMB, folder.getKey()))
		{
			folderLMB.add(folder);
			setFirstLevelFolder(true);
		}
	}

	/**
	 * Every element must be an OpsLibraryPublisherFolderImpl with a non-null key, or the cast or
	 * equals call throws. The whole collection is scanned even after a match.
	 */
	private boolean isKeyPresent(final Collection collection, final String key)
	{
		boolean isPresent = false;
		final Iterator iter = collection.iterator();
		OpsLibraryPublisherFolderImpl folderOeb;

		while (iter.hasNext())
		{
			folderOeb = (OpsLibraryPublisherFolderImpl) iter.next();
			if (folderOeb.getKey().equals(key))
			{
				isPresent = true;
			}
		}
		return isPresent;

	}





	/**
	 * Treat the Revmark : create automatic highlight if needed
	 *
	 * @param revmark
	 * @param highlightsIdMapForProductElement, the list of existing highlights
	 *            for this product element
	 * @param effectivityGroupId, the effectivity group id to use,
	 * @param pslOrGduIndicator
	 * @param pe, the product element entity containing the revmark
	 * @param dtdVersion, the dtd version of the current doc
	 */
	private void treatRevMark(final RevMark revmark,
			final Map<String, List> highlightsIdMapForProductElement,
			final String effectivityGroupId, final String pslOrGduIndicator,
			final ProductElement pe, final String dtdVersion, boolean olbDuplicated) {
		String peIdent = "";
		String peTitle = "";
		List<RevMark> associatedRevmarks = null;
		if (pe != null) {
			if (pe instanceof GDUSolution) {
				ProductElement gdu = revmark.getProductElement();
				if (gdu != null && gdu instanceof GDU) {
					peIdent = gdu.getIdentifier();
				} else {
					peIdent = pe.getIdentifier();
					// use the GDU identifier: strip the suffix after the last underscore
					int index = peIdent.lastIndexOf("_");
					if( index != -1 ) {
						peIdent = peIdent.substring(0,index );
					}
				}
			} else if (pe instanceof LomItem) {
				// LOM items are keyed by criterion id, plus "-" and the revision when there is
				// one. For example, "C7" with revision "2" becomes "C7-2".
				peIdent = ((LomItem) pe).getCritId();
				if (((LomItem) pe).getCritRev() != null)
					peIdent += "-" + ((LomItem) pe).getCritRev();
			} else {
				peIdent = pe.getIdentifier();
			}
			peTitle = pe.getTitle();
			associatedRevmarks = pe.getRevisions();
		}
		final AbstractListAutoServices services = getListAutoServices();
		final Collection<Highlight> highlights = revmark.getHighlights();
		// A new list only reaches the map through the put calls below, which run only when a
		// highlight id is recorded.
		List hlIdList = highlightsIdMapForProductElement.get(peIdent);
		if( hlIdList == null ) {
			hlIdList = new ArrayList();
		}
		// A criteria-list revmark with solution origin takes this branch even if it has its own
		// highlights. Those highlights are not processed here.
		if ((RevmarkUtils.isRevmarkOnCritList(revmark, dtdVersion)) && (effectivityGroupId != null)
				&&  "sol-orig".equals(revmark.getRevOrigin())) {
			boolean effChanged = false;
			// This loop reads the product element's revisions, so pe must be non-null whenever
			// this branch is reached.
			for (RevMark rev : associatedRevmarks) {
				if ("effect-rev".equals(rev.getRevType())) {
					final Set<Highlight> listHl = rev.getHighlights();
					if (listHl != null) {
						for (final Highlight highl : listHl) {
							if (Highlight.HL_TYPE_AUTOMATIC == highl.getHighlightType()) {
								effChanged = true;
							}
						}
					}
				}
			}
			// The generated criteria highlight is suppressed as soon as any effect-rev revmark of
			// the element carries a type 0 highlight.
			if (!effChanged && isAutomaticHL()) {
				Collection<ParaHl> revDescriptions = new ArrayList<ParaHl>();
				ParaHl paraHl = null;
				Highlight highlight = new Highlight();
				Authoring authoring = new Authoring();
				paraHl = new ParaHl();
				highlight.setHlid("None");
				authoring.setType("minor");
				highlight.setAuthoring(authoring);
				highlight.setHighlightType(Highlight.HL_TYPE_AUTORING);
				paraHl.setHighlightText("Configuration update: the list of criteria has changed.");
				revDescriptions.add(paraHl);
				authoring.addRevDescription(paraHl);
				final ISOHTarget target = new SOHTarget(revmark, highlight, pe,
						pslOrGduIndicator, effectivityGroupId, authoring.getType(),
						dtdVersion,olbDuplicated);
				final ListAutoService targetedSOH = target.getTargetedSOH();
				if (targetedSOH != null) {
					services.addTarget(target, targetedSOH);
				}
			}
		} else if (highlights.size() > 0) {
			// A newly added GDU or PSL part gets an extra generated "addition" highlight. This
			// happens before its authored highlights are handled below, and its id "None" is
			// recorded with them.
			if ((revmark.getProductElement() instanceof GDU
					|| revmark.getProductElement() instanceof PSL)
					&& "N".equals(revmark.getChg())) {
				final ProductElement productElement = revmark.getProductElement();
				if (isAutomaticHL() && (effectivityGroupId != null)) {
					final ParaHl paraHl = new ParaHl();
					final Highlight highlight = new Highlight();
					final Authoring authoring = new Authoring();
					highlight.setHlid("None");
					authoring.setType("minor");
					highlight.setAuthoring(authoring);
					// For example, identifier "G1" and title "Intro" give: Documentation update:
					// addition of the "G1 Intro" part. The title goes through replaceHtmlChars
					// first.
					paraHl.setHighlightText(MessageFormat.format(
							"Documentation update: addition of the \"{0} {1}\" part.",
							productElement.getIdentifier(),
							XMLUtils.replaceHtmlChars(productElement.getTitle())));
					final Collection<ParaHl> revDescriptions = new ArrayList<ParaHl>();
					revDescriptions.add(paraHl);
					authoring.addRevDescription(paraHl);
					highlight.setHighlightType(Highlight.HL_TYPE_AUTORING);
					final ISOHTarget target = new SOHTarget(revmark, highlight,
							productElement, pslOrGduIndicator, effectivityGroupId,
							authoring.getType(), dtdVersion,olbDuplicated);
					final ListAutoService targetedSOH = target.getTargetedSOH();
					if (targetedSOH != null) {
						services.addTarget(target, targetedSOH);
					}
					hlIdList.add(highlight.getHlid());
					highlightsIdMapForProductElement.put(peIdent, hlIdList);
				}
			}
			final Iterator<Highlight> iter2 = highlights.iterator();
			while (iter2.hasNext()) {
				final Highlight highlight = iter2.next();

				// skip unreferenced highlights
				if (!highlight.isUnreferenced()) {
					if (Highlight.HL_TYPE_AUTORING == highlight.getHighlightType()) {
						// NEW highlight
						final Authoring authoring = highlight.getAuthoring();

						final String highlightType = authoring.getType();
						// Metadata highlights are never targeted or recorded. Nothing is recorded
						// either when there is no effectivity group.
						if (!"metadata".equals(highlightType)
								&& (effectivityGroupId != null)) {

							final ISOHTarget target = new SOHTarget(revmark, highlight,
									pe, pslOrGduIndicator, effectivityGroupId,
									highlightType, dtdVersion, olbDuplicated);
							final ListAutoService targetedSOH = target.getTargetedSOH();
							if (targetedSOH != null) {
								services.addTarget(target, targetedSOH);

							}
							// The id is recorded even when no targeted SOH was found.
							hlIdList.add(highlight.getHlid());
							highlightsIdMapForProductElement.put(peIdent, hlIdList);
						}
					} else if (Highlight.HL_TYPE_AUTOMATIC == highlight.getHighlightType()
							&& isAutomaticHL()) {
						// AUTO highlight
						final Automatic automatic = highlight.getAutomatic();
						if (automatic != null) {
							// && binds tighter than ||, so there are three accepted cases. The
							// first is automatic type 1 with "effact" in the path and solution
							// origin. The second is automatic type 1 with product origin. The
							// third is any other automatic type. Because the test is indexOf > 0,
							// an "effact" match at the very start of the path does not count.
							if (Automatic.AUTOMATIC_TYPE_EFFECT == automatic.getAutomaticType()
									&& revmark.getPath().indexOf("effact") > 0
									&& "sol-orig".equals(revmark.getRevOrigin())
									|| Automatic.AUTOMATIC_TYPE_EFFECT == automatic.getAutomaticType()
										&& "prod-orig".equals(revmark.getRevOrigin())
									|| Automatic.AUTOMATIC_TYPE_EFFECT != automatic.getAutomaticType()) {
								// skip an hlDel on a DU inventory
								if (automatic.getAutomaticType() == Automatic.AUTOMATIC_TYPE_DEL
										&& automatic instanceof HlDel
										&& RevmarkUtils.isHlDelOnDuInv((HlDel) automatic, dtdVersion)) {
								} else {
									// A type 3 move on a group revmark is dropped when it moves,
									// from a different id, into the GDU element that owns this
									// revmark. The continue skips both the target and the id
									// record.
									if (RevmarkUtils.isRevmarkOnGroup(revmark,
											dtdVersion)
											&& automatic
													.getAutomaticType() == Automatic.AUTOMATIC_TYPE_MOVE) {
										if (automatic instanceof HlMove) {
											if (RevmarkUtils.isGduElement(
													((HlMove) automatic).getTypeIdTo(),
													dtdVersion)
													&& revmark.getProductElement() != null
													&& revmark.getProductElement()
															.getIdentifier()
															.equals(((HlMove) automatic).getIdTo())
													&& !((HlMove) automatic).getIdFrom()
															.equals(((HlMove) automatic).getIdTo())) {
												continue;
											}
										}
									}
									// Automatic highlights are always targeted with authoring type
									// "minor".
									if (effectivityGroupId != null) {
										final ISOHTarget target = new SOHTarget(revmark,
												highlight, pe, pslOrGduIndicator,
												effectivityGroupId, "minor",
												dtdVersion,olbDuplicated);
										final ListAutoService targetedSOH = target.getTargetedSOH();
										if (targetedSOH != null) {
											services.addTarget(target, targetedSOH);
										}
										hlIdList.add(highlight.getHlid());
										highlightsIdMapForProductElement.put(peIdent,hlIdList);
									}
								}
							}
						}
					}
				}
			}
		} else {
			// create an auto highlight if no hl on this revision
			if (isAutomaticHL()) {
				// This branch handles a revmark that has no highlights of its own.
				if ("N".equals(revmark.getChg())) {
					if (effectivityGroupId != null) {
						Collection<ParaHl> revDescriptions = new ArrayList<ParaHl>();
						ParaHl paraHl = null;
						final Highlight highlight = new Highlight();
						final Authoring authoring = new Authoring();

						highlight.setHlid("None");
						authoring.setType("minor");
						highlight.setAuthoring(authoring);
						paraHl = new ParaHl();
						boolean simpleHl = true;
						// For solution origin, a path that ends on an attribute yields the
						// attribute add/update text. Otherwise only a DUSolution gets content read
						// from its file.
						if( "sol-orig".equals(revmark.getRevOrigin()) ) {
							String revmarkPathAttribute = HighlightContent.getAttributePath(
								revmark.getPath() );
							if (revmarkPathAttribute != null) {
								paraHl.setHighlightText(RevmarkUtils.getHlAttributesAddUpdate(revmark.getPath(),revmark.getChg()));
							} else {
								if (pe instanceof DUSolution) {
									String content = "";
									try {
										// Only the file name of the content path is kept. So
										// "a/b/du1.xml" is read as
										// inputDirectory/duContentPath/du1.xml.
										Document doc = documentBuilder.parse(new File(
												new File(inputDirectory, duContentPath).getPath(),
												new File(((DUSolution) pe).getContentPath()).getName()));
										RevMark parentRev = RevmarkUtils.getParentWithAuthoringHl(revmark, doc);
										if (parentRev != null && parentRev.getHighlights() != null && parentRev.getHighlights().size() > 0) {

											// test if there is only auto HL
											boolean unreferenced = true;
											Iterator iterator = parentRev.getHighlights().iterator();
											// This stops at the first referenced highlight. A
											// parent with any referenced authored highlight makes
											// this revmark produce no target at all.
											while (iterator.hasNext() && unreferenced) {
												Highlight hl = (Highlight) iterator.next();
												if( !hl.isUnreferenced() ) {
													unreferenced = false;
												}
											}
											if( !unreferenced ) {
												simpleHl = false;
											}
										}

										content = RevmarkUtils.getFirstPCDATACharacters(doc, revmark);
									} catch (Exception e) {
										if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
											PublisherLogger.log("Error when generate highlight content", AbstractLogger.WARNING_LEVEL);
										}
									}
									// it must have a string value
									if (content == null) {
										content = "";
									}
									paraHl.setHighlightText(HighlightContent.getHlNewRevmark(content, true));
									if (isAutomaticHL()) {
										setAutomaticObjectToHighlight(highlight);
									}
								}
							}
						} else if (revmark.getHighlights() != null && revmark.getHighlights().size() > 0 ) {
							simpleHl = false;
							for (Highlight hl : (Collection<Highlight>) revmark.getHighlights() ) {
								if( hl.getAuthoring() != null || isAutomaticHL() ) {
									String typeAuth = hl.getAuthoring() != null ? hl.getAuthoring().getType() : "minor";
									final ISOHTarget target = new SOHTarget(revmark, highlight,
										pe, pslOrGduIndicator, effectivityGroupId,
										typeAuth, dtdVersion,olbDuplicated);
									final ListAutoService targetedSOH = target.getTargetedSOH();
									if (targetedSOH != null) {
										services.addTarget(target, targetedSOH);
									}
								}
							}
						} else if (("GDU".equals(pslOrGduIndicator) || "PSL".equals(pslOrGduIndicator))
							&& !(pe instanceof Invariant ) && "N".equals(revmark.getChg()) ) {
							paraHl.setHighlightText(MessageFormat.format("Documentation update: addition of the \"{0} {1}\" part.",peIdent, XMLUtils.replaceHtmlChars(peTitle)));
							setAutomaticObjectToHighlight(highlight);
						}
						if( simpleHl ) {
							revDescriptions.add(paraHl);
							authoring.addRevDescription(paraHl);
							highlight.setHighlightType(Highlight.HL_TYPE_AUTORING);
							final ISOHTarget target = new SOHTarget(revmark, highlight, pe,
								pslOrGduIndicator, effectivityGroupId,
								authoring.getType(), dtdVersion,olbDuplicated);
							final ListAutoService targetedSOH = target.getTargetedSOH();
							if (targetedSOH != null) {
								services.addTarget(target, targetedSOH);
							}
						}
					}
				} else if( !revmark.isAnchor() && !revmark.getRevType().equals("effect-rev")
						&& "sol-orig".equals(revmark.getRevOrigin()) ) {
					// look for a parent revmark with a highlight, otherwise create an automatic one
					Document doc = null;
					boolean hlFound = false;
					Collection<ParaHl> revDescriptions = new ArrayList<ParaHl>();
					ParaHl paraHl = null;
					final Highlight highlight = new Highlight();
					final Authoring authoring = new Authoring();
					// The highlight starts as type 0. It becomes type 1, with the parent's hlid
					// and descriptions, once a parent highlight with authoring is found.
					highlight.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
					highlight.setHlid("None");
					authoring.setType("minor");
					highlight.setAuthoring(authoring);
					if (pe instanceof DUSolution) {
						try {
							doc = documentBuilder.parse(new File(
									new File(inputDirectory, duContentPath)
											.getPath(), new File(
											((DUSolution) pe).getContentPath())
											.getName()));
						} catch (Exception e) {
							if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
								PublisherLogger.log(
										"Error when generate highlight content",
										AbstractLogger.WARNING_LEVEL);
							}
						}
					}
					if (doc != null) {
						RevMark parentRev = RevmarkUtils.getParentRevWithHl(
								revmark, doc);
						if (parentRev != null) {
							if (parentRev.getHighlights() != null
									&& parentRev.getHighlights().size() > 0) {
								// One target is registered per qualifying parent highlight, and
								// all of them share the one highlight object built above.
								for (final Highlight hl : (Collection<Highlight>) parentRev
										.getHighlights()) {
									if( (!hl.isUnreferenced() && hl.getAuthoring() != null) || isAutomaticHL() ) {
										String typeAuth = hl.getAuthoring() != null ? hl.getAuthoring().getType()  : "minor";
										if( hl.getAuthoring() != null ) {
											hlFound = true;
											authoring.setRevDescriptions(hl.getAuthoring().getRevDescriptions());
											highlight.setHighlightType(Highlight.HL_TYPE_AUTORING);
											highlight.setHlid(hl.getHlid());
										} else if (isAutomaticHL()) {
											paraHl = new ParaHl();
											paraHl.setHighlightText("Documentation update: content revised.");
											setAutomaticObjectToHighlight(highlight);
										}
										final ISOHTarget target = new SOHTarget(revmark, highlight,
												pe, pslOrGduIndicator, effectivityGroupId,
												typeAuth, dtdVersion,olbDuplicated);
										final ListAutoService targetedSOH = target.getTargetedSOH();
										if (targetedSOH != null) {
											services.addTarget(target, targetedSOH);
										}
									}
								}
							}
						}
					}
					// This block also runs when the loop above only targeted parent highlights
					// without authoring. In that case one more target is added here.
					if( !hlFound ) {
						// revmark has no highlight
							paraHl = new ParaHl();
							boolean treatMData = false;
							boolean isAttributeCase = false;
							if( pe instanceof DUSolution ) {
								// Only package-type solutions enable the metadata text below.
								if( XSLTUtils.isPackageTypeSolution(((DUSolution)pe)) ) {
									treatMData = true;
								}
								String content = null;
								String path = revmark.getPath();
								if( path != null && path.length() > 0) {
									// When the path names no attribute, the attribute of an hlDel
									// is tried. Only names in HighlightAttributesList switch to
									// attribute text.
									String attributeName = HighlightContent.getAttributePath(path);
									if (attributeName == null) {
										attributeName = RevmarkUtils.getHlDelAttribute(revmark);
									}
									isAttributeCase = attributeName != null && HighlightAttributesList.getInstance().contains(attributeName);
									if( isAttributeCase ) {
										if (HighlightAttributesList.getInstance().contains(attributeName)) {
											content = RevmarkUtils.getHlAttributesAddUpdate(revmark.getPath(), revmark.getChg());
											// The change code must be non-null here. "R" is marked
											// automatic with type 0, and "N" becomes type 1. Any
											// other code keeps type 0 without an automatic object.
											if( revmark.getChg().equals("R") ) {
												setAutomaticObjectToHighlight(highlight);
												highlight.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
											} else if (revmark.getChg().equals("N") ) {
												highlight.setHighlightType(Highlight.HL_TYPE_AUTORING);
											}
										} else {
											content = "Documentation update: content revised.";
											setAutomaticObjectToHighlight(highlight);
											highlight.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
										}
									}

									if( content != null ) {
										paraHl.setHighlightText(content);
									}
								}
							}
							// For a new or revised metadata revision, metadata text replaces any
							// attribute text set above.
							if (treatMData && "mdata-rev".equals(revmark.getRevType()) && ("N".equals(revmark.getChg()) || "R".equals(revmark.getChg()))) {
								paraHl.setHighlightText(RevmarkUtils.getHlAttributesAddUpdate(revmark.getPath(), revmark.getChg()));
								if( revmark.getChg().equals("R")  ) {
									setAutomaticObjectToHighlight(highlight);
									highlight.setHighlightType(Highlight.HL_TYPE_AUTOMATIC);
								} else if (revmark.getChg().equals("N") ) {
									highlight.setHighlightType(Highlight.HL_TYPE_AUTORING);
								}
							} else if( !isAttributeCase ) {

								paraHl.setHighlightText("Documentation update: content revised.");
								setAutomaticObjectToHighlight(highlight);
							}
							revDescriptions.add(paraHl);
							authoring.addRevDescription(paraHl);
							final ISOHTarget target = new SOHTarget(revmark,
									highlight, pe, pslOrGduIndicator,
									effectivityGroupId, authoring.getType(),
									dtdVersion,olbDuplicated);
							final ListAutoService targetedSOH = target.getTargetedSOH();
							if (targetedSOH != null) {
								services.addTarget(target, targetedSOH);
							}
					}
				} else if (RevmarkUtils.isRevmarkOnDuInv(revmark, dtdVersion) && "prod-orig".equals(revmark.getRevOrigin())) {
					if (("M".equals(revmark.getChg()) || "MR".equals(revmark.getChg())) && pe != null) {
						// moved revmarks in the DU inventory only get a targeted SOH
						// unless a DU inventory element was moved to a PSL element
						Highlight hl = RevmarkUtils.getHlMoved(pe);
						if (hl != null && hl.getAutomatic() != null
								&& hl.getAutomatic() instanceof HlMove) {
							final HlMove hlMove = (HlMove) hl.getAutomatic();
							// A move is skipped only when it goes from a DU inventory element to a
							// PSL element.
							if (!RevmarkUtils.isDuInvElement(hlMove.getTypeElemId(), dtdVersion) ||
									!RevmarkUtils.isPslElement(hlMove.getTypeIdTo(), dtdVersion)) {
								final ISOHTarget target = new SOHTarget(revmark,
										hl, pe, pslOrGduIndicator,
										effectivityGroupId, "minor", dtdVersion,olbDuplicated);
								final ListAutoService targetedSOH = target.getTargetedSOH();
								if (targetedSOH != null) {
									services.addTarget(target, targetedSOH);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Every generated highlight marked automatic is given automatic type 2 here.
	 */
	private void setAutomaticObjectToHighlight(Highlight highlight) {
		Automatic automatic = new Automatic();
		automatic.setAutomaticType(Automatic.AUTOMATIC_TYPE_MINOR);
		highlight.setAutomatic(automatic);
	}

	/**
	 * get the list of objects from extDocs <applicability code="e02"/>
	 * <attachment idRefs="obj0000153"/> <extDoc>
	 * <extObject id="obj0000153" extFile="517872140OJ002.E01" /> <extDoc>
	 *
	 * @param extDocs
	 *            container of all ExtDoc
	 * @return list of the ExtObject file names
	 */
	private Collection<String> createExtObjectsList(
			final Set<ExtDoc> extDocs) {
		// Only ExtObject entries are collected, and only the last path segment is kept, so
		// "x/y/f.E01" gives "f.E01". Entries that share a file name appear more than once. An
		// empty set gives an empty list.
		Collection<String> extObjects = new ArrayList<String>();
		Iterator<ExtDoc> iter = extDocs.iterator();
		while (iter.hasNext()) {
			ExtDoc item = iter.next();
			if (item instanceof ExtObject) {
				File filePath = new File(item.getFilePath());
				extObjects.add(filePath.getName());
			}

		}
		return extObjects;
	}
	
	
	
	/**
	 * Copy the resource files referenced by the product from the input directory to the output directory
	 * @param extObjects resource names in product
	 * @throws PublisherException if a resource file cannot be copied
	 */
	protected void copyResources(Collection<String> extObjects) throws PublisherException
	{
		// log publisher state
		if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL))
		{
			PublisherLogger.log("--   Publisher: Copy resource from prepare directory (" + inputDirectory
			        + ") to output directory (" + outputDataDirectory + ")", AbstractLogger.INFO_LEVEL);
		}

		String duMetadataPath = PublisherConfigurationLoader.getInstance().getString(
		        "PUBLISH_DU_METADATA_PATH");
		// Used as the directory filter, so the DU content and DU metadata directories are not
		// searched.
		NotFileFilter filter = new NotFileFilter(new NameFileFilter(new String[]
		{ duContentPath, duMetadataPath }));
		String availableExtensionList = PublisherFoctConfigurationLoader.getInstance().getString(
		        "PUBLISH_RESOURCES_FILTER");
		// Empty tokens are dropped by the split. Each remaining token is a file name suffix, and a
		// file matches if it ends with any of them.
		String[] availableExtensions = StringUtils.split(availableExtensionList, ',');
		List<IOFileFilter> extensionFileFilters = new ArrayList<IOFileFilter>();
		for (int i = 0; i < availableExtensions.length; i++)
		{
			extensionFileFilters.add(new SuffixFileFilter(availableExtensions[i]));
		}
		IOFileFilter availableExtensionFileFilter = new OrFileFilter(extensionFileFilters);

		@SuppressWarnings("unchecked")
		Collection<File> resourceFiles = FileUtils.listFiles(inputDirectory, availableExtensionFileFilter, filter);

		/* update progress process status */
		ProcessManager processManager = ProcessManager.getInstance();
		// Three extra units are counted and finished at once. After that, progress advances once
		// per copied file, and unreferenced files are not copied.
		processManager.setCurrentTaskCount(resourceFiles.size() + 3);
		processManager.finishCurrentTask(3);

		// copy each resource file referenced by the product
		Iterator<File> fileIterator = resourceFiles.iterator();
		while (fileIterator.hasNext())
		{
			File file = fileIterator.next();
			String filename = file.getPath();
			// The path after the first occurrence of inputPath. Example: inputPath "/in" and file
			// "/in/img/a.svg" give "/img/a.svg", which is also the path used under the output
			// directory.
			String relativeFilename = filename.substring(filename.indexOf(inputPath) + inputPath.length());
			if (isReferencedByProduct(relativeFilename, extObjects))
			{
				try
				{
					FileUtils.copyFile(file, new File(outputDataDirectory, relativeFilename));
					// The static pages link to their media beside them as the dynamic ones do: an
					// extobject of the dynamic page folder goes to the static page folder too.
					if ("STATIC-DYNAMIC".equals(currentLayerManagement) && duDynContentPath.equals(file.getParentFile().getName()))
					{
						FileUtils.copyFile(file, new File(new File(outputDataDirectory, duContentPath), file.getName()));
					}
					processManager.updateCurrentTask();
				}
				catch (IOException e)
				{
					String pattern = "--   Publisher: Error while copying resource file {0} to output directory {1}";
					String message = MessageFormat.format(pattern, filename, outputDataDirectory);
					if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
					{
						PublisherLogger.log(message, AbstractLogger.ERROR_LEVEL);
					}
					// The error handler can stop the process
					ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
					throw new PublisherException(message, e);

				}
			}

		}

	}
	
	/**
	 * Check if the resource file is referenced in product
	 * @param relativeFilename resource file name relative to the input directory
	 * @param extObjects resource names in product
	 * @return true if the resource is used in xml files
	 */
	private boolean isReferencedByProduct(String relativeFilename, Collection<String> extObjects)
	{
		boolean isReferenced=false;
		Iterator<String> iter = extObjects.iterator();
		while (iter.hasNext())
		{
			String extoject = iter.next();
			// A suffix match. The first product name that the relative path ends with is enough.
			if (relativeFilename.endsWith(extoject))
			{
				isReferenced = true;
				break;
			}
		}
		return isReferenced;
	}


	/**
	 * Create an IReference to the output metadata file of the DU solution content
	 * @param solutionContentPath the DU solution content path
	 * @return the reference
	 */
	protected IReference createDuReference(String solutionContentPath){
		// Example: "du/abc.xml" with extension ".mtd" gives "du/abc.mtd".
		String outputFilename = FilenameUtils.removeExtension(solutionContentPath) + outputMtdFileExtension;
		return createReference(outputFilename);
	}

	/**
	 * Create an IReference with the filter parameter
	 * @param parameter the reference parameter
	 * @return the reference
	 */
	protected IReference createReference(String parameter){
		ReferenceImpl reference = new ReferenceImpl();
		reference.setParameter(parameter);

		return reference;
	}


	/**
	 * Return as the path of CGM2SVG xslt
	 * @return the converter path
	 */
	protected String getCGM2SVGConverterPath() {
		return CGM2SVGConverterPath;
	}

	/**
	 * Return as the instance of IConverterService
	 * @return the converter service
	 */
	protected IConverterService getConverterService() {
		return converterService;
	}


	/**
	 * Return the instance of the IFormatter (formatter)
	 * @param version to create the IFormatter
	 * @return IFormatter the formatter to reformatting DU content
	 * @throws FormatterException
	 */
	protected IFormatter getFormatterInstance(String version) throws FormatterException 
	{
		IFormatter formatter=null;
		// The converter path is passed to the factory only when it is set and non-empty. Any
		// version other than "8.0", "9.0" or "10.0" returns null.
		if (getCGM2SVGConverterPath()!=null && getCGM2SVGConverterPath().length()!=0)
		{
			if ("8.0".equals(version))
			{
				formatter=new FormatterFactory().newFormatter("EXCHANGE", "8.0", "FOCT", getCGM2SVGConverterPath());
			}
			else if("9.0".equals(version))
			{
				formatter=new FormatterFactory().newFormatter("EXCHANGE", "9.0", "FOCT",  getCGM2SVGConverterPath());
			}
			else if("10.0".equals(version))
			{
				formatter=new FormatterFactory().newFormatter("EXCHANGE", "10.0", "FOCT", getCGM2SVGConverterPath());
			}
		}
		else
		{
			if ("8.0".equals(version))
			{
				formatter=new FormatterFactory().newFormatter("EXCHANGE", "8.0", "FOCT");
			}
			else if("9.0".equals(version))
			{
				formatter=new FormatterFactory().newFormatter("EXCHANGE", "9.0", "FOCT");
			}
			else if("10.0".equals(version))
			{
				formatter=new FormatterFactory().newFormatter("EXCHANGE", "10.0", "FOCT");
			}
		}
		return formatter;
	}




	/**
	 * Return the gduSolutions of the GDU whose solution list contains the solution
	 * @param solution
	 * @param gdu
	 * @return the matching gduSolutions
	 */
	protected Collection<GDUSolution> getGduSolutionId(ISolution solution, GDU gdu)
	{
		// Extend the gdu and get its gduSolution-list
		ExtensionLoader loader = ExtensionLoader.getInstance();

		// List of matching gduSolutions
		Collection<GDUSolution> matchingGduSolutions = new ArrayList<>();

		// Get GDUSolution list
		Collection<GDUSolution> gduSolutions = loader.getGDUExtension(gdu).getGduSolutions();
		// Find if Solution belong to one GDUSolution
		Iterator<GDUSolution> i = gduSolutions.iterator();
		while (i.hasNext())
		{
			GDUSolution gduSol = i.next();

			// If solution list inside GDUSolution contain the solution specified ->
			// solution is one of the transverse solution
			if (gduSol.getSolList().contains(solution))
			{
				// add the gdusolution found
				matchingGduSolutions.add(gduSol);
			}
		}
		return matchingGduSolutions;
	}


	/**
	 * One GDU-related solution revision paired with one GDU solution's effectivity group. These
	 * are collected during the revision loop and treated only after sorting, so their highlights
	 * follow the compareTo order rather than revision order.
	 */
	private class DUSolInGroupEntry implements Comparable<DUSolInGroupEntry>
	{
		private RevMark revmark;
		private IEffectivityGroup eg;
		private ProductElement pe;
		private String pslOrGduIndicator;
		
		public DUSolInGroupEntry(RevMark revmark, IEffectivityGroup eg, ProductElement pe, String pslOrGduIndicator)
		{
			this.revmark=revmark;
			this.eg=eg;
			this.pe=pe;
			this.pslOrGduIndicator=pslOrGduIndicator;
		}
		/**
		 * Entries are ordered by revision path, and entries with the same revision path by
		 * effectivity group identifier.
		 */
		@Override
		public int compareTo(DUSolInGroupEntry entry)
        {
        	if (!revmark.getPath().equals(entry.revmark.getPath()))
        	{
            	return revmark.getPath().compareTo(entry.revmark.getPath());
        	}
        	else
        	{
        		return eg.getIdentifier().compareTo(entry.eg.getIdentifier());
        	}
        }
	}


	/**
	 * Process the highlights of the product revisions related to the current product element
	 * @param product
	 */
	protected void getHighlightsList(Product product, ProductElement currentProductElement, boolean isExternalizedInv, String dtdVersion) 
	{
		// Process SOH highlight entries
	
		boolean isAppro=false;
		if (currentProductElement instanceof PSL  && "APPRO".equalsIgnoreCase(((PSL)currentProductElement).getCode()))
		{
			isAppro=true;
		}
		// A PSL whose code is "APPRO" (any case) gets no SOH highlights while this flag is true.
		// In that case the product-level flag below is not set either.
		if (dontPublishApproinSOH && isAppro)
        {
	        return;
        }
		
		Map<String, List> highlightsIdMapForProductElement = new HashMap<String, List>();
		String effectivityGroupId = null;
		String pslOrGduIndicator = null;
		
		List<DUSolInGroupEntry> dusolInGroupEntries = new ArrayList<DUSolInGroupEntry>();
		List<RevMark> revisions = product.getAllRevisions();
		Iterator<RevMark> revisionIterator = revisions.iterator();
		while (revisionIterator.hasNext())
		{
			boolean gduHandled = false;
			RevMark revmark = revisionIterator.next();
			ProductElement pe = revmark.getProductElement();
			if (pe!=null)
			{
				if (pe.equals(currentProductElement))
				{
					// all entries related to DU->LOM(metadata)
					// Only one group is present (all) in the context of LOM
					if (pe instanceof LomItem)
					{
						effectivityGroupId = getStructuralElementEffectivity(pe);
		
						pslOrGduIndicator = "LOM";
						
						treatRevMark(revmark, highlightsIdMapForProductElement, effectivityGroupId, pslOrGduIndicator, pe, dtdVersion, true);
						// LOM revisions are treated exactly once. The continue bypasses the
						// gduHandled fallback.
						continue;
					}
					else
					{
						// all entries related to DUSolution
						if (pe instanceof DUSolution)
						{
							Invariant invariant = (Invariant)(pe.getParent());
							
							if (PublisherConfigurationLoader.getInstance().getSohAncestorVerification())
							{
								boolean doNotTreat=false;
								
								// check whether ancestor revision set, to remove the highlight (ie OFF position) coming from a HlDel (one of the children of the U parent) 
								// that needs to be displayed only when one of the children revision is ON
								if (!revmark.isAnchor() && "R".equals(revmark.getChg()) && revmark.getHighlights().size()<=0)
								{
									List<RevMark> duSolRevisions = pe.getRevisions();
									Document document=null;
									// Parse errors are only logged, never rethrown. The document
									// then stays null and is still passed to the ancestor lookup
									// below.
									try
                                    {
	                                    document = documentBuilder.parse(new File(new File(inputDirectory, duContentPath).getPath(), new File(((DUSolution)pe).getContentPath()).getName()));
                                    }
                                    catch (SAXException e)
                                    {
	                                    if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL))
	              				    	{
              							    PublisherLogger.log("Error when generate highlight content", AbstractLogger.WARNING_LEVEL);
	              				    	}                                	}
                                    catch (IOException e)
                                    {
	                                    if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL))
	              				    	{
              							    PublisherLogger.log("Error when generate highlight content", AbstractLogger.WARNING_LEVEL);
	              				    	}
                                    }
									// The loop stops at the first matching child revision, because
									// doNotTreat is part of its condition.
									for (Iterator iterator = duSolRevisions.iterator(); iterator.hasNext() && !doNotTreat;)
			                        {
										RevMark duSolRev = (RevMark)iterator.next();
										Set<Highlight> hls = duSolRev.getHighlights();
										if (duSolRev!=revmark &&  hls.size()>0)
										{
											boolean hlAuthoringOrHlDel=false;
											for (Highlight hl : hls)
					                        {
												hlAuthoringOrHlDel=hl.getHighlightType()==Highlight.HL_TYPE_AUTORING;
												if (!hlAuthoringOrHlDel && hl.getAutomatic()!=null)
												{
													Automatic auto  = hl.getAutomatic();
													hlAuthoringOrHlDel=auto instanceof HlDel; 
												}
					                        }
											if (hlAuthoringOrHlDel)
											{
				                                RevMark ancestorRev = RevmarkUtils.getAncestorRevMarkNoAnchor(duSolRev, document);
				                                if (ancestorRev==revmark)
				                                {
					                                doNotTreat=true;
				                                }
											}
										}
			                        }
			                    }
								
		                        if (doNotTreat)
		                        {
			                        continue;
		                        }
							}
							
						
							effectivityGroupId = getSolutionEffectivityGroupId(pe.getIdentifier(), invariant,isExternalizedInv);
		
							//if the solution-level highlight is related to a GDU => <n-corr>
							if ("GDU".equals(invariant.getParent().getType()))
							{
								pslOrGduIndicator = "GDU";
		
								GDU gdu = (GDU)(invariant.getParent());
								if (gdu!=null)
								{
									GDUExtension gduExtension = ExtensionLoader.getInstance().getGDUExtension(gdu);
									Collection<GDUSolution> gduSolutionList = gduExtension.getGduSolutions();
		
									Iterator<GDUSolution> iter = gduSolutionList.iterator();
									while (iter.hasNext())
									{
										GDUSolution gduSolution = iter.next();
										IEffectivityGroup effectivityGroup = ExtensionLoader.getInstance()
										        .getGDUSolutionExtension(gduSolution).getEffectivityGroup();
										
										List list=gduSolution.getSolList();
										if (list.contains(pe))
										{
											DUSolInGroupEntry entry=new DUSolInGroupEntry(revmark,effectivityGroup,pe,pslOrGduIndicator);
											dusolInGroupEntries.add(entry);
										}
										//else : solution doesn't belong to the gdusolution => not treated, the solution will be processed with another DUSolInGroupEntry
										
										gduHandled=true;
                                    }
									// The revision is treated once here with the solution's own
									// group. The per-GDU-solution entries collected above are
									// treated again after sorting, each with its GDU solution's
									// group.
									treatRevMark(revmark, highlightsIdMapForProductElement, effectivityGroupId, pslOrGduIndicator, pe, dtdVersion, true);
								}
							}
							else
							{
								pslOrGduIndicator = "PSL";
							}
						}
						else
						{
							effectivityGroupId = getStructuralElementEffectivity(pe);
		
							GDU gdu = null;
							if (pe instanceof Invariant)
							{
								if (pe.getParent() instanceof GDU)
								{
									gdu = (GDU)(pe.getParent());
								}
							}
		
							if (pe instanceof GDU)
							{
								gdu = (GDU)(pe);
							}
							
							if (gdu!=null)
							{
								pslOrGduIndicator = "GDU";
			
								GDUExtension gduExtension = ExtensionLoader.getInstance().getGDUExtension(gdu);
								Collection<GDUSolution> gduSolutionList = gduExtension.getGduSolutions();
			
								Iterator<GDUSolution> iter = gduSolutionList.iterator();
								while (iter.hasNext())
								{
									GDUSolution gduSolution = iter.next();
								
									IEffectivityGroup effectivityGroup = ExtensionLoader.getInstance().getGDUSolutionExtension(gduSolution).getEffectivityGroup();
									
									// for U-> GDU-> IR -> invariant, only register revisions for GDU
									if (pe instanceof GDU)
									{
										treatRevMark(revmark, highlightsIdMapForProductElement, effectivityGroup.getIdentifier(), pslOrGduIndicator, gduSolution, dtdVersion, true);
									}
									else
									{
										if (pe instanceof Invariant)
										{
											treatRevMark(revmark, highlightsIdMapForProductElement, effectivityGroup.getIdentifier(), pslOrGduIndicator, pe, dtdVersion, true);
										}
									}
						            
								}
								// This is set even when the GDU has no GDU solutions, so the
								// fallback call below is skipped for any element that resolves to
								// a GDU.
								gduHandled=true;
							}							
		
							// The indicator computed here is used only by the fallback call below,
							// which runs only when no GDU was found above.
							if (pe.getParent()==null)
							{
								pslOrGduIndicator = "PSL";	
							}
							else
							{
								if ("GDU".equals(pe.getParent().getType()))
								{
									pslOrGduIndicator = "GDU";							
								}
								else
								{
									pslOrGduIndicator = "PSL";
								}
							}
						}
					}
					if (!gduHandled)
					{
						treatRevMark(revmark, highlightsIdMapForProductElement, effectivityGroupId, pslOrGduIndicator, pe, dtdVersion, true);
					}
				}
			}
			else
			{
				// Product-level revisions have no product element, so
				// getStructuralElementEffectivity(null) finds no groups and yields "all". They are
				// treated only on the first call on this instance, because the flag is set at the
				// end of the method.
				if (!productHighlightsAlreadyTreated && "prod-orig".equals(revmark.getRevOrigin()))
				{
					effectivityGroupId = getStructuralElementEffectivity(pe);
					pslOrGduIndicator = "PRODUCT";
					treatRevMark(revmark, highlightsIdMapForProductElement, effectivityGroupId, pslOrGduIndicator, null, dtdVersion, true);
				}
			}
		}
		if (!dusolInGroupEntries.isEmpty())
		{
			Collections.sort(dusolInGroupEntries);
			for (DUSolInGroupEntry entry : dusolInGroupEntries)
	        {
				treatRevMark(entry.revmark, highlightsIdMapForProductElement, entry.eg.getIdentifier(),
		                        entry.pslOrGduIndicator, entry.pe, dtdVersion, true);
	        }
		}
		// This is set even when no "prod-orig" revision was seen, so later calls never treat
		// product-level highlights.
		productHighlightsAlreadyTreated=true;
		return;
	}

	/**
	 * Get the list of EG linked to the the structural element (DU, PSL, LOM, <n-corr> tag)
	 * @param pe the product element
	 * @param egIds list filled with the egIds found
	 */
	private void getDuSolutionsEffectivityGroupsIds(ProductElement pe, List<String> egIds){
		// The tree is walked depth-first. Each group id is added only on its first occurrence, so
		// the order of first appearance is kept.
		if (pe instanceof StructuralElement){
			StructuralElement se = (StructuralElement) pe;
			List<ProductElement> children = se.getChildren();
			for (ProductElement child : children)
			{
				getDuSolutionsEffectivityGroupsIds(child, egIds);
			}
		}

		if (pe instanceof DUSolution){
			String egId = getSolutionEffectivityGroupId(pe.getIdentifier(), (Invariant)((DUSolution) pe).getParent(),false);
			if (!egIds.contains(egId))
			{
				egIds.add(egId);
			}
		}
	}


	/**
	 * Return the list of effectivity group identifiers associated with all DUSolution registered in the element
	 * @param pe the product element
	 * @return if one or more group, return a string value like group1, group2, etc, otherwise "all"
	 */
	private String getStructuralElementEffectivity(ProductElement pe){

		// Example: solutions in groups EG1, EG2 and EG1 give "EG1,EG2". No DU solution, or a null
		// element, gives "all".
		List<String> egIds = new ArrayList<String>();
		getDuSolutionsEffectivityGroupsIds(pe, egIds);
		StringBuffer eg = new StringBuffer();

		for(int i=0; i<egIds.size(); i++){
			eg.append(egIds.get(i));
			if (i<egIds.size()-1){
				eg.append(",");
			}
		}

		return (eg.toString() == null || eg.toString().isEmpty() ? "all" : eg.toString());
	}

	/**
	 * Return the instance of the IListAutoServices
	 * @return IListAutoServices
	 * @throws PublisherException
	 */
	protected IListAutoServices getListAutoServiceInstance() throws PublisherException
	{
		// The "v10_0" services are created whatever the DTD version.
		return new ListAutoServicesFactory().newListAutoServices("v10_0");
	}


	/**
	 * Gets the listAutoServices
	 * @return the listAutoServices
	 */
	protected AbstractListAutoServices getListAutoServices()
	{
		return listAutoServices;
	}


	/**
	 * get the change code for a LOM item
	 * @param lomItem the lom item
	 * @return String the change code
	 */
	protected String getLOMItemChgCode(LomItem lomItem)
	{
		String chgCode="";
		boolean found=false;
		List<RevMark> revisions = lomItem.getRevisions();
		Iterator<RevMark> revisionIterator = revisions.iterator();
		// The change code of the first revision targeting "lom-item", or "" when there is none.
		while (revisionIterator.hasNext() && !found) {
			RevMark revmark = revisionIterator.next();
			if ("lom-item".equals(revmark.getTargetElementName())) {
				chgCode=revmark.getChg();
				found=true;
			}
		}
		return chgCode;
	}


	/**
	 * Service that returns the groupIdentifier (invariant or transverse) corresponding to the SUCCEEDING solution identifier
	 * (and not the IR solution id !!!)
	 * @param solutionId DITA solution identifier
	 * @param invariant invariant holding the solutions
	 * @param isExternalizedInv whether the identifier before substitution is to be used
	 * @return the effectivity group identifier
	 */
	protected String getSolutionEffectivityGroupId(String solutionId, Invariant invariant,boolean isExternalizedInv)
	{
		ExtensionLoader loader = ExtensionLoader.getInstance();
		String effectivityGroupId=null;
		int solCount=0;
		// Every child of the invariant must be an ISolution. solCount is the 1-based position of
		// the child and is used as the group index for WO effectivity manuals. The loop does not
		// stop on a match, so the last matching child decides. The result is null when no child
		// matches.
		for (Iterator iter = invariant.getChildren().iterator(); iter.hasNext();)
         {
	         ISolution solution = (ISolution)iter.next();
	         solCount++;
	         String ident = null;
			 // For externalized invariants the identifier before substitution is compared first.
			 // It falls back to the plain identifier when that is null.
			 if(isExternalizedInv)
		     { 
			// not the IR solution ID : we consider the succeeding ID contained in the DU metadata
			 ident = loader.getSolutionExtension(solution).getIdentifierBeforeSubstitution();
		     }
			if (ident == null){
				ident = solution.getIdentifier();
			}
	         if (ident.equals(solutionId))
	         {
	        	
	        	 // the similar solutionId can share multiple effectivity group in WO based configuration which is acceptable so need to overwrite the effectivity group
	        	 if (effectivityService.isWOEffectivityManual()) {
	 				effectivityGroupId = effectivityService.getEffectivityGroup(solCount).getIdentifier();
	        	 }else {
	        		 effectivityGroupId = effectivityService.getEffectivityGroup(solution).getIdentifier();
	        	 }
	        	 
	         }
         }
		return effectivityGroupId;
	}


	/**
	* Return the thesaurus loaded from the inputstream
	* @param inthesaurus inputStream for the thesaurus
	* @param path required to load the metadatetions xml files
	* @return IThesaurus thesaurus
	*/
	protected IThesaurus getThesaurus(InputStream inthesaurus, String path) {
		IThesaurusReader thesaurusReader = new ThesaurusReaderImpl();
		IThesaurus thesaurus=null;
		try
		{
			thesaurus = thesaurusReader.read(inthesaurus, path);
		}
		catch (Exception e)
		{
			if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL))
			{
				String message="-- PublisherImpl: thesaurus file not found or corrupted."+e.getMessage();
				PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.WARNING);
		}
		return thesaurus;
	}


	/**
	 * Load the thesaurus from thesaurusPath
	 * @param thesaurusPath to load the thesaurus
	 * @return IThesaurus thesaurus loaded
	 */
	protected IThesaurus getThesaurus(String thesaurusPath) {
		IThesaurus thesaurus=null;
		InputStream inthesaurus = null;
		try {
			// Either separator is accepted. Example: "conf/th/thes.xml" gives base path "conf/th".
			// A path without a separator makes substring throw, and that is rethrown as a
			// RuntimeException.
			int index =  Math.max(thesaurusPath.lastIndexOf("/"), thesaurusPath.lastIndexOf("\\"));
			final String basePath = thesaurusPath.substring(0, index);
			inthesaurus = new FileInputStream(thesaurusPath);
			thesaurus = getThesaurus(inthesaurus, new File(basePath).getCanonicalPath());
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// The stream is closed whether reading succeeded or failed.
			IOUtils.closeQuietly(inthesaurus);
		}
		return thesaurus;
	}


	/**
	 * gets the revision change code for the TR part of the DU solution
	 * @param duSolution
	 * @return String the change code, or "R" if not found
	 */
	protected String getTrContentRevCode(DUSolution duSolution)
	{
		String revCode="";
		List<RevMark> revisions = duSolution.getRevisions();
		boolean found=false;
		Iterator<RevMark> revisionIterator = revisions.iterator();
		while (revisionIterator.hasNext() && !found) {
			RevMark revmark = revisionIterator.next();
			// The first "prod-orig" revision decides. Only an empty result becomes "R", and a null
			// change code is returned as is.
			if ("prod-orig".equals(revmark.getRevOrigin())) {
				revCode=revmark.getChg();
				found=true;
			}
		}
		if ("".equals(revCode))
		{
			revCode="R";
		}
		return revCode;
	}


	/**
	 * gets the effectivity control revision code for the TR part of the DU solution
	 * @param duSolution
	 * @return String the effecticity control revision code or an empty string if not found
	 */
	protected String getTrEffectivityRevCode(DUSolution duSolution)
	{
		String revCode="";
		
		List<RevMark> revisions = duSolution.getRevisions();
		boolean found=false;
		Iterator<RevMark> revisionIterator = revisions.iterator();
		// The loop does not stop early, so the last "effect-rev" revision decides. The result is
		// "" when there is none.
		while (revisionIterator.hasNext() ) {
			RevMark revmark = revisionIterator.next();
			
			if ("effect-rev".equals(revmark.getRevType())) {
				// get the effect-rev change code
				revCode=revmark.getChg();
			}
		}
		return revCode;
	}

	/**
	 * StringUtils.split drops empty tokens and does not trim, so "pdf,,png" gives two entries; a
	 * later viewer for the same extension replaces the earlier one.
	 */
	protected void getViewerExtensions(final String extensionsForViewer, final String viewer) {
		final String[] extensionsList = StringUtils.split(extensionsForViewer, ",");
		for (int i = 0; i < extensionsList.length; i++) {
			viewerExtensionMap.put(extensionsList[i], viewer);
		}
	}

	/**
	 * Adds one exclusion per configured prefix, trimmed: with "TMP_, OLD" a file must match the
	 * given filter and start with neither "TMP_" nor "OLD". Without the setting the filter is
	 * returned unchanged.
	 */
	protected IOFileFilter computeFileFilterConfig(final IOFileFilter fileFilter) {
		IOFileFilter indexFileFilter = fileFilter;
		final String noIndexPrefixs = PublisherConfigurationLoader.getInstance().getString(
		                                  "PUBLISH_NO_INDEX_PREFIX");
		if (noIndexPrefixs != null) {
			final String[] tabNoIndex = noIndexPrefixs.split(",");
			if (tabNoIndex != null) {
				for (int i = 0; i < tabNoIndex.length; i++) {
					IOFileFilter filter = FileFilterUtils.prefixFileFilter(tabNoIndex[i].trim());
					filter = FileFilterUtils.notFileFilter(filter);
					indexFileFilter = FileFilterUtils.andFileFilter(indexFileFilter, filter);
					PublisherLogger.log("Add prefix filter : " + tabNoIndex[i].trim(), AbstractLogger.INFO_LEVEL);
				}
			}
		}
		return indexFileFilter;
	}

	/**
	 * The file filter wraps the composite strategy, so only matching files reach any strategy. The
	 * index is written under outputDirectory, which initPublisher sets, so it must run first.
	 */
	protected void indexGeneral(final String path, final IIndexedDUReader indexedDUReader, final IThesaurus thesaurus, final IOFileFilter indexFileFilter, final String pathIndex, final ManualLanguage lng) {

		final Set<IFileLuceneIndexStrategy> indexStrategies = computeStrategies(path, indexedDUReader, thesaurus, pathIndex);
		final CompositeFileLuceneIndexStrategy compositeStrategy = new CompositeFileLuceneIndexStrategy(indexedDUReader, path);
		compositeStrategy.setStrategies(indexStrategies);
		final IFileLuceneIndexStrategy fileFilterIndexStrategy = new FileFilterLuceneIndexStrategy(compositeStrategy, indexFileFilter);

		final FileLuceneIndexService indexService = new FileLuceneIndexService(lng);
		indexService.setFileLuceneIndexStrategy(fileFilterIndexStrategy);
		indexService.setFile(new File(path));
		indexService.setIndexLocation(new File(outputDirectory, pathIndex).getPath());
		indexService.index();
	}

	/**
	 * Builds the search indexes according to the layer management:
	 * 
	 * search index --> DUs of the content path, search dyn index --> DUs of
	 * the dynamic content path except CSS DUs, search dyn all index --> CSS
	 * DUs of the dynamic content path; the DU type flag is recorded only in
	 * this index.
	 * 
	 * @param _indexedDUReader
	 * @param _thesaurus
	 * @param _manualLanguage
	 * @throws PublisherException
	 */
	protected void index(final IIndexedDUReader _indexedDUReader, final IThesaurus _thesaurus, ManualLanguage _manualLanguage) throws PublisherException {

		// With no index format selected, nothing is indexed and the current task is finished with
		// code 3 instead of advanced.
		if (currentIndexFormats.size() != 0) {

			try {
				ProcessManager.getInstance().updateCurrentTask();

				// Layer modes select the indexes: STATIC-DYNAMIC builds all three, DYNAMIC only
				// SEARCH/DYN, DYNAMIC-ALL and DYNAMIC-V9 only SEARCH/DYNALL, DYNAMIC-DYNAMIC-ALL
				// both dynamic ones. Any other value, including null, builds none, though the task
				// counter still advances.
				if ("STATIC-DYNAMIC".equals(currentLayerManagement)) {

					// INDEX: SEARCH
					final String duPath = outputDataPath + File.separator
					                      + PublisherConfigurationLoader.getInstance().getPublishDuContentPath();

					final IOFileFilter fileFilter = FileFilterUtils.suffixFileFilter(outputDuFileExtension);
					final IOFileFilter indexFileFilter = computeFileFilterConfig(fileFilter);

					indexGeneral(duPath, _indexedDUReader, _thesaurus, indexFileFilter, PublisherConfigurationLoader.getInstance().getPublishSearchIndexPath(), _manualLanguage);
				}

				if ("DYNAMIC".equals(currentLayerManagement) || "STATIC-DYNAMIC".equals(currentLayerManagement) || "DYNAMIC-DYNAMIC-ALL".equals(currentLayerManagement)) {
					// INDEX: SEARCH/DYN
					final String duDynPath = outputDataPath + File.separator
					                         + PublisherConfigurationLoader.getInstance().getPublishDuDynContentPath();

					// Assumes outputDuFileExtension starts with a dot: ".xml" gives the CSS suffix
					// "_css.xml".
					final IOFileFilter filter = FileFilterUtils.suffixFileFilter("_css." + outputDuFileExtension.substring(1));
					// This index takes every DU of the dynamic folder except the CSS ones; the
					// DYNALL index below takes only the CSS ones, so the two never index the same
					// file.
					final IOFileFilter filterTemp = FileFilterUtils.andFileFilter(FileFilterUtils.suffixFileFilter(outputDuFileExtension), FileFilterUtils.notFileFilter(filter));
					final IOFileFilter indexFileFilter = computeFileFilterConfig(filterTemp);

					indexGeneral(duDynPath, _indexedDUReader, _thesaurus, indexFileFilter, PublisherConfigurationLoader.getInstance().getPublishSearchDynIndexPath(), _manualLanguage);
				}

				ProcessManager.getInstance().updateCurrentTask();

				// INDEX: SEARCH/DYNALL
				if ("DYNAMIC-ALL".equals(currentLayerManagement) || "STATIC-DYNAMIC".equals(currentLayerManagement) || "DYNAMIC-DYNAMIC-ALL".equals(currentLayerManagement) || "DYNAMIC-V9".equals(currentLayerManagement)) {
					final String duDynPathAll = outputDataPath + File.separator
					                            + PublisherConfigurationLoader.getInstance().getPublishDuDynContentPath();

					final IOFileFilter fileFilterDynAll = FileFilterUtils.suffixFileFilter("_css." + outputDuFileExtension.substring(1));

					final IOFileFilter indexFileFilter = computeFileFilterConfig(fileFilterDynAll);

					indexGeneral(duDynPathAll, _indexedDUReader, _thesaurus, indexFileFilter, PublisherConfigurationLoader.getInstance().getPublishSearchDynAllIndexPath(), _manualLanguage);
				}

				ProcessManager.getInstance().updateCurrentTask();
			} catch (final Exception e) {
				final String msg = MessageFormat.format("--   PublisherImpl: Indexer error. {0}", new Object[] { e.getMessage() });
				if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
					PublisherLogger.log(msg, AbstractLogger.ERROR_LEVEL);
				}

				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				throw new PublisherException(msg, e);
			}
		} else {
			ProcessManager.getInstance().finishCurrentTask(3);
		}
	}

	protected Set<IFileLuceneIndexStrategy> computeStrategies(final String path, final IIndexedDUReader indexedDUReader, final IThesaurus thesaurus, final String indexPath) {
		// A HashSet, so the order in which strategies run is not defined.
		final Set<IFileLuceneIndexStrategy> res = new HashSet<IFileLuceneIndexStrategy>();

		if (currentIndexFormats.contains("FULLTEXT")) {
			final IFileLuceneIndexStrategy contentStrategy = new ContentIndexStrategy(indexedDUReader, path);
			res.add(contentStrategy);
		}
		// CONTEXT is skipped when there is no thesaurus, while ECAM below is built even with a
		// null one.
		if (currentIndexFormats.contains("CONTEXT") && thesaurus != null) {
			final IFileLuceneIndexStrategy contextStrategy = new ContextIndexStrategy(indexedDUReader, path, thesaurus);
			res.add(contextStrategy);
		}

		if (currentIndexFormats.contains("ECAM")) {
			final IFileLuceneIndexStrategy ecamStrategy = new EcamIndexStrategy(indexedDUReader, path, thesaurus);
			res.add(ecamStrategy);
		}

		if (currentIndexFormats.contains("FUNCCODE")) {
			final IFileLuceneIndexStrategy funcCodeIndexStrategy = new FuncCodeIndexStrategy(indexedDUReader, path);
			res.add(funcCodeIndexStrategy);
		}

		if (currentIndexFormats.contains("DUTYPE")) {
			// The flag DUtype must be saved only in the Search/DynAll
			// index
			if (indexPath.equals(PublisherConfigurationLoader.getInstance().getPublishSearchDynAllIndexPath())) {
				final IFileLuceneIndexStrategy dutypeIndexStrategy = new DuTypeIndexStrategy(indexedDUReader, path, productHelper.getInvariants());
				res.add(dutypeIndexStrategy);
			}
		}
		return res;
	}

	protected void initPublisher(final String newInputPath, final String outputPath, final IProduct product, final String indexFormat, final String publishFormat, final String _layerManagement, final boolean isSBManagement) throws PublisherException {

		final ProcessManager processManager = ProcessManager.getInstance();
		processManager.setOverallTaskNb(1);
		processManager.updateOverallTask("Init Publisher");
		processManager.setCurrentTaskCount(11);

		if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
			PublisherLogger.log("[PUBLISHER]", AbstractLogger.INFO_LEVEL);
			final Date now = new Date();
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss", new Locale("EN"));
			final String opDate = sdf.format(now);

			PublisherLogger.log("--   Operation's time : '" + opDate + "'", AbstractLogger.INFO_LEVEL);
			PublisherLogger.log("--   Operation's name : Manual publishing", AbstractLogger.INFO_LEVEL);
			PublisherLogger.log("--   Type of publishing : FULL", AbstractLogger.INFO_LEVEL);
			// product and its manual are dereferenced here and at 264, before the argument checks,
			// so a null product fails with no error report.
			PublisherLogger.log("--   Airline concerned : '" + product.getManual().getCusName() + "'", AbstractLogger.INFO_LEVEL);
			PublisherLogger.log("--   Layer Management selected : '" + _layerManagement + "'", AbstractLogger.INFO_LEVEL);
			PublisherLogger.log("--   Sb Management selected : '" + isSBManagement + "'", AbstractLogger.INFO_LEVEL);
			PublisherLogger.log("[/PUBLISHER]", AbstractLogger.INFO_LEVEL);
		}

		final EffectivityMode effectivityMode = getContext().getEffectivityMode();
		processManager.updateCurrentTask();

		manualName = product.getCustomizedManual();
		aircraftProgram = product.getManual().getAcProgram();
		// Null arguments are reported with code 2 before the exception is thrown.
		if (newInputPath == null || outputPath == null || indexFormat == null) {
			if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				PublisherLogger.log("Null argument", AbstractLogger.ERROR_LEVEL);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new NullPointerException();
		}
		processManager.updateCurrentTask();

		// Plain string comparison: "out" and "out/" count as different paths and pass this check.
		if (newInputPath.equals(outputPath)) {
			if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				PublisherLogger.log("Input path is same as output path", AbstractLogger.ERROR_LEVEL);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new IllegalArgumentException();
		}

		processManager.updateCurrentTask();

		// Display the working parameters in the informative message
		// console
		if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
			PublisherLogger.log("--   PublisherImpl: Publishing ...", AbstractLogger.INFO_LEVEL);
		}
		if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
			PublisherLogger.log("--   PublisherImpl: Parameters:", AbstractLogger.INFO_LEVEL);
			PublisherLogger.log(MessageFormat.format("--   PublisherImpl: workspace directory: {0}", new Object[] { newInputPath }), AbstractLogger.INFO_LEVEL);
			PublisherLogger.log(MessageFormat.format("--   PublisherImpl: PublisherImpl output directory: {0}", new Object[] { outputPath }), AbstractLogger.INFO_LEVEL);
		}
		processManager.updateCurrentTask();

		// Check the input directory
		inputDirectory = new File(newInputPath);
		// Existence is checked before type so the two failures give distinct messages.
		if (!inputDirectory.exists()) {
			final String errorMsg = MessageFormat.format("--   PublisherImpl: Input path not found {0}", new Object[] { newInputPath });
			if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				PublisherLogger.log(errorMsg, AbstractLogger.ERROR_LEVEL);
			}

			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new PublisherException(errorMsg);
		}
		processManager.updateCurrentTask();

		if (!inputDirectory.isDirectory()) {
			final String errorMsg = MessageFormat.format("--   PublisherImpl: Input path {0} is not a directory", new Object[] { newInputPath });
			if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				PublisherLogger.log(errorMsg, AbstractLogger.ERROR_LEVEL);
			}

			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new IllegalArgumentException(errorMsg);
		}
		inputPath = newInputPath;

		// Check and create the output directory.
		processManager.updateCurrentTask();

		// Check the output directory
		final File outputBaseDirectory = new File(outputPath);
		// An existing path must be a directory; a missing one is created along with its parents.
		if (outputBaseDirectory.exists()) {
			if (!outputBaseDirectory.isDirectory()) {
				final String errorMsg = MessageFormat.format("--   PublisherImpl: Output path {0} is not a directory", new Object[] { outputPath });
				if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
					PublisherLogger.log(errorMsg, AbstractLogger.ERROR_LEVEL);
				}

				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				throw new IllegalArgumentException(errorMsg);
			}
			processManager.updateCurrentTask();
		} else {
			// The output directory does not exist, create it
			if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
				PublisherLogger.log(MessageFormat.format("--   PublisherImpl: Create output path {0}", new Object[] { outputPath }), AbstractLogger.INFO_LEVEL);
			}
			processManager.updateCurrentTask();

			if (!outputBaseDirectory.mkdirs()) {
				final String errorMsg = "##   PublisherImpl: Could not create directory {0}";
				if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
					PublisherLogger.log(MessageFormat.format(errorMsg, new Object[] { outputPath }), AbstractLogger.ERROR_LEVEL);
				}
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

				throw new PublisherException(MessageFormat.format("PublisherImpl: Could not create directory {0}", new Object[] { outputPath }));
			}
			processManager.updateCurrentTask();
		}

		// Refilled on every init; adding an existing entry leaves the set unchanged, and insertion
		// order fixes how the list reads in the warning below.
		AVAILABLE_INDEX_FORMATS.add("FULLTEXT");
		AVAILABLE_INDEX_FORMATS.add("CONTEXT");
		AVAILABLE_INDEX_FORMATS.add("ECAM");
		AVAILABLE_INDEX_FORMATS.add("FUNCCODE");
		AVAILABLE_INDEX_FORMATS.add("DUTYPE");

		// Retrieve the different index format
		processManager.updateCurrentTask();
		// Tokens are matched case-sensitively and untrimmed, and empty ones are dropped:
		// "FULLTEXT, ECAM" keeps FULLTEXT and rejects " ECAM". Unknown formats are only logged at
		// level 4, never fatal.
		if (indexFormat.length() != 0) {
			final String[] tokenArray = StringUtils.split(indexFormat, ',');

			for (int i = 0; i < tokenArray.length; i++) {
				if (AVAILABLE_INDEX_FORMATS.contains(tokenArray[i])) {
					currentIndexFormats.add(tokenArray[i]);
				} else {
					final String msg = MessageFormat.format("--   PublisherImpl: {0} is not an available index format. The available index formats are {1}", new Object[] { tokenArray[i], AVAILABLE_INDEX_FORMATS.toString() });
					if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
						PublisherLogger.log(msg, AbstractLogger.WARNING_LEVEL);
					}
				}
			}
		}
		processManager.updateCurrentTask();

		final String pubType = "FULL";
		final String outputDirectoryName = getOutputDirectoryName(product, pubType);

		// Create the output directory
		outputDirectory = new File(outputBaseDirectory, outputDirectoryName);
		// Single-level creation; the parent was checked or created above, and an existing
		// directory of this name is reused.
		outputDirectory.mkdir();
		// Providing the output directory of the publication to the process manager
		ProcessManager.getInstance().setOutputDirectory(outputDirectory);

		// output path setting
		final String outputDataPathName = PublisherConfigurationLoader.getInstance().getPublishDataPath();
		outputDataDirectory = new File(outputDirectory, outputDataPathName);
		if (!outputDataDirectory.exists()) {
			outputDataDirectory.mkdirs();
		}
		outputDataPath = outputDataDirectory.getPath();
		processManager.updateCurrentTask();
		// layer setting
		final String layerManagement = _layerManagement;

		// A null layer management is reported but init goes on, and the previous value of
		// currentLayerManagement is kept.
		if (layerManagement != null) {

			currentLayerManagement = layerManagement;
		} else {
			if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				PublisherLogger.log("##   PublisherImpl: The layer management is not defined", AbstractLogger.ERROR_LEVEL);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
		}
		// GU output path setting
		final String outputGuPathName = PublisherConfigurationLoader.getInstance().getPublishGuPath();
		outputGuDirectory = new File(outputDirectory, outputGuPathName);
		outputGuPath = outputGuDirectory.getPath();

		productHelper.setProduct(product, effectivityMode, isSBManagement);

		// Initialize Converter Service.
		converterService = getConverterService();
		// True when the product declares no effectivity at all.
		converterService.setManualEffectivityState(productHelper.getEffectivities().isEmpty());
		converterService.setAircraftProgram(productHelper.getAircraftProgram());
		converterService.setManualName(productHelper.getManualName());
		converterService.setProduct(product);
		converterService.setPublishContext(context);
		// SB treatment needs both the caller's flag and SB data in the product; otherwise the
		// plain services are used.
		isSBActivated = isSBManagement && productHelper.isSbDataExist();
		if (isSBActivated) {
			// The third argument is true when the product has no actual effectivity.
			effectivityService = new EffectivityServiceWithSBTreatment(productHelper.getEffectivities(), converterService, !product.hasEffectivityActual(), this.getContext());
			publisherService = new PublisherServiceWithSBTreatement(productHelper, effectivityService, converterService);
		} else {
			effectivityService = new EffectivityServiceImpl(productHelper.getEffectivities(), converterService, !product.hasEffectivityActual(), this.getContext());
			publisherService = new PublisherServiceImpl(productHelper, effectivityService, converterService);
		}
		// The input directory and path must be set before initDUTreatement, and the document
		// builder is created only after it.
		publisherService.setInputDirectory(inputDirectory);
		publisherService.setInputPath(inputPath);
		publisherService.initDUTreatement();

		// Create a map that contains all filename of LOM's Items and its titles as values.
		createLomItemTitleMap(product);

		documentBuilder = publisherService.createDocumentBuilder();

		// Start of hashcode verify
		final String hashpath = productHelper.getHashCodeFile();
		// Verification runs only when a hash list is configured and the file exists; otherwise the
		// manual is published without any check.
		if (hashpath != null) {
			// The hash list is looked up in the parent of the input directory, not inside it.
			final File f = new File(inputPath + "/../" + hashpath);
			if (f.exists()) {
				Result res = null;
				try {
					String haspackFileName = f.getName();
					// Strips the ".lst" extension to get the base name the hash codes are loaded
					// under, e.g. "hashfilelist.lst" gives "hashfilelist". A name shorter than
					// four characters makes substring throw, which the catch below handles.
					haspackFileName = haspackFileName.substring(0, haspackFileName.length() - ".lst".length());
					publisherService.loadHashCodes(new File(f.getParentFile().getCanonicalPath()), haspackFileName);
					final IVerifyServices verify = new VerifyServicesImpl();
					final byte[] checkCode = publisherService.getHashCodes().getCheckCode();
					res = verify.verifyCheckCode(publisherService.getHashCodes().getHashCodes(), checkCode, 1.1F);
				} catch (final Exception e) {
					if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
						final String msg = "##   PublisherImpl: The hashcode can't be found, manual maybe corrupt (file hashfilelist.lst)";
						PublisherLogger.log(MessageFormat.format(msg, new Object[] { e.getMessage() }), AbstractLogger.ERROR_LEVEL);
					}
					ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				}
				// Reached with res still null when loading or verifying threw above, so any
				// failure in that try block also ends here in a PublisherException, not only a bad
				// check code.
				if (res != Result.VALID_HASH_CODE) {
					final String msg = MessageFormat.format("##   PublisherImpl: the check code is incorrect in the input hash code file hashfilelist.lst.", new Object[] {});
					PublisherLogger.log(msg, AbstractLogger.ERROR_LEVEL);
					ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
					throw new PublisherException(msg);
				}
			}
		}
		// End of hashcode verify division

		// Pick list automatics initialisation
		listAutoServices = (AbstractListAutoServices) getListAutoServiceInstance();
		// Must come after the effectivity service and document builder are built, since both are
		// handed over here.
		listAutoServices.setListAutoServicesMembers(outputDataDirectory,
		        outputDataPath,
		        duContentPath,
		        effectivityService.isWOEffectivityManual(),
		        effectivityService,
		        inputDirectory,
		        documentBuilder,
		        outputMtdFileExtension,
		        currentLayerManagement,
		        duDynContentPath);

		automaticsListForCurrentManual = getAutomaticsListForCurrentManual(manualName);

		processManager.updateCurrentTask();
	}
	
	
	/** 
	 * Creation of the folder for each modification/inspection
	 * 
	 * @param existingFfolder List of all the existing folders in the OPS Library
	 * @param solutionCCBMap Map of solutions which are arranged by ccb effectivity, aircraft program and manual name
	 */
	protected void publishFolderCCB(Collection existingFfolder, SortedMap<String, List<String>> solutionCCBMap) {
		// One pass over the keys in map order; the variables below carry the open folder and the
		// open item from key to key.
		List mtdList = new ArrayList(); 
		Set<TopicImpl> topics = new LinkedHashSet<TopicImpl>();
		IReference reference = null;	
		IReference referenceNewView = null;
		OpsLibraryPublisherFolderImpl folderCcb = new OpsLibraryPublisherFolderImpl();
		ItemImpl item = new ItemImpl();
		boolean foundFolder = false;
		boolean foundItem = false;
		boolean isapro = false;
		
		
	
		// With no existing folders nothing is published. The message is logged if level 3 is
		// loggable, and error 2 is raised.
		if (existingFfolder.size() == 0) {
			// Folder CCB does not exist
			if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				// Information for the users
				PublisherLogger.log(MessageFormat.format("##--   Publisher: Error folder CCB is not found", new Object[]{}), AbstractLogger.ERROR_LEVEL); //$NON-NLS-1$ 
			}
			// Error management
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
		} else {
			
			String mtdName=""; //$NON-NLS-1$
			int i = 0;
			int j = 0;
			
			// Get the ccb keys ( ccb name/invariant code/ccb effectivity code )
			Set<String> ccbsId = solutionCCBMap.keySet();
			// initialization with empty value the folderName and the invariant code
			String lastfolder = ""; //$NON-NLS-1$
			String lastInvariant = ""; //$NON-NLS-1$
			String folderCcbName = ""; //$NON-NLS-1$
			String invTitle = ""; //$NON-NLS-1$
			String solutionTitle = ""; //$NON-NLS-1$
			
			List elements = new ArrayList();
			
			Collection existElt = new ArrayList();
			existElt.addAll(existingFfolder);
			
			
			// For each ccb key and while there are still items in the iterator
			for (Iterator<String> iter = ccbsId.iterator(); iter.hasNext();) {
				// Get the ccb key which represents a folder name, an invariant and an effectivity
				String ccbId = iter.next();
				// The key must split into at least five fields: folder name, invariant code,
				// effectivity group, solution title, invariant title. Fewer fields throw
				// ArrayIndexOutOfBoundsException. With the folder name first, SortedMap order
				// normally keeps the keys of one folder together, which the folder switch below
				// relies on.
				String[] ccbIds = StringUtils.split(ccbId, separator_value);
				// Get the folder name like the expected generic name in the OPS Library
				folderCcbName = ccbIds[0];
				// Get the ccb effectivity code (ALL, C14, ...)
				String effectivityGroupId = ccbIds[2];
				// Create the folder invariant
				String invariantId = manualName + '_' + aircraftProgram + '_' + ccbIds[1];
				// Get the invariant and solution titles
				invTitle = ccbIds[4];
				solutionTitle = ccbIds[3];

				// If the folder name is different than the previous, switch to the new folder
				if (!lastfolder.equals(folderCcbName)) {
					//Save and close the existing folder
					if (!"".equals(lastInvariant)&& !foundItem){ 
						
						// The pending new item is flushed before setElements, so it lands in the
						// folder being closed, not in the next one.
						item.setTopics(topics);
						
						if( isapro ){
							elements.add(0, item);
							isapro = false;
						}
						else {
							elements.add(item);
						}
					} 
					// lastfolder is empty only before the first folder. A null folder means the
					// previous name was not found, so nothing is written back.
					if(!"".equals(lastfolder) && null != folderCcb ){ 
						folderCcb.setElements(elements);
					}
					
					//Identify the OpsFolder
					folderCcb = publisherService.searchPackageFolder(folderCcbName, existElt);
					
					// On null, elements still holds the previous folder's list, but foundFolder
					// false keeps every key of this folder from adding to it.
					if(null == folderCcb ){ // "The folder CCB is not found")
						foundFolder = false;

					} else { 
						//If the current folder exists, its elements are reused
						elements = folderCcb.getManualElements();
						foundFolder = true;
					}
					// Reset so the first invariant of the new folder always opens a new item, even
					// when it equals the last invariant of the previous folder.
					lastInvariant="";
					lastfolder = folderCcbName;
				} 

				if (!foundFolder) {
					// Folder CCB does not exist
					if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
						// not to display the program in error message
						folderCcbName = folderCcbName.split(" ")[0];
						PublisherLogger.log(MessageFormat.format("Folder CCB {0} is not found", new Object[]{folderCcbName}), AbstractLogger.WARNING_LEVEL); //$NON-NLS-1$ 
					}
				} else { 
						// Consecutive keys with the same invariant but another effectivity add
						// topics to the same item, each with its own effectivity group. A new
						// invariant first closes the pending item.
						if(!lastInvariant.equals(invariantId)) {
							// Save and close the existing item
							if (! "".equals(lastInvariant) && !foundItem) {
								item.setTopics(topics);
								if( isapro ){
									elements.add(0, item);
									isapro = false;
								}
									else {
										elements.add(item);
									}
							}
							
							foundItem = false;
							// Search the items of the OPS Library folder
							// we try to find the item of the OPS Library folder which concerns ccb
							if (foundFolder) {
								for (Iterator iter2 = folderCcb.getManualElements().iterator(); iter2.hasNext() && !foundItem;) {
								    Object object = iter2.next();
								    
								    if(object instanceof IItem){
										IItem existItem = (IItem) object;
										// If the item already exists
										if (existItem.getKey().equals(invariantId)) {																					
											// An existing item whose key equals the invariant id
											// marks the invariant as present. Its keys then add no
											// topics until the invariant changes.
											foundItem = true;
										}
									}
								} 
							}

							if (!foundItem) {
								item = new ItemImpl();
								// j here and i for topics are never reset within one call, so keys
								// stay distinct across all folders of the call:
								// ITEM_CCB_<manual>_<program>_0, then _1, and so on. A new call
								// starts again at 0.
								item.setKey("ITEM_CCB_" + manualName + '_' + aircraftProgram + '_' + j); //$NON-NLS-1$
								item.setKeyNewView("ITEM_CCB_" + manualName + '_' + aircraftProgram + '_' + j); //$NON-NLS-1$
								item.setTitle(invTitle);
								j++;
								topics = new LinkedHashSet<TopicImpl>();	
							} 
							
							lastInvariant = invariantId;
						}

						if (!foundItem) {
							// Get the MTD list from the can be linked package for this the invariant code
							mtdList = solutionCCBMap.get(ccbId);

							// For others all absolutes files
							for (Iterator iter1 = mtdList.iterator(); iter1.hasNext();) { 
								mtdName = (String) iter1.next();
								
								// If the extention is css.xxx
								if (mtdName.endsWith("_css." + outputMtdFileExtension.substring(1) ) ){ //$NON-NLS-1$
									referenceNewView = createDuReference(mtdName);
									// The fixed cuts assume a dot plus three characters. With
									// extension ".ext", "a_css.ext" minus 8 characters is "a",
									// giving "a.ext", and "a.ext" minus 4 is "a", giving
									// "a_css.ext". Names shorter than the cut throw
									// StringIndexOutOfBoundsException.
									reference = createDuReference(mtdName.substring(0, (mtdName.length() - 8)) + outputMtdFileExtension);
								} 
								else{//The extension is *.xxx 
									reference = createDuReference(mtdName);
									referenceNewView = createDuReference(mtdName.substring(0, (mtdName.length() - 4)) + "_css." + outputMtdFileExtension.substring(1)); //$NON-NLS-1$
								}
								
								TopicImpl topic = new TopicImpl();
								topic.setKey("TOPIC_CCB_" + manualName + '_' + aircraftProgram + '_' +i); //$NON-NLS-1$
								topic.setKeyNewView("TOPIC_CCB_" + manualName + '_' + aircraftProgram + '_' +i);//$NON-NLS-1$
								topic.setTitle(solutionTitle);
								topic.setEffectivityGroupId(effectivityGroupId);
								topic.setReference(reference);
								topic.setReferenceNewView(referenceNewView);
								topics.add(topic);
								i++;			
							}
						}
				}
				}
			
		
				/*****************Save last elements CCB**************/
		
				//Save and close the existing folder
				if (!"".equals(lastInvariant)&& !foundItem){ 
					// The last pending item and folder are written only here, since no folder
					// switch follows the final key.
					item.setTopics(topics);
					
					if( isapro ){
						elements.add(0, item);
						isapro = false;
					}
					else {
						elements.add(item);
					}
				} 
				if(!"".equals(lastfolder) && null != folderCcb ){ 
					folderCcb.setElements(elements);
				}
			
		}
	}

	/** 
	 * Creation of the folder for each modification/inspection
	 * 
	 * @param existingFfolder List of all the existing folder in the OPS Library
	 * @param solutionFCBULMap Map of solutions which are arranged by fcbul effectivity, aircraft program and manual name
	 */
	protected void publishFolderFCBUL(Collection existingFfolder, SortedMap<String, List<String>> solutionFCBULMap) {
	
		List mtdList = new ArrayList(); 
		Set<TopicImpl> topics = new LinkedHashSet<TopicImpl>();
		IReference reference=null;	
		IReference referenceNewView=null;	
		OpsLibraryPublisherFolderImpl folderFcbul = new OpsLibraryPublisherFolderImpl();
		ItemImpl item = new ItemImpl();
		boolean foundFolder = false;
		boolean foundItem = false;
		boolean isapro = false;

		
		if (existingFfolder.size() == 0) {
			// Folder FCBUL does not exist
			if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				// Information for the users
				PublisherLogger.log(MessageFormat.format("##--   Publisher: Error folder FCBUL is not found", new Object[]{}), AbstractLogger.ERROR_LEVEL); //$NON-NLS-1$ 
			}
			// Error management
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
		} else {
			
			String mtdName=""; //$NON-NLS-1$
			int i = 0;
			int j = 0;
			
			// Get the FCBUL keys ( fcbul name/invariant code/fcbul effectivity code )
			Set<String> fCBULsId = solutionFCBULMap.keySet();
			// initialization with empty value the folderName and the invariant code
			String lastfolder = ""; //$NON-NLS-1$
			String lastInvariant = ""; //$NON-NLS-1$
			String folderFcbulName = ""; //$NON-NLS-1$
			String invTitle = ""; //$NON-NLS-1$
			String solutionTitle = ""; //$NON-NLS-1$
			
			List elements = new ArrayList();	

			Collection existElt = new ArrayList();
			existElt.addAll(existingFfolder);

				// For each fcbul key and while there are still items in the iterator
			for (Iterator<String> iter = fCBULsId.iterator(); iter.hasNext();) {

				// Get the fcbul key which represents a folder name, an invariant and an effectivity
				String fcbulId = iter.next();
				// Same five-field key layout as in publishFolderCCB.
				String[] fcbulIds = StringUtils.split(fcbulId, separator_value);
				// Get the folder name like the expected generic name in the OPS Library
				folderFcbulName = fcbulIds[0];
				// Get the fcbul effectivity code (ALL, C14, ...)
				String effectivityGroupId = fcbulIds[2];
				// Create the folder invariant
				String invariantId = manualName + '_' + aircraftProgram + '_' + fcbulIds[1] ;
				// Get the invariant and solution titles
				invTitle = fcbulIds[4];
				solutionTitle = fcbulIds[3];
				
				// If the folder name is different than the previous, switch to the new folder
				if (!lastfolder.equals(folderFcbulName)) {
					
					//Save and close the existing folder
					if (!"".equals(lastInvariant)&& !foundItem){ 
						
						item.setTopics(topics);
						
					if( isapro ){
						elements.add(0, item);
						isapro = false;
					}
						else {
							elements.add(item);
						}
						
					} 
					if(!"".equals(lastfolder) && null != folderFcbul ){ 
						folderFcbul.setElements(elements);
					}
					//Identify the OpsFolder
					folderFcbul = publisherService.searchPackageFolder(folderFcbulName, existElt);

					if(null == folderFcbul ){ // "The folder FCBUL is not found")
						foundFolder = false;

					} else { 										
						elements = folderFcbul.getManualElements();
						foundFolder = true;
					}					

					lastInvariant="";
					lastfolder = folderFcbulName;
				} 

				if (!foundFolder) {
					// Folder FCBUL does not exist
					if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
						// not to display the program in error message
						folderFcbulName = folderFcbulName.split(" ")[0];
						PublisherLogger.log(MessageFormat.format("Folder FCBUL {0} is not found", new Object[]{folderFcbulName}), AbstractLogger.WARNING_LEVEL); //$NON-NLS-1$ 
					}
				} else { 
					if(!lastInvariant.equals(invariantId)) {
						// Save and close the existing item
						if (! "".equals(lastInvariant) && !foundItem) {
							item.setTopics(topics);	
							if( isapro ){
								elements.add(0, item);
								isapro = false;
							}
							else {
								elements.add(item);
							}
						}
					
						foundItem = false;
						// Search the items of the OPS Library folder
						// we try to find the item of the OPS Library folder which concerns fcbul
						if (foundFolder) {
							for (Iterator iter2 = folderFcbul.getManualElements().iterator(); iter2.hasNext() && !foundItem;) {
							    Object object = iter2.next();
							    
							    if(object instanceof IItem){
									IItem existItem = (IItem) object;
									// If the item already exists
									if (existItem.getKey().equals(invariantId)) {																		
										foundItem = true;
									}
								}
							} 
						}

						if (!foundItem) {
							item = new ItemImpl();
							// Same call-wide numbering as in publishFolderCCB, with the FCBUL
							// prefix.
							item.setKey("ITEM_FCBUL_" + manualName + '_' + aircraftProgram + '_' + j); //$NON-NLS-1$
							item.setKeyNewView("ITEM_FCBUL_" + manualName + '_' + aircraftProgram + '_' + j); //$NON-NLS-1$
							item.setTitle(invTitle);							
							j++;
							topics = new LinkedHashSet<TopicImpl>();
						} 
						lastInvariant = invariantId;

					}

						if (!foundItem) {
							// Get the MTD list from the can be linked package for this the invariant code
							mtdList = solutionFCBULMap.get(fcbulId);
							// For others all absolutes files
							for (Iterator iter1 = mtdList.iterator(); iter1.hasNext();) { 
								mtdName = (String) iter1.next();
								// If the extention is css.xxx
								if (mtdName.endsWith("_css." + outputMtdFileExtension.substring(1)) ){ //$NON-NLS-1$
									// we create a reference for the current mtd
									referenceNewView = createDuReference(mtdName);
									// Same fixed cuts as in publishFolderCCB: a dot plus three
									// characters.
									reference = createDuReference(mtdName.substring(0, (mtdName.length() - 8)) + outputMtdFileExtension);
								} 
								else{ //The extension is *.xxx 
									reference = createDuReference(mtdName);
									referenceNewView = createDuReference(mtdName.substring(0, (mtdName.length() - 4)) + "_css." + outputMtdFileExtension.substring(1)); //$NON-NLS-1$
								}
								
								TopicImpl topic = new TopicImpl();
								topic.setKey("TOPIC_FCBUL_" + manualName + '_' + aircraftProgram + '_' + i); //$NON-NLS-1$
								topic.setKeyNewView("TOPIC_FCBUL_" + manualName + '_' + aircraftProgram + '_' + i); //$NON-NLS-1$
								topic.setTitle(solutionTitle);
								topic.setEffectivityGroupId(effectivityGroupId);
								topic.setReference(reference);
								topic.setReferenceNewView(referenceNewView);
								topics.add(topic);
								i++;
							}
						}
				}
			}
		
			/*****************Save last  elements FCBUL **************/
		
			//Save and close the existing folder
			if (!"".equals(lastInvariant)&& !foundItem){ 
				// The last pending item and folder are written only here.
				item.setTopics(topics);
				if( isapro ){
					elements.add(0, item);
					isapro = false;
				}
				else {
					elements.add(item);
				}
			} 
			if(!"".equals(lastfolder) && null != folderFcbul ){ 
				folderFcbul.setElements(elements);
			}
			
			}
	}
	
	/** 
	 * Creation of the OEB folder items
	 * 
	 * @param existingFfolder List of all the existing folders in the OPS Library
	 * @param solutionOEBMap Map of solutions which are arranged by oeb effectivity, aircraft program and manual name
	 */
	protected void publishFolderOEB(Collection existingFfolder, SortedMap<String, List<String>> solutionOEBMap) {
		List mtdList = new ArrayList(); 
		Set<TopicImpl> topics = new LinkedHashSet<TopicImpl>();
		IReference reference=null;	
		IReference referenceNewView=null;

		OpsLibraryPublisherFolderImpl folderOeb = new OpsLibraryPublisherFolderImpl();
		ItemImpl item = new ItemImpl();
		boolean foundFolder = false;
		boolean foundItem = false;
		boolean isapro = false;
		
		
		if (existingFfolder.size() == 0) {
			// Folder OEB does not exist
			if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				// Information for the users
				PublisherLogger.log(MessageFormat.format("##--   Publisher: Error folder OEB is not found", new Object[]{}), AbstractLogger.ERROR_LEVEL); //$NON-NLS-1$ 
			}
			// Error management
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
		
		} else {
	
			String mtdName=""; //$NON-NLS-1$
			int i = 0;
			int j = 0;

			// Get the OEB keys ( oeb name/invariant code/oeb effectivity code )
			Set<String> oEBsId = solutionOEBMap.keySet();
			// initialization with empty value the folderName and the invariant code
			String lastfolder = ""; //$NON-NLS-1$
			String lastInvariant = ""; //$NON-NLS-1$
			String folderOebName = ""; //$NON-NLS-1$
			String invTitle = ""; //$NON-NLS-1$
			String solutionTitle = ""; //$NON-NLS-1$
			String packImportance = ""; //$NON-NLS-1$
			
			List elements = new ArrayList();	

			Collection existElt = new ArrayList();
			existElt.addAll(existingFfolder);

			// For each oeb key and while there are still items in the iterator
			for (Iterator<String> iter = oEBsId.iterator(); iter.hasNext();) {

				// Get the oeb key which represents a folder name, an invariant and an effectivity
				String oebId = iter.next();
				// Same layout as the CCB keys plus a sixth field holding the pack importance, so
				// an OEB key needs at least six fields.
				String[] oebIds = StringUtils.split(oebId, separator_value);
				// Get the folder name like the expected generic name in the OPS Library
				folderOebName = oebIds[0];
				// Get the oeb effectivity code (ALL, C14, ...)
				String effectivityGroupId = oebIds[2];
				// Create the folder invariant
				String invariantId = manualName + '_' + aircraftProgram + '_' + oebIds[1];
				// Get the invariant and solution titles and the pack importance
				invTitle = oebIds[4];
				solutionTitle = oebIds[3];
				packImportance = oebIds[5];
				
				
				// If the folder name is different than the previous, switch to the new folder
				if (!lastfolder.equals(folderOebName)) {

					// Save and close the existing folder
					if (!"".equals(lastInvariant)&& !foundItem){ 

						item.setTopics(topics);
						
						if( isapro ){
							elements.add(0, item);
							isapro = false;
						}
						
							else {
								elements.add(item);
							}
						}
					
					
					if(!"".equals(lastfolder) && null != folderOeb ){ 						
					
						folderOeb.setElements(elements);
					}
					
					// The first item of a folder without elements is put at the head of the list
					isapro = true;
					
					//Identify the OpsFolder
					folderOeb = publisherService.searchPackageFolder(folderOebName, existElt);
					
					if(null == folderOeb ){ // "The folder OEB is not found")
						foundFolder = false;
					} 
					else { 

						// Set once per folder, from the key that opens it. "red" gives 1, "white"
						// gives 2 and anything else 0; the comparison is case sensitive.
						if (packImportance == null) {
							folderOeb.setPackImportance(IFolder.DEFAULT_PACK_IMPORTANCE);
						} else if ("red".equals(packImportance)) { //$NON-NLS-1$
							folderOeb.setPackImportance(IFolder.RED_PACK_IMPORTANCE);
						} else if ("white".equals(packImportance)) { //$NON-NLS-1$
							folderOeb.setPackImportance(IFolder.WHITE_PACK_IMPORTANCE);
							// no importance
						} else {
							folderOeb.setPackImportance(IFolder.DEFAULT_PACK_IMPORTANCE);
						}

						elements = folderOeb.getManualElements();

						// If the current folder already has elements, the new item is appended
						if( elements.size() > 0 ){
							// A folder that already has elements gets new items appended. Only in
							// an empty folder does the first new item go to the head of the list.
							isapro = false;
						}
						
						foundFolder = true;
					}
					
					lastInvariant="";
					lastfolder = folderOebName;
				} 


				if (!foundFolder) {
					// Folder OEB does not exist
					if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
						// not to display the program in error message
						folderOebName = folderOebName.split(" ")[0];
						PublisherLogger.log(MessageFormat.format("Folder OEB {0} is not found", new Object[]{folderOebName}), AbstractLogger.WARNING_LEVEL); //$NON-NLS-1$ 
					}
				} else { 
	
					if(!lastInvariant.equals(invariantId)) {
				
						//Save and close the existing item
						if (!"".equals(lastInvariant)&& !foundItem){ 
							item.setTopics(topics);
					
							
							// isapro stays true only until the first new item of an empty folder
							// is placed.
							if( isapro ){
							
									elements.add(0, item);
									isapro = false;
								}
								else {
									elements.add(item);
								}
							}
					
						foundItem = false;
						// Search the items of the OPS Library folder
						// we try to find the item of the OPS Library folder which concerns oeb
						if (foundFolder) {
							for (Iterator iter2 = folderOeb.getManualElements().iterator(); iter2.hasNext() && !foundItem;) {
							    Object object = iter2.next();
							    
							    if(object instanceof IItem){
									IItem existItem = (IItem) object;
									// If the item already exists
									if (existItem.getKey().equals(invariantId)) {
										foundItem = true;
									}
								}
							} 
						}
						
						if (!foundItem) {
							item = new ItemImpl();
							// Same call-wide numbering as in publishFolderCCB, with the OEB
							// prefix.
							item.setKey("ITEM_OEB_" + manualName + '_' + aircraftProgram + '_' + j); //$NON-NLS-1$
							item.setKeyNewView("ITEM_OEB_" + manualName + '_' + aircraftProgram + '_' + j); //$NON-NLS-1$
							item.setTitle(invTitle);
							j++;
							topics = new LinkedHashSet<TopicImpl>();
						} 
						lastInvariant = invariantId;
					}
					
					if (!foundItem) {
						//Get the other MTD list for the invariant code
						mtdList = solutionOEBMap.get(oebId);

						for (Iterator iter1 = mtdList.iterator(); iter1.hasNext();) { 
							mtdName = (String) iter1.next();
							// Get the current MTD is a CSS or not
							// If the extension is css.xxx
							if (mtdName.endsWith("_css." + outputMtdFileExtension.substring(1)) ){ //$NON-NLS-1$
								referenceNewView = createDuReference(mtdName);
								// Same fixed cuts as in publishFolderCCB: a dot plus three
								// characters.
								reference = createDuReference(mtdName.substring(0, (mtdName.length() - 8)) + outputMtdFileExtension);
								
							} else{ //The extension is *.xxx 
								reference = createDuReference(mtdName);
								referenceNewView = createDuReference(mtdName.substring(0, (mtdName.length() - 4)) + "_css." + outputMtdFileExtension.substring(1)); //$NON-NLS-1$
							}
							TopicImpl topic = new TopicImpl();
							topic.setKey("TOPIC_OEB_" + manualName + '_' + aircraftProgram + '_' +i); //$NON-NLS-1$
							topic.setKeyNewView("TOPIC_OEB_" + manualName + '_' + aircraftProgram + '_' +i); //$NON-NLS-1$
							topic.setTitle(solutionTitle);
							topic.setEffectivityGroupId(effectivityGroupId);
							topic.setReference(reference);
							topic.setReferenceNewView(referenceNewView);
							topics.add(topic);
							i++;		
						}						
					}		
			}
		}	
	
		/***************** Save last OEB elements **************/
	
		// Save and close the existing folder
		if (!"".equals(lastInvariant)&& !foundItem){ 
			// The last pending item and folder are written only here.
			item.setTopics(topics);
				
			if( isapro ){
    			
				elements.add(0, item);
				isapro = false;
			}
			else  {
				elements.add(item);
			}
		
		} 
		
		if(!"".equals(lastfolder) && null != folderOeb ){ 
			folderOeb.setElements(elements);
		}
	
		}
	}
	
	/**
	 * Holds a solution together with its effectivity group and a withoutLink flag.
	 */
	private class DUSolutionWrapper {
		
		protected ISolution solution;
		
		protected boolean withoutLink;
		
		protected IEffectivityGroup effGroup;
		
		public DUSolutionWrapper(ISolution solution, boolean withoutLink, IEffectivityGroup effGroup) {
			this.solution = solution;
			this.withoutLink = withoutLink;
			this.effGroup = effGroup;
		}
	}	
	/**
	 * Publish Invariant.
	 * @param invariant the invariant to publish
	 * @param indicCssLink define if the css link has to be generated or not
	 * @param GenerateHotspotTooltip define if the hotspot-tooltips has to be
	 *  generated or not
	 * @throws PublisherException if problem occured during formatting process
	 */
	protected ItemImpl publishInvariant(											
			final Invariant invariant,
			final String aircraftDesignation,
			final IFormatter formatter,
			final LinkedHashMap solutionTDUMap,
			final SortedMap<String, List<String>> solutionOEBMap,
			final SortedMap<String, List<String>> solutionCCBMap, 
			final SortedMap<String, List<String>> solutionFCBULMap,
			final SortedMap solutionFCTBULMap,
			final String indicCssLink,
			final String GenerateHotspotTooltip,
			final boolean isExternalizedInv,
			final OpsLibraryPublisherFolderImpl folder,
			final SortedMap<String, List<String>> solutionLMBMap,
			final String belongIndicator) throws PublisherException {
		
		if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
			PublisherLogger.log(MessageFormat.format("--     PublisherImpl: PublisherImpl Invariant {0}",
					new Object[] {invariant.getIdentifier()}),
					AbstractLogger.INFO_LEVEL);
		}
		
		
		// Highlights are computed before the item is built and only on the first visit of this
		// identifier, so the same files are not revmarked twice.
		if(!productElementAlreadyTraitedForHighlightsList.contains(invariant.getIdentifier())) {
			//Update highlights list
			this.getHighlightsList(invariant.getProduct(), invariant, false, formatter.getDtdVersion());
			//Update the key to avoid publishing and updating revMark same files several times.
			productElementAlreadyTraitedForHighlightsList.add(invariant.getIdentifier());
		}
		
		// To memorize if there is at least one solution with
		// linear="true". We consider if there is at least one solution
		// with linear="true", we can set the linear="true" for the topic
		List children;
		boolean linear = false;
		int solCount = 0;
		
		final ItemImpl item = new ItemImpl();
		final Set<TopicImpl> topics = (Set) item.getTopics();
		
		final InvariantExtension extension = ExtensionLoader.getInstance().getInvariantExtension(invariant);
		
	
		// Item key and title
		item.setKey(manualName + '_' + aircraftProgram + '_' + invariant.getIdentifier());
		// Old and new view keys are identical, e.g. manual "FCOM", program "A320", invariant
		// "INV1" give "FCOM_A320_INV1".
		item.setKeyNewView(manualName + '_' + aircraftProgram + '_' + invariant.getIdentifier());
		item.setTitle(invariant.getTitle());
		item.setHl(RevmarkUtils.concatInvariant(
										RevmarkUtils.getGeneralRevInv(invariant.getProduct().getAllRevisions(),
																      invariant.getIdentifier(),
																      invariant.getProduct(),
																      belongIndicator),
										RevmarkUtils.getGeneralRevMove(invariant, true)));
		item.setHlTitle(RevmarkUtils.getRevOnInvTitle(invariant.getProduct().getAllRevisions(), invariant.getIdentifier()));
						
		// If the current Invariant is referenced by a TDU then add to the item the id of the TDU in order to
		// generate the link "referenced by" --> "linked to"
		if (extension.isReferencedbyTDU()) {
			// Uses the manual name and program held by productHelper, not this object's fields, so
			// the linked TDU key only matches the item key when both agree.
			item.setLinkedTduId(productHelper.getManualName()  + '_' + productHelper.getAircraftProgram() + '_' + extension.getTduReferencingId());
		}
		
		TopicImpl topic = null;
		// Publish the DU contained in the Invariant
		
		final StructuralElement parent = invariant.getParent();
		
		final boolean isGu;
		
		// If the solution is ISA, we do not want to have title + link
		// So, we set the  indicator  isGu 
		if ( (parent instanceof PSL) && ("ISA".equalsIgnoreCase(((PSL)parent).getCode()))){
			isGu = true;
		}
		else {
			isGu = false;
		}
		
		// If the status of the DU solution is Approved or Released and it must be approved,
		// check if there is a matching code group between defapp and appro
		this.manualName.toUpperCase();

		children = invariant.getChildren();
		
		Iterator iter = children.iterator();
		final List<DUSolutionWrapper>  invariantSolutions  = new ArrayList<>();
		while (iter.hasNext()) {
			final ISolution duSol = (ISolution) iter.next();
			final String approvalStatus = ((DUSolution)duSol).getDuStatus().getType();
			final boolean mustBeApproved = ((DUSolution)duSol).isMustBeApproved();
			ISolution mtchgApprDU = null;
			
			
			// Matching only runs for must-be-approved solutions whose status is Approved or
			// Released, compared case-insensitively; a null status skips it.
			if (leduTobeLayout && ((mustBeApproved && approvalStatus != null && "Approved".equalsIgnoreCase(approvalStatus)) || 
					(mustBeApproved && approvalStatus != null && "Released".equalsIgnoreCase(approvalStatus)))) {
				// An Approbation is flagged for layout only when a matching defapp is found; other
				// solutions always get the lookup result stored, even when it is null.
				if (duSol instanceof Approbation) {
					 mtchgApprDU = findMatchingDefappAppro((DUSolution)duSol);
					 if(mtchgApprDU != null ){
						 ((Approbation)duSol).setbTobeLayout(true);
					 }
								
				}else{	
					mtchgApprDU = getMtchgApproDu((DUSolution)duSol);
					((DUSolution)duSol).setMatchingApproDu(mtchgApprDU);	
				}							
			}
			IEffectivityGroup covered = null;
			IEffectivityGroup notCovered = null;
			// Registers the current solution in XSLTUtils before the tooltip and milops lookups
			// below, which go through the same class.
			XSLTUtils.setSolution(duSol);		
		
			final String solId = duSol.getIdentifier();
			XSLTUtils.getOpsprocRefTooltip(solId);

			final Product product      = invariant.getProduct();			
			
			final String milopsInvId = XSLTUtils.getMilopsInv();		
			final Invariant milopsInv = (Invariant) product.getElement(milopsInvId);

			//		check for dispatch item 
			final Invariant dispatchInv = invariant;
			// Dispatch handling needs both a dispatch solution in the invariant and a resolvable
			// milops invariant; otherwise the solution is kept as is with no forced group.
			if (dispatchInv != null && containsDispatchSolution(dispatchInv) && milopsInv != null) {
					// In a manual without effectivity no lists are computed, covered and
					// notCovered stay null, and this solution gets no wrapper at all.
					final List<Set<IAircraft>> dispatchedLists 				 = (!effectivityService.isWOEffectivityManual()) ? compareEffectGroupList(duSol, milopsInv) : null;
					Set<IAircraft> invEffectivityGroupList 					 = null;
					Set<IAircraft> invEffectivityGroupListWOLinks = null;

					// Index 0 holds the aircraft covered by links, index 1 the aircraft left
					// without links.
					if (dispatchedLists != null) {
						invEffectivityGroupList 			= dispatchedLists.get(0);
						invEffectivityGroupListWOLinks = dispatchedLists.get(1);
					}
							
					// Retrieving existing effectivity Group
					if (invEffectivityGroupList != null && !invEffectivityGroupList.isEmpty()) {
						 covered = effectivityService.updateEffectivityGroup(invEffectivityGroupList);
					}
							
					// Retrieving a list of aircraft not linked
					if (invEffectivityGroupListWOLinks != null && !invEffectivityGroupListWOLinks.isEmpty()) {
						 notCovered = effectivityService.updateEffectivityGroup(invEffectivityGroupListWOLinks);
					}
							
					// Covered aircraft keep the original solution, published with links.
					if (covered != null) {
						invariantSolutions.add(new DUSolutionWrapper(duSol, false, covered));
					}
												
					// Notcovered could be null if items/children are covered
					if (notCovered != null) {
						// 1) Need to compute which aircraft belongs to the current DU solution
						final IEffectivityGroup eg = effectivityService.getEffectivityGroup(duSol);
						// 2) Check if given DU solution effectivity contains at least one aircraft
						// that belongs to the link / items effectivity group (i.e. among notCovered)
						final boolean any = CollectionUtils.containsAny(eg.getAircrafts(),
																						notCovered.getAircrafts());
						// 3) If it contains at least one, duplicate DU solution
						// with a new identifier
						if (any) {
							// Generating new identifier - compute an available random name
							// that can be used to store the duplicated DU solution
							final String id = computeRandomDuSolutionIdentifier(invariant,
																							duSol);
							// A duplicate cannot be stored without a free identifier, so the whole
							// invariant fails here.
							if (id == null) {
								throw new PublisherException("Unable to duplicate DU solution to process DispatchItem / MilopsItem");
							}
							final ISolution duSolCopy = publisherService.cloneSolution((DUSolution)duSol, id);	
							// The copy is published without links and only for the aircraft not
							// covered.
							invariantSolutions.add(new DUSolutionWrapper(duSolCopy, true, notCovered));
						}
					}
			} else {
				invariantSolutions.add(new DUSolutionWrapper(duSol, false, null));
			}
		}

		// If no wrapper was produced, the raw children are published instead, with no forced group
		// and withoutLink false; the loop below accepts both element types.
		children = invariantSolutions.isEmpty() ? invariant.getChildren() : invariantSolutions;
		
		
		iter = children.iterator();
		while (iter.hasNext()) {
			final ISolution solution;
			IFormatDUResult  formatDUResult   = null;
			boolean withoutLink = false;
			IEffectivityGroup effGroup =  null;
			
			final Object obj = iter.next();			
			//treatment only needed for DUSolutionWrapper
			if (obj instanceof DUSolutionWrapper) {
				solution = ((DUSolutionWrapper) obj).solution;						
				withoutLink = ((DUSolutionWrapper) obj).withoutLink;
				effGroup = ((DUSolutionWrapper)obj).effGroup;
			} else {
				solution = (ISolution) obj;										
			}
			
			// One linear solution is enough to make the item linear.
			if (solution.isLinear()) {
				linear = true;
			}
			
			final String duType = solution.getDuType();
			final String solutionId = solution.getIdentifier();
			
			
			if(!productElementAlreadyTraitedForHighlightsList.contains(solution.getIdentifier())) {
				//Update highlights list
				this.getHighlightsList(
										solution.getProduct(),
										(ProductElement) solution,
										isExternalizedInv,
										formatter.getDtdVersion());
				//Update the key to avoid publishing and updating revMark same files several times.
				productElementAlreadyTraitedForHighlightsList.add(solution.getIdentifier());
			}
					
			// Separators are normalised so the extension check and output names behave the same on
			// every platform; only an extension equal to xmlExtension is formatted.
			final String solutionContentPath = FilenameUtils.separatorsToUnix(FilenameUtils.normalize(solution.getContentPath()));
			final String solutionExtension = 
								FilenameUtils.getExtension(solutionContentPath);
			
			final String effectivityGroupId;
			final EffectivityMode effectivityMode = getContext().getEffectivityMode();
			
			// Group precedence: the wrapper's group, then the running counter for manuals without
			// effectivity, then auto or no-filtering mode.
			if (effGroup != null) {
				effectivityGroupId =  effGroup.getIdentifier(); 
			} else { 
		
				if (effectivityService.isWOEffectivityManual()) {
					// Counts only solutions without a wrapper group, starting at 1, e.g. the third
					// such solution takes group 3.
					solCount++;
					effectivityGroupId = effectivityService.getEffectivityGroup(solCount).getIdentifier();   
				} else {
					if(effectivityMode.isAuto()){
						effectivityGroupId = effectivityService.getEffectivityGroup(solution).getIdentifier();
					}else
						effectivityGroupId = effectivityService.getEffectivityGroupNoFilteringMode(solution).getIdentifier();

				}
				
			}
			
			final AbstractListAutoServices services = getListAutoServices();			
			// Add the solution to the automatic list generators
			
			
			if ("AFM".equals(manualName)) {
				final String origin = solution.getOrigin();
				final boolean criteria = "operator".equals(origin);
				
				if (criteria) {
					ILEDUTarget leoduTarget = new LEDUTarget(invariant.getIdentifier(), effectivityGroupId, solution);					
					services.addTarget(leoduTarget, ListAutoService.LEODU);	
				} else if (!isGu){
						ILEDUTarget leduTarget = new LEDUTarget(invariant.getIdentifier(), effectivityGroupId, solution);					
						services.addTarget(leduTarget, ListAutoService.LEDU);
					}
			}
			else { if (!isGu){
				ILEDUTarget leduTarget = new LEDUTarget(invariant.getIdentifier(), effectivityGroupId, solution);					
				services.addTarget(leduTarget, ListAutoService.LEDU);
				
				ILODFTarget lodfTarget = new LODFTarget(invariant.getIdentifier(), effectivityGroupId, solution);					
				services.addTarget(lodfTarget, ListAutoService.LODF);
				
				// LADU only takes must-be-approved solutions whose pack type is empty or CP,
				// case-insensitively.
				if(solution.isMustBeApproved() && (getPackType(solution).isEmpty() || "CP".equalsIgnoreCase(getPackType(solution)))){
					ILEDUTarget laduTarget = new LEDUTarget(invariant.getIdentifier(), effectivityGroupId, solution);					
					services.addTarget(laduTarget, ListAutoService.LADU);
				}
				
			}		
			}			
			
			// Format DU depending of the solution extension
			if (xmlExtension.equals(solutionExtension)) {
				
				
				try {
					
					// Recomputed for every solution from the configured AFM manual name, which may
					// differ from the literal "AFM" tested above.
					isAfm = manualName.equals(PublisherConfigurationLoader.getInstance().getAfmManual()) ? true : false;
					
					final Map transformationParameters = new HashMap();
					transformationParameters.put("is_afm", new Boolean(isAfm));
					transformationParameters.put("semprop_abu", duType.equals("ABU")?true:false);
					transformationParameters.put("product_consulted", manualName);
					transformationParameters.put("aircraft_consulted", aircraftDesignation);
					transformationParameters.put("without_link", withoutLink);
					formatter.setIndicCssLink(indicCssLink);
					formatter.setIndicHotspotTooltip(GenerateHotspotTooltip);
					
					// Dynamic modes format into the dynamic data path and static modes into the
					// guide path; in STATIC-DYNAMIC and DYNAMIC-DYNAMIC-ALL both run and the
					// second result is kept.
					if (isGu) {
						if (("DYNAMIC-ALL".equals(this.currentLayerManagement))||("STATIC-DYNAMIC".equals(this.currentLayerManagement))||("DYNAMIC-DYNAMIC-ALL".equals(this.currentLayerManagement))||("DYNAMIC-V9".equals(this.currentLayerManagement))){
							final String outputPath = new File(this.outputDataDirectory, this.duContentPath).getPath();
							final String outputDynDUPath = new File(this.outputDataDirectory, this.duDynContentPath).getPath();
							formatDUResult = formatter.formatDU(publisherService.buildSolutionDirectoryPath(solution),
	 							                                                          outputDynDUPath,
							                                                              solution,
							                                                              transformationParameters,
							                                                              outputDynDUPath,
							                                                              this.currentLayerManagement,
							                                                              true);
						}

						if (("DYNAMIC".equals(this.currentLayerManagement)) || 
								(this.currentLayerManagement.equals("STATIC-DYNAMIC")) || 
								("DYNAMIC-DYNAMIC-ALL".equals(this.currentLayerManagement)) ) {
							// mkdir DU only if it have to be created
							
							if( ! this.outputGuDirectory.exists() ){
						 	// The content subdirectory is created only together with a missing
						 	// guide directory.
						 	this.outputGuDirectory.mkdirs();
						 	new File(this.outputGuDirectory, PublisherConfigurationLoader.getInstance().getPublishDuContentPath()).mkdirs();
							}
							
							formatDUResult = formatter.formatDU(publisherService.buildSolutionDirectoryPath(solution),
	 							                                                              new File(this.outputGuPath, this.duContentPath).getPath(),
	 							                                                              solution,
	 							                                                              transformationParameters,
	 							                                                              new File(this.outputGuPath, this.duContentPath).getPath(),
	 							                                                              this.currentLayerManagement,
	 							                                                              false);													
														}
					} else {
						// ATR solutions feed LETR; without effectivity the group is always "1".
						if ("ATR".equals(duType)) {
							final ILETRTarget letrTarget;
								if(effectivityService.isWOEffectivityManual()){
									letrTarget = new LETRTarget("1", "-", invariant.getIdentifier(), solution);
								}
								else{
									letrTarget = new LETRTarget(effectivityGroupId, "-", invariant.getIdentifier(), solution);
								}
							services.addTarget(letrTarget, ListAutoService.LETR);
						}	
						
						
						
						final String solutionDirectoryPath = publisherService.buildSolutionDirectoryPath(solution);
 						// Manual status is computed before revmarks and formatting.
 						computeManualStatus(solution);
						final String outputPath = new File(this.outputDataDirectory, this.duContentPath).getPath();
						final String outputDynDUPath = new File(this.outputDataDirectory, this.duDynContentPath).getPath();
						final DUSolution duSolution=  (DUSolution)solution;
						//Get the Revmark List for solution
						final SortedMap solutionRevMarkPathsMap = formatter.getRevMarkPathMap(duSolution,
																					 this.documentBuilder,
							                                              this.inputDirectory,duContentPath);	
						
						// If there are changes in solution
						if (solutionRevMarkPathsMap.size() > 0){						
							// Revmark lists, natural highlights and child highlights are produced
							// only when the solution has changes.
							publishXSLTRevMarkList(solutionDirectoryPath , solutionRevMarkPathsMap);						
							// Format the natural highlight
							formatter.formatRevMark(solutionDirectoryPath, solution);
							//Get highlights list and add child in parent relation
							addChildHighlightInNewRevisionHighLight(solution);
						}

 						//Format DU Solution
						formatDUResult = formatter.formatDU(solutionDirectoryPath,
                                                       outputPath,
                                                       solution,
                                                       transformationParameters,
                                                       outputDynDUPath,
                                                       this.currentLayerManagement,
                                                       false);
						
						String mtdStatFileName = null;
						String mtdDynFileName = null;
						  
						// MTD names by mode: STATIC-DYNAMIC and DYNAMIC-DYNAMIC-ALL set both,
						// DYNAMIC only the static one, DYNAMIC-ALL only the dynamic one; any other
						// mode sets neither, so no TDU or pack entry is recorded.
						if (("STATIC-DYNAMIC".equals(this.currentLayerManagement)) || ("DYNAMIC-DYNAMIC-ALL".equals(this.currentLayerManagement))) {
							mtdDynFileName  =  this.duContentPath + '/'	+	
								AbstractFormatter.computeMTDNameGlobal(solutionId, true, withoutLink);
							mtdStatFileName =  this.duContentPath + '/'	+	
								AbstractFormatter.computeMTDNameGlobal(solutionId, false, withoutLink);
						} 

						if ("DYNAMIC".equals(this.currentLayerManagement)) {
							mtdStatFileName =  this.duContentPath + '/'	+	
								AbstractFormatter.computeMTDNameGlobal(solutionId, false, withoutLink);
						}
					
						if ("DYNAMIC-ALL".equals(this.currentLayerManagement)) {
							mtdDynFileName = this.duContentPath + '/'	+	
								AbstractFormatter.computeMTDNameGlobal(solutionId, true, withoutLink);
						}
								
						// TDU keys join invariant, group, result title, parent title and solution
						// id with the separator; the static file wins over the dynamic one.
						if(solution.isTempDu()) {
							if (mtdStatFileName != null) {
								solutionTDUMap.put(invariant.getIdentifier() + separator_value +
										effectivityGroupId + separator_value +
										formatDUResult.getResultTitle() + separator_value +	solution.getParent().getTitle() + separator_value +
										solutionId,
										mtdStatFileName);
							}
							else {
								// Dynamic view (new view)
								if(mtdDynFileName != null) {
									// "_css.".substring(0, 4) is "_css", so the dynamic key ends
									// in e.g. "S1_css".
									solutionTDUMap.put(invariant.getIdentifier() + separator_value +
											effectivityGroupId + separator_value +  

											formatDUResult.getResultTitle() + separator_value +
											solution.getParent().getTitle() + separator_value + 
											solutionId + "_css.".substring(0, 4),
											mtdDynFileName);
								}
							}
						}
						Collection<ISolution> solutionCollection = new ArrayList<ISolution>();
						solutionCollection.add(solution);
					
						
						// The pack entry takes the static file name first, else the dynamic one,
						// but the first-level folder is registered even when neither name is set.
						if ("OEB".equals(getPackType(solution))){
							if (mtdStatFileName != null){
								addSolutionOEB(effectivityGroupId, 
									invariant.getIdentifier(),
									solutionOEBMap,
									solutionCollection,
									mtdStatFileName,
									formatDUResult.getResultTitle(),
									folder);
							}
							else { 
								if(mtdDynFileName != null) {
									addSolutionOEB(effectivityGroupId, 
											invariant.getIdentifier(),
											solutionOEBMap,
											solutionCollection,
											mtdDynFileName,
											formatDUResult.getResultTitle(),
											folder);
								}
								
							}
							addFolderOEB(getActualFirstLevelFolder());
						}
						
						if ("CCB".equals(getPackType(solution))){
							if (mtdStatFileName != null){
								addSolutionCCB(effectivityGroupId, 
										invariant.getIdentifier(),
										solutionCCBMap,
										solutionCollection,
										mtdStatFileName,
										formatDUResult.getResultTitle(),
										folder);
							}							
							else {
								if(mtdDynFileName != null) {
									addSolutionCCB(effectivityGroupId, 
											invariant.getIdentifier(),
											solutionCCBMap,
											solutionCollection,
											mtdDynFileName,
											formatDUResult.getResultTitle(),
											folder);
								}
							
							}
							addFolderCCB(getActualFirstLevelFolder());
						}
						
						if ("FCBUL".equals(getPackType(solution))){
														
							if (mtdStatFileName != null){
								addSolutionFCBUL(effectivityGroupId, 
										invariant.getIdentifier(),
										solutionFCBULMap,
										solutionCollection,
										mtdStatFileName,
										formatDUResult.getResultTitle(),
										folder);
							}							

							else {
								if(mtdDynFileName != null) {
									addSolutionFCBUL(effectivityGroupId, 
											invariant.getIdentifier(),
											solutionFCBULMap,
											solutionCollection,
											mtdDynFileName,
											formatDUResult.getResultTitle(),
											folder);
								}
							
							}
							addFolderFCBUL(getActualFirstLevelFolder());
						}
						
						if ("LMB".equals(getPackType(solution))){
							if (mtdStatFileName != null){
								addSolutionLMB(effectivityGroupId, 
										invariant.getIdentifier(),
										solutionLMBMap,
										solutionCollection,
										mtdStatFileName,
										formatDUResult.getResultTitle(),
										folder);
							}						
							else { 
								if(mtdDynFileName != null) {
									addSolutionLMB(effectivityGroupId, 
											invariant.getIdentifier(),
											solutionLMBMap,
											solutionCollection,
											mtdDynFileName,
											formatDUResult.getResultTitle(),
											folder);
								}
								
							}
							
							addFolderLMB(getActualFirstLevelFolder());					
						}
						
					}
				} catch (final Exception e) {
					// The log reports the failing solution id and the exception message at level 3
					// before error code 2 goes to the error handler.
					if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
						PublisherLogger.log(MessageFormat.format("##     DU formatting Process: Error while formatting DU {0}, Exception = {1}",
								new Object[] {solutionId, e.getMessage()}),
								AbstractLogger.ERROR_LEVEL);
					}
					ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
					throw new PublisherException(e);
				}
				
				topic = new TopicImpl();				

				
				if("STATIC-DYNAMIC".equals(this.currentLayerManagement) || "DYNAMIC".equals(this.currentLayerManagement)||("DYNAMIC-DYNAMIC-ALL".equals(this.currentLayerManagement))) {
					
					// Old view reference, e.g. duContentPath "du", solution "S1", extension "xml"
					// give "du/S1.xml".
					final String solutionOutputName = FilenameUtils.separatorsToUnix(this.duContentPath + '/' + solutionId + '.'+ solutionExtension);
					final IReference reference = createDuReference(solutionOutputName);
					topic.setReference(reference);				
					
				}

				
				if("STATIC-DYNAMIC".equals(this.currentLayerManagement) || "DYNAMIC-ALL".equals(this.currentLayerManagement) ||("DYNAMIC-DYNAMIC-ALL".equals(this.currentLayerManagement)) || "DYNAMIC-V9".equals(this.currentLayerManagement)) {
					
					// substring(1) drops the first character of the output extension, e.g. ".html"
					// gives "du/S1_css.html".
					final String solutionOutputName = FilenameUtils.separatorsToUnix(this.duContentPath + '/' + solutionId + "_css." + outputDuFileExtension.substring(1));
					final IReference reference = createDuReference(solutionOutputName);
					topic.setReferenceNewView(reference);
				}			



			} else {
				
				// Non-XML solutions are not formatted; only a topic referencing their normalised
				// content path is created.
				topic = new TopicImpl();
				topic.setReference(createReference(solutionContentPath));
				topic.setReferenceNewView(topic.getReference());
			}
			
			
			if (withoutLink) {
				topic.setComment("DM1143: Link MMEL item to Mils ops");
			}
			// Takes formatDUResult title if not null
			if (formatDUResult == null){
				topic.setTitle(solution.getTitle());
			} else {
				if (formatDUResult.getResultTitle() == null ){
					topic.setTitle(solution.getTitle());									
				}else {
					topic.setTitle(formatDUResult.getResultTitle());
				}
			}
			
			
			final String key = manualName + '_' + aircraftProgram + '_' + solutionId;
			final String keyNewView = manualName + '_' + aircraftProgram + '_' + solutionId;
			topic.setKey(key);
			topic.setKeyNewView(keyNewView);
			topic.setEffectivityGroupId(effectivityGroupId);
			// Topic highlights are computed against the "psl" indicator with the same input
			// directory and parser used for revmarks.
			topic.setHl(RevmarkUtils.getRevOnTopic(solution.getProduct().getAllRevisions(), 
					                                solution.getIdentifier(), 
					                                solution.getProduct(), 
					                                "psl",
					                                solution,
					                                this.duContentPath,
					                                this.inputDirectory,
					                                this.documentBuilder));
		
			topics.add(topic);
		}
		
		// The linear flag of the new view is forced to false for guide content.
		if ("DYNAMIC-ALL".equals(this.currentLayerManagement) || "STATIC-DYNAMIC".equals(this.currentLayerManagement)|| ("DYNAMIC-DYNAMIC-ALL".equals(this.currentLayerManagement))){
				if (isGu) {
					// Set the item for generation regarding the attribute
					item.setLinearNewView(false);
				}
				else {
					item.setLinearNewView(linear);
				}
		}
		
		// Guide content is kept out of the old view, while its linear flag is still set.
		if ("DYNAMIC".equals(this.currentLayerManagement) || "STATIC-DYNAMIC".equals(this.currentLayerManagement) ||("DYNAMIC-DYNAMIC-ALL".equals(this.currentLayerManagement))){
		
			item.setLinear(linear);
			
			if (isGu) {
				// Set the item for generation regarding the attribute
				// toPublishOldView
				item.setToPublishOldView(false);
			}
		}
		return item;
	}

	/**
	 * True if any DUSolution value is restricted; a null map, an empty map, null values and other
	 * element types all leave it false.
	 */
	private boolean computeRestricted(Map<String, ProductElement> mapElements) {
		boolean restricted = false;
		if (mapElements != null) {
			Set<String> keyList = mapElements.keySet();
			if (keyList != null) {
				Iterator<String> it;
				for (it = keyList.iterator(); it.hasNext();) {
					String key = it.next();
					ProductElement elem = mapElements.get(key);
					if (elem != null) {
						if (elem instanceof DUSolution) {
							restricted = restricted || ((DUSolution) elem).isRestricted();
						}
					}
				}
			}
		}
		return restricted;
	}

	/**
	 * Appends the revmark of each node to the revmark of its nearest "new" ancestor
	 * (separated by "hl_sep"), removes the node's own revmark and saves the file if changed.
	 */
	private void addChildHighlightInNewRevisionHighLight(final ISolution solution) throws PublisherException {

		// The content path is resolved against the parent of inputDirectory, not inputDirectory
		// itself.
		File file = new File(inputDirectory.getParentFile(), solution.getContentPath());
		Document xmlDocument = null;
		try {
			xmlDocument = documentBuilder.parse(file);
		} catch (SAXException e) {
			throw new PublisherException(e);
		} catch (IOException e) {
			throw new PublisherException(e);
		}
		// XPath to find nodes with a non-empty revmark
		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xPath = xPathFactory.newXPath();
		// Nodes with no revmark or an empty one are not selected.
		String expressionRevmark = "//*[@revmark != '']";

		//Compile XPath expression and run the search
		XPathExpression xPathExpression = null;
		Object result = null;
		try {
			xPathExpression = xPath.compile(expressionRevmark);
			result = xPathExpression.evaluate(xmlDocument, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			throw new PublisherException(e);
		}

		boolean modelUpdated = false;
		NodeList nodes = (NodeList) result;
		// Attributes removed in this loop stay removed for later iterations, so a node that is
		// itself "new" and sits under another "new" node loses its revmark when handled, and
		// descendants handled after it skip past it to the outer ancestor.
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);

			Node nodeParentN = null;
			// search the ancestors for the nearest one whose revmark starts with "NoneNew_" or contains "_N_"
			Node nodeParent = node.getParentNode();
			// The loop stops at the first match, so only the nearest qualifying ancestor is taken;
			// it ends at the document node, whose parent is null.
			while (nodeParentN == null && nodeParent != null) {
				NamedNodeMap attributes = nodeParent.getAttributes();
				// The document node has no attributes and returns null here.
				if (attributes != null) {
					Node revmarkAttribute = attributes.getNamedItem("revmark");
					if (revmarkAttribute != null) {
						String ancestorPath = revmarkAttribute.getNodeValue();
						if (ancestorPath.startsWith("NoneNew_") || ancestorPath.contains("_N_")) {
							nodeParentN = nodeParent;
						}
					}
				}
				nodeParent = nodeParent.getParentNode();
			}

			/* if there is such an ancestor, otherwise do nothing */
			if (nodeParentN != null) {
				NamedNodeMap parentAttributes = nodeParentN.getAttributes();
				Node parentRevmark = parentAttributes.getNamedItem("revmark");
				String revmarkPathNodeNew = parentRevmark.getNodeValue();
				NamedNodeMap nodeAttributes = node.getAttributes();
				String revmarkPathCurrentNode = nodeAttributes.getNamedItem("revmark").getNodeValue();

				// update ancestor revmark by adding the current node revmark
				StringBuffer buffer = new StringBuffer(revmarkPathNodeNew);
				buffer.append("hl_sep");
				buffer.append(revmarkPathCurrentNode);
				revmarkPathNodeNew = buffer.toString();
				parentRevmark.setNodeValue(revmarkPathNodeNew);

				// remove the revmark of current node
				nodeAttributes.removeNamedItem("revmark");
				modelUpdated = true;

			}
		}

		// Save the new model in the file
		if (modelUpdated) {
			try {
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				// The declaration is kept, and the UTF-8 writer below matches the encoding it
				// declares by default.
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");

				// write the file with explicit UTF-8 encoding
				try (FileOutputStream fos = new FileOutputStream(file);
						OutputStreamWriter out = new OutputStreamWriter(fos, Charset.forName("UTF-8"))) {
					StreamResult streamResult = new StreamResult(out);
					DOMSource source = new DOMSource(xmlDocument);
					transformer.transform(source, streamResult);
				}
			} catch (IOException e) {
				throw new PublisherException(e);
			} catch (TransformerConfigurationException e) {
				throw new PublisherException(e);
			} catch (TransformerFactoryConfigurationError e) {
				throw new PublisherException(e);
			} catch (TransformerException e) {
				throw new PublisherException(e);
			}

		}
	}

	/**
	 * publish the product (it starts by all higher levels - PSL - main
	 * methods)
	 * 
	 * @param product
	 *            the product
	 * 
	 * @return ManualImpl
	 */
	protected ManualImpl publishProduct(final IProduct product, IFormatter formatter, boolean oebIntro, String layerManagement) throws PublisherException {


		// LOG MESSAGE FOR DEBUGGING PURPOSES
		if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
			final Object[] arguments = new Object[] { product.getCustomizedTitle() };
			PublisherLogger.log(MessageFormat.format("--     PublisherImpl: PublisherImpl Product {0}", arguments), AbstractLogger.INFO_LEVEL);
		}

		/* Checking Aircraft Program correctness */
		final List<String> acProgramList = new ArrayList<String>();
		final List<String> acSetDesignationList = new ArrayList<String>();

		final String availableAcProgramValues = PublisherConfigurationLoader.getInstance().getString("AC_PROGRAMS");
		if (availableAcProgramValues != null) {
			// AC_PROGRAMS must hold exactly two bracketed groups, programs first and designations
			// second, paired by position. For example "(P1,P2)(D1,D2)" maps P1 to D1 and P2 to D2.
			// Any other group count leaves both lists empty.
			StringTokenizer listTokens = new StringTokenizer(availableAcProgramValues, "()");
			if (listTokens.countTokens() == 2) {
				StringTokenizer acProgramTokens = new StringTokenizer(listTokens.nextToken(), ",");
				StringTokenizer acDesignationTokens = new StringTokenizer(listTokens.nextToken(), ",");
				String programToken;
				while (acProgramTokens.hasMoreTokens()) {
					programToken = acProgramTokens.nextToken();
					acProgramList.add(programToken);
					acSetDesignationList.add(acDesignationTokens.nextToken());
				}
			}
		}

		// if ac-program not found in products list
		if (!acProgramList.contains(aircraftProgram)) {
			final String message;
			final Object[] arguments = new Object[] { aircraftProgram };
			message = MessageFormat.format("--   PublisherImpl: Incorrect ac-program in product structure file : {0} ", arguments);

			if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				PublisherLogger.log(message, AbstractLogger.ERROR_LEVEL);
			}
			// The error handler is notified before the exception is thrown, here and for the
			// integrity error below.
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

			throw new PublisherException(message);

		}

		// This tests the field currentLayerManagement, not the layerManagement parameter. It runs
		// before any manual is built, so nothing is partly published.
		if (product.isAatAll() && "DYNAMIC".equals(currentLayerManagement)) {
			String message = SharedConfErrorResource.getInstance().getMessage("OLPUB_ERR_042");
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new CheckManualIntegrityException(message);
		}
		// This only works because of the check above. The two lists are filled in step, so the
		// program's index gives its designation.
		String aircraftDesignation = acSetDesignationList.get(acProgramList.indexOf(aircraftProgram));

		final ManualImpl manual = new ManualImpl();

		/* init restricted flag */
		final boolean restricted = computeRestricted(product.getElements());
		manual.setRestricted(restricted);

		/* init the key */
		manual.setKey(manualName);

		String dynamicV9 = "DYNAMIC-V9";
		// DYNAMIC-V9 keeps the customized title as it is. Otherwise the doc usage adds a prefix,
		// and an unknown or null usage adds none.
		if (dynamicV9.equals(layerManagement)) {
			/* init the title */
			manual.setTitle(product.getCustomizedTitle());
		} else {
			String prefixTitle = "";
			String docUsage = product.getDocUsage();
			if ("information".equals(docUsage)) {
				prefixTitle += "FOR INFORMATION ONLY - ";
			} else if ("cockpit".equals(docUsage)) {
				prefixTitle += "A/C DELIVERY - ";
			} else if ("training".equals(docUsage)) {
				prefixTitle += "TRAINING - ";
			}
			manual.setTitle(prefixTitle + product.getCustomizedTitle());
		}

		/* init the product code */
		final String code = product.getCode();
		// A null product attribute leaves the manual's own value untouched. This holds for every
		// attribute copied below.
		if (code != null) {
			manual.setCode(code);
		}

		/* init the product document identification */
		final String docId = product.getManual().getDocId();
		if (docId != null) {
			manual.setDocId(docId);
		}

		/* init the product profile */
		final String docType = product.getDocType();
		if (docType != null) {
			manual.setDocType(docType);
		}

		/* init the product issue */
		final String issue = product.getIssue();
		if (issue != null) {
			manual.setIssue(issue);
		}

		/* init the product supplier code */
		final String spl = product.getSupplierCode();
		if (spl != null) {
			manual.setSpl(spl);
		}

		/* init the product type */
		final String prodType = product.getProductType();
		if (prodType != null) {
			manual.setProdType(prodType);
		}

		/* init manual metadata */
		final Manual productManual = product.getManual();
		if (productManual != null) {

			/* ac set type */
			final AcSetType acSetType = productManual.getAcSetType();
			if (acSetType != null) {
				manual.setAcSetType(acSetType.getLabel());
			}

			String acSetValue = productManual.getAcSetValue();
			if (acSetValue != null) {
				manual.setAcSetValue(acSetValue);
			}

			String acSetDesignation = productManual.getAcSetDesignation();
			if (acSetDesignation != null) {
				manual.setAcSetDesignation(acSetDesignation);
			}

			/* norm */
			final String norm = productManual.getNorm();
			if (norm != null) {
				manual.setNorm(norm);
			}

			/* customer code */
			final String cusCode = productManual.getCusCode();
			if (cusCode != null) {
				manual.setCusCode(cusCode);
			}

			/* customer name */
			final String cusName = productManual.getCusName();
			if (cusName != null) {
				manual.setCusName(cusName);
			}

			/* language */
			final String lang = productManual.getLang();
			if (lang != null) {
				manual.setLang(lang);
			}

		}

		/* publish PSLs */
		final List<IManualElement> manualElements = new ArrayList<IManualElement>();
		manual.setManualElements(manualElements);

		final String indicCssLink = PublisherConfigurationLoader.getInstance().getString("PUBLISH_CSS_LINK");
		final String generateHotspotTooltip = PublisherConfigurationLoader.getInstance().getString("GENERATE_HOTSPOT_TOOLTIP");

		AbstractListAutoServices services = getListAutoServices();
		// The DU integrity map is handed over before any target is added or any list is published.
		services.setDuIntegrityMap(publisherService.getDuIntegrity());

		String chgCode;

		// The product must be a Product, or this cast throws. LOM targets are registered before
		// any PSL is published.
		Iterator<LomItem> iter = ((Product)product).getLomItems().iterator();
        while (iter.hasNext()) {

			LomItem lomItem = iter.next();
			
			chgCode = getLOMItemChgCode(lomItem);
			ILOMTarget lomTarget = new LOMTarget(lomItem, chgCode);
			services.addTarget(lomTarget, ListAutoService.LOM);

			getHighlightsList((Product) product, lomItem, false,  formatter.getDtdVersion());
		}

		/* TDU */
		final LinkedHashMap solutionTDUMap = new LinkedHashMap();
		/* OEB */
		final SortedMap<String, List<String>> solutionOEBMap = new TreeMap<String, List<String>>();
		/* CCB */
		final SortedMap<String, List<String>> solutionCCBMap = new TreeMap<String, List<String>>();
		/* FCBUL */
		final SortedMap<String, List<String>> solutionFCBULMap = new TreeMap<String, List<String>>();
		/* FCTBUL */
		final SortedMap solutionFCTBULMap = new TreeMap();
		/* LMB */
		final SortedMap<String, List<String>> solutionLMBMap = new TreeMap<String, List<String>>();

		
        Iterator pslIter = product.getPslList().iterator();
        while (pslIter.hasNext()) {
        	
        	PSL pslL1 = (PSL)pslIter.next();
			// The solution maps are passed in to be filled and are read only after this loop. A
			// null folder adds nothing to the manual.
			final FolderImpl folder = this.publishPSL(pslL1, aircraftDesignation, formatter, solutionTDUMap, solutionOEBMap, solutionCCBMap, solutionFCBULMap, solutionFCTBULMap, indicCssLink, generateHotspotTooltip, solutionLMBMap);
			if (folder != null) {
				manualElements.add(folder);
			}
			// Progress advances once per top-level PSL.
			ProcessManager.getInstance().updateCurrentTask();
		}

		// This is handed over after the PSL loop so the list is complete. The LOAR loop below
		// reads the same list, and this method never resets it.
		services.setApproDUList(lApproDuList);

		services.setLeduTobeLayout(leduTobeLayout);
		
	    /* SOH */
        final FolderImpl sohFolder = new FolderImpl();

        final String manualKey = manual.getKey();
        // The new-view key falls back to the plain key. acSetType holds the AC set value, so key K
        // and value V give K_V_SOH for both keys.
        final String manualKeyNewView = manual.getKeyNewView() != null ? manual.getKeyNewView() : manualKey;
        final String acSetType = manual.getAcSetValue();

        sohFolder.setKey(MessageFormat.format("{0}_{1}_SOH", manualKey, acSetType));
        sohFolder.setKeyNewView(MessageFormat.format("{0}_{1}_SOH", manualKeyNewView, acSetType));
        sohFolder.setTitle("GENERAL SUMMARY OF HIGHLIGHTS");

        List<ItemImpl> sohItems = new ArrayList<ItemImpl>();

        // Sections are appended in the order major, other, effectivity, automatic, and empty ones
        // are skipped.
        if (!services.isSohEmpty(ListAutoService.SOH_AUTH_MAJOR)) {
            List<ItemImpl> items = services.publish(formatter, ListAutoService.SOH_AUTH_MAJOR, manualName, aircraftProgram, indicCssLink,
            		generateHotspotTooltip, product, oebIntro, getContext().getEffectivityMode()
                            .isAuto(), formatter.getDtdVersion());
            sohItems.addAll(items);
        }

        if (!services.isSohEmpty(ListAutoService.SOH_AUTH_OTHER)) {
            List<ItemImpl> items = services.publish(formatter, ListAutoService.SOH_AUTH_OTHER, manualName, aircraftProgram, indicCssLink,
            		generateHotspotTooltip, product, oebIntro, getContext().getEffectivityMode()
                            .isAuto(), formatter.getDtdVersion());
            sohItems.addAll(items);
        }

        if (!services.isSohEmpty(ListAutoService.SOH_EFFECTIVITY)) {
            List<ItemImpl> items = services.publish(formatter, ListAutoService.SOH_EFFECTIVITY, manualName, aircraftProgram, indicCssLink,
            		generateHotspotTooltip, product, oebIntro, getContext().getEffectivityMode()
                            .isAuto(), formatter.getDtdVersion());
            sohItems.addAll(items);
        }

        if (!services.isSohEmpty(ListAutoService.SOH_AUTOMATIC)) {
            List<ItemImpl> items = services.publish(formatter, ListAutoService.SOH_AUTOMATIC, manualName, aircraftProgram, indicCssLink,
            		generateHotspotTooltip, product, oebIntro, getContext().getEffectivityMode()
                            .isAuto(), formatter.getDtdVersion());
            sohItems.addAll(items);
        }

        // The SOH folder is put first only when it has items, so an empty summary never appears.
        // Automatic lists added afterwards go in front of it.
        if (!sohItems.isEmpty()) {
            sohFolder.setElements(sohItems);
            manualElements.add(0, sohFolder);
        }
		
		/* LOAR */
		EffectivityMode effectivityMode = getContext().getEffectivityMode();
		String effectivityGroupId = null;
        int iCount = 0;
        
        // Each approved solution must sit under an Invariant whose parents are a PSL and then
        // another PSL. Any other parent type throws ClassCastException. Only solutions whose
        // level-2 PSL code is CP, in any letter case, become LOAR targets.
        for (ISolution solution : lApproDuList) {
        	
        	Invariant inv = (Invariant)solution.getParent();
        	
        	PSL pslL3 = (PSL)inv.getParent();
        	if (pslL3 != null) {
            	PSL pslL2 = (PSL)pslL3.getParent();
            	if (pslL2 != null) {
            		
                    if ("CP".equalsIgnoreCase(pslL2.getCode())) {
                        // In a WO-effectivity manual groups are taken by position, not from the
                        // solution. The first CP solution gets group 1, the second group 2, and so
                        // on.
                        if ( effectivityService.isWOEffectivityManual() ) {
                            iCount += 1;
                            effectivityGroupId = effectivityService.getEffectivityGroup(iCount).getIdentifier();
                        }
                        else if ( effectivityMode.isAuto() ) {
                            effectivityGroupId = effectivityService.getEffectivityGroup(solution).getIdentifier();
                        }
                        else {
                            effectivityGroupId = effectivityService.getEffectivityGroupNoFilteringMode(solution).getIdentifier();
                        }

                        final ILOARTarget loarTarget = new LOARTarget(solution, effectivityGroupId);
                        services.addTarget(loarTarget, ListAutoService.LOAR);
                    }
            	}
        	}
        }
		
        // Every automatic list below is inserted at index 0. A list published later therefore ends
        // up earlier, and the items of one list end up reversed: items [a, b] put a at 0 and then
        // b at 0, leaving b before a. In the general branch the final order is LODF, LEDU, LADU,
        // LOAR, LOM, then the SOH folder when present, then the PSL folders, with TDU last.
        if ("APD".equals(manualName)) {
            if (!services.isLomEmpty()  && automaticsListForCurrentManual.contains("LOM")) {
                List<ItemImpl> items = services.publish(formatter, ListAutoService.LOM, manualName, aircraftProgram, indicCssLink,
                		generateHotspotTooltip, product, oebIntro, context.getEffectivityMode()
                                .isAuto(), formatter.getDtdVersion());
                for (ItemImpl item : items) {
                    manualElements.add(0, item);
                }
            }

            // For APD, LODF is published with no emptiness check and no list-selection check.
            List<ItemImpl> items = services.publish(formatter, ListAutoService.LODF, manualName, aircraftProgram, indicCssLink, generateHotspotTooltip,
                    product, oebIntro, context.getEffectivityMode().isAuto(), formatter.getDtdVersion());
            for (ItemImpl item : items) {
                manualElements.add(0, item);
            }
        }

        // APD does not match this chain, so after the APD block above it also runs the general
        // branch at the end.
        if ("OEB".equals(manualName)) {
            List<ItemImpl> items = services.publish(formatter, ListAutoService.OEB, manualName, aircraftProgram, indicCssLink,
            		generateHotspotTooltip, product, oebIntro, context.getEffectivityMode()
                            .isAuto(), formatter.getDtdVersion());
            for (ItemImpl item : items) {
                manualElements.add(0, item);
            }
        } else if ("AFM".equals(manualName) || "CDL".equals(manualName)) {
            /* Compute global applicability status for AFM automatic list */
            if ("AFM".equals(manualName) && bTobeLayoutManual) {

                // The global status is computed before LOAR is published, and only for a layout
                // AFM.
                services.calcGblApprSts();
            }

            if (!services.isLomEmpty() && automaticsListForCurrentManual.contains("LOM")) {
                List<ItemImpl> items = services.publish(formatter, ListAutoService.LOM, manualName, aircraftProgram, indicCssLink,
                		generateHotspotTooltip, product, oebIntro, context.getEffectivityMode()
                                .isAuto(), formatter.getDtdVersion());
                for (ItemImpl item : items) {
                    manualElements.add(0, item);
                }
            }

            // Here LOAR is published only for a layout manual, unlike in the general branch.
            if (!services.isLoarEmpty() && bTobeLayoutManual) {
                List<ItemImpl> items = services.publish(formatter, ListAutoService.LOAR, manualName, aircraftProgram, indicCssLink,
                		generateHotspotTooltip, product, oebIntro, context.getEffectivityMode()
                                .isAuto(), formatter.getDtdVersion());
                for (ItemImpl item : items) {
                    manualElements.add(0, item);
                }
            }

            if (!services.isLeTrEmpty() && automaticsListForCurrentManual.contains("LETR") && !"TR".equals(product.getDocType())) {
                List<ItemImpl> items = services.publish(formatter, ListAutoService.LETR, manualName, aircraftProgram, indicCssLink,
                		generateHotspotTooltip, product, oebIntro, context.getEffectivityMode()
                                .isAuto(), formatter.getDtdVersion());
                for (ItemImpl item : items) {
                    manualElements.add(0, item);
                }
            }

            if (!services.isLeoDuEmpty() && automaticsListForCurrentManual.contains("LEODU")) {
                List<ItemImpl> items = services.publish(formatter, ListAutoService.LEODU, manualName, aircraftProgram, indicCssLink,
                		generateHotspotTooltip, product, oebIntro, context.getEffectivityMode()
                                .isAuto(), formatter.getDtdVersion());
                for (ItemImpl item : items) {
                    manualElements.add(0, item);
                }
            }

            // leduTobeLayout alone publishes LEDU, even when it is empty, the product is AAT-all
            // or the doc type is TR.
            if ((!services.isLeDuEmpty() && automaticsListForCurrentManual.contains("LEDU") && 
                (!product.isAatAll() && !"TR".equals(product.getDocType())))|| leduTobeLayout) {
                List<ItemImpl> items = services.publish(formatter, ListAutoService.LEDU, manualName, aircraftProgram, indicCssLink,
                		generateHotspotTooltip, product, oebIntro, context.getEffectivityMode()
                                .isAuto(), formatter.getDtdVersion());
                for (ItemImpl item : items) {
                    manualElements.add(0, item);
                }
            }
        } else {
			if (!services.isLomEmpty() && automaticsListForCurrentManual.contains("LOM")) {
				List<ItemImpl> items = services.publish(formatter, ListAutoService.LOM, manualName, aircraftProgram, indicCssLink, generateHotspotTooltip, product,
				        oebIntro, context.getEffectivityMode().isAuto(), formatter.getDtdVersion());

				for (ItemImpl item : items) {
					manualElements.add(0, item);
				}
			}

			if (!services.isLoarEmpty()) {
				List<ItemImpl> items = services.publish(formatter, ListAutoService.LOAR, manualName, aircraftProgram, indicCssLink, generateHotspotTooltip, product,
				        oebIntro, context.getEffectivityMode().isAuto(), formatter.getDtdVersion());
				for (ItemImpl item : items) {
					manualElements.add(0, item);
				}
			}

			if (!services.isLaDuEmpty() && automaticsListForCurrentManual.contains("LADU") ) {
				List<ItemImpl> items = services.publish(formatter, ListAutoService.LADU, manualName, aircraftProgram, indicCssLink,
						generateHotspotTooltip, product, oebIntro, context.getEffectivityMode()
				                .isAuto(), formatter.getDtdVersion());
				for (ItemImpl item : items) {
					manualElements.add(0, item);
				}
			}

			if (!services.isLeDuEmpty() && (automaticsListForCurrentManual.contains("LEDU") && 
				(!product.isAatAll() && !"TR".equals(product.getDocType())))|| leduTobeLayout) {
				List<ItemImpl> items = services.publish(formatter, ListAutoService.LEDU, manualName, aircraftProgram, indicCssLink,
				        generateHotspotTooltip, product, oebIntro, context.getEffectivityMode().isAuto(), formatter.getDtdVersion());
				for (ItemImpl item : items) {
					manualElements.add(0, item);
				}
			}

			if (!services.isLoDfEmpty() && (automaticsListForCurrentManual.contains("LODF") && 
							(!product.isAatAll() && !"TR".equals(product.getDocType())))) {
				List<ItemImpl> items = services.publish(formatter, ListAutoService.LODF, manualName, aircraftProgram, indicCssLink, generateHotspotTooltip, product,
				        oebIntro, context.getEffectivityMode().isAuto(), formatter.getDtdVersion());
				for (ItemImpl item : items) {
					manualElements.add(0, item);
				}
			}
		}

		/* Add TDU to product */
		if ((solutionTDUMap.size() > 0) && !("AFM".equals(manualName))) {
			final IFolder tduFolder = this.publishFolderTDU(solutionTDUMap);
			manualElements.add(tduFolder);
		}
		/* Add OEB to product */
		if (solutionOEBMap.size() > 0) {
			// OEB, CCB, FCBUL and LMB go into the folders returned by their getters, not into
			// manualElements.
			this.publishFolderOEB(this.getFolderOEB(), solutionOEBMap);
		}
		/* Add CCB to product */
		if (solutionCCBMap.size() > 0) {
			this.publishFolderCCB(this.getFolderCCB(), solutionCCBMap);
		}
		/* Add FCBUL to product */
		if (solutionFCBULMap.size() > 0) {
			this.publishFolderFCBUL(this.getFolderFCBUL(), solutionFCBULMap);
		}
		/* Add LMB to product */
		if (solutionLMBMap.size() > 0 && ("LMOM".equals(manualName) || "LRH".equals(manualName))) {
			this.publishFolderLMB(this.getFolderLMB(), solutionLMBMap);
		}

		// If there is a SB within the product, a publication of Sb list,
		// formulas and effectivities will be executed
		if (isSBActivated) {

			// recuperate directory name from publisher configuration
			manual.setSbDirectoryRootName(PublisherConfigurationLoader
			        .getInstance().getPublishSbPath());

			// recuperate SBL, SB effectivities and SB formulas filenames name
			// from publisher configuration
			final String sblFileName = PublisherConfigurationLoader
			        .getInstance().getPublishSblFileName();
			final String sbEffectivitiesFileName = PublisherConfigurationLoader
			        .getInstance().getPublishSbEffectivitiesFileName();
			final String sbFormulasFileName = PublisherConfigurationLoader
			        .getInstance().getPublishSbFormulasFileName();

			manual.setSblFileName(sblFileName);
			manual.setSbEffectivitiesFileName(sbEffectivitiesFileName);
			manual.setSbFormulasFileName(sbFormulasFileName);

			// get the sbl from the product helper
			final IServiceBulletinList sbl = this.productHelper
			        .getServiceBulletinService().getServiceBulletinList();

			// get the sb formulas from the publisher service
			final Set<ServiceBulletinFormulaImpl> sbFormulas = this
			        .publisherService.getSbFormulas();

			// get the sb effectivities list from the publisher service
			final List<ServiceBulletinInvEffectivityImpl> sbInvEffectivityList = this
			        .publisherService.getSbInvEffectivityList();

			// Creation of the directory which will contain all sbl, effectivity
			// and formula files
			final File outputFile = new File(this.outputDirectory
			        .getAbsolutePath()
			        + File.separator + manual.getSbDirectoryRootName());
			// mkdir creates only the last directory level, so the output directory must already
			// exist. An existing SB directory is reused.
			outputFile.mkdir();
			// paths of the files to write
			final String pathSblFileName = outputFile.getAbsolutePath()
			        + File.separator + sblFileName;
			final String pathSbEffectivitiesFileName = outputFile
			        .getAbsolutePath()
			        + File.separator + sbEffectivitiesFileName;
			final String pathSbFormulasFileName = outputFile.getAbsolutePath()
			        + File.separator + sbFormulasFileName;

			final IServiceBulletinListWriter sblWriter = new ServiceBulletinListWriterImpl();
			final IServiceBulletinEffectivitiesWriter sbEffectivitiesWriter = new ServiceBulletinEffectivitiesWriterImpl();
			final IServiceBulletinFormulasWriter sbFormulasWriter = new ServiceBulletinFormulasWriterImpl();

			try {
				// Write a service bulletin list file if the service bulletin
				// list is not empty
				if (!sbl.getServiceBulletins().equals(
				        new ArrayList<>())) {
					try (final FileOutputStream sblOut = new FileOutputStream(
					        pathSblFileName)) {
						sblWriter.write(sblOut, sbl);
					}
				}
				// Write a service bulletin effectivities file if the service
				// bulletin effectivities list is not empty
				if (!sbInvEffectivityList
				        .equals(new ArrayList<ServiceBulletinInvEffectivityImpl>())) {
					try (final FileOutputStream sbEffectivitiesOut = new FileOutputStream(
					        pathSbEffectivitiesFileName)) {
						sbEffectivitiesWriter.write(sbEffectivitiesOut,
						        sbInvEffectivityList);
					}
				}
				// Write a service bulletin formulas file if the service
				// bulletin formulas list is not empty
				if (!sbFormulas.equals(new HashSet<ServiceBulletinFormulaImpl>())) {
					try (final FileOutputStream sbFormulasOut = new FileOutputStream(
					        pathSbFormulasFileName)) {
						sbFormulasWriter.write(sbFormulasOut, sbFormulas);
					}
				}
			} catch (final IOException e) {
				if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
					PublisherLogger.log(MessageFormat.format("##   PublisherImpl: Error while writing service bulletin files, Exception = {0}", new Object[] { e.getMessage() }), AbstractLogger.ERROR_LEVEL);
				}
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				throw new PublisherException(e);
			}
		}

		return manual;
	}

	/**
	 * Must be set before updating an AFM manual, because its layout flag is read while building
	 * the cover lines.
	 */
	protected void setListAutoServices				(AbstractListAutoServices listAutoServices) {
		this.listAutoServices = listAutoServices;
	}

	/**
	 * This is the method that coordonate the writing of the XSLT for rev mark.
	 * 
	 * @throws PublisherException
	 *             Thrown if an error occurs while writing the XSLT
	 */
	protected void publishXSLTRevMarkList(String solutionPath, SortedMap revMarkPathsMap) throws PublisherException {
		// Stays null until the stream opens, so the finally block closes only a stream that was
		// actually opened.
		FileOutputStream fos = null;

		if(PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {

			String pattern 	= "--     PublisherImpl: PublisherImpl XSLT rev marks";
			PublisherLogger.log(pattern, AbstractLogger.INFO_LEVEL);
		}
		PublisherConfigurationLoader configuration = PublisherConfigurationLoader.getInstance();
		String xsltFileName = configuration.getString("PUBLISH_REVMARK_FILE_NAME");
		RevMarkPathsImpl xsltImpl = new RevMarkPathsImpl();
		File xsltFile = new File(solutionPath, xsltFileName);
		xsltImpl.setRevMarkPathsMap(revMarkPathsMap);
		String pcdataList = configuration.getString("PUBLISH_PCDATA_ELT_LIST");
		xsltImpl.setPcdataList(pcdataList);
		try {
			fos = new FileOutputStream(xsltFile);
			IRevMarkXsltWriter xsltWriter = new RevMarkXsltWriterImpl();
			xsltWriter.write(fos, xsltImpl);
		} catch (Exception e) {

			if (FormatterLogger.isLoggable(ITrace.ERROR)) {
				String pattern = "##   FormatterImpl: Error while writing xslt for rev mark, Exception = {0}";
				Object[] arguments = { e.getMessage() };
				FormatterLogger.log(MessageFormat.format(pattern, arguments), ITrace.ERROR);
			}
			// The error is reported to the handler before being rethrown, so callers see both.
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

			throw(new PublisherException(e));
		} finally {
			// A close failure throws from finally, and that exception replaces any exception
			// already leaving the catch block.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					if (FormatterLogger.isLoggable(ITrace.ERROR)) {
						String pattern = "##   FormatterImpl: Error while closing xslt for rev mark , Exception = {0}";
						Object[] arguments = { e.getMessage() };
						FormatterLogger.log(MessageFormat.format(pattern, arguments), ITrace.ERROR);
					}
					ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
					throw(new PublisherException(e));
				}
			}
		}
	}

	/**
	 * This is the method that update all attributes of the manual object from
	 * the project in progress.
	 * 
	 * @param manual
	 *            Manual to be updated.
	 * @param product
	 *            project in progress.
	 * @param hasIndex
	 *            a boolean to determine if an index must be generated
	 * @throws PublisherException
	 *             Thrown if an error occurs during updating.
	 */
	protected void updateManualAttributes(ManualImpl manual, IProduct product, boolean hasIndex) throws PublisherException {
		// Every exception, including a null dereference, is logged, reported as error 2 and
		// rethrown as a PublisherException with the cause.
		try {
			PublisherConfigurationLoader conf = PublisherConfigurationLoader.getInstance();

			manual.setFormatVersion(dataFormatVersion);
			String currentOpsLibraryPublisherVersion = conf.getString("OLP_VERSION");
			manual.setOpsLibraryPublisherVersion(currentOpsLibraryPublisherVersion);
			// product.getManual() must not be null here, even though it is null-checked further
			// down; a null ends in the PublisherException below.
			String aircraftType = product.getManual().getAcProgram();
			manual.setAircraftSet(aircraftType);
			// The revision date is required, both here and for the issue date below. The previous
			// revision date is optional and is left unset when absent.
			Date slgRevDate = product.getRevDate();
			Calendar strRevDate = Calendar.getInstance();
			strRevDate.setTime(slgRevDate);
			manual.setRevisionDate(strRevDate);
			if (product.getPrevRevDate() != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(product.getPrevRevDate());
				manual.setPreviousRevisionDate(cal);
			}
			manual.setIncremental(product.isIncremental());
			manual.setRestricted(computeRestricted(product.getElements()));

			//Add manual information directly to the manual
			String code = product.getCode();
			// A null product value leaves the manual's current value in place instead of clearing
			// it.
			if (code != null) {
				manual.setCode(code);
			}

			String docId = product.getManual().getDocId();
			if (docId != null) {
				manual.setDocId(docId);
			}

			String docType = product.getDocType();
			if (docType != null) {
				manual.setDocType(docType);
			}

			String issue = product.getIssue();
			if (issue != null) {
				manual.setIssue(issue);
			}

			String spl = product.getSupplierCode();
			if (spl != null) {
				manual.setSpl(spl);
			}

			String prodType = product.getProductType();
			if (prodType != null) {
				manual.setProdType(prodType);
			}

			Manual productManual = product.getManual();
			if (productManual != null) {
				AcSetType acSetType = productManual.getAcSetType();
				if (acSetType != null) {
					manual.setAcSetType(acSetType.getLabel());
				}
				String acSetValue = productManual.getAcSetValue();
				if (acSetValue != null) {
					manual.setAcSetValue(acSetValue);
				}
				String acSetDesignation = productManual.getAcSetDesignation();
				if (acSetDesignation != null) {
					manual.setAcSetDesignation(acSetDesignation);
				}
				String norm = productManual.getNorm();
				if (norm != null) {
					manual.setNorm(norm);
				}
				String cusCode = productManual.getCusCode();
				if (cusCode != null) {
					manual.setCusCode(cusCode);
				}
				String cusName = productManual.getCusName();
				if (cusName != null) {
					manual.setCusName(cusName);
				}
				String lang = productManual.getLang();
				if (lang != null) {
					manual.setLang(lang);
				}
			}

			manual.setDocumentsDirectoryName(conf.getPublishDataPath());

			if (hasIndex) {
				manual.setIndexDirectoryRootName(conf.getPublishIndexPath());
				manual.setIndexDirectoryName(conf.getPublishSearchIndexPath());
			}

			// CSS and image directories are set only for these four layer modes and cleared for
			// any other mode, including null.
			if ("STATIC-DYNAMIC".equals(currentLayerManagement) || "DYNAMIC-ALL".equals(currentLayerManagement) || "DYNAMIC-DYNAMIC-ALL".equals(currentLayerManagement) || "DYNAMIC-V9".equals(currentLayerManagement)) {
				manual.setCssDirectoryName(conf.getPublishCssPath());
				manual.setImgDirectoryName(conf.getPublishImgPath());
			}
			else {
				manual.setCssDirectoryName(null);
				manual.setImgDirectoryName(null);
			}

			manual.setEffectivityGroupsFileName(conf.getPublishEffectivityGroupFileName());

			ManualGraphicInfoImpl manualInfo = new ManualGraphicInfoImpl();

			// Manual Information
			String customizedManual = product.getCustomizedManual();
			// The English locale fixes the month abbreviation whatever the default locale is. The
			// result is a two-digit day, three-letter month and four-digit year, then upper-cased.
			SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", new Locale("EN"));
			String issueDate = df.format(product.getRevDate()).toUpperCase();

			String marque = "";
			String manualAFM = conf.getAfmManual();
			final String draftStatus = conf.getDraftStatus();
			final String inApprobationStatus = conf.getInApprobationStatus();
			final String packageDoctype = conf.getPackageDoctype();
			final String approvedStatus = conf.getApprovedStatus();
			final String modifiedStatus = conf.getModifiedStatus();
			final String approvedToBeStatus = conf.getApprovedToBeStatus();

			// The authority is concatenated before checking for null; a null authority gives "null
			// APPROVED", which marque only takes through the guarded branch below.
			final String approvedMilitaryStatus = product.getAuthoApprobMil(packageDoctype) + " " + "APPROVED";

			// packageDoctype is a comma-separated list. The doc type must match one token exactly:
			// with "A,B", doc type "B" matches and "AB" does not. A null doc type throws here and
			// ends in the PublisherException below.
			StringTokenizer st = new StringTokenizer(packageDoctype, ",");
			boolean isPackageDocType = false;
			String currentDocType = product.getDocType();
			while (st.hasMoreTokens()) {
				String currentToken = st.nextToken();
				if (currentDocType.equals(currentToken)) {
					isPackageDocType = true;
				}
			}

			// The approbation cover lines are built only when the customized manual equals the
			// configured AFM manual. Any other manual gets empty fields except ROW3R and ROW3L.
			if (manualAFM.equals(customizedManual)) {
			// Military products are checked for both civil and military approbations, all others
			// for civil only. These warnings are only logged and never stop publishing.
			if (prodType != null && "military".equals(prodType)) {
				if (product.getNbApprobMilDU(packageDoctype) > 1) {
					final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_054");
					PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
				}
				if (product.getNbApprobCivilDU(packageDoctype) > 1) {
					final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_053");
					PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
				}
				if (product.getNbApprobCivilDU(packageDoctype) == 0) {
					final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_051");
					PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
				}
				if (product.getNbApprobMilDU(packageDoctype) == 0) {
					final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_052");
					PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
				}
				if (product.getNbApprobCivilDU(packageDoctype) != 0 && (product.getAuthoApprobCivil(packageDoctype) == null || "".equals(product.getAuthoApprobCivil(packageDoctype))) || product.getNbApprobMilDU(packageDoctype) != 0 && (product.getAuthoApprobMil(packageDoctype) == null || "".equals(product.getAuthoApprobMil(packageDoctype)))) {
					final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_048");
					PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
				}
				// Environment-data and revision-number warnings are skipped for package doc types.
				if (!product.isPackageDoctype(packageDoctype) && (product.getNbApprobCivilDU(packageDoctype) != 0 && (product.getEnvDataCivil(packageDoctype)) == false || product.getNbApprobMilDU(packageDoctype) != 0 && (product.getEnvDataMil(packageDoctype)) == false)) {
					final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_049");
					PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
				}
				if (!product.isPackageDoctype(packageDoctype) && (((product.getNbApprobCivilDU(packageDoctype) != 0 && (product.getRevNumCivil(packageDoctype) == null || "".equals(product.getRevNumCivil(packageDoctype)))) || (product.getNbApprobMilDU(packageDoctype) != 0 && (product.getRevNumMil(packageDoctype) == null || "".equals(product.getRevNumMil(packageDoctype)))))))  {
					final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_047");
					PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
				}

				} else{
				if (product.getNbApprobCivilDU(packageDoctype) > 1) {
					final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_053");
					PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
				}
				if (product.getNbApprobCivilDU(packageDoctype) == 0) {
					final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_051");
					PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
				}else{
					if (product.getAuthoApprobCivil(packageDoctype) == null || "".equals(product.getAuthoApprobCivil(packageDoctype))) {
						final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_048");
						PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
					}
					if (!product.isPackageDoctype(packageDoctype) && (product.getEnvDataCivil(packageDoctype)) == false) {
						final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_049");
						PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
					}
					if (!product.isPackageDoctype(packageDoctype) && ((product.getRevNumCivil(packageDoctype) == null || "".equals(product.getRevNumCivil(packageDoctype))))) {
						final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_047");
						PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
					}
				}
			}

				// Without hash codes no status is computed, so marque stays empty and both colours
				// stay empty.
				if (publisherService.getHashCodes() != null) {
					// The status shown in ROW2 is chosen in this order: draft first, then approved
					// or blank when the manual is unmodified and its integrity is assured,
					// otherwise the modified status.
					if (draft) {
						marque = draftStatus;

					} else if (!modified && integrityManualAssured) {
						if (prodType != null && "military".equals(prodType)) {
							// The approved-to-be layout overrides the approbation data. Otherwise
							// more than one approbation DU gives a blank status, and a missing
							// authority gives draft.
							if(listAutoServices.gblApprToBeLayout) {
								marque = approvedToBeStatus;
							} else {
								if (product.getNbApprobMilDU(packageDoctype) > 1) {						
									marque = "";
								} else if (product.getAuthoApprobMil(packageDoctype) == null) {
									marque = draftStatus;		
								} else {
									// Only reached when the military authority is non-null, so the
									// status never reads "null APPROVED".
									marque = approvedMilitaryStatus;
								}
							}
						} else {
							if(listAutoServices.gblApprToBeLayout) {
								marque = approvedToBeStatus;
							} else {
								if (product.getNbApprobCivilDU(packageDoctype) > 1) {							
									marque = "";
								} else if (product.getAuthoApprobCivil(packageDoctype) == null) {
									marque = draftStatus;
								} else {
									marque = approvedStatus;
								}
							}
						}
					} else {
						marque = modifiedStatus;

					}
				} else {
					if(PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
						PublisherLogger.log("##   PublisherImpl: Approbation status can't be calculated because hashcode isn't present in entry manual", AbstractLogger.INFO_LEVEL);
					}
				}
				manualInfo.put(ManualGraphicField.ROW2, marque);
				// Amber/Blue color
				String nightColor = "";
				String dayColor = "";
				// Approved statuses are shown in blue and draft, in-approbation or modified in
				// amber. Any other value, including an empty marque, leaves both colours empty.
				if (approvedStatus.equals(marque) || approvedMilitaryStatus.equals(marque) || approvedToBeStatus.equals(marque)) {
					dayColor = conf.getString("BLUE_COLOR_DAY");
					nightColor = conf.getString("BLUE_COLOR_NIGHT");
				} else if (draftStatus.equals(marque) | inApprobationStatus.equals(marque) | modifiedStatus.equals(marque)) {
					dayColor = conf.getString("AMBER_COLOR_DAY");
					nightColor = conf.getString("AMBER_COLOR_NIGHT");
				}
				manualInfo.put(ManualGraphicField.CLRN, nightColor);
				manualInfo.put(ManualGraphicField.CLRD, dayColor);

				manualInfo.put(ManualGraphicField.ROW3R, getModelProduct(product, isPackageDocType));
				manualInfo.put(ManualGraphicField.ROW3L, customizedManual);

				// Package doc types get an empty ROW4R. An empty date gives a single space instead
				// of the "Issue Date:" label.
				if (isPackageDocType) {
					manualInfo.put(ManualGraphicField.ROW4R, "");
				} else if ("".equals(issueDate)) {
					manualInfo.put(ManualGraphicField.ROW4R, " ");
				} else {
					manualInfo.put(ManualGraphicField.ROW4R, "Issue Date: " + issueDate);
				}

				// Keeps the first two characters of the issue, so "0.3" gives "0.". An issue
				// shorter than two characters gives "", which never matches "0.".
				String chkProductIssue = "";
				if (product.getIssue() != null && product.getIssue().length() >= 2) {
					chkProductIssue = product.getIssue().substring(0, 2);
				}
				if (isPackageDocType) {
					manualInfo.put(ManualGraphicField.ROW4L, "");
				} else if (prodType != null && "military".equals(prodType)) {
					if(listAutoServices.gblApprToBeLayout && "0.".equals(chkProductIssue) && product.getIssue() != null && product.getIssue().trim().length() != 0) {
						manualInfo.put(ManualGraphicField.ROW4L, "Rev: " + product.getIssue());
					} else if (product.getRevNumMil(packageDoctype) != null && !"".equals(product.getRevNumMil(packageDoctype)) && product.getNbApprobMilDU(packageDoctype) <= 1) {
						// In the approved-to-be layout with an issue not starting with "0.", ROW4L
						// is a single space instead of the revision.
						if(listAutoServices.gblApprToBeLayout && !"0.".equals(chkProductIssue)) {
							manualInfo.put(ManualGraphicField.ROW4L, " ");
						} else {
							manualInfo.put(ManualGraphicField.ROW4L, "Rev: " + product.getRevNumMil(packageDoctype));
						}
					} else {
						manualInfo.put(ManualGraphicField.ROW4L, "");
					}
				} else {
					if(listAutoServices.gblApprToBeLayout && "0.".equals(chkProductIssue) && product.getIssue() != null && product.getIssue().trim().length() != 0) {
						manualInfo.put(ManualGraphicField.ROW4L, "Rev: " + product.getIssue());
					} else if (product.getRevNumCivil(packageDoctype) != null && !"".equals(product.getRevNumCivil(packageDoctype)) && product.getNbApprobCivilDU(packageDoctype) <= 1) {
						if(listAutoServices.gblApprToBeLayout && !"0.".equals(chkProductIssue)) {
							manualInfo.put(ManualGraphicField.ROW4L, " ");
						} else {
							manualInfo.put(ManualGraphicField.ROW4L, "Rev: " + product.getRevNumCivil(packageDoctype));
						}
					} else {
						manualInfo.put(ManualGraphicField.ROW4L, "");
					}
				}
				
				// Cover page lines for military approbation
				if (prodType != null && "military".equals(prodType)) {	
					if (isPackageDocType) {
						manualInfo.put(ManualGraphicField.ROW5R, "");
						manualInfo.put(ManualGraphicField.ROW5L, "");
					} else if (listAutoServices.gblApprToBeLayout && !"0.".equals(chkProductIssue)) {
						manualInfo.put(ManualGraphicField.ROW5R, "");
						manualInfo.put(ManualGraphicField.ROW5L, "");
					} else {
					// Military approbation
					if (product.getNbApprobMilDU(packageDoctype) == 0) {						
						manualInfo.put(ManualGraphicField.ROW5R, "");
						
					} else if (product.getAuthoApprobMil(packageDoctype) == null || "".equals(product.getAuthoApprobMil(packageDoctype))) {
						manualInfo.put(ManualGraphicField.ROW5R, "");
					} else{
						if (product.getRevNumMil(packageDoctype) == null || "".equals(product.getRevNumMil(packageDoctype))) {
							manualInfo.put(ManualGraphicField.ROW5R, "");
						} else {
							// For example, authority AUTH and revision 3 give "AUTH Rev: 3". The
							// line is left empty if the count is zero or the authority or revision
							// is missing.
							manualInfo.put(ManualGraphicField.ROW5R, product.getAuthoApprobMil(packageDoctype) + " " + "Rev:" + " " + product.getRevNumMil(packageDoctype));	
						}
					}
					// Civil approbation
					if (product.getNbApprobCivilDU(packageDoctype) == 0) {
						manualInfo.put(ManualGraphicField.ROW5L, "");
						
					} else if (product.getAuthoApprobCivil(packageDoctype) == null || "".equals(product.getAuthoApprobCivil(packageDoctype))) {						
						manualInfo.put(ManualGraphicField.ROW5L, "");	
					
					} else {
						if (product.getRevNumCivil(packageDoctype) == null || "".equals(product.getRevNumCivil(packageDoctype))) {
							manualInfo.put(ManualGraphicField.ROW5L, "");
						} else {
							manualInfo.put(ManualGraphicField.ROW5L, product.getAuthoApprobCivil(packageDoctype) + " " + "Rev:" + " " + product.getRevNumCivil(packageDoctype));
						}
					}
				}
				} else {
					manualInfo.put(ManualGraphicField.ROW5R, "");
					manualInfo.put(ManualGraphicField.ROW5L, "");
				}
			} else {
				// Manual != AFM
				manualInfo.put(ManualGraphicField.ROW2, "");
				manualInfo.put(ManualGraphicField.CLRN, "");
				manualInfo.put(ManualGraphicField.CLRD, "");

				manualInfo.put(ManualGraphicField.ROW3R, getModelProduct(product, isPackageDocType));

				// For other manuals the date is appended to the customized manual name, joined by
				// "-".
				manualInfo.put(ManualGraphicField.ROW3L, customizedManual + "-" + issueDate);

				manualInfo.put(ManualGraphicField.ROW4R, "");
				manualInfo.put(ManualGraphicField.ROW4L, "");
				manualInfo.put(ManualGraphicField.ROW5R, "");
				manualInfo.put(ManualGraphicField.ROW5L, "");
			}
			// The graphic info is attached only after every field is filled. If an exception
			// occurs, the manual keeps the attributes already set but gets no new graphic info.
			manual.setGraphicInfo(manualInfo);
		} catch (Exception e) {
			String message = "Unable to update manual attributes :" + e.getMessage();
			if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
				PublisherLogger.log(message, AbstractLogger.ERROR_LEVEL);
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw(new PublisherException(message, e));
		}
	}

    protected void writeCrtFile(ICrt crtData, String aircraftType) throws PublisherException {
		ProcessManager pm = ProcessManager.getInstance();
		// The three progress steps match the three updateCurrentTask calls. On failure the last
		// call is skipped.
		pm.setCurrentTaskCount(3);
		if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
            PublisherLogger.log("--   " + "PublisherImpl: PublisherImpl crt file", AbstractLogger.INFO_LEVEL);
        }
		pm.updateCurrentTask();
        String fileNamePattern = PublisherConfigurationLoader.getInstance().getCrtFile();
		Object[] argumentsFileName = { aircraftType };
		// {0} in the configured pattern is replaced by aircraftType. This file goes directly into
		// outputDirectory, not the index directory.
		String fileName = MessageFormat.format(fileNamePattern, argumentsFileName);
		File crtFile = new File(outputDirectory, fileName);

		pm.updateCurrentTask();

		FileOutputStream crtfos = null;
		try {
			crtfos = new FileOutputStream(crtFile);
			ICrtWriter crtWriter = writerFactory.getCrtWriter();
			crtWriter.write(crtfos, crtData);

		} catch (Exception e) {
			if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				String pattern = "##   PublisherImpl: Error while writing crt file, Exception = {0}";
				Object[] arguments = { e.getMessage() };
				PublisherLogger.log(MessageFormat.format("##   PublisherImpl: Error while writing crt file, Exception = {0}", arguments),
						AbstractLogger.ERROR_LEVEL);
			}
			// Every write failure in this class follows the same path: log at level 3, report
			// error code 2, then rethrow wrapped in PublisherException.
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new PublisherException(e);
		} finally {
			IOUtils.closeQuietly(crtfos);
		}
		pm.updateCurrentTask();
	}

    protected void writeDispatchAssesmentsFile(Collection<IDispatchAssessment> dispatchAssessments) throws PublisherException {
		if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
            PublisherLogger.log("--   " + "PublisherImpl: PublisherImpl dispatch assessment file", AbstractLogger.INFO_LEVEL);
        }
		File da_file = new File(outputIndexDirectory, PublisherConfigurationLoader.getInstance()
				.getDispatchAssessmentFile());
		ProcessManager.getInstance().updateCurrentTask();
		FileOutputStream dafos = null;
		try {
			dafos = new FileOutputStream(da_file);
			IDispatchAssessmentWriter dispatchAssessmentWriter = writerFactory.getDispatchAssessmentWriter();
			dispatchAssessmentWriter.write(dafos, dispatchAssessments);
			// Closed explicitly so that a failing flush or close reaches the catch block.
			// closeQuietly in finally then repeats it harmlessly and also covers a stream that was
			// never opened.
			dafos.close();
		} catch (Exception e) {
			if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				String pattern = "##   PublisherImpl: Error while writing dispatch assessment file, Exception = {0}";
				Object[] arguments = { e.getMessage() };
				PublisherLogger.log(MessageFormat.format(
						"##   PublisherImpl: Error while writing dispatch assessment file, Exception = {0}", arguments),
						AbstractLogger.ERROR_LEVEL);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new PublisherException(e);
		} finally {
			IOUtils.closeQuietly(dafos);
        }
    }

    protected void writeDispatchItemsFile(Collection<DispatchItemImpl> di_master) throws PublisherException {
        if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
            PublisherLogger.log("--   " + "PublisherImpl: write dispatch item file", AbstractLogger.INFO_LEVEL);
        }
        File di_file = new File(outputIndexDirectory, PublisherConfigurationLoader.getInstance()
                .getDispatchItemFile());
		ProcessManager.getInstance().updateCurrentTask();
        FileOutputStream difos = null;
        try {
            difos = new FileOutputStream(di_file);
            IDispatchItemsWriter dispatchItemsWriter = writerFactory.getDispatchItemsWriter();
            dispatchItemsWriter.write(difos, di_master);
		} catch (Exception e) {
			if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				String pattern = "##   PublisherImpl: Error while writing dispatch item file, Exception = {0}";
				Object[] arguments = { e.getMessage() };
                PublisherLogger.log(MessageFormat.format(
                        "##   PublisherImpl: Error while writing dispatch item file, Exception = {0}", arguments),
						AbstractLogger.ERROR_LEVEL);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new PublisherException(e);
        } finally {
            IOUtils.closeQuietly(difos);
        }
    }

    protected void writeDispatchLinksFile(Collection<DispatchItemImpl> di_master) throws PublisherException {
        if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
            PublisherLogger.log("--   " + "PublisherImpl: write dispatch links file", AbstractLogger.INFO_LEVEL);
        }
        File di_file = new File(outputIndexDirectory, PublisherConfigurationLoader.getInstance()
                .getDispatchLinksFile());
        FileOutputStream difos = null;
        try {
            difos = new FileOutputStream(di_file);
            IDispatchLinksWriter dispatchLinksWriter = writerFactory.getDispatchLinksWriter();
            dispatchLinksWriter.write(difos, di_master);
		} catch (Exception e) {
			if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				String pattern = "##   PublisherImpl: Error while writing dispatch links file, Exception = {0}";
				Object[] arguments = { e.getMessage() };
                PublisherLogger.log(MessageFormat.format(
                        "##   PublisherImpl: Error while writing dispatch links file, Exception = {0}", arguments),
						AbstractLogger.ERROR_LEVEL);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new PublisherException(e);
        } finally {
            IOUtils.closeQuietly(difos);
        }
    }

    protected void writeEcamMessagesFile(Collection<IEcamAlert> ecamUsed) throws PublisherException
    {
		if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
            PublisherLogger.log("--   " + "PublisherImpl: PublisherImpl ecam messages file", AbstractLogger.INFO_LEVEL);
        }
        File em_file = new File(outputIndexDirectory,
                PublisherConfigurationLoader.getInstance().getEcamMessagesFile());
        FileOutputStream dafos = null;
        try {
            dafos = new FileOutputStream(em_file);
            IEcamWriter ecamWriter = writerFactory.getEcamWriter();
            ecamWriter.write(dafos, ecamUsed);
            dafos.close();
        } catch (Exception e) {
            if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				String pattern = "##   PublisherImpl: Error while writing ecam messages file, Exception = {0}";
				Object[] arguments = { e.getMessage() };
                PublisherLogger.log(MessageFormat.format(
                        "##   PublisherImpl: Error while writing ecam messages file, Exception = {0}", arguments),
						AbstractLogger.ERROR_LEVEL);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new PublisherException(e);
        } finally {
            IOUtils.closeQuietly(dafos);
        }
    }

    protected void writeEffectivityGroupsFile(Set<IEffectivityGroup> newEffectivityGroups) throws PublisherException {
        ProcessManager pm = ProcessManager.getInstance();
		// The two steps match the update before opening the file and the update after a successful
		// write.
		pm.setCurrentTaskCount(2);
		if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
            PublisherLogger.log("--   " + "PublisherImpl: PublisherImpl effectivity groups file", AbstractLogger.INFO_LEVEL);
        }
		String outputIndexPathName = PublisherConfigurationLoader.getInstance().getPublishIndexPath();
		// outputIndexDirectory is assigned here and in writeGdusFile. The dispatch and ECAM
		// writers resolve their files against it, so one of these must run first. With a null
		// parent, new File(null, name) resolves name against the working directory.
		outputIndexDirectory = new File(outputDirectory, outputIndexPathName);
		if (!outputIndexDirectory.exists()) {
			outputIndexDirectory.mkdirs();
		}

		// The search index directory is created only in "STATIC-DYNAMIC" layer mode. Calling
		// equals on the literal keeps the null starting value of currentLayerManagement from
		// throwing.
		if ("STATIC-DYNAMIC".equals(currentLayerManagement)) {
			String outputSearchIndexPathName = PublisherConfigurationLoader.getInstance().getPublishSearchIndexPath();
			outputSearchIndexDirectory = new File(outputDirectory, outputSearchIndexPathName);
			if (!outputSearchIndexDirectory.exists()) {
				outputSearchIndexDirectory.mkdirs();
			}
		}

		File egfile = new File(outputIndexDirectory,
				PublisherConfigurationLoader.getInstance().getPublishEffectivityGroupFileName());

		ProcessManager.getInstance().updateCurrentTask();

		FileOutputStream egfos = null;
		try {
			egfos = new FileOutputStream(egfile);
			IEffectivityGroupWriter effectivityGroupWriter = writerFactory.getEffectivityGroupWriter();
			effectivityGroupWriter.write(egfos, newEffectivityGroups);
			ProcessManager.getInstance().updateCurrentTask();
		} catch (Exception e) {
			if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				String pattern = "##   PublisherImpl: Error while writing effectivity groups file, Exception = {0}";
				Object[] arguments = { e.getMessage() };
				PublisherLogger.log(MessageFormat.format(
						"##   PublisherImpl: Error while writing effectivity groups file, Exception = {0}", arguments),
						AbstractLogger.ERROR_LEVEL);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new PublisherException(e);
		} finally {
			// A close failure here is logged and reported, but it is not rethrown, so the method
			// still returns normally after a successful write.
			if (egfos != null) {
				try {
					egfos.close();
				} catch (IOException e) {
					if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
						String pattern =

						"##   PublisherImpl: Error while closing effectivity groups file, Exception = {0}";
						Object[] arguments = { e.getMessage() };
						PublisherLogger.log(
								MessageFormat
										.format("##   PublisherImpl: Error while closing effectivity groups file, Exception = {0}",
												arguments), AbstractLogger.ERROR_LEVEL);
					}
        ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
    }
  }
}
    }

    protected void writeGdusFile(List<GduImpl> gdus) throws PublisherException {
		ProcessManager pm = ProcessManager.getInstance();
		pm.setCurrentTaskCount(3);
		if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
            PublisherLogger.log("--   " + "PublisherImpl: PublisherImpl gdus file", AbstractLogger.INFO_LEVEL);
        }
		pm.updateCurrentTask();
        String fileName = PublisherConfigurationLoader.getInstance().getGdusFile();
		String outputIndexPathName = PublisherConfigurationLoader.getInstance().getPublishIndexPath();
		outputIndexDirectory = new File(outputDirectory, outputIndexPathName);
		if (!outputIndexDirectory.exists()) {
			outputIndexDirectory.mkdirs();
		}
		File gdusFile = new File(outputIndexDirectory, fileName);

		pm.updateCurrentTask();

		FileOutputStream gdusfos = null;
		try {
			gdusfos = new FileOutputStream(gdusFile);
			IGdusWriter gdusWriter = writerFactory.getGdusWriter();
			// Uses the manualName and aircraftProgram fields. Both are "" unless set elsewhere.
			gdusWriter.write(gdusfos, gdus, this.manualName, this.aircraftProgram);

		} catch (Exception e) {
			if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				String pattern = "##   PublisherImpl: Error while writing gdus file, Exception = {0}";
				Object[] arguments = { e.getMessage() };
				PublisherLogger.log(MessageFormat.format("##   PublisherImpl: Error while writing gdus file, Exception = {0}", arguments),
						AbstractLogger.ERROR_LEVEL);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new PublisherException(e);
		} finally {
			IOUtils.closeQuietly(gdusfos);
		}
		pm.updateCurrentTask();
	}

    protected File writeManualFile(IManual manual, boolean isNewViewFile) throws PublisherException {
        // Writes to the output root rather than the index directory.
        return writeManualFile(manual, this.outputDirectory, isNewViewFile);
    }

    protected File writeManualFile(IManual manual, File manualRootDir, boolean isNewViewFile) throws PublisherException {
		ProcessManager.getInstance().setCurrentTaskCount(8);

		if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
            PublisherLogger.log("--   " + "PublisherImpl: PublisherImpl manual view file", AbstractLogger.INFO_LEVEL);
        }
		// This local shadows the manualName field. The field that writeGdusFile passes to its
		// writer is not changed here.
		String manualName = "";
		if (isNewViewFile) {
			// Key "K", aircraft set "S" and a configured extension ".x" give "K_S.x". Without
			// isNewViewFile the name is "K.x".
			manualName = manual.getKey() + "_" + manual.getAircraftSet()
					+ PublisherConfigurationLoader.getInstance().getString("PUBLISH_VIEW_EXT");
		} else {
			manualName = manual.getKey() + PublisherConfigurationLoader.getInstance().getString("PUBLISH_VIEW_EXT");
		}
		File manualFile = new File(manualRootDir, manualName);

		ProcessManager.getInstance().updateCurrentTask();

		FileOutputStream fos = null;
		// The highlights file name is fixed. Each new view file written into the same directory
		// therefore overwrites the previous highlights file.
		File manualHlFile = new File(manualRootDir, AbstractManualParser.HL_FILE_NAME);
		FileOutputStream fosHl = null;
		try {
			fos = new FileOutputStream(manualFile);
			IManualWriter manualWriter = writerFactory.getManualWriter();
			manualWriter.write(fos, manual, isNewViewFile);
			fos.close();

			if (isNewViewFile) {
				fosHl = new FileOutputStream(manualHlFile);
				IManualWriter manualHlWriter = new ManualHighlightsWriterImpl();

				manualHlWriter.write(fosHl, manual, isNewViewFile);
				fosHl.close();
			}
			ProcessManager.getInstance().updateCurrentTask();
			return manualFile;
        } catch (Exception e) {
            if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
                String pattern = "##   PublisherImpl: Error while writing manual view file, Exception = {0}";
                Object[] arguments = { e.getMessage() };
                PublisherLogger.log(MessageFormat.format(
                        "##   PublisherImpl: Error while writing manual view file, Exception = {0}", arguments),
                        AbstractLogger.ERROR_LEVEL);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new PublisherException(e);
        } finally {
            IOUtils.closeQuietly(fosHl);
            // Closing again after the close in the try block is harmless. A close failure here
            // throws a new PublisherException, which replaces any exception already thrown from
            // the catch block.
            if (fos != null) {
                try {
					fos.close();
				} catch (IOException e) {
					if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
						String pattern = "##   PublisherImpl: Error while closing manual view file, Exception = {0}";
						Object[] arguments = { e.getMessage() };
						PublisherLogger.log(MessageFormat.format(
								"##   PublisherImpl: Error while closing manual view file, Exception = {0}",
								arguments), AbstractLogger.ERROR_LEVEL);
					}
					ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
					throw new PublisherException(e);
				}
			}
		}
	}

    /**
     * Adds mtdFileName to the list stored under the key built from the reference solution. For an
     * ABU solution, it may also copy pack data onto the folder.
     */
    private static Map<String, List<String>> addSolutionLMB(String effecGroup, String invariantId,
            Map<String, List<String>> solutionLmbMap, Collection<ISolution> solutionCollection, String mtdFileName, String solutionFileName,
            OpsLibraryPublisherFolderImpl maintenaceProcedure) {
        String key = null;
        List<String> solutionLmbList = null;

        ISolution solRef = null;

        // Get solution reference to register the solution LMB
        Iterator<ISolution> it = solutionCollection.iterator();
        // solRef is overwritten on every match, so when several solutions have DU type "ABU", the
        // last one in iteration order is used.
        while (it.hasNext()) {
            ISolution sol = it.next();
            if ("ABU".equals(sol.getDuType())) {
                solRef = sol;
            }
        }
        if (solRef == null) {
            // With no ABU solution, the first element is used. An empty collection makes next()
            // throw NoSuchElementException, so callers must pass at least one solution.
            solRef = solutionCollection.iterator().next();
        }

        // If we have a ABU solution record it
        if (maintenaceProcedure != null) {
            if ("ABU".equals(solRef.getDuType())) {
                // Register the solution reference in the folder if no one already exists
                if (!isItemAlreadyExistInSet(solutionLmbMap.keySet(), getPackId(solRef), effecGroup)) {
                    maintenaceProcedure.setPackId(getPackId(solRef));
                    maintenaceProcedure.setPackIssue(getPackIssue(solRef));

                    // Importance becomes a number: "red" is 1, "white" is 2, and null or any other
                    // value is 0.
                    String packImportance = getPackImportance(solRef);
                    if (packImportance == null){
                        maintenaceProcedure.setPackImportance(IFolder.DEFAULT_PACK_IMPORTANCE);
                    }
                    else if ("red".equals(packImportance)){
                        maintenaceProcedure.setPackImportance(IFolder.RED_PACK_IMPORTANCE);
                    }
                    else if ("white".equals(packImportance)){
                        maintenaceProcedure.setPackImportance(IFolder.WHITE_PACK_IMPORTANCE);
                    }
                    else{
                        maintenaceProcedure.setPackImportance(IFolder.DEFAULT_PACK_IMPORTANCE);
                    }
                    maintenaceProcedure.setEcamImpact(getEcamImpact(solRef));
                } else {
                    if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
                            PublisherLogger.log(MessageFormat.format(
                            "Several Approbation DU for the same LMB {0} : {1}", getPackId(solRef), solRef.getIdentifier()),
                            AbstractLogger.WARNING_LEVEL);
                    }
                }
            }
        }

        // register the link between the LMB and the solution with the ABU if present
        key = getPackId(solRef);
        if (!"".equals(getPackIssue(solRef))) {
            key = key + " Issue " + getPackIssue(solRef);
        }
        // Key fields in order: pack id, invariant id, effectivity group, solution file name,
        // parent title, importance, ECAM impact, then DU type. When the issue is not "", " Issue "
        // and the issue are added after the pack id. Pack "P1" with issue "2" and invariant "I"
        // starts as "P1 Issue 2", then the separator, then "I".
        key = key + PublisherImpl.separator_value + invariantId + PublisherImpl.separator_value + effecGroup + PublisherImpl.separator_value + solutionFileName
                + PublisherImpl.separator_value + solRef.getParent().getTitle() + PublisherImpl.separator_value + getPackImportance(solRef)
                + PublisherImpl.separator_value + getEcamImpact(solRef);
        key = key + PublisherImpl.separator_value + solRef.getDuType();

        if (solutionLmbMap.containsKey(key)) {
            solutionLmbList = solutionLmbMap.get(key);
        } else {
            solutionLmbList = new ArrayList<String>();
        }
        // Approval page solutions are put first in the list
        if (isApprovalPageSol(solRef)) {
            solutionLmbList.add(0, mtdFileName);
        } else {
            if (!solutionLmbList.contains(mtdFileName)) {
                solutionLmbList.add(mtdFileName);
            }
        }
        // The caller's map is updated in place, and the same map is returned.
        solutionLmbMap.put(key, solutionLmbList);

        return solutionLmbMap;
    }


    /**
     * This method is responsible for the publication of LMB. Topics are created here. An item is created for each
     * invariant not already present in its folder. Folders are looked up among the existing ones.
     * 
     * @param existingFfolder
     * @param solutionLMBMap
     */
    protected void publishFolderLMB( final Collection existingFfolder, final SortedMap<String, List<String>> solutionLMBMap )
    {

        boolean foundItem;
        boolean foundFolder;
        boolean isapro;

        // Publish the documents.
        List mtdList = new ArrayList();
        Set<TopicImpl> topics = new LinkedHashSet<TopicImpl>();
        IReference reference = null;
        IReference referenceNewView = null;
        OpsLibraryPublisherFolderImpl folderlmb = new OpsLibraryPublisherFolderImpl();
        ItemImpl item = new ItemImpl();
        foundFolder = false;
        foundItem = false;
        isapro = false;

        // With no existing folder nothing is published; error 2 is reported and the method returns
        // normally.
        if ( existingFfolder.size() == 0 )
        {

            if ( PublisherLogger.isLoggable( AbstractLogger.ERROR_LEVEL ) )
            {
                final String pattern = "##--   Publisher: Error folder LMB is not found"; //$NON-NLS-1$

                final Object[] arguments = new Object[] {};

                PublisherLogger.log( MessageFormat.format( pattern, arguments ), AbstractLogger.ERROR_LEVEL );
            }

            ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR );

        }

        else
        {
            String mtdName = "";
            int i = 0;
            int j = 0;
            final Set<String> lMBsId = solutionLMBMap.keySet();
            String lastfolder = "";
            String lastInvariant = "";
            String folderLmbName = "";
            String invTitle = "";
            String solutionTitle = "";
            String packImportance = "";

            List elements = new ArrayList();

            final Collection existElt = new ArrayList();
            existElt.addAll( existingFfolder );

            // Rows are grouped by comparing each key with the one before it, so all keys of a
            // folder, and of an invariant within that folder, must be adjacent. This relies on the
            // sorted key order, with the folder name leading each key.
            for ( final Iterator<String> iter = lMBsId.iterator(); iter.hasNext(); )
            {

                final String lmbId = iter.next();
                // The key is split with StringUtils.split, which treats every character of
                // separator_value as a separator and merges adjacent ones, so an empty field
                // shifts the later ones. Each key must give at least six fields: folder, invariant
                // suffix, effectivity group id, solution title, invariant title and pack
                // importance.
                final String[] lMBIds = StringUtils.split( lmbId, separator_value );
                folderLmbName = lMBIds[0]; // index split
                final String effectivityGroupId = lMBIds[2];

                final String invariantId = this.manualName + '_' + this.aircraftProgram + '_' + lMBIds[1];
                invTitle = lMBIds[4];
                solutionTitle = lMBIds[3];
                packImportance = lMBIds[5];

                // When the folder changes, close the previous item and folder and look up the next folder
                if ( !lastfolder.equals( folderLmbName ) )
                {

                    // End filling the previous item
                    if ( !"".equals( lastInvariant ) && !foundItem )
                    {
                        item.setTopics( topics );

                        if ( isapro )
                        {
                            elements.add( 0, item );
                            isapro = false;
                        }

                        else
                        {
                            elements.add( item );

                        }

                    }

                    // Fill the previous folder
                    if ( !"".equals( lastfolder ) && ( folderlmb != null ) )
                    {
                        folderlmb.setElements( elements );

                    }

                    // This is set on every folder change and cleared below when the found folder
                    // already holds elements. As a result, only the first new item of an empty
                    // folder goes in at the front.
                    isapro = true;

                    // Find next folder
                    folderlmb = publisherService.searchPackageFolder( folderLmbName, existElt );

                    if ( folderlmb == null )
                    {
                        foundFolder = false;

                    }

                    else
                    {

                        // Importance mapping: red gives 1, white gives 2, and anything else gives
                        // 0.
                        if ( packImportance == null )
                        {
                            folderlmb.setPackImportance( IFolder.DEFAULT_PACK_IMPORTANCE );
                        }

                        else if ( "red".equals( packImportance ) )
                        {
                            folderlmb.setPackImportance( IFolder.RED_PACK_IMPORTANCE );
                        }

                        else if ( "white".equals( packImportance ) )
                        {
                            folderlmb.setPackImportance( IFolder.WHITE_PACK_IMPORTANCE );
                        }

                        else
                        {
                            // Unknown importance: default value
                            folderlmb.setPackImportance( IFolder.DEFAULT_PACK_IMPORTANCE );

                        }

                        // New items are added to the list the folder returns, and that list is
                        // handed back with setElements when the folder is left.
                        elements = folderlmb.getManualElements();

                        if ( elements.size() > 0 )
                        {
                            isapro = false;
                        }

                        foundFolder = true;
                    }

                    // Reset so that the first invariant of the next folder counts as new, even if
                    // its id equals the last one.
                    lastInvariant = "";
                    lastfolder = folderLmbName;

                }

                // Rows whose folder is not among the existing ones are logged one by one, at level
                // 4 and with only the first word of the name, and then dropped.
                if ( !foundFolder )
                {
                    if ( PublisherLogger.isLoggable( AbstractLogger.WARNING_LEVEL ) )
                    {
                        final String pattern = "Folder LMB {0} is not found"; //$NON-NLS-1$
                        final String folderName = folderLmbName.split( " " )[0];
                        final Object[] arguments = new Object[] { folderName };

                        PublisherLogger.log( MessageFormat.format( pattern, arguments ), AbstractLogger.WARNING_LEVEL );
                    }

                    continue;
                }

                // New invariant
                if ( !lastInvariant.equals( invariantId ) )
                {

                    // end filling the previous item
                    if ( !"".equals( lastInvariant ) && !foundItem )
                    {
                        item.setTopics( topics );

                        if ( isapro )
                        {
                            elements.add( 0, item );
                            isapro = false;
                        }

                        else
                        {
                            elements.add( item );

                        }

                    }

                    // Search for item to add topics in case of split.
                    foundItem = false;

                    if ( foundFolder )
                    {

                        final Iterator iter2 = folderlmb.getManualElements().iterator();

                        while ( iter2.hasNext() && !foundItem )
                        {
                            final Object object = iter2.next();

                            if ( object instanceof IItem )
                            {

                                final IItem existItem = (IItem) object;

                                // An existing item matches when its key equals the invariant id.
                                // foundItem then stays true until the next invariant, so every row
                                // of this invariant is skipped and no topics are added. Items
                                // created below are keyed ITEM_LMB_..., not by the invariant id.
                                if ( existItem.getKey().equals( invariantId ) )
                                {
                                    // correspondance du nom de l invariant
                                    foundItem = true;
                                }
                            }

                        }

                    }

                    // case of totally new Item, create the itemLmb
                    if ( !foundItem )
                    {

                        item = new ItemImpl();
                        // The counters j and i run across all folders of one call and restart at 0
                        // on each call, so item and topic keys are unique only within one call.
                        item.setKey( "ITEM_LMB_" + this.manualName + '_' + this.aircraftProgram + '_' + j );
                        item.setKeyNewView( "ITEM_LMB_" + this.manualName + '_' + this.aircraftProgram + '_' + j );
                        item.setTitle( invTitle );

                        j++;
                        topics = new LinkedHashSet<TopicImpl>();
                    }

                    lastInvariant = invariantId;
                }

                if ( !foundItem )
                {
                    mtdList = solutionLMBMap.get( lmbId );

                    for ( final Iterator iter1 = mtdList.iterator(); iter1.hasNext(); )
                    {
                        // Both topic references assume outputMtdFileExtension is a dot plus three
                        // characters, so that "_css" plus the extension is eight characters long.
                        // With ".htm", "A_css.htm" gives the reference "A.htm", and "A.htm" gives
                        // the new-view reference "A_css.htm".
                        mtdName = (String) iter1.next();

                        // Create the topic referencing current MTD
                        if ( mtdName.endsWith( "_css." + this.outputMtdFileExtension.substring( 1 ) ) )
                        {
                            referenceNewView = createDuReference( mtdName );
                            reference = createDuReference( mtdName.substring( 0, mtdName.length() - 8 )
                                + this.outputMtdFileExtension );
                        }

                        else
                        {
                            reference = createDuReference( mtdName );
                            referenceNewView = createDuReference( mtdName.substring( 0, mtdName.length() - 4 ) + "_css."
                                + this.outputMtdFileExtension.substring( 1 ) );
                        }

                        final TopicImpl topic = new TopicImpl();
                        topic.setKey( "TOPIC_LMB_" + this.manualName + '_' + this.aircraftProgram + '_' + i );
                        topic.setKeyNewView( "TOPIC_LMB_" + this.manualName + '_' + this.aircraftProgram + '_' + i );
                        topic.setTitle( solutionTitle );
                        topic.setEffectivityGroupId( effectivityGroupId );
                        topic.setReference( reference );
                        topic.setReferenceNewView( referenceNewView );
                        topics.add( topic );

                        i++;
                    }

                }

            }
            // last package and item
            if ( !"".equals( lastInvariant ) && !foundItem )
            {
                // Flushing happens only when the folder or invariant changes, so the last item and
                // folder are closed here after the loop.
                item.setTopics( topics );

                if ( isapro )
                {
                    elements.add( 0, item );
                    isapro = false;
                }

                else
                {
                    elements.add( item );

                }
            }

            // Last folder
            if ( !"".equals( lastfolder ) && ( folderlmb != null ) )
            {
                folderlmb.setElements( elements );

            }

        }
    }

    /**
     * Copy resources (images, css ...) to the publication directory.
     * 
     * @param directoryName :
     *            name of the directory in the commonRefPath (css, images...)
     * @param localPath :
     *            local path if the CommonRefPath is not set(for local test)
     */
    private void copyResources( final String directoryName, final String localPath, final File destDir )
        throws PublisherException
    {
        try
        {

            final File src = new File( localPath );
            // An existing local path takes precedence over the classpath. Files and directories
            // whose names end in ".svn" are not copied.
            if ( src.exists() ) // local test
            {
                FileUtils.copyDirectory( src, destDir, FileFilterUtils.notFileFilter( FileFilterUtils
                    .suffixFileFilter( ".svn" ) ) );

            }
            else
            {
                // Only the first classpath match is copied. With none, nothing is copied and no
                // error is raised.
                final Enumeration<URL> en = this.getClass().getClassLoader().getResources( directoryName );
                if ( en.hasMoreElements() )
                {
                    final URL url = en.nextElement();

                    ResourceUtils.copyResourcesRecursively( url, destDir );
                }

            }

        }
        catch ( final IOException e1 )
        {
            throw new PublisherException( e1 );
        }
    }

    /**
     * opstd is static, so this affects every instance, and nothing here clears it.
     */
    public static void setOpStd()
    {
        opstd = true;
    }

    public static String getPackIssueDisplayFormat()
    {
        return packIssueDisplayFormat;
    }

    public static boolean isAutomaticHL()
    {
        // automaticHL must be set before this is called; unboxing null throws
        // NullPointerException.
        return automaticHL;
    }

    public static String truncatePackIssue( final String packIssue )
    {
        String duPackIssue = "";

        // A null issue gives "".
        if ( packIssue != null )
        {

            if ( "FULL".equals( packIssueDisplayFormat ) )
            {
                duPackIssue = packIssue;

            }

            else
            {
                // "3.2" gives "3", "3" stays "3", and "." or ".5" give "". Any format other than
                // FULL, including an unset one, truncates.
                final String[] split = packIssue.split( "\\." );

                if ( split != null && split.length > 0 )
                {
                    duPackIssue = split[0]; // get the major issue number

                }
            }

        }

        return duPackIssue;
    }

    /**
     * Delete all temporary illustrations ending with "_before.jpg" or "_before.png"
     */
    private void removeTempIllus()
    {
        final File rootDir = new File( this.outputDirectory + "/data/ILLUS" );
        // Only the top level of data/ILLUS is scanned, and the suffix test ignores case. A missing
        // directory makes listFiles return null, so nothing is deleted.
        final File[] illus = rootDir.listFiles( new FileFilter()
        {
            @Override
            public boolean accept( final File pathname )
            {
                if ( pathname.getName().toLowerCase().endsWith( "_before.jpg" )
                    || pathname.getName().toLowerCase().endsWith( "_before.png" ) )
                {
                    return true;
                }

                return false;
            }
        } );

        if ( illus != null )
        {
            for ( final File file : illus )
            {
                FileUtils.deleteQuietly( file );
            }
        }
    }

    /**
     * This method is responsible for the optimisation of Illustrations.<br>
     * When links are forced (SunOS or technical data setting), each illustration listed in the temporary links file is
     * replaced in the data/ILLUS folder by a symbolic link to the illustration repository.
     * 
     * @param isTechDataForceLink
     * @throws PublisherException
     */
    private void optimizeIllus( final boolean isTechDataForceLink )
        throws PublisherException
    {
        final String[] VALID_EXTENSIONS = { "jpg", "jpeg", "gif", "tif", "tiff", "bmp" };

        // On SunOS links are always made; elsewhere only when the technical data setting asks for
        // them.
        boolean forceLink = "SunOS".equals( System.getProperty( "os.name" ) );
        if ( !forceLink )
        {
            // forceLink by technical data setting
            forceLink = isTechDataForceLink;
        }

        if ( !forceLink )
        {
            if ( PublisherLogger.isLoggable( AbstractLogger.INFO_LEVEL ) )
            {
                final String message = SharedConfWarningResource.getInstance().getMessage( "OLPUB_WRN_060" );
                PublisherLogger.log( message, AbstractLogger.INFO_LEVEL );
            }
            return;
        }

        if ( PublisherLogger.isLoggable( AbstractLogger.INFO_LEVEL ) )
        {
            PublisherLogger.log( "--   PublisherImpl: Optimizing Illustrations", AbstractLogger.INFO_LEVEL );
        }
        final String tempLinksFile = getContext().getTempLinksFile();

        //load links properties
        final Properties prop = new Properties();

        String key = "";
        try
        {
            try ( final FileInputStream linksInput = new FileInputStream( new File( tempLinksFile ) ) )
            {
                prop.load( linksInput );
            }

            // Each key is a file name under data/ILLUS, and its value is a path under the
            // illustration repository. The old file is deleted first because ln -s does not
            // replace an existing file.
            final Enumeration e = prop.propertyNames();
            while ( e.hasMoreElements() )
            {
                key = (String) e.nextElement();
                FileUtils.deleteQuietly( new File( this.outputDirectory + "/data/ILLUS/" + key ) );
                createLink( new File( this.outputDirectory + "/data/ILLUS/" + key ).getAbsolutePath(), new File(
                    getContext().getIllusRepositoryPath() + "/" + prop.getProperty( key ) ).getAbsolutePath() );
            }
            // The links file is deleted only after every link was started. After an IOException,
            // or a PublisherException from createLink, it stays in place.
            FileUtils.deleteQuietly( new File( tempLinksFile ) );
        }
        catch ( final FileNotFoundException e )
        {
            // no file found, don't perform links
            if ( PublisherLogger.isLoggable( AbstractLogger.ERROR_LEVEL ) )
            {
                PublisherLogger.log( "--   PublisherImpl: Error loading temporary links file", AbstractLogger.ERROR_LEVEL );
            }

        }
        catch ( final IOException e )
        {
            // reading failed, log and continue
            if ( PublisherLogger.isLoggable( AbstractLogger.ERROR_LEVEL ) )
            {
                // key holds the last key reached, or "" when loading the file failed.
                PublisherLogger.log( "--   PublisherImpl: Error optimizing illustration '" + key + "'", AbstractLogger.ERROR_LEVEL );
            }
        }

        if ( PublisherLogger.isLoggable( AbstractLogger.INFO_LEVEL ) )
        {
            PublisherLogger.log( "--   PublisherImpl: Optimizing External Objetcs", AbstractLogger.INFO_LEVEL );
        }
    }

    /**
     * Create a symbolic link (<code>linkName</code>) to the file pointed by <code>refFile</code>
     * 
     * @param linkName
     *            name of the symbolic link
     * @param refFile
     *            file reference by the linkName ...
     * @throws PublisherException
     */
    private static void createLink( final String linkName, final String refFile )
        throws PublisherException
    {
        // The arguments go to ln directly, without a shell, so paths with spaces need no quoting;
        // the target comes before the link name. Only a failure to start the process raises
        // PublisherException, since the process is not waited for.
        final String[] command = new String[] { "ln", "-s", refFile, linkName };

        try
        {
            Runtime.getRuntime().exec( command );
        }
        catch ( final IOException e )
        {
            if ( PublisherLogger.isLoggable( AbstractLogger.ERROR_LEVEL ) )
            {
                PublisherLogger.log( "--   PublisherImpl: Error Creating symbolic link '" + linkName + "' to '"
                    + refFile + "' : " + e.getMessage(), AbstractLogger.ERROR_LEVEL );
            }
            ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR );
            throw new PublisherException( e.getMessage() );
        }
    }

    /**
     * Compute the MD5 hex digest of a file.
     * 
     * @param file
     *            the file to hash
     * @return the digest, or null if the file can't be read
     */
    private static String computeMD5( final File file )
    {
        String hash = null;
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream( file );

            // Returns 32 lowercase hex characters, or null when the file is missing or cannot be
            // read.
            hash = DigestUtils.md5Hex( fis );
            fis.close();

        }
        catch ( final FileNotFoundException e )
        {
            hash = null;

        }
        catch ( final IOException e )
        {
            hash = null;
        }

        return hash;
    }

    /**
     * Check if solution contained in invariant are dispatch solution.
     * 
     * @param invariant -
     *            invariant
     * @return true if invariant mapped with dispatch solution
     */
    private boolean containsDispatchSolution( final Invariant invariant )
    {
        if ( invariant != null )
        {
            // Check if the first solution is a dispatch solution.
            // (In an invariant there is either dispatch or normal solutions )
            final Iterator iter = invariant.getChildren().iterator();

            if ( iter.hasNext() )
            {
                // Only the first child is tested, relying on an invariant holding either dispatch
                // or normal solutions, never both. An invariant without children gives false. The
                // first child must be a DUSolution, or the cast throws ClassCastException.
                final DUSolution solution = (DUSolution) iter.next();

                return solution instanceof DispatchItem;
            }
        }

        return false;
    }

    /**
     * Returns two sets : the first one holds the aircrafts of the solution "covered" by the effectivity groups of the
     * invariant's solutions, the second one gathers the "not covered" ones.
     * 
     * @param solution
     * @param invMilops
     * @return List of Set<IAircraft> (first: covered, second: not covered)
     */
    private List<Set<IAircraft>> compareEffectGroupList( final ISolution solution, final Invariant invMilops )
    {
        // Aircraft are compared with equals. Invariant groups {A,B} and {B,C} with solution group
        // {A,D} give covered {A} and not covered {D}. Index 0 of the result is covered and index 1
        // is not covered.
        final IEffectivityGroup duEG = effectivityService.getEffectivityGroup( solution );

        final List<IEffectivityGroup> invMilopsEffectivityGroupList = getEffectGroupListForInvariant( invMilops );

        final Set<IAircraft> covered = new HashSet<IAircraft>();
        final Set<IAircraft> notCovered = new HashSet<IAircraft>();

        List<IAircraft> milopsAircrafts = new ArrayList<IAircraft>();

        // Browse milops effectGroups, for each: get list of aircrafts associated. After each iteration, merge aircrafts found in the previous one with the new list
        for ( final Iterator iter = invMilopsEffectivityGroupList.iterator(); iter.hasNext(); )
        {
            final IEffectivityGroup effectGroup = (IEffectivityGroup) iter.next();
            final Collection<IAircraft> aircrafts = effectGroup.getAircrafts();
            // CollectionUtils.union returns a List, which this cast relies on. Only membership in
            // the merged collection matters below.
            milopsAircrafts = (List<IAircraft>) CollectionUtils.union( milopsAircrafts, aircrafts );
        }

        final Collection<IAircraft> aircrafts = duEG.getAircrafts();
        for ( final IAircraft ac : aircrafts )
        {
            if ( milopsAircrafts.contains( ac ) )
            {
                covered.add( ac );
            }
            else
            {
                notCovered.add( ac );
            }
        }

        final List<Set<IAircraft>> dispatchedEffectivityGroupLists = new ArrayList<Set<IAircraft>>();
        dispatchedEffectivityGroupLists.add( covered );
        dispatchedEffectivityGroupLists.add( notCovered );

        return dispatchedEffectivityGroupLists;
    }

    /**
     * Returns list of effectivity group currently associated to solutions which belongs to specified invariant.
     * 
     * @param invariant
     * @return list of effectivity group
     */
    private List<IEffectivityGroup> getEffectGroupListForInvariant( final Invariant invariant )
    {
        final List<IEffectivityGroup> invEffectivityGroupList = new ArrayList<IEffectivityGroup>();

        for ( final Iterator iter = invariant.getChildren().iterator(); iter.hasNext(); )
        {
            final DUSolution solution = (DUSolution) iter.next();
            final IEffectivityGroup eg = effectivityService.getEffectivityGroup( solution );

            // Groups are deduplicated by equals and kept in first-seen order.
            if ( !invEffectivityGroupList.contains( eg ) )
            {
                invEffectivityGroupList.add( eg );
            }
        }
        return invEffectivityGroupList;
    }

    /**
     * Compute an identifier "invariantId.nnnnnnn" for a solution of the invariant, derived from the solution's own
     * identifier and checked against the identifiers of the invariant's children.
     * 
     * @param invariant
     *            the invariant of the solution
     * @param solution
     *            the solution to publish
     * @return the new identifier, or null if none could be computed
     */
    private static String computeRandomDuSolutionIdentifier( final Invariant invariant, final ISolution solution )
    {
        String id = null;

        final String invId = invariant.getIdentifier();
        final List<ProductElement> children = invariant.getChildren();

        String duSolId = solution.getIdentifier();

        // A null, empty or dot-free solution identifier yields null.
        if ( ( duSolId != null ) && !duSolId.isEmpty() )
        {
            boolean ok = false;
            final int max = 1000000;
            for ( int i = 0; !ok && i < max; i++ )
            {
                final int indexOf = duSolId.indexOf( "." );

                if ( indexOf != -1 )
                {
                    duSolId = duSolId.substring( indexOf + 1 );

                    // Integer.valueOf throws NumberFormatException when the part after the first
                    // dot is not a plain integer; for example, "a.b.3" leaves "b.3".
                    int newId = Integer.valueOf( duSolId );

                    newId++;
                    // The new number is the next value modulo 1,000,000, with 0 skipped. A suffix
                    // of "0000041" gives "0000042", and "0999999" gives "0000001".
                    newId = newId % max;
                    if ( newId == 0 )
                    {
                        newId++;
                    }

                    // Values stay below 1,000,000, so the seven-digit form always starts with a
                    // zero.
                    final DecimalFormat df = new DecimalFormat( "0000000" );

                    id = df.format( newId );
                    if ( id != null )
                    {

                        // Loop on solution list to check if the new id already exist
                        final String candidate = MessageFormat.format( "{0}.{1}", invId, id );
                        boolean found = false;
                        for ( int j = 0; j < children.size() && !found; j++ )
                        {
                            final ProductElement child = children.get( j );
                            if ( child != null )
                            {
                                // Children are compared by the full identifier, prefixed with the
                                // invariant identifier, as in "INV.0000042".
                                if ( candidate.equals( child.getIdentifier() ) )
                                    found = true;
                            }
                        }

                        ok = !found;
                        if ( found )
                        {
                            // The next attempt starts from the identifier already in use.
                            duSolId = candidate;
                            id = null;
                        }
                    }
                }
                else
                {
                    i = max;
                }
            }
        }

        return ( id != null ) ? MessageFormat.format( "{0}.{1}", invId, id ) : null;
    }

    /**
     * Build list structure of all Approbation solutions from the APPRO PSL of the product
     * 
     * @param product
     */
    private void enlistAllApprobationDUs( final IProduct product )
    {

        PSL pslL1 = null;
        String type;
        final Iterator iter = product.getPslList().iterator();

        while ( iter.hasNext() )
        {
            final IStructuralElement structuralElement = (IStructuralElement) iter.next();
            type = structuralElement.getType();

            // Only the first PSL whose code is APPRO, in any case, is used. Without one the method
            // returns and leaves lists and flags unchanged.
            if ( "PSL".equals( type ) && "APPRO".equalsIgnoreCase( ( (PSL) structuralElement ).getCode() ) )
            {
                pslL1 = (PSL) structuralElement;
                break;
            }
        }

        if ( pslL1 == null )

            return;

        // checkApproToBe must run first. It fills the four lists and sets duappPresent and
        // bTobeLayoutManual, which the tests below read.
        checkApproToBe( pslL1 );
        // The flags are only ever set to true, and the lists are only cleared here, so results
        // from an earlier call carry over.
        if ( bTobeLayoutManual || duappPresent )
        {
            leduTobeLayout = true;
        }
        // The lists are kept only when a CP/DEFAPP approbation was found. A DUAPP one alone still
        // sets leduTobeLayout but empties the lists.
        if ( !bTobeLayoutManual )
        {

            lApproDuList.clear();
            lDuappAppro.clear();
            lDefappAppro.clear();
            lExtAppro.clear();

        }
        return;
    }

    private void checkApproToBe( final PSL pslL1 )
    {
        PSL pslL2;
        PSL pslL3;
        String type;

        for ( final Iterator iter = pslL1.getChildren().iterator(); iter.hasNext(); )
        {
            final IStructuralElement structuralElement = (IStructuralElement) iter.next();
            type = structuralElement.getType();

            if ( "PSL".equals( type ) )
            {
                // Nested PSLs are walked depth first, so invariants at any depth below APPRO are
                // classed.
                checkApproToBe( (PSL) structuralElement );

            }

            else if ( "INVARIANT".equals( type ) )
            {

                // Each invariant is classed by its parent and grandparent codes, compared ignoring
                // case, as CP/DUAPP, CP/DEFAPP, or external for anything else. Only Approbation
                // children are listed, and each one also goes into lApproDuList.
                final Invariant invariant = (Invariant) structuralElement;
                pslL2 = null;
                // The parent of an invariant must be a PSL, since it is cast. The grandparent is
                // used only when it is a PSL.
                pslL3 = (PSL) invariant.getParent();

                if ( ( pslL3.getParent() != null ) && "PSL".equals( pslL3.getParent().getType() ) )
                {
                    pslL2 = (PSL) pslL3.getParent();

                }

                // Case of DUAPP appro CP/DUAPP
                if ( ( pslL3 != null ) && ( pslL2 != null ) && "CP".equalsIgnoreCase( pslL2.getCode() )
                    && "DUAPP".equalsIgnoreCase( pslL3.getCode() ) )
                {

                    for ( final Iterator iterInv = invariant.getChildren().iterator(); iterInv.hasNext(); )
                    {

                        final ISolution appro = (ISolution) iterInv.next();

                        if ( appro instanceof Approbation )
                        {
                            lApproDuList.add( appro );
                            lDuappAppro.add( appro );
                            duappPresent = true;
                        }
                    }
                }
                // case of Defapp appro CP/DEFAPP
                else if ( ( pslL3 != null ) && ( pslL2 != null ) && "CP".equalsIgnoreCase( pslL2.getCode() )
                    && "DEFAPP".equalsIgnoreCase( pslL3.getCode() ) )
                {
                    final Iterator iterInv = invariant.getChildren().iterator();

                    while ( iterInv.hasNext() )
                    {
                        final ISolution appro = (ISolution) iterInv.next();

                        if ( appro instanceof Approbation )
                        {
                            lApproDuList.add( appro );
                            lDefappAppro.add( appro );
                            this.bTobeLayoutManual = true;
                        }
                    }
                }
                // Case of external Appro DU (no CP)
                else
                {
                    // This is cleared for every invariant in the external branch, even one with no
                    // Approbation children.
                    dontPublishApproinSOH = false;
                    final Iterator iterInv = invariant.getChildren().iterator();

                    while ( iterInv.hasNext() )
                    {
                        final ISolution appro = (ISolution) iterInv.next();

                        if ( appro instanceof Approbation )
                        {
                            lApproDuList.add( appro );
                            lExtAppro.add( appro );
                        }
                    }
                }
            }

        }
    }

    /**
     * Return Solution for which pack is matching
     * 
     * @param DuSol
     * @return Approbation Objec matching conditions {pack type and pack Issue}
     */
    private ISolution getMtchgApproDu( final DUSolution DuSol )
    {
        String duPackID;
        String duPackType;
        String duPackIssue;
        Approbation matchingAppro = null;

        duPackID = "";
        duPackType = "";
        duPackIssue = "";
        final Set<DUPack> duPackSet = DuSol.getDuPacks();
        for ( final Iterator lIter = duPackSet.iterator(); lIter.hasNext(); )
        {

            final DUPack duPack = (DUPack) lIter.next();
            // Only the type of the last pack the set yields is kept, so with several packs the
            // test below rests on that one.
            duPackType = duPack.getPackType().getType();
        }

        // If solution has packdata that is not TR neither Common rolesheet -> no need to continue
        if ( !duPackSet.isEmpty() && ( !"TR".equalsIgnoreCase( duPackType ) && !"CP".equalsIgnoreCase( duPackType ) ) )
        {
            // A solution whose packs are of a type other than TR or CP, ignoring case, gets no
            // approbation.
            return null;
        }

        if ( !duPackSet.isEmpty() )
        {

            // If Packdata matches a DUAPP
            if ( null != ( matchingAppro = findPackdataMatch( lDuappAppro, DuSol ) ) )
            {
                return matchingAppro;
            }

            // Else if Packdata matches a defapp
            if ( null != findMatchingDefappAppro( DuSol ) )
            {

                // From the external Appro contained in DU/DefApp group, trying to match pack
                matchingAppro = findPackdataMatch( lExtAppro, DuSol );
                // Once a DEFAPP match exists, the result comes only from the external approbations
                // and may be null.
                return matchingAppro;
            }

            else
            {
                return null;
            }

        }

        else
            // No packdata in Current du so look for a DEFAPP
            if ( null != ( matchingAppro = findMatchingDefappAppro( DuSol ) ) )
            {
                // Without packs, only a DEFAPP match is looked for.
                return matchingAppro;
            }

            else
            {
                return null;
            }

    }
	/**
	 * Match approbation with DU solution
	 * @param DuSol
	 * @return
	 */
	private Approbation findMatchingDefappAppro(DUSolution DuSol) {
		List<ISolution> lstMatchingAppro = new ArrayList<ISolution>();

		List<ISolution> lstSameApproTypeDU = new ArrayList<ISolution>();
		List<ISolution> lstNullApproTypeDU = new ArrayList<ISolution>();

		String duSolOrigin = DuSol.getOrigin();

		String duSolApproType = getApproType(DuSol);

		boolean isDuSolMilitary = isSolMilitary(DuSol);

		for (ISolution soln : lDefappAppro) {
			Approbation appro = (Approbation) soln;

			String duApproOrigin = appro.getOrigin();
			String approDuApproType = getApproType(appro);

			boolean isApproDuMilitary = isSolMilitary(appro);

			// An "airbus" DU origin accepts approbations of any origin. The military flag must
			// agree on both sides.
			if ((duSolOrigin.equalsIgnoreCase(duApproOrigin) || "airbus".equalsIgnoreCase(duSolOrigin)) && isDuSolMilitary == isApproDuMilitary) {
				if (StringUtils.equalsIgnoreCase(duSolApproType, approDuApproType)) {
					lstSameApproTypeDU.add(appro);
				} else if (approDuApproType == null) {
					lstNullApproTypeDU.add(appro);
				}
			}
		}

		// Approbations of the same type win. Untyped ones are used only when none match the type.
		// Approbations of a different type never match.
		if (!lstSameApproTypeDU.isEmpty()) {
			lstMatchingAppro.addAll(lstSameApproTypeDU);
		} else if (!lstNullApproTypeDU.isEmpty()) {
			lstMatchingAppro.addAll(lstNullApproTypeDU);
		}

		return provideBestMtchgAppro(lstMatchingAppro, DuSol);
	}

	private String getApproType(DUSolution sol) {
		// An empty type becomes null, so empty and missing types both count as untyped.
		return StringUtils.isEmpty(sol.getApprobationType()) ? null : sol.getApprobationType();
	}

	private boolean isSolMilitary(DUSolution sol) {
		// A null criterion counts as non-military.
		return OUTPUT_NAME_MILITARY.equalsIgnoreCase(sol.getCondCritId());
	}

	private Approbation findPackdataMatch(List<ISolution> lstAppro, DUSolution DuSol) {
		String approPackID = "";
		String approPackType = "";
		String approPackIssue = "";
		String duPackID = "";
		String duPackType = "";
		String duPackIssue = "";

		List<ISolution> lstMatchingAppro = new ArrayList<ISolution>();

		Set<DUPack> duPackSet = DuSol.getDuPacks();

		// Each side keeps only the values of the last pack its set yields. An empty set keeps the
		// empty strings.
		for (DUPack duPack : duPackSet) {
			duPackID = duPack.getId();
			duPackType = duPack.getPackType().getType();
			duPackIssue = duPack.getIssue();
		}

		for (ISolution appro : lstAppro) {

			for (DUPack approPackData : appro.getDuPacks()) {
				approPackID = approPackData.getId();
				approPackType = approPackData.getPackType().getType();
				approPackIssue = approPackData.getIssue();
			}

			if (approPackID.equalsIgnoreCase(duPackID) && approPackType.equalsIgnoreCase(duPackType)
					&& approPackIssue.equalsIgnoreCase(duPackIssue)) {
				lstMatchingAppro.add(appro);
			}
		}

		return provideBestMtchgAppro(lstMatchingAppro, DuSol);

	}

	/*
	 * provide the approbation whose origin matches the one of the duSolution.
	 * In case if there is no matching origin then get the first record from the list.
	 */
	private Approbation provideBestMtchgAppro(List<ISolution> lstMtchgAppros, DUSolution duSol) {
		// An empty list gives null.
		Approbation matchingAppro = null;

		if (!lstMtchgAppros.isEmpty()) {
			for (ISolution approDU : lstMtchgAppros) {
				matchingAppro = (Approbation) approDU;
				String matchingApproOrigin = matchingAppro.getOrigin();
				String duSolOrigin = duSol.getOrigin();
				if (matchingApproOrigin.equalsIgnoreCase(duSolOrigin)) {
					return matchingAppro;
				}
			}
			matchingAppro = (Approbation) lstMtchgAppros.get(0);
		}

		return matchingAppro;
	}
	
	/**
	 * Traversing the product to get the GDU_IFIT
	 * @param genPsl
	 * @return
	 */
	public static GDU findGDUIFIT(PSL genPsl) {
		
		GDU IFITGdu = null;
		List<StructuralElement> productChildren = null;
		productChildren = genPsl.getChildren();
		if (null != productChildren) {
			for (StructuralElement pslChild : productChildren) {
				// The search is depth-first in child order, so a nested PSL is searched before its
				// later siblings.
				if (pslChild instanceof GDU && ((GDU) pslChild).getCode().equals("IFIT")) {
					return (GDU)pslChild; 
				} else if (pslChild instanceof PSL) {
					IFITGdu = findGDUIFIT((PSL) pslChild);
					if(IFITGdu != null) {
						return IFITGdu;
					}
				} 
			}
		}
		return null;
		
	}
	
	/**
	 * This method is used for creating the IFIT Map to XSLTUtils
	 * @param product
	 */
	public void createIFITMap(IProduct product) {
		
		List<PSL> pslList = null;
		PSL genPsl = null;
		List<StructuralElement> productChildren = null;
		GDU IFITGdu = null;
		Map<String, Set<String>> ifitMap = new HashMap<String, Set<String>>();
		//PslTree->GenericTree
		
		pslList = product.getPslList();
		if(null != pslList) {
			for(PSL psl : pslList) {
				IFITGdu = findGDUIFIT(psl);
				if(IFITGdu != null) {
					break;
				}
			}
		}
		
		// Without an IFIT GDU, neither the present flag nor the item map is set.
		if(null == IFITGdu){
			return;
		}
		List<StructuralElement> ifitChildren = null;
		if (null != IFITGdu) {
			ifitChildren = IFITGdu.getChildren(); //DulLsitNode
			XSLTUtils.setIfitPresent(true);
		}
		if (null != ifitChildren) {
			for (StructuralElement duInvarient : ifitChildren) { //DULIst node
				List<DUSolution> duSolutions = null;
				if (null != duInvarient) {
					duSolutions = duInvarient.getChildren();//Associated DUSolutions
				}
				Set<String> effectivities = new HashSet<String>();
				if (null != duSolutions) {
					for (DUSolution duSolution : duSolutions) { //DuSolution node
						// The set is replaced for each solution, so an item only receives the MSNs
						// of the solutions that list it.
						effectivities = XSLTUtils.getAllMsnsByDUSolution(duSolution);
						Map<String, Boolean> ifitItemsMap = duSolution.getIfitItemsMap();

						if (ifitItemsMap != null) {
							Iterator itr = ifitItemsMap.keySet().iterator();
							while (itr.hasNext()) {
								String ifitItem = (String) itr.next();
								boolean isInstalled = ifitItemsMap.get(ifitItem);

								// Keys are upper-cased and trimmed, so "x" and "X " merge into one
								// entry. An installed entry adds its solution's MSNs. A
								// not-installed entry only creates an empty set when the key is
								// new, and never removes MSNs already collected.
								if (ifitMap.containsKey(ifitItem.toUpperCase().trim()) && isInstalled ) {
									ifitMap.get(ifitItem.toUpperCase().trim()).addAll(effectivities);
								} else if (!ifitMap.containsKey(ifitItem.toUpperCase().trim()) && isInstalled) {
									Set<String> efftvties = new HashSet<String>();
									efftvties.addAll(effectivities);
									ifitMap.put(ifitItem.toUpperCase().trim(), efftvties);
								} else if (!ifitMap.containsKey(ifitItem.toUpperCase().trim()) && !isInstalled) {
									ifitMap.put(ifitItem.toUpperCase().trim(), new HashSet<String>());
								}
							}
						}
					}
				}
			}
		}
		Set<String> productMSNs = new HashSet<String>();
		for (Object objAircraft: product.getAircrafts()) {
			FospAircraft fospAircraft = (FospAircraft) objAircraft;
			productMSNs.add( fospAircraft.getMsn());
		}
		for (String ifitItem : ifitMap.keySet()) {
			Set<String> ifitItemEff = ifitMap.get(ifitItem);
			if (ifitItemEff != null && !ifitItemEff.isEmpty()) {
				// When an item's MSN set covers every product MSN, it collapses to the single
				// value "ALL". For example, product MSNs {1, 2} and item MSNs {1, 2, 3} give
				// {"ALL"}. Empty sets stay empty, and with no product aircraft every non-empty set
				// collapses.
				if (!ifitItemEff.contains("ALL") && ifitItemEff.containsAll(productMSNs )) {
					ifitItemEff.clear();
					ifitItemEff.add("ALL");
				}
			}
		}
		XSLTUtils.setIfitItems(ifitMap);
	}
	
	public String getManualName() {
		return manualName;
	}
	
	/**
	 * This method is used for creating the LOM-LOV Map to XSLTUtils
	 * @param product
	 */
	public void createLomItemTitleMap(IProduct product) {
		Map<String, String> lomMap = new HashMap<String, String>();
		// Any IProduct that is not a Product fails this cast.
		Iterator<LomItem> iter = ((Product)product).getLomItems().iterator();
		while (iter.hasNext()) {
			LomItem lomItem = iter.next();
			// A later item with the same criterion id replaces the earlier title.
			lomMap.put(lomItem.getCritId(), lomItem.getTitle());
		}
		XSLTUtils.setLomItem(lomMap);
	}

}
