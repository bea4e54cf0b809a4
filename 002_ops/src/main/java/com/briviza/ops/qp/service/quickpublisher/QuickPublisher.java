/*
 * Reads a publication order (a properties file), checks its parameters and runs a pipeline that
 * turns an Exchange-format start XML into a published manual. The steps run in order: a start
 * reader chosen by DTD version parses the start file, a prepare service writes prepared data, a
 * product reader builds an IProduct from that data, the product is adjusted, and a publisher
 * writes the output. Failures are reported to the error handler held by the ErrorManager
 * singleton; the constructor installs that handler, and main reads its error flag to choose the
 * exit code. Both quickPublish overloads read QuickPublisherConfigurationLoader, so its properties
 * path must already be set when the thirteen-argument overload is called directly.
 */
package com.briviza.ops.qp.service.quickpublisher;

import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroup;
import com.briviza.ops.fosp.shared.domain.fleet.FospAircraft;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.IStructuralElement;
import com.briviza.ops.fosp.shared.domain.manual.ProductElement;
import com.briviza.ops.fosp.shared.domain.start.IStart;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.BusinessModelReaderContextImpl;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.BusinessModelReaderException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.BusinessModelReaderFactory;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.IProductReader;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.IStartReader;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.EffectivityCorruptedException;
import com.briviza.ops.fosp.shared.tools.MsnLength;
import com.briviza.ops.qp.io.context.EffectivityMode;
import com.briviza.ops.qp.io.context.PublishContext;
import com.briviza.ops.qp.io.context.PublishMode;
import com.briviza.ops.qp.service.prepare.IPrepare;
import com.briviza.ops.qp.service.prepare.PrepareFactory;
import com.briviza.ops.qp.service.prepare.ts.PrepareLogger;
import com.briviza.ops.qp.service.publisher.IPublisher;
import com.briviza.ops.qp.service.publisher.PublisherConfigurationLoader;
import com.briviza.ops.qp.service.publisher.PublisherFactory;
import com.briviza.ops.qp.service.publisher.service.impl.CheckManualIntegrityException;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.qp.service.quickpublisher.ts.QuickPublisherLogger;
import com.briviza.ops.shared.conf.reporting.SharedConfErrorResource;
import com.briviza.ops.shared.conf.reporting.SharedConfWarningResource;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.error.IErrorHandler;

/**
 * Keeps no instance fields; each run shares state only through singletons (configuration loaders,
 * loggers, ErrorManager), so two runs in one JVM share that state.
 */
public class QuickPublisher 
{
	/**
	 * Input format
	 */
	private static final String AVAILABLE_INPUT_FORMAT ="Exchange";
	
	/** Input format version */
	private static final String AVAILABLE_INPUT_FORMAT_VERSION = "8.0,9.0,10.0";

	/** Output format  */
	private static final String AVAILABLE_OUTPUT_FORMAT ="FOCT,FAP";
	
	/** List of supported search index types, separated by PARAMETER_SEPARATOR */
	public static final String AVAILABLE_SEARCH_INDEX="FULLTEXT,ECAM,CONTEXT,FUNCCODE,DUTYPE";
	/**
	 * Used to split every comma list below except the output format list, which is split with a
	 * literal comma, so both the lists and this separator must keep using the comma.
	 */
	private static final String	PARAMETER_SEPARATOR ="," ;
	
	/** Supported layer management **/
	private static final String AVAILABLE_LAYER_MANAGEMENT ="DYNAMIC,STATIC-DYNAMIC,DYNAMIC-ALL,DYNAMIC-DYNAMIC-ALL,DYNAMIC-V9";

	/** Supported effect types **/
	public static final String EFFECT_TYPE_MSN ="MSN";
	public static final String EFFECT_TYPE_RN ="RN";
	
	/** Java versions **/ 
	private static final String JAVA_6 ="1.6";
	private static final String JAVA_7 ="1.7";
	private static final String JAVA_8 ="1.8";
	
	/** olp version properties keys **/
	private static final String OLP_VERSION = "OLP_VERSION";
	private static final String OLP_REVISION= "OLP_REVISION";
	private static final String OLP_RELEASE_DATE = "OLP_RELEASE_DATE";
	

