package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

/**
 * Base of the resource delegates: keeps the configuration loader and the base name of the
 * configuration keys ("base" in "base.Name"). init() applies the configuration to the delegated
 * object.
 */
abstract class AbstractResourceDelegate {

    /**
     * The configuration loader.
     */
    private final IConfigurationLoader configurationLoader;

    /**
     * The base name for the configuration parameters.
     */
    private final String baseName;

    /**
     * Creates an instance.
     * @param   loader         the configuration loader
     * @param   baseName       the base name for the configuration parameters
     */
    protected AbstractResourceDelegate(IConfigurationLoader loader, String baseName) {
        this.configurationLoader = loader;
        this.baseName = baseName;
    }

    /**
     * Applies the configuration parameters.
     */
    public abstract void init();

    /**
     * Returns the configuration loader.
     * @return  the configuration loader
     */
    protected IConfigurationLoader getConfigurationLoader() {
        return configurationLoader;
    }

    /**
     * Returns the base name for the configuration parameters.
     * @return  the base name
     */
    protected String getBaseName() {
        return baseName;
    }
}
