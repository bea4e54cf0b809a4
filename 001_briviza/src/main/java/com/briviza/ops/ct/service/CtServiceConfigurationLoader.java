/*
 * Lazily creates one shared loader that reads the ct-service.config file through the inherited
 * configuration methods and exposes two settings whose keys are prefixed with this package's name.
 * The keyword string is cached after its first non-null read, while the popup flag is read again
 * on every call.
 */
package com.briviza.ops.ct.service;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

public class CtServiceConfigurationLoader extends AbstractConfigurationLoader {

    private static CtServiceConfigurationLoader instance;

    private static final String CTSERVICE_CONFIG = "ct-service.config";

    private static final String PACKAGE_NAME = CtServiceConfigurationLoader.class.getPackage().getName();

    public static CtServiceConfigurationLoader getInstance() {

        if (CtServiceConfigurationLoader.instance == null) {
            CtServiceConfigurationLoader.instance = new CtServiceConfigurationLoader();
        }

        return CtServiceConfigurationLoader.instance;
    }

    @Override
    protected String getConfigurationFileName() {

        return CtServiceConfigurationLoader.CTSERVICE_CONFIG;
    }

    private String luceneKeywords = null;

    public String getLuceneKeyWords() {

        if (luceneKeywords == null) {
            // The key becomes "com.briviza.ops.ct.service.luceneKeyWords"; a null result leaves
            // the cache empty, so the next call reads it again.
            luceneKeywords = getString(CtServiceConfigurationLoader.PACKAGE_NAME + '.' + "luceneKeyWords");
        }
        return luceneKeywords;
    }

    private boolean popupActivation = true;

    /**
     * @return the popupActivation
     */
    public boolean getPopupActivation() {

        // This overwrites the initial true on every call, so the field only keeps the last value
        // read.
        popupActivation =
            getBoolean(CtServiceConfigurationLoader.PACKAGE_NAME + '.' + "popupActivation");
        return popupActivation;
    }

}
