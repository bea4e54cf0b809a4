package com.briviza.ops.fosp.shared.tools;

/**
 * Config keys
 *
 */
public interface IConfig {


	/**
	 * Config item for application locale.
	 */
	public final static String LOCALE = "application.locale";

	/**
	 * Default locale.
	 */
	public final static String DEFAULT_LOCALE = "EN";

	/**
	 * Config item for application version.
	 */
	public final static String VERSION = "application.version";

	/**
	 * Config item for content file extension.
	 */
	public final static String CONTENT_FILE_EXT = "file.content.extension";

	/**
	 * Config item for new Doc unit content file extension.
	 */
	public final static String NEWDU_CONTENT_FILE_EXT = "file.newdu.content.extension";

	/**
	 * Config item for metadata file extension.
	 */
	public final static String MDATA_FILE_EXT = "file.metadata.extension";
	
	/**
	 * Config item for preview file extension.
	 */
	public final static String PREVIEW_CONTENT_FILE_EXT = "file.preview.du.extension";
	
	

	/**
	 * Config item for preview metadata file extension.
	 */
	public final static String PREVIEW_MDATA_FILE_EXT= "file.preview.mtd.extension";
	
	
	/**
	 * Config item for metadata title file extension.
	 */
	public final static String MDATA_TITLE_FILE_EXT = "file.metadata.title.extension";
	
	
	/**
	 * Config item for metadata dir.
	 */
	public final static String MDATA_DIR = "manual.metadata.dir";
	
	
	/**
	 * Config item for preview cache file relative path.
	 */
	public final static String PREVIEW_CACHE_RELATIVE_DIR = "shared.config.preview.relative.dir";
	
	
	/**
	 * Config item for aircraft set values.
	 */
	public final static String AC_SET_VALUES = "AC_SET_VALUES";
	
	
	/**
	 * Config item for note cache file relative path.
	 */
	public final static String NOTE_CACHE_RELATIVE_DIR = "shared.config.note.relative.dir";

	/**
	 * Config item for Multimedia cache file relative path.
	 */
	public final static String MULTIMEDIA_CACHE_RELATIVE_DIR = "shared.config.multimedia.relative.dir";

	/**
	 * Config item for workspace home dir.
	 */
	public final static String WORKSPACE_HOME_DIR = "client.config.workspace.home.dir";

	/**
	 * Install dtd folder name
	 */
	public final static String INSTALL_DTD_DIR = "install.dtd.dir";	
	
	/**
	 * Install cgm2svg tool folder name
	 */
	public final static String CGM2SVG_DIRECTORY = "install.cgm2svg.dir";	
	
	/**
	 * Executable to convert CGM into SVG file.
	 */
	public final static String CGM2SVG_FILE = "install.cgm2svg.file";	
	
	
	/**
	 *  filename converted extension
	 */
	public final static String FILENAME_CONVERTER_PREFIX_KEY = "converter.file.name.extension.";
	

	/**
	 * Read with Boolean.valueOf, so only the text true, in any letter case, enables preview.
	 */
	public final static String PREVIEW_ENABLED = "preview.enabled";

	
	/**
	 * Config item for xhtml dtd relative dir.
	 */
	public static final String DTD_XHTML_RELATIVE_DIR = "shared.config.dtd.xhtml.relative.dir";


	/**
	 * Install css folder name
	 */
	public static final String INSTALL_CSS_DIR = "install.css.dir";	

	/**
	 * Css file name
	 */
	public static final String FILE_CSS_NAME = "file.css.name";

	
	/**
	 * Css jar
	 */
	public static final String CSS_JAR = "shared.css.jar";

	
	/**
	 * exernal editors folder name
	 */
	public static final String INSTALL_EXTERNAL_EDITORS_DIR = "install.external.editors.dir";	
	

	
	/**
	 * exernal editors jars
	 */
	public static final String EXTERNAL_EDITORS_JARS = "shared.external.editors.jars";	
	
	/**
	 * Relative directory for images used by the xhtml output, read through
	 * SharedConfig.getImgXhtmlCacheRelativeDir.
	 */
	public static final String IMG_XHTML_RELATIVE_DIR =  "shared.config.img.xhtml.relative.dir";
	
	/**
	 * Relative directory for print data; the constant name drops the word relative, but the key
	 * keeps it.
	 */
	public static final String DATA_PRINT_DIR = "shared.data.print.relative.dir";
	
	/**
	 * Unlike most relative-dir keys, this one has no .dir suffix, so copy it exactly as written.
	 */
	public final static String PREPARE_EXCHANGE_RELATIVE_DIR = "shared.config.prepare.exchange.relative";
	/**
	 * Same key form as the exchange entry above, also without a .dir suffix.
	 */
	public final static String PREPARE_SALR_RELATIVE_DIR = "shared.config.prepare.salr.relative";
	
	
	/**
	 * Extension of document illustration files, returned as plain text by
	 * SharedConfig.getIllustrationFileExt.
	 */
	public static final String ILLUSTRATION_FILE_EXT = "file.ext.doc.illustration";
	
	/**
	 * Needed Java version, returned as plain text; nothing in this file parses or compares it.
	 */
	public static final String JAVA_VERSION_NEEDED = "java.version.needed";
	
	
					
	/**
	 * Product code, returned unchanged by SharedConfig.getCDLProductCode.
	 */
	public static final String CDL_PRODUCT_CODE = "cdl.product.code";
	/**
	 * Product title, returned unchanged by SharedConfig.getCDLProductTitle.
	 */
	public static final String CDL_PRODUCT_TITLE = "cdl.product.title";
					

	
	
}