	/**
	 * Takes exactly one argument, the path of the order properties file; any other count is logged
	 * and reported as FATAL without publishing. The process exits with 0, or with -1 when the
	 * installed handler reports it saw an error.
	 */
	public static void main(String[] _args) 
	{
		/*
		 * From Java 1.7 on, switch back to the legacy merge sort.
		 */
		String javaVersion = System.getProperty("java.specification.version");
		// The specification version parses as a number: "1.6" gives 1.6 and skips the switch,
		// "1.8" gives 1.8, and later runtimes such as "11" give 11.0, so the switch is set on
		// every runtime from 1.7 onward.
		if (Double.valueOf(javaVersion) >= 1.7)
		{
			// Makes Arrays and Collections sorts use the older merge sort instead of TimSort,
			// which can throw when a comparator breaks its contract; it is set before any
			// publishing work runs so that no sort happens first.
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		}		
			
		QuickPublisher quickPublisher = new QuickPublisher();
		try
		{
			long start = System.currentTimeMillis();
			
			// With one argument the return value is ignored; success or failure shows only through
			// the error handler's state.
			if (_args.length == 1)
			{
				quickPublisher.quickPublish(_args[0]);
			}
			else
			{
				if (QuickPublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
				{
					QuickPublisherLogger.log("quickPublish(), OpsLibraryPublisher error, Exception = too many arguments", AbstractLogger.ERROR_LEVEL);
				}
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.FATAL);
			}
			
			long end = System.currentTimeMillis();
			// Integer division, so 2500 ms prints as "2 s".
			System.out.println("Total time: " + (end - start)/1000 + " s");
		}
		catch (final Exception e)
		{
			// Catches anything quickPublish lets escape, for example the IllegalStateException
			// thrown when the illustration repository cannot be written, and turns it into a FATAL
			// report.
			e.printStackTrace();
			if (QuickPublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
			{
				QuickPublisherLogger.log("quickPublish(), OpsLibraryPublisher error, Exception = " + e.getMessage(), AbstractLogger.ERROR_LEVEL);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.FATAL);
		}

		
		int exitCode = 0;
		// Relies on the handler still being the OpsLibraryPublisherErrorHandler installed by the
		// constructor; if another handler were set meanwhile, this cast would throw.
		if ( ((OpsLibraryPublisherErrorHandler) ErrorManager.getInstance().getErrorHandler()).isOnError())
		{
			exitCode = -1;
		}
		if (QuickPublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL))
		{
			QuickPublisherLogger.log("quickPublish(), Ops Library Publisher exited with code " + exitCode, AbstractLogger.INFO_LEVEL);
		}
		
		// Ends the JVM with the computed code, including when quickPublish returned null.
		System.exit(exitCode);
	}
	
	
	/**
	 * Replaces the process-wide error handler, so every later processError call from this class,
	 * the checks and the services reaches this instance.
	 */
	public QuickPublisher() 
	{			
		OpsLibraryPublisherErrorHandler fospErrorHandler = new OpsLibraryPublisherErrorHandler();
		ErrorManager.getInstance().setErrorHandler(fospErrorHandler);
	}
	
