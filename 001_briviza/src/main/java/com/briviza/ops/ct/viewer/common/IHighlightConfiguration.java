package com.briviza.ops.ct.viewer.common;

import java.util.Set;

/**
 * Configuration of the highlight feature.
 */
public interface IHighlightConfiguration {

    /**
     * @return whether the highlight feature is enabled
     */
    public boolean getHighlightEnabledFeature();

    /**
     * @return string of key chars
     */
    public String getHighlightKeyChars();

    /**
     * @return string of prefix key chars
     */
    public String getHighlightPrefixKeyChars();

    /**
     * @return set of key words
     */
    public Set getHighlightKeyWords();

    /**
     * @return set of stop words
     */
	public Set getHighlightStopWords();
    
}
