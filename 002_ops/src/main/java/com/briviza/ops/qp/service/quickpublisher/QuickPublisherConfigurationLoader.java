/*
 * Singleton that reads publishing order settings from order.properties and turns each key into a
 * typed value with a default. The file location comes from a static path that callers set through
 * setPropertiesPath and that getConfigurationFilePath hands to the base loader; until that path is
 * set, getConfigurationFilePath returns null. String getters return the raw value, or a fixed
 * default when the key is absent. Boolean getters accept only true or false in any case. For any
 * other text they log a message and fall back to their default, and when the key is absent they
 * use the default without logging.
 */
package com.briviza.ops.qp.service.quickpublisher;

import com.briviza.ops.qp.service.quickpublisher.ts.QuickPublisherLogger;
import com.briviza.ops.shared.conf.AbstractConfigurationLoader;
import com.briviza.ops.shared.reporting.AbstractLogger;

public class QuickPublisherConfigurationLoader extends AbstractConfigurationLoader {

	/**
	 * Static, so the path set here is shared by the single instance and is kept across getInstance
	 * calls.
	 */
	private static String propertiesPath = null;

	private static QuickPublisherConfigurationLoader instance;

	/**
	 * Keys looked up in order.properties by the getters below; each value is read by this exact
	 * key name.
	 */
	public static final String INPUT_PATH = "INPUT_PATH";
	public static final String OUTPUT_PATH = "OUTPUT_PATH";
	public static final String TMP_DIR_PROD_ID = "TMP_DIR_PROD_ID";
	public static final String FORMAT = "FORMAT";
	public static final String PACK_ISSUE_DISPLAY_FORMAT = "PACK_ISSUE_DISPLAY_FORMAT";
	/**
	 * Value returned by getPackIssueDisplayFormat when the key is absent.
	 */
	public static final String DEFAULT_PACK_ISSUE_DISPLAY_FORMAT = "MAJOR_ONLY";
	public static final String DTD_VERSION = "DTD_VERSION";
	public static final String INDEX = "INDEX";
	public static final String EFFECT_FILTERING = "EFFECT_FILTERING";
	public static final String SB_MANAGEMENT = "SB_MANAGEMENT";
	public static final String OEB_INTRO = "OEB_INTRO";
	public static final String LAYER_MNGT = "LAYER_MNGT";
	public static final String PUBLISH_HASHFILE = "PUBLISH_HASHFILE";
	public static final String ILLUS_FULL_WIDTH = "ILLUS_FULL_WIDTH";
	public static final String ILLUS_MANAGEMENT_OPTIMIZED = "ILLUS_MANAGEMENT_OPTIMIZED";
	public static final String ILLUS_SYMBOLIC_LINK = "ILLUS_SYMBOLIC_LINK";
	public static final String ILLUS_REPOSITORY = "ILLUS_REPOSITORY";
	public static final String TECHDATA = "TECHDATA";	
	public static final String PROPERTIES_FILE_NAME = "order.properties";
	public static final String AUTOMATIC_HL = "AUTOMATIC_HL";
	


	/**
	 * Created on the first call and reused afterwards; setting the properties path does not create
	 * a new instance.
	 */
	public static QuickPublisherConfigurationLoader getInstance() {

		if (instance == null) {
			instance = new QuickPublisherConfigurationLoader();
		}

		return instance;
	}

	@Override
	public String getConfigurationFilePath() {

		return propertiesPath;
	}

	public static void setPropertiesPath(String path) {
		QuickPublisherConfigurationLoader.propertiesPath = path;
	}

	@Override
	protected String getConfigurationFileName() {
		return PROPERTIES_FILE_NAME;
	}

	/**
	 * An absent key yields an empty string rather than null; the output path and temp directory
	 * getters behave the same way.
	 */
	public String getInputPath() {
		String input = getString(INPUT_PATH);
		if (input != null) {
			return input;
		}
		return "";
	}

