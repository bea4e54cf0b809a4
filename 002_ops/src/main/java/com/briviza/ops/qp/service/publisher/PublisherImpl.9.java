package com.briviza.ops.qp.service.publisher;

import com.briviza.ops.formatter.ManualLanguage;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.hashpack.api.IVerify;
import com.briviza.ops.hashpack.service.IVerifyServices;
import com.briviza.ops.hashpack.service.Result;
import com.briviza.ops.hashpack.service.impl.VerifyServicesImpl;
import com.briviza.ops.qp.domain.thesaurus.IThesaurus;
import com.briviza.ops.qp.io.context.EffectivityMode;
import com.briviza.ops.qp.io.context.PublishContext;
import com.briviza.ops.qp.io.du.IIndexedDUReader;
import com.briviza.ops.qp.service.index.CompositeFileLuceneIndexStrategy;
import com.briviza.ops.qp.service.index.ContentIndexStrategy;
import com.briviza.ops.qp.service.index.ContextIndexStrategy;
import com.briviza.ops.qp.service.index.DuTypeIndexStrategy;
import com.briviza.ops.qp.service.index.EcamIndexStrategy;
import com.briviza.ops.qp.service.index.FileFilterLuceneIndexStrategy;
import com.briviza.ops.qp.service.index.FileLuceneIndexService;
import com.briviza.ops.qp.service.index.FuncCodeIndexStrategy;
import com.briviza.ops.qp.service.index.IFileLuceneIndexStrategy;
import com.briviza.ops.qp.service.publisher.automaticlist.AbstractListAutoServices;
import com.briviza.ops.qp.service.publisher.service.IConverterService;
import com.briviza.ops.qp.service.publisher.service.IEffectivityService;
import com.briviza.ops.qp.service.publisher.service.IProductHelper;
import com.briviza.ops.qp.service.publisher.service.IPublisherService;
import com.briviza.ops.qp.service.publisher.service.ProcessManager;
import com.briviza.ops.qp.service.publisher.service.impl.ConverterServiceImpl;
import com.briviza.ops.qp.service.publisher.service.impl.EffectivityServiceImpl;
import com.briviza.ops.qp.service.publisher.service.impl.EffectivityServiceWithSBTreatment;
import com.briviza.ops.qp.service.publisher.service.impl.ProductHelperImpl;
import com.briviza.ops.qp.service.publisher.service.impl.PublisherServiceImpl;
import com.briviza.ops.qp.service.publisher.service.impl.PublisherServiceWithSBTreatement;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.lang3.StringUtils;

public class PublisherImpl implements IPublisher {


	
	private static final Set<String> AVAILABLE_INDEX_FORMATS = new LinkedHashSet<String>();
	protected PublishContext context;
	
	/**
	 * Keeps the order of first appearance; a format named twice is kept once.
	 */
	private final Set<String> currentIndexFormats = new LinkedHashSet<String>();
	private String currentLayerManagement = null;
	protected String aircraftProgram = "";
	protected AbstractListAutoServices listAutoServices;
	private List<String> automaticsListForCurrentManual;
	protected IVerify verify;
	protected DocumentBuilder documentBuilder;
	protected IPublisherService publisherService;

	protected IProductHelper productHelper = new ProductHelperImpl();

	protected File inputDirectory;
	protected File outputDirectory;

	protected String inputPath;
	protected String manualName = "";
	protected String outputDataPath;
	protected File outputDataDirectory;
	protected File outputGuDirectory;
	protected String outputGuPath;
	protected String duContentPath;
	protected String duDynContentPath;
	protected String outputDuFileExtension;

	protected IConverterService converterService = new ConverterServiceImpl();
	protected boolean isSBActivated = false;

	protected IEffectivityService effectivityService;

