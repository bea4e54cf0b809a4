/*
 * Singleton loader bound to log4j.properties that reads the level configured for the hashpack
 * logger key and keeps it after the first read.
 */
package com.briviza.ops.qp.service.quickpublisher;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

public class Log4jConfigurationLoader extends AbstractConfigurationLoader {

    private final String CONFIGURATION_FILE_NAME = "log4j.properties";

    private static Log4jConfigurationLoader instance;

    private Log4jConfigurationLoader() {

    }

    @Override
    protected String getConfigurationFileName() {
        return CONFIGURATION_FILE_NAME;
    }

    public static Log4jConfigurationLoader getInstance() {

        if (instance == null) {
            instance = new Log4jConfigurationLoader();
        }

        return instance;
    }

    private String hashpackLogLevel;

    public String getHashpackLogLevel() {
        // The value is read once and kept; if the lookup yields null, the field stays null and the
        // next call looks the key up again.
        if (hashpackLogLevel == null) {
            this.hashpackLogLevel = getString("log4j.logger.hashpack");
        }

        return hashpackLogLevel;
    }

}