	public String getOutputPath() {
		String output = getString(OUTPUT_PATH);
		if (output != null) {
			return output;
		}

		return "";
	}

	public String getTempDirValue() {
		String tempdirvalue = getString(TMP_DIR_PROD_ID);
		if (tempdirvalue != null) {
			return tempdirvalue;
		}

		return "";
	}

	public String getPackIssueDisplayFormat() {

		String output = getString(PACK_ISSUE_DISPLAY_FORMAT);
		if (output != null) {
			return output;
		}
		return DEFAULT_PACK_ISSUE_DISPLAY_FORMAT;
	}

	/**
	 * Unlike the other flags, this returns a boxed Boolean. Example: AUTOMATIC_HL=Yes fails both
	 * case-insensitive checks, logs a warning and yields true; AUTOMATIC_HL=false yields false;
	 * with no key it yields true without logging.
	 */
	public Boolean getAutomaticHL() {

		String automatic = getString(AUTOMATIC_HL);

		// The condition holds for a missing key or for any text other than true or false; the
		// inner test then separates the silent default from the logged one.
		if (automatic == null
				|| (!automatic.equalsIgnoreCase(Boolean.TRUE.toString())
						&& !automatic.equalsIgnoreCase(Boolean.FALSE.toString()))) {

			if (automatic == null) {
				return true;
			} else {
				if (QuickPublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
					QuickPublisherLogger
							.log(
									"-- Incorrect input automatic hl : the available input automatic hl are the following : TRUE or FALSE; default value TRUE is used",
									AbstractLogger.WARNING_LEVEL);
				}
				return true;
			}

		}
		// Reached only for true or false in any case, which parseBoolean accepts
		// case-insensitively.
		return Boolean.parseBoolean(automatic);
	}

	/**
	 * The file value is returned verbatim when present and FULL otherwise; it is not checked
	 * against any set of allowed values.
	 */
	public String getFormat() {
		String format = getString(FORMAT);
		if (format != null) {
			return format;
		}
		return "FULL";
	}

	public String getDtdVersion() {
		String version = getString(DTD_VERSION);
		if (version != null) {
			return version;
		}
		return "10.0";
	}

	public String getIndex() {
		String ind = getString(INDEX);
		if (ind != null) {
			return ind;
		}
		// The default index list is returned as one comma-separated string, not split.
		return "FULLTEXT,ECAM,CONTEXT,FUNCCODE,DUTYPE";
	}

	public String getEffectFiltering() {
		String effect = getString(EFFECT_FILTERING);
		if (effect != null) {
			return effect;
		}
		return "AUTO";
	}

	/**
	 * Uses the same parsing rule as getAutomaticHL with default true, but returns a primitive
	 * boolean.
	 */
	public boolean getSbManagement() {
		String sbMngt = getString(SB_MANAGEMENT);
		if (sbMngt == null
				|| (!sbMngt.equalsIgnoreCase(Boolean.TRUE.toString())
						&& !sbMngt.equalsIgnoreCase(Boolean.FALSE.toString()))) {

			if (sbMngt == null) {
				return true;
			} else {
				if (QuickPublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
					QuickPublisherLogger
							.log(
									"-- Incorrect input sb management : the available input sb management are the following : TRUE or FALSE; default value TRUE is used",
									AbstractLogger.WARNING_LEVEL);
				}
				return true;
			}
		}
		return Boolean.parseBoolean(sbMngt);
	}

	/**
	 * Defaults to false both when the key is absent and when the value is malformed, the reverse
	 * of getSbManagement.
	 */
	public boolean getOebIntro() {
		String oeb = getString(OEB_INTRO);
		if (oeb == null
				|| (!oeb.equalsIgnoreCase(Boolean.TRUE.toString())
						&& !oeb.equalsIgnoreCase(Boolean.FALSE.toString()))) {
			if (oeb == null) {
				// no value specified : do not add oeb_intro
				return false;
			} else {

				if (QuickPublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
					QuickPublisherLogger
							.log(
									"-- Incorrect input oeb intro : the available input oeb intro are the following : TRUE or FALSE; default value FALSE is used",
									AbstractLogger.WARNING_LEVEL);
				}
				return false;
			}
		}
		return Boolean.parseBoolean(oeb);
	}