	protected Map<String, String> viewerExtensionMap = new HashMap<String, String>();
	protected String outputMtdFileExtension;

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
					PublisherLogger.log("Add prefix filter : " + tabNoIndex[i].trim(), 6);
				}
			}
		}
		return indexFileFilter;
	}

	/**
	 * The file filter wraps the composite strategy, so only matching files reach any strategy. The
	 * index is written under outputDirectory, which initPublisher sets, so it must run first.
	 */
	protected void indexGeneral(final String path, final IIndexedDUReader indexedDUReader, final IThesaurus product, final IOFileFilter indexFileFilter, final String pathIndex, final ManualLanguage lng) {

		final Set<IFileLuceneIndexStrategy> indexStrategies = computeStrategies(path, indexedDUReader, product, pathIndex);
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
				if (PublisherLogger.isLoggable(3)) {
					PublisherLogger.log(msg, 3);
				}

				ErrorManager.getInstance().getErrorHandler().processError(2);
				throw new PublisherException(msg, e);
			}
		} else {
			ProcessManager.getInstance().finishCurrentTask(3);
		}
	}

	protected Set<IFileLuceneIndexStrategy> computeStrategies(final String path, final IIndexedDUReader indexedDUReader, final IThesaurus product, final String indexPath) {
		// A HashSet, so the order in which strategies run is not defined.
		final Set<IFileLuceneIndexStrategy> res = new HashSet<IFileLuceneIndexStrategy>();

		if (currentIndexFormats.contains("FULLTEXT")) {
			final IFileLuceneIndexStrategy contentStrategy = new ContentIndexStrategy(indexedDUReader, path);
			res.add(contentStrategy);
		}
		// CONTEXT is skipped when there is no thesaurus, while ECAM below is built even with a
		// null one.
		if (currentIndexFormats.contains("CONTEXT") && product != null) {
			final IFileLuceneIndexStrategy contextStrategy = new ContextIndexStrategy(indexedDUReader, path, product);
			res.add(contextStrategy);
		}

		if (currentIndexFormats.contains("ECAM")) {
			final IFileLuceneIndexStrategy ecamStrategy = new EcamIndexStrategy(indexedDUReader, path, product);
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

		if (PublisherLogger.isLoggable(6)) {
			PublisherLogger.log("[PUBLISHER]", 6);
			final Date now = new Date();
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss", new Locale("EN"));
			final String opDate = sdf.format(now);

			PublisherLogger.log("--   Operation's time : '" + opDate + "'", 6);
			PublisherLogger.log("--   Operation's name : Manual publishing", 6);
			PublisherLogger.log("--   Type of publishing : FULL", 6);
			// product and its manual are dereferenced here and at 264, before the argument checks,
			// so a null product fails with no error report.
			PublisherLogger.log("--   Airline concerned : '" + product.getManual().getCusName() + "'", 6);
			PublisherLogger.log("--   Layer Management selected : '" + _layerManagement + "'", 6);
			PublisherLogger.log("--   Sb Management selected : '" + isSBManagement + "'", 6);
			PublisherLogger.log("[/PUBLISHER]", 6);
		}

		final EffectivityMode effectivityMode = getContext().getEffectivityMode();
		processManager.updateCurrentTask();

		manualName = product.getCustomizedManual();
		aircraftProgram = product.getManual().getAcProgram();
		// Null arguments are reported with code 2 before the exception is thrown.
		if (newInputPath == null || outputPath == null || indexFormat == null) {
			if (PublisherLogger.isLoggable(3)) {
				PublisherLogger.log("Null argument", 3);
			}
			ErrorManager.getInstance().getErrorHandler().processError(2);
			throw new NullPointerException();
		}
		processManager.updateCurrentTask();

		// Plain string comparison: "out" and "out/" count as different paths and pass this check.
		if (newInputPath.equals(outputPath)) {
			if (PublisherLogger.isLoggable(3)) {
				PublisherLogger.log("Input path is same as output path", 3);
			}
			ErrorManager.getInstance().getErrorHandler().processError(2);
			throw new IllegalArgumentException();
		}

		processManager.updateCurrentTask();

		// Display the working parameters in the informative message
		// console
		if (PublisherLogger.isLoggable(6)) {
			PublisherLogger.log("--   PublisherImpl: Publishing ...", 6);
		}
		if (PublisherLogger.isLoggable(6)) {
			PublisherLogger.log("--   PublisherImpl: Parameters:", 6);
			PublisherLogger.log(MessageFormat.format("--   PublisherImpl: workspace directory: {0}", new Object[] { newInputPath }), 6);
			PublisherLogger.log(MessageFormat.format("--   PublisherImpl: PublisherImpl output directory: {0}", new Object[] { outputPath }), 6);
		}
		processManager.updateCurrentTask();

		// Check the input directory
		inputDirectory = new File(newInputPath);
		// Existence is checked before type so the two failures give distinct messages.
		if (!inputDirectory.exists()) {
			final String errorMsg = MessageFormat.format("--   PublisherImpl: Input path not found {0}", new Object[] { newInputPath });
			if (PublisherLogger.isLoggable(3)) {
				PublisherLogger.log(errorMsg, 3);
			}

			ErrorManager.getInstance().getErrorHandler().processError(2);
			throw new PublisherException(errorMsg);
		}
		processManager.updateCurrentTask();

		if (!inputDirectory.isDirectory()) {
			final String errorMsg = MessageFormat.format("--   PublisherImpl: Input path {0} is not a directory", new Object[] { newInputPath });
			if (PublisherLogger.isLoggable(3)) {
				PublisherLogger.log(errorMsg, 3);
			}

			ErrorManager.getInstance().getErrorHandler().processError(2);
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
				if (PublisherLogger.isLoggable(3)) {
					PublisherLogger.log(errorMsg, 3);
				}

				ErrorManager.getInstance().getErrorHandler().processError(2);
				throw new IllegalArgumentException(errorMsg);
			}
			processManager.updateCurrentTask();
		} else {
			// The output directory does not exist, create it
			if (PublisherLogger.isLoggable(6)) {
				PublisherLogger.log(MessageFormat.format("--   PublisherImpl: Create output path {0}", new Object[] { outputPath }), 6);
			}
			processManager.updateCurrentTask();

			if (!outputBaseDirectory.mkdirs()) {
				final String errorMsg = "##   PublisherImpl: Could not create directory {0}";
				if (PublisherLogger.isLoggable(3)) {
					PublisherLogger.log(MessageFormat.format(errorMsg, new Object[] { outputPath }), 3);
				}
				ErrorManager.getInstance().getErrorHandler().processError(2);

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
					if (PublisherLogger.isLoggable(4)) {
						PublisherLogger.log(msg, 4);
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
			if (PublisherLogger.isLoggable(3)) {
				String sMsg = "##   PublisherImpl: The layer management is not defined";
				PublisherLogger.log(sMsg, 3);
			}
			ErrorManager.getInstance().getErrorHandler().processError(2);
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
					if (PublisherLogger.isLoggable(3)) {
						final String msg = "##   PublisherImpl: The hashcode can't be found, manual maybe corrupt (file hashfilelist.lst)";
						PublisherLogger.log(MessageFormat.format(msg, new Object[] { e.getMessage() }), 3);
					}
					ErrorManager.getInstance().getErrorHandler().processError(2);
				}
				// Reached with res still null when loading or verifying threw above, so any
				// failure in that try block also ends here in a PublisherException, not only a bad
				// check code.
				if (res != Result.VALID_HASH_CODE) {
					final String msg = MessageFormat.format("##   PublisherImpl: the check code is incorrect in the input hash code file hashfilelist.lst.", new Object[] {});
					PublisherLogger.log(msg, 3);
					ErrorManager.getInstance().getErrorHandler().processError(2);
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

}
