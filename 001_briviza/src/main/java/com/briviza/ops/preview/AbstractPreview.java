package com.briviza.ops.preview;

import com.briviza.ops.preview.messages.IErrorsMessageConstPreview;
import com.briviza.ops.preview.messages.IInfosMessageConstPreview;
import com.briviza.ops.preview.messages.MessageSourceServicePreview;
import com.briviza.ops.preview.messages.PreviewException;
import com.briviza.ops.preview.reporting.PreviewLogger;
import com.briviza.ops.preview.service.ManualManager;
import com.briviza.ops.preview.service.interfaces.IManualManager;
import com.briviza.ops.preview.utils.XMLUtils;
import com.briviza.ops.shared.conf.gui.UserMessageManager;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.AbstractTracer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class describing all the preview process
 * 
 */
public abstract class AbstractPreview implements IPreview {
	
	/**
	 * UTF-8 value for xml files encoding
	 */
	public final static String UTF_8_FILE_ENCODING = "UTF-8";
	
	/**
	 * Class name
	 */
	private final static String CLASSNAME = AbstractPreview.class.getName();
	
	/**
	 * Configuration key for the allowed aircraft programs and their designations.
	 */
	private final static String AC_PROGRAMS = "AC_PROGRAMS";
	
	/**
	 * Parameters filename
	 */
	private final static String PARAMETERS_FILENAME = "order";
	
	/**
	 * Fast Publisher directory
	 */
	private final static String FP_DIRECTORY = "OLP";
	
	/**
	 * Direcoty / file use as reference for viewing & extracting file !
	 */
	private final static String START_FILE = "Start.xml";
	
	/**
	 * Directory use for input data
	 */
	private final static String IN = "IN";
	
	/**
	 * Directory use for output data
	 */
	private final static String OUT = "OUT";
	
	/**
	 * Directory under TEMP_PATH holding the per-run order property copies.
	 */
	private final static String OLP_ORDERS = "OLP_orders";
	
	/**
	 * Default base temp (working ) directory
	 */
	public static String TEMP_PATH = PreviewConfigurationLoader.getInstance().getString("TEMP_PATH");
	
	/**
	 * Time stamp
	 */
	private long timestamp = 0;
	
	/**
	 * Is product Military (true) or Commercial (false)
	 */
	private boolean isMilitaryProduction = false;
	
	/**
	 * Integer indicating preview completion status
	 */
	private int status;
	
	/**
	 * Preview completion status description
	 */
	private String statusDescription;
	
	/**
	 * Set containing illustrations extensions
	 */
	private static Collection<String> availableIllustrationsExtensions;
	
	/**
	 * Name of the directory in DM directory containing DU content
	 */
	private String duContentDirectoryName;
	
	/**
	 * Constructor setting java locale to "English", tracing deactivated by default &amp; removing directories having expired since more than a default expiration delay<br>
	 * Set the new time stamp
	 */
	protected AbstractPreview() {
		// set le locale to Engli per default
		Locale.setDefault(Locale.ENGLISH);
		AbstractTracer.setTraceActivatedWithUndefinedTraceSystemProperty(false);
		// Création du time stamp
		timestamp = new Date().getTime();

		// TEMP_PATH is static and shared by every instance. The first constructor appends the "/",
		// and later ones find it already present. Every working path below is built by plain
		// concatenation, so this must happen before cleanDirectories.
		if (!TEMP_PATH.endsWith("/")) {
			TEMP_PATH = TEMP_PATH + "/";
		}
		// Lancement processus suppression des divers répertoires de travail :
		// IN
		// OUT
		// OLP_orders
		cleanDirectories();
	}
	
	/**
	 * Logs the error1 text at the given level, stores status 3 and that text, shows the error2
	 * text to the user and prints the status. It always throws, so callers never continue past a
	 * call to it. A null argument array selects the message without parameters.
	 */
	private void logMessagesSetStatusAndExit(String error1, String error2, Object[] val1, Object[] val2, int level, int statusLevel) throws PreviewException {
		String msg = "";
		if (val1 != null) {
			msg = MessageSourceServicePreview.getMessage(error1, val1);
		}
		else {
			msg = MessageSourceServicePreview.getMessage(error1);
		}
		PreviewLogger.log(msg, level);
		
		// Status is always 3 here. statusLevel only goes into the thrown exception.
		setStatus(3);
		setStatusDescription(msg);
		
		String msg2 = "";
		if (val2 != null) {
			msg2 = MessageSourceServicePreview.getMessage(error2, val2);
		} else {
			msg2 = MessageSourceServicePreview.getMessage(error2);
		}
		UserMessageManager.getInstance().displayMessage(msg2, UserMessageManager.ERROR_MESSAGE);
		displayPreviewStatus();

		throw new PreviewException(error1, statusLevel);
	}
	
