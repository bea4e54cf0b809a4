package com.briviza.ops.ct.viewer.impl;

import com.briviza.ops.ct.viewer.CTViewerConfigurationLoader;
import com.briviza.ops.ct.viewer.common.IHighlightConfiguration;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Returns Highlight configuration.
 * 
 *
 */
public class HighlightConfiguration implements IHighlightConfiguration {

	private static final String CLASSNAME = HighlightConfiguration.class.getName();

	/** Features identifiers. */
	private static final String HIGHLIGHT_FEATURE = "highLightEnabled";

	/**
	 * 
	 * Return true if highlight is enabled.
	 * 
	 * @return true if highlight is enabled, false otherwise
	 */
	public boolean getHighlightEnabledFeature() {
		// This value is not cached, unlike the keyword, stop word and character settings below; it
		// is read again on every call.
		return CTViewerConfigurationLoader.getInstance().getBoolean(CLASSNAME + '.' + HIGHLIGHT_FEATURE);
	}

	/** keywords cache. */
	private Set highlightKeywords = null;

	/**
	 * Split keywords in a Set.<br>
	 * Done on the first call.
	 * 
	 * @return list of lucene words.
	 */
	public Set getHighlightKeyWords() {
		// The same set instance is returned on every call, so a caller that changes it also
		// changes the cache.
		if (highlightKeywords == null) {
			String luceneKeyWords = CTViewerConfigurationLoader.getInstance().getLuceneKeyWords();
			// The string is split on single spaces, so "AND  OR" gives {"AND", "", "OR"}.
			// Duplicates collapse in the set, and a null from the loader throws here.
			highlightKeywords = new HashSet(Arrays.asList(luceneKeyWords.split(" ")));
		}
		return highlightKeywords;
	}

	/** Stop Words cache. */
	private Set highlightStopWords = null;

	/**
	 * Split stopwords in a Set.<br>
	 * Done on first call.
	 * 
	 * @return list of lucene stopwords.
	 */
	public Set getHighlightStopWords() {
		if (highlightStopWords == null){
			String luceneStopWords = CTViewerConfigurationLoader.getInstance().getLuceneStopWords();
			// Stop words are split the same way as keywords: adjacent spaces add an empty entry.
			highlightStopWords = new HashSet(Arrays.asList(luceneStopWords.split(" ")));
		}
		return highlightStopWords;
	}

	/** Key Chars Cache. */
	private String highlightKeychars = null;
	
	/**
	 * Return highlight characters configuration.<br>
	 * Done on the first call.
	 * 
	 * @return function return highlight characters
	 */
	public String getHighlightKeyChars() {
		// A null from the loader leaves the cache unset, so the loader is asked again on the next
		// call.
		if (highlightKeychars == null){
			highlightKeychars = CTViewerConfigurationLoader.getInstance().getLuceneKeyChars();
		}
		return highlightKeychars;
	}

	/** Prefix cache. */
	private String highlightPrefixKeyChars = null;
	
	/**
	 * Return highlight prefix characters configuration.<br>
	 * Done on the first call.
	 * 
	 * @return function return prefix characters
	 */
	public String getHighlightPrefixKeyChars() {
		if (highlightPrefixKeyChars == null){
			highlightPrefixKeyChars = CTViewerConfigurationLoader.getInstance().getLucenePrefixKeyChars();
		}
		return highlightPrefixKeyChars;
	}
}