	/**
	 * Returns DYNAMIC-ALL when the key is absent; other values pass through unchecked.
	 */
	public String getLayerManagement() {
		String layerMngt = getString(LAYER_MNGT);
		if (layerMngt != null) {
			return layerMngt;
		}
		return "DYNAMIC-ALL";
	}

	/**
	 * Defaults to true when the key is absent or the value is not true or false.
	 */
	public boolean getMakeHashFile() {
		String makeHashFile = getString(PUBLISH_HASHFILE);
		if (makeHashFile == null
				|| (!makeHashFile.equalsIgnoreCase(Boolean.TRUE.toString())
						&& !makeHashFile.equalsIgnoreCase(Boolean.FALSE.toString()))) {

			if (makeHashFile == null) {
				return true;
			} else {

				if (QuickPublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
					QuickPublisherLogger
							.log(
									"-- Incorrect input publish hashFile : the available input publish hashFile are the following : TRUE or FALSE; default value TRUE is used",
									AbstractLogger.INFO_LEVEL);
				}
				return true;
			}
		}
		return Boolean.parseBoolean(makeHashFile);
	}

	/**
	 * Defaults to false. Example: ILLUS_MANAGEMENT_OPTIMIZED=TRUE yields true, while a value of 1
	 * logs a message and yields false.
	 */
	public boolean getIllusManagementOptimized() {
		String test = getString(ILLUS_MANAGEMENT_OPTIMIZED);
		if (test == null
				|| (!test.equalsIgnoreCase(Boolean.TRUE.toString())
						&& !test.equalsIgnoreCase(Boolean.FALSE.toString()))) {

			if (test == null) {
				return false;
			} else {

				if (QuickPublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
					QuickPublisherLogger
							.log(
									"-- Incorrect input illustration optimization management : the available input optimizations are the following : TRUE or FALSE; default value FALSE is used",
									AbstractLogger.INFO_LEVEL);
				}

				return false;
			}
		}
		return Boolean.parseBoolean(test);
	}

	/**
	 * Defaults to true when the key is absent or the value is malformed.
	 */
	public boolean getUseIllusLink() {
		String test = getString(ILLUS_SYMBOLIC_LINK);
		if (test == null
				|| (!test.equalsIgnoreCase(Boolean.TRUE.toString())
						&& !test.equalsIgnoreCase(Boolean.FALSE.toString()))) {

			if (test == null) {
				return true;
			} else {

				if (QuickPublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
					QuickPublisherLogger
							.log(
									"-- Incorrect input illustration link usage : the available input usages are the following : TRUE or FALSE; default value TRUE is used",
									AbstractLogger.INFO_LEVEL);
				}

				return true;
			}
		}
		return Boolean.parseBoolean(test);
	}

	/**
	 * An absent key gives the relative path ./ILLUS_CACHE.
	 */
	public String getIllustrationRepositoryPath() {

		String output = getString(ILLUS_REPOSITORY);
		if (output != null) {
			return output;
		}

		return "./ILLUS_CACHE";
	}

	/**
	 * Defaults to false, so only a value of true in any case turns this on.
	 */
	public boolean getTechData() {
		String test = getString(TECHDATA);
		if (test == null
				|| (!test.equalsIgnoreCase(Boolean.TRUE.toString())
						&& !test.equalsIgnoreCase(Boolean.FALSE.toString()))) {

			if (test == null) {
				return false;
			} else {

				if (QuickPublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
					QuickPublisherLogger
							.log(
									"-- Incorrect input techdata context usage : the available input usages are the following : TRUE or FALSE; default value FALSE is used",
									AbstractLogger.INFO_LEVEL);
				}

				return false;
			}
		}
		return Boolean.parseBoolean(test);
	}
	
}