	private void cleanDirectories() {
		
		// delai exprimé en heures
		int expirationDelayHours = Integer.valueOf(PreviewConfigurationLoader.getInstance().getString(CLASSNAME + ".expirationDelay"));
		// conversion en millisecondes
		final long expirationMilliseconds = expirationDelayHours * 60 * 60 * 1000;
		
		// One reference time is used for all three filters, so every directory is judged against
		// the same cutoff.
		final long currentDate = new Date().getTime();
		
		File fpDirectory = new File(TEMP_PATH + OLP_ORDERS);
		File inDirectory = new File(TEMP_PATH + IN);
		File outDirectory = new File(TEMP_PATH + OUT);
		
		try {
			// filtre des fichiers .properties expirés
			FileFilter filterProperties = new FileFilter() {
				@Override
				public boolean accept(File f) {
					// The reference "order.properties" is never deleted; only expired per-run
					// copies named "<timestamp>order.properties" match this filter.
					String name = f.getName();
					// le fichier order.properties de reference est conservé
					return name.equals(PARAMETERS_FILENAME + ".properties") == false
							&& name.endsWith(PARAMETERS_FILENAME + ".properties") && f.lastModified() + expirationMilliseconds < currentDate;
				}
			};
			// filtre order.properties
			File[] propertiesFiles = fpDirectory.listFiles(filterProperties);
			// listFiles returns null when the directory does not exist yet, and then there is
			// nothing to delete.
			if (propertiesFiles != null) {
				for (int i = 0; i < propertiesFiles.length; i++) {
					if (PreviewLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
						PreviewLogger.log("Deleting the file " + propertiesFiles[i].getAbsolutePath(), AbstractLogger.INFO_LEVEL);
					}
					FileUtils.forceDelete(propertiesFiles[i]);
				}
			}
			
			// directories filter
			FileFilter inOutFilter = new FileFilter() {
				@Override
				public boolean accept(File dir) {
					// Only directories are expired; plain files left directly in IN or OUT are
					// kept.
					return dir.isDirectory() && dir.lastModified() + expirationMilliseconds < currentDate;
				}
			};
			// in
			File[] inFiles = inDirectory.listFiles(inOutFilter);
			if (inFiles != null) {
				for (int i = 0; i < inFiles.length; i++) {
					if (PreviewLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
						PreviewLogger.log("Deleting the directory " + inFiles[i].getAbsolutePath(), AbstractLogger.INFO_LEVEL);
					}
					FileUtils.deleteDirectory(inFiles[i]);
				}
			}
			
			// out
			File[] outFiles = outDirectory.listFiles(inOutFilter);
			if (outFiles != null) {
				for (int i = 0; i < outFiles.length; i++) {
					if (PreviewLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
						PreviewLogger.log("Deleting the directory " + outFiles[i].getAbsolutePath(), AbstractLogger.INFO_LEVEL);
					}
					FileUtils.deleteDirectory(outFiles[i]);
				}
			}
			
		} catch (IOException e) {
			
			// An IOException stops the remaining deletions. The user is shown MESS_135, but the
			// constructor still completes.
			String msg = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_135, new Object[] {
					inDirectory.getAbsolutePath(), outDirectory.getAbsolutePath(),fpDirectory.getAbsolutePath() });
			if (PreviewLogger.isLoggable(AbstractLogger.SECURITY_LEVEL)) {
				PreviewLogger.log(msg, AbstractLogger.SECURITY_LEVEL);
			}
			
			e.printStackTrace();
			
			String msg2 = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_135, new Object[] {
					inDirectory.getAbsolutePath(), outDirectory.getAbsolutePath(),fpDirectory.getAbsolutePath() });
			UserMessageManager.getInstance().displayMessage(msg2, UserMessageManager.ERROR_MESSAGE);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Get the status (0 = OK, != 0 KO)
	 * 
	 * @return The corresponding status
	 */
	@Override
	final public int getStatus() {
		return status;
	}
	
	/**
	 * Set the status
	 * 
	 * @param pStatus Status
	 */
	final public void setStatus(int pStatus) {
		status = pStatus;
	}
	
	/**
	 * Get the status description
	 */
	@Override
	final public String getStatusDescription() {
		return statusDescription;
	}
	
	/**
	 * Set the status description
	 */
	final public void setStatusDescription(String pStatusDescription) {
		statusDescription = pStatusDescription;
	}
	
	/**
	 * Display status
	 */
	public void displayPreviewStatus() {
		// Prints the status code, then its description, to standard output.
		System.out.println(getStatus());
		System.out.println(getStatusDescription());
	}
	
	/**
	 * Manages preview process.<br/> If the only input file is the Start file, the whole manual is previewed; otherwise the metadata filenames are computed and the DUs are previewed.
	 * 
	 * @param manual The DocumentType of DM (which issues from the DocumentTypeAdapter)
	 * @param inputDuContentPath The DM directory
	 * @param inputDuContentFilenames The preview DUs filenames
	 * @param outputPath The preview output directory
	 * @param aircraftSet aircraft set
	 * @throws PreviewException in case of fatal exception
	 */
	@Override
	public void preview(String manual, String inputDuContentPath, String[] inputDuContentFilenames, String outputPath, String aircraftSet) throws PreviewException {

		String[] metadataFilenames = null;
		String inputDuMetadataPath = null;
		
		// Only "M" sets the military flag. Nothing in this class clears it again, so it stays set
		// for later calls on the same instance.
		if ("M".equals(aircraftSet)) {
			isMilitaryProduction = true;
		}
		
		// Rajout de la detection des Start
		if (inputDuContentFilenames != null && inputDuContentFilenames.length == 1 && START_FILE.equalsIgnoreCase(inputDuContentFilenames[0])) {
			
			// Lecture du xml START et vérification du manual associé
			if (verifyStructure(inputDuContentPath) == false) {
				// Exception lancée en fin de méthode
				logMessagesSetStatusAndExit(IErrorsMessageConstPreview.MESS_134, IErrorsMessageConstPreview.MESS_134, new Object[] {},
						null, 2, 3);
			}
			
			// In Start mode the DU list is replaced by the full listing of <path>/DATA/<DU content
			// directory>. list() gives null if that directory does not exist.
			String DuPath = inputDuContentPath + File.separator + "DATA" + File.separator + getDuContentDirectoryName();
			File inputDuPath = new File(DuPath);
			
			inputDuContentFilenames = inputDuPath.list();
			
			/** Preview du manual identifié */
			previewManual(inputDuContentPath, inputDuContentFilenames);
			
		} else {
			// Each MU name replaces the extension after the last '.' with the configured suffix.
			// For example "DU01.xml" with suffix "_mu.xml" gives "DU01_mu.xml". A name without
			// '.', or a null DU list, throws here and is reported as MESS_001.
			try {
				String duMetadatarelativePath = PreviewConfigurationLoader.getInstance().getString(CLASSNAME + ".metadata.path");
				File inputDuMetadataFile = new File(inputDuContentPath, duMetadatarelativePath);
				inputDuMetadataPath = FilenameUtils.normalize(inputDuMetadataFile.getAbsolutePath());
				
				String suffix = PreviewConfigurationLoader.getInstance().getString(CLASSNAME + ".metadata.suffix");
				metadataFilenames = new String[inputDuContentFilenames.length];
				for (int i = 0; i < inputDuContentFilenames.length; i++) {
					metadataFilenames[i] = inputDuContentFilenames[i].substring(0, inputDuContentFilenames[i].lastIndexOf('.')) + suffix;
				}
			} catch (Exception e) {
				logMessagesSetStatusAndExit(IErrorsMessageConstPreview.MESS_001, IErrorsMessageConstPreview.MESS_101,
						new Object[] { e.getMessage() }, null, 2, 3);
			}
			
			// The content path is made absolute and the metadata path normalized before the full
			// checks run.
			preview(manual, new File(inputDuContentPath).getAbsolutePath(), inputDuContentFilenames, inputDuMetadataPath, metadataFilenames, outputPath, aircraftSet);
		}
	}
	
