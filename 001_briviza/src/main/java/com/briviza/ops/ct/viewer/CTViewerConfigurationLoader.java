package com.briviza.ops.ct.viewer;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

/**
 * This "Component" loads and provides access to the ct-viewer "Configuration" File.
 * 
 */
public class CTViewerConfigurationLoader extends AbstractConfigurationLoader {
	// ======================================================================================
	// METHODS
	// ======================================================================================
	
	// ---------------------------------- Singleton Impl. ----------------------------------
	private static CTViewerConfigurationLoader instance;
	
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static CTViewerConfigurationLoader getInstance() {
		if (instance == null) {
			instance = new CTViewerConfigurationLoader();
		}
		return instance;
	}
	
	// -----------------------------  Configuration Management ------------------------------
	private static final String CT_VIEWER_CONFIG = "ct-viewer.config"; //$NON-NLS-1$
	/**
	 * Keys are built as this package name, a dot and a suffix, for example
	 * "com.briviza.ops.ct.viewer.luceneKeyWords".
	 */
	private static final String PACKAGE_NAME = CTViewerConfigurationLoader.class.getPackage().getName();
	 
	
	 /* (non-JavaDoc)
	 * @see com.briviza.ops.shared.conf.AbstractConfigurationLoader#getConfigurationFileName()
	 */
	@Override
	protected String getConfigurationFileName() {
		return CT_VIEWER_CONFIG; //$NON-NLS-1$
	}
	
	/**
	 * Null means not read yet. If the configuration has no value, the lookup repeats on every
	 * call. Once a value is read, it is kept for the life of the instance.
	 */
	private String luceneKeywords = null;
	/**
	 * Retourne la liste de mots clef autorisés par l'index Lucene
	 */
	public String getLuceneKeyWords() {
		if (luceneKeywords == null) {
			luceneKeywords = getString(PACKAGE_NAME + '.' + "luceneKeyWords");
		}
		return luceneKeywords;
	}
	
	private String luceneStopWords = null;
	/**
	 * Retourne la liste de mots clef à ignorer par l'index Lucene
	 */
	public String getLuceneStopWords() {
		if (luceneStopWords == null) {
			// The key suffix is "luceneEnglishStopWords", not the method's name.
			luceneStopWords = getString(PACKAGE_NAME + '.' + "luceneEnglishStopWords");
		}
		return luceneStopWords;
	}
	
	private String luceneKeyChars = null;
	/**
	 * Retourne la liste de caractères clef autorisés par l'index Lucene
	 */
	public String getLuceneKeyChars() {
		if (luceneKeyChars == null) {
			luceneKeyChars = getString(PACKAGE_NAME + '.' + "luceneKeyChars");
		}
		return luceneKeyChars;
	}
	
	private String lucenePrefixKeyChars = null;
	/**
	 * Retourne la liste de caractères clef à prendre en compte comme préfixe dans une requete Lucene
	 */
	public String getLucenePrefixKeyChars() {
		if (lucenePrefixKeyChars == null) {
			lucenePrefixKeyChars = getString(PACKAGE_NAME + '.' + "lucenePrefixKeyChars");
		}
		return lucenePrefixKeyChars;
	}
}