	/**
	 * Init Ops Library Publisher
	 */
	public void init() 
	{
		// Exceptions are logged and reported as ERROR but not rethrown, so a failed version
		// printout does not stop the publication.
		try
		{
			printOlpVersion();
			checkJavaVersion();	
		}
		catch (Exception e)
		{
			if (QuickPublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
			{
				QuickPublisherLogger.log(e.getMessage(), AbstractLogger.ERROR_LEVEL);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
		}
	}
	
	/**
	 * Reads the three version keys from the publisher configuration and logs them at INFO without
	 * checking isLoggable.
	 */
	public void printOlpVersion()
	{
		String olpVersion = PublisherConfigurationLoader.getInstance().getString(OLP_VERSION);
		String olpBuild = PublisherConfigurationLoader.getInstance().getString(OLP_REVISION);
		String olpBuildDate = PublisherConfigurationLoader.getInstance().getString(OLP_RELEASE_DATE);
		QuickPublisherLogger.log("-- Ops Library Publisher version " + olpVersion + ", build " + olpBuild + ", " + olpBuildDate, AbstractLogger.INFO_LEVEL);
	}
	
	/**
	 * Launch quick publication with publication parameters given by the properties file
	 * @param _orderPropertiesPath
	 * @return product
	 */
	public IProduct quickPublish(String _orderPropertiesPath)
	{
		// Sets the order file before any configuration getter in this method runs, so every value
		// below comes from that file.
		QuickPublisherConfigurationLoader.setPropertiesPath(_orderPropertiesPath);
		// The input format is fixed to "EXCHANGE" whatever the order file says.
		String inputFormat = AVAILABLE_INPUT_FORMAT.toUpperCase();
		// The DTD version comes from the order file and is only checked later, in checkInput,
		// against 8.0, 9.0 and 10.0.
		String inputFormatVersion = QuickPublisherConfigurationLoader.getInstance().getDtdVersion();
		// Takes the first entry of the output format list, so this overload always publishes
		// "FOCT" and never "FAP".
		String outputFormat = AVAILABLE_OUTPUT_FORMAT.split(",")[0].toUpperCase();
		
		String allPath = QuickPublisherConfigurationLoader.getInstance().getInputPath();
		String xmlStartFilePath ="";
		String xmlStartFileName ="";
		
		// The input path names the start XML itself and is split into directory and file name:
		// "/data/MAN1/start.xml" gives "/data/MAN1" and "start.xml". A bare file name has a null
		// parent, and an empty path leaves both values as "".
		if (allPath != null && !allPath.equals(""))
		{
			File allPathFile = new File(allPath);
			xmlStartFilePath = allPathFile.getParent();
			xmlStartFileName = allPathFile.getName();
		}
		
		String outputPath = QuickPublisherConfigurationLoader.getInstance().getOutputPath();
		String tempDirValue = QuickPublisherConfigurationLoader.getInstance().getTempDirValue();
		String indexFormat = QuickPublisherConfigurationLoader.getInstance().getIndex();
		String publicationType= QuickPublisherConfigurationLoader.getInstance().getFormat();
		String layerManagement = QuickPublisherConfigurationLoader.getInstance().getLayerManagement();
		String effectFilteringMode = QuickPublisherConfigurationLoader.getInstance().getEffectFiltering();
		String packIssueDisplayFormat= QuickPublisherConfigurationLoader.getInstance().getPackIssueDisplayFormat();
		Boolean automaticHL = QuickPublisherConfigurationLoader.getInstance().getAutomaticHL();
		
		// The manual name is the last part of the start file's directory: "/data/MAN1" gives
		// "MAN1"; it stays "" when that directory is null or empty.
		String manualName = "";
		if (xmlStartFilePath != null && !xmlStartFilePath.equals(""))
		{
			File xmlStartFilePathFile = new File(xmlStartFilePath);
			manualName = xmlStartFilePathFile.getName();
		}
		
		// Sets the log appender up for this manual and temporary directory before the first
		// message of the run is logged.
		QuickPublisherLogger.setAppenderManualName(manualName, tempDirValue);
		if (QuickPublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL))
		{
			QuickPublisherLogger.log("[QUICK PUBLISH]", AbstractLogger.INFO_LEVEL);
			// init() runs only when INFO logging is enabled, so the tool version and Java version
			// are logged only then.
			init();
		}
		
		// The pack issue format and automatic highlights are passed on from the order file; the
		// other flags are read again by the overload itself.
		return quickPublish(inputFormat, inputFormatVersion, outputFormat, xmlStartFilePath, xmlStartFileName, outputPath, tempDirValue, indexFormat,  publicationType, layerManagement, effectFilteringMode, packIssueDisplayFormat, automaticHL );
		
	}
	
	
	/**
	 * Launch quick publication with publication parameters given as arguments
	 * @param _inputFormat
	 * @param _inputFormatVersion
	 * @param _outputFormat
	 * @param _xmlStartFilePath
	 * @param _xmlStartFileName
	 * @param _outputPath
	 * @param _tempDirValue
	 * @param _indexFormat
	 * @param _publicationType
	 * @param _layerManagement
	 * @param _effectFilteringMode
	 * @param _packIssueDisplayFormat
	 * @param _automaticHL
	 * @return Product after publisher
	 */
	public IProduct quickPublish(String _inputFormat, String _inputFormatVersion, String _outputFormat, String _xmlStartFilePath, String _xmlStartFileName, String _outputPath, String _tempDirValue, String _indexFormat,  String _publicationType, String _layerManagement, String _effectFilteringMode, String _packIssueDisplayFormat, Boolean _automaticHL ) 
	{
		// Maps the configured hashpack level onto java.util.logging: "DEBUG" gives FINE, "INFO"
		// INFO, "WARN" WARNING, "OFF" OFF, and null or any other value gives SEVERE. Matching is
		// case-sensitive, so "debug" falls through to SEVERE.
		String level = Log4jConfigurationLoader.getInstance().getHashpackLogLevel();
		final Logger haslogger = Logger.getLogger("log.hashpack");
		// Every branch below overwrites this FINE level.
		haslogger.setLevel(Level.FINE);
		if (level == null) {
			haslogger.setLevel(Level.SEVERE);
		} else if (level.equals("INFO")) {
			haslogger.setLevel(Level.INFO);
		} else if (level.equals("WARN")) {
			haslogger.setLevel(Level.WARNING);
		} else if (level.equals("OFF")) {
			haslogger.setLevel(Level.OFF);
		} else if (level.equals("DEBUG")) {
			haslogger.setLevel(Level.FINE);
		} else {
			haslogger.setLevel(Level.SEVERE);
		}
		
		// The prepare step always gets an empty prepare path from this method.
		String preparePath ="";
		// Both modes are built from the raw strings; their parsing happens in PublishMode and
		// EffectivityMode.
		PublishMode publishMode = new PublishMode(_publicationType);
		EffectivityMode effectivityMode = new EffectivityMode(_effectFilteringMode);
		// These flags come from the configuration loader, not from the parameters, so this
		// overload needs the loader's properties path to be set already.
		boolean makeHashFile = QuickPublisherConfigurationLoader.getInstance().getMakeHashFile();
		final boolean oebIntro = QuickPublisherConfigurationLoader.getInstance().getOebIntro();
		boolean sbManagement = QuickPublisherConfigurationLoader.getInstance().getSbManagement();
		boolean optimizeIllus = QuickPublisherConfigurationLoader.getInstance().getIllusManagementOptimized();
		final boolean useLink =QuickPublisherConfigurationLoader.getInstance().getUseIllusLink();
		final boolean techData =QuickPublisherConfigurationLoader.getInstance().getTechData();
		// This value is only logged; the publish call uses the _packIssueDisplayFormat parameter,
		// so the two can differ when this overload is called directly.
		final String packIssue = QuickPublisherConfigurationLoader.getInstance().getPackIssueDisplayFormat();
			
		if (QuickPublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL))
		{
			QuickPublisherLogger.log("-- QuickPublisher: Publishing start XML file '" + _xmlStartFileName + "'", AbstractLogger.INFO_LEVEL);
			QuickPublisherLogger.log("--  Parameters:", AbstractLogger.INFO_LEVEL);
			QuickPublisherLogger.log("--     Input format:     '" + _inputFormat + "'", AbstractLogger.INFO_LEVEL);
			QuickPublisherLogger.log("--     Input format version:     '" + _inputFormatVersion + "'", AbstractLogger.INFO_LEVEL);
			QuickPublisherLogger.log("--    Input path:       '" + _xmlStartFilePath + "'", AbstractLogger.INFO_LEVEL);
			QuickPublisherLogger.log("--     Start XML File name :       '" + _xmlStartFileName + "'", AbstractLogger.INFO_LEVEL);
			QuickPublisherLogger.log("--     Output directory: '" + _outputPath + "'", AbstractLogger.INFO_LEVEL);
			QuickPublisherLogger.log("--     Temporary directory: '"+_tempDirValue+"'", AbstractLogger.INFO_LEVEL);				
			QuickPublisherLogger.log("--     Index format:     '" + _indexFormat + "'", AbstractLogger.INFO_LEVEL);
			QuickPublisherLogger.log("--     Layer Management:     '" + _layerManagement + "'", AbstractLogger.INFO_LEVEL);
			QuickPublisherLogger.log("--     Sb Management:     '" + sbManagement + "'", AbstractLogger.INFO_LEVEL);
			QuickPublisherLogger.log("--    Publish HashFile :     '" + makeHashFile + "'", AbstractLogger.INFO_LEVEL);
			QuickPublisherLogger.log("--     Oeb Intro:     '" + oebIntro + "'", AbstractLogger.INFO_LEVEL);
			QuickPublisherLogger.log("--     Publication format:     '" + _publicationType + "'", AbstractLogger.INFO_LEVEL);
			QuickPublisherLogger.log("--     Effect filtering:     '" + _effectFilteringMode + "'", AbstractLogger.INFO_LEVEL);
			QuickPublisherLogger.log("--     Pack Issue Format:     '" + packIssue + "'", AbstractLogger.INFO_LEVEL);
			QuickPublisherLogger.log("--     Automatic Highlights:     '" + QuickPublisherConfigurationLoader.getInstance().getAutomaticHL() + "'", AbstractLogger.INFO_LEVEL);
			QuickPublisherLogger.log("--     Illus Optimization :  '" + QuickPublisherConfigurationLoader.getInstance().getIllusManagementOptimized()+"'", AbstractLogger.INFO_LEVEL);
			if (QuickPublisherConfigurationLoader.getInstance().getIllusManagementOptimized()){
				QuickPublisherLogger.log("--     Illus Repository:     '" + 
						QuickPublisherConfigurationLoader.getInstance().getIllustrationRepositoryPath()+"'", AbstractLogger.INFO_LEVEL);
				QuickPublisherLogger.log("--     Use Symbolic Link     '" + QuickPublisherConfigurationLoader.getInstance().getUseIllusLink()+"'", AbstractLogger.INFO_LEVEL);
			}
		}

		
		/*
		 * Test Illustration Repository Path
		 * Only in case of Illus Optimization Mode
		 */
		if (QuickPublisherConfigurationLoader.getInstance().getIllusManagementOptimized()){
			// Probes that the repository can be written: missing directories are created, then a
			// file named "dummy" is created and deleted there. An IOException is logged as
			// OLPUB_ERR_058 and rethrown as IllegalStateException, which this method does not
			// catch, so it reaches the caller.
			File illusRepo = new File((QuickPublisherConfigurationLoader.getInstance().getIllustrationRepositoryPath()));
			try
			{
				if (!illusRepo.exists()) {
						illusRepo.mkdirs();
				}
				File dummy =  new File(illusRepo, "dummy");
				dummy.createNewFile();
				dummy.delete();
			}
			catch (IOException e){
				final Object[] arguments = new Object[]{QuickPublisherConfigurationLoader.getInstance().getIllustrationRepositoryPath()};
				final String message = MessageFormat.format(SharedConfErrorResource.getInstance().getMessage("OLPUB_ERR_058"), arguments);
				PublisherLogger.log(message,AbstractLogger.ERROR_LEVEL );
				throw new IllegalStateException(message);
			}
		}
		
		// When any check fails, the method skips all work, logs the closing tag and returns null;
		// the checks have already reported their errors.
		if (checkInput(_inputFormatVersion, _xmlStartFilePath, _xmlStartFileName, _outputPath, _indexFormat, _layerManagement))
		{			
			IStartReader startReader = null;
			IStart start  = null ;
			BusinessModelReaderFactory bmrFactory = new BusinessModelReaderFactory();
			try
			{
				// checkInput has already limited the version to "8.0", "9.0" or "10.0", ignoring
				// case, so one branch always matches and startReader is non-null below. The
				// version is passed on in canonical form, so "10.0" in any case becomes "10.0".
				if (_inputFormatVersion.equalsIgnoreCase("8.0"))
				{
					startReader = bmrFactory.newStartReader(_inputFormat, "8.0");
				}
				else if (_inputFormatVersion.equalsIgnoreCase("9.0"))
				{
					startReader = bmrFactory.newStartReader(_inputFormat, "9.0");
				}	
				else if (_inputFormatVersion.equalsIgnoreCase("10.0"))
				{
					startReader = bmrFactory.newStartReader(_inputFormat, "10.0");
				}	
				// The directory and file name are joined with the platform separator; the same
				// join is checked for existence in checkXMLStartFile.
				final String startPath = _xmlStartFilePath + File.separator + _xmlStartFileName;
				start = startReader.createStart(startPath);
			} 
			catch (BusinessModelReaderException e)
			{
				// A start parse failure returns null straight away, so the closing "[/QUICK
				// PUBLISH]" tag is not logged on this path.
				e.printStackTrace();
				if (QuickPublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
				{
					QuickPublisherLogger.log("## QuickPublisher: Error while parsing xml start : " + e.getMessage(), AbstractLogger.ERROR_LEVEL );
				}
				QuickPublisherLogger.log("Error stack trace : " + e.getStackTrace(), AbstractLogger.NOTICE_LEVEL );
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				return null;
			}			
			
			// execute prepare
			IPrepare prepareService = null;
			try
			{
				if (QuickPublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL))
				{
					QuickPublisherLogger.log("-- QuickPublisher: Preparing data ...", AbstractLogger.INFO_LEVEL);
				}
				final PrepareFactory prepareFactory = new PrepareFactory();
				prepareService = prepareFactory.newPrepare(_inputFormat, _inputFormatVersion);	
								
				// Prepare must run before the product is read: the product file, the DU link table
				// and the removed component file list are all read from its output.
				prepareService.prepare(_xmlStartFilePath, _xmlStartFileName, preparePath, start,  publishMode, _tempDirValue);

				if (QuickPublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL))
				{
					QuickPublisherLogger.log("-- QuickPublisher: Data prepared", AbstractLogger.INFO_LEVEL);
				}
				
				// The MSN length is computed from the original input directory, not from the
				// prepared output, and is passed to createProduct.
				final int length = MsnLength.getInstance().getMsnLength(_xmlStartFilePath);
				
				// Read prepared data to create business model
				IProductReader productService = null;
				IProduct createdProduct = null;
				try
				{
					if (QuickPublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL))
					{
						QuickPublisherLogger.log("-- QuickPublisher: Reading product ...", AbstractLogger.INFO_LEVEL);
					}
					// retrieve product reader for asked dtd version
					if (_inputFormatVersion.equalsIgnoreCase("8.0"))
					{
						productService = bmrFactory.newProductReader(_inputFormat,"8.0");
					}
					else if (_inputFormatVersion.equalsIgnoreCase("9.0"))
					{
						productService = bmrFactory.newProductReader(_inputFormat,"9.0");
					}
					else if (_inputFormatVersion.equalsIgnoreCase("10.0")){
						productService = bmrFactory.newProductReader(_inputFormat,"10.0");
					}
					// set the DU link table if available
					setDuLinkTable(prepareService, start, productService);
					// The product file sits under the prepare output directory, at the relative
					// path declared in the start file; its parent directory later becomes the
					// publisher's input directory.
					final File productFile = new File(prepareService.getPrepareOutputPath() + File.separator + start.getProductPath());
					
					BusinessModelReaderContextImpl bmrContext = new BusinessModelReaderContextImpl();
					// The reader is forced into incremental mode only when the publish mode is
					// incremental and not full at the same time.
					bmrContext.forceIncremental(publishMode.isIncremental() && !publishMode.isFull());
					productService.setContext(bmrContext);
					
					// create product
					createdProduct = productService.createProduct(productFile.getParentFile().getPath(), productFile.getName(),length);

					// remove CXD/CXA AMM entries
					removeCxdCxaChildren(createdProduct.getPslList());
					
					// An AAT/ALL product whose manual's aircraft program is not "ALL" only gets
					// the OLPUB_WRN_055 warning; processing goes on.
					if (createdProduct.isAatAll()) {
						if(!createdProduct.getManual().getAcProgram().equals("ALL")) {
							final Object[] arguments = new Object[]{createdProduct.getManual().getAcProgram()};
							final String message = MessageFormat.format(SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_055"), arguments);							
							if (QuickPublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL))
							{
								QuickPublisherLogger.log(message,AbstractLogger.WARNING_LEVEL );
							}																				
						}
					}
					
					/** 
					 *	 AAT/ALL : warn about solutions not limited to ALL, then set the ALL effectivity on all solutions
					 */
					if (createdProduct.isAatAll()){
						// Logs OLPUB_WRN_056 once for each aircraft whose MSN is not "ALL", so a
						// solution with three such aircraft logs three warnings. Aircraft of other
						// types are skipped.
						for (String key : createdProduct.getElements().keySet()) {
							ProductElement elem = createdProduct.getElement(key);
							
							if (elem instanceof DUSolution) {
								
								for (Object ac :((DUSolution)elem).getEffectivityGroup().getAircrafts()){
									
									if(ac instanceof FospAircraft && !((FospAircraft) ac).getMsn().equals("ALL")) {
										final Object[] arguments = new Object[]{elem.getIdentifier()};
										final String message = MessageFormat.format(SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_056"), arguments);
											
										if (QuickPublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL))
										{
											QuickPublisherLogger.log(message,AbstractLogger.WARNING_LEVEL );
										}								
									}
								}															
							}
						}
						
						// Builds a single group holding one aircraft with MSN "ALL"; this one
						// instance replaces the product's groups and is shared by every DU
						// solution below.
						FospAircraft ac = new FospAircraft();
						ac.setMsn("ALL");
						Set<FospAircraft> acs = new HashSet<FospAircraft>();
						acs.add(ac);
						EffectivityGroup newEffGroup = new EffectivityGroup();
						newEffGroup.setAircrafts(acs);
						

						// The clear must come before the add; otherwise the old groups would stay
						// next to the ALL group.
						createdProduct.getEffectivities().getEffectivityGroups().clear();
						createdProduct.getEffectivities().addEffectivity(newEffGroup);
						
						// Only DUSolution elements are re-pointed; other element types keep
						// whatever effectivity they had.
						for (String key : createdProduct.getElements().keySet()) {
							ProductElement elem = createdProduct.getElement(key);
							
							// duPart are related to an airplane
							if (elem instanceof DUSolution) {
								((DUSolution)elem).setEffectivityGroup(newEffGroup);
							}							
						}
						
						// SB management is disabled for AAT/ALL products
						if (sbManagement) {
							
							if (QuickPublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL))
							{
								QuickPublisherLogger.log(SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_046"),AbstractLogger.WARNING_LEVEL );
							}								
							sbManagement = false;	
						}
												
					}
					// The parsed start object is attached only after the product has been adjusted
					// and before the mode checks and the publish step.
					createdProduct.setStart(start);
					
					if (QuickPublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL))
					{
						QuickPublisherLogger.log("-- QuickPublisher: Product created", AbstractLogger.INFO_LEVEL);
					}
					if (!createdProduct.isRevision() && publishMode.isIncremental())
					{
						throw new IllegalStateException("Impossible to publish an incremental manual from the initial version of the product");
					}
					else if (createdProduct.isIncremental() && publishMode.isFull())
					{
						throw new IllegalStateException("Impossible to publish a full manual with an incremental input manual");
					}
					// Post-prepare runs for every mode that is not full, after the mode
					// consistency checks have passed.
					if (!publishMode.isFull())
					{
						prepareService.postPrepare(createdProduct);
					}
					// Execute publication
					try
					{
						if (QuickPublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL))
						{
							QuickPublisherLogger.log("-- QuickPublisher: Publishing data ...", AbstractLogger.INFO_LEVEL);
						}
						// The context carries the run options to the publisher factory, which
						// selects the publisher by input format, version and output format.
						PublishContext context = new PublishContext();
						context.setPublishMode(publishMode);
						context.setInputIncremental(createdProduct.isIncremental());
						context.setEffectivityMode(effectivityMode);
						context.setRemovedCmpFiles(prepareService.getRemovedCmpFiles());
						context.setOptimizeIllus(optimizeIllus);
						context.setUseLinks(useLink);
						context.setIllusRepositoryPath(QuickPublisherConfigurationLoader.getInstance().getIllustrationRepositoryPath());
						context.setTechData(techData);
						
						// The links file is named with the current time in milliseconds, e.g.
						// ".../tempLinks1700000000000.txt", and any file left under that name is
						// deleted before its path is passed to the publisher.
						String tempFileName = prepareService.getPrepareOutputPath()+"/tempLinks"+System.currentTimeMillis()+".txt";
						File tempFile = new File(tempFileName);
						if (tempFile.exists()){
							FileUtils.deleteQuietly(tempFile);
						}
						context.setTempLinksFile(tempFileName);
						
						PublisherFactory publisherFactory = new PublisherFactory();
						IPublisher publisherService = publisherFactory.newPublisher(_inputFormat, _inputFormatVersion, _outputFormat, context);
						// The publisher reads from the product file's parent directory inside the
						// prepare output, and uses the sbManagement value, possibly turned off
						// above for AAT/ALL products.
						publisherService.publish(productFile.getParentFile().getPath(), _outputPath, createdProduct, _indexFormat, _inputFormatVersion, _layerManagement, makeHashFile, sbManagement, oebIntro, _packIssueDisplayFormat, _automaticHL);

						if (QuickPublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL))
						{
							QuickPublisherLogger.log("-- QuickPublisher: Data published", AbstractLogger.INFO_LEVEL);
						}
						// This is the only path that returns a product; the finally block still
						// cleans the prepare service before the value reaches the caller.
						return createdProduct;
					}
					catch (CheckManualIntegrityException e) 
					{
						// Integrity failures skip printStackTrace, unlike the generic catch below;
						// both report ERROR and fall through to return null.
						if (QuickPublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
						{
							QuickPublisherLogger.log("## QuickPublisher: Error while publishing manual: " + e.getMessage(), AbstractLogger.ERROR_LEVEL );
						}
						QuickPublisherLogger.log("Error stack trace : " + e.getStackTrace(), AbstractLogger.NOTICE_LEVEL );
						ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
						if (QuickPublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
						{
							QuickPublisherLogger.log("## QuickPublisher: Error while publishing manual: " + e.getMessage(), AbstractLogger.ERROR_LEVEL );
						}
						QuickPublisherLogger.log("Error stack trace : " + e.getStackTrace(), AbstractLogger.NOTICE_LEVEL );
						ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
					}
				}
				catch (CheckManualIntegrityException e) 
				{
					if (QuickPublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
					{
						QuickPublisherLogger.log("## QuickPublisher: Error while publishing manual: " + e.getMessage(), AbstractLogger.ERROR_LEVEL );
					}
					QuickPublisherLogger.log("Error stack trace : " + e.getStackTrace(), AbstractLogger.NOTICE_LEVEL );
					ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				}
				catch (Exception e)
				{
					// An EffectivityCorruptedException is logged with its own message; any other
					// exception gets the business model reader prefix.
					e.printStackTrace();
					if (QuickPublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
					{
						final String message = (e instanceof EffectivityCorruptedException) ? e.getMessage()
                                : "## QuickPublisher: Error while reading prepared data with Business Model Reader: " + e.getMessage();
						QuickPublisherLogger.log(message , AbstractLogger.ERROR_LEVEL );
					}					
					QuickPublisherLogger.log("Error stack trace : " + e.getStackTrace(), AbstractLogger.NOTICE_LEVEL );
					ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				}
			}
			catch (CheckManualIntegrityException e) 
			{
				// Reached by integrity failures thrown while preparing data, outside the two inner
				// try blocks.
				if (QuickPublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
				{
					QuickPublisherLogger.log("## QuickPublisher: Error while publishing manual: " + e.getMessage(), AbstractLogger.ERROR_LEVEL );
				}
				QuickPublisherLogger.log("Error stack trace : " + e.getStackTrace(), AbstractLogger.NOTICE_LEVEL );
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			}	
			catch (Exception e) 
			{
				e.printStackTrace();
				if (QuickPublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
				{
					QuickPublisherLogger.log("## QuickPublisher: Error while preparing data: " + e.getMessage(), AbstractLogger.ERROR_LEVEL );
				}
				QuickPublisherLogger.log("Error stack trace : " + e.getStackTrace(), AbstractLogger.NOTICE_LEVEL );
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			}
			finally 
			{
				// Runs on success, on every caught failure and on any uncaught throw, but only
				// when newPrepare returned a service.
				if (prepareService != null)
				{
					prepareService.clean();
				}
			}
		}
		// Reached only on failed paths, after invalid input or a caught failure, so the closing
		// tag is never logged for a successful publication.
		if (QuickPublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL))
		{
			QuickPublisherLogger.log("[/QUICK PUBLISH]", AbstractLogger.INFO_LEVEL);
		}
		return null;
	}
	
	/**
	 * Log the detected java version
	 * @throws Exception
	 */
	public void checkJavaVersion() throws Exception
	{
		// Logs the full runtime version string and does not compare it against any minimum.
		final String javaVersion = System.getProperty("java.runtime.version");
		
		QuickPublisherLogger.log("-- Java version detected: " + javaVersion, AbstractLogger.INFO_LEVEL);
	}
	
	/**
	 * Check index format
	 * @param _indexParams
	 * @return True if all index parameters are supported
	 */
	private boolean checkIndexFormat(String _indexParams) {
		// An empty string means no index and is valid. Each comma-separated token is matched
		// case-insensitively and is not trimmed, so "fulltext,ECAM" passes while "FULLTEXT, ECAM"
		// fails on " ECAM". Each bad token is logged and reported on its own, and all of them are
		// checked.
		boolean isValid=true;
		if (!_indexParams.equalsIgnoreCase("")){
			String []availParamLst= QuickPublisher.AVAILABLE_SEARCH_INDEX.split(PARAMETER_SEPARATOR);
			String [] inputLst = _indexParams.split(PARAMETER_SEPARATOR);
			boolean isParamMatched;
			for (int i=0; i<inputLst.length;i++) {
				isParamMatched= false;
				for (int j=0;j<availParamLst.length;j++) {
					if (availParamLst[j].equalsIgnoreCase(inputLst[i])) {
						isParamMatched = true;
						break;
					}
				}
				if (!isParamMatched) {
					isValid = false;
					final String pattern = "Incorrect index parameter {0} : the available index parameter are the following : {1}";
					final Object[] arguments = new Object[]{inputLst[i],QuickPublisher.AVAILABLE_SEARCH_INDEX};
					final String message =MessageFormat.format(pattern,arguments) ;
					if (PrepareLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
					{
						PrepareLogger.log(message,AbstractLogger.ERROR_LEVEL );
					}
					ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				}
			}
		}
		return isValid;
	}

	/**
	 * Check input parameters
	 * @param _inputFormatVersion - input format version
	 * @param _xmlStartFilePath - directory of the start XML file
	 * @param _xmlStartFileName - name of the start XML file
	 * @param _outputPath -  output path
	 * @param _indexFormat  - index format parameter
	 * @param _layerManagement 
	 * @return true if the publisher can be launched
	 */
	private boolean checkInput(String  _inputFormatVersion,String _xmlStartFilePath,  String _xmlStartFileName, String _outputPath, String _indexFormat, String _layerManagement){
		
		// The && chain stops at the first failed check, so only the first problem is reported and
		// later checks do not run; in particular the output directory is created only when the
		// version and start file are valid.
		boolean isValid=true;
		/** Check the version of the DTD */
		isValid = isValid && checkValueSimpleTest(_inputFormatVersion, AVAILABLE_INPUT_FORMAT_VERSION, "input format version");
		
		/** Check the start XML File */
		isValid = isValid && checkXMLStartFile(_xmlStartFilePath,_xmlStartFileName );
		
		/** Check the Output Path */
		isValid = isValid && checkOutputPath(_outputPath);

		/** Check the value of the search Index */
		isValid = isValid && checkIndexFormat(_indexFormat);
		

		/** Check the layer management */
		isValid = isValid && checkValueSimpleTest(_layerManagement, AVAILABLE_LAYER_MANAGEMENT, "layer management");
		
		// This check runs even after earlier failures. File normalizes the path, so "/data/MAN1/"
		// equals "/data/MAN1", but a relative and an absolute form of the same directory do not
		// compare equal.
		File outputPathFile = new File(_outputPath);
		if(outputPathFile.getPath().equals(_xmlStartFilePath)){
			isValid = false;
			final String pattern = "Incorrect output Path {0} : set output path to a value other than input path. ";
			final Object[] arguments = new Object[]{_outputPath};
			final String message =MessageFormat.format(pattern,arguments) ;
			if (PrepareLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
			{
				PrepareLogger.log(message,AbstractLogger.ERROR_LEVEL );
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			}
		return isValid;
		}

	/** CHECK VALUE (SIMPLE TEST)*/
	/**
	 * Check if the parameter is included in the available inputs strings and generates an error
	 * @param   _stringToTest   : string to test
	 * @param   _availableStrings   : list of string authorised separated by a comma
	 * @param   _labelParam     : label of the parameter user for the error generation
	 */
	private boolean checkValueSimpleTest(String _stringToTest, String _availableStrings, String _labelParam){
		// The value must equal one list entry, ignoring case: "9.0" and "dynamic-all" pass, "9"
		// does not. A null value matches nothing and is reported as "null".
		boolean isValid= false;
		final String [] paramLst = _availableStrings.split(PARAMETER_SEPARATOR);
		for (int i=0;i<paramLst.length;i++) {
			if(paramLst[i].equalsIgnoreCase(_stringToTest)) {
				isValid = true;
				break;
			}
		}
		if (!isValid) {
			final String pattern = "Incorrect {2} {0} : the available {2} are the following : {1}";
			final Object[] arguments = new Object[]{_stringToTest, _availableStrings, _labelParam};
			final String message =MessageFormat.format(pattern,arguments) ;
			if (PrepareLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
			{
				PrepareLogger.log(message,AbstractLogger.ERROR_LEVEL );
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
		}
		return isValid;
	}
	
	/**
	 * Check output path parameter, creating the directory if needed
	 * @param _outputPath  - output directory path
	 */
	private boolean checkOutputPath(String _outputPath){
		// A missing directory is created together with its parents; the check fails only when it
		// is missing and mkdirs cannot create it.
		boolean isValid=true;
		final File outputDirectory = new File(_outputPath);
		if (!outputDirectory.exists() &&  !outputDirectory.mkdirs()){
			isValid = false;
			final String pattern = "Incorrect output path parameter {0} : the directory doesn't exist or cannot be created";
			final Object[] arguments = new Object[]{_outputPath};
			final String message =MessageFormat.format(pattern,arguments) ;
			if (PrepareLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
			{
				PrepareLogger.log(message,AbstractLogger.ERROR_LEVEL );
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
		}
		return isValid;
	}
	

	/**
	 * Check xml start file parameter
	 * @param _xmlStartFilePath - directory of the start XML file
	 * @param _xmlStartFileName - name of the start XML file
	 */
	private boolean checkXMLStartFile(String _xmlStartFilePath, String _xmlStartFileName){
		// The start file is checked only when its directory exists, so at most one of the two
		// errors is reported.
		boolean isValid=true;
		final File inputDirectory = new File(_xmlStartFilePath);
		if (!inputDirectory.exists() ){
			isValid = false;
			final String pattern = "Incorrect input directory parameter {0} : the directory doesn't exist";
			final Object[] arguments = new Object[]{_xmlStartFilePath};
			final String message =MessageFormat.format(pattern,arguments) ;
			if (PrepareLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
			{
				PrepareLogger.log(message,AbstractLogger.ERROR_LEVEL );
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
		}
		else {
			final File xmlStartfile = new File(_xmlStartFilePath+File.separator+_xmlStartFileName);
			if (!xmlStartfile.exists()) {
				isValid = false;
				final String pattern = "Incorrect xmlStartFileName parameter {0} : the xml start file doesn't exist";
				final Object[] arguments = new Object[]{_xmlStartFileName};
				final String message =MessageFormat.format(pattern,arguments) ;
				if (PrepareLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
				{
					PrepareLogger.log(message,AbstractLogger.ERROR_LEVEL );
				}
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			}
		}
		return isValid;
	}

	
	/**
	 * Set DUlink table path to productService
	 * @param prepareService IPrepare service
	 * @param start IStart object
	 * @param productService IProductService
	 */
	private void setDuLinkTable(IPrepare prepareService, IStart start,
			IProductReader productService) {
		// Passes only the file name after the last separator: "tables/dulink.xml" gives
		// "dulink.xml". Nothing is set when the path is null, when that file is missing under the
		// prepare output, or when no separator appears after the first character, such as a bare
		// "dulink.xml". Forward slashes are tried before backslashes.
		final String duLinkPath = start.getDuLinkPath();
		if (duLinkPath!=null) {
			final File duLinkFile = new File(prepareService.getPrepareOutputPath() + File.separator + duLinkPath);
			if(duLinkFile.exists()) {
				if (duLinkPath.indexOf("/")>0) {
					productService.setDuLinkTablePath(duLinkPath.substring(duLinkPath.lastIndexOf("/")+1));
				}
				else if (duLinkPath.indexOf("\\")>0) {
					productService.setDuLinkTablePath(duLinkPath.substring(duLinkPath.lastIndexOf("\\")+1));
				}								
			}			
		}
	}


	/**
	 * Remove CXD/CXA AMM entries from a list of structure elements
	 * @param elements List of Structural or solution element
	 */
	private void removeCxdCxaChildren(List<?> elements) {
		// Walks the tree depth first and removes entries through the iterator, so the lists must
		// support removal. An ISolution of type CXD or CXA is dropped. A structural element is
		// dropped once its children are empty after pruning, so a chapter holding only a CXD
		// solution disappears, and so can its parent if that leaves it empty. Any other object is
		// kept.
		if (elements == null) {
			return;
		}
		
		final Iterator<?> iterator = elements.iterator();
		
		while (iterator.hasNext()) {
			final Object object = iterator.next();
			if (object instanceof ISolution) {
				final String duType = ((ISolution) object).getDuType();
				
				if ("CXD".equals(duType) || "CXA".equals(duType)) {
					iterator.remove();
				}
			}
			else if (object instanceof IStructuralElement) {
				final List<?> children = ((IStructuralElement) object).getChildren();
				
				removeCxdCxaChildren(children);
				if (children.isEmpty()) {
					iterator.remove();
				}
			}
		}
	}	
	
}