	/**
	 * Checks preview arguments, then formats, publishes and views the DUs
	 * 
	 * @param manual The DocumentType of DM (which issues from the DocumentTypeAdapter)
	 * @param inputDuContentPath The DM directory
	 * @param inputDuContentFilenames The preview DUs filenames
	 * @param inputDuMetadataPath The MU directory
	 * @param inputDuMetadataFilenames The preview MUs filenames
	 * @param outputPath The preview output directory
	 * @param aircraftSet aircraft set
	 * @throws PreviewException in case of fatal exception
	 */
	@Override
	public void preview(String manual, String inputDuContentPath, String[] inputDuContentFilenames, String inputDuMetadataPath, String[] inputDuMetadataFilenames, String outputPath, String aircraftSet) throws PreviewException {
		// Each failed check throws, so later checks may assume the earlier values are non-null.
		// The manual check alone logs at level 3 and throws with level 2.
		if (manual == null) {
			logMessagesSetStatusAndExit(IErrorsMessageConstPreview.MESS_002, IErrorsMessageConstPreview.MESS_102, null, null, 3, 2);
		}
		if (inputDuContentPath == null) {
			logMessagesSetStatusAndExit(IErrorsMessageConstPreview.MESS_003, IErrorsMessageConstPreview.MESS_103, null, null, 2, 3);
		}
		if (inputDuContentFilenames == null) {
			logMessagesSetStatusAndExit(IErrorsMessageConstPreview.MESS_004, IErrorsMessageConstPreview.MESS_104, null, null, 2, 3);
		}
		if (inputDuMetadataPath == null) {
			logMessagesSetStatusAndExit(IErrorsMessageConstPreview.MESS_005, IErrorsMessageConstPreview.MESS_105, null, null, 2, 3);
		}
		if (inputDuMetadataFilenames == null) {
			logMessagesSetStatusAndExit(IErrorsMessageConstPreview.MESS_006, IErrorsMessageConstPreview.MESS_106, null, null, 2, 3);
		}
		if (outputPath == null) {
			logMessagesSetStatusAndExit(IErrorsMessageConstPreview.MESS_007, IErrorsMessageConstPreview.MESS_107, null, null, 2, 3);
		}
		
		File inputDuContentDirectory = new File(inputDuContentPath);
		if (!inputDuContentDirectory.exists()) {
			logMessagesSetStatusAndExit(IErrorsMessageConstPreview.MESS_008, IErrorsMessageConstPreview.MESS_108,
					new Object[] { inputDuContentPath }, new Object[] { inputDuContentPath }, 2, 3);
		} else {
			if (!inputDuContentDirectory.isDirectory()) {
				logMessagesSetStatusAndExit(IErrorsMessageConstPreview.MESS_009, IErrorsMessageConstPreview.MESS_109, 
						new Object[] { inputDuContentPath }, new Object[] { inputDuContentPath}, 2, 3);
			}
			
			// DU files
			for (int i = 0; i < inputDuContentFilenames.length; i++) {
				String duContentFilename = inputDuContentFilenames[i];
				if (duContentFilename == null) {
					logMessagesSetStatusAndExit(IErrorsMessageConstPreview.MESS_004, IErrorsMessageConstPreview.MESS_104, null, null, 2, 3);
				} else {
					File inputDuContentFile = new File(inputDuContentPath, duContentFilename);
					if (!inputDuContentFile.exists()) {
						logMessagesSetStatusAndExit(IErrorsMessageConstPreview.MESS_010, IErrorsMessageConstPreview.MESS_110,
								new Object[] { duContentFilename }, new Object[] { duContentFilename }, 2, 3);
					}
					else {
						if (!inputDuContentFile.isFile()) {
							logMessagesSetStatusAndExit(IErrorsMessageConstPreview.MESS_011, IErrorsMessageConstPreview.MESS_111,
									new Object[] { duContentFilename }, new Object[] { duContentFilename }, 2, 3);
						}
					}
				}
			}
		}
		
		File inputMetadataDirectory = new File(inputDuMetadataPath);
		if (!inputMetadataDirectory.exists()) {
			logMessagesSetStatusAndExit(IErrorsMessageConstPreview.MESS_008, IErrorsMessageConstPreview.MESS_108,
					new Object[] { inputDuMetadataPath }, new Object[] { inputDuMetadataPath }, 2, 3);
		} else {
			if (!inputMetadataDirectory.isDirectory()) {
				logMessagesSetStatusAndExit(IErrorsMessageConstPreview.MESS_009, IErrorsMessageConstPreview.MESS_109,
						new Object[] { inputDuMetadataPath }, new Object[] { inputDuMetadataPath }, 2, 3);
			}
		}
		
		// MU files
		for (int i = 0; i < inputDuMetadataFilenames.length; i++) {
			String duMetadataFilename = inputDuMetadataFilenames[i];
			if (duMetadataFilename == null) {
				logMessagesSetStatusAndExit(IErrorsMessageConstPreview.MESS_006, IErrorsMessageConstPreview.MESS_106, null, null, 2, 3);
			} else {
				File inputMetadataFile = new File(inputDuMetadataPath, duMetadataFilename);
				if (!inputMetadataFile.exists()) {
					logMessagesSetStatusAndExit(IErrorsMessageConstPreview.MESS_010, IErrorsMessageConstPreview.MESS_110,
							new Object[] { duMetadataFilename }, new Object[] { duMetadataFilename }, 2, 3);
				} else if (!inputMetadataFile.isFile()) {
					String msg = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_011, new Object[] { duMetadataFilename });
					if (PreviewLogger.isLoggable(AbstractLogger.SECURITY_LEVEL)) {
						PreviewLogger.log(msg, AbstractLogger.SECURITY_LEVEL);
					}
					
					setStatus(3);
					setStatusDescription(msg);
					String msg2 = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_111,
							new Object[] { duMetadataFilename });
					UserMessageManager.getInstance().displayMessage(msg2, UserMessageManager.ERROR_MESSAGE);
					
					displayPreviewStatus();
					throw new PreviewException(IErrorsMessageConstPreview.MESS_111, 3);
				}
			}
		}
		
		File outputDataDirectory = new File(outputPath);
		if (!outputDataDirectory.exists()) {
			String msg = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_008, new Object[] { outputPath });
			if (PreviewLogger.isLoggable(AbstractLogger.SECURITY_LEVEL)) {
				PreviewLogger.log(msg, AbstractLogger.SECURITY_LEVEL);
			}
			
			setStatus(3);
			setStatusDescription(msg);
			String msg2 = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_108, new Object[] { outputPath });
			UserMessageManager.getInstance().displayMessage(msg2, UserMessageManager.ERROR_MESSAGE);
			
			displayPreviewStatus();
			throw new PreviewException(IErrorsMessageConstPreview.MESS_108, 3);
		} else {
			if (!outputDataDirectory.isDirectory()) {
				String msg = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_009, new Object[] { outputPath });
				if (PreviewLogger.isLoggable(AbstractLogger.SECURITY_LEVEL)) {
					PreviewLogger.log(msg, AbstractLogger.SECURITY_LEVEL);
				}
				
				setStatus(3);
				setStatusDescription(msg);
				String msg2 = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_109, new Object[] { outputPath });
				UserMessageManager.getInstance().displayMessage(msg2, UserMessageManager.ERROR_MESSAGE);
				
				displayPreviewStatus();
				throw new PreviewException(IErrorsMessageConstPreview.MESS_109, 3);
			}
		}
		
		// Création du sous-repertoire DU content s'il n'est pas la sortie elle-même
		if (!FilenameUtils.getName(outputPath).equals(getDuContentDirectoryName())) {
			File outputDuDirectory = new File(outputPath, getDuContentDirectoryName());
			if (!outputDuDirectory.exists()) {
				outputDuDirectory.mkdirs();
			}
		}
					
		// Vérification du aircraftSet
		List<String> acProgramList = new ArrayList<String>();
		List<String> acSetDesignationList = new ArrayList<String>();
		
		// AC_PROGRAMS must hold exactly two parenthesized groups. For example "(A,B)(X,Y)" gives
		// programs [A, B] and designations [X, Y]. Any other shape leaves both lists empty, so
		// every aircraftSet is then rejected below. The designation group needs at least as many
		// entries as the program group, or nextToken throws.
		String availableAcProgramValues = PreviewConfigurationLoader.getInstance().getString(AC_PROGRAMS);
		if (availableAcProgramValues != null) {
			
			StringTokenizer listTokens = new StringTokenizer(availableAcProgramValues,"()");
			/**
			 * Use of StringTokenizer class to separate Aircraft Set and Designation
			 * Condition : there needs to be two tokens (one for AC set, and one for designation) 
			 */

			if (listTokens.countTokens() == 2) {
				StringTokenizer acProgramTokens = new StringTokenizer(listTokens.nextToken(), ",");
				StringTokenizer acDesignationTokens = new StringTokenizer(listTokens.nextToken(), ",");
				while (acProgramTokens.hasMoreTokens()) {
					acProgramList.add(acProgramTokens.nextToken());
					acSetDesignationList.add(acDesignationTokens.nextToken());
				}
			} 
		}
		
		
		// A null aircraftSet is never in the list and is rejected here.
		if (!acProgramList.contains(aircraftSet)) {
			String msg = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_022, new Object[] { aircraftSet });
			if (PreviewLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				PreviewLogger.log(msg, AbstractLogger.ERROR_LEVEL);
			}
			
			setStatus(3);
			setStatusDescription(msg);
			String msg2 = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_121, new Object[] { aircraftSet });
			UserMessageManager.getInstance().displayMessage(msg2, UserMessageManager.ERROR_MESSAGE);
			
			displayPreviewStatus();
			throw new PreviewException(IErrorsMessageConstPreview.MESS_121, 3);
		}
		
		/** Formatage **/
		format(manual, inputDuContentPath, inputDuContentFilenames, inputDuMetadataPath, inputDuMetadataFilenames, aircraftSet);
		
		/********************* Lancement du viewer ********************** */
		File input = new File(TEMP_PATH + IN + File.separator + timestamp);
		String inputDirectory = input.getAbsolutePath();
		
		File output = new File(TEMP_PATH + OUT + File.separator + timestamp);
		String outputDirectory = null; 
		try {
			
			// The publisher is expected to write a single entry under OUT/<timestamp>, and the
			// first entry returned by listFiles is taken. A missing directory (null array), an
			// empty one (index error) or an empty DU_dyn all end in MESS_133. A DU_dyn that does
			// not exist makes list() return null and passes the check.
			outputDirectory = output.listFiles()[0].getAbsolutePath() + "/data/DU_dyn";
			
			File outputDirectoryFile = new File(outputDirectory);
			if (outputDirectoryFile.list() != null && outputDirectoryFile.list().length == 0) {
				throw new Exception("Output Directory is empty.");
			}
		} catch (Exception e) {
			String msg = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_133, new Object[] { aircraftSet});
			if (PreviewLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				PreviewLogger.log(msg, AbstractLogger.ERROR_LEVEL);
			}
			
			setStatus(3);
			setStatusDescription(msg);
			String msg2 = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_133, new Object[] { aircraftSet});
			UserMessageManager.getInstance().displayMessage(msg2,
					UserMessageManager.ERROR_MESSAGE);
			
			displayPreviewStatus();
			throw new PreviewException(IErrorsMessageConstPreview.MESS_133, 3);
		}
			
		view(inputDirectory, inputDuContentFilenames, outputDirectory, isMilitaryProduction);
		
		String msg = MessageSourceServicePreview.getMessage(IInfosMessageConstPreview.MESS_000);
		if (PreviewLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
			PreviewLogger.log(msg, AbstractLogger.INFO_LEVEL);
		}
		// Success is recorded only after view returns without throwing.
		setStatus(0);
		setStatusDescription(msg);
	}
	
	/**
	 * Fonction spéciale Preview pour la détection Master-Commercial <br>
	 * 
	 * @param inputDuContentPath The manual directory (containing the Start file)
	 * @param inputDuContentFilenames The preview DUs filenames
	 * @throws PreviewException in case of fatal exception
	 */
	public void previewManual(String inputDuContentPath, String[] inputDuContentFilenames) throws PreviewException {
		
		/********************* Lancement du publisher ********************** */
		launchPublisher(inputDuContentPath, TEMP_PATH + OUT);
		
		// Status is set to 0 twice: once after publishing with MESS_132, and again after viewing
		// with MESS_000.
		String msg = MessageSourceServicePreview.getMessage(IInfosMessageConstPreview.MESS_132);
		if (PreviewLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
			PreviewLogger.log(msg, AbstractLogger.INFO_LEVEL);
		}
		setStatus(0);
		setStatusDescription(msg);

		/********************* Lancement du viewer ********************** */
		File input = new File(inputDuContentPath);
		// In Start mode the viewer reads the manual directory itself, not a copy under IN.
		String inputDirectory = input.getAbsolutePath();
		
		File output = new File(TEMP_PATH + OUT + File.separator + timestamp);
		String outputDirectory = null; 
		try {
			
			outputDirectory = output.listFiles()[0].getAbsolutePath() + "/data/DU_dyn";
			
			File outputDirectoryFile = new File(outputDirectory);
			if (outputDirectoryFile.list() != null && outputDirectoryFile.list().length == 0) {
				throw new Exception("Output Directory is empty.");
			}
		} catch (Exception e) {
			String msg1 = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_133, new Object[] {});
			if (PreviewLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				PreviewLogger.log(msg1, AbstractLogger.ERROR_LEVEL);
			}
			
			setStatus(3);
			setStatusDescription(msg1);
			String msg2 = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_133, new Object[] {});
			UserMessageManager.getInstance().displayMessage(msg2,
					UserMessageManager.ERROR_MESSAGE);
			displayPreviewStatus();
			throw new PreviewException(IErrorsMessageConstPreview.MESS_133, 3);
		}
					
		view(inputDirectory, inputDuContentFilenames, outputDirectory, isMilitaryProduction);
		
		String msg1 = MessageSourceServicePreview.getMessage(IInfosMessageConstPreview.MESS_000);
		if (PreviewLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
			PreviewLogger.log(msg1, AbstractLogger.INFO_LEVEL);
		}
		setStatus(0);
		setStatusDescription(msg1);
	}
	
	/** Verification structure - Lecture Start.xml et du manual référencé */
	private boolean verifyStructure(String inputPath) {
		
		// Start.xml's "starter" child names the manual file relative to inputPath. The structure
		// is valid only when that file's root has a "psl" child with exactly two children.
		Document docStart = XMLUtils.parserXML(inputPath + "/" + START_FILE);
		Element racineStart = docStart.getRootElement();
		
		String manualPath = racineStart.getChildText("starter");
		Document docProduct = XMLUtils.parserXML(inputPath + "/" + manualPath);
		
		Element docpsl = null;
		
		if (docProduct != null) {
			docpsl = docProduct.getRootElement().getChild("psl");
		}
		
		if (docpsl == null) {
			return false;
		}
		
		if (docpsl.getChildren() == null || docpsl.getChildren().size() != 2) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Creates the manual, copies the DU content and MU files to the TEMP directory and launches the publisher
	 * 
	 * @param manual The DocumentType of DM
	 * @param inputDirectory Path directory of the DU
	 * @param inputFiles Array of filenames for DU files
	 * @param inputDuMetadataDirectory Path directory of the MU
	 * @param inputDuMetadataFiles Array of filenames for MU files
	 * @param aircraftSet AircraftSet
	 * @throws PreviewException Exception de type Preview
	 */
	protected void format(String manual, String inputDirectory, String[] inputFiles, 
			String inputDuMetadataDirectory, String[] inputDuMetadataFiles,
			String aircraftSet) throws PreviewException {
		

		// Any failure here, including a DU/MU count mismatch, is shown to the user as MESS_016,
		// but the exception carries MESS_116. The publisher runs only after every DU has been
		// prepared.
		try {
				

			// Extraction des DU du Manual suivi de son traitement
			IManualManager manager = new ManualManager();
			/** Ajout des données en entrée */
			manager.createManual(manual, inputDirectory, inputFiles,
					inputDuMetadataDirectory, inputDuMetadataFiles,
					aircraftSet, this.timestamp);
	
			// DU i is paired with MU i.
			for (int i = 0; i < inputFiles.length; i++) {
				prepareSingleDu(inputDirectory, inputFiles[i],
						inputDuMetadataDirectory, inputDuMetadataFiles[i], TEMP_PATH
								+ IN + File.separator + timestamp + File.separator
								+ "DATA");
			}
			// Several DUs are previewed as one group (ManualManager), and the publisher keeps
			// only the linear DUs of a group: their MUs are made linear.
			for (int i = 0; inputFiles.length > 1 && i < inputFiles.length; i++) {
				String muPath = TEMP_PATH + IN + File.separator + timestamp + File.separator
						+ "DATA" + File.separator + "MU" + File.separator + inputDuMetadataFiles[i];
				Document muDocument = XMLUtils.parserXML(muPath);
				muDocument.getRootElement().setAttribute("linear", "true");
				XMLUtils.saveDocument(muDocument, muPath);
			}
		} catch (Exception ex) {
			
			
			String msg = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_016, new Object[] {"\n" + ex.getMessage() });
		
			if (PreviewLogger.isLoggable(AbstractLogger.SECURITY_LEVEL)) {
				PreviewLogger.log(msg, AbstractLogger.SECURITY_LEVEL);
			}
			
			setStatus(3);
			setStatusDescription(msg);
			UserMessageManager.getInstance().displayMessage(msg, UserMessageManager.ERROR_MESSAGE);
			displayPreviewStatus();
			
			throw new PreviewException(IErrorsMessageConstPreview.MESS_116, 3);
		}
		
		/** Lancement du publisher */
		launchPublisher(TEMP_PATH + IN + File.separator + timestamp, TEMP_PATH + OUT);
		
		String msg = MessageSourceServicePreview.getMessage(IInfosMessageConstPreview.MESS_132);
		if (PreviewLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
			PreviewLogger.log(msg, AbstractLogger.INFO_LEVEL);
		}
		setStatus(0);
		setStatusDescription(msg);
	}
	
	/**
	 * Builds outputPath/DU, MU, DTD and the ILLUS/EXTOBJ siblings for one DU. It copies the
	 * referenced files and the DTD directory, then writes the DU and its MU with adjusted
	 * references.
	 */
	public void prepareSingleDu(String inputDuContentPath,
			String duContentFileName, String inputDuMetadataPath,
			String duMetadataFilename,
			String outputPath) throws Exception {

		// l'output du DU
		File outputDuContentDirectory = new File(outputPath, "DU");
		if (!outputDuContentDirectory.exists()) {
			outputDuContentDirectory.mkdirs();
		}

		// l'output du MU
		File outputDuMetadataDirectory = new File(outputPath, "MU");
		if (!outputDuMetadataDirectory.exists()) {
			outputDuMetadataDirectory.mkdirs();
		}

		// Récupération des fichiers associés (pour les copier dans le
		// répertoire du DU)
		Map<String, String> associatedFiles = new HashMap<String, String>();
		org.w3c.dom.Document duDocument = null;
		duDocument = newDocumentBuilderFactory().newDocumentBuilder().parse(
				new File(inputDuContentPath, duContentFileName));
		Map<String, String> associatedFilesElements = new HashMap<String, String>();
		// Elements whose href attribute points to an associated file.
		associatedFilesElements.put("symbol",
				"href");
		associatedFilesElements.put(
				"fileref", "href");
		associatedFilesElements.put("gcompanionref",
				"href");
		associatedFilesElements.put("hatref",
				"href");

		Set<String> tagNames = associatedFilesElements.keySet();
		Iterator<String> iter = tagNames.iterator();
		while (iter.hasNext()) {
			String tagName = iter.next();
			String attributeName = associatedFilesElements.get(tagName);
			NodeList elements = duDocument.getElementsByTagName(tagName);
			// Each matching element gets its attribute rewritten in place. The map is keyed by the
			// original reference, so a file referenced many times is copied once. Only the file
			// name survives normalization, so directory parts of the reference are dropped.
			for (int i = elements.getLength() - 1; i >= 0; i--) {
				org.w3c.dom.Element element = (org.w3c.dom.Element) elements.item(i);
				String reference = element.getAttribute(attributeName);
				String normalizedReference = normalizeReference(reference);
				associatedFiles.put(reference, normalizedReference);
				element.setAttribute(attributeName, normalizedReference);
			}
		}
		Iterator<String> iter1 = associatedFiles.keySet().iterator();
		while (iter1.hasNext()) {
			String inputAssociatedFile = iter1.next();
			// The reference was rewritten to "../ILLUS/name" or "../EXTOBJ/name", so this resolves
			// to a sibling of the DU directory, e.g. outputPath/DU/../ILLUS/F1.cgm lands in
			// outputPath/ILLUS/F1.cgm. A file already there is never copied again, so when two
			// references share a file name, the first one copied wins.
			File outputAssociatedFile = new File(outputDuContentDirectory,
					associatedFiles.get(inputAssociatedFile));
			if (!outputAssociatedFile.exists()) {
				// The source is resolved from the original, un-normalized reference against the DU
				// input directory. A missing source aborts the whole DU.
				File associatedFile = new File(inputDuContentPath, inputAssociatedFile);
				if (associatedFile.exists()) {
					FileUtils.copyFile(associatedFile, outputAssociatedFile, false);
				} else {
					throw new Exception("The file " + associatedFile + " is not found for DU "
							+ duContentFileName + ".");
				}
			}
		}

		// récupération du DTD
		DocumentType docType = duDocument.getDoctype();
		// The DU must declare a DOCTYPE. The whole directory holding its main DTD is copied into
		// the shared outputPath/DTD for every DU.
		String dtdMainFilename = docType.getSystemId();
		File inputDtdDirectory = new File(inputDuContentPath, dtdMainFilename)
				.getParentFile();
		File outputDtdDirectory = new File(outputPath, "DTD");
		FileUtils.copyDirectory(inputDtdDirectory, outputDtdDirectory, false);

		// reformatage du DU Content
		String systemId = duDocument.getDoctype().getSystemId();
		// The DU is written one level deeper than its source (into outputPath/DU), while the DTD
		// directory goes to outputPath/DTD. A "./"-relative id therefore gets an extra ".":
		// "./DTD/x.dtd" becomes "../DTD/x.dtd". Ids starting with ".." or not starting with "."
		// are kept as they are.
		if (systemId != null && !systemId.startsWith("..")
				&& systemId.startsWith(".")) {
			// chemin relatif remonté d'un niveau
			systemId = "." + systemId;
		}

		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer = tFactory.newTransformer();

		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		if (duDocument.getDoctype().getPublicId() != null) {
			transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, duDocument.getDoctype()
					.getPublicId());
		}
		if (systemId != null) {
			transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, systemId);
		}

		DOMSource source = new DOMSource(duDocument);
		File outputDuContentFile = new File(outputDuContentDirectory, duContentFileName);
		java.io.FileOutputStream fos = new java.io.FileOutputStream(outputDuContentFile);

		StreamResult result = new StreamResult(fos);
		transformer.transform(source, result);

		// ////////////////////////////////
		// reformatage du DU Metadata
		// ////////////////////////////////
		org.w3c.dom.Document muDocument = null;
		muDocument = newDocumentBuilderFactory().newDocumentBuilder().parse(
				new File(inputDuMetadataPath, duMetadataFilename));
		systemId = muDocument.getDoctype().getSystemId();

		// Same depth rule as for the DU. An MU whose system id is not "."-relative is copied byte
		// for byte, and only if the target does not exist yet. Otherwise it is re-serialized with
		// the extra "." prefix. The MU must have a DOCTYPE with a system id, or this line throws.
		if (systemId.startsWith("..") || !systemId.startsWith(".")) {
			File inputDuMetadataFile = new File(inputDuMetadataPath, duMetadataFilename);
			File outputDuMetadataFile = new File(outputDuMetadataDirectory,
					inputDuMetadataFile.getName());
			if (!outputDuMetadataFile.exists()) {
				FileUtils.copyFile(inputDuMetadataFile, outputDuMetadataFile, false);
			}
		}

		else {
			// chemin relatif remonté d'un niveau
			systemId = "." + systemId;

			tFactory = TransformerFactory.newInstance();
			transformer = tFactory.newTransformer();

			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			if (muDocument.getDoctype().getPublicId() != null) {
				transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, muDocument.getDoctype()
						.getPublicId());
			}
			transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, systemId);

			source = new DOMSource(muDocument);
			File outputDuMetadataFile = new File(outputDuMetadataDirectory, duMetadataFilename);

			fos = new java.io.FileOutputStream(outputDuMetadataFile);
			result = new StreamResult(fos);
			transformer.transform(source, result);
		}
	}

	/**
	 * Turns off external entity expansion and XInclude. Unlike createDocumentBuilder, comments are
	 * kept, so the rewritten DU keeps them.
	 */
	private static DocumentBuilderFactory newDocumentBuilderFactory() throws ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setXIncludeAware(false);
		return dbf;
	}

	/**
	 * Formats the reference to output format
	 * 
	 * @param reference Reference formatted in DM format
	 * @return The normalized reference
	 */
	public static String normalizeReference(String reference) {
		// Example: "graphics/F1.CGM" gives "../ILLUS/F1.CGM", and "docs/x.pdf" gives
		// "../EXTOBJ/x.pdf".
		String directory;
		String filename = FilenameUtils.getName(reference);
		if (isIllustration(filename)) {
			directory = "ILLUS";
		} else {
			directory = "EXTOBJ";
		}
		return getNormalizedReference(directory, filename);
	}

	/**
	 * Indicates if the associated file is an illustration
	 * 
	 * @param filename The filename
	 * @return {@code true}if the associated file is an illustration; {@code false} otherwise
	 */
	public static boolean isIllustration(String filename) {
		// isExtension compares exact strings. The set holds each extension as listed plus upper
		// and lower case, so "cgm" and "CGM" match but "Cgm" does not.
		return FilenameUtils.isExtension(filename, getAvailableIllustrationsExtensions());
	}

	/**
	 * Built on first use and reused for every later call.
	 */
	private static Collection<String> getAvailableIllustrationsExtensions() {
		if (availableIllustrationsExtensions == null) {
			availableIllustrationsExtensions = new HashSet<String>();

			StringTokenizer tokenizer = new StringTokenizer(
					"cgm,svg,jpg,jpeg,tif,png,cmp,gif", ",");
			while (tokenizer.hasMoreTokens()) {
				String extension = tokenizer.nextToken();
				availableIllustrationsExtensions.add(extension);
				availableIllustrationsExtensions.add(extension.toLowerCase());
				availableIllustrationsExtensions.add(extension.toUpperCase());

			}

		}
		return availableIllustrationsExtensions;
	}

	/**
	 * Returns the normalized reference
	 * 
	 * @param directoryName The top name
	 * @param fileName The bottom name
	 * @return The normalized reference
	 */
	public static String getNormalizedReference(String directoryName, String fileName) {
		// Produces "../" + directoryName + "/" + fileName.
		StringBuffer normalizedReference = new StringBuffer();
		normalizedReference.append("../").append(directoryName).append('/').append(
				fileName);
		return normalizedReference.toString();
	}

	/**
	 * lancer de la brique publisher
	 * 
	 * @param inputDirectory repertoire des DMs a lire
	 * @param outputDirectory repertoire des DMs transfomrées
	 */

	private void launchPublisher(String inputDirectory, String outputDirectory) throws PreviewException {
		
		/** Start.xml */ 
		File in = new File(inputDirectory);
		// Only the directory is checked; the publisher is pointed at Start.xml inside it.
		if (in.exists() && in.isDirectory()) {
			
			/** Création du répertoire de sortie */
			File out = new File(outputDirectory + File.separator + timestamp);
			try {
				FileUtils.forceMkdir(out);
			} catch (IOException e1) {
				String msg = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_131, new Object[] { out.getAbsolutePath() });
				if (PreviewLogger.isLoggable(AbstractLogger.SECURITY_LEVEL)) {
					PreviewLogger.log(msg, AbstractLogger.SECURITY_LEVEL);
				}
				setStatus(3);
				setStatusDescription(msg);
				String msg2 = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_131, new Object[] { out.getAbsolutePath() });
				UserMessageManager.getInstance().displayMessage(msg2, UserMessageManager.ERROR_MESSAGE);
				
				displayPreviewStatus();
				throw new PreviewException(IErrorsMessageConstPreview.MESS_131, 3);
			}
			
			// The publisher jar and the reference order.properties are resolved against the
			// working directory, so the process must run from the directory holding OLP.
			String currentPath = new File(".").getAbsolutePath();
			Properties prop = new Properties();
			
			File propertyDirectory = new File("." + File.separator + FP_DIRECTORY + File.separator + "conf");
			File origProperty = new File(propertyDirectory, PARAMETERS_FILENAME + ".properties");
			
			// A per-run copy keeps the reference file untouched, and the timestamp prefix lets
			// cleanDirectories expire it later.
			File specificProperty = new File(TEMP_PATH + File.separator + OLP_ORDERS, timestamp
					+ PARAMETERS_FILENAME + ".properties");
			
			FileInputStream stream = null;
			FileOutputStream oStream = null;
			
			// ajout proprietes dans order
			try {
				// copie du fichier de reference
				FileUtils.copyFile(origProperty, specificProperty);
				// chargement props work
				stream = new FileInputStream(specificProperty);
				prop.load(stream);
				// Mise a jour properties
				String startPath = in.getAbsolutePath() + File.separator + START_FILE;
				prop.setProperty("INPUT_PATH", startPath);
				prop.setProperty("OUTPUT_PATH", out.getAbsolutePath());
				
				oStream = new FileOutputStream(specificProperty);
				prop.store(oStream, "Reload properties in " + PARAMETERS_FILENAME + ".properties file.");
			} catch (IOException e) {
				String msg = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_136);
				
				if (PreviewLogger.isLoggable(AbstractLogger.SECURITY_LEVEL)) {
					PreviewLogger.log(msg, AbstractLogger.SECURITY_LEVEL);
				}
				setStatus(3);
				setStatusDescription(msg);
				String msg2 = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_136);
				UserMessageManager.getInstance().displayMessage(msg2, UserMessageManager.ERROR_MESSAGE);
				
				displayPreviewStatus();
				throw new PreviewException(IErrorsMessageConstPreview.MESS_136, 3);
				
			} finally {
				
				IOUtils.closeQuietly(stream);
				IOUtils.closeQuietly(oStream);
			}
			
			/** Construction de la ligne de commande */
			// One argument per item, so paths holding spaces need no quotes on any system.
			String[] cmd = { "java", "-Dlog4j.configuration=./log4j.properties", "-Djava.main.path=.", "-Xmx1024m", "-jar", currentPath + "/" + FP_DIRECTORY + "/lib/quick-publisher.jar", specificProperty.getAbsolutePath() };
			
			try {
				Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
				
				// vidage des flux du processus
				InputStream is = p.getInputStream();
				// Standard error is merged into standard output, so a full error pipe cannot block
				// the publisher; both are read to their end and discarded before waiting for the
				// exit code (the error stream, read after, is then empty).
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line = br.readLine();
				while (line != null) {
					line = br.readLine();
				}

				is = p.getErrorStream();
				br = new BufferedReader(new InputStreamReader(is));
				line = br.readLine();
				while (line != null) {
					line = br.readLine();
				}

				int retour;
			    // A non-zero exit, like a failure to start the process, is reported as MESS_129.
			    retour = p.waitFor();
			    PreviewLogger.log("Ops Library Publisher exit code: " + retour, AbstractLogger.INFO_LEVEL);
			    if (retour != 0){
					throw new Exception("(exit code " + retour + ")");
				}
			} catch (Exception e) {
				String msg = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_129, new Object[] { e.getMessage() });
				if (PreviewLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
					PreviewLogger.log("LVE2" + msg, AbstractLogger.ERROR_LEVEL);
				}
				
				setStatus(3);
				setStatusDescription(msg);
				String msg2 = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_129, new Object[] { e.getMessage() });
				UserMessageManager.getInstance().displayMessage(msg2, UserMessageManager.ERROR_MESSAGE);
				displayPreviewStatus();
				throw new PreviewException(IErrorsMessageConstPreview.MESS_129, 3);
			}
		} else {
			// The input is missing or is not a directory.
			String msg = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_130, new Object[] { in.getAbsolutePath() });
			if (PreviewLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				PreviewLogger.log(msg, AbstractLogger.ERROR_LEVEL);
			}
			setStatus(3);
			setStatusDescription(msg);
			String msg2 = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_130, new Object[] { in.getAbsolutePath() });
			UserMessageManager.getInstance().displayMessage(msg2, UserMessageManager.ERROR_MESSAGE);
			displayPreviewStatus();
			throw new PreviewException(IErrorsMessageConstPreview.MESS_130, 3);
		}
	}
	
	/**
	 * View
	 * 
	 * @param inputDirectory Preview input directory
	 * @param inputFiles Preview input filenames
	 * @param outputDirectory Preview output directory
	 * @param isMilitaryProduction Is product Military (true) or Commercial (false)
	 */
	protected abstract void view(String inputDirectory, String[] inputFiles, String outputDirectory, boolean isMilitaryProduction) throws PreviewException;
	
	/**
	 * Creates a DOM document builder ignoring comments and element content whitespace
	 * 
	 * @throws PreviewException if the builder cannot be created
	 * @return The document builder
	 */
	protected DocumentBuilder createDocumentBuilder() throws PreviewException {
		
		DocumentBuilder documentBuilder = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// communicates to the parser if comments/white space field must be
			// produced in the DOM
			dbf.setIgnoringComments(true);
			// Ignoring element content whitespace takes effect only when the parser validates.
			dbf.setIgnoringElementContentWhitespace(true);
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setXIncludeAware(false);
			
			documentBuilder = dbf.newDocumentBuilder();
		} catch (Exception e) {
			String msg = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_014, new Object[] { e.getMessage() });
			
			if (PreviewLogger.isLoggable(AbstractLogger.SECURITY_LEVEL)) {
				PreviewLogger.log(msg, AbstractLogger.SECURITY_LEVEL);
			}
			setStatus(3);
			setStatusDescription(msg);
			String msg2 = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_114);
			UserMessageManager.getInstance().displayMessage(msg2, UserMessageManager.ERROR_MESSAGE);
			
			displayPreviewStatus();
			throw new PreviewException(IErrorsMessageConstPreview.MESS_114, 3);
		}
		return documentBuilder;
	}

	/**
	 * Concatenates the values of all the leaf nodes under the node
	 * 
	 * @param node Node
	 * @return String (the node value if the node has no child)
	 */
	protected String getTitle(Node node) {
		// Leaf values are joined depth first in document order. For example
		// <title>A<b>B</b></title> gives "AB".
		String title = "";
		NodeList childs = node.getChildNodes();
		if (childs.getLength() > 0) {
			for (int k = 0; k < childs.getLength(); k++) {
				title = title + getTitle(childs.item(k));
			}
		} else {
			title = node.getNodeValue();
		}
		return title;
	}
	
	private String getDuContentDirectoryName() {
		// Read from the configuration on first use and cached per instance. A null value is looked
		// up again on each call.
		if (duContentDirectoryName == null) {
			duContentDirectoryName = PreviewConfigurationLoader.getInstance().getString(CLASSNAME + ".directory.duContent");
		}
		return duContentDirectoryName;
	}
}
