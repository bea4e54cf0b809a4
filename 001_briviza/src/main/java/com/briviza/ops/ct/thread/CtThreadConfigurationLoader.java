/*
 * Configuration loader singleton that points the inherited AbstractConfigurationLoader at the
 * application session configuration file. getConfigurationFileName supplies the file name.
 */
package com.briviza.ops.ct.thread;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

public class CtThreadConfigurationLoader extends AbstractConfigurationLoader {

    private static CtThreadConfigurationLoader instance = null;

    /**
     * Specific configuration file for session action loaders
     */
    private static final String CTAPPLISESSION_CONFIG = "ct-application-session.config";

    /**
     * The instance is created on first call without synchronization and reused afterwards. No
     * constructor is declared, so the implicit public one also lets other instances be built.
     */
    public static CtThreadConfigurationLoader getInstance() {
        if (instance == null) {
            instance = new CtThreadConfigurationLoader();
        }

        return instance;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.ops.shared.conf.AbstractConfigurationLoader#getConfigurationFileName()
     */
    @Override
    protected String getConfigurationFileName() {
        return CTAPPLISESSION_CONFIG;
    }

}
